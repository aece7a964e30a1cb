/*
 * The player operations that ad video views call; preparation is asynchronous and reports through
 * the given prepared, error and size listeners.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/** A media player as the ad's video views use it. */
public interface MediaPlayerWrapper {
    void release();

    void setLooping();

    boolean isPlaying();

    void seekToStart();

    void pause();

    void start();

    void setVolume(float leftVolume, float rightVolume);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void prepareAsync(MediaPlayer.OnPreparedListener onPrepared, MediaPlayer.OnErrorListener onError,
            MediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged);

    /**
     * Must come before prepareAsync, since a player needs a source to prepare; throws IOException
     * when the source cannot be set.
     */
    void setDataSource(Context context, Uri uri) throws IOException;
}
