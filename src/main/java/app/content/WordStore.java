/*
 * Serves single-word lookups, favourite checks and toggles, saved record rows, and word context
 * text. Lookups by code encrypt the caller's plain code with TextCipher and ApiConstants.API_KEY
 * so it can be compared with the stored column, then decrypt the matched row before building a
 * Receipt or Topic. Favourite methods pick favourite_es or favourite_se from the language stored
 * in AppPrefs rather than from an argument. loadWordContext finds context in three steps: the
 * chunk files read by readWordContext, then the word row, then a POST to ApiConstants.CONTENT_URL
 * whose answer is written back to the word table. Callbacks run on the calling thread except on
 * that network path.
 */
package app.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.database.DictionaryDatabase;
import app.iap.model.Detail;
import app.iap.model.PurchaseInfo;
import app.iap.model.Receipt;
import app.iap.model.Topic;
import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.App;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.NetworkUtils;
import ixrivik.american.dictionary.utils.StorageUtil;
import ixrivik.american.dictionary.utils.TextCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordStore extends BaseStore {

    private Context context;

    public WordStore(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Inserts the record through DictionaryDatabase.insertRecord. The returned row id, narrowed
     * from long to int, is written into the same object, which is then returned.
     */
    public PurchaseInfo saveRecord(PurchaseInfo record) {
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

            }

        });

        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();
        int recordId = (int) dictionaryDatabase.insertRecord(record);
        record.setId(recordId);
        Log.d("T1", "R:" + recordId);
        return record;
    }

    /**
     * The callback is invoked exactly once, with true only when favourite_es (favourite_se outside
     * american-macmillan) holds a row for this word_id.
     */
    public void isFavourite(int id, ResultCallback<Boolean> callback) {
        DictionaryDatabase dictionaryDatabase = DictionaryDatabase.getInstance(context, new DictionaryDatabase.CopyCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

            }

        });

        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();
        // The table is chosen from AppPrefs.getLanguage at call time. LIMIT 1 keeps the check to
        // at most one row however many duplicates exist.
        String selectQuery = "SELECT id,word_id FROM " + (AppPrefs.getLanguage(context).equals("american-macmillan") ? "favourite_es" : "favourite_se") + " WHERE word_id = " + id + " LIMIT 1";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
        // The cursor is closed only after the callback has returned.
        cursor.close();
    }

    /**
     * Deletes the row through the inherited helper and removes the file at record.getPath() only
     * when the delete reports a positive count. A file that no longer exists is skipped.
     */
    public void deleteRecordFile(PurchaseInfo record) {
        long result = helper.deleteRecordById(record.getId());
        if (result > 0) {
            File file = new File(record.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Walks every record row with the given status and removes each row's file once the row
     * delete reports more than zero rows.
     */
    public void deleteRecordFiles(int status) {
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

            }

        });
        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();
        String selectQuery = "SELECT id,name,path FROM record WHERE status = " + status;
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                Integer id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String path = cursor.getString(2);

                // Each file is deleted only after its own row delete succeeds, so a row whose
                // delete returns 0 keeps its file.
                long result = dictionaryDatabase.deleteRecordById(id);
                if (result > 0) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                cursor.moveToNext();
            }
        } catch (Exception ex) {
            // A failure part way leaves the earlier rows and files deleted and the rest untouched.
            ex.printStackTrace();
        }
        cursor.close();
        dictionaryDatabase.close();
    }

    /**
     * Finds a word's context text in the JSON chunk files on storage. The per-id file
     * dictionary_<id>.txt is tried first, then the chunk file for the id's range. Returns null
     * when neither file has a matching entry or anything fails.
     */
    public String readWordContext(Receipt word) {
        String value = null;

        // Decimal digits of the id, from ones up to tenThousands. Only hundreds, thousands and
        // tenThousands feed the chunk name.
        int ones = word.getId() % 10;
        int tens = (word.getId() / 10) % 10;
        int hundreds = (word.getId() / 100) % 10;
        int thousands = (word.getId() / 1000) % 10;
        int tenThousands = (word.getId() / 10000) % 10;

        try {
            // StorageUtil resolves this under media/dictionary in app storage, so id 4257 looks
            // for dictionary_4257.txt.
            File contextFile = StorageUtil.getStorageFile(context, "media/dictionary/dictionary_" + word.getId() + ".txt");
            if (!contextFile.exists()) {
                Log.d("T11", "ID:" + word.getId());
                // digitCount is the number of digits in the id. Ids of six or more digits match
                // no branch below.
                int digitCount = ("" + word.getId()).length();
                Log.d("T11", "L:" + digitCount);
                // Fall back to the chunk file named after the next range boundary above the id
                String chunk = "";
                // Ids of one or two digits all map to chunk 100, e.g. 57 gives
                // dictionary_100.txt.
                if (digitCount <= 2) {
                    chunk = 100 + "";
                }
                // Three digits give the next hundred: 357 gives 400, and 957 gives (9+1) followed
                // by 00, which is 1000.
                if (digitCount == 3) {
                    chunk = (hundreds + 1) + "00";
                } else if (digitCount == 4) {
                    // Four digits give the next hundred when neither hundreds nor thousands is 9,
                    // so 4257 gives 4300. Otherwise they give the next thousand, so 4957 gives
                    // 5000 and 9257 gives 10000.
                    if (hundreds != 9 && thousands != 9) {
                        chunk = Integer.toString(thousands) + (hundreds + 1) + "00";
                    } else {
                        chunk = (thousands + 1) + "000";
                    }
                } else if (digitCount == 5) {
                    // Five digits work the same way one place higher. 12345 gives 12400, 12945
                    // gives 13000, 19345 and 19945 give 20000, and 99999 gives 100000.
                    if (hundreds != 9 && thousands != 9) {
                        chunk = Integer.toString(tenThousands) + Integer.toString(thousands) + (hundreds + 1) + "00";
                    } else if (hundreds == 9 && thousands != 9) {
                        chunk = Integer.toString(tenThousands) + (thousands + 1) + "000";
                    } else if (thousands == 9 && tenThousands != 9) {
                        chunk = (tenThousands + 1) + "0000";
                    } else if (thousands == 9 && tenThousands == 9) {
                        chunk = (tenThousands + 1) + "0000";
                    }
                }
                String chunkFile = "dictionary_" + chunk + ".txt";
                Log.d("T11", "F:" + chunk);
                Log.d("T11", chunkFile);
                contextFile = StorageUtil.getStorageFile(context, "media/dictionary/" + chunkFile);
                if (!contextFile.exists()) {
                    Log.d("T11", "NONO");
                } else {
                    try {
                        // Entries are keyed by the trimmed value encrypt returns for the id, not
                        // by the plain id.
                        String encryptedId = TextCipher.encrypt("" + word.getId(), "CONTENT_KEY_PLACEHOLDER");
                        encryptedId = encryptedId.trim();

                        FileInputStream fis = new FileInputStream(contextFile);
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                        StringBuilder sb = new StringBuilder();

                        String line = null;
                        // Lines are joined without separators, so the file must hold one JSON
                        // array that still parses once its line breaks are removed.
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line);
                        }
                        bufferedReader.close();

                        JSONArray jsonArray = new JSONArray(sb.toString());
                        // The scan is linear. The first object whose id equals encryptedId wins,
                        // and its context is returned at once, after the reader has already been
                        // closed.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.getString("id").equals(encryptedId)) {
                                value = jsonObject.getString("context");
                                return value;
                            }

                        }

                    } catch (Exception e) {
                        // Read, parse and missing-key errors are printed, and the method falls
                        // through to return null.
                        e.printStackTrace();
                    }
                }
            } else {
                // The per-id file exists, so it is searched exactly like a chunk file, and no
                // chunk file is tried even when it has no match.
                try {
                    String encryptedId = TextCipher.encrypt("" + word.getId(), "CONTENT_KEY_PLACEHOLDER");
                    encryptedId = encryptedId.trim();

                    FileInputStream fis = new FileInputStream(contextFile);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                    bufferedReader.close();

                    JSONArray jsonArray = new JSONArray(sb.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("id").equals(encryptedId)) {
                            value = jsonObject.getString("context");
                            return value;
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * Reads topic_word rows for one topic straight from that table, with limit 0 meaning no LIMIT
     * clause. id, word_id, topic_id and status are parsed from text, so a non-numeric value throws
     * out of the method.
     */
    public void getTopicWords(Topic topic, int limit, ResultCallback<ArrayList<Detail>> callback) {
        ArrayList<Detail> topicWords = new ArrayList<>();
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

            }

        });

        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();
        String selectQuery;
        if (limit != 0) {
            selectQuery = "SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = " + topic.getId() + " LIMIT " + limit;
        } else {
            selectQuery = "SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = " + topic.getId();
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = Integer.parseInt(cursor.getString(0));
            int word_id = Integer.parseInt(cursor.getString(1));
            int topic_id = Integer.parseInt(cursor.getString(2));
            String topic_name = cursor.getString(3);
            String word = cursor.getString(4);
            String code = cursor.getString(5);
            int status = Integer.parseInt(cursor.getString(6));

            // One try covers all three decrypts. If word fails, topic_name is already decrypted
            // while word and code stay as stored.
            try {
                topic_name = TextCipher.decrypt(topic_name, ApiConstants.API_KEY);
                word = TextCipher.decrypt(word, ApiConstants.API_KEY);
                code = TextCipher.decrypt(code, ApiConstants.API_KEY);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            topicWords.add(new Detail(id, word_id, topic_id, topic_name, word, code, status));

            cursor.moveToNext();
        }

        // The callback gets the list before the cursor and database are closed.
        callback.onResult(topicWords);
        cursor.close();
        dictionaryDatabase.close();
    }

    public void getTopicByCode(String code, ResultCallback<Topic> callback) {
        try {
            // The code column is compared with TextCipher output, so the plain code is encrypted
            // with API_KEY and trimmed first. If encryption throws, the plain code is matched as
            // it is.
            code = TextCipher.encrypt(code, ApiConstants.API_KEY);
            code = code.trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

            }

        });

        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();
        String selectQuery = "SELECT id,name,code,word,status FROM topic WHERE code = ? LIMIT 1";

        // code is bound as a query argument, not concatenated into the SQL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        Topic topic = null;

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            String name = cursor.getString(1);
            // code now holds the row's stored value, which is decrypted below, so the Topic
            // carries the plain code.
            code = cursor.getString(2);
            String word = cursor.getString(3);
            int status = Integer.parseInt(cursor.getString(4));

            try {
                name = TextCipher.decrypt(name, ApiConstants.API_KEY);
                code = TextCipher.decrypt(code, ApiConstants.API_KEY);
                word = TextCipher.decrypt(word, ApiConstants.API_KEY);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            topic = new Topic(id, name, code, word, status);
            callback.onResult(topic);
        } else {
            // With no matching row the callback gets null.
            callback.onResult(topic);
        }
        cursor.close();
        dictionaryDatabase.close();
    }

    /**
     * The word column is matched with the given text as is, without encryption, because neither
     * store decrypts that column when reading it.
     */
    public void getWordByWord(String word, ResultCallback<Receipt> callback) {
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

            }

        });

        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();
        String selectQuery = "SELECT id,word,spelling,bre,status,code,type FROM word WHERE word = ? LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(word)});

        Receipt item = null;

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            word = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            int status = Integer.parseInt(cursor.getString(4));
            String code = cursor.getString(5);
            String type = cursor.getString(6);

            // One try covers the four decrypts, so a failure leaves the later fields as stored
            // while the earlier ones are decrypted.
            try {
                spelling = TextCipher.decrypt(spelling, ApiConstants.API_KEY);
                bre = TextCipher.decrypt(bre, ApiConstants.API_KEY);
                code = TextCipher.decrypt(code, ApiConstants.API_KEY);
                type = TextCipher.decrypt(type, ApiConstants.API_KEY);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            item = new Receipt(id, word, code, type, spelling, bre, "", "", status);
            callback.onResult(item);
        } else {
            // With no matching row the callback gets null.
            callback.onResult(item);
        }
        cursor.close();
        dictionaryDatabase.close();
    }

    /**
     * Same encrypt-then-match path as getTopicByCode, against the word table. It yields a Receipt
     * laid out like those in WordListStore, or null.
     */
    public void getWordByCode(String code, ResultCallback<Receipt> callback) {
        try {
            code = TextCipher.encrypt(code, ApiConstants.API_KEY);
            code = code.trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

            }

        });

        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();
        String selectQuery = "SELECT id,word,spelling,bre,status,code,type FROM word WHERE code = ? LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        Receipt item = null;

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            String word = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            int status = Integer.parseInt(cursor.getString(4));
            code = cursor.getString(5);
            String type = cursor.getString(6);

            try {
                spelling = TextCipher.decrypt(spelling, ApiConstants.API_KEY);
                bre = TextCipher.decrypt(bre, ApiConstants.API_KEY);
                code = TextCipher.decrypt(code, ApiConstants.API_KEY);
                type = TextCipher.decrypt(type, ApiConstants.API_KEY);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            item = new Receipt(id, word, code, type, spelling, bre, "", "", status);
            callback.onResult(item);
        } else {
            callback.onResult(item);
        }
        cursor.close();
        dictionaryDatabase.close();
    }

    /**
     * state 1 removes the favourite and state 0 adds it, in the table chosen from
     * AppPrefs.getLanguage. Any other state returns without calling the callback.
     */
    public void toggleFavourite(int id, int state, ResultCallback<Boolean> callback) {
        if (state == 1) {
            long rslt = AppPrefs.getLanguage(context).equals("american-macmillan") ? helper.deleteFavouriteEs(id) : helper.deleteFavouriteSe(id);
            // The delete branch passes true when rslt is 0 or less, and false otherwise.
            if (rslt <= 0) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }

        } else if (state == 0) {
            long rslt = AppPrefs.getLanguage(context).equals("american-macmillan") ? helper.insertFavouriteEs(id) : helper.insertFavouriteSe(id);
            // The insert branch passes true only when the insert returns a positive row id.
            if (rslt > 0) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }

        }
    }

    /**
     * Returns DictionaryDatabase.updateRecord's result narrowed to int.
     */
    public int updateRecord(PurchaseInfo record) {
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

            }

        });

        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();
        return (int) dictionaryDatabase.updateRecord(record);
    }

    public void loadWordContext(String dictionary, Receipt word, ResultCallback<Receipt> callback) {
        DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {

            }

        });
        SQLiteDatabase db = dictionaryDatabase.getWritableDatabase();

        // First source: the files on storage. Any non-null value, even an empty one, is used, and
        // the database is not queried.
        String currentWordContext = readWordContext(word);
        if (currentWordContext != null) {
            word.setContext(currentWordContext);
            callback.onResult(word);
        } else {
            // Second source: the word row's context, used only when its status is 1.
            String selectQuery = "SELECT context FROM word WHERE id = " + word.getId() + " AND status = 1" + " LIMIT 1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst() && cursor.getCount() != 0) {
                word.setContext(cursor.getString(0));
                callback.onResult(word);
            } else {
                // Third source: the network. Without a connection only a toast is shown, and the
                // callback is never invoked.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, ApiConstants.CONTENT_URL, new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String context = "";
                            try {
                                JSONObject json = new JSONObject(response);
                                // success is read as a string and parsed, so only text equal to
                                // true, ignoring case, counts. Otherwise context stays empty.
                                if (Boolean.parseBoolean(json.getString("success"))) {
                                    JSONObject data = json.getJSONObject("data");
                                    context = data.getString("context");
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            // The callback runs even when no context came back, in which case
                            // context is empty. The same value is then saved on the word row with
                            // status 1.
                            word.setContext(context);
                            callback.onResult(word);
                            dictionaryDatabase.updateContextAndStatus("word", word, "1");
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        // Errors are ignored, so a failed request never reaches the callback.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Content-Type", "application/x-www-form-urlencoded");
                            // The bearer token is read from AppPrefs through the store's own
                            // Context, because the local context string in onResponse is a
                            // separate variable.
                            params.put("Authorization", "Bearer " + AppPrefs.getAccessTokenFromJson(WordStore.this.context));

                            return params;
                        }

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // Volley sends these as the form-encoded POST body, with the word's
                            // code and the dictionary argument as lang.
                            params.put("code", word.getCode());
                            params.put("lang", dictionary);
                            return params;
                        }

                    };
                    // The request is only queued, and this method returns before any response
                    // arrives.
                    App.getInstance().addToRequestQueue(request);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
            cursor.close();
        }
        // This close runs right after queuing, before the response handler calls
        // updateContextAndStatus.
        dictionaryDatabase.close();
    }
}
