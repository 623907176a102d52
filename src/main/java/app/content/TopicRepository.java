/*
 * Keeps a Context reference and defines no other operations.
 */
package app.content;

import android.content.Context;

public class TopicRepository {

    private Context context;

    public TopicRepository(Context context) {
        this.context = context;
    }
}
