/*
 * Lets the user translate typed text between the language codes "en" and "sp" stored in AppPrefs,
 * then copy, share or hear the result. onCreate binds views, creates the TranslationService and
 * loads languageSettings, which every later click relies on. translateText sends the text with the
 * current codes and stores each reply in currentTranslation; playSpeech then asks the service for
 * that translation's audio and plays it with AudioPlayTask, animating the speaker. swapLanguages
 * stores the reversed pair and reloads it. A right-hand drawer menu and a banner ad complete the
 * screen.
 */
package ixrivik.american.dictionary.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.audio.AudioPlayTask;
import app.content.ResultCallback;

import java.util.HashMap;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.menu.MenuMoreAppDrawnerFragment;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;
import ixrivik.american.dictionary.utils.NetworkUtils;

public class TranslateActivity extends DictionaryActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout, contentLayout, swapLanguagesLayout, buttonTransLayout, boxTranslatedLayout;
    ImageView closeButton, moreButton, copyButton, shareButton, speakerButton;
    TextView sourceLabel, translatedLabel, translatedResultText, translateButtonText, notificationText;
    ProgressBar progressBar, translateProgressBar, phoneticProgressBar;
    EditText sourceEditText;
    Toolbar toolbar;
    /**
     * Set in bindViews; onClick opens the drawer through this field, while onBackPressed looks the
     * same view up again by id.
     */
    DrawerLayout drawerLayout = null;

    TranslationService translationService;
    /**
     * Replaced by every translate response, successful or not, and by null when the request
     * fails; playSpeech sends its translation id.
     */
    TranslationResult currentTranslation = null;
    /**
     * Holds the language codes under "source" and "translate"; the code calls equals on both
     * values, so AppPrefs must supply them. It is replaced as a whole, never edited in place.
     */
    HashMap<String, String> languageSettings = new HashMap<>();

    @Override
    public void onBackPressed() {
        // Back first closes the right-hand drawer if it is open and stops there; only a press with
        // the drawer closed reaches the default handling.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every id handled here belongs to a view registered with this listener in bindViews.
        if (v.getId() == R.id.ivClose) {
            finish();
        } else if (v.getId() == R.id.ivMore) {
            drawerLayout.openDrawer(Gravity.RIGHT);
        } else if (v.getId() == R.id.rlDoiTrans) {
            swapLanguages();
        } else if (v.getId() == R.id.rlButtonTrans) {
            translateText();
        } else if (v.getId() == R.id.ivCopy) {
            // Copies whatever the result view shows, which after a failed translation is still the
            // previous text.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", translatedResultText.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "Copy success", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.ivTranslateShare) {
            // Sends the same shown text through the system chooser, whose title is left empty.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, translatedResultText.getText().toString());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, ""));
        } else if (v.getId() == R.id.ivSpeaker) {
            playSpeech();
        }
    }

    /**
     * Only "en" and "sp" are handled: a source of en stores sp to en and sets the labels to match
     * what onCreate shows for that pair, and the reverse for sp. Any other code leaves storage and
     * labels as they were.
     */
    private void swapLanguages() {

        if (languageSettings.get("source").equals("en")) {
            AppPrefs.setTranslateSettings(this, "sp", "en");
            sourceLabel.setText(getResources().getString(R.string.trans_2));
            translatedLabel.setText(getResources().getString(R.string.trans_1));

        } else if (languageSettings.get("source").equals("sp")) {
            AppPrefs.setTranslateSettings(this, "en", "sp");
            sourceLabel.setText(getResources().getString(R.string.trans_1));
            translatedLabel.setText(getResources().getString(R.string.trans_2));
        }
        // Rereading from AppPrefs keeps languageSettings equal to what was stored, so the next
        // swap or translate uses the new pair.
        languageSettings = AppPrefs.getTranslateSettings(this);
    }

    /**
     * Must run after setContentView, since every lookup is in the activity layout; onCreate calls
     * it before anything that uses these fields.
     */
    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        translateProgressBar = (ProgressBar) findViewById(R.id.progressBarTrans);
        sourceLabel = (TextView) findViewById(R.id.tvSource);
        translatedLabel = (TextView) findViewById(R.id.tvTranslated);
        translatedResultText = (TextView) findViewById(R.id.tvTranslatedResult);
        swapLanguagesLayout = (RelativeLayout) findViewById(R.id.rlDoiTrans);
        buttonTransLayout = (RelativeLayout) findViewById(R.id.rlButtonTrans);
        boxTranslatedLayout = (RelativeLayout) findViewById(R.id.rlBoxTranslated);
        sourceEditText = (EditText) findViewById(R.id.etSource);
        translateButtonText = (TextView) findViewById(R.id.tvAc);
        copyButton = (ImageView) findViewById(R.id.ivCopy);
        shareButton = (ImageView) findViewById(R.id.ivTranslateShare);
        speakerButton = (ImageView) findViewById(R.id.ivSpeaker);
        phoneticProgressBar = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        notificationText = (TextView) findViewById(R.id.tvNotification);

        moreButton = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        swapLanguagesLayout.setOnClickListener(this);
        buttonTransLayout.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
    }

    /**
     * Needs a translation from translateText; the speaker is hidden and the spinner shown until
     * the audio callback or the player's listener restores them.
     */
    private void playSpeech() {

        if (currentTranslation != null) {
            phoneticProgressBar.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.GONE);
            translationService.fetchAudio(currentTranslation, new ResultCallback<String>() {
                @Override
                public void onResult(String audioLink) {
                    try {

                        // The static speaker image is cleared and the wave_animation background
                        // put in its place; the cast requires that drawable to be an
                        // AnimationDrawable, and final lets the listener below start and stop it.
                        speakerButton.setImageBitmap(null);
                        speakerButton.setBackgroundResource(R.drawable.wave_animation);
                        final AnimationDrawable animation = (AnimationDrawable) speakerButton.getBackground();

                        // Connectivity is checked again because it may have dropped between the
                        // audio request and its response. A null link means the request failed.
                        if (audioLink != null && NetworkUtils.isNetworkAvailable(TranslateActivity.this)) {

                            // The listener toggles spinner and speaker with playback: onPrepare
                            // shows the spinner, onPlay shows the speaker and starts the wave, and
                            // onPlaybackComplete stops it and puts back the static speaker icon.
                            AudioPlayTask audioPlayTask = new AudioPlayTask(TranslateActivity.this, audioLink, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPlaybackComplete() {
                                    phoneticProgressBar.setVisibility(View.GONE);
                                    animation.stop();
                                    speakerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_speaker_white));
                                }

                                @Override
                                public void onPrepare() {
                                    speakerButton.setVisibility(View.GONE);
                                    phoneticProgressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPlay() {
                                    speakerButton.setVisibility(View.VISIBLE);
                                    phoneticProgressBar.setVisibility(View.GONE);
                                    animation.start();
                                }
                            });
                            audioPlayTask.execute();
                        } else {
                            // The speaker comes back so the user can try again.
                            phoneticProgressBar.setVisibility(View.GONE);
                            speakerButton.setVisibility(View.VISIBLE);
                            speakerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_speaker_white));
                            // A null link gives the try-again message; a link with no network
                            // gives the no-network message.
                            Toast.makeText(TranslateActivity.this, getResources().getString(audioLink == null ? R.string.again : R.string.no_network), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any exception thrown while handling the reply, including a failed cast
                        // of the background, ends here with the try-again message.
                        Toast.makeText(TranslateActivity.this, getResources().getString(R.string.again), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            // Nothing to play before the first translation, or after a request that failed.
            Toast.makeText(this, getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();
        }
    }

    private void translateText() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            String input = sourceEditText.getText().toString();
            // Only an empty box is refused; input of only spaces is sent, for example "  " has
            // length 2.
            if (input.length() > 0) {
                // These are restored in the callback, which TranslationService calls for every
                // reply, with null when the request failed.
                translateProgressBar.setVisibility(View.VISIBLE);
                translateButtonText.setVisibility(View.GONE);

                // The codes are read when the button is pressed, so a swap made before pressing
                // applies to this request.
                String source = languageSettings.get("source");
                String translatedTo = languageSettings.get("translate");

                translationService.translate(input, source, translatedTo, new ResultCallback<TranslationResult>() {
                    @Override
                    public void onResult(TranslationResult result) {
                        currentTranslation = result;
                        translateProgressBar.setVisibility(View.GONE);
                        translateButtonText.setVisibility(View.VISIBLE);

                        // Any result other than "success", or a failed request, keeps the previous
                        // text on screen, yet currentTranslation is still replaced.
                        if (result != null && result.getResult().equals("success")) {
                            // A successful reply shows translatedText, read straight from the
                            // package-level field.
                            translatedResultText.setText(result.translatedText);
                        } else {
                            Toast.makeText(TranslateActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Empty value", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_translate);
        bindViews();
        // Created after bindViews and before any click can arrive; the click handlers call it
        // without a null check.
        translationService = new TranslationService(this);

        // The drawer fragment is declared in the layout and found by id; setupDrawer receives the
        // drawer bound in bindViews and the toolbar field.
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);


        // Labels follow the stored codes: en shows trans_1 and sp shows trans_2 on either side;
        // any other code leaves the layout's own text.
        languageSettings = AppPrefs.getTranslateSettings(this);
        if (languageSettings.get("source").equals("en")) {
            sourceLabel.setText(getResources().getString(R.string.trans_1));
        } else if (languageSettings.get("source").equals("sp")) {
            sourceLabel.setText(getResources().getString(R.string.trans_2));
        }

        if (languageSettings.get("translate").equals("en")) {
            translatedLabel.setText(getResources().getString(R.string.trans_1));
        } else if (languageSettings.get("translate").equals("sp")) {
            translatedLabel.setText(getResources().getString(R.string.trans_2));
        }

        // The banner is shown with the ads_1 string resource, using the wrapper and content
        // layouts.
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }
}
