package com.quarirex.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarirex.box.utils.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    @Test
    public void headerValuesAreFormEncodedAndBodiesDecoded() {
        assertEquals("%2Fsda1%2Fa+b", UrlUtil.getURLEncoderString("/sda1/a b"));
        assertEquals("/sda1/a b+", UrlUtil.getURLDecoderString("%2Fsda1%2Fa+b%2B"));
        assertEquals("", UrlUtil.getURLDecoderString("100%"));
        assertEquals("", UrlUtil.getURLEncoderString(null));
    }

    @Test
    public void boxWifiNamesEndInSixHexDigits() {
        assertTrue(UrlUtil.IsTrueWifi("Box-0A1b2F"));
        assertFalse(UrlUtil.IsTrueWifi("Box-0A1b2G"));
        assertFalse(UrlUtil.IsTrueWifi("Box0A1b2F"));
        assertFalse(UrlUtil.isZh(RuntimeEnvironment.getApplication()));
    }
}
