/*
 * Request that sets the favorite state for an object; IsFavorite is an int flag, and the
 * constructor takes it before objectType.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class UserFavorite {
    public UserFavorite(String userId,String objectId,int isFavorite,int objectType)
    {
        UserId = userId;
        ObjectId = objectId;
        IsFavorite = isFavorite;
        ObjectType = objectType;
    }
    public String UserId;
    public String ObjectId;
    public int IsFavorite;
    public int ObjectType;
}
