/*
 * Robolectric tests that drive the app's browsing screens (home, favourites, category lists,
 * search, and film, serial and season pages) against the local server and check what each screen
 * shows and which activity it starts with which extras. Most tests call registerUser or startHome
 * first, because the pages read the stored session. Helpers read texts, intent extras and private
 * adapter or activity fields, sometimes by reflection, and join them with "|" so one assertEquals
 * covers several values. After each test, settle waits until ApiService's OkHttp dispatcher has no
 * running calls. offline and retryOnline cut the network through ShadowConnectivityManager and
 * restore it only after the failed call has finished, so the retry is the request that loads the
 * page.
 */
package com.lordedex.onlinefilm;

import static com.lordedex.onlinefilm.Managers.Common.Consts.Key.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.lordedex.onlinefilm.Managers.Common.*;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.DBModels.FileDownloadsModel;
import com.lordedex.onlinefilm.Models.ViewModels.*;
import com.lordedex.onlinefilm.Views.Activity.*;
import com.lordedex.onlinefilm.Views.Fragment.FragHome;
import com.lordedex.onlinefilm.Views.Widget.MFExpandableTextView;
import com.lordedex.onlinefilm.Views.Widget.Menu.SampleListFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/** Browse jobs (issue 9); detail pages get the extras the app's adapters give them. */
public class BrowseJobsTest extends AppTestBase {
    /**
     * Toast text the app shows when a title that needs membership is tapped without it; tests
     * compare toasts to it and then check that no activity was started.
     */
    static final String BUY = "اشتراک تهیه کنید!";

    /** A stored user starts the app; home starts as soon as the splash asks for it, as on
     *  Android, before the splash's login check comes back. */
    static ActivityController<ActHome> startHome() throws Exception {
        // A fresh stored user, so the splash finds a session.
        registerUser("secret1");
        Robolectric.buildActivity(ActSplash.class).setup();
        Intent home = null;
        // Runs main-looper tasks one at a time, at most 100, and stops at the first started
        // intent, so home is built before the splash's login reply is handled.
        for (int i = 0; i < 100 && (home = nextStarted()) == null; i++) shadowOf(Looper.getMainLooper()).runToNextTask();
        // Home is built from the splash's own intent, so it gets whatever extras the splash put
        // in.
        return Robolectric.buildActivity(ActHome.class, home).setup();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        // started asserts that the requested class is the one the app asked for; the controller is
        // returned so tests can pause, stop or restart the page later.
        return Robolectric.buildActivity(cls, started(cls)).setup();
    }

    /** Extras or texts joined by "|". */
    static String extras(Intent i, Consts.Key... keys) {
        List<String> l = new ArrayList<>();
        // Each key's toString is the extra name, and String.valueOf turns a missing extra into
        // "null". For example, CategoryID, CategoryCaption and CategoryType give "1|Action|0", and
        // a trailer's missing OnGoKey gives "null".
        for (Consts.Key k : keys) l.add(String.valueOf(i.getExtras().get(k.toString())));
        return String.join("|", l);
    }

    static String texts(View root, int... ids) {
        List<String> l = new ArrayList<>();
        // Every id must name a TextView in root; any other view fails the cast.
        for (int id : ids) l.add(((TextView) root.findViewById(id)).getText().toString());
        return String.join("|", l);
    }

    static String text(Activity a, int id) {
        // Searches the whole window, so views in toolbars and fragments are found too.
        return texts(a.getWindow().getDecorView(), id);
    }

    /** Lets the calls still running be answered, so that no late answer (a session check
     *  storing an older session) lands in what follows, or in the next test. */
    @After
    public void settle() {
        // ApiService's client is read by reflection; when it is null there is nothing to wait for.
        okhttp3.OkHttpClient client = ReflectionHelpers.getStaticField(ApiService.class, "client");
        // waitFor idles the main looper between checks, so answers posted back to the main thread
        // are handled while the running count drops to zero.
        if (client != null) waitFor("calls answered", () -> client.dispatcher().runningCallsCount() == 0);
        // Runs tasks that are already due, so callbacks posted by the last answers run before the
        // next step.
        idleFor(0);
    }

    /** Cuts the network, as the app's interceptor sees it, once the calls running are answered;
     *  the returned step brings it back. */
    Runnable offline() {
        // Calls already running are answered first, so they succeed rather than meeting the cut
        // network.
        settle();
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the returned step restores the same network info.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        network.setActiveNetworkInfo(null);
        return () -> network.setActiveNetworkInfo(connected);
    }

