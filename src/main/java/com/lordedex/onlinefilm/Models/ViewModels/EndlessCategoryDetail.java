/*
 * Paged variant of CategoryDetail that tracks the requested page and the next page.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class EndlessCategoryDetail extends CategoryDetail {
    public int PageNumber, NextPageNumber;
    public EndlessCategoryDetail(String categoryId, int pageNumber,int categoryType)
    {
        this.CategoryId = categoryId;
        this.PageNumber = pageNumber;
        this.CategoryType = categoryType;
    }
    public int GetPageNumber(){return PageNumber;}
    public int GetNextPageNumber(){return NextPageNumber;}
}
