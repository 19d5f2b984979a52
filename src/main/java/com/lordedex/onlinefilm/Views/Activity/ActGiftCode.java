/*
 * Redeems a gift code typed by the user. A tap on confirm trims the input, rejects an empty code
 * with a toast, and otherwise sends the code with the active user id. The swipe-refresh spinner
 * shows while the request runs, and every reply path stops it. A successful redemption stores the
 * returned session as the active user and shows a dialog that closes the screen. Connection
 * failures show a retry dialog that resends whatever is then in the field.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
import com.lordedex.onlinefilm.Models.ViewModels.GiftCode;
import com.lordedex.onlinefilm.Models.ViewModels.GiftCodeResult;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActGiftCode extends ActBase implements Callback<GiftCodeResult>, View.OnClickListener {

    @BindView(R.id.gift_inputCode)
    TypedEditText mGiftCode;

    @BindView(R.id.gift_confirm)
    LinearLayout mGiftCofirm;

    @BindView(R.id.swiperefesh)
    SwipeRefreshLayout mRefresh;

    /**
     * Shown in every reply path: toasts for errors and messages, dialogs for success and retry.
     */
    private ShowDialog mShowDialog=new ShowDialog();
    SessionManager mSessionManager=new SessionManager();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_giftcode);
        InitToolbar(Enums.ActMode.Back);
        ButterKnife.bind(this);
        mGiftCofirm.setOnClickListener(this);
        // Swiping is disabled, so the layout serves only as a progress spinner that this code
        // turns on and off.
        mRefresh.setEnabled(false);
    }


    public void Confirm() {
        // The spinner starts before validation, so the empty-code branch must stop it again.
        mRefresh.setRefreshing(true);
        // Trimming makes a code of only spaces count as empty: "  " becomes a length of 0.
        String code=mGiftCode.getText().toString().trim();
        if(code.length()==0){
            mRefresh.setRefreshing(false);
            mShowDialog.Toast(getString(R.string.message_allrequired));
        }
        else{
            // The spinner keeps running until onResponse or onFailure stops it.
            ApiService.getApiClient().UseGiftCode(new GiftCode(mSessionManager.GetActiveUser().UserId,code)).enqueue(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.gift_confirm)
            Confirm();
    }

    @Override
    protected void onResume() {
        LocalVars.CurrentPageTag = Enums.PageTag.GiftCode;
        super.onResume();
    }


    DialogClick mDialogClick=new DialogClick() {
        @Override
        public void Positive_Click(int code, View view, Object data) {
            // Close is the id passed to the success dialog, which closes the screen. 0 is the id
            // passed to the connection dialogs, where the positive button retries.
            if(code==Enums.ClickKeys.Close){
                ActGiftCode.this.finish();
            }
            else if(code==0){
                Confirm();
            }
        }

        @Override
        public void Negetive_Click(int code, View view, Object data) {

        }

        @Override
        public void Natural_Click(int code, View view, Object data) {

        }

        @Override
        public void Back_click(int code, View view, Object data) {
            ActGiftCode.this.finish();
        }
    };

    @Override
    public void onResponse(Call<GiftCodeResult> call, Response<GiftCodeResult> response) {
        // The spinner stops before the body is checked, so a non-successful or empty reply just
        // ends quietly.
        mRefresh.setRefreshing(false);
        if(response.isSuccessful() && response.body()!=null){
            GiftCodeResult result=response.body();
            // A non-empty error string wins over every other field of the result.
            if(result.getError()!=null && result.getError().length()!=0)
                mShowDialog.Toast(result.getError());
            else if(result.IsSuccess() && result.SessionResult!=null){
                mSessionManager.SetActiveUser(result.SessionResult);
                mShowDialog.WarningDialog(ActGiftCode.this,Enums.ClickKeys.Close,getString(R.string.message_giftCodeHeader),result.getMessage(),getString(R.string.positivebutton),false,mDialogClick);
            }
            else if(!result.IsSuccess()){
                // A failure without an error string shows the result's own Message.
                mShowDialog.Toast(result.Message);
            }
        }
    }

    @Override
    public void onFailure(Call<GiftCodeResult> call, Throwable t) {
        // Every failure stops the spinner. Failures other than connectivity or I/O show nothing
        // further.
        mRefresh.setRefreshing(false);
        if (t instanceof NoConnectivityException) {
            // The dialog id is 0, so its positive button runs Confirm again and reads the field
            // anew.
            mShowDialog.WarningDialog(ActGiftCode.this,0,getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection,t.getMessage()),getString(R.string.retrybutton),false,mDialogClick);
        }
        else if (t instanceof IOException) {
            mShowDialog.WarningDialog(ActGiftCode.this,0,getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage,t.getMessage()),getString(R.string.retrybutton),false,mDialogClick);
        }
    }
}
