/*
 * Looks up the registration screen's input fields, buttons and timer label in a root view and
 * assigns them to an ActRegister's fields, then clears those fields on unbind. One constructor
 * uses the activity's window decor view as the root, and the other takes an explicit root.
 * Utils.findRequiredViewAsType makes each lookup fail at bind time if its id is absent or has
 * another view type. The binding can be cleared only once.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActRegister_ViewBinding implements Unbinder {
  private ActRegister target;

  /**
   * The decor view covers the whole window, so setContentView must already have run before this
   * constructor is called.
   */
  public ActRegister_ViewBinding(ActRegister target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The field-name strings are used only in the error raised when a lookup fails.
   */
  public ActRegister_ViewBinding(ActRegister target, View source) {
    this.target = target;

    // Every field that ActRegister reads in onCreate and in its request methods is assigned here,
    // so they are all non-null before any listener is attached.
    target.mTelTxt = Utils.findRequiredViewAsType(source, R.id.register_tel, "field 'mTelTxt'", TypedEditText.class);
    target.mNameTxt = Utils.findRequiredViewAsType(source, R.id.register_name, "field 'mNameTxt'", TypedEditText.class);
    target.mFamilyTxt = Utils.findRequiredViewAsType(source, R.id.register_family, "field 'mFamilyTxt'", TypedEditText.class);
    target.mAgentCodeTxt = Utils.findRequiredViewAsType(source, R.id.register_agentcode, "field 'mAgentCodeTxt'", TypedEditText.class);
    target.mPassTxt = Utils.findRequiredViewAsType(source, R.id.register_pass, "field 'mPassTxt'", TypedEditText.class);
    target.mRepeatPassTxt = Utils.findRequiredViewAsType(source, R.id.register_passrepeate, "field 'mRepeatPassTxt'", TypedEditText.class);
    target.mReqCodeTxt = Utils.findRequiredViewAsType(source, R.id.register_code, "field 'mReqCodeTxt'", TypedEditText.class);
    target.mCodeRequestBut = Utils.findRequiredViewAsType(source, R.id.register_codereq, "field 'mCodeRequestBut'", LinearLayout.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.code_timer, "field 'mTimer'", TypedTextView.class);
    target.mRegisterBut = Utils.findRequiredViewAsType(source, R.id.register_finish, "field 'mRegisterBut'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActRegister target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view reference lets the views be collected while the activity object may still
    // be reachable.
    target.mTelTxt = null;
    target.mNameTxt = null;
    target.mFamilyTxt = null;
    target.mAgentCodeTxt = null;
    target.mPassTxt = null;
    target.mRepeatPassTxt = null;
    target.mReqCodeTxt = null;
    target.mCodeRequestBut = null;
    target.mTimer = null;
    target.mRegisterBut = null;
  }
}
