/*
 * Category id and caption, with the numeric id handed out as a string.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class Category {
    public int CategoryId;
    public String Caption;
    public String getCaption() { return Caption; }
    public String getCategoryId() { return String.valueOf(CategoryId); }
}
