/*
 * Single-point event tagged CLICK with the inherited marker images and behaviour.
 */
package com.hz.ack.accessibility.click.event;

import java.io.Serializable;

public class ClickEvent extends BasePointEvent implements Serializable {
    public ClickEvent() {
        super("点击", EventTypeEnum.CLICK);
    }
}
