/*
 * Shows an about screen with the app version and two image buttons that each open a fixed external
 * profile URL. The layout is set first, then the toolbar is built in back mode, then views are
 * bound and wired. Each time the screen returns to the foreground it records itself as the current
 * page in the shared LocalVars.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.R;

public class ActAboutUs extends ActBase implements View.OnClickListener {
    @BindView(R.id.telegramimg)
    ImageView telegram;
    @BindView(R.id.instgramimg)
    ImageView instagram;
    @BindView(R.id.appversion)
    TextView mAppversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_aboutus);
        InitToolbar(Enums.ActMode.Back);
        // Fills the @BindView fields, which stay null until this call, so the listener and text
        // setup below must come after it.
        ButterKnife.bind(this);
        instagram.setOnClickListener(this);
        telegram.setOnClickListener(this);
        // The label is the literal prefix followed by whatever Commons.GetVersion returns for this
        // activity.
        mAppversion.setText("Version: " + new Commons().GetVersion(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.instgramimg:
                // An ACTION_VIEW intent with an http URI lets the system choose which installed
                // app handles the address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/sample_account"));
                startActivity(browserIntent);
                break;

            case R.id.telegramimg:
                Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://T.me/sample_channel"));
                startActivity(browserIntent2);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Set on every resume, not only in onCreate, so the tag is right again after the user
        // navigates back to this screen.
        LocalVars.CurrentPageTag = Enums.PageTag.AboutUs;
        super.onResume();
    }
}
