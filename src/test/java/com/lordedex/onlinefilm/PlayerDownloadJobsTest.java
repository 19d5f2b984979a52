/*
 * Exercises playback and downloads from the screens that start them: films and trailers with
 * subtitle tracks, the continue-watching position saved when the player closes, film and episode
 * downloads through FileDownloader, and the downloads page's pause, resume, offline play and
 * delete controls. UI tests run real activities against the shared test server. Helpers act for
 * the host: hostDownloads binds the download service and grants storage, and SlowNet routes film
 * requests through a local relay that stalls after 64 KB so a download can be caught while
 * running. The download service is created once and kept static across tests. The rule tests call
 * PlayerOnGoManager and FileDownloadsModel directly, checking list limits, upserts, ordering and
 * deletes without any screen.
 */
package com.lordedex.onlinefilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.PlayerOnGoManager;
import com.lordedex.onlinefilm.Managers.Common.SessionManager;
import com.lordedex.onlinefilm.Managers.Net.ApiService;
import com.lordedex.onlinefilm.Models.DBModels.FileDownloads;
import com.lordedex.onlinefilm.Models.DBModels.FileDownloadsModel;
import com.lordedex.onlinefilm.Models.ViewModels.GiftCode;
import com.lordedex.onlinefilm.Models.ViewModels.PlayerOnGo;
import com.lordedex.onlinefilm.Views.Activity.ActDownloads;
import com.lordedex.onlinefilm.Views.Activity.ActFilmDetail;
import com.lordedex.onlinefilm.Views.Activity.ActHome;
import com.lordedex.onlinefilm.Views.Activity.ActSeasonDetail;
import com.lordedex.onlinefilm.Views.Activity.FilmPlayer;
import com.lordedex.onlinefilm.Views.Widget.Menu.SampleListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Issue 10: play, resume, download and the downloads page, from where the app starts them. */
public class PlayerDownloadJobsTest extends AppTestBase {
    /** FileDownloader's process: one for the sandbox, as the library's state is static. */
    private static FileDownloadService downloader;

    // ---------------------------------------------------------------- jobs

