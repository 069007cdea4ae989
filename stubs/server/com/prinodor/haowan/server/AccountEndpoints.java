// Stand-in for the app's API server, used by tests and the launcher: account, coupon, points, version and order endpoints.
package com.prinodor.haowan.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Account and order side of the API. State lives in the server's seed: "users", "coupons", "orders",
 * "score_history", "version", plus runtime keys "sms_codes", "ccodes", "devices", "suggestions",
 * "calendar_days".
 * Orders: 1 unpaid -> 3 to use (paid) -> 5 to review (confirmed; "commented" once reviewed, which pays the skus'
 * rebate_coin as points); 1 -> 4 cancelled (by the user or after 30 minutes unpaid).
 */
public class AccountEndpoints {
    static final long PAY_TIME_MS = 30 * 60 * 1000L;
    static final int PAGE_SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String[] PATHS = {
            "/user/default/login", "/user/register/getverifycode", "/user/default/passchangegetverifycode",
            "/user/default/dynamicpassword", "/user/default/bindmobilegetverifycode", "/order/default/sendverifycode",
            "/user/register/verify", "/user/register/register", "/user/default/registerlogin",
            "/user/default/passchangeverify", "/user/default/passchange", "/user/default/bindmobile",
            "/user/default/jointlogin", "/user/default/logout", "/user/default/setPushFlag", "/user/default/setDevice",
            "/user/default/recommend", "/user/default/setname", "/user/default/setavatar",
            "/user/default/userOrderNum", "/user/default/score", "/user/coupon/getMyCoupons",
            "/user/coupon/getOrderCoupons", "/app/global/version", "/item/itemCalendar/getPackageCalendar",
            "/order/default/submit", "/order/default/view", "/order/default/AppPayUrl", "/order/default/list",
            "/order/default/cancel", "/order/default/confirm", "/order/default/payResult"};

    public static void register(final StandInServer s) {
        for (final String path : PATHS) {
            s.handle(path, new Endpoint() {
                public Object answer(Call call) {
                    synchronized (s) {
                        settle(s);
                        return AccountEndpoints.answer(path, call);
                    }
                }
            });
        }
    }

    // ---- test accessors ----

    /** The latest SMS code sent to the mobile (any purpose), or null. */
    public static String smsCode(StandInServer s, String mobile) {
        JSONObject codes = map(s, "sms_codes").getJSONObject(mobile);
        return codes == null ? null : codes.getString("last");
    }

    /** The SMS code for a purpose: register, passchange, dynamic, bind or order. */
    public static String smsCode(StandInServer s, String mobile, String purpose) {
        JSONObject codes = map(s, "sms_codes").getJSONObject(mobile);
        return codes == null ? null : codes.getString(purpose);
    }

    /** What setDevice/setPushFlag stored {regid, topics, push_flag} for a user id (or "device:" + device_id when logged out). */
    public static JSONObject device(StandInServer s, String key) {
        return map(s, "devices").getJSONObject(key);
    }

    /** Suggestions sent to /user/default/recommend: {content, mobile, email, user_id, time}. */
    public static JSONArray suggestions(StandInServer s) {
        return list(s, "suggestions");
    }

