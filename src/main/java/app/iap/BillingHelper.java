/*
 * Wraps the Play Billing client for one activity. The constructor builds and connects a
 * BillingClient; once setup succeeds, it consumes every owned in-app purchase and caches the
 * ProductDetails for productIds. purchase() looks up the cached details and launches the billing
 * flow. Play answers through purchaseUpdateListener, which either passes each purchase to
 * handlePurchase for consumption or turns the response code into a status and message. Results
 * reach the caller through the callback field, an adapter set by purchase() that forwards to the
 * caller's PurchaseCallback and clears the static purchasing flag.
 */
package app.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingHelper {

    /**
     * Caller-facing result interface. onResult takes the message first and the status second,
     * which is the reverse of PurchaseRequest.PurchaseListener. onMessage carries the success
     * text.
     */
    public interface PurchaseCallback{
        void onResult(String message, int status, String data);
        void onMessage(String message);
    }
    /**
     * Points at the most recently constructed helper, so building a second helper replaces the one
     * other code reaches through this field.
     */
    public static BillingHelper instance;
    /**
     * Every id here is requested as an INAPP product once the connection is set up, and
     * findSkuDetails can only find ids listed here.
     */
    public static List<String> productIds = Arrays.asList("delete.ads.purchased", "android.test.purchased"); // set your productId here.
    /**
     * Blocks overlapping purchases. It is set in purchase() and cleared only when the callback
     * adapter delivers onResult or onError, so a flow that never reports back leaves later
     * purchase() calls doing nothing. It is static, so all helper instances share it.
     */
    private static Boolean purchasing = false;
    private Activity activity;
    private BillingClient client;
    /**
     * Holds the product details from the last query response. It stays null until that response
     * arrives, so findSkuDetails returns null and purchase() reports -1003.
     */
    private List<ProductDetails> skuDetails = null;
    private PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            // Purchases are processed only when the code is OK and the list is non-null. Every
            // other code becomes a callback status, mostly the BillingResponseCode value itself
            // paired with a fixed message.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (callback != null) {
                    // Cancellation reports the literal status 1.
                    callback.onResult(1, "You have cancelled the transaction.", "");
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                if (callback != null) {
                    callback.onResult(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, "Error, SERVICE UNAVAILABLE on your device.", "");
                }

            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                if (callback != null) {
                    callback.onResult(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, "Error, BILLING_UNAVAILABLE on your device.", "");
                }

            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                if (callback != null) {
                    callback.onResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Error, ITEM_UNAVAILABLE on your product.", "");
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                if (callback != null) {
                    callback.onResult(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Error, DEVELOPER_ERROR.", "");
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // An already-owned item first triggers restorePurchases, which consumes owned
                // purchases while a purchase request exists, and then the caller hears the error.
                restorePurchases();
                if (callback != null) {
                    callback.onResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Error, ITEM_ALREADY_OWNED on your product.", "");
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                if (callback != null) {
                    callback.onResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Error, ITEM_NOT_OWNED on your product.", "");
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                if (callback != null) {
                    callback.onResult(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Error, SERVICE DISCONNECTED on your device.", "");
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                if (callback != null) {
                    callback.onResult(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Error, FEATURE_NOT_SUPPORTED on your device.", "");
                }
            } else {
                if (callback != null) {
                    // Any code not matched above lands here as -6. For example, OK with a null
                    // purchase list fails the first test and matches no other branch.
                    callback.onResult(-6, "Error, ProductID invalid on Google Play.", "");
                }
            }
        }
    };
    /**
     * Token of the last purchase seen in the PURCHASED state. purchase() resets it to empty before
     * each attempt.
     */
    private String purchaseToken = "";
    /**
     * Set by purchase(). While it is still null, restorePurchases returns without querying.
     */
    private PurchaseRequest pendingRequest = null;
    /**
     * Adapter installed by purchase(). Every status path in this class reports through it, and
     * most paths check it for null because no purchase may have started yet.
     */
    private PurchaseRequest.PurchaseListener callback = null;
    /**
     * The consumption outcome is only logged, so no caller learns whether consuming succeeded.
     */
    private ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult result, String token) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d("IAP_Tag","renew item success!");
            } else {
                Log.d("IAP_Tag","renew item fail!");
            }
        }
    };

    /**
     * Registers itself as instance and starts connecting at once. productIds is read when setup
     * finishes, so it must be set before then to be included in the details query.
     */
    public BillingHelper(Activity activity) {
        this.activity = activity;
        instance = this;
        connect(activity); // connect Google
    }

    /**
     * Searches the cached details in order with a case-insensitive id match and returns the first
     * hit. It returns null when nothing is cached or no id matches, and any exception is printed
     * and also yields null.
     */
    private ProductDetails findSkuDetails(String productId) {
        ProductDetails item = null;
        try {
            if (skuDetails != null) {
                for (ProductDetails sku : skuDetails) {
                    if (sku.getProductId().equalsIgnoreCase(productId)) {
                        item = sku;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /* handle payment with Google */
    private void handlePurchase(Purchase purchase) {
        // Only PURCHASED purchases are consumed. PENDING reports -7, and any other state reports
        // -1003 and leaves the purchase unconsumed.
        int state = purchase.getPurchaseState();
        if (state == Purchase.PurchaseState.PURCHASED) {
            purchaseToken = purchase.getPurchaseToken();
            // Success goes out through onError, which the adapter forwards to
            // PurchaseCallback.onMessage while clearing purchasing. Consumption then starts
            // asynchronously, so the same product can be bought again.
            callback.onError("Congratulation, You have paid success on Google Play.");
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            client.consumeAsync(consumeParams, consumeListener);
        } else if (state == Purchase.PurchaseState.PENDING) {
            if (callback != null) {
                callback.onResult(-7, "Transaction is pending.", "");
            }
        } else {
            if (callback != null) {
                callback.onResult(-1003, "Can't payment with Google Play.", "");
            }
        }
    }

    /* google connect*/
    private void connect(final Context context) {
        // The client is built once and reused, and startConnection runs only when it is not ready.
        // Any exception thrown here is logged rather than rethrown.
        try {
            if (client == null) {
                client = BillingClient.newBuilder(context).setListener(purchaseUpdateListener).enablePendingPurchases().build();
            }

            if (!client.isReady()) {
                //connect to Google Play
                client.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Both follow-up queries are asynchronous and independent of each other,
                        // so a purchase() call can arrive before skuDetails is filled.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // consume purchases that are still owned.
                            queryPurchases();

                            // call on connected successfully and get products.
                            querySkuDetails(productIds);
                        } else {
                            // A failed setup is only logged. skuDetails stays null, so later
                            // purchase() calls report -1003.
                            Log.d("IAP_Tag", billingResult.getDebugMessage());
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Reconnects by calling connect again with the same context. The existing
                        // client is reused because it is no longer null.
                        connect(context); // connect with Google Play
                    }
                });
            }
        } catch (Exception e) {
            Log.d("IAP_Tag", e.getMessage());
        }
    }

    /* get sku details.*/
    private void querySkuDetails(List<String> productIds) {
        // All ids are sent in a single request, each tagged as an INAPP product.
        List<QueryProductDetailsParams.Product> objSkus = new ArrayList<>();
        for (String productId : productIds) {
            objSkus.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(objSkus).build();
        client.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                // The delivered list replaces the cache whatever the result code is.
                skuDetails = skuDetailsList;
            }
        });
    }

    /* consume every owned purchase.*/
    private void queryPurchases() {
        if (!client.isReady()) {
            Log.e("IAP_Tag", "queryPurchases: BillingClient is not ready");
        }

        // Every owned in-app purchase returned is sent for consumption, and consumeListener only
        // logs the outcome.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    client.consumeAsync(consumeParams, consumeListener);
                }
            }
        });
    }

    /* check all historyPurchase. */
    public void restorePurchases() {
        // Does nothing until purchase() has created a pending request.
        if (pendingRequest == null) return;
        // Consumes currently owned purchases, the same way queryPurchases does at setup.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    client.consumeAsync(consumeParams, consumeListener);
                }
            }
        });

        // Also sends every token in the in-app purchase history for consumption. This query and
        // the one above run independently, and neither waits for the other.
        client.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> purchases) {
                for (PurchaseHistoryRecord purchase : purchases) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    client.consumeAsync(consumeParams, consumeListener);
                }
            }
        });

    }

    /* check whether the purchase history holds any in-app purchase.*/
    public void checkPurchased(String productID, final PurchaseCallback purchaseCallback) {
        client.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> purchases) {
                // found turns true on the first record. A single history entry for any product
                // therefore reports success through onMessage, while an empty list reports
                // onResult with status 0 and empty strings.
                boolean found = false;
                for (PurchaseHistoryRecord purchase : purchases) {
                    found = true;
                }

                if (found == true) {
                    purchaseCallback.onMessage("Congratulation, You have paid success on Google Play.");
                } else {
                    purchaseCallback.onResult("", 0, "");
                }
            }
        });
    }


    /*purchase with Google Play*/
    public void purchase(final String productID, final PurchaseCallback purchaseCallback) {
        // Cleared even when a purchase is already running and this call is then ignored.
        purchaseToken = "";
        // A call made while purchasing is true returns without invoking any callback.
        if (purchasing == false) {
            purchasing = true;
            // Adapter that reorders PurchaseListener's status-first arguments into
            // PurchaseCallback's message-first order and releases the purchasing flag on either
            // outcome.
            callback = new PurchaseRequest.PurchaseListener() {
                @Override
                public void onResult(int status, String message, String data) {
                    purchaseCallback.onResult(message, status, data);
                    purchasing = false;
                }

                @Override
                public void onError(String e) {
                    purchaseCallback.onMessage(e);
                    purchasing = false;
                }
            };

            // Records fixed source and price values together with the product id. Within this
            // class, its only effect is to make restorePurchases active.
            pendingRequest = new PurchaseRequest();
            pendingRequest.update("1", "2.99", productID);
            // Details must already be cached by querySkuDetails. For example, a call right after
            // construction, before the details response arrives, finds null and reports -1003.
            ProductDetails productDetails = findSkuDetails(productID);
            // client is null only if building it inside connect threw.
            if (client == null) {
                callback.onResult(-1002, "IAP not setup.", "");
            } else if (productDetails == null) {
                callback.onResult(-1003, "Can not load product.", "");
            } else {
                // Launches one product per flow, and the outcome arrives later through
                // purchaseUpdateListener rather than from this call.
                ImmutableList<BillingFlowParams.ProductDetailsParams> billingParams = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                BillingFlowParams paramsGG = BillingFlowParams.newBuilder().setProductDetailsParamsList(billingParams).build();
                client.launchBillingFlow(activity, paramsGG);
            }
        }
    }


    /* show AlertDialog */
    public void showAlert(String title, String message) {
        // Builds a light-themed dialog whose only button closes it. setCancelable(false) stops the
        // back key from dismissing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setIcon(0);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Close", null);
        builder.show();
    }
}
