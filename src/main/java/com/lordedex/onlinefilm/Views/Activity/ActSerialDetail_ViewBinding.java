/*
 * Connects the views of a serial detail screen to that activity's fields and clears them again.
 * The constructor looks up each view by id in a root view and assigns it to its field. unbind
 * nulls the same fields and drops the activity reference. One binding can be cleared only once.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class ActSerialDetail_ViewBinding implements Unbinder {
  private ActSerialDetail target;

  @UiThread
  public ActSerialDetail_ViewBinding(ActSerialDetail target) {
    // Uses the window's decor view as the root, so each id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActSerialDetail_ViewBinding(ActSerialDetail target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the message names the
    // field that failed.
    target.mMainCover = Utils.findRequiredViewAsType(source, R.id.filmdetail_mainCover, "field 'mMainCover'", ImageView.class);
    target.mBackCover = Utils.findRequiredViewAsType(source, R.id.filmdetail_backCover, "field 'mBackCover'", ImageView.class);
    target.mCaption = Utils.findRequiredViewAsType(source, R.id.filmdetail_caption, "field 'mCaption'", TypedTextView.class);
    target.mAbout = Utils.findRequiredViewAsType(source, R.id.filmdetail_about, "field 'mAbout'", TypedTextView.class);
    target.mCountry = Utils.findRequiredViewAsType(source, R.id.filmdetail_country, "field 'mCountry'", TypedTextView.class);
    target.mYear = Utils.findRequiredViewAsType(source, R.id.filmdetail_Year, "field 'mYear'", TypedTextView.class);
    target.mcategorys = Utils.findRequiredViewAsType(source, R.id.filmdetail_category, "field 'mcategorys'", TypedTextView.class);
    target.mIMDB = Utils.findRequiredViewAsType(source, R.id.filmdetail_imdb, "field 'mIMDB'", TypedTextView.class);
    target.mUserRate = Utils.findRequiredViewAsType(source, R.id.filmdetail_userrate, "field 'mUserRate'", TypedTextView.class);
    target.trailerButton = Utils.findRequiredViewAsType(source, R.id.filmdetail_trailerbut, "field 'trailerButton'", LinearLayout.class);
    target.mSuggestedConteiner = Utils.findRequiredViewAsType(source, R.id.suggestedcontainer, "field 'mSuggestedConteiner'", LinearLayout.class);
    target.mSeasonContainer = Utils.findRequiredViewAsType(source, R.id.SeasonContainer, "field 'mSeasonContainer'", LinearLayout.class);
    target.mCreditButton = Utils.findRequiredViewAsType(source, R.id.filmdetail_creditbutton, "field 'mCreditButton'", TypedTextView.class);
    target.mLikeBut = Utils.findRequiredViewAsType(source, R.id.item_like, "field 'mLikeBut'", AppCompatImageButton.class);
    target.mDisLikeBut = Utils.findRequiredViewAsType(source, R.id.item_dislike, "field 'mDisLikeBut'", AppCompatImageButton.class);
    target.mFavoriteBut = Utils.findRequiredViewAsType(source, R.id.item_favorite, "field 'mFavoriteBut'", AppCompatImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActSerialDetail target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped before the fields are cleared, so after this the binding
    // holds nothing.
    this.target = null;

    target.mMainCover = null;
    target.mBackCover = null;
    target.mCaption = null;
    target.mAbout = null;
    target.mCountry = null;
    target.mYear = null;
    target.mcategorys = null;
    target.mIMDB = null;
    target.mUserRate = null;
    target.trailerButton = null;
    target.mSuggestedConteiner = null;
    target.mSeasonContainer = null;
    target.mCreditButton = null;
    target.mLikeBut = null;
    target.mDisLikeBut = null;
    target.mFavoriteBut = null;
  }
}
