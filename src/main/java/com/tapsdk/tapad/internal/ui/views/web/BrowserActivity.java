/*
 * Builds a vertical page with the web view filling the space above an optional banner. When the
 * "data" extra holds an ad, page downloads open the download sheet. An observer on the ad's action
 * listener downloads the app on a play event. The banner and listener are handed to a
 * BrowserAdController.
 */
package com.tapsdk.tapad.internal.ui.views.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tapsdk.tapad.AdActionListener;
import com.tapsdk.tapad.AdClickHelper;
import com.tapsdk.tapad.BannerViewComponent;
import com.tapsdk.tapad.BrowserAdController;
import com.tapsdk.tapad.BrowserAdListener;
import com.tapsdk.tapad.DownloadBottomDialog;
import com.tapsdk.tapad.DownloadInfo;
import com.tapsdk.tapad.DownloadManager;
import com.tapsdk.tapad.model.entities.AdInfo;

/** The landing page of an ad ("url" extra), in a web view, with the ad ("data" extra) as a banner under it. */
public final class BrowserActivity extends Activity {
    public WebView webView;
    /** Holds the banner; closing the banner hides it. */
    public FrameLayout overlayView;
    public BrowserAdController adController;
    public AdActionListener adActionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the web view all the height the banner leaves.
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        AdInfo adInfo = getIntent().getParcelableExtra("data");
        // Without the "data" extra the page shows only the web view, with no banner or download
        // handling.
        if (adInfo != null) {
            // A file the page downloads runs through the download sheet to the installer.
            webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> new DownloadBottomDialog(this,
                    new DownloadInfo(url, URLUtil.guessFileName(url, contentDisposition, mimeType), contentLength), null,
                    adInfo.trackBackData.requestId, adInfo.trackId).show());
            // The banner only reaches this listener through adController.
            adActionListener = new AdActionListener();
            // The banner of a download ad asks for its download with a play event.
            adActionListener.observers.add(event -> {
                // Play events for ads that AdClickHelper does not find actionable are ignored.
                if (event instanceof AdActionListener.AdPlayEvent && AdClickHelper.isActionable(adInfo)) {
                    DownloadManager.downloadApp(this, adInfo, adInfo.adType);
                }
            });
            // The banner is laid out vertically with a close button, and BrowserAdListener gets
            // its callbacks.
            BannerViewComponent.Builder builder = new BannerViewComponent.Builder(this, adInfo);
            builder.layoutConfig = new BannerViewComponent.LayoutConfig();
            builder.layoutConfig.layoutType = BannerViewComponent.LayoutType.VERTICAL;
            builder.layoutConfig.showCloseButton = true;
            builder.callback = new BrowserAdListener(this);
            BannerViewComponent banner = new BannerViewComponent(builder);
            // The banner is wrapped in overlayView so that closing it can hide the wrapper.
            overlayView = new FrameLayout(this);
            overlayView.addView(banner.createLayout());
            page.addView(overlayView);
            adController = new BrowserAdController(adActionListener, banner);
        }
        setContentView(page);
        // The URL is loaded after the content view is set.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
