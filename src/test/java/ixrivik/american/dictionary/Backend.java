/*
 * Shared support for the Robolectric suites, which call start() in their setup before building any
 * activity. start() clears the database helper singleton, launches one ReplacementServer for the
 * whole JVM, and rewrites every http(s) string constant in ApiConstants to that server's base URL,
 * so the app's requests go to it. waitFor then pumps the main looper until asynchronous replies
 * have arrived. The openEntry overloads build a WORD bundle and launch WordDetailActivity with it,
 * the way list screens do. The remaining helpers read back loaded pages, list rows and started
 * intents.
 */
package ixrivik.american.dictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.content.WordRepository;
import app.content.WordStore;
import app.database.DictionaryDatabase;
import app.iap.model.Receipt;
import backend.ReplacementServer;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.view.WordDetailActivity;

/** Test and start support: the replacement server on this machine, waiting for the app, and helpers the tests share. */
public final class Backend {
    /**
     * Static, so one server outlives individual tests and classes; start() creates it only while
     * it is still null and reuses it afterwards.
     */
    private static ReplacementServer server;

    private Backend() {
    }

    /**
     * Starts the replacement server once and points every backend URL of ApiConstants at it. Also
     * drops the process-wide database helper, which still holds an earlier test's data directory.
     */
    public static ReplacementServer start() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, so every test's
        // setup fails loudly instead of keeping old data.
        Field instance = DictionaryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (server == null) {
            // Port 0 is passed here, and the address actually in use is read back through
            // baseUrl() below.
            server = ReplacementServer.start(0);
        }
        for (Field field : ApiConstants.class.getFields()) {
            Object value = field.get(null);
            if (value instanceof String && ((String) value).startsWith("http")) {
                field.set(null, ((String) value).replaceFirst("^https?://[^/]+", server.baseUrl()));
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds, so network replies can arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, because replies come from the server's own threads
        // and not from the paused looper clock.
        long end = System.currentTimeMillis() + 10000;
        // Idles once before the first check, so a condition already met by queued main-thread work
        // passes without sleeping. waitFor(() -> true) relies on this to drain the looper once.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping gives the network and server threads time to run. The idle() that follows
            // runs whatever callbacks they posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so a GONE or INVISIBLE parent
        // contributes nothing. TextViews with empty text are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Opens the entry screen as a list tap does: WORD = {objects: the words, index, type ""}. */
    public static WordDetailActivity openEntry(ArrayList<Receipt> words, int index) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("objects", words);
        bundle.putInt("index", index);
        bundle.putString("type", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordDetailActivity.class).putExtra("WORD", bundle);
        // setup() drives create, start, postCreate, resume and visible, so the returned screen has
        // already started loading its first entry.
        return Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
    }

    /** The entry screen on the stored words of these codes. */
    public static WordDetailActivity openEntry(int index, String... codes) {
        ArrayList<Receipt> words = new ArrayList<>();
        for (String code : codes) {
            // The list is read right after this loop, so it relies on the callback having run
            // before getWordByCode returns. Words are added in the order of the codes.
            new WordStore(RuntimeEnvironment.getApplication()).getWordByCode(code, words::add);
        }
        return openEntry(words, index);
    }

    /** The entry screen on this one word. */
    public static WordDetailActivity openEntry(Receipt word) {
        // Arrays.asList does not return a java.util.ArrayList, so it is copied into one to match
        // the bundle overload's parameter.
        return openEntry(new ArrayList<>(Arrays.asList(word)), 0);
    }

    /** The entry screen as MainActivity opens it, on the first of the search results. */
    public static WordDetailActivity openEntry() {
        ArrayList<Receipt> words = new ArrayList<>();
        // An empty query with the "search" and "start" arguments; the results are collected
        // through the callback the same way as above.
        new WordRepository(RuntimeEnvironment.getApplication()).searchWords("", "search", "start", words::addAll);
        return openEntry(words, 0);
    }

    /** The page the activity's WebView last loaded as data, "" before any. */
    public static String page(Activity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        // The value is null until the activity calls loadDataWithBaseURL, hence the "" fallback.
        // Pages loaded by URL are not seen here.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /** The list laid out on a 1080x1920 screen, and its row at this position. */
    public static View row(RecyclerView list, int i) {
        // Robolectric lays nothing out on its own. Measuring and laying out at exactly 1080x1920
        // makes the RecyclerView bind its holders. A position that doesn't fit on that screen has
        // no holder, and .itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The words on the list's rows. */
    public static List<String> words(RecyclerView list) {
        List<String> words = new ArrayList<>();
        // Reads only the attached children, that is rows already laid out. Unlike row(), it does
        // not trigger a layout first.
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i).findViewById(R.id.tvWord)).getText().toString());
        }
        return words;
    }

    /** The word of the entry screen the activity started last. */
    @SuppressWarnings("unchecked")
    public static String openedWord(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // started activity, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), intent.getComponent().getClassName());
        Bundle word = intent.getBundleExtra("WORD");
        // For objects [cat, dog] with index 1, this returns "dog".
        return ((ArrayList<Receipt>) word.getSerializable("objects")).get(word.getInt("index")).getWord();
    }
}