    @Test
    public void playFreeFilmWithSubtitlesAndTrailer() throws Exception {
        // No membership is given: film 1 plays for a freshly registered user.
        registerUser("secret1");
        ActFilmDetail page = filmPage("1");
        click(page, R.id.filmdetail_playbut);
        FilmPlayer p = follow(FilmPlayer.class);
        SimpleExoPlayer player = player(p);
        // The film streams from the shared test server's /Films path.
        assertEquals(server.baseUrl() + "/Films/film1.wav", player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());
        // Preparation runs on the player's own threads, so the state is polled until it is ready.
        waitTimed("film ready", () -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, p.findViewById(R.id.spinnerVideoDetails).getVisibility());
        // Two SubRip groups: the Persian and the English subtitle files are both loaded next to
        // the film.
        assertEquals(2, textGroups(player));
        SubtitleView subs = ((PlayerView) p.findViewById(R.id.videoFullScreenPlayer)).getSubtitleView();
        // SubtitleView keeps its caption style in a field named style; reading it by reflection
        // checks that the player uses the font from the app's assets.
        Field style = SubtitleView.class.getDeclaredField("style");
        style.setAccessible(true);
        assertEquals("Font/iransans1.ttf", shadowOf(((CaptionStyleCompat) style.get(subs)).typeface).getFontDescription().getFamilyName());
        // Persian is selected by default.
        assertEquals("fa", textLanguage(player));

        click(p, R.id.exo_subtitle);
        // The dialog lists the off entry first and then one entry per subtitle language, so item 2
        // is English.
        assertEquals("[خاموش, فارسی, English]", java.util.Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor("English selected", () -> "en".equals(textLanguage(player)));
        assertEquals(View.VISIBLE, subs.getVisibility());
        click(p, R.id.exo_subtitle);
        // Item 0 turns subtitles off, which hides the subtitle view.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.GONE, subs.getVisibility());

        // The same detail page starts a second player for the trailer file.
        click(page, R.id.filmdetail_trailerbut);
        FilmPlayer tp = follow(FilmPlayer.class);
        SimpleExoPlayer trailer = player(tp);
        assertEquals(server.baseUrl() + "/Films/film1_trailer.wav", trailer.getCurrentMediaItem().playbackProperties.uri.toString());
        waitTimed("trailer ready", () -> trailer.getPlaybackState() == Player.STATE_READY);
        assertEquals(0, textGroups(trailer));
        // The trailer has no subtitles: the subtitle button offers only the off entry.
        click(tp, R.id.exo_subtitle);
        assertEquals("[خاموش]", java.util.Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }

    @Test
    public void pausedFilmResumesFromContinueWatchingRowUntilItsLast200Seconds() throws Exception {
        // A 30-day membership is needed to play film 9.
        member();
        click(filmPage("9"), R.id.filmdetail_playbut);
        // The player is built from the intent the detail page started.
        ActivityController<FilmPlayer> first = Robolectric.buildActivity(FilmPlayer.class, started(FilmPlayer.class)).setup();
        // Leaving at 90 s stores that position as the film's continue-watching entry.
        leaveAt(first, 90_000);
        assertEquals(90_000, new PlayerOnGoManager().GetOnGoArray().get(0).Time);

        ActHome home = Robolectric.buildActivity(ActHome.class).setup().get();
        // Home sections fill after the server answers; waiting for categories ensures the
        // continue-watching row has been bound too.
        waitFor("home page", () -> ((android.view.ViewGroup) home.findViewById(R.id.CategorysContainer)).getChildCount() > 0);
        View tile = item(home, R.id.onGoContainer, 0);
        assertEquals("A Summer in Tabriz", ((TextView) tile.findViewById(R.id.coverInfo_txt)).getText().toString());
        tile.findViewById(R.id.coverthumbnail).performClick();
        // Only create() runs first, so the position restored at creation can be checked before
        // playback starts; the remaining lifecycle steps follow.
        ActivityController<FilmPlayer> again = Robolectric.buildActivity(FilmPlayer.class, started(FilmPlayer.class)).create();
        assertEquals(90_000, player(again.get()).getCurrentPosition());
        again.start().postCreate(null).resume().visible();

        leaveAt(again, 100_000); // 200 s before the end of the 300 s film
        // Within the last 200 s the entry is removed rather than updated, so the list ends up
        // empty.
        assertTrue(new PlayerOnGoManager().GetOnGoArray().isEmpty());
    }

    @Test
    public void downloadFromFilmPageAndEpisodeList() throws Exception {
        member();
        // Binds the downloader and reports free storage.
        hostDownloads(true);
        click(filmPage("1"), R.id.item_download);
        // Waits for a completed row with its cover and subtitle addresses recorded.
        FileDownloads film = finished("1");
        assertEquals(2400044, new File(LocalVars.ExtenalFilmAddress, film.FilmAddress).length());
        assertTrue(new File(LocalVars.ExtenalCoverAddress, film.CoverAddress).isFile());
        // Only the Persian subtitle is downloaded and recorded as JSON in SubAddress; the English
        // file is not fetched.
        assertEquals("[{\"Address\":\"film1_fa.srt\",\"Language\":\"Fa\"}]", film.SubAddress);
        assertTrue(new File(LocalVars.ExtenalSubAddress, "film1_fa.srt").isFile());
        assertFalse(new File(LocalVars.ExtenalSubAddress, "film1_en.srt").exists());
        // The download notification carries the film's caption as its title.
        assertEquals("Silent Harbor", shadowOf(latest()).getContentTitle().toString());

        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActSeasonDetail.class)
                .putExtra("ParentSerialId", "101").putExtra("SerialCaption", "Night Watch").putExtra("SeasonId", "111");
        ActSeasonDetail season = Robolectric.buildActivity(ActSeasonDetail.class, i).setup().get();
        waitFor("episodes", () -> ((android.view.ViewGroup) season.findViewById(R.id.SeasonContainer)).getChildCount() > 0);
        // The first episode's download button in the season list.
        item(season, R.id.SeasonContainer, 0).findViewById(R.id.item_download).performClick();
        FileDownloads episode = finished("121");
        // FileType 1 marks an episode row; Extra holds the serial caption and season.
        assertEquals(1, episode.FileType);
        assertEquals("Night Watch - Season 1", episode.Extra);
        assertTrue(new File(LocalVars.ExtenalFilmAddress, episode.FilmAddress).isFile());
    }

    @Test
    public void downloadsPageListsPausesResumesPlaysOfflineAndDeletes() throws Exception {
        member();
        hostDownloads(true);
        // SlowNet replaces the default ProxySelector so film traffic goes through the relay; the
        // finally block restores the selector and frees the relay even when an assertion fails.
        SlowNet net = new SlowNet();
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(net);
        try {
            ActFilmDetail page = filmPage("2");
            click(page, R.id.item_download);
            // The relay holds the rest of the answer after 64 KB, so the download keeps running
            // and the progress notification stays up.
            waitTimed("progress notification", () -> notificationText().contains("در حال دانلود"));

            // From the menu, then from the notification.
            ListView menu = ((SampleListFragment) page.getSupportFragmentManager().getFragments().get(0)).getListView();
            // Row 6 of the menu fragment's list opens the downloads page, given as both position
            // and id.
            menu.performItemClick(null, 6, 6);
            follow(ActDownloads.class);
            // The notification's content intent opens the downloads page as well.
            latest().contentIntent.send();
            ActDownloads downloads = follow(ActDownloads.class);
            View row = item(downloads, R.id.listrv, 0);
            assertEquals("Desert Run", ((TextView) row.findViewById(R.id.download_Caption)).getText().toString());
            // A running row shows pause and keeps play disabled until the file is complete.
            assertEquals(View.VISIBLE, row.findViewById(R.id.download_pause).getVisibility());
            assertFalse(row.findViewById(R.id.download_play).isEnabled());

            row.findViewById(R.id.download_pause).performClick();
            // Status -2 marks a paused row.
            waitTimed("paused row", () -> row("2").Status == -2);
            // Opening the latch releases the held connection so the downloader can go idle before
            // the row is resumed.
            net.open.countDown();
            waitTimed("downloader idle", () -> FileDownloadServiceProxy.getImpl().isIdle());
            // The row is looked up again after the status change instead of reusing the earlier
            // view.
            row = item(downloads, R.id.listrv, 0);
            assertEquals(View.VISIBLE, row.findViewById(R.id.download_resume).getVisibility());
            row.findViewById(R.id.download_resume).performClick();
            FileDownloads film = finished("2");
            assertEquals(2400044, new File(LocalVars.ExtenalFilmAddress, film.FilmAddress).length());

            View done = item(downloads, R.id.listrv, 0);
            assertNotNull(((ImageView) done.findViewById(R.id.download_cover)).getDrawable());
            done.findViewById(R.id.download_play).performClick();
            FilmPlayer op = follow(FilmPlayer.class);
            SimpleExoPlayer offline = player(op);
            // Offline play uses the local file path instead of the server URL.
            assertEquals(LocalVars.ExtenalFilmAddress + "/film2.wav", offline.getCurrentMediaItem().playbackProperties.uri.toString());
            waitTimed("offline ready", () -> offline.getPlaybackState() == Player.STATE_READY);
            // Offline there is one subtitle group, the Persian file that was downloaded.
            assertEquals(1, textGroups(offline));

            done.findViewById(R.id.download_remove).performClick();
            // Confirms the delete dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor("empty list", () -> downloads.findViewById(R.id.ListEmpty).getVisibility() == View.VISIBLE);
            // Deleting removes the database row together with the film, subtitle and cover files.
            assertTrue(new FileDownloadsModel().getDownloadedFile().isEmpty());
            assertFalse(new File(LocalVars.ExtenalFilmAddress, "film2.wav").exists());
            assertFalse(new File(LocalVars.ExtenalSubAddress, "film2_fa.srt").exists());
            assertFalse(new File(LocalVars.ExtenalCoverAddress, "film2.png").exists());
        } finally {
            ProxySelector.setDefault(system);
            net.open.countDown();
            net.relay.close();
        }
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void continueWatchingKeeps15FilmsAnd40EpisodesOldestDropped() {
        PlayerOnGoManager m = new PlayerOnGoManager();
        // Worked example: 16 films go into a 15-film list, so the oldest, F1, is dropped.
        for (int i = 1; i <= 16; i++) m.AddToList(m.FilmPrefix(), m.CreateFilmKey("" + i), onGo(m.CreateFilmKey("" + i), 0));
        // Playing F2 again adds no entry, so it is still counted once and survives.
        m.AddToList(m.FilmPrefix(), m.CreateFilmKey("2"), onGo(m.CreateFilmKey("2"), 0)); // replayed, nothing new
        // One season-1 episode for each of serials 1 to 40, which fills the 40-episode limit.
        for (int s = 1; s <= 40; s++) addEpisode(m, "" + s, "1");
        // The serial prefix keeps one entry per serial, so season 2 replaces serial 1's season-1
        // key.
        addEpisode(m, "1", "2"); // a newer episode of serial 1 replaces its older one
        // A 41st serial overflows the limit; serial 1 was just refreshed, so the oldest, serial 2,
        // is dropped.
        addEpisode(m, "41", "1");
        m.UpdateOnGoTime("S41SE1E1", 5000); // the player saves the list
        List<String> keys = new ArrayList<>();
        for (PlayerOnGo o : m.GetOnGoArray()) keys.add(o.getKey());
        // Film keys start with F and episode keys with S, so the prefix counts give the two
        // limits.
        assertEquals(15, keys.stream().filter(k -> k.startsWith("F")).count());
        assertEquals(40, keys.stream().filter(k -> k.startsWith("S")).count());
        assertFalse(keys.contains("F1"));
        assertTrue(keys.contains("F2") && keys.contains("F16"));
        assertFalse(keys.contains("S1SE1E1") || keys.contains("S2SE1E1"));
        assertTrue(keys.contains("S1SE2E1") && keys.contains("S12SE1E1") && keys.contains("S41SE1E1"));
    }

    @Test
    public void downloadsModelUpsertsOnKeyAndTypeListsNewestFirstAndDeletes() {
        FileDownloadsModel m = new FileDownloadsModel();
        // Rows are keyed on key and type together, so key 5 as type 0 and as type 1 makes two
        // rows.
        m.SaveFileDownload(new FileDownloads("5", 0, "Film five", 6, "11"));
        m.SaveFileDownload(new FileDownloads("5", 1, "Episode five", 6, "12"));
        m.UpdateCoverFile("5", 0, "film5.png");
        // Saving key 5, type 0 again updates that row: DownloadInfo becomes 13 while the cover set
        // in between is kept.
        m.SaveFileDownload(new FileDownloads("5", 0, "Film five", 6, "13"));
        List<FileDownloads> rows = m.getDownloadedFile();
        assertEquals(2, rows.size());
        // Order follows each row's first insert: the episode, added after the film, comes first
        // even though the film was saved again later.
        assertEquals("Episode five", rows.get(0).Caption);
        assertEquals("13", rows.get(1).DownloadInfo);
        assertEquals("film5.png", rows.get(1).CoverAddress);
        m.DeleteDownloadFile(rows.get(0));
        assertEquals("Film five", m.getDownloadedFile().get(0).Caption);
        assertEquals(1, m.getDownloadedFile().size());
    }

    @Test
    public void downloadRowStatusFollowsItsTaskAndDecidesTheRowControls() throws Exception {
        member();
        hostDownloads(false); // the storage is full: the task ends in error
        click(filmPage("3"), R.id.item_download);
        waitTimed("failed row", () -> row("3") != null && row("3").Status == -1);
        FileDownloadsModel m = new FileDownloadsModel();
        m.UpdateMainFile("3", 0, null, -3); // a task that never learnt its file name leaves the row
        // A completion without a file name changes nothing, so the row stays failed at -1.
        assertEquals(-1, row("3").Status);
        m.SaveFileDownload(new FileDownloads("3", 0, "Iron Sky Rising", 6, "7")); // started again
        // Saving again resets the status to 6, the value passed when saving.
        assertEquals(6, row("3").Status);
        // A second row, film 4, is stored as paused with a known file name.
        m.SaveFileDownload(new FileDownloads("4", 0, "Paused film", 6, "8"));
        m.UpdateMainFile("4", 0, "film4.wav", -2);

        ActDownloads page = Robolectric.buildActivity(ActDownloads.class).setup().get();
        // Newest first: the paused film 4 is at position 0 and the running film 3 at position 1.
        View paused = item(page, R.id.listrv, 0), running = item(page, R.id.listrv, 1);
        assertEquals(View.VISIBLE, paused.findViewById(R.id.download_resume).getVisibility());
        assertFalse(paused.findViewById(R.id.download_play).isEnabled());
        assertEquals(View.VISIBLE, running.findViewById(R.id.download_pause).getVisibility());
        assertEquals(View.VISIBLE, running.findViewById(R.id.download_cancel).getVisibility());
        // One row view rebound from the paused to the running download and back, as scrolling does.
        RecyclerView list = page.findViewById(R.id.listrv);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) list.getAdapter();
        // Binding one holder to both rows checks that each bind sets the button visibility itself,
        // instead of keeping what the previous row left.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(recycled, 1);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.download_resume).getVisibility());
        adapter.bindViewHolder(recycled, 0);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.download_pause).getVisibility());
        // A completion with a file name sets status -3; after a refresh the completed row enables
        // play and hides its control panel.
        m.UpdateMainFile("3", 0, "film3.wav", -3);
        page.onRefresh();
        View complete = item(page, R.id.listrv, 1);
        assertTrue(complete.findViewById(R.id.download_play).isEnabled());
        assertEquals(View.GONE, complete.findViewById(R.id.downloadControl_Panel).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    static void member() throws Exception {
        // Applies a 30-day gift and stores the returned session as the active user, so the screens
        // see a member without logging in.
        String id = registerUser("secret1").UserId;
        new SessionManager().SetActiveUser(ApiService.getApiClient().UseGiftCode(new GiftCode(id, "GIFT-30DAYS")).execute().body().SessionResult);
    }

    static ActFilmDetail filmPage(String id) {
        // Waits until the caption arrives, which means the film's details have loaded.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActFilmDetail.class).putExtra("FilmDetail", id);
        ActFilmDetail page = Robolectric.buildActivity(ActFilmDetail.class, i).setup().get();
        waitFor("film page", () -> ((TextView) page.findViewById(R.id.filmdetail_caption)).getText().length() > 0);
        return page;
    }

    /** The user pauses the film, moves to the position and leaves the player. */
    static void leaveAt(ActivityController<FilmPlayer> c, long position) {
        SimpleExoPlayer player = player(c.get());
        // The duration is known only once the media is prepared, so the seek lands in loaded media
        // where the end-of-film rule applies.
        waitTimed("duration", () -> player.getDuration() != C.TIME_UNSET);
        player.seekTo(position);
        // Tearing the activity down is what makes the player write or remove the continue-watching
        // entry.
        c.pause().stop().destroy();
    }

    static SimpleExoPlayer player(Activity p) {
        // Taken from the full-screen PlayerView; the cast assumes a SimpleExoPlayer.
        return (SimpleExoPlayer) ((PlayerView) p.findViewById(R.id.videoFullScreenPlayer)).getPlayer();
    }

    static int textGroups(SimpleExoPlayer player) {
        int n = 0;
        // Counts groups whose first format is SubRip, that is the side-loaded subtitle files; a
        // null mime type would throw.
        for (int g = 0; g < player.getCurrentTrackGroups().length; g++)
            if (player.getCurrentTrackGroups().get(g).getFormat(0).sampleMimeType.equals("application/x-subrip")) n++;
        return n;
    }

    static String textLanguage(SimpleExoPlayer player) {
        // Returns the language of the text renderer's active selection, or null when subtitles are
        // off or nothing is selected.
        for (int r = 0; r < player.getRendererCount(); r++)
            if (player.getRendererType(r) == C.TRACK_TYPE_TEXT && player.getCurrentTrackSelections().get(r) != null)
                return ((ExoTrackSelection) player.getCurrentTrackSelections().get(r)).getSelectedFormat().language;
        return null;
    }

    static void addEpisode(PlayerOnGoManager m, String serial, String season) {
        // Always episode 1 of the given season; the serial prefix groups all entries of that
        // serial.
        String key = m.CreateSerialKey(serial, season, "1");
        m.AddToList(m.SerialPrefix(serial), key, onGo(key, 1));
    }

    static PlayerOnGo onGo(String key, int type) {
        // The key also fills the text fields; the position is 0 and the cover is named after the
        // key.
        return new PlayerOnGo(key, key, type, key, 0, key + ".png");
    }

    /** The laid-out item view at the position of the list in (or at) the container. */
    static View item(Activity a, int containerId, int position) {
        View root = a.getWindow().getDecorView();
        // Measuring and laying out the decor view at 720x1280 makes the RecyclerView create
        // holders; a position outside that area has no holder and throws NullPointerException.
        root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        View container = a.findViewById(containerId);
        // The container is either the list itself or a view holding one with the id listrv.
        RecyclerView list = container instanceof RecyclerView ? (RecyclerView) container : container.findViewById(R.id.listrv);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The host's part: FileDownloader's service bound as Android binds it, storage granted and sized. */
    static void hostDownloads(boolean freeSpace) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class);
        // Created once and reused, since the downloader's state outlives a single test.
        if (downloader == null) downloader = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, i).create().get();
        // Registering the service's binder lets the app's bindService calls reach it directly.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(i.getComponent(), downloader.onBind(i));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With false, no stats are registered, so the downloader sees no free space and the task
        // fails.
        if (freeSpace) ShadowStatFs.registerStats("/", 100000, 50000, 50000);
    }

    static FileDownloads row(String key) {
        // Matches on key only, not type; returns null when no row has the key.
        for (FileDownloads f : new FileDownloadsModel().getDownloadedFile()) if (f.Key.equals(key)) return f;
        return null;
    }

    static FileDownloads finished(String key) {
        // The completed status and the cover and subtitle updates can arrive at different times,
        // so all three are awaited.
        waitTimed("download " + key, () -> row(key) != null && row(key).Status == -3 && row(key).CoverAddress != null && row(key).SubAddress != null);
        return row(key);
    }

    static Notification latest() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // The most recently posted notification, or null when none has been posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static String notificationText() {
        // Empty rather than null, so callers can call contains() safely.
        return latest() == null ? "" : shadowOf(latest()).getContentText().toString();
    }

    /**
     * The host's network for the CDN's films: a relay that passes the first 64 KB of each answer
     * and holds the rest until opened, so a download stays running.
     */
    static class SlowNet extends ProxySelector {
        /**
         * Shared by every pipe: one countDown lets all held answers flow.
         */
        final CountDownLatch open = new CountDownLatch(1);
        /**
         * Port 0 takes any free port, bound to loopback only, with a backlog of 50.
         */
        final ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

        SlowNet() throws IOException {
            // The relay forwards to the same port as the test server.
            int port = URI.create(server.baseUrl()).getPort();
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        // Each accepted proxy connection gets its own connection to the server;
                        // only the server-to-client direction is held.
                        Socket in = relay.accept(), out = new Socket(InetAddress.getLoopbackAddress(), port);
                        pipe(in.getInputStream(), out.getOutputStream(), false, in, out);
                        pipe(out.getInputStream(), in.getOutputStream(), true, in, out);
                    }
                } catch (IOException e) {
                    // the relay is closed
                }
            });
            // Daemon threads let the JVM exit while a relay or pipe is still blocked.
            t.setDaemon(true);
            t.start();
        }

        void pipe(InputStream from, OutputStream to, boolean hold, Socket a, Socket b) {
            Thread t = new Thread(() -> {
                byte[] buf = new byte[8192];
                try {
                    // The held direction waits once more than 65536 bytes have passed: with full
                    // 8192-byte reads, nine chunks (73728 bytes) go through and the tenth waits.
                    for (int n, sent = 0; (n = from.read(buf)) > 0; sent += n) {
                        if (hold && sent > 65536) open.await();
                        to.write(buf, 0, n);
                    }
                } catch (IOException | InterruptedException e) {
                    // either side closed
                }
                // Closing both sockets when either direction ends makes the other pipe's read
                // fail, so it ends too.
                try {
                    a.close();
                    b.close();
                } catch (IOException e) {
                    // already closed
                }
            });
            t.setDaemon(true);
            t.start();
        }

        @Override
        public List<Proxy> select(URI uri) {
            // Only paths under /Films/ go through the relay; other requests connect directly. The
            // client sends its HTTP request to the relay, which passes the bytes on unchanged.
            return List.of(uri.getPath() != null && uri.getPath().startsWith("/Films/") ? new Proxy(Proxy.Type.HTTP, relay.getLocalSocketAddress()) : Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        }
    }
}
