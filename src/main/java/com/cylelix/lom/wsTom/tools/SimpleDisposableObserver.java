package com.cylelix.lom.wsTom.tools;

import com.cylelix.framework.utils.LogUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * For calls whose results are consumed upstream: only logs errors, so they do not crash the app.
 */
public class SimpleDisposableObserver<T> extends DisposableObserver<T>
{
    private static final String TAG = SimpleDisposableObserver.class.getSimpleName();

    @Override
    public void onNext(T t)
    {
    }

    @Override
    public void onError(Throwable throwable)
    {
        LogUtils.e(TAG, "Request failed: " + throwable);
    }

    @Override
    public void onComplete()
    {
    }
}
