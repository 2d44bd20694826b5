/*
 * Reloads the learner's profile through UserProfile.INSTANCE.refresh and, for each profile the
 * stream emits, posts a UserProfileUpdatedEvent on the default EventBus.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.net.Uri;

import com.cylelix.lom.login.UserProfileUpdatedEvent;
import com.cylelix.lom.players.browser.BrowserActionsManager;
import com.cylelix.lom.wsTom.services.api.UserProfile;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * "name=refreshProfile": the page changed the learner's profile; it is loaded again.
 */
public class RefreshProfileBrowserAction extends BrowserActionsManager.NamedAction
{
    @Override
    protected String name()
    {
        return "refreshProfile";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // The disposable returned by subscribeWith is not stored, so nothing here cancels the
        // refresh when the activity finishes. On error, the error reaches SimpleDisposableObserver
        // and no event is posted.
        UserProfile.INSTANCE.refresh(null)
                .doOnNext(profile -> EventBus.getDefault().post(new UserProfileUpdatedEvent()))
                .subscribeWith(new SimpleDisposableObserver<>());
    }
}
