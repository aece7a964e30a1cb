package standin;

import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad service (a plain stand-in of the real ad server). It decodes the protobuf
 * BidRequest of /bid/adn_sdk/api_v2 and answers a BidResponse with the ads of the requested space,
 * built from its own small inventory: an image, a video and an html creative, served from this
 * server too, with fresh track ids and win/loss notice and monitor URLs back to this server.
 */
public final class AdService {
    /** Code of a bid for a space this service does not know. */
    public static final int UNKNOWN_SPACE = 40004;
    /** Code of a bid whose ad type does not match its space. */
    public static final int WRONG_AD_TYPE = 40002;

    /** A space of the inventory: its ad type, creatives, interaction and orientation. */
    public static final class Space {
        final String adType;
        final String[] creatives;
        final String interaction;
        final int orientation;

        Space(String adType, String interaction, int orientation, String... creatives) {
            this.adType = adType;
            this.interaction = interaction;
            this.orientation = orientation;
            this.creatives = creatives;
        }
    }

    public static final Map<Long, Space> SPACES = new LinkedHashMap<>();

    static {
        SPACES.put(1L, new Space("SplashAd", "landing", 0, "image", "image"));
        SPACES.put(2L, new Space("RewardedAd", "download", 0, "video"));
        SPACES.put(3L, new Space("InterstitialAd", "landing", 0, "image"));
        SPACES.put(4L, new Space("NativeFeedAd", "landing", 0, "image", "video"));
        SPACES.put(5L, new Space("Banner", "landing", 0, "image"));
        SPACES.put(6L, new Space("RewardedAd", "landing", 0, "html"));
        SPACES.put(7L, new Space("InterstitialAd", "landing", 1, "video"));
        SPACES.put(8L, new Space("RewardedAd", "download", 1, "video"));
        SPACES.put(9L, new Space("Banner", "landing", 0));
        SPACES.put(10L, new Space("Banner", "deeplink", 0, "image"));
        SPACES.put(11L, new Space("Banner", "download", 0, "image"));
        SPACES.put(12L, new Space("NativeFeedAd", "landing", 0, "video", "video"));
        SPACES.put(13L, new Space("NativeFeedAd", "download", 0, "image"));
        SPACES.put(14L, new Space("RewardedAd", "landing", 1, "html"));
        SPACES.put(15L, new Space("RewardedAd", "landing", 1, "video"));
    }

    public static final String APP_PACKAGE = "com.example.advertised";

    private final StandInServer server;

    public AdService(StandInServer server) {
        this.server = server;
        server.route("/bid/adn_sdk/api_v2", this::bid);
        server.route("/creative/image.png", hit -> new StandInServer.Reply(200, "image/png", png()));
        server.route("/creative/video.mp4", hit -> new StandInServer.Reply(200, "video/mp4", new byte[2048]));
        server.route("/creative/app.apk", hit -> new StandInServer.Reply(200, "application/vnd.android.package-archive", new byte[4096]));
        server.route("/creative/playable.html", hit -> html("<html><body><script>window.mraid && mraid.getState();</script>playable</body></html>"));
        server.route("/landing", hit -> html("<html><body>landing " + hit.query + "</body></html>"));
    }

    private static StandInServer.Reply html(String text) {
        return new StandInServer.Reply(200, "text/html", text.getBytes(StandardCharsets.UTF_8));
    }

    private StandInServer.Reply bid(StandInServer.Hit hit) throws Exception {
        TapAdReq.BidRequest request = TapAdReq.BidRequest.parseFrom(hit.body);
        TapAdResp.BidResponse.Builder response = TapAdResp.BidResponse.newBuilder()
                .setRequestId(request.getRequestId().isEmpty() ? UUID.randomUUID().toString() : request.getRequestId())
                .setReqUuid(UUID.randomUUID().toString());
        TapAdReq.BidRequest.Impression impression = request.getImpressions(0);
        Space space = SPACES.get(impression.getSpaceId());
        if (space == null) {
            response.setCode(UNKNOWN_SPACE).setMessage("unknown space " + impression.getSpaceId());
        } else if (!space.adType.equals(impression.getAdType())) {
            response.setCode(WRONG_AD_TYPE).setMessage("space " + impression.getSpaceId() + " serves " + space.adType);
        } else {
            for (String creative : space.creatives) {
                response.addAds(ad(creative, space, request));
            }
        }
        return new StandInServer.Reply(200, "application/x-protobuf", response.build().toByteArray());
    }

