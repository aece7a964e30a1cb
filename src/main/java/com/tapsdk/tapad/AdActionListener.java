/*
 * Defines the event types an ad page emits, and a listener that passes each event to its observers
 * in registration order. AdPlayEvent, AdSkipEvent and AdCompleteEvent carry the AdInfo, while
 * close and detach carry nothing. AdStateCallbacks is a separate interface for playback state and
 * is not tied to the observer list.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The events of an ad's page (play, skip, close, complete, detach), handed to its observers. */
public class AdActionListener {
    public interface AdEvent {
    }

    public static final class AdPlayEvent implements AdEvent {
        public final AdInfo adInfo;

        public AdPlayEvent(AdInfo adInfo) {
            this.adInfo = adInfo;
        }
    }

    public static final class AdSkipEvent implements AdEvent {
        public final AdInfo adInfo;

        public AdSkipEvent(AdInfo adInfo) {
            this.adInfo = adInfo;
        }
    }

    public static final class AdCloseEvent implements AdEvent {
    }

    public static final class AdCompleteEvent implements AdEvent {
        public final AdInfo adInfo;

        public AdCompleteEvent(AdInfo adInfo) {
            this.adInfo = adInfo;
        }
    }

    public static final class AdDetachEvent implements AdEvent {
    }

    public interface Observer {
        void onEvent(AdEvent event);
    }

    /** What a playing ad's page shows of its state. */
    public interface AdStateCallbacks {
        void onProgress(int progress);

        void onComplete();

        void onPause();

        void onStop();

        void onResumePlayback();

        void onReplay();

        void onFinish();
    }

    /**
     * Copy-on-write, so observers can be added or removed while onEvent is iterating. A dispatch
     * already running keeps the snapshot it started with.
     */
    public final List<Observer> observers = new CopyOnWriteArrayList<>();

    /**
     * Runs on the caller's thread. An observer that throws stops delivery to the observers after
     * it.
     */
    public void onEvent(AdEvent event) {
        for (Observer observer : observers) observer.onEvent(event);
    }
}
