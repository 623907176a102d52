/*
 * Holds one topic row after decryption: id, name, code, word and a numeric status, all set in the
 * constructor. Only id, name and code have getters. Serializable lets a Topic travel in Intent
 * extras.
 */
package app.iap.model;

import java.io.Serializable;

public class Topic implements Serializable {
    int id;
    String name;
    String code;
    String word;
    int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public Topic(int id, String name, String code, String word, int status) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.word = word;
        this.status = status;
    }
}
