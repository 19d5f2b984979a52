/*
 * Shows the film or serial category list in a 2-column grid, chosen by the category type passed in
 * the intent. LoadData picks the endpoint, the title text and the page tag from that type. Each
 * successful response replaces the adapter with a new one holding the returned list.
 * Swipe-to-refresh and the retry button of the failure dialog both call LoadData again.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.os.Bundle;
import android.view.View;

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
import com.lordedex.onlinefilm.Models.ViewModels.Category;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Adapter.AdapCategorys;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActCategorys extends ActBase implements Callback<List<Category>>, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.gridrv)
    RecyclerView mrecyclerView;
    @BindView(R.id.grdswiperefesh)
    SwipeRefreshLayout mSwipeLoading;
    @BindView(R.id.category_title)
    TypedTextView mCategoryTitle;

    AdapCategorys mAdapter;
    /**
     * Compared against Enums.CategoryType.Film and Serial; if it matches neither, LoadData sends
     * no request and sets no title.
     */
    int mCategoryType;
    private ShowDialog mShowDialog = new ShowDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_categorys);
        InitToolbar(Enums.ActMode.Back);
        ButterKnife.bind(this);
        mCategoryType = getIntent().getExtras().getInt(Consts.Key.CategoryType.toString());
        // The request is only enqueued here; its callback runs later on the main thread, after
        // onCreate has set the layout manager below.
        LoadData();
        mrecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mrecyclerView.setNestedScrollingEnabled(true);
        mSwipeLoading.setOnRefreshListener(this);
    }

    private void LoadData() {
        mSwipeLoading.setRefreshing(true);
        if (mCategoryType == Enums.CategoryType.Film) {
            // The tag is set together with the request so that it matches the list being loaded.
            LocalVars.CurrentPageTag = Enums.PageTag.FilmCategory;
            ApiService.getApiClient().getFilmCategorys().enqueue(this);
            mCategoryTitle.setText(getText(R.string.categorys_film));
        }
        if (mCategoryType == Enums.CategoryType.Serial) {
            LocalVars.CurrentPageTag = Enums.PageTag.SerialCategory;
            ApiService.getApiClient().getSerialCategorys().enqueue(this);
            mCategoryTitle.setText(getText(R.string.categorys_serial));
        }
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    @Override
    public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
        // The spinner is stopped before the body is checked, so an empty or error response still
        // ends the loading state.
        mSwipeLoading.setRefreshing(false);
        if (response.body() != null) {
            List<Category> categories = response.body();
            // Builds a fresh adapter for each response, so a refresh fully replaces the old list.
            // A null body leaves the previous list on screen.
            mAdapter = new AdapCategorys(categories, this , mCategoryType);
            mrecyclerView.setAdapter(mAdapter);
        }

    }

    /**
     * Same handling as the category detail screen: only connectivity and I/O errors open the retry
     * dialog, and other errors only stop the spinner.
     */
    @Override
    public void onFailure(Call<List<Category>> call, Throwable t) {
        mSwipeLoading.setRefreshing(false);
        if (t instanceof NoConnectivityException) {
            mShowDialog.WarningDialog(ActCategorys.this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        } else if (t instanceof IOException) {
            mShowDialog.WarningDialog(ActCategorys.this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);

        }
    }

    DialogClick mRetryClick = new DialogClick() {
        @Override
        public void Positive_Click(int requestCode, View v, Object obj) {
            // Retry repeats the same film or serial request.
            LoadData();
        }

        @Override
        public void Negetive_Click(int requestCode, View v, Object obj) {

        }

        @Override
        public void Natural_Click(int requestCode, View v, Object obj) {

        }

        @Override
        public void Back_click(int requestCode, View v, Object obj) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        // The shared page tag is set again on return, since another screen may have changed it; an
        // unknown type leaves it as it was.
        if (mCategoryType == Enums.CategoryType.Film) {
            LocalVars.CurrentPageTag = Enums.PageTag.FilmCategory;
        } else if (mCategoryType == Enums.CategoryType.Serial) {
            LocalVars.CurrentPageTag = Enums.PageTag.SerialCategory;
        }
        super.onResume();
    }
}
