/*
 * Lets a user who has forgotten the password reset it by phone number in two steps. The first step
 * requests a code. The second sends the phone, the code and the new password entered twice. When
 * the server accepts a code request, the request button is disabled and a three-minute countdown
 * runs in mTimer; the button is enabled again when it ends. Both requests go through ApiService
 * with Retrofit callbacks, and on a connection failure a retry dialog opens whose code, routed
 * through mDialogClick, picks which request runs again. A successful recovery stores the returned
 * session and starts ActHome in a fresh task.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.BaseResult;
import com.lordedex.onlinefilm.Models.ViewModels.RecoveryPass;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActPasswordRecovery extends SimpleActBase implements View.OnClickListener {

    @BindView(R.id.recover_tel)
    TypedEditText mTelTxt;
    @BindView(R.id.recover_pass)
    TypedEditText mPassTxt;
    @BindView(R.id.recover_passrepeate)
    TypedEditText mRepeatPassTxt;

    @BindView(R.id.recover_code)
    TypedEditText mReqCodeTxt;
    @BindView(R.id.recover_codereq)
    LinearLayout mCodeRequestBut;
    @BindView(R.id.code_timer)
    TypedTextView mTimer;

    @BindView(R.id.recover_finish)
    LinearLayout mRecoverBut;

    /**
     * Kept as an Activity so the anonymous Retrofit callbacks can hand it to dialogs and call
     * finish on it.
     */
    Activity mContext;
    ShowDialog mShowDialog = new ShowDialog();
    /**
     * Null until the first accepted code request; onDestroy cancels it so no further tick writes
     * to the views once the screen is gone.
     */
    CountDownTimer mCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recoverypass);
        // Must follow setContentView, because the bound fields are looked up in the layout just
        // set, and the listener calls below need those fields filled.
        ButterKnife.bind(this);
        mContext = this;

        mCodeRequestBut.setOnClickListener(this);
        mRecoverBut.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (mCounter != null) mCounter.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The two ids are those of the bound button layouts mRecoverBut and mCodeRequestBut.
        switch (view.getId()) {
            case R.id.recover_finish:
                SendRecover();
                break;
            case R.id.recover_codereq:
                SendCodeRequest();
                break;
        }
    }

    private void SendCodeRequest() {
        String tel = mTelTxt.getText().toString().trim();
        // Only the trimmed length is checked: exactly 11 characters, whatever they are. Any other
        // length shows a toast and sends nothing.
        if (tel.length() != 11) {
            mShowDialog.Toast(getString(R.string.message_invalidtel));
            return;
        }

        ApiService.getApiClient().SendRequestChangePassCode(tel).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if(response.body() != null){
                    BaseResult result = response.body();
                    // A non-empty Error from the server means the request was refused, so no
                    // countdown starts; a null or empty Error counts as success.
                    if ((result.Error != null && result.Error.length() > 0)) {
                        mShowDialog.Toast(result.Error);
                    } else {
                        StartCounter();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                if (t instanceof NoConnectivityException) {
                    // Dialog code CodeRequest makes the retry button call SendCodeRequest again
                    // through mDialogClick. Throwables that are neither of these types show nothing.
                    mShowDialog.WarningDialog(mContext, Enums.ClickKeys.CodeRequest, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mDialogClick);
                } else if (t instanceof IOException) {
                    mShowDialog.WarningDialog(mContext, Enums.ClickKeys.CodeRequest, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mDialogClick);
                }
            }
        });

    }

    /**
     * Positive code 0 comes from the SendRecover connection dialogs and sends the recovery again;
     * CodeRequest sends the code request again. Back on any of these dialogs closes the whole
     * screen.
     */
    DialogClick mDialogClick = new DialogClick() {
        @Override
        public void Positive_Click(int code, View Target, Object Data) {
                if(code == 0){
                    SendRecover();
                }else if(code == Enums.ClickKeys.CodeRequest){
                    SendCodeRequest();
                }
        }

        @Override
        public void Negetive_Click(int code, View Target, Object Data) {

        }

        @Override
        public void Natural_Click(int code, View Target, Object Data) {

        }

        @Override
        public void Back_click(int code, View Target, Object Data) {
            finish();
        }
    };

    private void StartCounter() {
        // Stays disabled for the full 180000 ms so a new code cannot be requested before the
        // countdown ends.
        mCodeRequestBut.setEnabled(false);
        mCounter = new CountDownTimer(180000, 1000) {

            public void onTick(long millisUntilFinished) {
                // The remaining time is split into minutes and leftover seconds. For 125000 ms,
                // toMinutes gives 2 and toSeconds gives 125; 125 minus 120 leaves 5, so the text
                // ends in 02:05.
                mTimer.setText("" + String.format(getString(R.string.message_timerwaiting) + "  %02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                // Once the three minutes are up, the button works again and the timer text is
                // replaced by the renew label.
                mCodeRequestBut.setEnabled(true);
                mTimer.setText(getString(R.string.register_renew));
            }
        }.start();
    }

    private void SendRecover() {
        String tel = mTelTxt.getText().toString().trim();
        String code = mReqCodeTxt.getText().toString().trim();
        String pass = mPassTxt.getText().toString().trim();
        String repeat = mRepeatPassTxt.getText().toString().trim();

        // Checks run in this order and stop at the first failure: phone length 11, both password
        // fields filled, passwords equal, then a code of exactly 4 characters.
        if (tel.length() != 11) {
            mShowDialog.Toast(getString(R.string.message_invalidtel));
            return;
        }

        if (pass.length() == 0 || repeat.length() == 0) {
            mShowDialog.Toast(getString(R.string.message_allrequired));
            return;
        }
        if (!pass.equals(repeat)) {
            mShowDialog.Toast(getString(R.string.message_passnotmatch));
            return;
        }
        if (code.length() != 4) {
            mShowDialog.Toast(getString(R.string.message_invalidActiveCode));
            return;
        }

        // Both onResponse and onFailure dismiss this progress dialog first, so every outcome of
        // the call closes it.
        mShowDialog.ProgressDialog(this, getString(R.string.message_sendInfo), null, 0);
        ApiService.getApiClient().SendPasswordRecovery(new RecoveryPass(tel, pass, code, Commons.GetDeviceInfo())).enqueue(new Callback<UserSession>() {
            @Override
            public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                mShowDialog.DismissPdialog();
                if (response.body() != null) {
                    UserSession session = response.body();
                    if ((session.Error != null && session.Error.length() > 0)) {
                        // A server error uses code 0 with no click handler, so the buttons of this
                        // dialog trigger no retry.
                        mShowDialog.WarningDialog(mContext, 0, getString(R.string.message_loginheader), session.Error, getString(R.string.positivebutton), true,null);
                    } else {
                        // A response with no error still needs a non-empty UserId to count as a
                        // login; otherwise an unknown-error toast is shown.
                        if (session.UserId != null && session.UserId.length() > 0) {
                            new SessionManager().SetActiveUser(session);
                            Intent intent = new Intent(mContext, ActHome.class);
                            // NEW_TASK with CLEAR_TASK makes ActHome the root of a fresh task, so
                            // back from home does not return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                            mContext.finish();
                        } else {
                            mShowDialog.Toast(getString(R.string.message_UnknownError));
                        }
                    }
                }else{
                    mShowDialog.Toast(getString(R.string.message_UnknownError));
                }
            }

            @Override
            public void onFailure(Call<UserSession> call, Throwable t) {
                mShowDialog.DismissPdialog();
                if (t instanceof NoConnectivityException) {
                    // Code 0 makes the retry button call SendRecover again, which re-reads the
                    // fields and repeats every check before sending.
                    mShowDialog.WarningDialog(mContext, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mDialogClick);
                } else if (t instanceof IOException) {
                    mShowDialog.WarningDialog(mContext, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mDialogClick);
                } else {
                    mShowDialog.Toast(getString(R.string.message_UnknownError));
                }

            }
        });
    }

}
