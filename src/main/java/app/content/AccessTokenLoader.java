/*
 * Hands callers a client-credentials token as a JSON string. A fresh copy in AppPrefs is reused;
 * otherwise the code posts to the token endpoint through the App-wide Volley queue. A fetched
 * response is stamped with the local time under "created" before it is stored and passed on, and
 * that stamp is what the freshness check reads on the next call. The callback runs before
 * loadAccessToken returns in the cached case, and later, on Volley's response delivery, in the
 * network case.
 */
package app.content;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.App;
import ixrivik.american.dictionary.utils.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the bearer token JSON in AppPrefs. A stored token is valid while now is before
 * created + expires_in seconds; otherwise a new one is requested. On a network or JSON error the
 * callback is never called.
 */
public class AccessTokenLoader {

    private Context context;

    public AccessTokenLoader(Context context) {
        this.context = context;
    }

    public void loadAccessToken(final ResultCallback<String> callback) {
        String stored = AppPrefs.getAccessToken(context);
        try {
            JSONObject json = new JSONObject(stored);
            // Example: created = 1,000,000 ms and expires_in = 3600 give a deadline of 1,000,000 +
            // 3,600,000 = 4,600,000 ms, so a call at that time or later refetches. If "created" or
            // "expires_in" is missing, getLong throws JSONException, which also leads to a fetch.
            if (json.has("access_token") && System.currentTimeMillis() < json.getLong("created") + json.getLong("expires_in") * 1000) {
                callback.onResult(stored);
                return;
            }
        } catch (JSONException e) {
            // Nothing stored yet, or an old format: fetch a new token.
        }

        StringRequest request = new StringRequest(Request.Method.POST, ApiConstants.TOKEN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The stamp is in client milliseconds to match System.currentTimeMillis in the
                    // check above. Without it, every later call would fail getLong("created") and
                    // fetch again.
                    json.put("created", System.currentTimeMillis());
                    AppPrefs.setAccessToken(context, json.toString());
                    // Callers get the same stamped JSON that the cached branch returns, so both
                    // paths hand over one format.
                    callback.onResult(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley sends these params as the form-encoded body of the POST.
                params.put("grant_type", "client_credentials");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }
}
