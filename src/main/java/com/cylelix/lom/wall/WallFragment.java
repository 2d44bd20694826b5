/*
 * Drives the wall list. onViewCreated wires the adapter and the load-more and refresh listeners,
 * then calls loadFirstPage, which is also what pull to refresh runs. Featured communications are
 * read from the default Realm, shown at once, and read again after the server refresh. Each page
 * of communications is fetched and stored on an IO thread, then read back on the main thread by
 * UID and handed to the adapter. page remembers the last page the server returned, so load-more
 * asks for the one after it. updateVisibility ends the refresh spinner and shows the empty view
 * whenever the adapter has no rows.
 */
package com.cylelix.lom.wall;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.wsTom.services.api.Home;
import com.cylelix.lom.wsTom.services.api.Wall;

import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

/**
 * The wall: the featured communications, then the learner's communications page after page
 * (fetched from the server and stored in Realm). Pull to refresh reloads the first page; the bell
 * opens the social notifications.
 */
public class WallFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener, InfiniteAdapter.OnLoadMoreListener {

    private static final int PAGE_SIZE = 20;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.no_data) NoDataView noDataView;
    @BindView(R.id.root_layout) FrameLayout rootLayout;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;

    private final WallAdapter adapter = new WallAdapter();
    /**
     * The last page number the server reported back; 0 until the first page arrives.
     */
    private int page = 0;

    public static WallFragment newInstance() {
        return new WallFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_wall;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and the notifications bell to show.
        setHasOptionsMenu(true);
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        rootLayout.setBackgroundColor(styleManager.colorForKey("search.background"));
        swipeRefreshLayout.setColorSchemeColors(styleManager.colorForKey("pullToRefresh.arrow"));
        // With no button title, action or style key, the empty view shows only the tinted picto
        // and the message in the default empty state style.
        noDataView.configure(R.drawable.ic_wall_comment, LocalizationManager.localizedString("wall.communications.noResults"), null, null, null, styleManager.colorForKey("emptyState.picto"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadFirstPage();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_menu_wall, menu);
        DrawableUtils.tintAllMenuIcons(menu, StyleManager.sharedInstance().colorForKey("navbar.icon.default"));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_notifications) {
            NavigationUtils.INSTANCE.showNotifications();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadPage(page + 1);
    }

    private void loadFirstPage() {
        // The spinner is set here for both pull to refresh and the first load, and only
        // updateVisibility clears it.
        swipeRefreshLayout.setRefreshing(true);
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // Cached featured communications are shown before the network answers.
        List<Communication> featured = EntitiesFactory.entitiesForRealmObjects(Communication.featuredCommunications(realm));
        adapter.setFeatured(featured);
        manageObservable(Home.INSTANCE.refreshFeaturedCommunications().subscribe(response -> {
            // A null recyclerView means the view is gone by the time the response arrives, so the
            // adapter is left alone.
            if (recyclerView != null) {
                adapter.setFeatured(EntitiesFactory.entitiesForRealmObjects(Communication.featuredCommunications(realm)));
            }
        }, error -> LogUtils.e("WallFragment", "featured communications : " + error.getMessage())));
        // Runs alongside the featured refresh; the spinner waits on this page, not on the featured
        // one.
        loadPage(1);
    }

    /**
     * Fetches and stores a page on a background thread, then shows the stored communications.
     */
    private void loadPage(int pageToLoad) {
        manageObservable(Observable.fromCallable(() -> {
                    // A Realm instance is opened on the IO thread itself and closed by
                    // try-with-resources, because Realm instances belong to the thread that opened
                    // them.
                    try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration())) {
                        Wall.WallData data = Wall.retrieveAndInsertCommunicationsSynchronous(pageToLoad, PAGE_SIZE, true, true, realm);
                        if (data == null) {
                            // A null result is turned into an exception so it takes the same error
                            // path as a network failure.
                            throw new IOException("communications page " + pageToLoad + " not received");
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (recyclerView == null) {
                        return;
                    }
                    // The page number comes from the response rather than from pageToLoad.
                    page = data.page;
                    // The stored rows are read again by UID from the main-thread default Realm,
                    // since objects from the closed background instance cannot be used here.
                    List<Communication> communications = EntitiesFactory.entitiesForUIDs("Communication", data.uids, RealmManager.sharedInstance().getDefaultRealm());
                    // pageToLoad == 1 replaces the list rather than adding to it. With page 2 of
                    // 5, more pages stay loadable; with page 5 of 5, paging stops.
                    adapter.setPage(communications, pageToLoad == 1, data.page < data.pageCount);
                    updateVisibility();
                }, error -> {
                    LogUtils.e("WallFragment", "loadPage " + pageToLoad + " : " + error.getMessage());
                    if (recyclerView == null) {
                        return;
                    }
                    AlertsUtils.networkError();
                    // Paging is switched off after a failure and the whole list is redrawn. A pull
                    // to refresh loads page 1 again and sets a new hasMore.
                    adapter.setShouldLoadMore(false);
                    adapter.notifyDataSetChanged();
                    updateVisibility();
                }));
    }

    private void updateVisibility() {
        swipeRefreshLayout.setRefreshing(false);
        // The count includes featured items, so the empty view appears only when both lists are
        // empty.
        noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public String backStackCode() {
        return BackstackCode.WALL;
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode() {
        return ConfigurationManager.get().getCustomHomePageEnabled() ? ActionBarController.LeftButtonMode.HOME : ActionBarController.LeftButtonMode.HIDDEN;
    }

    @Override
    public BottomNavigationItemDescription tabItem() {
        return BottomNavigationItemDescription.WALL;
    }

    @Override
    public boolean showTabs() {
        return true;
    }

    @Nullable
    @Override
    protected String analyticsScreenViewName() {
        return "Wall";
    }
}
