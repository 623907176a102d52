/*
 * Exercises favourites, search history and how both follow the dictionary chosen in settings. Each
 * test starts the replacement server, builds a fresh MainActivity, and drives it through type(),
 * like() and open(), which set the search text and act on the first result row. listed() opens a
 * list screen anew and returns either its single empty-list notice or its row words, so every
 * check reads what was actually stored. Switching the dictionary in SettingActivity changes which
 * tables these reads and writes use, and the reset rows clear only the current dictionary's lists.
 */
package ixrivik.american.dictionary;

import static ixrivik.american.dictionary.Backend.openedWord;
import static ixrivik.american.dictionary.Backend.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import ixrivik.american.dictionary.popup.ConfirmNotification2Activity;
import ixrivik.american.dictionary.view.FavouriteWordActivity;
import ixrivik.american.dictionary.view.HistorySearchWordActivity;
import ixrivik.american.dictionary.view.MainActivity;
import ixrivik.american.dictionary.view.SettingActivity;

/** Favourites and history (J35, J36) and the dictionary switch they follow (J42, S9). */
@RunWith(RobolectricTestRunner.class)
public class FavouriteHistoryTest {
    private MainActivity main;
    private String noResult;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notice the list screens show when empty; listed() returns it as a one-item list.
        noResult = main.getString(R.string.no_result);
    }

    @Test
    public void heartOnRowAddsAndRemovesFavourites() throws Exception {
        // "ca" and "do" bring cat and dog to the first result row. Liked in that order, they are
        // listed newest first as dog, cat.
        like("ca");
        like("do");
        FavouriteWordActivity favourites = Robolectric.buildActivity(FavouriteWordActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.recyclerList);
        assertEquals(Arrays.asList("dog", "cat"), words(list));
        list.getChildAt(0).findViewById(R.id.lnItem).performClick();
        assertEquals("dog", openedWord(favourites));
        View heart = list.getChildAt(0).findViewById(R.id.ivLike);
        assertTrue(heart.isSelected());
        list.getChildAt(0).findViewById(R.id.rlLike).performClick();
        assertFalse(heart.isSelected());
        // A freshly built screen confirms the removal was stored and not just shown on the row.
        assertEquals(Arrays.asList("cat"), listed(FavouriteWordActivity.class));
    }

    @Test
    public void historyListsOpenedWordsNewestFirst() throws Exception {
        // Before any word has been opened, the history screen shows only the empty notice.
        assertEquals(Arrays.asList(noResult), listed(HistorySearchWordActivity.class));
        open("ca");
        open("do");
        HistorySearchWordActivity history = Robolectric.buildActivity(HistorySearchWordActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerList);
        assertEquals(Arrays.asList("dog", "cat"), words(list));
        // Row 1 holds cat, the older entry, so the opened word shows the tap follows row order.
        list.getChildAt(1).findViewById(R.id.lnItem).performClick();
        assertEquals("cat", openedWord(history));
    }

    @Test
    public void spanishDictionaryUsesItsOwnTables() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View popup = settings.findViewById(R.id.rlPopupDict);
        // rlDictionary shows the chooser popup. Picking rlDict2 hides it and switches to the
        // second dictionary, labelled dict_22.
        settings.findViewById(R.id.rlDictionary).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        settings.findViewById(R.id.rlDict2).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(settings.getString(R.string.dict_22), ((TextView) settings.findViewById(R.id.tvDictionary)).getText().toString());

        // In the second dictionary "ga" finds gato, and its like and its opening are stored in
        // that dictionary's tables.
        like("ga");
        assertEquals("gato", open("ga"));
        assertEquals(Arrays.asList("gato"), listed(FavouriteWordActivity.class));
        assertEquals(Arrays.asList("gato"), listed(HistorySearchWordActivity.class));
        // A new MainActivity reads the current dictionary's history, and a tap on the search field
        // shows it as the recent list.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.etValueSearch).performClick();
        Backend.waitFor(() -> true);
        assertEquals(Arrays.asList("gato"), words(main.findViewById(R.id.recyclerListRecent)));

        // Back on the first dictionary its lists are still empty. "ga" now finds garden, which
        // carries no like from gato.
        settings.findViewById(R.id.rlDict1).performClick();
        assertEquals(settings.getString(R.string.dict_11), ((TextView) settings.findViewById(R.id.tvDictionary)).getText().toString());
        assertEquals(Arrays.asList(noResult), listed(FavouriteWordActivity.class));
        assertEquals(Arrays.asList(noResult), listed(HistorySearchWordActivity.class));
        type("ga");
        RecyclerView results = main.findViewById(R.id.recyclerList);
        assertEquals(Arrays.asList("garden"), words(results));
        assertFalse(results.getChildAt(0).findViewById(R.id.ivLike).isSelected());
    }

    @Test
    public void resetsClearOnlyTheCurrentDictionarysLists() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        like("ca");
        open("ca");
        // Each dictionary gets its own liked and opened word, so the resets below can be checked
        // against both.
        settings.findViewById(R.id.rlDict2).performClick();
        like("ga");
        open("ga");

        // Cancel leaves the favourites in place; only OK clears them.
        confirm(settings, R.id.rlClearFavourite, R.id.tvCancel);
        assertEquals(Arrays.asList("gato"), listed(FavouriteWordActivity.class));
        confirm(settings, R.id.rlClearFavourite, R.id.tvOk);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(noResult), listed(FavouriteWordActivity.class));
        // Clearing favourites leaves the history untouched.
        assertEquals(Arrays.asList("gato"), listed(HistorySearchWordActivity.class));
        confirm(settings, R.id.rlClearHistory, R.id.tvOk);
        assertEquals(Arrays.asList(noResult), listed(HistorySearchWordActivity.class));

        settings.findViewById(R.id.rlDict1).performClick();
        // The first dictionary's lists survive both resets made under the second.
        assertEquals(Arrays.asList("cat"), listed(FavouriteWordActivity.class));
        assertEquals(Arrays.asList("cat"), listed(HistorySearchWordActivity.class));
    }

    /** Taps a reset row and answers the popup it opens, handing its result back as the app does. */
    private static void confirm(SettingActivity settings, int row, int button) {
        settings.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        ConfirmNotification2Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, request.intent).setup().get();
        popup.findViewById(button).performClick();
        // Both buttons finish the popup. Its result code and intent are then handed to
        // SettingActivity, as Android would deliver them.
        assertTrue(popup.isFinishing());
        shadowOf(settings).receiveResult(request.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    private void type(String text) throws Exception {
        ((EditText) main.findViewById(R.id.etValueSearch)).setText(text);
        // Draining the looper lets the search that the text change starts deliver its rows before
        // the first row is read.
        Backend.waitFor(() -> true);
    }

    private void like(String text) throws Exception {
        type(text);
        // Uses the first attached row, so each query is chosen so that its intended word comes
        // first.
        View row = ((RecyclerView) main.findViewById(R.id.recyclerList)).getChildAt(0);
        row.findViewById(R.id.rlLike).performClick();
        assertTrue(row.findViewById(R.id.ivLike).isSelected());
    }

    private String open(String text) throws Exception {
        type(text);
        ((RecyclerView) main.findViewById(R.id.recyclerList)).getChildAt(0).findViewById(R.id.lnItem).performClick();
        // The word of the entry screen the tap started, read from its WORD bundle.
        return openedWord(main);
    }

    private List<String> listed(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        TextView note = activity.findViewById(R.id.tvNotification);
        // A visible tvNotification means the list is empty, so its text alone stands for the
        // result.
        return note.getVisibility() == View.VISIBLE ? Arrays.asList(note.getText().toString()) : words(activity.findViewById(R.id.recyclerList));
    }
}
