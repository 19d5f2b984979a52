/*
 * Payment reply with the chosen package, discount details and final price, plus the inherited
 * error fields.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class Payment extends BaseResult
{
    public boolean CanUseDiscount;
    public Packages SelectedPackage;
    public String DiscountCode;
    public String PaymentMessage;
    public String FinalDiscount;
    /**
     * A boxed Long, so a missing price prints as "null" followed by the currency label.
     */
    public Long FinalPrice;
    public String getFinalPriceStr() {return FinalPrice + "تومان"; }
    public String getFinalDiscountStr() {return FinalDiscount + "تومان"; }
    public Long getFinalPrice() {return FinalPrice; }
}
