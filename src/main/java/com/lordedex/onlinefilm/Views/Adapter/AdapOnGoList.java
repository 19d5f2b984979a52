/*
 * Shows the user's in-progress items as cover tiles and resumes playback of the tapped one in
 * FilmPlayer. Binding loads each cover through Glide and sets its caption. A tap checks membership
 * first. For members it makes an asynchronous Retrofit lookup: film detail for Film items, episode
 * info for every other type. The callback packs the play URL, subtitle URL, caption and the item's
 * on-go key into a Bundle and starts FilmPlayer. Non-members and failed calls get a toast instead.
 */
package com.lordedex.onlinefilm.Views.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.ViewModels.BaseSerialDetail;
import com.lordedex.onlinefilm.Models.ViewModels.FilmDetail;
import com.lordedex.onlinefilm.Models.ViewModels.PlayerOnGo;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.FilmPlayer;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdapOnGoList extends RecyclerView.Adapter<AdapOnGoList.ViewHolder> {

    private Context mContext;
    private ArrayList<PlayerOnGo> mOnGoList;


    /**
     * Both arguments pass through Commons.checkNotNull with a message, and the value it returns is
     * what gets stored.
     */
    public AdapOnGoList(ArrayList<PlayerOnGo> onGoList, Context context){

        this.mContext  = Commons.checkNotNull(context, "activity can not be null");
        this.mOnGoList = Commons.checkNotNull(onGoList, "request bill list is null");

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the shared listcoveritem layout; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listcoveritem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Declared final so the click listener and both Retrofit callbacks below can read this
        // item's key and caption.
        final PlayerOnGo item = mOnGoList.get(position);

        // A null image address falls back to the bundled noimage drawable, so a recycled holder
        // never keeps the previous row's cover.
        if(item.getImageAddress() != null)
            Glide.with(mContext).load(item.getImageAddress()).into(holder.mmCover);
        else
            Glide.with(mContext).load(R.drawable.noimage).into(holder.mmCover);

        holder.mmCoverInfo.setText(item.getCaption());

        // The click handler reads the id through index when the tap happens, but the key (and,
        // for episodes, the caption) come from item, which is fixed at bind time.
        final int index = position;
        holder.mmCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Membership is checked at tap time with a fresh SessionManager, so a change after
                // binding still takes effect.
                if(new SessionManager().HaveMemberShip()){

                    // Only Film takes the film-detail lookup; any other type, such as Serial, is
                    // treated as an episode.
                    if(mOnGoList.get(index).getType() == Enums.FilmType.Film) {

                        ApiService.getApiClient().GetFilmDetail(mOnGoList.get(index).getId()).enqueue(new Callback<FilmDetail>() {
                            @Override
                            public void onResponse(Call<FilmDetail> call, Response<FilmDetail> response) {

                                // When there is no body, as Retrofit reports for a non-successful
                                // HTTP status, nothing happens and no toast is shown.
                                if (response.body() != null) {
                                    final FilmDetail filmDetail = response.body();

                                    Bundle basket = new Bundle();
                                    basket.putString(Consts.Key.FilmPlayUrl.toString(), filmDetail.getFileAddress());
                                    basket.putString(Consts.Key.FilmSubtitleUrl.toString(), filmDetail.getSubtitleAddress());
                                    // For films the caption comes from the server's FilmDetail
                                    // response.
                                    basket.putString(Consts.Key.FilmCaption.toString(), filmDetail.getCaption());
                                    // The started player receives the stored on-go key of this
                                    // entry.
                                    basket.putString(Consts.Key.OnGoKey.toString(), item.getKey());

                                    Intent p = new Intent(mContext, FilmPlayer.class);
                                    p.putExtras(basket);
                                    mContext.startActivity(p);

                                }

                            }

                            @Override
                            public void onFailure(Call<FilmDetail> call, Throwable t) {
                                // Runs on network or conversion failure, not on an HTTP error
                                // status.
                                new ShowDialog().Toast("خطا در دریافت اطلاعات!");
                            }
                        });
                    }else {

                        ApiService.getApiClient().GetEpisodeInfo(mOnGoList.get(index).getId()).enqueue(new Callback<BaseSerialDetail>() {
                            @Override
                            public void onResponse(Call<BaseSerialDetail> call, Response<BaseSerialDetail> response) {

                                if (response.body() != null) {

                                    final BaseSerialDetail episodeDetail = response.body();

                                    Bundle basket = new Bundle();
                                    basket.putString(Consts.Key.FilmPlayUrl.toString(), episodeDetail.getFileAddress());
                                    basket.putString(Consts.Key.FilmSubtitleUrl.toString(), episodeDetail.getSubtitleAddress());
                                    // Unlike the film branch, the caption is the stored item's
                                    // caption, not one from the response.
                                    basket.putString(Consts.Key.FilmCaption.toString(), item.getCaption());
                                    basket.putString(Consts.Key.OnGoKey.toString(), item.getKey());

                                    Intent p = new Intent(mContext, FilmPlayer.class);
                                    p.putExtras(basket);
                                    mContext.startActivity(p);

                                }

                            }

                            @Override
                            public void onFailure(Call<BaseSerialDetail> call, Throwable t) {
                                new ShowDialog().Toast("خطا در دریافت اطلاعات!");
                            }
                        });
                    }
                }else{
                    new ShowDialog().Toast("اشتراک تهیه کنید!");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return  mOnGoList.size();
    }


    /**
     * Caches the tile's views once per holder so binding only fills them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mmCover;
        private LinearLayout mmCoverInfoContainer;
        private TypedTextView mmCoverInfo;

        public ViewHolder(View itemView) {

            super(itemView);

            mmCover = itemView.findViewById(R.id.coverthumbnail);
            mmCoverInfoContainer = itemView.findViewById(R.id.coverInfo_container);
            // The caption container is made visible here because every tile in this list shows a
            // caption.
            mmCoverInfoContainer.setVisibility(View.VISIBLE);
            mmCoverInfo = itemView.findViewById(R.id.coverInfo_txt);

        }

    }


    /**
     * True when LocalVars.CurrentPageTag is FilmDetail or SerialDetail, false for any other page
     * tag.
     */
    private boolean ClosePervAct() {
        return LocalVars.CurrentPageTag == Enums.PageTag.FilmDetail ||  LocalVars.CurrentPageTag == Enums.PageTag.SerialDetail;
    }
}
