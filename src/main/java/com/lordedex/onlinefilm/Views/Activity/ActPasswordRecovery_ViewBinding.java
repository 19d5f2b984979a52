/*
 * Binds the annotated view fields of ActPasswordRecovery to the views of its layout, and sets them
 * back to null on unbind; ButterKnife.bind creates it for that activity.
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
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActPasswordRecovery_ViewBinding implements Unbinder {
  private ActPasswordRecovery target;

  @UiThread
  public ActPasswordRecovery_ViewBinding(ActPasswordRecovery target) {
    // Takes the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActPasswordRecovery_ViewBinding(ActPasswordRecovery target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type;
    // the quoted text names the field in that error.
    target.mTelTxt = Utils.findRequiredViewAsType(source, R.id.recover_tel, "field 'mTelTxt'", TypedEditText.class);
    target.mPassTxt = Utils.findRequiredViewAsType(source, R.id.recover_pass, "field 'mPassTxt'", TypedEditText.class);
    target.mRepeatPassTxt = Utils.findRequiredViewAsType(source, R.id.recover_passrepeate, "field 'mRepeatPassTxt'", TypedEditText.class);
    target.mReqCodeTxt = Utils.findRequiredViewAsType(source, R.id.recover_code, "field 'mReqCodeTxt'", TypedEditText.class);
    target.mCodeRequestBut = Utils.findRequiredViewAsType(source, R.id.recover_codereq, "field 'mCodeRequestBut'", LinearLayout.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.code_timer, "field 'mTimer'", TypedTextView.class);
    target.mRecoverBut = Utils.findRequiredViewAsType(source, R.id.recover_finish, "field 'mRecoverBut'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActPasswordRecovery target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTelTxt = null;
    target.mPassTxt = null;
    target.mRepeatPassTxt = null;
    target.mReqCodeTxt = null;
    target.mCodeRequestBut = null;
    target.mTimer = null;
    target.mRecoverBut = null;
  }
}
