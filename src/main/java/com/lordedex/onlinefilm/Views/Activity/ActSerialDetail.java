/*
 * Shows the detail page for one serial, whose id comes from the launching intent. onCreate binds
 * the views and calls LoadSerialDetail, which sends two independent requests. The serial info
 * reply lands in this class's onResponse and is drawn by InitViews; the user's own rating and
 * favorite state lands in mUserFilmCallback. Like, dislike and favorite taps toggle against the
 * last stored mUserFilmInfo and send a save request that answers through the same callback, so the
 * buttons redraw only when the server replies. Seasons appear as a horizontal list inside the
 * scrolling page.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.CategoryDetail;
import com.lordedex.onlinefilm.Models.ViewModels.SerialInfoDetail;
import com.lordedex.onlinefilm.Models.ViewModels.UserFavorite;
import com.lordedex.onlinefilm.Models.ViewModels.UserFilmInfo;
import com.lordedex.onlinefilm.Models.ViewModels.UserRate;
import com.lordedex.onlinefilm.Models.ViewModels.UserRequest;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Adapter.AdapSeasonList;
import com.lordedex.onlinefilm.Views.Shared.ListCategoryView;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the callback for the serial info request and as the single click listener for the
 * credit, like, dislike and favorite buttons, which onClick tells apart by view id.
 */
public class ActSerialDetail extends ActBase  implements Callback<SerialInfoDetail>,View.OnClickListener {

    @BindView(R.id.filmdetail_mainCover)
    ImageView mMainCover;
    @BindView(R.id.filmdetail_backCover)
    ImageView mBackCover;
    @BindView(R.id.filmdetail_caption)
    TypedTextView mCaption;
    @BindView(R.id.filmdetail_about)
    TypedTextView mAbout;
    @BindView(R.id.filmdetail_country)
    TypedTextView mCountry;
    @BindView(R.id.filmdetail_Year)
    TypedTextView mYear;
    @BindView(R.id.filmdetail_category)
    TypedTextView mcategorys;
    @BindView(R.id.filmdetail_imdb)
    TypedTextView mIMDB;
    @BindView(R.id.filmdetail_userrate)
    TypedTextView mUserRate;
    @BindView(R.id.filmdetail_trailerbut)
    LinearLayout trailerButton;
    @BindView(R.id.suggestedcontainer)
    LinearLayout mSuggestedConteiner;
    @BindView(R.id.SeasonContainer)
    LinearLayout mSeasonContainer;
    @BindView(R.id.filmdetail_creditbutton)
    TypedTextView mCreditButton;

    @BindView(R.id.item_like)
    AppCompatImageButton mLikeBut;
    @BindView(R.id.item_dislike)
    AppCompatImageButton mDisLikeBut;
    @BindView(R.id.item_favorite)
    AppCompatImageButton mFavoriteBut;
    /**
     * Used for the retry dialog and for every toast on this screen.
     */
    ShowDialog mShowDialog = new ShowDialog();

