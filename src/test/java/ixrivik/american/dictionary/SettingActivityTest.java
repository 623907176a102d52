/*
 * Drives the settings screen under Robolectric against the test backend. Each test clicks rows and
 * checks the intent the screen starts, the preference it saves, the alert or toast it shows, or
 * the messaging topic it toggles. setUp builds a fresh SettingActivity after Backend.start. The
 * click and answer helpers drain the main looper, so posted work has run before any assertion
 * reads state. Flows that open a second screen (the colour picker and the reset confirmation) are
 * finished the same way each time: the child activity is built from the captured intent, and its
 * result is handed back through receiveResult.
 */
package ixrivik.american.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.ArrayList;

import app.content.*;
import app.iap.model.Quad;
import app.iap.model.Receipt;
import ixrivik.american.dictionary.popup.ConfirmNotification2Activity;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.view.*;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Link that both the rate row and the share row are expected to produce. Both assertions
     * compare against this one constant, so a change to the package id has to change it too.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=ixrivik.american.dictionary";
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Idling after setup lets work the activity posts during creation finish, so views and
        // preferences are settled before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The subscribed-topic set lives outside the activity, so it is cleared here. Each test
        // then sees only what its own SettingActivity subscribes, which the initial [word_of_day]
        // check depends on.
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
    }

    /**
     * Clicks the view, drains the main looper so the click handler's posted work has run, and
     * returns the next activity the screen started. It returns null when the screen started
     * nothing, and tests use that null to prove a row stayed on this screen.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Joins the newest alert's title and message with one space, so a dialog reads as one string,
     * e.g. "Fail! You have cancelled the transaction.".
     */
    private static String alert() {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return dialog.getTitle() + " " + dialog.getMessage();
    }

    @Test
    public void rowsOpenRateBoxShareFanPageWebsiteAndScreens() {
        // Cancel only hides the rate box and starts nothing, while OK opens the store link.
        assertNull(click(R.id.btnRateCancel));
        assertEquals(View.GONE, activity.findViewById(R.id.rlBoxRate).getVisibility());
        assertEquals(STORE, click(R.id.btnRateOk).getDataString());
        // The share row starts a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = click(R.id.rlTellFiends).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " " + STORE, send.getAction() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://fb.com/example-page", click(R.id.rlFanpage).getDataString());
        // The fan page row is clicked twice. Before the package is installed it opens the web
        // address, and after installPackage the same row opens the app-scheme link.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/000000000000000", click(R.id.rlFanpage).getDataString());
        assertEquals("http://www.dictionary-app.example", click(R.id.rlAboutWebsite).getDataString());
        assertEquals(UsAppActivity.class.getName(), click(R.id.rlUsApp).getComponent().getClassName());
        assertEquals(RulesActivity.class.getName(), click(R.id.rlRules).getComponent().getClassName());
    }

    @Test
    public void dictionaryRowsStoreChoiceAndLabel() {
        View popup = activity.findViewById(R.id.rlPopupDict);
        TextView label = activity.findViewById(R.id.tvDictionary);
        // Opening the picker shows the popup, and choosing a row hides it, stores the dictionary
        // key in AppPrefs and updates the label. Both rows are tried so the choice is shown to
        // switch back.
        click(R.id.rlDictionary);
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(R.id.rlDict2);
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals("spanish-english " + activity.getString(R.string.dict_22), AppPrefs.getLanguage(activity) + " " + label.getText());
        click(R.id.rlDictionary);
        click(R.id.rlDict1);
        assertEquals("american-macmillan " + activity.getString(R.string.dict_11), AppPrefs.getLanguage(activity) + " " + label.getText());
    }

    @Test
    public void colourPresetsAndColorPickerSaveTheTheme() {
        // rows[i] and colours[i] pair by index. After each click the inner loop checks, through i
        // == j, that exactly the clicked preset is selected.
        int[] rows = {R.id.tvBlue, R.id.tvGreen, R.id.tvRed, R.id.tvSky};
        String[] colours = {"#025197", "#03AE9E", "#B80E1D", "#fba603"};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertEquals(colours[i], AppPrefs.getThemeColor(activity));
            for (int j = 0; j < rows.length; j++) {
                assertEquals(i == j, activity.findViewById(rows[j]).isSelected());
            }
        }

        // Clicked directly rather than through click(), because the picker is started for a
        // result, and that result's request code (200) is what receiveResult is matched against.
        activity.findViewById(R.id.rlColor).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        // Clicking grid item 0 sets ColorActivity's result. Feeding that result back must store
        // #F1948A and deselect the preset chosen last, tvSky.
        ColorActivity colors = Robolectric.buildActivity(ColorActivity.class, pick.intent).setup().get();
        ((GridView) colors.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());
        assertEquals("#F1948A", AppPrefs.getThemeColor(activity));
        assertFalse(activity.findViewById(R.id.tvSky).isSelected());
    }

    @Test
    public void resetFavouritesAndHistoryOnlyAfterConfirmation() {
        // Seeds one favourite and one recent word, so stored() starts at "1 1". Cancel leaves
        // both. OK on favourites clears only favourites ("0 1"), and OK on history then clears the
        // recent words ("0 0").
        new WordStore(activity).toggleFavourite(1, 0, r -> { });
        new WordListStore(activity).addRecentWord("american-macmillan", 1);
        answer(R.id.rlClearFavourite, R.id.tvCancel, "RESET_FAVORITES");
        assertEquals("1 1", stored());
        answer(R.id.rlClearFavourite, R.id.tvOk, "RESET_FAVORITES");
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("0 1", stored());
        answer(R.id.rlClearHistory, R.id.tvOk, "RESET_HISTORY");
        assertEquals("0 0", stored());
    }

    /** Favourite and recent word counts. */
    private String stored() {
        // Both lists fill through callbacks, and their sizes are read right after the calls, so
        // the counts only mean something if the callbacks have run by then.
        ArrayList<Receipt> favourites = new ArrayList<>(), recents = new ArrayList<>();
        new WordListStore(activity).getFavouriteWords("american-macmillan", favourites::addAll);
        new WordListStore(activity).getRecentWords("american-macmillan", 0, recents::addAll);
        return favourites.size() + " " + recents.size();
    }

    /**
     * Clicks a reset row and checks that the confirmation popup was started with the expected TYPE
     * extra. It then builds the popup from that same intent, presses the given button, and hands
     * the popup's result code and intent back to the settings screen, which is where the reset is
     * applied.
     */
    private void answer(int row, int button, String type) {
        activity.findViewById(row).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type, confirm.intent.getStringExtra("TYPE"));
        Activity popup = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm.intent).setup().get();
        popup.findViewById(button).performClick();
        shadowOf(activity).receiveResult(confirm.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    @Test
    public void paidRowsStartTheirFlowsAndDownloadIsGated() {
        // With no purchase, the remove-ads, restore and download rows start nothing and report
        // failure in an alert, while the disable-ads row reports through a toast.
        assertNull(click(R.id.rlRemoveAds));
        assertEquals("Fail! You have cancelled the transaction.", alert());
        assertNull(click(R.id.rlRestoreAdsView));
        assertEquals("Fail! You do restore purchase fail.", alert());
        assertNull(click(R.id.rlDisableAdsView));
        assertEquals("Device no support!", ShadowToast.getTextOfLatestToast());
        assertNull(click(R.id.rlDownload));
        assertEquals("Fail! You have cancelled the transaction.", alert());

        // Sets bottom to 0 in the stored ad config and rebuilds the screen so it reloads that
        // config. The download row then opens DownloadDataActivity instead of showing the failure
        // alert.
        AdStore ads = new AdStore(activity);
        Quad row = ads.loadAdConfig();
        row.setBottom(0);
        ads.saveAdConfig(row);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(DownloadDataActivity.class.getName(), click(R.id.rlDownload).getComponent().getClassName());
    }

    @Test
    public void notificationsSwitchSubscribesAndUnsubscribesTopic() {
        Switch notifications = activity.findViewById(R.id.SwitchNotifications);
        // Creating the screen subscribes to word_of_day. Each click on the switch changes the
        // subscription and the saved preference together, first to "[] false" and then back to
        // "[word_of_day] true".
        assertEquals("[word_of_day]", FirebaseMessaging.getInstance().getSubscribedTopics().toString());
        notifications.performClick();
        assertEquals("[] false", FirebaseMessaging.getInstance().getSubscribedTopics() + " " + AppPrefs.isNotificationsEnabled(activity));
        notifications.performClick();
        assertEquals("[word_of_day] true", FirebaseMessaging.getInstance().getSubscribedTopics() + " " + AppPrefs.isNotificationsEnabled(activity));
    }
}
