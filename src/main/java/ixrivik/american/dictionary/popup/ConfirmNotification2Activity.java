/*
 * Shows a fixed-size confirmation dialog whose title, description and OK label come from the
 * TITLE, DESCRIPTION and BTN_OK extras of the launching intent. Either button adds STATUS and the
 * TYPE received at launch to that same intent, returns it with result code 1456 and finishes.
 * onStop also sets a result each time the activity stops, with STATUS CANCEL and the fixed TYPE
 * AC.
 */
package ixrivik.american.dictionary.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ixrivik.american.dictionary.R;

public class ConfirmNotification2Activity extends AppCompatActivity implements View.OnClickListener {

    TextView cancelButton, okButton;
    TextView titleText,descriptionText;
    /**
     * Static, so one value is shared by every instance of this activity; onCreate replaces it with
     * the TYPE extra of the latest launch.
     */
    public static String notificationType;

    @Override
    public void onClick(View view) {
        // The two branches differ only in STATUS; getIntent returns the launching intent, so the
        // returned data also carries its original extras.
        if (view.getId() == R.id.tvCancel) {
            Intent intent = getIntent();
            intent.putExtra("STATUS", "CANCEL");
            intent.putExtra("TYPE", notificationType);
            setResult(1456, intent);
            finish();
        } else if (view.getId() == R.id.tvOk) {
            Intent intent = getIntent();
            intent.putExtra("STATUS", "OK");
            intent.putExtra("TYPE", notificationType);
            setResult(1456, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_2);

        // The dialog is 280 by 160 dp, turned into pixels with the system density; at density 2.0
        // that is 560 by 320 px.
        int windowWidth = (int) (Resources.getSystem().getDisplayMetrics().density * 280);
        int windowHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 160);
        getWindow().setLayout(windowWidth, windowHeight);

        cancelButton = (TextView) findViewById(R.id.tvCancel);
        okButton = (TextView) findViewById(R.id.tvOk);
        titleText = (TextView) findViewById(R.id.tvTitle);
        descriptionText = (TextView) findViewById(R.id.tvDescription);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        titleText.setText(getIntent().getStringExtra("TITLE"));

        descriptionText.setText(getIntent().getStringExtra("DESCRIPTION"));

        okButton.setText(getIntent().getStringExtra("BTN_OK"));

        notificationType = "";
        // A launch without a TYPE extra sets this to null, replacing the empty string.
        notificationType =  getIntent().getStringExtra("TYPE");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Intent intent = getIntent();
        intent.putExtra("STATUS", "CANCEL");
        intent.putExtra("TYPE", "AC");
        setResult(1456, intent);
    }
}
