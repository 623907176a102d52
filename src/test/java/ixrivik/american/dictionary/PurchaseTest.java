/*
 * Tests the remove-ads purchase from the main, entry and settings screens. BillingClient's test
 * hooks record or reset a purchase of PRODUCT: with none recorded every buy shows a "Fail!" alert,
 * and with one a "Success!" alert, after which the ad config saved in AdStore drops both flags
 * from 1 to 0. click settles pending work before and after each press, and assertAlert checks and
 * then clears the latest alert so each check sees only the new dialog.
 */
package ixrivik.american.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.content.AdStore;
import app.iap.model.Quad;
import ixrivik.american.dictionary.view.DownloadDataActivity;
import ixrivik.american.dictionary.view.MainActivity;
import ixrivik.american.dictionary.view.SettingActivity;
import ixrivik.american.dictionary.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The product recorded as bought.
     */
    private static final String PRODUCT = "delete.ads.purchased";

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        BillingClient.resetTestPurchases();
    }

    @Test
    public void mainPremiumFailsUnpaidAndSavesAdFreeStateWhenBought() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rlGoPremium);
        assertAlert("Fail!", "You have cancelled the transaction.");
        // An unpaid attempt leaves both ad flags at 1.
        assertAds(1);
        BillingClient.recordTestPurchase(PRODUCT);
        click(main, R.id.rlGoPremium);
        assertAlert("Success!", "You do remove ads success, now restart application.");
        assertAds(0);
        // A settings screen built after the purchase has no banner view.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.waitFor(() -> true);
        assertNull(settings.findViewById(R.id.adView));
    }

    @Test
    public void entryPremiumFailsUnpaidThenRestoresAndStopsAds() throws Exception {
        WordDetailActivity entry = Backend.openEntry();
        View premium = entry.findViewById(R.id.rlGoPremium);
        // The premium button shows before buying, stays after a failed buy and hides once one
        // succeeds.
        assertEquals(View.VISIBLE, premium.getVisibility());
        click(entry, R.id.rlGoPremium);
        assertAlert("Fail!", "You have cancelled the transaction.");
        assertEquals(View.VISIBLE, premium.getVisibility());
        assertAds(1);
        BillingClient.recordTestPurchase(PRODUCT);
        click(entry, R.id.rlGoPremium);
        assertAlert("Success!", "You do remove ads success, now restart application.");
        assertEquals(View.GONE, premium.getVisibility());
        assertAds(0);
        // views 2 to 4 of the entry screen: no premium button, no banner, no interstitial
        WordDetailActivity again = Backend.openEntry();
        assertEquals(View.GONE, again.findViewById(R.id.rlGoPremium).getVisibility());
        // Two rlNext clicks must start no activity.
        click(again, R.id.rlNext);
        click(again, R.id.rlNext);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNull(again.findViewById(R.id.adView));
    }

    @Test
    public void settingsPurchaseFailsUnpaidThenUnlocksTheDownload() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Unpaid, both the remove-ads row and the download row fail, and the download starts
        // nothing.
        click(settings, R.id.rlRemoveAds);
        assertAlert("Fail!", "You have cancelled the transaction.");
        click(settings, R.id.rlDownload);
        assertAlert("Fail!", "You have cancelled the transaction.");
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertAds(1);
        BillingClient.recordTestPurchase(PRODUCT);
        click(settings, R.id.rlRemoveAds);
        assertAlert("Success!", "You do remove ads success, now restart application.");
        assertAds(0);
        // After the purchase the download row opens DownloadDataActivity.
        click(settings, R.id.rlDownload);
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(DownloadDataActivity.class.getName(), download.getComponent().getClassName());
    }

    @Test
    public void settingsRestoreFindsOnlyARecordedPurchase() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Restoring with nothing recorded fails with its own message.
        click(settings, R.id.rlRestoreAdsView);
        assertAlert("Fail!", "You do restore purchase fail.");
        assertAds(1);
        BillingClient.recordTestPurchase(PRODUCT);
        click(settings, R.id.rlRestoreAdsView);
        assertAlert("Success!", "You do remove ads success, now restart application.");
        assertAds(0);
    }

    /**
     * Waits before the click so earlier work has settled, and after it so the billing result and
     * its alert have arrived.
     */
    private static void click(Activity activity, int id) throws InterruptedException {
        Backend.waitFor(() -> true);
        activity.findViewById(id).performClick();
        Backend.waitFor(() -> true);
    }

    private static void assertAlert(String title, String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.dismiss();
        // Clearing the record of the latest alert keeps a later check from reading this dismissed
        // dialog.
        ShadowAlertDialog.reset();
    }

    /**
     * Reads a fresh config from AdStore each time; both right and bottom must equal the flag, 1
     * before a purchase and 0 after.
     */
    static void assertAds(int flag) {
        Quad ads = new AdStore(RuntimeEnvironment.getApplication()).loadAdConfig();
        assertEquals(flag, ads.getRight());
        assertEquals(flag, ads.getBottom());
    }
}
