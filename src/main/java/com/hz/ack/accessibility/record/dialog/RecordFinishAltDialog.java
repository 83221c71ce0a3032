/*
 * Edits a shared EventsConfig's name, loop delay and recycle count inside an AdDialog. The
 * constructor inflates the form, hands it to appendContent and binds the buttons. show() reloads
 * the fields from the config each time, so text left over from an earlier cancel is discarded.
 * Confirm parses both numbers first, then writes all three values into the same config object the
 * caller holds, calls the confirm listener and dismisses. Cancel calls its listener and dismisses
 * without touching the config.
 */
package com.hz.ack.accessibility.record.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hz.ack.R;
import com.hz.ack.accessibility.AdDialog;
import com.hz.ack.accessibility.EventsConfig;

public class RecordFinishAltDialog extends AdDialog implements View.OnClickListener {

    private Context context;
    private Button confirmButton;
    private Button cancelButton;
    private EditText nameEdit;
    private EditText delayEdit;
    private EditText activeTimesEdit;
    private EventsConfig config;
    private View view;

    private AltConfirmListener confirmListener;
    private AltCancelListener cancelListener;

    public RecordFinishAltDialog(Context context, EventsConfig config) {
        super(context);
        this.context = context;
        this.config = config;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_record_finish_view, null);
        appendContent(view);
        initViews();
    }

    @Override
    public void show() {
        updateFields();
        super.show();
    }

    /**
     * Copies the config values into the edit boxes; an empty stored name appears as the unnamed
     * label rather than a blank box.
     */
    public void updateFields() {
        String name = config.getName();
        long loopDelay = config.getLoopDelay();
        long recyclerCount = config.getRecyclerCount();
        nameEdit.setText(name.equals("") ? context.getString(R.string.unnamed) : name);
        delayEdit.setText(String.valueOf(loopDelay));
        activeTimesEdit.setText(String.valueOf(recyclerCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                dismiss();
                break;
            case R.id.btn_confirm:
                // Non-numeric or empty delay or count text leaves the config unchanged and the
                // dialog open.
                int loopDelay;
                int recyclerCount;
                try {
                    // Both values are parsed before anything is written, so a bad count also drops
                    // a valid delay: delay "500" with count "x" saves neither. Integer.valueOf
                    // also throws for values past int range, such as "3000000000".
                    loopDelay = Integer.valueOf(delayEdit.getText().toString());
                    recyclerCount = Integer.valueOf(activeTimesEdit.getText().toString());
                } catch (NumberFormatException e) {
                    break;
                }
                config.setLoopDelay(loopDelay);
                config.setRecyclerCount(recyclerCount);
                // An emptied name box is saved as the unnamed label, the same label updateFields
                // shows.
                config.setName(nameEdit.getText().toString().equals("") ? context.getString(R.string.unnamed) : nameEdit.getText().toString());
                if (confirmListener != null) {
                    // The listener runs after the config is updated, so it reads the new values.
                    confirmListener.onConfirm();
                }
                dismiss();
                break;
        }
    }

    protected void initViews() {
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);
        nameEdit = view.findViewById(R.id.et_name);
        delayEdit = view.findViewById(R.id.et_delay);
        activeTimesEdit = view.findViewById(R.id.et_active_times);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        updateFields();
    }

    public void setCancelListener(AltCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(AltConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface AltConfirmListener {
        void onConfirm();
    }

    public interface AltCancelListener {
        void cancel();
    }


}
