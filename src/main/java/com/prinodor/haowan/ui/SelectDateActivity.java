/*
 * Loads the price and stock calendar of one product package and turns a tapped day into an order
 * ticket. initData reads the product, source, item id and ticket id from the intent, and
 * requestCalendar asks ItemApi for the calendar through SelectDateCalendarCallback. bindCalendar
 * sorts the month keys and sets up the DayPickerView with this activity as its listener. Each day
 * tap is delayed 600 ms on the handler, and a later tap replaces the pending task.
 * findCalendarData looks up a day's entry, and selectTicket builds the ticket and either opens
 * OrderConfirmActivity or returns the ticket to the caller.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.CalendarEntity;
import com.prinodor.haowan.entity.CalendarEntity.CalendarData;
import com.prinodor.haowan.entity.OrderCreatedForm;
import com.prinodor.haowan.entity.ProductDetail;
import com.prinodor.haowan.entity.ProductDetail.PackageInfo;
import com.prinodor.haowan.ui.widget.calendarlist.CalendarParams;
import com.prinodor.haowan.ui.widget.calendarlist.DateSelectListener;
import com.prinodor.haowan.ui.widget.calendarlist.DayPickerView;
import com.prinodor.haowan.ui.widget.calendarlist.model.CalendarDay;
import com.prinodor.haowan.ui.widget.calendarlist.model.DayRange;
import com.prinodor.haowan.util.DateUtils;
import com.prinodor.haowan.util.TemplateLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SelectDateActivity extends BaseActivity implements DateSelectListener {

    private ProductDetail productDetail;
    private int fromSource;

    String ticketId;
    boolean ticketSelected;

    private ItemApi apiRequester;

    private String itemId;

    private DayPickerView calendarView;

    @Override
    protected void initViews() {
        titleBar.setMiddleText("选择日期");
        setContentView(R.layout.activity_select_date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        apiRequester = new ItemApi();
        Intent intent = getIntent();
        productDetail = (ProductDetail) intent.getSerializableExtra("product");
        fromSource = intent.getIntExtra("extra_from", 0);
        itemId = intent.getStringExtra("item_id");
        ticketId = intent.getStringExtra("ticket_id");

        requestCalendar();
    }

    final void requestCalendar() {
        apiRequester.loadPackageCalendar(itemId, ticketId, new SelectDateCalendarCallback(this, this, 0));
    }

    // 按套餐 id 和所选日期生成门票，进入订单确认页或返回给调用方
    void selectTicket(String tid, CalendarData data) {
        try {
            if (data != null && productDetail.package_infos != null) {
                PackageInfo info = null;
                for (PackageInfo ticket : productDetail.package_infos) {
                    // The loop does not stop at the first match, so if several packages share the
                    // id the last one is used.
                    if (tid != null && tid.equals(ticket.id)) {
                        info = ticket;
                    }
                }
                // A ticket is made only when the package is found and the day has stock. Otherwise
                // the screen stays open and nothing happens.
                if (info != null && data.stock > 0) {
                    OrderCreatedForm.Ticket sel = new OrderCreatedForm.Ticket();
                    sel.name = info.name;
                    sel.tid = info.id;
                    sel.p_ticket_calendar_id = data.id;
                    // A price that is not a number makes parseDouble throw, and the catch below
                    // only prints the error, so no ticket is created.
                    sel.price = Double.parseDouble(data.price);
                    sel.order_price_str = data.order_price_str;
                    sel.stock = data.stock;
                    sel.date = data.date;
                    ArrayList<OrderCreatedForm.Ticket> list = new ArrayList<OrderCreatedForm.Ticket>();
                    list.add(sel);
                    Intent intent = new Intent(SelectDateActivity.this, OrderConfirmActivity.class);
                    // When fromSource equals 1102 the product and ticket go on to order
                    // confirmation. Any other source returns the ticket list to the calling
                    // activity as its result.
                    if (fromSource == 1102) {
                        intent.putExtra("product", productDetail);
                        intent.putExtra("ticket_list", list);
                        startActivity(intent);
                    } else {
                        intent.putExtra("ticket_list", list);
                        setResult(RESULT_OK, intent);
                    }
                    ticketSelected = true;
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps bindCalendar so an exception from malformed calendar data is printed instead of ending
     * the screen.
     */
    final void loadCalendar(CalendarEntity result) {
        try{
            bindCalendar(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindCalendar (CalendarEntity result) {
        if (result != null) {
            calendarView = (DayPickerView)findViewById(R.id.pickerView);
            // Falls back to the device's current date when today cannot be parsed.
            Date sel = DateUtils.parseCompactDate(result.today);
            if (sel == null) sel = new Date();
            ArrayList<String> keyList = new ArrayList<String>();
            for (Map.Entry<String, ?> entry : result.calendars.entrySet()) {
                keyList.add(entry.getKey());
            }
            // Month keys are the first six digits of a compact date, year then month, so sorting
            // them as text puts them in calendar order. If there are no months, the picker is not
            // set up.
            Collections.sort(keyList);
            result.monthList = keyList;
            if (keyList.size() > 0) {
                CalendarParams params = new CalendarParams(false);
                params.today = sel;
                params.setEntity(result);
                calendarView.setup(this, params);
            }
        }
    }

    @Override
    public void onDaySelected(CalendarDay day) {
        if (day != null && day.date != null) {
            // A new tap cancels the task still waiting from the previous tap and posts its own, so
            // only the last tap within 600 ms is acted on.
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
            pendingRunnable = new SelectDateDaySelectedTask(this, day);
            handler.postDelayed(pendingRunnable, 600);
        }
    }

    @Override
    public void onDateRangeSelected(DayRange<CalendarDay> range) {
        // Ranges are only logged; this screen acts only on single days.
        TemplateLog.debug("Date range selected", range.getStart().toString() + " --> " + range.getEnd().toString());
    }

    /**
     * Created when the activity is constructed, so the delayed tasks run on that thread's looper.
     */
    private Handler handler = new Handler();
    private Runnable pendingRunnable;

    // 日历按“月份 -> 日期 -> 数据”存放，找出所选日期的数据
    CalendarData findCalendarData(CalendarDay day) {
        // For example, a day "YYYY-MM-DD" becomes "YYYYMMDD". Its first six characters pick the
        // month map, and the full string picks the entry. It returns null when the day has no
        // source, or when the month or the day is missing.
        String date = day.date.replaceAll("-", "");
        CalendarEntity calendar = (CalendarEntity) day.getSource();
        HashMap<String, CalendarData> month = calendar == null ? null : calendar.calendars.get(date.substring(0, 6));
        return month == null ? null : month.get(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels ItemApi's requests when the screen goes away.
        if (apiRequester != null) apiRequester.cancel();
    }
}
