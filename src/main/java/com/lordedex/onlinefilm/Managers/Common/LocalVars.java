/*
 * Holds global mutable state shared across the app: the admin and running flags, the current
 * language and page tag, service and CDN base URLs, and the external storage folders for films,
 * subtitles and covers used by DownloadManager.
 */
package com.lordedex.onlinefilm.Managers.Common;

import android.os.Environment;

import java.io.File;

public class LocalVars {
    public static boolean AdminMode = false;
    public static boolean AppRunning =false;
    /**
     * Both base URLs are read from system properties once, when the class loads, and fall back to
     * built-in defaults when a property is unset. The final base URLs below are fixed from these
     * at the same time.
     */
    private static String BaseCDNUrl = System.getProperty("onlinefilm.cdn", "https://admin.cdn.example");
    private static String BaseServiceUrl = System.getProperty("onlinefilm.service", "http://service.cdn.example");
    public static String CurrentLanguage = "en";
    public static final String Farsi_BASE_URL = BaseServiceUrl+"/api/persian/";
    public static final String Covers_BASE_URL = BaseCDNUrl+'/'+"Covers" + '/';
    public static final String Films_BASE_URL = BaseCDNUrl+'/'+"Films" + '/';
    public static final String Serials_BASE_URL = BaseCDNUrl+'/'+"Serials" + '/';
    public static final String Subtitle_BASE_URL = BaseCDNUrl+'/'+"Subtitles" + '/';

    /**
     * DownloadManager passes these folders to setPath as directories and, in Remove, joins them
     * with the stored file names.
     */
    public static String ExtenalFilmAddress = Environment.getExternalStorageDirectory() + File.separator + "JoyTV"+File.separator+"Films";
    public static String ExtenalSubAddress = Environment.getExternalStorageDirectory() + File.separator + "JoyTV"+File.separator+"Subs";
    public static String ExtenalCoverAddress = Environment.getExternalStorageDirectory() + File.separator + "JoyTV"+File.separator+"Covers";
    /**
     * Starts at 0, which matches no PageTag, so RefreshDownloadStatus does not fire until some
     * page sets its own tag.
     */
    public static int CurrentPageTag = 0;
}
