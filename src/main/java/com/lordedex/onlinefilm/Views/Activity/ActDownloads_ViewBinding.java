/*
 * Fills the three bound view fields of ActDownloads by looking up their ids under a root view, and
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

public class ActDownloads_ViewBinding implements Unbinder {
  private ActDownloads target;

  public ActDownloads_ViewBinding(ActDownloads target) {
    // Uses the activity window's decor view as the root for the id lookups below.
    this(target, target.getWindow().getDecorView());
  }

  public ActDownloads_ViewBinding(ActDownloads target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view's type does not match, naming the field
    // in the error.
    target.mrecyclerView = Utils.findRequiredViewAsType(source, R.id.listrv, "field 'mrecyclerView'", RecyclerView.class);
    target.mSwipRefresh = Utils.findRequiredViewAsType(source, R.id.listswiperefesh, "field 'mSwipRefresh'", SwipeRefreshLayout.class);
    target.mListEmpty = Utils.findRequiredViewAsType(source, R.id.ListEmpty, "field 'mListEmpty'", TypedTextView.class);
  }

  @Override
  public void unbind() {
    ActDownloads target = this.target;
    // Unbinding twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mrecyclerView = null;
    target.mSwipRefresh = null;
    target.mListEmpty = null;
  }
}
