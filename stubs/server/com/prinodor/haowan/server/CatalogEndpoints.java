// Stand-in for the app's API server, used by tests and the launcher: home, search, item, comment, favourite, merchant, consult and web-page endpoints.
package com.prinodor.haowan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The catalog side of the API on the data of catalog.json, kept live under {@code seed().get("catalog")}.
 * At start each item gets {@code event_dates} (yyyyMMdd, today + {@code event_days}), {@code liked_by} and
 * {@code tickets {sku_group, sku_list}} (sent only for items without a single {@code ticket} or {@code package_infos}),
 * is_virtual 1, is_need_identity 0, shipping_fee 0 unless catalog.json says otherwise. Lists are paged by 5 with {@code is_more} and {@code more_params {page}};
 * a page of comments, notes or consults with none in it leaves out its {@code data} list.
 */
public class CatalogEndpoints implements Endpoint {
    static final int PAGE_SIZE = 5;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String[] FLAGS = {"", "新", "热", "V"};
    private static final String[] PATHS = {
        "/home/default/index", "/home/default/items", "/search/default/nearby", "/home/default/calendar",
        "/home/default/calendarItems", "/home/default/addlike", "/home/default/cancellike",
        "/search/default/getPopularWord", "/search", "/item/default/view",
        "/comments/default/comments", "/comments/default/myComments", "/home/theme/itemTourLists", "/comments/default/push",
        "/user/default/addfavorite", "/user/default/removefavorite", "/user/default/myfavorites",
        "/merchant/default/view", "/consult/default/itemconsults", "/consult/default/myconsults",
        "/item/default/content", "/user/default/userPrivacy", "/user/default/memberPointPrivacy",
        "/user/default/payPrivacy", "/wap/user/userInvite", "/wap/default/start"};

    private final StandInServer s;
    private final JSONObject catalog;

    private CatalogEndpoints(StandInServer s, JSONObject catalog) {
        this.s = s;
        this.catalog = catalog;
    }

