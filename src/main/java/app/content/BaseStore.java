/*
 * Opens a writable database once in the constructor and exposes the Context, the
 * DictionaryDatabase helper and that handle as public fields for subclasses such as ContentStore.
 * Its copy callbacks are empty, so copy progress goes unreported.
 */
package app.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.DictionaryDatabase;

public class BaseStore {

    public Context context;
    public SQLiteDatabase database;
    public DictionaryDatabase helper;

    public BaseStore(Context context) {
        this.context = context;
        helper = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {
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

        database = helper.getWritableDatabase();
    }
}
