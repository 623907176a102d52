/*
 * Shows a 250 by 190 dp dialog with the launching intent's DESCRIPTION extra and two buttons. OK
 * or Cancel puts TYPE OK or TYPE CANCEL into the launching intent, returns it with result code
 * 1456 and finishes; unlike ConfirmNotification2Activity, the choice travels in TYPE, not STATUS.
 */
package ixrivik.american.dictionary.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ixrivik.american.dictionary.R;

public class ConfirmNotificationActivity  extends AppCompatActivity {

    Button cancelButton, okButton;
    TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_notification);

        // Pixels are the dp size times the system density: at density 3.0 the window is 750 by 570
        // px.
        int windowWidth = (int) (Resources.getSystem().getDisplayMetrics().density * 250);
        int windowHeight = (int) (Resources.getSystem().getDisplayMetrics().density * 190);
        getWindow().setLayout(windowWidth, windowHeight);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);
        descriptionText = (TextView) findViewById(R.id.tvDescription);

        descriptionText.setText(getIntent().getStringExtra("DESCRIPTION"));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing into getIntent keeps the launch extras, such as DESCRIPTION, in the
                // returned data.
                Intent intent = getIntent();
                intent.putExtra("TYPE", "OK");
                setResult(1456, intent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                intent.putExtra("TYPE","CANCEL");
                setResult(1456, intent);
                finish();
            }
        });
    }
}
