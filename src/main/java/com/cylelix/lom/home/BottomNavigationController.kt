/*
 * Builds and drives the activity's bottom tab bar. Init reads the tab keys and start key from
 * ConfigurationManager, or falls back to a default set chosen by multiTrainings, then registers
 * the tab listener, adds the items and applies StyleManager colors. buttonConfiguration holds
 * every configured tab, while displayedConfiguration holds only the tabs actually added to the
 * view, and every position lookup goes through the latter. Selecting a tab goes home and then
 * shows the fragment built by that tab's description. Public methods let callers select, badge,
 * hide, show or rebuild the tabs.
 */
package com.cylelix.lom.home

import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.HomeSection
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.configurationManager.StyleManager

/**
 * The activity must contain a view with id bottom_navigation and must be an AbstractMainActivity,
 * because the tab listener casts it.
 */
class BottomNavigationController(activity: AppCompatActivity) {

    interface FragmentProvider {
        fun buildFragment() : Fragment
    }

    private val bottomNavigation: AHBottomNavigation
    /**
     * Starts false, so the first show() always sets VISIBLE, and a hide() before any show() does
     * nothing.
     */
    private var currentVisibility = false
    /**
     * A single shared builder: applyStyle() sets its colors once, and setNotification() reuses it,
     * changing only the text.
     */
    private var notificationBuilder: AHNotification.Builder = AHNotification.Builder()
    /**
     * This is an index into buttonConfiguration, not into the displayed items. It stays 0 when no
     * configured key matches the start key.
     */
    private var startIndex = 0
    private val buttonConfiguration: ArrayList<BottomNavigationItemDescription> = ArrayList()
    // Descriptions in the same order as the items added to the view
    private val displayedConfiguration: ArrayList<BottomNavigationItemDescription> = ArrayList()
    /**
     * Number of configured tab keys, or 0 when the defaults are used. It is compared with the
     * view's item count in compareItemsFromConfigurationAndRefresh().
     */
    private val tabsNumberFromConfiguration: Int

