/*
 * Binds ActLogin's phone and password inputs and its login, register and forgot-password buttons
 * from the layout, and sets all five back to null on unbind. The one-argument constructor searches
 * the window's decor view. Every lookup is required, so the constructor throws, naming the field,
 * if any of these ids is missing or the view has the wrong type.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;

public class ActLogin_ViewBinding implements Unbinder {
  private ActLogin target;

  @UiThread
  public ActLogin_ViewBinding(ActLogin target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActLogin_ViewBinding(ActLogin target, View source) {
    this.target = target;

    target.mTeltxt = Utils.findRequiredViewAsType(source, R.id.login_tel, "field 'mTeltxt'", TypedEditText.class);
    target.mPasstxt = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mPasstxt'", TypedEditText.class);
    target.mLoginBut = Utils.findRequiredViewAsType(source, R.id.login_enter, "field 'mLoginBut'", LinearLayout.class);
    target.mRegisterBut = Utils.findRequiredViewAsType(source, R.id.login_register, "field 'mRegisterBut'", LinearLayout.class);
    target.mforgetpassbutton = Utils.findRequiredViewAsType(source, R.id.login_forgetpass, "field 'mforgetpassbutton'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActLogin target = this.target;
    // The target is set to null before the fields, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeltxt = null;
    target.mPasstxt = null;
    target.mLoginBut = null;
    target.mRegisterBut = null;
    target.mforgetpassbutton = null;
  }
}
