// Stand-in for the ZarinPal purchase SDK's PaymentRequest (the SDK is not served).
package com.zarinpal.ewallets.purchase;

public class PaymentRequest {

    private String mMerchantID;
    private long mAmount;
    private String mDescription;
    private String mCallbackURL;
    private String mMobile;

    public void setMerchantID(String merchantID) {
        mMerchantID = merchantID;
    }

    public void setAmount(long amount) {
        mAmount = amount;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setCallbackURL(String callbackURL) {
        mCallbackURL = callbackURL;
    }

    public String getCallbackURL() {
        return mCallbackURL;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }
}
