package com.lordedex.onlinefilm;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Holds the application context for the managers, which build their PrefManager in field
 * initialisers, and sets up the database and the downloader before any screen starts.
 */
public class MyApplication extends Application {
    private static Context context;
    /**
     * The activity in front; BaseActivity and SimpleActBase set it in onCreate and onResume.
     */
    public static Context Localcontext;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ActiveAndroid.initialize(this);
        FileDownloader.setup(this);
    }

    public static Context getAppContext() {
        return context;
    }
}
