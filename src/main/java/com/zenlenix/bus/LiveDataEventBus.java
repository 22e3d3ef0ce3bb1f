package com.zenlenix.bus;

import android.arch.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events by name: every caller of with(key) gets the same LiveData, so a value set
 * under a name reaches every observer of that name.
 */
public final class LiveDataEventBus {

    private static final Map<String, MutableLiveData<Object>> BUS = new HashMap<>();

    public static MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> data = BUS.get(key);
        if (data == null) {
            data = new MutableLiveData<>();
            BUS.put(key, data);
        }
        return (MutableLiveData<T>) (MutableLiveData<?>) data;
    }
}
