package com.hz.ack.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hz.ack.R;

/**
 * Home screen entry: a title (android:text in XML), a description line and an optional sub line,
 * on a background that marks it selected.
 */
public class ButtonMainView1 extends LinearLayout {

    private final TextView desView;
    private final TextView subView;

    public ButtonMainView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_button_main, this, true);
        setOrientation(VERTICAL);
        TextView titleView = findViewById(R.id.button_main_title);
        desView = findViewById(R.id.button_main_des);
        subView = findViewById(R.id.button_main_sub);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonMainView1);
        titleView.setText(a.getText(R.styleable.ButtonMainView1_android_text));
        a.recycle();
        setSelectedBg(false);
    }

    public void setButtonDesText(String text) {
        desView.setText(text);
    }

    public void setButtonSubText(CharSequence text) {
        subView.setText(text);
        subView.setVisibility(View.VISIBLE);
    }

    public void setSelectedBg(boolean selected) {
        setBackgroundResource(selected ? R.drawable.button_main_view_bg_selected : R.drawable.button_main_view_bg);
    }
}
