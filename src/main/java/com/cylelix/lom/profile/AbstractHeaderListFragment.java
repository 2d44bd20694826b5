/*
 * Lays out a header, a section title, a vertical list and a footer button from one layout. It then
 * calls the subclass hooks in a fixed order: header, section, button, and finally the adapter for
 * the list. Subclasses supply only those four hooks.
 */
package com.cylelix.lom.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.views.HeaderView;

/**
 * A header, a section title, a list and a footer button; subclasses fill each part.
 */
public abstract class AbstractHeaderListFragment extends AbstractFragment {

    @BindView(R.id.header) protected HeaderView headerView;
    @BindView(R.id.section) protected TextView sectionView;
    @BindView(R.id.list) protected RecyclerView recyclerView;
    @BindView(R.id.footerBadgeListButton) protected Button actionButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound views must be in place before these hooks run, since each hook fills one of
        // them.
        configureHeader();
        configureSection();
        configureActionButton();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // onAdapterNeeded is called once per created view; LinearLayoutManager lays the list out
        // vertically by default.
        recyclerView.setAdapter(onAdapterNeeded());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_header_list;
    }

    protected abstract void configureHeader();

    protected abstract void configureSection();

    protected abstract void configureActionButton();

    protected abstract RecyclerView.Adapter onAdapterNeeded();
}
