/*
 * Single-point event tagged HOME whose marker shows home-specific mipmap images in its normal and
 * action states.
 */
package com.hz.ack.accessibility.click.event;

import com.hz.ack.R;

import java.io.Serializable;

public class HomeEvent extends BasePointEvent implements Serializable {
    public HomeEvent() {
        super("首页", EventTypeEnum.HOME);
    }

    @Override
    public int getImageResId() {
        return R.mipmap.point_home;
    }

    @Override
    public int getImageActionResId() {
        return R.mipmap.point_home_action;
    }
}
