/*
 * Keeps the logged-in user session in a static field shared by every instance, and loads it from
 * the copy saved by PrefManager when the field is empty. UpdateSession and CheckUserLogin send the
 * stored user to the server asynchronously through ApiService. An accepted reply replaces the
 * session in memory and on disk and fires ActBase.UserDetailUpdate, while a reply carrying error
 * text or a warn flag shows a warning instead. The login warning's positive button leads to
 * Logout, which clears the session and restarts at the login screen.
 */
package com.lordedex.onlinefilm.Managers.Common;

import android.content.Intent;
import android.view.View;

import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.UserLogin;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.MyApplication;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActBase;
import com.lordedex.onlinefilm.Views.Activity.ActLogin;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionManager {
  /**
   * Static, so all SessionManager instances share one cached session; SetActiveUser, Logout and
   * the lazy load in GetActiveUser are its only writers.
   */
  static   UserSession CurrentUser;
  ShowDialog mShowDialog=new ShowDialog();
    PrefManager mPrefmanager=new PrefManager(MyApplication.getAppContext());
  public void SetActiveUser(UserSession session)
  {
      // Memory and preferences are updated together, so a restarted process loads the same
      // session.
      CurrentUser=session;
      mPrefmanager.SaveActiveUser(session);
  }
  public UserSession GetActiveUser()
  {
      return GetActiveUser(false);
  }
  /**
   * Reads preferences only while the cache is empty. If nothing is saved and ShowWarn is true, it
   * shows the login warning dialog and returns null.
   */
  public UserSession GetActiveUser(boolean ShowWarn)
   {
      if(CurrentUser==null)
      {
          if(mPrefmanager.GetActiveUser()!=null)
              CurrentUser=mPrefmanager.GetActiveUser();
          else if (ShowWarn == true) {
              ShowWarn(true);
          }
      }
      return CurrentUser;
  }
   public void Logout()
   {
       CurrentUser=null;
       ApiService.CancellAll();
       mPrefmanager.SaveActiveUser(null);
       Intent intent=new Intent(MyApplication.getAppContext(), ActLogin.class);
       // NEW_TASK is required to start from the application context, and CLEAR_TASK drops the old
       // task, so Back cannot return to screens of the logged-out user.
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
       MyApplication.getAppContext().startActivity(intent);
   }
   public boolean HaveMemberShip()
   {
       // UpdateSession only enqueues the request, so the check below uses the session as it was
       // before the server replies; refreshed hours count on a later call.
       UpdateSession();
       UserSession session =GetActiveUser(false);
       // Membership needs a session with getHoursLeft above zero; a value of 0 counts as no
       // membership.
       if(session!=null && session.getHoursLeft()>0)
           return true;
       return false;
   }
    public void ShowWarn(boolean showLoginDialog)
    {

        // true shows a modal dialog whose button logs out through mdialogClick; false shows only a
        // toast.
        if(showLoginDialog)
            mShowDialog.WarningDialog(MyApplication.getAppContext(),0,MyApplication.getAppContext().getString(R.string.session_checkusertitle)
                    ,MyApplication.getAppContext().getString(R.string.session_failedCheckSessin),MyApplication.getAppContext().getString(R.string.positivebutton),false,mdialogClick);
        else
            mShowDialog.Toast("CheckFail");
    }
    /**
     * With no active user, GetActiveUser opens the login warning and nothing is sent.
     */
    public void UpdateSession()
    {
        UserSession user=GetActiveUser(true);
        if(user==null)
            return;
         ApiService
                .getApiClient()
                .CheckUserSession(user.UserId)
                .enqueue(new Callback<UserSession>() {
                    @Override
                    public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                        if (response.isSuccessful() && response.body()!=null) {

                            UserSession session= response.body();
                            // && binds tighter than ||, so any non-empty error text or a set warn
                            // flag takes the warning branch, and the flag alone decides dialog
                            // versus toast.
                            if(session.getError()!=null && session.getError().length()!=0 ||session.getShowWarn())
                            {
                                ShowWarn(session.getShowWarn());
                            }
                            else
                            {
                                // The cached encrypted password is copied onto the reply before it
                                // is saved, so CheckUserLogin can still send it later.
                                session.EncryptedPassword=CurrentUser.EncryptedPassword;
                                SetActiveUser(session);
                                ActBase.UserDetailUpdate.onhappen("");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<UserSession> call, Throwable t) {
                        // Only connectivity failures show a message; any other failure leaves the
                        // session unchanged and silent.
                        if (t instanceof NoConnectivityException) {
                            // show no connectivity message to user
                            mShowDialog.WarningDialog(MyApplication.getAppContext(),0,MyApplication.getAppContext().getString(R.string.message_conectionheader),
                                    Commons.GetErrorResource(R.string.message_noconection,t.getMessage()),MyApplication.getAppContext().getString(R.string.retrybutton),false,null);
                        }
                    }
                });
    }

    public void CheckUserLogin()
    {
        // Logs in again with the saved Tel and EncryptedPassword, unlike UpdateSession, which
        // sends only the UserId.
        UserSession session= GetActiveUser(false);
        ApiService
                .getApiClient()
                .LoginSavedUser( new UserLogin(session.Tel,session.EncryptedPassword))
                .enqueue(new Callback<UserSession>() {
                    @Override
                    public void onResponse(Call<UserSession> call, Response<UserSession> response) {
                        if (response.isSuccessful()&& response.body()!=null) {
                            UserSession session =response.body();
                            if(session.getError()!=null && session.getError().length()!=0 ||session.getShowWarn())
                            {
                                ShowWarn(session.getShowWarn());
                            }
                            else
                            {
                                SetActiveUser(session);
                                ActBase.UserDetailUpdate.onhappen("");
                            }
                        }
                        else
                        {
                            // Unlike UpdateSession, an unsuccessful or empty reply here also shows
                            // the logout warning dialog.
                            ShowWarn(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<UserSession> call, Throwable t) {
                        if (t instanceof NoConnectivityException) {
                            // show no connectivity message to user
                            mShowDialog.WarningDialog(MyApplication.getAppContext(),0,MyApplication.getAppContext().getString(R.string.message_conectionheader),
                                    Commons.GetErrorResource(R.string.message_noconection,t.getMessage()),MyApplication.getAppContext().getString(R.string.retrybutton),false,null);
                        }
                    }
                });
    }
    DialogClick mdialogClick = new DialogClick() {
        @Override
        public void Positive_Click(int whichbuttonclick, View view_custom,Object extraParrameter) {
        // Key 0 is the OnclickKey that ShowWarn passes, so the warning's positive button triggers
        // Logout.
        if(whichbuttonclick==0)
        {
            Logout();
        }
        }

        @Override
        public void Negetive_Click(int whichbuttonclick, View view_custom,Object extraParrameter) {

        }

        @Override
        public void Back_click(int whichbuttonclick, View view_custom,Object extraParrameter) {

        }

        @Override
        public void Natural_Click(int whichbuttonclick, View view_custom,Object extraParrameter) {

        }

    };
}