    /** Waits for the page's no-connection dialog, brings the network back and taps retry. */
    void retryOnline(Activity a, Runnable online) {
        AlertDialog[] d = new AlertDialog[1];
        // The dialog must also be showing; one that has already been dismissed doesn't count.
        waitFor("no-connection dialog", () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing());
        // The title is checked, so that no other dialog passes as the no-connection one.
        assertEquals(a.getString(R.string.message_conectionheader), String.valueOf(shadowOf(d[0]).getTitle()));
        // The failed call has to finish before the network returns; otherwise it could still
        // succeed and load the page without the retry.
        settle();
        online.run();
        // The positive button is the retry. It is tapped only after the network is back, so the
        // new request goes through.
        d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Gift code through the app's ApiClient, stored as ActGiftCode does. */
    void becomeMember() throws Exception {
        // Settles first, so that a late session check can't overwrite the member session stored
        // next.
        settle();
        // The reply's SessionResult becomes the active user, so later membership checks read the
        // new session.
        new SessionManager().SetActiveUser(ApiService.getApiClient().UseGiftCode(new GiftCode(user(), "GIFT-30DAYS")).execute().body().SessionResult);
    }

    static String user() {
        // The stored user's id, which favourite, gift and rate requests send.
        return new SessionManager().GetActiveUser().UserId;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static RecyclerView list(View row) {
        // Each row layout keeps its covers in listrv.
        return row.findViewById(R.id.listrv);
    }

    static View item(RecyclerView rv, int pos) {
        // Lets layout run first, because findViewHolderForAdapterPosition returns null for an item
        // that has not been laid out.
        idleFor(50);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void tap(RecyclerView rv, int pos, int id) {
        item(rv, pos).findViewById(id).performClick();
    }

    static void waitCovers(RecyclerView grid, int n) {
        // Waits for the adapter to exist and to hold exactly n items; used both for a first page
        // (6) and after a page is appended (7 or 8).
        waitFor(n + " covers", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == n);
    }

    /** A fling of the grid to its end, as the user's finger makes it. */
    static void flingToEnd(RecyclerView grid) {
        idleFor(50);
        // 20000 px is more than any grid here, so the scroll ends at the bottom.
        grid.smoothScrollBy(0, 20000);
        // Steps 16 ms frames, at most 200 of them, until the scroll settles; the assertion then
        // confirms that the grid can't scroll further down.
        for (int i = 0; i < 200 && grid.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) idleFor(16);
        assertFalse(grid.canScrollVertically(1));
    }

    static List<String> ids(RecyclerView grid) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's private mCovers list, giving the ids in the order shown, for example
        // "101", "7", "6" for newest-first favourites.
        for (Cover c : ReflectionHelpers.<List<Cover>>getField(grid.getAdapter(), "mCovers")) ids.add(c.getId());
        return ids;
    }

    static <F extends Fragment> F fragment(ActHome a, Class<F> cls) {
        // Returns the first attached fragment of that class; if there is none, an AssertionError
        // names the class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls);
    }

    /** Opens the side menu with its toolbar button and taps a row. */
    static void menuRow(ActHome home, int position) {
        click(home, R.id.search_bar_right_menu);
        // Gives the menu fragment time to attach before its list is read.
        idleFor(50);
        ListView menu = fragment(home, SampleListFragment.class).getListView();
        // The row's child view, position and id are passed as a ListView tap would pass them. In
        // these tests row 1 is favourites, and rows 2 and 3 are the film and serial category
        // lists.
        menu.performItemClick(menu.getChildAt(position), position, position);
    }

    static int tab(ActHome home) {
        // Page 0 is home and page 1 is favourites.
        return ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem();
    }

    static void search(EditText query, String text) {
        query.setText(text);
        // Fires the keyboard's search action, since the query is sent only on that action.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void homeShowsBannerAndRowsRefreshesAlignsCaptionAndLeavesOnTwoBacks() throws Exception {
        ActHome home = startHome().get();
        ImageView banner = home.findViewById(R.id.home_tvcover);
        LinearLayout rows = home.findViewById(R.id.CategorysContainer);
        // The test fetches the same home page itself, so expected captions and counts come from
        // the server's data.
        HomePage page = ApiService.getApiClient().getHomeDetail().execute().body();
        waitFor("rows", () -> rows.getChildCount() == page.Categories.size());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(page.Categories.get(i).Caption, texts(rows.getChildAt(i), R.id.list_container_header));
            assertEquals(page.Categories.get(i).CoversList.size(), list(rows.getChildAt(i)).getAdapter().getItemCount());
        }
        TextView caption = home.findViewById(R.id.home_tvCaption);
        assertEquals("Silent Harbor", caption.getText().toString());
        // Only the horizontal bits are compared, so a vertical gravity doesn't spoil the check; a
        // Latin caption is left-aligned.
        assertEquals(Gravity.LEFT, caption.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // waitTimed lets the clock run for image loading; the drawable must be a bitmap that
        // wasn't made from the noimage placeholder.
        waitTimed("banner cover", () -> banner.getDrawable() instanceof BitmapDrawable && shadowOf(banner.getDrawable()).getCreatedFromResId() != R.drawable.noimage);

        // Row 2 is "Action" (8 films) with "more"; row 3, "Drama" (3 films), has none.
        assertEquals(View.GONE, rows.getChildAt(3).findViewById(R.id.list_moreButton).getVisibility());
        rows.getChildAt(2).findViewById(R.id.list_moreButton).performClick();
        assertEquals("1|Action|0", extras(started(ActCategoryDetail.class), CategoryID, CategoryCaption, CategoryType));
        // The first cover of row 1 is serial 201, so the serial page opens.
        tap(list(rows.getChildAt(1)), 0, R.id.coverthumbnail);
        assertEquals("201", extras(started(ActSerialDetail.class), FilmDetail));

        // Pull to refresh: the swipe layout calls the fragment's listener.
        View first = rows.getChildAt(0);
        SwipeRefreshLayout swipe = home.findViewById(R.id.home_swiperefesh);
        // Calls the fragment's listener directly, as the swipe layout would on a pull.
        fragment(home, FragHome.class).onRefresh();
        assertTrue(swipe.isRefreshing());
        // A reload is detected by row 0 being a new view once the spinner has stopped.
        waitFor("reload", () -> !swipe.isRefreshing() && rows.getChildAt(0) != first);
        assertEquals(page.Categories.size(), rows.getChildCount());
        // A Persian banner caption is aligned right.
        page.MainTvFilm.Caption = "بندر خاموش";
        // The altered page is handed straight to the fragment's callback with no request; the
        // Persian caption then aligns right.
        fragment(home, FragHome.class).onResponse(null, Response.success(page));
        assertEquals(Gravity.RIGHT, caption.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // One back: a toast, forgotten after 4 s; two backs within 4 s leave.
        home.onBackPressed();
        assertEquals(home.getString(R.string.message_exit), toast());
        // 4001 ms is past the 4 s window, so the next back only shows the toast again, and the
        // back after that, within the window, finishes home.
        idleFor(4001);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void continueWatchingRowAfterAFilmWasPlayed() throws Exception {
        ActivityController<ActHome> hc = startHome();
        ActHome home = hc.get();
        LinearLayout onGo = home.findViewById(R.id.onGoContainer);
        // The banner must be visible before its play button is tapped.
        waitFor("banner", () -> home.findViewById(R.id.home_largeTV).getVisibility() == View.VISIBLE);
        // The banner's film 1 is free: it plays without membership.
        click(home, R.id.home_tvplay);
        // Home is paused and stopped as Android does when the player comes to the front.
        hc.pause().stop();
        // Any screen may read the list before the player opens, as home does on each resume.
        new PlayerOnGoManager().GetOnGoArray();
        ActivityController<FilmPlayer> pc = open(FilmPlayer.class);
        FilmPlayer fp = pc.get();
        // OnGoKey "F1" is the key the play position is kept under for film 1.
        assertEquals(server.baseUrl() + "/Films/film1.wav|Silent Harbor|F1", extras(fp.getIntent(), FilmPlayUrl, FilmCaption, OnGoKey));
        assertTrue(extras(fp.getIntent(), FilmSubtitleUrl).contains("film1_fa.srt"));
        // The user watches, moves the time bar to one minute and leaves.
        Player player = ((PlayerView) fp.findViewById(R.id.videoFullScreenPlayer)).getPlayer();
        // waitTimed lets ExoPlayer's delayed work run until the player is ready; the seek then
        // moves it to 60000 ms, one minute.
        waitTimed("playing", () -> player.getPlaybackState() == Player.STATE_READY);
        player.seekTo(60000);
        // The player goes through its whole teardown, and home comes back through restart, start
        // and resume, where it reads the on-go list.
        pc.pause().stop().destroy();
        hc.restart().start().resume();

        // The early read before the player opened must not hide the entry the player added.
        waitFor("on-go row", () -> onGo.getChildCount() == 1);
        assertEquals(home.getString(R.string.onGoList), texts(onGo, R.id.list_container_header));
        RecyclerView row = list(onGo);
        assertEquals(1, row.getAdapter().getItemCount());
        assertEquals("Silent Harbor", texts(item(row, 0), R.id.coverInfo_txt));
        // Going on from the row needs membership.
        tap(row, 0, R.id.coverthumbnail);
        assertEquals(BUY, toast());
        // The refused tap starts nothing.
        assertNull(nextStarted());
        becomeMember();
        tap(row, 0, R.id.coverthumbnail);
        // After the gift code, the same tap plays film 1 under the same key.
        assertEquals(server.baseUrl() + "/Films/film1.wav|F1", extras(started(FilmPlayer.class), FilmPlayUrl, OnGoKey));
    }

    @Test
    @Config(qualifiers = "land")
    public void favouritesNewestFirstPagedOrEmptyText() throws Exception {
        ActivityController<ActHome> hc = startHome();
        ActHome home = hc.get();
        RecyclerView grid = home.findViewById(R.id.gridrv);
        View empty = home.findViewById(R.id.ListEmpty);
        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        // Tab 1 is favourites; a new user has none, so the empty text shows and the grid is
        // hidden.
        tabs.getTabAt(1).view.performClick();
        waitFor("empty text", () -> empty.getVisibility() == View.VISIBLE && grid.getVisibility() == View.GONE);

        // Films 2 to 7 are saved in that order and serial 101 last, so newest-first puts 101 ahead
        // and film 2 seventh.
        for (int film = 2; film <= 7; film++)
            ApiService.getApiClient().SaveUserFavorite(new UserFavorite(user(), "" + film, 1, 0)).execute();
        ApiService.getApiClient().SaveUserFavorite(new UserFavorite(user(), "101", 1, 1)).execute();
        // The menu's favourites row brings home forward on its second page; Android pauses it,
        // hands it the new intent and resumes it.
        tabs.getTabAt(0).view.performClick();
        menuRow(home, 1);
        // Home receives the menu's intent in place, between its pause and resume, and switches to
        // the favourites page.
        hc.pause().newIntent(started(ActHome.class)).resume();
        assertEquals(1, tab(home));
        waitCovers(grid, 6);
        assertEquals(View.GONE, empty.getVisibility());
        // The first page holds six titles; film 2 is left for page 1.
        assertEquals(List.of("101", "7", "6", "5", "4", "3"), ids(grid));
        flingToEnd(grid);
        // Reaching the end appends page 1, which holds only film 2.
        waitCovers(grid, 7);
        assertEquals("2", ids(grid).get(6));
        // A pull to refresh, and the end of the emptied grid reached before page 0 is back.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(home.findViewById(R.id.grdswiperefesh), "mListener").onRefresh();
        grid.smoothScrollBy(0, 100);
        // A short scroll, stopped at once, reaches the end of the emptied grid while page 0 is
        // still loading.
        grid.stopScroll();
        settle();
        // Only page 0 is shown afterwards; page 1 was not appended to it.
        assertEquals(List.of("101", "7", "6", "5", "4", "3"), ids(grid));
        // Back from the favourites tab goes to the home tab and does not close the app.
        home.onBackPressed();
        assertEquals(0, tab(home));
        assertFalse(home.isFinishing());
        // A plain relaunch to the top, without extras, shows the home page.
        tabs.getTabAt(1).view.performClick();
        // An intent without extras brings back the home tab.
        hc.pause().newIntent(new Intent(home, ActHome.class)).resume();
        assertEquals(0, tab(home));
    }

    @Test
    public void expandableTextCollapsesTextThatArrivesAfterItsFirstLayout() {
        // A page's about text, laid out empty and filled when the server answers.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MFExpandableTextView about = new MFExpandableTextView(a);
        a.setContentView(about);
        // Lays the view out while it is still empty, before any text arrives.
        idleFor(100);
        View more = about.findViewById(R.id.mfexp_seemorebutton);
        TextView text = about.findViewById(R.id.mfexp_textview);
        assertEquals(View.GONE, more.getVisibility());
        // Eight lines, more than the four the view collapses to.
        about.setText(String.join("\n", Collections.nCopies(8, "A line of the film's story.")));
        // Gives the view time to measure the new text after its first layout.
        idleFor(1000);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(4, text.getMaxLines());
        int collapsed = text.getHeight();
        more.performClick();
        idleFor(1000);
        // Tapping "see more" lifts the four-line limit, so the text grows taller.
        assertTrue(text.getHeight() > collapsed);
    }

    @Test
    public void menuCategoriesListServersCategoriesAndOpenOne() throws Exception {
        ActHome home = startHome().get();
        // Item 1 of each list: film category 2 "Drama" of type 0, and serial category 12 "History"
        // of type 1.
        String[] expected = {"2|Drama|0", "12|History|1"};
        for (int type = 0; type < 2; type++) {
            menuRow(home, 2 + type);
            ActCategorys categorys = open(ActCategorys.class).get();
            // The title text tells film categories from serial categories.
            assertEquals(categorys.getString(type == 0 ? R.string.categorys_film : R.string.categorys_serial), text(categorys, R.id.category_title));
            RecyclerView grid = categorys.findViewById(R.id.gridrv);
            // Three film categories and two serial ones.
            waitCovers(grid, 3 - type);
            tap(grid, 1, R.id.categoryitem_item);
            assertEquals(expected[type], extras(started(ActCategoryDetail.class), CategoryID, CategoryCaption, CategoryType));
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void categoryPageAppendsNextPageAndStopsAfterTheLast() throws Exception {
        ActHome home = startHome().get();
        LinearLayout rows = home.findViewById(R.id.CategorysContainer);
        // At least three rows, so row 2, "Action", exists.
        waitFor("rows", () -> rows.getChildCount() > 2);
        rows.getChildAt(2).findViewById(R.id.list_moreButton).performClick();
        ActCategoryDetail page = open(ActCategoryDetail.class).get();
        assertEquals("Action", text(page, R.id.categorydetail_Caption));
        RecyclerView grid = page.findViewById(R.id.gridrv);
        SwipeRefreshLayout swipe = page.findViewById(R.id.grdswiperefesh);
        waitCovers(grid, 6);
        // Page 0 of "Action" holds films 1 to 6.
        assertEquals(List.of("1", "2", "3", "4", "5", "6"), ids(grid));
        // Page 1 fails without network; retry asks for page 1 again.
        Runnable online = offline();
        // The network is cut before the fling, so the request for page 1 fails and brings up the
        // no-connection dialog.
        flingToEnd(grid);
        retryOnline(page, online);
        // The retry appends page 1: 6 + 2 = 8 films.
        waitCovers(grid, 8);
        waitFor("page 1", () -> !swipe.isRefreshing());
        // Page 1 was the last: reaching the end again asks for nothing.
        flingToEnd(grid);
        // Past the last page, reaching the end starts no refresh.
        assertFalse(swipe.isRefreshing());
        // Half a second with no new items confirms that no request was made.
        idleFor(500);
        assertEquals(8, grid.getAdapter().getItemCount());
        tap(grid, 7, R.id.coverthumbnail);
        // The last cover is film 8.
        assertEquals("8", extras(started(ActFilmDetail.class), FilmDetail));
    }

    @Test
    public void searchFindsMatchesShowsNotFoundAndRefusesEmpty() throws Exception {
        click(startHome().get(), R.id.item_search);
        ActSearch s = open(ActSearch.class).get();
        EditText query = s.findViewById(R.id.search_title);
        RecyclerView grid = s.findViewById(R.id.gridrv);
        View notFound = s.findViewById(R.id.search_notfound);

        // A whitespace-only query starts no search.
        search(query, "   ");
        assertFalse(((SwipeRefreshLayout) s.findViewById(R.id.grdswiperefesh)).isRefreshing());
        idleFor(500);
        // With no search made, no adapter is set and the not-found text stays hidden.
        assertNull(grid.getAdapter());
        assertEquals(View.GONE, notFound.getVisibility());

        // Film 4 "Midnight Express Line" and serial 101 "Night Watch".
        search(query, "night");
        // "night" matches film 4 and serial 101, in that order.
        waitCovers(grid, 2);
        assertEquals(List.of("4", "101"), ids(grid));
        tap(grid, 1, R.id.coverthumbnail);
        assertEquals("101", extras(started(ActSerialDetail.class), FilmDetail));

        search(query, "zzz");
        // A query with no matches shows the not-found text and hides the grid.
        waitFor("not found", () -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
    }

    static Intent pageIntent(Class<? extends Activity> cls, String... keyValues) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // keyValues alternate key and value, for example FilmDetail and "2"; an odd count runs
        // past the end of the array.
        for (int k = 0; k < keyValues.length; k += 2) i.putExtra(keyValues[k], keyValues[k + 1]);
        return i;
    }

    static <T extends Activity> T page(Class<T> cls, String... keyValues) {
        // Opens a page directly, with the extras the app's adapters give it.
        return Robolectric.buildActivity(cls, pageIntent(cls, keyValues)).setup().get();
    }

    static ActFilmDetail film(String id) {
        ActFilmDetail f = page(ActFilmDetail.class, FilmDetail.toString(), id);
        // The page counts as loaded only once both the caption and the total-rate text are filled.
        waitFor("film " + id, () -> text(f, R.id.filmdetail_caption).length() > 0 && text(f, R.id.filmdetail_totalusersrate).length() > 0);
        return f;
    }

    static String info(Activity a) {
        return texts(a.getWindow().getDecorView(), R.id.filmdetail_caption, R.id.filmdetail_about, R.id.filmdetail_country,
                R.id.filmdetail_Year, R.id.filmdetail_imdb, R.id.filmdetail_category);
    }

    static String rated(Activity a, int percent, int users) {
        // Fills the rate string with a percent and a user count; for example, 100 and 1 give
        // "100%" and 1.
        return a.getString(R.string.filmdetail_userrate, percent + "%", users);
    }

    static void clickAndWait(Activity a, int button, int textView, String expected) {
        click(a, button);
        waitFor(expected, () -> text(a, textView).equals(expected));
    }

    /** "rate|favourite" of the user for a title, as the server keeps them. */
    static String kept(String id, int type) throws Exception {
        UserFilmInfo i = ApiService.getApiClient().LoadUserFilmInfo(new UserRequest(user(), id, type)).execute().body();
        // For example, "1|0" after a like and "0|1" after only a favourite.
        return i.UserRate + "|" + i.IsFavorite;
    }

    static void toggleFavourite(Activity a, int expected) {
        click(a, R.id.item_favorite);
        // Reads the page's private mUserFilmInfo until its favourite flag matches.
        waitFor("favourite " + expected, () -> ((UserFilmInfo) ReflectionHelpers.getField(a, "mUserFilmInfo")).IsFavorite == expected);
    }

    static Map<String, Object> lastMessage() {
        // The server's kept messages; the last one is what the latest report sent, so the list
        // must not be empty.
        List<Map<String, Object>> all = (List<Map<String, Object>>) ReflectionHelpers.getField(server, "messages");
        return all.get(all.size() - 1);
    }

    @Test
    public void filmPageShowsTheFilmAndItsLinks() throws Exception {
        // Detail pages read the stored session, so a user is registered first.
        registerUser("secret1");
        // Opened without network: the retry loads the film.
        Runnable online = offline();
        // The page is built while offline, so its first load fails.
        ActFilmDetail f = page(ActFilmDetail.class, FilmDetail.toString(), "2");
        retryOnline(f, online);
        waitFor("film 2", () -> text(f, R.id.filmdetail_caption).length() > 0 && text(f, R.id.filmdetail_totalusersrate).length() > 0);
        // The about text comes from the server, so the expected line doesn't restate it.
        var d = ApiService.getApiClient().GetFilmDetail("2").execute().body();
        assertEquals("Desert Run|" + d.About + "|USA|2020|IMDB: 6.8|Action", info(f));
        // Film 2 has no ratings yet.
        assertEquals(f.getString(R.string.filmdetail_nouserrate), text(f, R.id.filmdetail_totalusersrate));
        LinearLayout suggested = f.findViewById(R.id.suggestedcontainer);
        assertEquals(1, suggested.getChildCount());
        assertEquals(d.Suggestions.get(0).CoversList.size(), list(suggested.getChildAt(0)).getAdapter().getItemCount());

        click(f, R.id.filmdetail_trailerbut);
        // A trailer carries no OnGoKey, so its position is not kept for continue-watching.
        assertEquals(server.baseUrl() + "/Films/film2_trailer.wav|" + f.getString(R.string.filmdetail_trailerheader) + "-Desert Run|null",
                extras(started(FilmPlayer.class), FilmPlayUrl, FilmCaption, OnGoKey));

        click(f, R.id.filmdetail_reportLink);
        waitFor("report sent", () -> f.getString(R.string.message_success).equals(toast()));
        // The report carries the film's id as JSON, plus a message naming the film.
        assertEquals("{\"FilmId\" : 2}", lastMessage().get("ExtraInfo"));
        assertEquals(f.getString(R.string.message_reportLink) + " Desert Run", lastMessage().get("MessageText"));
    }

    @Test
    public void filmPlayAndDownloadNeedMembershipOrAFreeFilm() throws Exception {
        registerUser("secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActFilmDetail f = film("2");
        // A user without membership sees the buy button text.
        assertEquals(f.getString(R.string.filmdetail_buycredit), text(f, R.id.filmdetail_creditbutton));
        click(f, R.id.filmdetail_playbut);
        assertEquals(BUY, toast());
        // Cleared so that the next comparison reads the download tap's toast, not the play tap's.
        ShadowToast.reset();
        click(f, R.id.item_download);
        assertEquals(BUY, toast());
        assertNull(nextStarted());
        // The refused download leaves no stored entry for film 2.
        assertNull(new FileDownloadsModel().GetFileDetail("2", 0));
        click(f, R.id.filmdetail_creditbutton);
        // The packages page is started with FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(ActPackages.class).getFlags());

        // The free film plays without membership and is recorded for continue-watching.
        click(film("1"), R.id.filmdetail_playbut);
        Intent play = started(FilmPlayer.class);
        assertEquals(server.baseUrl() + "/Films/film1.wav|Silent Harbor|F1|" + ApiService.getApiClient().GetFilmDetail("1").execute().body().SubtitleAddress,
                extras(play, FilmPlayUrl, FilmCaption, OnGoKey, FilmSubtitleUrl));
        // Starting film 1 records it at time 0.
        assertEquals(0L, new PlayerOnGoManager().GetOnGoTime("F1"));

        becomeMember();
        ActFilmDetail paid = film("2");
        // After the gift code, the button offers renewal instead.
        assertEquals(f.getString(R.string.filmdetail_renewcredit), text(paid, R.id.filmdetail_creditbutton));
        click(paid, R.id.filmdetail_playbut);
        play = started(FilmPlayer.class);
        assertEquals(server.baseUrl() + "/Films/film2.wav|Desert Run|F2", extras(play, FilmPlayUrl, FilmCaption, OnGoKey));
        assertEquals(0L, new PlayerOnGoManager().GetOnGoTime("F2"));
    }

    @Test
    public void filmRateAndFavouriteToggleThroughTheServer() throws Exception {
        registerUser("secret1");
        ActFilmDetail f = film("3");
        String none = f.getString(R.string.filmdetail_nouserrate);
        // A like from the only rater gives 100% of 1 user and is stored as rate 1.
        clickAndWait(f, R.id.item_like, R.id.filmdetail_totalusersrate, rated(f, 100, 1));
        assertEquals("1|0", kept("3", 0));
        // Tapping like again clears the rate, so no rating is shown.
        clickAndWait(f, R.id.item_like, R.id.filmdetail_totalusersrate, none);
        // A dislike gives 0% of 1 user and is stored as -1.
        clickAndWait(f, R.id.item_dislike, R.id.filmdetail_totalusersrate, rated(f, 0, 1));
        assertEquals("-1|0", kept("3", 0));
        clickAndWait(f, R.id.item_dislike, R.id.filmdetail_totalusersrate, none);
        // The favourite flag is stored with the rate cleared.
        toggleFavourite(f, 1);
        assertEquals("0|1", kept("3", 0));
        toggleFavourite(f, 0);
        assertEquals("0|0", kept("3", 0));
    }

    @Test
    public void serialPageShowsSeasonsRatesAndOpensASeason() throws Exception {
        registerUser("secret1");
        Runnable online = offline();
        ActSerialDetail s = page(ActSerialDetail.class, FilmDetail.toString(), "101");
        retryOnline(s, online);
        LinearLayout seasons = s.findViewById(R.id.SeasonContainer);
        // The page is ready once its single season row and the user's rate text have both arrived.
        waitFor("serial and the user's rate", () -> seasons.getChildCount() == 1 && text(s, R.id.filmdetail_userrate).length() > 0);
        String about = ApiService.getApiClient().GetSerialInfo("101").execute().body().Info.About;
        assertEquals("Night Watch|" + about + "|Iran|2020|IMDB: 8.0|Crime", info(s));
        RecyclerView seasonList = list(seasons.getChildAt(0));
        // Serial 101 has two seasons.
        assertEquals(2, seasonList.getAdapter().getItemCount());
        assertEquals("Season 2", texts(item(seasonList, 1), R.id.coverInfo_txt));

        clickAndWait(s, R.id.item_like, R.id.filmdetail_userrate, rated(s, 100, 1));
        toggleFavourite(s, 1);

        click(s, R.id.filmdetail_trailerbut);
        assertEquals(server.baseUrl() + "/Serials/serial101_trailer.wav|" + s.getString(R.string.filmdetail_trailerheader) + "-Night Watch",
                extras(started(FilmPlayer.class), FilmPlayUrl, FilmCaption));

        tap(seasonList, 0, R.id.coverthumbnail);
        // The season page gets the serial's id and caption and the season's id, 111.
        assertEquals("101|Night Watch|111", extras(started(ActSeasonDetail.class), ParentSerialId, SerialCaption, SeasonId));

        // Serial 201 has no trailer: a toast instead of the player.
        ActSerialDetail other = page(ActSerialDetail.class, FilmDetail.toString(), "201");
        waitFor("serial 201", () -> text(other, R.id.filmdetail_caption).length() > 0);
        click(other, R.id.filmdetail_trailerbut);
        // Serial 201 has no trailer, so a toast is shown instead and no player starts.
        assertEquals("سریال فاقد پیش نمایش است!", toast());
        assertNull(nextStarted());
    }

    @Test
    public void seasonPagePlaysDownloadsAndReportsEpisodes() throws Exception {
        registerUser("secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The extras match the ones the serial page gave the season page.
        ActSeasonDetail s = page(ActSeasonDetail.class, ParentSerialId.toString(), "101", SerialCaption.toString(), "Night Watch", SeasonId.toString(), "111");
        LinearLayout container = s.findViewById(R.id.SeasonContainer);
        waitFor("episodes and the user's rate", () -> container.getChildCount() == 1 && text(s, R.id.filmdetail_userrate).length() > 0);
        assertEquals("Night Watch|Season 1|IMDB: 8.0", texts(s.getWindow().getDecorView(), R.id.filmdetail_caption, R.id.season_caption, R.id.filmdetail_imdb));
        RecyclerView episodes = list(container.getChildAt(0));
        assertEquals(3, episodes.getAdapter().getItemCount());
        clickAndWait(s, R.id.item_like, R.id.filmdetail_userrate, rated(s, 100, 1));

        // Episode 1 (121) is free and plays; episode 2 (122) needs membership, and so does any download.
        tap(episodes, 0, R.id.coverthumbnail);
        Intent play = started(FilmPlayer.class);
        // The key joins the serial, season and episode ids.
        assertEquals(server.baseUrl() + "/Serials/episode121.wav|Night Watch - Season 1 - Episode 1|S101SE111E121",
                extras(play, FilmPlayUrl, FilmCaption, OnGoKey));
        assertTrue(extras(play, FilmSubtitleUrl).contains("episode121_fa.srt"));
        tap(episodes, 1, R.id.coverthumbnail);
        assertEquals(BUY, toast());
        // Cleared so that the download toast is read on its own.
        ShadowToast.reset();
        tap(episodes, 0, R.id.item_download);
        assertEquals(BUY, toast());
        assertNull(nextStarted());
        // No stored download for episode 121 of type 1.
        assertNull(new FileDownloadsModel().GetFileDetail("121", 1));

        tap(episodes, 1, R.id.reportlink);
        waitFor("report sent", () -> s.getString(R.string.message_success).equals(toast()));
        // The episode report carries the episode's id under SerialId and names the episode.
        assertEquals("{\"SerialId\" : 122}", lastMessage().get("ExtraInfo"));
        assertEquals(s.getString(R.string.message_reportLink) + " Night Watch - Season 1 - Episode 2", lastMessage().get("MessageText"));

        becomeMember();
        tap(episodes, 1, R.id.coverthumbnail);
        // With membership, episode 2 plays under its own key.
        assertEquals(server.baseUrl() + "/Serials/episode122.wav|S101SE111E122", extras(started(FilmPlayer.class), FilmPlayUrl, OnGoKey));
    }

    /** Pages left as soon as they start: their replies come after the page is gone and show nothing. */
    @Test
    public void detailPagesLeftBeforeTheirReplyIgnoreIt() throws Exception {
        registerUser("secret1");
        for (Intent i : List.of(pageIntent(ActFilmDetail.class, FilmDetail.toString(), "2"), pageIntent(ActSerialDetail.class, FilmDetail.toString(), "101"),
                pageIntent(ActSeasonDetail.class, ParentSerialId.toString(), "101", SerialCaption.toString(), "Night Watch", SeasonId.toString(), "111"))) {
            // Each page runs through its whole lifecycle before its reply can arrive.
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).create().start().resume().pause().stop().destroy();
            // Lets each reply arrive after its page is destroyed.
            settle();
        }
        // No reply opened a dialog on a destroyed page.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
