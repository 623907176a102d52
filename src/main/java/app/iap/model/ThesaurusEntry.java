/*
 * Pairs an id with a context string, readable through getters. It is Serializable so it can be put
 * in an Intent or a Bundle.
 */
package app.iap.model;

import java.io.Serializable;

public class ThesaurusEntry implements Serializable {
    int id;
    String context;

    public int getId() {
        return id;
    }

    public String getContext() {
        return context;
    }

    public ThesaurusEntry(int id, String context) {
        this.id = id;
        this.context = context;
    }
}
