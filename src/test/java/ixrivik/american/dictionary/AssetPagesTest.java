/*
 * Robolectric tests checking that activities which show bundled HTML load the right asset page and
 * wire it up. They cover the pronunciation and rules pages, the premium page whose links are all
 * intercepted and whose remove-ads link starts a purchase, and the JavaScript bridge of the test
 * page. page() reads the asset behind a WebView's last loaded URL so a test can check its text.
 */
package ixrivik.american.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.android.billingclient.api.BillingClient;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.view.*;

@RunWith(RobolectricTestRunner.class)
public class AssetPagesTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static String page(Activity activity, int webViewId) throws Exception {
        String url = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pronunciationPageWithStoredTextZoomAndRulesPage() throws Exception {
        // The size is stored before the activity is built, so its setup reads 150 and applies it
        // as the text zoom.
        AppPrefs.setContentSize(RuntimeEnvironment.getApplication(), 150);
        PronunciationActivity activity = Robolectric.buildActivity(PronunciationActivity.class).setup().get();
        assertTrue(page(activity, R.id.webviewTopic).contains("<h2>Pronunciation</h2>"));
        assertEquals(150, ((WebView) activity.findViewById(R.id.webviewTopic)).getSettings().getTextZoom());
        assertTrue(page(Robolectric.buildActivity(RulesActivity.class).setup().get(), R.id.webview).contains("<h2>Help</h2>"));
    }

    @Test
    public void premiumPageConsumesEveryLinkAndNowBuysRemoveAds() throws Exception {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        assertTrue(page(activity, R.id.webviewTopic).contains("href=\"/now/remove-ads\""));
        WebView web = activity.findViewById(R.id.webviewTopic);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Every link is consumed (true), and a link outside the page starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/other"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        Backend.waitFor(() -> true);
        // Without a recorded purchase, the remove-ads link ends in the "Fail!" dialog and the ads
        // setting stays at 1.
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///now/remove-ads"));
        Backend.waitFor(() -> true);
        assertEquals("Fail!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        PurchaseTest.assertAds(1);
        // A recorded purchase of delete.ads.purchased makes the same link succeed. It is reset in
        // finally so it cannot reach other tests even if this one fails.
        BillingClient.recordTestPurchase("delete.ads.purchased");
        try {
            client.shouldOverrideUrlLoading(web, "file:///now/remove-ads");
            Backend.waitFor(() -> true);
        } finally {
            BillingClient.resetTestPurchases();
        }
        PurchaseTest.assertAds(0);
    }

    @Test
    public void testPageCallsShowToastBridge() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(page(activity, R.id.webview).contains("Android.showToast('Right')"));
        // The bridge is looked up under the name the page's script uses and called through
        // reflection, as the page's showToast call would.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("Android");
        bridge.getClass().getMethod("showToast", String.class).invoke(bridge, "Right");
        assertEquals("Right", ShadowToast.getTextOfLatestToast());
    }
}