    // Declared before init so it is set when configureTabsBehavior() registers it
    private val navigationClickListener = object: AHBottomNavigation.OnTabSelectedListener {
        override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
            // Tapping the already selected tab while a fragment is shown consumes the tap without
            // navigating.
            if ((activity as AbstractMainActivity).currentFragment != null && wasSelected) {
                return true
            }
            NavigationUtils.goBackToHome()

            // The position is in view order, which is why it is looked up in
            // displayedConfiguration rather than buttonConfiguration.
            val itemDescription = getDescriptionFromPosition(position)

            NavigationUtils.showFragment(itemDescription.buildFragment())

            return true
        }
    }

    init {
        val tabbar = ConfigurationManager.get().tabbar
        val tabs = tabbar?.tabs ?: ArrayList()
        tabsNumberFromConfiguration = tabs.size
        val tabbarStart = ConfigurationManager.get().tabbar?.start
        if (CollectionUtils.isEmpty(tabs)) {
            addDefaultTabs()
        } else {
            for (i in 0 until tabs.size) {
                // Configured keys must be non-null; the assertion throws on a null entry.
                val key = tabs[i]!!
                buttonConfiguration.add(BottomNavigationItemDescription.getForKey(key))
                // If the start key appears more than once, the last match sets startIndex.
                if(TextUtils.equals(tabbarStart, key)){
                    startIndex = i
                }
            }
        }

        // The view is bound before the calls below, which all work on it.
        this.bottomNavigation = activity.findViewById(R.id.bottom_navigation)

        configureTabsBehavior()
        buildAndAddAllItems()
        applyStyle()
        if(!ConfigurationManager.get().customHomePageEnabled) {
            // With a custom home page enabled, no tab is selected here; startWithDefaultTab() can
            // select it later.
            bottomNavigation.currentItem = getPositionFromDescription(buttonConfiguration[startIndex])
        }
    }

    private fun addDefaultTabs() {
        // With multiple trainings the defaults are five tabs; otherwise they are three.
        if (ConfigurationManager.get().multiTrainings) {
            buttonConfiguration.addAll(
                listOf(
                    BottomNavigationItemDescription.WALL,
                    BottomNavigationItemDescription.TRAININGS,
                    BottomNavigationItemDescription.SEARCH,
                    BottomNavigationItemDescription.PROFILE,
                    BottomNavigationItemDescription.APPS
                )
            )
        } else {
            buttonConfiguration.addAll(
                listOf(
                    BottomNavigationItemDescription.TRAININGS,
                    BottomNavigationItemDescription.PROFILE,
                    BottomNavigationItemDescription.WALL
                )
            )
        }
    }

    private fun configureTabsBehavior() {
        bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_HIDE
        bottomNavigation.setBehaviorTranslationEnabled(false)
        bottomNavigation.setOnTabSelectedListener(navigationClickListener)
    }

    fun startWithDefaultTab() {
        // The start tab is resolved by key against the displayed items. If that tab is not
        // displayed (for example APPS with no home sections), position 0 is selected.
        bottomNavigation.currentItem = getPositionFromDescription(buttonConfiguration[startIndex])
    }

    fun setNotification(text: String?, item: BottomNavigationItemDescription) {
        // An item that is not displayed resolves to position 0, so its badge appears on the first
        // tab.
        bottomNavigation.setNotification(notificationBuilder.setText(text).build(), getPositionFromDescription(item))
    }

    fun forceSelection(item: BottomNavigationItemDescription) {
        bottomNavigation.currentItem = getPositionFromDescription(item)
    }

    fun hide() {
        toggleVisibility(false)
    }

    fun show() {
        toggleVisibility(true)
    }

    fun buildAndAddAllItems() {
        // The view items and displayedConfiguration are cleared and refilled together, so a
        // position always maps to the same description.
        bottomNavigation.removeAllItems()
        displayedConfiguration.clear()

        for (buttonConf in buttonConfiguration) {
            if (BottomNavigationItemDescription.APPS.key == buttonConf.key) {
                //Apps has its own condition for tab visibility
                if (HomeSection.allHomeSections(RealmManager.sharedInstance().defaultRealm).isNotEmpty()) {
                    val item = AHBottomNavigationItem("", buttonConf.iconId)
                    bottomNavigation.addItem(item)
                    displayedConfiguration.add(buttonConf)
                }
            } else {
                val item = AHBottomNavigationItem("", buttonConf.iconId)
                bottomNavigation.addItem(item)
                displayedConfiguration.add(buttonConf)
            }
        }
    }

    private fun applyStyle() {
        val styleManager = StyleManager.sharedInstance()
        bottomNavigation.defaultBackgroundColor = styleManager.colorForKey("tabBar.background")
        bottomNavigation.accentColor = styleManager.colorForKey("tabBar.picto.selected")
        bottomNavigation.inactiveColor = styleManager.colorForKey("tabBar.picto.default")
        bottomNavigation.isForceTint = true

        notificationBuilder.setBackgroundColor(styleManager.colorForKey("tabBar.badge.background"))
        notificationBuilder.setTextColor(styleManager.colorForKey("tabBar.badge.text.color"))
    }

    private fun getDescriptionFromPosition(position: Int): BottomNavigationItemDescription {
        return displayedConfiguration[position]
    }

    private fun getPositionFromDescription(item: BottomNavigationItemDescription): Int {
        for (i in displayedConfiguration.indices) {
            val conf = displayedConfiguration[i]
            if (TextUtils.equals(item.key, conf.key)) {
                return i
            }
        }
        // Keys that are not displayed fall back to the first tab instead of failing.
        return 0
    }

    private fun toggleVisibility(goToVisible: Boolean) {
        // Nothing happens when the requested state already matches the tracked one.
        if (goToVisible != currentVisibility) {
            bottomNavigation.visibility = if (goToVisible) View.VISIBLE else View.GONE
            currentVisibility = goToVisible
        }
    }

    fun updateCurrentTabSelection(item: BottomNavigationItemDescription) {
        // Uses the same position lookup as forceSelection(); the only difference is the
        // two-argument setter called with false.
        bottomNavigation.setCurrentItem(getPositionFromDescription(item), false)
    }

    fun compareItemsFromConfigurationAndRefresh() {
        // The counts differ when APPS is hidden, and always when the defaults are used, because
        // the configured count is then 0. In either case the start tab is selected again.
        if (bottomNavigation.itemsCount != tabsNumberFromConfiguration) {
            startWithDefaultTab()
        }
    }
}
