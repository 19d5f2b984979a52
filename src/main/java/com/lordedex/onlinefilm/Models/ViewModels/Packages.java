/*
 * Package with a duration, a price and a discount, plus display strings built from them.
 */
package com.lordedex.onlinefilm.Models.ViewModels;

public class Packages {
    public int PackageId;
    public String Title;
    public int DurationDays;
    public int Price, Off;
    public long FinalPrice;

    public String getTitle() {return Title; }
    public String getLength() {return DurationDays + " روز "; }

    public int getOff() {return Off; }
    public int getPrice() {return Price; }
    public String getPriceStr() {return Price + "تومان"; }
    public String getFinalPriceStr() {return getFinalPrice() + "تومان"; }
    /**
     * Computed from Price and Off, not read from the FinalPrice field. The integer division runs
     * first, so Price 1050 with Off 10 gives 1050 - 10*10 = 950.
     */
    public long getFinalPrice() {return (Price - (Price / 100 * Off));  }

    public int getPackageId() {return PackageId; }
}
