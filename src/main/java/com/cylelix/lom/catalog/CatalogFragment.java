/*
 * Builds the catalogue screen from Realm each time it resumes. The sections layout is emptied and
 * then refilled with one inflated section per top-level category in the default Realm. Each
 * section gets a styled title that opens its category through NavigationUtils. Below the title is
 * a horizontal RecyclerView whose adapter wraps that category's trainings results; the list is
 * hidden when the results are empty. The other overrides tell the host screen the analytics name,
 * that tabs are shown, which bottom tab is selected and how the left action bar button behaves.
 */
package com.cylelix.lom.catalog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.trainings.CatalogTrainingsAdapter;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;

import io.realm.RealmResults;

/**
 * The catalogue tab: one section per top-level category, its title (a tap opens the category) above
 * a horizontal list of its trainings (a tap opens the training).
 */
public class CatalogFragment extends AbstractFragment
{
    public static CatalogFragment newInstance()
    {
        return new CatalogFragment();
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_catalog;
    }

    @Override
    protected void configureStyle()
    {
        // requireView throws an IllegalStateException if the fragment has no view when this is
        // called.
        requireView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("background"));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Categories may have come or gone while another screen was shown; the trainings lists
        // follow Realm by themselves.
        refreshSections();
    }

    private void refreshSections()
    {
        LinearLayout sectionsLayout = requireView().findViewById(R.id.catalog_sections_layout);
        // Without this clearing, every return to the tab would add a full second copy of the
        // sections.
        sectionsLayout.removeAllViews();
        StyleManager styleManager = StyleManager.sharedInstance();
        // The spacing is read once and reused for the dividers of every section's list.
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.multi_home_list_item_spacing);
        for (final TrainingCategory category : TrainingCategory.topLevelTrainingCategories(RealmManager.sharedInstance().getDefaultRealm()))
        {
            // Passing attachToRoot as false lets the section be filled before addView places it in
            // the layout.
            View section = getLayoutInflater().inflate(R.layout.view_catalog_section, sectionsLayout, false);

            TextView titleView = section.findViewById(R.id.catalog_section_title);
            styleManager.configureTextView(titleView, "catalog.category.title.text");
            titleView.setText(category.getTitle());
            // Each title's lambda captures its own final category, so a tap opens that category
            // and not the last one in the loop.
            titleView.setOnClickListener(v -> NavigationUtils.INSTANCE.showTrainingCategory(category));

            RealmResults<RealmTraining> trainings = Training.trainingsForCategory(category);
            RecyclerView trainingsView = section.findViewById(R.id.catalog_section_recycler_view);
            // The orientation is HORIZONTAL and reverseLayout is false, so trainings scroll
            // sideways in result order.
            trainingsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            trainingsView.addItemDecoration(new DividerItemDecorator(getContext(), itemSpace, false, false));
            trainingsView.setAdapter(new CatalogTrainingsAdapter(trainings));
            // Visibility is decided once, from the results at this moment, and is set again only
            // on the next resume.
            trainingsView.setVisibility(trainings.isEmpty() ? View.GONE : View.VISIBLE);

            sectionsLayout.addView(section);
        }
    }

    @Override
    protected String analyticsScreenViewName()
    {
        // This is the screen name reported to analytics.
        return "Catalog";
    }

    @Override
    public boolean showTabs()
    {
        return true;
    }

    @Override
    public BottomNavigationItemDescription tabItem()
    {
        // Selects the trainings entry in the bottom navigation while this screen is shown.
        return BottomNavigationItemDescription.TRAININGS;
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode()
    {
        // As on the apps tab, the home button appears only when a custom home page is enabled.
        return ConfigurationManager.get().getCustomHomePageEnabled() ? ActionBarController.LeftButtonMode.HOME : ActionBarController.LeftButtonMode.HIDDEN;
    }
}
