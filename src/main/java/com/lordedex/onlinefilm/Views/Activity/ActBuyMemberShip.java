/*
 * Runs checkout for one membership package. onCreate reads the package id and asks the server for
 * a quote with CheckPayment, and that same request runs again for pull-to-refresh, for applying a
 * discount and for retry. Each quote, stored in mPaymentInfo, fills the title, price, discount and
 * message views and decides whether confirm and discount can be used. Confirm starts a ZarinPal
 * payment for the final price. When the gateway's result arrives through onNewIntent it is
 * verified, and a success is then reported to the server with PaymentComplete. A success dialog in
 * mode 3 closes the screen through the shared dialog listener.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.BaseResult;
import com.lordedex.onlinefilm.Models.ViewModels.CompletePayment;
import com.lordedex.onlinefilm.Models.ViewModels.Payment;
import com.lordedex.onlinefilm.Models.ViewModels.PrePayment;
import com.lordedex.onlinefilm.MyApplication;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the Callback for every CheckPayment call, so onResponse and onFailure
 * serve the first load, refresh, discount apply and retry alike.
 */
public class ActBuyMemberShip extends ActBase implements Callback<Payment>, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.listswiperefesh)
    SwipeRefreshLayout mListRefresh;
    @BindView(R.id.package_title)
    TypedTextView mPackageTitletxt;
    @BindView(R.id.package_finalPrice)
    TypedTextView mFinalPricetxt;
    @BindView(R.id.package_finaldiscount)
    TypedTextView mFinalDiscount;
    @BindView(R.id.paymentconfirm)
    LinearLayout mPaymentconfirm;
    @BindView(R.id.discountconfirm)
    LinearLayout mDiscountConfirm;
    @BindView(R.id.discount_code)
    TypedEditText mDiscount_code;
    @BindView(R.id.paymentError)
    TypedTextView mPaymentError;

    int mPackageId;
    /**
     * Null until the first successful quote arrives; confirm checks it, and OnPaymentSuccess takes
     * the discount code and package title from whichever quote was loaded last.
     */
    Payment mPaymentInfo;

    ShowDialog mShowDialog = new ShowDialog();
    SessionManager mSessionManager = new SessionManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buymembership);
        // Bundle.getInt returns 0 when the key is absent, and the id is later sent to the server
        // as a string, for example 7 becomes "7".
        mPackageId = getIntent().getExtras().getInt(Consts.Key.PackageId.toString());

        InitToolbar(Enums.ActMode.Back);
        ButterKnife.bind(this);
        // The first load happens only after ButterKnife.bind, because LoadPaymentInfo reads the
        // discount field and drives mListRefresh.
        LoadPaymentInfo(mDiscount_code.getText().toString().trim());
        mPaymentconfirm.setOnClickListener(this);
        mDiscountConfirm.setOnClickListener(this);
        mListRefresh.setOnRefreshListener(this);
    }

    /**
     * Turns the spinner on before the asynchronous request; only onResponse or onFailure turn it
     * off again.
     */
    public void LoadPaymentInfo(String discount) {
        mListRefresh.setRefreshing(true);
        ApiService.getApiClient().CheckPayment(new PrePayment(mSessionManager.GetActiveUser(true).UserId, String.valueOf(mPackageId), discount)).enqueue(this);
    }

    @Override
    public void onRefresh() {

        // Re-sends whatever code is currently typed, so a pull to refresh also checks that code
        // again.
        LoadPaymentInfo(mDiscount_code.getText().toString().trim());

    }

    @Override
    public void onResponse(Call<Payment> call, Response<Payment> response) {

        // The spinner is stopped before the early returns, so a failed or empty reply still clears
        // it and leaves the earlier values on screen.
        mListRefresh.setRefreshing(false);

        if (!response.isSuccessful()) {
            return;

        }

        if (response.body() == null)
            return;

        mPaymentInfo = response.body();

        // Any non-empty Error blocks payment; onClick checks Error again, so payment stays blocked
        // even after the 5000 ms handler in GoPaymentOnline makes the button clickable again.
        if (mPaymentInfo.Error != null && mPaymentInfo.Error.length() > 0) {

            mPaymentconfirm.setClickable(false);

        } else {
            mPaymentconfirm.setClickable(true);

        }

        mPackageTitletxt.setText(mPaymentInfo.SelectedPackage.getTitle());
        mFinalPricetxt.setText(mPaymentInfo.getFinalPriceStr());
        mFinalDiscount.setText(mPaymentInfo.getFinalDiscountStr());


        // When the server disallows discounts, both the code field and its apply button are locked
        // until a later quote allows them.
        if (!mPaymentInfo.CanUseDiscount) {
            mDiscount_code.setEnabled(false);
            mDiscountConfirm.setClickable(false);
        } else {
            mDiscount_code.setEnabled(true);
            mDiscountConfirm.setClickable(true);

        }
        // PaymentMessage takes priority and is shown in red. Otherwise a non-empty DiscountCode
        // shows the confirmation in green; for example, an empty message with code "A1" gives
        // green text. With neither, the line is hidden.
        if (mPaymentInfo.PaymentMessage != null && mPaymentInfo.PaymentMessage.length() > 0) {
            mPaymentError.setText(mPaymentInfo.PaymentMessage);
            mPaymentError.setTextColor(Color.RED);
            mPaymentError.setVisibility(View.VISIBLE);
        } else if (mPaymentInfo.DiscountCode.length() > 0) {
            mPaymentError.setText(getString(R.string.message_DiscountConfirmed));
            mPaymentError.setTextColor(Color.GREEN);
            mPaymentError.setVisibility(View.VISIBLE);
        } else {
            mPaymentError.setVisibility(View.GONE);

        }
    }

    @Override
    public void onFailure(Call<Payment> call, Throwable t) {

        mListRefresh.setRefreshing(false);

        // Only connection errors get a retry dialog in mode 0; NoConnectivityException is tested
        // first so its own message wins. Any other throwable only stops the spinner.
        if (t instanceof NoConnectivityException) {
            mShowDialog.WarningDialog(this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mdialogClick);
        } else if (t instanceof IOException) {
            mShowDialog.WarningDialog(this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mdialogClick);
        }

    }

    /**
     * Shared by the retry and activation dialogs, and each mode number decides what the positive
     * button does.
     */
    DialogClick mdialogClick = new DialogClick() {
        @Override
        public void Positive_Click(int mode, View v, Object Tag) {

            // mode 3: package activated, mode 0: retry loading
            if (mode == 3) {
                finish();
            } else if (mode == 0) {
                LoadPaymentInfo(mDiscount_code.getText().toString().trim());
            }

        }

        @Override
        public void Negetive_Click(int mode, View v, Object Tag) {

        }

        @Override
        public void Natural_Click(int mode, View v, Object Tag) {

        }

        @Override
        public void Back_click(int mode, View v, Object Tag) {
            // Dismissing any dialog that uses this listener with back closes the checkout screen,
            // the retry dialog included.
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.paymentconfirm:
                // The same Error rule as in onResponse is checked here, since the clickable flag
                // alone is not a reliable guard.
                if (mPaymentInfo != null && (mPaymentInfo.Error == null || mPaymentInfo.Error.length() == 0)) {

                    // The amount is the Long final price from the quote, and the mobile number
                    // comes from the active session user.
                    GoPaymentOnline(mPaymentInfo.SelectedPackage.getTitle(), mPaymentInfo.getFinalPrice(), mSessionManager.GetActiveUser().getTel());
                }

                break;

            case R.id.discountconfirm:
                LoadPaymentInfo(mDiscount_code.getText().toString().trim());

                break;
        }

    }

    /**
     * Turns the spinner on and disables confirm before startPayment so a second tap cannot start a
     * second request while the first is pending.
     */
    public void GoPaymentOnline(String description, Long amount, String tel) {
        PaymentRequest request = ZarinPal.getPaymentRequest();
        request.setMerchantID("YOUR_ZARINPAL_MERCHANT_ID");
        request.setAmount(amount);
        request.setDescription(description);
        // The gateway result arrives back through onNewIntent, where the data URI is verified.
        request.setCallbackURL("joytv://activepackage");
        request.setMobile(tel);

        mListRefresh.setRefreshing(true);
        mPaymentconfirm.setClickable(false);

        ZarinPal purchase = ZarinPal.getPurchase(this);

        purchase.startPayment(request, new OnCallbackRequestPaymentListener() {
            @Override
            public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {

                // With status 100 the returned intent is started and, 5000 ms later, confirm is
                // re-enabled and the spinner stopped; any other status shows only a toast.
                if (status == 100) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPaymentconfirm.setClickable(true);

                            mListRefresh.setRefreshing(false);

                        }
                    }, 5000);


                    startActivity(intent);


                } else {
                    mShowDialog.Toast(getString(R.string.message_failedopenZarin));
                }

            }

        });


    }

    /**
     * Holds the reference from the latest verification so the activation dialogs, including those
     * in asynchronous callbacks, can show it.
     */
    String mRefId;

    @Override
    protected void onNewIntent(Intent intent) {


        Uri uri = intent.getData();

        // An intent without a data URI is ignored; otherwise ZarinPal checks the payment that the
        // URI describes.
        if (uri != null) {
            ZarinPal.getPurchase(this).verificationPayment(uri, new OnCallbackVerificationPaymentListener() {
                @Override
                public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {

                    mRefId = refID;

                    if (isPaymentSuccess) {

                        // The amount passed on comes from the verified request, not from the quote
                        // on screen.
                        OnPaymentSuccess(refID, paymentRequest.getAmount());

                    } else {

                        String msg;
                        // With a reference the failure text gets the reference line appended; with
                        // a null refID only the failure text is shown.
                        msg = refID != null ? (getString(R.string.message_failedPayment).toString() + getString(R.string.message_residinfo, refID)) : getString(R.string.message_failedPayment);
                        mShowDialog.WarningDialog(MyApplication.getAppContext(), 0, getString(R.string.paymentheader),
                                msg, getString(R.string.positivebutton), true, null);
                    }

                }
            });

        }


    }

    /**
     * Shows a progress dialog with the reference, then reports user, package, quoted discount
     * code, reference and amount to the server. Both callbacks dismiss the progress dialog first.
     */
    public void OnPaymentSuccess(String reference, Long amount) {

        mShowDialog.ProgressDialog(MyApplication.getAppContext(), getString(R.string.message_successPayment, reference), null, 0);

        ApiService.getApiClient().PaymentComplete(new CompletePayment(mSessionManager.GetActiveUser().UserId, String.valueOf(mPackageId), mPaymentInfo.DiscountCode, reference, String.valueOf(amount))).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {

                mShowDialog.DismissPdialog();

                // A failed or empty reply ends with no dialog at all once the progress dialog is
                // gone.
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body() == null)
                    return;

                BaseResult result = response.body();

                // A non-empty Error shows the failure in mode 0 with no listener. Otherwise a mode
                // 3 dialog uses mdialogClick, whose positive button finishes the activity.
                if (result.Error != null && result.Error.length() != 0) {

                    mShowDialog.WarningDialog(MyApplication.getAppContext(), 0, getString(R.string.package_header),
                            getString(R.string.package_FailedActive, mRefId, result.Error), getString(R.string.positivebutton), false, null);
                } else {

                    mShowDialog.WarningDialog(MyApplication.getAppContext(), 3, getString(R.string.package_header)
                            , getString(R.string.package_SuccessActive, mPaymentInfo.SelectedPackage.getTitle()),
                            getString(R.string.positivebutton), false, mdialogClick);

                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {

                mShowDialog.DismissPdialog();
                // A transport failure reuses the failed-activation text with the stored reference
                // and a fixed error text in place of a server message.
                mShowDialog.WarningDialog(MyApplication.getAppContext(), 0, getString(R.string.package_header),
                        getString(R.string.package_FailedActive, mRefId, "خطایی رخ داده است"),
                        getString(R.string.positivebutton), false, null);

            }
        });

    }


}
