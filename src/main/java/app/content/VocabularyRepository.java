/*
 * Reads and writes vocabulary groups and the words saved into them. Each write makes a new
 * DictionaryDatabase helper and reports true to the callback once the helper method returns. The
 * two list methods use getInstance, walk a cursor and close the database before handing over the
 * list. Entries of type dictionary are joined to the word table by id, and four of its columns are
 * decrypted with the app key.
 */
package app.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DictionaryDatabase;
import app.iap.model.Bundle2;
import app.iap.model.Receipt;
import app.iap.model.VocabularyGroup;

import java.util.ArrayList;

import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.TextCipher;

public class VocabularyRepository {

    private Context context;

    public VocabularyRepository(Context context) {
        this.context = context;
    }

    /**
     * The handle from getWritableDatabase is not used; the call opens the database before
     * insertVocabularyGroup runs. The callback receives true without any result from the helper.
     */
    public void insertGroup(VocabularyGroup group, ResultCallback<Boolean> callback) {
        DictionaryDatabase helper = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {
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
        helper.getWritableDatabase();
        helper.insertVocabularyGroup(group);
        callback.onResult(true);
    }

    /**
     * The insert is skipped when the group already has a row with this word_id, so saving the same
     * word twice leaves one row; the callback gets true either way. Both ids, from the bundle's
     * Receipt and group, are concatenated into the SQL.
     */
    public void insertWord(Bundle2 bundle, ResultCallback<Boolean> callback) {
        DictionaryDatabase helper = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {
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

        Cursor cursor = db.rawQuery("SELECT id FROM vocabulary_word WHERE word_id = " + bundle.getReceipt().getId() + " AND group_id = " + bundle.getGroup().getId() + " LIMIT 1", null);
        if (!(cursor.moveToFirst() && cursor.getCount() != 0)) {
            helper.insertVocabularyWord(bundle);
        }
        cursor.close();

        callback.onResult(true);
    }

    /**
     * Same open-then-call pattern as insertGroup, here with deleteVocabularyGroupWords; true is
     * reported whatever the helper did.
     */
    public void clearGroup(VocabularyGroup group, ResultCallback<Boolean> callback) {
        DictionaryDatabase helper = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {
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
        helper.getWritableDatabase();
        helper.deleteVocabularyGroupWords(group);
        callback.onResult(true);
    }

    public void deleteGroup(VocabularyGroup group, ResultCallback<Boolean> callback) {
        DictionaryDatabase helper = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {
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
        helper.getWritableDatabase();
        helper.deleteVocabularyGroup(group);
        callback.onResult(true);
    }

    /**
     * Takes a bare vocabulary_word id, not a Bundle2; the callback still reports true.
     */
    public void deleteWord(int id, ResultCallback<Boolean> callback) {
        DictionaryDatabase helper = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {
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
        helper.getWritableDatabase();
        helper.deleteVocabularyWord(id);
        callback.onResult(true);
    }

    /**
     * Returns the groups newest id first, each with a word count. The subquery counts only
     * matching rows with type dictionary, so a group holding 3 dictionary words and 2 of another
     * type shows 3. A non-numeric id or count ends the loop, and the callback gets the groups read
     * so far.
     */
    public void listGroups(ResultCallback<ArrayList<VocabularyGroup>> callback) {
        ArrayList<VocabularyGroup> list = new ArrayList<VocabularyGroup>();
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
        String table1 = "vocabulary_word";
        String table2 = "vocabulary_group";

        String sql = "SELECT id,name,icon, (SELECT COUNT(W.id) FROM " + table1 + " AS W WHERE W.group_id = G.id AND type = 'dictionary' ) AS word FROM " + table2 + " AS G ORDER BY id DESC";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String icon = cursor.getString(2);
                int wordnum = Integer.parseInt(cursor.getString(3));

                VocabularyGroup item = new VocabularyGroup(id, name, icon, wordnum);
                list.add(item);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        callback.onResult(list);
    }

    /**
     * Returns the group's entries newest first. Only a dictionary entry is filled from the word
     * table; any other type keeps the empty Receipt from the default constructor. thesaurus_id
     * must also be numeric, since parseInt of null or text throws and ends the loop.
     */
    public void listWords(VocabularyGroup vocabulary, ResultCallback<ArrayList<Bundle2>> callback) {
        final ArrayList<Bundle2> list = new ArrayList<Bundle2>();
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

        String sql = "SELECT id,word_id,thesaurus_id,type FROM vocabulary_word WHERE group_id = " + vocabulary.getId() + " ORDER BY id DESC";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                int word_id = Integer.parseInt(cursor.getString(1));
                int thesaurus_id = Integer.parseInt(cursor.getString(2));
                String type = cursor.getString(3);

                Receipt item = new Receipt();

                if (type.equals("dictionary")) {
                    String sql2 = "SELECT id,word,spelling,bre,status,code,type FROM word WHERE id = " + word_id + " LIMIT 1";
                    Cursor cursor2 = db.rawQuery(sql2, null);
                    cursor2.moveToFirst();
                    // The count test skips a word_id with no word row, leaving the empty Receipt
                    // for that entry.
                    if (cursor2.getCount() > 0) {
                        int word_id_local = Integer.parseInt(cursor2.getString(0));
                        String wordname = cursor2.getString(1);
                        String spelling = cursor2.getString(2);
                        String bre = cursor2.getString(3);
                        int favourite = Integer.parseInt(cursor2.getString(4));
                        String code = cursor2.getString(5);
                        String wordType = cursor2.getString(6);

                        // spelling, bre, code and type are stored ciphered and decoded with
                        // ApiConstants.API_KEY; id, word and status are read as stored, status
                        // becoming the favourite value.
                        spelling = TextCipher.decrypt(spelling, ApiConstants.API_KEY);
                        bre = TextCipher.decrypt(bre, ApiConstants.API_KEY);
                        code = TextCipher.decrypt(code, ApiConstants.API_KEY);
                        wordType = TextCipher.decrypt(wordType, ApiConstants.API_KEY);

                        item = new Receipt(word_id_local, wordname, code, wordType, spelling, bre, "", "", favourite);
                    }
                    cursor2.close();

                }

                // Each vocabulary row yields exactly one Bundle2, so the list matches the rows read
                // before any failure.
                Bundle2 vocab = new Bundle2(id, vocabulary, item, null, type, 0);
                list.add(vocab);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();

        callback.onResult(list);
    }

    /**
     * Same open-then-call pattern as insertGroup, with updateVocabularyGroup.
     */
    public void updateGroup(VocabularyGroup group, ResultCallback<Boolean> callback) {
        DictionaryDatabase helper = new DictionaryDatabase(context, new DictionaryDatabase.CopyCallback() {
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
        helper.getWritableDatabase();
        helper.updateVocabularyGroup(group);
        callback.onResult(true);
    }
}
