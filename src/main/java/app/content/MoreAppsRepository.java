/*
 * Fetches a list of other apps from the more-apps endpoint with Volley, parses the JSON reply into
 * Product objects and delivers them to a callback when the response arrives. The request carries a
 * bearer token read from AppPrefs.
 */
package app.content;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.iap.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.App;
import ixrivik.american.dictionary.utils.AppPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsRepository {

    /**
     * type is appended to the query string as given. The callback runs only when a response
     * arrives; on a network error the empty error listener returns without calling it.
     */
    public static void fetchMoreApps(final Context context, String type, final ResultCallback<ArrayList<Product>> callback) {

        final ArrayList<Product> apps = new ArrayList<Product>();

        String url = ApiConstants.MORE_APP_URL + "?type=" + type;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // success is read as a string, and only "true" in any letter case counts; any
                    // other value delivers an empty list.
                    Boolean success = Boolean.parseBoolean(json.getString("success"));
                    if (success) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jdata = data.getJSONObject(i);

                            // id and rate must be numeric strings; Integer.parseInt otherwise
                            // throws NumberFormatException, which the JSONException catch below
                            // does not cover.
                            int id = Integer.parseInt(jdata.getString("id"));
                            String name = jdata.getString("name");
                            String pack = jdata.getString("pack");
                            String img = jdata.getString("img");
                            int rate = Integer.parseInt(jdata.getString("rate"));

                            Product app = new Product(id, name, pack, img, rate);
                            apps.add(app);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Also reached after a JSONException, so a reply with a missing key yields the
                // Products parsed before it, or an empty list.
                callback.onResult(apps);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", "Bearer " + AppPrefs.getAccessTokenFromJson(context));
                return headers;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }
}
