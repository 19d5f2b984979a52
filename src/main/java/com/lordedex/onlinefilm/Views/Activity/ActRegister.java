/*
 * Implements the sign-up screen in two steps: requesting a one-time code for a phone number, then
 * sending the full registration with that code. A code request that succeeds starts a three-minute
 * countdown that keeps the request button disabled. Registration checks the fields locally, shows
 * a progress dialog, and sends a UserRegister. A returned user id is saved through SessionManager
 * and opens ActHome as a fresh task. Network failures open a warning dialog whose DialogClick
 * listener repeats the same request on the positive button or closes the screen on back.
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
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.BaseResult;
import com.lordedex.onlinefilm.Models.ViewModels.UserRegister;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActRegister extends Activity implements View.OnClickListener{

    @BindView(R.id.register_tel) TypedEditText mTelTxt;
    @BindView(R.id.register_name) TypedEditText mNameTxt;
    @BindView(R.id.register_family) TypedEditText mFamilyTxt;
    @BindView(R.id.register_agentcode) TypedEditText mAgentCodeTxt;
    @BindView(R.id.register_pass) TypedEditText mPassTxt;
    @BindView(R.id.register_passrepeate) TypedEditText mRepeatPassTxt;
    @BindView(R.id.register_code) TypedEditText mReqCodeTxt;
    @BindView(R.id.register_codereq) LinearLayout mCodeRequestBut;
    @BindView(R.id.code_timer) TypedTextView mTimer;
    @BindView(R.id.register_finish) LinearLayout mRegisterBut;

    /**
     * One ShowDialog instance serves the whole screen, so the same object that opens the progress
     * dialog is the one that dismisses it in the callbacks.
     */
    ShowDialog mShowDialog=new ShowDialog();
    /**
     * Holds this activity so the anonymous callbacks can pass it to dialogs and intents without
     * writing ActRegister.this.
     */
    Activity mContext;
    /**
     * Stays null until the first successful code request; each later request replaces it with a
     * new timer.
     */
    CountDownTimer mCounter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);
        ButterKnife.bind(this);
        mContext=this;
        mCodeRequestBut.setOnClickListener(this);
        mRegisterBut.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps onTick and onFinish from touching views after the activity has
        // been destroyed.
        if(mCounter!=null) mCounter.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_codereq: {
                SendCodeRequest();
                break;
            }
            case R.id.register_finish: {
                SendRegister();
                break;
            }
        }
    }

    private void SendCodeRequest(){
        String Tel=mTelTxt.getText().toString().trim();
        // Only the length is checked, so any eleven characters pass, including non-digits.
        if(Tel.length()!=11){
            mShowDialog.Toast(getString(R.string.message_invalidtel));
            return;
        }
        ApiService.getApiClient().SendRequestCode(Tel).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                    // A response without a body is ignored here, so the user gets no message and
                    // the button stays enabled.
                    if(response.body()!=null){
                        BaseResult Result = response.body();
                        // A non-empty Error from the server is shown as a toast, and the countdown
                        // does not start, so the user can ask again at once.
                        if(Result.Error!=null && Result.Error.length()>0){
                            mShowDialog.Toast(Result.Error);
                        }else{
                            StartCounter();
                        }
                    }
                }
                @Override
                public void onFailure(Call<BaseResult> call, Throwable t) {
						// Offline errors and other IO errors differ only in the message resource;
						// both offer a retry bound to mRetryCode.
						if(t instanceof NoConnectivityException)
							mShowDialog.WarningDialog(mContext,0, getString(R.string.message_conectionheader),Commons.GetErrorResource(R.string.message_noconection,t.getMessage()) ,getString(R.string.retrybutton), false, mRetryCode);
						else if(t instanceof IOException)
							mShowDialog.WarningDialog(mContext,0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage,t.getMessage()), getString(R.string.retrybutton), false, mRetryCode);
                }
            });
    }

    DialogClick mRetryCode=new DialogClick() {
            @Override
            public void Positive_Click(int tag, View Caller, Object obj) { SendCodeRequest();}

            @Override
            public void Negetive_Click(int tag, View Caller, Object obj) {

            }

            @Override
            public void Natural_Click(int tag, View Caller, Object obj) {

            }

            @Override
            public void Back_click(int tag, View Caller, Object obj) { finish(); }
        };

    private void StartCounter(){
        // The button stays disabled until onFinish, which prevents a new code request during the
        // countdown.
        mCodeRequestBut.setEnabled(false);
        // 180000 ms is three minutes, with a tick every 1000 ms.
        int timeMillisec=180000;
        mCounter=new CountDownTimer(timeMillisec, 1000) {
            public void onTick(long millisUntilFinished) {
                // Whole minutes and leftover seconds are split from the remaining time: at 125000
                // ms, toMinutes gives 2 and toSeconds gives 125, and 125 minus 120 leaves 5, so
                // the timer shows 02:05.
                mTimer.setText("" + String.format(getString(R.string.message_timerwaiting)+"  %02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) ,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }
            // When the timer ends, requesting becomes possible again and the timer label shows the
            // renew text in place of the countdown.
            public void onFinish() {
                mCodeRequestBut.setEnabled(true);
                mTimer.setText(getString(R.string.register_renew));
            }
        }.start();
    }

    /**
     * Every field is trimmed before it is checked and sent, so a value that is only whitespace
     * counts as empty.
     */
    private void SendRegister(){
        String tel=mTelTxt.getText().toString().trim();
        String name=mNameTxt.getText().toString().trim();
        String family=mFamilyTxt.getText().toString().trim();
        String agentcode=mAgentCodeTxt.getText().toString().trim();
        String reqcode=mReqCodeTxt.getText().toString().trim();
        String pass=mPassTxt.getText().toString().trim();
        String repeatpass=mRepeatPassTxt.getText().toString().trim();
        // The checks run in a fixed order and each stops at its first failure with its own toast:
        // phone length, required fields, password match, and then code length.
        if(tel.length()!=11){
            mShowDialog.Toast(getString(R.string.message_invalidtel));
            return;
        }
        // The agent code is not part of this check and may be sent empty.
        if(family.length()==0 || name.length()==0  || pass.length()==0 || repeatpass.length()==0){
            mShowDialog.Toast(getString(R.string.message_allrequired));
            return;
        }
        if (!pass.equals(repeatpass)) {
            mShowDialog.Toast(getString(R.string.message_passnotmatch));
            return;
        }
        // The one-time code must be exactly four characters.
        if(reqcode.length()!=4){
            mShowDialog.Toast(getString(R.string.message_invalidActiveCode));
            return;
        }
        // The progress dialog is opened only after every local check has passed, and each callback
        // below dismisses it first.
        mShowDialog.ProgressDialog(this, getString(R.string.message_sendInfo), null, 0);
        // Commons.GetDeviceInfo() is sent along with the entered values in the UserRegister body.
        ApiService.getApiClient().SendRegistration(new UserRegister(tel,pass, name, family, agentcode, reqcode, Commons.GetDeviceInfo())).enqueue(new Callback<UserSession>() {
                @Override
                public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                    mShowDialog.DismissPdialog();
                    if(response.body()!=null){
                        UserSession Result =response.body();
                        // A server error is shown in a dialog and ends the handling, so no session
                        // is stored.
                        if(Result.Error!=null && Result.Error.length()>0){
                            mShowDialog.WarningDialog(mContext,0, getString(R.string.message_loginheader), Result.Error, getString(R.string.positivebutton), true, null);
                            return;
                        }
                        // Only a non-empty UserId counts as success; the whole UserSession is then
                        // stored as the active user.
                        if(Result.UserId!=null && Result.UserId.length()>0){
                            new SessionManager().SetActiveUser(Result);
                            Intent LaunchHome=new Intent(mContext, ActHome.class);
                            // CLEAR_TASK together with NEW_TASK makes ActHome the root of a new
                            // task, so pressing back cannot return to registration.
                            LaunchHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(LaunchHome);
                            mContext.finish();
                            return;
                        }
                    }
                    // Reached when there is no body or when the body has neither an error nor a
                    // user id.
                    mShowDialog.Toast(getString(R.string.message_UnknownError));

                }
                @Override
                public void onFailure(Call<UserSession> call, Throwable t) {
                    // Unlike the code request, any failure that is not an IO error still gets a
                    // generic toast here.
                    mShowDialog.DismissPdialog();
					if(t instanceof NoConnectivityException)
						mShowDialog.WarningDialog(mContext,0, getString(R.string.message_conectionheader),Commons.GetErrorResource(R.string.message_noconection,t.getMessage()) ,getString(R.string.retrybutton), false, mRetryRegister);
					else if(t instanceof IOException)
						mShowDialog.WarningDialog(mContext,0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage,t.getMessage()), getString(R.string.retrybutton), false, mRetryRegister);
					else
						mShowDialog.Toast(getString(R.string.message_UnknownError));

                 }
            });

    }
    /**
     * Retrying calls SendRegister again, which re-reads and re-checks every field before sending.
     */
    DialogClick mRetryRegister=new DialogClick() {
        @Override
        public void Positive_Click(int tag, View Caller, Object obj) {
           SendRegister();
        }
        @Override
        public void Negetive_Click(int tag, View Caller, Object obj) {

        }
        @Override
        public void Natural_Click(int tag, View Caller, Object obj) {

        }
        @Override
        public void Back_click(int tag, View Caller, Object obj) {
            finish();
        }
    };

}
