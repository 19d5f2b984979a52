/*
 * Stores the chosen language code in PrefManager and applies it as the default Locale and the app
 * resources' configuration, mirroring it in LocalVars.CurrentLanguage. On Android O and later,
 * ChangeLanguageForAndroidOrea wraps a context in a configuration built from the saved language.
 * On earlier versions it returns the context unchanged.
 */
package com.lordedex.onlinefilm.Managers.Common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.lordedex.onlinefilm.MyApplication;

import java.util.Locale;

public class LanguageManager {
    PrefManager mPrefManager = new PrefManager(MyApplication.getAppContext());

    public void ChangeLocalization(String ln) {
        // Saving first means later calls to GetLanguage return the new code.
        mPrefManager.SetLanguage(ln);
        LoadLocalization(ln);
    }
    public String GetLanguage() {
        // Reading the language also refreshes LocalVars.CurrentLanguage as a side effect.
        LocalVars.CurrentLanguage=mPrefManager.GetLanguage();
        return mPrefManager.GetLanguage();
    }
    public void LoadLocalization(String ln) {

        LocalVars.CurrentLanguage = ln;
            Locale locale = new Locale(ln);
            Locale.setDefault(locale);
            // The fresh Configuration carries only the locale, and updateConfiguration applies it
            // to the application context's resources.
            Configuration config = new Configuration();
            config.locale = locale;
            MyApplication.getAppContext().getResources().updateConfiguration(config, MyApplication.getAppContext().getResources().getDisplayMetrics());
    }
    public Context ChangeLanguageForAndroidOrea(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String ln = new PrefManager(context).GetLanguage();
        LocalVars.CurrentLanguage = ln;
        // Starts from the context's current configuration, so its other settings are kept, and
        // sets the locale on that object in place.
        Configuration config = context.getResources().getConfiguration();
            Locale locale = new Locale(ln);
            Locale.setDefault(locale);
            config.locale = locale;
        context = context.createConfigurationContext(config);
    }
        return context;
    }
}
