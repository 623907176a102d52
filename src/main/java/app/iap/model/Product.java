package app.iap.model;

import java.io.Serializable;

public class Product implements Serializable {
    int number;
    String name;
    String kind;
    String description;
    int count;

    public Product(){};

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public Product(int number, String name, String kind, String description, int count) {
        this.number = number;
        this.name = name;
        this.kind = kind;
        this.description = description;
        this.count = count;
    }
}
