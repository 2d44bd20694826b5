/*
 * Posts a SamlLogoutEvent on the default EventBus when a samlLogout link is followed; restarting
 * the login is left to the event's subscribers.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.net.Uri;

import com.cylelix.lom.events.login.SamlLogoutEvent;
import com.cylelix.lom.players.browser.BrowserActionsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * "name=samlLogout": the identity provider ended its session; the SAML login starts again.
 */
public class SamlLogoutBrowserAction extends BrowserActionsManager.NamedAction
{
    @Override
    protected String name()
    {
        return "samlLogout";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // The link's parameters are ignored.
        EventBus.getDefault().post(new SamlLogoutEvent());
    }
}
