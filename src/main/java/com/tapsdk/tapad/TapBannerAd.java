package com.tapsdk.tapad;

import java.util.Map;

/** A loaded banner. */
public interface TapBannerAd {
    interface BannerInteractionListener {
        void onAdShow();

        void onAdValidShow();
    }

    void setBannerInteractionListener(BannerInteractionListener listener);

    long getPrice();

    void sendWinNotification(Map<String, Object> resultMap);

    void sendLossNotification(Map<String, Object> resultMap);
}
