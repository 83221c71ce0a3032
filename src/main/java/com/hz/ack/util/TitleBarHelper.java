/*
 * Wires up a title bar inside a BaseActivity. bindTitle finds the title, back and end views, and
 * it must run before setEndButton, which otherwise has no view to use. The back button goes
 * through this class's onClick, which drops rapid repeat clicks through AppUtils2 and then passes
 * a back key to the activity's onKeyDown. The end button uses the caller's listener instead.
 */
package com.hz.ack.util;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.ack.R;
import com.melvetix.activity.BaseActivity;

public class TitleBarHelper implements View.OnClickListener {

    private TextView titleName;
    private ImageView backButton;
    private TextView endButton;
    private BaseActivity activity;

    public void bindTitle(BaseActivity baseActivity, String name) {
        activity = baseActivity;
        titleName = baseActivity.findViewById(R.id.title_name);
        backButton = baseActivity.findViewById(R.id.title_back_button);
        endButton = baseActivity.findViewById(R.id.end_button);
        titleName.setText(name);
        backButton.setOnClickListener(this);
    }

    public void setEndButton(View.OnClickListener listener, String text) {
        endButton.setVisibility(View.VISIBLE);
        endButton.setText(text);
        endButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (AppUtils2.isRapidClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_back_button:
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
                break;
        }
    }
}
