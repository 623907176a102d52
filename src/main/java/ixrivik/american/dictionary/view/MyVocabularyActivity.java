/*
 * Manages the user's vocabulary groups: it lists them, creates or edits one through a popup form,
 * deletes one after confirmation, and opens a group's entries in MyVocabularyDetailActivity. Every
 * change goes through VocabularyRepository, and each callback reloads the whole list with
 * loadGroups. One onClick handler serves the screen, the form popup and the per-row menu, and the
 * shared fields mode, selectedIndex and iconName carry state between them. A row's more button
 * must set selectedIndex before the menu's edit or remove actions read groups at that index. The
 * icon picker returns its choice through onActivityResult into iconName, which saveGroup stores.
 */
package ixrivik.american.dictionary.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.ui.adapter.GroupAdapter;
import app.content.ResultCallback;
import app.content.VocabularyRepository;
import app.iap.model.VocabularyGroup;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class MyVocabularyActivity extends DictionaryActivity implements View.OnClickListener {
    /**
     * Created in onCreate before the first loadGroups, since every list, insert, update and delete
     * here goes through it.
     */
    VocabularyRepository vocabularyService = null;
    /**
     * Icon name saved with a group; showGroupForm resets it to "voca_29" for a new group or copies
     * the edited group's icon, and onActivityResult overwrites it with the picker's choice.
     */
    String iconName = "voca_29";
    GroupAdapter adapter = null;
    /**
     * Replaced as a whole by each listGroups result, so selectedIndex refers to positions in the
     * most recently loaded list.
     */
    ArrayList<VocabularyGroup> groups = new ArrayList<>();
    // mode: 1 = create group, 2 = edit group
    int mode, selectedIndex;

    /**
     * formPopup holds the create/edit form and morePopup the per-row menu; each is rebuilt by its
     * show method, so dismiss calls act on whichever was shown last.
     */
    PopupWindow formPopup = null, morePopup = null;

    ImageView closeIcon, createIcon, addGroupIcon;
    /**
     * These and nameInput are looked up in the form popup's view and rebound on every
     * showGroupForm call, so saveGroup reads the name typed into the form currently open.
     */
    TextView titleText, cancelText, okText;
    EditText nameInput;

    RelativeLayout wrapper, content, topBar, createIconLayout, addCircleLayout, editLayout, removeLayout;
    RecyclerView recyclerList;

    /**
     * Reads the form's name and, depending on mode, inserts a new group or updates the selected
     * one; an empty name shows a toast and returns with the form still open.
     */
    private void saveGroup() {
        String name = nameInput.getText().toString();

        if (name.equals("") || name.length() <= 0) {
            Toast.makeText(this, "Please fill out name field", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mode == 1) {
            VocabularyGroup group = new VocabularyGroup();
            group.setName(name);
            group.setIcon(iconName);
            vocabularyService.insertGroup(group, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    // The form closes and the list reloads inside the callback, so the new group
                    // appears only after the insert reports back.
                    formPopup.dismiss();
                    loadGroups();
                    Toast.makeText(MyVocabularyActivity.this, "Add vocabulary group success", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (mode == 2) {
            // For an edit, a fresh group is built carrying only the id of groups[selectedIndex]
            // plus the new name and icon, so the stored group is matched by that id.
            VocabularyGroup group = new VocabularyGroup();
            group.setId(groups.get(selectedIndex).getId());
            group.setName(name);
            group.setIcon(iconName);
            vocabularyService.updateGroup(group, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    formPopup.dismiss();
                    loadGroups();
                    Toast.makeText(MyVocabularyActivity.this, "Update vocabulary group success", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Looks up the screen's own views; both the add circle shown for an empty list and the top
     * bar's add icon open the create form through onClick with mode 1.
     */
    private void bindViews() {
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        addCircleLayout = (RelativeLayout) findViewById(R.id.rlWrapAddCircle);
        addGroupIcon = (ImageView) findViewById(R.id.ivAddGroupWord);

        closeIcon.setOnClickListener(this);
        addCircleLayout.setOnClickListener(this);
        addGroupIcon.setOnClickListener(this);
    }

    /**
     * Fetches all groups and builds a new adapter on each result; with no groups the list is
     * hidden and the add circle shows in its place, as happens after the last group is deleted.
     */
    private void loadGroups() {
        vocabularyService.listGroups(new ResultCallback<ArrayList<VocabularyGroup>>() {
            @Override
            public void onResult(ArrayList<VocabularyGroup> result) {
                groups = result;
                if (groups.size() > 0) {
                    recyclerList.setVisibility(View.VISIBLE);
                    addCircleLayout.setVisibility(View.GONE);
                    adapter = new GroupAdapter(MyVocabularyActivity.this, groups, new GroupAdapter.GroupListener() {
                        @Override
                        public void onItemClicked(VocabularyGroup item, int index) {
                            Intent intent = new Intent(MyVocabularyActivity.this, MyVocabularyDetailActivity.class);
                            // The tapped group is passed whole under "VOCABULARY_GROUP", the key
                            // MyVocabularyDetailActivity reads in its onCreate.
                            intent.putExtra("VOCABULARY_GROUP", item);
                            startActivity(intent);
                        }

                        @Override
                        public void onMoreClicked(VocabularyGroup item, int index, ImageView view) {
                            // Recording the row index here is what lets the menu's edit and remove
                            // actions find this group later.
                            selectedIndex = index;
                            showMoreMenu(view);
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(adapter);
                } else {
                    recyclerList.setVisibility(View.GONE);
                    addCircleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Asks before deleting the group at selectedIndex; Yes calls deleteGroup and reloads in its
     * callback, and both buttons also close the row menu that led here.
     */
    private void confirmDeleteGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete \"" + groups.get(selectedIndex).getName() + "\" ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                vocabularyService.deleteGroup(groups.get(selectedIndex), new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        loadGroups();
                        Toast.makeText(MyVocabularyActivity.this, "Delete vocabulary group success", Toast.LENGTH_SHORT).show();
                    }
                });
                // The menu and dialog close at once rather than waiting for the delete callback.
                morePopup.dismiss();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                morePopup.dismiss();
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.show();
        // Button colours are set after show() because the dialog creates its buttons while being
        // shown; before that getButton has no button to tint.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Paints the status bar on API 21 and up, which needs the system-bar-background flag set and
     * translucency cleared, and the top bar on every version, with the saved theme colour. It runs
     * after bindViews because it uses topBar.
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
     * Builds a new form popup on each call and fills it by mode: mode 1 starts blank with the
     * default icon name, mode 2 pre-fills the name and icon of groups[selectedIndex]. Its OK,
     * Cancel and icon areas all report to this activity's onClick.
     */
    private void showGroupForm() {
        View popupView = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);

        titleText = (TextView) popupView.findViewById(R.id.tvTitle);
        createIconLayout = (RelativeLayout) popupView.findViewById(R.id.rlCreateIcon);
        createIcon = (ImageView) popupView.findViewById(R.id.ivCreateIcon);
        cancelText = (TextView) popupView.findViewById(R.id.tvCreateCancel);
        okText = (TextView) popupView.findViewById(R.id.tvCreateOk);
        nameInput = (EditText) popupView.findViewById(R.id.edAddGroupVocabulary);

        if (mode == 1) {
            iconName = "voca_29";
            okText.setText("Create");
            titleText.setText("Create group vocabulary");
        } else if (mode == 2) {
            titleText.setText("Update group vocabulary");
            okText.setText("Update");
            nameInput.setText(groups.get(selectedIndex).getName());
            iconName = groups.get(selectedIndex).getIcon();
            // getIdentifier turns a stored name such as "voca_29" into its drawable resource id in
            // this package; it returns 0 when no drawable has that name.
            int id = getResources().getIdentifier(iconName, "drawable", getPackageName());
            createIcon.setImageResource(id);
        }

        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        createIconLayout.setOnClickListener(this);

        formPopup = new PopupWindow(this);
        formPopup.setContentView(popupView);

        formPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        formPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        formPopup.setOutsideTouchable(true);
        // Focus lets the EditText take keyboard input, and outside touches close the popup.
        formPopup.setFocusable(true);
        formPopup.setBackgroundDrawable(new BitmapDrawable());
        formPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the row menu as a dropdown under the tapped row's more button; its edit and remove
     * entries are handled in onClick with selectedIndex already set.
     */
    private void showMoreMenu(View v) {
        View popupView = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_more_item, null);

        editLayout = (RelativeLayout) popupView.findViewById(R.id.rlEdit);
        removeLayout = (RelativeLayout) popupView.findViewById(R.id.rlRemove);

        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);

        morePopup = new PopupWindow(this);
        morePopup.setContentView(popupView);

        morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.showAsDropDown(v);
    }

    /**
     * The row menu is closed before the form opens; onClick sets mode to 2 first so showGroupForm
     * fills in the selected group.
     */
    private void showEditForm() {
        morePopup.dismiss();
        showGroupForm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the picker launch in onClick, and 101 is the code
        // MyVocabularyIconActivity sets both when an icon is picked and when it is closed; closing
        // hands back the icon it was sent, so iconName keeps its value.
        if (requestCode == 100 && resultCode == 101) {
            iconName = (String) data.getSerializableExtra("ICON");

            int id = getResources().getIdentifier(iconName, "drawable", getPackageName());
            // createIcon is the image in the form currently open, so the chosen icon shows there
            // until the group is saved.
            createIcon.setImageResource(id);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler covers views from the activity layout, the form popup and the row menu, told
        // apart by view id.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.rlWrapAddCircle:
                mode = 1;
                showGroupForm();
                break;
            case R.id.ivAddGroupWord:
                mode = 1;
                showGroupForm();
                break;
            case R.id.tvCreateOk:
                saveGroup();
                break;
            case R.id.tvCreateCancel:
                formPopup.dismiss();
                break;
            case R.id.rlCreateIcon:
                Intent intent = new Intent(this, MyVocabularyIconActivity.class);
                // The current iconName is sent so the picker can hand it back if closed without a
                // choice.
                intent.putExtra("ICON", iconName);
                startActivityForResult(intent, 100);
                break;
            case R.id.rlEdit:
                mode = 2;
                showEditForm();
                break;
            case R.id.rlRemove:
                confirmDeleteGroup();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the repository and bound views must exist before applyStatusBarColor
        // and loadGroups use them, and the layout manager is attached before the first adapter
        // arrives. The banner ad is placed using the wrapper and content layouts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary);

        vocabularyService = new VocabularyRepository(this);

        bindViews();

        applyStatusBarColor();

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(llm);
        loadGroups();

        new AdsHelper(this).showBannerAd(getResources().getString(R.string.ads_1), wrapper, content);
    }
}
