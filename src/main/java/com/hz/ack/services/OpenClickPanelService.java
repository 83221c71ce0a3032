package com.hz.ack.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.hz.ack.accessibility.WindowUtils;
import com.hz.ack.mmkv.ClickStore;
import com.hz.ack.util.Constants;

/**
 * The app's accessibility service: it performs the gestures and hosts the overlay windows. Started
 * with the SHOW action it shows the click panel for the stored config at "action_data" (a new
 * config for -1 or an index out of range).
 */
public class OpenClickPanelService extends AccessibilityService {
    private ClickPanelView panel;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilitySimulateManager.setService(this);
        WindowUtils.initWithContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && Constants.FloatingActionType.SHOW.equals(intent.getStringExtra("action"))) {
            int index = intent.getIntExtra("action_data", -1);
            // One panel at a time: a new start replaces the one on screen.
            if (panel != null) {
                panel.close();
            }
            panel = new ClickPanelView(this, ClickStore.getEventsConfig(index), index);
            panel.show();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        AccessibilitySimulateManager.setService(null);
        super.onDestroy();
    }
}
