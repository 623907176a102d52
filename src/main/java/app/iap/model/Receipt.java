/*
 * Serializable word record with code, type, spelling, bre, zip and context strings plus a status.
 * Only context has a setter, and zip and status have no getters, so those two are read only inside
 * the package.
 */
package app.iap.model;

import java.io.Serializable;

public class Receipt implements Serializable {
    int id;
    String word;
    String code;
    String type;
    String spelling;
    String bre;
    String zip;
    String context;
    int status;

    public Receipt(){};

    public String getBre() {
        return bre;
    }

    public String getCode() {
        return code;
    }

    public String getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    public String getSpelling() {
        return spelling;
    }

    public String getType() {
        return type;
    }

    public String getWord() {
        return word;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Receipt(int id, String word, String code, String type, String spelling, String bre, String zip, String context, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.spelling = spelling;
        this.bre = bre;
        this.zip = zip;
        this.context = context;
        this.status = status;
    }
}
