package com.cylelix.lom.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A list row that finds its views and styles them once, when it is created, and is then bound to
 * one item after another.
 */
public abstract class BindableViewHolder<T> extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
        onViewCreated(itemView);
        onApplyStyle(StyleManager.sharedInstance());
    }

    protected abstract void onViewCreated(View view);

    protected abstract void onApplyStyle(StyleManager styleManager);

    public abstract void bindData(T data);
}
