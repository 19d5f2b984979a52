/*
 * Asks the server for the current release settings and compares the reported version with the
 * installed one; on a mismatch it shows an update dialog. The reply's Urgent value decides whether
 * the dialog can be cancelled and whether the app exits after either button. The positive button
 * opens the server-given URL, or the Play Store listing when no URL is given.
 */
package com.lordedex.onlinefilm.Managers.Common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.ViewModels.UpdateSetting;
import com.lordedex.onlinefilm.MyApplication;
import com.lordedex.onlinefilm.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateManager implements Callback<UpdateSetting> {
    /**
     * Compared against UpdateSetting.Urgent; only a match with ForceUpdateEnum changes behaviour.
     */
    public final int  OptionalUpdateEnum =1;
    public final int  ForceUpdateEnum =2;
    public static boolean AutoUpdateCheck=false;
    private boolean mForceUpdate=false;
    private String CustomUrl=null;
    ShowDialog mdialog=new ShowDialog();
    public UpdateManager()
    {

    }
    public void CheckUpdate()
    {
        // The manager is its own callback, so onResponse stores the URL and force flag in fields
        // that the dialog listener reads later.
        ApiService.getApiClient().CheckUpdate().enqueue(UpdateManager.this);
    }

    @Override
    public void onResponse(Call<UpdateSetting> call, Response<UpdateSetting> response) {
        // Any reply with a body is used; a reply without one does nothing.
        if(response.body()!=null )

        {
            UpdateSetting update=response.body();
            CustomUrl=update.getUrl();
            mForceUpdate=update.Urgent==ForceUpdateEnum;
            // Any inequality of the version strings shows the dialog, including a server version
            // lower than the installed one.
            if(!new Commons().GetVersion(MyApplication.getAppContext()).equals(update.ApkVersion))
            {
                // Cancelable only for optional updates, so a forced update cannot be dismissed by
                // cancelling.
                mdialog.MessageDialog(MyApplication.getAppContext(),0,MyApplication.getAppContext().getString(R.string.update_title),MyApplication.getAppContext().getString(R.string.update_text),!mForceUpdate,onUpdateClick);
            }
        }
    }

    @Override
    public void onFailure(Call<UpdateSetting> call, Throwable t) {
        mdialog.Toast("CheckUpdateError");
    }
    DialogClick onUpdateClick = new DialogClick() {
        @Override
        public void Positive_Click(int whichbuttonclick, View view_custom,Object extraParrameter) {
            if(CustomUrl!=null && CustomUrl.length()>0)
            {
                OpenUpdateUrl(CustomUrl);
            }
            else
            {
                OpenGooglePlay();
            }
            // For a forced update, the app exits right after launching the URL or the store.
            if(mForceUpdate)
            {
                Commons.AppExit();
            }
        }

        @Override
        public void Negetive_Click(int whichbuttonclick, View view_custom,Object extraParrameter) {
            // Declining a forced update also exits; declining an optional one just closes the
            // dialog.
            if(mForceUpdate)
            {
                Commons.AppExit();
            }
        }

        @Override
        public void Back_click(int whichbuttonclick, View view_custom,Object extraParrameter) {

        }

        @Override
        public void Natural_Click(int whichbuttonclick, View view_custom,Object extraParrameter) {

        }

    };
    public void OpenUpdateUrl(String url)
    {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);

    }
    public void OpenGooglePlay() {

        final String appPackageName = MyApplication.getAppContext().getPackageName();
        try {
            // The market scheme opens the Play Store app; when no activity handles it, the https
            // listing opens instead.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent);
        }
    }
}
