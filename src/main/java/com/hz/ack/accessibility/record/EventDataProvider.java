package com.hz.ack.accessibility.record;

import com.hz.ack.accessibility.EventData;

/**
 * A view on the record overlay that shows one recorded event.
 */
public interface EventDataProvider {
    /**
     * The recorded event behind this view on the overlay.
     */
    EventData getEventData();
}
