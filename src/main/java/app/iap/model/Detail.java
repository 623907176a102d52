/*
 * Serializable record with row, word and topic ids, topic name, word, code and status. Only code
 * and word have getters, so other fields are read from within the package.
 */
package app.iap.model;

import java.io.Serializable;

public class Detail implements Serializable {
    int id, wordId, topicId;
    String topicName;
    String word;
    String code;
    int status;

    public Detail(){}
    public String getCode() {
        return code;
    }

    public String getWord() {
        return word;
    }

    public Detail(int id, int wordId, int topicId, String topicName, String word, String code, int status) {
        this.id = id;
        this.wordId = wordId;
        this.topicId = topicId;
        this.topicName = topicName;
        this.word = word;
        this.code = code;
        this.status = status;
    }
}
