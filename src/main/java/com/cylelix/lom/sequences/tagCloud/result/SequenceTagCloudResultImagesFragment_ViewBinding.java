/*
 * Sets the images page's list and empty-state fields from views in the given source view, and
 * clears them in unbind, which can succeed only once.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.cylelix.lom.views.NoDataView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

/**
 * Binds the images grid of the tag cloud results and its empty state.
 */
public class SequenceTagCloudResultImagesFragment_ViewBinding implements Unbinder {
  private SequenceTagCloudResultImagesFragment target;

  public SequenceTagCloudResultImagesFragment_ViewBinding(SequenceTagCloudResultImagesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Like the list lookup, this throws if the id is missing or the view is not a NoDataView.
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noDataView'", NoDataView.class);
  }

  @Override
  public void unbind() {
    SequenceTagCloudResultImagesFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noDataView = null;
  }
}
