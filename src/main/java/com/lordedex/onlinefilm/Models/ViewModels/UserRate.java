/*
 * Rating request for an object; the constructor order is user, object, rate value, then object
 * type.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class UserRate {
    public int ObjectType;
    public int UserRateValue;
    public String ObjectId;
    public String UserId;
    public UserRate(String userId,String objectId, int userRateValue,int objectType)
    {
        UserId = userId;
        ObjectId = objectId;
        UserRateValue = userRateValue;
        ObjectType = objectType;
    }
}