    private TapAdResp.AdObject ad(String creative, Space space, TapAdReq.BidRequest request) {
        String base = server.baseUrl();
        String trackId = UUID.randomUUID().toString();
        String ids = "track_id=" + trackId + "&space_id=" + request.getImpressions(0).getSpaceId();
        long expire = System.currentTimeMillis() / 1000 + 3600;
        TapAdResp.Material.Builder material = TapAdResp.Material.newBuilder()
                .setTitle("Stand-in " + creative + " ad").setDescription("A " + creative + " creative of space "
                        + request.getImpressions(0).getSpaceId());
        TapAdResp.Image image = TapAdResp.Image.newBuilder().setUrl(base + "/creative/image.png").setWidth(64).setHeight(64).build();
        if (creative.equals("image")) {
            material.setMaterialType(0).addImages(image);
            // An interstitial's video type says how it is shown; an image one opens its page directly.
            if (space.adType.equals("InterstitialAd")) material.setVideoType(2);
        } else if (creative.equals("video")) {
            material.setMaterialType(1).setVideoType(1).addImages(image).addVideos(TapAdResp.Video.newBuilder()
                    .setUrl(base + "/creative/video.mp4").setCover(image).setDuration(15).setWidth(720).setHeight(1280)
                    .setExpireTime(expire));
        } else {
            material.setMaterialType(5).addImages(image).addHtmls(TapAdResp.Html.newBuilder()
                    .setUrl(base + "/creative/playable.html").setExpireTime(expire));
        }
        TapAdResp.Interaction.Builder interaction = TapAdResp.Interaction.newBuilder()
                .setLandingUrl(base + "/landing?" + ids).setButtonText("Open");
        if (space.interaction.equals("download")) {
            interaction.setInteractionType(1).setActionType(1).setButtonText("Download");
        } else if (space.interaction.equals("deeplink")) {
            interaction.setInteractionType(2).setActionType(3).setDeeplinkUrl("standin://open?" + ids);
        } else {
            interaction.setInteractionType(3).setActionType(3);
        }
        TapAdResp.AdObject.Builder ad = TapAdResp.AdObject.newBuilder()
                .setTrackId(trackId)
                .setBidPrice(1000 + request.getImpressions(0).getSpaceId())
                .setExpireTime(expire)
                .setMaterial(material)
                .setBtnInteraction(interaction)
                .setViewInteraction(interaction)
                .setRenderStyle(TapAdResp.RenderStyle.newBuilder().setOrientation(space.orientation))
                .addWinNoticeUrls(base + "/notice/win?" + ids + "&price=__price__")
                .addViewMonitorUrls(base + "/monitor/view?" + ids)
                .addViewMonitorHeaders("X-Monitor: view")
                .addVideoViewMonitorUrls(base + "/monitor/video?" + ids)
                .addClickMonitorUrls(base + "/monitor/click?" + ids)
                .addInstallReportUrls(base + "/monitor/install?" + ids)
                .addHighlightTags("stand-in")
                .putMediaExtra("media_id", String.valueOf(request.getMediaId()))
                .setExposureTrackEnabled(true);
        if (space.interaction.equals("download")) {
            ad.setApp(TapAdResp.App.newBuilder().setAppId("app-" + request.getImpressions(0).getSpaceId())
                    .setAppName("Advertised Game").setPackageName(APP_PACKAGE).setAppIcon(image)
                    .setAppDesc("The advertised app").setAppSize(4096).setDownloadUrl(base + "/creative/app.apk"));
        }
        return ad.build();
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, 0x2E7D32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
