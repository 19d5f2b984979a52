/*
 * Binds an ActHome's ViewPager and TabLayout from its layout, and sets both back to null on
 * unbind. The one-argument constructor searches the window's decor view. A missing or wrongly
 * typed view throws at construction.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lordedex.onlinefilm.R;

public class ActHome_ViewBinding implements Unbinder {
  private ActHome target;

  @UiThread
  public ActHome_ViewBinding(ActHome target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActHome_ViewBinding(ActHome target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActHome target = this.target;
    // The target is set to null below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSlidingTabLayout = null;
  }
}
