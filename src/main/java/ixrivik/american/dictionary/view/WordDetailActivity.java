/*
 * Shows one dictionary entry at a time in a WebView and lets the user step through a list of
 * entries passed in the launching intent's "WORD" bundle. Alongside the page it plays and caches
 * the entry's audio, toggles a favourite, records and replays the user's own voice, adds the entry
 * to vocabulary groups and changes the text size. onCreate loads the ad config, reads entries and
 * entryIndex, binds views and builds the repositories, then calls loadEntry. loadEntry picks
 * currentEntry, updates the navigation and audio buttons and asks DetailBridge for the entry's
 * detail; onWordSelected turns a Receipt into the HTML page. Click handlers, permission results
 * and links tapped inside the page all change the shared fields currentEntry, entryIndex, topic
 * and entryType, and then go back through loadEntry or onWordSelected.
 */
package ixrivik.american.dictionary.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.dictionary.ui.adapter.GroupAddAdapter;
import app.bridge.DetailBridge;
import app.content.AdStore;
import app.content.ResultCallback;
import app.content.ThesaurusRepository;
import app.content.VocabularyRepository;
import app.content.WordStore;
import app.iap.model.Bundle2;
import app.iap.model.Detail;
import app.iap.model.PurchaseInfo;
import app.iap.model.Quad;
import app.iap.model.Receipt;
import app.iap.model.ThesaurusEntry;
import app.iap.model.Topic;
import app.iap.model.Triple;
import app.iap.model.VocabularyGroup;
import app.iap.BillingHelper;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.ads.AdLoader;
import ixrivik.american.dictionary.popup.ConfirmNotification2Activity;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.ApiConstants;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.AudioPlayer;
import ixrivik.american.dictionary.utils.CommonUtils;
import ixrivik.american.dictionary.utils.DictionaryActivity;
import ixrivik.american.dictionary.utils.DownloadListener;
import ixrivik.american.dictionary.utils.DownloadTask;
import ixrivik.american.dictionary.utils.InputDialog;
import ixrivik.american.dictionary.utils.PermissionUtils;
import ixrivik.american.dictionary.utils.RecordUtils;
import ixrivik.american.dictionary.utils.StorageUtil;

/**
 * onClick dispatches every tap by view id. The DownloadListener callbacks drive the mp3 download
 * overlay, and onWordSelected and onFavoriteChanged refresh the page and the like icon.
 */
public class WordDetailActivity extends DictionaryActivity implements WordActionListener, View.OnClickListener, DownloadListener {

    /* Data */
    ArrayList<Receipt> entries;
    /**
     * Position of currentEntry within entries. The prev and next buttons move it by one, and
     * loadEntry greys them out at 0 and at entries.size() - 1.
     */
    int entryIndex;
    /**
     * The entry on screen. Its getBre() value is used as the mp3 file name for playing, caching,
     * deleting and the page's audio script.
     */
    Receipt currentEntry;
    Toolbar toolbar;
    /**
     * Static, so every instance of this activity shares it. startRecording sets it to the new
     * take's path, and startPlayback and the save dialog read it back.
     */
    private static String audioPath;
    /**
     * Replaced on every download request; the activity receives progress through its
     * DownloadListener callbacks.
     */
    private DownloadTask downloadTask = null;
    private RingProgressBar downloadProgressBar;
    /**
     * Written by the worker thread in onDownloadProgress and read back when downloadHandler
     * handles message 0.
     */
    private int downloadProgress = 0;
    /**
     * Created only in onDownloadStarted; onDownloadProgress sends to it, so a start callback has
     * to come before any progress callback.
     */
    private Handler downloadHandler;
    /**
     * Set true by onDownloadStarted and false on success or failure. downloadHandler updates the
     * ring only while it is true.
     */
    boolean isDownloading = false;
    /**
     * Holds "", "topic" or "full-topic" in the code shown. onWordSelected uses it to choose how
     * many topic words to list and whether to add the "show all" link.
     */
    String entryType = "";
    /**
     * Non-null only when the activity was opened with type "topic". Following a dictionary link
     * inside the page sets it back to null, which drops the topic cloud.
     */
    Topic topic = null;
    /**
     * Counted up once a second by scheduleRecordTick while recording. startPlayback copies it into
     * replaySeconds, so a replay lasts as long as the take.
     */
    private Integer recordSeconds = 0;
    /**
     * Counted down by scheduleReplayTick; reaching zero ends the replay.
     */
    private Integer replaySeconds = 0;
    InputDialog saveRecordDialog = null;
    /**
     * The pending take. startRecording creates it, stopRecorder saves it, and the save dialog
     * updates it. It is null when no take is pending, and the rlRecord close handler reads that to
     * decide whether record files must be deleted.
     */
    PurchaseInfo recording = null;
    /**
     * Rebuilt each time loadVocabularyGroups receives a non-empty list.
     */
    GroupAddAdapter vocabularyAdapter = null;
    ArrayList<VocabularyGroup> vocabularyGroups = new ArrayList<>();
    BillingHelper billing = null;
    /**
     * Drawable name of the icon for a new vocabulary group. showCreateGroupPopup resets it to
     * "voca_29", and the icon picker result in onActivityResult replaces it.
     */
    String selectedIcon;

    /* Behavioral Variable */
    AdLoader ads = null;
    /**
     * Loaded in onCreate before bindViews. getBottom() == 1 shows the premium button, getRight()
     * == 1 allows interstitial ads, and resetPremiumState zeroes both values.
     */
    Quad userInfo = null;
    AdStore userRepository = null;
    DetailBridge contentService = null;
    WordStore entryRepository = null;
    ThesaurusRepository thesaurusRepository = null;
    VocabularyRepository vocabularyRepository = null;
    /**
     * Shared by the record and replay tick runnables. startRecording clears every pending callback
     * on it, so an old tick chain cannot keep running into a new take.
     */
    private final Handler uiHandler = new Handler();

    /* Resources */
    private MediaRecorder recorder = null;
    /**
     * Created fresh by every startPlayback and set back to null by releasePlayer.
     */
    private MediaPlayer player = null;

