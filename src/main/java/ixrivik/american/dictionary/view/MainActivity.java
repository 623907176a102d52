package ixrivik.american.dictionary.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.core.adapter.RecentWordAdapter;
import app.dictionary.ui.adapter.SearchWordAdapter;
import app.dictionary.ui.adapter.WordDayAdapter;
import app.bridge.SearchBridge;
import app.content.AdStore;
import app.content.HomeRepository;
import app.content.ResultCallback;
import app.content.WordListStore;
import app.content.WordStore;
import app.iap.model.Invoice;
import app.iap.model.Quad;
import app.iap.model.Receipt;
import app.iap.BillingHelper;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.menu.MenuLeftDrawerFragment;
import ixrivik.american.dictionary.popup.ConfirmNotification2Activity;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.CommonUtils;
import ixrivik.american.dictionary.utils.DictionaryActivity;
import ixrivik.american.dictionary.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own WordListCallback for word lists and version replies, its own click listener
 * for the header and type buttons, and its own TextWatcher for the search box.
 */
public class MainActivity extends DictionaryActivity implements WordListCallback, View.OnClickListener, TextWatcher {
    /**
     * Built with this activity passed in twice.
     */
    private SearchBridge searchPresenter;
    /**
     * Reads and appends the per-language recent-word history. setupRecyclers fetches up to 20
     * entries, and onItemClicked records each result the user opens.
     */
    private WordListStore recentWordManager;
    /**
     * Supplies the word-of-day list, which toggleWordOfDay loads only when nothing is cached yet.
     */
    private HomeRepository wordOfDayLoader;
    /**
     * Looks up a single word by its code when a word-of-day tile is tapped.
     */
    private WordStore wordDetailLoader;
    
    RelativeLayout wrapperLayout, contentLayout, searchWrapLayout, searchBoxLayout,switchLangLayout, resultLayout;
    ImageView menuIcon, closeSearchIcon, settingIcon, typeOneIcon, typeTwoIcon, typeThreeIcon;
    TextView englishSpanishText, spanishEnglishText, switchLangText, titleText;
    EditText searchEditText;

    public TextView notificationText;
    ProgressBar progressBar;
    public RecyclerView resultList;

    Toolbar toolbar;
    
    SearchWordAdapter searchResultAdapter;
    /**
     * Holds the list from the last onWordsLoaded call that had items; an empty reply leaves the
     * previous list here.
     */
    ArrayList<Receipt> searchResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // The ad config is read into database before any view is built. removeAds later writes a
        // changed copy back through this same databaseHelper.
        databaseHelper = new AdStore(this);
        database = databaseHelper.loadAdConfig();
        purchaseHelper = new BillingHelper(this);
        AppPrefs.setDatabaseReady(this, true);
        
        // initViews must run before updateTypeSelection and every later step, since they all touch
        // the views it binds.
        initViews();
        updateTypeSelection();
        
        currentLanguage = AppPrefs.getLanguage(this);
        searchEditText.setHint(getResources().getString(R.string.search));
        
        // Khởi tạo Presenters
        searchPresenter = new SearchBridge(this, this);
        recentWordManager = new WordListStore(this);
        wordOfDayLoader = new HomeRepository(this);
        wordDetailLoader = new WordStore(this);
        
