/*
 * Stores app settings in one private SharedPreferences file: a first-launch flag, a language code,
 * the active user session and a map of PlayerOnGo entries. Objects are turned into JSON with Gson
 * on save and parsed back on read. Each setter writes through the single editor made in the
 * constructor and commits it right away.
 */
package com.lordedex.onlinefilm.Managers.Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordedex.onlinefilm.Models.ViewModels.PlayerOnGo;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class PrefManager {

    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private final String Language ="Language";
    private final String User ="ActiveUser";
    private final String OnGo ="OnGo";
    // Shared preferences file name
    private static final String PREF_NAME = "OnlineFilm";


    private final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private Gson gson=new Gson();

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is reused by every setter. Each put is followed by a synchronous commit, so
        // the next read of pref sees the value.
        editor = pref.edit();
    }

    public void SetFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean IsFirstTimeLaunch() {
        // Defaults to true while the key has never been written, so a fresh install reads as a
        // first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
    public String GetLanguage() {
        // Returns "en" until SetLanguage has stored a value.
        return pref.getString(Language, "en");
    }
    public void SetLanguage(String lang) {
        editor.putString(Language, lang);
        editor.commit();
    }
    public void SaveActiveUser(UserSession session)
    {
        String JSon=null;
        // A null session writes a null string under the key, which GetActiveUser reads back as no
        // user; Logout relies on this to clear the session.
        if(session!=null)
            JSon=gson.toJson(session);
        editor.putString(User, JSon);
        editor.commit();
    }
    public com.lordedex.onlinefilm.Models.ViewModels.UserSession GetActiveUser()
    {
        String JSon=pref.getString(User,null);
        if(JSon==null || JSon.length()==0)
        {
            return null;
        }
        else
            return gson.fromJson(JSon,com.lordedex.onlinefilm.Models.ViewModels.UserSession.class );
    }
    public void SaveOnGoList(LinkedHashMap<String,PlayerOnGo> onGoList)
    {
        String JSon=null;
        if(onGoList!=null)
            JSon=gson.toJson(onGoList);
        editor.putString(OnGo, JSon);
        editor.commit();

    }
    public LinkedHashMap<String,PlayerOnGo> GetOnGoList()
    {
        String JSon=pref.getString(OnGo,null);
        if(JSon==null || JSon.length()==0)
        {
            // An absent or empty value gives a new empty map, never null, so callers can iterate
            // without a check.
            return new LinkedHashMap<>();
        }
        else
        {
            // The TypeToken subclass keeps the generic key and value types, so Gson builds a
            // LinkedHashMap of PlayerOnGo objects in the saved entry order rather than maps of raw
            // values.
            Type type = new TypeToken<LinkedHashMap<String, PlayerOnGo>>(){}.getType();
            return gson.fromJson(JSon,type );
        }

    }
}
