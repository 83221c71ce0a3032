package com.hz.ack.activity.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hz.ack.R;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.activity.MainActivity;
import com.hz.ack.entity.AppMember;
import com.hz.ack.mmkv.ClickStore;
import com.hz.ack.services.OpenClickPanelService;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.Constants;
import com.hz.ack.util.KvStore;
import com.hz.ack.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClickFragmentTest {

    @After
    public void tearDown() {
        // Both the store and the rapid-click guard are process-wide. Left as they are, they would
        // carry into the next test.
        KvStore.getInstance().clearAll();
        // Recording id 0 as the last click means the next tap on a real view is not taken as a
        // repeat.
        AppUtils2.isRapidClickId(0);
    }

    /**
     * Each settings button has its own button_main_des label, so the label is looked up inside
     * that button.
     */
    private static String desText(MainActivity activity, int buttonId) {
        return ((TextView) activity.findViewById(buttonId).findViewById(R.id.button_main_des)).getText().toString();
    }

    @Test
    public void startClickingPassesTheGateAndPermissionsBeforeShowingThePanel() {
        // MainActivity talks to the server as it starts, so the stub must already be running.
        StubServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Run the work posted during setup so that the labels reflect the current permission
        // state.
        shadowOf(getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertEquals(activity.getString(R.string.open_acc_per_btn_txt_des), desText(activity, R.id.setting_accessibility));
        assertEquals(activity.getString(R.string.open_overlays_per_btn_txt_des), desText(activity, R.id.setting_overlays));

        // No membership and no free time: the offer, and nothing starts.
        activity.findViewById(R.id.start_clicking).performClick();
        // The gate shows an offer dialog. Dismissing it must leave no service started.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.dismiss();
        assertNull(shadowOf(app).getNextStartedService());

        // A member whose membership runs: the accessibility prompt while the service is off.
        AppMember member = new AppMember();
        member.setIsMember("Y");
        // The membership ends one hour (3,600,000 ms) from now, so it is still running throughout
        // the test.
        member.setExpirationTime(new Date(System.currentTimeMillis() + 3_600_000));
        SpUtil.putObject(activity, "KEY_MEMBER_INFO", member);
        activity.findViewById(R.id.start_clicking).performClick();
        // With the accessibility service off, the system settings screen opens first and the panel
        // service is not started.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());

        // Turn the service and overlay permission on, then pause and resume so onResume reads both
        // again.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, OpenClickPanelService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(activity.getString(R.string.open_acc_per_btn_txt_des_1), desText(activity, R.id.setting_accessibility));
        assertEquals(activity.getString(R.string.open_overlays_per_btn_txt_des_1), desText(activity, R.id.setting_overlays));

        activity.findViewById(R.id.start_clicking).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OpenClickPanelService.class.getName(), start.getComponent().getClassName());
        assertEquals(Constants.FloatingActionType.SHOW, start.getStringExtra("action"));
        // A default of 0 is passed so that a missing extra fails the check rather than passing it.
        assertEquals(-1, start.getIntExtra("action_data", 0));
    }

    @Test
    public void deleteAfterAReloadSparesOtherScriptsAndRemovedFragmentsStopListening() {
        StubServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // A second list fragment is added so that the same scenario runs against both fragment
        // classes.
        ClickFragment2 other = new ClickFragment2();
        fragments.beginTransaction().add(R.id.content, other).commitNow();
        // Runs once for the activity's first fragment and once for the added one.
        for (Fragment fragment : List.of(fragments.getFragments().get(0), other)) {
            EventsConfig first = EventsConfig.initClickEventsConfig();
            first.setName("甲");
            EventsConfig second = EventsConfig.initClickEventsConfig();
            second.setName("乙");
            // Two scripts are saved and the broadcast makes the shown list reload them.
            ClickStore.saveEventsConfigList(new ArrayList<>(List.of(first, second)));
            app.sendBroadcast(new Intent("com.hz.ACTION_CLICK_CHANGE"));
            shadowOf(getMainLooper()).idle();
            ListView list = fragment.getView().findViewById(R.id.click_list);
            shadowOf(list).populateItems();
            // Each iteration taps manger_iv again within a wall-clock second, so the guard is
            // pointed elsewhere first.
            AppUtils2.isRapidClickId(0);
            list.getChildAt(0).findViewById(R.id.manger_iv).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The shadow popup is not shown on screen, so the delete item is chosen through its
            // listener.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_menu));
            // "甲" goes elsewhere before the delete of "甲" is confirmed.
            ClickStore.saveEventsConfigList(ClickStore.getEventsConfigList().subList(1, 2));
            app.sendBroadcast(new Intent("com.hz.ACTION_CLICK_CHANGE"));
            shadowOf(getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals("乙", ClickStore.getEventsConfigList().get(0).getName());
        }

        // Removing the fragments must unregister their receivers. A leftover one would keep
        // reacting to ACTION_CLICK_CHANGE.
        fragments.beginTransaction().remove(fragments.getFragments().get(0)).remove(other).commitNow();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver()
                instanceof ClickFragment.ClickChangeReceiver || r.getBroadcastReceiver() instanceof ClickFragment2.ClickChangeReceiver));
    }
}
