/*
 * Wraps a bid's AdObject and unpacks its parts into fields once, in the constructor. Parts the
 * message lacks become null, and with no TrackBackData spaceId is -1. It is parcelled as the
 * message bytes, the TrackBackData fields, then mediaId, minaId and adType. Reading rebuilds
 * everything else through the same constructor, so only these values travel outside the proto.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One ad of a bid: the bid's AdObject with the ids of the bid it came from. */
public final class AdInfo implements Parcelable {
    public final TapAdResp.AdObject adObject;
    public final TrackBackData trackBackData;
    public final String trackId;
    public final long spaceId;
    public long mediaId;
    public long minaId;
    /** The kind of ad it was loaded as. */
    public AdType adType;
    public final long bidPrice;
    /** Seconds since the epoch. */
    public final long expireTime;
    public final MaterialInfo materialInfo;
    public final AppInfo appInfo;
    public final InteractionInfo btnInteractionInfo;
    public final InteractionInfo viewInteractionInfo;
    public final RenderStyles renderStyles;
    public final List<String> winNoticeUrls;
    public final List<String> viewMonitorUrls;
    public final List<String> videoViewMonitorUrls;
    public final List<String> clickMonitorUrls;
    public final List<String> installReportUrls;
    public final List<String> highlightTags;
    public final Map<String, Object> mediaExtraInfoMap;
    public final TapADTrackerObject tapADTrackerObject;

    public AdInfo(TapAdResp.AdObject adObject, TrackBackData trackBackData) {
        this.adObject = adObject;
        this.trackBackData = trackBackData;
        this.trackId = adObject.getTrackId();
        // -1 marks an ad that has no bid data.
        this.spaceId = trackBackData != null ? trackBackData.spaceId : -1;
        this.bidPrice = adObject.getBidPrice();
        this.expireTime = adObject.getExpireTime();
        this.materialInfo = adObject.hasMaterial() ? new MaterialInfo(adObject.getMaterial()) : null;
        this.appInfo = adObject.hasApp() ? new AppInfo(adObject.getApp()) : null;
        this.btnInteractionInfo = adObject.hasBtnInteraction() ? new InteractionInfo(adObject.getBtnInteraction()) : null;
        this.viewInteractionInfo = adObject.hasViewInteraction() ? new InteractionInfo(adObject.getViewInteraction()) : null;
        this.renderStyles = adObject.hasRenderStyle() ? new RenderStyles(adObject.getRenderStyle()) : null;
        this.winNoticeUrls = adObject.getWinNoticeUrlsList();
        this.viewMonitorUrls = adObject.getViewMonitorUrlsList();
        this.videoViewMonitorUrls = adObject.getVideoViewMonitorUrlsList();
        this.clickMonitorUrls = adObject.getClickMonitorUrlsList();
        this.installReportUrls = adObject.getInstallReportUrlsList();
        // Tags and the extra map are copied into new mutable containers; the other lists are taken
        // directly from the message.
        this.highlightTags = new ArrayList<>(adObject.getHighlightTagsList());
        this.mediaExtraInfoMap = new HashMap<String, Object>(adObject.getMediaExtraMap());
        // Built from the finished fields, so it is made again whenever an AdInfo is unparcelled.
        this.tapADTrackerObject = new TapADTrackerObject(this);
    }

    /** The "Name: value" headers of the view monitor requests. */
    public List<String> getViewMonitorHeaderListWrapper() {
        return adObject.getViewMonitorHeadersList();
    }

    public List<String> getVideoViewMonitorHeaderListWrapper() {
        return adObject.getVideoViewMonitorHeadersList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole message is written as bytes; the parts derived from it are not written.
        dest.writeByteArray(adObject.toByteArray());
        // A 1/0 flag tells the reader whether the four TrackBackData fields follow.
        dest.writeInt(trackBackData != null ? 1 : 0);
        if (trackBackData != null) {
            dest.writeString(trackBackData.requestId);
            dest.writeString(trackBackData.reqUuid);
            dest.writeLong(trackBackData.spaceId);
            dest.writeString(trackBackData.extra);
        }
        // These are not in the message, so they are written separately, after the bid data, in the
        // order they are read back.
        dest.writeLong(mediaId);
        dest.writeLong(minaId);
        dest.writeSerializable(adType);
    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            try {
                // A damaged byte array throws InvalidProtocolBufferException, which is rethrown
                // below.
                TapAdResp.AdObject adObject = TapAdResp.AdObject.parseFrom(in.createByteArray());
                TrackBackData trackBackData = null;
                if (in.readInt() == 1) {
                    // Java evaluates arguments left to right, so the two strings and the long are
                    // read in the order writeToParcel wrote them.
                    trackBackData = new TrackBackData(in.readString(), in.readString(), in.readLong());
                    trackBackData.extra = in.readString();
                }
                // The constructor runs again, rebuilding the derived fields from the parsed
                // message.
                AdInfo adInfo = new AdInfo(adObject, trackBackData);
                adInfo.mediaId = in.readLong();
                adInfo.minaId = in.readLong();
                adInfo.adType = (AdType) in.readSerializable();
                return adInfo;
            } catch (InvalidProtocolBufferException e) {
                // A parse failure is rethrown unchecked, so the Creator never returns a partial
                // AdInfo.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
