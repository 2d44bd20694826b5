package com.cylelix.lom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens: inflates getLayoutResource(), binds the ButterKnife fields, styles the
 * view once it exists, reads the options bundle passed under "arg_options" and tells the main
 * screen how to show its action bar and tabs.
 */
public abstract class AbstractFragment extends Fragment {

    private static final String ARG_OPTIONS = "arg_options";

    /**
     * Options given with the arguments, null when there were none or once they are removed.
     */
    protected Bundle options;

    /**
     * What Back does on this screen; null goes back to the previous screen.
     */
    @Nullable
    public Runnable onBackAction;

    /**
     * Click of the action bar's left button: home in HOME mode, otherwise Back.
     */
    public final View.OnClickListener onTopLeftButtonClick = view -> {
        if (leftButtonMode() == ActionBarController.LeftButtonMode.HOME) {
            NavigationUtils.INSTANCE.goBackToHome();
        } else if (onBackAction != null) {
            onBackAction.run();
        } else {
            NavigationUtils.INSTANCE.goBack();
        }
    };

    private final CompositeDisposable disposables = new CompositeDisposable();
    @Nullable
    private Unbinder unbinder;

    protected abstract int getLayoutResource();

    /**
     * Styles the view. Runs once the view exists and is bound, before the subclasses' own
     * onViewCreated code.
     */
    protected void configureStyle() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            options = getArguments().getBundle(ARG_OPTIONS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureStyle();
        handleOptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = analyticsScreenViewName();
        if (screenName != null) {
            EventsTrackingManager.sharedInstance().trackView(screenName);
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    public void manageObservable(Disposable... disposable) {
        disposables.addAll(disposable);
    }

    /**
     * Acts on the options each time the view is created. Does nothing unless a subclass does.
     */
    protected void handleOptions() {
    }

    /**
     * Drops the options, so that a recreated screen does not act on them again.
     */
    protected void removeOptionsFromArguments() {
        if (getArguments() != null) {
            getArguments().remove(ARG_OPTIONS);
        }
        options = null;
    }

    /**
     * Name of the screen view to track each time the screen is shown, or null for none.
     */
    @Nullable
    protected String analyticsScreenViewName() {
        return null;
    }

    public boolean allowMessageQueuePopups() {
        return true;
    }

    /**
     * Name of this screen's back stack entry; null keeps the one given by the navigation event.
     */
    @Nullable
    public String backStackCode() {
        return null;
    }

    public boolean showTabs() {
        return false;
    }

    /**
     * Tab to select while this screen is shown, or null to leave the selection.
     */
    public BottomNavigationItemDescription tabItem() {
        return null;
    }

    public boolean showActionBar() {
        return true;
    }

    public ActionBarController.LeftButtonMode leftButtonMode() {
        return ActionBarController.LeftButtonMode.BACK;
    }
}
