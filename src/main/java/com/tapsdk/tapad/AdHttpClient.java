/*
 * Wraps one OkHttp client bound to a base URL and sends the SDK's ad requests over it. Requests go
 * either as text (sendRequest, with postAndParse mapping the reply through JsonMapper) or as
 * protobuf (postProtobuf, with requestBid checking the bid reply). Each path is joined to baseUrl,
 * and the query map is added by UrlUtils.appendParams before the call runs synchronously on the
 * calling thread. Failures surface as unchecked AdRequestException or NoAdException carrying an
 * HTTP status or a numeric error code.
 */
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
    /**
     * Joined to each request path by plain string concatenation, so the path supplies any
     * separating slash, as in "/bid/adn_sdk/api_v2".
     */
    public final String baseUrl;
    /**
     * The SDK's own agent string, appended after a browser or caller agent as decided in
     * sendRequest.
     */
    public final String userAgent;
    /**
     * Executes every call; taken by reference from Config, so it is shared with whoever else holds
     * that client.
     */
    public final OkHttpClient httpClient;

    /**
     * The three Config fields are copied once, so changing the Config afterwards does not affect
     * this client.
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
     * @param query      Request parameters
     * @param headers    Request header
     * @param method     Request methods
     * @param postBody   Request content
     * @return The contents of the request return
     */
    public final String sendRequest(String url, HashMap query, HashMap headers, String method, String postBody) {
        String userAgentHeader;

        // Concatenation of request parameters
        url = UrlUtils.appendParams(this.baseUrl + url, query);

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        // Holds only an entry whose key is exactly "User-Agent"; that entry never reaches the
        // builder directly.
        String callerUserAgent = "";
        // A caller-supplied User-Agent is merged below instead of being sent as is
        if (headers != null) {
            // Every key and value is cast to String, so any other type fails with
            // ClassCastException before the try below and is not wrapped. The key test is
            // case-sensitive, so a "user-agent" key is copied as an ordinary header.
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                if (((String) entry.getKey()).equals("User-Agent")) {
                    callerUserAgent = (String) entry.getValue();
                } else {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    builder.addHeader(key, value);
                }
            }
        }

        String browserUserAgent = UserAgentStore.Holder.INSTANCE.browserUserAgent;
        // With browser_ua_enable equal to 1, the browser agent wins over the caller's, and the SDK
        // agent is appended only when UserAgentStore.isSdkHost accepts the URL. With any other
        // value (default -1), the SDK agent is always appended. Example: flag off, no browser
        // agent and caller "Foo/1" gives "Foo/1 " plus userAgent; flag on with the same inputs and
        // a non-SDK host gives just "Foo/1".
        if (((Integer) RemoteConfig.get("browser_ua_enable", Integer.class, -1)).intValue() == 1) {
            if (browserUserAgent == null || browserUserAgent.length() <= 0) {
                if (callerUserAgent == null || callerUserAgent.length() <= 0) {
                    userAgentHeader = "";
                } else if (UserAgentStore.isSdkHost(url)) {
                    userAgentHeader = callerUserAgent + " " + this.userAgent;
                } else {
                    userAgentHeader = callerUserAgent;
                }
            } else if (UserAgentStore.isSdkHost(url)) {
                userAgentHeader = browserUserAgent + " " + this.userAgent;
            } else {
                userAgentHeader = browserUserAgent;
            }
        } else if (browserUserAgent == null || browserUserAgent.length() <= 0) {
            if (callerUserAgent == null || callerUserAgent.length() <= 0) {
                userAgentHeader = "";
            } else {
                userAgentHeader = callerUserAgent + " " + this.userAgent;
            }
        } else {
            userAgentHeader = browserUserAgent + " " + this.userAgent;
        }
        // OkHttp matches header names case-insensitively, so the removal below also clears a
        // differently cased agent copied in the loop, leaving exactly one User-Agent.
        if (userAgentHeader.length() > 0) {
            // Replacement method for UA request header
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", userAgentHeader);
        }

        // OkHttp's builder rejects a null body for methods such as POST with
        // IllegalArgumentException, thrown here outside the try below.
        if (postBody == null) {
            builder.method(method, null);
        } else {
            // Parse Content-Type Request Header
            String contentTypeHeader;
            // The Content-Type entry was also copied as a header in the loop above; here it only
            // picks the body's media type.
            if (headers == null || !headers.containsKey("Content-Type") || headers.get("Content-Type") == null) {
                contentTypeHeader = null;
            } else {
                contentTypeHeader = (String) headers.get("Content-Type");
            }
            if (contentTypeHeader == null || contentTypeHeader.length() == 0) {
                // Defaults to json when not passed
                contentTypeHeader = "application/json";
            }
            MediaType contentType = null;
            // An unparsable type leaves contentType null, and the body is then created without a
            // media type.
            try {
                contentType = MediaType.parse(contentTypeHeader);
            } catch (IllegalArgumentException ignored) {
            }
            builder.method(method, RequestBody.create(contentType, postBody));
        }

        Request request = builder.build();
        Response response = null;
        String body = "";

        try {
            // Build Request Object
            response = this.httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                // Non-2xx responses become errors
                String errorBody = response.body() != null ? response.body().string() : "";
                throw new AdRequestException(response.code(), response.message(), errorBody, null);
            }
            // Byte streams are returned as an empty string
            if (!"application/octet-stream".equals(response.header("Content-Type")) && response.body() != null) {
                // The header must equal "application/octet-stream" exactly; a value carrying
                // parameters still has its body read as text.
                body = response.body().string();
            }
        } catch (Throwable th) {
            // Any failure, including an I/O error from execute or while reading the body, closes
            // the response if one exists. Failures other than AdRequestException become code 9999
            // with the original message.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ignored) {
                }
            }
            if (!(th instanceof AdRequestException)) {
                throw new AdRequestException(9999, th.getMessage(), "", null);
            }
            throw (AdRequestException) th;
        }
        // On success the response is closed only here, after body.string() has consumed it.
        try {
            response.close();
        } catch (Exception ignored) {
        }
        return body;
    }

    /**
     * POST request
     *
     * @param responseItem Returned data entity
     * @param url          URL address
     * @param query        Request parameters
     * @param headers      Header
     * @param body         The POST content
     * @return Acquired data; parsing errors are thrown as JSONException
     */
    public final Object postAndParse(ResponseTypeToken responseItem, String url, HashMap query, HashMap headers, JSONObject body) {
        // An AdRequestException from sendRequest passes through untouched because it is raised
        // outside the try; a null body throws NullPointerException here.
        String response = sendRequest(url, query, headers, "POST", body.toString());
        try {
            return JsonMapper.fromJson(response, responseItem);
        } catch (Exception e) {
            // JSONException is checked, so sneakyThrow rethrows it without a throws clause. Any
            // other mapping error is wrapped in a JSONException whose message starts with the raw
            // response text, followed by " (caused by: " and the original message.
            if (e instanceof JSONException) {
                throw sneakyThrow(e);
            }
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
        long spaceId;

        // The first impression's space id goes into the error's TrackBackData; no impressions or a
        // negative id gives -1.
        if (bidRequest.getImpressionsCount() > 0 && bidRequest.getImpressions(0).getSpaceId() >= 0) {
            spaceId = bidRequest.getImpressions(0).getSpaceId();
        } else {
            spaceId = -1;
        }

        TapAdResp.BidResponse resp = null;
        try {
            // Only IOException maps to 102001, which includes a malformed protobuf reply. An
            // AdRequestException from a non-2xx status passes through with no TrackBackData.
            resp = (TapAdResp.BidResponse) postProtobuf("/bid/adn_sdk/api_v2", query, headers, bidRequest, TapAdResp.BidResponse.parser());
        } catch (IOException e) {
            TrackBackData trackBack = new TrackBackData("", "", spaceId);
            throw new AdRequestException(102001, e.getMessage(), "网络异常", trackBack);
        }
        // A null resp, which postProtobuf returns when the reply has no body, skips every check
        // and is returned as null.
        if (resp != null) {
            // Handling Errors
            if (resp.getCode() != 0) {
                // The fixed default is used only when the server's message is empty; the chosen
                // text fills both message arguments of the exception.
                String msg = "未获取到广告素材:未知错误";
                if (TextUtils.isEmpty(resp.getMessage())) {
                } else {
                    msg = resp.getMessage();
                }
                TrackBackData trackBack = new TrackBackData(resp.getRequestId(), resp.getReqUuid(), spaceId);
                throw new AdRequestException(resp.getCode(), msg, msg, trackBack);
            }
            // Code 0 with a non-empty message still counts as an error (102006). Only code 0 with
            // an empty message reaches the ad count, where zero ads throws NoAdException.
            if (TextUtils.isEmpty(resp.getMessage())) {
                //verification
                if (resp.getAdsCount() < 1) {
                    throw new NoAdException(resp.getReqUuid(), resp.getRequestId());
                }
            } else {
                TrackBackData trackBack = new TrackBackData(resp.getRequestId(), resp.getReqUuid(), spaceId);
                throw new AdRequestException(102006, resp.getMessage(), resp.getMessage(), trackBack);
            }
        }

        return resp;
    }

    /**
     * Make a POST request using the PROTOBUF protocol
     *
     * @param url      URL address
     * @param query    Request parameters
     * @param headers  Request headers
     * @param postPb         Request Data
     * @param parser   Data parser
     * @return  Return data
     * @throws IOException Request error throws IO exception
     */
    public final Object postProtobuf(String url, HashMap query, HashMap headers, MessageLite postPb, Parser parser) throws IOException {
        // Unlike sendRequest, headers must not be null, since its entries are read without a
        // check.
        url = UrlUtils.appendParams(this.baseUrl + url, query);

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            builder.addHeader(key, value);
        }

        // The agent comes from UserAgentStore for this client's baseUrl rather than from the merge
        // in sendRequest; an empty result adds no header.
        String userAgent = UserAgentStore.Holder.INSTANCE.getUserAgent(this.baseUrl);
        if (!TextUtils.isEmpty(userAgent)) {
            builder.addHeader("User-Agent", userAgent);
        }

        builder.addHeader("Content-Type", "application/x-protobuf");

        MediaType mediaType = MediaType.parse("application/x-protobuf");
        byte[] bytes = postPb.toByteArray();
        int length = bytes.length;
        long offset = 0;
        long byteCount = length;
        if ((offset | byteCount) < 0L || offset > bytes.length || bytes.length - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException();
        }
        builder.method("POST", RequestBody.create(mediaType, bytes));

        Request request = builder.build();
        // try-with-resources closes the response on every exit, including the throws below.
        try (Response response = this.httpClient.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful()) {
                String errorBody = "";
                if (responseBody != null) {
                    try {
                        errorBody = responseBody.string();
                    } catch (Throwable ignored) {
                    }
                }
                throw new AdRequestException(response.code(), response.message(), errorBody, null);
            }
            // A reply without a body yields null, which requestBid returns without further checks.
            if (responseBody == null) {
                return null;
            }
            // The whole stream is parsed before the response closes; a malformed reply throws
            // InvalidProtocolBufferException, which is an IOException.
            return parser.parseFrom(responseBody.byteStream());
        }
    }

    /**
     * Casting to the type parameter lets a checked exception leave a method that does not declare
     * it. The RuntimeException return type lets callers write "throw sneakyThrow(e)", though the
     * method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Plain holder whose fields are read only by the AdHttpClient constructor.
     */
    public static final class Config {
        public String baseUrl;
        public String userAgent;
        public OkHttpClient httpClient;
    }
}
