package ixrivik.american.dictionary;

import static ixrivik.american.dictionary.Backend.openEntry;
import static ixrivik.american.dictionary.Backend.page;
import static ixrivik.american.dictionary.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.content.VocabularyRepository;
import app.content.WordListStore;
import app.content.WordStore;
import app.iap.model.Receipt;
import app.iap.model.VocabularyGroup;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.CommonUtils;
import ixrivik.american.dictionary.utils.StorageUtil;
import ixrivik.american.dictionary.utils.TextCipher;
import ixrivik.american.dictionary.view.MyVocabularyIconActivity;
import ixrivik.american.dictionary.view.TopicActivity;
import ixrivik.american.dictionary.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class WordDetailActivityTest {
    private final Context app = getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    static String query(String sql) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(getApplication().getDatabasePath("macmillan.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Every stylesheet, script and picture the page names from the app's assets opens. */
    static void assertAssetsExist(String html) throws Exception {
        Matcher m = Pattern.compile("(?:href|src)=\" ?(?:file:///android_asset/)?((?:html|category)/[^\"]+)\"").matcher(html);
        int count = 0;
        while (m.find()) {
            try (InputStream in = getApplication().getAssets().open(m.group(1))) {
                count++;
            }
        }
        assertTrue(count > 0);
    }

    @Test
    public void showsEntryWithLikeStateAndHidesAudioButtonsWithoutBre() {
        new WordStore(app).toggleFavourite(1, 0, liked -> { });
        WordDetailActivity activity = openEntry(0, "apple");
        String page = page(activity);
        assertTrue(page.contains("a round fruit"));
        assertTrue(page.contains("data-src-mp3=\"" + ApiConstants.MEDIA_MP3_URL + "apple.mp3\""));
        assertTrue(page.contains("src=\"file:///android_asset/html/icon_apple.png\""));
        assertTrue(activity.findViewById(R.id.ivLike).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlSpeaker).getVisibility());

        WordDetailActivity color = openEntry(0, "color");
        assertTrue(page(color).contains("red, blue, green"));
        assertFalse(color.findViewById(R.id.ivLike).isSelected());
        assertEquals(View.GONE, color.findViewById(R.id.rlSpeaker).getVisibility());
        assertEquals(View.GONE, color.findViewById(R.id.rlSa).getVisibility());
    }

    @Test
    public void entryTextComesFromThePackFileFirstAndFromTheServerWhenNotStored() throws Exception {
        write(StorageUtil.getStorageFile(app, "media/dictionary/dictionary_1.txt"),
                "[{\"id\": \"" + TextCipher.encrypt("1", "CONTENT_KEY_PLACEHOLDER").trim() + "\",\n\"context\": \"<h1>apple from the pack</h1>\"}]");
        assertTrue(page(openEntry(0, "apple")).contains("apple from the pack"));

        WordDetailActivity ocean = openEntry(0, "ocean");
        Backend.waitFor(() -> page(ocean).contains("salt water"));
        assertTrue(query("SELECT context FROM word WHERE id = 29 AND status = 1").contains("salt water"));
    }

    @Test
    public void prevAndNextWalkTheListAndAreDisabledAtTheEnds() {
        WordDetailActivity activity = openEntry(0, "apple", "book", "cat");
        View prev = activity.findViewById(R.id.rlPrev), next = activity.findViewById(R.id.rlNext);
        assertFalse(prev.isClickable());
        assertTrue(next.isClickable());
        next.performClick();
        assertTrue(page(activity).contains("printed pages"));
        assertTrue(prev.isClickable());
        next.performClick();
        assertTrue(page(activity).contains("<h1 class=\"hw\">cat</h1>"));
        assertFalse(next.isClickable());
        prev.performClick();
        assertTrue(page(activity).contains("printed pages"));
    }

    @Test
    public void likeAndUnlikeFollowTheFavouritesList() {
        WordDetailActivity activity = openEntry(0, "apple");
        View like = activity.findViewById(R.id.ivLike);
        activity.findViewById(R.id.rlLike).performClick();
        assertTrue(like.isSelected());
        assertEquals(1, favourites().size());
        assertEquals("apple", favourites().get(0).getWord());
        activity.findViewById(R.id.rlLike).performClick();
        assertFalse(like.isSelected());
        assertEquals(0, favourites().size());
    }

    private List<Receipt> favourites() {
        List<Receipt> out = new ArrayList<>();
        new WordListStore(app).getFavouriteWords("american-macmillan", out::addAll);
        return out;
    }

    @Test
    public void pronounceTriesSavedFileThenPackFileThenStreamAndRestoresTheIcon() throws Exception {
        shadowOf(getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        File saved = write(new File(Environment.getExternalStorageDirectory(), "macmillan.dict/apple.mp3"), "mp3");
        File pack = StorageUtil.getStorageFile(app, "media/mp3/" + CommonUtils.md5Hex("apple" + ApiConstants.ALT_API_KEY) + ".mp3");
        WordDetailActivity activity = openEntry(0, "apple");
        assertTrue(activity.findViewById(R.id.ivSa).isSelected());
        View speaker = activity.findViewById(R.id.ivSpeaker);
        String[] expected = {saved.getAbsolutePath(), pack.getAbsolutePath(), ApiConstants.DICTIONARY_MP3_URL + "apple.mp3"};
        for (String source : expected) {
            if (source.equals(expected[1])) {
                saved.delete();
                write(pack, "mp3");
            } else if (source.equals(expected[2])) {
                pack.delete();
            }
            activity.findViewById(R.id.rlSpeaker).performClick();
            Backend.waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).isReallyPlaying());
            assertEquals(DataSource.toDataSource(source), players.get(players.size() - 1).getDataSource());
            AnimationDrawable wave = (AnimationDrawable) speaker.getBackground();
            assertTrue(wave.isRunning());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(wave.isRunning());
            assertEquals(R.drawable.bre_icon, shadowOf(speaker.getBackground()).getCreatedFromResId());
            assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        }
    }

    @Test
    public void pronounceWhoseAudioCannotBeOpenedStartsNothingAndRestoresTheIcon() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addException(DataSource.toDataSource(ApiConstants.DICTIONARY_MP3_URL + "apple.mp3"), new IOException("unreachable"));
        WordDetailActivity activity = openEntry(0, "apple");
        View speaker = activity.findViewById(R.id.ivSpeaker);
        activity.findViewById(R.id.rlSpeaker).performClick();
        Backend.waitFor(() -> activity.findViewById(R.id.progressBarPhatAm).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        assertEquals(R.drawable.bre_icon, shadowOf(speaker.getBackground()).getCreatedFromResId());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void textSizePopupChangesAndSavesThePageZoom() {
        WordDetailActivity activity = openEntry(0, "apple");
        activity.findViewById(R.id.rlSize).performClick();
        PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        ((SeekBar) popup.getContentView().findViewById(R.id.sbSize)).setProgress(150);
        assertEquals(150, ((WebView) activity.findViewById(R.id.webview)).getSettings().getTextZoom());
        assertEquals(150, AppPrefs.getContentSize(app));
    }

    @Test
    public void copyPutsTheHeadwordOnTheClipboard() {
        WordDetailActivity activity = openEntry(0, "apple");
        activity.findViewById(R.id.rlCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void addsTheWordToAGroupCreatedHereWithAPickedIcon() {
        WordDetailActivity activity = openEntry(0, "apple");
        activity.findViewById(R.id.rlAddVocabulary).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.InAddVocabulary).getVisibility());
        activity.findViewById(R.id.rlWrapAddCircle).performClick();
        View form = shadowOf(getApplication()).getLatestPopupWindow().getContentView();
        form.findViewById(R.id.rlCreateIcon).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("voca_29", pick.getStringExtra("ICON"));
        MyVocabularyIconActivity icons = Robolectric.buildActivity(MyVocabularyIconActivity.class, pick).setup().get();
        GridView grid = icons.findViewById(R.id.gridview);
        grid.performItemClick(null, 1, 1);
        assertEquals(101, shadowOf(icons).getResultCode());
        assertEquals("voca_2", shadowOf(icons).getResultIntent().getStringExtra("ICON"));
        shadowOf(activity).receiveResult(pick, 101, shadowOf(icons).getResultIntent());

        ((EditText) form.findViewById(R.id.edAddGroupVocabulary)).setText("Fruits");
        form.findViewById(R.id.tvCreateOk).performClick();
        row(activity.findViewById(R.id.recyclerListGroup), 0).findViewById(R.id.rlItem).performClick();
        assertEquals("Add vocabulary success", ShadowToast.getTextOfLatestToast());

        List<VocabularyGroup> stored = new ArrayList<>();
        new VocabularyRepository(app).listGroups(stored::addAll);
        assertEquals("Fruits", stored.get(0).getName());
        assertEquals("voca_2", stored.get(0).getIcon());
        assertEquals(1, stored.get(0).getWordCount());
    }

    @Test
    public void topicLinkShowsTheTopicCloudAboveTheEntryAndShowAllListsTheWholeTopic() throws Exception {
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class).setup().get();
        WebView topicView = topics.findViewById(R.id.webviewTopic);
        assertAssetsExist(shadowOf(topicView).getLastLoadDataWithBaseURL().data);
        shadowOf(topicView).getWebViewClient().shouldOverrideUrlLoading(topicView, "file:///topic/3");
        Intent intent = shadowOf(topics).getNextStartedActivity();
        WordDetailActivity activity = Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
        String page = page(activity);
        assertTrue(page.contains("Explore Nature Topic"));
        assertTrue(page.contains("href=\"/dictionary/american/river\">river</a>"));
        assertTrue(page.indexOf("topicCloud") < page.indexOf("<h1 class=\"hw\">tree</h1>"));
        assertTrue(page.contains("href=\"/full-topic/3\""));
        assertFalse(activity.findViewById(R.id.rlPrev).isClickable());
        assertFalse(activity.findViewById(R.id.rlNext).isClickable());

        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///full-topic/3"));
        page = page(activity);
        assertTrue(page.contains("href=\"/dictionary/american/mountain\">mountain</a>"));
        assertFalse(page.contains("/full-topic/"));
        assertTrue(page.contains("<h1 class=\"hw\">tree</h1>"));
    }
}
