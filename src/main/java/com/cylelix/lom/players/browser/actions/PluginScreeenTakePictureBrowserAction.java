/*
 * Answers a takePicture link by handing a bare ACTION_IMAGE_CAPTURE intent to
 * IntentUtils.executeIntentIfAvailable, with the current activity as context.
 */
package com.cylelix.lom.players.browser.actions;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;

import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.lom.players.browser.BrowserActionsManager;

/**
 * "name=takePicture": a plugin page asks for a photo; the camera application takes it.
 */
public class PluginScreeenTakePictureBrowserAction extends BrowserActionsManager.NamedAction
{
    @Override
    protected String name()
    {
        return "takePicture";
    }

    @Override
    protected void execute(Activity activity, Uri uri)
    {
        // The intent carries no extras and nothing from the link's URI.
        IntentUtils.executeIntentIfAvailable(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }
}
