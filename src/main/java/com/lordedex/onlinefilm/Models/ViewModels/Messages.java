/*
 * Plain holder for a user message: text, extra info and a type code.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class Messages {
    public String UserId;
    public String MessageText;
    public String ExtraInfo;
    public int MessageType;
}
