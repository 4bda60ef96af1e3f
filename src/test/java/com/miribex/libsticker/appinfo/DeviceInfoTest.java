package com.miribex.libsticker.appinfo;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    private int regionCode(String country) {
        Locale.setDefault(new Locale("en", country));
        return new DeviceInfo(RuntimeEnvironment.getApplication(), "key").getRegionCode();
    }

    @Test
    public void regionCodeFollowsTheCountry() {
        assertEquals(1, regionCode("CN"));
        assertEquals(2, regionCode("JP"));
        assertEquals(2, regionCode("IN"));
        assertEquals(0, regionCode("US"));
        assertEquals(0, regionCode(""));
    }
}
