package io.github.ralvinia.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RxUtils {

    /**
     * Emits time, time - 1, ... 0, one a second starting now, on the main thread, then completes.
     */
    public static Observable<Integer> countDown(final int time) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(tick -> time - tick.intValue())
                .take(Math.max(time, 0) + 1)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
