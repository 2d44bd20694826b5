package com.cylelix.lom.data.blockUtils;

import android.content.Context;

import com.cylelix.lom.data.interfaces.BlockInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The actions a block can trigger when tapped (its action code: "openURL", "openDocument"…),
 * registered once at start.
 */
public class BlocksActionsManager {
    private static BlocksActionsManager sharedInstance;
    private final Map<String, Action> actions = new HashMap<>();

    public static synchronized BlocksActionsManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new BlocksActionsManager();
        }
        return sharedInstance;
    }

    public void registerAction(String actionCode, Action action) {
        actions.put(actionCode, action);
    }

    /**
     * Runs the action registered under the code on the block; false when none is.
     */
    public boolean executeAction(String actionCode, Context context, BlockInterface block) {
        Action action = actions.get(actionCode);
        if (action == null) {
            return false;
        }
        action.execute(context, block);
        return true;
    }

    public abstract static class Action {
        public abstract String actionCode();

        protected abstract void execute(Context context, BlockInterface block);
    }
}
