/*
 * Base for recorded events: stores the event type and display name that a subclass passes to
 * EventData's setters.
 */
package com.hz.ack.accessibility.record.event;

import com.hz.ack.accessibility.EventData;
import com.hz.ack.accessibility.click.event.EventTypeEnum;

public class ARecordEvents extends EventData {
    public ARecordEvents(String name, EventTypeEnum type) {
        setType(type);
        setName(name);
    }
}
