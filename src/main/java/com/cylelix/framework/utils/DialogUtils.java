/*
 * The shared instance holds at most one dialog of each processing kind, and showing one first
 * dismisses the previous dialog of the same kind, so an older dialog is never left on screen.
 * Every dialog needs an activity that is not finishing: the given context when it is one, else the
 * activity FileUtils follows, which needs FileUtils.initialize() to have run. Builder() collects
 * localization keys and options in a DialogBuilder, and buildAndShow() resolves them through
 * LocalizationManager only when it shows the dialog.
 */
package com.cylelix.framework.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;
import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.cylelix.lom.utils.localization.LocalizationManager;

/**
 * Dialogs over the current activity: the processing dialogs (a spinner and a message; the blocking
 * one can not be cancelled) and the alerts made with Builder(), whose title, message and button
 * texts are localization keys.
 */
public final class DialogUtils
{
    private static final String TAG = DialogUtils.class.getSimpleName();
    private static final int ICON_SIZE_DP = 96;

    /**
     * Created lazily under the class lock, so the processing dialogs it holds belong to the
     * process, not to one activity.
     */
    private static DialogUtils sharedInstance;

    private Dialog processingDialog;
    private Dialog blockingProcessingDialog;

    private DialogUtils() {}

    public static synchronized DialogUtils sharedInstance()
    {
        if (sharedInstance == null) sharedInstance = new DialogUtils();
        return sharedInstance;
    }

    /** Java and Kotlin write DialogUtils.Builder(), as for a constructor. */
    public static DialogBuilder Builder()
    {
        return new DialogBuilder();
    }

