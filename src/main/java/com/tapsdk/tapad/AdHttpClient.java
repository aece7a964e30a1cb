package com.tapsdk.tapad;

import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initiate request polymerization
 */
public final class AdHttpClient {
    public final String baseUrl;
    public final String userAgent;
    public final OkHttpClient httpClient;

    /**
     * All three values are copied from Config once, so later field changes on that Config are not
     * seen.
     */
    public AdHttpClient(Config config) {
        this.baseUrl = config.baseUrl;
        this.userAgent = config.userAgent;
        this.httpClient = config.httpClient;
    }

    /**
     * Sends an HTTP request and returns the response body as text.
     *
     * @param url        Path appended to the base URL
     * @param path       Request parameters
     * @param headers    Request header
     * @param method     Request methods
     * @param postBody   Request content
     * @return The contents of the request return
     */
    public final String sendRequest(String url, HashMap path, HashMap headers, String method, String postBody) {
        // url is joined to baseUrl by plain string concatenation, with no separator added.
        String str;

        // Concatenation of request parameters
        url = UrlUtils.appendParams(this.baseUrl + url, path);

        Request.Builder builder2 = new Request.Builder();
        builder2.url(url);

        String empty = "";
        // A caller-supplied User-Agent is merged below instead of being sent as is
        if (headers != null) {
            // Keys and values must be Strings; anything else fails the cast.
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                if (((String) entry.getKey()).equals("User-Agent")) {
                    // The match is case-sensitive, so a "user-agent" key is added as an ordinary
                    // header.
                    empty = (String) entry.getValue();
                } else {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    builder2.addHeader(key, value);
                }
            }
        }

        // A browser UA takes precedence over the caller's. When browser_ua_enable is 1, the SDK
        // suffix is added only for SDK hosts; otherwise it is always added. For example, browser
        // UA B and SDK UA S give "B S". If both the browser and caller UAs are empty, no
        // User-Agent is set at all.
        String str2 = UserAgentStore.Holder.INSTANCE.browserUserAgent;
        // When the key is unset, the default of -1 takes the else branch.
        if (((Integer) RemoteConfig.get("browser_ua_enable", Integer.class, -1)).intValue() == 1) {
            if (str2 == null || str2.length() <= 0) {
                if (empty == null || empty.length() <= 0) {
                    str = "";
                } else if (UserAgentStore.isSdkHost(url)) {
                    str = empty + " " + this.userAgent;
                } else {
                    str = empty;
                }
            } else if (UserAgentStore.isSdkHost(url)) {
                str = str2 + " " + this.userAgent;
            } else {
                str = str2;
            }
        } else if (str2 == null || str2.length() <= 0) {
            if (empty == null || empty.length() <= 0) {
                str = "";
            } else {
                str = empty + " " + this.userAgent;
            }
        } else {
            str = str2 + " " + this.userAgent;
        }
        // removeHeader runs first so the request carries exactly one User-Agent.
        if (str.length() > 0) {
            // Replacement method for UA request header
            builder2.removeHeader("User-Agent");
            builder2.addHeader("User-Agent", str);
        }

        if (postBody == null) {
            builder2.method(method, null);
        } else {
            // Parse Content-Type Request Header
            String str3;
            // Content-Type is taken from the caller headers and defaults to application/json. The
            // caller's header was also added verbatim above.
            if (headers == null || !headers.containsKey("Content-Type") || headers.get("Content-Type") == null) {
                str3 = null;
            } else {
                str3 = (String) headers.get("Content-Type");
            }
            if (str3 == null || str3.length() == 0) {
                // Defaults to json when not passed
                str3 = "application/json";
            }
            // An unparsable Content-Type leaves contentType null, and the body is still created.
            MediaType contentType = null;
            try {
                contentType = MediaType.parse(str3);
            } catch (IllegalArgumentException ignored) {
            }
            builder2.method(method, RequestBody.create(contentType, postBody));
        }

        Request request = builder2.build();
        Response a = null;
        String body = "";

