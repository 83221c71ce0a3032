/*
 * Offers the same name, delay and count form as an AlertDialog built from a Builder and shown as
 * an overlay window. Calls must go constructor, then createDialog(), then show(), because show and
 * both button handlers use the dialog field that only createDialog sets. Each show reloads the
 * fields from the shared EventsConfig. Confirm writes the parsed values back into that config
 * before calling its listener, while cancel leaves the config alone.
 */
package com.hz.ack.accessibility.record.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.hz.ack.R;
import com.hz.ack.accessibility.EventsConfig;

public class RecordFinishDialog implements View.OnClickListener {

    private Context context;
    private Button confirmButton;
    private Button cancelButton;
    private EditText nameEdit;
    private EditText delayEdit;
    private EditText activeTimesEdit;
    private AlertDialog dialog;
    private EventsConfig config;
    private View view;
    private AlertDialog.Builder builder;

    private FinishConfirmListener confirmListener;
    private FinishCancelListener cancelListener;

    public RecordFinishDialog(Context context, EventsConfig config) {
        this.context = context;
        this.config = config;
        builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_record_finish_view, null);
        builder.setView(this.view);
        initViews();
    }

    /**
     * The transparent window background lets the inflated layout's own background show instead of
     * the default dialog frame.
     */
    public AlertDialog createDialog() {
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        int windowType;
        // Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for overlay windows, and
        // older versions use TYPE_SYSTEM_ALERT. Either type needs the draw-over-other-apps
        // permission and lets the dialog appear above other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        dialog.getWindow().setType(windowType);
        // Touching outside dismisses the dialog without calling the cancel listener, which only
        // the cancel button triggers.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * An empty stored name is shown as the unnamed label; the two numbers are shown as decimal
     * text.
     */
    public void updateFields() {
        String name = config.getName();
        long loopDelay = config.getLoopDelay();
        long recyclerCount = config.getRecyclerCount();
        nameEdit.setText(name.equals("") ? context.getString(R.string.unnamed) : name);
        delayEdit.setText(String.valueOf(loopDelay));
        activeTimesEdit.setText(String.valueOf(recyclerCount));
    }

    protected void initViews() {
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);
        nameEdit = view.findViewById(R.id.et_name);
        delayEdit = view.findViewById(R.id.et_delay);
        activeTimesEdit = view.findViewById(R.id.et_active_times);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Fills the fields once at construction; show() fills them again before each display.
        updateFields();
    }

    public void setCancelListener(FinishCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(FinishConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void show() {
        updateFields();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                dialog.dismiss();
                break;
            case R.id.btn_confirm:
                // Empty or non-numeric input, or a value beyond int range, leaves the config
                // unchanged and the dialog open.
                int loopDelay;
                int recyclerCount;
                try {
                    // Both fields are parsed before any write, so the config is updated all at
                    // once or not at all: delay "200" with count "" keeps all the old values, the
                    // name included.
                    loopDelay = Integer.valueOf(delayEdit.getText().toString());
                    recyclerCount = Integer.valueOf(activeTimesEdit.getText().toString());
                } catch (NumberFormatException e) {
                    break;
                }
                config.setLoopDelay(loopDelay);
                config.setRecyclerCount(recyclerCount);
                // A blank name box is stored as the unnamed label.
                config.setName(nameEdit.getText().toString().equals("") ? context.getString(R.string.unnamed) : nameEdit.getText().toString());
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dialog.dismiss();
                break;
        }
    }

    public interface FinishConfirmListener {
        void onConfirm();
    }

    public interface FinishCancelListener {
        void cancel();
    }


}
