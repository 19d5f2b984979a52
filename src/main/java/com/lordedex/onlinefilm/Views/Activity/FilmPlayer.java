/*
 * Plays one film full screen with ExoPlayer, taking the play URL, caption, resume key, subtitle
 * list as JSON and an offline flag from the intent extras in onCreate. setUp then builds the
 * player and prepares either a plain progressive source or a merged source that adds a SubRip
 * track per subtitle, seeking to any stored resume time before playback starts. The activity is
 * also the player listener: it shows or hides the buffering spinner and, on source errors, jumps
 * ahead and retries. onPause stops playback and saves or clears the resume position through
 * PlayerOnGoManager, onRestart resumes and onDestroy releases the player.
 */
package com.lordedex.onlinefilm.Views.Activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordedex.onlinefilm.Managers.Common.Consts;
import com.lordedex.onlinefilm.Managers.Common.LocalVars;
import com.lordedex.onlinefilm.Managers.Common.PlayerOnGoManager;
import com.lordedex.onlinefilm.Managers.Common.ShowDialog;
import com.lordedex.onlinefilm.Models.ViewModels.Subtitles;
import com.lordedex.onlinefilm.MyApplication;
import com.lordedex.onlinefilm.R;
import com.lordedex.onlinefilm.Views.Widget.TypedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Player.EventListener so that both build methods can register this same instance with
 * the player; only the state-change and error callbacks do any work.
 */
public class FilmPlayer extends AppCompatActivity implements Player.EventListener {

    @BindView(R.id.videoFullScreenPlayer)
    PlayerView videoFullScreenPlayer;
    /**
     * Play URL from the intent; when it is null, setUp still creates the player but never prepares
     * a source.
     */
    String videoUri;
    /**
     * Picks which subtitle address CreateSubSource loads: the offline one when true, the online
     * one otherwise.
     */
    boolean OfflineMode = false;
    @BindView(R.id.spinnerVideoDetails)
    ProgressBar spinnerVideoDetails;
    @BindView(R.id.exo_subtitle)
    ImageButton subButton;
    @BindView(R.id.exoplayer_filmCaption)
    TypedTextView mFilmCaptiontxt;

    SimpleExoPlayer player;
    /**
     * Kept alongside the player because SetSubtitle and buildMediaSourceWithSub change its
     * preferred text language after preparation.
     */
    DefaultTrackSelector trackSelector;
    Gson gson = new Gson();
    /**
     * Never null once onCreate has finished; dialog entry i maps to AllSub.get(i - 1), because
     * entry 0 is the off entry.
     */
    List<Subtitles> AllSub;
    String mFilmCaption;
    /**
     * Null unless the intent carries a resume key; pausePlayer saves or clears a position only
     * when it is set.
     */
    String OnGoKey;
    Handler mHandler;
    Runnable mRunnable;

    private final static String TAG = "ExoPlayerActivity";
    private static final String KEY_VIDEO_URI = "video_uri";

    public final static int MIN_BUFFER_DURATION = 15 * 1000;
    public final static int MAX_BUFFER_DURATION = 50 * 1000;

    public final static int MIN_PLAYBACK_START_BUFFER = 1500;
    public final static int MIN_PLAYBACK_RESUME_BUFFER = 5000;

    /**
     * Milliseconds that onPlayerError jumps forward before each retry of a source error.
     */
    public static final int AutoSeekMs = 2000;
    /**
     * Upper bound on localRetry, so at most this many skip-and-retry rounds happen per onCreate.
     */
    public static final int MaxRetryError = 50;

    private int localRetry = 0;

    PlayerOnGoManager _onGoManager = new PlayerOnGoManager();
    /**
     * Start position in milliseconds; 0 means play from the beginning, and both build methods seek
     * only when it is positive.
     */
    long ResumeTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retry counter starts again from zero for each created activity.
        localRetry = 0;

