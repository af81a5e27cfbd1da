package com.sec.android.fotaprovider.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Hex text of a digest turns back into its bytes, two digits a byte.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralUtilTest {

    @Test
    public void hexToBytesDecodesEachPair() {
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff, 0x10}, GeneralUtil.hexToBytes("0aff10"));
    }
}
