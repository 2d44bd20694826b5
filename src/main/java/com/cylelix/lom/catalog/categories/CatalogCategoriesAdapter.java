/*
 * Shows trainings and training categories in one grid list, trainings first and then categories,
 * each item with its own view type. setData rebuilds the mixed list, and the view type is chosen
 * by each item's runtime class. onCreateViewHolder pairs each type with its view and holder, and
 * onBindViewHolder casts back using the holder's type. Each holder keeps the entity it was last
 * bound to, so a tap navigates to that item.
 */
package com.cylelix.lom.catalog.categories;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.catalog.trainings.CatalogTrainingView;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;
import com.cylelix.lom.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

public class CatalogCategoriesAdapter extends RecyclerView.Adapter<CatalogCategoriesAdapter.ViewHolder>
{
    /**
     * The fragment's span lookup also reads these values to choose a cell width.
     */
    public static final int TYPE_TRAINING = 1;
    public static final int TYPE_CATEGORY = 2;

    /**
     * Holds Training and TrainingCategory objects. Anything that is not a Training is treated as a
     * category.
     */
    private List<Object> data = new ArrayList<>();

    /**
     * Replaces the list in place, skipping null arguments. For example, 3 trainings and 2
     * categories give positions 0 to 2 for trainings and 3 to 4 for categories.
     */
    public void setData(List<Training> trainings, List<TrainingCategory> categories)
    {
        data.clear();

        if (trainings != null)
        {
            data.addAll(trainings);
        }
        if (categories != null)
        {
            data.addAll(categories);
        }

        // Signals a full refresh, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only Training gives TYPE_TRAINING, so any other object is later cast to TrainingCategory
        // in onBindViewHolder.
        return data.get(position) instanceof Training ? TYPE_TRAINING : TYPE_CATEGORY;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder holder;
        View view;

        if(viewType == TYPE_TRAINING)
        {
            CatalogTrainingView trainingView = new CatalogTrainingView(parent.getContext());
            holder = new TrainingViewHolder(trainingView);
            view = trainingView;
        }
        else
        {
            CatalogCategoryView categoryView = new CatalogCategoryView(parent.getContext());
            holder = new CategoryViewHolder(categoryView);
            view = categoryView;
        }

        // Each cell fills its parent's width and wraps its content's height.
        view.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The holder's own type is used so the casts below always match the holder class created
        // for that type.
        int type = holder.getItemViewType();
        if(type == TYPE_TRAINING)
        {
            Training training = (Training) data.get(position);
            ((CatalogTrainingView)holder.itemView).configureWithTraining(training, false);
            ((TrainingViewHolder) holder).setTraining(training);
        }
        else
        {
            TrainingCategory category = (TrainingCategory) data.get(position);
            ((CatalogCategoryView)holder.itemView).bind(category);
            ((CategoryViewHolder) holder).setCategory(category);
        }
    }

    @Override
    public int getItemCount()
    {
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * The holder registers itself as the click listener once. setTraining runs on every bind, so a
     * recycled row opens the item it currently shows.
     */
    public static class TrainingViewHolder extends ViewHolder implements View.OnClickListener
    {
        private Training training;

        public TrainingViewHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setTraining(Training training)
        {
            this.training = training;
        }

        @Override
        public void onClick(View v)
        {
            NavigationUtils.INSTANCE.showTraining(v.getContext(), training);
        }
    }

    public static class CategoryViewHolder extends ViewHolder implements View.OnClickListener
    {
        private TrainingCategory category;

        public CategoryViewHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setCategory(TrainingCategory category)
        {
            this.category = category;
        }

        @Override
        public void onClick(View v)
        {
            // Unlike showTraining, this call takes no Context.
            NavigationUtils.INSTANCE.showTrainingCategory(category);
        }
    }
}
