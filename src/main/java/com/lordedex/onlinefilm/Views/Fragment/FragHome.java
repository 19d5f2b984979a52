/*
 * Builds the home screen from one server call: an optional featured-film banner, a list of
 * category rows, and a locally stored list of films in progress. LoadData enqueues the home
 * request with this fragment as the callback. onResponse fills the banner and rebuilds the
 * category rows, while onFailure offers a retry that calls LoadData again. The in-progress row
 * comes from PlayerOnGoManager rather than the server. It is rebuilt on every resume and after
 * each successful response, so it shows entries added by the banner's play button. Pull-to-refresh
 * reloads the page and updates the session.
 */
package com.lordedex.onlinefilm.Views.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.PlayerOnGoManager;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.CategoryDetail;
import com.lordedex.onlinefilm.Models.ViewModels.HomePage;
import com.lordedex.onlinefilm.Models.ViewModels.PlayerOnGo;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActFilmDetail;
import com.lordedex.onlinefilm.Views.Activity.FilmPlayer;
import com.lordedex.onlinefilm.Views.Shared.ListCategoryView;
import com.lordedex.onlinefilm.Views.Shared.OnGoListView;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragHome extends Fragment implements Callback<HomePage> , SwipeRefreshLayout.OnRefreshListener {

    private View mparentView;
    private LinearLayout mCategorysContainer;
    private LinearLayout mOnGoContainer;
    private ShowDialog mShowDialog = new ShowDialog();
    SessionManager msessionManager;
    /**
     * Local store of in-progress films; CreateOnGoList reads it, and the banner's play button
     * writes to it when it starts a film.
     */
    PlayerOnGoManager mplayerOnGoManager = new PlayerOnGoManager();
    TypedTextView mTvCaption;
    ImageView mTvCover;
    AppCompatImageButton mTvPlay;
    private LinearLayout mLargeTV;
    SwipeRefreshLayout mSwipeLoading;
    public FragHome() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so the first LoadData below runs only on first
        // creation. Later reloads come from pull-to-refresh and retry.
        if (mparentView != null) {
            return mparentView;
        }
        mparentView = inflater.inflate(R.layout.frag_home, container, false);
        msessionManager = new SessionManager();
        mCategorysContainer = mparentView.findViewById(R.id.CategorysContainer);
        mOnGoContainer = mparentView.findViewById(R.id.onGoContainer);
        mTvCaption = mparentView.findViewById(R.id.home_tvCaption);
        mTvCover = mparentView.findViewById(R.id.home_tvcover);
        mTvPlay = mparentView.findViewById(R.id.home_tvplay);
        mLargeTV = mparentView.findViewById(R.id.home_largeTV);
        mSwipeLoading = mparentView.findViewById(R.id.home_swiperefesh);
        mSwipeLoading.setOnRefreshListener(this);
        // The banner stays hidden until a response includes a featured film.
        mLargeTV.setVisibility(View.GONE);
        LoadData();
        return mparentView;
    }

    private void LoadData() {
        mSwipeLoading.setRefreshing(true);
        ApiService.getApiClient().getHomeDetail().enqueue(this);
    }

    @Override
    public void onRefresh() {
        LoadData();
        msessionManager.UpdateSession();
    }

    @Override
    public void onResume() {
        // The session and the in-progress row are refreshed before the base call, so a film
        // started from the banner shows up on returning from the player activity.
        msessionManager.UpdateSession();
        CreateOnGoList();
        super.onResume();
    }

    @Override
    public void onResponse(Call<HomePage> call, final Response<HomePage> response) {
        // The spinner stops before the body is checked, so it also stops when the body is null.
        mSwipeLoading.setRefreshing(false);
        if (response.body() != null) {
            final HomePage result = response.body();
            if (result.MainTvFilm != null) {
                mLargeTV.setVisibility(View.VISIBLE);
                // Tapping the cover opens the film's detail screen, passing the film id under the
                // FilmDetail key.
                mTvCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString(Consts.Key.FilmDetail.toString(), result.MainTvFilm.getFilmId());
                        Intent intent = new Intent(getContext(), ActFilmDetail.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                });
                mTvCaption.setText(result.MainTvFilm.getCaption());
                // The caption is aligned right for right-to-left text and left otherwise.
                if (result.MainTvFilm.IsCaptionRtl()) {
                    mTvCaption.setGravity(Gravity.RIGHT);
                } else {
                    mTvCaption.setGravity(Gravity.LEFT);
                }
                // The alternate cover is loaded when its string is non-empty; otherwise the main
                // cover is used.
                Glide.with(FragHome.this)
                        .load(result.MainTvFilm.OtherCovers.length() > 0 ? result.MainTvFilm.getOtherCovers() : result.MainTvFilm.getMainCover())
                        .into(mTvCover);
                mTvPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback is allowed when the session has a membership or the film is
                        // free. Otherwise a toast is shown and nothing starts.
                        if (msessionManager.HaveMemberShip() || result.MainTvFilm.IsFree()) {
                            Bundle b = new Bundle();
                            b.putString(Consts.Key.FilmPlayUrl.toString(), result.MainTvFilm.getFileAddress());
                            b.putString(Consts.Key.FilmSubtitleUrl.toString(), result.MainTvFilm.getSubtitleAddress());
                            b.putString(Consts.Key.FilmCaption.toString(), result.MainTvFilm.getCaption());
                            // Before the player starts, the film is stored in the in-progress list
                            // under a key built from its id, with position 0L and its main cover.
                            // The same key is then passed to the player under OnGoKey.
                            mplayerOnGoManager.AddToList(mplayerOnGoManager.FilmPrefix(), mplayerOnGoManager.CreateFilmKey(result.MainTvFilm.getFilmId()), new PlayerOnGo(mplayerOnGoManager.CreateFilmKey(result.MainTvFilm.getFilmId()), result.MainTvFilm.getFilmId(), Enums.FilmType.Film, result.MainTvFilm.getCaption(), 0L, result.MainTvFilm.MainCover));
                            b.putString(Consts.Key.OnGoKey.toString(), mplayerOnGoManager.CreateFilmKey(result.MainTvFilm.getFilmId()));
                            Intent intent = new Intent(getContext(), FilmPlayer.class);
                            intent.putExtras(b);
                            startActivity(intent);
                        } else {
                            mShowDialog.Toast("اشتراک تهیه کنید!");
                        }

                    }
                });
            }
            CreateOnGoList();
            // Rows are cleared first so a refresh replaces the categories instead of appending to
            // them. One row view is then added per category, in the order the server sent them.
            mCategorysContainer.removeAllViews();
            for (CategoryDetail categoryDetail : result.Categories) {
                mCategorysContainer.addView(new ListCategoryView().Create(categoryDetail, mparentView.getContext(), Enums.ContainerType.Recycle));
            }
        }
    }

    @Override
    public void onFailure(Call<HomePage> call, Throwable t) {
        mSwipeLoading.setRefreshing(false);
        // Only NoConnectivityException and other IOExceptions show the retry dialog; other
        // failures just stop the spinner.
        if (t instanceof NoConnectivityException) {
            mShowDialog.WarningDialog(getContext(), 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection,  t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        } else if (t instanceof IOException) {
            mShowDialog.WarningDialog(getContext(), 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage,  t.getMessage()), getString( R.string.retrybutton), false, mRetryClick);
        }
    }

    DialogClick mRetryClick = new DialogClick() {
        @Override
        public void Positive_Click(int Identifier, View view, Object Params) {
            LoadData();
        }

        @Override
        public void Negetive_Click(int Identifier, View view, Object Params) {
        }

        @Override
        public void Back_click(int Identifier, View view, Object Params) {
            // Backing out of the dialog finishes the hosting activity.
            getActivity().finish();
        }

        @Override
        public void Natural_Click(int Identifier, View view, Object Params) {

        }
    };

    /**
     * Rebuilds the in-progress row. The container is always emptied first, and a row is added only
     * when the stored array is non-null and non-empty.
     */
    public void CreateOnGoList() {
        ArrayList<PlayerOnGo> OnGoArray = mplayerOnGoManager.GetOnGoArray();
        mOnGoContainer.removeAllViews();
        if (OnGoArray != null && OnGoArray.size() > 0) {
            // The array is reversed in place before display, so entries appear in the opposite of
            // their stored order.
            Collections.reverse(OnGoArray);
            mOnGoContainer.addView(new OnGoListView().Create(OnGoArray, mparentView.getContext(), Enums.ContainerType.Recycle));
        }
    }
}
