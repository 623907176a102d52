/*
 * Loads the category_content rows of one category into Order objects through
 * DictionaryDatabase.getInstance and hands the list to a callback before returning.
 */
package app.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DictionaryDatabase;
import app.iap.model.IdLabel;
import app.iap.model.Order;

import java.util.ArrayList;

public class CategoryRepository {

    private Context context;

    public CategoryRepository(Context context) {
        this.context = context;
    }

    /**
     * The category code is concatenated into the SQL text. Each row becomes an Order with an empty
     * third field and the given category. A row whose id is not numeric ends the loop, and the
     * callback then gets the rows read so far, possibly none. The database handle is closed before
     * the callback runs.
     */
    public void loadCategoryContents(IdLabel category, ResultCallback<ArrayList<Order>> callback) {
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
        ArrayList<Order> list = new ArrayList<Order>();
        Cursor cursor = db.rawQuery("SELECT id,name,context FROM category_content WHERE category_id = " + category.getCode(), null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String contextText = cursor.getString(2);

                Order content = new Order(id, name, "", category, contextText);

                list.add(content);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        callback.onResult(list);
    }
}
