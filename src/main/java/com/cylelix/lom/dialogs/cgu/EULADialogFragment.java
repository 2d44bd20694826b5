/*
 * Shows the terms-of-use text in a full-screen, untitled dialog, and the user must tick a checkbox
 * before the accept button is enabled. Views are inflated and bound in onCreateView and styled and
 * filled in onViewCreated. Once the activity exists the window gets an animation and a transparent
 * background, and it is stretched to match parent on each resume. Accepting posts a
 * CGUAcceptedEvent on the default EventBus carrying the flag passed to newInstance, while any
 * other dismissal runs the optional cancel runnable instead; dismissFromCancelling tells the two
 * apart.
 */
package com.cylelix.lom.dialogs.cgu;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

public class EULADialogFragment extends DialogFragment {

    private static final String ARG_AFTER_PROFILE_CREATION = "arg_after_profile_creation";

    @BindView (R.id.root_layout)
    ViewGroup rootLayout;

    @BindView (R.id.title)
    TextView titleTextView;

    @BindView (com.cylelix.tom5.givenchy.mygivenchy.R.id.webview)
    WebView webview;

    @BindView (R.id.checkbox)
    AppCompatCheckBox checkBox;

    @BindView (R.id.button)
    Button button;

    private Runnable onCancelRunnable;
    private boolean afterProfileCreation;

    /**
     * Set true when the view is created and false only by the accept click, so onDismiss can tell
     * acceptance from any other dismissal.
     */
    private boolean dismissFromCancelling;

    /**
     * Passed through LocalizationManager.localizedFilePath before being looked up in the assets.
     */
    public static final String CGU_FILE = "data/$(LANGUAGE)/cgu.html";

    
    public static EULADialogFragment newInstance(boolean afterProfileCreation) {

        Bundle args = new Bundle();
        args.putBoolean(ARG_AFTER_PROFILE_CREATION, afterProfileCreation);
        EULADialogFragment fragment = new EULADialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE removes the dialog's title bar; the title is shown by a TextView in the
        // layout instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        if (getArguments()!= null) {
            // Defaults to false when the flag is absent, and a fragment created without arguments
            // also keeps false.
            afterProfileCreation = getArguments().getBoolean(ARG_AFTER_PROFILE_CREATION, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cgu_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset to true each time the view is built, so a recreated view treats dismissal as
        // cancelling again.
        dismissFromCancelling = true;
        configureStyle(view);
        configureData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() and its window are available by this point. The transparent window
        // background lets the root layout's own background colour show through.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.BadgeDialogAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Stretches the dialog window to fill the screen's width and height. It is called from
     * onResume, so the size is reapplied each time the dialog returns to the foreground.
     */
    protected void resizeDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        resizeDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs the cancel callback for any dismissal other than the accept button, and only when
        // one has been set.
        if (dismissFromCancelling && onCancelRunnable != null) {
            onCancelRunnable.run();
        }
    }

    private void configureStyle(View rootView) {
        StyleManager styleManager = StyleManager.sharedInstance();

        rootLayout.setBackgroundColor(styleManager.colorForKey("training.popup.background"));
        styleManager.configureTextView(titleTextView, "training.popup.title.text", "title");
        styleManager.configureTextView(checkBox, "training.popup.title.text", "body");
        webview.setBackgroundColor(styleManager.colorForKey("training.popup.background"));
        styleManager.configureButton(button, "training.popup.button");
        DrawableUtils.tintCheckboxCompat(checkBox, styleManager.colorForKey("training.settings.switch"));
    }

    private void configureData() {
        titleTextView.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("CGUPopupViewController.title")));
        checkBox.setText(LocalizationManager.localizedString("CGUPopupViewController.accept.caption"));
        button.setText(StringUtils.toUpperCase(LocalizationManager.localizedString("globals.accept")));

        String localizedFilePath = LocalizationManager.localizedFilePath(CGU_FILE);
        // The page is loaded only if the localized asset resolves to a uri; otherwise the web view
        // stays blank.
        if (AssetsManager.Companion.sharedInstance().uriForFile(localizedFilePath)!=null) {
            webview.loadUrl(AssetsManager.Companion.sharedInstance().uriForFile(localizedFilePath).toString());
        }

        // Accept starts disabled and half-transparent until the checkbox is ticked; onCheckOnBox
        // keeps this state in step with the box afterwards.
        button.setEnabled(false);
        button.setAlpha(0.5f);
    }

    
    /**
     * Must be set by the caller on this instance. It is not put in the arguments, so a recreated
     * fragment has no runnable.
     */
    public void setOnCancelRunnable(Runnable onCancelRunnable) {
        this.onCancelRunnable = onCancelRunnable;
    }

    @OnClick (R.id.button)
    public void onAcceptClick() {
        // The flag is cleared before dismiss so the later onDismiss skips the cancel runnable. The
        // event is posted after dismissing.
        dismissFromCancelling = false;
        dismiss();
        EventBus.getDefault().post(new CGUAcceptedEvent(afterProfileCreation));
    }

    @OnCheckedChanged (R.id.checkbox)
    public void onCheckOnBox() {
        // Handles both ticking and unticking, keeping the button's enabled state and alpha matched
        // to the box.
        if (checkBox.isChecked()) {
            button.setAlpha(1f);
            button.setEnabled(true);
        } else {
            button.setAlpha(0.5f);
            button.setEnabled(false);
        }
    }

    /**
     * Posted on the default EventBus when the terms are accepted; afterProfileCreation carries the
     * value given to newInstance.
     */
    public static class CGUAcceptedEvent {

        public boolean afterProfileCreation;

        public CGUAcceptedEvent(boolean afterProfileCreation) {
            this.afterProfileCreation = afterProfileCreation;
        }
    }

}
