/*
 * Tests the popup activities: both confirm dialogs, the plain notification, the store redirect and
 * the language chooser. Each test builds a popup from an intent, reads its visible texts, and for
 * confirm dialogs clicks a button through answer, which checks the popup finishes and turns its
 * result into one string "code STATUS TYPE" for a single assertion.
 */
package ixrivik.american.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import ixrivik.american.dictionary.popup.*;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.view.*;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * TYPE "RESET_HISTORY" is sent so the tests can check it is echoed back in the result.
     */
    private static Intent confirm2() {
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmNotification2Activity.class)
                .putExtra("TITLE", "Notification").putExtra("DESCRIPTION", "Delete the saved audio file?")
                .putExtra("BTN_OK", "OK").putExtra("TYPE", "RESET_HISTORY");
    }

    /**
     * Clicks a button, requires the popup to finish, and returns its result string.
     */
    private static String answer(Activity popup, int button) {
        popup.findViewById(button).performClick();
        assertTrue(popup.isFinishing());
        return result(popup);
    }

    private static String result(Activity popup) {
        Intent result = shadowOf(popup).getResultIntent();
        // A missing extra prints as "null", as ConfirmNotificationActivity's results show.
        return shadowOf(popup).getResultCode() + " " + result.getStringExtra("STATUS") + " " + result.getStringExtra("TYPE");
    }

    @Test
    public void confirm2ShowsTextsAndReturnsOkOrCancelWithType() {
        Activity ok = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm2()).setup().get();
        assertEquals("[Notification, Delete the saved audio file?, OK, Cancel]", Backend.visibleTexts(ok.getWindow().getDecorView()).toString());
        assertEquals("1456 OK RESET_HISTORY", answer(ok, R.id.tvOk));
        Activity cancel = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm2()).setup().get();
        assertEquals("1456 CANCEL RESET_HISTORY", answer(cancel, R.id.tvCancel));

        // Closed through pause and stop without a button, the result is CANCEL with TYPE "AC" in
        // place of the sent type.
        assertEquals("1456 CANCEL AC", result(Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm2()).setup().pause().stop().get()));
    }

    @Test
    public void confirmAndNotificationShowTextAndReturn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmNotificationActivity.class).putExtra("DESCRIPTION", "Continue?");
        Activity ok = Robolectric.buildActivity(ConfirmNotificationActivity.class, intent).setup().get();
        assertTrue(Backend.visibleTexts(ok.getWindow().getDecorView()).contains("Continue?"));
        // This dialog puts OK or CANCEL in TYPE and leaves STATUS unset.
        assertEquals("1456 null OK", answer(ok, R.id.btnOk));
        Activity cancel = Robolectric.buildActivity(ConfirmNotificationActivity.class, new Intent(intent)).setup().get();
        assertEquals("1456 null CANCEL", answer(cancel, R.id.btnCancel));

        // The same intent is reused with its class switched, so NotificationActivity shows the
        // description and a single OK.
        Activity note = Robolectric.buildActivity(NotificationActivity.class, new Intent(intent).setClass(ok, NotificationActivity.class)).setup().get();
        assertEquals("[Continue?, OK]", Backend.visibleTexts(note.getWindow().getDecorView()).toString());
        note.findViewById(R.id.btnOk).performClick();
        assertTrue(note.isFinishing());
    }

    @Test
    public void redirectOpensStorePageOfStoredPackage() {
        // The stored package name becomes the id in the store page that rlRedirect opens with
        // ACTION_VIEW.
        AppPrefs.setFirstLoadPackageName(RuntimeEnvironment.getApplication(), "com.example.newdictionary");
        Activity activity = Robolectric.buildActivity(RedirectStoreActivity.class).setup().get();
        activity.findViewById(R.id.rlRedirect).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.example.newdictionary", store.getAction() + " " + store.getDataString());
    }

    @Test
    public void switchLanguageShowsBothChoices() {
        Activity activity = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();
        // Both choices must show, in this order.
        assertEquals("[English - Spanish, Spanish - English]", Backend.visibleTexts(activity.getWindow().getDecorView()).toString());
    }
}
