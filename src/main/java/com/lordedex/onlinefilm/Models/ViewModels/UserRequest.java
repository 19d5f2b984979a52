/*
 * Base request naming a user, an object id and an object type; LoadFavorite extends it.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class UserRequest {

    public String UserId;
    public String ObjectId;
    public int ObjectType;


    public UserRequest(String userId,String objectId,int objectType)
    {
        UserId = userId;
        ObjectId = objectId;
        ObjectType = objectType;
    }
}
