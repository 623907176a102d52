package ixrivik.american.dictionary;

import static ixrivik.american.dictionary.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.iap.model.IdLabel;
import app.iap.model.Receipt;
import ixrivik.american.dictionary.view.CategoryContentActivity;
import ixrivik.american.dictionary.view.CategoryListActivity;
import ixrivik.american.dictionary.view.TopicActivity;
import ixrivik.american.dictionary.view.TopicWordActivity;
import ixrivik.american.dictionary.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class TopicCategoryTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** IdLabel has no constructor or setters: its fields are set directly. */
    private static IdLabel category(int code, String label) throws Exception {
        IdLabel category = new IdLabel();
        for (String name : new String[]{"code", "label"}) {
            Field field = IdLabel.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(category, name.equals("code") ? (Object) code : label);
        }
        return category;
    }

    @Test
    public void topicListLinksOpenTopicPageAndTopicWords() throws Exception {
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webviewTopic);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Matches the exact anchor markup, including the double space before href, so the spacing
        // the page builder emits must stay as it is.
        assertTrue(page.contains("<a class=\"one\"  href=\"/topic/1\">Food</a> - <a href=\"/all/1\" class=\"two\">view all word</a>"));
        assertTrue(page.contains(">Animals</a>") && page.contains(">Nature</a>"));

        // A /topic/<n> link starts WordDetailActivity with a WORD bundle of type "topic". That
        // screen fills its WebView later, so the test waits for loadDataWithBaseURL before reading
        // the HTML.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///topic/2");
        Intent topicPage = shadowOf(activity).getNextStartedActivity();
        assertEquals("topic", topicPage.getBundleExtra("WORD").getString("type"));
        WebView detail = Robolectric.buildActivity(WordDetailActivity.class, topicPage).setup().get().findViewById(R.id.webview);
        Backend.waitFor(() -> shadowOf(detail).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(detail).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("topicCloud") && html.contains(">cat<") && html.contains("a living creature"));

        // A topic number with no data produces the "Empty" toast instead of a new screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///topic/99");
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());

        // An /all/<n> link opens TopicWordActivity, whose top bar reads "Topic" plus the topic
        // name. Clicking row 1 passes index 1 together with the whole word list under "objects",
        // and entry 1 of that list is water.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///all/1");
        TopicWordActivity words = Robolectric.buildActivity(TopicWordActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(Backend.visibleTexts(words.findViewById(R.id.rlTopBar)).contains("Topic Food"));
        RecyclerView list = words.findViewById(R.id.recyclerList);
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 1).findViewById(R.id.lnItem).performClick();
        Bundle open = shadowOf(words).getNextStartedActivity().getBundleExtra("WORD");
        assertEquals(1, open.getInt("index"));
        assertEquals("water", ((ArrayList<Receipt>) open.getSerializable("objects")).get(1).getWord());
    }

    @Test
    public void categoryListsContentsAndOpensContentPage() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class).putExtra("CATEGORY", category(1, "Things"));
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        // Category 1 yields two rows, and row 1 shows only "Pets".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[Pets]", Backend.visibleTexts(row(list, 1)).toString());

        // The first row opens the content page, which loads its HTML with the category asset
        // folder as base URL. The loop opens each listed asset, and open throws if any of them is
        // not packaged.
        row(list, 0).performClick();
        CategoryContentActivity content = Robolectric.buildActivity(CategoryContentActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(Backend.visibleTexts(content.findViewById(R.id.rlTopBar)).contains("Things"));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) content.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/category", page.baseUrl);
        assertTrue(page.data.contains("<h2>Fruit</h2><img src=\"file:///android_asset/category/images/fruit.png\""));
        for (String asset : new String[]{"category/images/fruit.png", "category/images/pets.png", "category/js/jquery-3.2.1.min.js"}) {
            content.getAssets().open(asset).close();
        }

        // Reuses the same intent with a category that has no rows, which makes the screen show the
        // notification text instead of a list.
        start.putExtra("CATEGORY", category(9, "None"));
        CategoryListActivity empty = Robolectric.buildActivity(CategoryListActivity.class, start).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNotification).getVisibility());
    }
}
