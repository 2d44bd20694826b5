/*
 * Reports an emailConfirmation link by posting an EmailValidationRequiredEvent on the default
 * EventBus; the link's parameters and the activity are not used.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.net.Uri;

import com.cylelix.lom.events.EmailValidationRequiredEvent;
import com.cylelix.lom.players.browser.BrowserActionsManager;

import org.greenrobot.eventbus.EventBus;

/**
 * "name=emailConfirmation": the account waits for its e-mail address to be confirmed.
 */
public class EmailConfirmationBrowserAction extends BrowserActionsManager.NamedAction
{
    @Override
    protected String name()
    {
        return "emailConfirmation";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // A new event object is posted for each link followed.
        EventBus.getDefault().post(new EmailValidationRequiredEvent());
    }
}
