/*
 * Serializable record of a named item with a status, an IdLabel category and a context string. id
 * and status have no getters, so they are read only inside the package.
 */
package app.iap.model;

import java.io.Serializable;

public class Order implements Serializable {
    int id;
    String name;
    String status;
    IdLabel category;
    String context;

    public Order(){};
    public IdLabel getCategory() {
        return category;
    }

    public String getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public Order(int id, String name, String status, IdLabel category, String context) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.category = category;
        this.context = context;
    }
}
