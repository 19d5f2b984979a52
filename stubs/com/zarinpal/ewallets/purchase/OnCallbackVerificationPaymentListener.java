// Stand-in for the ZarinPal purchase SDK's OnCallbackVerificationPaymentListener (the SDK is not served).
package com.zarinpal.ewallets.purchase;

public interface OnCallbackVerificationPaymentListener {

    void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest);
}
