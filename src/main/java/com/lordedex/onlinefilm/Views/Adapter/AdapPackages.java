/*
 * Lists membership packages, showing each one's title, length and price. When a package's off
 * value is above zero, the tile strikes through the original price and adds the final price and
 * the discount percent. Tapping a package's buy area starts ActBuyMemberShip with the package id
 * in the extras. updateListItems appends packages on a posted Handler runnable and notifies only
 * the inserted range.
 */
package com.lordedex.onlinefilm.Views.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordedex.onlinefilm.Managers.Common.Commons;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Models.ViewModels.Packages;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Activity.ActBuyMemberShip;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.util.List;

public class AdapPackages  extends RecyclerView.Adapter<AdapPackages.ViewHolder>{

    private Context mContext;
    private List<Packages> mPackages;

    public AdapPackages(List<Packages> packages, Context context){

        this.mContext  = Commons.checkNotNull(context, "activity can not be null");
        this.mPackages = Commons.checkNotNull(packages, "request bill list is null");
    }

    /**
     * Appends rather than replaces. With 3 packages present and 2 new ones, they land at positions
     * 3 and 4 and notifyItemRangeInserted(3, 2) is sent. The work is posted to the calling
     * thread's looper, so it runs after the current message, not inside this call.
     */
    public void updateListItems(final List<Packages> packages) {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The size is read before addAll so that it equals the first new position.
                int oldListSize = mPackages.size();
                mPackages.addAll(packages);
                notifyItemRangeInserted(oldListSize, packages.size());

            }
        });
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.packageitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final Packages item = mPackages.get(position);

        holder.mTitle.setText(item.getTitle());
        holder.mlength.setText(item.getLength());
        // Concatenating with an empty string hands setText a String whatever type getPriceStr
        // returns.
        holder.mPrice.setText(""+item.getPriceStr());

        // An off value of 20 shows "20 %", reveals the final price and strikes through the base
        // price. The strike flag is OR-ed in so that the other paint flags stay set.
        if(item.getOff() > 0){
            holder.mdiscountPercent.setText(item.getOff()+" %");
            holder.mfinalprice.setText(item.getFinalPriceStr());
            holder.mfinalprice.setVisibility(View.VISIBLE);
            holder.mPrice.setPaintFlags(holder.mPrice.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            // Off values of zero or below hide both the discount block and the final price.
            holder.mdiscountContainer.setVisibility(View.GONE);
            holder.mfinalprice.setVisibility(View.GONE);
        }

        // The package id is read from the item captured at bind time, when the tap happens.
        holder.mBuyClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle basket = new Bundle();
                basket.putInt(Consts.Key.PackageId.toString(), item.getPackageId());

                Intent p = new Intent(mContext, ActBuyMemberShip.class);
                p.putExtras(basket);
                mContext.startActivity(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPackages.size();
    }

    /**
     * Holds the package tile's views; the discount container and percent are package-private,
     * unlike the text fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TypedTextView mTitle;
        private TypedTextView mPrice;
        private TypedTextView mlength;
        private TypedTextView mfinalprice;
        private TypedTextView mOff;
        TextView mdiscountPercent;
        LinearLayout mBuyClick;
        LinearLayout mdiscountContainer;

        public ViewHolder(View view) {
            super(view);

            mTitle = view.findViewById(R.id.package_title);
            mPrice = view.findViewById(R.id.package_price);
            mlength = view.findViewById(R.id.package_length);
            mfinalprice = view.findViewById(R.id.package_finalprice);
            mBuyClick = view.findViewById(R.id.packagebuy);
            mdiscountContainer = view.findViewById(R.id.discountContainer);
            mdiscountPercent = view.findViewById(R.id.discountPercent);
        }
    }

    private boolean ClosePervAct() {
        return LocalVars.CurrentPageTag == Enums.PageTag.FilmDetail ||  LocalVars.CurrentPageTag == Enums.PageTag.SerialDetail;
    }
}
