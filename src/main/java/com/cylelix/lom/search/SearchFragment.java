/*
 * The search screen: the learner types a query and submits it from the keyboard, or a query passed
 * to newInstance is searched at once. search shows the loading view, calls the search web service,
 * turns its JSON into SearchData and gives it to the adapter. It shows the no-data view for an
 * empty result and a network alert on failure. The adapter calls back into this fragment on taps:
 * a training opens directly, and an article opens its stored communication, which is fetched first
 * when it is not stored. Views are looked up again from the root view on each use rather than kept
 * in fields.
 */
package com.cylelix.lom.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.search.data.SearchData;
import com.cylelix.lom.search.views.SearchLoadingView;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.wsTom.services.api.Search;
import com.cylelix.lom.wsTom.services.api.Wall;
import com.cylelix.lom.wsTom.tools.ModelHelper;

/**
 * The search tab: the query typed (or given) is searched on the server; the trainings of the
 * catalogue and the articles found are listed, and open their training or communication.
 */
public class SearchFragment extends AbstractFragment implements SearchAdapter.Listener {

    private static final String ARG_QUERY = "arg_query";

    /**
     * Created with the fragment, so it outlives each view and is attached to the RecyclerView
     * again whenever a view is made.
     */
    private final SearchAdapter adapter = new SearchAdapter(this);

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public static SearchFragment newInstance(String query) {
        SearchFragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_QUERY, query);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search;
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        requireView().setBackgroundColor(styleManager.colorForKey("search.background"));
        styleManager.configureTextView(searchInput(), "search.item.title.default.text");
        searchInput().setHint(LocalizationManager.localizedString("search.input.placeholder"));
        noDataView().configure(R.drawable.ic_tabs_search, LocalizationManager.localizedString("search.noResults"), null, null, null, styleManager.colorForKey("emptyState.picto"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.searchRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Only the keyboard's search action starts a search; returning false for other actions
        // leaves them to the default handling.
        searchInput().setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            // Trimmed so surrounding spaces are not searched; a query of spaces only becomes empty
            // and search ignores it.
            search(textView.getText().toString().trim());
            return true;
        });
        // A query from newInstance(String) is shown in the input and searched at once;
        // newInstance() leaves the screen empty.
        String query = getArguments() != null ? getArguments().getString(ARG_QUERY) : null;
        if (!TextUtils.isEmpty(query)) {
            searchInput().setText(query);
            search(query);
        }
    }

    /**
     * Looked up on every call; requireView throws if the fragment has no view.
     */
    private EditText searchInput() {
        return requireView().findViewById(R.id.searchInput);
    }

    private NoDataView noDataView() {
        return requireView().findViewById(R.id.searchNoData);
    }

    private void search(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // The keyboard is hidden and the screen put in a loading state before the request starts.
        UIUtils.hideSoftKeyboard(searchInput());
        SearchLoadingView loadingView = requireView().findViewById(R.id.searchLoading);
        loadingView.setVisibility(View.VISIBLE);
        noDataView().setVisibility(View.GONE);
        // The response passes through the JSON extractor and becomes SearchData before the
        // subscriber sees it; manageObservable takes the subscription.
        manageObservable(Search.search(query)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .map(SearchData::new)
                .subscribe(data -> {
                    // The result can arrive after the view is gone, and the UI is then left alone.
                    if (getView() == null) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    adapter.setData(data, query);
                    // The adapter gets the data in every case; an empty result also shows the
                    // no-data view over the cleared list.
                    noDataView().setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> {
                    // The error is logged even when the view is gone; only the UI updates are
                    // skipped.
                    LogUtils.e("SearchFragment", "search : " + error.getMessage());
                    if (getView() == null) {
                        return;
                    }
                    loadingView.setVisibility(View.GONE);
                    AlertsUtils.networkError();
                }));
    }

    @Override
    public void onTrainingClicked(Training training) {
        NavigationUtils.INSTANCE.showTraining(requireContext(), training);
    }

    /**
     * An article not stored yet is fetched first.
     */
    @Override
    public void onArticleClicked(SearchData.ArticleData article) {
        // A communication already stored opens at once without a request.
        Communication communication = (Communication) EntitiesFactory.entityForUID("Communication", article.getUid());
        if (communication != null) {
            NavigationUtils.INSTANCE.showCommunications(requireContext(), communication, 1);
            return;
        }
        // Otherwise the server is asked to refresh it and the store is read again. If it is still
        // missing, or the fragment has lost its context, nothing opens.
        manageObservable(Wall.refreshCommunication(article.getUid()).subscribe(result -> {
            Communication refreshed = (Communication) EntitiesFactory.entityForUID("Communication", article.getUid());
            if (refreshed != null && getContext() != null) {
                NavigationUtils.INSTANCE.showCommunications(requireContext(), refreshed, 1);
            }
        }, error -> AlertsUtils.networkError()));
    }

    @Override
    public String backStackCode() {
        return BackstackCode.SEARCH;
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        // The left button is a home button only when the custom home page is enabled; otherwise it
        // is hidden.
        return ConfigurationManager.get().getCustomHomePageEnabled() ? ActionBarController.LeftButtonMode.HOME : ActionBarController.LeftButtonMode.HIDDEN;
    }

    @Override
    public BottomNavigationItemDescription tabItem() {
        return BottomNavigationItemDescription.SEARCH;
    }

    @Override
    public boolean showTabs() {
        return true;
    }

    @Nullable
    @Override
    protected String analyticsScreenViewName() {
        return "Search";
    }
}
