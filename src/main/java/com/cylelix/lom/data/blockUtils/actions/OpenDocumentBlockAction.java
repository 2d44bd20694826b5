package com.cylelix.lom.data.blockUtils.actions;

import android.content.Context;

import com.cylelix.lom.data.blockUtils.BlocksActionsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.serverConnection.ServerConnection;

/**
 * Downloads the block's document and opens it with an application that reads it.
 */
public class OpenDocumentBlockAction extends BlocksActionsManager.Action {

    @Override
    public String actionCode() {
        return "openDocument";
    }

    @Override
    protected void execute(Context context, BlockInterface block) {
        ServerConnection.sharedInstance().downloadFileToTempFolderAndOpenIt(context, block.getUrl());
    }
}
