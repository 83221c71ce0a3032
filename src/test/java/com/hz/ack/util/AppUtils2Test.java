package com.hz.ack.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtils2Test {

    @Test
    public void quickDoubleTapOnAViewOtherThanTheLastIsRapid() throws InterruptedException {
        AppUtils2.isRapidClickId(1);
        AppUtils2.isRapidClickId(1);
        // The 1100 ms pause lets the first tap on view 2 pass, so only the second tap, made right
        // after it, counts as rapid.
        Thread.sleep(1100);
        assertFalse(AppUtils2.isRapidClickId(2));
        assertTrue(AppUtils2.isRapidClickId(2));
    }
}
