/*
 * Binds the gift-code screen's refresh layout, code input and confirm button into an ActGiftCode's
 * fields, and sets them back to null on unbind. The one-argument constructor searches the window's
 * decor view. Each lookup throws, naming the field in its message, if the id is missing or the
 * view has another type.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;

public class ActGiftCode_ViewBinding implements Unbinder {
  private ActGiftCode target;

  @UiThread
  public ActGiftCode_ViewBinding(ActGiftCode target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActGiftCode_ViewBinding(ActGiftCode target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefesh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mGiftCode = Utils.findRequiredViewAsType(source, R.id.gift_inputCode, "field 'mGiftCode'", TypedEditText.class);
    target.mGiftCofirm = Utils.findRequiredViewAsType(source, R.id.gift_confirm, "field 'mGiftCofirm'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActGiftCode target = this.target;
    // The target is set to null below, so a second unbind call fails here and does not clear the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefresh = null;
    target.mGiftCode = null;
    target.mGiftCofirm = null;
  }
}
