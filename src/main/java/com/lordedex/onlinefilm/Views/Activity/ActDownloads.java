/*
 * Lists the downloaded files held in the local download model in a grid of 2 columns in portrait
 * and 3 otherwise. LoadData reads the file list synchronously, shows the empty label when there is
 * none, and rebuilds the adapter. It runs on create, on swipe-to-refresh, and whenever
 * DownloadManager raises its RefreshDownloadStatus event.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedex.onlinefilm.Managers.Common.DownloadManager;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.Event;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Models.DBModels.FileDownloads;
import com.lordedex.onlinefilm.Models.DBModels.FileDownloadsModel;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Adapter.AdapDownloads;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.util.List;

public class ActDownloads extends ActBase implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.listrv)
    RecyclerView mrecyclerView;
    @BindView(R.id.ListEmpty)
    TypedTextView mListEmpty;
    @BindView(R.id.listswiperefesh)
    SwipeRefreshLayout mSwipRefresh;

    AdapDownloads mAdapter;
    FileDownloadsModel mFileDownloadModel = new FileDownloadsModel();
    private ShowDialog mShowDialog = new ShowDialog();
    private List<FileDownloads> mFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloads);
        InitToolbar(Enums.ActMode.Disabled);
        ButterKnife.bind(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mrecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mrecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }
        mrecyclerView.setNestedScrollingEnabled(true);
        LoadData();
        // Stores the listener in a static hook on DownloadManager, so the most recently created
        // instance of this screen replaces any earlier one.
        DownloadManager.RefreshDownloadStatus = new Event() {
            @Override
            public void onhappen(String Message) {
                // The event may be raised from a worker thread, so the reload is posted to the UI
                // thread before it touches any views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadData();
                    }
                });

            }
        };
        mSwipRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        LoadData();
    }

    public void LoadData(){
        // The spinner is turned on and off within this one synchronous call, so the database read
        // runs on the calling thread.
        mSwipRefresh.setRefreshing(true);
        mFiles = mFileDownloadModel.getDownloadedFile();
        // A null or empty result shows the empty label; the adapter is still built, even with a
        // null list.
        if (mFiles != null && mFiles.size() > 0) {
            mListEmpty.setVisibility(View.GONE);
        } else {
            mListEmpty.setVisibility(View.VISIBLE);
        }
        mAdapter = new AdapDownloads(mFiles, this);
        mrecyclerView.setAdapter(mAdapter);
        mSwipRefresh.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        LocalVars.CurrentPageTag = Enums.PageTag.Downloads;
        super.onResume();
    }
}
