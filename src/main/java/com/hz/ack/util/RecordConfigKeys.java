/*
 * Holds string constants, with no logic, that name settings for recorded configs, click configs
 * and their timing parameters. Each list key has a matching size key. The string values, not the
 * field names, are what any lookup by key matches.
 */
package com.hz.ack.util;

public class RecordConfigKeys {
    public static final String RECORD_CONFIG = "record_config";
    public static final String RECORD_CONFIG_LIST = "record_config_list";
    public static final String RECORD_CONFIG_LIST_SIZE = "record_config_list_size";
    public static final String CLICK_CONFIG = "click_config";
    public static final String CLICK_EVENT_LIST = "click_event_list";
    public static final String CLICK_EVENT_LIST_SIZE = "click_event_list_size";
    public static final String PARAMS_DELAY = "params_delay";
    public static final String PARAMS_DURATION = "params_duration";
    public static final String PARAMS_CYCLES = "params_cycles";
    public static final String PARAMS_OFFSET = "params_offset";
    public static final String PARAMS_SLIDE_DURATION = "params_slide_duration";
    public static final String FREE_TO_USED = "free_to_used";
}