        // Cấu hình Drawer Menu
        MenuLeftDrawerFragment drawerFragment = (MenuLeftDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        // Tải dữ liệu ban đầu
        if (NetworkUtils.isNetworkAvailable(this)) {
            // No view is selected yet, so toggleWordOfDay takes its else branch: with a network
            // the screen opens on the word-of-day grid and starts loading it, and offline it stays
            // on the top-word list with the matching title.
            toggleWordOfDay();
        } else {
            titleText.setText(getResources().getString(R.string.top_word));
        }

        // An empty query in "top" mode fills the main list before anything is typed.
        // afterTextChanged makes the same call when the box is cleared.
        searchPresenter.fetchResults("", "top", AppPrefs.getTypeStatus(this), new ResultCallback<ArrayList<Receipt>>() {
            @Override
            public void onResult(ArrayList<Receipt> list) {
                searchPresenter.showResults(list);
            }
        });
        // Runs after recentWordManager is built, because it fetches the recent history at once.
        setupRecyclers();
        
        try {
            // If the package lookup throws NameNotFoundException, the catch only prints it, and no
            // version check is sent.
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The installed versionName is sent, and the reply string is passed to showVersionReply.
            searchPresenter.checkVersion(currentVersion, new ResultCallback<String>() {
                @Override
                public void onResult(String message) {
                    searchPresenter.showVersionReply(message);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the search box opens the recent drop-down only when there is history
                // and searchQuery is null, which means the box is empty. With more than three
                // entries the drop-down is pinned to a fixed height first.
                if (recentWords.size() > 0) {
                    if (recentWords.size() > 3) {
                        final float scale = getResources().getDisplayMetrics().density;
                        // The sizes are dp values turned into pixels. At density 2.0 the box is
                        // 320 px tall, with 20 px side margins and a 208 px top margin. At density
                        // 1.5 these become 240, 15 and 156.
                        int pixels = (int) (160 * scale);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixels);
                        int pixelsX = (int) (10 * scale);
                        int pixelY = (int) (104 * scale);
                        lp.setMargins(pixelsX, pixelY, pixelsX, 0);
                        recentBoxLayout.setLayoutParams(lp);
                    }
                    if (searchQuery == null) recentBoxLayout.setVisibility(View.VISIBLE);
                    else recentBoxLayout.setVisibility(View.GONE);
                } else {
                    recentBoxLayout.setVisibility(View.GONE);
                }
            }
        });
        
        AdsHelper adsHelper = new AdsHelper(this);
        // The banner uses the ad unit id from the ads_1 string resource and is placed using the
        // wrapper and content layouts.
        adsHelper.showBannerAd(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
    }

    /**
     * Binds every view this screen uses and registers this activity as the text watcher and click
     * listener. Nothing else assigns these fields, so it must run before any view is touched.
     */
    private void initViews() {
        wrapperLayout = (RelativeLayout)findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout)findViewById(R.id.rlContent);
        searchEditText = (EditText)findViewById(R.id.etValueSearch);
        searchBoxLayout = (RelativeLayout) findViewById(R.id.rlBoxSearch);
        CommonUtils.hideKeyboard(this, searchEditText);
        notificationText = (TextView)findViewById(R.id.tvNotification);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        resultList = (RecyclerView) findViewById(R.id.recyclerList);
        closeSearchIcon = (ImageView)findViewById(R.id.ivCloseEditSearch);
        switchLangLayout = (RelativeLayout)findViewById(R.id.rlSwitchLang);
        englishSpanishText = (TextView)findViewById(R.id.tvEnglishSpanish);
        spanishEnglishText = (TextView)findViewById(R.id.tvSpanishEnglish);
        switchLangText = (TextView)findViewById(R.id.tvSwitchLang);
        resultLayout = (RelativeLayout)findViewById(R.id.rlResult);
        settingIcon = (ImageView)findViewById(R.id.ivSetting);
        typeOneLayout = (RelativeLayout)findViewById(R.id.rlBoxTypeType1);
        typeTwoLayout = (RelativeLayout)findViewById(R.id.rlBoxTypeType2);
        typeOneText = (TextView) findViewById(R.id.tvBoxType1);
        typeTwoText = (TextView) findViewById(R.id.tvBoxType2);
        titleText = (TextView) findViewById(R.id.tvTitleWord);
        searchWrapLayout = (RelativeLayout)findViewById(R.id.rlWrapSearch);

        wordOfDayTypeLayout = (RelativeLayout)findViewById(R.id.rlBoxTypeType3);
        typeOneIcon = (ImageView)findViewById(R.id.ivBoxType1);
        typeTwoIcon = (ImageView)findViewById(R.id.ivBoxType2);
        typeThreeIcon = (ImageView)findViewById(R.id.ivBoxType3);
        typeThreeText = (TextView)findViewById(R.id.tvBoxType3);
        wordOfDayList = (RecyclerView) findViewById(R.id.recyclerListWordday);
        recentBoxLayout = (RelativeLayout)findViewById(R.id.rlBoxRecent);
        recentList = (RecyclerView)findViewById(R.id.recyclerListRecent);
        premiumLayout = (RelativeLayout)findViewById(R.id.rlGoPremium);
        menuIcon = (ImageView)findViewById(R.id.ivMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Registering this as the TextWatcher means each edit reaches afterTextChanged, which
        // starts a new lookup.
        searchEditText.addTextChangedListener(this);
        menuIcon.setOnClickListener(this);
        closeSearchIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        typeOneLayout.setOnClickListener(this);
        typeTwoLayout.setOnClickListener(this);
        wordOfDayTypeLayout.setOnClickListener(this);
        premiumLayout.setOnClickListener(this);
    }
    RelativeLayout typeOneLayout, typeTwoLayout;
    TextView typeOneText, typeTwoText, typeThreeText;
    
    /**
     * Sets up the recent-words list and the touch handling that hides or shows the recent
     * drop-down.
     */
    private void setupRecyclers() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recentList.setLayoutManager(linearLayoutManager);
        
        // Fetches at most 20 recent words for the current language. The callback stores the list
        // in recentWords and builds recentAdapter from that same list object; onItemClicked later
        // prepends to recentWords and calls recentAdapter.refresh.
        recentWordManager.getRecentWords(AppPrefs.getLanguage(this), 20, new ResultCallback<ArrayList<Receipt>>(){
            @Override
            public void onResult(ArrayList<Receipt> receipts) {
                recentWords = receipts;
                recentAdapter = new RecentWordAdapter(MainActivity.this, receipts, new RecentWordAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(Receipt receipt, int itemIndex) {
                        // The whole recentWords list is sent along with the tapped position, so
                        // the detail screen gets the full list and where to start in it.
                        Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("objects", recentWords);
                        bundle.putInt("index", itemIndex);
                        bundle.putString("type", "");
                        intent.putExtra("WORD", bundle);
                        startActivity(intent);
                    }
                });
                recentList.setItemAnimator(new DefaultItemAnimator());
                recentList.setAdapter(recentAdapter);
            }
        });
        
        recentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the drop-down when the touched view is the recent list itself and hides it
                // otherwise. Returning false leaves the touch unconsumed, so the list still
                // handles it.
                if (v.getId() != R.id.recyclerListRecent)
                    recentBoxLayout.setVisibility(View.GONE);
                else recentBoxLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });
        
        wordOfDayList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the word-of-day grid hides the recent drop-down without consuming the
                // event.
                recentBoxLayout.setVisibility(View.GONE);
                return false;
            }
        });
        
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the result list does the same.
                recentBoxLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Copies the stored match type onto the selected state of the two type icons. Any value other
     * than "start" or "contain" leaves them unchanged, and both branches set both labels to white.
     */
    private void updateTypeSelection() {
        String type = AppPrefs.getTypeStatus(this);
        if (type.equalsIgnoreCase("start")) {
            typeOneIcon.setSelected(true);
            typeTwoIcon.setSelected(false);
            typeOneText.setTextColor(Color.parseColor("#ffffff"));
            typeTwoText.setTextColor(Color.parseColor("#ffffff"));
        } else if (type.equalsIgnoreCase("contain")) {
            typeTwoIcon.setSelected(true);
            typeOneIcon.setSelected(false);
            typeTwoText.setTextColor(Color.parseColor("#ffffff"));
            typeOneText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    RelativeLayout wordOfDayTypeLayout;
    boolean exitPending = false;
    String currentLanguage = "";
    RelativeLayout premiumLayout;
    public RecyclerView recentList;
    DrawerLayout drawerLayout = null;
    RelativeLayout recentBoxLayout;
    RecentWordAdapter recentAdapter = null;
    ArrayList<Receipt> recentWords = new ArrayList<>();
    String searchQuery = null;

    /**
     * Switches between the top-word or result list and the word-of-day grid. The selected state of
     * wordOfDayTypeLayout serves as the mode flag: if it is selected, the method goes back to the
     * list; if not, it sets the word-of-day title and then either shows the cached grid or loads
     * it.
     */
    private void toggleWordOfDay() {
        if (wordOfDayTypeLayout.isSelected()) {
            titleText.setText(getResources().getString(R.string.top_word));
            titleText.setBackgroundColor(Color.parseColor("#d1d1d1"));
            titleText.setTextColor(Color.parseColor("#1d1d1d"));
            wordOfDayList.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            wordOfDayTypeLayout.setSelected(false);
            progressBar.setVisibility(View.GONE);
        } else {
            titleText.setText(getResources().getString(R.string.word_of_day));
            titleText.setBackgroundColor(Color.parseColor("#4c76ba"));
            titleText.setTextColor(Color.parseColor("#ffffff"));

            // wordOfDayItems serves as a cache. After a load with items has been stored, later
            // toggles show the grid without calling loadHome again.
            if (wordOfDayItems.size() > 0) {
                wordOfDayTypeLayout.setSelected(true);
                resultList.setVisibility(View.GONE);
                wordOfDayList.setVisibility(View.VISIBLE);
            } else {
                wordOfDayTypeLayout.setSelected(true);
                resultList.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // If the reply is empty, the spinner is hidden but wordOfDayItems stays empty and
                // the layout stays selected. The next toggle then returns to the list, and the
                // toggle after that loads again.
                wordOfDayLoader.loadHome(new ResultCallback<ArrayList<Invoice>>() {
                    @Override
                    public void onResult(final ArrayList<Invoice> invoices) {
                        progressBar.setVisibility(View.GONE);
                        if (invoices.size() > 0) {
                            wordOfDayItems = invoices;
                            wordOfDayList.setVisibility(View.VISIBLE);

                            // Each Invoice is copied into a Receipt with id, word, code, type,
                            // spelling and bre, and the last three constructor arguments are
                            // filled with "", "" and 0. This gives the detail screen a list of the
                            // same type the other paths send.
                            final ArrayList<Receipt> receipts = new ArrayList<>();
                            for (int i = 0; i < invoices.size(); i++) {
                                receipts.add(new Receipt(invoices.get(i).getId(),
                                        invoices.get(i).getWord(),
                                        invoices.get(i).getCode(),
                                        invoices.get(i).getType(),
                                        invoices.get(i).getSpelling(),
                                        invoices.get(i).getBre(),
                                        "", "", 0));
                            }

                            // Two columns, so six words fill three rows.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(MainActivity.this, 2);
                            wordOfDayList.setLayoutManager(gridLayoutManager);
                            wordOfDayAdapter = new WordDayAdapter(MainActivity.this, invoices, new WordDayAdapter.ItemClickListener() {
                                @Override
                                public void onItemClick(Invoice invoice, final int index) {
                                    // When the lookup by code answers, the detail screen opens on
                                    // the converted receipts list at the tapped grid index. The
                                    // grid index and the receipts index match because both follow
                                    // the order of invoices.
                                    wordDetailLoader.getWordByCode(invoice.getCode(), new ResultCallback<Receipt>() {
                                            @Override
                                            public void onResult(Receipt receipt) {
                                                Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("objects", receipts);
                                                bundle.putInt("index", index);
                                                bundle.putString("type", "");
                                                intent.putExtra("WORD", bundle);
                                                startActivity(intent);
                                            }
                                        });
                                }
                            });
                            wordOfDayList.setItemAnimator(new DefaultItemAnimator());
                            wordOfDayList.setAdapter(wordOfDayAdapter);
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts a purchase of the "delete.ads.purchased" product. The onMessage callback zeroes right
     * and bottom in the ad config, saves it and shows a success alert asking for a restart;
     * onResult shows the message under a "Fail!" title.
     */
    private void removeAds() {
        purchaseHelper.purchase("delete.ads.purchased", new BillingHelper.PurchaseCallback() {
            @Override
            public void onResult(String message, int statusCode, String data) {
                purchaseHelper.showAlert("Fail!", message);
            }

            @Override
            public void onMessage(String message) {
                // The change is saved through saveAdConfig, and onCreate reads the config again
                // with loadAdConfig on each start.
                database.setRight(0);
                database.setBottom(0);
                databaseHelper.saveAdConfig(database);
                purchaseHelper.showAlert("Success!", "You do remove ads success, now restart application.");
            }
        });
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * For non-empty text, hides the recent drop-down, shows the close icon, records the text as
     * searchQuery and looks it up in "search" mode with the stored match type. Single quotes are
     * removed from the query first, so "it's" is sent as "its". Empty text resets the screen to
     * the top-word list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            recentBoxLayout.setVisibility(View.GONE);
            closeSearchIcon.setVisibility(View.VISIBLE);
            searchQuery = s.toString();
            titleText.setText(getResources().getString(R.string.results));

            // Gọi Presenter tìm kiếm
            searchPresenter.fetchResults(
                    s.toString().replace("'", ""),
                    "search",
                    AppPrefs.getTypeStatus(this),
                    new ResultCallback<ArrayList<Receipt>>() {
                        @Override
                        public void onResult(ArrayList<Receipt> wordDetails) {
                            searchPresenter.showResults(wordDetails);
                        }
                    }
                    );


        } else {
            // Setting searchQuery back to null is what lets the search box tap listener show the
            // recent drop-down again.
            searchQuery = null;
            closeSearchIcon.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.top_word));
            searchPresenter.fetchResults("", "top", AppPrefs.getTypeStatus(this), new ResultCallback<ArrayList<Receipt>>() {
                @Override
                public void onResult(ArrayList<Receipt> list) {
                    searchPresenter.showResults(list);
                }
            });
        }
    }

    /**
     * Filled only by a load that returned items; toggleWordOfDay checks its size to decide whether
     * to load.
     */
    ArrayList<Invoice> wordOfDayItems = new ArrayList<>();
    WordDayAdapter wordOfDayAdapter = null;
    public RecyclerView wordOfDayList;

    /**
     * These three are assigned in onCreate before anything reads them.
     */
    BillingHelper purchaseHelper = null;
    AdStore databaseHelper = null;
    Quad database = null;
    
    @Override
    public void onWordsLoaded(ArrayList<Receipt> words) {
        if (words.size() > 0) {
            searchResults = words;
            resultLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            wordOfDayList.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this);
            resultList.setLayoutManager(linearLayoutManager);

            searchResultAdapter = new SearchWordAdapter(MainActivity.this, searchResults, new SearchWordAdapter.SearchWordListener() {
                @Override
                public void onCountChanged(int number) {
                    // The adapter reports its visible item count. Zero swaps the list for a
                    // centred no-result notice, and any other number brings the list back.
                    if (number == 0) {
                        resultList.setVisibility(View.GONE);
                        notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationText.setText(getResources().getString(R.string.no_result));
                        notificationText.setVisibility(View.VISIBLE);
                    } else {
                        resultList.setVisibility(View.VISIBLE);
                        notificationText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemClicked(Receipt word, int itemIndex) {
                    // If onVersionReply has stored a non-empty package name, every result tap goes
                    // to RedirectStoreActivity. Only when the stored name is empty is the word
                    // recorded and its detail opened.
                    if (!AppPrefs.getFirstLoadPackageName(MainActivity.this).equals("")) {
                        Intent intent = new Intent(MainActivity.this, RedirectStoreActivity.class);
                        startActivity(intent);
                    } else {
                        // The tapped word goes to the front of the in-memory history and the
                        // adapter is refreshed, so the drop-down shows it without a reload. Its id
                        // is also stored for the current language through recentWordManager.
                        recentWords.add(0, word);
                        recentAdapter.refresh();
                        recentWordManager.addRecentWord(AppPrefs.getLanguage(MainActivity.this), word.getId());
                        
                        Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Sends words, the list this adapter was built from, with the tapped
                        // index.
                        bundle.putSerializable("objects", words);
                        bundle.putInt("index", itemIndex);
                        bundle.putString("type", "");
                        intent.putExtra("WORD", bundle);
                        startActivity(intent);
                    }
                }

                @Override
                public void onLikeClicked(Receipt word, int itemIndex) {
                }
            });
            resultList.setItemAnimator(new DefaultItemAnimator());
            resultList.setAdapter(searchResultAdapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText(getResources().getString(R.string.no_result));
        }
    }

    // Xử lý phản hồi kiểm tra phiên bản: lưu package, báo cập nhật, lưu cờ thanh toán
    @Override
    public void onVersionReply(String message) {
        try {
            // Expects JSON with a string "success" and an object "data" whose "update", "payment"
            // and "package" values are strings. Boolean.parseBoolean is true only for "true" in
            // any case, so any other value skips the whole block. Input that is not JSON, or a
            // missing key, raises JSONException, which is caught and printed.
            final JSONObject obj = new JSONObject(message);
            boolean result = Boolean.parseBoolean(obj.getString("success"));
            if (result) {
                JSONObject data = obj.getJSONObject("data");
                int update = Integer.parseInt(data.getString("update"));
                int payment = Integer.parseInt(data.getString("payment"));
                String packageName = data.getString("package");

                // An empty package name clears the stored one, so a later reply can turn off the
                // redirect in onItemClicked.
                if (!packageName.equals("") && packageName.length() > 0)
                    AppPrefs.setFirstLoadPackageName(this, packageName);
                else AppPrefs.setFirstLoadPackageName(this, "");

                // Request code 456 ties this update prompt to the matching branch in
                // onActivityResult.
                if (update == 1) {
                    Intent alertIntent = new Intent(MainActivity.this, ConfirmNotification2Activity.class);
                    alertIntent.putExtra("TITLE", getResources().getString(R.string.notification));
                    alertIntent.putExtra("DESCRIPTION", getResources().getString(R.string.update_version));
                    alertIntent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                    alertIntent.putExtra("TYPE", "");
                    startActivityForResult(alertIntent, 456);
                }
                // A payment of 1 stores true, and any other number stores false.
                AppPrefs.setPtttFlag(this, payment == 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456 && resultCode == 1456) {
            String result = data.getStringExtra("STATUS");
            if (result.equals("OK")) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=ixrivik.american.dictionary");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(launchBrowser);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        DrawerLayout mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ivMenu == id) {
            drawerLayout.openDrawer(Gravity.LEFT);
            CommonUtils.hideKeyboard(this, searchEditText);
        } else if (R.id.ivCloseEditSearch == id) {
            // Clearing the text runs afterTextChanged with an empty value, which reloads the top
            // list; the adapter's filter is then reset to an empty string.
            searchEditText.setText("");
            searchResultAdapter.getFilter().filter("");
        } else if (R.id.ivSetting == id) {
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            startActivityForResult(intent, 4567);
        } else if (R.id.rlBoxTypeType1 == id) {
            // Stores the new match type and updates the icons but does not run the current search
            // again; the stored type is read on the next fetchResults call.
            AppPrefs.setTypeStatus(this, "start");
            updateTypeSelection();
        } else if (R.id.rlBoxTypeType2 == id) {
            AppPrefs.setTypeStatus(this, "contain");
            updateTypeSelection();
        } else if (R.id.rlBoxTypeType3 == id) {
            toggleWordOfDay();
        } else if (id == R.id.rlGoPremium) {
            this.removeAds();
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onResume() {
        // Reads the theme colour again on every resume, so a colour changed in settings shows on
        // return. The status bar is coloured only on API 21 and later, after enabling system bar
        // backgrounds and clearing the translucent flag; the search wrapper is coloured on every
        // version.
        super.onResume();
        String bgColor = AppPrefs.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(bgColor));
        }
        searchWrapLayout.setBackgroundColor(Color.parseColor(bgColor));
    }
}
