/*
 * Shows covers in a RecyclerView, each inflated from the cover layout with its image loaded by
 * Glide, and opens a serial or film detail screen when one is tapped. The four-argument
 * constructor also watches a NestedScrollView. When the user scrolls down to its bottom, it calls
 * the supplied load-more callback and sets the loading flag, which setLoaded clears.
 * updateListItems appends further pages through a runnable posted to the calling thread's looper,
 * so the list grows and the insert is announced together in one later step.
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Models.ViewModels.Cover;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActFilmDetail;
import com.lordedex.onlinefilm.Views.Activity.ActSerialDetail;

import java.util.List;

public class Adap3ColCoversRv extends RecyclerView.Adapter<Adap3ColCoversRv.ViewHolder> {

    /**
     * Set true each time the scroll listener fires load-more and set false only by setLoaded.
     */
    private boolean loading = false;
    private Context mContext;
    private List<Cover> mCovers;
    private Adap3ColCoversRv.OnLoadMoreListener mOnLoadMoreListener;

    public Adap3ColCoversRv(List<Cover> mCovers, Context context) {

        mContext = Commons.checkNotNull(context, "activity can not be null");
        this.mCovers = Commons.checkNotNull(mCovers, "request bill list is null");

    }

    public Adap3ColCoversRv(List<Cover> mCovers, Context context, NestedScrollView scrollView, OnLoadMoreListener onLoadMoreListener) {
        mContext = Commons.checkNotNull(context, "activity can not be null");
        this.mCovers = Commons.checkNotNull(mCovers, "request bill list is null");
        if (scrollView != null) {
            // NestedScrollView holds a single scroll-change listener, so this replaces any
            // listener the view already had.
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // getChildAt returns null when the scroll view has no children, so an empty view
                // never triggers loading.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Fires when the bottom edge is reached while moving down. With content 3000
                    // px tall and a 1000 px viewport, any downward scroll with scrollY at or past
                    // 2000 calls onLoadMore, and each further downward event there calls it again.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    public void updateListItems(List<Cover> input) {
        // new Handler() binds to the calling thread's looper, so this needs a thread that has one;
        // the append runs on that thread later.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Size is read before addAll so the inserted range starts at the old end: 12 items
                // plus 6 new gives notifyItemRangeInserted(12, 6).
                int currentSize = mCovers.size();
                mCovers.addAll(input);
                notifyItemRangeInserted(currentSize, input.size());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cover, parent, false);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Cover currentCover = mCovers.get(position);

        // A null image address loads the bundled noimage drawable instead.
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
                // Reads the item at the position captured when the row was bound. Serials open
                // ActSerialDetail and every other type opens ActFilmDetail, both with the id under
                // the FilmDetail key.
                if (mCovers.get(position).getType() == Enums.FilmType.Serial) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Consts.Key.FilmDetail.toString(), mCovers.get(position).getId());
                    Intent intent = new Intent(mContext, ActSerialDetail.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(Consts.Key.FilmDetail.toString(), mCovers.get(position).getId());
                    Intent intent = new Intent(mContext, ActFilmDetail.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mCovers.size();
    }

    public void setLoaded() {
        loading = false;
    }

    /**
     * Callback the scroll listener invokes each time a downward scroll reaches the bottom.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mmCover;

        public ViewHolder(View itemView) {
            super(itemView);
            mmCover = itemView.findViewById(R.id.coverthumbnail);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