    /* Views */
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    RelativeLayout
            wrapperLayout,
            contentLayout,
            prevLayout,
            nextLayout,
            speakerLayout,
            likeLayout,
            saLayout,
            voiceLayout,
            downloadPopupLayout,
            recordLayout,
            speaker2Layout,
            copyLayout,
            sizeLayout,
            addVocabularyLayout,
            premiumLayout,
            topBarLayout,
            tongLayout,
            addVocabularyWrap,
            addCircleLayout,
            createIconLayout;
    TextView titleText, nextText, prevText, wordText, recordTimeText, recordSaveText, replayCountText, destinationText, notificationText, createCancelText, createOkText;
    ImageView createIcon, dictionaryUsIcon, closeIcon, prevIcon, nextIcon, voiceIcon, saIcon, likeIcon, speakerIcon, recordPlayIcon, replayIcon, speaker2Icon, moreIcon, addCloseIcon, addIcon;
    View addVocabularyView;
    RecyclerView groupRecycler;
    LinearLayout recordBar;
    ProgressBar loadingBar, phatAmBar, phatAm2Bar;
    EditText groupNameEdit;
    /**
     * Holds the last popup opened by showCreateGroupPopup, which the create and cancel handlers
     * dismiss.
     */
    PopupWindow createGroupPopup = null;
    WebView webView;
    /**
     * Taken from the WebView in loadEntry; showSizePopup changes its text zoom live.
     */
    WebSettings webSettings;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 456 is the delete confirmation started by downloadAudio. Only result code 1456 with
        // STATUS "OK" deletes the cached file; any other answer leaves it in place.
        if (requestCode == 456) {
            if (resultCode == 1456 && data.getStringExtra("STATUS").equals("OK")) {
                deleteLocalAudio();
                Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 100) {
            // Code 100 is the icon picker started from the create-group popup. getIdentifier turns
            // the returned drawable name into a resource id, and that id is shown as the preview.
            if (resultCode == 101) {
                String iconName = (String) data.getSerializableExtra("ICON");
                selectedIcon = iconName;
                int id = getResources().getIdentifier(iconName, "drawable", getPackageName());
                createIcon.setImageResource(id);
            }
        } else if (requestCode == 10000 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The value from getBre() is the mp3 file name. When saIcon is not selected, the file is
     * downloaded. When it is selected, a local copy exists and the user is asked to confirm
     * deletion; the answer returns to onActivityResult with request code 456.
     */
    private void downloadAudio() {
        // With no audio name there is nothing to fetch, so the user is shown the no_spelling
        // message instead.
        if (currentEntry.getBre() != null && !currentEntry.getBre().equals("")) {
            String[] mp3Names = new String[1];
            if (!currentEntry.getBre().equals("")) {
                mp3Names[0] = currentEntry.getBre();
            }
            AppPrefs.getLanguage(WordDetailActivity.this).equals("american-macmillan");
            // saIcon selected means refreshSavedState or onDownloadSuccess found a local copy, so
            // a second tap offers deletion instead of downloading again.
            if (!saIcon.isSelected()) {
                // Runtime permissions are checked only above API 22; older devices grant storage
                // at install time and go straight to the download.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(WordDetailActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // After an earlier denial, a rationale dialog is shown first. Both
                        // branches request code 99, and onRequestPermissionsResult calls
                        // downloadAudio again once the permission is granted.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WordDetailActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WordDetailActivity.this, R.style.MyDialogTheme);
                            // set message and title
                            alertDialogBuilder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.").setTitle("Permission required");

                            // positive button
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(WordDetailActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            ActivityCompat.requestPermissions(WordDetailActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 99);
                        }
                    } else {
                        // mp3Names always holds exactly one name, so this loop runs once.
                        for (int x = 0; x < 1; x++) {
                            final String fileName = mp3Names[x];
                            final String fullLink = ApiConstants.MEDIA_MP3_URL + mp3Names[x];
                            // Download type 1 with this activity as listener. The file name is
                            // passed separately from the full URL, which is MEDIA_MP3_URL followed
                            // by the name.
                            downloadTask = new DownloadTask(WordDetailActivity.this, 1, fileName, WordDetailActivity.this);
                            downloadTask.execute(new String[]{fullLink});
                        }
                    }
                } else {
                    // Same download as the granted branch, used on API 22 and below where no
                    // runtime check applies.
                    for (int x = 0; x < 1; x++) {
                        final String fileName = mp3Names[x];
                        final String fullLink = ApiConstants.MEDIA_MP3_URL + mp3Names[x];
                        downloadTask = new DownloadTask(WordDetailActivity.this, 1, fileName, WordDetailActivity.this);
                        downloadTask.execute(new String[]{fullLink});
                    }
                }
            } else {
                Intent intent = new Intent(WordDetailActivity.this, ConfirmNotification2Activity.class);
                String title = getResources().getString(R.string.notification);
                String description = getResources().getString(R.string.want_delete_file);
                String btnOk = getResources().getString(R.string.confirm);
                intent.putExtra("TITLE", title);
                intent.putExtra("DESCRIPTION", description);
                intent.putExtra("BTN_OK", btnOk);
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);
            }
        } else {
            Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only opens the panel and reloads the groups each time it opens. Closing happens through
     * ivIClose or after a word is added to a group.
     */
    private void toggleAddVocabulary() {
        if (addVocabularyView.getVisibility() == View.GONE) {
            addVocabularyView.setVisibility(View.VISIBLE);
            loadVocabularyGroups();
        }
    }

    /**
     * Looks for the cached copy under media/mp3/. The file name is the md5 hex of audioName with
     * every ".mp3" removed and ALT_API_KEY appended. For example, "abc.mp3" becomes md5Hex("abc" +
     * key) + ".mp3". Returns false when the storage lookup throws.
     */
    private boolean hasCachedMp3(String audioName) {
        String baseName = audioName.replace(".mp3", "");
        Boolean result = false;
        String md5code = null;
        try {
            md5code = CommonUtils.md5Hex(baseName + ApiConstants.ALT_API_KEY);
            File storageFile = StorageUtil.getStorageFile(WordDetailActivity.this, "media/mp3/" + md5code + ".mp3");
            if (storageFile.exists()) {
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks for a file named getBre() under macmillan.dict, first in external storage and then in
     * app files, and selects saIcon if either exists. downloadAudio uses that selection to choose
     * between downloading and deleting.
     */
    private void refreshSavedState() {
        if (!currentEntry.getBre().equals("")) {
            String fileName = currentEntry.getBre();
            File file = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict/" + fileName);
            if (file.exists()) {
                saIcon.setSelected(true);
                return;
            }
            File file2 = new File(getFilesDir().getAbsolutePath() + "/macmillan.dict/" + fileName);
            if (file2.exists()) {
                saIcon.setSelected(true);
                return;
            }
            saIcon.setSelected(false);
        } else {
            saIcon.setSelected(false);
        }
    }

    /**
     * Without storage permission it only shows a toast. Otherwise it tries the external copy first
     * and the internal one second; File.delete returns false for a missing file, so saIcon is
     * deselected only when one of the two deletes succeeds.
     */
    private void deleteLocalAudio() {
        if (!PermissionUtils.hasStoragePermission(WordDetailActivity.this)) {
            Toast.makeText(WordDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!currentEntry.getBre().equals("")) {
            String fileName = currentEntry.getBre();
            File fileExternal = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict/" + fileName);
            if (fileExternal.delete()) {
                saIcon.setSelected(false);
            } else {
                File fileInternal = new File(getFilesDir().getAbsolutePath() + "/macmillan.dict/" + fileName);
                if (fileInternal.delete()) {
                    saIcon.setSelected(false);
                }
            }
        } else {
            saIcon.setSelected(false);
        }
    }

    /**
     * Releasing and nulling here means later null checks see no live recorder or player after the
     * activity stops. The replay icon is deselected with the player, so the next tap replays anew.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        releasePlayer();
    }

    /**
     * Checks the "delete.ads.purchased" product. An onMessage from either step counts as success:
     * ads are turned off and the premium button hidden. An onResult from the check starts a
     * purchase of the same product, whose own onResult shows "Fail!" with the returned code.
     */
    private void restoreAdsPurchase() {
        billing.checkPurchased("delete.ads.purchased", new BillingHelper.PurchaseCallback() {
            @Override
            public void onResult(final String code, int status, final String message) {
                billing.purchase("delete.ads.purchased", new BillingHelper.PurchaseCallback() {
                    @Override
                    public void onResult(String code, int status, String message) {
                        billing.showAlert("Fail!", code);
                    }

                    @Override
                    public void onMessage(String message) {
                        resetPremiumState();
                        premiumLayout.setVisibility(View.GONE);
                        billing.showAlert("Success!", "You do remove ads success, now restart application.");
                    }
                });
            }

            @Override
            public void onMessage(String message) {
                resetPremiumState();
                premiumLayout.setVisibility(View.GONE);
                billing.showAlert("Success!", "You do remove ads success, now restart application.");
            }
        });
    }

    /**
     * Zeroing both flags and saving the config hides the premium button the next time bindViews
     * runs and stops showInterstitialAd from loading ads.
     */
    private void resetPremiumState() {
        userInfo.setBottom(0);
        userInfo.setRight(0);
        userRepository.saveAdConfig(userInfo);
    }

    /**
     * Must run after userInfo is loaded, because the premium button's visibility depends on
     * userInfo.getBottom(). Every clickable view, including the add-vocabulary panel's children
     * found inside InAddVocabulary, routes its taps to onClick.
     */
    private void bindViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        destinationText = (TextView) findViewById(R.id.tvDestination);
        prevLayout = (RelativeLayout) findViewById(R.id.rlPrev);
        nextLayout = (RelativeLayout) findViewById(R.id.rlNext);
        prevIcon = (ImageView) findViewById(R.id.ivPrev);
        prevText = (TextView) findViewById(R.id.tvPrev);
        nextIcon = (ImageView) findViewById(R.id.ivNext);
        nextText = (TextView) findViewById(R.id.tvNext);
        wordText = (TextView) findViewById(R.id.tvWord);
        voiceIcon = (ImageView) findViewById(R.id.ivVoice);
        saIcon = (ImageView) findViewById(R.id.ivSa);
        likeIcon = (ImageView) findViewById(R.id.ivLike);
        speakerIcon = (ImageView) findViewById(R.id.ivSpeaker);
        phatAmBar = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        speakerLayout = (RelativeLayout) findViewById(R.id.rlSpeaker);
        likeLayout = (RelativeLayout) findViewById(R.id.rlLike);
        saLayout = (RelativeLayout) findViewById(R.id.rlSa);
        voiceLayout = (RelativeLayout) findViewById(R.id.rlVoice);
        downloadProgressBar = (RingProgressBar) findViewById(R.id.progress_bar_download);
        downloadPopupLayout = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
        recordPlayIcon = (ImageView) findViewById(R.id.ivRecordPlay);
        recordLayout = (RelativeLayout) findViewById(R.id.rlRecord);
        replayIcon = (ImageView) findViewById(R.id.ivRecordReplay);
        recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
        recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
        replayCountText = (TextView) findViewById(R.id.tvRecordReplay);
        recordBar = (LinearLayout) findViewById(R.id.lnRecord);
        moreIcon = (ImageView) findViewById(R.id.ivMore);
        speaker2Layout = (RelativeLayout) findViewById(R.id.rlSpeaker2);
        speaker2Icon = (ImageView) findViewById(R.id.ivSpeaker2);
        // The second speaker icon stays hidden, although its layout still has a click handler.
        speaker2Icon.setVisibility(View.GONE);
        phatAm2Bar = (ProgressBar) findViewById(R.id.progressBarPhatAm2);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        copyLayout = (RelativeLayout) findViewById(R.id.rlCopy);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        tongLayout = (RelativeLayout) findViewById(R.id.rlTong);
        sizeLayout = (RelativeLayout) findViewById(R.id.rlSize);
        dictionaryUsIcon = (ImageView) findViewById(R.id.ivDictionaryUs);
        addVocabularyLayout = (RelativeLayout) findViewById(R.id.rlAddVocabulary);
        premiumLayout = (RelativeLayout) findViewById(R.id.rlGoPremium);
        if (userInfo.getBottom() == 1) {
            premiumLayout.setVisibility(View.VISIBLE);
        } else {
            premiumLayout.setVisibility(View.GONE);
        }
        closeIcon.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        speakerLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        saLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        replayIcon.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);
        recordBar.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        speaker2Layout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        dictionaryUsIcon.setOnClickListener(this);
        addVocabularyLayout.setOnClickListener(this);
        premiumLayout.setOnClickListener(this);
        addVocabularyView = findViewById(R.id.InAddVocabulary);
        addVocabularyWrap = (RelativeLayout) addVocabularyView.findViewById(R.id.rlInWrap);
        addCircleLayout = (RelativeLayout) addVocabularyView.findViewById(R.id.rlWrapAddCircle);
        addCloseIcon = (ImageView) addVocabularyView.findViewById(R.id.ivIClose);
        groupRecycler = (RecyclerView) addVocabularyView.findViewById(R.id.recyclerListGroup);
        addIcon = (ImageView) addVocabularyView.findViewById(R.id.ivIAdd);
        addVocabularyWrap.setOnClickListener(this);
        addCloseIcon.setOnClickListener(this);
        addCircleLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);
    }

    /**
     * Sets the app bar height to 100 dp in pixels; for example, density 2.0 gives 200 px.
     */
    private void setupAppBarListener() {
        WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = window.getDefaultDisplay().getWidth();
        float logicalDensity = getResources().getDisplayMetrics().density;
        appBar.getLayoutParams().height = (int) (logicalDensity * 100);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first offset callback, and then cached.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset reaches minus the scroll range only when the bar is fully collapsed;
                // with a range of 200, an offset of -200 sums to 0 and sets isShow.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
    }

    /**
     * Sends 1 when the icon is currently selected and 0 otherwise. The icon then follows the
     * Boolean the callback returns rather than being flipped locally.
     */
    private void toggleLike() {
        Boolean isLiked = likeIcon.isSelected();
        int added = 0;
        if (isLiked) {
            added = 1;
        }
        String language = AppPrefs.getLanguage(WordDetailActivity.this);
        contentService.toggleFavourite(language, currentEntry.getId(), added, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean liked) {
                likeIcon.setSelected(liked);
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the stored theme string cannot be
     * parsed. The status bar is tinted only on API 21 and above, while the top bar is tinted on
     * every version.
     */
    private void applyStatusBarColor() {
        String color = AppPrefs.getThemeColor(WordDetailActivity.this);
        // Init color for status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Shows or hides the record panel and keeps voiceIcon's selection in step with it.
     */
    private void toggleVoicePanel() {
        if (!voiceIcon.isSelected()) {
            voiceIcon.setSelected(true);
            recordLayout.setVisibility(View.VISIBLE);
        } else {
            voiceIcon.setSelected(false);
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Records a "post" hit and reads the returned count. An interstitial loads only when ads are
     * on, the count is above 2 and it divides by 4: counts 4, 8 and 12 show an ad, while 3, 5 and
     * 6 do not. It is called from loadEntry and after a successful download.
     */
    private void showInterstitialAd() {
        userRepository.recordHit("post", new ResultCallback<Triple>() {
            @Override
            public void onResult(Triple code) {
                if (userInfo.getRight() == 1 && code.getPost() > 2) {
                    if (code.getPost() % 4 == 0) {
                        ads.loadInterstitialAd(getResources().getString(R.string.ads_fullsreen_1), new AdLoader.AdCallback() {
                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onRewarded() {

                            }

                            @Override
                            public void onAdClosed() {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * With an empty code, this shows entries[entryIndex]. With a non-empty code, currentEntry is
     * looked up by code through a callback and is replaced only when that lookup returns a
     * non-null entry. Either way the prev/next buttons follow entryIndex.
     */
    private void loadEntry(String code, String entryType) {
        // An empty code means navigation within the passed list, so the entry comes straight from
        // entries.
        if (code.equals("")) {
            currentEntry = entries.get(entryIndex);
        } else {
            if (entryType.equals("topic")) {
                // The code after this block reads currentEntry as it stands when getWordByCode
                // returns, so it uses the new entry only if the callback has already replaced it.
                entryRepository.getWordByCode(code, new ResultCallback<Receipt>() {
                    @Override
                    public void onResult(Receipt entry) {
                        if (entry != null) {
                            currentEntry = entry;
                        }
                    }
                });
            } else {
                entryRepository.getWordByCode(code, new ResultCallback<Receipt>() {
                    @Override
                    public void onResult(Receipt entry) {
                        if (entry != null) {
                            currentEntry = entry;
                        }
                    }
                });
            }
        }
        // For example, with 5 entries lastIndex is 4: at index 4 the next button is greyed and
        // unclickable, and at index 0 the previous button is. Greying both ends keeps entryIndex
        // inside the list.
        int lastIndex = entries.size() - 1;
        if (entryIndex == lastIndex) {
            nextText.setTextColor(Color.parseColor("#c9c7c7"));
            nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(false);
        } else if (entryIndex < lastIndex) {
            nextText.setTextColor(Color.parseColor("#ffffff"));
            nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(true);
        }
        if (entryIndex == 0) {
            prevText.setTextColor(Color.parseColor("#c9c7c7"));
            prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(false);
        } else if (entryIndex > 0) {
            prevText.setTextColor(Color.parseColor("#ffffff"));
            prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(true);
        }
        // The speaker and save buttons appear only when getBre() is non-empty.
        if (currentEntry.getBre().length() == 0) {
            speakerLayout.setVisibility(View.GONE);
            saLayout.setVisibility(View.GONE);
        } else if (currentEntry.getBre().equals("")) {
            speakerLayout.setVisibility(View.GONE);
            saLayout.setVisibility(View.GONE);
        } else if (currentEntry.getBre() != null) {
            saLayout.setVisibility(View.VISIBLE);
            speakerLayout.setVisibility(View.VISIBLE);
        } else {
            speakerLayout.setVisibility(View.GONE);
            saLayout.setVisibility(View.GONE);
        }
        // A copy already in the md5-named media cache hides the save button, even when the code
        // above made it visible.
        Boolean hasCached = hasCachedMp3(currentEntry.getBre());
        if (hasCached) {
            saLayout.setVisibility(View.GONE);
        }
        contentService.checkFavourite(currentEntry.getId(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isFavourite) {
                contentService.showFavourite(isFavourite);
            }
        });
        // Runs after the visibility choices above so saIcon's selection matches the file now on
        // disk.
        refreshSavedState();
        // The spinner stays up and the WebView stays hidden until onWordSelected loads the new
        // page.
        loadingBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        webSettings = webView.getSettings();
        // The stored content size is used as the WebView text zoom percentage; 100 is normal size.
        int contentSize = AppPrefs.getContentSize(WordDetailActivity.this);
        webSettings.setTextZoom(contentSize);
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        String language = AppPrefs.getLanguage(WordDetailActivity.this);
        // The looked-up entry is handed straight to contentService.showDetail.
        contentService.lookupItem(language, currentEntry, new ResultCallback<Receipt>() {
            @Override
            public void onResult(Receipt entry) {
                contentService.showDetail(entry);
            }
        });
        showInterstitialAd();
    }

    /**
     * While replayIcon is selected, each tick one second later lowers replaySeconds and schedules
     * the next tick. For example, starting from 3 the ticks show 2, 1 and 0, and the fourth tick
     * hides the counter and releases the player. Deselecting replayIcon ends the chain at its next
     * tick.
     */
    private void scheduleReplayTick() {
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (replayIcon.isSelected()) {
                    if (replaySeconds > 0) {
                        replayCountText.setVisibility(View.VISIBLE);
                        replaySeconds -= 1;
                        replayCountText.setText(RecordUtils.formatSeconds(replaySeconds));
                        scheduleReplayTick();
                    } else {
                        replayCountText.setVisibility(View.GONE);
                        replayIcon.setSelected(false);
                        releasePlayer();
                    }
                }
            }
        };
        uiHandler.postDelayed(tick, 1000);
    }

    /**
     * Accepts a null player. It always clears the field and deselects the replay icon, so the icon
     * never shows as playing without a player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
        }
        player = null;
        replayIcon.setSelected(false);
    }

    /**
     * The recording is saved after stop(). stop() throws IllegalStateException when called in the
     * wrong state and RuntimeException when called right after start(); that is caught here, no
     * record is saved and the recorder is released.
     */
    private void stopRecorder() {
        try {
            if (recorder != null && recording != null) {
                recorder.stop();
                // saveRecord's return value replaces recording, so the save dialog later updates
                // that returned record.
                recording = entryRepository.saveRecord(recording);
                recorder.release();
                recorder = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Pauses without releasing. The next startPlayback releases this player and starts the take
     * again from the beginning.
     */
    private void pausePlayback() {
        player.pause();
    }

    /**
     * Replay lasts as long as the last recording, measured in recordSeconds. A paused player is
     * released first; a take that cannot be opened releases the player and deselects replayIcon.
     */
    private void startPlayback() {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(audioPath);
            player.prepare();
            player.start();
            // The countdown starts from the last take's length, so the replay counter matches the
            // recording time.
            replaySeconds = recordSeconds;
            scheduleReplayTick();
        } catch (Exception e) {
            releasePlayer();
        }
    }

    /**
     * An empty list shows the add-circle prompt instead of the list. Tapping a group inserts
     * currentEntry with source "dictionary"; the callback hides the panel and shows a success
     * toast whatever Boolean it receives.
     */
    private void loadVocabularyGroups() {
        vocabularyRepository.listGroups(new ResultCallback<ArrayList<VocabularyGroup>>() {
            @Override
            public void onResult(ArrayList<VocabularyGroup> groups) {
                vocabularyGroups = groups;
                if (vocabularyGroups.size() > 0) {
                    addCircleLayout.setVisibility(View.GONE);
                    LinearLayoutManager manager = new LinearLayoutManager(WordDetailActivity.this);
                    groupRecycler.setLayoutManager(manager);
                    vocabularyAdapter = new GroupAddAdapter(WordDetailActivity.this, vocabularyGroups, new GroupAddAdapter.GroupAddListener() {
                        @Override
                        public void onItemClicked(VocabularyGroup group, int index) {
                            Bundle2 bundle = new Bundle2(0, group, currentEntry, null, "dictionary", 0);
                            vocabularyRepository.insertWord(bundle, new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean inserted) {
                                    addVocabularyView.setVisibility(View.GONE);
                                    Toast.makeText(WordDetailActivity.this, "Add vocabulary success", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    groupRecycler.setItemAnimator(new DefaultItemAnimator());
                    groupRecycler.setAdapter(vocabularyAdapter);
                } else {
                    addCircleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * On API 23 and above, recording starts immediately only if RECORD_AUDIO is already granted.
     * Otherwise the request with code 100 resumes it in onRequestPermissionsResult once the
     * microphone is granted. Passing false stops and saves the current recording.
     */
    private void checkRecordPermissions(boolean isRecording) {
        if (isRecording) {
            // When storage is already granted, only the microphone is requested; otherwise both
            // are asked in one request so a single answer covers them.
            if (PermissionUtils.hasStoragePermission(this)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if ((ContextCompat.checkSelfPermission(WordDetailActivity.this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(WordDetailActivity.this, new String[]{"android.permission.RECORD_AUDIO"}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if ((ContextCompat.checkSelfPermission(WordDetailActivity.this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) || (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(WordDetailActivity.this, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                    } else {
                        startRecording();
                    }
                } else {
                    startRecording();
                }
            }
        } else {
            stopRecorder();
        }
    }

    /**
     * Turning replay on always restarts from the beginning through startPlayback; turning it off
     * only pauses.
     */
    private void setReplayActive(boolean shouldReplay) {
        if (shouldReplay) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * The icon is flipped before checkRecordPermissions runs, because scheduleRecordTick keeps
     * counting only while it is selected. Replay and save stay disabled during a take so the file
     * is not read while it is still being written.
     */
    private void toggleRecording() {
        boolean shouldStartRecording = !recordPlayIcon.isSelected();
        recordPlayIcon.setSelected(shouldStartRecording);
        checkRecordPermissions(shouldStartRecording);
        recordTimeText.setSelected(shouldStartRecording);
        if (shouldStartRecording) {
            replayIcon.setEnabled(false);
            recordSaveText.setEnabled(false);
        } else {
            replayIcon.setEnabled(true);
            recordSaveText.setEnabled(true);
        }
    }


    /**
     * Adds one second per tick and reschedules itself only while recordPlayIcon is selected, so
     * deselecting the icon stops the count.
     */
    private void scheduleRecordTick() {
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (recordPlayIcon.isSelected()) {
                    recordSeconds += 1;
                    recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                    scheduleRecordTick();
                }
            }
        };
        uiHandler.postDelayed(tick, 1000);
    }

    public void startRecording() {
        // Cancels every pending record and replay tick on uiHandler before the counters are reset.
        uiHandler.removeCallbacksAndMessages(null);
        replayCountText.setVisibility(View.GONE);
        recordSeconds = 0;
        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
        replayIcon.setSelected(false);
        // The path and file name for the new take come from RecordUtils.
        HashMap<String, String> recordingInfo = RecordUtils.createRecordingInfo(WordDetailActivity.this);
        audioPath = recordingInfo.get("path");
        // The take's record starts with status 0; the save dialog sets it to 1 with its final name
        // and path.
        recording = new PurchaseInfo(0, recordingInfo.get("filename"), recordingInfo.get("path"), "", 0, getCurrentTimestamp());
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then file and encoder, then
        // prepare before start. Out of order it throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(audioPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            recorder.prepare();
            recorder.start();
            scheduleRecordTick();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("TAGA", e.getMessage());
            // No take: the recorder is released and the record button turned off, so no record
            // of a missing file is saved.
            recorder.release();
            recorder = null;
            recording = null;
            recordPlayIcon.setSelected(false);
        }
    }

    /**
     * The seek bar runs from 0 to 200 and its value is the text zoom percentage. Each change
     * applies at once and is saved to prefs. Only three theme colours get a matching popup
     * background; any other colour keeps the layout's default.
     */
    private void showSizePopup(View view) {
        LayoutInflater inflater = getLayoutInflater();
        View popupLayout = inflater.inflate(R.layout.popup_change_size_content, null);
        RelativeLayout topLayout = (RelativeLayout) popupLayout.findViewById(R.id.rlWrapSize);
        String color = AppPrefs.getThemeColor(WordDetailActivity.this);
        if (color.equals("#025197")) {
            topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));
        } else if (color.equals("#03AE9E")) {
            topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));
        } else if (color.equals("#B80E1D")) {
            topLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));
        }
        SeekBar sizeBar = (SeekBar) popupLayout.findViewById(R.id.sbSize);
        sizeBar.setMax(200);
        final int contentSize = AppPrefs.getContentSize(WordDetailActivity.this);
        sizeBar.setProgress(contentSize);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                webSettings.setTextZoom(progress);
                AppPrefs.setContentSize(WordDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        PopupWindow pw = new PopupWindow(WordDetailActivity.this);
        pw.setContentView(popupLayout);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAsDropDown(view);
    }

    /**
     * Rebinds the popup's view fields each time it opens and resets the chosen icon. Its Create,
     * Cancel and icon taps go to onClick under tvCreateOk, tvCreateCancel and rlCreateIcon.
     */
    private void showCreateGroupPopup() {
        LayoutInflater inflater = getLayoutInflater();
        View popupLayout = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);
        titleText = (TextView) popupLayout.findViewById(R.id.tvTitle);
        createIconLayout = (RelativeLayout) popupLayout.findViewById(R.id.rlCreateIcon);
        createIcon = (ImageView) popupLayout.findViewById(R.id.ivCreateIcon);
        createCancelText = (TextView) popupLayout.findViewById(R.id.tvCreateCancel);
        createOkText = (TextView) popupLayout.findViewById(R.id.tvCreateOk);
        groupNameEdit = (EditText) popupLayout.findViewById(R.id.edAddGroupVocabulary);
        selectedIcon = "voca_29";
        createOkText.setText("Create");
        titleText.setText("Create group vocabulary");
        createOkText.setOnClickListener(this);
        createCancelText.setOnClickListener(this);
        createIconLayout.setOnClickListener(this);
        createGroupPopup = new PopupWindow(WordDetailActivity.this);
        createGroupPopup.setContentView(popupLayout);
        createGroupPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        createGroupPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        createGroupPopup.setOutsideTouchable(true);
        createGroupPopup.setFocusable(true);
        createGroupPopup.setBackgroundDrawable(new BitmapDrawable());
        createGroupPopup.showAtLocation(popupLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * An empty name keeps the popup open with a toast. After the insert callback, the popup closes
     * and the group list reloads, so the new group shows at once.
     */
    private void createVocabularyGroup() {
        String name = groupNameEdit.getText().toString();
        if (name.equals("") || name.length() <= 0) {
            Toast.makeText(WordDetailActivity.this, "Please fill out name field", Toast.LENGTH_SHORT).show();
        } else {
            VocabularyGroup group = new VocabularyGroup();
            group.setName(name);
            group.setIcon(selectedIcon);
            vocabularyRepository.insertGroup(group, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean inserted) {
                    createGroupPopup.dismiss();
                    loadVocabularyGroups();
                }
            });
        }
    }

    /**
     * Any exception from playback is printed and ignored, so a failed play leaves the screen as it
     * was.
     */
    private void playPhonetic(String type) {
        try {
            if (type.equals("bre")) {
                AudioPlayer.playAudio(WordDetailActivity.this, currentEntry.getBre(), speakerIcon, phatAmBar, R.drawable.bre_icon, 22, 20);
            } else {
                AudioPlayer.playAudio(WordDetailActivity.this, currentEntry.getBre(), speakerIcon, phatAmBar, R.drawable.bre_icon, 22, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.rlVoice:
                toggleVoicePanel();
                break;
            case R.id.rlSa:
                downloadAudio();
                break;
            case R.id.rlLike:
                toggleLike();
                break;
            case R.id.rlSpeaker:
                playPhonetic("bre");
                break;
            case R.id.rlSpeaker2:
                playPhonetic("ame");
                break;
            // The index changes before loadEntry reads it. Because the buttons are unclickable at
            // either end, the index stays between 0 and entries.size() - 1.
            case R.id.rlPrev:
                entryIndex -= 1;
                loadEntry("", "");
                break;
            case R.id.rlNext:
                entryIndex += 1;
                loadEntry("", "");
                break;
            case R.id.ivRecordPlay:
                toggleRecording();
                break;
            // Flips the replay state and starts or pauses playback to match it.
            case R.id.ivRecordReplay:
                boolean playReplay = replayIcon.isSelected();
                playReplay = !playReplay;
                replayIcon.setSelected(playReplay);
                setReplayActive(playReplay);
                break;
            case R.id.tvRecordSave:
                // Cancel drops the pending take's state and closes the record panel. Confirm with
                // an empty name returns early, leaving the dialog open; otherwise the file is
                // saved under the given name and the record is updated with status 1 and the new
                // path.
                saveRecordDialog = new InputDialog(WordDetailActivity.this, "Save Record?", "", true, true, new InputDialog.InputDialogListener() {
                    @Override
                    public void onCancel() {
                        recordLayout.setVisibility(View.GONE);
                        voiceIcon.setSelected(false);
                        recordSeconds = 0;
                        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                        replayIcon.setSelected(false);
                        recording = null;
                    }

                    @Override
                    public void onConfirm(String value) {
                        if (value.length() <= 0) {
                            Toast.makeText(WordDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            HashMap<String, String> fileInfo = RecordUtils.saveRecording(WordDetailActivity.this, new File(audioPath), value);
                            Toast.makeText(WordDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                            releasePlayer();
                            recordSeconds = 0;
                            recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                            saveRecordDialog.dismiss();
                            if (recording != null) {
                                recording.setName(fileInfo.get("filename"));
                                recording.setStatus(1);
                                recording.setPath(fileInfo.get("path"));
                                entryRepository.updateRecord(recording);
                            }
                        }
                        recordLayout.setVisibility(View.GONE);
                        replayIcon.setSelected(false);
                        voiceIcon.setSelected(false);
                        recordSeconds = 0;
                        recordTimeText.setText(RecordUtils.formatSeconds(recordSeconds));
                        recording = null;
                    }
                });
                saveRecordDialog.show();
                break;
            // Tapping the panel background abandons everything: it hides the panel, stops
            // recording and replay, and deletes record files when a take is pending.
            case R.id.rlRecord:
                recordLayout.setVisibility(View.GONE);
                voiceIcon.setSelected(false);
                recordPlayIcon.setSelected(false);
                releasePlayer();
                recordSeconds = 0;
                recordTimeText.setText(RecordUtils.formatDuration(recordSeconds));
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
                if (recording != null) {
                    entryRepository.deleteRecordFiles(0);
                }
                if (player != null) {
                    player.release();
                    player = null;
                }
                break;
            case R.id.ivMore:
                // Not implement
                break;
            case R.id.rlCopy:
                // Puts the entry's word on the clipboard as plain text.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", currentEntry.getWord());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(WordDetailActivity.this, "You have copied", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rlSize:
                showSizePopup(view);
                break;
            case R.id.ivDictionaryUs:
                Intent moveIntent = new Intent(WordDetailActivity.this, DictionaryUsActivity.class);
                startActivity(moveIntent);
                break;
            case R.id.rlAddVocabulary:
                toggleAddVocabulary();
                break;
            case R.id.ivIClose:
                if (addVocabularyView.getVisibility() == View.VISIBLE) {
                    addVocabularyView.setVisibility(View.GONE);
                }
                break;
            case R.id.rlWrapAddCircle:
                showCreateGroupPopup();
                break;
            case R.id.tvCreateOk:
                createVocabularyGroup();
                break;
            case R.id.tvCreateCancel:
                createGroupPopup.dismiss();
                break;
            case R.id.rlCreateIcon:
                // The picker's answer comes back to onActivityResult with request code 100 and
                // result code 101.
                Intent intent = new Intent(WordDetailActivity.this, MyVocabularyIconActivity.class);
                intent.putExtra("ICON", selectedIcon);
                startActivityForResult(intent, 100);
                break;
            case R.id.ivIAdd:
                showCreateGroupPopup();
                break;
            case R.id.rlGoPremium:
                restoreAdsPurchase();
                break;
        }
    }

    /**
     * Order matters: userInfo must load before bindViews reads it, and the repositories must exist
     * before loadEntry uses them. Only the types "" and "topic" load an entry here; a "topic"
     * launch reads the Topic from the bundle and loads by its code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        ads = new AdLoader(this);
        userRepository = new AdStore(this);
        userInfo = userRepository.loadAdConfig();
        billing = new BillingHelper(this);
        Bundle wordBundle = getIntent().getBundleExtra("WORD");
        entries = (ArrayList<Receipt>) wordBundle.getSerializable("objects");
        entryIndex = wordBundle.getInt("index");
        currentEntry = entries.get(entryIndex);
        entryType = wordBundle.getString("type");
        bindViews();
        applyStatusBarColor();
        entryRepository = new WordStore(WordDetailActivity.this);
        contentService = new DetailBridge(WordDetailActivity.this, WordDetailActivity.this);
        thesaurusRepository = new ThesaurusRepository(WordDetailActivity.this);
        vocabularyRepository = new VocabularyRepository(WordDetailActivity.this);
        if (entryType.equals("")) {
            loadEntry("", entryType);
        } else if (entryType.equals("topic")) {
            topic = (Topic) wordBundle.getSerializable("topic");
            loadEntry(topic.getCode(), entryType);
        }
        setupAppBarListener();
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), tongLayout, recordLayout);
    }

    /**
     * Results are handled only above API 22, matching the devices where the requests are made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99:
                    // With storage granted, the macmillan.dict folder is created in external
                    // storage, or in app files when external storage is missing. downloadAudio
                    // then runs again and now passes the permission check.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        final File dictDirectory;
                        if (Environment.getExternalStorageDirectory().exists()) {
                            dictDirectory = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict");
                            if (!dictDirectory.exists()) {
                                dictDirectory.mkdir();
                            }
                        } else {
                            dictDirectory = new File(getFilesDir().getAbsolutePath() + "/macmillan.dict");
                            if (!dictDirectory.exists()) {
                                dictDirectory.mkdir();
                            }
                        }
                        downloadAudio();
                    } else {

                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Request 100 comes from checkRecordPermissions; RECORD_AUDIO is asked first. When it
                // is denied no take starts and the record button is turned back off; otherwise it
                // creates the record folder the same way and then starts recording.
                case 100:
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (recordPlayIcon.isSelected()) {
                            toggleRecording();
                        }
                        break;
                    }
                    final File recordDirectory;
                    if (Environment.getExternalStorageDirectory().exists()) {
                        recordDirectory = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict.record");
                        if (!recordDirectory.exists()) {
                            recordDirectory.mkdir();
                        }
                    } else {
                        recordDirectory = new File(getFilesDir().getAbsolutePath() + "/macmillan.dict.record");
                        if (!recordDirectory.exists()) {
                            recordDirectory.mkdir();
                        }
                    }
                    startRecording();
                    break;
            }
        }
    }

    /**
     * Closes the overlay and selects saIcon, so the next tap on the save button offers deletion.
     */
    @Override
    public void onDownloadSuccess(int downloadType, int downloadId, File outputFile) {
        isDownloading = false;
        downloadPopupLayout.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
        saIcon.setSelected(true);
        Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
        showInterstitialAd();
    }

    @Override
    public void onDownloadFailed(int downloadType, int downloadId, String error) {
        // DownloadTask reports a failed download here: the progress
        // overlay closes and the save icon stays unselected.
        isDownloading = false;
        downloadPopupLayout.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
    }

    /**
     * A new thread stores the progress and messages downloadHandler. The handler applies the
     * stored value again when it handles message 0, but only while isDownloading is true.
     */
    @Override
    public void onDownloadProgress(final int downloadType, final int downloadId, final int progress) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadProgressBar.setProgress(progress);
                downloadProgress = progress;
                downloadHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    /**
     * Clears saIcon and shows the ring overlay, then creates the handler that later progress
     * messages rely on.
     */
    @Override
    public void onDownloadStarted(int downloadType, int downloadId) {
        saIcon.setSelected(false);
        downloadPopupLayout.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        isDownloading = true;
        downloadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (isDownloading) {
                            downloadProgressBar.setProgress(downloadProgress);
                            downloadProgressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                                @Override
                                public void progressToComplete() {
                                }
                            });
                        }
                }
            }
        };
    }

    /**
     * The page side reports favourite changes here, and the like icon follows them.
     */
    @Override
    public void onFavoriteChanged(boolean selected) {
        likeIcon.setSelected(selected);
    }

    /**
     * Added to the WebView as "Android" so the page's scripts can call its two methods.
     */
    public class PageScriptBridge {
        Context context;

        PageScriptBridge(Context c) {
            context = c;
        }

        /**
         * Shows the title and text given by the page in a centred popup; any exception is printed
         * and ignored.
         */
        @JavascriptInterface
        public void ShowInfoKyHieu(String data, String info) {
            try {
                LayoutInflater inflater = getLayoutInflater();
                View popupLayout = inflater.inflate(R.layout.popup_showinfo_kyhieu, null);
                TextView header = (TextView) popupLayout.findViewById(R.id.tvTit);
                TextView description = (TextView) popupLayout.findViewById(R.id.des);
                header.setText(data);
                description.setText(info);
                PopupWindow pw = new PopupWindow(context);
                pw.setContentView(popupLayout);
                pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                pw.setOutsideTouchable(true);
                pw.setFocusable(true);
                pw.setBackgroundDrawable(new BitmapDrawable());
                pw.showAtLocation(popupLayout, Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the picture screen with currentEntry and the image name the page passes.
         */
        @JavascriptInterface
        public void ClickImg(String data) {
            Intent mIntent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
            mIntent.putExtra("WORD", currentEntry);
            mIntent.putExtra("IMG", data);
            startActivity(mIntent);
        }
    }

    /**
     * Clears the previous page first: about:blank on API 18 and above, clearView below.
     */
    @Override
    public void onWordSelected(Receipt receipt) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        String entryHtml = "";
        if (receipt.getContext().length() > 0) {
            entryHtml = receipt.getContext().replace("src=\"icon", "src=\"file:///android_asset/html/icon");
            entryHtml = entryHtml.replace("data-src-mp3=\"", "data-src-mp3=\"" + ApiConstants.MEDIA_MP3_URL);
        }
        String scriptHtml = "";
        // phat_am_1 gets a local mp3 path for the page script: the macmillan.dict copy if it
        // exists, otherwise the md5-named cache file, otherwise an empty string. Without storage
        // permission it is always empty.
        if (PermissionUtils.hasStoragePermission(this)) {
            File mp3 = null;
            String fileName = "";
            mp3 = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict/" + receipt.getBre());
            if (mp3.exists()) {
                fileName = mp3.getAbsolutePath();
            } else {
                String baseName = receipt.getBre().replace(".mp3", "");
                String md5code = null;
                try {
                    md5code = CommonUtils.md5Hex(baseName + ApiConstants.ALT_API_KEY);
                    File storageFile = StorageUtil.getStorageFile(WordDetailActivity.this, "media/mp3/" + md5code + ".mp3");
                    if (storageFile.exists()) {
                        fileName = storageFile.getAbsolutePath();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            scriptHtml = " <script type=\"text/javascript\">\n"
                    + "\tvar phat_am_1 = '" + fileName + "';\n"
                    + " </script>";
        } else {
            scriptHtml = " <script type=\"text/javascript\">\n"
                    + "\tvar phat_am_1 = '';\n"
                    + " </script>";
        }
        String headHtml = "<!DOCTYPE html>\n"
                + "<html>\n"
                + "<head>\n"
                + "\t<title></title>\n"
                + "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n"
                + "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n"
                + "    \n"
                + "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n"
                + "   \n"
                + "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n"
                + "    <link href=\"html/css/style.css\" rel=\"stylesheet\" type=\"text/css\" />\n"
                + "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n"
                + "\n"
                + "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n"
                + "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n"
                + scriptHtml
                + "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init.js\"></script>\n"
                + "</head>\n"
                + "<body>\n"
                + "\t<div  class=\"entry_content\">";
        // A one-element array lets the anonymous callback write into a variable that must be
        // effectively final.
        final String[] topicContent = {""};
        if (topic != null) {
            // A topic page asks for 24 words; "full-topic" passes 0 instead.
            int topicRandom = 24;
            if (entryType.equals("full-topic")) {
                topicRandom = 0;
            }
            entryRepository.getTopicWords(topic, topicRandom, new ResultCallback<ArrayList<Detail>>() {
                @Override
                public void onResult(ArrayList<Detail> topicWords) {
                    if (topicWords.size() > 0) {
                        String[] topicColor = {"topic_1", "topic_2", "topic_3", "topic_4", "topic_5", "topic_6", "topic_7", "topic_8", "topic_9", "topic_10"};
                        topicContent[0] += "<div class=\"topicCloud\">\n";
                        topicContent[0] += "<span class=\"topic_intro span\">Explore " + topic.getName() + " Topic</span>";
                        topicContent[0] += "<ul class=\"cloud\">";
                        // Each word gets one of the ten colour classes at random, so the cloud's
                        // colours change on every render.
                        for (int y = 0; y < topicWords.size(); y++) {
                            Random generator = new Random();
                            int randomIndex = generator.nextInt(10);
                            String spanClass = topicColor[randomIndex];
                            topicContent[0] += "<li><a class=" + spanClass + " style=\"padding-right: 4px;text-align: justify;\"  href=\"/dictionary/" + topicWords.get(y).getCode() + "\">" + topicWords.get(y).getWord() + "</a></li>";
                        }
                        topicContent[0] += "</ul>";
                        // Only a plain topic view adds the "show all" link; following it
                        // re-renders the page as full-topic.
                        if (entryType.equals("topic")) {
                            topicContent[0] += "<a class=\"topic_other\" href=\"/full-topic/" + topic.getId() + "\">Show all entries from Topic: " + topic.getName() + "</a>";
                        }
                        topicContent[0] += "</div>\n";
                    }
                }
            });
        }
        StringBuilder html = new StringBuilder();
        html.append(headHtml);
        if (topic != null) {
            // Appends whatever the topic callback has written by this point.
            html.append(topicContent[0]);
        }
        html.append(entryHtml)
                .append("</div>\n")
                .append("    \n")
                .append("</body>\n")
                .append("</html>");
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", html.toString(), "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        // Exposed to page scripts as "OK". CallImage opens the picture screen for the receipt
        // rendered here, not for currentEntry.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(final String name) {
                Intent mIntent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
                mIntent.putExtra("WORD", receipt);
                mIntent.putExtra("IMG", name);
                startActivity(mIntent);
            }
        }, "OK");
        webView.addJavascriptInterface(new PageScriptBridge(this), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    String language = AppPrefs.getLanguage(WordDetailActivity.this);
                    // For the american-macmillan language, three link paths are handled. For
                    // example, "/dictionary/american/<code>" clears the topic and loads that code,
                    // "/thesaurus-category/american/<code>" opens the thesaurus entry if found,
                    // and "/full-topic/" re-renders currentEntry with the full topic list.
                    if (language.equals("american-macmillan")) {
                        URL mUrl = new URL(url);
                        if (mUrl.getPath().startsWith("/dictionary/american/")) {
                            topic = null;
                            entryType = "";
                            String mPath = mUrl.getPath().replace("/dictionary/american/", "");
                            loadEntry(mPath, "");
                        } else if (mUrl.getPath().startsWith("/thesaurus-category/american")) {
                            String mPath = mUrl.getPath().replace("/thesaurus-category/american/", "");
                            thesaurusRepository.findEntryByCode(mPath, new ResultCallback<ThesaurusEntry>() {
                                @Override
                                public void onResult(ThesaurusEntry entry) {
                                    if (entry != null) {
                                        Intent mIntentThesaurus = new Intent(WordDetailActivity.this, ThesaurusActivity.class);
                                        mIntentThesaurus.putExtra("Thesaurus", entry);
                                        startActivity(mIntentThesaurus);
                                    } else {
                                        Toast.makeText(WordDetailActivity.this, "Data not available", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } else if (mUrl.getPath().startsWith("/full-topic/")) {
                            entryType = "full-topic";
                            onWordSelected(currentEntry);
                        }
                    } else {
                        // Any other language handles only "/dictionary/spanish-english/<code>"
                        // links, which load that entry the same way.
                        URL mUrl = new URL(url);
                        if (mUrl.getPath().startsWith("/dictionary/spanish-english/")) {
                            topic = null;
                            entryType = "";
                            String mPath = mUrl.getPath().replace("/dictionary/spanish-english/", "");
                            loadEntry(mPath, "");
                        }
                    }
                } catch (MalformedURLException e) {
                    // A link that is not a valid URL is printed and otherwise ignored.
                    e.printStackTrace();
                }
                // Always returns true, so the WebView never navigates on its own. Paths that match
                // none of the prefixes above are dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }
}