    /** The context when it is an activity, else the current one; null when there is none. */
    private static Activity activityFor(Context context)
    {
        // A finishing activity counts as none, so no dialog is attached to a window that is about
        // to go away.
        final Activity activity = context instanceof Activity ? (Activity) context : FileUtils.sharedInstance().getCurrentActivity();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public void showProcessing(Context context, String message)
    {
        hideProcessing();
        // The field becomes null when there is no activity, and hideProcessing() then does
        // nothing.
        processingDialog = showProcessingDialog(context, message, true);
    }

    public void hideProcessing()
    {
        processingDialog = dismiss(processingDialog);
    }

    public void showBlockingProcessing(Context context, String message)
    {
        hideBlockingProcessing(context);
        // This dialog is not cancelable, so the back key does not close it, and neither does a
        // touch outside. Only hideBlockingProcessing() removes it.
        blockingProcessingDialog = showProcessingDialog(context, message, false);
    }

    public void hideBlockingProcessing(Context context)
    {
        blockingProcessingDialog = dismiss(blockingProcessingDialog);
    }

    private static Dialog showProcessingDialog(Context context, String message, boolean cancelable)
    {
        final Activity activity = activityFor(context);
        if (activity == null)
        {
            LogUtils.w(TAG, "No activity to show: " + message);
            return null;
        }
        // 24 dp, converted for the screen's density, pads the layout and separates the spinner
        // from the text.
        final int padding = UIUtils.dpToPx(activity, 24);
        final LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        final TextView messageView = new TextView(activity);
        messageView.setPadding(padding, 0, 0, 0);
        messageView.setText(message);
        layout.addView(messageView);
        final Dialog dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(cancelable).create();
        // A touch outside never closes either kind of dialog, so only back (when cancelable) or a
        // hide call ends it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Returns null so that callers clear their field in the same statement. A dialog that is
     * already dismissed or was never shown is left alone.
     */
    private static Dialog dismiss(Dialog dialog)
    {
        if (dialog != null && dialog.isShowing())
        {
            try
            {
                dialog.dismiss();
            }
            catch (IllegalArgumentException e)
            {
                // its activity is already gone
                LogUtils.w(TAG, "Dialog already detached: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Collects options and builds nothing until buildAndShow(). Any setters may be called, in any
     * order, and a setter called twice keeps the last value.
     */
    public static final class DialogBuilder
    {
        private String title;
        private String message;
        /**
         * When set, this text is used instead of the message key.
         */
        private String messageText;
        /**
         * These are resource ids, where 0 means not set. The Lottie animation is used before the
         * vector drawable when both are set.
         */
        private int iconLottie;
        private int iconVector;
        private String positive;
        private String negative;
        private View.OnClickListener positiveAction;
        private View.OnClickListener negativeAction;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean cancelable = true;

        private DialogBuilder() {}

        public DialogBuilder title(String titleKey)
        {
            title = titleKey;
            return this;
        }

        public DialogBuilder message(String messageKey)
        {
            message = messageKey;
            return this;
        }

        /** A message shown as it is, instead of a localization key. */
        public DialogBuilder messageText(String text)
        {
            messageText = text;
            return this;
        }

        public DialogBuilder iconLottie(@RawRes int animation)
        {
            iconLottie = animation;
            return this;
        }

        public DialogBuilder iconVector(@DrawableRes int drawable)
        {
            iconVector = drawable;
            return this;
        }

        public DialogBuilder positive(String textKey)
        {
            positive = textKey;
            return this;
        }

        public DialogBuilder positiveAction(View.OnClickListener action)
        {
            positiveAction = action;
            return this;
        }

        public DialogBuilder negative(String textKey)
        {
            negative = textKey;
            return this;
        }

        public DialogBuilder negativeAction(View.OnClickListener action)
        {
            negativeAction = action;
            return this;
        }

        public DialogBuilder dismissListener(DialogInterface.OnDismissListener listener)
        {
            dismissListener = listener;
            return this;
        }

        public DialogBuilder cancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        /** Shows the dialog on the current activity; null when there is none. */
        public AlertDialog buildAndShow()
        {
            // Passing null makes activityFor use the activity that FileUtils follows, so the alert
            // appears on whichever screen is current.
            final Activity activity = activityFor(null);
            if (activity == null)
            {
                LogUtils.w(TAG, "No activity to show the dialog " + title);
                return null;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancelable);
            // Each key is looked up in LocalizationManager here, at show time, so the text follows
            // the language in force at that moment.
            if (title != null) builder.setTitle(LocalizationManager.localizedString(title));
            if (messageText != null) builder.setMessage(messageText);
            else if (message != null) builder.setMessage(LocalizationManager.localizedString(message));
            final View icon = iconView(activity);
            // Without an icon no custom view is set, and the alert has only a title, a message and
            // buttons.
            if (icon != null) builder.setView(icon);
            // A button appears only when its text key is set. An action given without a text key
            // is never shown or run.
            if (positive != null) builder.setPositiveButton(LocalizationManager.localizedString(positive), buttonListener(positiveAction));
            if (negative != null) builder.setNegativeButton(LocalizationManager.localizedString(negative), buttonListener(negativeAction));
            if (dismissListener != null) builder.setOnDismissListener(dismissListener);
            return builder.show();
        }

        private View iconView(Activity activity)
        {
            final View icon;
            // The animation starts playing as soon as the view is created.
            if (iconLottie != 0)
            {
                final LottieAnimationView animationView = new LottieAnimationView(activity);
                animationView.setAnimation(iconLottie);
                animationView.playAnimation();
                icon = animationView;
            }
            else if (iconVector != 0)
            {
                final ImageView imageView = new ImageView(activity);
                imageView.setImageResource(iconVector);
                icon = imageView;
            }
            else
            {
                return null;
            }
            // The icon is centred in a frame of 96 by 96 dp, so both kinds of icon take the same
            // square whatever the size of their source.
            final FrameLayout frame = new FrameLayout(activity);
            final int size = UIUtils.dpToPx(activity, ICON_SIZE_DP);
            frame.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            return frame;
        }

        private static DialogInterface.OnClickListener buttonListener(final View.OnClickListener action)
        {
            return (dialog, which) -> {
                // Adapts the dialog's button callback to a View listener: the clicked Button is
                // looked up by which, so the action receives the button view. The alert's own
                // handling still closes the dialog after any button click.
                if (action != null) action.onClick(((AlertDialog) dialog).getButton(which));
            };
        }
    }
}
