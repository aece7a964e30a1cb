/*
 * Tests AdHttpClient.requestBid against StandIn's server. A bid for a space must return that
 * space's ads; a service error code or an answer without ads must become an exception; and a
 * server that is down must fail with a network code. The space id picks which answer the server
 * gives.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;
import com.tapsdk.tapad.model.entities.TrackBackData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.AdService;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdHttpClientTest {

    /**
     * Only the base URL, user agent and a new OkHttpClient are set; the other Config fields keep
     * their defaults.
     */
    private static AdHttpClient client(String baseUrl) {
        AdHttpClient.Config config = new AdHttpClient.Config();
        config.baseUrl = baseUrl;
        config.userAgent = "test";
        config.httpClient = new okhttp3.OkHttpClient();
        return new AdHttpClient(config);
    }

    private static TapAdResp.BidResponse bid(String baseUrl, long spaceId, AdType adType) {
        // Every bid has one impression. Its request id "r-1" comes back on the response, and
        // adType.name() is sent as the ad type string.
        TapAdReq.BidRequest request = TapAdReq.BidRequest.newBuilder().setRequestId("r-1").setMediaId(1000)
                .addImpressions(TapAdReq.BidRequest.Impression.newBuilder().setSpaceId(spaceId).setAdType(adType.name()))
                .build();
        return client(baseUrl).requestBid(new HashMap(), new HashMap(), request);
    }

    @Test
    public void aBidReturnsTheSpacesAdsWithTheirMaterial() {
        TapAdResp.BidResponse response = bid(StandIn.server().baseUrl(), 4, AdType.NativeFeedAd);

        assertEquals(2, response.getAdsCount());
        // Both ads get the same TrackBackData, built from the response's ids and space 4.
        AdInfo image = new AdInfo(response.getAds(0), new TrackBackData(response.getRequestId(), response.getReqUuid(), 4));
        AdInfo video = new AdInfo(response.getAds(1), new TrackBackData(response.getRequestId(), response.getReqUuid(), 4));
        assertEquals("r-1", image.trackBackData.requestId);
        assertTrue(image.materialInfo.imageInfoList.get(0).imageUrl.endsWith("/creative/image.png"));
        assertTrue(video.materialInfo.videoInfoList.get(0).videoUrl.endsWith("/creative/video.mp4"));
        // Each ad must get its own trackId, even though both come from one response.
        assertFalse(image.trackId.equals(video.trackId));

        // Round-trips the ad through a Parcel. Writing leaves the position at the end, so it is
        // reset to 0 before CREATOR reads the copy.
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AdInfo copy = AdInfo.CREATOR.createFromParcel(parcel);
        assertEquals(video.trackId, copy.trackId);
        assertEquals(4, copy.spaceId);
        assertEquals(video.materialInfo.videoInfoList.get(0).videoUrl, copy.materialInfo.videoInfoList.get(0).videoUrl);
    }

    @Test
    public void aServiceErrorCodeBecomesAnAdRequestExceptionWithThatCode() {
        try {
            // Space 999 is unknown to the server; the exception must carry the service's code and
            // the space id of the failed bid.
            bid(StandIn.server().baseUrl(), 999, AdType.Banner);
            fail();
        } catch (AdRequestException e) {
            assertEquals(AdService.UNKNOWN_SPACE, e.code);
            assertEquals(999, e.trackBackData.spaceId);
        }
    }

    @Test(expected = NoAdException.class)
    public void anAnswerWithoutAdsBecomesNoAdException() {
        // Space 9 answers without ads, and requestBid must report this as NoAdException, not as an
        // empty response.
        bid(StandIn.server().baseUrl(), 9, AdType.Banner);
    }

    @Test
    public void aBidToAServerThatIsDownFailsWithTheNetworkCode() throws Exception {
        // Stopping the server first leaves its base URL with nothing listening, so the connection
        // fails; the test expects code 102001.
        StandInServer down = new StandInServer();
        down.stop();
        try {
            bid(down.baseUrl(), 1, AdType.SplashAd);
            fail();
        } catch (AdRequestException e) {
            assertEquals(102001, e.code);
        }
    }
}
