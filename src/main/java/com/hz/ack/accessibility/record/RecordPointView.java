/*
 * Text view that marks a recorded click on the overlay with a fixed-size target image and a text
 * label, and hands back its EventData through EventDataProvider.
 */
package com.hz.ack.accessibility.record;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.hz.ack.R;
import com.hz.ack.accessibility.EventData;

/**
 * 利用遮罩显示单击点
 * 设置显示单击点，并与EventData对象关联
 */
public class RecordPointView extends AppCompatTextView implements EventDataProvider {
    private EventData eventData;

    public RecordPointView(Context context, EventData item, String text) {
        super(context);
        this.eventData = item;
        setText(text);
        setupStyle();
    }

    private void setupStyle() {
        // Width and height both use point_size, so the marker is square with its text centred in
        // both directions.
        setWidth(getResources().getDimensionPixelOffset(R.dimen.point_size));
        setHeight(getResources().getDimensionPixelOffset(R.dimen.point_size));
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.mipmap.point_target);
        setTextColor(getResources().getColor(R.color.text_10));
    }

    @Override
    public EventData getEventData() {
        return eventData;
    }
}
