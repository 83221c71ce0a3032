/*
 * Recorded path event with a fixed display name and the RECORD_PATH type; Serializable for Java
 * serialization.
 */
package com.hz.ack.accessibility.record.event;

import com.hz.ack.accessibility.click.event.EventTypeEnum;

import java.io.Serializable;

public class RecordPathEvent extends ARecordEvents implements Serializable {
    public RecordPathEvent() {
        super("录制路径", EventTypeEnum.RECORD_PATH);
    }

}
