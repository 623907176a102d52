/*
 * Builds the left navigation drawer: it inflates the menu layout and routes every entry's click to
 * onClick, which opens a screen, opens an external link or closes the drawer. The host must call
 * setupDrawer after the view exists, because the home entry and the toggle both use the
 * DrawerLayout it supplies. onCreate reads from the "TEST_PREF" preferences whether the drawer has
 * been opened before, and the toggle's first onDrawerOpened writes that flag back. On every resume
 * the two header areas are recoloured from the stored theme colour.
 */
package ixrivik.american.dictionary.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.translate.TranslateActivity;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.view.DictionaryUsActivity;
import ixrivik.american.dictionary.view.FavouriteWordActivity;
import ixrivik.american.dictionary.view.HistorySearchWordActivity;
import ixrivik.american.dictionary.view.MyVocabularyActivity;
import ixrivik.american.dictionary.view.PremiumActivity;
import ixrivik.american.dictionary.view.PronunciationActivity;
import ixrivik.american.dictionary.view.RecordActivity;
import ixrivik.american.dictionary.view.SettingActivity;
import ixrivik.american.dictionary.view.TopicActivity;
import ixrivik.american.dictionary.view.UsAppActivity;

public class MenuLeftDrawerFragment extends androidx.fragment.app.Fragment implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Reads a string from the private "TEST_PREF" file and returns defaultValue when the key is
     * absent; the drawer flag is read through this key.
     */
    public static String getPrefString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * apply() writes asynchronously, so a read straight after this call still sees the new value
     * in memory, but the disk write may finish later.
     */
    public static void setPrefString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    /**
     * Header areas recoloured by applyThemeColor: w1Layout takes the theme colour itself, and
     * w2Layout takes a paired shade.
     */
    RelativeLayout w1Layout, w2Layout;

    /**
     * This is re-read on every onResume call, so a theme chosen elsewhere shows here. The stored
     * value must be a string Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private void applyThemeColor() {
        String themeColor = AppPrefs.getThemeColor(requireContext());
        w1Layout.setBackgroundColor(Color.parseColor(themeColor));
        // The four known theme colours each map to a companion shade, for example "#025197" gives
        // w2Layout "#1e6db1". Any other value, including a known colour in different letter case
        // because equals is case-sensitive, gives both areas the same colour.
        if (themeColor.equals("#025197")) {
            w2Layout.setBackgroundColor(Color.parseColor("#1e6db1"));
        } else if (themeColor.equals("#03AE9E")) {
            w2Layout.setBackgroundColor(Color.parseColor("#449e95"));
        } else if (themeColor.equals("#B80E1D")) {
            w2Layout.setBackgroundColor(Color.parseColor("#ce313e"));
        } else if (themeColor.equals("#fba603")) {
            w2Layout.setBackgroundColor(Color.parseColor("#e2a736"));
        } else {
            w2Layout.setBackgroundColor(Color.parseColor(themeColor));
        }
    }

    View rootView;
    RelativeLayout favouriteLayout, wrapperLayout, historyLayout, recordLayout, myVocabularyLayout, testLayout;
    RelativeLayout usAppLayout, aboutWebsiteLayout, settingLayout, ratingLayout, translateLayout, topicLayout;
    RelativeLayout pronunciationLayout, premiumLayout, homeLayout, dictionaryUsLayout;
    ImageView helpImage;

    /**
     * Needs rootView to be inflated already; each lookup casts to the view type the layout is
     * expected to hold, and a missing id would leave a null that the listener setup below
     * dereferences.
     */
    private void bindViews() {

        //bind layout
        w1Layout = (RelativeLayout) rootView.findViewById(R.id.rlW1);
        w2Layout = (RelativeLayout) rootView.findViewById(R.id.rlW2);
        favouriteLayout = (RelativeLayout) rootView.findViewById(R.id.rlFavourite);
        wrapperLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        historyLayout = (RelativeLayout) rootView.findViewById(R.id.rlHistory);
        homeLayout = (RelativeLayout) rootView.findViewById(R.id.rlHome);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rlSetting);
        recordLayout = (RelativeLayout) rootView.findViewById(R.id.rlRecord);
        usAppLayout = (RelativeLayout) rootView.findViewById(R.id.rlUsApp);
        ratingLayout = (RelativeLayout) rootView.findViewById(R.id.rlRating);
        aboutWebsiteLayout = (RelativeLayout) rootView.findViewById(R.id.rlAboutWebsite);
        translateLayout = (RelativeLayout) rootView.findViewById(R.id.rlTranslate);
        topicLayout = (RelativeLayout) rootView.findViewById(R.id.rlTopic);
        pronunciationLayout = (RelativeLayout) rootView.findViewById(R.id.rlPronunciation);
        helpImage = (ImageView) rootView.findViewById(R.id.ivHelp);
        premiumLayout = (RelativeLayout) rootView.findViewById(R.id.rlPremium);
        testLayout = (RelativeLayout) rootView.findViewById(R.id.rlTest);
        dictionaryUsLayout = (RelativeLayout) rootView.findViewById(R.id.rlDictionaryUs);
        myVocabularyLayout = (RelativeLayout) rootView.findViewById(R.id.rlMyVocabulary);

        //hide
        testLayout.setVisibility(View.GONE);
        topicLayout.setVisibility(View.GONE);
        premiumLayout.setVisibility(View.GONE);

        //bind Click
        favouriteLayout.setOnClickListener(this);
        wrapperLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        usAppLayout.setOnClickListener(this);
        ratingLayout.setOnClickListener(this);
        aboutWebsiteLayout.setOnClickListener(this);
        translateLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        pronunciationLayout.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        premiumLayout.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        dictionaryUsLayout.setOnClickListener(this);
        myVocabularyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The help icon opens the same screen as the pronunciation entry.
        if (id == R.id.ivHelp) {
            Intent intent = new Intent(requireActivity(), PronunciationActivity.class);
            startActivity(intent);

        } else if (id == R.id.rlHome) {
            // Uses the DrawerLayout stored by setupDrawer, so this entry only works once
            // setupDrawer has run.
            drawerLayout.closeDrawer(Gravity.LEFT);

        } else if (id == R.id.rlFavourite) {
            startActivity(new Intent(requireActivity() , FavouriteWordActivity.class));

        } else if (id == R.id.rlHistory) {
            startActivity(new Intent(requireActivity() , HistorySearchWordActivity.class));

        } else if (id == R.id.rlSetting) {
            Intent settingIntent = new Intent(requireActivity(), SettingActivity.class);
            // Request code 4567 is returned with whatever result SettingActivity sets, letting a
            // result handler tell this launch apart from others.
            startActivityForResult(settingIntent, 4567);

        } else if (id == R.id.rlRating) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ixrivik.american.dictionary");
            // ACTION_VIEW hands the link to whichever installed app resolves it; with none,
            // startActivity throws ActivityNotFoundException.
            Intent intentRating = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intentRating);

        } else if (id == R.id.rlRecord) {
            startActivity(new Intent(requireActivity(), RecordActivity.class));

        } else if (id == R.id.rlUsApp) {
            Intent intentApp = new Intent(requireActivity(), UsAppActivity.class);
            startActivity(intentApp);

        } else if (id == R.id.rlAboutWebsite) {
            Uri uriWebsite = Uri.parse("http://www.sample-dictionary.example");
            Intent intentWebsite = new Intent(Intent.ACTION_VIEW, uriWebsite);
            startActivity(intentWebsite);

        } else if (id == R.id.rlTranslate) {
            startActivity(new Intent(requireActivity(), TranslateActivity.class));

        } else if (id == R.id.rlTopic) {
            startActivity(new Intent(requireActivity(), TopicActivity.class));

        } else if (id == R.id.rlPronunciation) {
            startActivity(new Intent(requireActivity(), PronunciationActivity.class));

        } else if (id == R.id.rlPremium) {
            startActivity(new Intent(requireActivity(), PremiumActivity.class));

        } else if (id == R.id.rlTest) {
            // the test entry has no action

        } else if (id == R.id.rlDictionaryUs) {
            startActivity(new Intent(requireActivity() , DictionaryUsActivity.class));

        } else if (id == R.id.rlMyVocabulary) {
            startActivity(new Intent(requireActivity() , MyVocabularyActivity.class));

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rootView.getId();
        return false;
    }

    /**
     * Supplied by setupDrawer and used by the home entry to close the drawer.
     */
    private DrawerLayout drawerLayout;
    private View drawerContainer;
    /**
     * True once the drawer has been opened at least once; it is loaded in onCreate and persisted
     * by the toggle on the first open.
     */
    private boolean userLearnedDrawer;
    /**
     * Set when the fragment is recreated from saved state.
     */
    private boolean stateRestored;
    /**
     * Created in setupDrawer; it links the drawer to the toolbar and observes open and close
     * events.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.valueOf yields true only for the text "true" in any letter case, so a missing
        // key, which reads as "false", or any other stored text gives false.
        userLearnedDrawer = Boolean.valueOf(getPrefString(requireActivity(), "KEY_USER_LEARNED_DRAWER", "false"));
        if (savedInstanceState != null) {
            stateRestored = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; bindViews must follow, since it reads rootView.
        rootView = inflater.inflate(R.layout.activity_left_menu, container, false);
        bindViews();
        return rootView;
    }

    /**
     * Call this only after this fragment's view exists. fragmentId is looked up through
     * requireActivity().findViewById, so the id must belong to the host's layout.
     */
    public void setupDrawer(int fragmentId, final DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerContainer = requireActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // The two string resources are the accessibility descriptions announced when the drawer
        // opens and closes.
        drawerToggle = new ActionBarDrawerToggle(requireActivity(), drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Only the first open writes the flag, storing "true" as text through string
                // concatenation so that onCreate's Boolean.valueOf reads it back on later
                // launches.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    setPrefString(MenuLeftDrawerFragment.this.requireActivity(), "KEY_USER_LEARNED_DRAWER", "" + userLearnedDrawer);
                }
                // Asks the host activity to rebuild its options menu so the menu can reflect the
                // open or closed drawer.
                MenuLeftDrawerFragment.this.requireActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                MenuLeftDrawerFragment.this.requireActivity().invalidateOptionsMenu();
            }
        };

        // setDrawerListener replaces any listener set earlier, so calling setupDrawer again makes
        // the newest toggle the only one notified.
        this.drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so that it runs after the current layout pass, once the drawer's
        // restored open or closed state is known.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // Hides the toggle's own drawer icon in the toolbar; the toggle still receives drawer
        // events.
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This depends on the views bound in onCreateView; w1Layout and w2Layout are null before.
        applyThemeColor();
    }
}
