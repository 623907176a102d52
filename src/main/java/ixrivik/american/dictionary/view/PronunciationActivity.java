/*
 * Shows a bundled pronunciation page in a WebView at the user's text size, colors the status and
 * top bars with the saved theme color, and adds a banner ad. onCreate runs these steps in order,
 * and the views are found first because the color and WebView steps use them.
 */
package ixrivik.american.dictionary.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.content.TopicRepository;
import app.content.WordStore;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;

public class PronunciationActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout contentLayout;
    RelativeLayout wrapperLayout;
    RelativeLayout topBar;

    WebSettings webSettings;
    ImageView closeButton;
    WebView webView;
    ProgressBar progressBar;

    TopicRepository topicRepository = null;
    WordStore wordStore;

    private void initViews() {
        topBar = findViewById(R.id.rlTopBar);
        closeButton = findViewById(R.id.ivClose);

        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);

        webView = findViewById(R.id.webviewTopic);
        progressBar = findViewById(R.id.progressBarTopic);

        closeButton.setOnClickListener(this);
    }

    /**
     * Shows the progress bar and hides the WebView while the WebView is configured. loadUrl
     * returns without waiting for the page, so the swap back to the WebView happens within this
     * same call.
     */
    private void setupWebView() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);

        //set text size + zoom
        webSettings = webView.getSettings();
        // Text zoom is a percentage; a stored size of 90 renders text at 90% of normal.
        webSettings.setTextZoom(AppPrefs.getContentSize(this)); //set size
        webView.getSettings().setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setAllowFileAccess(true);

        //load content page into the web view
        webView.loadUrl("file:///android_asset/html/pronunciation.html");


        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Parses the saved theme color for the status bar from Lollipop on and for the top bar on
     * every version. An unparsable value makes Color.parseColor throw.
     */
    private void applyStatusBarColor() {
        String themeColor = AppPrefs.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }

        topBar.setBackgroundColor(Color.parseColor(themeColor));
    }


    /**
     * The close button is the only view registered with this listener, and it ends the screen.
     */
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
        setContentView(R.layout.activity_pronunciation);
        initViews();
        applyStatusBarColor();
        topicRepository = new TopicRepository(this);
        wordStore = new WordStore(this);
        setupWebView();
        // The banner uses the ad unit string ads_1 and is placed in the wrapper and content
        // layouts.
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }
}
