/*
 * Recorded click event with a fixed display name and the RECORD_CLICK type; Serializable for Java
 * serialization.
 */
package com.hz.ack.accessibility.record.event;

import com.hz.ack.accessibility.click.event.EventTypeEnum;

import java.io.Serializable;

public class RecordClickEvent extends ARecordEvents implements Serializable {
    public RecordClickEvent() {
        super("录制", EventTypeEnum.RECORD_CLICK);
    }

}
