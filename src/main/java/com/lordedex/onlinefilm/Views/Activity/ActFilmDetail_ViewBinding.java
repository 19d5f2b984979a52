/*
 * ButterKnife binder for ActFilmDetail. It looks up each view field's id in the given root view,
 * checks its type, and assigns it to the activity. It also clears those fields again on unbind.
 * The look-ups fail at once if a view is missing or has the wrong type, rather than leaving a null
 * field for later code to trip over.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActFilmDetail_ViewBinding implements Unbinder {
  private ActFilmDetail target;

  public ActFilmDetail_ViewBinding(ActFilmDetail target) {
    // With no root given, the window's decor view is searched, so setContentView must run before
    // binding; ActFilmDetail calls it first.
    this(target, target.getWindow().getDecorView());
  }

  public ActFilmDetail_ViewBinding(ActFilmDetail target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is missing from
    // the layout or the view cannot be cast to the type.
    target.mMainCover = Utils.findRequiredViewAsType(source, R.id.filmdetail_mainCover, "field 'mMainCover'", ImageView.class);
    target.mBackCover = Utils.findRequiredViewAsType(source, R.id.filmdetail_backCover, "field 'mBackCover'", ImageView.class);
    target.mCaption = Utils.findRequiredViewAsType(source, R.id.filmdetail_caption, "field 'mCaption'", TypedTextView.class);
    target.mAbout = Utils.findRequiredViewAsType(source, R.id.filmdetail_about, "field 'mAbout'", TypedTextView.class);
    target.mCountry = Utils.findRequiredViewAsType(source, R.id.filmdetail_country, "field 'mCountry'", TypedTextView.class);
    target.mYear = Utils.findRequiredViewAsType(source, R.id.filmdetail_Year, "field 'mYear'", TypedTextView.class);
    target.mcategorys = Utils.findRequiredViewAsType(source, R.id.filmdetail_category, "field 'mcategorys'", TypedTextView.class);
    target.mIMDB = Utils.findRequiredViewAsType(source, R.id.filmdetail_imdb, "field 'mIMDB'", TypedTextView.class);
    target.mUserRate = Utils.findRequiredViewAsType(source, R.id.filmdetail_totalusersrate, "field 'mUserRate'", TypedTextView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.filmdetail_playbut, "field 'playButton'", LinearLayout.class);
    target.trailerButton = Utils.findRequiredViewAsType(source, R.id.filmdetail_trailerbut, "field 'trailerButton'", LinearLayout.class);
    target.mSuggestedConteiner = Utils.findRequiredViewAsType(source, R.id.suggestedcontainer, "field 'mSuggestedConteiner'", LinearLayout.class);
    target.mReportLink = Utils.findRequiredViewAsType(source, R.id.filmdetail_reportLink, "field 'mReportLink'", TypedTextView.class);
    target.mCreditButton = Utils.findRequiredViewAsType(source, R.id.filmdetail_creditbutton, "field 'mCreditButton'", TypedTextView.class);
    target.mLikeBut = Utils.findRequiredViewAsType(source, R.id.item_like, "field 'mLikeBut'", AppCompatImageButton.class);
    target.mDisLikeBut = Utils.findRequiredViewAsType(source, R.id.item_dislike, "field 'mDisLikeBut'", AppCompatImageButton.class);
    target.mFavoriteBut = Utils.findRequiredViewAsType(source, R.id.item_favorite, "field 'mFavoriteBut'", AppCompatImageButton.class);
    target.mDownloadBut = Utils.findRequiredViewAsType(source, R.id.item_download, "field 'mDownloadBut'", AppCompatImageButton.class);
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second unbind throws instead of running
    // silently.
    ActFilmDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views, so the activity no longer points at them.
    target.mMainCover = null;
    target.mBackCover = null;
    target.mCaption = null;
    target.mAbout = null;
    target.mCountry = null;
    target.mYear = null;
    target.mcategorys = null;
    target.mIMDB = null;
    target.mUserRate = null;
    target.playButton = null;
    target.trailerButton = null;
    target.mSuggestedConteiner = null;
    target.mReportLink = null;
    target.mCreditButton = null;
    target.mLikeBut = null;
    target.mDisLikeBut = null;
    target.mFavoriteBut = null;
    target.mDownloadBut = null;
  }
}
