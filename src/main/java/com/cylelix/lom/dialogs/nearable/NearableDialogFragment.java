/*
 * Hosts a three-page nearable unlock dialog: ranging, options and PIN-code pages, flipped inside
 * the inherited viewFlipper. Callers pass the unlock strategy and starting page through
 * setUnlockConditionStrategy before the view is created. onViewCreated builds the pages, gives
 * ranging its unlock condition and shows that page. Bus events from the pages move between pages,
 * or dismiss the dialog and open the PIN lock screen. Both cancel and dismiss stop ranging and
 * tell a nearable strategy that the dialog is gone.
 */
package com.cylelix.lom.dialogs.nearable;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.pinLock.PinLockFragment;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.nearables.NearablesManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.nearable.UnlockConditionManagerStrategyNearableHandler;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.pinCode.UnlockConditionManagerStrategyPinHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NearableDialogFragment extends AbstractDialogContainerFragment {

    /**
     * These indexes match the order in which onViewCreated adds the pages; reordering the addView
     * calls changes which page each constant names.
     */
    public static final int PAGE_RANGING = 0;
    public static final int PAGE_OPTIONS = 1;
    public static final int PAGE_PIN = 2;

    private NearableRangingView rangingView;
    private NearableUnlockView unlockView;
    private NearablePinView pinView;

    private UnlockConditionManagerStrategyPinHandler strategyHandler;

    /**
     * The starting page; it stays 0 (ranging) unless setUnlockConditionStrategy sets another.
     */
    private int page;

    public static NearableDialogFragment newInstance() {
        NearableDialogFragment fragment = new NearableDialogFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rangingView = new NearableRangingView(getContext());
        unlockView = new NearableUnlockView(getContext());
        pinView = new NearablePinView(getContext());

        String languageCode = LocalizationManager.INSTANCE.getCurrentLanguageCode();
        rangingView.configureStyle(languageCode);
        unlockView.configureStyle(languageCode);
        pinView.configureStyle(languageCode);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
                                                                      );

        // Clearing first keeps indexes 0 to 2 pointing at these three pages even if the flipper
        // already held children.
        viewFlipper.removeAllViews();
        viewFlipper.addView(rangingView, params);
        viewFlipper.addView(unlockView, params);
        viewFlipper.addView(pinView, params);

        // Without a strategy, the ranging page is added but gets no unlock condition.
        if (strategyHandler != null) {
            rangingView.configureWithUnlockCondition(strategyHandler.getUnlockCondition());
        }

        // page is used as given, so it should be one of the PAGE_ constants.
        viewFlipper.setDisplayedChild(page);
        updateDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        NearablesManager.sharedInstance().stopRanging();
        notifyStrategy();
        super.onCancel(dialog);
    }

    @Override
    public void dismiss() {
        NearablesManager.sharedInstance().stopRanging();
        notifyStrategy();
        super.dismiss();
    }

    /**
     * Only the nearable strategy subclass has a dismissal hook; other PIN handlers are not
     * notified.
     */
    private void notifyStrategy() {
        if (strategyHandler != null) {
            if (strategyHandler instanceof UnlockConditionManagerStrategyNearableHandler) {
                ((UnlockConditionManagerStrategyNearableHandler) strategyHandler).dialogWasDismissed();
            }
        }
    }

    /**
     * Must be called before onViewCreated, since that is where the page and the unlock condition
     * are read.
     */
    public void setUnlockConditionStrategy(UnlockConditionManagerStrategyPinHandler handler, int defaultPage) {
        this.strategyHandler = handler;
        this.page = defaultPage;
    }

    @Subscribe
    public void onEvent(NearableRangingView.NearableNotFoundEvent event) {
        // Moves only from ranging to options; the event is ignored on any other page.
        if (viewFlipper.getDisplayedChild() == PAGE_RANGING) {
            showNext();
        }
    }

    @Subscribe
    public void onEvent(NearableUnlockView.RetryNearableRangingEvent event) {
        if (viewFlipper.getDisplayedChild() == PAGE_OPTIONS) {
            // Returns to the ranging page and restarts ranging, so the user can retry after a
            // failed search.
            showPrevious();
            rangingView.startRanging();
        }
    }

    @Subscribe
    public void onEvent(NearableUnlockView.PinCodeNearableEvent event) {
        // Accepted on the options page and on the PIN page (index 2), since both post this event.
        // dismiss runs first, so ranging stops and the strategy is notified before the PIN lock
        // screen, set up with the same handler, is pushed as a modal.
        if (viewFlipper.getDisplayedChild() >= PAGE_OPTIONS) {
            dismiss();
            if (strategyHandler != null) {
                PinLockFragment fragment = PinLockFragment.newInstance();
                fragment.configureWithUnLockCondition(strategyHandler);
                EventBus.getDefault().post(NavigationEvent.Companion.pushModalEvent(fragment));
            }
        }
    }
}
