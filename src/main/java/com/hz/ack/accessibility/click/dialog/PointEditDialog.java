package com.hz.ack.accessibility.click.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hz.ack.R;
import com.hz.ack.accessibility.AdDialog;
import com.hz.ack.accessibility.EventData;

/**
 * Edits the delay and duration (ms) of one point's event; confirm writes them back to the event.
 */
public class PointEditDialog extends AdDialog {
    private final EventData event;
    /**
     * Protected so subclasses can retitle the dialog and relabel the duration.
     */
    protected final TextView titleText;
    protected final TextView durationLabel;
    private final EditText delayEdit;
    private final EditText durationEdit;

    public PointEditDialog(Context context, EventData event) {
        super(context);
        this.event = event;
        // Inflated without a root, so the layout's root layout params are dropped; it is appended
        // to the dialog next.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_point_edit, null);
        appendContent(view);
        titleText = view.findViewById(R.id.tv_point_edit_title);
        durationLabel = view.findViewById(R.id.tv_point_edit_duration);
        delayEdit = view.findViewById(R.id.et_point_delay);
        durationEdit = view.findViewById(R.id.et_point_duration);
        view.findViewById(R.id.btn_point_edit_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_point_edit_confirm).setOnClickListener(v -> confirm());
    }

    /**
     * Fills the fields with the event's current values, so a cancelled edit is not shown again.
     */
    @Override
    public void show() {
        delayEdit.setText(String.valueOf(event.getDelay()));
        durationEdit.setText(String.valueOf(event.getDuration()));
        super.show();
    }

    private void confirm() {
        // Empty or non-numeric text leaves the event unchanged and the dialog open.
        int delay;
        int duration;
        try {
            // Accepts a sign, so negative values pass; text beyond int range throws and is ignored
            // like other bad input.
            delay = Integer.valueOf(delayEdit.getText().toString());
            duration = Integer.valueOf(durationEdit.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Written only after both parse, so a bad duration never leaves a new delay behind.
        event.setDelay(delay);
        event.setDuration(duration);
        dismiss();
    }
}
