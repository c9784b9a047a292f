package com.privavo.slboss.common.data.mode;

import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.privavo.slboss.common.data.volley.NetworkError;
import com.privavo.slboss.common.data.volley.ParseError;
import com.privavo.slboss.common.data.volley.ServerError;
import com.privavo.slboss.common.data.volley.TimeoutError;
import com.privavo.slboss.common.data.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the server. The reply is the envelope {"code": 0, "message": "...",
 * "resultCode": ...}: code 0 runs the callback and sends its result to the handler as
 * Message(successCode, result); any other code, or a failed request, sends Message(failCode, a
 * VolleyError). Results arrive on the main thread, then go through the handler.
 */
public class NetRequest {

    /**
     * Turns a successful reply into the object the handler receives.
     */
    public interface NetCallBack {
        /**
         * Runs on the main thread; a JSONException or JsonParseException thrown here reaches the
         * handler as a ParseError with code 0.
         */
        Object onSuccess(JSONObject response) throws JSONException;
    }

    /**
     * 15 s per request; with no retries this is the whole wait before a TimeoutError.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final String ENCODING = "UTF-8";

    private final Handler handler;
    private final String url;
    private final HashMap<String, String> params;
    private final int successCode;
    private final int failCode;

    /**
     * params may be null; successCode and failCode are the what values of the messages the handler
     * gets.
     */
    public NetRequest(Handler handler, String url, HashMap<String, String> params,
                      int successCode, int failCode) {
        this.handler = handler;
        this.url = url;
        this.params = params;
        this.successCode = successCode;
        this.failCode = failCode;
    }

    /**
     * Sends the params as a URL-encoded query string.
     */
    public void get(NetCallBack callBack) {
        String query = encodeQuery(sentParams());
        String requestUrl = url;
        // Example: url "a?x=1" with {k: "v w"} gives "a?x=1&k=v+w".
        if (query.length() > 0) {
            requestUrl += (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        send(Request.Method.GET, requestUrl, null, callBack);
    }

    /**
     * Sends the params as a form body (application/x-www-form-urlencoded, UTF-8).
     */
    public void post(NetCallBack callBack) {
        // Null entries are already dropped, so getParams never hands Volley a null key or value.
        send(Request.Method.POST, url, sentParams(), callBack);
    }

    /**
     * The params without null keys or values, which are left out of the request.
     */
    private Map<String, String> sentParams() {
        // LinkedHashMap keeps the order in which params iterates; that HashMap order is itself
        // unspecified.
        Map<String, String> sent = new LinkedHashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    sent.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return sent;
    }

    private static String encodeQuery(Map<String, String> values) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), ENCODING));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private void send(int method, String requestUrl, final Map<String, String> body,
                      final NetCallBack callBack) {
        StringRequest request = new StringRequest(method, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleReply(response, callBack);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        fail(convertError(error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Null for GET, so Volley sends no body.
                return body;
            }

            @Override
            protected String getParamsEncoding() {
                return ENCODING;
            }
        };
        // No retries: a repeated POST could apply a change twice.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // Replies are neither read from nor written to Volley's cache, so every call reaches the
        // server.
        request.setShouldCache(false);
        // Shared queue; Volley delivers both listeners on the main thread.
        VolleyModule.getRequestQueue().add(request);
    }

    /**
     * Reads the envelope's code; runs on the main thread.
     */
    private void handleReply(String reply, NetCallBack callBack) {
        JSONObject response;
        int code;
        try {
            response = new JSONObject(reply);
            // A reply that isn't JSON or has no integer code becomes a ParseError with code -1.
            code = response.getInt("code");
        } catch (JSONException e) {
            fail(new ParseError(-1, "数据格式错误", e));
            return;
        }
        // Refusals keep the server's code and message; the message is "" when the reply has none.
        if (code != 0) {
            fail(new VolleyError(code, response.optString("message")));
            return;
        }
        Object result;
        try {
            result = callBack.onSuccess(response);
        } catch (JSONException | JsonParseException e) {
            fail(new ParseError(code, "数据格式错误", e));
            return;
        }
        // A null result still goes out with successCode.
        handler.sendMessage(handler.obtainMessage(successCode, result));
    }

    private void fail(VolleyError error) {
        handler.sendMessage(handler.obtainMessage(failCode, error));
    }

    /**
     * Volley's failure as the project's type; the code is the HTTP status, or -1 without one.
     */
    private static VolleyError convertError(com.android.volley.VolleyError error) {
        // -1 when no HTTP reply arrived, e.g. no connection or a timeout.
        int status = error.networkResponse != null ? error.networkResponse.statusCode : -1;
        // Timeout is tested first; AuthFailureError (HTTP 401 or 403) is reported as a
        // ServerError.
        if (error instanceof com.android.volley.TimeoutError) {
            return new TimeoutError(status, "网络请求超时", error);
        } else if (error instanceof com.android.volley.ServerError
                || error instanceof AuthFailureError) {
            return new ServerError(status, "服务器错误", error);
        }
        // NoConnectionError and other network failures
        return new NetworkError(status, "网络连接失败", error);
    }

}
