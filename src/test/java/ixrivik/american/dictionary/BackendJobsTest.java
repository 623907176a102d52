/*
 * Robolectric tests of the features that talk to the ReplacementServer: word of the day, the
 * version check, entry text and mp3 downloads, the more-apps lists and the access token. Each test
 * starts the shared server in setUp, drives screens built with Robolectric, and uses
 * Backend.waitFor so that replies from the server thread reach the main looper. The server
 * instance is shared, so settings a test changes would persist; tearDown puts latest_version and
 * package back. Confirmation popups go through confirm(), which runs ConfirmNotification2Activity
 * on the app's own intent and returns its result so the caller can hand it back.
 */
package ixrivik.american.dictionary;

import static ixrivik.american.dictionary.Backend.openEntry;
import static ixrivik.american.dictionary.Backend.page;
import static ixrivik.american.dictionary.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.iap.model.Receipt;
import backend.ReplacementServer;
import ixrivik.american.dictionary.popup.ConfirmNotification2Activity;
import ixrivik.american.dictionary.translate.TranslateActivity;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.App;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.view.DictionaryUsActivity;
import ixrivik.american.dictionary.view.MainActivity;
import ixrivik.american.dictionary.view.RedirectStoreActivity;
import ixrivik.american.dictionary.view.UsAppActivity;
import ixrivik.american.dictionary.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    /**
     * Start of every store link. Tests append a package name and compare the result with the data
     * string of the started view intent.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // Resets to "1.0" and an empty package after every test, because the shared server would
        // otherwise keep the values set by the version test.
        server.setSetting("latest_version", "1.0");
        server.setSetting("package", "");
    }

    @Test
    public void wordOfDayGridTogglesAndOpensTappedWord() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerListWordday);
        // The grid gets its adapter and is shown only after the server replies, so the test waits
        // for both.
        Backend.waitFor(() -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        assertEquals(6, grid.getAdapter().getItemCount());
        TextView title = main.findViewById(R.id.tvTitleWord);
        main.findViewById(R.id.rlBoxTypeType3).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(main.getString(R.string.top_word), title.getText().toString());
        main.findViewById(R.id.rlBoxTypeType3).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(main.getString(R.string.word_of_day), title.getText().toString());

        // Position 1 is used so the test also shows that the tapped cell's index travels in the
        // intent, and is not always 0.
        View cell = row(grid, 1);
        String word = ((TextView) cell.findViewById(R.id.tvWord)).getText().toString();
        cell.findViewById(R.id.rlBg).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), open.getComponent().getClassName());
        Bundle extra = open.getBundleExtra("WORD");
        assertEquals(1, extra.getInt("index"));
        // The objects list carries the whole grid, so the tapped word must sit at the index that
        // was passed.
        assertEquals(word, ((ArrayList<Receipt>) extra.getSerializable("objects")).get(1).getWord());
    }

    @Test
    public void versionCheckPromptsUpdateOpensStoreAndSendsResultTapsToRedirect() throws Exception {
        // A newer latest_version plus a package name make MainActivity prompt for an update.
        // Result-row taps then lead to the redirect screen.
        server.setSetting("latest_version", "9.0");
        server.setSetting("package", "example.new.dictionary");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // The prompt is started for result once the version reply arrives. peek leaves it queued,
        // so getNextStartedActivityForResult can take it next.
        Backend.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult prompt = shadow.getNextStartedActivityForResult();
        assertEquals(456, prompt.requestCode);
        assertEquals(main.getString(R.string.update_version), prompt.intent.getStringExtra("DESCRIPTION"));
        // Hands the popup's OK result back to MainActivity, which then opens the store page of
        // this app's own package.
        shadow.receiveResult(prompt.intent, 1456, confirm(prompt.intent));
        assertEquals(STORE + "ixrivik.american.dictionary", shadow.getNextStartedActivity().getDataString());

        RecyclerView list = main.findViewById(R.id.recyclerList);
        // The result list fills only after its reply. Its first row's tap is expected to start
        // RedirectStoreActivity while a package is set.
        Backend.waitFor(() -> list.getAdapter() != null);
        row(list, 0).findViewById(R.id.lnItem).performClick();
        Intent redirect = shadow.getNextStartedActivity();
        assertEquals(RedirectStoreActivity.class.getName(), redirect.getComponent().getClassName());
        // The redirect intent is replayed to build that screen, whose button opens the store page
        // of the configured package.
        RedirectStoreActivity store = Robolectric.buildActivity(RedirectStoreActivity.class, redirect).setup().get();
        store.findViewById(R.id.rlRedirect).performClick();
        assertEquals(STORE + "example.new.dictionary", shadowOf(store).getNextStartedActivity().getDataString());
    }

    @Test
    public void wordWithoutStoredTextLoadsItFromServerAndKeepsIt() throws Exception {
        // A word built with empty text fields, so the screen has to fetch its entry from the
        // server.
        WordDetailActivity detail = openEntry(new Receipt(29, "ocean", "ocean", "noun", "", "ocean.mp3", "", "", 0));
        Backend.waitFor(() -> page(detail).contains("salt water"));
        // The page refers to the mp3 through MEDIA_MP3_URL, which start() has pointed at the
        // server.
        assertTrue(page(detail).contains("data-src-mp3=\"" + ApiConstants.MEDIA_MP3_URL + "ocean.mp3"));
        // Opens the app's database file directly; flags 0 is OPEN_READWRITE. try-with-resources
        // closes the cursor first, then the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(detail.getDatabasePath("macmillan.sqlite").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT status, context FROM word WHERE id = 29", null)) {
            c.moveToFirst();
            // Status 1, together with the fetched context, shows the text was written back for
            // later openings.
            assertEquals(1, c.getInt(0));
            assertTrue(c.getString(1).contains("salt water"));
        }
    }

    @Test
    public void wordWithoutStoredTextOfflineShowsNoNetwork() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the entry opens.
        shadowOf(network).setActiveNetworkInfo(null);
        WordDetailActivity detail = openEntry(new Receipt(30, "mountain", "mountain", "noun", "", "mountain.mp3", "", "", 0));
        // Drains the main looper once so that the toast has been posted.
        Backend.waitFor(() -> true);
        assertEquals(detail.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // Nothing was loaded, so page() returns its empty default.
        assertEquals("", page(detail));
    }

    @Test
    public void savingMp3DownloadsItAndDeletingAsksFirst() throws Exception {
        // Granted before the entry opens so that the download can write under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WordDetailActivity detail = openEntry(new Receipt(1, "apple", "apple", "noun", "", "apple.mp3", "", "", 0));
        View saved = detail.findViewById(R.id.ivSa);
        // The path where the test expects the download: the macmillan.dict folder of external
        // storage, named after the Receipt's mp3 file.
        File mp3 = new File(Environment.getExternalStorageDirectory(), "macmillan.dict/apple.mp3");
        detail.findViewById(R.id.rlSa).performClick();
        // ivSa turns selected once the download has finished, which marks the word as saved.
        Backend.waitFor(saved::isSelected);
        assertTrue(mp3.length() > 0);
        assertEquals(detail.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());

        // A second tap on a saved word asks for confirmation first, and the file stays until OK is
        // tapped.
        detail.findViewById(R.id.rlSa).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(detail.getString(R.string.want_delete_file), ask.intent.getStringExtra("DESCRIPTION"));
        assertTrue(mp3.exists());
        shadowOf(detail).receiveResult(ask.intent, 1456, confirm(ask.intent));
        assertFalse(mp3.exists());
        assertFalse(saved.isSelected());
        assertEquals(detail.getString(R.string.success_delete_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingMp3TheServerHasNotGotClosesTheProgressAndLeavesItUnsaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // apple-us.mp3 is a name the replacement server does not serve, so this download fails.
        WordDetailActivity detail = openEntry(new Receipt(1, "apple", "apple", "noun", "", "apple-us.mp3", "", "", 0));
        View progress = detail.findViewById(R.id.rlPopupDownMp3);
        detail.findViewById(R.id.rlSa).performClick();
        // The progress overlay appears at once on the tap and must be hidden again after the
        // failed reply.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Backend.waitFor(() -> progress.getVisibility() == View.GONE);
        assertFalse(detail.findViewById(R.id.ivSa).isSelected());
    }

    @Test
    public void moreAppsAreListedOnBothScreensAndInTheRightDrawer() throws Exception {
        // Each screen loads its list from the server, so titles() waits for the adapter before
        // reading rows.
        UsAppActivity usApp = Robolectric.buildActivity(UsAppActivity.class).setup().get();
        List<String> apps = Arrays.asList("Spanish Word Trainer", "Grammar Practice", "Vocabulary Cards");
        assertEquals(apps, titles(usApp.findViewById(R.id.recyclerList)));
        // Row 1 is the second app in the list; its tap opens the store page of that app's package.
        row(usApp.findViewById(R.id.recyclerList), 1).findViewById(R.id.rlItem).performClick();
        assertEquals(STORE + "example.grammar.practice", shadowOf(usApp).getNextStartedActivity().getDataString());

        DictionaryUsActivity dictionaryUs = Robolectric.buildActivity(DictionaryUsActivity.class).setup().get();
        assertEquals(apps, titles(dictionaryUs.findViewById(R.id.recyclerList)));
        TranslateActivity host = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        // The drawer is a fragment hosted by TranslateActivity, and its view holds the same app
        // list.
        View drawer = host.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        assertEquals(apps, titles(drawer.findViewById(R.id.recyclerList)));
    }

    @Test
    public void accessTokenIsFetchedOnceStoredAndSentAsBearer() throws Exception {
        // Counts the tokens issued before this test, so that tokens from earlier tests don't
        // affect the final count.
        int issued = server.getTokens().size();
        List<Request<?>> sent = new CopyOnWriteArrayList<>();
        // Volley reports each finished request here, possibly from a thread other than the test's,
        // hence the CopyOnWriteArrayList.
        App.getInstance().getRequestQueue().addRequestFinishedListener(sent::add);
        Robolectric.buildActivity(RedirectStoreActivity.class).setup();
        // Building RedirectStoreActivity starts the token request. The test waits until a token
        // has been stored.
        Backend.waitFor(() -> !AppPrefs.getAccessTokenFromJson(App.getInstance()).isEmpty());
        String token = AppPrefs.getAccessTokenFromJson(App.getInstance());
        assertTrue(server.getTokens().contains(token));
        // The stored JSON carries the time the token was created, which is what expires_in is
        // measured from.
        assertTrue(AppPrefs.getAccessToken(App.getInstance()).contains("\"created\""));

        Robolectric.buildActivity(UsAppActivity.class).setup();
        // The more-apps request of UsAppActivity must carry the token already stored.
        Backend.waitFor(() -> sent.stream().anyMatch(r -> r.getUrl().startsWith(ApiConstants.MORE_APP_URL)));
        for (Request<?> r : sent) {
            if (r.getUrl().startsWith(ApiConstants.MORE_APP_URL)) {
                assertEquals("Bearer " + token, r.getHeaders().get("Authorization"));
            }
        }
        // Exactly one new token across both screens shows that the second screen reused the stored
        // one instead of fetching another.
        assertEquals(issued + 1, server.getTokens().size());
    }

    @Test
    public void expiredAccessTokenIsReplaced() throws Exception {
        // created is 3601000 ms (3601 s) in the past, one second beyond expires_in of 3600 s, so
        // the stored token counts as expired.
        AppPrefs.setAccessToken(App.getInstance(), "{\"access_token\":\"old\",\"expires_in\":3600,\"created\":" + (System.currentTimeMillis() - 3601000) + "}");
        Robolectric.buildActivity(RedirectStoreActivity.class).setup();
        // Passes once the stored token is one the server issued, which means "old" has been
        // replaced.
        Backend.waitFor(() -> server.getTokens().contains(AppPrefs.getAccessTokenFromJson(App.getInstance())));
    }

    /** Opens the confirmation popup with the app's intent and taps OK; returns its result. */
    private Intent confirm(Intent intent) {
        ConfirmNotification2Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, intent).setup().get();
        popup.findViewById(R.id.tvOk).performClick();
        assertEquals(1456, shadowOf(popup).getResultCode());
        // The result intent is returned so the caller can pass it to receiveResult, as Android
        // would deliver it to the screen that asked.
        return shadowOf(popup).getResultIntent();
    }

    private static List<String> titles(RecyclerView list) throws Exception {
        Backend.waitFor(() -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        // Iterates over the adapter's count, not over the attached children, and lays out each row
        // through row().
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }
}