        try {
            // Build Request Object
            a = this.httpClient.newCall(request).execute();
            // For a non-2xx response, the error body is read and the HTTP code is carried in an
            // AdRequestException; the catch below closes the response.
            if (!a.isSuccessful()) {
                // Non-2xx responses become errors
                String s2 = a.body() != null ? a.body().string() : "";
                throw new AdRequestException(a.code(), a.message(), s2, null);
            }
            // Byte streams are returned as an empty string
            if (!"application/octet-stream".equals(a.header("Content-Type")) && a.body() != null) {
                body = a.body().string();
            }
        } catch (Throwable th) {
            if (a != null) {
                try {
                    a.close();
                } catch (Exception unused2) {
                }
            }
            // Every other failure, IOException included, becomes an AdRequestException with code
            // 9999, so callers only need to catch that type.
            if (!(th instanceof AdRequestException)) {
                throw new AdRequestException(9999, th.getMessage(), "", null);
            }
            throw (AdRequestException) th;
        }
        // This close is reached only on success, because the catch path closes and rethrows, so
        // the response is closed once either way.
        try {
            a.close();
        } catch (Exception unused) {
        }
        return body;
    }

    /**
     * POST request
     *
     * @param responseItem Returned data entity
     * @param url          URL address
     * @param path         Request parameters
     * @param headers      Header
     * @param body         The POST content
     * @return Acquired data; parsing errors are thrown as JSONException
     */
    public final Object postAndParse(ResponseTypeToken responseItem, String url, HashMap path, HashMap headers, JSONObject body) {
        // body must be non-null; its toString is sent as the JSON text.
        String response = sendRequest(url, path, headers, "POST", body.toString());
        try {
            return JsonMapper.fromJson(response, responseItem);
        } catch (Exception e) {
            // Parse failures always surface as JSONException, thrown unchecked through sneakyThrow
            // even though the method declares nothing.
            if (e instanceof JSONException) {
                throw sneakyThrow(e);
            }
            // For example, response "oops" with cause message "bad" gives "oops (caused by: bad)".
            JSONException wrapped = new JSONException(response + " (caused by: " + e.getMessage() + ")");
            wrapped.initCause(e);
            throw sneakyThrow(wrapped);
        }
    }

    /**
     * Request for bidding
     *
     * @param query      Request parameters
     * @param headers    Request headers
     * @param bidRequest Request Data
     * @return  Return data
     */
    public final TapAdResp.BidResponse requestBid(HashMap query, HashMap headers, TapAdReq.BidRequest bidRequest) {
        long j;

        // The space id defaults to -1 when there is no impression or its id is negative, and it is
        // attached to every TrackBackData below.
        if (bidRequest.getImpressionsCount() > 0 && bidRequest.getImpressions(0).getSpaceId() >= 0) {
            j = bidRequest.getImpressions(0).getSpaceId();
        } else {
            j = -1;
        }

        TapAdResp.BidResponse resp = null;
        try {
            resp = (TapAdResp.BidResponse) postProtobuf("/bid/adn_sdk/api_v2", query, headers, bidRequest, TapAdResp.BidResponse.parser());
        } catch (IOException e) {
            TrackBackData trackBack = new TrackBackData("", "", j);
            // Transport failures map to code 102001.
            throw new AdRequestException(102001, e.getMessage(), "网络异常", trackBack);
        }
        if (resp != null) {
            // Handling Errors
            if (resp.getCode() != 0) {
                String msg = "未获取到广告素材:未知错误";
                if (TextUtils.isEmpty(resp.getMessage())) {
                } else {
                    msg = resp.getMessage();
                }
                TrackBackData trackBack = new TrackBackData(resp.getRequestId(), resp.getReqUuid(), j);
                throw new AdRequestException(resp.getCode(), msg, msg, trackBack);
            }
            if (TextUtils.isEmpty(resp.getMessage())) {
                //verification
                if (resp.getAdsCount() < 1) {
                    throw new NoAdException(resp.getReqUuid(), resp.getRequestId());
                }
            } else {
                TrackBackData trackBack = new TrackBackData(resp.getRequestId(), resp.getReqUuid(), j);
                throw new AdRequestException(102006, resp.getMessage(), resp.getMessage(), trackBack);
            }
        }

        return resp;
    }

    /**
     * Make a POST request using the PROTOBUF protocol
     *
     * @param url      URL address
     * @param path     Request parameters
     * @param headers  Request headers
     * @param postPb         Request Data
     * @param parser   Data parser
     * @return  Return data
     * @throws IOException Request error throws IO exception
     */
    public final Object postProtobuf(String url, HashMap path, HashMap headers, MessageLite postPb, Parser parser) throws IOException {
        // headers must be non-null here, unlike in sendRequest.
        url = UrlUtils.appendParams(this.baseUrl + url, path);

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            builder.addHeader(key, value);
        }

        // The UA is looked up by baseUrl, not by the full request URL.
        String a = UserAgentStore.Holder.INSTANCE.getUserAgent(this.baseUrl);
        if (!TextUtils.isEmpty(a)) {
            builder.addHeader("User-Agent", a);
        }

        // Content-Type is always added after the caller's headers and the UA.
        builder.addHeader("Content-Type", "application/x-protobuf");

        MediaType a2 = MediaType.parse("application/x-protobuf");
        byte[] c2 = postPb.toByteArray();
        int length = c2.length;
        long offset = 0;
        long byteCount = length;
        if ((offset | byteCount) < 0L || offset > c2.length || c2.length - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException();
        }
        builder.method("POST", RequestBody.create(a2, c2));

        Request a4 = builder.build();
        // try-with-resources closes the response on every path, including the error throw.
        try (Response a5 = this.httpClient.newCall(a4).execute()) {
            ResponseBody responseBody = a5.body();
            if (!a5.isSuccessful()) {
                String s = "";
                if (responseBody != null) {
                    try {
                        s = responseBody.string();
                    } catch (Throwable ignored) {
                    }
                }
                throw new AdRequestException(a5.code(), a5.message(), s, null);
            }
            // A successful reply with no body yields null, which requestBid returns unchanged.
            if (responseBody == null) {
                return null;
            }
            // Parsing reads the live stream, so it must stay inside the try block while the
            // response is open.
            return parser.parseFrom(responseBody.byteStream());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Plain holder that the AdHttpClient constructor reads once.
     */
    public static final class Config {
        public String baseUrl;
        public String userAgent;
        public OkHttpClient httpClient;
    }
}
