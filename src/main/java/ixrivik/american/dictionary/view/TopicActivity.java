/*
 * Shows the app's topic index in a WebView and routes link taps to other screens. onCreate binds
 * views, tints the status bar and top bar, creates the two stores, then calls setupWebView. That
 * method asks TopicListStore for all topics and concatenates one list item per topic, each with
 * two links, /topic/<id> and /all/<id>. It then loads the result into a page styled from the app
 * assets. A WebViewClient intercepts each link tap, looks the id up through TopicStore and starts
 * either WordDetailActivity or TopicWordActivity with the Topic it finds.
 */
package ixrivik.american.dictionary.view;

import android.content.Intent;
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
import android.widget.Toast;

import app.content.ResultCallback;
import app.dictionary.core.content.TopicListStore;
import app.dictionary.core.content.TopicStore;
import app.iap.model.Receipt;
import app.iap.model.Topic;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class TopicActivity extends DictionaryActivity implements
        View.OnClickListener {

    RelativeLayout rlTopBar, rlWrapper, rlContent;
    ImageView ivClose;
    WebView webView;
    WebSettings webSettings;
    ProgressBar progressBar;
    /**
     * Both stores are created in onCreate before setupWebView runs: topicListStore supplies the
     * list, and the link handler uses topicStore to resolve ids back into Topic objects.
     */
    TopicStore topicStore;
    TopicListStore topicListStore = null;


    /**
     * Must run right after setContentView, because applyThemeColor and setupWebView read the views
     * bound here; it also registers this activity as the click listener for ivClose.
     */
    private void initViews() {
        rlTopBar = (RelativeLayout) this.findViewById(R.id.rlTopBar);
        ivClose = (ImageView) this.findViewById(R.id.ivClose);
        rlWrapper = (RelativeLayout) this.findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) this.findViewById(R.id.rlContent);

        webView = (WebView) findViewById(R.id.webviewTopic);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBarTopic);


        ivClose.setOnClickListener(this);

    }

    /**
     * The spinner is shown and the WebView hidden while the HTML is built, then the two are
     * swapped back once loadDataWithBaseURL has been called.
     */
    private void setupWebView() {

        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        webView.setVisibility(View.GONE);
        webSettings = webView.getSettings();
        // Text zoom is a percentage taken from the stored content size preference, so a stored 120
        // renders text at 120% of normal size.
        webSettings.setTextZoom(AppPrefs.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        // Single-element array so the callback can append to it
        final String[] topicHtml = {""};

        // The page uses whatever topicHtml[0] holds once getTopics returns, so the list appears
        // only if onResult has already run by then; otherwise the page body is empty.
        topicListStore.getTopics(new ResultCallback<ArrayList<Topic>>() {
            @Override
            public void onResult(ArrayList<Topic> response) {

                topicHtml[0] = topicHtml[0] + "<ul class=\"to2\">\n";
                for (int i = 0; i < response.size(); i++) {
                    // Each topic adds one li with two links sharing its id; for id 7 the hrefs are
                    // /topic/7 and /all/7, which shouldOverrideUrlLoading later parses back out of
                    // the URL path.
                    topicHtml[0] = topicHtml[0] + "<li><a class=\"one\"  href=\"/topic/" + response.get(i).getId() + "\">" + response.get(i).getName() + "</a> - <a href=\"/all/" + response.get(i).getId() + "\" class=\"two\">view all word</a></li>";
                }

                topicHtml[0] = topicHtml[0] + "</ul>";
            }
        });

        String html = topicHtml[0];


        // Lets the page load its stylesheet from the app assets through file URLs.
        webView.getSettings().setAllowFileAccess(true);

        // The base URL has no trailing slash, so the relative href html/css/topic.css resolves to
        // android_asset/html/css/topic.css.
        webView.loadDataWithBaseURL("file:///android_asset/html", "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/topic.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">" + html + "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>", "text/html", "utf-8", null);

        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method returns true for every URL, so the WebView never navigates by itself;
                // a tap acts only when the path starts with /topic/ or /all/, and any other link
                // does nothing.
                try {
                    URL urlPath = new URL(url);
                    if (urlPath.getPath().startsWith("/topic/")) {
                        // replace removes every occurrence of /topic/, so the path /topic/12
                        // yields the id 12.
                        String topicId = urlPath.getPath().replace("/topic/", "");

                        topicStore.getTopicById(topicId, new ResultCallback<Topic>() {

                            @Override
                            public void onResult(Topic response) {
                                if (response != null) {
                                    // WordDetailActivity receives a one-element list holding an
                                    // empty Receipt at index 0, the Topic itself under topic, and
                                    // type set to topic, all nested in a Bundle under the WORD
                                    // extra.
                                    Receipt blankWord = new Receipt();
                                    ArrayList<Receipt> words = new ArrayList<>();
                                    words.add(blankWord);

                                    Intent intentDetail = new Intent(TopicActivity.this, WordDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("objects", words);
                                    bundle.putSerializable("topic", response);
                                    bundle.putInt("index", 0);
                                    bundle.putString("type", "topic");
                                    intentDetail.putExtra("WORD", bundle);
                                    TopicActivity.this.startActivity(intentDetail);
                                } else {
                                    // A null result, meaning no topic matched the id, only shows a
                                    // short toast.
                                    Toast.makeText(TopicActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } else if (urlPath.getPath().startsWith("/all/")) {

                        String topicId = urlPath.getPath().replace("/all/", "");

                        topicStore.getTopicById(topicId, new ResultCallback<Topic>() {

                            @Override
                            public void onResult(Topic response) {
                                if (response != null) {
                                    Intent intent = new Intent(TopicActivity.this, TopicWordActivity.class);
                                    // TopicWordActivity reads this Topic back with
                                    // getSerializableExtra under the same TOPIC key.
                                    intent.putExtra("TOPIC", response);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(TopicActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged, and the tap is still consumed because the
                    // method returns true afterwards.
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the stored theme color is not a valid
     * color string. The status bar is tinted only on API 21 and above, the top bar on every
     * version.
     */
    private void applyThemeColor() {
        String hexColor = AppPrefs.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(hexColor));
        }

        rlTopBar.setBackgroundColor(Color.parseColor(hexColor));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {

            TopicActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_topic);


        initViews();
        applyThemeColor();
        // Both stores must exist before setupWebView, which calls topicListStore at once and
        // captures topicStore for later link taps.
        topicListStore = new TopicListStore(this);
        topicStore = new TopicStore(this);

        setupWebView();
    }
}
