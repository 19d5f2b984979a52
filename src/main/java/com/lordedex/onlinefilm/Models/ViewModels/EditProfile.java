/*
 * Request body for a profile edit; the constructor takes name before family.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class EditProfile
{
    public String UserId;
    public String Family;
    public String Name;

    public EditProfile(String userId,String name, String family) {
        this.UserId = userId;
        this.Name = name;
        this.Family = family;
    }
}
