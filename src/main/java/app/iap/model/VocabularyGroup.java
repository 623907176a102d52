/*
 * A named group with an icon string and a word count. The no-argument constructor with setters
 * fills it field by field, while the four-argument constructor sets everything at once. wordCount
 * can be set only through that constructor, since it has no setter. It is Serializable so it can
 * be passed in Intent extras.
 */
package app.iap.model;

import java.io.Serializable;

public class VocabularyGroup implements Serializable {
    int id;
    String name;
    String icon;
    int wordCount;

    public VocabularyGroup(){};
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getWordCount() {
        return wordCount;
    }

    public VocabularyGroup(int id, String name, String icon, int wordCount) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.wordCount = wordCount;
    }
}
