/*
 * Signs a user in with a phone number and password. Input is checked locally, then sent through
 * ApiService, and the activity itself receives the Retrofit callbacks. On success the returned
 * session is stored through SessionManager, and ActHome opens in a fresh task. Server-reported
 * errors, connection failures and other failures each get their own warning dialog. The
 * connection-failure dialogs carry mRetryClick, which resends the request.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.lordedex.onlinefilm.Models.ViewModels.UserLogin;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActLogin extends SimpleActBase implements View.OnClickListener, Callback<UserSession>
{
    @BindView(R.id.login_tel)
    TypedEditText mTeltxt;
    @BindView(R.id.login_password)
    TypedEditText mPasstxt;
    @BindView(R.id.login_enter)
    LinearLayout mLoginBut;
    @BindView(R.id.login_register)
    LinearLayout mRegisterBut;
    @BindView(R.id.login_forgetpass)
    LinearLayout mforgetpassbutton;

    ShowDialog mShowDialog = new ShowDialog();

    /**
     * Retry handler for the connection-failure dialogs. Positive resends the same credentials from
     * the fields, back closes the activity, and the other two buttons do nothing.
     */
    DialogClick mRetryClick = new DialogClick()
    {
        @Override
        public void Positive_Click(int reqcode, View dialog, Object obj)
        {
            SendAuthorize();
        }

        @Override
        public void Negetive_Click(int reqcode, View dialog, Object obj)
        {

        }

        @Override
        public void Natural_Click(int reqcode, View dialog, Object obj)
        {

        }

        @Override
        public void Back_click(int reqcode, View dialog, Object obj)
        {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        ButterKnife.bind(this);
        mLoginBut.setOnClickListener(this);
        mRegisterBut.setOnClickListener(this);
        mforgetpassbutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.login_enter:
                SendAuthorize();
                break;
            case R.id.login_forgetpass:
                startActivity(new Intent(this, ActPasswordRecovery.class));
                break;
            case R.id.login_register:
                startActivity(new Intent(this, ActRegister.class));
                break;
        }
    }

    public void SendAuthorize()
    {
        // The trimmed phone number must be exactly 11 characters. For example, a 10-digit entry
        // only shows the invalid-number toast and sends nothing.
        if (mTeltxt.getText().toString().trim().length() != 11)
        {
            mShowDialog.Toast(getString(R.string.message_invalidtel));
            return;
        }
        if (mPasstxt.getText().toString().trim().length() == 0)
        {
            mShowDialog.Toast(getString(R.string.message_invalidpass));
            return;
        }
        // The progress dialog shown here is dismissed at the start of both onResponse and
        // onFailure.
        mShowDialog.ProgressDialog(ActLogin.this, getString(R.string.login_message), null, 0);
        UserLogin login = new UserLogin(mTeltxt.getText().toString().trim(), mPasstxt.getText().toString().trim());
        // Retrofit delivers the callbacks to this activity on the Android main thread, so they may
        // touch views and dialogs directly.
        ApiService.getApiClient().sendUserLogin(login).enqueue(this);
    }

    @Override
    public void onResponse(Call<UserSession> call, Response<UserSession> response)
    {
        mShowDialog.DismissPdialog();
        // A null body, as Retrofit gives for an unsuccessful HTTP status, is reported as a generic
        // login failure.
        if (response.body() != null)
        {
            UserSession session = response.body();
            // A non-empty Error takes priority over UserId. If both are empty, the progress dialog
            // closes and nothing else is shown.
            if (session.Error != null && session.Error.length() > 0)
            {
                mShowDialog.WarningDialog(ActLogin.this, 0, getString(R.string.message_loginheader), session.Error,
                        getString(R.string.positivebutton), true, null);
            }
            else if (session.UserId != null && session.UserId.length() > 0)
            {
                new SessionManager().SetActiveUser(session);
                Intent intent = new Intent(ActLogin.this, ActHome.class);
                // The flags are distinct bits, so the sum equals OR-ing them. Clearing the task
                // means back from ActHome does not return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActLogin.this.startActivity(intent);
                ActLogin.this.finish();
            }
        }
        else
            mShowDialog.WarningDialog(ActLogin.this, 0, getString(R.string.message_loginheader), getString(R.string.message_failLogin),
                    getString(R.string.positivebutton), true, null);
    }

    @Override
    public void onFailure(Call<UserSession> call, Throwable t)
    {
        mShowDialog.DismissPdialog();
        // Tested before IOException so that connectivity failures keep their own message even if
        // they are IOExceptions. Only these two cases offer retry through mRetryClick.
        if (t instanceof NoConnectivityException)
            mShowDialog.WarningDialog(ActLogin.this, 0, getString(R.string.message_conectionheader),
                    Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        else if (t instanceof IOException)
            mShowDialog.WarningDialog(ActLogin.this, 0, getString(R.string.message_conectionheader),
                    Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        else
            mShowDialog.WarningDialog(ActLogin.this, 0, getString(R.string.message_loginheader), getString(R.string.message_failLogin),
                    getString(R.string.positivebutton), true, null);
    }
}
