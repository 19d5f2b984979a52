/*
 * Lists categories by caption and opens ActCategoryDetail for the tapped one, passing its id, its
 * caption and the category type this adapter was built with. New pages are appended by a runnable
 * posted to the calling thread's looper, which adds them to the list and announces the inserted
 * range in one step.
 */
package com.lordedex.onlinefilm.Views.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Models.ViewModels.Category;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActCategoryDetail;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.util.List;

public class AdapCategorys extends RecyclerView.Adapter<AdapCategorys.ViewHolder> {
    private Context mContext;
    private List<Category> mCategorys;
    /**
     * Category type forwarded to the detail screen; it stays 0 when the two-argument constructor
     * is used.
     */
    private int mCategoryType = 0;

    public AdapCategorys(List<Category> mCategorys, Context context) {

        mContext = Commons.checkNotNull(context, "activity can not be null");
        this.mCategorys = Commons.checkNotNull(mCategorys, "mCategorys bill list is null");

    }

    public AdapCategorys(List<Category> mCategorys, Context context, int CategoryType) {
        mContext = Commons.checkNotNull(context, "activity can not be null");
        this.mCategorys = Commons.checkNotNull(mCategorys, "mCategorys  is null");
        this.mCategoryType = Commons.checkNotNull(CategoryType, "type  is null");
    }

    public void updateListItems(List<Category> input) {
        // Needs a looper on the calling thread; the append and notify happen together when the
        // post runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Size taken before addAll gives the start of the inserted range: 5 categories
                // plus 3 gives notifyItemRangeInserted(5, 3).
                int currentSize = mCategorys.size();
                mCategorys.addAll(input);
                notifyItemRangeInserted(currentSize, input.size());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Category currentCategory = mCategorys.get(position);
        holder.mmCaption.setText(currentCategory.getCaption());
        // The whole row container is the tap target, not just the caption.
        holder.mmContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Looks up the list by the bind-time position when tapped, so the extras come from
                // whatever is at that index then.
                bundle.putString(Consts.Key.CategoryID.toString(), mCategorys.get(position).getCategoryId());
                bundle.putString(Consts.Key.CategoryCaption.toString(), mCategorys.get(position).getCaption());
                // Sends the adapter-wide type, not a per-category value, so every row of one
                // adapter opens the detail screen with the same type.
                bundle.putInt(Consts.Key.CategoryType.toString(), mCategoryType);
                Intent intent = new Intent(mContext, ActCategoryDetail.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCategorys.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mmContainer;
        private TypedTextView mmCaption;

        public ViewHolder(View itemView) {
            super(itemView);
            mmCaption = itemView.findViewById(R.id.categoryitem_caption);
            mmContainer = itemView.findViewById(R.id.categoryitem_item);
        }
    }
}
