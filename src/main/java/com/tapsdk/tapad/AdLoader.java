/*
 * loadAds is the path of a load. prepareRequest fills in the request id and ad type. requestBid
 * builds an API version "2" BidRequest with one impression for the space and posts it through the
 * "TapAdSDK" client. parseAds turns each AdObject in the answer into an AdInfo carrying tracking
 * data, the media id and the ad type, and a null response yields the loader's empty list. Storage
 * keeps cached strings in memory or in the "tapad_ad_cache" preferences, under keys built by
 * predownloadKey and trackIdsKey.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Bids for ads at the ad service and turns the answer into AdInfo; keeps the splash cache. */
public final class AdLoader {
    /** Cached values: mode 2 is kept in preferences across starts, any other mode in memory. */
    public static final class Storage {
        /**
         * The memory tier belongs to one Storage object, so it lasts only as long as its loader.
         */
        private final Map<String, String> memory = new ConcurrentHashMap<>();

        /**
         * AppContextHolder.context must be set before any mode 2 access and before remove.
         */
        private static SharedPreferences prefs() {
            return AppContextHolder.context.getSharedPreferences("tapad_ad_cache", Context.MODE_PRIVATE);
        }

        /**
         * Returns null when the key is missing from the chosen tier; the other tier is never
         * consulted.
         */
        public Object get(String key, Class<?> type, int mode) {
            return mode == 2 ? prefs().getString(key, null) : memory.get(key);
        }

        public void put(String key, String value, int mode) {
            // commit writes synchronously, so the value is stored when put returns.
            if (mode == 2) prefs().edit().putString(key, value).commit();
            else memory.put(key, value);
        }

        /**
         * Clears the key from both tiers, whichever mode it was stored with.
         */
        void remove(String key) {
            memory.remove(key);
            prefs().edit().remove(key).commit();
        }
    }

    public final Storage storage = new Storage();
    public final ArrayList<AdInfo> emptyAds = new ArrayList<>();

    /** Gives the request its id when it has none, and the ad type it bids for. */
    public static void prepareRequest(AdRequest request, AdType adType) {
        // An id already set is kept, so a reused AdRequest bids again with its earlier id.
        if (request.requestId == null || request.requestId.isEmpty()) request.requestId = UUID.randomUUID().toString();
        request.adType = adType;
    }

    /**
     * Example: media 1000 and space 5 give "predownload_1000_5".
     */
    public static String predownloadKey(long mediaId, long spaceId) {
        return "predownload_" + mediaId + "_" + spaceId;
    }

    public static String trackIdsKey(long mediaId, long spaceId) {
        return "track_ids_" + mediaId + "_" + spaceId;
    }

    /**
     * The impression asks for one ad and sends the ad type by its enum name, or an empty name when
     * none is set. The user id is added only when present.
     */
    public static TapAdResp.BidResponse requestBid(AdRequest request, TapAdConfig config) {
        TapAdReq.BidRequest.Builder bid = TapAdReq.BidRequest.newBuilder()
                .setApiVersion("2")
                .setRequestId(request.requestId)
                .setMediaId(config.mMediaId)
                .setPackageName(AppContextHolder.context.getPackageName())
                .addImpressions(TapAdReq.BidRequest.Impression.newBuilder().setSpaceId(request.spaceId).setAdCount(1)
                        .setAdType(request.adType != null ? request.adType.name() : ""));
        if (request.userId != null) bid.setUserId(request.userId);
        // The request goes to the base URL the "TapAdSDK" client was given when it was first
        // built.
        return AdHttpClientProvider.Holder.INSTANCE.getClient("TapAdSDK").requestBid(new HashMap(), new HashMap(), bid.build());
    }

    public static ArrayList<AdInfo> loadAds(AdRequest request, TapAdConfig config, AdType adType) {
        prepareRequest(request, adType);
        AdLoader loader = new AdLoader();
        TapAdResp.BidResponse response = requestBid(request, config);
        // A fresh loader per call means the empty list returned here is never shared between
        // loads.
        return response == null ? loader.emptyAds : loader.parseAds(response.getAdsList(), request, config, response);
    }

    public ArrayList<AdInfo> parseAds(List<TapAdResp.AdObject> ads, AdRequest request, TapAdConfig config,
            TapAdResp.BidResponse response) {
        ArrayList<AdInfo> parsed = new ArrayList<>();
        for (TapAdResp.AdObject ad : ads) {
            // Each ad's TrackBackData holds the response's request id and req uuid, plus the
            // request's space id.
            AdInfo adInfo = new AdInfo(ad, new TrackBackData(response.getRequestId(), response.getReqUuid(), request.spaceId));
            adInfo.mediaId = config.mMediaId;
            adInfo.adType = request.adType;
            parsed.add(adInfo);
        }
        return parsed;
    }

    public void removeCache(String key) {
        storage.remove(key);
    }
}
