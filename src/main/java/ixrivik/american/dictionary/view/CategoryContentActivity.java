/*
 * Shows one category entry as HTML in a WebView, with the saved theme color on the status bar and
 * top bar. The entry arrives as an Order under the CATEGORY_CONTENT intent extra. onCreate binds
 * the views first, since applyTheme and loadContent use them, then reads the extra, sets the title
 * from its category label and calls loadContent. loadContent rewrites image paths to bundled
 * assets, wraps the text in a page that links asset stylesheets and scripts, and loads it. A
 * banner ad goes into the wrapper layout last, and the close button finishes the activity.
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
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.content.CategoryRepository;
import app.iap.model.Order;
import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class CategoryContentActivity extends DictionaryActivity implements View.OnClickListener {

    RelativeLayout topBar;
    RelativeLayout contentLayout;
    WebView webView;
    ImageView closeButton;
    ProgressBar progressBar;

    CategoryRepository dataLoader = null;
    TextView titleView;
    Order categoryContent = null;

    RelativeLayout wrapperLayout;

    private void bindViews() {

        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.tvTitle);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);  
        webView = (WebView) findViewById(R.id.webview);
        closeButton.setOnClickListener(this);
    }

    private void applyTheme() {
        String color = AppPrefs.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }

    private void loadContent() {
        webView.setVisibility(View.GONE);
        WebSettings settings = webView.getSettings();
        // Text zoom comes from the saved content size as a percentage, so changing that setting
        // changes the text size here the next time the page is built.
        settings.setTextZoom(AppPrefs.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript must be on for the jQuery and init.js scripts referenced in the page below to
        // run.
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The content must be non-null; a null from getContext would throw at the first replace.
        String content = categoryContent.getContext();
        // Point image sources at the bundled category assets, and drop percent signs from those
        // paths alone
        content = content.replace("src=\"", "src=\"file:///android_asset/category/images/");
        Matcher source = Pattern.compile("src=\"[^\"]*").matcher(content);
        StringBuffer rewritten = new StringBuffer();
        while (source.find()) {
            // quoteReplacement keeps any $ or backslash in a path literal, since appendReplacement
            // would otherwise read them as group references or escapes.
            source.appendReplacement(rewritten, Matcher.quoteReplacement(source.group().replace("%20", "").replace("%", "")));
        }
        content = source.appendTail(rewritten).toString();
        webView.getSettings().setAllowFileAccess(true);
        String mimeType = "text/html";
        String encoding = "utf-8";

        String html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"category/css/style.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/category/js/jquery-3.2.1.min.js\"></script>\n" +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/category/js/init.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"wrap\"><div class=\"main-container\">" + content + "</div></div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";

        webView.loadDataWithBaseURL("file:///android_asset/category", html, mimeType, encoding, null);

        // Returning true from shouldOverrideUrlLoading tells the WebView not to load the URL
        // itself, and since nothing else handles it, tapping a link in the content does not
        // navigate.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_content);

        bindViews();
        applyTheme();

        // The extra must hold an Order; if it is missing, categoryContent is null and the next
        // line throws before loadContent runs.
        categoryContent = (Order) getIntent().getSerializableExtra("CATEGORY_CONTENT");
        titleView.setText(categoryContent.getCategory().getLabel());

        dataLoader = new CategoryRepository(this);

        loadContent();

        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);

    }
}