    /** The live order record, or null. */
    public static JSONObject order(StandInServer s, String orderId) {
        for (int i = 0; i < list(s, "orders").size(); i++) {
            JSONObject o = list(s, "orders").getJSONObject(i);
            if (o.getString("order_id").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** The payment channel (Alipay / WeChat Pay) reports the unpaid order as paid. */
    public static void paid(StandInServer s, String orderId) {
        synchronized (s) {
            JSONObject o = order(s, orderId);
            if (o == null || o.getIntValue("status") != 1) {
                throw new IllegalStateException("no unpaid order " + orderId);
            }
            markPaid(s, o);
        }
    }

    // ---- dispatch ----

    static Object answer(String path, Call c) {
        StandInServer s = c.server;
        if (path.equals("/user/default/login")) {
            JSONObject user = userByMobile(s, mobile(c));
            String password = c.password("password");
            if (user == null || !password.equals(user.getString("password"))) {
                throw new ApiError(4001, "手机号或密码错误");
            }
            return login(c, user);
        } else if (path.equals("/user/register/getverifycode")) {
            if (userByMobile(s, mobile(c)) != null) {
                throw new ApiError(4001, "该手机号已注册，请直接登录");
            }
            return sendCode(c, "register");
        } else if (path.equals("/user/default/passchangegetverifycode")) {
            if (userByMobile(s, mobile(c)) == null) {
                throw new ApiError(4001, "该手机号未注册");
            }
            return sendCode(c, "passchange");
        } else if (path.equals("/user/default/dynamicpassword")) {
            return sendCode(c, "dynamic");
        } else if (path.equals("/user/default/bindmobilegetverifycode")) {
            JSONObject other = userByMobile(s, mobile(c));
            if (other != null) {
                throw new ApiError(4001, "该手机号已绑定其他账号");
            }
            return sendCode(c, "bind");
        } else if (path.equals("/order/default/sendverifycode")) {
            return sendCode(c, "order");
        } else if (path.equals("/user/register/verify")) {
            return ccode(c, "register");
        } else if (path.equals("/user/default/passchangeverify")) {
            return ccode(c, "passchange");
        } else if (path.equals("/user/register/register")) {
            String mobile = mobile(c);
            String password = newPassword(c);
            useCcode(c, "register", mobile);
            if (userByMobile(s, mobile) != null) {
                throw new ApiError(4001, "该手机号已注册，请直接登录");
            }
            JSONObject user = newUser(s, mobile, null);
            user.put("password", password);
            user.put("password_exists", true);
            return login(c, user);
        } else if (path.equals("/user/default/passchange")) {
            String mobile = mobile(c);
            String password = newPassword(c);
            JSONObject user = userByMobile(s, mobile);
            if (user == null) {
                throw new ApiError(4001, "该手机号未注册");
            }
            useCcode(c, "passchange", mobile);
            user.put("password", password);
            user.put("password_exists", true);
            return login(c, user);
        } else if (path.equals("/user/default/registerlogin")) {
            String mobile = mobile(c);
            useCode(s, "dynamic", mobile, c.param("dypass"));
            JSONObject user = userByMobile(s, mobile);
            return login(c, user != null ? user : newUser(s, mobile, null));
        } else if (path.equals("/user/default/bindmobile")) {
            JSONObject user = c.requireLogin();
            String mobile = mobile(c);
            if (userByMobile(s, mobile) != null) {
                throw new ApiError(4001, "该手机号已绑定其他账号");
            }
            useCode(s, "bind", mobile, c.param("vcode"));
            user.put("mobile", mobile);
            return "绑定成功";
        } else if (path.equals("/user/default/jointlogin")) {
            String platform = c.param("platform");
            String openid = c.param("openid");
            if (empty(c.param("access_token")) || empty(openid) || empty(platform)) {
                throw new ApiError(4001, "第三方登录失败");
            }
            JSONObject user = null;
            for (int i = 0; i < s.users().size(); i++) {
                if (openid.equals(s.users().getJSONObject(i).getString("openid_" + platform))) {
                    user = s.users().getJSONObject(i);
                }
            }
            if (user == null) {
                String name = platform.equals("qq") ? "QQ用户" : platform.equals("sina") ? "微博用户" : "微信用户";
                user = newUser(s, "", name + openid.substring(Math.max(0, openid.length() - 4)));
                user.put("openid_" + platform, openid);
            }
            return login(c, user);
        } else if (path.equals("/user/default/logout")) {
            c.endSession();
            return new JSONObject();
        } else if (path.equals("/user/default/setPushFlag") || path.equals("/user/default/setDevice")) {
            JSONObject user = c.user();
            String key = user != null ? user.getString("user_id") : "device:" + c.param("device_id");
            JSONObject device = map(s, "devices").getJSONObject(key);
            if (device == null) {
                device = new JSONObject(true);
                map(s, "devices").put(key, device);
            }
            for (String name : new String[] {"regid", "topics", "push_flag"}) {
                if (c.param(name) != null) {
                    device.put(name, c.param(name));
                }
            }
            return null;
        } else if (path.equals("/user/default/recommend")) {
            if (empty(c.param("content"))) {
                throw new ApiError(4001, "请输入建议内容！");
            }
            JSONObject suggestion = new JSONObject(true);
            suggestion.put("content", c.param("content").trim());
            suggestion.put("mobile", c.param("mobile"));
            suggestion.put("email", c.param("email"));
            suggestion.put("user_id", c.user() == null ? null : c.user().getString("user_id"));
            suggestion.put("time", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            list(s, "suggestions").add(suggestion);
            c.msg("感谢您的建议！");
            return null;
        } else if (path.equals("/user/default/setname")) {
            JSONObject user = c.requireLogin();
            String name = c.param("name") == null ? "" : c.param("name").trim();
            if (name.isEmpty()) {
                throw new ApiError(4001, "昵称不能为空");
            }
            user.put("nick_name", name);
            JSONObject data = new JSONObject();
            data.put("nick_name", name);
            return data;
        } else if (path.equals("/user/default/setavatar")) {
            JSONObject user = c.requireLogin();
            List<byte[]> files = c.files.get("avatar");
            if (files == null || files.isEmpty() || files.get(0).length == 0) {
                throw new ApiError(4001, "请选择头像图片");
            }
            String url = s.keep("/static/avatar/" + user.getString("user_id") + "_" + System.currentTimeMillis() + ".png",
                    files.get(0));
            user.put("avatar", url);
            JSONObject data = new JSONObject();
            data.put("avatar", url);
            return data;
        } else if (path.equals("/user/default/userOrderNum")) {
            if (c.user() == null) { // a visitor (Mine tab logged out): no counts, only the page to activate an invite code
                JSONObject data = new JSONObject(true);
                data.put("invite_url", s.url() + "/wap/user/userInvite");
                return data;
            }
            return orderNumbers(c, c.user());
        } else if (path.equals("/user/default/score")) {
            JSONObject user = c.requireLogin();
            List<Object> history = new ArrayList<Object>();
            JSONArray all = list(s, "score_history");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (user.getString("user_id").equals(all.getJSONObject(i).getString("user_id"))) {
                    history.add(without(all.getJSONObject(i), "user_id"));
                }
            }
            JSONObject data = page(c, history, "history");
            data.put("score", user.getDoubleValue("score"));
            return data;
        } else if (path.equals("/user/coupon/getMyCoupons")) {
            return page(c, coupons(s, c.requireLogin(), -1), "data");
        } else if (path.equals("/user/coupon/getOrderCoupons")) {
            return page(c, coupons(s, c.requireLogin(), number(c.param("total_price"))), "data");
        } else if (path.equals("/app/global/version")) {
            JSONObject version = new JSONObject(true);
            version.putAll(s.seed().getJSONObject("version"));
            if (empty(version.getString("url"))) {
                version.put("url", s.url() + "/static/apk/haowan_" + version.getString("version") + ".apk");
            }
            return version;
        } else if (path.equals("/item/itemCalendar/getPackageCalendar")) {
            return packageCalendar(c);
        } else if (path.equals("/order/default/submit")) {
            return submit(c);
        } else if (path.equals("/order/default/list")) {
            JSONObject user = c.requireLogin();
            int status = (int) number(c.param("order_status"));
            List<Object> rows = new ArrayList<Object>();
            JSONArray orders = list(s, "orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject o = orders.getJSONObject(i);
                if (o.getString("user_id").equals(user.getString("user_id"))
                        && (status == 0 || o.getIntValue("status") == status)) {
                    rows.add(orderItem(o));
                }
            }
            return page(c, rows, "data");
        } else if (path.equals("/order/default/view")) {
            return orderDetail(s, myOrder(c));
        } else if (path.equals("/order/default/AppPayUrl")) {
            return payUrl(c, myOrder(c));
        } else if (path.equals("/order/default/cancel")) {
            JSONObject o = myOrder(c);
            if (o.getIntValue("status") != 1) {
                throw new ApiError(4001, "只能取消未支付的订单");
            }
            cancel(s, o);
            return orderItem(o);
        } else if (path.equals("/order/default/confirm")) {
            JSONObject o = myOrder(c);
            if (o.getIntValue("status") != 3) {
                throw new ApiError(4001, "该订单不能确认");
            }
            o.put("status", 5);
            JSONArray goods = o.getJSONArray("order_goods");
            for (int i = 0; i < goods.size(); i++) {
                for (int n = 0; n < goods.getJSONObject(i).getJSONArray("ticket_list").size(); n++) {
                    goods.getJSONObject(i).getJSONArray("ticket_list").getJSONObject(n).put("status", 1);
                }
            }
            return orderItem(o);
        } else if (path.equals("/order/default/payResult")) {
            JSONObject o = order(s, c.param("order_id"));
            String title = o == null ? "订单不存在" : o.getIntValue("pay_status") == 1 ? "支付成功" : "支付结果确认中";
            return c.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + (o == null ? "" : "<p>订单号：" + o.getString("order_id") + "</p><p>"
                    + o.getString("item_name") + " " + o.getString("order_desc") + "</p><p>实付：¥"
                    + money(o.getDoubleValue("total_price") - o.getDoubleValue("score_used")) + "</p>") + "</body></html>");
        }
        throw new ApiError(4004, "no such api " + path);
    }

    // ---- account helpers ----

    /** The `mobile` param, checked: 11 digits starting with 1. */
    static String mobile(Call c) {
        String mobile = c.param("mobile") == null ? "" : c.param("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(4001, "请输入正确的手机号码！");
        }
        return mobile;
    }

    static Object sendCode(Call c, String purpose) {
        String mobile = mobile(c);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JSONObject codes = map(c.server, "sms_codes").getJSONObject(mobile);
        if (codes == null) {
            codes = new JSONObject();
            map(c.server, "sms_codes").put(mobile, codes);
        }
        codes.put(purpose, code);
        codes.put("last", code);
        return null;
    }

    static void checkCode(StandInServer s, String purpose, String mobile, String code) {
        if (empty(code)) {
            throw new ApiError(4001, "请输入验证码！");
        }
        if (!code.trim().equals(smsCode(s, mobile, purpose))) {
            throw new ApiError(4001, "验证码错误");
        }
    }

    /** Checks the SMS code, then forgets it (one use). */
    static void useCode(StandInServer s, String purpose, String mobile, String code) {
        checkCode(s, purpose, mobile, code);
        map(s, "sms_codes").getJSONObject(mobile).remove(purpose);
    }

    /** SMS code -> a one-use confirmation code for the next step. */
    static Object ccode(Call c, String purpose) {
        String mobile = mobile(c);
        useCode(c.server, purpose, mobile, c.param("vcode"));
        String ccode = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        map(c.server, "ccodes").put(purpose + ":" + mobile, ccode);
        JSONObject data = new JSONObject();
        data.put("ccode", ccode);
        return data;
    }

    static void useCcode(Call c, String purpose, String mobile) {
        String ccode = c.param("ccode");
        if (empty(ccode) || !ccode.equals(map(c.server, "ccodes").getString(purpose + ":" + mobile))) {
            throw new ApiError(4001, "验证已失效，请重新获取验证码");
        }
        map(c.server, "ccodes").remove(purpose + ":" + mobile);
    }

    static String newPassword(Call c) {
        String password = c.password("password");
        if (password.length() < 6) {
            throw new ApiError(4001, "密码不能少于6位");
        }
        return password;
    }

    static JSONObject userByMobile(StandInServer s, String mobile) {
        for (int i = 0; i < s.users().size(); i++) {
            if (mobile.equals(s.users().getJSONObject(i).getString("mobile"))) {
                return s.users().getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject newUser(StandInServer s, String mobile, String nickName) {
        long max = 1000;
        for (int i = 0; i < s.users().size(); i++) {
            max = Math.max(max, s.users().getJSONObject(i).getLongValue("user_id"));
        }
        JSONObject user = new JSONObject(true);
        user.put("user_id", String.valueOf(max + 1));
        user.put("mobile", mobile);
        user.put("nick_name", nickName != null ? nickName : "好玩用户" + mobile.substring(mobile.length() - 4));
        user.put("avatar", "");
        user.put("score", "0");
        user.put("password_exists", false);
        s.users().add(user);
        return user;
    }

    /** Starts a session for the user; answers code 1200 and the user view carrying the same sid/pkey. */
    static JSONObject login(Call c, JSONObject user) {
        c.endSession();
        String sid = c.newSession(user.getString("user_id"));
        JSONObject view = c.server.userView(user);
        view.put("sid", sid);
        view.put("pkey", c.session.getString("pkey"));
        return view;
    }

    static JSONObject orderNumbers(Call c, JSONObject user) {
        int play = 0;
        int pay = 0;
        int comment = 0;
        for (JSONObject o : ordersOf(c.server, user)) {
            int status = o.getIntValue("status");
            play += status == 3 ? 1 : 0;
            pay += status == 1 ? 1 : 0;
            comment += status == 5 && !o.getBooleanValue("commented") ? 1 : 0;
        }
        String code = "HW" + user.getString("user_id");
        JSONObject data = new JSONObject(true);
        data.put("play_count", play);
        data.put("pay_count", pay);
        data.put("comment_count", comment);
        data.put("score", user.getString("score"));
        data.put("invite_code", code);
        data.put("invite_url", c.server.url() + "/wap/user/userInvite?invite_code=" + code);
        JSONObject share = new JSONObject(true);
        share.put("title", "好玩星球邀请你一起玩");
        share.put("desc", "用我的邀请码 " + code + " 注册，一起领好玩返现");
        share.put("url", data.getString("invite_url"));
        share.put("thumb", c.server.url() + "/static/share/invite.png");
        share.put("share_code", code);
        data.put("share", share);
        return data;
    }

    /** The user's coupons; with minPrice >= 0 only the unused, current ones usable for that price. */
    static List<Object> coupons(StandInServer s, JSONObject user, double minPrice) {
        String today = format(new Date(), "yyyy-MM-dd");
        List<Object> out = new ArrayList<Object>();
        JSONArray all = list(s, "coupons");
        for (int i = 0; i < all.size(); i++) {
            JSONObject coupon = all.getJSONObject(i);
            if (!user.getString("user_id").equals(coupon.getString("user_id"))) {
                continue;
            }
            if (minPrice < 0 || (empty(coupon.getString("used_time"))
                    && coupon.getString("start_time").compareTo(today) <= 0
                    && coupon.getString("end_time").compareTo(today) >= 0
                    && coupon.getDoubleValue("limit_price") <= minPrice)) {
                out.add(without(coupon, "user_id", "order_id"));
            }
        }
        return out;
    }

    // ---- orders ----

    static Object packageCalendar(Call c) {
        JSONObject item = item(c.server, c.param("item_id"));
        JSONObject ticket = ticket(item, c.param("ticket_id"));
        if (ticket == null) {
            throw new ApiError(4001, "套餐不存在");
        }
        Calendar day = Calendar.getInstance();
        JSONObject data = new JSONObject(true);
        data.put("today", format(day.getTime(), "yyyyMMdd"));
        Calendar end = Calendar.getInstance();
        end.set(Calendar.DAY_OF_MONTH, 1);
        end.add(Calendar.MONTH, 2);
        JSONArray months = new JSONArray();
        JSONObject calendars = new JSONObject(true);
        for (; day.before(end); day.add(Calendar.DAY_OF_MONTH, 1)) {
            String month = format(day.getTime(), "yyyyMM");
            if (!calendars.containsKey(month)) {
                months.add(month);
                calendars.put(month, new JSONObject(true));
            }
            JSONObject dayData = calendarDay(c.server, item, ticket, day);
            calendars.getJSONObject(month).put(format(day.getTime(), "yyyyMMdd"), without(dayData, "item_id", "ticket_id"));
        }
        data.put("monthList", months);
        data.put("calendars", calendars);
        return data;
    }

    /** The live calendar day (id = ticket id + "_" + yyyyMMdd), made on first use: stock 10, closed (stock 0) on Mondays. */
    static JSONObject calendarDay(StandInServer s, JSONObject item, JSONObject ticket, Calendar day) {
        String id = ticket.getString("id") + "_" + format(day.getTime(), "yyyyMMdd");
        JSONObject data = map(s, "calendar_days").getJSONObject(id);
        if (data == null) {
            double price = price(ticket);
            data = new JSONObject(true);
            data.put("date", format(day.getTime(), "yyyy-MM-dd"));
            data.put("id", id);
            data.put("price", money(price));
            data.put("stock", day.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY ? 0 : 10);
            data.put("order_price_str", "¥" + money(price));
            data.put("item_id", item.getString("id"));
            data.put("ticket_id", ticket.getString("id"));
            map(s, "calendar_days").put(id, data);
        }
        int stock = data.getIntValue("stock");
        data.put("status", stock > 0 ? 1 : 0);
        data.put("title", stock > 0 ? "余" + stock : "售罄");
        return data;
    }

    static Object submit(Call c) {
        StandInServer s = c.server;
        JSONObject user = c.user();
        String mobile = mobile(c);
        String vcode = c.param("vcode");
        if (empty(c.param("consignee"))) {
            throw new ApiError(4001, "哎呀，姓名忘记填了");
        }
        if (user == null || !empty(vcode)) {
            checkCode(s, "order", mobile, vcode);
        }
        JSONObject item = item(s, c.param("item_id"));
        if (item.getIntValue("is_need_identity") == 2 && empty(c.param("certificate"))) {
            throw new ApiError(4001, "亲，身份证号码是要填的");
        }
        if (item.getIntValue("is_virtual") == 0 && empty(c.param("address"))) {
            throw new ApiError(4001, "亲，地址是要填的");
        }
        JSONArray wanted = c.param("ticket_info") == null ? new JSONArray() : JSON.parseArray(c.param("ticket_info"));
        String calendarId = c.param("ticket_calendar_id");
        JSONArray goods = new JSONArray();
        StringBuilder desc = new StringBuilder();
        String ticketDate = null;
        double subtotal = 0;
        for (int i = 0; i < wanted.size(); i++) {
            JSONObject w = wanted.getJSONObject(i);
            int num = w.getIntValue("num");
            JSONObject ticket = ticket(item, w.getString("tid"));
            if (num <= 0) {
                continue;
            }
            if (ticket == null) {
                throw new ApiError(4001, "所选票种已下架");
            }
            JSONObject good = new JSONObject(true);
            good.put("item_id", item.getString("id"));
            good.put("item_name", ticket.getString("name"));
            good.put("tid", ticket.getString("id"));
            good.put("num", num);
            double price = ticket.containsKey("stock_num") ? ticket.getDoubleValue("sale_price") : -1;
            if (!empty(calendarId)) {
                JSONObject day = map(s, "calendar_days").getJSONObject(calendarId);
                if (day == null || !ticket.getString("id").equals(day.getString("ticket_id"))) {
                    throw new ApiError(4001, "请选择出行日期");
                }
                price = day.getDoubleValue("price");
                ticketDate = day.getString("date");
                good.put("calendar_id", calendarId);
            } else if (price < 0) {
                throw new ApiError(4001, "请选择出行日期");
            } else {
                ticketDate = eventDate(item, ticket, ticketDate);
            }
            if (stock(s, good) < num) {
                throw new ApiError(4001, ticket.getString("name") + "库存不足");
            }
            good.put("price", price);
            good.put("rebate_coin", number(ticket.getString("rebate_coin")));
            good.put("ticket_list", new JSONArray());
            goods.add(good);
            subtotal += price * num;
            desc.append(desc.length() > 0 ? "，" : "").append(ticket.getString("name")).append("×").append(num);
        }
        if (goods.isEmpty()) {
            throw new ApiError(4001, "至少得买1张票才能下单");
        }
        double shipping = item.getIntValue("is_virtual") == 1 ? 0 : item.getDoubleValue("shipping_fee");
        JSONObject coupon = null;
        if (!empty(c.param("user_coupon_id"))) {
            for (Object o : user == null ? new ArrayList<Object>() : coupons(s, user, subtotal)) {
                if (c.param("user_coupon_id").equals(((JSONObject) o).getString("user_coupon_id"))) {
                    coupon = (JSONObject) o;
                }
            }
            if (coupon == null) {
                throw new ApiError(4001, "优惠券不可用");
            }
        }
        double rebate = coupon == null ? 0 : coupon.getDoubleValue("rebate_price");
        double total = rebate >= subtotal ? shipping : subtotal + shipping - rebate;

        JSONObject answer = new JSONObject(true);
        answer.put("new_login", user == null);
        if (user == null) {
            user = userByMobile(s, mobile);
            if (user == null) {
                user = newUser(s, mobile, null);
            }
            answer.put("user", login(c, user));
        }
        if (!empty(vcode)) {
            useCode(s, "order", mobile, vcode);
        }
        for (int i = 0; i < goods.size(); i++) {
            addStock(s, goods.getJSONObject(i), -goods.getJSONObject(i).getIntValue("num"));
        }
        Date now = new Date();
        JSONObject o = new JSONObject(true);
        o.put("order_id", format(now, "yyyyMMdd") + String.format("%06d", list(s, "orders").size() + 1 + RANDOM.nextInt(1000) * 1000));
        o.put("user_id", user.getString("user_id"));
        o.put("item_id", item.getString("id"));
        o.put("item_name", item.getString("name"));
        o.put("order_desc", desc.toString());
        o.put("total_price", round(total));
        o.put("shipping_fee", shipping);
        o.put("status", 1);
        o.put("pay_status", 0);
        o.put("is_virtual", item.getIntValue("is_virtual"));
        o.put("is_need_images", false);
        o.put("ticket_date", ticketDate);
        o.put("receiver", c.param("consignee").trim());
        o.put("customer_phone", mobile);
        o.put("delivery_address", c.param("address"));
        o.put("certificate", c.param("certificate"));
        o.put("create_time", format(now, "yyyy-MM-dd HH:mm:ss"));
        o.put("create_ms", now.getTime());
        o.put("item_time", o.getString("create_time"));
        o.put("has_use", 0);
        o.put("score_used", 0);
        o.put("commented", false);
        o.put("order_goods", goods);
        if (coupon != null) {
            o.put("coupon_info", coupon);
            JSONObject live = liveCoupon(s, coupon.getString("user_coupon_id"));
            live.put("used_time", o.getString("create_time"));
            live.put("order_id", o.getString("order_id"));
        }
        list(s, "orders").add(o);
        answer.put("order_id", o.getString("order_id"));
        return answer;
    }

    static Object payUrl(Call c, JSONObject o) {
        StandInServer s = c.server;
        if (o.getIntValue("status") != 1) {
            throw new ApiError(4001, "订单已" + statusText(o) + "，无需支付");
        }
        int payType = (int) number(c.param("pay_type"));
        double total = o.getDoubleValue("total_price");
        JSONObject user = s.user(o.getString("user_id"));
        if (o.getIntValue("has_use") == 0 && number(c.param("score")) > 0) {
            double score = round(number(c.param("score")));
            if (score > user.getDoubleValue("score") || score > total) {
                throw new ApiError(4001, "返现余额不足");
            }
            user.put("score", plain(user.getDoubleValue("score") - score));
            o.put("has_use", 1);
            o.put("score_used", score);
            history(s, o, -score, "订单抵扣");
        }
        double due = round(total - o.getDoubleValue("score_used"));
        JSONObject info = new JSONObject(true);
        info.put("error", 0);
        info.put("msg", "");
        if (due <= 0) {
            markPaid(s, o);
            info.put("pay_type", 0);
            info.put("msg", "支付成功");
            return info;
        }
        // Paid through a channel: the result is confirmed later, on the result page.
        info.put("result_view_url", s.url() + "/order/default/payResult?order_id=" + o.getString("order_id"));
        if (payType == 1) {
            info.put("pay_type", 1);
            info.put("alipay_param", "partner=\"2088000000000000\"&seller_id=\"pay@haowan.example\"&out_trade_no=\""
                    + o.getString("order_id") + "\"&subject=\"" + o.getString("item_name") + "\"&body=\""
                    + o.getString("order_desc") + "\"&total_fee=\"" + money(due)
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
                    + "&it_b_pay=\"30m\"&sign=\"" + Long.toHexString(RANDOM.nextLong()) + "\"&sign_type=\"RSA\"");
        } else if (payType == 2) {
            JSONObject wx = new JSONObject(true);
            wx.put("partnerid", "1230000000");
            wx.put("prepay_id", "wx" + o.getString("order_id") + Long.toHexString(RANDOM.nextLong() & 0xffffffL));
            wx.put("package", "Sign=WXPay");
            wx.put("nonceStr", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
            wx.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE).toUpperCase());
            info.put("pay_type", 2);
            info.put("weixin_param", wx);
        } else {
            throw new ApiError(4001, "请选择支付方式");
        }
        return info;
    }

    /** Paid: to use (3), one ticket per unit with a serial and a QR image, and the receipt page as the extra action. */
    static void markPaid(StandInServer s, JSONObject o) {
        o.put("status", 3);
        o.put("pay_status", 1);
        JSONObject receipt = new JSONObject(true);
        receipt.put("title", "支付凭证");
        receipt.put("webview_url", s.url() + "/order/default/payResult?order_id=" + o.getString("order_id"));
        o.put("extra_operate", receipt);
        JSONArray goods = o.getJSONArray("order_goods");
        for (int i = 0; i < goods.size(); i++) {
            JSONArray tickets = goods.getJSONObject(i).getJSONArray("ticket_list");
            for (int n = 0; n < goods.getJSONObject(i).getIntValue("num"); n++) {
                JSONObject t = new JSONObject(true);
                t.put("serial", o.getString("order_id") + (i + 1) + String.format("%02d", n + 1));
                t.put("img_url", s.url() + "/static/qr/" + t.getString("serial") + ".png");
                t.put("status", 0);
                tickets.add(t);
            }
        }
    }

    static void cancel(StandInServer s, JSONObject o) {
        o.put("status", 4);
        JSONArray goods = o.getJSONArray("order_goods");
        for (int i = 0; i < goods.size(); i++) {
            addStock(s, goods.getJSONObject(i), goods.getJSONObject(i).getIntValue("num"));
        }
        if (o.getJSONObject("coupon_info") != null) {
            JSONObject live = liveCoupon(s, o.getJSONObject("coupon_info").getString("user_coupon_id"));
            live.put("used_time", "");
            live.remove("order_id");
        }
        double score = o.getDoubleValue("score_used");
        if (score > 0) {
            JSONObject user = s.user(o.getString("user_id"));
            user.put("score", plain(user.getDoubleValue("score") + score));
            history(s, o, score, "取消订单退还");
        }
    }

    /** Unpaid orders past their 30 minutes are cancelled; reviewed orders pay their skus' rebate_coin as points once. */
    static void settle(StandInServer s) {
        for (int i = 0; i < list(s, "orders").size(); i++) {
            JSONObject o = list(s, "orders").getJSONObject(i);
            if (o.getIntValue("status") == 1 && leftTime(o) <= 0) {
                cancel(s, o);
            }
            if (o.getIntValue("status") == 5 && o.getBooleanValue("commented") && !o.getBooleanValue("rebated")) {
                o.put("rebated", true);
                double cashback = 0;
                for (int n = 0; n < o.getJSONArray("order_goods").size(); n++) {
                    JSONObject good = o.getJSONArray("order_goods").getJSONObject(n);
                    cashback += good.getDoubleValue("rebate_coin") * good.getIntValue("num");
                }
                JSONObject user = s.user(o.getString("user_id"));
                if (cashback > 0 && user != null) {
                    user.put("score", plain(user.getDoubleValue("score") + cashback));
                    history(s, o, cashback, "点评返现");
                }
            }
        }
    }

    static long leftTime(JSONObject o) {
        return Math.max(0, (o.getLongValue("create_ms") + PAY_TIME_MS - System.currentTimeMillis()) / 1000);
    }

    static JSONObject myOrder(Call c) {
        JSONObject user = c.requireLogin();
        JSONObject o = order(c.server, c.param("order_id"));
        if (o == null || !o.getString("user_id").equals(user.getString("user_id"))) {
            throw new ApiError(4004, "订单不存在");
        }
        return o;
    }

    static List<JSONObject> ordersOf(StandInServer s, JSONObject user) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < list(s, "orders").size(); i++) {
            if (list(s, "orders").getJSONObject(i).getString("user_id").equals(user.getString("user_id"))) {
                out.add(list(s, "orders").getJSONObject(i));
            }
        }
        return out;
    }

    static String statusText(JSONObject o) {
        switch (o.getIntValue("status")) {
            case 1:
                return "待付款";
            case 2:
                return "待发货";
            case 3:
                return o.getIntValue("is_virtual") == 1 ? "待使用" : "已发货";
            case 4:
                return "已取消";
            case 5:
                return o.getBooleanValue("commented") ? "已完成" : "待评价";
            default:
                return "已支付";
        }
    }

    /** The OrderItem view: left/right buttons -1 hidden, 0 cancel, 1 pay, 2 comment, 3 view, 4 confirm; a cancelled order has none. */
    static JSONObject orderItem(JSONObject o) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[] {"item_name", "order_id", "order_desc", "total_price", "status", "shipping_fee",
                "item_time", "pay_status", "ticket_date", "is_virtual", "is_need_images", "extra_operate"}) {
            item.put(key, o.get(key));
        }
        item.put("status_text", statusText(o));
        int status = o.getIntValue("status");
        int left = -1;
        int right = 3;
        if (status == 1) {
            left = 0;
            right = 1;
        } else if (status == 3) {
            left = 3;
            right = 4;
        } else if (status == 5 && !o.getBooleanValue("commented")) {
            left = 3;
            right = 2;
        }
        if (status != 4) {
            JSONObject operate = new JSONObject(true);
            operate.put("left", left);
            operate.put("right", right);
            item.put("operate", operate);
        }
        return item;
    }

