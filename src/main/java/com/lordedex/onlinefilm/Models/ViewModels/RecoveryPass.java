/*
 * Password recovery request.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class  RecoveryPass {
    public String TelNum;
    public String ActiveCode;
    public String PassWord;
    public String DeviceInfo;

    /**
     * Note the argument order: phone, password, then the activation code and device info.
     */
    public RecoveryPass(String telNum, String passWord, String activeCode, String deviceInfo)
    {
        TelNum = telNum;
        PassWord = passWord;
        ActiveCode = activeCode;
        DeviceInfo = deviceInfo;
    }
}
