/*
 * Tests the voice recording panel of the word detail screen and the screen that lists saved
 * records. It covers permission requests, timed takes, replay, saving under a name, cancelling,
 * discarding and listing. Results are checked in the record table, read with the query helper from
 * WordDetailActivityTest, where status 0 rows are unsaved takes and status 1 rows are saved
 * records, and in the files on disk. The timer runs on main-looper time, so every take advances
 * the looper two seconds between the start tap and the stop tap.
 */
package ixrivik.american.dictionary;

import static ixrivik.american.dictionary.Backend.openEntry;
import static ixrivik.american.dictionary.Backend.row;
import static ixrivik.american.dictionary.WordDetailActivityTest.query;
import static ixrivik.american.dictionary.WordDetailActivityTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.content.WordStore;
import app.iap.model.PurchaseInfo;
import ixrivik.american.dictionary.view.RecordActivity;
import ixrivik.american.dictionary.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {
    /**
     * RECORD and WRITE are the pair the record button asks for. READ is additionally granted in
     * tests that need every permission.
     */
    private static final String RECORD = Manifest.permission.RECORD_AUDIO, READ = Manifest.permission.READ_EXTERNAL_STORAGE,
            WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static void grant(String... permissions) {
        shadowOf(getApplication()).grantPermissions(permissions);
    }

    /** Records one take through the panel and writes the file the recorder would have written. */
    private static String takeOne(WordDetailActivity activity) throws Exception {
        // Taps to start, advances two seconds for the timer, and taps to stop. The newest status 0
        // row then gives the path of the take.
        View record = activity.findViewById(R.id.ivRecordPlay);
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.performClick();
        String path = query("SELECT path FROM record WHERE status = 0 ORDER BY id DESC");
        write(new File(path), "take");
        return path;
    }

    @Test
    public void recordAsksForBothPermissionsWhenEitherIsMissing() {
        // Only the microphone is granted, yet the request still lists both RECORD and WRITE, and
        // no record row is created.
        grant(RECORD);
        WordDetailActivity activity = openEntry(0, "apple");
        activity.findViewById(R.id.rlVoice).performClick();
        activity.findViewById(R.id.ivRecordPlay).performClick();
        assertArrayEquals(new String[]{RECORD, WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(query("SELECT id FROM record"));
    }

    @Test
    public void aDeniedMicrophoneStartsNoTakeWhileAGrantStartsIt() {
        // Each pass opens a fresh screen and answers the two-permission request with request code
        // 100. Only a grant starts the take: the button is selected, two seconds show "00:02", and
        // stopping leaves an unsaved row. A denial leaves "00:00" and no row.
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            WordDetailActivity activity = openEntry(0, "apple");
            activity.findViewById(R.id.rlVoice).performClick();
            View record = activity.findViewById(R.id.ivRecordPlay);
            record.performClick();
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            activity.onRequestPermissionsResult(100, asked, new int[]{answer, answer});
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            boolean granted = answer == PackageManager.PERMISSION_GRANTED;
            assertEquals(granted, record.isSelected());
            assertEquals(granted ? "00:02" : "00:00", ((TextView) activity.findViewById(R.id.tvRecordTime)).getText().toString());
            record.performClick();
            assertEquals(granted, query("SELECT id FROM record WHERE status = 0") != null);
        }
    }

    /** Opens the record panel with every permission granted; each player created is added to players. */
    private static WordDetailActivity openRecordPanel(List<ShadowMediaPlayer> players) {
        grant(RECORD, READ, WRITE);
        // Every source gets a 2000 ms duration, and each player the screen creates is collected,
        // so the last one can be checked after a replay tap.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        WordDetailActivity activity = openEntry(0, "apple");
        activity.findViewById(R.id.rlVoice).performClick();
        return activity;
    }

    @Test
    public void recordReplayAndSaveWithANameWhileAnEmptyNameIsRefused() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        WordDetailActivity activity = openRecordPanel(players);
        View panel = activity.findViewById(R.id.rlRecord);
        assertEquals(View.VISIBLE, panel.getVisibility());
        String take = takeOne(activity);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tvRecordTime)).getText().toString());

        // Replay creates a player whose source is the take's path, and it is playing right after
        // the tap.
        activity.findViewById(R.id.ivRecordReplay).performClick();
        assertEquals(DataSource.toDataSource(take), players.get(players.size() - 1).getDataSource());
        assertTrue(players.get(players.size() - 1).isReallyPlaying());

        // The save dialog refuses an empty name with a toast and keeps the dialog, the panel and
        // the take file. A name saves a status 1 row starting with "hello_". The saved path then
        // exists, while the take file and the unsaved row are both gone.
        activity.findViewById(R.id.tvRecordSave).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Save Record?", ((TextView) dialog.findViewById(R.id.dialog_msg_title)).getText().toString());
        dialog.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertEquals("Please enter your voice name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(new File(take).exists());

        ((EditText) dialog.findViewById(R.id.dialog_edt_content)).setText("hello");
        dialog.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(query("SELECT name FROM record WHERE status = 1").startsWith("hello_"));
        assertTrue(new File(query("SELECT path FROM record WHERE status = 1")).exists());
        assertFalse(new File(take).exists());
        assertNull(query("SELECT id FROM record WHERE status = 0"));
    }

    @Test
    public void replayCutShortByLeavingTheScreenStartsAgainOnTheNextTap() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        WordDetailActivity activity = openRecordPanel(players);
        takeOne(activity);
        View replay = activity.findViewById(R.id.ivRecordReplay);
        replay.performClick();
        // Stopping and restarting the activity cuts the replay short. The next tap must start
        // playback again, selected and really playing, rather than act as if playback were still
        // running.
        getInstrumentation().callActivityOnStop(activity);
        getInstrumentation().callActivityOnRestart(activity);
        getInstrumentation().callActivityOnStart(activity);
        replay.performClick();
        assertTrue(replay.isSelected());
        assertTrue(players.get(players.size() - 1).isReallyPlaying());
    }

    @Test
    public void cancellingTheSaveDialogClosesThePanel() throws Exception {
        grant(RECORD, READ, WRITE);
        WordDetailActivity activity = openEntry(0, "apple");
        activity.findViewById(R.id.rlVoice).performClick();
        takeOne(activity);
        activity.findViewById(R.id.tvRecordSave).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and also hides the panel.
        dialog.findViewById(R.id.dialog_msg_btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.rlRecord).getVisibility());
    }

    @Test
    public void discardDeletesEveryUnsavedTake() throws Exception {
        grant(RECORD, READ, WRITE);
        WordDetailActivity activity = openEntry(0, "apple");
        activity.findViewById(R.id.rlVoice).performClick();
        String first = takeOne(activity), second = takeOne(activity);
        // the second take starts right after the first and still counts one second per second
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tvRecordTime)).getText().toString());
        activity.findViewById(R.id.rlRecord).performClick();
        assertFalse(new File(first).exists());
        assertFalse(new File(second).exists());
        assertNull(query("SELECT id FROM record"));
        assertEquals(View.GONE, activity.findViewById(R.id.rlRecord).getVisibility());
    }

    @Test
    public void recordScreenListsSavedRecordsAndRemovesOne() throws Exception {
        WordStore store = new WordStore(getApplication());
        File dir = getApplication().getFilesDir();
        List<File> files = new ArrayList<>();
        // Seeds three files and rows. "one" and "two" are set to status 1, and "you_1" stays at
        // status 0. Opening RecordActivity deletes the unsaved file and lists only the two saved
        // rows, with "two" in row 0. Removing that row deletes its file and its row and leaves
        // "one".
        for (String name : new String[]{"one", "two", "you_1"}) {
            File file = write(new File(dir, name + ".mp3"), name);
            files.add(file);
            PurchaseInfo record = store.saveRecord(new PurchaseInfo(0, name, file.getPath(), "", 0, "2024-01-01 10:00:00"));
            if (!name.startsWith("you")) {
                record.setStatus(1);
                store.updateRecord(record);
            }
        }
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        assertFalse(files.get(2).exists());
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("two", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.ivRemove).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(files.get(1).exists());
        assertTrue(files.get(0).exists());
        assertEquals("one", query("SELECT name FROM record"));
    }
}
