/*
 * Registration request.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class  UserRegister {
    public String TelNum;
    public String PassWord;
    public String ActiveCode;
    public String AgentIntCode;
    public String Name;
    public String Family;
    public String DeviceInfo;

    /**
     * Arguments arrive as phone, password, name, family, AgentIntCode, activation code and device
     * info, which differs from the field order.
     */
    public UserRegister(String telNum, String passWord, String name, String family, String agentIntCode, String activeCode, String deviceInfo)
    {
        TelNum = telNum;
        PassWord = passWord;
        ActiveCode = activeCode;
        AgentIntCode = agentIntCode;
        Name = name;
        Family = family;
        DeviceInfo = deviceInfo;
    }
}
