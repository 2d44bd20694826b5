/*
 * Posts a TosDeclinedEvent on the default EventBus when a tosDeclined link is followed, leaving
 * what happens next to its subscribers.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.net.Uri;

import com.cylelix.lom.events.tos.TosDeclinedEvent;
import com.cylelix.lom.players.browser.BrowserActionsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * "name=tosDeclined": the learner declined the terms in the page.
 */
public class TosDeclinedBrowserAction extends BrowserActionsManager.NamedAction
{
    @Override
    protected String name()
    {
        return "tosDeclined";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // Nothing from the link or the activity goes into the event.
        EventBus.getDefault().post(new TosDeclinedEvent());
    }
}
