package com.hz.ack.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.hz.ack.entity.AppMember;
import com.hz.ack.services.OpenClickPanelService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityUtilTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @After
    public void tearDown() {
        // The store is shared by all tests in the process, so free time from one test would count
        // in the next.
        KvStore.getInstance().clearAll();
    }

    private static AppMember member(long expiresInMs) {
        AppMember m = new AppMember();
        m.setIsMember("Y");
        m.setExpirationTime(new Date(System.currentTimeMillis() + expiresInMs));
        return m;
    }

    @Test
    public void expiredMembershipOrFreeTimeGetsTheFreeHoursOffer() {
        List<Object> watched = new ArrayList<>();
        // Neither an expired membership nor free time that has run out counts.
        SpUtil.putObject(activity, "KEY_MEMBER_INFO", member(-60_000));
        // Free time is stored in epoch seconds; minus 60 means it ended a minute ago.
        KvStore.getInstance().put("free_to_used", System.currentTimeMillis() / 1000 - 60);
        assertFalse(AccessibilityUtil.checkPermissions(activity, null, watched::add));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        TextView message = offer.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(com.hz.ack.AppConfig.freeToHour + "小时"));
        // Accepting the offer calls the given consumer once and closes the dialog.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, watched.size());
        assertFalse(offer.isShowing());
    }

    @Test
    public void checkReadyAsksForWhatIsMissing() {
        String ours = new ComponentName(activity, OpenClickPanelService.class).flattenToString();
        // Another app's service being on is not enough.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.app/.Service");
        assertFalse(AccessibilityUtil.checkReady(activity));
        assertEquals("请先开启无障碍服务", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The setting is a colon-separated list. Once ours is in it, overlays are the next missing
        // permission.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.app/.Service:" + ours);
        assertFalse(AccessibilityUtil.checkReady(activity));
        assertEquals("请先开启悬浮窗权限", ShadowToast.getTextOfLatestToast());
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay settings screen is opened for this app's own package.
        assertEquals("package:com.hz.ack", overlay.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(AccessibilityUtil.checkReady(activity));
        // Earlier intents were already taken from the queue, so null here means none was started
        // this time.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
