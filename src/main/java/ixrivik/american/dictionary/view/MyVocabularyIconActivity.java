/*
 * Shows a grid of icon names for a vocabulary group and returns one to the caller. The launching
 * intent carries the current icon under "ICON"; tapping a cell puts that cell's name under "ICON"
 * and finishes with result code 101. The close button does the same with the icon it was given, so
 * both ways out give the caller a 101 result with an icon name.
 */
package ixrivik.american.dictionary.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.dictionary.ui.adapter.WordIconAdapter;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class MyVocabularyIconActivity extends DictionaryActivity implements View.OnClickListener {
    WordIconAdapter iconAdapter = null;
    /**
     * Holds 63 drawable names, 43 "voca_" ones followed by 20 "ic_" ones, in grid order; a cell's
     * position indexes this list directly.
     */
    ArrayList<String> iconNames = new ArrayList<>();
    /**
     * The icon the caller passed in, handed back unchanged when the picker is closed.
     */
    String currentIcon = "";

    RelativeLayout topBar;
    ImageView closeIcon;
    GridView gridView;

    /**
     * Binds views; loadIcons needs gridView, so onCreate calls this first.
     */
    private void bindViews() {
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        gridView = (GridView) findViewById(R.id.gridview);

        closeIcon = (ImageView) findViewById(R.id.ivClose);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Fills the name list and attaches the adapter; it appends without clearing, and onCreate
     * calls it once.
     */
    private void loadIcons() {
        iconNames.add("voca_1");
        iconNames.add("voca_2");
        iconNames.add("voca_3");
        iconNames.add("voca_4");
        iconNames.add("voca_5");
        iconNames.add("voca_6");
        iconNames.add("voca_7");
        iconNames.add("voca_8");
        iconNames.add("voca_9");
        iconNames.add("voca_10");
        iconNames.add("voca_11");
        iconNames.add("voca_12");
        iconNames.add("voca_13");
        iconNames.add("voca_14");
        iconNames.add("voca_15");
        iconNames.add("voca_16");
        iconNames.add("voca_17");
        iconNames.add("voca_18");
        iconNames.add("voca_19");
        iconNames.add("voca_20");
        iconNames.add("voca_21");
        iconNames.add("voca_22");
        iconNames.add("voca_23");
        iconNames.add("voca_24");
        iconNames.add("voca_25");
        iconNames.add("voca_26");
        iconNames.add("voca_27");
        iconNames.add("voca_28");
        iconNames.add("voca_29");
        iconNames.add("voca_30");
        iconNames.add("voca_31");
        iconNames.add("voca_32");
        iconNames.add("voca_33");
        iconNames.add("voca_34");
        iconNames.add("voca_35");
        iconNames.add("voca_36");
        iconNames.add("voca_37");
        iconNames.add("voca_38");
        iconNames.add("voca_39");
        iconNames.add("voca_40");
        iconNames.add("voca_41");
        iconNames.add("voca_42");
        iconNames.add("voca_43");

        iconNames.add("ic_aa");
        iconNames.add("ic_b");
        iconNames.add("ic_c");
        iconNames.add("ic_d");
        iconNames.add("ic_e");
        iconNames.add("ic_f");
        iconNames.add("ic_g");
        iconNames.add("ic_h");
        iconNames.add("ic_i");
        iconNames.add("ic_j");
        iconNames.add("ic_k");
        iconNames.add("ic_l");
        iconNames.add("ic_m");
        iconNames.add("ic_n");
        iconNames.add("ic_o");
        iconNames.add("ic_p");
        iconNames.add("ic_q");
        iconNames.add("ic_r");
        iconNames.add("ic_w");
        iconNames.add("ic_y");

        iconAdapter = new WordIconAdapter(this, R.layout.adapter_my_vocabulary_icon_gripview, iconNames);
        gridView.setAdapter(iconAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The launching intent is reused as the result with its "ICON" extra overwritten
                // by the tapped name; for example position 0 returns "voca_1" and position 43
                // returns "ic_aa".
                Intent intent = getIntent();
                intent.putExtra("ICON", iconNames.get(position));
                setResult(101, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Closing returns the caller's own icon with the same code 101, so the caller's
        // onActivityResult runs on this path too.
        if (v.getId() == R.id.ivClose) {
            Intent intent = getIntent();
            intent.putExtra("ICON", currentIcon);
            setResult(101, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_icon);

        // The caller puts a String here; it is read back through getSerializableExtra since String
        // is Serializable.
        currentIcon = (String) getIntent().getSerializableExtra("ICON");

        bindViews();

        loadIcons();
    }
}
