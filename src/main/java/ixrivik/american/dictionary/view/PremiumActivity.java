/*
 * Shows a bundled premium page in a WebView and turns taps on its links into an in-app purchase
 * that removes ads. onCreate finds the views and colors the bars, then builds the ad-config store,
 * the saved config and the billing helper, then sets up the WebView. A link whose path starts with
 * /now/ calls the billing helper, and on success the saved ad config is changed and stored again.
 * A banner ad is laid into the wrapper and content layouts last.
 */
package ixrivik.american.dictionary.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.content.AdStore;
import app.content.TopicRepository;
import app.content.WordStore;
import app.iap.BillingHelper;
import app.iap.model.Quad;

import java.net.MalformedURLException;
import java.net.URL;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class PremiumActivity extends DictionaryActivity implements View.OnClickListener {

    RelativeLayout contentLayout;
    RelativeLayout wrapperLayout;
    RelativeLayout topBar;
    WebSettings webSettings;
    ImageView closeButton;
    WebView webView;
    TopicRepository topicRepository = null;
    WordStore wordStore;

    /**
     * Loads and saves the ad configuration; purchaseInfo holds the config loaded in onCreate,
     * which a successful purchase rewrites.
     */
    AdStore purchaseHelper;
    Quad purchaseInfo;
    BillingHelper billingHelper;

    private void initViews() {
        topBar = findViewById(R.id.rlTopBar);
        closeButton = findViewById(R.id.ivClose);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        webView = findViewById(R.id.webviewTopic);
        closeButton.setOnClickListener(this);
    }

    /**
     * Must run after initViews, and after billingHelper, purchaseHelper and purchaseInfo are set,
     * because a link tap uses all of them.
     */
    private void setupWebView() {

        webView.setVisibility(View.VISIBLE);

        //set text size + zoom
        webSettings = webView.getSettings();
        // Text zoom is a percentage, so a stored size of 120 renders text at 120% of normal.
        webSettings.setTextZoom(AppPrefs.getContentSize(this)); //set size
        webView.getSettings().setUseWideViewPort(true);

        // Lets the page run its scripts and use web storage.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        //load content page into the web view
        webView.loadUrl("file:///android_asset/html/premium.html");

        //add webview client
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                try {
                    URL urlObj = new URL(url);
                    String path = urlObj.getPath();
                    if (path.startsWith("/now/")) {
                        onNowLinkClicked();


                    }

                } catch (MalformedURLException e) {
                    // A URL the URL class cannot parse is logged here and is still swallowed by
                    // the return true below.
                    e.printStackTrace();
                }


                return true;
            }
        });
    }

    /**
     * Starts the purchase of the product id delete.ads.purchased and reports both outcomes through
     * the billing helper's alerts.
     */
    private void onNowLinkClicked() {
        billingHelper.purchase("delete.ads.purchased",
                new BillingHelper.PurchaseCallback() {
                    @Override
                    public void onResult(String purchaseToken, int errorCode, String errorMessage) {
                        billingHelper.showAlert("Fail!", purchaseToken);
                    }

                    @Override
                    public void onMessage(String purchaseToken) {
                        // On success, bottom and right of the loaded config are set to 0 and the
                        // config is saved through the ad store, then an alert asks the user to
                        // restart.
                        purchaseInfo.setBottom(0);
                        purchaseInfo.setRight(0);
                        purchaseHelper.saveAdConfig(purchaseInfo);
                        billingHelper.showAlert("Success!", "You do remove ads success, now restart application.");
                    }
                });
    }


    /**
     * Reads the theme color string once and applies it to the status bar and the top bar.
     * Color.parseColor throws IllegalArgumentException if the stored string is not a valid color.
     */
    private void applyStatusBarColor() {
        String themeColor = AppPrefs.getThemeColor(this);

        // Status bar color can only be set from Lollipop on, so older devices get only the colored
        // top bar. The translucent flag is cleared and the bar-background flag added because
        // setStatusBarColor has no effect without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }

        topBar.setBackgroundColor(Color.parseColor(themeColor));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 10000 that carries a URI gets a persistable read and write
        // grant, so the URI stays usable after the app restarts. Every result, whatever its code,
        // is then passed to super.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews so findViewById finds the views.
        // applyStatusBarColor in turn needs topBar from initViews.
        setContentView(R.layout.activity_premium);
        initViews();
        applyStatusBarColor();

        purchaseHelper = new AdStore(this);
        purchaseInfo = purchaseHelper.loadAdConfig();
        billingHelper = new BillingHelper(this);

        topicRepository = new TopicRepository(this);
        wordStore = new WordStore(this);
        setupWebView();


        // The banner uses the ad unit string ads_1.
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }


}
