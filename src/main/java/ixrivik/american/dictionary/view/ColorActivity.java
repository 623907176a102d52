/*
 * Lets the user pick a theme color from a fixed grid and returns it to the calling screen.
 * onCreate binds the views, fills the colors list, attaches it to a ColorAdapter in the GridView,
 * and then tints the bars with the currently saved color. Tapping a cell puts that cell's hex
 * string in the COLOR extra of the starting intent, sets the result code
 * SettingActivity.colorResultCode and finishes. Nothing is written to AppPrefs here.
 */
package ixrivik.american.dictionary.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dictionary.core.adapter.ColorAdapter;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AdsHelper;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class ColorActivity extends DictionaryActivity implements View.OnClickListener {

    ImageView closeButton;
    WebView webView;

    GridView gridView;

    ColorAdapter colorAdapter = null;
    /**
     * Holds the hex strings in grid order. A tapped position indexes this list directly, so it
     * must stay the same list the adapter shows.
     */
    ArrayList<String> colors = new ArrayList<>();

    RelativeLayout topBar;

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    /**
     * Adds 49 strings in display order. Each must be a value Color.parseColor accepts, because
     * once chosen and saved the activities parse it as the theme color.
     */
    private void populateColors() {

        colors.add("#F1948A");
        colors.add("#C39BD3");
        colors.add("#7FB3D5");
        colors.add("#5499C7");
        colors.add("#85C1E9");
        colors.add("#48C9B0");
        colors.add("#45B39D");
        colors.add("#7DCEA0");
        colors.add("#82E0AA");
        colors.add("#F7DC6F");
        colors.add("#F39C12");
        colors.add("#F8C471");
        colors.add("#F39C12");
        colors.add("#EB984E");
        colors.add("#E59866");
        colors.add("#D35400");
        colors.add("#C0392B");
        colors.add("#9B59B6");
        colors.add("#7D3C98");
        colors.add("#2471A3");
        colors.add("#3498DB");
        colors.add("#1ABC9C");
        colors.add("#16A085");
        colors.add("#27AE60");
        colors.add("#2ECC71");
        colors.add("#F1C40F");
        colors.add("#F39C12");
        colors.add("#E67E22");
        colors.add("#D35400");
        colors.add("#A93226");
        colors.add("#CB4335");
        colors.add("#76448A");
        colors.add("#6C3483");
        colors.add("#1F618D");
        colors.add("#21618C");
        colors.add("#21618C");
        colors.add("#117864");
        colors.add("#0E6655");
        colors.add("#196F3D");
        colors.add("#1D8348");
        colors.add("#9A7D0A");
        colors.add("#9C640C");
        colors.add("#935116");
        colors.add("#873600");
        colors.add("#2C3E50");
        colors.add("#34495E");
        colors.add("#212F3C");
        colors.add("#7F8C8D");
        colors.add("#1B2631");
    }

    private void bindViews() {
        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        webView = (WebView) findViewById(R.id.webview);
        closeButton = (ImageView) findViewById(R.id.ivClose);

        gridView = (GridView) findViewById(R.id.gridview);

        closeButton.setOnClickListener(this);
    }

    private void setupGridView() {
        colorAdapter = new ColorAdapter(this, R.layout.adapter_item_color_gripview, colors);
        gridView.setAdapter(colorAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen color is added to the intent that started this activity, and that
                // same intent is returned as the result, so any extras it came with are sent back
                // too.
                Intent intent = getIntent();
                intent.putExtra("COLOR", colors.get(position));
                // The caller must check for SettingActivity.colorResultCode and read COLOR from
                // the returned data to get the pick.
                setResult(SettingActivity.colorResultCode, intent);
                finish();
            }
        });
    }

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
        setContentView(R.layout.activity_color);

        bindViews();
        // populateColors runs before setupGridView so the adapter starts with the full list.
        // Because colors is an instance field, each new activity instance starts from an empty
        // list and fills it once.
        populateColors();
        setupGridView();
        applyTheme();

        AdsHelper adsHelper = new AdsHelper(this);
        adsHelper.showBannerAd(getResources().getString(R.string.ads_2), wrapperLayout, contentLayout);
    }
}
