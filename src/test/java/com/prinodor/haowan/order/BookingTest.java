package com.prinodor.haowan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.TestHost;
import com.prinodor.haowan.server.StandInServer;
import com.prinodor.haowan.ui.OrderConfirmActivity;
import com.prinodor.haowan.ui.ProductDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static ProductDetailActivity openProduct(String id) {
        ProductDetailActivity pd = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product_id", id)).setup().get();
        TestHost.await(() -> ((TextView) pd.findViewById(R.id.pd_go)).getText().length() > 0);
        return pd;
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 480, v.getMeasuredHeight());
    }

    @Test
    public void multiSkuSheetOpensConfirm() {
        ProductDetailActivity pd = openProduct("2001");
        pd.findViewById(R.id.pd_go).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup chips = (ViewGroup) sheet.findViewById(R.id.sku_auto_ll);
        ((ViewGroup) chips.getChildAt(0)).getChildAt(0).performClick();
        layout(sheet.getWindow().getDecorView());
        ListView list = (ListView) sheet.findViewById(R.id.sku_listview);
        System.out.println("children " + list.getChildCount() + " adapter " + list.getAdapter().getCount() + " h " + list.getHeight() + " vis " + list.getVisibility() + " shown " + list.isShown() + " w " + list.getWidth() + " decor " + sheet.getWindow().getDecorView().getHeight());
        list.getChildAt(0).findViewById(R.id.ske_ticket_plus).performClick();
        System.out.println("total " + ((TextView) sheet.findViewById(R.id.sku_total_price)).getText());
        sheet.findViewById(R.id.sku_confirm).performClick();
        Intent next = shadowOf(BaseApp.getInstance()).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        System.out.println(next.getExtras());
    }
}
