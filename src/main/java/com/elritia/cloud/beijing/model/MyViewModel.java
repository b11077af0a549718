/*
 * Shares one String event between components through a single MutableLiveData, exposed read-only.
 */
package com.elritia.cloud.beijing.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MyViewModel extends ViewModel {

    private MutableLiveData<String> eventLiveData = new MutableLiveData<>();

    public LiveData<String> getEventLiveData() {
        return eventLiveData;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setEvent(String typeId) {
        eventLiveData.setValue(typeId);
    }

}
