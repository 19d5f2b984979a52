/*
 * Shows one film's details and lets the user play it, watch its trailer, download it, like,
 * dislike or favorite it, and report a broken link. The film id arrives as an intent extra. Two
 * requests then run side by side: the film detail fills the covers, texts, buttons and suggestion
 * rows, and the user's film info sets the rating and favorite icons. The like, dislike and
 * favorite taps reuse the user-info callback, so the server's answer always replaces the local
 * state. Playing or downloading needs an active membership unless the film is free; otherwise a
 * toast is shown.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.DialogClick;
import com.lordedex.onlinefilm.Managers.Common.DownloadManager;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.PlayerOnGoManager;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Managers.Net.NoConnectivityException;
import com.lordedex.onlinefilm.Models.ViewModels.BaseResult;
import com.lordedex.onlinefilm.Models.ViewModels.CategoryDetail;
import com.lordedex.onlinefilm.Models.ViewModels.FilmDetail;
import com.lordedex.onlinefilm.Models.ViewModels.Messages;
import com.lordedex.onlinefilm.Models.ViewModels.PlayerOnGo;
import com.lordedex.onlinefilm.Models.ViewModels.StartDownloadViewModel;
import com.lordedex.onlinefilm.Models.ViewModels.UserFavorite;
import com.lordedex.onlinefilm.Models.ViewModels.UserFilmInfo;
import com.lordedex.onlinefilm.Models.ViewModels.UserRate;
import com.lordedex.onlinefilm.Models.ViewModels.UserRequest;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Shared.ListCategoryView;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own callback for the film-detail request and the click listener for the six
 * action views registered in onCreate.
 */
public class ActFilmDetail extends ActBase implements Callback<FilmDetail> , View.OnClickListener {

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

    @BindView(R.id.filmdetail_totalusersrate)
    TypedTextView mUserRate;

    @BindView(R.id.filmdetail_playbut)
    LinearLayout playButton;

    @BindView(R.id.filmdetail_trailerbut)
    LinearLayout trailerButton;

    @BindView(R.id.suggestedcontainer)
    LinearLayout mSuggestedConteiner;

    @BindView(R.id.filmdetail_reportLink)
    TypedTextView mReportLink;


    @BindView(R.id.filmdetail_creditbutton)
    TypedTextView mCreditButton;


    @BindView(R.id.item_like)
    AppCompatImageButton mLikeBut;

    @BindView(R.id.item_dislike)
    AppCompatImageButton mDisLikeBut;

    @BindView(R.id.item_favorite)
    AppCompatImageButton mFavoriteBut;

    @BindView(R.id.item_download)
    AppCompatImageButton mDownloadBut;


