package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.cylelix.lom.players.browser.BrowserActionsManager;
import com.cylelix.lom.utils.deeplink.DeeplinkManager;

/**
 * A deep link opened from a page: the content it names is shown in the application.
 */
public class OpenURLDeeplinkBrowserAction extends BrowserActionsManager.Action
{
    private final Context context;

    public OpenURLDeeplinkBrowserAction(Context context)
    {
        this.context = context;
    }

    @Override
    protected boolean canHandle(Context activity, Uri uri)
    {
        return DeeplinkManager.INSTANCE.isDeeplink(context, uri.toString());
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        DeeplinkManager.INSTANCE.process(activity, uri.toString());
    }
}
