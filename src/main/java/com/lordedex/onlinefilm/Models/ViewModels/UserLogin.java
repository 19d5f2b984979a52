/*
 * Login request; its fields are private with no getters, so nothing in this class reads them back.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class  UserLogin {
    private String PassWord;
    private String Tel;

    public UserLogin(String tel, String passWord)
    {
        Tel = tel;
        PassWord = passWord;
    }
}
