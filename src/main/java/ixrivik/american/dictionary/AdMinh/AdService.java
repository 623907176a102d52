/*
 * Sends the app's own ad requests and click reports as form-encoded Volley POSTs, each with a
 * bearer token read from AppPrefs. requestAd posts device and locale details, copies the reply's
 * data fields into the caller's AdInfo and hands that AdInfo to the AdListener. reportClick posts
 * the ad's identifying fields and ignores the reply. Both add their request to the shared queue
 * from App, so results arrive asynchronously after the method returns. Neither sends anything when
 * NetworkUtils reports no network.
 */
package ixrivik.american.dictionary.AdMinh;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.App;
import ixrivik.american.dictionary.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdService {

    Context context;

    public AdService(Context context) {
        this.context = context;
    }

    public void reportClick(final AdInfo adInfo) {
        // With no network the click is dropped without any signal to the caller.
        if(NetworkUtils.isNetworkAvailable(context)) {
            // Both listeners are empty, so the reply and any error are discarded.
            com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, ApiConstants.ADS_CLICK_URL, new Response.Listener<String>()  {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    // The token is read when Volley builds the headers, not at the moment
                    // reportClick was called.
                    params.put("Authorization", "Bearer " + AppPrefs.getAccessTokenFromJson(context));
                    return params;
                }

                @Override
                protected Map<String, String> getParams() {
                    // Volley form-encodes this map as the POST body, using the AdInfo values as
                    // they stand when the request is sent.
                    Map<String, String> params = new HashMap<>();
                    params.put("package", adInfo.getPackageName());
                    params.put("type", adInfo.getType());
                    params.put("campaign", adInfo.getCampaign());
                    params.put("request", adInfo.getRequest());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        }
    }

    public void requestAd(final AdInfo adInfo, final AdListener adListener) {
        // The locale is read once, from the system configuration rather than the app's. API 24 and
        // later take the first entry of the locale list; older releases use the single locale
        // field.
        final Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ?  Resources.getSystem().getConfiguration().getLocales().get(0)
                :  Resources.getSystem().getConfiguration().locale;
        if(NetworkUtils.isNetworkAvailable(context)) {
            com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, ApiConstants.ADS_REQUEST_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        // success is read as a string and then parsed. A JSON true and the string
                        // "true" both count, and any other text counts as false.
                        boolean success = Boolean.parseBoolean(result.getString("success"));
                        if (success) {
                            // Every data key is required. If any key is missing, getString throws
                            // and the catch logs it. No setter runs in that case, because all the
                            // reads come before the first set.
                            JSONObject jData = result.getJSONObject("data");
                            String url = jData.getString("url");
                            String type = jData.getString("type");
                            String resource = jData.getString("resource");
                            String packageName = jData.getString("package");
                            String campaign = jData.getString("campaign");
                            String request = jData.getString("request");
                            String urlAdd = jData.getString("urladd");
                            // The reply's package value is stored as appId, while packageName
                            // keeps what the caller set.
                            adInfo.setAppId(packageName);
                            adInfo.setType(type);
                            adInfo.setResource(resource);
                            adInfo.setUrl(url);
                            adInfo.setCampaign(campaign);
                            adInfo.setRequest(request);
                            adInfo.setUrlAdd(urlAdd);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This runs on success, when success is false, and after a JSON error alike.
                    // The listener can therefore get an AdInfo whose server fields were never
                    // filled; only the Volley error path calls onAdFailed.
                    adListener.onAdLoaded(adInfo);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    adListener.onAdFailed();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    params.put("Authorization", "Bearer " + AppPrefs.getAccessTokenFromJson(context));
                    return params;
                }

                @Override
                protected Map<String, String> getParams () {
                    Map<String, String> params = new HashMap<>();
                    // package and type come from the caller's AdInfo, so they must be set before
                    // requestAd is called. InterstitialActivity sets both first.
                    params.put("package", adInfo.getPackageName());
                    params.put("platform", "android");
                    params.put("type", adInfo.getType());
                    params.put("os", Build.VERSION.RELEASE);
                    params.put("language", locale.getLanguage());
                    params.put("country", locale.getCountry());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);
        } else {
            // With no network the failure is reported at once, during the requestAd call itself.
            adListener.onAdFailed();
        }
    }

}
