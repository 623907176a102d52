/*
 * Manages the app's local SQLite file. It opens the file through SQLiteOpenHelper, replaces it on
 * first creation with a copy of a database bundled in the assets, and offers single-statement
 * insert, update and delete helpers for tables such as favourites, recents, ads, hits, records and
 * vocabulary groups. The constructor drives setup: getReadableDatabase runs onCreate or onUpgrade
 * when needed, and those set needsCopy and upgradeRequested, which the constructor then reads to
 * choose between copyDatabase and an immediate onComplete, reporting through a CopyCallback. Each
 * data helper opens the writable database, runs one statement and closes that connection, while
 * onOpen and close share openCount.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import app.iap.model.Bundle2;
import app.iap.model.PurchaseInfo;
import app.iap.model.Quad;
import app.iap.model.Receipt;
import app.iap.model.ThesaurusEntry;
import app.iap.model.Triple;
import app.iap.model.VocabularyGroup;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import ixrivik.american.dictionary.utils.AppPrefs;

public class DictionaryDatabase extends SQLiteOpenHelper {
    /**
     * Set by onCreate or onUpgrade during the constructor's getReadableDatabase call and read
     * right after it.
     */
    public boolean needsCopy = false;
    /**
     * Set only by onUpgrade; tells the constructor to run migrate after the copy.
     */
    private boolean upgradeRequested = false;
    /**
     * Set to 1 by onOpen, since the helper holds at most one open connection; close() only closes
     * the helper once this returns to zero.
     */
    private int openCount = 0;
    /**
     * Shared instance created on the first getInstance call; later calls return it and ignore
     * their arguments.
     */
    private static DictionaryDatabase instance;
    private CopyCallback callback;
    private Context context;

    /**
     * Overwritten by every constructor call with a path computed from the running app, so
     * copyDatabase writes into the app's own databases directory.
     */
    public static String databasePath = "/data/data/dictadv.english.britishmacmillan/databases/";

    // Call this method to get singleton database instance
    public static synchronized DictionaryDatabase getInstance(Context context, CopyCallback callback) {
        // Use the application context
        if (instance == null) {
            // The application context is kept so the long-lived singleton holds no activity; the
            // callback passed with this first call is the only one used.
            instance = new DictionaryDatabase(context.getApplicationContext(), callback);
        }
        return instance;
    }

    public DictionaryDatabase(Context context, CopyCallback callback) {
        // This file name must match the asset name and output file used by copyDatabase; raising
        // the version makes the next open call onUpgrade on an existing file.
        super(context, "macmillan.sqlite", null, 1);

        this.context = context;
        this.callback = callback;

        // On API 17 and above the data directory comes from ApplicationInfo; older versions build
        // the conventional path from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databasePath = this.context.getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }

        SQLiteDatabase db = null;
        try {
            // Opening here is what triggers onCreate or onUpgrade, so it must come before
            // needsCopy and upgradeRequested are tested below.
            db = this.getReadableDatabase();

            if (db != null) {
                // The connection is closed before copyDatabase overwrites the file underneath it.
                db.close();
            }

            if (needsCopy) {
                // The copy replaces the file onCreate just built, so the tables left afterwards
                // are those in the bundled asset.
                copyDatabase(context);
            } else {
                // When no copy is needed, onComplete runs synchronously inside the constructor,
                // without onStart or onProgress, before getInstance returns.
                this.callback.onComplete();
            }

            if (upgradeRequested) {
                migrate(context, db);
            }

        } catch (SQLiteException e) {
            // The database could not be opened
        } finally {
            // An SQLiteException from the steps above is caught without a callback, so in that
            // case none of the CopyCallback methods may run.
            if (db != null && db.isOpen()) db.close();
        }
    }

    /**
     * Each definition is run in order by onCreate; every table created here must also appear in
     * the drop list in onUpgrade.
     */
    public static String SQL_CREATE_OAUTH_TOKEN =
            "CREATE TABLE oauth2_access_token" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "expires TEXT," +
                    "code TEXT," +
                    "created TEXT" +
                    ");";

    public static String SQL_CREATE_FAVOURITE_ES =
            "CREATE TABLE favourite_es" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "word_id INTEGER" +
                    ");";

    public static String SQL_CREATE_FAVOURITE_SE =
            "CREATE TABLE favourite_se" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "word_id INTEGER" +
                    ");";

    public static String SQL_CREATE_HISTORY =
            "CREATE TABLE history" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "word_id INTEGER" +
                    ");";

    public static String SQL_CREATE_RECENT_ES =
            "CREATE TABLE recent_es" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "word_id INTEGER" +
                    ");";

    public static String SQL_CREATE_RECENT_SE =
            "CREATE TABLE recent_se" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "word_id INTEGER" +
                    ");";

    public static String SQL_CREATE_RECORD =
            "CREATE TABLE record" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT," +
                    "path TEXT," +
                    "duration TEXT, " +
                    "status INTEGER, " +
                    "created TEXT " +
                    ");";
    /**
     * app_open_ads is not written by the ad helpers below, so rows made by insertAds leave it
     * NULL.
     */
    public static String SQL_CREATE_ADS =
            "CREATE TABLE ads" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "open_app INTEGER," +
                    "open_video INTEGER," +
                    "open_banner_footer INTEGER, " +
                    "app_open_ads INTEGER" +
                    ");";
    public static String SQL_CREATE_HITS =
            "CREATE TABLE hits" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "video INTEGER," +
                    "post INTEGER " +
                    ");";

    public static String SQL_CREATE_FAVOURITE_CULTURE =
            "CREATE TABLE favourite_culture" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "culture_id INTEGER" +
                    ");";

    public static String SQL_CREATE_FAVOURITE_THESAURUS =
            "CREATE TABLE favourite_thesaurus" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "thesaurus_id INTEGER" +
                    ");";

    public static String SQL_CREATE_FAVOURITE_COLLOCATIONS =
            "CREATE TABLE favourite_collocations" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "collocations_id INTEGER" +
                    ");";

    public static String SQL_CREATE_RECENT_COLLOCATIONS =
            "CREATE TABLE recent_collocations" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "collocations_id INTEGER" +
                    ");";

    public static String SQL_CREATE_VOCABULARY_GROUP =
            "CREATE TABLE vocabulary_group" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT, " +
                    "icon TEXT, " +
                    "status INTEGER " +
                    ");";

    /**
     * Links a word or thesaurus entry to a vocabulary_group row through group_id;
     * deleteVocabularyGroup removes words by that column.
     */
    public static String SQL_CREATE_VOCABULARY_WORD =
            "CREATE TABLE vocabulary_word" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "group_id INTEGER, " +
                    "word_id INTEGER, " +
                    "thesaurus_id INTEGER, " +
                    "type TEXT, " +
                    "show INTEGER, " +
                    "status INTEGER " +
                    ");";

    public static String SQL_CREATE_NOTE =
            "CREATE TABLE note" +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "word_id INTEGER, " +
                    "content TEXT " +
                    ")";

    /**
     * Streams the bundled asset onto databasePath in 1 KB chunks, reporting percentage progress.
     * Returns true after onComplete, or false if any exception occurs, in which case onComplete is
     * not called.
     */
    public boolean copyDatabase(Context context) {
        // The ready flag is cleared before the file is touched, so code checking that preference
        // sees the database as not ready while the copy runs.
        AppPrefs.setDatabaseReady(context, false);
        callback.onStart();
        // Open your local db as the input stream
        try (InputStream myInput = this.context.getAssets().open("macmillan.sqlite")) {

            // available() is taken as the total size; if it reports 0, the loop still copies but
            // sends no progress.
            long size = myInput.available();
            long sizeCount = 0;
            // Path to the database file
            String outFileName = databasePath + "macmillan.sqlite";

            // Open the database file as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            // Transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop; each chunk may be shorter
            // than the buffer.
            while ((length = myInput.read(buffer)) > 0) {
                sizeCount += length;
                long progress;
                if (size > 0) {
                    // Example: with size 4096, after the second 1024-byte chunk sizeCount is 2048
                    // and progress is 2048*100/4096 = 50; the last chunk gives 100 when
                    // available() matched the real length.
                    progress = (sizeCount * 100) / size;
                    callback.onProgress(Math.abs((int) progress));
                }
                myOutput.write(buffer, 0, length);
            }

            // Close the output stream
            myOutput.flush();
            myOutput.close();

            Log.d("T1", "DB copied");
            callback.onComplete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Receives setup events: onStart and onProgress only during a copy, onProgress with
     * percentages computed from available(), and onComplete after a successful copy or at once
     * when none is needed.
     */
    public abstract static class CopyCallback {

        public abstract void onStart();

        public abstract void onProgress(int progress);

        public abstract void onComplete();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The flag is set so the constructor knows this is a fresh file and copies the asset over
        // it.
        needsCopy = true;
        db.execSQL(SQL_CREATE_OAUTH_TOKEN);
        db.execSQL(SQL_CREATE_FAVOURITE_ES);
        db.execSQL(SQL_CREATE_FAVOURITE_SE);
        db.execSQL(SQL_CREATE_HISTORY);
        db.execSQL(SQL_CREATE_RECENT_ES);
        db.execSQL(SQL_CREATE_RECENT_SE);
        db.execSQL(SQL_CREATE_ADS);
        db.execSQL(SQL_CREATE_RECORD);
        db.execSQL(SQL_CREATE_HITS);
        db.execSQL(SQL_CREATE_FAVOURITE_CULTURE);
        db.execSQL(SQL_CREATE_FAVOURITE_THESAURUS);
        db.execSQL(SQL_CREATE_FAVOURITE_COLLOCATIONS);
        db.execSQL(SQL_CREATE_RECENT_COLLOCATIONS);
        db.execSQL(SQL_CREATE_VOCABULARY_GROUP);
        db.execSQL(SQL_CREATE_VOCABULARY_WORD);
        db.execSQL(SQL_CREATE_NOTE);
    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Each open sets the count to 1 rather than adding to it, because the helper reuses one
        // connection.
        openCount = 1;
        if (!db.isReadOnly()) {
            // Foreign key enforcement is switched on per connection, and only on writable ones.
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both flags are set so the constructor recopies the asset and then runs migrate after the
        // drop and recreate below.
        needsCopy = true;
        upgradeRequested = true;
        db.execSQL("DROP TABLE IF EXISTS oauth2_access_token");
        db.execSQL("DROP TABLE IF EXISTS favourite_es");
        db.execSQL("DROP TABLE IF EXISTS favourite_se");
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS recent_es");
        db.execSQL("DROP TABLE IF EXISTS recent_se");
        db.execSQL("DROP TABLE IF EXISTS ads");
        db.execSQL("DROP TABLE IF EXISTS record");
        db.execSQL("DROP TABLE IF EXISTS hits");
        db.execSQL("DROP TABLE IF EXISTS favourite_culture");
        db.execSQL("DROP TABLE IF EXISTS favourite_thesaurus");
        db.execSQL("DROP TABLE IF EXISTS favourite_collocations");
        db.execSQL("DROP TABLE IF EXISTS recent_collocations");
        db.execSQL("DROP TABLE IF EXISTS vocabulary_group");
        db.execSQL("DROP TABLE IF EXISTS vocabulary_word");
        db.execSQL("DROP TABLE IF EXISTS note");
        // Recreates empty tables; the constructor's copy then replaces the file.
        onCreate(db);
    }

    private void migrate(Context context, SQLiteDatabase db) {
    }

    public long insertFavouriteEs(int wordId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("word_id", wordId);
        // Returns the new row id, or -1 if the insert fails; the same word can be added more than
        // once, since word_id is not unique.
        long row = db.insert("favourite_es", null, cv);
        // Like the other helpers, this closes the SQLiteDatabase directly rather than the helper,
        // so openCount is untouched; the next call reopens through onOpen.
        db.close();
        return row;
    }

    public long deleteFavouriteEs(int wordId) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row with this word_id and returns how many were removed.
        long numRows = db.delete("favourite_es", "word_id" + "=" + wordId, null);
        db.close();
        return numRows;
    }

    public long insertFavouriteSe(int wordId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("word_id", wordId);
        long row = db.insert("favourite_se", null, cv);
        db.close();
        return row;
    }

    public long deleteFavouriteSe(int wordId) {
        SQLiteDatabase db = getWritableDatabase();
        // Same as deleteFavouriteEs, but with the id passed as a bound argument.
        long numRows = db.delete("favourite_se", "word_id = ?", new String[]{String.valueOf(wordId)});
        db.close();
        return numRows;
    }

    public long clearFavouriteEs() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row in the table.
        long numRows = db.delete("favourite_es", null, null);
        db.close();
        return numRows;
    }

    public long clearFavouriteSe() {
        SQLiteDatabase db = getWritableDatabase();
        long numRows = db.delete("favourite_se", null, null);
        db.close();
        return numRows;
    }

    public long insertRecentEs(int wordId) {
        long row;
        SQLiteDatabase db = this.getWritableDatabase();

        // Re-adding a word moves it to the newest position: its old row is deleted and a fresh row
        // gets a higher AUTOINCREMENT id. Example: word 7 stored as id 3 while the newest id is 10
        // comes back as id 11.
        Cursor cursor = db.rawQuery("SELECT id FROM recent_es WHERE word_id = " + wordId + " LIMIT 1", null);
        // moveToFirst is true exactly when the cursor has a row, so the getCount test only repeats
        // it.
        if (cursor.moveToFirst() || cursor.getCount() != 0) {
            // Clear then insert
            db.delete("recent_es", "word_id" + "=" + wordId, null);
            ContentValues cv = new ContentValues();
            cv.put("word_id", wordId);
            row = db.insert("recent_es", null, cv);
        } else {
            // Insert
            ContentValues cv = new ContentValues();
            cv.put("word_id", wordId);
            row = db.insert("recent_es", null, cv);
        }
        cursor.close();
        db.close();
        return row;
    }

    public long clearRecentEs() {
        SQLiteDatabase db = getWritableDatabase();
        long numRows = db.delete("recent_es", null, null);
        db.close();
        return numRows;
    }

    public long insertRecentSe(int wordId) {
        long row;
        SQLiteDatabase db = this.getWritableDatabase();

        // Same move-to-newest pattern as insertRecentEs, on recent_se.
        Cursor cursor = db.rawQuery("SELECT id FROM recent_se WHERE word_id = " + wordId + " LIMIT 1", null);
        if (cursor.moveToFirst() || cursor.getCount() != 0) {
            // Clear then insert
            db.delete("recent_se", "word_id" + "=" + wordId, null);
            ContentValues cv = new ContentValues();
            cv.put("word_id", wordId);
            row = db.insert("recent_se", null, cv);
        } else {
            // Insert
            ContentValues cv = new ContentValues();
            cv.put("word_id", wordId);
            row = db.insert("recent_se", null, cv);
        }
        cursor.close();
        db.close();
        return row;
    }

    public long clearRecentSe() {
        SQLiteDatabase db = getWritableDatabase();
        long numRows = db.delete("recent_se", null, null);
        db.close();
        return numRows;
    }

    public long insertAds(Quad quad) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Quad sides map to columns: left to id, top to open_app, right to open_video, bottom to
        // open_banner_footer. The insert returns -1 if a row with this id already exists.
        cv.put("id", quad.getLeft());
        cv.put("open_app", quad.getTop());
        cv.put("open_video", quad.getRight());
        cv.put("open_banner_footer", quad.getBottom());
        long row = db.insert("ads", null, cv);
        db.close();
        return row;
    }

    public void updateAdsVideoBanner(Quad quad) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Only the video and banner columns change; open_app keeps its stored value, and the row
        // is matched by left.
        cv.put("open_video", quad.getRight());
        cv.put("open_banner_footer", quad.getBottom());
        db.update("ads", cv, "id = " + quad.getLeft(), null);
        db.close();
    }

    public void updateAds(Quad quad) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // id is written with the same value used to match, so the row keeps its id.
        cv.put("id", quad.getLeft());
        cv.put("open_app", quad.getTop());
        cv.put("open_video", quad.getRight());
        cv.put("open_banner_footer", quad.getBottom());
        db.update("ads", cv, "id = " + quad.getLeft(), null);
        db.close();
    }

    public long insertRecord(PurchaseInfo purchaseInfo) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", purchaseInfo.getName());
        cv.put("path", purchaseInfo.getPath());
        cv.put("duration", purchaseInfo.getDuration());
        cv.put("status", purchaseInfo.getStatus());
        cv.put("created", purchaseInfo.getCreated());

        // id comes from AUTOINCREMENT; the returned row id is what updateRecord and
        // deleteRecordById match on.
        long row = db.insert("record", null, cv);
        db.close();
        return row;
    }

    public long updateRecord(PurchaseInfo purchaseInfo) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", purchaseInfo.getName());
        cv.put("path", purchaseInfo.getPath());
        cv.put("status", purchaseInfo.getStatus());
        // The row to update is selected by purchaseInfo.getId(); duration and created keep
        // their stored values.
        long numRows = db.update("record", cv, "id = " + purchaseInfo.getId(), null);
        db.close();
        return numRows;
    }

    /**
     * The first argument is used as the table name and the third as the value of the status
     * column. The row is matched by word.getId().
     */
    public void updateContextAndStatus(String table, Receipt word, String status) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("context", word.getContext());
        cv.put("status", status);
        db.update(table, cv, "id=" + word.getId(), null);
        db.close();
    }

    public void updateContext(String table, ThesaurusEntry entry) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Only the context column changes, in the row of the named table whose id equals
        // entry.getId().
        cv.put("context", entry.getContext());
        db.update(table, cv, "id=" + entry.getId(), null);
        db.close();
    }

    public long insertVocabularyGroup(VocabularyGroup entry) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", entry.getName());
        cv.put("icon", entry.getIcon());
        // status is not set here, so new groups store NULL there.
        long row = db.insert("vocabulary_group", null, cv);
        db.close();
        return row;
    }

    public long updateVocabularyGroup(VocabularyGroup vocabularyGroup) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("name", vocabularyGroup.getName());
        cv.put("icon", vocabularyGroup.getIcon());
        // Returns the number of rows changed, 0 when no group has this id.
        long numRows = db.update("vocabulary_group", cv, "id = " + vocabularyGroup.getId(), null);
        db.close();
        return numRows;
    }

    public long deleteVocabularyGroup(VocabularyGroup vocabularyGroup) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("vocabulary_group", "id" + " = " + vocabularyGroup.getId(), null);
        // The group row and then its words are deleted; the value returned counts only the deleted
        // words. Example: a group holding 5 words returns 5.
        long numRow = db.delete("vocabulary_word", "group_id" + " = " + vocabularyGroup.getId(), null);
        db.close();
        return numRow;
    }

    public long deleteVocabularyGroupWords(VocabularyGroup vocabularyGroup) {
        SQLiteDatabase db = getWritableDatabase();
        // Empties a group while keeping the group row itself.
        long numRow = db.delete("vocabulary_word", "group_id" + " = " + vocabularyGroup.getId(), null);
        db.close();
        return numRow;
    }

    public long insertVocabularyWord(Bundle2 wordWithGroup) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("word_id", wordWithGroup.getReceipt().getId());
        // thesaurus_id and status start at 0 for words added here; word_id and group_id come from
        // the two objects in the bundle.
        cv.put("thesaurus_id", 0);
        cv.put("group_id", wordWithGroup.getGroup().getId());
        cv.put("type", wordWithGroup.getType());
        cv.put("show", wordWithGroup.getShow());
        cv.put("status", 0);
        long row = db.insert("vocabulary_word", null, cv);
        db.close();
        return row;
    }

    public long deleteVocabularyWord(int wordId) {
        SQLiteDatabase db = getWritableDatabase();
        // The argument is matched against the row id, not the word_id column.
        long numRows = db.delete("vocabulary_word", "id = " + wordId, null);
        db.close();
        return numRows;
    }

    /**
     * The id is set explicitly from getId, so a repeated id makes insert return -1.
     */
    public long insertHits(Triple hits) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("id", hits.getId());
        cv.put("video", hits.getVideo());
        cv.put("post", hits.getPost());
        long row = db.insert("hits", null, cv);
        db.close();
        return row;
    }

    public void updateHits(Triple hits) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        // id is written back with the value it is matched on, so in effect only video and post
        // change.
        cv.put("id", hits.getId());
        cv.put("video", hits.getVideo());
        cv.put("post", hits.getPost());
        db.update("hits", cv, "id = " + hits.getId(), null);
        db.close();
    }

    public long deleteRecordById(int recordId) {
        SQLiteDatabase db = getWritableDatabase();
        long numRows = db.delete("record", "id = " + recordId, null);
        db.close();
        return numRows;
    }

    public long deleteRecordByStatus(int status) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every record with this status in one call and returns the count.
        long numRows = db.delete("record", "status = " + status, null);
        db.close();
        return numRows;
    }

    /**
     * Balances the count set in onOpen, so one close after any number of reopens really closes
     * the helper.
     */
    @Override
    public synchronized void close() {
        // The data helpers close the SQLiteDatabase directly and never reach this method, so the
        // count moves only through onOpen and explicit close calls on the helper.
        openCount--;
        if (openCount == 0) {
            super.close();
        }
    }

}
