/*
 * Keeps ad counters and ad settings in the single row of the ads table, and a video and post hit
 * tally in the single row of the hits table, through a DictionaryDatabase helper made fresh in
 * each method. init runs seedAds, which bumps open_app on an existing row or inserts a first row.
 * loadAdConfig reads that row back and inserts a default row when none exists, while saveAdConfig
 * hands a Quad to the helper's video and banner update. Results come back as a return value or
 * through a ResultCallback called before the method returns.
 */
package app.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DictionaryDatabase;
import app.iap.model.Quad;
import app.iap.model.Triple;

public class AdStore {

    private Context context;

    public AdStore(Context context) {
        this.context = context;
    }

    /**
     * Only the first ads row is read (LIMIT 1). With a row holding id 3 and open_app 4, updateAds
     * receives id 3, then 5, 1 and 1: the last two values are fixed at 1, not taken from the row.
     * An empty table takes the insert branch with all four Quad values at 1.
     */
    private void seedAds() {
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
        Cursor cursor = db.rawQuery("SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            int left = Integer.parseInt(cursor.getString(1)) + 1;
            int top = 1;
            int right = 1;
            Quad quad = new Quad(id, left, top, right);
            helper.updateAds(quad);
        } else {
            Quad quad = new Quad();
            quad.setLeft(1);
            quad.setTop(1);
            quad.setRight(1);
            quad.setBottom(1);
            helper.insertAds(quad);
        }
        cursor.close();
    }

    /**
     * type "video" or "post" raises that counter by one, and any other type writes the row back
     * unchanged. With an empty table a first row is inserted as id 1 with both counters at 1,
     * whatever the type. The callback runs synchronously, before the cursor is closed.
     */
    public void recordHit(String type, ResultCallback<Triple> callback) {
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
        Cursor cursor = db.rawQuery("SELECT id,video,post FROM hits LIMIT 1", null);

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            int video = Integer.parseInt(cursor.getString(1));
            int post = Integer.parseInt(cursor.getString(2));

            if (type.equals("video")) {
                video++;
            } else if (type.equals("post")) {
                post++;
            }

            Triple triple = new Triple(id, video, post);
            helper.updateHits(triple);
            callback.onResult(triple);
        } else {
            Triple triple = new Triple();
            triple.setId(1);
            triple.setVideo(1);
            triple.setPost(1);
            helper.insertHits(triple);
            callback.onResult(triple);
        }
        cursor.close();
    }

    public void saveAdConfig(Quad quad) {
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
        // The returned handle is not used; the call only opens the database through the helper
        // before updateAdsVideoBanner runs.
        helper.getWritableDatabase();
        helper.updateAdsVideoBanner(quad);
    }

    /**
     * Returns id, open_app, open_video and open_banner_footer as the Quad constructor's four
     * arguments, in that order. With no row it inserts and returns a default Quad with left and
     * top at 1 and right and bottom at 0, on which no id is set here.
     */
    public Quad loadAdConfig() {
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
        Cursor cursor = db.rawQuery("SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1", null);

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            int left = Integer.parseInt(cursor.getString(1));
            int top = Integer.parseInt(cursor.getString(2));
            int right = Integer.parseInt(cursor.getString(3));
            cursor.close();
            helper.close();
            Quad quad = new Quad(id, left, top, right);
            return quad;
        } else {
            cursor.close();
            Quad quad = new Quad();
            quad.setLeft(1);
            quad.setTop(1);
            quad.setRight(0);
            quad.setBottom(0);
            helper.insertAds(quad);
            return quad;
        }
    }

    public void init() {
        seedAds();
    }
}
