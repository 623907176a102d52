/*
 * Shows one button that opens the Play Store page for the package name stored in AppPrefs.
 */
package ixrivik.american.dictionary.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class RedirectStoreActivity extends DictionaryActivity implements View.OnClickListener {

    RelativeLayout redirectButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRedirect: {
                // The id comes from AppPrefs.getFirstLoadPackageName. With a stored name of
                // com.example.app, the link ends in details?id=com.example.app. ACTION_VIEW lets
                // the system open it in the store app or a browser.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppPrefs.getFirstLoadPackageName(this));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect_store);

        redirectButton = findViewById(R.id.rlRedirect);
        redirectButton.setOnClickListener(this);
    }

}
