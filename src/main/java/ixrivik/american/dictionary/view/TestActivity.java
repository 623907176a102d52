/*
 * Loads a bundled HTML page with JavaScript enabled and exposes a bridge object under the name
 * "Android", so the page's script can raise native toasts.
 */
package ixrivik.american.dictionary.view;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ixrivik.american.dictionary.R;

public class TestActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptBridge(this), "Android");
        webView.loadUrl("file:///android_asset/study/test.html");



    }

    public class JavaScriptBridge {
        Context context;
        JavaScriptBridge(Context context) {
            this.context = context;
        }

        /**
         * The annotation makes this method callable from page script on API 17 and later; it shows
         * a short toast with the text the page passes in.
         */
        @JavascriptInterface
        public void showToast(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

    }
}
