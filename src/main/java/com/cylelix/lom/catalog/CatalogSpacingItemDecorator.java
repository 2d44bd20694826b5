package com.cylelix.lom.catalog;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.catalog.categories.CatalogCategoriesSectionedAdapter;

/**
 * Even spacing around the cells of the catalogue grid, whatever their span: the same gap between
 * two cells as along the edges. Section titles span the row and only get the outer margins.
 * Tablets get twice the spacing.
 */
public class CatalogSpacingItemDecorator extends RecyclerView.ItemDecoration
{
    private final int spacing;
    private final CatalogCategoriesSectionedAdapter adapter;
    private final GridLayoutManager layoutManager;

    public CatalogSpacingItemDecorator(boolean isTablet, int spacing, CatalogCategoriesSectionedAdapter adapter, GridLayoutManager layoutManager)
    {
        this.spacing = isTablet ? spacing * 2 : spacing;
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION)
        {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        boolean header = adapter.isSectionHeaderPosition(position);
        int column = header ? 0 : lookup.getSpanIndex(position, spanCount);
        int span = header ? spanCount : lookup.getSpanSize(position);

        // Each cell takes its share of the gaps, so that all cells keep the same width.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + span) * spacing / spanCount;
        if (lookup.getSpanGroupIndex(position, spanCount) == 0)
        {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
