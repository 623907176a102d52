/*
 * Subclass of BaseStore that also keeps the Context in its own private field.
 */
package app.content;

import android.content.Context;

public class ContentStore extends BaseStore {

    private Context context;

    public ContentStore(Context context) {
        super(context);
        this.context = context;
    }
}
