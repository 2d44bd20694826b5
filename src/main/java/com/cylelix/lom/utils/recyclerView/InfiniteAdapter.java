package com.cylelix.lom.utils.recyclerView;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose list ends with a loading row while more items can be loaded: binding that row
 * (the user scrolled to the end) asks the listener for the next items. Subclasses give their rows
 * through getCount/getViewType/onCreateView; their view types must differ from VIEW_TYPE_LOADING.
 */
public abstract class InfiniteAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected static final int VIEW_TYPE_LOADING = Integer.MAX_VALUE;

    private boolean shouldLoadMore;
    /**
     * Set once the listener is asked, so that a loading row bound again does not ask twice.
     */
    private boolean loadRequested;
    private OnLoadMoreListener onLoadMoreListener;

    public abstract int getCount();

    public abstract int getViewType(int position);

    @NonNull
    public abstract VH onCreateView(@NonNull ViewGroup parent, int viewType);

    @NonNull
    public abstract VH getLoadingViewHolder(@NonNull ViewGroup parent);

    public boolean getShouldLoadMore() {
        return shouldLoadMore;
    }

    /**
     * Shows or hides the loading row (after a page arrived or failed); the caller notifies the
     * change with the rest of its update.
     */
    public void setShouldLoadMore(boolean shouldLoadMore) {
        this.shouldLoadMore = shouldLoadMore;
        loadRequested = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private boolean isLoadingRow(int position) {
        return shouldLoadMore && position == getCount();
    }

    @Override
    public int getItemCount() {
        return getCount() + (shouldLoadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadingRow(position) ? VIEW_TYPE_LOADING : getViewType(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_LOADING ? getLoadingViewHolder(parent) : onCreateView(parent, viewType);
    }

    /**
     * Subclasses bind their own rows and call this; it asks for more items when the loading row
     * is bound.
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (isLoadingRow(position) && onLoadMoreListener != null && !loadRequested) {
            loadRequested = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
