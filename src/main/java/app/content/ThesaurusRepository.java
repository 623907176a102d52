/*
 * Reads rows of the thesaurus table through the database helper that BaseStore provides.
 * findEntryByCode must encrypt its key with TextCipher, because codes are stored encrypted.
 * loadThesaurusContext matches on the plain numeric id. Both read at most one row, close the
 * cursor and then hand the result to the callback.
 */
package app.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.iap.model.ThesaurusEntry;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.TextCipher;

/**
 * Thesaurus entries from the bundled thesaurus table. Callbacks run before the methods return.
 */
public class ThesaurusRepository extends BaseStore {

    public ThesaurusRepository(Context context) {
        super(context);
    }

    /**
     * Matches the stored code against the encrypted, trimmed argument. The callback gets null
     * when no row matches.
     */
    public void findEntryByCode(String code, ResultCallback<ThesaurusEntry> callback) {
        try {
            // The SQL equality match works only because TextCipher gives the same output for the
            // same input and key. If encryption throws, the query runs with the unencrypted code.
            code = TextCipher.encrypt(code, ApiConstants.API_KEY);
            code = code.trim();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,context FROM thesaurus WHERE code = ? LIMIT 1", new String[]{code});

        ThesaurusEntry entry = null;
        if (cursor.moveToFirst()) {
            // The id column is read as text and parsed, so a non-numeric id throws
            // NumberFormatException here.
            entry = new ThesaurusEntry(Integer.parseInt(cursor.getString(0)), cursor.getString(1));
        }
        cursor.close();
        callback.onResult(entry);
    }

    /**
     * Re-reads the context by id. Without a matching row the entry is passed back unchanged.
     */
    public void loadThesaurusContext(ThesaurusEntry entry, ResultCallback<ThesaurusEntry> callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT context FROM thesaurus WHERE id = ? LIMIT 1", new String[]{String.valueOf(entry.getId())});

        if (cursor.moveToFirst()) {
            // A new entry is built rather than the old one being changed, so the object the caller
            // passed in keeps its old context.
            entry = new ThesaurusEntry(entry.getId(), cursor.getString(0));
        }
        cursor.close();
        callback.onResult(entry);
    }
}
