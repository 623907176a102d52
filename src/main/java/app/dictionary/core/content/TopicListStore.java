/*
 * Loads the whole topic table in one raw query and turns each row into a Topic through readTopic.
 * TopicStore's single-row lookup uses the same readTopic, so both decode rows the same way. The
 * name, code and word columns are stored encrypted under ApiConstants.API_KEY and decrypted on
 * read; id and status are parsed from text.
 */
package app.dictionary.core.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.content.BaseStore;
import app.content.ResultCallback;
import app.iap.model.Topic;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.TextCipher;

/**
 * Lists every topic row, delivered through the callback before getTopics returns.
 */
public class TopicListStore extends BaseStore {

    public TopicListStore(Context context) {
        super(context);
    }

    public void getTopics(ResultCallback<ArrayList<Topic>> callback) {
        ArrayList<Topic> topics = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,name,code,word,status FROM topic", null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and the callback gets an empty list.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            topics.add(readTopic(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        callback.onResult(topics);
    }

    /** The topic at the cursor's row (id,name,code,word,status), name, code and word decrypted. */
    static Topic readTopic(Cursor cursor) {
        // Column indexes follow the SELECT order id,name,code,word,status, so every query passed
        // here must list its columns in that order.
        String name = cursor.getString(1);
        String code = cursor.getString(2);
        String word = cursor.getString(3);
        // All three fields share one try. If name fails to decrypt, code and word stay encrypted;
        // if code fails, name is already plain but code and word are not.
        try {
            name = TextCipher.decrypt(name, ApiConstants.API_KEY);
            code = TextCipher.decrypt(code, ApiConstants.API_KEY);
            word = TextCipher.decrypt(word, ApiConstants.API_KEY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // id and status are read as strings and parsed. A null or non-numeric value throws
        // NumberFormatException, which aborts the whole listing.
        return new Topic(Integer.parseInt(cursor.getString(0)), name, code, word, Integer.parseInt(cursor.getString(4)));
    }
}
