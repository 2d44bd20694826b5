/*
 * Shows home sections as a grid of app items under section headers. Sections are read from the
 * default Realm on every onStart, and again whenever a HomeUpdatedEvent arrives while the fragment
 * is registered with EventBus between onStart and onStop. initList wires the adapter, the grid
 * layout manager, the span lookup and the section decorator. It runs when the view is created and
 * again after a configuration change, rereading the column count from resources each time. The
 * same adapter instance is kept across those rebuilds, so its data survives them.
 */
package com.cylelix.lom.apps

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.HomeSection
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.HomeUpdatedEvent
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.configurationManager.StyleManager
import kotlinx.android.synthetic.main.fragment_apps.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsFragment(): AbstractFragment() {


    // region Statics

    companion object {

        fun newInstance(): AppsFragment {
            val fragment = AppsFragment()
            return fragment
        }

    }

    // endregion

    // region Lifecycle

    private var columnNumber: Int = 0

    override fun onStart() {
        super.onStart()
        // Events are delivered only between onStart and onStop. The refresh that follows picks up
        // any update missed while the fragment was stopped.
        EventBus.getDefault().register(this)
        refreshSections()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The column count comes from an integer resource, so it can differ between
        // configurations.
        columnNumber = resources.getInteger(R.integer.apps_grid_column_number)
        layoutManager.spanCount = columnNumber
        // initList then builds a fresh layout manager and span lookup with the new column count.
        initList()
        refreshSections()
        appsBanner.updatePadding()
    }

    // endregion

    // region AbstractFragment

    override fun configureStyle() {
        val styleManager = StyleManager.sharedInstance()
        appsBanner.configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding)
        // The cover image is loaded through AssetsManager from this asset path.
        appsBanner.setCover(AssetsManager.sharedInstance(), "customer/covers/apps.jpg")
        appsRecyclerView.setBackgroundColor(styleManager.colorForKey("apps.background"))
    }

    // endregion

    // region Data & Layout

    //region Members

    private var appAdapter = AppsAdapter()
    /**
     * Assigned in initList, so it must not be read before onViewCreated has run.
     */
    private lateinit var layoutManager: GridLayoutManager

    //endregion

    // region Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initList()
    }

    //endregion

    // region Data

    private fun initList() {
        columnNumber = resources.getInteger(R.integer.apps_grid_column_number)
        layoutManager = GridLayoutManager(context, columnNumber)
        appsRecyclerView.layoutManager = layoutManager
        appsRecyclerView.adapter = appAdapter
        layoutManager.spanSizeLookup = SectionSpanSizeLookup(appsRecyclerView)
        // When initList runs again, the decoration at index 0 is removed first, so repeated calls
        // do not stack SectionDecorators.
        if (appsRecyclerView.itemDecorationCount > 0)
            appsRecyclerView.removeItemDecorationAt(0)
        appsRecyclerView.addItemDecoration(SectionDecorator())

    }

    private fun refreshSections() {
        val realm = RealmManager.sharedInstance().getDefaultRealm()
        val homeSections: List<HomeSection> = HomeSection.allHomeSections(realm)
        // setSections replaces everything the adapter held and refreshes the grid.
        appAdapter.setSections(homeSections)
    }


    /**
     * Delivery on the main thread lets the handler update the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HomeUpdatedEvent) {
        refreshSections()
    }

    // endregion

    // endregion

    override fun leftButtonMode(): ActionBarController.LeftButtonMode {
        // The left button shows HOME only when the custom home page is enabled, and is hidden
        // otherwise.
        return if (ConfigurationManager.get().getCustomHomePageEnabled()) ActionBarController.LeftButtonMode.HOME else ActionBarController.LeftButtonMode.HIDDEN
    }

    override fun tabItem(): BottomNavigationItemDescription {
        return BottomNavigationItemDescription.APPS
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_apps
    }

    override fun showTabs(): Boolean {
        return true
    }

}
