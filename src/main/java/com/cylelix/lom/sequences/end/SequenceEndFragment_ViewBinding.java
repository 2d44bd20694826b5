package com.cylelix.lom.sequences.end;

import android.view.View;

import butterknife.Unbinder;

/**
 * SequenceEndFragment binds no view of its own; the bindings of its subclasses start here.
 */
public class SequenceEndFragment_ViewBinding implements Unbinder {
  private SequenceEndFragment target;

  public SequenceEndFragment_ViewBinding(SequenceEndFragment target, View source) {
    this.target = target;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
