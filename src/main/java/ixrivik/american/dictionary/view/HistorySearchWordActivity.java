/*
 * Shows the words recently looked up in the current language as a tappable list, or a no-result
 * message when there are none. onCreate inflates the history layout, looks up the views and wires
 * the close and more buttons, then tints the status bar and top bar with the theme colour. After
 * that it attaches the more-apps drawer fragment and requests recent words from WordListStore,
 * building the list only inside the result callback. Tapping an entry opens WordDetailActivity
 * with the whole history list and the tapped index, and a banner ad is requested at the end.
 * bindViews has to come before applyStatusBarColor and the drawer setup, which read the views it
 * assigns.
 */
package ixrivik.american.dictionary.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.ui.adapter.SearchWordAdapter;
import app.content.ResultCallback;
import app.content.WordListStore;
import app.iap.model.Receipt;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.menu.MenuMoreAppDrawnerFragment;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class HistorySearchWordActivity extends DictionaryActivity implements View.OnClickListener {

    RelativeLayout contentLayout, wrapperLayout, topBarLayout;
    ImageView closeButton, moreButton;
    ProgressBar progressBar;
    TextView notificationText;
    DrawerLayout drawerLayout = null;
    Toolbar toolbar;

    public RecyclerView recyclerView;
    SearchWordAdapter adapter;
    WordListStore wordLoader;
    ArrayList<Receipt> words = new ArrayList<>();

    /**
     * Color.parseColor throws IllegalArgumentException for a stored string that is not a colour
     * such as "#RRGGBB". The status bar is recoloured only on API 21 and later, while the top bar
     * background is set on every version.
     */
    private void applyStatusBarColor() {
        String color = AppPrefs.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Setting the status bar colour has an effect only when the window draws system bar
            // backgrounds and is not translucent, hence these two flag changes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor( Color.parseColor(color));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Depends on activity_history_search_word being inflated already. A missing id returns null,
     * and the setOnClickListener calls then throw.
     */
    private void bindViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

    }

    /**
     * A press while the right drawer is open just closes it; with the drawer closed, the default
     * back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The shared listener tells the buttons apart by id: close ends the activity and more
        // opens the right-hand drawer.
        switch (v.getId()) {
            case R.id.ivClose :
                finish();
                break;
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_search_word);
        bindViews();
        applyStatusBarColor();

        // Has to exist before the recent-words request below uses it.
        wordLoader =  new WordListStore(this);

        // Menu More application
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Receives the drawerLayout looked up in bindViews and the toolbar field as it stands.
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        // Asks for recent words in the language from AppPrefs, with 0 passed as the second
        // argument. The adapter is created only once the callback delivers a list.
        wordLoader.getRecentWords(AppPrefs.getLanguage(this),0,new ResultCallback<ArrayList<Receipt>>() {
            @Override
            public void onResult(ArrayList<Receipt> recentWords) {
                // With no entries, the list is hidden and the no_result message shown; otherwise
                // the message is hidden and the list shown, so the two never appear together.
                if (recentWords.size() > 0) {
                    notificationText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(HistorySearchWordActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new SearchWordAdapter(HistorySearchWordActivity.this, recentWords, new SearchWordAdapter.SearchWordListener() {
                        @Override
                        public void onCountChanged(int count) {

                        }

                        @Override
                        public void onItemClicked(Receipt word, int index) {
                            // Passes the entire history list as "objects", the tapped position as
                            // "index" and an empty "type", all inside one bundle stored under the
                            // "WORD" extra.
                            Intent intent = new Intent(HistorySearchWordActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // Bundling the list as Serializable works only if each Receipt in it
                            // is serializable as well.
                            bundle.putSerializable("objects", recentWords);
                            bundle.putInt("index", index);
                            bundle.putString("type", "");
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onLikeClicked(Receipt word, int index) {

                        }
                    });
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                } else {
                    notificationText.setVisibility(View.VISIBLE);
                    notificationText.setText(getResources().getString(R.string.no_result));
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // Requested last, using the ads_1 unit string and the wrapper and content layouts from
        // bindViews.
        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1),wrapperLayout, contentLayout);
    }

}
