/*
 * Gift code reply with a success flag, a message and a UserSession, plus the inherited error
 * fields.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class GiftCodeResult extends BaseResult
{
    public boolean Success;
    public String Message;
    public UserSession SessionResult;

    public String getMessage() { return Message; }
    public boolean IsSuccess() { return Success; }
}
