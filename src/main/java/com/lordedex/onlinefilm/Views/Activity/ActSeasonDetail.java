/*
 * Shows one season of a serial. onCreate reads the parent serial id, its caption and the season id
 * from the launching intent, then LoadSeasonDetail enqueues two requests whose replies come back
 * on separate callbacks. The season reply goes through InitViews, which fills the text fields,
 * covers, trailer button, a horizontal episode list and suggestion rows. The user-info reply, and
 * every later like or dislike save, goes through mUserFilmCallback into SetUserFilmInfo. That
 * method stores the result in mUserFilmInfo, so the next button press toggles against the latest
 * server state.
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
import com.lordedex.onlinefilm.Models.ViewModels.BaseSerialDetail;
import com.lordedex.onlinefilm.Models.ViewModels.CategoryDetail;
import com.lordedex.onlinefilm.Models.ViewModels.LoadSeason;
import com.lordedex.onlinefilm.Models.ViewModels.SerialSeasonDetail;
import com.lordedex.onlinefilm.Models.ViewModels.UserFilmInfo;
import com.lordedex.onlinefilm.Models.ViewModels.UserRate;
import com.lordedex.onlinefilm.Models.ViewModels.UserRequest;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Adapter.AdaptEpisodeList;
import com.lordedex.onlinefilm.Views.Shared.ListCategoryView;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own Retrofit callback for the season request and as the click listener for the
 * credit, like and dislike buttons, which onClick tells apart by view id.
 */
public class ActSeasonDetail extends ActBase implements Callback<SerialSeasonDetail>, View.OnClickListener {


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
    @BindView(R.id.season_caption)
    TypedTextView seasoncaption;
    @BindView(R.id.filmdetail_trailerbut)
    LinearLayout trailerButton;
    @BindView(R.id.suggestedcontainer)
    LinearLayout mSuggestedConteiner;
    @BindView(R.id.SeasonContainer)
    LinearLayout mSeasonContainer;
    @BindView(R.id.item_like)
    AppCompatImageButton mLikeBut;
    @BindView(R.id.item_dislike)
    AppCompatImageButton mDisLikeBut;
    @BindView(R.id.filmdetail_creditbutton)
    TypedTextView mCreditButton;



