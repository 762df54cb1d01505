/*
 * Wraps each outgoing JSON call as a Volley request with shared headers, a configured timeout and
 * a single retry, and turns each raw reply into a JSONObject result. Every reply is first wrapped
 * in an HttpResponse and posted on the default EventBus, so subscribers see it whatever Volley
 * then hands to the listeners. A reply that HttpResponse counts as success, or a 401, becomes a
 * success carrying the parsed body, or an empty object; any other reply becomes a VolleyError.
 */
package com.dorbefen.locationmanager.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.dorbefen.locationmanager.logger.TSLog;
import com.dorbefen.locationmanager.settings.Settings;

import java.net.HttpURLConnection;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest extends JsonRequest {
    private static final String TAG = HttpResponse.decryptA(HttpResponse.decryptB(""));

    public HttpRequest(int method, String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        // One retry, and a backoff multiplier of 1.0 gives the retry the same timeout as the first
        // attempt.
        setRetryPolicy(new DefaultRetryPolicy(Settings.getHttpTimeout(), 1, 1.0f));
        // Tagging by URL lets a RequestQueue cancel every pending request to that URL with
        // cancelAll(url).
        setTag(url);
    }
    @Override
    public Map<String, String> getHeaders() {
        return HttpService.getHeaders();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        TSLog.logger.info(TSLog.notice(HttpResponse.decryptA(HttpResponse.decryptB("")) + response.statusCode));

        // A null body becomes an empty string, and the bytes are decoded with the platform default
        // charset.
        String jsonString = (response.data != null) ? new String(response.data) : "";
        HttpResponse httpResponse = new HttpResponse(response.statusCode, jsonString);
        EventBus.getDefault().post(httpResponse);

        Response<JSONObject> r;
        // A 401 goes to the success listener, so that listener must be ready to receive an
        // unauthorized reply.
        if (httpResponse.isSuccess() || response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            JSONObject jsonResponse = new JSONObject();
            if (httpResponse.responseText != null && httpResponse.responseText.length() > 0) {
                try {
                    // Try to parse JSON object from response.
                    jsonResponse = new JSONObject(httpResponse.responseText);
                } catch (JSONException e) {
                    // A body that is not valid JSON leaves jsonResponse as the empty object, so
                    // the request still succeeds.
                    TSLog.logger.debug(TSLog.info(HttpResponse.decryptA(HttpResponse.decryptB(""))));
                }
            }
            r = Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            if (httpResponse.responseText != null) {
                TSLog.logger.warn(TSLog.warn(HttpResponse.decryptA(HttpResponse.decryptB("")) + httpResponse.responseText));
                r = Response.error(new VolleyError(HttpResponse.decryptA(HttpResponse.decryptB("")) + response.statusCode));
            } else {
                r = Response.error(new VolleyError(HttpResponse.decryptA(HttpResponse.decryptB(""))));
            }
        }
        return r;
    }
}
