/*
 * Exposes the value from MmkvUtils.getFreeUsedTime as LiveData; loadTimestamp reads it and posts
 * it, and observers of getTimestamp receive it on the main thread.
 */
package com.hz.ack.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.hz.ack.mmkv.MmkvUtils;

public class TimestampViewModel extends ViewModel {

    private MutableLiveData<Long> timestamp = new MutableLiveData<>();

    public LiveData<Long> getTimestamp() {
        if (timestamp == null) {
            timestamp = new MutableLiveData<>();
        }

        return timestamp;
    }

    public void loadTimestamp() {
        Long mm = MmkvUtils.getFreeUsedTime();
        timestamp.postValue(mm);
    }

}
