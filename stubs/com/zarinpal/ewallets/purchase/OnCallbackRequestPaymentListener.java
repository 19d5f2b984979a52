// Stand-in for the ZarinPal purchase SDK's OnCallbackRequestPaymentListener (the SDK is not served).
package com.zarinpal.ewallets.purchase;

import android.content.Intent;
import android.net.Uri;

public interface OnCallbackRequestPaymentListener {

    void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent);
}
