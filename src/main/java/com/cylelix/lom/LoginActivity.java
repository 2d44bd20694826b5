/*
 * Shows the login screen for one login method and leaves it once a login completes. A caller
 * builds the launch intent with getIntent, which stores the method key and an options bundle.
 * onCreate inflates the layout and calls showLoginFragment, which reads the method back, keeps it
 * in loginMethod and adds the matching fragment to the container. When EventBus delivers
 * UserLoginCompletedEvent, onEvent logs an analytics action chosen from loginMethod. It then
 * routes to the next screen and finishes this activity. loginMethod is therefore only valid after
 * onCreate has run.
 */
package com.cylelix.lom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.data.types.LoginMethod;
import com.cylelix.lom.events.login.UserLoginCompletedEvent;
import com.cylelix.lom.login.AbstractLoginFragment;
import com.cylelix.lom.login.LoginFragment;
import com.cylelix.lom.login.LoginSamlFragment;
import com.cylelix.lom.login.LoginScormFragment;
import com.cylelix.lom.login.LoginWebFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends AbstractActivity {

    /**
     * Extra key for the login method, stored as the enum's key string and turned back into an enum
     * with LoginMethod.fromString.
     */
    private static final String ARG_LOGIN_METHOD = "arg_login_method";

    /**
     * Set in showLoginFragment and read by trackUserLogged, so it holds the method the screen was
     * opened with.
     */
    private LoginMethod loginMethod;

    /**
     * loginMethod must be non-null because its key is read here. FLAG_ACTIVITY_CLEAR_TOP makes the
     * system clear any activities above an existing LoginActivity in the task instead of stacking
     * a new copy on top of them.
     */
    public static Intent getIntent(Context context, LoginMethod loginMethod, Bundle options) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(ARG_LOGIN_METHOD, loginMethod.getKey());
        intent.putExtra("arg_options", options);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        UIUtils.resetOrientation(this);
        // Runs after setContentView, because the fragment is added to a container view that only
        // exists once the layout is inflated.
        showLoginFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.checkDLC(this);
    }

    @Override
    public void onBackPressed() {
        // Going back from login drops any pending launchRunnable kept on the application, so it
        // does not run later.
        LOMCoreApplication.launchRunnable = null;
        super.onBackPressed();
    }

    private void showLoginFragment() {
        Intent intent = getIntent();
        Bundle options = new Bundle();
        Bundle extras = intent.getExtras();
        // With no extras the screen falls back to password login with an empty options bundle.
        // With extras but no "arg_options" entry, getBundle returns null and options becomes null.
        if (extras == null) {
            loginMethod = LoginMethod.LOGIN;
        } else {
            loginMethod = LoginMethod.fromString(intent.getExtras().getString(ARG_LOGIN_METHOD));
            options = intent.getExtras().getBundle("arg_options");
        }
        // After recreation the fragment manager restores the fragment it already holds, so a
        // fragment is only added when the container is empty; otherwise two login fragments would
        // stack.
        if (getSupportFragmentManager().findFragmentById(R.id.root_login_container_view) == null) {
            AbstractLoginFragment loginFragment;
            switch (loginMethod) {
                // default shares the LOGIN branch, so any other enum value gets the password
                // fragment; the WEB and SCORM fragments are created without the options bundle.
                default:
                case LOGIN:
                    loginFragment = LoginFragment.newInstance(options);
                    break;
                case SAML:
                    loginFragment = LoginSamlFragment.newInstance(options);
                    break;
                case WEB:
                    loginFragment = LoginWebFragment.newInstance();
                    break;
                case SCORM:
                    loginFragment = LoginScormFragment.newInstance();
                    break;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_login_container_view, loginFragment)
                    .setReorderingAllowed(true)
                    .commit();
        }
    }

    /**
     * Each NavigationUtils call in turn returns false when it does not move on, so the chain tries
     * introduction, then welcome, and finally the main activity; finish() then removes login from
     * the back stack.
     */
    public void goToIntroduction() {
        if (!NavigationUtils.showIntroduction(this, options)) {
            if (!NavigationUtils.showWelcome(this, options)) {
                NavigationUtils.showMainActivity(this, options);
            }

        }
        finish();
    }

    /* Events callback */
    @Subscribe
    public void onEvent(UserLoginCompletedEvent event) {
        // EventBus handler: the login is tracked first, then goToIntroduction navigates away and
        // finishes the activity.
        trackUserLogged();
        goToIntroduction();
    }

    private void trackUserLogged() {
        String actionName;
        // Maps the method to an analytics action name; LOGIN and any value without its own case
        // become "LoginPassword", sent with the "Action" category.
        switch (loginMethod) {
            case SAML:
                actionName = "LoginSaml";
                break;
            case WEB:
                actionName = "LoginWeb";
                break;
            case SCORM:
                actionName = "LoginScorm";
                break;
            case LOGIN:
            default:
                actionName = "LoginPassword";
                break;
        }
        EventsTrackingManager.sharedInstance().trackEvent(actionName, "Action");
    }
}
