package com.lordedex.onlinefilm.Managers.Common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lordedex.onlinefilm.MyApplication;
import com.lordedex.onlinefilm.Views.Activity.ActSplash;

public class Commons {

    /**
     * The installed versionName, or "" when there is none, so callers can compare it directly.
     */
    public String GetVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String GetDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * The text of the string resource followed by the error's message.
     */
    public static String GetErrorResource(int resId, String message) {
        return MyApplication.getAppContext().getString(resId) + "\n" + message;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Returns true when writing to external storage is allowed. Otherwise asks for it with
     * request code 1, answered in the activity's onRequestPermissionsResult, and returns false.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /**
     * Clears every screen and starts ActSplash with EXIT, which only finishes, so the app closes.
     */
    public static void AppExit() {
        Intent intent = new Intent(MyApplication.getAppContext(), ActSplash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXIT", true);
        MyApplication.getAppContext().startActivity(intent);
    }
}
