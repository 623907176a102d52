/*
 * Covers the personal vocabulary screens. Groups are created, renamed and deleted through popup
 * windows and confirmation alerts, and a group's words are listed, opened, played, removed one at
 * a time and cleared. Each test reads VocabularyRepository directly to confirm what the screens
 * stored, and seeds data the same way before building MyVocabularyActivity or
 * MyVocabularyDetailActivity. One test installs a StrictMode policy to catch SQLite cursors that
 * are left open while a group is listed.
 */
package ixrivik.american.dictionary;

import static ixrivik.american.dictionary.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.content.VocabularyRepository;
import app.iap.model.Bundle2;
import app.iap.model.Receipt;
import app.iap.model.VocabularyGroup;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.view.MyVocabularyActivity;
import ixrivik.american.dictionary.view.MyVocabularyDetailActivity;
import ixrivik.american.dictionary.view.MyVocabularyIconActivity;
import ixrivik.american.dictionary.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Returns the content of the newest popup window the application shows. Forms and menus are
     * found through it, so each call must follow the click that opens the popup it expects.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Presses the newest alert's positive button, then drains the main looper so the deletion and
     * list refresh it triggers have run before the assertions.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * listGroups delivers its result through a callback. The list returned here is only filled if
     * that callback runs before listGroups returns, which the get(0) calls depend on.
     */
    private ArrayList<VocabularyGroup> groups(VocabularyRepository repository) {
        ArrayList<VocabularyGroup> out = new ArrayList<>();
        repository.listGroups(out::addAll);
        return out;
    }

    @Test
    public void groupsAreCreatedWithPickedIconEditedAndDeleted() {
        MyVocabularyActivity activity = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        View addCircle = activity.findViewById(R.id.rlWrapAddCircle);
        addCircle.performClick();
        View form = popup();
        // Saving with an empty name is refused with a toast and the form stays open, which is why
        // the same form view is reused below.
        form.findViewById(R.id.tvCreateOk).performClick();
        assertEquals("Please fill out name field", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.rlCreateIcon).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is opened with the current icon, voca_29. Picking grid item 2 returns voca_3,
        // and the new group must be saved with that icon.
        assertEquals("voca_29", pick.getStringExtra("ICON"));
        MyVocabularyIconActivity icons = Robolectric.buildActivity(MyVocabularyIconActivity.class, pick).setup().get();
        ((GridView) icons.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        shadowOf(activity).receiveResult(pick, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        ((EditText) form.findViewById(R.id.edAddGroupVocabulary)).setText("Fruits");
        form.findViewById(R.id.tvCreateOk).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // Once a group exists, the add-circle placeholder hides and row 0 shows the group name and
        // a zero word count.
        assertEquals(View.GONE, addCircle.getVisibility());
        assertEquals("[Fruits, Word: 0]", Backend.visibleTexts(row(list, 0)).toString());
        VocabularyRepository repository = new VocabularyRepository(activity);
        assertEquals("voca_3", groups(repository).get(0).getIcon());

        // The row's overflow menu reopens the form already filled with the current name. Saving a
        // new name changes only the label, and the stored icon stays voca_3.
        row(list, 0).findViewById(R.id.ivMenuMore).performClick();
        popup().findViewById(R.id.rlEdit).performClick();
        EditText name = popup().findViewById(R.id.edAddGroupVocabulary);
        assertEquals("Fruits", name.getText().toString());
        name.setText("Food");
        popup().findViewById(R.id.tvCreateOk).performClick();
        assertEquals("[Food, Word: 0]", Backend.visibleTexts(row(list, 0)).toString());
        assertEquals("voca_3", groups(repository).get(0).getIcon());

        // Removal needs the alert confirmation. Afterwards the repository holds no groups and the
        // placeholder shows again.
        row(list, 0).findViewById(R.id.ivMenuMore).performClick();
        popup().findViewById(R.id.rlRemove).performClick();
        confirm();
        assertTrue(groups(repository).isEmpty());
        assertEquals(View.VISIBLE, addCircle.getVisibility());
    }

    @Test
    public void detailListsOpensPlaysRemovesOneAndDeletesAll() throws Exception {
        VocabularyRepository repository = new VocabularyRepository(RuntimeEnvironment.getApplication());
        // Seeds one group and two dictionary-type words. Each word is built with the group read
        // back from the repository, so it carries the stored group, and the group row then shows a
        // count of 2.
        repository.insertGroup(new VocabularyGroup(0, "Food", "voca_29", 0), r -> { });
        for (int id : new int[]{1, 3}) {
            repository.insertWord(new Bundle2(0, groups(repository).get(0), new Receipt(id, "", "", "", "", "", "", "", 0), null, "dictionary", 0), r -> { });
        }
        MyVocabularyActivity groupsScreen = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        RecyclerView groupList = groupsScreen.findViewById(R.id.recyclerList);
        assertEquals("[Food, Word: 2]", Backend.visibleTexts(row(groupList, 0)).toString());
        row(groupList, 0).performClick();
        Intent open = shadowOf(groupsScreen).getNextStartedActivity();

        MyVocabularyDetailActivity activity = Robolectric.buildActivity(MyVocabularyDetailActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the word cat. Clicking it opens WordDetailActivity with the group's words
        // bundled under "objects".
        View cat = row(list, 0);

        cat.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cat", ((ArrayList<Receipt>) detail.getBundleExtra("WORD").getSerializable("objects")).get(0).getWord());

        // Registering media info for the word's audio URL lets the shadow player prepare it with a
        // 500 ms duration. The speaker animates while the audio plays and stops once the looper
        // has advanced one second.
        String url = ApiConstants.AUDIO_WORDS_MP3_URL + "cat.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
        View speaker = cat.findViewById(R.id.ivPhatAm);
        cat.findViewById(R.id.rlPhatAm).performClick();
        Backend.waitFor(() -> speaker.getBackground() instanceof AnimationDrawable && ((AnimationDrawable) speaker.getBackground()).isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(speaker.getBackground() instanceof AnimationDrawable);

        // Removing one word through its menu and the alert leaves apple as the only row. The
        // delete-all icon then empties the group, shows the notification text and sets the stored
        // word count to 0.
        cat.findViewById(R.id.rlMore).performClick();
        popup().findViewById(R.id.rlRemove).performClick();
        confirm();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Backend.visibleTexts(row(list, 0)).contains("apple"));

        activity.findViewById(R.id.ivDelete).performClick();
        confirm();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNotification).getVisibility());
        assertEquals(0, groups(repository).get(0).getWordCount());
    }

    @Test
    public void listingAGroupClosesTheCursorOfEachWord() {
        VocabularyRepository repository = new VocabularyRepository(RuntimeEnvironment.getApplication());
        repository.insertGroup(new VocabularyGroup(0, "Food", "voca_29", 0), r -> { });
        repository.insertWord(new Bundle2(0, groups(repository).get(0), new Receipt(1, "", "", "", "", "", "", "", 0), null, "dictionary", 0), r -> { });
        List<String> leaks = new CopyOnWriteArrayList<>();
        // The penalty listener runs on the calling thread and records each leak message. Repeated
        // gc and finalization push unclosed cursors into being reported. The finally block
        // restores LAX so later tests run without the policy. The assertion looks only for the
        // word-type query, the one run for each word while the group is listed.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run, v -> leaks.add(v.getMessage())).build());
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), MyVocabularyDetailActivity.class).putExtra("VOCABULARY_GROUP", groups(repository).get(0));
            Robolectric.buildActivity(MyVocabularyDetailActivity.class, open).setup();
            for (int i = 0; i < 5; i++) {
                System.gc();
                System.runFinalization();
            }
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        assertFalse(leaks.toString(), leaks.stream().anyMatch(leak -> leak.contains("type FROM word WHERE id")));
    }

    @Test
    public void removesAnEntryThatIsNotADictionaryWord() {
        VocabularyRepository repository = new VocabularyRepository(RuntimeEnvironment.getApplication());
        repository.insertGroup(new VocabularyGroup(0, "Food", "voca_29", 0), r -> { });
        VocabularyGroup group = groups(repository).get(0);
        // An entry of type "thesaurus" rather than "dictionary" must still be removable. After
        // confirmation the list is empty and the success toast shows.
        repository.insertWord(new Bundle2(0, group, new Receipt(1, "", "", "", "", "", "", "", 0), null, "thesaurus", 0), r -> { });
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyVocabularyDetailActivity.class).putExtra("VOCABULARY_GROUP", group);
        MyVocabularyDetailActivity activity = Robolectric.buildActivity(MyVocabularyDetailActivity.class, open).setup().get();
        row(activity.findViewById(R.id.recyclerList), 0).findViewById(R.id.rlMore).performClick();
        popup().findViewById(R.id.rlRemove).performClick();
        confirm();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNotification).getVisibility());
        assertEquals("Delete vocabulary success", ShadowToast.getTextOfLatestToast());
    }
}
