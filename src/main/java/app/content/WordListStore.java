/*
 * Reads and changes per-dictionary word lists (favourites, recents, topic words) and saved record
 * rows in the local SQLite dictionary database. A fixed dictionary key selects the word,
 * favourite_es and recent_es tables, and any other key selects word_en, favourite_se and
 * recent_se. Each read method opens DictionaryDatabase and runs one query. It decrypts the
 * spelling, bre, code and type columns with TextCipher and hands the list to the callback before
 * returning. Clears go through the helper inherited from BaseStore, and recent inserts go through
 * DictionaryDatabase.
 */
package app.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.database.DictionaryDatabase;
import app.iap.model.PurchaseInfo;
import app.iap.model.Receipt;
import app.iap.model.Topic;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.TextCipher;

/**
 * Every method works synchronously on the calling thread, and no result is cached between calls.
 */
public class WordListStore extends BaseStore {

    /**
     * Used to open DictionaryDatabase in each method. The clear methods use the inherited helper
     * instead.
     */
    private Context context;

    public WordListStore(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Deletes the whole favourite list of one dictionary. The fixed key clears the _es list, and
     * any other string, including an unknown one, clears the _se list. A null dictionary throws
     * NullPointerException from equals.
     */
    public void clearFavourites(String dictionary) {
        if (dictionary.equals("american-macmillan")) {
            helper.clearFavouriteEs();
        } else {
            helper.clearFavouriteSe();
        }
    }

    /**
     * Same split as clearFavourites, applied to the recent lists.
     */
    public void clearRecentWords(String dictionary) {
        if (dictionary.equals("american-macmillan")) {
            helper.clearRecentEs();
        } else {
            helper.clearRecentSe();
        }
    }

    /**
     * Builds the favourite list of one dictionary as Receipt objects and passes it, possibly
     * empty, to the callback.
     */
    public void getFavouriteWords(String dictionary, ResultCallback<ArrayList<Receipt>> callback) {
        // The CopyCallback methods are empty, so any progress reported while the instance is set
        // up is ignored.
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
        ArrayList<Receipt> favouriteWords = new ArrayList<Receipt>();

        // Both table names follow the same key test, so a word id is always looked up in the word
        // table of the same dictionary as its favourite row.
        String table = dictionary.equals("american-macmillan") ? "word" : "word_en";
        String favTable = dictionary.equals("american-macmillan") ? "favourite_es" : "favourite_se";
        // The inner join drops any favourite whose word_id has no word row. Ordering by the
        // favourite row id puts the highest favourite id first.
        String selectQuery = "SELECT w.id,word,spelling,bre,status,code,type FROM " + table + " w JOIN " + favTable + " f ON w.id = f.word_id ORDER BY f.id DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and the callback gets an empty list.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // Column indices follow the SELECT order: 0 id, 1 word, 2 spelling, 3 bre, 4
                // status, 5 code, 6 type. id and status are read as text and parsed, so a
                // non-numeric value throws and ends the loop.
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                int status = Integer.parseInt(cursor.getString(4));
                String code = cursor.getString(5);
                String type = cursor.getString(6);

                // word stays as stored. Only these four columns go through TextCipher.decrypt with
                // ApiConstants.API_KEY.
                spelling = TextCipher.decrypt(spelling, ApiConstants.API_KEY);
                bre = TextCipher.decrypt(bre, ApiConstants.API_KEY);
                code = TextCipher.decrypt(code, ApiConstants.API_KEY);
                type = TextCipher.decrypt(type, ApiConstants.API_KEY);

                // Receipt takes code and type before spelling and bre, which is not the column
                // order. The two empty strings fill the remaining text slots.
                Receipt item = new Receipt(id, word, code, type, spelling, bre, "", "", status);
                favouriteWords.add(item);

                cursor.moveToNext();
            }
        } catch (Exception ex) {
            // Any failure inside the loop is only printed, and the rows added before it are still
            // passed on.
            ex.printStackTrace();
        }
        cursor.close();
        db.close();
        // The callback runs after the cursor and database are closed.
        callback.onResult(favouriteWords);
    }

    /**
     * Same query and row mapping as getFavouriteWords, over recent_es or recent_se, with the
     * highest recent row id first.
     */
    public void getRecentWords(String dictionary, int limit, ResultCallback<ArrayList<Receipt>> callback) {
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
        ArrayList<Receipt> recentWords = new ArrayList<Receipt>();

        String table = dictionary.equals("american-macmillan") ? "word" : "word_en";
        String recentTable = dictionary.equals("american-macmillan") ? "recent_es" : "recent_se";
        String selectQuery = "SELECT w.id,word,spelling,bre,status,code,type FROM " + table + " w JOIN " + recentTable + " f ON w.id = f.word_id ORDER BY f.id DESC";
        // A limit of 0 means all rows. Any other value is appended, so limit 20 ends the query
        // with ORDER BY f.id DESC LIMIT 20.
        if (limit != 0) {
            selectQuery = selectQuery + " LIMIT " + limit;
        }

        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                int status = Integer.parseInt(cursor.getString(4));
                String code = cursor.getString(5);
                String type = cursor.getString(6);

                spelling = TextCipher.decrypt(spelling, ApiConstants.API_KEY);
                bre = TextCipher.decrypt(bre, ApiConstants.API_KEY);
                code = TextCipher.decrypt(code, ApiConstants.API_KEY);
                type = TextCipher.decrypt(type, ApiConstants.API_KEY);

                Receipt item = new Receipt(id, word, code, type, spelling, bre, "", "", status);
                recentWords.add(item);

                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onResult(recentWords);
    }

    /**
     * Lists record rows with status 1, highest id first. Unlike the word lists, it builds a new
     * DictionaryDatabase rather than using getInstance, and it decrypts nothing.
     */
    public void getRecords(ResultCallback<ArrayList<PurchaseInfo>> callback) {
        ArrayList<PurchaseInfo> records = new ArrayList<>();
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
        String selectQuery = "SELECT id,name,path,created FROM record WHERE status = " + 1 + " ORDER BY id DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                String created = cursor.getString(3);

                // The fourth PurchaseInfo argument is always empty and the fifth is always 0,
                // because neither is read from the row.
                records.add(new PurchaseInfo(id, name, path, "", 0, created));

                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onResult(records);
    }

    /**
     * Always reads the word table, whatever dictionary is active. Only topic.getId() is used from
     * the topic.
     */
    public void getWordsByTopic(Topic topic, ResultCallback<ArrayList<Receipt>> callback) {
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
        ArrayList<Receipt> topicWords = new ArrayList<Receipt>();

        String topicWordTable = "topic_word";
        String wordTable = "word";
        // Words are ordered by word id ascending rather than by the topic_word row order.
        String selectQuery = "SELECT w.id,w.word,w.spelling,w.bre,w.status,w.code,w.type FROM " + topicWordTable + " tw JOIN " + wordTable + " w ON tw.word_id = w.id WHERE tw.topic_id = " + topic.getId() + " ORDER BY w.id ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                int status = Integer.parseInt(cursor.getString(4));
                String code = cursor.getString(5);
                String type = cursor.getString(6);

                spelling = TextCipher.decrypt(spelling, ApiConstants.API_KEY);
                bre = TextCipher.decrypt(bre, ApiConstants.API_KEY);
                code = TextCipher.decrypt(code, ApiConstants.API_KEY);
                type = TextCipher.decrypt(type, ApiConstants.API_KEY);

                // Rows are mapped exactly as in getFavouriteWords, so a Receipt from any of these
                // lists has the same field layout.
                Receipt item = new Receipt(id, word, code, type, spelling, bre, "", "", status);
                topicWords.add(item);

                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onResult(topicWords);
    }

    /**
     * Passes code unchanged as the value inserted into recent_es for the fixed key or recent_se
     * for any other key. Nothing is returned and no callback is involved.
     */
    public void addRecentWord(String dictionary,int code) {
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

        if (dictionary.equals("american-macmillan")){
            dictionaryDatabase.insertRecentEs(code);
        }else {
            dictionaryDatabase.insertRecentSe(code);
        }
    }
}
