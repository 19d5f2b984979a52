/*
 * Subtitle tag with a key, a type code and a language; only the key has a getter.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class SubtitleTag {
    public String Key;
    public int Type;
    public String Language;

    public SubtitleTag(String key, int type, String language) {
        this.Key = key;
        this.Type = type;
        this.Language = language;
    }

    public String getKey(){return Key;}
}
