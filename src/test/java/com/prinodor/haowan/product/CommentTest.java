package com.prinodor.haowan.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.server.CatalogEndpoints;
import com.prinodor.haowan.server.Call;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.BaseActivity;
import com.prinodor.haowan.ui.CommentInputActivity;
import com.prinodor.haowan.ui.CommentListActivity;
import com.prinodor.haowan.ui.LoginActivity;
import com.prinodor.haowan.ui.PhotoSelectorActivity;
import com.prinodor.haowan.ui.PhotoViewActivity;
import com.prinodor.haowan.ui.ProductDetailActivity;
import com.prinodor.haowan.ui.WebViewActivity;
import com.prinodor.haowan.ui.widget.FitHeightGridView;
import com.prinodor.haowan.util.StoragePaths;
import com.prinodor.haowan.entity.PhotoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    private static final String ORDER = "20240601000101";
    private StandInServer server;
    private final BaseApp app = BaseApp.getInstance();
    private Intent pickerIntent;

    /** The device gallery: rows inserted through the resolver, newest first. */
    public static class Gallery extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /** The media scan a file Uri in an Intent asks for: answers the file's content Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(rows.size() + 1)));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(0, values);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                if (selection == null || args[0].equals(row.getAsString(Media.BUCKET_DISPLAY_NAME))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        String[] albums = {"Camera", "Camera", "Screenshots", "Screenshots", "Screenshots"};
        for (int i = 0; i < albums.length; i++) {
            File file = new File(app.getFilesDir(), "gallery/" + i + ".png");
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            ContentValues row = new ContentValues();
            row.put(Media.DATA, file.getPath());
            row.put(Media.BUCKET_DISPLAY_NAME, albums[i]);
            app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String title(BaseActivity a) {
        return a.titleBar.getMiddleTextView().getText().toString();
    }

    private static View item(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The comment's image grid (inflated from a stub, so it has no id). */
    private static AdapterView<?> grid(View root) {
        if (root instanceof FitHeightGridView) {
            return (AdapterView<?>) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            AdapterView<?> found = grid(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(item(list, position), position, 0);
    }

    private CommentListActivity list(Intent intent) {
        CommentListActivity a = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_comment);
        TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return a;
    }

    /** Opened as the order list's "去评论" opens it. */
    private ActivityController<CommentInputActivity> review(boolean needImage) {
        TestHost.login();
        Intent intent = new Intent(app, CommentInputActivity.class).putExtra("order_id", ORDER)
                .putExtra("need_image", needImage).putExtra("product_name", "上海自然博物馆亲子探索日");
        return Robolectric.buildActivity(CommentInputActivity.class, intent).setup();
    }

    /** Taps the review's add cell; the selector opens as the picker starts it, with its photos loaded. */
    private PhotoSelectorActivity openSelector(CommentInputActivity review) {
        AdapterView<?> grid = (AdapterView<?>) review.findViewById(R.id.gv_images);
        clickItem(grid, grid.getAdapter().getCount() - 1);
        pickerIntent = started();
        assertEquals(3001, shadowOf(review).getNextStartedActivityForResult().requestCode);
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pickerIntent).setup().get();
        AdapterView<?> photos = (AdapterView<?>) selector.findViewById(R.id.gv_photos_ar);
        TestHost.await(() -> photos.getAdapter().getCount() == 6);
        return selector;
    }

    private static void check(PhotoSelectorActivity selector, int position) {
        AdapterView<?> photos = (AdapterView<?>) selector.findViewById(R.id.gv_photos_ar);
        item(photos, position).findViewById(R.id.cb_photo_lpsi).performClick();
    }

    /** Confirms the selector and hands its result back to the review, which makes the thumbnails. */
    private void confirm(PhotoSelectorActivity selector, CommentInputActivity review, int cells) {
        selector.titleBar.getRightTextView().performClick();
        assertTrue(selector.isFinishing());
        shadowOf(review).receiveResult(pickerIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        AdapterView<?> grid = (AdapterView<?>) review.findViewById(R.id.gv_images);
        TestHost.await(() -> grid.getAdapter().getCount() == cells);
    }

    private static String thumb(CommentInputActivity review, int position) {
        return ((PhotoModel) ((AdapterView<?>) review.findViewById(R.id.gv_images)).getItemAtPosition(position)).getThumbPath();
    }

    @Test
    public void p11ListsNotesProductOrSellerCommentsAndMine() {
        CommentListActivity notes = list(new Intent(app, CommentListActivity.class).putExtra("type", 1).putExtra("product_id", "2001"));
        assertEquals("妈妈游记(2)", title(notes));
        assertEquals("2001", server.calls("/home/theme/itemTourLists").get(0).param("item_id"));

        CommentListActivity seller = list(new Intent(app, CommentListActivity.class).putExtra("seller_id", "501"));
        assertEquals("商品评论", title(seller));
        ListView rows = (ListView) seller.findViewById(R.id.lv_comment);
        assertEquals(5, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        item(rows, rows.getHeaderViewsCount()).findViewById(R.id.tv_product_name).performClick();
        Intent product = started();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("2001", product.getStringExtra("product_id"));

        Robolectric.buildActivity(CommentListActivity.class, new Intent(app, CommentListActivity.class).putExtra("type", 3)).setup();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        TestHost.login();
        CommentListActivity mine = list(new Intent(app, CommentListActivity.class).putExtra("type", 3));
        assertEquals("我的评论", title(mine));
        rows = (ListView) mine.findViewById(R.id.lv_comment);
        assertEquals("演员很投入，孩子全程很安静地看完了。",
                ((TextView) item(rows, rows.getHeaderViewsCount() + 1).findViewById(R.id.tv_comment_msg)).getText().toString());
    }

    @Test
    public void p11LoadMoreWhenTheRestWasRemovedKeepsTheShownComments() {
        CommentListActivity product = list(new Intent(app, CommentListActivity.class).putExtra("product_id", "2001"));
        ListView rows = (ListView) product.findViewById(R.id.lv_comment);
        ViewGroup footer = (ViewGroup) item(rows, rows.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, footer.getChildAt(0).getVisibility());
        // The two oldest reviews of 2001 are taken down while the first page is shown: the next page has none.
        CatalogEndpoints.catalog(server).getJSONArray("comments").removeIf(c -> ((JSONObject) c).getString("id").matches("300[67]"));
        footer.getChildAt(0).performClick();
        TestHost.await(() -> footer.getChildAt(0).getVisibility() == View.GONE);
        assertEquals("2", server.calls("/comments/default/comments").get(1).param("page"));
        assertEquals(5, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertFalse(product.isFinishing());
    }

    @Test
    public void p12TourNoteRowOpensTheNote() {
        CommentListActivity notes = list(new Intent(app, CommentListActivity.class).putExtra("type", 1).putExtra("product_id", "2001"));
        ListView rows = (ListView) notes.findViewById(R.id.lv_comment);
        clickItem(rows, rows.getHeaderViewsCount() + 1);
        Intent page = started();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/item/default/content?note_id=802"));
    }

    @Test
    public void p13CommentPhotosPageAndSave() {
        JSONObject second = new JSONObject();
        second.put("src", server.url() + "/static/comment/3001-2.png");
        second.put("thumb", second.get("src"));
        CatalogEndpoints.catalog(server).getJSONArray("comments").getJSONObject(0).getJSONArray("images").add(second);
        CommentListActivity seller = list(new Intent(app, CommentListActivity.class).putExtra("seller_id", "501"));
        ListView rows = (ListView) seller.findViewById(R.id.lv_comment);
        View row = item(rows, rows.getHeaderViewsCount());
        clickItem(grid(row), 1);
        Intent intent = started();
        assertEquals(0, intent.getIntExtra("type", -1));

        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        TextView state = (TextView) viewer.findViewById(R.id.pageStateTxt);
        assertEquals("2/2", state.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("1/2", state.getText().toString());
        viewer.findViewById(R.id.ctrlBtn).performClick();
        TestHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String path = ShadowToast.getTextOfLatestToast().replace("图片已经成功保存到:", "");
        assertTrue(path.contains("/haowan/save/"));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void p14PickerShowsTheGalleryAlbumsPreviewAndCamera() {
        CommentInputActivity review = review(false).get();
        PhotoSelectorActivity selector = openSelector(review);
        assertEquals("图片选择", title(selector));
        check(selector, 1);
        check(selector, 3);
        assertEquals("确定(2)", selector.titleBar.getRightTextView().getText().toString());

        selector.findViewById(R.id.tv_preview_ar).performClick();
        Intent preview = started();
        assertEquals(PhotoViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getStringArrayListExtra("imgUrlList").size());
        AdapterView<?> photos = (AdapterView<?>) selector.findViewById(R.id.gv_photos_ar);
        item(photos, 2).findViewById(R.id.iv_photo_lpsi).performClick();
        assertTrue(started().getStringArrayListExtra("imgUrlList").get(0).endsWith("gallery/3.png"));
        selector.findViewById(R.id.tv_album_ar).performClick();
        clickItem((AdapterView<?>) selector.findViewById(R.id.lv_ablum_ar), 2);
        TestHost.await(() -> photos.getAdapter().getCount() == 2);
        assertEquals("Camera", ((TextView) selector.findViewById(R.id.tv_album_ar)).getText().toString());

        confirm(selector, review, 3);
        assertTrue(new File(thumb(review, 0)).getPath().contains("/haowan/temp/"));
    }

    @Test
    public void p14CameraShotComesBackAndIsPreviewedInTheReview() throws Exception {
        CommentInputActivity review = review(false).get();
        PhotoSelectorActivity selector = openSelector(review);
        item((AdapterView<?>) selector.findViewById(R.id.gv_photos_ar), 0).findViewById(R.id.tv_camera_vc).performClick();
        Intent capture = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File[] shots = StoragePaths.cameraDir.listFiles();
        Arrays.sort(shots);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", shots[shots.length - 1]);
        shadowOf(selector).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(selector.isFinishing());
        shadowOf(review).receiveResult(pickerIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        AdapterView<?> grid = (AdapterView<?>) review.findViewById(R.id.gv_images);
        TestHost.await(() -> grid.getAdapter().getCount() == 2);
        clickItem(grid, 0);
        Intent preview = started();
        assertEquals(PhotoViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(thumb(review, 0), preview.getStringArrayListExtra("imgUrlList").get(0));
    }

    @Test
    public void p14PickingMoreThanAllowedIsRefused() {
        CommentInputActivity review = review(false).get();
        PhotoSelectorActivity selector = openSelector(review);
        for (int i = 1; i <= 5; i++) {
            check(selector, i);
        }
        assertEquals(String.format(selector.getString(R.string.max_img_limit_reached), 4), ShadowToast.getTextOfLatestToast());
        assertEquals("确定(4)", selector.titleBar.getRightTextView().getText().toString());
        confirm(selector, review, 4);
    }

    @Test
    public void p15ReviewIsPostedWithItsPhotoAndListed() throws Exception {
        ActivityController<CommentInputActivity> controller = review(false);
        CommentInputActivity review = controller.get();
        assertEquals("秀好玩", title(review));
        PhotoSelectorActivity selector = openSelector(review);
        check(selector, 1);
        confirm(selector, review, 2);
        ((RatingBar) review.findViewById(R.id.ratingbar_comment_score)).setRating(4);
        ((EditText) review.findViewById(R.id.edit_comment)).setText("恐龙骨架很震撼，讲解也很细致。");
        review.findViewById(R.id.btn_comment_submit).performClick();
        TestHost.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        Call push = server.calls("/comments/default/push").get(0);
        assertEquals(ORDER, push.param("order_id"));
        assertEquals("4.0", push.param("score"));
        assertEquals(1, push.files.get("imgs[]").size());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("评论成功", shadowOf(notice).getMessage().toString());
        notice.dismiss();
        TestHost.await(review::isFinishing);
        String thumb = thumb(review, 0);
        byte[] photo = Files.readAllBytes(new File(thumb).toPath());
        controller.destroy();
        assertFalse(new File(thumb).exists());

        CommentListActivity mine = list(new Intent(app, CommentListActivity.class).putExtra("type", 3));
        ListView rows = (ListView) mine.findViewById(R.id.lv_comment);
        View row = item(rows, rows.getHeaderViewsCount());
        assertEquals("恐龙骨架很震撼，讲解也很细致。", ((TextView) row.findViewById(R.id.tv_comment_msg)).getText().toString());
        row.findViewById(R.id.iv_single_image).performClick();
        String shown = started().getStringArrayListExtra("imgUrlList").get(0);
        try (InputStream in = new URL(shown).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void p15ReviewChecksImageScoreAndLength() {
        CommentInputActivity review = review(true).get();
        View submit = review.findViewById(R.id.btn_comment_submit);
        ((EditText) review.findViewById(R.id.edit_comment)).setText("恐龙骨架很震撼，讲解也很细致。");
        submit.performClick();
        assertEquals(review.getString(R.string.comment_no_image), ShadowToast.getTextOfLatestToast());

        review = review(false).get();
        submit = review.findViewById(R.id.btn_comment_submit);
        ((RatingBar) review.findViewById(R.id.ratingbar_comment_score)).setRating(0);
        ((EditText) review.findViewById(R.id.edit_comment)).setText("恐龙骨架很震撼，讲解也很细致。");
        submit.performClick();
        assertEquals(review.getString(R.string.comment_no_score), ShadowToast.getTextOfLatestToast());

        ((RatingBar) review.findViewById(R.id.ratingbar_comment_score)).setRating(3);
        ((EditText) review.findViewById(R.id.edit_comment)).setText("");
        submit.performClick();
        assertEquals(review.getString(R.string.comment_limit_error), ShadowToast.getTextOfLatestToast());
        assertEquals(review.getString(R.string.comment_limit_hint),
                ((TextView) review.findViewById(R.id.tv_comment_length)).getText().toString());
        assertTrue(server.calls("/comments/default/push").isEmpty());
    }

    @Test
    public void p16AttachedPhotoIsPreviewedAndRemoved() {
        ActivityController<CommentInputActivity> controller = review(false);
        CommentInputActivity review = controller.get();
        confirm(pick(openSelector(review)), review, 3);
        AdapterView<?> grid = (AdapterView<?>) review.findViewById(R.id.gv_images);
        clickItem(grid, 1);
        Intent intent = started();
        assertEquals(1, intent.getIntExtra("type", -1));
        assertTrue(intent.getBooleanExtra("show_delete", false));

        controller.pause();
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.pageStateTxt)).getText().toString());
        String removed = thumb(review, 1);
        viewer.findViewById(R.id.deleteBtn).performClick();
        assertFalse(new File(removed).exists());
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.pageStateTxt)).getText().toString());
        controller.resume();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(intent.getStringArrayListExtra("imgUrlList").get(0), thumb(review, 0));
    }

    private static PhotoSelectorActivity pick(PhotoSelectorActivity selector) {
        check(selector, 1);
        check(selector, 2);
        return selector;
    }
}
