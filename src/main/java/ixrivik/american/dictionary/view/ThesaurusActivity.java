/*
 * Shows the content of a thesaurus entry that arrives in the "Thesaurus" extra. The entry goes to
 * ThesaurusRepository, and the HTML it returns is wrapped in a page that pulls stylesheets and
 * scripts from the app's assets. A progress bar stays visible until that callback swaps in the
 * WebView. Link taps are intercepted: a path under /dictionary/american/ is looked up through
 * WordStore, and a match is opened in WordDetailActivity. Otherwise the user gets a toast.
 */
package ixrivik.american.dictionary.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.content.ResultCallback;
import app.content.ThesaurusRepository;
import app.content.WordStore;
import app.iap.model.Receipt;
import app.iap.model.ThesaurusEntry;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class ThesaurusActivity extends DictionaryActivity implements View.OnClickListener{

    RelativeLayout wrapper;
    RelativeLayout content;
    ImageView closeImage;
    WebView webView;
    ProgressBar progressBar;

    /**
     * Both repositories are built in onCreate before loadThesaurus runs, and its callbacks use
     * them.
     */
    ThesaurusRepository thesaurusRepository = null;
    WordStore dictionaryRepository = null;

    /**
     * Entry read from the launching Intent; it is handed to the repository as the request for its
     * content.
     */
    ThesaurusEntry thesaurus = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thesaurus);

        initViews();

        thesaurusRepository = new ThesaurusRepository(this);
        dictionaryRepository = new WordStore(this);
        thesaurus = (ThesaurusEntry) getIntent().getSerializableExtra ("Thesaurus");

        loadThesaurus();

        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapper, content);


    }

    private void initViews() {
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        closeImage = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ivClose == id) {
            finish();
        }
    }


    /**
     * Shows the progress bar and hides the WebView until the callback supplies content, and
     * enables JavaScript and DOM storage so the scripts the page loads can run.
     */
    private void loadThesaurus() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        WebSettings settings = webView.getSettings();
        webView.getSettings().setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        thesaurusRepository.loadThesaurusContext(thesaurus, new ResultCallback<ThesaurusEntry>() {
            @Override
            public void onResult(ThesaurusEntry result) {
                // The entry's context is inserted unescaped inside the entry_content div, so it
                // must already be HTML markup.
                String htmlBody = result.getContext();

                String html = "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/thesaurus.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                        "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init.js\"></script>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  class=\"entry_content\">" + htmlBody + "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>";

                webView.getSettings().setAllowFileAccess(true);
                webView.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                // The client is installed inside the callback right after loading starts; link
                // taps can only arrive once the page is shown.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            // A URL that java.net.URL cannot parse throws MalformedURLException,
                            // which is only logged.
                            URL urlObj = new URL(url);
                            if (urlObj.getPath().startsWith("/dictionary/american/")){
                                String code = urlObj.getPath().replace("/dictionary/american/", "");
                                dictionaryRepository.getWordByCode(code, new ResultCallback<Receipt>() {
                                    @Override
                                    public void onResult(Receipt word) {
                                        if (word != null) {
                                            // WordDetailActivity receives a one-element list with
                                            // index 0 and an empty type, bundled under the WORD
                                            // extra.
                                            ArrayList<Receipt> words = new ArrayList<>();
                                            words.add(word);
                                            Intent intent = new Intent(ThesaurusActivity.this, WordDetailActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("objects", words);
                                            bundle.putInt("index", 0);
                                            bundle.putString("type", "");
                                            intent.putExtra("WORD", bundle);

                                            startActivity(intent);
                                        } else {
                                            // No word for the code shows a toast and leaves this
                                            // screen as it is.
                                            Toast.makeText(ThesaurusActivity.this, "Data not available", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                    }
                });

            }
        });


    }


}
