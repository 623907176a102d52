/*
 * Tests the main dictionary screen under Robolectric: search as you type in two modes, the
 * top-word and word-of-day lists, recents, back-to-exit, theming from settings and hiding the
 * keyboard. Each test starts the backend, builds a fresh MainActivity, drives its views with
 * clicks, setText or touch events, and polls Backend.waitFor because the lists and searches finish
 * asynchronously. The type and tap helpers wrap text entry and a down/up touch pair. The recents
 * test depends on state written by one activity instance being read back by a second one.
 */
package ixrivik.american.dictionary;

import static ixrivik.american.dictionary.Backend.openedWord;
import static ixrivik.american.dictionary.Backend.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.DictionaryDatabase;
import ixrivik.american.dictionary.view.MainActivity;
import ixrivik.american.dictionary.view.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Runs before every test so each activity starts with a running backend; every test class in
     * this package opens the same way.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void startsWithSearchBoxAndTopWordsFromBundledDatabase() throws Exception {
        // setup() takes the activity through create, start and resume, so views exist and the
        // first loads have been started.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.etValueSearch);
        assertNotNull(search);
        assertEquals(activity.getString(R.string.search), search.getHint().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // The adapter may still be null or empty right after setup, so the count is asserted only
        // once waitFor has seen at least one item.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(32, list.getAdapter().getItemCount());
        // decrypted part of speech and phonetic on the rows
        List<String> row = Backend.visibleTexts(list.getChildAt(0));
        // Of the first row's visible texts, index 1 must be one of three parts of speech and index
        // 2 a phonetic between slashes with no inner slash or '=': "/kat/" passes, "/a/b/" does
        // not.
        assertTrue(row.toString(), Arrays.asList("noun", "verb", "adjective").contains(row.get(1)));
        assertTrue(row.get(2).matches("/[^/=]+/"));
        RecyclerView wordOfDay = activity.findViewById(R.id.recyclerListWordday);
        Backend.waitFor(() -> wordOfDay.getAdapter() != null && wordOfDay.getAdapter().getItemCount() > 0);
        // The database file named here must exist in the app's database directory once startup has
        // run.
        assertTrue(activity.getDatabasePath("macmillan.sqlite").exists());
    }

    @Test
    public void firstLaunchCopyOfTheBundledDatabaseReportsCompleteOnce() {
        // Only start and complete are recorded and progress is ignored, so the assertion demands
        // exactly one of each, in that order, by the time the constructor returns.
        List<String> calls = new ArrayList<>();
        new DictionaryDatabase(RuntimeEnvironment.getApplication(), new DictionaryDatabase.CopyCallback() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        });
        assertEquals(Arrays.asList("start", "complete"), calls);
    }

    @Test
    public void searchesAsYouTypeInBothModesAndClearReturnsToTopWords() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.etValueSearch);
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        TextView title = activity.findViewById(R.id.tvTitleWord);
        TextView note = activity.findViewById(R.id.tvNotification);

        // In the default mode "ca" finds only "cat", while "ar" finds nothing, which swaps the
        // list for the no-result notice.
        type(search, "ca");
        assertEquals(Arrays.asList("cat"), words(list));
        assertEquals(activity.getString(R.string.results), title.getText().toString());
        type(search, "ar");
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals(activity.getString(R.string.no_result), note.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // Switching mode selects ivBoxType2 and clears ivBoxType1; the same text is typed again so
        // the search reruns in the new mode.
        activity.findViewById(R.id.rlBoxTypeType2).performClick();
        assertTrue(activity.findViewById(R.id.ivBoxType2).isSelected());
        assertFalse(activity.findViewById(R.id.ivBoxType1).isSelected());
        type(search, "ar");
        // In this mode "ar" finds "garden" and "learn", where "ar" is not at the start of the
        // word, and the notice hides again.
        assertEquals(Arrays.asList("garden", "learn"), words(list));
        assertEquals(View.GONE, note.getVisibility());

        // The clear button shows only while the field has text; after it is clicked the reload of
        // the 32 top words is asynchronous, so it is awaited.
        View close = activity.findViewById(R.id.ivCloseEditSearch);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 32 && list.getVisibility() == View.VISIBLE);
        assertEquals("", search.getText().toString());
        assertEquals(activity.getString(R.string.top_word), title.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void openedResultsBecomeRecentsNewestFirst() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.etValueSearch);
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // Opens cat, dog, then cat again, each from the first search result, checking that the
        // entry opened is the typed word.
        for (String word : new String[]{"cat", "dog", "cat"}) {
            type(search, word);
            list.getChildAt(0).findViewById(R.id.lnItem).performClick();
            assertEquals(word, openedWord(activity));
        }
        // With text already in the field, clicking it leaves the recent box hidden.
        search.setText("d");
        search.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlBoxRecent).getVisibility());

        // a new start reads the recents back from the database: de-duplicated, newest first
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.etValueSearch).performClick();
        // A waitFor whose condition is already true serves here, as throughout, as a settle step
        // before the assertions.
        Backend.waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlBoxRecent).getVisibility());
        RecyclerView recents = activity.findViewById(R.id.recyclerListRecent);
        assertEquals(Arrays.asList("cat", "dog"), words(recents));
        // Index 1 is "dog" because the last "cat" open moved "cat" to the front.
        recents.getChildAt(1).performClick();
        assertEquals("dog", openedWord(activity));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the exit toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // Advancing the main looper 2.1 s passes the two-second window, so the next press counts
        // as a first press again and does not finish; only the third, right after it, does.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeChosenInSettingsColoursMainOnReturn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ivSetting).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused while settings is in front and resumed afterwards, so the theme chosen by
        // clicking tvGreen is applied on return.
        main.pause();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.tvGreen).performClick();
        main.resume();
        View bar = main.get().findViewById(R.id.rlWrapSearch);
        // The search bar and status bar must share one colour, while the drawer head rlW2 gets a
        // second one.
        assertEquals(Color.parseColor("#03AE9E"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.parseColor("#03AE9E"), main.get().getWindow().getStatusBarColor());
        View drawerHead = main.get().findViewById(R.id.rlW2);
        assertEquals(Color.parseColor("#449e95"), ((ColorDrawable) drawerHead.getBackground()).getColor());
    }

    @Test
    public void tapOutsideFocusedSearchFieldHidesKeyboard() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.etValueSearch);
        // Waiting for a non-zero width makes sure layout has run, so the field has a screen
        // position to tap at.
        Backend.waitFor(() -> search.getWidth() > 0);
        search.requestFocus();
        // Robolectric does not track focus from requestFocus alone, so the current focus is set on
        // the shadow for the activity's touch handling to see.
        shadowOf(activity).setCurrentFocus(search);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, 0);
        int[] at = new int[2];
        search.getLocationOnScreen(at);
        // A tap 5 px inside the field keeps the keyboard up; one 300 px lower, outside the field,
        // must hide it.
        tap(activity, at[0] + 5, at[1] + 5);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        tap(activity, at[0] + 5, at[1] + 300);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Sends one tap straight to the activity: down and up share a down time, with the up stamped
     * 50 ms later, at the same point.
     */
    private static void tap(MainActivity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Setting the text fires the as-you-type search; the wait lets it settle before the list is
     * read.
     */
    private static void type(EditText search, String text) throws Exception {
        search.setText(text);
        Backend.waitFor(() -> true);
    }
}
