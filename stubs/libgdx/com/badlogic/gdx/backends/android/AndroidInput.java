// Stand-in for libGDX's AndroidInput: whether the game keeps the back key from Android.
package com.badlogic.gdx.backends.android;

public class AndroidInput {

    private boolean catchBackKey;

    public void setCatchBackKey(boolean catchBack) {
        catchBackKey = catchBack;
    }

    public boolean isCatchBackKey() {
        return catchBackKey;
    }
}
