/*
 * Looks up dictionary words in the local database and asks a remote endpoint for version
 * information. searchWords picks the table by the language saved in AppPrefs and the query by
 * type, decrypts four columns of each row and hands Receipt objects to the callback before
 * returning. fetchVersion delivers the raw response text later through Volley, with a bearer token
 * header.
 */
package app.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.database.DictionaryDatabase;
import app.iap.model.Receipt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.App;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.TextCipher;

public class WordRepository {

    private Context context;

    public WordRepository(Context context) {
        this.context = context;
    }

    /**
     * appVersion is appended to the query string as given, without encoding. On a network error the
     * callback is never called.
     */
    public void fetchVersion(String appVersion, final ResultCallback<String> callback) {

        String url = ApiConstants.VERSION_URL + "?os_version=android&app_version=" + appVersion;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is passed on unparsed.
                callback.onResult(response);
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

    /**
     * type "search" runs a LIKE query capped at 30 rows, and type "top" returns 50 random rows.
     * Only the language value american-macmillan uses the word table; any other value uses
     * word_en. matchMode matters only for search, where any value other than "contain" gives a
     * prefix pattern.
     */
    public void searchWords(String term, String type, String matchMode, ResultCallback<ArrayList<Receipt>> callback) {
        String language = AppPrefs.getLanguage(context);

        ArrayList<Receipt> list = new ArrayList<Receipt>();

        DictionaryDatabase helper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onComplete() {
            }
        });

        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "";
        String[] args = null;

        // SQLite LIKE matches ASCII letters case-insensitively by default, so "App" and "app" give
        // the same rows; % and _ inside term keep their wildcard meaning, since the term is not
        // escaped.
        if (type.equals("search")) {
            if (language.equals("american-macmillan")) {
                sql = "SELECT id,word,spelling,bre,status,code,type FROM word WHERE word LIKE ?  LIMIT 30";
            } else {
                sql = "SELECT id,word,spelling,bre,status,code,type FROM word_en WHERE word LIKE ?  LIMIT 30";
            }
            // the search term is bound as a prefix pattern, or a substring one in contain mode
            args = new String[]{matchMode.equals("contain") ? "%" + term + "%" : term + "%"};
        } else if (type.equals("top")) {
            // In the word table the top list leaves out rows whose bre equals the fixed value in
            // the query; word_en has no such filter.
            if (language.equals("american-macmillan")) {
                sql = "SELECT id,word,spelling,bre,status,code,type FROM word WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 50";
            } else {
                sql = "SELECT id,word,spelling,bre,status,code,type FROM word_en ORDER BY RANDOM() LIMIT 50";
            }

        }

        // For a type other than search or top, sql is still empty and args null here.
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        try {
            // Each row needs a numeric id and status; a parse failure ends the loop, and the
            // callback gets the rows read so far.
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String wordname = cursor.getString(1);
                String spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                int favourite = Integer.parseInt(cursor.getString(4));
                String code = cursor.getString(5);
                String wordType = cursor.getString(6);

                // The same four columns are stored ciphered in both tables and decoded with
                // ApiConstants.API_KEY.
                spelling = TextCipher.decrypt(spelling, ApiConstants.API_KEY);
                bre = TextCipher.decrypt(bre, ApiConstants.API_KEY);
                code = TextCipher.decrypt(code, ApiConstants.API_KEY);
                wordType = TextCipher.decrypt(wordType, ApiConstants.API_KEY);

                Receipt item = new Receipt(id, wordname, code, wordType, spelling, bre, "", "", favourite);
                list.add(item);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        // The database handle is closed before the callback runs.
        db.close();

        callback.onResult(list);
    }
}
