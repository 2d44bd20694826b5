/*
 * Lays out search results as one list: training rows first, then article rows. Each section is cut
 * to its first three rows, with a see-more row after it when more remain. rows holds the flat
 * order, and a see-more row is stored as the section's own list object, which is how view types,
 * binding and clicks tell it apart. setData resets both sections to their preview; a tap on a
 * see-more row expands that section and rebuilds every row.
 */
package com.cylelix.lom.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.search.data.SearchData;
import com.cylelix.lom.search.views.SearchItemView;
import com.cylelix.lom.search.views.SearchSeeMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results: the trainings, then the articles. Each section shows its first results and
 * a "see more" row that shows the rest of it.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onTrainingClicked(Training training);

        void onArticleClicked(SearchData.ArticleData article);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEE_MORE = 1;
    /**
     * Rows each section shows before its see-more row is tapped.
     */
    private static final int SECTION_PREVIEW_SIZE = 3;

    private final Listener listener;
    private SearchData data;
    private String query;
    /**
     * Whether each section is expanded; both go back to false on every setData.
     */
    private boolean allTrainingsShown;
    private boolean allArticlesShown;
    /**
     * Rows in order: a Training, an ArticleData, or a section (its list) for a see-more row.
     */
    private final List<Object> rows = new ArrayList<>();

    public SearchAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * The query is kept so each bound row can be configured with it.
     */
    public void setData(SearchData data, String query) {
        this.data = data;
        this.query = query;
        allTrainingsShown = false;
        allArticlesShown = false;
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        if (data != null) {
            addSection(data.getTrainings(), allTrainingsShown);
            addSection(data.getArticles(), allArticlesShown);
        }
        // The whole list is redrawn because a rebuild can change any number of rows.
        notifyDataSetChanged();
    }

    private void addSection(List<?> section, boolean allShown) {
        // With 5 trainings and allShown false, shown is 3: rows get trainings 0 to 2, then the
        // list itself as the see-more row. With 3 or fewer trainings no see-more row is added, and
        // an empty section adds nothing.
        int shown = allShown ? section.size() : Math.min(section.size(), SECTION_PREVIEW_SIZE);
        rows.addAll(section.subList(0, shown));
        if (shown < section.size()) {
            // The section's list object marks the see-more row; showWholeSection later compares it
            // by identity.
            rows.add(section);
        }
    }

    private void showWholeSection(Object section) {
        // An identity check against the trainings list; any other list is taken to be the articles
        // section.
        if (section == data.getTrainings()) {
            allTrainingsShown = true;
        } else {
            allArticlesShown = true;
        }
        buildRows();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only see-more rows are Lists; trainings and articles share TYPE_ITEM.
        return rows.get(position) instanceof List ? TYPE_SEE_MORE : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Row views are created in code, so layout params are set here to fill the list's width.
        View view = viewType == TYPE_SEE_MORE ? new SearchSeeMoreView(parent.getContext()) : new SearchItemView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // A row ends its section when it is the final row, when a see-more row follows, or when
        // the next row is of another class. Example: in training, training, article, the second
        // training ends its section because an article follows.
        boolean lastOfSection = position == rows.size() - 1 || rows.get(position + 1) instanceof List
                || rows.get(position + 1).getClass() != row.getClass();
        // See-more rows match neither branch and are left as created.
        if (row instanceof Training) {
            ((SearchItemView) holder.itemView).configureWithTraining((Training) row, query, lastOfSection);
        } else if (row instanceof SearchData.ArticleData) {
            ((SearchItemView) holder.itemView).configureWithArticleData((SearchData.ArticleData) row, query, lastOfSection);
        }
    }

    private class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RowViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A row being removed or not yet laid out has no position, and the click is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Object row = rows.get(position);
            if (row instanceof List) {
                showWholeSection(row);
            } else if (row instanceof Training) {
                listener.onTrainingClicked((Training) row);
            } else {
                // Any row that is neither a List nor a Training is treated as an article.
                listener.onArticleClicked((SearchData.ArticleData) row);
            }
        }
    }
}
