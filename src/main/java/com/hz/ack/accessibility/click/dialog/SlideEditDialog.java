package com.hz.ack.accessibility.click.dialog;

import android.content.Context;

import com.hz.ack.R;
import com.hz.ack.accessibility.EventData;

/**
 * Edits the delay and the swipe duration (ms) of a swipe event.
 */
public class SlideEditDialog extends PointEditDialog {

    public SlideEditDialog(Context context, EventData event) {
        super(context, event);
        // Only the title and the duration label differ from PointEditDialog. Everything else about
        // editing comes from it.
        titleText.setText(R.string.slide_edit_title);
        durationLabel.setText(R.string.slide_edit_duration);
    }
}
