/*
 * Looks up the profile screen's views in a root view and stores each one in a field of an
 * ActProfile, then sets those fields back to null when unbound. One constructor uses the
 * activity's window decor view as the root, and the other accepts any root view. Each lookup goes
 * through Utils.findRequiredViewAsType, which fails at bind time if an id is missing or the view
 * has a different type. The binding can be cleared only once.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActProfile_ViewBinding implements Unbinder {
  private ActProfile target;

  /**
   * Uses the whole window's decor view as the search root, so the activity's content view must
   * already be set before this runs.
   */
  public ActProfile_ViewBinding(ActProfile target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The quoted field names are passed only so that a failed lookup can name the field that could
   * not be bound.
   */
  public ActProfile_ViewBinding(ActProfile target, View source) {
    this.target = target;

    target.mProfileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'mProfileName'", TypedTextView.class);
    target.mProfileFamily = Utils.findRequiredViewAsType(source, R.id.profile_family, "field 'mProfileFamily'", TypedTextView.class);
    target.mProfileTel = Utils.findRequiredViewAsType(source, R.id.profile_tel, "field 'mProfileTel'", TypedTextView.class);
    target.mProfileRemain = Utils.findRequiredViewAsType(source, R.id.profile_remain, "field 'mProfileRemain'", TypedTextView.class);
    target.mPackagestatus = Utils.findRequiredViewAsType(source, R.id.profile_packagestatus, "field 'mPackagestatus'", TypedTextView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.pagerefresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mchangePassbut = Utils.findRequiredViewAsType(source, R.id.profile_changepass, "field 'mchangePassbut'", LinearLayout.class);
    target.mProfileEditbut = Utils.findRequiredViewAsType(source, R.id.profile_editbut, "field 'mProfileEditbut'", LinearLayout.class);
    target.mCreditButton = Utils.findRequiredViewAsType(source, R.id.profile_creditbutton, "field 'mCreditButton'", TypedTextView.class);
  }

  @Override
  public void unbind() {
    ActProfile target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected even if the activity object is still
    // referenced.
    target.mProfileName = null;
    target.mProfileFamily = null;
    target.mProfileTel = null;
    target.mProfileRemain = null;
    target.mPackagestatus = null;
    target.mRefresh = null;
    target.mchangePassbut = null;
    target.mProfileEditbut = null;
    target.mCreditButton = null;
  }
}
