package app.dictionary.core.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.content.BaseStore;
import app.content.ResultCallback;
import app.iap.model.Topic;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.TextCipher;

public class TopicStore extends BaseStore {

    public TopicStore(Context context) {
        super(context);
    }

    /**
     * Looks up a topic by its plain id. The callback gets null when no row matches.
     */
    public void getTopicById(String id, ResultCallback<Topic> callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,name,code,word,status FROM topic WHERE id = ? LIMIT 1", new String[]{id});

        Topic topic = null;
        if (cursor.moveToFirst()) {
            String name = cursor.getString(1);
            String code = cursor.getString(2);
            String word = cursor.getString(3);

            try {
                name = TextCipher.decrypt(name, ApiConstants.API_KEY);
                code = TextCipher.decrypt(code, ApiConstants.API_KEY);
                word = TextCipher.decrypt(word, ApiConstants.API_KEY);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            topic = new Topic(Integer.parseInt(cursor.getString(0)), name, code, word, Integer.parseInt(cursor.getString(4)));
        }
        cursor.close();
        callback.onResult(topic);
    }
}
