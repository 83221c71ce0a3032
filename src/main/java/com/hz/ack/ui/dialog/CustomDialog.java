package com.hz.ack.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hz.ack.R;

/**
 * Dialog with a title, a message and two buttons. A button closes the dialog, then runs its
 * listener.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final View contentView;
        private final TextView titleView;
        private final TextView messageView;
        private final TextView negativeButton;
        private final TextView positiveButton;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            titleView = contentView.findViewById(R.id.dialog_custom_title);
            messageView = contentView.findViewById(R.id.dialog_custom_message);
            negativeButton = contentView.findViewById(R.id.dialog_custom_negative);
            positiveButton = contentView.findViewById(R.id.dialog_custom_positive);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setNegativeButton(String text, View.OnClickListener listener) {
            negativeButton.setText(text);
            negativeListener = listener;
        }

        public void setPositiveButton(String text, View.OnClickListener listener) {
            positiveButton.setText(text);
            positiveListener = listener;
        }

        /**
         * The message view, for callers that fill it with styled or clickable text.
         */
        public TextView getMessageView() {
            return messageView;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            negativeButton.setOnClickListener(v -> {
                dialog.dismiss();
                if (negativeListener != null) negativeListener.onClick(v);
            });
            positiveButton.setOnClickListener(v -> {
                dialog.dismiss();
                if (positiveListener != null) positiveListener.onClick(v);
            });
            return dialog;
        }
    }
}
