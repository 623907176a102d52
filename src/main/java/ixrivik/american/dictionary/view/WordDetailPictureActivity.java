/*
 * Shows one image in a zoomable WebView, titled with a word. onCreate binds views, tints the bars
 * and wires the right-hand drawer fragment. It then reads a Receipt from the WORD extra and an
 * image URL from the IMG extra, and loadImage builds a small HTML page around that URL. Unlike the
 * other screens it extends AppCompatActivity directly, and a banner ad is requested last.
 */
package ixrivik.american.dictionary.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.iap.model.Receipt;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.menu.MenuMoreAppDrawnerFragment;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;

public class WordDetailPictureActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    RelativeLayout rlContent, rlWrapper, rlTopBar;
    TextView tvNotification, tvTitle;
    ProgressBar progressBar;
    DrawerLayout drawerLayout = null;
    Receipt word = null;
    ImageView ivClose, ivMore;
    WebView webView;
    /**
     * Set in onCreate from the IMG extra, which leaves it null when the extra is absent; loadImage
     * treats null as an empty string.
     */
    String imageUrl = "";


    private void initViews() {
        rlWrapper = (RelativeLayout) this.findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) this.findViewById(R.id.rlContent);
        tvNotification = (TextView) this.findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        ivClose = (ImageView) this.findViewById(R.id.ivClose);
        ivMore = (ImageView) this.findViewById(R.id.ivMore);
        webView = (WebView) findViewById(R.id.webview);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        rlTopBar = (RelativeLayout) this.findViewById(R.id.rlTopBar);
        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    /**
     * Reads imageUrl, so onCreate must assign that field first.
     */
    private void loadImage() {


        // htmlEncode escapes quotes, ampersands and angle brackets, so the URL cannot end the src
        // attribute early; for example a&b is written as a&amp;b.
        String imgHtml = "<img src=\" " + TextUtils.htmlEncode(imageUrl == null ? "" : imageUrl) +"\"/>";


        webView.getSettings().setAllowFileAccess(true);
        // Zoom support with built-in controls enables pinch zoom, and setDisplayZoomControls also
        // shows the on-screen zoom buttons.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);

        // With no trailing slash in the base URL, html/css/image.css resolves to
        // android_asset/html/css/image.css.
        webView.loadDataWithBaseURL("file:///android_asset/html", "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +

                "   \n" +
                "    <link href=\"html/css/image.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div class=\"wrapper\">" + imgHtml + "</div>\n" +
                "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>", "text/html", "utf-8", null);

    }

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
    public void onBackPressed() {

        // Back closes the right drawer when it is open and otherwise falls through to the default
        // back handling.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivClose){
            WordDetailPictureActivity.this.finish();
        }else if(v.getId() == R.id.ivMore){
            // Opens the same right-hand side that onBackPressed checks and closes.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_word_detail_picture);


        initViews();

        applyThemeColor();


        // Fetch navigation drawer fragment and set up the drawer
        MenuMoreAppDrawnerFragment menuFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Needs drawerLayout from initViews, so this call must follow it in onCreate.
        menuFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        tvNotification.setVisibility(View.GONE);

        // The starter must supply a Receipt under WORD, or getWord throws; the IMG string is
        // optional.
        word = (Receipt) getIntent().getSerializableExtra("WORD");
        imageUrl = getIntent().getStringExtra("IMG");
        tvTitle.setText(word.getWord());

        loadImage();

        // Requests a banner using the ad unit id from the ads_1 string resource, with rlWrapper
        // and rlContent as its layouts.
        new AdsHelper(WordDetailPictureActivity.this).showBannerAd(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }
}
