/*
 * Serializable record of one word entry with its code, bre value, type, spelling, color and
 * creation text. Every field has a getter and none has a setter, so values come from the full
 * constructor or from code in the same package.
 */
package app.iap.model;

import java.io.Serializable;

public class Invoice implements Serializable {
    int id;
    String word;
    String code;
    String bre;
    String type;
    String spelling;
    String color;
    String created;

    /**
     * Leaves the strings null and the id zero.
     */
    public Invoice(){}
    public String getBre() {
        return bre;
    }

    public String getCode() {
        return code;
    }

    public String getColor() {
        return color;
    }

    public String getCreated() {
        return created;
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

    public Invoice(int id, String word, String code, String bre, String type, String spelling, String color, String created) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.bre = bre;
        this.type = type;
        this.spelling = spelling;
        this.color = color;
        this.created = created;
    }
}
