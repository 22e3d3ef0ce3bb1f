package com.zenlenix.rx;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxUtils {

    public static final RxSchedulers scheduler = new RxSchedulers();

    /**
     * Counts down once a second on the main thread: for 3 it emits 2, 1 and 0, then completes.
     */
    public static Observable<Integer> countdown(int seconds) {
        return Observable.interval(1, TimeUnit.SECONDS)
                .take(seconds)
                .map(tick -> seconds - 1 - tick.intValue())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
