package com.zenlenix;

import android.arch.lifecycle.MutableLiveData;

/**
 * LiveData for view model events; call() fires an event that carries no value.
 */
public class ObservableResponse<T> extends MutableLiveData<T> {

    public void call() {
        setValue(null);
    }
}
