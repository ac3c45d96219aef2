/*
 * Wraps any Observable so its upstream work is subscribed on the RxJava IO scheduler and results
 * arrive on the Android main thread. An optional wrapped transformer is applied to the stream
 * first.
 */
package io.github.ralvinia.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rx封装类,用于简化RxJava操作<br>
 */
public class RxIoTransformer<T> implements Observable.Transformer<T, T> {
    /**
     * 拦截器,用于扩展
     */
    private Observable.Transformer<T, T> transformer;

    public RxIoTransformer(){}

    public RxIoTransformer(Observable.Transformer<T, T> transformer){
        this.transformer = transformer;
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        if(this.transformer == null) {
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }else{
            // The wrapped transformer runs first, so both scheduler calls act on whatever stream
            // it returns.
            return transformer.call(observable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
