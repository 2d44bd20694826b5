/*
 * Small view and window helpers that take Android objects directly. Several of them do nothing
 * when given a null view or activity, while those taking a Context, a Fragment or the view for a
 * layout listener need it to be non-null.
 */
package com.cylelix.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

public final class UIUtils
{
    private UIUtils() {}

    public static int getScreenWidth(Context context)
    {
        // The width in pixels comes from the current display metrics, so it follows the
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp)
    {
        // The result is rounded to the nearest pixel: 24 dp at density 2.625 gives 63 px, and at
        // density 1.5 it gives 36 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Hides each given view (GONE) when the condition holds, shows it otherwise; null views are skipped. */
    public static void hideViewsOnCondition(boolean condition, View... views)
    {
        for (View view : views)
        {
            if (view != null) view.setVisibility(condition ? View.GONE : View.VISIBLE);
        }
    }

    public static void hideSoftKeyboard(View view)
    {
        if (view == null) return;
        final InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token lets the manager hide the keyboard whichever view in that window holds
        // focus.
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftkeyboard(View view)
    {
        if (view == null) return;
        // Focus is requested first, because the input method is shown only for a view that has
        // focus.
        view.requestFocus();
        final InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void vibrate(Context context, long milliseconds)
    {
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) return;
        // VibrationEffect exists from API 26; older versions use vibrate(long).
        if (Build.VERSION.SDK_INT >= 26) vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        else vibrator.vibrate(milliseconds);
    }

    /** Runs the action once, at the view's next layout pass. */
    public static void postOnGlobalLayout(final View view, final Runnable action)
    {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener is removed before the action runs, so the action runs once even if
                // it triggers another layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    public static void resetOrientation(Activity activity)
    {
        // UNSPECIFIED lets the system choose the orientation again, undoing a forced portrait or
        // landscape.
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void resetOrientation(Fragment fragment)
    {
        resetOrientation(fragment.getActivity());
    }

    public static void forceFragmentOrientationToPortrait(Activity activity)
    {
        if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void forceFragmentOrientationToPortrait(Fragment fragment)
    {
        forceFragmentOrientationToPortrait(fragment.getActivity());
    }

    public static void forceFragmentOrientationToLandscape(Fragment fragment)
    {
        // SENSOR_LANDSCAPE allows both landscape directions and turns with the device.
        if (fragment.getActivity() != null) fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** Gives touches back to a window that was made untouchable while something ran. */
    public static void enableUserInteraction(Activity activity)
    {
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void colorNavigationBar(Activity activity, int color)
    {
        if (activity != null) activity.getWindow().setNavigationBarColor(color);
    }
}
