/*
 * Shows a list of Product entries fetched from MoreAppsRepository for the study category. onCreate
 * binds views and tints the bars, then shows the spinner with the list hidden. It sets a
 * LinearLayoutManager up front so the adapter can be attached as soon as results arrive. When
 * fetchMoreApps calls back, the visibility is swapped and a UsAppAdapter over the response is
 * attached.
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

public class UsAppActivity extends DictionaryActivity  implements View.OnClickListener{
    ImageView ivClose;
    public RecyclerView recyclerView;
    UsAppAdapter adapter;
    ProgressBar progressBar;
    RelativeLayout rlTopBar;


    /**
     * Reads rlTopBar, so initViews must run before it; an unparseable stored color makes
     * parseColor throw.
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

    private void initViews() {
        ivClose = (ImageView) this.findViewById(R.id.ivClose);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerList);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        rlTopBar = (RelativeLayout) this.findViewById(R.id.rlTopBar);
        ivClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivClose){
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_us_app);

        initViews();
        applyThemeColor();
        // The spinner stays visible and the list hidden until the fetch callback runs.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // The callback attaches whatever list it receives without a size check, so an empty
        // response shows an empty list rather than a notice.
        MoreAppsRepository.fetchMoreApps(this, "study", new ResultCallback<ArrayList<Product>>() {
            @Override
            public void onResult(ArrayList<Product> response) {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                adapter = new UsAppAdapter(UsAppActivity.this, response);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
        });
    }

}
