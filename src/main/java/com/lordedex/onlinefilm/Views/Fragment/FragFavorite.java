/*
 * Shows the active user's favorite covers as a paged grid that loads further pages as the list is
 * scrolled to its end. Every page request goes through LoadData, which enqueues a call with this
 * fragment as the callback, so onResponse and onFailure handle every result. Two counters,
 * mcurrentPageNum and mNextPageNum, are shared by the scroll listener, the response handler and
 * the retry dialog to decide which page to ask for and which responses to keep. PageRefresh runs
 * on every resume and on each swipe, resetting both counters and the adapter before reloading page
 * 0.
 */
package com.lordedex.onlinefilm.Views.Fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.Cover;
import com.lordedex.onlinefilm.Models.ViewModels.EndlessCategoryDetail;
import com.lordedex.onlinefilm.Models.ViewModels.LoadFavorite;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Adapter.Adap3ColCoversRv;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragFavorite extends Fragment implements Adap3ColCoversRv.OnLoadMoreListener, Callback<EndlessCategoryDetail> {
    RecyclerView mrecyclerView;
    Adap3ColCoversRv mAdapter;
    TypedTextView mEmptytxt;
    SwipeRefreshLayout mGrdSwipRefresh;
    List<Cover> mCovers;
    /**
     * Page number of the last page added to the adapter; -1 means no page has been shown yet.
     */
    int mcurrentPageNum;
    /**
     * Page number the server named as next; a further page is requested only while it is above
     * mcurrentPageNum.
     */
    int mNextPageNum;
    private View mparentView;
    ShowDialog mShowDialog = new ShowDialog();
    SessionManager msessionManager = new SessionManager();

    public FragFavorite() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the layout manager and listeners
        // are set up only once and later calls return the same view.
        if (mparentView != null) {
            return mparentView;
        }
        mparentView = inflater.inflate(R.layout.frag_favorite, container, false);
        mcurrentPageNum = -1;
        mrecyclerView = mparentView.findViewById(R.id.gridrv);
        mGrdSwipRefresh = mparentView.findViewById(R.id.grdswiperefesh);
        mEmptytxt = mparentView.findViewById(R.id.ListEmpty);
        // Portrait gets three columns; any other orientation gets five.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mrecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } else {
            mrecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        }
        mrecyclerView.setNestedScrollingEnabled(true);
        mrecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot scroll further down, so any
                // scroll-state change at the bottom asks for more; onLoadMore decides whether
                // there is a next page.
                if (!recyclerView.canScrollVertically(1)) {
                    onLoadMore();
                }
            }
        });
        mGrdSwipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PageRefresh();
            }
        } );
        return mparentView;
    }
    @Override
    public void onResume() {
        PageRefresh();
        super.onResume();
    }
    @Override
    public void onLoadMore() {
        // Example: after page 0 arrives with NextPageNumber 1, the counters are 0 and 1, so page 1
        // is loaded. Right after PageRefresh both are -1, so nothing is requested until the first
        // reply sets them.
        if (mNextPageNum > mcurrentPageNum) {
            mGrdSwipRefresh.setRefreshing(true);
            LoadData(mNextPageNum);
        }
    }
    public void LoadData(int PageNum) {
        mGrdSwipRefresh.setRefreshing(true);
        // The request carries the active user's id and the page number, and its reply comes back
        // to onResponse or onFailure on this fragment.
        ApiService.getApiClient().LoadFavorite(new LoadFavorite(msessionManager.GetActiveUser().UserId, PageNum)).enqueue(this);
    }
    @Override
    public void onResponse(Call<EndlessCategoryDetail> call, Response<EndlessCategoryDetail> response) {
        if (response.body() != null) {
            EndlessCategoryDetail result = response.body();
            // An empty reply while no page has been shown switches to the empty-list text. An
            // empty reply for a later page falls through to the next branch.
            if (result.GetCovers().size() == 0 && mcurrentPageNum == -1)
            {   mrecyclerView.setVisibility(View.GONE);
                mEmptytxt.setVisibility(View.VISIBLE);
            } else if (result.PageNumber > mcurrentPageNum) {
                mrecyclerView.setVisibility(View.VISIBLE);
                mEmptytxt.setVisibility(View.GONE);
                mcurrentPageNum = result.PageNumber;
                mNextPageNum = result.NextPageNumber;
                mAdapter.updateListItems(result.CoversList);
            }
        }
      // The spinner stops whether or not the body was usable.
      mGrdSwipRefresh.setRefreshing(false);
    }
    @Override
    public void onFailure(Call<EndlessCategoryDetail> call, Throwable t) {
        mGrdSwipRefresh.setRefreshing(false);
        // Only connection failures open the retry dialog; any other throwable only stops the
        // spinner.
        if (t instanceof NoConnectivityException) {
            mShowDialog.WarningDialog(getContext(), 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection,  t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        } else if (t instanceof IOException) {
            mShowDialog.WarningDialog(getContext(), 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage,  t.getMessage()), getString( R.string.retrybutton), false, mRetryClick);
        }
    }
    DialogClick mRetryClick = new DialogClick() {
        @Override
        public void Positive_Click(int Identifier,  View view, Object Params) {
            // Before any page is shown, page 0 is retried. Otherwise the page that failed,
            // mNextPageNum, is requested again.
            if (mcurrentPageNum == -1) {
                LoadData(0);
            } else {
                LoadData(mNextPageNum);
            }
        }
        @Override
        public void Negetive_Click(int Identifier, View view, Object Params) {}
        @Override
        public void Back_click(int Identifier,  View view, Object Params) {
            // Backing out of the dialog closes the hosting activity, not only the dialog.
            getActivity().finish();
        }

        @Override
        public void Natural_Click(int Identifier, View view, Object Params) {

        }
    };

    /**
     * A fresh list and adapter drop all shown items. Resetting the page to -1 makes the next
     * response count as the first page; resetting the next page to -1 asks for no further page
     * until that response gives it.
     */
    public void PageRefresh() {
        mCovers = new ArrayList<>();
        mAdapter = new Adap3ColCoversRv(mCovers, getContext());
        mrecyclerView.setAdapter(mAdapter);
        mcurrentPageNum = -1;
        mNextPageNum = -1;
        mGrdSwipRefresh.setRefreshing(true);
        LoadData(0);
    }
}
