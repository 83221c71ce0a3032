/*
 * Single-point event tagged CLICK_DOUBLE, keeping the inherited marker images and behaviour.
 */
package com.hz.ack.accessibility.click.event;

import java.io.Serializable;

public class ClickDoubleEvent extends BasePointEvent implements Serializable {
    public ClickDoubleEvent() {
        super("双击", EventTypeEnum.CLICK_DOUBLE);
    }
}
