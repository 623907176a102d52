/*
 * Lists the entries of one category in a RecyclerView themed with the saved color; the category
 * arrives as an IdLabel under the CATEGORY intent extra. onCreate binds views, applies the theme,
 * reads the category and creates the CategoryRepository, and only then does loadContents ask that
 * repository for the category's Order list. A non-empty list goes to a CategoryAdapter, an empty
 * one shows the notification text, and the close button finishes the activity.
 */
package ixrivik.american.dictionary.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.ResultCallback;
import app.content.CategoryRepository;
import app.dictionary.core.adapter.CategoryAdapter;
import app.iap.model.IdLabel;
import app.iap.model.Order;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class CategoryListActivity extends DictionaryActivity implements View.OnClickListener {

    CategoryRepository dataLoader = null;
    public RecyclerView recyclerView;
    CategoryAdapter categoryAdapter = null;

    RelativeLayout topBar;
    ImageView closeButton;
    ProgressBar progressBar;
    TextView emptyText;
    TextView titleView;

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    IdLabel category = null;

    private void bindViews() {
        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        emptyText = (TextView) findViewById(R.id.tvNotification);
        titleView = (TextView) findViewById(R.id.tvTitle);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeButton.setOnClickListener(this);
    }

    /**
     * Paints the top bar with the saved theme color and, from Lollipop on, the status bar too.
     * setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
     * translucent status flag cleared.
     */
    private void applyTheme() {
        String color = AppPrefs.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        topBar.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * The repository is queried twice. The first result only installs the linear layout manager
     * and then starts a second query for the same category, and the list from that second query is
     * what gets displayed.
     */
    private void loadContents() {

        dataLoader.loadCategoryContents(category, new ResultCallback<ArrayList<Order>>() {
            @Override
            public void onResult(ArrayList<Order> contents) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CategoryListActivity.this);
                recyclerView.setLayoutManager(layoutManager);

                dataLoader.loadCategoryContents(category, new ResultCallback<ArrayList<Order>>() {
                    @Override
                    public void onResult(ArrayList<Order> contents) {
                        // The adapter is set only for a non-empty list and receives the activity,
                        // the list and the category; with zero entries the RecyclerView is left
                        // without an adapter and the empty message appears instead.
                        if (contents.size() > 0) {
                            categoryAdapter = new CategoryAdapter(CategoryListActivity.this, contents, category);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(categoryAdapter);
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        // bindViews must run before applyTheme, which colors topBar.
        bindViews();
        applyTheme();

        // The category must be read before loadContents, which passes it to the repository. If
        // the extra is missing, the next line throws.
        category = (IdLabel) getIntent().getSerializableExtra("CATEGORY");
        titleView.setText(category.getLabel());
        dataLoader = new CategoryRepository(this);
        loadContents();

        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }
}
