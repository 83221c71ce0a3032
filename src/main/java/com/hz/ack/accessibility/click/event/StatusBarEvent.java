/*
 * Single-point event tagged SB whose marker shows status-bar-specific mipmap images in its normal
 * and action states.
 */
package com.hz.ack.accessibility.click.event;

import com.hz.ack.R;

import java.io.Serializable;

public class StatusBarEvent extends BasePointEvent implements Serializable {
    public StatusBarEvent() {
        super("打开状态栏", EventTypeEnum.SB);
    }

    @Override
    public int getImageResId() {
        return R.mipmap.point_sb;
    }

    @Override
    public int getImageActionResId() {
        return R.mipmap.point_sb_action;
    }
}
