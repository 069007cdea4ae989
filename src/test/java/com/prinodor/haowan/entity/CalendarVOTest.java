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
}
