/*
 * Lists the episodes of one season and handles three actions per tile: play, report a broken link,
 * and download. Play is allowed for members or for free episodes. It records the episode in
 * PlayerOnGoManager under a key built from the serial, season and episode ids, then starts
 * FilmPlayer with the URLs, a combined caption and that key. Report sends a Messages object
 * through Retrofit and toasts the outcome. Download needs storage permission and membership, then
 * hands a StartDownloadViewModel to DownloadManager.
 */
package com.lordedex.onlinefilm.Views.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.DownloadManager;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.PlayerOnGoManager;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.ViewModels.BaseResult;
import com.lordedex.onlinefilm.Models.ViewModels.BaseSerialDetail;
import com.lordedex.onlinefilm.Models.ViewModels.Messages;
import com.lordedex.onlinefilm.Models.ViewModels.PlayerOnGo;
import com.lordedex.onlinefilm.Models.ViewModels.StartDownloadViewModel;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.FilmPlayer;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdaptEpisodeList extends RecyclerView.Adapter<AdaptEpisodeList.ViewHolder> {

    private List<BaseSerialDetail> mCovers;
    private Activity mActivity;
    /**
     * A single ShowDialog and a single PlayerOnGoManager serve every tile and callback of this
     * adapter.
     */
    ShowDialog mShowDialog = new ShowDialog();
    PlayerOnGoManager mPlayerOnGoManager  = new PlayerOnGoManager();
    /**
     * Prefixed to each episode caption in the player title, the on-go entry and the report text.
     */
    private String SerialCaption;
    private  String SerialId;
    private String SeasonId;


    private SessionManager msessionManager;

    /**
     * Only the activity, the episode list and the serial caption go through checkNotNull; serailId
     * and seasonId are stored as passed and later feed SerialPrefix and CreateSerialKey.
     */
    public AdaptEpisodeList(List<BaseSerialDetail> episodes, Activity activity, String serialCaption, String serailId, String seasonId){

        this.mActivity  = Commons.checkNotNull(activity, "activity can not be null");
        this.mCovers = Commons.checkNotNull(episodes, "request bill list is null");
        this.SerialCaption = Commons.checkNotNull(serialCaption, "request bill list is null");
        this.SeasonId = seasonId;
        this.SerialId = serailId;
        // Created once, but HaveMemberShip is still queried at each tap, so the checks reflect the
        // current session.
        msessionManager = new SessionManager();

    }

    /**
     * Appends episodes on a posted runnable; positions before the old size keep their indexes.
     */
    public void updateListItems(final List<BaseSerialDetail> episodes) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int oldListSize = mCovers.size();
                mCovers.addAll(episodes);
                notifyItemRangeInserted(oldListSize, episodes.size());

            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listcoveritem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final BaseSerialDetail item = mCovers.get(position);

        if(item.getMainCover() != null)
            Glide.with(mActivity).load(item.getMainCover()).into(holder.mmCover);
        else
            Glide.with(mActivity).load(R.drawable.noimage).into(holder.mmCover);

        holder.mmCoverInfo.setText(item.getCaption());


        holder.mmCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blocked only when the user is a non-member and the episode is not free. A free
                // episode plays for anyone, and a member can play any episode.
                if(!msessionManager.HaveMemberShip() && !item.IsFree()){
                    mShowDialog.Toast("اشتراک تهیه کنید!");
                }else {

                    Bundle basket = new Bundle();
                    basket.putString(Consts.Key.FilmPlayUrl.toString(), item.getFileAddress());
                    basket.putString(Consts.Key.FilmSubtitleUrl.toString(), item.getSubtitleAddress());
                    // A serial captioned "A" and an episode "E1" give the title "A - E1".
                    basket.putString(Consts.Key.FilmCaption.toString(), SerialCaption + " - " + item.getCaption());

                    // The episode is recorded before the player starts, grouped under the serial's
                    // prefix. The key, the PlayerOnGo entry and the OnGoKey extra below are all
                    // built by CreateSerialKey from the same three ids.
                    mPlayerOnGoManager.AddToList(mPlayerOnGoManager.SerialPrefix(SerialId),mPlayerOnGoManager.CreateSerialKey(SerialId,SeasonId, item.getSerialId()),new PlayerOnGo(mPlayerOnGoManager.CreateSerialKey(SerialId,SeasonId, item.getSerialId()), item.getSerialId(), Enums.FilmType.Serial, SerialCaption + " - " + item.getCaption(), 0, item.MainCover));
                    basket.putString(Consts.Key.OnGoKey.toString(), mPlayerOnGoManager.CreateSerialKey(SerialId,SeasonId, item.getSerialId()));

                    Intent p = new Intent(mActivity, FilmPlayer.class);
                    p.putExtras(basket);
                    mActivity.startActivity(p);

                }
            }
        });

        holder.reportlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Messages messages = new Messages();
                messages.UserId = msessionManager.GetActiveUser().UserId;
                messages.MessageType = Enums.MessageType.ReportLink;
                messages.MessageText = mActivity.getResources().getString(R.string.message_reportLink)+ " " + SerialCaption + " - " + item.getCaption();
                // Builds the JSON by string concatenation; an id of 42 gives {"SerialId" : 42}.
                messages.ExtraInfo = "{\"SerialId\" : "+item.SerialId+"}";
                ApiService.getApiClient().SendMessage(messages).enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {

                        if (response.body() != null) {
                            BaseResult result = response.body();

                            // A non-empty Error from the server is shown as the toast; a null or
                            // empty one counts as success. A null body shows nothing.
                            if (result.Error != null && result.Error.length() > 0) {
                                mShowDialog.Toast(result.Error);
                            } else {
                                mShowDialog.Toast(mActivity.getString(R.string.message_success));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        // Runs only for transport or conversion failures.
                        mShowDialog.Toast(mActivity.getString(R.string.message_Fail));

                    }
                });
            }
        });

        holder.mDownloadbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the permission helper returns false, this click does nothing further here.
                if (Commons.isStoragePermissionGranted(mActivity)) {
                    if(msessionManager.HaveMemberShip()){

                        // Unlike play, downloading ignores IsFree and always requires membership.
                        new DownloadManager().StartDownload(new StartDownloadViewModel(item.getSerialId(),Enums.FilmType.Serial, item.getCaption(), item.getFileAddress(),item.getMainCover(), item.getSubtitleList(), SerialCaption));
                    }else{
                        mShowDialog.Toast("اشتراک تهیه کنید!");
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mCovers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mmCover;
        private LinearLayout mmCoverInfoContainer;
        private TypedTextView mmCoverInfo;
        private TypedTextView reportlink;
        AppCompatImageButton mDownloadbut;

        /**
         * The download button and the report link are hidden in the shared layout's other uses, so
         * they are made visible for episode tiles here.
         */
        public ViewHolder(View itemView) {

            super(itemView);

            mmCover = itemView.findViewById(R.id.coverthumbnail);
            mmCoverInfoContainer = itemView.findViewById(R.id.coverInfo_container);
            mDownloadbut = itemView.findViewById(R.id.item_download);

            mmCoverInfoContainer.setVisibility(View.VISIBLE);
            mDownloadbut.setVisibility(View.VISIBLE);
            mmCoverInfo = itemView.findViewById(R.id.coverInfo_txt);
            reportlink = itemView.findViewById(R.id.reportlink);
            reportlink.setVisibility(View.VISIBLE);
        }

    }


}
