package com.hz.ack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.accessibility.click.event.SlideEvent;
import com.hz.ack.util.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamsSetActivityTest {
    // No reset needed: each test's App.onCreate loads the params again from an empty store.

    private static void type(ParamsSetActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void saveStoresNumericFieldsAndNewPointsTakeThem() {
        // Stored before the activity opens, so the field starts with 5.
        KvStore.getInstance().put("params_cycles", 5);
        AppConfig.loadParams();
        ParamsSetActivity activity = Robolectric.buildActivity(ParamsSetActivity.class).setup().get();
        assertEquals("5", ((EditText) activity.findViewById(R.id.et_cycles)).getText().toString());
        type(activity, R.id.et_delay, "300");
        type(activity, R.id.et_slide_duration, "800");
        // "3次" is not a number, so cycles keep the stored 5.
        type(activity, R.id.et_cycles, "3次");
        // An empty field writes no key at all.
        type(activity, R.id.et_offset, "");

        activity.findViewById(R.id.end_button).performClick();

        assertEquals(300, (int) KvStore.getInstance().getInt("params_delay"));
        assertEquals(5, (int) KvStore.getInstance().getInt("params_cycles"));
        assertFalse(KvStore.getInstance().containsKey("params_offset"));
        // Reloaded: stored keys give their values, absent ones the defaults.
        assertEquals(300, AppConfig.defaultDelay);
        // Fields that were not changed keep their defaults.
        assertEquals(75, AppConfig.defaultDuration);
        assertEquals(5, AppConfig.defaultCycleNum);
        assertEquals(0, AppConfig.defaultOffset);
        assertEquals(800, AppConfig.slideDuration);
        assertTrue(activity.isFinishing());

        // A new swipe takes the reloaded delay and slide duration.
        SlideEvent swipe = new SlideEvent();
        assertEquals(300, swipe.getDelay());
        assertEquals(800, swipe.getDuration());
    }
}
