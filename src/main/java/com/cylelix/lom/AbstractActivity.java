package com.cylelix.lom;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cylelix.lom.events.ShowDialogEvent;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the screens that listen to the EventBus: it registers them while they are started, shows
 * the dialogs posted with ShowDialogEvent, sets the layout given by getLayoutResource() and tracks
 * the screen view named by analyticsScreenViewName().
 */
public abstract class AbstractActivity extends AbstractActivityWithOptions {

    /**
     * Tag of the dialogs shown from a ShowDialogEvent; the main screen holds its queued messages
     * while one is shown.
     */
    private static final String DIALOG_TAG = "dialog";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means the subclass sets its content view itself.
        if (getLayoutResource() != 0) {
            setContentView(getLayoutResource());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String screenName = analyticsScreenViewName();
        if (screenName != null) {
            EventsTrackingManager.sharedInstance().trackView(screenName);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    protected int getLayoutResource() {
        return 0;
    }

    /**
     * Name of the screen view to track each time the screen is shown, or null for none.
     */
    @Nullable
    protected String analyticsScreenViewName() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowDialogEvent event) {
        // While the screen goes to the background its state may already be saved: the dialog is
        // then dropped, as showing it would throw.
        if (!getSupportFragmentManager().isStateSaved()) {
            event.getDialogFragment().show(getSupportFragmentManager(), DIALOG_TAG);
        }
    }
}