    public static void register(StandInServer s) {
        JSONObject catalog;
        try {
            InputStream in = CatalogEndpoints.class.getResourceAsStream("/com/prinodor/haowan/server/catalog.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            catalog = JSON.parseObject(new String(out.toByteArray(), UTF8).replace("${server}", s.url()), Feature.OrderedField);
        } catch (Exception e) {
            throw new IllegalStateException("catalog.json", e);
        }
        LocalDate today = LocalDate.now();
        for (JSONObject it : list(catalog, "items")) {
            JSONArray dates = new JSONArray();
            JSONArray days = it.getJSONArray("event_days");
            for (int i = 0; days != null && i < days.size(); i++) {
                dates.add(today.plusDays(days.getIntValue(i)).format(DAY));
            }
            it.put("event_dates", dates);
            it.put("liked_by", new JSONArray());
            it.put("is_virtual", it.containsKey("is_virtual") ? it.getIntValue("is_virtual") : 1);
            it.put("is_need_identity", it.getIntValue("is_need_identity"));
            it.put("shipping_fee", it.getDoubleValue("shipping_fee"));
            it.put("tickets", tickets(it));
        }
        s.seed().put("catalog", catalog);
        CatalogEndpoints endpoints = new CatalogEndpoints(s, catalog);
        for (String path : PATHS) {
            s.handle(path, endpoints);
        }
    }

    /** The live catalog: items, merchants, categories, comments, tour_notes, consults, favorites {user_id: [item_id]}, ... */
    public static JSONObject catalog(StandInServer s) {
        return s.seed().getJSONObject("catalog");
    }

    /** The live item with this id (fields of catalog.json plus event_dates and tickets), or null. */
    public static JSONObject item(StandInServer s, String id) {
        return find(list(catalog(s), "items"), "id", id);
    }

    /** The live sku list of an item ({id, item_id, name, origin_price, sale_price, st_id_1, st_id_2, status, stock_num, ...}), or null. */
    public static JSONArray skus(StandInServer s, String itemId) {
        JSONObject it = item(s, itemId);
        return it == null ? null : it.getJSONObject("tickets").getJSONArray("sku_list");
    }

    /** The live sku with this id ("<item>-d<n>-t<m>") in any item, or null. */
    public static JSONObject sku(StandInServer s, String skuId) {
        for (JSONObject it : list(catalog(s), "items")) {
            JSONObject sku = find(list(it.getJSONObject("tickets"), "sku_list"), "id", skuId);
            if (sku != null) {
                return sku;
            }
        }
        return null;
    }

    public synchronized Object answer(Call c) {
        switch (c.path) {
            case "/home/default/index": {
                JSONObject out = page(1, homeItems(c, list(catalog, "items")), "items");
                out.put("banner_ads", catalog.get("banners"));
                JSONArray icons = new JSONArray();
                for (JSONObject cat : list(catalog, "categories")) {
                    JSONObject icon = new JSONObject(true);
                    icon.put("name", cat.get("name"));
                    icon.put("cat_id", cat.get("cat_id"));
                    icon.put("icon", s.url() + "/static/icon/" + cat.get("cat_id") + ".png");
                    icons.add(icon);
                }
                out.put("icons", icons);
                out.put("topic", catalog.get("topic"));
                return out;
            }
            case "/home/default/items":
                return page(pageParam(c), homeItems(c, list(catalog, "items")), "items");
            case "/search/default/nearby":
                return page(pageParam(c), homeItems(c, byDistance(c, list(catalog, "items"))), "items");
            case "/home/default/calendar":
                return calendar();
            case "/home/default/calendarItems": {
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (JSONObject it : list(catalog, "items")) {
                    if (it.getJSONArray("event_dates").contains(c.param("selected_date"))) {
                        items.add(it);
                    }
                }
                return page(pageParam(c), homeItems(c, items), "items");
            }
            case "/home/default/addlike":
            case "/home/default/cancellike":
                return like(c, c.path.endsWith("addlike"));
            case "/search/default/getPopularWord": {
                JSONObject out = new JSONObject(true);
                out.put("words", catalog.get("hot_words"));
                return out;
            }
            case "/search":
                return search(c);
            case "/item/default/view":
                return detail(c, requireItem(c.param("id")));
            case "/comments/default/comments":
                return dataPage(pageParam(c), comments(c.param("item_id"), c.param("merchant_id"), null));
            case "/comments/default/myComments":
                return dataPage(pageParam(c), comments(null, null, c.requireLogin().getString("user_id")));
            case "/home/theme/itemTourLists":
                return dataPage(pageParam(c), notes(c.param("item_id")));
            case "/comments/default/push":
                return push(c);
            case "/user/default/addfavorite":
            case "/user/default/removefavorite":
                return favorite(c, c.path.endsWith("addfavorite"));
            case "/user/default/myfavorites": {
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (Object id : favorites(c.requireLogin())) {
                    items.add(product(c, item(s, (String) id)));
                }
                return page(pageParam(c), items, "items");
            }
            case "/merchant/default/view":
                return merchant(c);
            case "/consult/default/itemconsults":
                return dataPage(pageParam(c), consults("item_id", c.param("item_id")));
            case "/consult/default/myconsults":
                return dataPage(pageParam(c), consults("ask_user_id", c.requireLogin().getString("user_id")));
            default:
                return html(c);
        }
    }

    private JSONObject calendar() {
        LocalDate today = LocalDate.now();
        JSONObject calendar = new JSONObject(true);
        for (int m = 0; m < 2; m++) {
            YearMonth month = YearMonth.from(today).plusMonths(m);
            JSONObject days = new JSONObject(true);
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                String date = month.atDay(d).format(DAY);
                int count = 0;
                for (JSONObject it : list(catalog, "items")) {
                    count += it.getJSONArray("event_dates").contains(date) ? 1 : 0;
                }
                if (count > 0) {
                    days.put(date.substring(6), String.valueOf(count));
                }
            }
            calendar.put(month.format(DateTimeFormatter.ofPattern("yyyyMM")), days);
        }
        JSONObject out = new JSONObject(true);
        out.put("today", today.format(DAY));
        out.put("calendar", calendar);
        return out;
    }

    private JSONObject like(Call c, boolean add) {
        JSONObject it = requireItem(c.param("item_id"));
        JSONObject user = c.user();
        String liker = user != null ? "user:" + user.getString("user_id") : "device:" + c.param("device_id");
        JSONArray likedBy = it.getJSONArray("liked_by");
        if (add && !likedBy.contains(liker)) {
            likedBy.add(liker);
            it.put("likes", it.getIntValue("likes") + 1);
        } else if (!add && likedBy.remove(liker)) {
            it.put("likes", it.getIntValue("likes") - 1);
        }
        JSONObject out = new JSONObject(true);
        out.put("likes", it.getString("likes"));
        return out;
    }

