/*
 * Exposes the stored events-config list as LiveData: observers subscribe through getConfigs, and
 * each loadConfigs call reads ClickStore.getEventsConfigList and publishes the result.
 */
package com.hz.ack.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.mmkv.ClickStore;

import java.util.List;

public class EventsConfigListViewModel extends ViewModel {

    private MutableLiveData<List<EventsConfig>> configs = new MutableLiveData<>();

    public LiveData<List<EventsConfig>> getConfigs() {
        if (configs == null) {
            configs = new MutableLiveData<>();
        }

        return configs;
    }

    public void loadConfigs() {

        // postValue hands the list to the main thread, so this may run off it, and several posts
        // made before dispatch collapse to the latest.
        configs.postValue(ClickStore.getEventsConfigList());
    }

}
