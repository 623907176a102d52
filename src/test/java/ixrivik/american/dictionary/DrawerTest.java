/*
 * Checks the left navigation drawer of MainActivity. It opens from the menu icon, closes with back
 * or the home entry, and each entry starts the expected screen, store link or website link. Drawer
 * movement is animated, so settle() steps the scroll and the looper after each open or close
 * before any state is asserted. Backend.start() runs first, so screens that reach the network use
 * the replacement server and a fresh database.
 */
package ixrivik.american.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ixrivik.american.dictionary.menu.MenuLeftDrawerFragment;
import ixrivik.american.dictionary.translate.TranslateActivity;
import ixrivik.american.dictionary.view.DictionaryUsActivity;
import ixrivik.american.dictionary.view.FavouriteWordActivity;
import ixrivik.american.dictionary.view.HistorySearchWordActivity;
import ixrivik.american.dictionary.view.MainActivity;
import ixrivik.american.dictionary.view.MyVocabularyActivity;
import ixrivik.american.dictionary.view.PronunciationActivity;
import ixrivik.american.dictionary.view.RecordActivity;
import ixrivik.american.dictionary.view.SettingActivity;
import ixrivik.american.dictionary.view.UsAppActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void menuOpensDrawerHomeAndBackCloseIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.ivMenu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Opening the drawer also records in preferences that the user has seen it.
        assertEquals("true", MenuLeftDrawerFragment.getPrefString(activity, "KEY_USER_LEARNED_DRAWER", ""));
        // Back while the drawer is open only closes it; the activity keeps running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(activity.isFinishing());

        drawer.openDrawer(Gravity.LEFT);
        settle(drawer);
        // Tapping the home entry is expected to close the open drawer.
        activity.findViewById(R.id.rlHome).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void eachVisibleEntryOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair holds a view id and the activity its tap must start. getNextStartedActivity
        // removes each intent, so every check sees only the intent from its own tap.
        Object[][] entries = {
                {R.id.ivHelp, PronunciationActivity.class}, {R.id.rlPronunciation, PronunciationActivity.class},
                {R.id.rlFavourite, FavouriteWordActivity.class}, {R.id.rlHistory, HistorySearchWordActivity.class},
                {R.id.rlRecord, RecordActivity.class}, {R.id.rlMyVocabulary, MyVocabularyActivity.class},
                {R.id.rlTranslate, TranslateActivity.class}, {R.id.rlSetting, SettingActivity.class},
                {R.id.rlUsApp, UsAppActivity.class}, {R.id.rlDictionaryUs, DictionaryUsActivity.class}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
        // The rating and website entries start view intents, so their data strings are compared
        // instead of a component.
        activity.findViewById(R.id.rlRating).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=ixrivik.american.dictionary",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.rlAboutWebsite).performClick();
        assertEquals("http://www.sample-dictionary.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // These entries are present in the layout but must stay hidden.
        for (int hidden : new int[]{R.id.rlTopic, R.id.rlPremium, R.id.rlTest}) {
            assertEquals(View.GONE, activity.findViewById(hidden).getVisibility());
        }
    }

    /** Runs the drawer's slide animation to its end. */
    private static void settle(DrawerLayout drawer) {
        // Forty 16 ms frames give about 640 ms of looper time, which the loop treats as enough for
        // the whole slide. computeScroll advances the drawer's settling on each frame.
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }
}
