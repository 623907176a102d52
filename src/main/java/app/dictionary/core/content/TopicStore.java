/*
 * Fetches one topic by its id and decodes it with TopicListStore.readTopic, so this SELECT must
 * keep the same column order as the one there. The result reaches the callback before getTopicById
 * returns.
 */
package app.dictionary.core.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.content.BaseStore;
import app.content.ResultCallback;
import app.iap.model.Topic;

public class TopicStore extends BaseStore {

    public TopicStore(Context context) {
        super(context);
    }

    /**
     * Looks up a topic by its plain id. The callback gets null when no row matches.
     */
    public void getTopicById(String id, ResultCallback<Topic> callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id is bound as plain text because readTopic treats the id column as unencrypted.
        Cursor cursor = db.rawQuery("SELECT id,name,code,word,status FROM topic WHERE id = ? LIMIT 1", new String[]{id});

        Topic topic = null;
        if (cursor.moveToFirst()) {
            topic = TopicListStore.readTopic(cursor);
        }
        cursor.close();
        callback.onResult(topic);
    }
}
