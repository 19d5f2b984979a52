// Stand-in for the ZarinPal purchase SDK's ZarinPal class, a billing service (the SDK is not served).
// It answers unpaid: startPayment answers status -1 and verificationPayment answers false. Only a
// test class in this package can set the package-private field paid; nothing in the app sets it.
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class ZarinPal {

    // Test-only switch to the paid path.
    static boolean paid;

    private static PaymentRequest sLastRequest;
    private static String sLastAuthority;
    private static int sRefCount;

    public static ZarinPal getPurchase(Context context) {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    /**
     * Answers on the main looper, as the SDK answers after its network call. When paid, the
     * intent is the gateway's return to the request's callback URL with Status=OK.
     */
    public void startPayment(final PaymentRequest request, final OnCallbackRequestPaymentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onCallbackResultPaymentRequest(-1, null, null, null);
                    return;
                }
                sLastRequest = request;
                sLastAuthority = UUID.randomUUID().toString();
                Uri back = Uri.parse(request.getCallbackURL()).buildUpon()
                        .appendQueryParameter("Authority", sLastAuthority).appendQueryParameter("Status", "OK").build();
                listener.onCallbackResultPaymentRequest(100, sLastAuthority,
                        Uri.parse("https://www.zarinpal.com/pg/StartPay/" + sLastAuthority), new Intent(Intent.ACTION_VIEW, back));
            }
        });
    }

    /**
     * Succeeds once per authority given by startPayment, with a new reference id and that
     * payment's request.
     */
    public void verificationPayment(final Uri uri, final OnCallbackVerificationPaymentListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean success = paid && sLastAuthority != null && sLastAuthority.equals(uri.getQueryParameter("Authority"))
                        && "OK".equals(uri.getQueryParameter("Status"));
                if (success) {
                    sLastAuthority = null;
                }
                listener.onCallbackResultVerificationPayment(success, success ? String.valueOf(++sRefCount) : null, sLastRequest);
            }
        });
    }
}
