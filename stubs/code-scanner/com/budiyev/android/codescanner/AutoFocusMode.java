// Stands in for code-scanner's com.budiyev.android.codescanner.AutoFocusMode.
package com.budiyev.android.codescanner;

public enum AutoFocusMode
{
    SAFE,
    CONTINUOUS
}
