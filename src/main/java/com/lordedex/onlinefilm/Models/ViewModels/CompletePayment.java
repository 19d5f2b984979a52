/*
 * Request body reporting a finished payment with the user, package, discount code, ResidInfo and
 * paid price, all as strings.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class CompletePayment {
    public String UserId;
    public String PackageId;
    public String DiscountCode;
    public String ResidInfo;
    public String PaidPrice;
    public CompletePayment(String userId,String packageId, String discountCode, String residInfo, String paidPrice)
    {
        UserId = userId;
        PackageId = packageId;
        DiscountCode = discountCode;
        ResidInfo = residInfo;
        PaidPrice = paidPrice;
    }
}