    private JSONObject search(Call c) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject it : list(catalog, "items")) {
            if (matches(c, it, "key_word", "name") && matches(c, it, "cat_id", "cat_id") && matches(c, it, "merchant_id", "merchant_id")
                    && matches(c, it, "item_id", "id") && matches(c, it, "district", "district")) {
                found.add(it);
            }
        }
        String sort = c.param("sort");
        if ("distance".equals(sort)) {
            found = byDistance(c, found);
        } else if ("price".equals(sort) || "sales".equals(sort)) {
            final boolean price = "price".equals(sort);
            Collections.sort(found, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return price ? Double.compare(minPrice(a), minPrice(b)) : b.getIntValue("sale_num") - a.getIntValue("sale_num");
                }
            });
        }
        List<JSONObject> products = new ArrayList<JSONObject>();
        for (JSONObject it : found) {
            products.add(product(c, it));
        }
        JSONObject out = page(pageParam(c), products, "items");
        out.put("cat", catalog.get("search_cat"));
        return out;
    }

    /** True when the filter param is absent, or (key_word) is in the field, or equals it. */
    private static boolean matches(Call c, JSONObject it, String param, String field) {
        String want = c.param(param);
        if (want == null || want.isEmpty() || ("cat_id".equals(param) && "0".equals(want))) {
            return true;
        }
        String have = it.getString(field);
        return "key_word".equals(param) ? have.contains(want.trim()) : want.equals(have);
    }

    private JSONObject detail(Call c, JSONObject it) {
        String id = it.getString("id");
        JSONObject user = c.user();
        List<JSONObject> comments = comments(id, null, null);
        List<JSONObject> notes = notes(id);
        JSONObject d = new JSONObject(true);
        d.put("id", id);
        d.put("is_need_identity", it.getIntValue("is_need_identity"));
        d.put("is_virtual", it.getIntValue("is_virtual"));
        d.put("is_favorite", user != null && favorites(user).contains(id) ? 1 : 0);
        d.put("sale_num", it.getIntValue("sale_num"));
        d.put("sale_num_str", "已售" + it.getIntValue("sale_num") + "份");
        d.put("origin_price", it.getDoubleValue("origin_price"));
        d.put("sale_price", minPrice(it));
        d.put("shipping_fee", it.getDoubleValue("shipping_fee"));
        d.put("ticket", it.get("ticket"));
        d.put("tickets", it.containsKey("ticket") || it.containsKey("package_infos") ? null : it.get("tickets"));
        JSONArray images = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            images.add(s.url() + "/static/item/" + id + "-" + i + ".png");
        }
        d.put("images", images);
        d.put("content_view", contentUrl(id, "intro"));
        d.put("item_remark", it.getString("age_range_desc") + "适用，请按预约时间到场");
        d.put("recommend_view", "");
        d.put("buy_notice_view", contentUrl(id, "notice"));
        d.put("name", it.get("name"));
        d.put("thumb", thumb(it));
        d.put("is_show_price", 1);
        d.put("lat", it.get("lat"));
        d.put("lng", it.get("lng"));
        d.put("age_range_desc", it.get("age_range_desc"));
        d.put("address", it.get("address"));
        d.put("distance", dist(c, it));
        d.put("limit_buy_str", "每单限购10份");
        JSONObject merchant = find(list(catalog, "merchants"), "id", it.getString("merchant_id"));
        JSONObject seller = new JSONObject(true);
        seller.put("id", merchant.get("id"));
        seller.put("name", merchant.get("name"));
        d.put("merchant_info", seller);
        d.put("comments_count", comments.size());
        d.put("comments_score", score(comments));
        JSONObject mom = page(1, comments, "items");
        mom.put("title", "妈妈点评");
        mom.put("comments_count", String.valueOf(comments.size()));
        mom.put("comments_score", String.valueOf(score(comments)));
        d.put("mom_comments", mom);
        JSONObject tourNote = new JSONObject(true);
        tourNote.put("title", "妈妈游记");
        tourNote.put("items", notes.subList(0, Math.min(2, notes.size())));
        tourNote.put("total_count", String.valueOf(notes.size()));
        d.put("tour_note", tourNote);
        d.put("service_phone", merchant.get("telephone"));
        JSONObject share = new JSONObject(true);
        share.put("title", it.get("name"));
        share.put("desc", it.get("sub_title"));
        share.put("url", contentUrl(id, "intro"));
        share.put("thumb", thumb(it));
        d.put("share", share);
        d.put("is_app_recommend", 0);
        d.put("app_recommend_txt", "");
        d.put("button_status_text", it.containsKey("button_status_text") ? it.get("button_status_text") : "");
        d.put("join_status", it.containsKey("join_status") ? it.getIntValue("join_status") : 2);
        d.put("status", 1);
        d.put("apply_url", contentUrl(id, "apply"));
        d.put("package_infos", it.get("package_infos"));
        d.put("is_show_button", 1);
        JSONArray recommend = new JSONArray();
        for (JSONObject other : list(catalog, "items")) {
            if (other != it && other.getIntValue("cat_id") == it.getIntValue("cat_id")) {
                JSONObject r = new JSONObject(true);
                r.put("id", other.get("id"));
                r.put("name", other.get("name"));
                r.put("cover", thumb(other));
                r.put("link", contentUrl(other.getString("id"), "intro"));
                recommend.add(r);
            }
        }
        d.put("recommend_items", recommend);
        int rebate = it.getIntValue("rebate");
        d.put("rebate_info", rebate > 0 ? "点评返" + rebate + "元" : "");
        JSONArray support = new JSONArray();
        support.add(JSON.parseObject("{\"name\":\"电子票\",\"desc\":\"下单后凭电子票码入场\"}"));
        support.add(JSON.parseObject("{\"name\":\"随时退\",\"desc\":\"未使用的票可随时申请退款\"}"));
        d.put("service_support", support);
        return d;
    }

    private JSONObject push(Call c) {
        JSONObject user = c.requireLogin();
        String orderId = c.param("order_id");
        JSONObject order = null;
        Object orders = s.seed().get("orders");
        if (orders instanceof JSONArray) {
            for (Object o : (JSONArray) orders) {
                JSONObject candidate = (JSONObject) o;
                if (String.valueOf(candidate.get("order_id")).equals(orderId)
                        && String.valueOf(candidate.get("user_id")).equals(user.getString("user_id"))) {
                    order = candidate;
                }
            }
        }
        if (order == null) {
            throw new ApiError(4004, "订单不存在");
        }
        if (order.getBooleanValue("commented")) {
            throw new ApiError(4001, "该订单已评论");
        }
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(4001, "请填写评论内容");
        }
        String itemId = order.getString("item_id");
        if (itemId == null && order.getJSONArray("order_goods") != null) {
            itemId = order.getJSONArray("order_goods").getJSONObject(0).getString("item_id");
        }
        JSONArray comments = catalog.getJSONArray("comments");
        JSONObject comment = new JSONObject(true);
        comment.put("id", String.valueOf(3001 + comments.size()));
        comment.put("item_id", itemId);
        comment.put("order_id", orderId);
        comment.put("user_id", user.getString("user_id"));
        comment.put("user_name", user.get("nick_name"));
        comment.put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        comment.put("score", c.param("score") == null ? 5f : Float.parseFloat(c.param("score")));
        comment.put("content", content);
        JSONArray images = new JSONArray();
        List<byte[]> files = c.files.get("imgs[]");
        for (int i = 1; files != null && i <= files.size(); i++) {
            JSONObject image = new JSONObject(true);
            image.put("src", s.keep("/static/comment/" + comment.getString("id") + "-" + i + ".png", files.get(i - 1)));
            image.put("thumb", image.get("src"));
            image.put("ratio", 1.0f);
            images.add(image);
        }
        comment.put("images", images);
        comments.add(0, comment);
        order.put("commented", true);
        JSONObject out = new JSONObject(true);
        out.put("msg", "评论成功");
        return out;
    }

    private JSONObject favorite(Call c, boolean add) {
        JSONArray favorites = favorites(c.requireLogin());
        String id = requireItem(c.param("item_id")).getString("id");
        favorites.remove(id);
        if (add) {
            favorites.add(0, id);
        }
        c.msg(add ? "收藏成功" : "已取消收藏");
        JSONObject out = new JSONObject(true);
        out.put("item_id", id);
        out.put("is_favorite", add ? 1 : 0);
        return out;
    }

    private JSONObject merchant(Call c) {
        JSONObject merchant = find(list(catalog, "merchants"), "id", c.param("id"));
        if (merchant == null) {
            throw new ApiError(4004, "商家不存在");
        }
        JSONObject out = new JSONObject(true);
        out.putAll(merchant);
        out.put("cover", s.url() + "/static/merchant/" + merchant.get("id") + ".png");
        out.put("status", 1);
        out.put("is_favorite", false);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject it : list(catalog, "items")) {
            if (merchant.get("id").equals(it.get("merchant_id"))) {
                items.add(product(c, it));
            }
        }
        List<JSONObject> comments = comments(null, merchant.getString("id"), null);
        out.put("item_count", items.size());
        out.put("item_list", items.subList(0, Math.min(2, items.size())));
        out.put("comment_count", comments.size());
        out.put("comment_list", comments.subList(0, Math.min(3, comments.size())));
        return out;
    }

    /** HTML pages opened in the app's WebView. */
    private Object html(Call c) {
        String title;
        String body;
        if ("/item/default/content".equals(c.path) && c.param("note_id") != null) {
            JSONObject note = find(list(catalog, "tour_notes"), "note_id", c.param("note_id"));
            if (note == null) {
                throw new ApiError(4004, "游记不存在");
            }
            title = note.getString("note_title");
            body = "<p>" + esc(note.getString("user_name")) + " " + note.getString("time") + "</p><p>" + esc(note.getString("content")) + "</p>";
        } else if ("/item/default/content".equals(c.path)) {
            JSONObject it = requireItem(c.param("id"));
            String part = c.param("part");
            if ("notice".equals(part)) {
                title = "购买须知";
                body = "<p>" + esc(it.getString("notice")) + "</p>";
            } else if ("apply".equals(part)) {
                title = "报名";
                body = "<p>" + esc(it.getString("name")) + "</p><p>报名请联系商家：" + esc(find(list(catalog, "merchants"), "id", it.getString("merchant_id")).getString("telephone")) + "</p>";
            } else {
                title = it.getString("name");
                JSONObject share = new JSONObject(true);
                share.put("share_string", it.get("name"));
                share.put("share_desc", it.get("sub_title"));
                share.put("share_img_url", thumb(it));
                share.put("share_url", contentUrl(it.getString("id"), "intro"));
                body = "<img src=\"" + thumb(it) + "\" width=\"100%\"><p>" + esc(it.getString("intro")) + "</p>"
                        + "<script>function mmb_getShareInfo(os){toolbox.notifyAndroid_doShare(encodeURIComponent("
                        + JSON.toJSONString(share.toJSONString()) + "));}</script>";
            }
        } else if ("/wap/default/start".equals(c.path)) {
            // The start-up campaign page (S2/W7): a web login hands the user to the app, or skip / open coupons.
            title = "好玩星球新人礼";
            JSONObject user = c.param("mobile") == null ? null : AccountEndpoints.userByMobile(s, c.param("mobile"));
            if (user != null && user.getString("password").equals(c.param("password"))) {
                body = "<p>登录成功</p><script>toolbox.splashInvoke(" + JSON.toJSONString(AccountEndpoints.login(c, user).toJSONString()) + ");</script>";
            } else {
                body = (c.param("mobile") == null ? "" : "<p>手机号或密码错误</p>")
                        + "<form method=\"post\"><input name=\"mobile\"><input name=\"password\" type=\"password\"><button>登录领新人券</button></form>"
                        + "<button onclick=\"toolbox.userInvoke()\">我的优惠券</button><button onclick=\"toolbox.splashSkip()\">跳过</button>";
            }
        } else if ("/wap/user/userInvite".equals(c.path)) {
            JSONObject user = c.user();
            title = "邀请好友";
            body = user == null ? "<p>请先登录</p>" : "<p>" + esc(user.getString("nick_name")) + "，邀请好友注册好玩星球，双方各得10元返现。</p>";
        } else if ("/user/default/memberPointPrivacy".equals(c.path)) {
            title = "返现规则";
            body = "<p>订单完成并点评后获得返现，返现可在下单时抵扣。</p>";
        } else if ("/user/default/payPrivacy".equals(c.path)) {
            title = "支付协议";
            body = "<p>支付即表示同意好玩星球支付及退款规则。</p>";
        } else {
            title = "好玩星球用户协议";
            body = "<p>欢迎使用好玩星球。注册或登录即表示同意本协议。</p>";
        }
        return c.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>");
    }

    // ---- views and lookups ----

    private List<JSONObject> homeItems(Call c, List<JSONObject> items) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONObject user = c.user();
        String liker = user != null ? "user:" + user.getString("user_id") : "device:" + c.param("device_id");
        for (JSONObject it : items) {
            JSONObject h = new JSONObject(true);
            h.put("cat_title", find(list(catalog, "categories"), "cat_id", it.getString("cat_id")).get("name"));
            h.put("id", it.get("id"));
            h.put("title", it.get("name"));
            JSONObject cover = new JSONObject(true);
            cover.put("pic", thumb(it));
            cover.put("ratio", "2");
            h.put("cover", cover);
            h.put("likes", it.getString("likes"));
            h.put("district", it.get("district"));
            h.put("tip", it.get("tip"));
            h.put("cover_desc", it.get("sub_title"));
            h.put("type", 0);
            h.put("cover_title", it.get("name"));
            h.put("cover_subtitle", it.get("sub_title"));
            h.put("cover_flag", FLAGS[it.getIntValue("flag")]);
            h.put("link", contentUrl(it.getString("id"), "intro"));
            h.put("dist", dist(c, it));
            h.put("flag", it.getIntValue("flag"));
            h.put("has_nav", false);
            h.put("is_likes", it.getJSONArray("liked_by").contains(liker));
            out.add(h);
        }
        return out;
    }

    private JSONObject product(Call c, JSONObject it) {
        JSONObject user = c.user();
        JSONObject p = new JSONObject(true);
        int stock = 0;
        for (JSONObject sku : list(it.getJSONObject("tickets"), "sku_list")) {
            stock += sku.getIntValue("stock_num");
        }
        JSONArray dates = it.getJSONArray("event_dates");
        int rebate = it.getIntValue("rebate");
        p.put("id", it.get("id"));
        p.put("merchant_id", it.get("merchant_id"));
        p.put("flag", it.getString("flag"));
        p.put("flag_desc", FLAGS[it.getIntValue("flag")]);
        p.put("lat", it.get("lat"));
        p.put("lng", it.get("lng"));
        p.put("name", it.get("name"));
        p.put("sub_title", it.get("sub_title"));
        p.put("thumb", thumb(it));
        p.put("age_range_desc", it.get("age_range_desc"));
        p.put("distance", dist(c, it));
        p.put("sale_num_desc", "已售" + it.getIntValue("sale_num"));
        p.put("total_sale_num", it.getString("sale_num"));
        p.put("remain_num", String.valueOf(stock));
        p.put("sale_price", minPrice(it));
        p.put("rebate_price", rebate > 0 ? String.valueOf(rebate) : "");
        p.put("origin_price", it.getDoubleValue("origin_price"));
        p.put("act_time", dates.isEmpty() ? "" : LocalDate.parse(dates.getString(0), DAY).format(DateTimeFormatter.ofPattern("M月d日")));
        p.put("discount_desc", "");
        p.put("item_status_desc", it.containsKey("button_status_text") ? it.get("button_status_text") : "");
        p.put("address", it.get("address"));
        p.put("is_show_price", 1);
        p.put("status", "1");
        p.put("fake_sale_num", it.getString("sale_num"));
        p.put("is_favorited", user != null && favorites(user).contains(it.get("id")));
        p.put("district", it.get("district"));
        p.put("sale_num", it.getString("sale_num"));
        return p;
    }

    /** Comment views, newest first, of an item, of a merchant's items, or of a user (null = any). */
    private List<JSONObject> comments(String itemId, String merchantId, String userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject cm : list(catalog, "comments")) {
            JSONObject it = item(s, cm.getString("item_id"));
            if ((itemId == null || itemId.equals(cm.get("item_id"))) && (userId == null || userId.equals(cm.get("user_id")))
                    && (merchantId == null || it != null && merchantId.equals(it.get("merchant_id")))) {
                out.add(commentView(cm, it));
            }
        }
        return out;
    }

    /** Tour notes as Comment views (note_id, note_title, link) of an item, or all when itemId is null. */
    private List<JSONObject> notes(String itemId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject note : list(catalog, "tour_notes")) {
            if (itemId == null || itemId.equals(note.get("item_id"))) {
                JSONObject v = commentView(note, item(s, note.getString("item_id")));
                v.put("link", s.url() + "/item/default/content?note_id=" + note.get("note_id"));
                v.put("score", 0);
                out.add(v);
            }
        }
        return out;
    }

    private JSONObject commentView(JSONObject cm, JSONObject it) {
        JSONObject merchant = it == null ? null : find(list(catalog, "merchants"), "id", it.getString("merchant_id"));
        JSONObject v = new JSONObject(true);
        v.putAll(cm);
        v.remove("id");
        v.remove("order_id");
        v.put("user_label", false);
        v.put("user_avatar", avatar(cm.getString("user_id")));
        v.put("item_name", it == null ? "" : it.get("name"));
        v.put("merchant_name", merchant == null ? "" : merchant.get("name"));
        v.put("merchant_image", merchant == null ? "" : s.url() + "/static/merchant/" + merchant.get("id") + ".png");
        if (!v.containsKey("link")) {
            v.put("link", "");
        }
        return v;
    }

    private List<JSONObject> consults(String field, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject cs : list(catalog, "consults")) {
            if (value != null && value.equals(cs.get(field))) {
                JSONObject it = item(s, cs.getString("item_id"));
                JSONObject v = new JSONObject(true);
                v.putAll(cs);
                v.put("ask_user_avatar", avatar(cs.getString("ask_user_id")));
                v.put("reply_user_avatar", cs.getString("reply_user_id").isEmpty() ? "" : avatar(cs.getString("reply_user_id")));
                v.put("item_name", it == null ? "" : it.get("name"));
                out.add(v);
            }
        }
        return out;
    }

    /** The live favourite item ids of a user, newest first. */
    private JSONArray favorites(JSONObject user) {
        JSONObject all = catalog.getJSONObject("favorites");
        String userId = user.getString("user_id");
        if (all.getJSONArray(userId) == null) {
            all.put(userId, new JSONArray());
        }
        return all.getJSONArray(userId);
    }

    private JSONObject requireItem(String id) {
        JSONObject it = item(s, id);
        if (it == null) {
            throw new ApiError(4004, "商品不存在");
        }
        return it;
    }

    private String avatar(String userId) {
        JSONObject user = s.user(userId);
        return user != null && user.getString("avatar") != null ? user.getString("avatar") : s.url() + "/static/avatar/" + userId + ".png";
    }

    private String thumb(JSONObject it) {
        return s.url() + "/static/item/" + it.get("id") + ".png";
    }

    private String contentUrl(String itemId, String part) {
        return s.url() + "/item/default/content?id=" + itemId + "&part=" + part;
    }

    /** Two sku groups: dates (the event dates, else two sessions) × ticket types; sku id "<item>-d<n>-t<m>". */
    private static JSONObject tickets(JSONObject it) {
        String id = it.getString("id");
        List<String> slots = new ArrayList<String>();
        JSONArray dates = it.getJSONArray("event_dates");
        for (int i = 0; i < dates.size() && i < 4; i++) {
            slots.add(LocalDate.parse(dates.getString(i), DAY).format(DateTimeFormatter.ofPattern("M月d日")));
        }
        if (slots.isEmpty()) {
            slots.add("上午场");
            slots.add("下午场");
        }
        List<JSONObject> types = list(it, "ticket_types");
        JSONArray slotItems = new JSONArray();
        JSONArray typeItems = new JSONArray();
        JSONArray skus = new JSONArray();
        for (int d = 1; d <= slots.size(); d++) {
            slotItems.add(skuItem(id + "-d" + d, "date", slots.get(d - 1)));
            for (int t = 1; t <= types.size(); t++) {
                JSONObject type = types.get(t - 1);
                JSONObject sku = new JSONObject(true);
                sku.put("id", id + "-d" + d + "-t" + t);
                sku.put("item_id", id);
                sku.put("name", slots.get(d - 1) + " " + type.getString("name"));
                sku.put("origin_price", Math.max(type.getDoubleValue("price"), it.getDoubleValue("origin_price")));
                sku.put("sale_price", type.getDoubleValue("price"));
                sku.put("rebate_coin", String.valueOf(it.getIntValue("rebate")));
                sku.put("comment_rebate_price", it.getIntValue("rebate") > 0 ? "点评返" + it.getIntValue("rebate") + "元" : "");
                sku.put("st_id_1", id + "-d" + d);
                sku.put("st_id_2", id + "-t" + t);
                sku.put("status", 1);
                sku.put("stock_num", type.getIntValue("stock"));
                skus.add(sku);
            }
        }
        for (int t = 1; t <= types.size(); t++) {
            typeItems.add(skuItem(id + "-t" + t, "type", types.get(t - 1).getString("name")));
        }
        JSONArray groups = new JSONArray();
        groups.add(group("date", dates.isEmpty() ? "场次" : "日期", 0, slotItems));
        groups.add(group("type", "票种", 1, typeItems));
        JSONObject tickets = new JSONObject(true);
        tickets.put("sku_group", groups);
        tickets.put("sku_list", skus);
        return tickets;
    }

    private static JSONObject skuItem(String id, String key, String name) {
        JSONObject item = new JSONObject(true);
        item.put("id", id);
        item.put("key", key);
        item.put("name", name);
        return item;
    }

    private static JSONObject group(String id, String name, int choosable, JSONArray items) {
        JSONObject group = new JSONObject(true);
        group.put("g_id", id);
        group.put("g_name", name);
        group.put("is_choosable", choosable);
        group.put("list", items);
        return group;
    }

    private static double minPrice(JSONObject it) {
        double min = Double.MAX_VALUE;
        for (JSONObject type : list(it, "ticket_types")) {
            min = Math.min(min, type.getDoubleValue("price"));
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private static float score(List<JSONObject> comments) {
        float sum = 0;
        for (JSONObject cm : comments) {
            sum += cm.getFloatValue("score");
        }
        return comments.isEmpty() ? 0 : Math.round(sum * 10 / comments.size()) / 10f;
    }

    /** Items sorted by distance from the call's lat/lng; unsorted when it sent no location. */
    private static List<JSONObject> byDistance(final Call c, List<JSONObject> items) {
        List<JSONObject> out = new ArrayList<JSONObject>(items);
        if (hasLocation(c)) {
            Collections.sort(out, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(km(c, a), km(c, b));
                }
            });
        }
        return out;
    }

    private static boolean hasLocation(Call c) {
        return number(c.param("lat")) != 0 || number(c.param("lng")) != 0;
    }

    private static double km(Call c, JSONObject it) {
        double lat1 = Math.toRadians(number(c.param("lat")));
        double lat2 = Math.toRadians(it.getDoubleValue("lat"));
        double dLng = Math.toRadians(it.getDoubleValue("lng") - number(c.param("lng")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** "850m" or "1.2km"; "" when the call sent no location. */
    private static String dist(Call c, JSONObject it) {
        if (!hasLocation(c)) {
            return "";
        }
        double km = km(c, it);
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int pageParam(Call c) {
        return Math.max(1, (int) number(c.param("page")));
    }

    /** One page of a list under key, with is_more and more_params {page: next}. */
    private static JSONObject page(int page, List<JSONObject> all, String key) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        JSONObject more = new JSONObject(true);
        more.put("page", String.valueOf(page + 1));
        JSONObject out = new JSONObject(true);
        out.put("is_more", to < all.size());
        out.put("more_params", more);
        out.put(key, new ArrayList<JSONObject>(all.subList(from, to)));
        return out;
    }

    /** A page of comments, tour notes or consults under "data"; a page with none carries no "data" list. */
    private static JSONObject dataPage(int page, List<JSONObject> all) {
        JSONObject out = page(page, all, "data");
        if (((List<?>) out.get("data")).isEmpty()) {
            out.remove("data");
        }
        return out;
    }

    private static List<JSONObject> list(JSONObject parent, String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray array = parent.getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> list, String field, String value) {
        for (JSONObject o : list) {
            if (value != null && value.equals(o.getString(field))) {
                return o;
            }
        }
        return null;
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
