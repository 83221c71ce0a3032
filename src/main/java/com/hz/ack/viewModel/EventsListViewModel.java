/*
 * Exposes the recorded events list as LiveData: observers subscribe through getEvents, and each
 * loadEvents call reads EventsStore.getRecordConfigList and publishes the result.
 */
package com.hz.ack.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.mmkv.EventsStore;

import java.util.List;

public class EventsListViewModel extends ViewModel {

    private MutableLiveData<List<EventsConfig>> events = new MutableLiveData<>();

    public LiveData<List<EventsConfig>> getEvents() {
        if (events == null) {
            events = new MutableLiveData<>();
        }

        return events;
    }

    public void loadEvents() {

        // postValue delivers on the main thread, so loadEvents may be called from a background
        // thread.
        events.postValue(EventsStore.getRecordConfigList());



    }

}
