/*
 * Catches mailto links by scheme rather than by name and passes each to a mail application through
 * ACTION_SENDTO.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.lom.players.browser.BrowserActionsManager;

/**
 * A "mailto:" link: the mail application writes the message.
 */
public class SendMailBrowserAction extends BrowserActionsManager.Action
{
    @Override
    protected boolean canHandle(Context context, Uri uri)
    {
        // The match is case-sensitive, so a scheme written "MAILTO" is not matched. A URI without
        // a scheme gives null, which equals() handles.
        return "mailto".equals(uri.getScheme());
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // The whole mailto URI becomes the intent's data.
        IntentUtils.executeIntentIfAvailable(activity, new Intent(Intent.ACTION_SENDTO, uri));
    }
}
