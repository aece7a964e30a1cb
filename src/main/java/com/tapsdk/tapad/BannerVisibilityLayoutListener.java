/*
 * Turns layout changes of a banner's view into visibility events on its BannerViewComponent. Each
 * change of visibility is tracked, a hidden-to-visible change triggers exposure, and going hidden
 * drops the pending valid-show check posted on that view. Its only state, wasVisible, lives on the
 * component.
 */
package com.tapsdk.tapad;

import android.view.View;

// View 的布局事件回调的实现类
public final class BannerVisibilityLayoutListener implements View.OnLayoutChangeListener {

	public final BannerViewComponent bannerViewComponent;

	public BannerVisibilityLayoutListener(BannerViewComponent owner) {
		bannerViewComponent = owner;
	}

	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// wasVisible holds the visibility seen at the previous check, so the checks below
		// react only to changes.
		boolean isViewVisible = BannerViewComponent.isViewVisible(view);

		if (isViewVisible != bannerViewComponent.wasVisible) {
			// This is called before wasVisible is updated, so the component still holds the
			// previous value during the call.
			bannerViewComponent.trackVisibilityChange(isViewVisible);
		}
		// Exposure fires only on a hidden-to-visible transition. On becoming hidden, the pending
		// valid-show check is cancelled so it cannot run while hidden.
		if (isViewVisible && (!bannerViewComponent.wasVisible)) {
			bannerViewComponent.onExposed(view);
		} else if (!isViewVisible) {
			view.removeCallbacks(bannerViewComponent.validShowChecker);
		}
		// Stored last, so the next layout compares against this one.
		bannerViewComponent.wasVisible = isViewVisible;
	}
}
