/*
 * Posts a TosAcceptedEvent on the default EventBus when a tosAccepted link is followed, leaving
 * what happens next to its subscribers.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.net.Uri;

import com.cylelix.lom.events.tos.TosAcceptedEvent;
import com.cylelix.lom.players.browser.BrowserActionsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * "name=tosAccepted": the learner accepted the terms in the page.
 */
public class TosAcceptedBrowserAction extends BrowserActionsManager.NamedAction
{
    @Override
    protected String name()
    {
        return "tosAccepted";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // Nothing from the link or the activity goes into the event.
        EventBus.getDefault().post(new TosAcceptedEvent());
    }
}
