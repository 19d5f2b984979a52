package com.lordedex.onlinefilm;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The host's audio output plays in time with the clock, as a device's does; Robolectric's own takes
 * every frame at once, so a player would race to the end of what it has buffered.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    AudioTrack track;
    private long playedMs;
    private long playingSince = -1;

    @Implementation
    protected void play() {
        super.play();
        if (playingSince < 0) playingSince = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void pause() {
        if (playingSince >= 0) playedMs += SystemClock.uptimeMillis() - playingSince;
        playingSince = -1;
    }

    @Implementation
    protected void flush() {
        super.flush();
        playedMs = 0;
        if (playingSince >= 0) playingSince = SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        long ms = playedMs + (playingSince < 0 ? 0 : SystemClock.uptimeMillis() - playingSince);
        return (int) Math.min(super.getPlaybackHeadPosition(), ms * track.getSampleRate() / 1000);
    }
}
