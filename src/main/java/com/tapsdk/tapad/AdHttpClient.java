package com.tapsdk.tapad;

import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.TapAdReq$BidRequest;
import com.tapsdk.tapad.model.entities.TapAdResp$BidResponse;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initiate request polymerization
 */
public final class AdHttpClient {
    public final String baseUrl;
    public final String userAgent;
    public final Http.Client httpClient;

    /**
     * All three values are copied from Config once, so later field changes on that Config are not
     * seen.
     */
    public AdHttpClient(Config config) {
        this.baseUrl = Config.getBaseUrl(config);
        this.userAgent = Config.getUserAgent(config);
        this.httpClient = Config.getHttpClient(config);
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

        HttpRequests.Builder builder2 = new HttpRequests.Builder();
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
                    Http.HeaderListBuilder headerBuilder = (Http.HeaderListBuilder) builder2.headers;
                    Http.HeaderList.validateName(key);
                    Http.HeaderList.validateValue(value, key);
                    headerBuilder.addUnchecked(key, value);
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
            Http.HeaderListBuilder headerBuilder = (Http.HeaderListBuilder) builder2.headers;
            Http.HeaderList.validateName("User-Agent");
            Http.HeaderList.validateValue(str, "User-Agent");
            headerBuilder.addUnchecked("User-Agent", str);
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
            Http.ContentType contentType = null;
            try {
                contentType = Http.ContentType.parse(str3);
            } catch (IllegalArgumentException ignored) {
            }
            builder2.method(method, HttpBodies.Body.create(contentType, postBody));
        }

        Http.HttpRequest request = builder2.build();
        Http.HttpResponse a = null;
        String body = "";

        try {
            // Build Request Object
            a = Http.HttpCall.newCall(this.httpClient, request).execute();
            // For a non-2xx response, the error body is read and the HTTP code is carried in an
            // AdRequestException; the catch below closes the response.
            if (!a.isSuccessful()) {
                // Non-2xx responses become errors
                String s2 = a.body != null ? a.body.string() : "";
                throw new AdRequestException(a.code, a.message, s2, null);
            }
            // Byte streams are returned as an empty string
            if (!"application/octet-stream".equals(a.headers.get("Content-Type")) && a.body != null) {
                body = a.body.string();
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
    public final TapAdResp$BidResponse requestBid(HashMap query, HashMap headers, TapAdReq$BidRequest bidRequest) {
        long j;

        // The space id defaults to -1 when there is no impression or its id is negative, and it is
        // attached to every TrackBackData below.
        if (bidRequest.getImpressionsCount() > 0 && bidRequest.getFirstImpression().getSpaceId() >= 0) {
            j = bidRequest.getFirstImpression().getSpaceId();
        } else {
            j = -1;
        }

        TapAdResp$BidResponse resp = null;
        try {
            resp = (TapAdResp$BidResponse) postProtobuf("/bid/adn_sdk/api_v2", query, headers, bidRequest, TapAdResp$BidResponse.parser());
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
                TrackBackData trackBack = new TrackBackData(resp.getLogId(), resp.getTraceId(), j);
                throw new AdRequestException(resp.getCode(), msg, msg, trackBack);
            }
            if (TextUtils.isEmpty(resp.getMessage())) {
                //verification
                if (resp.getAdsCount() < 1) {
                    throw new NoAdException(resp.getTraceId(), resp.getLogId());
                }
            } else {
                TrackBackData trackBack = new TrackBackData(resp.getLogId(), resp.getTraceId(), j);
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
    public final Object postProtobuf(String url, HashMap path, HashMap headers, com.tapsdk.tapad.protobuf.a0_2 postPb, MessageParser parser) throws IOException {
        // headers must be non-null here, unlike in sendRequest.
        url = UrlUtils.appendParams(this.baseUrl + url, path);

        HttpRequests.Builder builder = new HttpRequests.Builder();
        builder.url(url);

        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            Http.HeaderListBuilder headerBuilder = (Http.HeaderListBuilder) builder.headers;
            Http.HeaderList.validateName(key);
            Http.HeaderList.validateValue(value, key);
            headerBuilder.addUnchecked(key, value);
        }

        // The UA is looked up by baseUrl, not by the full request URL.
        String a = UserAgentStore.Holder.INSTANCE.getUserAgent(this.baseUrl);
        if (!TextUtils.isEmpty(a)) {
            Http.HeaderListBuilder headerBuilder = (Http.HeaderListBuilder) builder.headers;
            Http.HeaderList.validateName("User-Agent");
            Http.HeaderList.validateValue(a, "User-Agent");
            headerBuilder.addUnchecked("User-Agent", a);
        }

        // Content-Type is always added after the caller's headers and the UA.
        Http.HeaderListBuilder headerBuilder = (Http.HeaderListBuilder) builder.headers;
        Http.HeaderList.validateName("Content-Type");
        Http.HeaderList.validateValue("application/x-protobuf", "Content-Type");
        headerBuilder.addUnchecked("Content-Type", "application/x-protobuf");

        Http.ContentType a2 = ContentTypes.PROTOBUF;
        byte[] c2 = postPb.c();
        int length = c2.length;
        long offset = 0;
        long byteCount = length;
        if ((offset | byteCount) < 0L || offset > c2.length || c2.length - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException();
        }
        builder.method("POST", new HttpBodies.Body(a2, length, c2, 2));

        Http.HttpRequest a4 = builder.build();
        // try-with-resources closes the response on every path, including the error throw.
        try (Http.HttpResponse a5 = Http.HttpCall.newCall(this.httpClient, a4).execute()) {
            Http.HttpBody responseBody = a5.body;
            if (!a5.isSuccessful()) {
                String s = "";
                if (responseBody != null) {
                    try {
                        s = responseBody.string();
                    } catch (Throwable ignored) {
                    }
                }
                throw new AdRequestException(a5.code, a5.message, s, null);
            }
            // A successful reply with no body yields null, which requestBid returns unchanged.
            if (responseBody == null) {
                return null;
            }
            // Parsing reads the live stream, so it must stay inside the try block while the
            // response is open.
            return parser.parse(responseBody.byteStream());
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
        public Http.Client httpClient;

        public static String getBaseUrl(Config k) {
            return k.baseUrl;
        }

        public static String getUserAgent(Config k) {
            return k.userAgent;
        }

        public static Http.Client getHttpClient(Config k) {
            return k.httpClient;
        }
    }
}
