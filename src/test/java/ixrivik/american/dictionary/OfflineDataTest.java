/*
 * Tests the paid offline data pack: unlocking it by purchase, downloading and unzipping it, and
 * then serving entries and audio from local files, plus damaged, unsized and restarted downloads.
 * Backend.start returns a ReplacementServer whose settings change how the pack is served; tearDown
 * puts every setting back to its default and clears test purchases so tests do not leak into each
 * other. Downloads begin when a scheduled alarm fires, so fireAlarm fires the next alarm and then
 * waits for a condition such as unzipEnded.
 */
package ixrivik.american.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.iap.model.Receipt;
import backend.ReplacementServer;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.CommonUtils;
import ixrivik.american.dictionary.utils.StorageUtil;
import ixrivik.american.dictionary.view.DownloadDataActivity;
import ixrivik.american.dictionary.view.DownloadDataDetailActivity;
import ixrivik.american.dictionary.view.SettingActivity;
import ixrivik.american.dictionary.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class OfflineDataTest {
    /**
     * Kept so tests can change the pack settings and tearDown can restore them.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Both storage permissions are granted up front so downloads do not stop at a prompt; the
        // permission test denies write again on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Restores the defaults: sized and range-capable packs, no cutting and no dropping.
        BillingClient.resetTestPurchases();
        server.setSetting("pack_sized", "1");
        server.setSetting("pack_ranges", "1");
        server.setSetting("pack_cut", "0");
        server.setSetting("pack_drop", "0");
    }

    @Test
    public void purchaseOpensTheDownloadWhichUnzipsThePackThatThenServesEntriesAndAudio() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.waitFor(() -> true);
        settings.findViewById(R.id.rlDownload).performClick();
        Backend.waitFor(() -> true);
        // Without a purchase, the download row starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
        BillingClient.recordTestPurchase("delete.ads.purchased");
        settings.findViewById(R.id.rlDownload).performClick();
        Backend.waitFor(() -> true);
        settings.findViewById(R.id.rlDownload).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        DownloadDataActivity data = Robolectric.buildActivity(DownloadDataActivity.class, open).setup().get();
        // Before any download the dictionary row reads "Content!".
        assertEquals("Content!", ((TextView) data.findViewById(R.id.tvDictionaryN)).getText().toString());
        data.findViewById(R.id.rlDictionary).performClick();

        DownloadDataDetailActivity detail = Robolectric.buildActivity(DownloadDataDetailActivity.class, shadowOf(data).getNextStartedActivity()).setup().get();
        TextView status = detail.findViewById(R.id.tvDictionaryN);
        detail.findViewById(R.id.rlSubDownload).performClick();
        // The download runs only once its alarm fires; the test then waits until the status reads
        // "Success!".
        fireAlarm(detail, () -> status.getText().toString().equals("Success!"));
        assertTrue(AppPrefs.isDataOffline(detail, "dictionary"));
        // After a good unzip the pack is marked offline and the zip itself is deleted.
        assertFalse(StorageUtil.getStorageFile(detail, "media.zip").exists());
        // A fresh list screen shows the finished state, and clicking the row no longer opens the
        // download screen.
        data = Robolectric.buildActivity(DownloadDataActivity.class, open).setup().get();
        assertEquals("Success!", ((TextView) data.findViewById(R.id.tvDictionaryN)).getText().toString());
        data.findViewById(R.id.rlDictionary).performClick();
        assertNull(shadowOf(data).getNextStartedActivity());

        WordDetailActivity word = Backend.openEntry(new Receipt(2, "book", "book", "noun", "", "book.mp3", "", "", 0));
        Backend.waitFor(() -> !Backend.page(word).isEmpty());
        String page = Backend.page(word);
        assertTrue(page.contains("From the offline pack."));
        // The local audio file is named by md5Hex of the word joined with ALT_API_KEY, under
        // media/mp3, and the page's phat_am_1 variable must hold its absolute path.
        File mp3 = StorageUtil.getStorageFile(word, "media/mp3/" + CommonUtils.md5Hex("book" + ApiConstants.ALT_API_KEY) + ".mp3");
        assertTrue(mp3.exists());
        assertTrue(page.contains("var phat_am_1 = '" + mp3.getAbsolutePath() + "'"));
        assertEquals(View.GONE, word.findViewById(R.id.rlSa).getVisibility());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each created player's shadow is captured, and every source reports a 500 ms duration
        // with no preparation delay.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        word.findViewById(R.id.rlSpeaker).performClick();
        Backend.waitFor(() -> players.get(0).getDataSource() != null);
        // The speaker must play the local file rather than anything fetched.
        assertEquals(DataSource.toDataSource(mp3.getAbsolutePath()), players.get(0).getDataSource());
    }

    @Test
    public void damagedPackShowsTheUnzipErrorAndIsNotMarkedOffline() throws Exception {
        // With pack_cut set, the unzip must fail, the status must start with "Unzip Error: ", and
        // the pack must stay not offline.
        server.setSetting("pack_cut", "1");
        DownloadDataDetailActivity detail = openDownload();
        TextView status = detail.findViewById(R.id.tvDictionaryN);
        detail.findViewById(R.id.rlSubDownload).performClick();
        fireAlarm(detail, unzipEnded(detail));
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("Unzip Error: "));
        assertFalse(AppPrefs.isDataOffline(detail, "dictionary"));
    }

    @Test
    public void packSentWithoutLengthIsNotDownloadedAgain() throws Exception {
        // With pack_sized cleared the pack still succeeds, and no further alarm may be left
        // scheduled to fetch it again.
        server.setSetting("pack_sized", "0");
        DownloadDataDetailActivity detail = openDownload();
        detail.findViewById(R.id.rlSubDownload).performClick();
        fireAlarm(detail, unzipEnded(detail));
        assertEquals("Success!", ((TextView) detail.findViewById(R.id.tvDictionaryN)).getText().toString());
        assertNull(alarms(detail).peekNextScheduledAlarm());
    }

    @Test
    public void resumeAnsweredWithTheWholePackWritesItFromTheStart() throws Exception {
        // The first attempt drops and shows a "Download error: " toast; the server then ignores
        // the resume range, so the second alarm succeeds only if the whole pack is written from
        // the start, as the cat audio file proves.
        server.setSetting("pack_drop", "1");
        server.setSetting("pack_ranges", "0");
        DownloadDataDetailActivity detail = openDownload();
        detail.findViewById(R.id.rlSubDownload).performClick();
        fireAlarm(detail, () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
        fireAlarm(detail, unzipEnded(detail));
        assertEquals("Success!", ((TextView) detail.findViewById(R.id.tvDictionaryN)).getText().toString());
        assertTrue(StorageUtil.getStorageFile(detail, "media/mp3/" + CommonUtils.md5Hex("cat" + ApiConstants.ALT_API_KEY) + ".mp3").exists());
    }

    @Test
    public void closingThePermissionExplanationLetsTheUserLeave() throws Exception {
        // Write access is denied and a rationale is requested, so the tap shows an explanation
        // dialog; cancelling it must still let ivClose finish the screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        DownloadDataDetailActivity detail = openDownload();
        detail.findViewById(R.id.rlSubDownload).performClick();
        ShadowDialog.getLatestDialog().cancel();
        Backend.waitFor(() -> true);
        detail.findViewById(R.id.ivClose).performClick();
        assertTrue(detail.isFinishing());
    }

    /** The download screen as DownloadDataActivity opens it for the dictionary. */
    private static DownloadDataDetailActivity openDownload() {
        // The TYPE "dictionary" is the same key that isDataOffline is checked with.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DownloadDataDetailActivity.class).putExtra("TYPE", "dictionary");
        return Robolectric.buildActivity(DownloadDataDetailActivity.class, open).setup().get();
    }

    /**
     * The shadow of the system AlarmManager, through which the download alarms are found and
     * fired.
     */
    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the alarm that starts the download (again) and runs the app until the condition holds. */
    private static void fireAlarm(Context context, BooleanSupplier until) throws Exception {
        // Fires the earliest pending alarm, so each call drives one download attempt.
        alarms(context).fireAlarm(alarms(context).peekNextScheduledAlarm());
        Backend.waitFor(until);
    }

    /** True once the unzip has ended, well or not: the zip is deleted then, and the status tells no more of the download. */
    private static BooleanSupplier unzipEnded(DownloadDataDetailActivity detail) throws Exception {
        // The file and view are captured once; the returned supplier rereads them on every poll.
        File zip = StorageUtil.getStorageFile(detail, "media.zip");
        TextView status = detail.findViewById(R.id.tvDictionaryN);
        return () -> !zip.exists() && !status.getText().toString().startsWith("Downloading");
    }
}
