/*
 * Runs the settings screen: one click handler routes row and button taps to purchases,
 * confirmation popups, external links, dictionary switching and theme colors, and onCheckedChanged
 * routes the two switches into preferences and a messaging topic. onCreate binds views and
 * listeners first, then applies the stored theme and switch states, then loads the ad
 * configuration that the download and purchase paths read and rewrite. Clearing favourites or
 * history and picking a custom color go to other activities and come back through
 * onActivityResult, told apart by request code and an echoed TYPE extra. The theme is a hex string
 * in AppPrefs, written by applyColor or the color result and read by refreshColorTheme.
 */
package ixrivik.american.dictionary.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import app.iap.BillingHelper;
import app.content.AdStore;
import app.content.WordListStore;
import app.iap.model.Quad;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.popup.ConfirmNotification2Activity;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

/**
 * Implements both listener interfaces itself, so every wired view and switch reports to this
 * instance's onClick or onCheckedChanged.
 */
public class SettingActivity extends DictionaryActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    RelativeLayout wrapper;
    RelativeLayout content;
    ImageView closeImage;

    RelativeLayout removeAdsLayout;
    RelativeLayout disableAdsLayout;
    RelativeLayout clearFavouriteLayout;
    RelativeLayout clearHistoryLayout;
    RelativeLayout rulesLayout;
    RelativeLayout tellFriendsLayout;
    RelativeLayout usAppLayout;
    RelativeLayout fanpageLayout;
    RelativeLayout colorLayout;
    RelativeLayout aboutWebsiteLayout;
    RelativeLayout dictionaryLayout;
    RelativeLayout popupDictLayout;
    RelativeLayout dict1Layout;
    RelativeLayout dict2Layout;
    RelativeLayout notificationsLayout;
    RelativeLayout tabLayout;
    RelativeLayout downloadLayout;
    RelativeLayout restoreAdsLayout;


    Button rateCancelButton;
    Button rateOkButton;
    TextView dictionaryText;
    /**
     * The four color swatches; refreshColorTheme keeps their selected state in step with the
     * stored theme color.
     */
    TextView blueText;
    TextView greenText;
    TextView redText;
    TextView skyText;

    RelativeLayout rateBox;
    RelativeLayout topBar;


    Switch tabSwitch;
    Switch notificationsSwitch;

    /**
     * Sent to the confirmation popup as its TYPE extra and compared with the TYPE it returns, so
     * one request code can serve both clear actions.
     */
    public static String resetFavoritesType = "RESET_FAVORITES";
    public static String resetHistoryType = "RESET_HISTORY";
    public static String downloadDbType = "DOWNLOAD_DB";

    /**
     * The color picker is started with colorRequestCode, and its result is applied only when it
     * returns colorResultCode rather than the platform RESULT_OK.
     */
    public static int colorRequestCode = 200;
    public static int colorResultCode = 201;


    AdsHelper adsHelper;

    /**
     * Ad configuration read once in onCreate; handleDownload reads its bottom value, and
     * resetSettings zeroes it and saves it back.
     */
    Quad settings = null;
    AdStore dbHelper = null;
    BillingHelper purchaseHelper = null;

    WordListStore userDataManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        purchaseHelper = new BillingHelper(this);

        // Views must be bound before refreshColorTheme, which paints topBar and selects swatches.
        initViews();
        refreshColorTheme();
        // Listeners are already attached in initViews, so setChecked calls onCheckedChanged
        // whenever it changes a switch's state. That rewrites the same preference and, for
        // notifications, repeats the topic subscribe or unsubscribe.
        tabSwitch.setChecked(AppPrefs.isTabEnabled(this));
        notificationsSwitch.setChecked(AppPrefs.isNotificationsEnabled(this));

        // Any stored value other than the first dictionary key shows the second dictionary's
        // label.
        if (AppPrefs.getLanguage(this).equals("american-macmillan")) {
            dictionaryText.setText(getResources().getString(R.string.dict_11));
        } else {
            dictionaryText.setText(getResources().getString(R.string.dict_22));
        }

        dbHelper = new AdStore(this);
        // Clicks are delivered on the main thread only after onCreate returns, so handleDownload
        // finds this field already assigned.
        settings = dbHelper.loadAdConfig();
        userDataManager = new WordListStore(this);

        adsHelper = new AdsHelper(this);
        // The banner uses the second ad unit string and is placed using the wrapper and content
        // layouts bound in initViews.
        adsHelper.showBannerAd(getResources().getString(R.string.ads_2), wrapper, content);

    }


    /**
     * Binds every view and registers this activity as the click or checked-change listener. The
     * tab and notification rows are hidden here, but their switches still get listeners.
     */
    private void initViews() {
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        closeImage = (ImageView) findViewById(R.id.ivClose);

        removeAdsLayout = (RelativeLayout) findViewById(R.id.rlRemoveAds);
        disableAdsLayout = (RelativeLayout) findViewById(R.id.rlDisableAdsView);
        clearFavouriteLayout = (RelativeLayout) findViewById(R.id.rlClearFavourite);
        clearHistoryLayout = (RelativeLayout) findViewById(R.id.rlClearHistory);
        rulesLayout = (RelativeLayout) findViewById(R.id.rlRules);
        tellFriendsLayout = (RelativeLayout) findViewById(R.id.rlTellFiends);
        usAppLayout = (RelativeLayout) findViewById(R.id.rlUsApp);
        fanpageLayout = (RelativeLayout) findViewById(R.id.rlFanpage);
        rateBox = (RelativeLayout) findViewById(R.id.rlBoxRate);
        rateCancelButton = (Button) findViewById(R.id.btnRateCancel);
        rateOkButton = (Button) findViewById(R.id.btnRateOk);
        aboutWebsiteLayout = (RelativeLayout) findViewById(R.id.rlAboutWebsite);
        dictionaryLayout = (RelativeLayout) findViewById(R.id.rlDictionary);
        popupDictLayout = (RelativeLayout) findViewById(R.id.rlPopupDict);
        dict1Layout = (RelativeLayout) findViewById(R.id.rlDict1);
        dict2Layout = (RelativeLayout) findViewById(R.id.rlDict2);
        dictionaryText = (TextView) findViewById(R.id.tvDictionary);
        blueText = (TextView) findViewById(R.id.tvBlue);
        greenText = (TextView) findViewById(R.id.tvGreen);
        redText = (TextView) findViewById(R.id.tvRed);
        skyText = (TextView) findViewById(R.id.tvSky);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);

        downloadLayout = (RelativeLayout) findViewById(R.id.rlDownload);
        colorLayout = (RelativeLayout) findViewById(R.id.rlColor);

        restoreAdsLayout = (RelativeLayout) findViewById(R.id.rlRestoreAdsView);

        tabLayout = findViewById(R.id.rlTab);
        notificationsLayout = findViewById(R.id.rlNotifications);
        tabSwitch = findViewById(R.id.SwitchTab);
        notificationsSwitch = findViewById(R.id.SwitchNotifications);

        tabLayout.setVisibility(View.GONE);
        notificationsLayout.setVisibility(View.GONE);

        closeImage.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        disableAdsLayout.setOnClickListener(this);
        clearFavouriteLayout.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);
        tellFriendsLayout.setOnClickListener(this);
        usAppLayout.setOnClickListener(this);
        fanpageLayout.setOnClickListener(this);
        rateCancelButton.setOnClickListener(this);
        rateOkButton.setOnClickListener(this);
        aboutWebsiteLayout.setOnClickListener(this);
        dictionaryLayout.setOnClickListener(this);
        popupDictLayout.setOnClickListener(this);
        dict1Layout.setOnClickListener(this);
        dict2Layout.setOnClickListener(this);
        blueText.setOnClickListener(this);
        greenText.setOnClickListener(this);
        redText.setOnClickListener(this);
        skyText.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        tabSwitch.setOnCheckedChangeListener(this);
        notificationsSwitch.setOnCheckedChangeListener(this);
        restoreAdsLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; an id not listed here has no effect.
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.btnRateCancel) {
            rateBox.setVisibility(View.GONE);

        } else if (id == R.id.btnRateOk) {
            // Opens the app's store listing in whatever app handles the view intent.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ixrivik.american.dictionary");
            Intent homePageIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(homePageIntent);

        } else if (id == R.id.rlRemoveAds) {
            removeAds();

        } else if (id == R.id.rlRestoreAdsView) {
            restorePurchase();

        } else if (id == R.id.rlClearFavourite) {
            confirmClearFavourites();

        } else if (id == R.id.rlClearHistory) {
            confirmClearHistory();

        } else if (id == R.id.rlUsApp) {
            Intent infoActivity = new Intent(this, UsAppActivity.class);
            startActivity(infoActivity);

        } else if (id == R.id.rlTellFiends) {
            // Shares the store listing link as plain text through the system chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=ixrivik.american.dictionary");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, ""));

        } else if (id == R.id.rlFanpage) {
            Intent intent;
            // getPackageInfo throws when the package is not installed; that exception selects the
            // web URL instead of the app-specific page scheme.
            try {
                this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/example-page"));
            }
            startActivity(intent);
        } else if (id == R.id.rlAboutWebsite) {
            Uri uri = Uri.parse("http://www.dictionary-app.example");
            Intent homePageIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(homePageIntent);
        } else if (id == R.id.rlRules) {
            Intent rulesActivity = new Intent(this, RulesActivity.class);
            startActivity(rulesActivity);
        } else if (id == R.id.rlDisableAdsView) {
            // This row only shows a video ad through AdsHelper; it does not touch the stored ad
            // configuration.
            adsHelper.showVideoAd();

        } else if (id == R.id.rlDictionary) {
            // Both the dictionary row and the popup itself toggle the popup, so tapping the popup
            // area closes it again.
            toggleDictionaryPopup();

        } else if (id == R.id.rlPopupDict) {
            toggleDictionaryPopup();

        } else if (id == R.id.rlDict1) {
            // The label is set here directly because otherwise it is set only in onCreate.
            changeDictionary("american-macmillan");
            dictionaryText.setText(getResources().getString(R.string.dict_11));

        } else if (id == R.id.rlDict2) {
            changeDictionary("spanish-english");
            dictionaryText.setText(getResources().getString(R.string.dict_22));

        } else if (id == R.id.tvBlue) {
            applyColor("blue");
        } else if (id == R.id.tvGreen) {
            applyColor("green");
        } else if (id == R.id.tvRed) {
            applyColor("red");
        } else if (id == R.id.tvSky) {
            applyColor("sky");
        } else if (id == R.id.rlDownload) {
            handleDownload();
        } else if (id == R.id.rlColor) {
            Intent colorPickerActivity = new Intent(this, ColorActivity.class);
            startActivityForResult(colorPickerActivity, colorRequestCode);
        }

    }


    /**
     * Flips popupDictLayout between VISIBLE and GONE; an INVISIBLE popup counts as hidden and
     * becomes VISIBLE.
     */
    private void toggleDictionaryPopup() {
        if (popupDictLayout.getVisibility() == View.VISIBLE) {
            popupDictLayout.setVisibility(View.GONE);
        }else {
            popupDictLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Persists the chosen dictionary key in AppPrefs and toggles the popup, which hides it when it
     * was showing.
     */
    private void changeDictionary(String dictionary) {
        AppPrefs.setLanguage(this, dictionary);
        toggleDictionaryPopup();
    }

    /**
     * Maps one of the four names passed from onClick to a hex string, stores it and repaints.
     * These literals must stay identical to the ones in refreshColorTheme, or no swatch shows as
     * selected. For example, "green" stores "#03AE9E", and the repaint then selects only
     * greenText.
     */
    private void applyColor(String color) {
        String colorHex = "";
        if (color.equals("blue")) {
            colorHex = "#025197";
        } else if (color.equals("green")) {
            colorHex = "#03AE9E";
        } else if (color.equals("red")) {
            colorHex = "#B80E1D";
        } else if (color.equals("sky")) {
            colorHex = "#fba603";
        }
        AppPrefs.setThemeColor(this, colorHex);
        refreshColorTheme();

    }

    /**
     * When the config's bottom value is 1, the tap starts the remove-ads purchase instead of
     * opening the download screen. Any other value, such as 0 after resetSettings, opens
     * DownloadDataActivity.
     */
    private void handleDownload() {
        if (settings.getBottom() == 1) {
            purchaseRemoveAds();
        } else {
            Intent downloadActivity = new Intent(this, DownloadDataActivity.class);
            startActivity(downloadActivity);
        }
    }

    private void removeAds() {
        purchaseRemoveAds();
    }

    /**
     * Zeroes both values of the loaded config and writes it back through AdStore. It runs only
     * from a purchase or restore callback; afterwards handleDownload goes straight to the download
     * screen.
     */
    private void resetSettings() {
        settings.setBottom(0);
        settings.setRight(0);
        dbHelper.saveAdConfig(settings);
    }

    /**
     * Both confirmations share request code 456 and differ only in TYPE and description. The popup
     * must return TYPE and STATUS extras for onActivityResult to act.
     */
    private void confirmClearFavourites() {
        Intent popupActivity = new Intent(this, ConfirmNotification2Activity.class);
        popupActivity.putExtra("TITLE", "Warning");
        popupActivity.putExtra("DESCRIPTION", "Are you sure you want remove your favorites ?");
        popupActivity.putExtra("BTN_OK", "Remove");
        popupActivity.putExtra("TYPE", resetFavoritesType);

        startActivityForResult(popupActivity, 456);
    }

    /**
     * Same flow as confirmClearFavourites, but with resetHistoryType, so the returned TYPE selects
     * the history branch.
     */
    private void confirmClearHistory() {
        Intent popupActivity = new Intent(this, ConfirmNotification2Activity.class);
        popupActivity.putExtra("TITLE", "Warning");
        popupActivity.putExtra("DESCRIPTION", "Are you sure you want remove your history ?");
        popupActivity.putExtra("BTN_OK", "Remove");
        popupActivity.putExtra("TYPE", resetHistoryType);

        startActivityForResult(popupActivity, 456);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is cleared only when STATUS is "OK", scoped by the current language from AppPrefs.
        // A null result Intent or a missing extra throws inside the try and is only logged,
        // leaving everything unchanged.
        if (requestCode == 456) {
            try {
                String type = data.getStringExtra("TYPE");
                String result = data.getStringExtra("STATUS");
                if (result.equals("OK")) {
                    if (type.equals(resetFavoritesType)) {
                        userDataManager.clearFavourites(AppPrefs.getLanguage(this));
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (type.equals(resetHistoryType)) {
                        userDataManager.clearRecentWords(AppPrefs.getLanguage(this));
                        Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (type.equals(downloadDbType)) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (requestCode == colorRequestCode) {
            if (resultCode == colorResultCode) {

                // The picker returns its choice as a serializable String. It is stored the same
                // way as a swatch color, and the screen is repainted.
                String selectedColor = (String) data.getSerializableExtra("COLOR");

                AppPrefs.setThemeColor(this, selectedColor);
                refreshColorTheme();

            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            // Takes persistable read and write permission on the returned URI so access to it
            // survives process restarts; a result without data or without a URI is ignored.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
            }
        }
    }

    /**
     * Starts the purchase of the remove-ads product. onMessage is the path that resets the ad
     * config and reports success; onResult shows a failure alert.
     */
    private void purchaseRemoveAds() {
        purchaseHelper.purchase("delete.ads.purchased",
                new BillingHelper.PurchaseCallback() {
                    @Override
                    public void onResult(String purchaseToken, int errorCode, String errorMessage) {
                        purchaseHelper.showAlert("Fail!", purchaseToken);
                    }

                    @Override
                    public void onMessage(String purchaseToken) {
                        resetSettings();
                        purchaseHelper.showAlert("Success!", "You do remove ads success, now restart application.");
                    }
                });
    }

    /**
     * Uses the same product id and callback shape as purchaseRemoveAds. onMessage resets the
     * config exactly as a new purchase does, while onResult reports a restore failure.
     */
    private void restorePurchase() {
        purchaseHelper.checkPurchased("delete.ads.purchased",
                new BillingHelper.PurchaseCallback() {
                    @Override
                    public void onResult(String purchaseToken, int errorCode, String errorMessage) {
                        purchaseHelper.showAlert("Fail!", "You do restore purchase fail.");
                    }

                    @Override
                    public void onMessage(String purchaseToken) {
                        resetSettings();
                        purchaseHelper.showAlert("Success!", "You do remove ads success, now restart application.");
                    }
                });
    }

    /**
     * Reads the stored hex color, paints the status bar (API 21 and up) and the top bar with it,
     * and marks at most one swatch selected. Color.parseColor throws IllegalArgumentException on a
     * string it cannot parse, so any stored value must be a valid color string.
     */
    private void refreshColorTheme() {
        String color = AppPrefs.getThemeColor(this);

        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Drawing system bar backgrounds must be enabled and translucency cleared for
            // setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBar.setBackgroundColor(Color.parseColor(color));


        // Matching is exact, case-sensitive string equality, so each branch selects one swatch and
        // clears the other three. A color matching none of the four, such as a custom pick or a
        // differently cased hex, clears all four.
        if (color.equals("#025197")) {
            blueText.setSelected(true);
            redText.setSelected(false);
            greenText.setSelected(false);
            skyText.setSelected(false);
        } else if (color.equals("#03AE9E")) {
            blueText.setSelected(false);
            redText.setSelected(false);
            greenText.setSelected(true);
            skyText.setSelected(false);
        } else if (color.equals("#B80E1D")) {
            blueText.setSelected(false);
            redText.setSelected(true);
            greenText.setSelected(false);
            skyText.setSelected(false);
        } else if (color.equals("#fba603")) {
            blueText.setSelected(false);
            redText.setSelected(false);
            greenText.setSelected(false);
            skyText.setSelected(true);
        } else {
            blueText.setSelected(false);
            redText.setSelected(false);
            greenText.setSelected(false);
            skyText.setSelected(false);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its new state to AppPrefs. The notifications switch first subscribes
        // to or unsubscribes from the topic named by a string resource.
        int id = buttonView.getId();
        if (R.id.SwitchTab == id) {
            AppPrefs.setTabEnabled(this, isChecked);
        } else if (R.id.SwitchNotifications == id) {
            if (isChecked) {
                FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.default_notification_word_day));
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(getResources().getString(R.string.default_notification_word_day));
            }
            AppPrefs.setNotificationsEnabled(this, isChecked);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
