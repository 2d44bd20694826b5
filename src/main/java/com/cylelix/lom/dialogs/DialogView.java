package com.cylelix.lom.dialogs;

import android.graphics.drawable.Drawable;

/**
 * A screen of a dialog container: it names the picto shown above it (-1 or null when it has none
 * of a kind) and is told when it is displayed.
 */
public interface DialogView {

    int getIconLottieResourceID();

    int getIconVectorResourceID();

    String getIconStaticPath();

    Drawable getIconDrawable();

    boolean isLottie();

    void notifyIsShown();
}
