/*
 * Implements a search screen: pressing the keyboard's search action sends the trimmed query to the
 * server. The activity itself is the Retrofit callback. A non-empty result list is shown in a grid
 * through a new Adap3ColCoversRv, while an empty result or a missing body switches to the
 * not-found text. Network failures open a warning dialog whose retry repeats the last query held
 * in mSearchTxt.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.Cover;
import com.lordedex.onlinefilm.Models.ViewModels.SearchResult;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Adapter.Adap3ColCoversRv;
import com.lordedex.onlinefilm.Views.Widget.TypedEditText;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ActSearch extends ActBase implements retrofit2.Callback<SearchResult>{

	@BindView(R.id.search_title)TypedEditText mSearchtitle;
	@BindView(R.id.grdswiperefesh) SwipeRefreshLayout mGrdSwipRefresh;
	@BindView(R.id.gridrv) RecyclerView mrecyclerView;
	@BindView(R.id.search_notfound) TypedTextView mNotFoundtxt;
	/**
	 * Keeps the last non-empty query so that the retry dialog can resend it.
	 */
	String mSearchTxt="";
	Adap3ColCoversRv mAdapter;
	/**
	 * Points to the list from the latest successful response, which is also the list handed to the
	 * current adapter.
	 */
	List<Cover> mCovers;

	private ShowDialog mShowDialog=new ShowDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_search);
			InitToolbar(Enums.ActMode.Back);
			ButterKnife.bind(this);
			mSearchtitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
							boolean handled=false;
							// Only the IME search action triggers a search; returning false for
							// other actions leaves them to the default handling.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
									Search(mSearchtitle.getText().toString().trim());
									handled = true;
							}
							return handled;
					}
			});
			// The grid has three columns in portrait and five in any other orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					mrecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
			}
			else{
					mrecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
			}
			mrecyclerView.setNestedScrollingEnabled(true);
	}
	public void Search(String SearchTxt) {
			// An empty query does nothing: no spinner, no request, and mSearchTxt keeps its
			// earlier value.
			if(SearchTxt.length()>0) {
					mGrdSwipRefresh.setRefreshing(true);
					mSearchTxt=SearchTxt;
					ApiService.getApiClient().Search(SearchTxt).enqueue(this);
			}

	}
	/**
	 * The spinner is stopped first, so it ends whatever the outcome.
	 */
	@Override
	public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
			mGrdSwipRefresh.setRefreshing(false);
			if(response.body()!=null) {
					SearchResult searchResult=response.body();
					// A new adapter is built for each non-empty result, replacing the previous
					// grid contents.
					if(searchResult.CoversList.size()>0){
							mrecyclerView.setVisibility(View.VISIBLE);
							mNotFoundtxt.setVisibility(View.GONE);
							mCovers=searchResult.CoversList;
							mAdapter = new Adap3ColCoversRv(mCovers, this);
							mrecyclerView.setAdapter(mAdapter);
							return;
					}
			}
			// Reached when there is no body or when the list is empty.
			ShowNotFound();
	}

	@Override
	public void onFailure(Call<SearchResult> call, Throwable t) {
			mGrdSwipRefresh.setRefreshing(false);
			// Only no-connectivity errors and IO errors show a dialog; other failures just stop
			// the spinner.
			if(t instanceof NoConnectivityException)
					mShowDialog.WarningDialog(this,0, getString(R.string.message_conectionheader),Commons.GetErrorResource(R.string.message_noconection,t.getMessage()) ,getString(R.string.retrybutton), false, mRetryClick);
            else if(t instanceof IOException)
                    mShowDialog.WarningDialog(this,0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage,t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);

	}
	DialogClick mRetryClick =new DialogClick() {
					@Override
					public void Positive_Click(int tag, View Caller, Object obj) {Search(mSearchTxt);}
					@Override
					public void Negetive_Click(int tag, View Caller, Object obj) {

					}
					@Override
					public void Natural_Click(int tag, View Caller, Object obj) {

					}
					@Override
					public void Back_click(int tag, View Caller, Object obj) {
							// Backing out of the failure dialog closes the search screen.
							ActSearch.this.finish();
					}
			};

	public void ShowNotFound(){
			mNotFoundtxt.setVisibility(View.VISIBLE);
			mrecyclerView.setVisibility(View.GONE);
	}
    @Override
    protected void onResume() {
		  // The shared LocalVars page tag is set to Search each time this screen comes back to the
		  // foreground.
		  LocalVars.CurrentPageTag= Enums.PageTag.Search;
		  super.onResume();
    }
}
