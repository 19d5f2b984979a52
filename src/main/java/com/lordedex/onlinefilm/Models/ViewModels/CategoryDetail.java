/*
 * One category row holding its id, type, caption and the covers shown under it.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetail {
    public String CategoryId;
    public int CategoryType;
    public String Caption;
    public List<Cover> CoversList = new ArrayList<Cover>();
    /**
     * Starts false, and nothing in this class sets it, so it stays false unless assigned from
     * outside.
     */
    public boolean NeedLoadMore = false;
    public String GetCategoryId(){ return CategoryId; }
    public int GetCategoryType(){ return CategoryType; }
    public String getCaption(){ return Caption; }
    public List<Cover> GetCovers(){ return CoversList; }
}
