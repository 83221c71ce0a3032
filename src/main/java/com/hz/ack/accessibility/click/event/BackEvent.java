/*
 * Single-point event tagged BACK whose marker shows back-specific mipmap images in its normal and
 * action states.
 */
package com.hz.ack.accessibility.click.event;

import com.hz.ack.R;

import java.io.Serializable;

public class BackEvent extends BasePointEvent implements Serializable {
    public BackEvent() {
        super("回退", EventTypeEnum.BACK);
    }

    @Override
    public int getImageResId() {
        return R.mipmap.point_back;
    }

    @Override
    public int getImageActionResId() {
        return R.mipmap.point_back_action;
    }
}
