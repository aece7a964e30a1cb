/*
 * Runs a fixed 15-second timer on the main thread for a playable ad, driven by resume and pause
 * from the page. States go from idle to playing, paused and finished; each tick adds one second,
 * reports progress and schedules the next tick until the duration is reached. Ad events pass
 * straight through to the action listener.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

/**
 * The play time of a playable ad: it runs while the page is in front, tells its listener the
 * progress each second and finishes after DURATION_SECONDS. Events go to the page's action listener.
 */
public final class PlayableController {
    public static final int DURATION_SECONDS = 15;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;

    public interface PlayerListener {
        void onStart();

        void onRestart();

        void onResume();

        void onPause();

        void onOrientationChange();

        void onFinish();

        void onProgressUpdate(int percent);
    }

    public final AdActionListener actionListener;
    public PlayerListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int elapsedSeconds;
    public int state = STATE_IDLE;
    /**
     * A single Runnable instance, so removeCallbacks in pause cancels exactly the pending tick.
     */
    private final Runnable tick = this::tick;

    public PlayableController(AdActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public int getProgress() {
        // Integer percent: 3 seconds gives 3*100/15 = 20.
        return elapsedSeconds * 100 / DURATION_SECONDS;
    }

    public int getState() {
        return state;
    }

    /** Starts the play time, or resumes it after a pause. */
    public void resume() {
        if (state == STATE_IDLE) {
            state = STATE_PLAYING;
            if (listener != null) listener.onStart();
        } else if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
            if (listener != null) listener.onResume();
        } else {
            // Already playing or finished, so there is nothing to start; posting here would run a
            // second tick chain.
            return;
        }
        // elapsedSeconds is kept across a pause, so a resumed timer continues where it stopped.
        handler.postDelayed(tick, 1000L);
    }

    public void pause() {
        if (state != STATE_PLAYING) return;
        state = STATE_PAUSED;
        handler.removeCallbacks(tick);
        if (listener != null) listener.onPause();
    }

    private void tick() {
        elapsedSeconds++;
        // The last tick finishes without a progress update, so listeners see at most 14*100/15 =
        // 93 before onFinish.
        if (elapsedSeconds < DURATION_SECONDS) {
            if (listener != null) listener.onProgressUpdate(getProgress());
            handler.postDelayed(tick, 1000L);
        } else {
            state = STATE_FINISHED;
            if (listener != null) listener.onFinish();
        }
    }

    public void handleEvent(AdActionListener.AdEvent event) {
        actionListener.onEvent(event);
    }
}
