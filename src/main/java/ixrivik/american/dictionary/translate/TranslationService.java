/*
 * Sends the two POST requests behind the translate screen: translate turns text into a
 * TranslationResult, and fetchAudio asks for audio of a result already received using its
 * translation_id, so a successful translate must come first. Both build a Volley StringRequest
 * that adds a Bearer token from AppPrefs, posts form parameters and parses the "data" object of
 * the JSON reply. Each reports through its ResultCallback, passing null on a Volley error or a
 * JSONException.
 */
package ixrivik.american.dictionary.translate;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.content.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.App;
import ixrivik.american.dictionary.utils.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslationService {

    /**
     * Used only to read the access token each time a request builds its headers.
     */
    private Context context;

    public TranslationService(Context context) {
        this.context = context;
    }


    /**
     * The callback receives the "audio_files" string from the response's "data" object, or null
     * when the request fails or the response lacks it.
     */
    public void fetchAudio(final TranslationResult translation, final ResultCallback<String> callback) {


        // A form-encoded POST whose body comes from getParams below; nothing is sent until the
        // request is added to the queue at the end.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.MP3_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // getJSONObject and getString throw JSONException when a key is
                            // absent, so a reply without "data", "result" or "audio_files" reaches
                            // the catch and yields null.
                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject data = jsonResponse.getJSONObject("data");
                            String result = data.getString("result");
                            String audioFiles = data.getString("audio_files");
                            callback.onResult(audioFiles);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and error status codes both end as a null link, the
                        // same value a parse failure gives.
                        callback.onResult(null);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + AppPrefs.getAccessTokenFromJson(TranslationService.this.context));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("translation_id", translation.getTranslationId());
                params.put("translation_type", "machine");
                return params;
            }
        };

        // Queued on the shared queue held by App.getInstance(), which sends the request and
        // delivers its reply.
        App.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * The callback receives a TranslationResult only when the response parses and all six keys are
     * present in "data"; otherwise, and when the request fails, it receives null.
     */
    public void translate(final String textToTranslate, final String source, final String translatedTo, final ResultCallback<TranslationResult> callback) {

        // source and translatedTo are language codes posted as source_lan and translated_lang,
        // alongside the raw text.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConstants.TRANSLATE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject data = jsonResponse.getJSONObject("data");

                            // Every key is required: a reply that has translated_text but lacks,
                            // say, seo_directory_url still fails at getString and yields null
                            // rather than a partial result.
                            String result = data.getString("result");
                            String originalText = data.getString("original_text");
                            String translatedText = data.getString("translated_text");
                            String translationId = data.getString("translation_id");
                            String uriSlug = data.getString("uri_slug");
                            String seoUrl = data.getString("seo_directory_url");

                            // Arguments follow the constructor order: result, original text,
                            // translated text, id, slug, directory URL.
                            TranslationResult translationResult = new TranslationResult(result, originalText, translatedText, translationId, uriSlug, seoUrl);
                            callback.onResult(translationResult);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As with audio, any Volley error gives null, which TranslateActivity
                        // stores in currentTranslation.
                        callback.onResult(null);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + AppPrefs.getAccessTokenFromJson(TranslationService.this.context));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("source_lan", source);
                params.put("translated_lang", translatedTo);
                params.put("text_to_translate", textToTranslate);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(stringRequest);
    }


}
