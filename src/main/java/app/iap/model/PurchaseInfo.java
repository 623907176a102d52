/*
 * Serializable record of a named item with a path, duration, status and creation text. id, name,
 * path and status have setters, while duration and created can only be set through the full
 * constructor or from inside the package.
 */
package app.iap.model;

import java.io.Serializable;

public class PurchaseInfo implements Serializable {
    int id;
    String name;
    String path;
    String duration;
    int status;
    String created;

    public PurchaseInfo(){};
    public String getCreated() {
        return created;
    }

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public PurchaseInfo(int id, String name, String path, String duration, int status, String created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.status = status;
        this.created = created;
    }
}
