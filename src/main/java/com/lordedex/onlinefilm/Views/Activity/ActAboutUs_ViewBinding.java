/*
 * Connects ActAboutUs's three annotated view fields to their layout views by resource id, and
 * clears them again on unbind. The one-argument constructor searches from the activity window's
 * decor view, so it only works once the content view is set. findRequiredViewAsType fails when a
 * view is absent or has the wrong type.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedex.onlinefilm.R;

public class ActAboutUs_ViewBinding implements Unbinder {
    private ActAboutUs target;

    @UiThread
    public ActAboutUs_ViewBinding(ActAboutUs target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActAboutUs_ViewBinding(ActAboutUs target, View source) {
        this.target = target;

        target.telegram = Utils.findRequiredViewAsType(source, R.id.telegramimg, "field 'telegram'", ImageView.class);
        target.instagram = Utils.findRequiredViewAsType(source, R.id.instgramimg, "field 'instagram'", ImageView.class);
        target.mAppversion = Utils.findRequiredViewAsType(source, R.id.appversion, "field 'mAppversion'", TextView.class);
    }

    @Override
    public void unbind() {
        ActAboutUs target = this.target;
        // Nulling target makes a second unbind throw here instead of silently clearing fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.telegram = null;
        target.instagram = null;
        target.mAppversion = null;
    }
}
