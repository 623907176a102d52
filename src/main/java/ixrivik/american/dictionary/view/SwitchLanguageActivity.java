/*
 * Shows a dialog-sized language chooser: it inflates its layout, binds the two option views
 * without attaching listeners, and then fixes the window to a set size.
 */
package ixrivik.american.dictionary.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ixrivik.american.dictionary.R;

public class SwitchLanguageActivity extends AppCompatActivity {

    TextView englishSpanishText;
    TextView spanishEnglishText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);

        initViews();

        int widthInDp = 270;
        int heightInDp = 181;
        // Converts dp to pixels using the system display density and truncates; at density 2.0 the
        // window becomes 540 by 362 pixels.
        int widthInPx = (int) (Resources.getSystem().getDisplayMetrics().density * widthInDp);
        int heightInPx = (int) (Resources.getSystem().getDisplayMetrics().density * heightInDp);

        this.getWindow().setLayout(widthInPx, heightInPx);
    }

    public void initViews(){
        englishSpanishText = (TextView) findViewById(R.id.tvEnglishSpanish);
        spanishEnglishText = (TextView) findViewById(R.id.tvSpanishEnglish);
    }


}
