/*
 * A pager adapter that turns the dashboard configuration list into one fragment per entry. The
 * list is read once from `ConfigurationManager` when the adapter is built, and the page count is
 * its size. A String entry selects a built-in page, with About used for any name it does not know.
 * A map whose type is "text" gives a `DashboardTextFragment` that carries a copy of that map.
 * `getIndexForDashboardPage` looks up a String entry's position so the hosting fragment can open
 * on it.
 */
package com.cylelix.lom.dashboard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylelix.lom.dashboard.about.AboutFragment;
import com.cylelix.lom.dashboard.contact.ContactFragment;
import com.cylelix.lom.dashboard.dashboardText.DashboardTextFragment;
import com.cylelix.lom.dashboard.disclaimer.DisclaimerFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each configuration entry is either a String naming a built-in page or a map whose "type" entry
 * selects a configurable page.
 */
public class DashboardFragmentPagerAdapter extends FragmentStatePagerAdapter
{
    private static final String DASHBOARD_TYPE_KEY = "type";

    private List<?> dashboardConfiguration;

    public DashboardFragmentPagerAdapter(FragmentManager fm)
    {
        super(fm);
        // The list is fetched only here, so later configuration changes reach the pager only when
        // a new adapter is created.
        dashboardConfiguration = ConfigurationManager.get().getDashboard();
    }

    @Override
    public Fragment getItem(int position)
    {
        Object object = dashboardConfiguration.get(position);
        HashMap configuration = null;
        // The String test is an exact class comparison. The configuration's maps are Gson's, not
        // HashMaps, so any Map matches and is copied.
        if (object.getClass() == String.class) {
            switch (object.toString()) {
                case "about":
                    return AboutFragment.newInstance();
                case "contact":
                    return ContactFragment.newInstance();
                case "disclaimer":
                    return DisclaimerFragment.newInstance();
                default:
                    return AboutFragment.newInstance();
            }
        } else if (object instanceof Map) {
            configuration = new HashMap((Map) object);
            // The comparison ignores case, so "Text" and "TEXT" also select the text page.
            if ("text".equalsIgnoreCase(configuration.get(DASHBOARD_TYPE_KEY).toString())) {

                DashboardTextFragment f = DashboardTextFragment.newInstance();
                // The copied map is assigned directly to the fragment's field after it is created.
                f.configuration = configuration;
                return f;

            }
        }
        return null;
    }

    /**
     * Only String entries can match, and the first match wins if a key appears twice. A missing
     * configuration and an unknown key both return 0, which looks the same as the first page.
     */
    public int getIndexForDashboardPage(String pageKey) {
        if (dashboardConfiguration == null) {
            return 0;
        }
        String dashboardPageKey;
        for (int index = 0; index < dashboardConfiguration.size(); index++) {
            Object object = dashboardConfiguration.get(index);
            if (object.getClass() == String.class) {
                dashboardPageKey = object.toString();
                if (pageKey.equals(dashboardPageKey)) {
                    return index;
                }
            }
        }
        return 0;
    }

    @Override
    public int getCount()
    {
        return dashboardConfiguration.size();
    }

    /**
     * This returns the same list object the adapter pages over, so an index into it is also a page
     * position.
     */
    public List<?> getDashboardConfiguration() {
        return this.dashboardConfiguration;
    }
}