    static JSONObject orderDetail(StandInServer s, JSONObject o) {
        JSONObject detail = orderItem(o);
        for (String key : new String[] {"receiver", "item_id", "customer_phone", "delivery_address", "coupon_info",
                "create_time", "has_use"}) {
            detail.put(key, o.get(key));
        }
        detail.put("left_time", o.getIntValue("status") == 1 ? leftTime(o) : 0);
        double points = o.getDoubleValue("score_used");
        if (o.getIntValue("has_use") == 0) {
            points = Math.min(s.user(o.getString("user_id")).getDoubleValue("score"), o.getDoubleValue("total_price"));
        }
        detail.put("score", round(points));
        JSONArray goods = new JSONArray();
        for (int i = 0; i < o.getJSONArray("order_goods").size(); i++) {
            goods.add(without(o.getJSONArray("order_goods").getJSONObject(i), "calendar_id", "rebate_coin"));
        }
        detail.put("order_goods", goods);
        return detail;
    }

    static void history(StandInServer s, JSONObject o, double diff, String type) {
        JSONObject h = new JSONObject(true);
        h.put("user_id", o.getString("user_id"));
        h.put("order_id", o.getString("order_id"));
        h.put("score_diff", plain(diff));
        h.put("usage_type", type);
        h.put("usage_time", format(new Date(), "yyyy-MM-dd HH:mm"));
        h.put("item_name", o.getString("item_name"));
        list(s, "score_history").add(h);
    }

