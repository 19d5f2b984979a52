/*
 * Request body holding a user id, a package id and a discount code, all as strings.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class PrePayment
{
    public String UserId;
    public String PackageId;
    public String DiscountCode;

    public PrePayment(String userId,String packageId,String discountCode) {
        this.UserId = userId;
        this.PackageId = packageId;
        this.DiscountCode = discountCode;
    }
}
