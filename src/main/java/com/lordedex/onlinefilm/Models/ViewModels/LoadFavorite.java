/*
 * Paged favorites request; the parent gets an empty object id and type 0.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class LoadFavorite extends UserRequest {
    public LoadFavorite(String userId,int pageNumber){
        super(userId,"",0);
        PageNumber = pageNumber;
    }
    public int PageNumber;
}
