/*
 * Merges title rows into the positions of a wrapped CatalogCategoriesAdapter. setSections sorts
 * the sections by the wrapped position where each one starts and stores each section's sectioned
 * position. After that, every call maps a sectioned position either to a section or back to a
 * wrapped position. A section is drawn as a styled TextView header. A wrapped position is handed
 * to the wrapped adapter for its view type, holder creation and binding. A whole-data change in
 * the wrapped adapter is relayed as a full refresh of this adapter.
 */
package com.cylelix.lom.catalog.categories;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps the catalogue adapter and inserts a title row before the item that starts each section.
 * Positions of this adapter ("sectioned" positions) count those title rows.
 */
public class CatalogCategoriesSectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * This is the header view type. The wrapped adapter's view types must all differ from 0, or
     * onCreateViewHolder would build its rows as headers.
     */
    private static final int TYPE_SECTION = 0;

    private final CatalogCategoriesAdapter baseAdapter;
    private final List<Section> sections = new ArrayList<>();

    public static class Section
    {
        /**
         * The wrapped position of the first item under this title.
         */
        final int firstPosition;
        final String title;
        /**
         * Set by setSections. Its value has no meaning until then.
         */
        int sectionedPosition;

        public Section(int firstPosition, String title)
        {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public CatalogCategoriesSectionedAdapter(RecyclerView recyclerView, CatalogCategoriesAdapter baseAdapter)
    {
        this.baseAdapter = baseAdapter;
        // Any change of the wrapped data changes the sectioned positions as well.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                notifyDataSetChanged();
            }
        });
    }

    public void setSections(List<Section> newSections)
    {
        sections.clear();
        sections.addAll(newSections);
        // Sorting lets the loop below add i, the number of earlier title rows. For example,
        // sections starting at wrapped positions 0 and 3 get sectioned positions 0 and 4.
        Collections.sort(sections, (lhs, rhs) -> lhs.firstPosition - rhs.firstPosition);
        // Each title row shifts the following ones by one.
        for (int i = 0; i < sections.size(); i++)
        {
            sections.get(i).sectionedPosition = sections.get(i).firstPosition + i;
        }
        notifyDataSetChanged();
    }

    public boolean isSectionHeaderPosition(int position)
    {
        return sectionAt(position) != null;
    }

    public int sectionedPositionToPosition(int sectionedPosition)
    {
        // A header row has no wrapped item, so it maps to NO_POSITION.
        if (isSectionHeaderPosition(sectionedPosition))
        {
            return RecyclerView.NO_POSITION;
        }
        // Subtracts one for each title row at or before the position. With headers at 0 and 4,
        // sectioned position 5 passes both, the offset reaches -2, and the result is wrapped
        // position 3.
        int offset = 0;
        for (Section section : sections)
        {
            if (section.sectionedPosition > sectionedPosition)
            {
                // Stopping early relies on the list being sorted, which setSections guarantees.
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    /**
     * A linear scan over the sections. null means the position holds a wrapped item.
     */
    private Section sectionAt(int sectionedPosition)
    {
        for (Section section : sections)
        {
            if (section.sectionedPosition == sectionedPosition)
            {
                return section;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position)
    {
        return isSectionHeaderPosition(position)
                ? TYPE_SECTION
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_SECTION)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_catalog_section_header, parent, false);
            // The header layout's root must be a TextView, both for this cast and for the one in
            // onBindViewHolder.
            StyleManager.sharedInstance().configureTextView((TextView) view, "catalog.category.title.text");
            return new RecyclerView.ViewHolder(view) {};
        }
        return baseAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        Section section = sectionAt(position);
        if (section != null)
        {
            ((TextView) holder.itemView).setText(section.title);
        }
        else
        {
            // Every holder that is not a header came from the wrapped adapter's
            // onCreateViewHolder, so this cast holds.
            baseAdapter.onBindViewHolder((CatalogCategoriesAdapter.ViewHolder) holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemCount()
    {
        // For example, 5 wrapped items in 2 sections give 7 rows.
        return baseAdapter.getItemCount() + sections.size();
    }
}
