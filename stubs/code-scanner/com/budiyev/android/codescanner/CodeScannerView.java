// Stands in for code-scanner's com.budiyev.android.codescanner.CodeScannerView: the scanner's frame (no preview surface or buttons drawn).
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout
{
    private boolean autoFocusButtonVisible = true;
    private boolean flashButtonVisible = true;

    public CodeScannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CodeScannerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAutoFocusButtonVisible()
    {
        return autoFocusButtonVisible;
    }

    /**
     * Only records the flag, as the flash setter does; the library's view also shows or hides the
     * matching button.
     */
    public void setAutoFocusButtonVisible(boolean visible)
    {
        autoFocusButtonVisible = visible;
    }

    public boolean isFlashButtonVisible()
    {
        return flashButtonVisible;
    }

    public void setFlashButtonVisible(boolean visible)
    {
        flashButtonVisible = visible;
    }
}
