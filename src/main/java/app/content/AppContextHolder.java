/*
 * Holds the Context passed at construction; nothing in the class reads it.
 */
package app.content;

import android.content.Context;

public class AppContextHolder {

    private Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
