/*
 * Shows an overlay AlertDialog with only a confirm button and a cancel button; each calls its
 * optional listener and then dismisses. It follows the same call order as the other record
 * dialogs: constructor, then createDialog(), then show(). That order matters because show and
 * onClick use the dialog that createDialog builds.
 */
package com.hz.ack.accessibility.record.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.hz.ack.R;
import com.hz.ack.accessibility.EventsConfig;

@Deprecated
public class RecordManageDialog implements View.OnClickListener {

    private Context context;
    private Button confirmButton;
    private Button cancelButton;
    private AlertDialog dialog;
    private EventsConfig config;
    private View view;
    private AlertDialog.Builder builder;

    private ManageConfirmListener confirmListener;
    private ManageCancelListener cancelListener;

    public RecordManageDialog(Context context) {
        this.context = context;
        this.config = config;
        builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_record_manage_view, null);
        builder.setView(this.view);
        initViews();
    }

    public AlertDialog createDialog() {
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        int windowType;
        // API 26 and later take TYPE_APPLICATION_OVERLAY for overlay windows and older versions
        // take TYPE_SYSTEM_ALERT; either one lets the dialog appear over other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        dialog.getWindow().setType(windowType);
        // Outside touches dismiss the dialog without calling either listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Has nothing to refresh, since only the two buttons are bound.
     */
    public void updateFields() {

    }

    protected void initViews() {
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        updateFields();
    }

    public void setCancelListener(ManageCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ManageConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Requires createDialog() to have run first.
     */
    public void show() {
        updateFields();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Neither button reads or changes any state here; the listeners decide what confirm and
        // cancel mean, and the dialog closes after each one.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (cancelListener != null) {
                    cancelListener.cancel();
                }
                dialog.dismiss();
                break;
            case R.id.btn_confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dialog.dismiss();
                break;
        }
    }

    public interface ManageConfirmListener {
        void onConfirm();
    }

    public interface ManageCancelListener {
        void cancel();
    }


}
