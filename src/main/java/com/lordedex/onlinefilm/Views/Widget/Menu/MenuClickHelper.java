/*
 * Turns a menu page tag into navigation. OnClickMenu builds at most one intent for the matching
 * tag and starts it from the given activity. Logout starts nothing here and hands over to
 * SessionManager. A tag that matches no branch does nothing.
 */
package com.lordedex.onlinefilm.Views.Widget.Menu;

import android.app.Activity;
import android.content.Intent;

import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Views.Activity.ActAboutUs;
import com.lordedex.onlinefilm.Views.Activity.ActCategorys;
import com.lordedex.onlinefilm.Views.Activity.ActDownloads;
import com.lordedex.onlinefilm.Views.Activity.ActGiftCode;
import com.lordedex.onlinefilm.Views.Activity.ActHome;
import com.lordedex.onlinefilm.Views.Activity.ActPackages;
import com.lordedex.onlinefilm.Views.Activity.ActProfile;

/**
 * Opens what a menu row or button stands for. The Enums.PageTag values are not constants, hence
 * the if chain instead of a switch.
 */
public class MenuClickHelper {

    public void OnClickMenu(Activity activity, int pageTag) {
        Intent intent = null;
        if (pageTag == Enums.PageTag.HomeFrg || pageTag == Enums.PageTag.FavoriteFrg) {
            // The running ActHome is brought to the front and shows the page in onNewIntent.
            intent = new Intent(activity, ActHome.class);
            // The extra is 1 for FavoriteFrg and 0 for HomeFrg.
            intent.putExtra(Consts.Key.ISFavorite.toString(), pageTag == Enums.PageTag.FavoriteFrg ? 1 : 0);
            // CLEAR_TOP finishes any screens opened above an existing ActHome, and SINGLE_TOP
            // reuses that instance instead of creating a new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (pageTag == Enums.PageTag.FilmCategory || pageTag == Enums.PageTag.SerialCategory) {
            intent = new Intent(activity, ActCategorys.class);
            // One category screen serves both kinds; the CategoryType extra picks films or
            // serials.
            intent.putExtra(Consts.Key.CategoryType.toString(), pageTag == Enums.PageTag.FilmCategory ? Enums.CategoryType.Film : Enums.CategoryType.Serial);
        } else if (pageTag == Enums.PageTag.Packages) {
            intent = new Intent(activity, ActPackages.class);
        } else if (pageTag == Enums.PageTag.GiftCode) {
            intent = new Intent(activity, ActGiftCode.class);
        } else if (pageTag == Enums.PageTag.Downloads) {
            intent = new Intent(activity, ActDownloads.class);
        } else if (pageTag == Enums.PageTag.AboutUs) {
            intent = new Intent(activity, ActAboutUs.class);
        } else if (pageTag == Enums.PageTag.Profile) {
            intent = new Intent(activity, ActProfile.class);
        } else if (pageTag == Enums.PageTag.Logout) {
            // Logout opens no screen from here, so intent stays null.
            new SessionManager().Logout();
        }
        // Intent is null only after Logout or for a tag no branch matched.
        if (intent != null)
            activity.startActivity(intent);
    }
}