    // ---- catalog helpers ----

    static JSONObject item(StandInServer s, String id) {
        JSONObject item = id == null ? null : CatalogEndpoints.item(s, id);
        if (item == null) {
            throw new ApiError(4004, "商品不存在");
        }
        return item;
    }

    /** The sku (tickets.sku_list), single ticket or package (package_infos) with this id, or null. */
    static JSONObject ticket(JSONObject item, String id) {
        List<JSONObject> all = new ArrayList<JSONObject>();
        JSONObject tickets = item.getJSONObject("tickets");
        if (tickets != null && tickets.getJSONArray("sku_list") != null) {
            for (int i = 0; i < tickets.getJSONArray("sku_list").size(); i++) {
                all.add(tickets.getJSONArray("sku_list").getJSONObject(i));
            }
        }
        if (item.getJSONObject("ticket") != null) {
            all.add(item.getJSONObject("ticket"));
        }
        if (item.getJSONArray("package_infos") != null) {
            for (int i = 0; i < item.getJSONArray("package_infos").size(); i++) {
                all.add(item.getJSONArray("package_infos").getJSONObject(i));
            }
        }
        for (JSONObject t : all) {
            if (id != null && id.equals(t.getString("id"))) {
                return t.containsKey("status") && t.getIntValue("status") == 0 ? null : t;
            }
        }
        return null;
    }

