/*
 * Robolectric tests of the framework helpers: map and link intents, dialling, the not-implemented
 * toast and launch counting. Started activities are read back from the shadow application.
 * Handlers are added to the shadow package manager, so availability is checked without installed
 * apps.
 */
package com.cylelix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.cylelix.framework.communication.PhoneUtils;
import com.cylelix.framework.platform.DevelopmentUtils;
import com.cylelix.framework.platform.IntentUtils;
import com.cylelix.framework.platform.PlatformUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameworkJobsTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mapIntentsEncodeTheNameIntoTheQuery()
    {
        Intent show = IntentUtils.INSTANCE.newShowOnGoogleMapsIntent(48.85, 2.35, "Eiffel Tower");
        // The label's space becomes "+", and the label is placed in parentheses after the
        // coordinates.
        assertEquals("geo:0,0?q=48.85,2.35(Eiffel+Tower)", show.getDataString());

        Intent directions = IntentUtils.INSTANCE.newGoogleMapsDirectionsIntent("1", "2", "Le \"Bar\" & Co");
        // Quotes are dropped, "&" becomes "et" and spaces become "+".
        assertTrue(directions.getDataString().endsWith("daddr=1,2 (Le+Bar+et+Co)"));
        // The directions intent is addressed explicitly to the maps app's package.
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
    }

    @Test
    public void onlyNonBrowserHandlersCountAsDedicatedApps()
    {
        Intent link = IntentUtils.newShowInBrowserIntent("https://example.org/page");
        // No handler is registered yet, so nothing resolves the link.
        assertFalse(IntentUtils.isIntentAvailable(app, link));

        shadowOf(app.getPackageManager()).addResolveInfoForIntent(link, handler("com.android.chrome"));
        assertTrue(IntentUtils.isIntentAvailable(app, link));
        // A browser package alone makes the link openable, but not by a dedicated app.
        assertFalse(IntentUtils.canBeOpenedByAnAppExceptBrowsers(app, link));

        shadowOf(app.getPackageManager()).addResolveInfoForIntent(link, handler("org.example.reader"));
        // One non-browser handler is enough, even with the browser still registered.
        assertTrue(IntentUtils.canBeOpenedByAnAppExceptBrowsers(app, link));

        IntentUtils.openUrl(app, "https://example.org/page");
        assertEquals(Uri.parse("https://example.org/page"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void dialOpensTheDialerWithTheNumber()
    {
        PhoneUtils.INSTANCE.dial(app, "0102030405");
        Intent started = shadowOf(app).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:0102030405", started.getDataString());
    }

    @Test
    public void notImplementedToastShowsTheAppString()
    {
        DevelopmentUtils.INSTANCE.showNotImplementedToast(app);
        assertEquals("Not available", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void launchesAreCountedAndOnlyTheFirstCountsAsFirst()
    {
        // Clears the stored launch record, so the assertions below start from a known state.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().remove("first_launch").commit();
        assertTrue(PlatformUtils.INSTANCE.isFirstLaunch(app));
        PlatformUtils.INSTANCE.registerLaunch(app);
        // One registered launch still counts as the first; isFirstLaunch turns false only after
        // the second.
        assertTrue(PlatformUtils.INSTANCE.isFirstLaunch(app));
        PlatformUtils.INSTANCE.registerLaunch(app);
        assertFalse(PlatformUtils.INSTANCE.isFirstLaunch(app));
    }

    /**
     * Builds a resolvable activity entry for a package, with an activity name derived from it.
     */
    private static ResolveInfo handler(String packageName)
    {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
