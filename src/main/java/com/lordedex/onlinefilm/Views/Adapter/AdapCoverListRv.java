/*
 * Shows covers in a list layout with Glide images and opens a serial or film detail screen on tap,
 * in the same way as the three-column cover adapter. Unlike that adapter, it can also close the
 * current screen. When the app's current page tag says a film or serial detail screen is showing,
 * the hosting activity is finished right after the new detail screen starts. One detail screen
 * then replaces another instead of stacking.
 */
package com.lordedex.onlinefilm.Views.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Models.ViewModels.Cover;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActFilmDetail;
import com.lordedex.onlinefilm.Views.Activity.ActSerialDetail;

import java.util.List;

public class AdapCoverListRv extends RecyclerView.Adapter<AdapCoverListRv.ViewHolder> {

    private Context mContext;
    private List<Cover> mCovers;

    public AdapCoverListRv(List<Cover> mCovers, Context context) {
        mContext = Commons.checkNotNull(context, "activity can not be null");
        this.mCovers = Commons.checkNotNull(mCovers, "request bill list is null");

    }

    public void updateListItems(List<Cover> covers) {
        // Posted to the calling thread's looper. The old size is captured first, so 10 items plus
        // 4 new announce inserted items at positions 10 to 13.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int currentSize = mCovers.size();
                mCovers.addAll(covers);
                notifyItemRangeInserted(currentSize, covers.size());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listcoveritem, parent, false);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Cover currentCover = mCovers.get(position);
        // A null image address falls back to the noimage drawable.
        if (currentCover.getImageAddress() != null) {
            Glide.with(mContext)
                    .load(currentCover.getImageAddress())
                    .into(holder.mmCover);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.noimage)
                    .into(holder.mmCover);
        }
        holder.mmCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type Serial goes to ActSerialDetail and every other type to ActFilmDetail; the
                // id travels under the FilmDetail key in both cases.
                if (mCovers.get(position).getType() == Enums.FilmType.Serial) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Consts.Key.FilmDetail.toString(), mCovers.get(position).getId());
                    Intent intent = new Intent(mContext, ActSerialDetail.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    // finish runs after startActivity, so the next screen is already launched. The
                    // cast needs the context to be an Activity whenever this check is true, or it
                    // throws ClassCastException.
                    if (ClosePervAct()) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(Consts.Key.FilmDetail.toString(), mCovers.get(position).getId());
                    Intent intent = new Intent(mContext, ActFilmDetail.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    if (ClosePervAct()) {
                        ((Activity) mContext).finish();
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

        public ViewHolder(View itemView) {
            super(itemView);
            mmCover = itemView.findViewById(R.id.coverthumbnail);
        }
    }

    /**
     * True only for the FilmDetail and SerialDetail page tags, read from shared state in LocalVars
     * at tap time, not at bind time.
     */
    private boolean ClosePervAct() {
        return (LocalVars.CurrentPageTag == Enums.PageTag.FilmDetail) || (LocalVars.CurrentPageTag == Enums.PageTag.SerialDetail);
    }
}
