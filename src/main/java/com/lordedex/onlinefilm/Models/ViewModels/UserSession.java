/*
 * User session data whose remaining hours drive both the package status and a Persian
 * remaining-time string.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class  UserSession extends BaseResult {
    public String UserId;
    public String Name;
    public String Family;
    public String Tel;
    public String EncryptedPassword;
    public double HoursLeft;

    public String getUserName() {return Name + " " + Family; }
    public double getHoursLeft() {return HoursLeft; }

    public String getTel() {return Tel; }
    public String getName() {return Name; }
    public String getFamily() {return Family; }
    public String getRemainTimeStr()
    {
        if(HoursLeft > 0)
        {
            int rDay = (int)(HoursLeft / 24);
            int rHour = (int)(HoursLeft % 24);
            // The fractional hour is scaled by 100 and then by 60/100, which amounts to the
            // fraction times 60. For example, 49.5 hours gives 2 days, 1 hour and 30 minutes, and
            // a zero day or hour part is left out.
            double rMin = (HoursLeft % 1) * 100;
            return (rDay > 0 ? rDay + "روز و " : "") + "" + (rHour > 0 ? rHour + "ساعت و " : "") +"" + ((int)(rMin * 60 / 100)) + "دقیقه ";
        }
        // Zero or negative hours return a fixed message instead.
        return "اشتراک فعال نیست";
    }

    public boolean getPackageStatus(){
        return HoursLeft > 0;
    }
}
