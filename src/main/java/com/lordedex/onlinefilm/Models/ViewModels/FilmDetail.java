/*
 * Holds one film record and turns its stored relative paths into full URLs: video and trailer
 * paths get the films base, covers the covers base. The subtitle field is passed through raw by
 * getSubtitleAddress and also parsed by getSubtitleList as a JSON array of Subtitles. IsCaptionRtl
 * scans the caption for right-to-left script characters.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilmDetail {
    public int FilmId;
    public String Caption;
    public String MainCover;
    public String OtherCovers;
    public String TrailerAddress;
    public String FileAddress;
    public String SubtitleAddress;
    public String CategoryCaptions;
    public String About;
    public String Country;
    public double ImdbRate;
    public int Year;
    public boolean Free;
    public List<CategoryDetail> Suggestions = new ArrayList<CategoryDetail>();

    public String getFilmId() {
        return String.valueOf(FilmId);
    }

    public String getCaption() {
        return Caption;
    }

    public String getTrailerAddress() {
        // A null or empty trailer path yields null, not a bare base URL.
        if (TrailerAddress == null || TrailerAddress.length() == 0) return null;
        return LocalVars.Films_BASE_URL + TrailerAddress;
    }

    public String getMainCover() {
        return LocalVars.Covers_BASE_URL + MainCover;
    }

    public String getOtherCovers() {
        return LocalVars.Covers_BASE_URL + OtherCovers;
    }

    public String getFileAddress() {
        return LocalVars.Films_BASE_URL + FileAddress;
    }

    public String getSubtitleAddress() {
        if (SubtitleAddress != null && SubtitleAddress.length() > 0)
            return SubtitleAddress;
        return null;
    }

    public List<Subtitles> getSubtitleList() {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Subtitles>>() {
        }.getType();
        // Gson gives null for a null SubtitleAddress, and malformed JSON makes fromJson throw.
        return gson.fromJson(SubtitleAddress, listType);
    }

    public String getAbout() {
        return About;
    }

    public String getCountry() {
        return Country;
    }

    public String getCategorys() {
        return CategoryCaptions;
    }

    public String getYear() {
        return String.valueOf(Year);
    }

    public String getImdb() {
        return "IMDB: " + String.valueOf(ImdbRate);
    }

    public boolean IsCaptionRtl() {
        // The ranges cover the Arabic, Arabic Supplement, Hebrew and Arabic Presentation Forms-B
        // blocks. One matching character anywhere makes the caption count as right-to-left.
        // Caption must be non-null, or matcher throws.
        Pattern p = Pattern.compile("[\u0600-\u06ff\u0750-\u077f\u0590-\u05ff\ufe70-\ufeff]");
        Matcher m = p.matcher(getCaption());
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean IsFree() {
        return Free;
    }
}
