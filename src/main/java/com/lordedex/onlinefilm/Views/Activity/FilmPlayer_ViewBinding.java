/*
 * Looks up FilmPlayer's four annotated views by id under a root view and assigns them to its
 * fields; unbind sets them back to null and can run only once.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

public class FilmPlayer_ViewBinding implements Unbinder {
  private FilmPlayer target;

  public FilmPlayer_ViewBinding(FilmPlayer target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public FilmPlayer_ViewBinding(FilmPlayer target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, naming
    // the field in the message.
    target.videoFullScreenPlayer = Utils.findRequiredViewAsType(source, R.id.videoFullScreenPlayer, "field 'videoFullScreenPlayer'", PlayerView.class);
    target.spinnerVideoDetails = Utils.findRequiredViewAsType(source, R.id.spinnerVideoDetails, "field 'spinnerVideoDetails'", ProgressBar.class);
    target.subButton = Utils.findRequiredViewAsType(source, R.id.exo_subtitle, "field 'subButton'", ImageButton.class);
    target.mFilmCaptiontxt = Utils.findRequiredViewAsType(source, R.id.exoplayer_filmCaption, "field 'mFilmCaptiontxt'", TypedTextView.class);
  }

  @Override
  public void unbind() {
    FilmPlayer target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoFullScreenPlayer = null;
    target.spinnerVideoDetails = null;
    target.subButton = null;
    target.mFilmCaptiontxt = null;
  }
}
