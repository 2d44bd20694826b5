/*
 * Feeds a RecyclerView with the learner's trainings that have badges, sorted by title. Each row is
 * bound through BadgeByTrainingViewHolder together with the selection listener. The list is built
 * once in the constructor and no other method changes it.
 */
package com.cylelix.lom.profile.badges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.SortUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BadgeByTrainingAdapter extends RecyclerView.Adapter<BadgeByTrainingViewHolder> {

    private final OnBadgeDetailForTrainingListener trainingSelectionListener;
    private List<Training> trainingList = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public BadgeByTrainingAdapter(Context context, Learner learner, OnBadgeDetailForTrainingListener trainingSelectionListener) {
        super();
        this.trainingSelectionListener = trainingSelectionListener;
        initData(learner);
        layoutInflater = LayoutInflater.from(context);
    }

    private void initData(Learner learner) {
        for(Training training : learner.getTrainings().list()){
            // Keeps a training only if it is not a sandbox, has badges enabled and has at least
            // one badge.
            if (!training.isSandbox() && training.isBadgesEnabled() && training.getBadges().size() > 0) {
                trainingList.add(training);
            }
        }
        // Sorts by title using SortUtils.compareIgnoreCase, so titles differing only in letter
        // case sit together.
        Collections.sort(trainingList, (t1, t2) -> SortUtils.INSTANCE.compareIgnoreCase(t1.getTitle(), t2.getTitle()));
    }

    @Override
    public BadgeByTrainingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BadgeByTrainingViewHolder.newInstance(parent, layoutInflater);
    }

    @Override
    public void onBindViewHolder(BadgeByTrainingViewHolder holder, int position) {
        // Every row gets the same listener instance passed to the constructor.
        holder.bindData(trainingList.get(position), trainingSelectionListener);
    }

    @Override
    public int getItemCount() {
        return trainingList == null ? 0 : trainingList.size();
    }

    /**
     * Callback that receives the Training a row reports as selected.
     */
    public interface OnBadgeDetailForTrainingListener {
        void onTrainingSelected(Training training);
    }
}
