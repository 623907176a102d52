/*
 * Robolectric tests of the app's ad paths. They cover the app open ad across a background and
 * foreground cycle, banner placement with StartApp as the fallback for AdMob, the interstitial
 * rotation on entry pages, the house-ad InterstitialActivity, and the rewarded video that turns
 * ads off. Each test starts the local Backend first, then drives activities, waits through
 * Backend.waitFor, and reads results from ShadowLog, ShadowToast, started intents and AdStore. The
 * fill and show-failure switches on the ad classes are static, so tearDown resets them after every
 * test.
 */
package ixrivik.american.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.content.AdStore;
import app.iap.model.Quad;
import backend.ReplacementServer;
import ixrivik.american.dictionary.AdMinh.InterstitialActivity;
import ixrivik.american.dictionary.utils.App;
import ixrivik.american.dictionary.view.MainActivity;
import ixrivik.american.dictionary.view.SettingActivity;
import ixrivik.american.dictionary.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Only the house-ad test reads this server, to count the click reports it receives.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // These switches are static and would otherwise carry one test's ad fill or failure into
        // the next test.
        MobileAds.setTestFill(false);
        AppOpenAd.setTestShowFailure(false);
        com.facebook.ads.InterstitialAd.setTestFill(false);
        Banner.setTestFill(false);
    }

    @Test
    public void appOpenAdLoadsAtFirstStartAndShowsWhenBackInForeground() throws Exception {
        ActivityController<MainActivity> main = startWithAppOpenAd();
        // Right after startup the ad has only been loaded. The show log line must not appear until
        // the app returns to the foreground.
        assertFalse(appOpenLogs().contains("Will show ad."));
        backToForeground(main);
        Backend.waitFor(() -> appOpenLogs().contains("OKOK22"));
        // backToForeground cleared ShadowLog, so this list holds only lines logged since the
        // return.
        List<String> logs = appOpenLogs();
        // shown, then dismissed: the next ad is fetched
        int shown = logs.indexOf("Will show ad.");
        // Example: with logs "Will show ad.", then some lines, then "FETCH", shown is 0 and the
        // last FETCH index is greater, so the check passes. A shown value of -1, meaning no show,
        // fails the first half.
        assertTrue(shown >= 0 && shown < logs.lastIndexOf("FETCH"));
        main.stop();
    }

    @Test
    public void appOpenAdThatFailsToShowIsDroppedAndTheNextOneLoaded() throws Exception {
        ActivityController<MainActivity> main = startWithAppOpenAd();
        // The failure is switched on only after the startup load, so the ad already loaded fails
        // when it is shown, not when it loads.
        AppOpenAd.setTestShowFailure(true);
        // the next ad finds no fill, so no ad is left loaded for later tests
        MobileAds.setTestFill(false);
        backToForeground(main);
        Backend.waitFor(() -> appOpenLogs().contains("Will show ad."));
        List<String> logs = appOpenLogs();
        // The activity is stopped before the assertion, so it is stopped even when the check
        // fails.
        main.stop();
        // The log list is the failure message, so a failing run prints every line. A FETCH after
        // the last show attempt means the failed ad was replaced.
        assertTrue(logs.toString(), logs.lastIndexOf("Will show ad.") < logs.lastIndexOf("FETCH"));
    }

    @Test
    public void bannerFallsBackToStartAppAtTheBottomWithContentAbove() throws Exception {
        // MobileAds fill stays off because tearDown reset it, so the AdMob load fails and the
        // StartApp banner is the one that should show.
        Banner.setTestFill(true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.waitFor(() -> true);
        RelativeLayout wrapper = activity.findViewById(R.id.rlWrapper);
        // Both banners are expected as the last two children of the wrapper, AdMob first. Counting
        // from the end keeps the content children out of the check.
        View adMob = wrapper.getChildAt(wrapper.getChildCount() - 2);
        View startApp = wrapper.getChildAt(wrapper.getChildCount() - 1);
        assertTrue(adMob instanceof AdView);
        assertEquals(View.GONE, adMob.getVisibility());
        assertTrue(startApp instanceof Banner);
        assertEquals(View.VISIBLE, startApp.getVisibility());
        // The helper checks the content against R.id.adView in both banner tests, so the content's
        // rule is the same whichever banner is shown.
        assertSitsAtBottomBelowContent(startApp, activity.findViewById(R.id.rlContent));
    }

    @Test
    public void filledAdMobBannerSitsAtTheBottomWithContentAbove() throws Exception {
        // With AdMob fill on, the AdMob banner itself must become visible.
        MobileAds.setTestFill(true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.waitFor(() -> true);
        View banner = activity.findViewById(R.id.adView);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertSitsAtBottomBelowContent(banner, activity.findViewById(R.id.rlContent));
    }

    @Test
    public void everyFourthEntryViewRunsAdMobFacebookThenHouseAd() throws Exception {
        WordDetailActivity activity = Backend.openEntry();
        View next = activity.findViewById(R.id.rlNext);
        // The entry opened by Backend.openEntry is view 1, so counting starts at 2 and each Next
        // click adds one view.
        for (int view = 2; view <= 8; view++) {
            // Facebook fill comes on only after view 4. View 4 therefore finds neither AdMob nor
            // Facebook fill and falls through to the house ad. View 8 has Facebook fill and starts
            // no activity, and every other view starts nothing.
            if (view == 5) {
                com.facebook.ads.InterstitialAd.setTestFill(true);
            }
            // The log is cleared for each click, so get(0) below is the first AdsI line of this
            // click.
            ShadowLog.clear();
            next.performClick();
            Backend.waitFor(() -> true);
            // getNextStartedActivity consumes the intent, so each pass sees only what its own
            // click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (view == 4) {
                assertEquals("onAdFailedToLoad", ShadowLog.getLogsForTag("AdsI").get(0).msg);
                assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(started);
            }
        }
    }

    @Test
    public void houseAdShowsImageOrVideoOpensItsTargetReportsTheClickAndCloses() throws Exception {
        // Each flag records whether that kind of ad appeared in any run. The final check needs
        // both an image and a video ad among the three runs.
        boolean image = false, video = false;
        for (int i = 0; i < 3; i++) {
            InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
            // The wait ends once the progress bar is hidden, that is, once the ad content is in
            // place.
            Backend.waitFor(() -> ad.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // The click count is taken before the click, so the report can be detected as exactly
            // one more.
            int clicks = server.getClicks().size();
            boolean isImage = ad.findViewById(R.id.ivImage).getVisibility() == View.VISIBLE;
            // Image and video ads use separate views: tva, tvYes and tvNo for images, and tvv,
            // rlBotVideo and rlClose for videos.
            TextView label = ad.findViewById(isImage ? R.id.tva : R.id.tvv);
            ad.findViewById(isImage ? R.id.tvYes : R.id.rlBotVideo).performClick();
            String target = shadowOf(ad).getNextStartedActivity().getDataString();
            // The label text decides the expected target: a website link, or otherwise a store
            // page for an install.
            if (label.getText().toString().equals("Visit website")) {
                assertEquals("http://www.dictionary-app.example", target);
            } else {
                assertEquals("Install application", label.getText().toString());
                assertTrue(target.startsWith("https://play.google.com/store/apps/details?id=example."));
            }
            // The click report reaches the server asynchronously, so the test waits for it instead
            // of checking at once.
            Backend.waitFor(() -> server.getClicks().size() == clicks + 1);
            // After the click, the ad stays on screen until it is closed.
            if (isImage) {
                assertEquals(View.VISIBLE, ad.findViewById(R.id.rlBotImage).getVisibility());
            } else {
                assertEquals(View.VISIBLE, ad.findViewById(R.id.vvVideo).getVisibility());
            }
            image |= isImage;
            video |= !isImage;
            ad.findViewById(isImage ? R.id.tvNo : R.id.rlClose).performClick();
            assertTrue(ad.isFinishing());
        }
        assertTrue(image && video);
    }

    @Test
    public void rewardedVideoClearsTheAdsRowOnlyWhenRewarded() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View disable = activity.findViewById(R.id.rlDisableAdsView);
        // The first try has no AdMob fill. It must show the no-support toast and leave the stored
        // bottom value at 1.
        disable.performClick();
        Backend.waitFor(() -> true);
        assertEquals("Device no support!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new AdStore(activity).loadAdConfig().getBottom());
        MobileAds.setTestFill(true);
        disable.performClick();
        Backend.waitFor(() -> true);
        // showedToast matches any toast shown so far, not only the latest one as the check on the
        // first try does.
        assertTrue(ShadowToast.showedToast("Disable Ads Success"));
        Quad ads = new AdStore(activity).loadAdConfig();
        // Only a rewarded video sets both the right and bottom values to 0 in the stored config.
        assertEquals(0, ads.getRight());
        assertEquals(0, ads.getBottom());
    }

    /** MainActivity started as the system starts the app, with an app open ad to load. */
    private static ActivityController<MainActivity> startWithAppOpenAd() throws Exception {
        // The app-wide App singleton must be the application Robolectric created, so the
        // activities and the providers share one instance.
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        // the system starts the manifest's providers before the app's activities
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Each provider declared for the package is created and attached in turn, before
        // MainActivity is built.
        for (ProviderInfo provider : pm.getPackageInfo("ixrivik.american.dictionary", PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
        }
        // Fill is on so the app open ad can load during startup.
        MobileAds.setTestFill(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Returns only once the startup marker has been logged under AppOpenManager.
        Backend.waitFor(() -> appOpenLogs().contains("OKOK22"));
        return main;
    }

    /** The app goes to the background and comes back, with the logs of the return only. */
    private static void backToForeground(ActivityController<MainActivity> main) {
        // Pause, then stop, moves the only activity to the background, as leaving the app would.
        main.pause().stop();
        // Advances the main looper clock by one second so work posted with a delay while in the
        // background runs before the return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The log is cleared here so appOpenLogs afterwards holds only lines from the return.
        ShadowLog.clear();
        main.restart();
    }

    /**
     * Collects only the message text of each AppOpenManager line, in the order logged, so the
     * tests can use indexOf and contains.
     */
    private static List<String> appOpenLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            logs.add(item.msg);
        }
        return logs;
    }

    private static void assertSitsAtBottomBelowContent(View banner, View content) {
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        // The banner must carry the rule that aligns it to the bottom of its parent.
        assertEquals(RelativeLayout.TRUE, bannerParams.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // The content must be laid out above the view whose id is adView.
        assertEquals(R.id.adView, contentParams.getRule(RelativeLayout.ABOVE));
    }
}
