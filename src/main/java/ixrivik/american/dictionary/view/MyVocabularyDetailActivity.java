/*
 * Shows the entries saved in one vocabulary group, received from MyVocabularyActivity under
 * "VOCABULARY_GROUP", and lets the user open a dictionary entry, delete one entry or clear the
 * whole group. loadItems fetches the entries through VocabularyRepository and rebuilds the
 * adapter, and each delete reloads through it in its callback. A row's more button records
 * selectedIndex and shows a menu whose only visible action is remove, leading to
 * confirmDeleteItem. The top bar's delete icon leads to confirmDeleteAll.
 */
package ixrivik.american.dictionary.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.ui.adapter.VocabularyAdapter;
import app.content.ResultCallback;
import app.content.VocabularyRepository;
import app.iap.model.Bundle2;
import app.iap.model.VocabularyGroup;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;

public class MyVocabularyDetailActivity extends AppCompatActivity implements View.OnClickListener {

    VocabularyRepository vocabularyService = null;
    /**
     * Set once in onCreate from the launching intent; it names the screen and is the key for
     * listing and clearing entries.
     */
    VocabularyGroup group = null;
    VocabularyAdapter adapter = null;
    /**
     * Replaced as a whole by each listWords result, so selectedIndex points into the list as last
     * loaded.
     */
    ArrayList<Bundle2> items = new ArrayList<>();
    PopupWindow morePopup = null;
    /**
     * Set by a row's more button before its menu opens; confirmDeleteItem reads items at this
     * index both for the prompt and when Yes is pressed.
     */
    int selectedIndex;

    ImageView closeIcon, deleteIcon;
    TextView titleText, emptyText;
    RelativeLayout wrapper, content, topBar, editLayout, removeLayout;
    RecyclerView recyclerList;

    /**
     * Passes the whole current group to clearGroup, then reloads the entries in its callback.
     */
    private void confirmDeleteAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete all ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                vocabularyService.clearGroup(group, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        loadItems();
                        Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                    }
                });
                // The dialog closes at once; the reload and toast wait for clearGroup's callback.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();

        // Buttons are tinted only after show(), since the dialog builds them while being shown.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void confirmDeleteItem() {
        // The prompt shows the text of getReceipt() for entries of type "dictionary". Other
        // entries carry no word, so it shows an empty one, as their list row does.
        String word = "";
        if (items.get(selectedIndex).getType().equals("dictionary")) {
            word = items.get(selectedIndex).getReceipt().getWord();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete \"" + word + "\" ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entry is resolved by selectedIndex when Yes is pressed, and its getId()
                // value is what gets passed for deletion.
                vocabularyService.deleteWord(items.get(selectedIndex).getId(), new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        loadItems();
                        Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                    }
                });
                // As with delete-all, the dialog closes without waiting for the delete to report
                // back.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Binds the screen's views; emptyText is the notice shown in place of the list when the group
     * has no entries, and deleteIcon starts the delete-all prompt.
     */
    private void bindViews() {
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        titleText = (TextView) findViewById(R.id.tvTitle);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        emptyText = (TextView) findViewById(R.id.tvNotification);
        deleteIcon = (ImageView) findViewById(R.id.ivDelete);

        closeIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    /**
     * Lists the current group's entries and builds a new adapter for each result; an empty result
     * hides the list and shows the notice, which is what the screen displays after the group is
     * cleared.
     */
    private void loadItems() {
        vocabularyService.listWords(group, new ResultCallback<ArrayList<Bundle2>>() {
            @Override
            public void onResult(ArrayList<Bundle2> result) {
                items = result;
                if (items.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    adapter = new VocabularyAdapter(MyVocabularyDetailActivity.this, items, new VocabularyAdapter.VocabularyListener() {
                        @Override
                        public void onItemClicked(Bundle2 item, int index) {
                            // Only "dictionary" entries open a detail screen; taps on other types
                            // do nothing.
                            if (item.getType().equals("dictionary")) {
                                // WordDetailActivity gets a one-element list holding the entry's
                                // receipt, index 0 and an empty type, packed in a Bundle under
                                // "WORD", so it opens on this single word.
                                ArrayList words = new ArrayList<>();
                                words.add(item.getReceipt());
                                Intent intent = new Intent(MyVocabularyDetailActivity.this, WordDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objects", words);
                                bundle.putInt("index", 0);
                                bundle.putString("type", "");
                                intent.putExtra("WORD", bundle);
                                startActivity(intent);
                                // Slide animations replace the default transition into the detail
                                // screen.
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            }
                        }

                        @Override
                        public void onMoreClicked(Bundle2 item, int index, View view) {
                            // Stores the row's position before the menu opens, so the remove
                            // action deletes this entry.
                            selectedIndex = index;
                            showMoreMenu(view);
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(adapter);
                } else {
                    recyclerList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies the saved theme colour to the status bar on API 21 and up and to the top bar on
     * every version; it needs topBar, so it runs after bindViews.
     */
    private void applyStatusBarColor() {
        String colorCode = AppPrefs.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorCode));
        }
        topBar.setBackgroundColor(Color.parseColor(colorCode));
    }

    /**
     * Reuses the groups screen's row menu layout and hides its edit entry, so remove is the only
     * action shown; the popup drops down under the tapped view.
     */
    private void showMoreMenu(View v) {
        View popupView = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_more_item, null);

        editLayout = (RelativeLayout) popupView.findViewById(R.id.rlEdit);
        removeLayout = (RelativeLayout) popupView.findViewById(R.id.rlRemove);

        editLayout.setVisibility(View.GONE);

        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);

        morePopup = new PopupWindow(this);
        morePopup.setContentView(popupView);

        morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches close the menu, and focus keeps taps on it.
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.showAsDropDown(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivDelete:
                confirmDeleteAll();
                break;
            case R.id.rlRemove:
                // The menu closes before the confirmation dialog appears.
                morePopup.dismiss();
                confirmDeleteItem();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first because applyStatusBarColor and the title need them; the group
        // must be read from the intent before its name is shown and before loadItems queries by
        // it, and a launch without that extra leaves group null so getName throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_detail);

        vocabularyService = new VocabularyRepository(this);

        bindViews();

        applyStatusBarColor();

        group = (VocabularyGroup) getIntent().getSerializableExtra("VOCABULARY_GROUP");
        titleText.setText(group.getName());

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(llm);
        loadItems();

        new AdsHelper(this).showBannerAd(getResources().getString(R.string.ads_1), wrapper, content);
    }

    @Override
    protected void onDestroy() {
        // A row menu still showing closes with the screen.
        if (morePopup != null) {
            morePopup.dismiss();
        }
        super.onDestroy();
    }
}
