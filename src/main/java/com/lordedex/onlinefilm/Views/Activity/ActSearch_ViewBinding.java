/*
 * Resolves the search screen's query field, refresh layout, result grid and not-found label from a
 * root view into an ActSearch's fields, and nulls them on unbind. Every lookup fails at bind time
 * if its id is missing or has a different type.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActSearch_ViewBinding implements Unbinder {
  private ActSearch target;

  /**
   * Searches the whole window's decor view, so the content view must be set before this runs.
   */
  public ActSearch_ViewBinding(ActSearch target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActSearch_ViewBinding(ActSearch target, View source) {
    this.target = target;

    target.mSearchtitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'mSearchtitle'", TypedEditText.class);
    target.mGrdSwipRefresh = Utils.findRequiredViewAsType(source, R.id.grdswiperefesh, "field 'mGrdSwipRefresh'", SwipeRefreshLayout.class);
    target.mrecyclerView = Utils.findRequiredViewAsType(source, R.id.gridrv, "field 'mrecyclerView'", RecyclerView.class);
    target.mNotFoundtxt = Utils.findRequiredViewAsType(source, R.id.search_notfound, "field 'mNotFoundtxt'", TypedTextView.class);
  }

  @Override
  public void unbind() {
    ActSearch target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.mSearchtitle = null;
    target.mGrdSwipRefresh = null;
    target.mrecyclerView = null;
    target.mNotFoundtxt = null;
  }
}
