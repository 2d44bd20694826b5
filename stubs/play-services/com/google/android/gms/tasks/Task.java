// Stands in for com.google.android.gms.tasks.Task: a finished task whose success listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult>
{
    private final TResult result;

    Task(TResult result)
    {
        this.result = result;
    }

    /** As in Play services, the listener is dropped once the activity is gone. */
    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed())
            {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
