/*
 * Copies the main screen's views into its fields when created and clears them on unbind. Every
 * lookup is optional, so a layout missing a view leaves that field null instead of failing.
 */
package com.cylelix.lom;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the main screen's layouts: the content, the drawer with its right panel and the account
 * reminder's place.
 */
public class AbstractMainActivity_ViewBinding implements Unbinder {
  private AbstractMainActivity target;

  @UiThread
  public AbstractMainActivity_ViewBinding(AbstractMainActivity target) {
    // Without an explicit source, the views are looked up in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractMainActivity_ViewBinding(AbstractMainActivity target, View source) {
    this.target = target;

    // In a layout without, for example, a drawer, drawerLayout stays null, so code reading these
    // fields must check for null.
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.rightPanel = Utils.findOptionalViewAsType(source, R.id.right_panel, "field 'rightPanel'", FrameLayout.class);
    target.accountReminderLayout = Utils.findOptionalViewAsType(source, R.id.account_reminder_layout, "field 'accountReminderLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractMainActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.drawerLayout = null;
    target.rightPanel = null;
    target.accountReminderLayout = null;
  }
}
