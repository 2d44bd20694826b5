/*
 * Opens the native terms-of-service screen via ToSManager.showNativeTos for a showTos link.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.net.Uri;

import com.cylelix.lom.players.browser.BrowserActionsManager;
import com.cylelix.lom.utils.tos.ToSManager;

/**
 * "name=showTos": shows the terms of service, to read only.
 */
public class ShowTosBrowserAction extends BrowserActionsManager.NamedAction
{
    @Override
    protected String name()
    {
        return "showTos";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // The false flag is passed as is; the link's parameters are not read.
        ToSManager.showNativeTos(activity, false);
    }
}
