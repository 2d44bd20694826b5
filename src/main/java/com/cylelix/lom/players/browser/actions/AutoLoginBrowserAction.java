/*
 * Turns an autoLogin link into a UserCreationCompletedEvent on the default EventBus, carrying the
 * link's token and profile-creation flag.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.net.Uri;

import com.cylelix.lom.events.login.UserCreationCompletedEvent;
import com.cylelix.lom.players.browser.BrowserActionsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * "name=autoLogin&authToken=…[&profileCreation=true]": the page logged the learner in; the login
 * screen goes on with the token.
 */
public class AutoLoginBrowserAction extends BrowserActionsManager.NamedAction
{
    @Override
    protected String name()
    {
        return "autoLogin";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // An absent parameter means false; a present value counts as true unless it is "false" or
        // "0", ignoring case.
        boolean profileCreation = uri.getBooleanQueryParameter("profileCreation", false);
        // authToken is null when the link lacks it, and the event is posted as is.
        EventBus.getDefault().post(new UserCreationCompletedEvent(uri.getQueryParameter("authToken"), profileCreation, null));
    }
}
