/*
 * Shows the seasons of one serial as cover tiles and opens ActSeasonDetail for the tapped season.
 * Binding loads each season's main cover through Glide, or the noimage drawable when it is null,
 * and shows the caption. A tap sends the parent serial's id and caption from mSerialInfo along
 * with the season's own id, which the season model exposes through getSerialId. updateListItems
 * appends seasons on a posted Handler runnable.
 */
package com.lordedex.onlinefilm.Views.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.lordedex.onlinefilm.Models.ViewModels.BaseSerialDetail;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActSeasonDetail;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.util.List;

public class AdapSeasonList extends RecyclerView.Adapter<AdapSeasonList.ViewHolder> {

    private Context mContext;
    private List<BaseSerialDetail> mCovers;
    /**
     * The parent serial, fixed for the adapter's lifetime; it supplies ParentSerialId and
     * SerialCaption for every tap.
     */
    private BaseSerialDetail mSerialInfo;


    /**
     * serial is the seasons' parent. Like the list and context, it must be non-null.
     */
    public AdapSeasonList(List<BaseSerialDetail> seasons, BaseSerialDetail serial, Context context){

        this.mContext  = Commons.checkNotNull(context, "activity can not be null");
        this.mCovers = Commons.checkNotNull(seasons, "request bill list is null");
        this.mSerialInfo = Commons.checkNotNull(serial, "request bill list is null");
    }

    /**
     * Adds seasons after the existing ones and notifies only that range. For example, 4 existing
     * seasons plus 1 new one gives notifyItemRangeInserted(4, 1).
     */
    public void updateListItems(final List<BaseSerialDetail> seasons) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int oldListSize = mCovers.size();
                mCovers.addAll(seasons);
                notifyItemRangeInserted(oldListSize, seasons.size());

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

        // A null cover falls back to the placeholder so that a recycled tile does not show a stale
        // image.
        if(item.getMainCover() != null)
            Glide.with(mContext).load(item.getMainCover()).into(holder.mmCover);
        else
            Glide.with(mContext).load(R.drawable.noimage).into(holder.mmCover);

        holder.mmCoverInfo.setText(item.getCaption());

        holder.mmCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle basket = new Bundle();
                // Parent values come from mSerialInfo; only SeasonId varies by row.
                basket.putString(Consts.Key.ParentSerialId.toString(), mSerialInfo.getSerialId());
                basket.putString(Consts.Key.SerialCaption.toString(), mSerialInfo.getCaption());
                basket.putString(Consts.Key.SeasonId.toString(), item.getSerialId());

                Intent p = new Intent(mContext, ActSeasonDetail.class);
                p.putExtras(basket);
                mContext.startActivity(p);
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

        /**
         * Reveals the caption container, which is shared with the other lists that use
         * listcoveritem.
         */
        public ViewHolder(View itemView) {

            super(itemView);

            mmCover = itemView.findViewById(R.id.coverthumbnail);
            mmCoverInfoContainer = itemView.findViewById(R.id.coverInfo_container);
            mmCoverInfoContainer.setVisibility(View.VISIBLE);
            mmCoverInfo = itemView.findViewById(R.id.coverInfo_txt);


        }

    }

}
