/*
 * Lists a training's badges in a RecyclerView, one row each, in the order of the list it was
 * given. Rows are made by BadgeViewHolder.create with an inflater taken once from the context.
 * Each row is bound to the badge at its position. The list is kept by reference, so later changes
 * to it appear only once the adapter is notified.
 */
package com.cylelix.lom.profile.badges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.model.impl.Badge;

import java.util.List;

/**
 * One row per badge, in the order given.
 */
public class BadgeDetailAdapter extends RecyclerView.Adapter<BadgeViewHolder> {

    private final List<Badge> badges;
    private final LayoutInflater layoutInflater;

    public BadgeDetailAdapter(List<Badge> badges, Context context) {
        this.badges = badges;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row has the same type, so viewType is not consulted.
        return BadgeViewHolder.create(parent, layoutInflater);
    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position) {
        holder.bindData(badges.get(position));
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }
}
