package app.iap.model;

import java.io.Serializable;

public class Detail implements Serializable {
    int width, height, depth;
    String title;
    String subtitle;
    String note;
    int weight;

    public Detail(){}
    public String getNote() {
        return note;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Detail(int width, int height, int depth, String title, String subtitle, String note, int weight) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.title = title;
        this.subtitle = subtitle;
        this.note = note;
        this.weight = weight;
    }
}
