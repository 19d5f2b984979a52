package com.zarinpal.ewallets.purchase;

/** Test-only: switches the ZarinPal stand-in to the paid path and back. */
public class PaidSwitch {

    public static void setPaid(boolean paid) {
        ZarinPal.paid = paid;
    }
}
