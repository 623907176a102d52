/*
 * Lists the words of one Topic passed in through the TOPIC extra. onCreate binds views, tints the
 * bars, hooks up the right-hand drawer fragment and sets the title. It then asks WordListStore for
 * the topic's words; the callback either fills the RecyclerView with a SearchWordAdapter or shows
 * a No result notice. Tapping a word opens WordDetailActivity with the whole list and the tapped
 * position, and a banner ad is requested last.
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
import app.iap.model.Topic;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.menu.MenuMoreAppDrawnerFragment;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class TopicWordActivity extends DictionaryActivity implements View.OnClickListener {

    Toolbar toolbar;
    WordListStore wordListStore;
    RelativeLayout rlContent, rlWrapper, rlTopBar;
    ImageView ivClose, ivMore;
    ProgressBar progressBar;
    TextView tvNotification, tvTitle;
    DrawerLayout drawerLayout = null;
    public RecyclerView recyclerView;
    SearchWordAdapter adapter;
    ArrayList<Receipt> wordList = new ArrayList<>();
    Topic topic = null;

    /**
     * Reads rlTopBar, so it must run after initViews; parseColor throws if the stored color string
     * is invalid.
     */
    private void applyThemeColor() {
        String hexColor = AppPrefs.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(hexColor));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(hexColor));
    }

    /**
     * Registers this activity as the click listener for both ivClose and ivMore, which onClick
     * tells apart by view id.
     */
    private void initViews() {
        rlWrapper = (RelativeLayout) this.findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) this.findViewById(R.id.rlContent);

        ivClose = (ImageView) this.findViewById(R.id.ivClose);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        ivMore = (ImageView) this.findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        rlTopBar = (RelativeLayout) this.findViewById(R.id.rlTopBar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // Back first closes the right drawer if it is open; only a press with the drawer closed
        // reaches the default back handling.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            TopicWordActivity.this.finish();
        }else if(v.getId() == R.id.ivMore){
            // Gravity.RIGHT matches the side checked in onBackPressed, so the drawer opened here
            // is the one back closes.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_topic_word);
        initViews();

        applyThemeColor();
        wordListStore = new WordListStore(this);
        // The fragment is looked up by id in the inflated layout and wired to drawerLayout, so
        // initViews must have run first.
        MenuMoreAppDrawnerFragment menuFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        menuFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        // The starter must put a Topic under "TOPIC", as TopicActivity does. Without it getName
        // throws.
        topic = (Topic) getIntent().getSerializableExtra("TOPIC");
        tvTitle.setText("Topic " + topic.getName());


        // View state is set only inside onResult; until it fires, tvNotification and recyclerView
        // keep the visibility given in the layout.
        wordListStore.getWordsByTopic(topic, new ResultCallback<ArrayList<Receipt>>() {
            @Override
            public void onResult(final ArrayList<Receipt> words) {
                // An empty list hides the RecyclerView and shows No result instead of attaching an
                // adapter.
                if (words.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);


                    LinearLayoutManager layoutManager = new LinearLayoutManager(TopicWordActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    // Only onItemClicked acts; count changes and like taps are left empty.
                    adapter = new SearchWordAdapter(TopicWordActivity.this, words, new SearchWordAdapter.SearchWordListener() {
                        @Override
                        public void onCountChanged(int count) {

                        }

                        @Override
                        public void onItemClicked(Receipt word, int index) {
                            Intent intentDetail = new Intent(TopicWordActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // words is final so this listener can pass the full list.
                            // WordDetailActivity gets it with the tapped index, for example 3 of
                            // 10 words, and an empty type string rather than the topic type that
                            // TopicActivity sends.
                            bundle.putSerializable("objects", words);
                            bundle.putInt("index", index);
                            bundle.putString("type", "");
                            intentDetail.putExtra("WORD", bundle);
                            startActivity(intentDetail);
                        }

                        @Override
                        public void onLikeClicked(Receipt word, int index) {

                        }
                    });


                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });


        // Requests a banner using the ad unit id from the ads_1 string resource, passing rlWrapper
        // and rlContent as the layouts it works with.
        new AdsHelper(this).showBannerAd(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }
}
