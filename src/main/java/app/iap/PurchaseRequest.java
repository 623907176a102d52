/*
 * Stores the source, price and product id of one purchase attempt, and declares the status-first
 * listener that BillingHelper uses internally.
 */
package app.iap;

public class PurchaseRequest {
    //interface
    public interface PurchaseListener {
        void onResult(int status, String message, String data);
        void onError(String e);
    }
    private String source;
    private String price;
    private String sku;
    public void update(String source, String price, String sku) {
        this.source = source;
        this.price = price;
        this.sku = sku;
    }
}
