/*
 * Shows either the root catalog, when no category is given, or one category's trainings and
 * subcategories in a sectioned grid. newInstance stores the category uid, and onCreate resolves it
 * back to an entity. onViewCreated builds the grid, adapters and Realm query. onResume fills the
 * lists, header and adapters, then listens for Realm changes until onPause. The trainings and
 * subCategories lists are cleared and refilled in place and then copied into the adapter. A header
 * row is placed before the subcategories only when both kinds are present.
 */
package com.cylelix.lom.catalog.categories;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.catalog.CatalogSpacingItemDecorator;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.HeaderView;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogCategoriesFragment extends AbstractFragment
{

    /**
     * Argument key holding the category uid. When it is absent, the fragment shows the root
     * catalog.
     */
    private static final String ARG_ID = "arg_uid";

    @BindView(R.id.category_coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.category_app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.category_cover)
    HeaderImageView coverView;
    @BindView(R.id.category_collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.category_header)
    HeaderView headerView;
    @BindView(R.id.recycler_view)
    EmptiableRecyclerView recyclerView;


    /**
     * Read from resources, so the value can change with the device configuration.
     */
    private int columnNumber;
    private GridLayoutManager layoutManager;
    private CatalogCategoriesAdapter adapter;
    /**
     * Wraps adapter and adds section header rows. Its positions count those headers, while adapter
     * positions do not.
     */
    private CatalogCategoriesSectionedAdapter sectionedAdapter;

    // Models
    private TrainingCategory trainingCategory;
    /**
     * Set only when a category is shown. Its listener reruns updateData when the category's
     * trainings change.
     */
    private RealmResults realmTrainings;

    private RealmChangeListener realmListener = new RealmChangeListener()
    {
        @Override
        public void onChange(Object o)
        {
            // Skips refreshing while the fragment is being removed.
            if (!isRemoving())
            {
                updateData();
            }
        }
    };

    private List<Training> trainings = new ArrayList<>();
    private List<TrainingCategory> subCategories = new ArrayList<>();

    public static CatalogCategoriesFragment newInstance(TrainingCategory category)
    {
        CatalogCategoriesFragment fragment = new CatalogCategoriesFragment();
        // For a null category no arguments are set, so onCreate leaves trainingCategory null and
        // the root catalog is shown.
        if (category != null)
        {
            Bundle args = new Bundle();
            args.putString(ARG_ID, category.getUid());
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            trainingCategory = (TrainingCategory) EntitiesFactory.entityForUID("TrainingCategory", arguments.getString(ARG_ID));
        }

        // Tracks the view only on first creation, not when the fragment is restored with saved
        // state.
        if (savedInstanceState == null)
        {
            EventsTrackingManager.sharedInstance()
                    .trackView(trainingCategory == null ? "Catalog" : "Category");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This runs before onResume, so adapter and sectionedAdapter exist when updateData uses
        // them. The lists are still empty here, so the grid fills on the first resume.
        refreshGrid();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Data is refreshed before the listener is attached. Each resume adds the listener once,
        // and onPause removes it.
        updateData();

        if (realmTrainings != null)
        {
            realmTrainings.addChangeListener(realmListener);
        }
    }

    @Override
    public void onPause()
    {
        if (realmTrainings != null)
        {
            realmTrainings.removeChangeListener(realmListener);
        }

        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Re-reads the column count, since resources may differ in the new configuration. Span
        // sizes need no update because the lookup reads them from resources on every call.
        columnNumber = getResources().getInteger(R.integer.catalog_category_detail_grid_column_number);
        layoutManager.setSpanCount(columnNumber);

        coverView.updatePadding();
    }

    @Override
    protected void configureStyle()
    {
        int color;

        StyleManager styleManager = StyleManager.sharedInstance();

        color = styleManager.colorForKey("background");
        if (getView() != null)
        {
            getView().setBackgroundColor(color);
        }

        color = styleManager.colorForKey("background");
        if (getView() != null)
        {
            getView().setBackgroundColor(color);
        }

        color = styleManager.colorForKey("trainingDetail.background");
        appBarLayout.setBackgroundColor(color);

        // Configures the cover with the banner ratio and horizontal padding dimension resources.
        coverView.configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding);
    }

    // Header
    private void refreshHeader()
    {
        // The root catalog has no category to show in the header.
        if (trainingCategory == null)
        {
            return;
        }

        // Title / subtitle
        String title = trainingCategory.getTitle();
        // The subtitle depends on the list sizes, so updateData refreshes the lists before calling
        // refreshHeader.
        String subtitle = getSubtitle();
        headerView.bind(title, subtitle);

        // Cover image
        String covername = trainingCategory.getImageDownloadUrl();
        AssetsManager manager = AssetsManager.Companion.sharedInstance();
        coverView.setCover(manager, covername);
    }


    /**
     * Counts trainings when there are any, otherwise subcategories. For example, 0 trainings and 4
     * subcategories give the "many" caption with COUNT 4. Exactly 1 training gives the "one"
     * training caption. With no trainings and no subcategories, the "many" subcategory caption
     * gets COUNT 0.
     */
    private String getSubtitle()
    {
        if (CollectionUtils.isEmpty(trainings))
        {
            if (subCategories.size() == 1)
            {
                return LocalizationManager.localizedString("CatalogueViewController.subcategoriesCount.one.caption");
            }
            else
            {
                Map<String, String> replacements = new HashMap<>();
                replacements.put("COUNT", String.valueOf(subCategories.size()));
                return LocalizationManager.localizedStringWithPlaceholders("CatalogueViewController.subcategoriesCount.many.caption", replacements);
            }
        }
        else
        {
            if (trainings.size() == 1)
            {
                return LocalizationManager.localizedString("CatalogueViewController.trainingsCount.one.caption");
            }
            else
            {
                Map<String, String> replacements = new HashMap<>();
                replacements.put("COUNT", String.valueOf(trainings.size()));
                return LocalizationManager.localizedStringWithPlaceholders("CatalogueViewController.trainingsCount.many.caption", replacements);
            }
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_training_categories;
    }

    private void refreshTrainings()
    {
        trainings.clear();
        // The root catalog shows no trainings, only top-level categories.
        if (this.trainingCategory != null)
        {
            // Converts the Realm query results into entities, then sorts them by title, ignoring
            // case.
            trainings.addAll(EntitiesFactory.entitiesForRealmObjects(realmTrainings));
            Collections.sort(trainings, new Comparator<Training>()
            {
                @Override
                public int compare(Training lhs, Training rhs)
                {
                    return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                }
            });
        }
    }

    private void refreshSubCategories()
    {
        subCategories.clear();
        // For the root catalog, categories keep the order returned by topLevelTrainingCategories
        // and are not re-sorted.
        if (this.trainingCategory == null)
        {
            subCategories.addAll(TrainingCategory.topLevelTrainingCategories(RealmManager.sharedInstance().getDefaultRealm()));
        }
        else
        {
            subCategories.addAll(trainingCategory.getChildren().list());
            Collections.sort(subCategories, new Comparator<TrainingCategory>()
            {
                @Override
                public int compare(TrainingCategory lhs, TrainingCategory rhs)
                {
                    // Sorts by ascending position. For positions 2 and 5 this returns -3, so the
                    // category at position 2 comes first.
                    return lhs.getPosition() - rhs.getPosition();
                }
            });
        }
    }

    // Grid
    private void refreshGrid()
    {
        // Columns
        columnNumber = getResources().getInteger(R.integer.catalog_category_detail_grid_column_number);
        // Each call builds a new layout manager with the current column count.
        // onConfigurationChanged later updates this same instance.
        layoutManager = new GridLayoutManager(getActivity(), columnNumber);
        recyclerView.setLayoutManager(layoutManager);

        // Adapters
        if (trainingCategory != null)
        {
            // The query is created here, before onResume, which attaches the change listener to
            // it.
            realmTrainings = Training.trainingsForCategory(trainingCategory);
        }

        adapter = new CatalogCategoriesAdapter();
        adapter.setData(trainings, subCategories);

        List<CatalogCategoriesSectionedAdapter.Section> sections = new ArrayList<>();
        // The header sits at adapter position trainings.size(), just before the first subcategory.
        // With 3 trainings and 2 subcategories, it comes after the third training. With only one
        // kind of item, no header is added.
        if (!trainings.isEmpty() && !subCategories.isEmpty())
        {
            sections.add(new CatalogCategoriesSectionedAdapter.Section(trainings.size(), LocalizationManager.localizedString("TrainingCategoriesViewController.subCategories.caption")));
        }

        sectionedAdapter = new CatalogCategoriesSectionedAdapter(recyclerView, adapter);
        sectionedAdapter.setSections(sections);

        // Item decoration
        if(recyclerView.getItemDecorationCount() > 0)
        {
            recyclerView.removeItemDecorationAt(0);
        }
        int spacing = getResources().getDimensionPixelSize(R.dimen.multi_home_global_padding);
        // The decorator receives the sectioned adapter and layout manager to work out spacing per
        // cell.
        RecyclerView.ItemDecoration itemDecoration = new CatalogSpacingItemDecorator(ConfigurationManager.isTablet(), spacing, sectionedAdapter, layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(sectionedAdapter);
        // Header rows take the full row width. For other rows, the sectioned position is mapped
        // back to an adapter position before the item type is read, because header rows shift
        // positions.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                if (sectionedAdapter.isSectionHeaderPosition(position))
                {
                    return layoutManager.getSpanCount();
                }
                int type = adapter.getItemViewType(sectionedAdapter.sectionedPositionToPosition(position));

                boolean isTraining = type == CatalogCategoriesAdapter.TYPE_TRAINING;

                // Picks a resource id and resolves it below, so each kind's span width can vary by
                // configuration.
                int spanSize = isTraining
                        ? R.integer.catalog_category_detail_grid_training_span
                        : R.integer.catalog_category_detail_grid_category_span;

                return getResources().getInteger(spanSize);
            }
        });


        updateVisibility();
    }

    private void updateVisibility()
    {
        // The count includes header rows, so the grid is hidden only when there are no items at
        // all.
        if (sectionedAdapter.getItemCount() == 0)
        {
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: the lists are refilled first, then the header reads their sizes, then the
     * adapters receive them.
     */
    private void updateData()
    {
        try
        {
            refreshTrainings();
            refreshSubCategories();
            refreshHeader();

            adapter.setData(trainings, subCategories);

            List<CatalogCategoriesSectionedAdapter.Section> sections = new ArrayList<>();
            if (!trainings.isEmpty() && !subCategories.isEmpty())
            {
                sections.add(new CatalogCategoriesSectionedAdapter.Section(trainings.size(), LocalizationManager.localizedString("TrainingCategoriesViewController.subCategories.caption")));
            }
            // Sections are rebuilt because the training count, which sets the header's place, may
            // have changed.
            sectionedAdapter.setSections(sections);

            updateVisibility();
        }
        catch (Exception e)
        {
            // Any exception during the refresh closes the screen through goBack.
            NavigationUtils.INSTANCE.goBack();
        }
    }
}
