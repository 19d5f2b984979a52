/*
 * Shows and hides a loading ImageView: Show makes it visible and has Glide load the drawable
 * resource given to the constructor into it, and Hide sets it GONE.
 */
package com.lordedex.onlinefilm.Views.Widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class LoadingGif {

    final ImageView mImageView;
    Context mContext;
    int mResID = 0;

    public LoadingGif(Context context, ImageView image, int resID){
        mImageView = image;
        mContext = context;
        mResID = resID;
    }

    public void Show(){
        mImageView.setVisibility(View.VISIBLE);
        Glide
                .with(mContext)
                .load(mResID)
                .into(mImageView);
    }

    public void Hide(){
        mImageView.setVisibility(View.GONE);
    }

}