    /**
     * Read once in onCreate. mSeasonId keys both requests and the rate save, and the serial id and
     * caption are passed on to the episode adapter.
     */
    String mParentSerialId;
    String mParentSerialCaption;
    String mSeasonId;
    /**
     * Kept so onDestroy can cancel it. Each retry overwrites it with a new call.
     */
    Call<SerialSeasonDetail> mSeasonCall;
    ShowDialog mShowDialog=new ShowDialog();
    SessionManager msessionManager;
    /**
     * Starts with a null UserRate, so a like press before the first reply sends Liked rather than
     * NoVote.
     */
    UserFilmInfo mUserFilmInfo=new UserFilmInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_seasondetail);
        InitToolbar(Enums.ActMode.Back);
        // Binding must come before LoadSeasonDetail and the listener setup below, because both use
        // the bound fields.
        ButterKnife.bind(this);

        msessionManager=new SessionManager();

        // getExtras() is expected to be non-null, so the activity must be started with these three
        // keys.
        mParentSerialId=getIntent().getExtras().getString(Consts.Key.ParentSerialId.toString());
        mParentSerialCaption=getIntent().getExtras().getString(Consts.Key.SerialCaption.toString());
        mSeasonId=getIntent().getExtras().getString(Consts.Key.SeasonId.toString());
        LoadSeasonDetail();
        mCreditButton.setOnClickListener(this);
        mLikeBut.setOnClickListener(this);
        mDisLikeBut.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.filmdetail_creditbutton:
                Intent intent=new Intent(this, ActPackages.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.item_like:
                // Pressing the button that matches the current rate clears the vote; any other
                // state sets that button's rate. For example, a Liked state plus a like press
                // sends NoVote, and a DisLiked state plus a like press sends Liked.
                if (mUserFilmInfo.UserRate!=null && mUserFilmInfo.UserRate==Enums.UserRate.Liked)
                    SaveUserRate(Enums.UserRate.NoVote);
                else
                    SaveUserRate(Enums.UserRate.Liked);
                break;
            case R.id.item_dislike:
                if (mUserFilmInfo.UserRate!=null && mUserFilmInfo.UserRate==Enums.UserRate.DisLiked)
                    SaveUserRate(Enums.UserRate.NoVote);
                else
                    SaveUserRate(Enums.UserRate.DisLiked);
                break;


        }

    }

    /**
     * Fires both requests without waiting on either. They may finish in any order because they
     * write to different views. The retry dialog calls this again, which re-requests the user info
     * as well.
     */
    public void LoadSeasonDetail()
    {


        mSeasonCall = ApiService.
                getApiClient().
                GetSeasonInfo(new LoadSeason(mParentSerialId,mSeasonId));
        mSeasonCall.enqueue(this);

        // This call is not stored, so onDestroy does not cancel it.
        ApiService.getApiClient().
                LoadUserFilmInfo(new UserRequest(msessionManager.GetActiveUser().UserId,
                         mSeasonId,
                        Enums.FilmType.Serial)).
                enqueue(mUserFilmCallback);


    }

    @Override
    public void onResponse(Call<SerialSeasonDetail> call, Response<SerialSeasonDetail> response) {
        // A null body, as with an HTTP error status, leaves the screen unfilled and shows no
        // message.
        if (response.body()!=null)
            InitViews(response.body() );


    }

    /**
     * Connectivity and I/O failures show the retry dialog; a call cancelled as the screen goes
     * shows nothing.
     */
    @Override
    public void onFailure(Call<SerialSeasonDetail> call, Throwable t) {
        if (call.isCanceled())
            return;
        if (t instanceof NoConnectivityException) {
            mShowDialog.WarningDialog(ActSeasonDetail.this,0,getString(R.string.message_conectionheader),Commons.GetErrorResource(R.string.message_noconection,t.getMessage()),getString(R.string.retrybutton),false,mRetryClick);
        } else if (t instanceof IOException) {
            mShowDialog.WarningDialog(ActSeasonDetail.this,0,getString(R.string.message_conectionheader),Commons.GetErrorResource(R.string.message_conncectionMessage,t.getMessage()),getString(R.string.retrybutton),false,mRetryClick);
        }
    }

    /**
     * Positive reissues both requests and back closes the screen. The other two buttons do
     * nothing.
     */
    DialogClick mRetryClick=new DialogClick() {
        @Override
        public void Positive_Click(int requestCode, View v, Object obj) {
            LoadSeasonDetail();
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
     * Expects response.Info and its Suggestions to be non-null. The episode list and suggestion
     * rows are appended to their containers, not replaced.
     */
    public void InitViews(final  SerialSeasonDetail response)
    {
        mCaption.setText(mParentSerialCaption);
        mAbout.setText(response.Info.getAbout());
        mCountry.setText(response.Info.getCountry());
        mYear.setText(response.Info.getYear());
        mIMDB.setText(response.Info.getImdb());
        mcategorys.setText(response.Info.getCategorys());
        seasoncaption.setText(response.Info.getCaption());

        // The credit button label depends only on the session's membership flag, not on the season
        // data.
        if (msessionManager.HaveMemberShip())
            mCreditButton.setText(getString(R.string.filmdetail_renewcredit));
        else
            mCreditButton.setText(getString(R.string.filmdetail_buycredit));

        Glide.with(this).load(response.Info.getMainCover()).into(mMainCover);
        // When OtherCovers is an empty string, the back cover falls back to the main cover image.
        Glide.with(this).load(response.Info.OtherCovers.length()>0?response.Info.getOtherCovers():response.Info.getMainCover()).into(mBackCover);

        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null trailer address shows a fixed toast instead of opening the player.
                // Otherwise the player receives the address plus a title built from the trailer
                // header and the season caption.
                if (response.Info.getTrailerAddress()!=null)
                {

                    Bundle bundle=new Bundle();
                    bundle.putString(Consts.Key.FilmPlayUrl.toString(),response.Info.getTrailerAddress());
                    bundle.putString(Consts.Key.FilmCaption.toString(),getString(R.string.filmdetail_trailerheader)+"-"+ response.Info.getCaption());
                    Intent intent=new Intent(getApplicationContext(),FilmPlayer.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }else
                    mShowDialog.Toast("سریال فاقد پیش نمایش است!");

            }
        });


        // A null or empty episode list adds no list view, leaving the season container empty.
        if (response.Episodes!=null && response.Episodes.size()>0)
            mSeasonContainer.addView(CreateSeasonList(response.Episodes,this,mParentSerialCaption+" - "+response.Info.getCaption()));


        // Each suggestion becomes its own row in the suggested container, in the order the server
        // sent them.
        for(CategoryDetail item :response.Info.Suggestions)
            mSuggestedConteiner.addView(new ListCategoryView().Create(item,this,Enums.ContainerType.Scrollview));


    }

    @Override
    protected void onResume() {
        // Marks the shared current-page tag with the serial detail value each time this screen
        // comes back to the foreground.
        LocalVars.CurrentPageTag=Enums.PageTag.SerialDetail;

        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Season info arriving after this would load covers into a destroyed activity.
        mSeasonCall.cancel();
    }



    /**
     * Builds a list_container view with its more button hidden, holding a horizontal RecyclerView
     * of episodes. Nested scrolling is turned off so the enclosing scroll view keeps vertical
     * scrolling. The touch listener keeps move gestures inside the list.
     */
    private View CreateSeasonList(List<BaseSerialDetail> list,final Context ctx,String caption)
    {

        View view= LayoutInflater.from(ctx) .inflate(R.layout.list_container,null);
        TypedTextView listHeader= view.findViewById(R.id.list_container_header);
        RelativeLayout mListMoreButton=view.findViewById(R.id.list_moreButton);
        mListMoreButton.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        listHeader.setText(getString(R.string.serial_allEpisodes));
        RecyclerView mRVList=view.findViewById(R.id.listrv);
        mRVList.setNestedScrollingEnabled(false);
        mRVList.addOnItemTouchListener(new RecyclerViewOnItemTouchListener());
        mRVList.setLayoutManager(linearLayoutManager);
        AdaptEpisodeList adapter=new AdaptEpisodeList(list,this,caption,mParentSerialId,mSeasonId);
        mRVList.setAdapter(adapter);

        return view;
    }

    /**
     * On each move event, walks up from the list to the first ScrollView ancestor and asks that
     * ScrollView's parent to stop intercepting touches. Returning false lets the RecyclerView
     * handle the event itself.
     */
    class RecyclerViewOnItemTouchListener implements RecyclerView.OnItemTouchListener{

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                ViewParent parent = recyclerView.getParent();
                boolean loop = true;
                while(loop){
                    if(parent instanceof ScrollView){
                        parent.getParent().requestDisallowInterceptTouchEvent(true);
                        loop = !loop;
                    }
                    parent = parent.getParent();
                }

            }
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

        }
    }

    /**
     * Shared by the initial load and by every SaveUserRate reply, since both return UserFilmInfo.
     * A non-empty error string leaves the previous state on screen and is shown as a toast.
     */
    Callback<UserFilmInfo> mUserFilmCallback=new Callback<UserFilmInfo>() {
        @Override
        public void onResponse(Call<UserFilmInfo> call, Response<UserFilmInfo> response) {
            if (response.isSuccessful() && response.body()!=null)
            {
                if(response.body().getError()!=null && response.body().getError().length()>0) {
                    mShowDialog.Toast(response.body().getError());
                    return;
                }

                SetUserFilmInfo(response.body());

            }
        }

        @Override
        public void onFailure(Call<UserFilmInfo> call, Throwable throwable) {
            mShowDialog.Toast(getString(R.string.message_Fail));
        }
    };

    /**
     * state is one of the Enums.UserRate values. The reply returns a UserFilmInfo that redraws the
     * buttons, so the screen changes only after the server answers.
     */
    public void SaveUserRate(int state)
    {

        ApiService.getApiClient().SaveUserRate(new UserRate(msessionManager.GetActiveUser().UserId,
                mSeasonId,
                state,
                Enums.FilmType.Serial)).
                enqueue(mUserFilmCallback);
    }


    /**
     * Replaces mUserFilmInfo, which onClick reads to decide whether a press toggles. A null
     * UserRate is drawn as NoVote. The default branch handles NoVote and any other unknown value
     * by showing both buttons unhighlighted. Its position among the cases does not change which
     * branch runs.
     */
    public void  SetUserFilmInfo(UserFilmInfo response)
    {
        mUserFilmInfo =response;
        mUserRate.setText(response.getUsersRateStr(this));

        switch ( response.UserRate!=null?response.UserRate:Enums.UserRate.NoVote)
        {
            case Enums.UserRate.Liked:
                mLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.liked));
                mDisLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dislike));
                break;
            default:
                mLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.like));
                mDisLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dislike));
                break;

            case Enums.UserRate.DisLiked:
                mLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.like));
                mDisLikeBut.setBackgroundDrawable(getResources().getDrawable(R.mipmap.disliked));
                break;
        }

    }

}
