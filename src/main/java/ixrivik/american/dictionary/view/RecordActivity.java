/*
 * Lists saved recording entries in a RecyclerView, lets the user delete them, and has a right-side
 * drawer opened from the more button. onCreate finds the views, applies the theme color and
 * creates the list loader and the file store. It then calls deleteRecordFiles(0) on the store,
 * wires the drawer fragment and asks the loader for records. The callback either builds the
 * adapter or shows a No result message. Removing an item deletes its file through the store and
 * then drops the item from the adapter.
 */
package ixrivik.american.dictionary.view;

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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.core.adapter.RecordAdapter;
import app.content.ResultCallback;
import app.content.WordListStore;
import app.content.WordStore;
import app.iap.model.PurchaseInfo;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.menu.MenuMoreAppDrawnerFragment;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class RecordActivity extends DictionaryActivity implements View.OnClickListener {

    ProgressBar progressBar;
    ImageView closeButton;
    RelativeLayout topBar;
    TextView notificationText;
    ImageView moreButton;
    public RecyclerView recyclerView;
    RecordAdapter recordAdapter;
    WordListStore recordLoader;
    WordStore recordManager;
    Toolbar toolbar;

    /**
     * Set in initViews and used by the more button; onBackPressed looks the drawer up again by the
     * same id.
     */
    DrawerLayout drawerLayout = null;

    /*
    APPLY COLOR that saved before
     */
    private void applyStatusBarColor() {
        String themeColor = AppPrefs.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }

        topBar.setBackgroundColor(Color.parseColor(themeColor));
    }

    /*
    MAP VIEW BETWEEN JAVA AND XML
     */
    private void initViews() {

        closeButton = findViewById(R.id.ivClose);
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerList);
        notificationText = findViewById(R.id.tvNotification);
        moreButton = findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        topBar = findViewById(R.id.rlTopBar);

        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Back first closes the right-side drawer if it is open, and leaves the screen only when the
     * drawer is already closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose: {
                finish();
                break;
            }

            case R.id.ivMore: {


                // Opens from the right edge, the same gravity onBackPressed checks.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initViews();

        applyStatusBarColor();
        recordLoader = new WordListStore(this);
        recordManager = new WordStore(this);
        recordManager.deleteRecordFiles(0);

        // The cast needs the layout to hold a MenuMoreAppDrawnerFragment under this id.
        // setupDrawer gets the drawer layout found in initViews and the toolbar field.
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment)
                getSupportFragmentManager()
                        .findFragmentById(R.id.fragment_navigation_drawer);

        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        // A non-empty list shows the RecyclerView and hides the notice. An empty list does the
        // reverse and sets the notice text to No result.
        recordLoader.getRecords(new ResultCallback<ArrayList<PurchaseInfo>>() {
            @Override
            public void onResult(final ArrayList<PurchaseInfo> records) {
                if (records.size() > 0) {
                    notificationText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(RecordActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    // On remove, the file is deleted first, then the same record is removed from
                    // the adapter by object rather than by position, and a toast confirms it.
                    recordAdapter = new RecordAdapter(RecordActivity.this, records, new RecordAdapter.OnItemRemoveListener() {
                        @Override
                        public void onRemove(PurchaseInfo record, int position) {
                            recordManager.deleteRecordFile(record);
                            recordAdapter.removeItem(record);
                            Toast.makeText(RecordActivity.this, "Remove file record success", Toast.LENGTH_SHORT).show();
                        }
                    });

                    // The layout manager and animator are set before the adapter is attached.
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(recordAdapter);
                } else {
                    notificationText.setVisibility(View.VISIBLE);
                    notificationText.setText("No result");
                    recyclerView.setVisibility(View.GONE);

                }
            }
        });
    }

}