        // Window features must be requested before setContentView, which is why this and the
        // full-screen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Immersive sticky mode exists only from API 19; older devices only hide the navigation
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_exo_player);
        // Must follow setContentView, because the binding looks the four annotated views up in the
        // inflated layout.
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        getSupportActionBar().hide();

        // getExtras() returns null for an intent without extras, so the activity has to be started
        // with at least the play URL and caption.
        videoUri = getIntent().getExtras().getString(Consts.Key.FilmPlayUrl.toString());
        mFilmCaption = getIntent().getExtras().getString(Consts.Key.FilmCaption.toString());
        mFilmCaptiontxt.setText(mFilmCaption);

        if (getIntent().hasExtra(Consts.Key.OnGoKey.toString())) {
            OnGoKey = getIntent().getStringExtra(Consts.Key.OnGoKey.toString());
            // Stored position for this key, which the build methods seek to after preparing.
            ResumeTime = _onGoManager.GetOnGoTime(OnGoKey);
        }

        if (getIntent().hasExtra(Consts.Key.FilmSubtitleUrl.toString())) {
            // Gson decodes the extra into a list of Subtitles; malformed JSON throws here, during
            // onCreate.
            AllSub = gson.fromJson(getIntent().getExtras().getString(Consts.Key.FilmSubtitleUrl.toString()), new TypeToken<List<Subtitles>>() {}.getType());
        }
        // A trailer, or a title without subtitles, has an empty list: the subtitle dialog then
        // offers only the off entry.
        if (AllSub == null)
            AllSub = new ArrayList<>();

        if (getIntent().hasExtra(Consts.Key.FilmOfflineMode.toString())) {
            // Defaults to false when the extra is present but not a boolean.
            OfflineMode = getIntent().getBooleanExtra(Consts.Key.FilmOfflineMode.toString(), false);
        }

        setUp();
    }

    private void setUp() {

        // Runs before either build method, because both call prepare and seekTo on the player.
        initializePlayer();
        if (videoUri == null) {
            return;
        }
        // Taking the merging path only for a non-empty list keeps AllSub.get(0) in
        // buildMediaSourceWithSub within range.
        if (AllSub != null && AllSub.size() > 0) {
            buildMediaSourceWithSub(Uri.parse(videoUri), AllSub);
        } else {
            buildMediaSource(Uri.parse(videoUri));
        }
    }

    public void onViewClicked() {
        finish();

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    private void initializePlayer() {
        // Guard so that a second call reuses the existing player instead of creating another one.
        if (player == null) {
            trackSelector = new DefaultTrackSelector(this);
            player = new SimpleExoPlayer.Builder(this)
                    .setTrackSelector(trackSelector)
                    .build();
            videoFullScreenPlayer.setPlayer(player);
            // RESIZE_MODE_FILL stretches the video to the whole view, ignoring its aspect ratio.
            videoFullScreenPlayer.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            configureSubtitleView();
            // The subtitle button opens the selection dialog built from AllSub.
            subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSubtitleSelection();
                }
            });
        }
    }

    /**
     * Merges the video with one SingleSampleMediaSource per subtitle.
     */
    private void buildMediaSourceWithSub(Uri mUri, List<Subtitles> subs) {

        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        // The user agent sent with each request is built from the app name; the same factory loads
        // the video and every subtitle file.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this, Util.getUserAgent(this, getString(R.string.app_name)), defaultBandwidthMeter);
        MergingMediaSource mediaSource;

        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mUri);
        // Every branch gives the same order: the video first, then one source per subtitle in list
        // order. For 5 subtitles the default branch builds an array of 6, with the video at index
        // 0 and subtitles at 1 to 5.
        switch (subs.size()) {
            case 1: {
                mediaSource = new MergingMediaSource(videoSource, CreateSubSource(dataSourceFactory, subs.get(0)));
                break;
            }
            case 2: {
                mediaSource = new MergingMediaSource(videoSource, CreateSubSource(dataSourceFactory, subs.get(0)), CreateSubSource(dataSourceFactory, subs.get(1)));
                break;
            }
            case 3: {
                mediaSource = new MergingMediaSource(videoSource, CreateSubSource(dataSourceFactory, subs.get(0)), CreateSubSource(dataSourceFactory, subs.get(1)), CreateSubSource(dataSourceFactory, subs.get(2)));
                break;
            }
            case 4: {
                mediaSource = new MergingMediaSource(videoSource, CreateSubSource(dataSourceFactory, subs.get(0)), CreateSubSource(dataSourceFactory, subs.get(1)), CreateSubSource(dataSourceFactory, subs.get(2)), CreateSubSource(dataSourceFactory, subs.get(3)));
                break;
            }
            default:
                MediaSource[] sources = new MediaSource[subs.size() + 1];
                sources[0] = videoSource;
                for (int i = 0; i < subs.size(); i++)
                    sources[i + 1] = CreateSubSource(dataSourceFactory, subs.get(i));
                mediaSource = new MergingMediaSource(sources);
                break;
        }
        // Prepares without resetting the position or state, so the seek that follows applies to
        // this source.
        player.prepare(mediaSource, false, false);
        if (ResumeTime > 0)
            player.seekTo(ResumeTime);
        player.setPlayWhenReady(true);
        player.addListener(this);
        // The first subtitle's language becomes the preferred text language, so that track is
        // picked when playback starts.
        trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredTextLanguage(AllSub.get(0).GetLanguage()));
    }

    private void buildMediaSource(Uri mUri) {

        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                this, Util.getUserAgent(this, getString(R.string.app_name)), defaultBandwidthMeter);

        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mUri);

        // The single-argument prepare resets the position, so the resume seek has to come after
        // it.
        player.prepare(videoSource);
        if (ResumeTime > 0)
            player.seekTo(ResumeTime);
        player.setPlayWhenReady(true);
        player.addListener(this);
    }

    /**
     * Describes each subtitle as a SubRip text track tagged with its language; C.TIME_UNSET leaves
     * the sample's duration unknown.
     */
    private SingleSampleMediaSource CreateSubSource(DataSource.Factory dataSourceFactory, Subtitles sub) {
        Format subtitleFormat = Format.createTextSampleFormat(
                null, // An identifier for the track. May be null.
                MimeTypes.APPLICATION_SUBRIP, // The mime type. Must be set correctly.
                Format.NO_VALUE, // Selection flags for the track.
                sub.GetLanguage()); // The subtitle language. May be null.

        SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(OfflineMode ? sub.GetOfflineAddress() : sub.GetAddress()),
                        subtitleFormat,
                        C.TIME_UNSET);

        return subtitleSource;
    }

    /**
     * Setting the field to null lets initializePlayer build a new player if it is ever called
     * again.
     */
    private void releasePlayer() {

        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();

            // Remember the position unless the film is within 200 seconds of its end
            if (OnGoKey != null) {
                // A position of 0 leaves the stored value untouched. Example: for a duration of
                // 5,400,000 ms, a position of 3,000,000 leaves 2,400,000 ms, so that position is
                // saved; a position of 5,250,000 leaves 150,000 ms, under 200,000, so the key is
                // removed.
                if (player.getCurrentPosition() != 0) {
                    if (player.getContentDuration() - player.getCurrentPosition() > 200 * 1000)
                        _onGoManager.UpdateOnGoTime(OnGoKey, player.getContentPosition());
                    else
                        _onGoManager.Remove(OnGoKey);
                }
            }
        }
    }

    /**
     * Called only from onRestart, so it resumes after the activity has been stopped, not after a
     * pause alone.
     */
    private void resumePlayer() {

        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
        // Callbacks are removed only when a runnable has been assigned.
        if (mRunnable != null)
            mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the decoders and network resources, and nulls the field so no later pause or
        // resume touches a released player.
        releasePlayer();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The idle and ended states leave the spinner as it is.
        switch (playbackState) {
            case Player.STATE_READY:
                spinnerVideoDetails.setVisibility(View.GONE);
                break;
            case Player.STATE_BUFFERING:
                spinnerVideoDetails.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // In admin mode the error text is shown in a dialog and no retry happens.
        if (LocalVars.AdminMode)
            new ShowDialog().WarningDialog(MyApplication.getAppContext(),
                    0,
                    MyApplication.getAppContext().getString(R.string.message_warning),
                    error.getMessage().toString(),
                    MyApplication.getAppContext().getString(R.string.positivebutton), true, null);
        else if (error.type == ExoPlaybackException.TYPE_SOURCE && localRetry < MaxRetryError) {

            // Skip ahead past the broken part and try again
            localRetry = localRetry + 1;
            // Each source error skips 2,000 ms and retries. After 50 errors, up to 100,000 ms
            // skipped in total, no more retries happen. If the skip would pass the duration,
            // nothing is retried and the player stays in the error state. An unknown duration
            // is retried.
            if (player.getDuration() == C.TIME_UNSET || player.getCurrentPosition() + AutoSeekMs < player.getDuration()) {
                player.seekTo(player.getCurrentPosition() + AutoSeekMs);
                player.retry();
            }
        }
    }

    /**
     * i is the dialog index. 0 hides the subtitle view without changing the track selection; any
     * other value shows it and prefers the language of AllSub.get(i - 1). For example, i = 2
     * selects the language of the second subtitle.
     */
    public void SetSubtitle(int i) {
        if (i == 0)
            videoFullScreenPlayer.getSubtitleView().setVisibility(View.GONE);
        else {
            videoFullScreenPlayer.getSubtitleView().setVisibility(View.VISIBLE);
            trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredTextLanguage(AllSub.get(i - 1).GetLanguage()));
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    private void configureSubtitleView() {
        // Opaque yellow text (255, 204, 0) with an outline in dark gray (0x2b), on a transparent
        // background and window, in a font loaded from the assets; createFromAsset throws if that
        // font file is missing.
        CaptionStyleCompat style = new CaptionStyleCompat(Color.argb(0xFF, 255, 204, 0), Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.argb(0xFF, 0x2b, 0x2b, 0x2b), Typeface.createFromAsset(getAssets(), "Font/iransans1.ttf"));

        videoFullScreenPlayer.getSubtitleView().setStyle(style);
    }

    private void ShowSubtitleSelection() {
        // One more slot than subtitles: slot 0 is the off entry, and slot i + 1 holds the caption
        // of AllSub.get(i).
        String[] listItems = new String[AllSub.size() + 1];
        listItems[0] = "خاموش";
        for (int i = 0; i < AllSub.size(); i++) {
            listItems[i + 1] = AllSub.get(i).GetCaption();
        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("انتخاب زیرنویس");
        // The tapped index goes straight to SetSubtitle, so the order of listItems has to match
        // AllSub.
        mBuilder.setItems(listItems, (dialogInterface, i) -> {
            SetSubtitle(i);
        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();

    }

    @Override
    public void onSeekProcessed() {
    }

}
