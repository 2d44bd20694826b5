/*
 * Handles the "openURL" block action by handing the block's address to an ACTION_VIEW intent, so
 * whichever installed activity views such addresses, usually the browser, shows it.
 */
package com.cylelix.lom.data.blockUtils.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cylelix.lom.data.blockUtils.BlocksActionsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;

/**
 * Opens the block's address in the browser.
 */
public class OpenURLBlockAction extends BlocksActionsManager.Action {

    @Override
    public String actionCode() {
        return "openURL";
    }

    @Override
    protected void execute(Context context, BlockInterface block) {
        // Uri.parse does not validate the address; startActivity throws when no activity can view
        // it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(block.getUrl())));
    }
}
