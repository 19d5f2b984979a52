/*
 * Error text and warning flag inherited by result types such as UserSession and Payment.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class  BaseResult {
    public String Error;
    public boolean ShowWarn;
    public String getError() { return Error; }
    public boolean getShowWarn() { return ShowWarn; }
}
