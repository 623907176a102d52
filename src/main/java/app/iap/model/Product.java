/*
 * Serializable listing record with a name, package name, image URL and rate. Only the name,
 * package name and image URL are exposed; id and rate are read only inside the package.
 */
package app.iap.model;

import java.io.Serializable;

public class Product implements Serializable {
    int id;
    String name;
    String packageName;
    String imageUrl;
    int rate;

    public Product(){};

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Product(int id, String name, String packageName, String imageUrl, int rate) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.imageUrl = imageUrl;
        this.rate = rate;
    }
}
