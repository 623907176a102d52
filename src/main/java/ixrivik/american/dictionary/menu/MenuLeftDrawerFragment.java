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

public class MenuLeftDrawerFragment extends b.j.a.d_2 implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Both drawer fragments read and write this same private file and key, so a value written by
     * either one is seen by the other.
     */
    public static String getPrefString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    RelativeLayout w1Layout, w2Layout;

    /**
     * This is re-read on every r0 call, so a theme chosen elsewhere shows here. The stored value
     * must be a string Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private void applyThemeColor() {
        String themeColor = AppPrefs.getThemeColor(o());
        w1Layout.setBackgroundColor(Color.parseColor(themeColor));
        // These are exact, case-sensitive matches. Each of the four known themes gets a fixed
        // second shade. Any other value, including one of these written in different case, paints
        // w2 the same as w1.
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
     * This needs rootView already inflated. A missing id gives null, and a view that is not a
     * RelativeLayout throws on the cast. Either way it fails at the first use below.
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
        // Both ivHelp and rlPronunciation open PronunciationActivity.
        if (id == R.id.ivHelp) {
            Intent intent = new Intent(i(), PronunciationActivity.class);
            f1(intent);

        } else if (id == R.id.rlHome) {
            // drawerLayout is only assigned in setupDrawer, so this branch needs setupDrawer to
            // have run first.
            drawerLayout.d(Gravity.LEFT);

        } else if (id == R.id.rlFavourite) {
            f1(new Intent(i() , FavouriteWordActivity.class));

        } else if (id == R.id.rlHistory) {
            f1(new Intent(i() , HistorySearchWordActivity.class));

        } else if (id == R.id.rlSetting) {
            Intent settingIntent = new Intent(i(), SettingActivity.class);
            // The result comes back to this fragment tagged with request code 4567, so any handler
            // must test for that same number.
            startActivityForResult(settingIntent, 4567);

        } else if (id == R.id.rlRating) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ixrivik.american.dictionary");
            // ACTION_VIEW lets the system pick the app that opens the store listing for this
            // package name.
            Intent intentRating = new Intent(Intent.ACTION_VIEW, uri);
            f1(intentRating);

        } else if (id == R.id.rlRecord) {
            f1(new Intent(i(), RecordActivity.class));

        } else if (id == R.id.rlUsApp) {
            Intent intentApp = new Intent(i(), UsAppActivity.class);
            f1(intentApp);

        } else if (id == R.id.rlAboutWebsite) {
            Uri uriWebsite = Uri.parse("http://www.sample-dictionary.example");
            Intent intentWebsite = new Intent(Intent.ACTION_VIEW, uriWebsite);
            f1(intentWebsite);

        } else if (id == R.id.rlTranslate) {
            f1(new Intent(i(), TranslateActivity.class));

        } else if (id == R.id.rlTopic) {
            f1(new Intent(i(), TopicActivity.class));

        } else if (id == R.id.rlPronunciation) {
            f1(new Intent(i(), PronunciationActivity.class));

        } else if (id == R.id.rlPremium) {
            f1(new Intent(i(), PremiumActivity.class));

        } else if (id == R.id.rlTest) {
            // the test entry has no action

        } else if (id == R.id.rlDictionaryUs) {
            f1(new Intent(i() , DictionaryUsActivity.class));

        } else if (id == R.id.rlMyVocabulary) {
            f1(new Intent(i() , MyVocabularyActivity.class));

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rootView.getId();
        return false;
    }

    private DrawerLayout drawerLayout;
    private View drawerContainer;
    private boolean userLearnedDrawer;
    private boolean stateRestored;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
        // The flag is stored as text. Boolean.valueOf gives true only for "true" in any letter
        // case, so a missing or different value reads as false.
        String userLearnedDraw = getPrefString(i(), "KEY_USER_LEARNED_DRAWER", "false");
        userLearnedDrawer = Boolean.valueOf(userLearnedDraw);
        if (savedInstanceState != null) {
            stateRestored = true;
        }
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_left_menu, container, false);
        bindViews();
        return rootView;
    }

    /**
     * Call this only after this fragment's view exists. fragmentId is looked up through
     * i().findViewById, so the id must belong to the host's layout.
     */
    public void setupDrawer(int fragmentId, final DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerContainer = i().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(i(), drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void c(View drawerView) {
                super.c(drawerView);
                // The flag is persisted only on the first opening. After that it stays true for
                // this instance and later openings skip the write.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    setPrefString(MenuLeftDrawerFragment.this.i(), "KEY_USER_LEARNED_DRAWER", "" + userLearnedDrawer);
                }
                // Both drawer callbacks force the options menu to be recreated, on every open and
                // close.
                MenuLeftDrawerFragment.this.i().invalidateOptionsMenu();
            }

            @Override
            public void d(View drawerView) {
                super.d(drawerView);
                MenuLeftDrawerFragment.this.i().invalidateOptionsMenu();
            }
        };

        final boolean dontOpenFirstTime = userLearnedDrawer;

        // This replaces any listener set earlier, leaving the toggle as the layout's only drawer
        // listener.
        this.drawerLayout.setDrawerListener(drawerToggle);
        // The call is posted, so it runs later on the UI thread's queue rather than inside
        // setupDrawer.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.j();
            }
        });
        drawerToggle.h(false);
    }

    @Override
    public void r0() {
        super.r0();
        // This depends on the views bound in a0. w1Layout and w2Layout are null until then.
        applyThemeColor();
    }

    @Override
    public void t0() {
        super.t0();
    }
}
