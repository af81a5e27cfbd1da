package com.samsung.android.weather.infrastructure.debug;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Observers for a Maybe that hand its value or error to the given consumers; an error without a
 * consumer of its own is logged.
 */
public class WXRxObservers {

    public static <T> MaybeObserver<T> toMaybe(Consumer<T> onSuccess) {
        return toMaybe(onSuccess, throwable -> SLog.e("", "" + throwable));
    }

    public static <T> MaybeObserver<T> toMaybe(Consumer<T> onSuccess, Consumer<Throwable> onError) {
        return new MaybeObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(T t) {
                try {
                    onSuccess.accept(t);
                } catch (Exception e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    onError.accept(e);
                } catch (Exception e1) {
                    SLog.e("", "" + e1);
                }
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
