/*
 * Shows a 250 by 190 dp message dialog with the launching intent's DESCRIPTION extra and one
 * button that finishes the activity without setting a result.
 */
package ixrivik.american.dictionary.popup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ixrivik.american.dictionary.R;

public class NotificationActivity extends AppCompatActivity {

    Button okButton;
    TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // Sized in pixels from the system density, as in the confirm dialogs: density 1.5 gives
        // 375 by 285 px.
        int windowWidth = (int) (Resources.getSystem().getDisplayMetrics().density * 250);
        int windowHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 190);
        getWindow().setLayout(windowWidth, windowHeight);

        okButton = (Button) findViewById(R.id.btnOk);
        descriptionText = (TextView) findViewById(R.id.tvDescription);

        // A missing DESCRIPTION extra gives null, which TextView shows as empty text.
        descriptionText.setText(getIntent().getStringExtra("DESCRIPTION"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
