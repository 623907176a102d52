/*
 * Shows a list of products fetched from MoreAppsRepository under the key "study", on a screen
 * whose status bar and top bar take the theme color from AppPrefs. onCreate inflates the layout,
 * looks up views in init, colors the bars, then starts the fetch, and this order must hold because
 * each later step uses views that init looks up. While the fetch is pending, the progress bar is
 * shown and the list is hidden. The callback swaps the two and attaches a UsAppAdapter over the
 * result. The close icon finishes the activity.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.ui.adapter.UsAppAdapter;
import app.content.MoreAppsRepository;
import app.content.ResultCallback;
import app.iap.model.Product;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class DictionaryUsActivity extends DictionaryActivity implements View.OnClickListener {

        RecyclerView recyclerView;
        RelativeLayout rlTopBar;
        ProgressBar progressBar;
        ImageView ivClose;
    /**
     * Created only inside the fetch callback, so it stays null until results arrive.
     */
    UsAppAdapter productAdapter = null;


        private void init() {

            ivClose = findViewById(R.id.ivClose);
            progressBar=findViewById(R.id.progressBar);
            recyclerView= findViewById(R.id.recyclerList);
            rlTopBar = findViewById(R.id.rlTopBar);

            ivClose.setOnClickListener(this);
        }

        /**
         * The color string goes through Color.parseColor, which throws IllegalArgumentException
         * for text it cannot parse. The status bar can only be tinted from API 21, where system
         * bar backgrounds must be enabled and translucency cleared for setStatusBarColor to take
         * effect; older devices get only the colored top bar.
         */
        private void setTopBarColor() {
            String color = AppPrefs.getThemeColor(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(color));
            }
            rlTopBar.setBackgroundColor(Color.parseColor(color));
        }


        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ivClose) {
                finish();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dictionary_us);
            init();
            setTopBarColor();
            loadProduct();

        }

        private void loadProduct(){
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // The layout manager is set before the fetch starts, so the list can lay out rows as
            // soon as the callback attaches the adapter.
            recyclerView.setLayoutManager(layoutManager);
            MoreAppsRepository.fetchMoreApps(this, "study", new ResultCallback<ArrayList<Product>>() {
                @Override
                public void onResult(ArrayList<Product> result) {
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    productAdapter = new UsAppAdapter(DictionaryUsActivity.this, result);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(productAdapter);
                }
            });
        }


    }
