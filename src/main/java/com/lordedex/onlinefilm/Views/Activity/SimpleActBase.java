package com.lordedex.onlinefilm.Views.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordedex.onlinefilm.MyApplication;

/**
 * Base of the screens without the side menu (splash, login, password recovery).
 */
public class SimpleActBase extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.Localcontext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.Localcontext = this;
    }
}
