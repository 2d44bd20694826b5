/*
 * A fragment that hosts a swipeable pager of dashboard pages, with a circle page indicator under
 * it. The pages come from `DashboardFragmentPagerAdapter`, which builds them from the dashboard
 * configuration. An optional page key passed through the fragment arguments picks the page to open
 * on. A screen view is recorded for the first page shown and again each time another page is
 * selected, and `trackCurrentPage` uses the adapter's configuration list so that positions line up
 * with pages.
 */
package com.cylelix.lom.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;

public class DashboardFragment extends AbstractFragment
{
    private static final String ARG_PAGE_KEY = "arg_page_key";
    private String openingPageKey;

    @BindView(R.id.view_pager) protected ViewPager viewPager;
    @BindView(R.id.indicator) protected CirclePageIndicator pageIndicator;
    @BindView(R.id.page_support_layout) protected FrameLayout pageControlSupportLayout;


    public DashboardFragment()
    {
        // required
    }

    public static DashboardFragment newInstance()
    {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    /**
     * The key is stored in the arguments rather than a field so that it survives when the fragment
     * is recreated. It is read back in `onCreate`.
     */
    public static DashboardFragment newInstance(String pageKey)
    {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAGE_KEY, pageKey);

        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With the no-argument factory there are no arguments, `openingPageKey` stays null, and
        // the pager opens on its first page.
        if (getArguments() != null)
            openingPageKey = getArguments().getString(ARG_PAGE_KEY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        DashboardFragmentPagerAdapter adapter = new DashboardFragmentPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive, so swiping back and forth
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        // 0 is a fully transparent colour, so the fragment's own background shows through the
        // pager.
        viewPager.setBackgroundColor(0);
        pageIndicator.setViewPager(viewPager);

        // The first page is tracked by hand because the listener below is only added afterwards. A
        // later `setCurrentItem` to a different index still reaches `onPageSelected` and records
        // that page as well.
        trackCurrentPage(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                trackCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if(openingPageKey != null) {
            // An unknown key maps to index 0. That equals the current item, so no extra page
            // selection happens.
            int index = adapter.getIndexForDashboardPage(openingPageKey);
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    protected void configureStyle()
    {
        // `getView()` can be null here, so the root background is only set when the view exists.
        // The indicator and its support layout are styled either way.
        if(getView() != null) {
            getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("dashboard.header.background"));
        }
        pageControlSupportLayout.setBackgroundColor(StyleManager.sharedInstance().colorForKey("dashboard.bullet.background"));
        pageIndicator.setFillColor(StyleManager.sharedInstance().colorForKey("dashboard.bullet.current"));
        pageIndicator.setPageColor(StyleManager.sharedInstance().colorForKey("dashboard.bullet.other"));
    }

    /**
     * Only plain String entries are recognised here. Map entries and unlisted strings record no
     * view, so, for example, a configured map page is never tracked by this method.
     */
    private void trackCurrentPage(int pageNumber) {
        List<?> dashboardConfiguration = ((DashboardFragmentPagerAdapter) viewPager.getAdapter()).getDashboardConfiguration();
        Object configuration = dashboardConfiguration.get(pageNumber);
        if (configuration.getClass() == String.class) {
            switch (configuration.toString()) {
                case "about":
                    EventsTrackingManager.sharedInstance().trackView("DashboardInfo");
                    break;
                case "contact":
                    EventsTrackingManager.sharedInstance().trackView("DashboardContact");
                    break;
                case "disclaimer":
                    EventsTrackingManager.sharedInstance().trackView("DashboardDisclaimer");
                    break;
                case "text":
                    EventsTrackingManager.sharedInstance().trackView("DashboardText");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected String analyticsScreenViewName() {
        return "Dashboard";
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_dashboard;
    }
}
