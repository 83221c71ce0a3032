// Stands in for com.huawei.hms.ads.AudioFocusType of the HMS Ads kit.
package com.huawei.hms.ads;

public interface AudioFocusType {
    int NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE = 1;
}
