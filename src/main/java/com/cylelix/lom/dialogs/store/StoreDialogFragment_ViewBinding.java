/*
 * Chains onto PictoDialogFragment_ViewBinding: the superclass constructor binds the picto header
 * and flipper first, then this class binds its three store views. unbind clears these three before
 * delegating. Its own target field, nulled on the first call, makes a repeated call throw.
 */
package com.cylelix.lom.dialogs.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.internal.Utils;
import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.PictoDialogFragment_ViewBinding;

/**
 * Adds the banner, root and title on top of the picto dialog's bindings.
 */
public class StoreDialogFragment_ViewBinding extends PictoDialogFragment_ViewBinding {
  private StoreDialogFragment target;

  public StoreDialogFragment_ViewBinding(StoreDialogFragment target, View source) {
    super(target, source);

    this.target = target;

    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootLayout'", LinearLayout.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    StoreDialogFragment target = this.target;
    // Checks only this class's reference; the superclass keeps its own and performs the same check
    // inside super.unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;
    target.rootLayout = null;
    target.titleTextView = null;

    super.unbind();
  }
}
