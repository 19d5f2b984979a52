/*
 * Cover subclass that adds a caption, a key and a long time value.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class PlayerOnGo extends Cover{
    public String Caption;
    public String Key;
    public long Time;

    /**
     * imageAddress should be relative, because the inherited getImageAddress prepends the covers
     * base URL.
     */
    public PlayerOnGo(String key, String id, int type, String caption, long time, String imageAddress) {
        this.Id = id;
        this.Type = type;
        this.Caption = caption;
        this.ImageAddress = imageAddress;
        this.Time = time;
        this.Key = key;
    }

    public String getCaption() {return Caption;}
    public String getKey() {return Key;}
}
