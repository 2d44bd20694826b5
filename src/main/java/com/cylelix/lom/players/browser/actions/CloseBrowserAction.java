/*
 * Ends the browser by finishing the hosting activity, ignoring the link's parameters.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.net.Uri;

import com.cylelix.lom.players.browser.BrowserActionsManager;

/**
 * "name=close": closes the browser.
 */
public class CloseBrowserAction extends BrowserActionsManager.NamedAction
{
    @Override
    protected String name()
    {
        return "close";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // Finishes the whole hosting activity, not just the browser fragment.
        activity.finish();
    }
}
