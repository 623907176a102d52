/*
 * Shows the bundled help page from assets in a WebView, with a banner ad and a close button that
 * ends the screen.
 */
package ixrivik.american.dictionary.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AdsHelper;

public class RulesActivity extends AppCompatActivity {

    RelativeLayout contentLayout;
    RelativeLayout wrapperLayout;
    WebView webView;
    ImageView closeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        // Unlike the other screens, this one uses the ad unit string ads_2, and it places the
        // banner before the WebView is looked up. No theme color is applied here.
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_2), wrapperLayout, contentLayout);

        webView = (WebView) findViewById(R.id.webview);
        closeButton = findViewById(R.id.ivClose);

        //load content page into the web view
        webView.loadUrl("file:///android_asset/help/help.html");
        // The listener is an anonymous class because this activity does not implement
        // OnClickListener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