    /**
     * Read once from the launching intent and sent with every request on this screen.
     */
    String mFilmId;
    /**
     * Stays null until the first successful detail response, which is why the download branch
     * checks it.
     */
    FilmDetail mFilmInfo;
    /**
     * Kept so onDestroy can cancel it; each call to LoadFilmDetail replaces it with a new call.
     */
    Call<FilmDetail> mFilmCall;
    /**
     * Starts empty, so before the server answers the rate and favorite are null and count as not
     * set: a first like tap sends Liked.
     */
    UserFilmInfo mUserFilmInfo = new UserFilmInfo();
    SessionManager msessionManager=new SessionManager();
    ShowDialog mShowDialog=new ShowDialog();
    PlayerOnGoManager mplayerOnGoManager=new PlayerOnGoManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_filmdetail);
        InitToolbar(Enums.ActMode.Back);
        ButterKnife.bind(this);
        // The launching intent must carry extras; getExtras() returns null when it has none, and
        // this line would then throw.
        mFilmId=getIntent().getExtras().getString(Consts.Key.FilmDetail.toString());
        // Both requests start before the listeners are wired; the listeners read state only when
        // tapped.
        LoadFilmDetail();

        mCreditButton.setOnClickListener(this);
        mLikeBut.setOnClickListener(this);
        mDisLikeBut.setOnClickListener(this);
        mFavoriteBut.setOnClickListener(this);
        mDownloadBut.setOnClickListener(this);
        mReportLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_dislike:
                // A tap toggles the vote: if the user already disliked the film, a dislike tap
                // sends NoVote; from Liked or NoVote it sends DisLiked.
                if(mUserFilmInfo.UserRate!=null && mUserFilmInfo.UserRate==Enums.UserRate.DisLiked)
                    SaveUserRate(Enums.UserRate.NoVote);
                else
                    SaveUserRate(Enums.UserRate.DisLiked);
                break;
            case R.id.item_download:
                // Nothing happens until the detail has loaded. If the permission check returns
                // false, onRequestPermissionsResult can start the download later.
                if(mFilmInfo!=null && Commons.isStoragePermissionGranted(this))
                    StartDownload();
                break;
            case R.id.item_favorite:
                // Same toggle as the votes: Favorited goes to NOTFavorite, and any other state,
                // null included, goes to Favorited.
                if(mUserFilmInfo.IsFavorite!=null && mUserFilmInfo.IsFavorite==Enums.Favorite.Favorited)
                    SaveUserFavorite(Enums.Favorite.NOTFavorite);
                else
                    SaveUserFavorite(Enums.Favorite.Favorited);
                break;
            case R.id.item_like:
                if(mUserFilmInfo.UserRate!=null && mUserFilmInfo.UserRate==Enums.UserRate.Liked)
                    SaveUserRate(Enums.UserRate.NoVote);
                else
                    SaveUserRate(Enums.UserRate.Liked);
                break;
            case R.id.filmdetail_reportLink:
                SendReportLink();
                break;
            case R.id.filmdetail_creditbutton:
                Intent intent=new Intent(this,ActPackages.class);
                // CLEAR_TOP reuses an ActPackages already in the task and closes the activities
                // above it, so no second packages screen is stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }//end click

    public void StartDownload(){
        // The membership check is made at the moment of the tap, not taken from the value
        // InitViews captured.
        if(msessionManager.HaveMemberShip() || mFilmInfo.IsFree()) {
            DownloadManager downloadManager=new DownloadManager();
            // The download request is built from the loaded detail, with the type fixed to Film
            // and the subtitle list passed along.
            downloadManager.StartDownload(new StartDownloadViewModel(mFilmInfo.getFilmId(), Enums.FilmType.Film, mFilmInfo.getCaption(), mFilmInfo.getFileAddress(), mFilmInfo.getMainCover(),mFilmInfo.getSubtitleList(), null));
        }else{
            mShowDialog.Toast("اشتراک تهیه کنید!");
        }
    }


    public void LoadFilmDetail(){
        // The two requests finish in no set order. InitViews and SetUserFilmInfo touch disjoint
        // sets of views, so either order gives the same screen.
        mFilmCall = ApiService.getApiClient().GetFilmDetail(mFilmId);
        mFilmCall.enqueue(this);
        // This needs an active session user; the same user id is used for the rate, favorite and
        // report calls.
        ApiService.getApiClient().LoadUserFilmInfo(new UserRequest(msessionManager.GetActiveUser().UserId,mFilmId, Enums.FilmType.Film)).enqueue(mUserFilmCallback);
    }




    @Override
    public void onResponse(Call<FilmDetail> call, Response<FilmDetail> response) {
        // A response with no body, such as an error status, leaves the layout unfilled and shows
        // no message.
        if(response.body()!=null) {
            InitViews(response.body());
        }
    }

    /**
     * Connectivity and I/O failures show the retry dialog; a call cancelled as the screen goes
     * shows nothing.
     */
    @Override
    public void onFailure(Call<FilmDetail> call, Throwable t) {
        if (call.isCanceled())
            return;
        // NoConnectivityException is checked first so it gets its own message even where it also
        // counts as an IOException; any other error type shows nothing.
        if (t instanceof NoConnectivityException) {
            mShowDialog.WarningDialog(ActFilmDetail.this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_noconection, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        } else if (t instanceof IOException) {
            mShowDialog.WarningDialog(ActFilmDetail.this, 0, getString(R.string.message_conectionheader), Commons.GetErrorResource(R.string.message_conncectionMessage, t.getMessage()), getString(R.string.retrybutton), false, mRetryClick);
        }
    }

    /**
     * The retry dialog has a single positive button; back closes the screen, which has nothing to
     * show without its detail.
     */
    DialogClick mRetryClick = new DialogClick() {
        @Override
        public void Positive_Click(int requestCode, View v, Object obj) {
            // Retry restarts both the detail and the user-info requests, not only the one that
            // failed.
            LoadFilmDetail();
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
     * Stores the response as mFilmInfo, which the download path needs, and then fills every detail
     * view from it.
     */
    public void InitViews(final FilmDetail response){
        mFilmInfo=response;
        mCaption.setText(response.getCaption());
        mAbout.setText(response.getAbout());
        mCountry.setText(response.getCountry());
        mYear.setText(response.getYear());
        mIMDB.setText(response.getImdb());
        mcategorys.setText(response.getCategorys());
        // Membership is read once here and captured by the play listener, so a change made while
        // the screen stays open counts only after a reload.
        final boolean havememberShip = msessionManager.HaveMemberShip();
        if(havememberShip)
            mCreditButton.setText(getString(R.string.filmdetail_renewcredit));
        else
            mCreditButton.setText(getString(R.string.filmdetail_buycredit));

        Glide.with(this).load(response.getMainCover()).into(mMainCover);
        // The back cover uses OtherCovers when that string is not empty and falls back to the main
        // cover otherwise, so an empty OtherCovers shows the main cover twice.
        Glide.with(this).load(response.OtherCovers.length()>0 ? response.getOtherCovers() : response.getMainCover()).into(mBackCover);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(havememberShip || response.IsFree()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Consts.Key.FilmPlayUrl.toString(), response.getFileAddress());
                    bundle.putString(Consts.Key.FilmSubtitleUrl.toString(), response.getSubtitleAddress());
                    bundle.putString(Consts.Key.FilmCaption.toString(), response.getCaption());
                    // An on-go entry is stored at position 0 under the film's key, and the same
                    // key goes to the player so it can update that entry.
                    mplayerOnGoManager.AddToList(mplayerOnGoManager.FilmPrefix(), mplayerOnGoManager.CreateFilmKey(response.getFilmId()), new PlayerOnGo(mplayerOnGoManager.CreateFilmKey(response.getFilmId()),response.getFilmId(), Enums.FilmType.Film,response.getCaption(),0,response.MainCover));
                    bundle.putString(Consts.Key.OnGoKey.toString(), mplayerOnGoManager.CreateFilmKey(response.getFilmId()));
                    Intent intent = new Intent(getApplicationContext(), FilmPlayer.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else{
                    mShowDialog.Toast("اشتراک تهیه کنید!");
                }
            }
        });

        // The trailer button shows only when the detail carries a trailer address; a null address
        // hides it and takes up no layout space.
        if(response.getTrailerAddress()!=null) {
            trailerButton.setVisibility(View.VISIBLE);
            trailerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Consts.Key.FilmPlayUrl.toString(), response.getTrailerAddress());
                    // The player title joins the trailer header and the caption with a dash, for
                    // example "Trailer-Caption". No subtitle or on-go key is passed.
                    bundle.putString(Consts.Key.FilmCaption.toString(), getString(R.string.filmdetail_trailerheader) + "-" + response.getCaption());
                    Intent intent = new Intent(getApplicationContext(), FilmPlayer.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }else{
            trailerButton.setVisibility(View.GONE);
        }

        // One row per suggested category is appended to the container, in list order.
        for (CategoryDetail category:response.Suggestions) {
            ListCategoryView listCategoryView=new ListCategoryView();
            mSuggestedConteiner.addView(listCategoryView.Create(category, this, Enums.ContainerType.Scrollview));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 1 is handled. When the first result is granted the download starts
        // without another tap, and a denial does nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                StartDownload();
            }
        }
    }

    @Override
    protected void onResume() {
        // The page tag is set before super.onResume, so code run by the base class already sees
        // FilmDetail.
        LocalVars.CurrentPageTag = Enums.PageTag.FilmDetail;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A film detail arriving after this would load covers into a destroyed activity.
        mFilmCall.cancel();
    }

    /**
     * The icons do not change when tapped. They update only when the server returns the new
     * UserFilmInfo through the shared callback.
     */
    public void SaveUserRate(int rate){
        ApiService.getApiClient().SaveUserRate(new UserRate(msessionManager.GetActiveUser().UserId,mFilmId,rate,Enums.FilmType.Film)).enqueue(mUserFilmCallback);
    }

    public void SaveUserFavorite(int favorite){
        ApiService.getApiClient().SaveUserFavorite(new UserFavorite(msessionManager.GetActiveUser().UserId,mFilmId,favorite,Enums.FilmType.Film)).enqueue(mUserFilmCallback);
    }


    /**
     * This callback is shared by the initial user-info load, the rate save and the favorite save,
     * and each of them replaces the whole local state.
     */
    Callback<UserFilmInfo> mUserFilmCallback=new Callback<UserFilmInfo>() {
        @Override
        public void onResponse(Call<UserFilmInfo> call, Response<UserFilmInfo> response) {
            // An error string leaves the current state and buttons as they were and is shown as a
            // toast. A network failure shows a toast too.
            if(response.isSuccessful() && response.body()!=null){
                // A response that is not successful, or has no body, changes nothing and shows no
                // message.
                if(response.body().getError()!=null && response.body().getError().length()>0){
                    mShowDialog.Toast(response.body().getError());
                }
                else{
                    SetUserFilmInfo(response.body());
                }
            }
        }

        @Override
        public void onFailure(Call<UserFilmInfo> call, Throwable t) {
            mShowDialog.Toast(getString(R.string.message_Fail));
        }
    };


    /**
     * Every rate and favorite tap reads mUserFilmInfo, so replacing it here sets what the next tap
     * will toggle to.
     */
    public void SetUserFilmInfo(UserFilmInfo userInfo){
        mUserFilmInfo=userInfo;
        mUserRate.setText(userInfo.getUsersRateStr(this));

        // User Have Like
        if((userInfo.UserRate!=null ? userInfo.UserRate : Enums.UserRate.NoVote) == Enums.UserRate.Liked){
            mLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.liked));
            mDisLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dislike));
        }
        //User Have DisLike
        else if((userInfo.UserRate!=null ? userInfo.UserRate : Enums.UserRate.NoVote) == Enums.UserRate.DisLiked){
            mLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.like));
            mDisLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.disliked));
        }
        else{
            mLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.like));
            mDisLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dislike));
        }

        //User Favorite
        if(mUserFilmInfo.IsFavorite!=null && mUserFilmInfo.IsFavorite!=Enums.Favorite.NOTFavorite){
            mFavoriteBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.favorited));
        }
        else{
            mFavoriteBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.addfavorite));
        }
    }

    /**
     * Sends a ReportLink message naming the film by the caption now on screen, and puts the film
     * id in ExtraInfo.
     */
    public void SendReportLink(){
        Messages message=new Messages();
        message.UserId=msessionManager.GetActiveUser().UserId;
        message.MessageType=Enums.MessageType.ReportLink;
        message.MessageText=getResources().getString(R.string.message_reportLink)+" "+mCaption.getText().toString();
        // For the film id 42 this gives {"FilmId" : 42}: the id is inserted without quotes,
        // exactly as held in mFilmId.
        message.ExtraInfo="{\"FilmId\" : "+mFilmId+"}";

        ApiService.getApiClient().SendMessage(message).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                // A response with no body gives no toast; a non-empty Error is shown instead of
                // the success message.
                if(response.body()!=null){
                    BaseResult result=response.body();
                    if(result.Error!=null && result.Error.length()>0){
                        mShowDialog.Toast(result.Error);
                    }else{
                        mShowDialog.Toast(getString(R.string.message_success));
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                mShowDialog.Toast(getString(R.string.message_Fail));
            }
        });
    }

}//end class
