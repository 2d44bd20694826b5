/*
 * A RecyclerView adapter that backs a horizontal list of training cards directly with a Realm
 * collection. Each cell is a `CatalogTrainingView` with a fixed width taken from a dimension
 * resource. On binding, the Realm object is converted to a `Training` entity and shown with its
 * category. Tapping a card records a tracking event and then opens that training.
 */
package com.cylelix.lom.catalog.trainings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.Map;

public class CatalogTrainingsAdapter extends RealmRecyclerViewAdapter<RealmTraining, CatalogTrainingsAdapter.TrainingViewHolder> {
    /**
     * -1 means the width has not been read yet. It is resolved on the first `onCreateViewHolder`
     * and reused for every later cell.
     */
    private int cellWidth = -1;

    public CatalogTrainingsAdapter(@Nullable OrderedRealmCollection<RealmTraining> data) {
        // `true` turns on auto-update, so the list refreshes itself when the Realm collection
        // changes.
        super(data, true);
    }

    @NonNull
    @Override
    public CatalogTrainingsAdapter.TrainingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (cellWidth == -1) {
            cellWidth = parent.getResources().getDimensionPixelSize(R.dimen.multi_home_training_cell_width);
        }
        CatalogTrainingView view = new CatalogTrainingView(parent.getContext());
        TrainingViewHolder viewHolder = new TrainingViewHolder(view);
        // Every cell gets the same pixel width and fills the parent's height.
        TableRow.LayoutParams params = new TableRow.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.itemView.setLayoutParams(params);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final @NonNull CatalogTrainingsAdapter.TrainingViewHolder holder, int position) {
        // `EntitiesFactory` turns the Realm row into the model entity, and the cast assumes it
        // produces a `Training`.
        final Training training = (Training) EntitiesFactory.entityForRealmObject(getItem(position));

        CatalogTrainingView view = (CatalogTrainingView) holder.itemView;
        view.configureWithTraining(training, true);

        // The listener is replaced on every bind, so a recycled holder always captures the
        // training it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This builds a one-entry map from "training" to the training's uid.
                final Map<String, String> trackingInfo = CollectionUtils.orderedMapFromPairs("training", training.getUid());
                EventsTrackingManager.sharedInstance().trackEvent("TrainingFromHome", "Navigation", trackingInfo, false);
                NavigationUtils.INSTANCE.showTraining(v.getContext(), training);
            }
        });
    }

    static class TrainingViewHolder extends RecyclerView.ViewHolder {
        TrainingViewHolder(View itemView) {
            super(itemView);
        }
    }
}
