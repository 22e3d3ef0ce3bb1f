// Stand-in for the com.yuri.activity.lib result observer: callers implement onNext for the
// activity result; a failure is logged.
package com.yuri.activity.lib.result;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultObserver implements Observer<ActivityResult> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ResultObserver", "activity result failed", e);
    }

    @Override
    public void onComplete() {
    }
}
