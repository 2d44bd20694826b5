// Stands in for Lollipin's com.github.orangegangsters.lollipin.lib.interfaces.KeyboardButtonClickedListener.
package com.github.orangegangsters.lollipin.lib.interfaces;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;

public interface KeyboardButtonClickedListener
{
    void onKeyboardClick(KeyboardButtonEnum keyboardButtonEnum);

    void onRippleAnimationEnd();
}