    /** The item's event date (yyyy-MM-dd) of a sku whose st_id_1 is the date slot "<item>-d<n>", else `otherwise`. */
    static String eventDate(JSONObject item, JSONObject sku, String otherwise) {
        JSONArray dates = item.getJSONArray("event_dates");
        String slot = String.valueOf(sku.getString("st_id_1"));
        if (dates == null || !slot.matches(".*-d\\d+")) {
            return otherwise;
        }
        int n = Integer.parseInt(slot.substring(slot.lastIndexOf("-d") + 2));
        String day = n <= dates.size() ? dates.getString(n - 1) : null;
        return day == null ? otherwise : day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6, 8);
    }

    /** A sku's sale_price, or the first number in a package's price_str. */
    static double price(JSONObject ticket) {
        if (ticket.containsKey("sale_price")) {
            return ticket.getDoubleValue("sale_price");
        }
        String digits = String.valueOf(ticket.getString("price_str")).replaceAll("^[^0-9]*([0-9]+(\\.[0-9]+)?).*$", "$1");
        return number(digits);
    }

    static int stock(StandInServer s, JSONObject good) {
        if (good.containsKey("calendar_id")) {
            return map(s, "calendar_days").getJSONObject(good.getString("calendar_id")).getIntValue("stock");
        }
        return ticket(item(s, good.getString("item_id")), good.getString("tid")).getIntValue("stock_num");
    }

    static void addStock(StandInServer s, JSONObject good, int delta) {
        if (good.containsKey("calendar_id")) {
            JSONObject day = map(s, "calendar_days").getJSONObject(good.getString("calendar_id"));
            day.put("stock", day.getIntValue("stock") + delta);
        } else {
            JSONObject ticket = ticket(item(s, good.getString("item_id")), good.getString("tid"));
            if (ticket != null) {
                ticket.put("stock_num", ticket.getIntValue("stock_num") + delta);
            }
        }
    }

    static JSONObject liveCoupon(StandInServer s, String userCouponId) {
        for (int i = 0; i < list(s, "coupons").size(); i++) {
            if (list(s, "coupons").getJSONObject(i).getString("user_coupon_id").equals(userCouponId)) {
                return list(s, "coupons").getJSONObject(i);
            }
        }
        return null;
    }

    // ---- small helpers ----

    /** One page of rows under `key`, with is_more and more_params {page} for the next one. */
    static JSONObject page(Call c, List<Object> rows, String key) {
        int page = Math.max(1, (int) number(c.param("page")));
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        JSONObject data = new JSONObject(true);
        data.put("is_more", to < rows.size());
        JSONObject more = new JSONObject(true);
        if (to < rows.size()) {
            more.put("page", String.valueOf(page + 1));
        }
        data.put("more_params", more);
        data.put(key, new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
        return data;
    }

    static JSONObject map(StandInServer s, String key) {
        if (s.seed().getJSONObject(key) == null) {
            s.seed().put(key, new JSONObject(true));
        }
        return s.seed().getJSONObject(key);
    }

    static JSONArray list(StandInServer s, String key) {
        if (s.seed().getJSONArray(key) == null) {
            s.seed().put(key, new JSONArray());
        }
        return s.seed().getJSONArray(key);
    }

    static JSONObject without(JSONObject o, String... keys) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(o);
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String money(double d) {
        return String.format("%.2f", d);
    }

    /** 120.0 -> "120", 12.5 -> "12.5". */
    static String plain(double d) {
        return new BigDecimal(String.valueOf(round(d))).stripTrailingZeros().toPlainString();
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
