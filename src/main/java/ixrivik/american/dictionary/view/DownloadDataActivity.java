/*
 * Shows whether the "dictionary" data set is stored offline, as read from AppPrefs.isDataOffline,
 * and opens DownloadDataDetailActivity to fetch it. setDownloadStatus picks a done or download
 * icon and label from that flag. It runs in onCreate and again in onResume, so coming back from
 * the detail screen after a finished download updates the row. Tapping the dictionary row starts
 * the detail screen only while the data is not yet offline; otherwise it just shows a success
 * toast.
 */
package ixrivik.american.dictionary.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;

public class DownloadDataActivity extends DictionaryActivity implements android.view.View.OnClickListener {

    ImageView ivDownload, ivClose;
    RelativeLayout rlTopBar, rlSubDictionary, rlSubDownload;
    TextView tvDictionaryN;

    private void init() {

        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        rlSubDictionary = (RelativeLayout) findViewById(R.id.rlDictionary);
        rlSubDownload = (RelativeLayout) findViewById(R.id.rlSubDownload);
        ivDownload = (ImageView) findViewById(R.id.ivDownload);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvDictionaryN = (TextView) findViewById(R.id.tvDictionaryN);

        ivClose.setOnClickListener(this);
        rlSubDictionary.setOnClickListener(this);
    }

    private void setDownloadStatus() {
        if (AppPrefs.isDataOffline(this, "dictionary")) {
            ivDownload.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_done));
            tvDictionaryN.setText("Success!");
        } else {
            ivDownload.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_file_download));
            tvDictionaryN.setText("Content!");
        }
    }

    private void setTopBarColor() {
        String color = AppPrefs.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        // An unparseable theme string throws at the first Color.parseColor call, before any bar is
        // colored.
        rlTopBar.setBackgroundColor(Color.parseColor(color));
        rlSubDownload.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();

        } else if (id == R.id.rlDictionary) {
            // The flag is read again at tap time, so a data set already stored offline never opens
            // a second download.
            if (!AppPrefs.isDataOffline(this, "dictionary")) {
                Intent intent = new Intent(this, DownloadDataDetailActivity.class);
                // The detail screen calls equals on this extra, so it must always be set; the same
                // value is the AppPrefs key that the detail screen marks offline on success.
                intent.putExtra("TYPE", "dictionary");
                startActivity(intent);
            } else {
                Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_data);
        init();
        setTopBarColor();
        setDownloadStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDownloadStatus();
    }
}
