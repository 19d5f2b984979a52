/*
 * Request body for a password change, carrying the user id, the old password and the new one
 * twice.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class  ChangePass {
    public String UserId;
    public String OldPass;
    public String NewPass;
    public String NewPassRepeate;

    public ChangePass(String userId,String oldPass, String newPass, String newPassRepeate)
    {
        UserId = userId;
        NewPass = newPass;
        NewPassRepeate = newPassRepeate;
        OldPass = oldPass;
    }

}
