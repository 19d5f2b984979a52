/*
 * Request body that submits a gift code value on behalf of a user id.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class GiftCode
{
    public String UserId;
    public String GiftCodeValue;

    public GiftCode(String userId, String giftCodeValue) {
        this.UserId = userId;
        this.GiftCodeValue = giftCodeValue;
    }
}
