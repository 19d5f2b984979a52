package com.lordedex.onlinefilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.Enums;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.ViewModels.GiftCode;
import com.lordedex.onlinefilm.Models.ViewModels.UserSession;
import com.lordedex.onlinefilm.Views.Activity.ActAboutUs;
import com.lordedex.onlinefilm.Views.Activity.ActCategorys;
import com.lordedex.onlinefilm.Views.Activity.ActDownloads;
import com.lordedex.onlinefilm.Views.Activity.ActGiftCode;
import com.lordedex.onlinefilm.Views.Activity.ActHome;
import com.lordedex.onlinefilm.Views.Activity.ActLogin;
import com.lordedex.onlinefilm.Views.Activity.ActPackages;
import com.lordedex.onlinefilm.Views.Activity.ActProfile;
import com.lordedex.onlinefilm.Views.Activity.ActSplash;
import com.lordedex.onlinefilm.Views.Widget.Menu.BaseActivity;
import com.lordedex.onlinefilm.Views.Widget.Menu.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MenuJobsTest extends AppTestBase {

    /**
     * Starts the app as the launcher does, with a stored user, and starts ActHome as soon as the
     * splash asks for it (as Android would, before the splash's login check answers).
     */
    static ActivityController<ActHome> startHome() {
        Robolectric.buildActivity(ActSplash.class).setup();
        Intent next;
        while ((next = nextStarted()) == null)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(ActHome.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActHome.class, next).setup();
    }

    /** Opens the menu with the toolbar's menu button and clicks the row at the given position. */
    static void clickRow(BaseActivity a, int position) {
        click(a, R.id.search_bar_right_menu);
        assertTrue(a.getSlidingMenu().isMenuShowing());
        ListView list = a.findViewById(android.R.id.list);
        // The host lays the opened menu out at its next frame.
        idleFor(100);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        assertFalse(a.getSlidingMenu().isMenuShowing());
    }

    /** A swipe from right to left on the window, starting at x. */
    static void swipe(Activity a, float x) {
        long t = SystemClock.uptimeMillis();
        float y = a.getWindow().getDecorView().getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? x : x - 80, y, 0);
            a.getWindow().getDecorView().dispatchTouchEvent(ev);
            ev.recycle();
        }
        // A swipe the content took (the home pager's page turn) settles before the next one.
        idleFor(1000);
    }

    @Test
    public void menuShowsUserAndOpensProfileAndLogsOut() throws Exception {
        UserSession user = registerUser("pass1");
        // The server extends the membership; the splash's login check brings it into the menu.
        ApiService.getApiClient().UseGiftCode(new GiftCode(user.UserId, "GIFT-7DAYS")).execute();
        ActHome home = startHome().get();
        click(home, R.id.search_bar_right_menu);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        assertEquals("Sara Ahmadi", ((TextView) home.findViewById(R.id.menu_username)).getText().toString());
        TextView remain = home.findViewById(R.id.menu_remainCredit);
        waitFor("remaining membership", () -> remain.getText().toString().contains("6روز"));

        click(home, R.id.menu_editprofile);
        follow(ActProfile.class);
        click(home, R.id.menu_exit);
        follow(ActLogin.class);
        assertNull(new SessionManager().GetActiveUser());
    }

    @Test
    public void swipeOpensMenuOnlyWhereTouchModeAllows() throws Exception {
        registerUser("pass1");
        ActHome home = startHome().get();
        SlidingMenu menu = home.getSlidingMenu();
        idleFor(100);
        int width = home.getWindow().getDecorView().getWidth();
        // ActHome starts in mode 0: only a swipe from the right edge opens the menu.
        swipe(home, width / 2f);
        assertFalse(menu.isMenuShowing());
        swipe(home, width - 5);
        assertTrue(menu.isMenuShowing());
        menu.showContent();

        // Back on the first tab ActHome sets mode 1: a swipe anywhere opens it.
        ViewPager pager = home.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        idleFor(1000);
        swipe(home, width / 2f);
        assertTrue(menu.isMenuShowing());
        menu.showContent();

        // ActDownloads (mode 2): no swipe opens it, only toggle.
        clickRow(home, 6);
        ActDownloads downloads = follow(ActDownloads.class);
        idleFor(100);
        swipe(downloads, width - 5);
        swipe(downloads, width / 2f);
        assertFalse(downloads.getSlidingMenu().isMenuShowing());
        downloads.toggle();
        assertTrue(downloads.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void eachRowOpensItsPage() throws Exception {
        registerUser("pass1");
        ActivityController<ActHome> homeCtl = startHome();
        ActHome home = homeCtl.get();
        ViewPager pager = home.findViewById(R.id.pager);

        // Favourites and home are shown by the running ActHome.
        clickRow(home, 1);
        Intent fav = nextStarted();
        assertEquals(ActHome.class.getName(), fav.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, fav.getFlags());
        homeCtl.newIntent(fav);
        assertEquals(1, pager.getCurrentItem());
        clickRow(home, 0);
        homeCtl.newIntent(nextStarted());
        assertEquals(0, pager.getCurrentItem());

        clickRow(home, 2);
        assertEquals(Enums.CategoryType.Film, follow(ActCategorys.class).getIntent().getIntExtra(Consts.Key.CategoryType.toString(), -1));
        clickRow(home, 3);
        assertEquals(Enums.CategoryType.Serial, follow(ActCategorys.class).getIntent().getIntExtra(Consts.Key.CategoryType.toString(), -1));
        Class<?>[] pages = {ActPackages.class, ActGiftCode.class, ActDownloads.class, ActAboutUs.class};
        for (int i = 0; i < pages.length; i++) {
            clickRow(home, 4 + i);
            follow(pages[i].asSubclass(Activity.class));
        }
    }
}
