package app.iap.model;

import java.io.Serializable;

public class PurchaseInfo implements Serializable {
    int state;
    String orderId;
    String token;
    String sku;
    int code;
    String payload;

    public PurchaseInfo(){};
    public String getPayload() {
        return payload;
    }

    public String getSku() {
        return sku;
    }

    public int getState() {
        return state;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public int getCode() {
        return code;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PurchaseInfo(int state, String orderId, String token, String sku, int code, String payload) {
        this.state = state;
        this.orderId = orderId;
        this.token = token;
        this.sku = sku;
        this.code = code;
        this.payload = payload;
    }
}
