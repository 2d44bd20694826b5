package com.cylelix.lom.wsTom.tools;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Wraps the next adapter able to produce an Observable and delivers its results on the given
 * scheduler. Calls returning anything else are left to the other factories.
 */
public class ObserveOnMainCallAdapterFactory extends CallAdapter.Factory
{
    private final Scheduler scheduler;

    public ObserveOnMainCallAdapterFactory(Scheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit)
    {
        if (getRawType(returnType) != Observable.class)
        {
            return null;
        }
        final CallAdapter<Object, Observable<?>> delegate =
                (CallAdapter<Object, Observable<?>>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Observable<?>>()
        {
            @Override
            public Type responseType()
            {
                return delegate.responseType();
            }

            @Override
            public Observable<?> adapt(Call<Object> call)
            {
                return delegate.adapt(call).observeOn(scheduler);
            }
        };
    }
}
