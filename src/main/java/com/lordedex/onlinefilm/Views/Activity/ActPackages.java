/*
 * Lists purchasable packages in a RecyclerView, loaded through ApiService with the activity itself
 * as the Retrofit callback. Each load, whether at start, on swipe-to-refresh or from a dialog's
 * retry button, shows the spinner, and both callbacks hide it. When the activity is opened with
 * intent data, it first asks ZarinPal to verify the payment that data describes. On resume it
 * marks itself as the current page and updates the session.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.Packages;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Adapter.AdapPackages;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActPackages extends ActBase implements Callback<List<Packages>>, SwipeRefreshLayout.OnRefreshListener
{

    @BindView(R.id.listrv)
    RecyclerView mPackageRV;

    @BindView(R.id.listswiperefesh)
    SwipeRefreshLayout mListRefresh;

    AdapPackages mAdapter;
    List<Packages> mPackages;

    ShowDialog mShowDialog = new ShowDialog();
    SessionManager mSessionManager = new SessionManager();

    DialogClick mRetryClick = new DialogClick()
    {
        @Override
        public void Positive_Click(int reqcode, View dialog, Object obj)
        {
            LoadPackages();
        }

        @Override
        public void Negetive_Click(int reqcode, View dialog, Object obj)
        {

        }

        @Override
        public void Natural_Click(int reqcode, View dialog, Object obj)
        {

        }

        @Override
        public void Back_click(int reqcode, View dialog, Object obj)
        {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Returning from the payment gateway: verify the payment
        if (getIntent().getData() != null)
        {
            ZarinPal purchase = ZarinPal.getPurchase(this);
            // The verification result is only surfaced as a toast containing refID.
            purchase.verificationPayment(getIntent().getData(), new OnCallbackVerificationPaymentListener()
            {
                @Override
                public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest)
                {
                    new ShowDialog().Toast("onCallbackResultVerificationPayment: " + refID);
                }
            });
        }
        setContentView(R.layout.act_packages);
        InitToolbar(Enums.ActMode.Back);
        // Binding must precede LoadPackages, which uses mListRefresh right away.
        ButterKnife.bind(this);
        mPackageRV.setNestedScrollingEnabled(true);
        LoadPackages();
        // The first load starts the spinner itself. This listener covers later pull-to-refresh
        // gestures.
        mListRefresh.setOnRefreshListener(this);
    }


    @Override
    protected void onResume()
    {
        // Its own page tag while visible. ActHome restores its tag in onResume when the user
        // returns there.
        LocalVars.CurrentPageTag = Enums.PageTag.Packages;
        mSessionManager.UpdateSession();
        super.onResume();
    }

    private void LoadPackages()
    {
        mListRefresh.setRefreshing(true);
        ApiService.getApiClient().GetPackages().enqueue(this);
    }

    @Override
    public void onRefresh()
    {
        LoadPackages();
    }

    @Override
    public void onResponse(Call<List<Packages>> call, Response<List<Packages>> response)
    {
        mListRefresh.setRefreshing(false);
        // On a successful response a new adapter replaces the old list. An unsuccessful response
        // or null body only stops the spinner and leaves the previous list on screen.
        if (response.isSuccessful() && response.body() != null)
        {
            mPackages = response.body();
            mAdapter = new AdapPackages(mPackages, this);
            mPackageRV.setAdapter(mAdapter);
        }
    }

    @Override
    public void onFailure(Call<List<Packages>> call, Throwable t)
    {
        mListRefresh.setRefreshing(false);
        // Every failure branch offers retry through mRetryClick, which reloads, and backing out of
        // the dialog finishes the activity.
        if (t instanceof NoConnectivityException)
            mShowDialog.WarningDialog(ActPackages.this, 0, getString(R.string.message_conectionheader),
                    Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        else if (t instanceof IOException)
            mShowDialog.WarningDialog(ActPackages.this, 0, getString(R.string.message_conectionheader),
                    Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        else
            mShowDialog.WarningDialog(ActPackages.this, 0, getString(R.string.message_warning),
                    Commons.GetErrorResource(R.string.message_UnknownError, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
    }
}
