// Stands in for code-scanner's com.budiyev.android.codescanner.ErrorCallback.
package com.budiyev.android.codescanner;

public interface ErrorCallback
{
    void onError(Throwable error);
}
