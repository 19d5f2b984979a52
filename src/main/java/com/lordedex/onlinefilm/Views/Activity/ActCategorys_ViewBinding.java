/*
 * Fills the three bound view fields of ActCategorys by looking up their ids under a root view, and
 * sets them back to null on unbind.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActCategorys_ViewBinding implements Unbinder {
  private ActCategorys target;

  public ActCategorys_ViewBinding(ActCategorys target) {
    // The decor view is the root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ActCategorys_ViewBinding(ActCategorys target, View source) {
    this.target = target;

    // Fails fast with an exception if the id is absent or the view has another type, naming the
    // field in the message.
    target.mrecyclerView = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'mrecyclerView'", RecyclerView.class);
    target.mSwipeLoading = Utils.findRequiredViewAsType(source, R.id.grdswiperefesh, "field 'mSwipeLoading'", SwipeRefreshLayout.class);
    target.mCategoryTitle = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'mCategoryTitle'", TypedTextView.class);
  }

  @Override
  public void unbind() {
    ActCategorys target = this.target;
    // Guards against a second unbind; target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mrecyclerView = null;
    target.mSwipeLoading = null;
    target.mCategoryTitle = null;
  }
}
