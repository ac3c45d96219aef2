package io.github.ralvinia.rx;

import android.util.Log;

import rx.Subscriber;

/**
 * A subscriber whose errors are logged; subclasses override onNext, and onError when they act on a
 * failure (calling super keeps the log).
 */
public class HandleErrorSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("HandleErrorSubscriber", "request failed", e);
    }

    @Override
    public void onNext(T t) {
    }
}
