/*
 * Binds an ActPackages' package RecyclerView and its SwipeRefreshLayout from the layout, and sets
 * both back to null on unbind. The one-argument constructor searches the window's decor view. A
 * missing or wrongly typed view throws at construction, naming the field.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;

public class ActPackages_ViewBinding implements Unbinder {
  private ActPackages target;

  @UiThread
  public ActPackages_ViewBinding(ActPackages target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActPackages_ViewBinding(ActPackages target, View source) {
    this.target = target;

    target.mPackageRV = Utils.findRequiredViewAsType(source, R.id.listrv, "field 'mPackageRV'", RecyclerView.class);
    target.mListRefresh = Utils.findRequiredViewAsType(source, R.id.listswiperefesh, "field 'mListRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActPackages target = this.target;
    // The target is set to null below, so a repeated unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPackageRV = null;
    target.mListRefresh = null;
  }
}
