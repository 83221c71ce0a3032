package com.hz.ack.activity;

import static com.hz.ack.network.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.hz.ack.R;
import com.hz.ack.network.NetTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // saveConfig pairs with restoreConfig in tearDown, so what each test does to the config
        // stays within that test.
        NetTestSupport.saveConfig();
        NetTestSupport.server();
    }

    @After
    public void tearDown() {
        NetTestSupport.restoreConfig();
    }

    @Test
    public void agreementOnlyOnFirstLaunchAndAgreeGoesToMain() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView agree = dialog.findViewById(R.id.dialog_custom_positive);
        assertEquals("同 意", agree.getText().toString());

        agree.performClick();
        // The next activity is started asynchronously after the click, so poll until one is queued
        // before reading it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Without this reset, getLatestDialog would still return the first launch's agreement
        // dialog. Once agreed, a second launch must show no dialog at all.
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
