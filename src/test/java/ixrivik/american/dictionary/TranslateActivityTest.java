/*
 * Exercises the translate screen. Tests type text and press the translate button, then copy,
 * share, swap languages and play speech, and they also cover the error paths for an empty field,
 * no network and an unreachable server. Translations arrive later, so tests wait through
 * Backend.waitFor on the result text or on the progress bar before asserting. Playback runs on
 * ShadowMediaPlayer: a create listener collects each player, so the data source of the last one
 * can be checked, and a media info provider gives every source a fixed duration.
 */
package ixrivik.american.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import ixrivik.american.dictionary.translate.TranslateActivity;
import ixrivik.american.dictionary.utils.ApiConstants;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {
    private TranslateActivity activity;
    private TextView result;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        // The result view whose text every translation check waits on.
        result = activity.findViewById(R.id.tvTranslatedResult);
    }

    @Test
    public void translatesCopiesAndSharesTheResult() throws Exception {
        translate("Hello my friend");
        Backend.waitFor(() -> result.getText().toString().equals("Hola mi amigo"));

        activity.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hola mi amigo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.ivTranslateShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Hola mi amigo", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void swapsTheLanguagesAndSpeaksTheTranslation() throws Exception {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Records each player the screen creates. Every source reports 500 ms, so idling the
        // looper for one second lets playback end and the speaker animation stop.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Swapping exchanges the two language labels, so "manzana" is translated in the reverse
        // direction and yields "apple".
        activity.findViewById(R.id.rlDoiTrans).performClick();
        assertEquals(activity.getString(R.string.trans_2), ((TextView) activity.findViewById(R.id.tvSource)).getText().toString());
        assertEquals(activity.getString(R.string.trans_1), ((TextView) activity.findViewById(R.id.tvTranslated)).getText().toString());
        translate("manzana");
        Backend.waitFor(() -> result.getText().toString().equals("apple"));

        ImageView speaker = activity.findViewById(R.id.ivSpeaker);
        activity.findViewById(R.id.ivSpeaker).performClick();
        Backend.waitFor(() -> speaker.getBackground() instanceof AnimationDrawable && ((AnimationDrawable) speaker.getBackground()).isRunning());
        // DataSource keeps its path in a private field, which is read by reflection here. The
        // pattern accepts any run of digits as the mp3 name under resources/translates.
        Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        assertTrue(((String) source.get(players.get(players.size() - 1).getDataSource())).matches(".*/resources/translates/\\d+\\.mp3"));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(speaker.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void speakerComesBackWhenTheNetworkDropsBeforeTheAudioLinkArrives() throws Exception {
        translate("Hello my friend");
        Backend.waitFor(() -> result.getText().toString().equals("Hola mi amigo"));
        ImageView speaker = activity.findViewById(R.id.ivSpeaker);
        speaker.performClick();
        // The network is cut after the speaker tap but before the audio link is fetched. The
        // screen must then show the no-network toast and restore the speaker: visible, progress
        // bar hidden and no animation.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Backend.waitFor(() -> activity.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, speaker.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarPhatAm).getVisibility());
        assertFalse(speaker.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void unreachableTranslateServerEndsTheWait() throws Exception {
        ApiConstants.TRANSLATE_URL = ApiConstants.TRANSLATE_URL.replaceFirst("//[^/]+", "//127.0.0.1:1");
        translate("apple");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarTrans).getVisibility());
        Backend.waitFor(() -> activity.findViewById(R.id.progressBarTrans).getVisibility() == View.GONE);
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEmptyTextSpeechBeforeATranslationAndOfflineText() {
        // An empty field is refused before any request is made. Speaking before any translation
        // exists shows the empty string resource. Offline, translate shows the no-network toast
        // and never shows the progress bar.
        translate("");
        assertEquals("Empty value", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ivSpeaker).performClick();
        assertEquals(activity.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        translate("apple");
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarTrans).getVisibility());
    }

    /**
     * Fills the source field and presses translate. Whether a request actually starts is left to
     * the screen's own checks, which the error-path test relies on.
     */
    private void translate(String text) {
        ((EditText) activity.findViewById(R.id.etSource)).setText(text);
        activity.findViewById(R.id.rlButtonTrans).performClick();
    }
}
