/*
 * Fetches the home content list from the server with one authenticated Volley POST and turns each
 * item of the JSON reply into an Invoice. loadHome checks connectivity first. It then builds a
 * StringRequest whose header and body overrides Volley reads when it sends the request, and places
 * it on the app-wide queue. The reply is parsed in the success listener and handed to the caller's
 * ResultCallback, so the result always arrives asynchronously, never as a return value.
 */
package app.content;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.iap.model.Invoice;
import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.App;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeRepository {
    /**
     * Used for the connectivity check, for reading the access token from preferences and for the
     * no-network toast.
     */
    private Context context;

    public HomeRepository(Context context) {
        this.context = context;
    }

    /**
     * The callback gets the parsed list on success. When "success" is false, when the response
     * cannot be parsed, or when the error listener fires, it gets an empty list. With no network,
     * a toast is shown and no request is queued.
     */
    public void loadHome(final ResultCallback<ArrayList<Invoice>> callback) {
        // One list per call, shared by both listeners; a request reaches only one of them, so the
        // error path normally passes it on still empty.
        final ArrayList<Invoice> dictionaryArrayList = new ArrayList<>();
        if (NetworkUtils.isNetworkAvailable(context)) {
            com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST,
                    ApiConstants.HOME_URL,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // The flag is read as text and passed to Boolean.parseBoolean, so
                                // only "true" in any letter case counts as success; any other
                                // value leaves the list empty.
                                boolean success = Boolean.parseBoolean(jsonObject.getString("success"));

                                if (success) {

                                    JSONObject jsonData = jsonObject.getJSONObject("data");

                                    JSONArray jsonArray = jsonData.getJSONArray("content");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                                        // The id arrives as text and is converted with
                                        // Integer.parseInt, so it must be a plain decimal number.
                                        int id = Integer.parseInt(jsonObjectItem.getString("id"));
                                        String word = jsonObjectItem.getString("word");
                                        String code = jsonObjectItem.getString("code");
                                        String bre = jsonObjectItem.getString("bre");
                                        String type = jsonObjectItem.getString("type");
                                        String spelling = jsonObjectItem.getString("spelling");
                                        String color = jsonObjectItem.getString("color");
                                        String created = jsonObjectItem.getString("created");
                                        final Invoice dictionary = new Invoice(id, word, code, bre, type, spelling, color, created);
                                        dictionaryArrayList.add(dictionary);
                                    }
                                }
                                callback.onResult(dictionaryArrayList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A fresh list is sent here, so items already parsed before the
                                // bad entry are dropped rather than returned.
                                callback.onResult(new ArrayList<Invoice>());
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onResult(dictionaryArrayList);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            map.put("Content-Type", "application/x-www-form-urlencoded");
                            // The token is read when Volley asks for headers as it sends the
                            // request, not when loadHome is called.
                            map.put("Authorization", "Bearer " + AppPrefs.getAccessTokenFromJson(context));
                            return map;
                        }

                        @Override
                        protected Map<String, String> getParams() {
                            // An empty map gives an empty form body, so the request carries only
                            // the headers above.
                            return new HashMap<>();
                        }
                    };
            // loadHome returns at once; the callback fires later, when Volley delivers the reply.
            App.getInstance().addToRequestQueue(request);
        } else {
            // In this branch the callback is never invoked, so callers must not wait on a result
            // when offline.
            Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

}
