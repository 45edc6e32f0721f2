/*
 * Checks that LanguageUtil maps the device locale, set through Robolectric qualifiers, to the
 * SDK's language code.
 */
package com.elvator.gamecenter.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SDK code of the device's own language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageUtilTest {

    @Test
    @Config(qualifiers = "in-rID")
    public void anIndonesianDeviceGivesTheIndonesianCode() {
        assertEquals("id", LanguageUtil.INSTANCE.getSystemLanguageToId());
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void aRussianDeviceGivesTheRussianCode() {
        assertEquals("ru", LanguageUtil.INSTANCE.getSystemLanguageToId());
    }
}
