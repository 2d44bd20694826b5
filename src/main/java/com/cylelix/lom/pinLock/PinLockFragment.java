/*
 * Shows a PIN pad, collects digits up to the length of the expected code, and checks the entry
 * once the pad's ripple animation ends. The handler passed to configureWithUnLockCondition
 * supplies the expected code and the title, and it must be set before the view is created, because
 * layout setup reads the code's length. A match closes the screen and hands the entered code to
 * the handler. A mismatch counts the attempt, clears the entry and shakes the keyboard.
 */
package com.cylelix.lom.pinLock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.github.orangegangsters.lollipin.lib.interfaces.KeyboardButtonClickedListener;
import com.github.orangegangsters.lollipin.lib.views.KeyboardView;
import com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPinHandler;

public class PinLockFragment extends AbstractFragment implements KeyboardButtonClickedListener {

    @BindView(R.id.pin_code_step_textview)
    protected TextView mStepTextView;

    @BindView(R.id.pin_code_forgot_textview)
    protected TextView mForgotTextView;

    @BindView(R.id.pin_code_fingerprint_textview)
    protected TextView mFingerprintTextView;

    @BindView(R.id.pin_code_logo_imageview)
    protected ImageView logoImageView;

    @BindView(R.id.pin_code_round_view)
    protected PinCodeRoundView mPinCodeRoundView;

    @BindView(R.id.pin_code_keyboard_view)
    protected KeyboardView mKeyboardView;

    @BindView(R.id.pin_code_fingerprint_imageview)
    protected ImageView mFingerprintImageView;

    /**
     * Attempt counter starting at 1. Each failure reports the current value and then increments
     * it, and a success resets it to 1.
     */
    protected int mAttempts = 1;
    /**
     * Set once the screen has been closed, so a late check cannot report success a second time.
     */
    private boolean isDismissed = false;
    private UnlockConditionManagerStrategyPinHandler unlockStrategyHandler;
    private String pinCode;
    private String pinCodeDescription;

    /**
     * Digits typed so far, held as a string. It is reset to empty during layout setup and after
     * each failed check.
     */
    protected String enteredPinCode;

    @Override
    protected void configureStyle() {
    }

    public static PinLockFragment newInstance() {
        return new PinLockFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout();
    }

    public void configureWithUnLockCondition(UnlockConditionManagerStrategyPinHandler handler) {
        unlockStrategyHandler = handler;
        pinCode = handler.getPinCode();
        pinCodeDescription = handler.getPinCodeDescription();
    }

    private void initLayout() {
        //Reset pincode
        enteredPinCode = "";

        // The number of dots follows the expected code's length, so a four-character code shows
        // four dots.
        mPinCodeRoundView.setPinLength(getPinLength());

        //Add the listener to the keyboard
        mKeyboardView.setKeyboardButtonClickedListener(this);

        //No fingerprint functionality
        mForgotTextView.setVisibility(View.GONE);
        mFingerprintImageView.setVisibility(View.GONE);
        mFingerprintTextView.setVisibility(View.GONE);


        // Falls back to a localized default title when the handler gave no description, whether
        // null or empty.
        if (TextUtils.isEmpty(pinCodeDescription)) {
            mStepTextView.setText(LocalizationManager.localizedString("UnlockConditionStrategyPinHandler.default.title"));
        } else {
            mStepTextView.setText(pinCodeDescription);
        }
    }

    /**
     * When the user enter any key on the keyboard
     *
     * @param kbe one of the keys pressed
     */
    @Override
    public void onKeyboardClick(KeyboardButtonEnum kbe) {

        // Keys are ignored once the entry is full, until a failed check empties it again.
        if (enteredPinCode.length() < getPinLength()) {

            int value = kbe.getButtonValue();

            // Clear drops the last digit, so "12" becomes "1", and an empty entry stays empty. Any
            // other key appends its value, so 5 after "12" gives "125".
            if (value == KeyboardButtonEnum.BUTTON_CLEAR.getButtonValue()) {
                if (!enteredPinCode.isEmpty()) {
                    String newPin = enteredPinCode.substring(0, enteredPinCode.length() - 1);
                    setPinCode(newPin);
                } else {
                    setPinCode("");
                }
            } else {
                setPinCode(enteredPinCode + value);
            }
        }
    }

    /**
     * When the visual feedback animation is over
     */
    @Override
    public void onRippleAnimationEnd() {
        //Only checks if the length is reached
        if (enteredPinCode.length() == getPinLength()) {
            onPinCodeInputed();
        }
    }

    protected void onPinCodeInputed() {
        if (isDismissed) return;

        // The comparison is an exact string match. enteredPinCode still holds the full code at
        // this point, which onPinSuccess passes on to the handler.
        if (pinCode.equals(enteredPinCode)) {
            // Closing comes before the success report, and closeFragment also sets isDismissed.
            closeFragment();

            onPinCodeSuccess();

        } else {
            onPinCodeError();
        }
    }

    protected void onPinCodeError() {
        // Post-increment means the first failure reports 1 and the second reports 2.
        onPinFailure(mAttempts++);

        // The object is only used as a Runnable. runOnUiThread runs its run method on the UI
        // thread and it is never started as its own thread, so changing views inside it is
        // allowed.
        Thread loadThread = new Thread() {
            @Override
            public void run() {
                //Resets the pin
                enteredPinCode = "";

                //Refresh the pin pad
                mPinCodeRoundView.refresh(enteredPinCode.length());

                //Run the shake animation
                Animation animShake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                mKeyboardView.startAnimation(animShake);
            }
        };

        getActivity().runOnUiThread(loadThread);
    }

    protected void onPinCodeSuccess() {
        onPinSuccess(mAttempts);
        mAttempts = 1;
    }

    /**
     * Keeps the stored entry and the filled dots in step by updating both together.
     */
    public void setPinCode(String pinCode) {
        enteredPinCode = pinCode;
        mPinCodeRoundView.refresh(enteredPinCode.length());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pincode;
    }

    public void onPinSuccess(int attempts) {
        unlockStrategyHandler.pinIsValid(enteredPinCode);
    }

    public void onPinFailure(int attempt) {

    }

    /**
     * Get the length of the pin code
     *
     * @return length of pin code
     */
    public int getPinLength() {
        // Throws a NullPointerException if configureWithUnLockCondition was not called first,
        // since pinCode is null until then.
        return pinCode.length();
    }

    /**
     * Close this fragment.
     */
    private void closeFragment() {
        NavigationUtils.INSTANCE.goBack();
        isDismissed = true;
    }

}
