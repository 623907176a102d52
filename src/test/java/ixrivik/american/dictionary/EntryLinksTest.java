/*
 * Tests what links and script bridges on an entry page do, in WordDetailActivity and in the
 * screens it leads to. tap() stands in for a link click by asking the WebView's client whether it
 * overrides the URL. callBridge() calls a named JavaScript interface method off the main thread,
 * as page scripts do, then drains the main looper so any UI work the bridge posted gets to run.
 * Entries are opened from stored words through Backend.openEntry, and each loaded page is also
 * passed to WordDetailActivityTest.assertAssetsExist.
 */
package ixrivik.american.dictionary;

import static ixrivik.american.dictionary.Backend.openEntry;
import static ixrivik.american.dictionary.Backend.page;
import static ixrivik.american.dictionary.WordDetailActivityTest.assertAssetsExist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.iap.model.Receipt;
import app.iap.model.ThesaurusEntry;
import ixrivik.american.dictionary.view.ThesaurusActivity;
import ixrivik.american.dictionary.view.WordDetailActivity;
import ixrivik.american.dictionary.view.WordDetailPictureActivity;

@RunWith(RobolectricTestRunner.class)
public class EntryLinksTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** What a tap on a page link does: the WebViewClient is asked to override the URL. */
    private static boolean tap(Activity activity, String url) {
        WebView webView = activity.findViewById(R.id.webview);
        // A true result means the client handled the URL itself instead of letting the WebView
        // load it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** What the page script does: calls a JavaScript interface method on the WebView's bridge thread. */
    private static void callBridge(Activity activity, String name, String method, String... args) throws Exception {
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface(name);
        // The signature is chosen by argument count: one String for a single argument, otherwise
        // two Strings, matching the bridge methods called here.
        Method m = bridge.getClass().getMethod(method, args.length == 1 ? new Class<?>[]{String.class} : new Class<?>[]{String.class, String.class});
        m.setAccessible(true);
        // A one-element array lets the lambda record a failure, which the test thread rethrows
        // after join.
        Exception[] failure = {null};
        Thread thread = new Thread(() -> {
            try {
                // Method.invoke wraps an exception thrown by the bridge method in
                // InvocationTargetException, and that wrapper is what gets rethrown.
                m.invoke(bridge, (Object[]) args);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        thread.start();
        // join waits for the call to finish, so everything it posted to the main looper is queued
        // before idle() runs it.
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wordLinkOpensTheOtherEntryInPlace() throws Exception {
        WordDetailActivity activity = openEntry(0, "apple");
        assertAssetsExist(page(activity));
        // A dictionary link is handled in place: the same activity loads the linked entry and
        // starts no other screen.
        assertTrue(tap(activity, "file:///dictionary/american/tree"));
        assertTrue(page(activity).contains("<h1 class=\"hw\">tree</h1>"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thesaurusLinkOpensTheThesaurusEntryAndAMissingOneSaysSo() throws Exception {
        WordDetailActivity activity = openEntry(0, "happy");
        // A category without a thesaurus entry only shows a toast and starts nothing.
        tap(activity, "file:///thesaurus-category/american/nothing");
        assertEquals("Data not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(activity, "file:///thesaurus-category/american/animal");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The matched category travels as a ThesaurusEntry under the Thesaurus extra.
        assertEquals(2, ((ThesaurusEntry) intent.getSerializableExtra("Thesaurus")).getId());
        ThesaurusActivity thesaurus = Robolectric.buildActivity(ThesaurusActivity.class, intent).setup().get();
        assertTrue(page(thesaurus).contains("Words for animals"));
        assertAssetsExist(page(thesaurus));

        // On the thesaurus screen, a dictionary link starts a new entry screen with type "", the
        // same bundle a list tap builds.
        tap(thesaurus, "file:///dictionary/american/cat");
        Bundle word = shadowOf(thesaurus).getNextStartedActivity().getBundleExtra("WORD");
        assertEquals("cat", ((ArrayList<Receipt>) word.getSerializable("objects")).get(0).getWord());
        assertEquals("", word.getString("type"));
    }

    @Test
    public void pageScriptsOpenThePictureAndTheSymbolInfo() throws Exception {
        WordDetailActivity activity = openEntry(0, "tree");
        String img = "file:///android_asset/html/icon_tree.png";
        assertTrue(page(activity).contains("src=\"" + img + "\""));
        // ClickImg on the Android bridge starts the picture screen for the tapped image.
        callBridge(activity, "Android", "ClickImg", img);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordDetailPictureActivity.class.getName(), intent.getComponent().getClassName());
        WordDetailPictureActivity picture = Robolectric.buildActivity(WordDetailPictureActivity.class, intent).setup().get();
        assertEquals("tree", ((TextView) picture.findViewById(R.id.tvTitle)).getText().toString());
        // The picture page puts a space before the image path inside src, and the assertion
        // matches that exactly.
        assertTrue(page(picture).contains("<img src=\" " + img + "\"/>"));
        assertAssetsExist(page(picture));

        // CallImage on the OK bridge sends the Receipt itself under WORD and the image path under
        // IMG.
        callBridge(activity, "OK", "CallImage", img);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("tree", ((Receipt) intent.getSerializableExtra("WORD")).getWord());
        assertEquals(img, intent.getStringExtra("IMG"));

        // ShowInfoKyHieu takes a symbol and its meaning and shows both in a popup window.
        callBridge(activity, "Android", "ShowInfoKyHieu", "C", "countable noun");
        android.widget.PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("countable noun", ((TextView) popup.getContentView().findViewById(R.id.des)).getText().toString());
        assertEquals("C", ((TextView) popup.getContentView().findViewById(R.id.tvTit)).getText().toString());
    }
}
