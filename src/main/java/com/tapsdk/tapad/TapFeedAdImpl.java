/*
 * Implements a feed ad. getAdView builds a vertical layout once, with the title and either a video
 * view or an image, and records video views in the shared map. On attach, it hands the view to an
 * exposure tracker. A tap runs onClick, which opens the floating dialog for an app-download
 * interaction and otherwise passes the click to AdClickHelper with the activity found from the
 * view.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A feed ad of a loader. Its view (title and image, or video) registers with the exposure
 * tracker of the activity it is shown in; a tap opens the floating dialog for a download ad and
 * runs the click action otherwise.
 */
public final class TapFeedAdImpl implements TapFeedAd {
    /** What a feed ad asks of its loader. */
    public interface HostDelegate {
        FeedViewTracker getFeedManager(Activity activity);
    }

    public interface FloatingDialogListener {
        void showFloatingDialog(TapFeedAd feedAd, boolean fromView);
    }

    public final AdInfo adInfo;
    /**
     * Held weakly, so the ad does not keep its context alive; once the context is cleared,
     * getAdView builds nothing.
     */
    public final WeakReference<Context> contextRef;
    /**
     * May be null; the tracker is then fetched from the host delegate for the activity the view
     * attaches in.
     */
    public final FeedViewTracker<TapFeedAd> feedManager;
    /**
     * Shared map from an ad's layout to its video view; its weak keys drop an entry once the
     * layout is unreachable.
     */
    public final WeakHashMap<View, FeedAdVideoView> videoViews;
    public final MediaHelper mediaHelper;
    public final FloatingDialogListener floatingDialogListener;
    public final NativeAdDelegate delegate;
    public final HostDelegate hostDelegate;
    /**
     * One action listener per ad, given both to the video view and to click handling.
     */
    public final AdActionListener actionListener = new AdActionListener();
    public AdInteractionListener interactionListener;
    public View adView;

    public TapFeedAdImpl(AdInfo adInfo, WeakReference<Context> contextRef, FeedViewTracker<TapFeedAd> feedManager,
            WeakHashMap<View, FeedAdVideoView> videoViews, MediaHelper mediaHelper, FloatingDialogListener floatingDialogListener,
            NativeAdDelegate delegate, HostDelegate hostDelegate) {
        this.adInfo = adInfo;
        this.contextRef = contextRef;
        this.feedManager = feedManager;
        this.videoViews = videoViews;
        this.mediaHelper = mediaHelper;
        this.floatingDialogListener = floatingDialogListener;
        this.delegate = delegate;
        this.hostDelegate = hostDelegate;
    }

    @Override
    public void setInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public View getAdView() {
        // Later calls return the same view, even if the context has since been collected.
        if (adView != null) return adView;
        Context context = contextRef.get();
        // Returns null instead of building when the context is gone; the next call tries again.
        if (context == null) return null;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(adInfo.materialInfo.title);
        layout.addView(title);
        int height = MathUtils.dpToPx(180);
        // Video wins over image, so an ad with both shows only the video; with neither, it shows
        // only the title.
        if (!adInfo.materialInfo.videoInfoList.isEmpty()) {
            FeedAdVideoView videoView = new FeedAdVideoView(context, adInfo, actionListener);
            layout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            // Keyed by the whole layout, which is the view the game receives.
            videoViews.put(layout, videoView);
        } else if (!adInfo.materialInfo.imageInfoList.isEmpty()) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            // The image load uses the application context, so it does not follow an activity's
            // lifecycle.
            Glide.with(context.getApplicationContext()).load(adInfo.materialInfo.imageInfoList.get(0).imageUrl).into(image);
        }
        layout.setOnClickListener(v -> onClick());
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Every attach registers the view with a tracker again. The loader's tracker is
                // preferred; otherwise one is fetched for the activity.
                FeedViewTracker tracker = feedManager;
                Activity activity = ActivityUtils.findActivity(v.getContext());
                // With no tracker and no activity, the view goes untracked.
                if (tracker == null && activity != null) tracker = hostDelegate.getFeedManager(activity);
                if (tracker != null) tracker.track(v, TapFeedAdImpl.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        adView = layout;
        return adView;
    }

    private void onClick() {
        // Only the view interaction decides; an ad without one always takes the click path.
        if (adInfo.viewInteractionInfo != null
                && adInfo.viewInteractionInfo.interactionType == InteractionType.InteractionType_appDownload.getNumber()) {
            // true tells the dialog listener the dialog comes from the ad's view.
            floatingDialogListener.showFloatingDialog(this, true);
        } else {
            Activity activity = ActivityUtils.findActivity(adView.getContext());
            // Click type 1 marks a tap. The first flag is false here, where the banner passes
            // true; the second is true in both.
            if (activity != null) AdClickHelper.handle(activity, adInfo, actionListener, 1, false, true, null);
        }
    }
}
