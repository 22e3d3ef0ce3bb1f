package com.zenlenix.net.model;

import com.zenlenix.callback.HttpCallback;
import com.zenlenix.net.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A service S and the requests started through it; cancel() drops the pending ones, so their
 * callbacks are not called.
 */
public abstract class BaseModel<S> {

    protected S mApi;

    private final CompositeDisposable mRequests = new CompositeDisposable();

    public void cancel() {
        mRequests.clear();
    }

    /**
     * Hands the result to the callback: onSuccess with the value, onFailure with the server code
     * of an ApiException, or -1 with the message of any other error.
     */
    public class RxHttpObserver<T> implements Observer<T> {

        private final HttpCallback<T> callback;
        private Disposable request;

        public RxHttpObserver(HttpCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onSubscribe(Disposable d) {
            request = d;
            mRequests.add(d);
        }

        @Override
        public void onNext(T t) {
            callback.onSuccess(t);
        }

        @Override
        public void onError(Throwable e) {
            mRequests.delete(request);
            int code = e instanceof ApiException ? ((ApiException) e).tag : -1;
            callback.onFailure(code, e.getMessage());
        }

        @Override
        public void onComplete() {
            mRequests.delete(request);
        }
    }
}
