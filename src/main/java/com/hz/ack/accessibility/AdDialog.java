package com.hz.ack.accessibility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hz.ack.R;

/**
 * Dialog whose content its subclasses append. Opened from an activity it is an ordinary dialog;
 * opened from the accessibility service it is an overlay window.
 */
public class AdDialog {
    private final Dialog dialog;
    private final LinearLayout contentLayout;

    public AdDialog(Context context) {
        dialog = new Dialog(context);
        // Must come before setContentView; a window feature cannot be requested once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(contentLayout);
        // The appended content brings its own background.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // A non-activity context such as the service has no activity window to attach to, so the
        // type is set before show.
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        }
    }

    /**
     * Adds a view below the content added so far.
     */
    protected void appendContent(View view) {
        // Children stack vertically in the order appended.
        contentLayout.addView(view);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
