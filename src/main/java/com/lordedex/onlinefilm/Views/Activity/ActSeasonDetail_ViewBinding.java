/*
 * Binds ActSeasonDetail's annotated fields to views looked up by id, either under the activity's
 * decor view or under a given root, and nulls them all again on unbind.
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

/**
 * Holds the target only between construction and unbind; a null target means the bindings have
 * already been cleared.
 */
public class ActSeasonDetail_ViewBinding implements Unbinder {
  private ActSeasonDetail target;

  public ActSeasonDetail_ViewBinding(ActSeasonDetail target) {
    // Searches the whole window's decor view, so every bound id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public ActSeasonDetail_ViewBinding(ActSeasonDetail target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and have the stated type. The quoted field name is
    // used only in the error raised when either check fails.
    target.mMainCover = Utils.findRequiredViewAsType(source, R.id.filmdetail_mainCover, "field 'mMainCover'", ImageView.class);
    target.mBackCover = Utils.findRequiredViewAsType(source, R.id.filmdetail_backCover, "field 'mBackCover'", ImageView.class);
    target.mCaption = Utils.findRequiredViewAsType(source, R.id.filmdetail_caption, "field 'mCaption'", TypedTextView.class);
    target.mAbout = Utils.findRequiredViewAsType(source, R.id.filmdetail_about, "field 'mAbout'", TypedTextView.class);
    target.mCountry = Utils.findRequiredViewAsType(source, R.id.filmdetail_country, "field 'mCountry'", TypedTextView.class);
    target.mYear = Utils.findRequiredViewAsType(source, R.id.filmdetail_Year, "field 'mYear'", TypedTextView.class);
    target.mcategorys = Utils.findRequiredViewAsType(source, R.id.filmdetail_category, "field 'mcategorys'", TypedTextView.class);
    target.mIMDB = Utils.findRequiredViewAsType(source, R.id.filmdetail_imdb, "field 'mIMDB'", TypedTextView.class);
    target.mUserRate = Utils.findRequiredViewAsType(source, R.id.filmdetail_userrate, "field 'mUserRate'", TypedTextView.class);
    target.seasoncaption = Utils.findRequiredViewAsType(source, R.id.season_caption, "field 'seasoncaption'", TypedTextView.class);
    target.trailerButton = Utils.findRequiredViewAsType(source, R.id.filmdetail_trailerbut, "field 'trailerButton'", LinearLayout.class);
    target.mSuggestedConteiner = Utils.findRequiredViewAsType(source, R.id.suggestedcontainer, "field 'mSuggestedConteiner'", LinearLayout.class);
    target.mSeasonContainer = Utils.findRequiredViewAsType(source, R.id.SeasonContainer, "field 'mSeasonContainer'", LinearLayout.class);
    target.mLikeBut = Utils.findRequiredViewAsType(source, R.id.item_like, "field 'mLikeBut'", AppCompatImageButton.class);
    target.mDisLikeBut = Utils.findRequiredViewAsType(source, R.id.item_dislike, "field 'mDisLikeBut'", AppCompatImageButton.class);
    target.mCreditButton = Utils.findRequiredViewAsType(source, R.id.filmdetail_creditbutton, "field 'mCreditButton'", TypedTextView.class);
  }

  @Override
  public void unbind() {
    ActSeasonDetail target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views, so the activity must not use them after unbind.
    target.mMainCover = null;
    target.mBackCover = null;
    target.mCaption = null;
    target.mAbout = null;
    target.mCountry = null;
    target.mYear = null;
    target.mcategorys = null;
    target.mIMDB = null;
    target.mUserRate = null;
    target.seasoncaption = null;
    target.trailerButton = null;
    target.mSuggestedConteiner = null;
    target.mSeasonContainer = null;
    target.mLikeBut = null;
    target.mDisLikeBut = null;
    target.mCreditButton = null;
  }
}
