/*
 * Opens the link's url parameter outside the app through a view-in-browser intent, started from
 * the Context given at construction.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.lom.players.browser.BrowserActionsManager;

/**
 * "name=openURL&url=…": opens the URL in the device's browser.
 */
public class OpenURLBrowserAction extends BrowserActionsManager.NamedAction
{
    private final Context context;

    public OpenURLBrowserAction(Context context)
    {
        this.context = context;
    }

    @Override
    protected String name()
    {
        return "openURL";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // getQueryParameter returns the decoded value; a link without url does nothing.
        String url = uri.getQueryParameter("url");
        if (url != null)
        {
            // FLAG_ACTIVITY_NEW_TASK is needed because the stored context, unlike the activity
            // argument, may not be an Activity.
            Intent intent = IntentUtils.newShowInBrowserIntent(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.executeIntentIfAvailable(context, intent);
        }
    }
}
