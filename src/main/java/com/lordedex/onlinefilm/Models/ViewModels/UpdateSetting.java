/*
 * Update info: a URL, a version string and an integer urgency flag.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class UpdateSetting {
    public String Url;
    public String ApkVersion;
    public int Urgent;

    public String getUrl() {return Url; }
}
