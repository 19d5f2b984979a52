/*
 * Fills the three bound view fields of ActCategoryDetail by looking up their ids under a root
 * view, and sets them back to null on unbind.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActCategoryDetail_ViewBinding implements Unbinder {
  private ActCategoryDetail target;

  public ActCategoryDetail_ViewBinding(ActCategoryDetail target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActCategoryDetail_ViewBinding(ActCategoryDetail target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is of another type; the field name is used in that
    // error message.
    target.mrecyclerView = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'mrecyclerView'", RecyclerView.class);
    target.mGrdSwipRefresh = Utils.findRequiredViewAsType(source, R.id.grdswiperefesh, "field 'mGrdSwipRefresh'", SwipeRefreshLayout.class);
    target.mCaption = Utils.findRequiredViewAsType(source, R.id.categorydetail_Caption, "field 'mCaption'", TypedTextView.class);
  }

  @Override
  public void unbind() {
    ActCategoryDetail target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mrecyclerView = null;
    target.mGrdSwipRefresh = null;
    target.mCaption = null;
  }
}
