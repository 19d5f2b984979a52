/*
 * One subtitle entry whose relative Address resolves either against the online subtitle base URL
 * or against the local external subtitle folder.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import com.lordedex.onlinefilm.Managers.Common.LocalVars;

import java.io.File;

public class Subtitles {
    public String Caption;
    public String Address,Language;

    public Subtitles(String address,String language) {
        this.Address = address;
        this.Language = language;
    }

    public String GetLanguage(){return Language;}
    public String GetAddress(){return LocalVars.Subtitle_BASE_URL + Address;}
    public String GetOfflineAddress(){return LocalVars.ExtenalSubAddress+ File.separator + Address;}

    public String GetCaption() {
        // Maps four language codes to display names and otherwise falls back to Caption, which the
        // constructor leaves unset; Language must be non-null.
        if(Language.equals("En"))
            return "English";
        else if(Language.equals("Fa"))
            return "فارسی";
        else if(Language.equals("Ar"))
            return "َArabic";
        else if(Language.equals("Ger"))
            return "deutsch";
        return Caption;
    }
}
