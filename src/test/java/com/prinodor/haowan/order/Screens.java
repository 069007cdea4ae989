package com.prinodor.haowan.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.ui.OrderConfirmActivity;
import com.prinodor.haowan.ui.OrderPayActivity;
import com.prinodor.haowan.ui.ProductDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opens the order screens the way the app does and reads what they show. */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the app started last, checked by class, opened with the app's own Intent. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = started(screen);
        return open(screen, intent);
    }

    static Intent started(Class<?> screen) {
        Intent intent = shadowOf(BaseApp.getInstance()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
        }
        return intent;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Measures and lays out a view tree (dialog windows are not laid out by themselves here). */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    /** The row at adapter position i of a list, as the list makes it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The first view under root showing text that starts with prefix, or null. */
    static View find(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** ProductDetail as a feed item opens it, loaded. */
    static ProductDetailActivity product(String id) {
        ProductDetailActivity a = open(ProductDetailActivity.class,
                new Intent(BaseApp.getInstance(), ProductDetailActivity.class).putExtra("product_id", id));
        TestHost.await(() -> text(a, R.id.pd_name).length() > 0);
        return a;
    }

    /** Taps the buy button and returns the buy sheet, laid out. */
    static Dialog buy(ProductDetailActivity a) {
        a.findViewById(R.id.pd_go).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        layout(sheet.getWindow().getDecorView());
        return sheet;
    }

    /** Books one single ticket of item 2010 as the logged-in user: detail, sheet, confirm; returns the pay screen's Intent. */
    static Intent bookSingleTicket() {
        buy(product("2010")).findViewById(R.id.sku_confirm).performClick();
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        ((TextView) confirm.findViewById(R.id.edit_nick)).setText("王小明");
        confirm.findViewById(R.id.btn_order_confirm).performClick();
        TestHost.await(() -> confirm.isFinishing());
        return started(OrderPayActivity.class);
    }
}
