/*
 * Shows the splash layout full screen, then after about three seconds routes the user on. With an
 * active session user it opens the home screen and checks the login; otherwise it opens the login
 * screen. In both cases it runs the update check and closes the splash. An intent with the EXIT
 * extra set closes the splash at once and cancels all API calls.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.UpdateManager;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.R;

public class ActSplash extends SimpleActBase {

    Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hide title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_splash);
        // With EXIT set, no delay is posted and no other screen is opened.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            ApiService.CancellAll();
        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // hide nav bar
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            // On KitKat and later, the sticky immersive flag is added; both branches apply the
            // hide-navigation flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            } else {
                this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }

            // The delay is 2997 milliseconds. The update check and finish run after either
            // startActivity, so the splash closes once the next screen is launched.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (new SessionManager().GetActiveUser() != null) {
                        startActivity(new Intent(ActSplash.this, ActHome.class));
                        new SessionManager().CheckUserLogin();
                    } else {
                        startActivity(new Intent(ActSplash.this, ActLogin.class));
                    }

                    new UpdateManager().CheckUpdate();
                    finish();
                }
            }, 2997);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash closed before the delay ends opens nothing.
        mHandler.removeCallbacksAndMessages(null);
    }
}
