package com.prinodor.haowan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.prinodor.haowan.entity.OrderNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void objectRoundTripsAndMissingKeyGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(PreferenceStore.getObject(context, "home_index_data", OrderNumber.class));
        assertEquals("", PreferenceStore.getString2(context, "home_ids"));
        OrderNumber number = new OrderNumber();
        number.pay_count = 3;
        PreferenceStore.putObject(context, "home_index_data", number);
        assertEquals(3, PreferenceStore.getObject(context, "home_index_data", OrderNumber.class).pay_count);
    }
}
