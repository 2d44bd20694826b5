package com.cylelix.lom.wsTom.tools;

import io.reactivex.observers.DisposableObserver;

import retrofit2.HttpException;

/**
 * Splits errors between answers the server refused (HTTP status) and every other failure.
 */
public abstract class DisposableHttpObserver<T> extends DisposableObserver<T>
{
    public abstract void onHttpError(HttpException e);

    public abstract void onOtherError(Throwable t);

    @Override
    public void onError(Throwable e)
    {
        if (e instanceof HttpException)
        {
            onHttpError((HttpException) e);
        }
        else
        {
            onOtherError(e);
        }
    }

    @Override
    public void onComplete()
    {
    }
}
