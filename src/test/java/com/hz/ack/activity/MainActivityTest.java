package com.hz.ack.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.hz.ack.R;
import com.hz.ack.activity.fragment.ClickFragment;
import com.hz.ack.activity.fragment.RecordFragment;
import com.hz.ack.util.AppUtils2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The rapid-click guard remembers the last view id across activities; another id clears it. */
    @After
    public void clearClickGuard() {
        AppUtils2.isRapidClickId(0);
    }

    @Test
    public void tabsSwitchFragments() {
        StubServer.ensureRunning();
        // Clears the guard so the first tab click is not dropped as a rapid repeat.
        AppUtils2.isRapidClickId(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the initial fragment transaction commit.
        shadowOf(getMainLooper()).idle();
        Fragment click = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(click instanceof ClickFragment);
        assertTrue(click.isVisible());

        activity.findViewById(R.id.llB).performClick();
        shadowOf(getMainLooper()).idle();
        List<Fragment> added = activity.getSupportFragmentManager().getFragments();
        // The record fragment is added beside the click fragment, which stays hidden rather than
        // removed.
        assertEquals(2, added.size());
        Fragment record = added.get(1);
        assertTrue(record instanceof RecordFragment);
        assertTrue(record.isVisible());
        assertTrue(click.isHidden());
        assertTrue(activity.findViewById(R.id.ivB).isSelected());
        assertFalse(activity.findViewById(R.id.ivA).isSelected());

        activity.findViewById(R.id.llA).performClick();
        shadowOf(getMainLooper()).idle();
        // Switching back adds nothing: both fragments are reused.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(click.isVisible());
        assertTrue(record.isHidden());
    }
}
