/*
 * Shows the covers of one category in a grid and loads them page by page from the API as the user
 * reaches the bottom, starting again from page 0 on swipe-to-refresh. onCreate reads the category
 * id, type and caption from the intent extras and picks 3 or 5 columns by orientation. PageRefresh
 * then resets the list and requests page 0. LoadData enqueues each request with this activity as
 * the callback, and onResponse accepts a page only if its number is above the last accepted one.
 * Connection failures open a warning dialog whose retry button asks again for page 0 or for the
 * next page.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.Cover;
import com.lordedex.onlinefilm.Models.ViewModels.EndlessCategoryDetail;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Adapter.Adap3ColCoversRv;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActCategoryDetail extends ActBase implements Adap3ColCoversRv.OnLoadMoreListener, Callback<EndlessCategoryDetail> {

    @BindView(R.id.gridrv)
    RecyclerView mrecyclerView;
    @BindView(R.id.grdswiperefesh)
    SwipeRefreshLayout mGrdSwipRefresh;
    @BindView(R.id.categorydetail_Caption)
    TypedTextView mCaption;

    Adap3ColCoversRv mAdapter;
    List<Cover> mCovers;
    /**
     * Next page number reported by the server; onLoadMore only sends a request while it is above
     * mcurrentPageNum.
     */
    int mNextPageNum;
    /**
     * Number of the last page whose covers were added; -1 means none has been accepted yet.
     */
    int mcurrentPageNum;
    String mCategoryId;
    int mCategoryType;
    private ShowDialog mShowDialog = new ShowDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_categorydetail);
        InitToolbar(Enums.ActMode.Back);
        ButterKnife.bind(this);
        mcurrentPageNum = -1;
        // The launching intent must carry extras under these keys; the id and type go into every
        // page request.
        mCategoryId =  getIntent().getExtras().getString(Consts.Key.CategoryID.toString());
        mCategoryType = getIntent().getExtras().getInt(Consts.Key.CategoryType.toString());
        mCaption.setText(getIntent().getExtras().getString(Consts.Key.CategoryCaption.toString()));
        // Portrait gets 3 columns, any other orientation gets 5.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mrecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            mrecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        }
        mrecyclerView.setNestedScrollingEnabled(true);
        PageRefresh();
        mrecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, so this
                // fires at the bottom on every scroll-state change, not once per page.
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
        });
    }

    @Override
    public void onLoadMore() {
        // Example: after page 0 is accepted with NextPageNumber 1, current is 0 and next is 1, so
        // page 1 is requested. If the server reports a next number not above the current one,
        // loading stops. Until a response arrives, repeated calls ask for the same page again.
        if (mNextPageNum > mcurrentPageNum) {
            mGrdSwipRefresh.setRefreshing(true);
            LoadData(mNextPageNum);
        }

    }


    public void LoadData(int pageNum) {
        mGrdSwipRefresh.setRefreshing(true);
        // The request runs asynchronously; Retrofit calls onResponse or onFailure on the main
        // thread, so the views can be touched there.
        ApiService.getApiClient().GetCategoryDetail(new EndlessCategoryDetail(mCategoryId, pageNum , mCategoryType)).enqueue(this);

    }

    @Override
    public void onResponse(Call<EndlessCategoryDetail> call, Response<EndlessCategoryDetail> response) {
        // A null body leaves the page counters and the list as they were, but the spinner is still
        // stopped below.
        if (response.body() != null) {
            EndlessCategoryDetail result = response.body();
            // Drops duplicate or stale pages. If page 1 was requested twice, the first response
            // sets current to 1 and the second fails 1 > 1, so its covers are not added again.
            if (result.PageNumber > mcurrentPageNum) {
                mcurrentPageNum = result.PageNumber;
                mNextPageNum = result.NextPageNumber;
                mAdapter.updateListItems(result.CoversList);
            }
        }
        mGrdSwipRefresh.setRefreshing(false);

    }

    @Override
    public void onFailure(Call<EndlessCategoryDetail> call, Throwable t) {
        // The spinner is stopped for every failure, but only connectivity and I/O errors show a
        // dialog; any other throwable is dropped silently.
        mGrdSwipRefresh.setRefreshing(false);
        // Tested before the general IOException branch so that it gets the no-connection message
        // even if it is also an IOException.
        if (t instanceof NoConnectivityException) {
            mShowDialog.WarningDialog(ActCategoryDetail.this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        } else if (t instanceof IOException) {
            mShowDialog.WarningDialog(ActCategoryDetail.this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);

        }
    }

    /**
     * Starts a fresh list and adapter, so earlier covers are dropped. Both page counters go back
     * to -1 so that the page-0 response is accepted and no later page is asked for before it.
     */
    public void PageRefresh() {
        mCovers = new ArrayList<>();
        mAdapter = new Adap3ColCoversRv(mCovers, this);
        mrecyclerView.setAdapter(mAdapter);
        mGrdSwipRefresh.setRefreshing(true);
        mcurrentPageNum = -1;
        mNextPageNum = -1;
        LoadData(0);
    }

    /**
     * Shared by both warning dialogs; only the positive and back buttons do anything.
     */
    DialogClick mRetryClick = new DialogClick() {
        @Override
        public void Positive_Click(int requestCode, View v, Object obj) {
            // With nothing loaded yet, retry starts from page 0. Otherwise it requests the page
            // after the last accepted one, which is the one that failed.
            if (mcurrentPageNum == -1) {
                LoadData(0);
            } else {
                LoadData(mNextPageNum);
            }
        }

        @Override
        public void Negetive_Click(int requestCode, View v, Object obj) {

        }

        @Override
        public void Natural_Click(int requestCode, View v, Object obj) {

        }

        @Override
        public void Back_click(int requestCode, View v, Object obj) {
            // Leaving the dialog with back closes this screen rather than staying on an empty or
            // partial list.
            finish();
        }
    };

    @Override
    protected void onResume() {
        // Marks the shared current-page tag as this screen each time it comes to the front.
        LocalVars.CurrentPageTag = Enums.PageTag.CategoryDetail;
        super.onResume();
    }
}