    /**
     * Holds the last user state the server returned. The null checks in onClick treat a missing
     * rate or favorite as unset, so a tap before the first reply sends Liked or Favorited.
     */
    UserFilmInfo mUserFilmInfo =new UserFilmInfo();
    String mSerialId;
    /**
     * Only the serial info call is kept, so onDestroy can cancel it; each retry reassigns it.
     */
    Call<SerialInfoDetail> mSerialCall;
    SessionManager msessionManager ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_serialdetail);
        InitToolbar(Enums.ActMode.Back);
        ButterKnife.bind(this);
        msessionManager = new SessionManager();
        // The launching intent must carry extras with the serial id under Consts.Key.FilmDetail;
        // getExtras() returns null otherwise, and this line throws.
        mSerialId = getIntent().getExtras().getString(Consts.Key.FilmDetail.toString());
        // Runs after msessionManager is set because both requests read the active user's id from
        // it.
        LoadSerialDetail();
        mCreditButton.setOnClickListener(this);

        mLikeBut.setOnClickListener(this);
        mDisLikeBut.setOnClickListener(this);
        mFavoriteBut.setOnClickListener(this);
    }
    @Override
    public void onClick(View initiator) {
        switch (initiator.getId()) {
            case R.id.filmdetail_creditbutton:
                Intent intent = new Intent(this, ActPackages.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.item_like:
                // A tap on like while the rate is already Liked sends NoVote. Any other state,
                // including DisLiked, sends Liked, so one request both clears the dislike and sets
                // the like.
                if(mUserFilmInfo.UserRate != null && mUserFilmInfo.UserRate == Enums.UserRate.Liked)
                    SaveUserRate(Enums.UserRate.NoVote);
                else
                    SaveUserRate(Enums.UserRate.Liked);
                break;

            case R.id.item_dislike:
                // Mirrors the like case: a dislike tap while DisLiked sends NoVote, and otherwise
                // sends DisLiked.
                if(mUserFilmInfo.UserRate != null && mUserFilmInfo.UserRate == Enums.UserRate.DisLiked)
                    SaveUserRate(Enums.UserRate.NoVote);
                else
                    SaveUserRate(Enums.UserRate.DisLiked);
                break;

            case R.id.item_favorite:
                // Only an explicit Favorited state is undone; null or any other value sends
                // Favorited.
                if(mUserFilmInfo.IsFavorite != null && mUserFilmInfo.IsFavorite==Enums.Favorite.Favorited)
                    SaveUserFavorite(Enums.Favorite.NOTFavorite);
                else
                    SaveUserFavorite(Enums.Favorite.Favorited);
                break;
        }
    }
    /**
     * Also the retry target, so a retry sends both requests again. An active user must exist in
     * the session, because its UserId is read without a null check.
     */
    public void LoadSerialDetail()
    {
        mSerialCall = ApiService.getApiClient().GetSerialInfo(mSerialId);
        mSerialCall.enqueue(this);

        ApiService.getApiClient().LoadUserFilmInfo(new UserRequest(msessionManager.GetActiveUser().UserId,mSerialId, Enums.FilmType.Serial)).enqueue(mUserFilmCallback);

    }
    @Override
    public void onResponse(Call<SerialInfoDetail> call, Response<SerialInfoDetail> response) {
        // A reply without a body, such as one with an error status, leaves the page empty and
        // offers no retry.
        if(response.body() != null) {
            InitViews(response.body());
        }
    }
    /**
     * Connectivity and I/O failures show the retry dialog; a call cancelled as the screen goes
     * shows nothing.
     */
    @Override
    public void onFailure(Call<SerialInfoDetail> call, Throwable t) {
        if (call.isCanceled())
            return;
        // NoConnectivityException is checked first so it gets the no-connection message instead of
        // the general connection message. Any other throwable shows nothing.
        if (t instanceof NoConnectivityException) {
            mShowDialog.WarningDialog(ActSerialDetail.this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        } else if (t instanceof IOException) {
            mShowDialog.WarningDialog(ActSerialDetail.this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        }
    }

    /**
     * The positive button reloads the page and back closes it; the negative and neutral buttons do
     * nothing.
     */
    DialogClick mRetryClick = new DialogClick() {
        @Override
        public void Positive_Click(int requestCode, View v, Object obj) {
            LoadSerialDetail();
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
    /**
     * Fills the text fields, picks the credit button label by membership, loads both covers and
     * wires the trailer button. Season and suggestion views are appended to their containers, not
     * swapped in.
     */
    public void InitViews(final SerialInfoDetail response) {
        mCaption.setText(response.Info.getCaption());
        mAbout.setText(response.Info.getAbout());
        mCountry.setText(response.Info.getCountry());
        mYear.setText(response.Info.getYear());
        mIMDB.setText(response.Info.getImdb());
        mcategorys.setText(response.Info.getCategorys());

        if(msessionManager.HaveMemberShip())
            mCreditButton.setText(getString(R.string.filmdetail_renewcredit));
        else
            mCreditButton.setText(getString(R.string.filmdetail_buycredit));

        Glide.with(this).load(response.Info.getMainCover()).into(mMainCover);
        // When OtherCovers is empty, the main cover also fills the background image.
        Glide.with(this).load(response.Info.OtherCovers.length()>0 ? response.Info.getOtherCovers() : response.Info.getMainCover()).into(mBackCover);
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null trailer address shows a toast instead of opening the player.
                if (response.Info.getTrailerAddress() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Consts.Key.FilmPlayUrl.toString(), response.Info.getTrailerAddress());
                    // The player title is the trailer header string, a hyphen, then the serial
                    // caption.
                    bundle.putString(Consts.Key.FilmCaption.toString(), getString(R.string.filmdetail_trailerheader) + "-" + response.Info.getCaption());

                    Intent i = new Intent(getApplicationContext(), FilmPlayer.class);
                    i.putExtras(bundle);
                    startActivity(i);
                } else {
                    mShowDialog.Toast("سریال فاقد پیش نمایش است!");
                }
            }
        });
        // A null or empty season list adds no season section.
        if(response.Seasons != null && response.Seasons.size() > 0)
        {
            mSeasonContainer.addView( CreateSeasonList(response,this));
        }
        // Each suggested category is added as its own list view, in the order the server sent
        // them.
        for (CategoryDetail item : response.Info.Suggestions) {
            mSuggestedConteiner.addView(new ListCategoryView().Create(item, this, Enums.ContainerType.Scrollview));
        }
    }
    @Override
    protected void onResume() {
        // Set before super.onResume so the current page tag already names this screen while the
        // base class resumes.
        LocalVars.CurrentPageTag = Enums.PageTag.SerialDetail;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A serial detail arriving after this would load covers into a destroyed activity.
        mSerialCall.cancel();
    }
    /**
     * Builds the season section from the shared list container layout. It has no "more" button and
     * scrolls horizontally. Nested scrolling is off, and the touch listener below handles
     * horizontal drags.
     */
    private View CreateSeasonList(final SerialInfoDetail response, Context context) {
        // Inflated with no parent; the caller attaches the result to mSeasonContainer.
        View layout = LayoutInflater.from(context).inflate(R.layout.list_container, null);
        final TypedTextView headerview = layout.findViewById(R.id.list_container_header);
        final RelativeLayout moreButton = layout.findViewById(R.id.list_moreButton);

        moreButton.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        headerview.setText(getString(R.string.serial_allSeason));

        RecyclerView mRecyclerView = layout.findViewById(R.id.listrv);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnItemTouchListener(new RecyclerViewOnItemTouchListener());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets both the seasons and the serial info, so each season item can use the
        // serial's data.
        AdapSeasonList adapter = new AdapSeasonList(response.Seasons,response.Info, context);
        mRecyclerView.setAdapter(adapter);
        return layout;
    }

    /**
     * Shared by the initial load, rating and favorite requests. Every successful reply with no
     * error text replaces mUserFilmInfo and redraws the buttons. A non-empty error string changes
     * nothing and is shown as a toast.
     */
    Callback<UserFilmInfo> mUserFilmCallback = new Callback<UserFilmInfo>() {
        @Override
        public void onResponse(Call<UserFilmInfo> call, Response<UserFilmInfo> response) {
            if (response.isSuccessful() && response.body() != null) {

                if (response.body().getError() != null && response.body().getError().length() > 0) {
                    mShowDialog.Toast(response.body().getError());
                } else {
                    SetUserFilmInfo(response.body());
                }
            }
        }

        // Any failure, including a cancelled call, shows a generic toast and keeps the previous
        // state and buttons.
        @Override
        public void onFailure(Call<UserFilmInfo> call, Throwable t) {
            mShowDialog.Toast(getString(R.string.message_Fail));
        }
    };
    /**
     * The rate is one of the Enums.UserRate values, and the reply carries the full refreshed user
     * state, not just the rate.
     */
    public void SaveUserRate(int rate)
    {
        ApiService.getApiClient().SaveUserRate(new UserRate(msessionManager.GetActiveUser().UserId,mSerialId,rate, Enums.FilmType.Serial)).enqueue(mUserFilmCallback);
    }

    public void SaveUserFavorite(int favorite)
    {
        ApiService.getApiClient().SaveUserFavorite(new UserFavorite(msessionManager.GetActiveUser().UserId,mSerialId,favorite, Enums.FilmType.Serial)).enqueue(mUserFilmCallback);
    }

    /**
     * Replaces the stored state first, because the next onClick reads it to decide each toggle.
     */
    public void SetUserFilmInfo(UserFilmInfo userFilmInfo) {
        mUserFilmInfo = userFilmInfo;

        mUserRate.setText(userFilmInfo.getUsersRateStr(this));
        // A null rate is drawn as NoVote. Any value other than Liked or DisLiked shows both
        // buttons unfilled.
        switch (userFilmInfo.UserRate != null ? userFilmInfo.UserRate : Enums.UserRate.NoVote) {
            case Enums.UserRate.DisLiked:
                mLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.like));
                mDisLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.disliked));

                break;
            case Enums.UserRate.Liked:
                mLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.liked));
                mDisLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dislike));
                break;
            default:
                mLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.like));
                mDisLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dislike));
                break;
        }
        // Any non-null favorite value other than NOTFavorite shows the filled favorite icon.
        if(mUserFilmInfo.IsFavorite != null && mUserFilmInfo.IsFavorite != Enums.Favorite.NOTFavorite)
         mFavoriteBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.favorited));
        else
         mFavoriteBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.addfavorite));
    }

    /**
     * On each ACTION_MOVE, walks up from the RecyclerView to the first ScrollView ancestor and
     * calls requestDisallowInterceptTouchEvent(true) on that ScrollView's parent. It returns false
     * in every case, so the RecyclerView still handles the gesture itself.
     */
    class RecyclerViewOnItemTouchListener implements RecyclerView.OnItemTouchListener {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                ViewParent parent = view.getParent();
                boolean loop = true;
                while (loop) {
                    if (parent instanceof ScrollView) {
                        parent.getParent().requestDisallowInterceptTouchEvent(true);
                        loop = false;
                    }
                    parent = parent.getParent();
                }
                return false;
            } else {
                return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
