/*
 * Carries one ad load's parameters between components as a Parcelable. writeToParcel and CREATOR
 * move the same six fields in the same order, so a new field must be written and read at the same
 * position in both.
 */
package com.tapsdk.tapad;

import android.os.Parcel;
import android.os.Parcelable;

/** One ad load: the space, the request's ids, and the reward of a reward video. */
public final class AdRequest implements Parcelable {
    public long spaceId;
    public String requestId;
    public long minaId;
    public String userId;
    public String rewardName;
    public int rewardAmount;
    /** The kind of ad the request bids for; set when it is sent. */
    public AdType adType;

    public AdRequest() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // adType is not written, so a request rebuilt from a parcel has adType null until it is
        // set again.
        dest.writeLong(spaceId);
        dest.writeString(requestId);
        dest.writeLong(minaId);
        dest.writeString(userId);
        dest.writeString(rewardName);
        dest.writeInt(rewardAmount);
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            AdRequest request = new AdRequest();
            // Reads follow the write order exactly: long, string, long, string, string, int.
            request.spaceId = in.readLong();
            request.requestId = in.readString();
            request.minaId = in.readLong();
            request.userId = in.readString();
            request.rewardName = in.readString();
            request.rewardAmount = in.readInt();
            return request;
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };
}
