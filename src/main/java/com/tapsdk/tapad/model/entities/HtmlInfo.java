/*
 * Immutable copy of an ad response's html entry: its page url and its expiry.
 */
package com.tapsdk.tapad.model.entities;

public final class HtmlInfo {
    public final String htmlUrl;
    /** Seconds since the epoch; -1 means never. */
    public final long expireTime;

    public HtmlInfo(TapAdResp.Html html) {
        this.htmlUrl = html.getUrl();
        this.expireTime = html.getExpireTime();
    }
}
