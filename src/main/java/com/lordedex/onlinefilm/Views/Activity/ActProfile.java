/*
 * Shows the signed-in user's profile and lets them change the password, edit name and family, or
 * open the packages screen. The activity is itself the Retrofit callback for the session check
 * that LoadUserInfo starts on create and on each pull-to-refresh. A good answer is saved through
 * SessionManager and drawn by InitView. The change-password and edit-profile forms are inflated
 * into custom dialogs, and their input views are held in fields. mdialogClick routes each dialog's
 * positive button by code to the matching Confirm method, which validates the input, calls the API
 * and, on success, dismisses mShowingpopup; form errors show in a text view inside the dialog.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.ChangePass;
import com.lordedex.onlinefilm.Models.ViewModels.EditProfile;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActProfile extends ActBase implements Callback<UserSession>, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    @BindView(R.id.profile_name)
    TypedTextView mProfileName;
    @BindView(R.id.profile_family)
    TypedTextView mProfileFamily;
    @BindView(R.id.profile_tel)
    TypedTextView mProfileTel;
    @BindView(R.id.profile_remain)
    TypedTextView mProfileRemain;
    @BindView(R.id.profile_packagestatus)
    TypedTextView mPackagestatus;
    @BindView(R.id.profile_changepass)
    LinearLayout mchangePassbut;
    @BindView(R.id.pagerefresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.profile_editbut)
    LinearLayout mProfileEditbut;
    @BindView(R.id.profile_creditbutton)
    TypedTextView mCreditButton;

    /**
     * Holds the stored active user; every request on this screen takes its UserId from it.
     */
    SessionManager mSessionManager = new SessionManager();


    ShowDialog mShowDialog = new ShowDialog();
    /**
     * The last custom dialog opened from onClick. Both Confirm callbacks dismiss it on success, so
     * it has to be the dialog whose input fields they read.
     */
    Dialog mShowingpopup = null;
    //Edit Pass
    TypedEditText mOldPass;
    /**
     * Together with mOldPass, mNewPassReapeat and mChangePassError, set by getChangePassView each
     * time the dialog opens, so ConfirmChangePass always reads the newest dialog's inputs.
     */
    TypedEditText mNewPass;
    TypedEditText mNewPassReapeat;

    //Edit Profile
    TypedEditText mProfileNameEtxt;
    /**
     * Together with mProfileNameEtxt and mEditProfileError, set by getEditProfileView each time
     * the edit dialog opens and read by ConfirmEditProfile.
     */
    TypedEditText mProfileFamilyEtxt;


    //Errors
    TypedTextView mChangePassError;
    TypedTextView mEditProfileError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);
        InitToolbar(Enums.ActMode.Back);

        // Must come before LoadUserInfo, which uses the bound mRefresh right away.
        ButterKnife.bind(this);

        LoadUserInfo();

        mRefresh.setOnRefreshListener(this);
        mchangePassbut.setOnClickListener(this);
        mProfileEditbut.setOnClickListener(this);
        mCreditButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Set on every resume, including a return from ActPackages, so the tag matches this screen
        // again.
        LocalVars.CurrentPageTag = Enums.PageTag.Profile;
        super.onResume();
    }

    private void LoadUserInfo() {
        // The spinner is turned off in onResponse, onFailure and InitView.
        mRefresh.setRefreshing(true);
        // Sends the stored UserId; this activity gets the answer in onResponse or onFailure.
        ApiService.getApiClient().CheckUserSession(mSessionManager.GetActiveUser(true).UserId).enqueue(this);
    }

    @Override
    public void onRefresh() {
        LoadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_changepass:
                // ChangePass sends the positive button to ConfirmChangePass. The dialog's views are
                // inflated fresh each time.
                mShowingpopup = mShowDialog.CustomViewDialog(this, Enums.ClickKeys.ChangePass, getString(R.string.profile_changepass), getString(R.string.positivebutton), getString(R.string.negetivebutton), getChangePassView(), false, mdialogClick);
                break;
            case R.id.profile_creditbutton:
                Intent intent = new Intent(this, ActPackages.class);
                // CLEAR_TOP means that if ActPackages is already in the back stack, the activities
                // above it are removed and it is brought forward rather than stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.profile_editbut:
                mShowingpopup = mShowDialog.CustomViewDialog(this, Enums.ClickKeys.EditPtofile, getString(R.string.profile_edit), getString(R.string.positivebutton), getString(R.string.negetivebutton), getEditProfileView(), false, mdialogClick);
                break;
        }
    }

    @Override
    public void onResponse(Call<UserSession> call, Response<UserSession> response) {
        mRefresh.setRefreshing(false);
        if (response.isSuccessful() && response.body() != null) {
            UserSession userInfo = response.body();
            // Because && binds tighter than ||, the warning path runs when the server sent a
            // non-empty error or set ShowWarn; either way the stored session and the view stay as
            // they were.
            if (userInfo.getError() != null && userInfo.getError().length() != 0 || userInfo.getShowWarn()) {
                mSessionManager.ShowWarn(userInfo.getShowWarn());
            } else {
                // The stored EncryptedPassword is copied onto the fresh session before that
                // session replaces the stored one, so saving it keeps the value.
                userInfo.EncryptedPassword = mSessionManager.GetActiveUser().EncryptedPassword;
                mSessionManager.SetActiveUser(userInfo);
                InitView(userInfo);
                // Runs only after the new session is stored and the view is filled.
                UserDetailUpdate.onhappen("");
            }
        }
    }

    public void InitView(UserSession mUserInfo) {
        mRefresh.setRefreshing(false);
        mProfileName.setText(mUserInfo.getName());
        mProfileFamily.setText(mUserInfo.getFamily());
        mProfileTel.setText(mUserInfo.getTel());
        mProfileRemain.setText(mUserInfo.getRemainTimeStr());
        // True shows the active label, false the inactive one.
        mPackagestatus.setText((mUserInfo.getPackageStatus() ? getString(R.string.profile_active) : getString(R.string.profile_deactive)));
        // Any hours left show the renew label, as on the detail pages. Zero or fewer show buy-credit.
        mCreditButton.setText((mUserInfo.getHoursLeft() > 0 ? getString(R.string.filmdetail_renewcredit) : getString(R.string.filmdetail_buycredit)));

    }

    /**
     * Positive codes: 0 reloads user info, ChangePass confirms the password change and
     * EditPtofile confirms the profile edit. Back closes this screen.
     */
    DialogClick mdialogClick = new DialogClick() {
        @Override
        public void Positive_Click(int code, View Target, Object Data) {
            if (code == 0) {
                LoadUserInfo();
            } else if (code == Enums.ClickKeys.ChangePass) {
                ConfirmChangePass();
            } else if (code == Enums.ClickKeys.EditPtofile) {
                ConfirmEditProfile();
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

    @Override
    public void onFailure(Call<UserSession> call, Throwable t) {
        mRefresh.setRefreshing(false);
        if (t instanceof NoConnectivityException) {
            mShowDialog.WarningDialog(this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mdialogClick);
        } else if (t instanceof IOException) {
            mShowDialog.WarningDialog(this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mdialogClick);
        } else {
            // Every failure, network or not, offers retry with code 0, which reloads the user info
            // through mdialogClick.
            mShowDialog.WarningDialog(this, 0, getString(R.string.message_warning), Commons.GetErrorResource(R.string.message_UnknownError, t.getMessage()), getString(R.string.retrybutton), false, mdialogClick);
        }
    }

    public View getChangePassView() {
        // Inflated with no parent because the dialog hosts the view; the inputs found here replace
        // those of any earlier dialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_changepass, null, false);
        mOldPass = view.findViewById(R.id.changePass_oldpass);
        mNewPass = view.findViewById(R.id.changepass_newpass);
        mNewPassReapeat = view.findViewById(R.id.changepass_newpassrepeate);
        mChangePassError = view.findViewById(R.id.ChangePass_Error);

        return view;
    }

    public void ConfirmChangePass() {
        // The old and new passwords must be non-empty; only then is the repeat compared to the new
        // one. So new "abc" with repeat "" fails as a mismatch, not as a missing field.
        String newPass = mNewPass.getText().toString().trim();
        String repeatPass = mNewPassReapeat.getText().toString().trim();
        String oldPass = mOldPass.getText().toString().trim();

        if (newPass.length() == 0 || oldPass.length() == 0) {
            mChangePassError.setText(R.string.message_allrequired);
            return;
        }
        if (!newPass.equals(repeatPass)) {
            mChangePassError.setText(R.string.message_passnotmatch);
            return;
        }
        // Sends the UserId of the stored user along with the old password, the new password and
        // its repeat.
        ApiService.getApiClient().ChangePassword(new ChangePass(mSessionManager.GetActiveUser().UserId, oldPass, newPass, repeatPass)).enqueue(new Callback<UserSession>() {
            @Override
            public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserSession userInfo = response.body();
                    if (userInfo.getError() != null && userInfo.getError().length() > 0) {
                        // Server errors stay inside the open dialog, so the user can correct the
                        // input and confirm again.
                        mChangePassError.setText(userInfo.getError());
                    } else {
                        mSessionManager.SetActiveUser(userInfo);
                        mShowingpopup.dismiss();
                        mShowDialog.Toast(getString(R.string.message_successchangePass));
                    }
                }
            }

            @Override
            public void onFailure(Call<UserSession> call, Throwable t) {
                if (t instanceof NoConnectivityException) {
                    mChangePassError.setText(R.string.message_noconection);
                } else if (t instanceof IOException) {
                    mChangePassError.setText(R.string.message_conncectionMessage);
                }
            }
        });
    }

    public View getEditProfileView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_editprofile, null, false);
        mProfileNameEtxt = view.findViewById(R.id.profle_nameetxt);
        mProfileFamilyEtxt = view.findViewById(R.id.profile_familyetxt);
        mEditProfileError = view.findViewById(R.id.editProfile_Error);

        // Fills the form with the stored name and family so the user edits the current values.
        mProfileNameEtxt.setText(mSessionManager.GetActiveUser().getName());
        mProfileFamilyEtxt.setText(mSessionManager.GetActiveUser().getFamily());

        return view;
    }

    public void ConfirmEditProfile() {
        String name = mProfileNameEtxt.getText().toString().trim();
        String family = mProfileFamilyEtxt.getText().toString().trim();

        // Both fields are required after trimming; an empty one stops the request and shows the
        // error inside the dialog.
        if (name.length() == 0 || family.length() == 0) {
            mEditProfileError.setText(R.string.message_allrequired);
            return;
        }
        ApiService.getApiClient().UpdateProfile(new EditProfile(mSessionManager.GetActiveUser().UserId, name, family)).enqueue(new Callback<UserSession>() {
            @Override
            public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserSession userInfo = response.body();
                    if (userInfo.getError() != null && userInfo.getError().length() > 0) {
                        mEditProfileError.setText(userInfo.getError());
                    } else {
                        // As on the session check, the stored EncryptedPassword is carried over.
                        userInfo.EncryptedPassword = mSessionManager.GetActiveUser().EncryptedPassword;
                        mSessionManager.SetActiveUser(userInfo);
                        // Only the name and family views are refreshed here; remaining time and
                        // package status keep what the last InitView wrote.
                        mProfileName.setText(mSessionManager.GetActiveUser().getName());
                        mProfileFamily.setText(mSessionManager.GetActiveUser().getFamily());
                        mShowingpopup.dismiss();
                        mShowDialog.Toast(getString(R.string.message_successeditprofile));
                    }
                }
            }

            @Override
            public void onFailure(Call<UserSession> call, Throwable t) {
                if (t instanceof NoConnectivityException) {
                    mEditProfileError.setText(R.string.message_noconection);
                } else if (t instanceof IOException) {
                    mEditProfileError.setText(R.string.message_conncectionMessage);
                }
            }
        });
    }
}
