package app.iap.model;

import java.io.Serializable;

public class Order implements Serializable {
    int number;
    String title;
    String status;
    IdLabel detail;
    String footer;

    public Order(){};
    public IdLabel getDetail() {
        return detail;
    }

    public String getFooter() {
        return footer;
    }

    public String getTitle() {
        return title;
    }

    public Order(int number, String title, String status, IdLabel detail, String footer) {
        this.number = number;
        this.title = title;
        this.status = status;
        this.detail = detail;
        this.footer = footer;
    }
}
