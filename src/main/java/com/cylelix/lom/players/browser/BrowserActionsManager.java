package com.cylelix.lom.players.browser;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * What a page shown in the application's browser asks of the application by opening a link:
 * "<package>://callback?name=autoLogin&authToken=…", a "mailto:" address… The registered actions
 * are asked in their order; the first that handles the link takes it.
 */
public class BrowserActionsManager
{
    private static BrowserActionsManager sharedInstance;
    private final List<Action> actions = new ArrayList<>();

    public static synchronized BrowserActionsManager sharedInstance()
    {
        if (sharedInstance == null)
        {
            sharedInstance = new BrowserActionsManager();
        }
        return sharedInstance;
    }

    public void registerAction(Action action)
    {
        actions.add(action);
    }

    /**
     * Runs the action that handles the link; false when none does and the page loads it itself.
     */
    public boolean executeAction(Activity activity, String url)
    {
        Uri uri = Uri.parse(url);
        for (Action action : actions)
        {
            if (action.canHandle(activity, uri))
            {
                action.execute(activity, uri);
                return true;
            }
        }
        return false;
    }

    public abstract static class Action
    {
        protected abstract boolean canHandle(Context context, Uri uri);

        protected abstract void execute(Activity activity, Uri uri);
    }

    /**
     * An action named by the "name" parameter of a link into the application.
     */
    public abstract static class NamedAction extends Action
    {
        protected abstract String name();

        @Override
        protected boolean canHandle(Context context, Uri uri)
        {
            return uri.isHierarchical()
                    && context.getPackageName().equals(uri.getScheme())
                    && name().equalsIgnoreCase(uri.getQueryParameter("name"));
        }
    }
}
