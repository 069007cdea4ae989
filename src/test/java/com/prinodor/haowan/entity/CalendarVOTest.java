package com.prinodor.haowan.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.prinodor.haowan.util.DateUtils;

import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarVOTest {

    private static Date day(String compact) {
        return DateUtils.parseCompactDate(compact);
    }

    @Test
    public void monthAndDayKeysBecomeDatesWithTheirPrice() {
        CalendarVO vo = JSON.parseObject(
                "{\"today\":\"20261210\",\"calendar\":{\"201612\":{\"25\":\"100\",\"31\":\"80\"},\"201701\":{\"01\":\"90\"}}}",
                CalendarVO.class);
        HashMap<Date, String> prices = vo.getCalendar().getCalendarMap();
        assertEquals(3, prices.size());
        assertEquals("100", prices.get(day("20161225")));
        assertEquals("90", prices.get(day("20170101")));
        assertNull(prices.get(day("20161224")));
    }

    @Test
    public void o2oCalendarReadsTodayAndPrices() {
        O2OCalendarVO vo = new O2OCalendarVO(JSON.parseObject(
                "{\"today\":\"20261210\",\"calendar\":{\"202612\":{\"11\":\"3\"}}}"));
        assertEquals(day("20261210"), vo.todayDate);
        assertEquals("3", vo.dateMap.get(day("20261211")));
        assertEquals("3", vo.calendarMap.get("202612").get("11"));
    }

    @Test
    public void badCompactDateGivesNull() {
        assertNull(DateUtils.parseCompactDate("tomorrow"));
    }
}
