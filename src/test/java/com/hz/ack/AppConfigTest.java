package com.hz.ack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hz.ack.entity.ServerConfigBean;
import com.hz.ack.network.NetTestSupport;
import com.hz.ack.util.AppUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Before
    public void setUp() {
        // AppConfig is static, so it is saved here and restored after the test.
        NetTestSupport.saveConfig();
    }

    @After
    public void tearDown() {
        NetTestSupport.restoreConfig();
    }

    @Test
    public void memberGateStaysUntilServerTurnsAdsOff() {
        // No config yet, no member, no free time: the gate is closed.
        assertFalse(AppUtils2.hasMemberAccess());

        ServerConfigBean partial = new ServerConfigBean();
        partial.setAppKey("key-1");
        // A config without showAd must leave the gate closed.
        AppConfig.applyServerConfig(partial);
        // showAd left out keeps ads, and the gate, on.
        assertFalse(AppUtils2.hasMemberAccess());

        ServerConfigBean adsOff = new ServerConfigBean();
        adsOff.setShowAd(false);
        AppConfig.applyServerConfig(adsOff);
        // appKey from the earlier config survives, so fields missing from a later config do not
        // overwrite stored ones.
        assertEquals("key-1", AppConfig.appKey);
        assertTrue(AppUtils2.hasMemberAccess());
    }
}
