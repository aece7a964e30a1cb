/*
 * track adds or replaces an item and starts one polling loop on the main looper. check measures
 * every item, works out which ones left since the last pass, calls the listener and reposts itself
 * every 200 ms until stop. Views are held weakly, and an item is dropped once its view is
 * collected.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the ad views registered for one activity and tells its listener, five times a second,
 * which of them are visible (at least half on screen, with their place) and which stopped being.
 */
public final class FeedViewTracker<T> {
    public interface Listener {
        void onUpdate(Set visible, Set removed);
    }

    /** Where a visible view is: its visible area and its top-left corner on screen. */
    public static final class Position {
        public final int visibleArea;
        public final int x;
        public final int y;

        public Position(int visibleArea, int x, int y) {
            this.visibleArea = visibleArea;
            this.x = x;
            this.y = y;
        }
    }

    /** One registered ad view; items are equal when they hold the same ad. */
    public static final class Item {
        public final Object ad;
        public final WeakReference<View> viewRef;
        public Position position;

        public Item(Object ad, View view) {
            this.ad = ad;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public boolean equals(Object o) {
            // Compares the ad by reference, so two items for the same ad object match whatever
            // their views; identityHashCode below agrees with this.
            return o instanceof Item && ((Item) o).ad == ad;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(ad);
        }
    }

    public final WeakReference<Activity> activityRef;
    public Listener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<Item> items = new CopyOnWriteArrayList<>();
    /**
     * The items found visible on the previous pass; only check reads and replaces this set.
     */
    private Set<Item> lastVisible = new HashSet<>();
    private boolean running;
    private final Runnable check = this::check;

    public FeedViewTracker(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void track(View view, T ad) {
        Item item = new Item(ad, view);
        // Removing first replaces an earlier item for the same ad, so tracking an ad again with a
        // new view follows the new view.
        items.remove(item);
        items.add(item);
        if (!running) {
            running = true;
            handler.post(check);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(check);
    }

    private void check() {
        Set<Item> visible = new HashSet<>();
        Rect rect = new Rect();
        for (Item item : items) {
            View view = item.viewRef.get();
            if (view == null) {
                // CopyOnWriteArrayList iterates over a snapshot, so removing an item inside the
                // loop is allowed.
                items.remove(item);
            } else if (view.isShown() && view.getGlobalVisibleRect(rect)
                    && 2L * rect.width() * rect.height() >= (long) view.getWidth() * view.getHeight()) {
                // Reached only when at least half the view shows, and the product is done in long
                // to avoid int overflow. A 1080 x 600 view with 1080 x 300 visible gives 648000 >=
                // 648000, so it counts.
                item.position = new Position(rect.width() * rect.height(), rect.left, rect.top);
                visible.add(item);
            }
        }
        Set<Item> removed = new HashSet<>(lastVisible);
        // Items visible on the last pass but not this one. Equality is by ad, so an ad seen on
        // both passes is not reported as removed.
        removed.removeAll(visible);
        lastVisible = visible;
        // Called on every pass, even when both sets are empty.
        if (listener != null) listener.onUpdate(visible, removed);
        if (running) handler.postDelayed(check, 200);
    }
}
