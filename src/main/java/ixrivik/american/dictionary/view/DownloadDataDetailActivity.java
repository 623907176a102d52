/*
 * Downloads a zip archive for the data set named by the TYPE extra, unzips it into the StorageUtil
 * directory, and marks that set offline in AppPrefs. A tap on the download row moves downloadState
 * from 1 to 0 and checks storage permission. startDownload then registers a DownloadReceiver and
 * fires an immediate alarm, and the receiver posts a RetryRunnable that waits for a network and
 * runs DownloadTask. DownloadTask keeps its byte counts and resume flag on the activity, so a run
 * that ends short re-arms the alarm and the next run continues with a Range request. A finished
 * download starts an unzip task that ends in state 3 or back at 1.
 */
package ixrivik.american.dictionary.view;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.content.AppContextHolder;
import app.content.ContentStore;
import app.content.ThesaurusRepository;
import app.content.WordListStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ixrivik.american.dictionary.R;
import ixrivik.american.dictionary.utils.AppPrefs;
import ixrivik.american.dictionary.utils.DictionaryActivity;
import ixrivik.american.dictionary.utils.StorageUtil;
import ixrivik.american.dictionary.utils.UnzipUtil;

public class DownloadDataDetailActivity extends DictionaryActivity implements android.view.View.OnClickListener {

    /**
     * Static, like fileName. It is set in onCreate from the TYPE extra and read later by the unzip
     * step as the AppPrefs key passed to setDataOffline.
     */
    static String type;
    RelativeLayout rlTopBar, rlSubDownload;
    ImageView ivClose, ivDownload;
    TextView tvO, tvDictionaryN;
    ProgressBar progress_dictionary;
    /**
     * Used only as the denominator in the unzip progress text; for example, entry 120 at 3 percent
     * shows as "120/46110  Unzip 3%".
     */
    int totalCount = 0;
    ArrayList<String> elementList = new ArrayList<String>();
    public static String fileName;
    WordListStore wordListStore = null;
    ContentStore contentStore = null;
    AppContextHolder appContextHolder = null;
    ThesaurusRepository thesaurusRepository = null;
    DownloadTask downloadTask;
    BroadcastReceiver receiver;
    AlarmManager alarmManager;
    /**
     * Screen state read by the back handler, the close handler and the download row: 1 is idle
     * with download allowed, 0 is downloading, -1 is unzipping, -2 is inserting databases and 3 is
     * finished.
     */
    int downloadState = 1;
    /**
     * Shared by every DownloadTask run, which is what lets a retried run resume. downloadedBytes
     * counts the bytes already received; totalBytes is the expected full size, or -1 when the
     * server sends no length.
     */
    long totalBytes, downloadedBytes;
    /**
     * Set after the first chunk of a run is read, so the next run sends a Range request and
     * appends to the file instead of overwriting it.
     */
    boolean isResuming;
    /**
     * The same PendingIntent serves the first trigger, the retries after a short run and the
     * cancel in onDestroy.
     */
    PendingIntent alarmIntent = null;

    /**
     * The receiver listens for a broadcast whose action is the package name, and the alarm sends
     * exactly that broadcast. A trigger time of 0 on the elapsed-time clock is already past, so
     * the alarm fires at once; DownloadTask.onPostExecute later re-arms the same alarmIntent with
     * a delay.
     */
    private void startDownload(String path) {
        tvDictionaryN.setText("Downloading...");
        receiver = new DownloadReceiver(this, path);
        registerReceiver(receiver, new IntentFilter(getPackageName()));
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(getPackageName()), 0);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, alarmIntent);
    }

    /**
     * Above LOLLIPOP_MR1, storage permission is granted at runtime. When it is missing, a
     * rationale dialog or a direct request is shown, and the flow continues in
     * onRequestPermissionsResult under request code 100. When it is already granted, or on older
     * devices, the download starts at once. A FileNotFoundException while preparing the path puts
     * downloadState back to 1, so the row can be tapped again.
     */
    private void checkPermissionAndDownload() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                            .setTitle("Permission required");
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(DownloadDataDetailActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the rationale dialog undoes the 0 set by the tap, so the
                            // download row works again.
                            downloadState = 1;
                        }
                    });
                    AlertDialog alertDiag = alert.create();
                    alertDiag.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            } else {
                try {
                    StorageUtil.ensureStorageDirectory(this);
                    String filePath = StorageUtil.getStoragePath(this,fileName);
                    startDownload(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    downloadState = 1;
                }
            }
        } else {
            try {
                StorageUtil.ensureStorageDirectory(this);
                String filePath = StorageUtil.getStoragePath(this,fileName);
                startDownload(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                downloadState = 1;
            }
        }
    }

    private void init() {

        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvO = (TextView) findViewById(R.id.tvO);

        rlSubDownload = (RelativeLayout) findViewById(R.id.rlSubDownload);
        ivDownload = (ImageView) findViewById(R.id.ivDownload);
        tvDictionaryN = (TextView) findViewById(R.id.tvDictionaryN);
        progress_dictionary = (ProgressBar) findViewById(R.id.progress_dictionary);

        ivClose.setOnClickListener(this);
        rlSubDownload.setOnClickListener(this);
    }

    private void setTopBarColor() {
        String color = AppPrefs.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
        rlSubDownload.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * RetryRunnable calls this to choose between starting a DownloadTask and polling again; a
     * network that is still connecting already counts as available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Back leaves only in states 1 and 3. States 0, -1 and -2 show a toast instead, and any other
     * value does nothing.
     */
    @Override
    public void onBackPressed() {
        if (downloadState == 1) {
            super.onBackPressed();
        } else if (downloadState == 0) {
            Toast.makeText(this, "Is downloading", Toast.LENGTH_SHORT).show();
        } else if (downloadState == -1) {
            Toast.makeText(this, "Is unzip", Toast.LENGTH_SHORT).show();
        } else if (downloadState == -2) {
            Toast.makeText(this, "Is insert databases", Toast.LENGTH_SHORT).show();
        } else if (downloadState == 3) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            // Same rule as onBackPressed: only states 1 and 3 finish the activity.
            if (downloadState == 1) {
                finish();
            } else if (downloadState == 0) {
                Toast.makeText(this, "Is downloading", Toast.LENGTH_SHORT).show();
            } else if (downloadState == -1) {
                Toast.makeText(this, "Is unzip", Toast.LENGTH_SHORT).show();
            } else if (downloadState == -2) {
                Toast.makeText(this, "Is insert databases", Toast.LENGTH_SHORT).show();
            } else if (downloadState == 3) {
                finish();
            }

        } else if (id == R.id.rlSubDownload) {
            if (downloadState == 1) {
                // Set before the permission check, so taps made while it runs get the downloading
                // toast instead of starting a second download.
                downloadState = 0;
                checkPermissionAndDownload();
            } else if (downloadState == 0) {
                Toast.makeText(this, "Is downloading", Toast.LENGTH_SHORT).show();
            } else if (downloadState == -1) {
                Toast.makeText(this, "Is unzip", Toast.LENGTH_SHORT).show();
            } else if (downloadState == -2) {
                Toast.makeText(this, "Is insert databases", Toast.LENGTH_SHORT).show();
            } else if (downloadState == 3) {
                Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_data_detail);
        init();
        setTopBarColor();
        wordListStore = new WordListStore(this);
        contentStore = new ContentStore(this);
        appContextHolder = new AppContextHolder(this);
        thesaurusRepository = new ThesaurusRepository(DownloadDataDetailActivity.this);

        // The TYPE extra must be present, since equals is called on it. Only "dictionary" sets the
        // title, totalCount and the archive name that StorageUtil.getStoragePath resolves.
        type = getIntent().getStringExtra("TYPE");

        if (type.equals("dictionary")) {
            tvO.setText("Dictionary");
            totalCount = 46110;
            fileName = "media.zip";
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver and cancelling the pending alarm means no later retry
        // broadcast is handled by this instance.
        if (receiver != null)
            unregisterReceiver(receiver);
        receiver = null;
        if (alarmManager != null)
            alarmManager.cancel(alarmIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Request code 100 is the one both permission requests in checkPermissionAndDownload
            // use; the code here repeats the steps of the already-granted branch.
            if (requestCode == 100) {
                try {
                    StorageUtil.ensureStorageDirectory(this);
                    String filePath = StorageUtil.getStoragePath(this, fileName);
                    startDownload(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    downloadState = 1;
                }
            }
        }
    }


    /**
     * Downloads the URL passed to execute into filePath on a background thread. It returns null
     * when the stream ends or the task is cancelled, and the exception text on any failure.
     * onPostExecute uses that result to choose between unzipping and reporting an error.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private String filePath;

        public DownloadTask(Context context, String filePath) {
            this.context = context;
            this.filePath = filePath;

        }

        @Override
        protected String doInBackground(String... sUrl) {
            // keep the CPU running while the file is downloaded
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    DownloadTask.class.getName());
            // Held for the whole transfer and released in the outer finally, so it is freed on
            // success, on cancellation and on exceptions alike.
            wakeLock.acquire();
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                long fileLength = 0;
                if (isResuming) {
                    // resume from the bytes already downloaded
                    connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                    Log.e("downloader", "File length is " + new File(filePath).length());
                    Log.e("downloader", "Set range to " + downloadedBytes);
                }
                connection.connect();

                // a response other than HTTP 200 OK is only logged
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // A 206 Partial Content answer to a Range request also lands here. For 4xx and
                    // 5xx codes, getInputStream below throws, and the exception text becomes the
                    // result.
                    Log.e("downloader", "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                }
                // a full 200 answer to a range request holds the whole file: write it from the start
                if (isResuming && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    isResuming = false;
                    downloadedBytes = 0;
                }

                if (isResuming) {
                    // When resuming, Content-Length counts only the remaining bytes, so the full
                    // size is the bytes already held plus that; for example, 1000 held and 4000
                    // returned gives 5000. A missing length stays -1.
                    fileLength = connection.getContentLength() < 0 ? -1 : downloadedBytes + connection.getContentLength();
                } else {
                    fileLength = connection.getContentLength();
                }
                totalBytes = fileLength;
                Log.e("downloader", "File length is " + fileLength);
                // download the file
                input = connection.getInputStream();
                if (isResuming) {
                    // Append mode keeps the bytes from earlier runs. The plain stream truncates
                    // the file, which is needed after the reset to 0 for a 200 answer above.
                    output = new FileOutputStream(filePath, true);
                } else {
                    output = new FileOutputStream(filePath);
                }

                byte data[] = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task is cancelled
                    if (isCancelled()) {
                        return null;
                    }
                    // Once any data has been read, a failure later in this run makes the next run
                    // resume rather than restart.
                    isResuming = true;
                    // Progress uses the running total across runs: with fileLength 5000, reaching
                    // 2500 bytes publishes 50.
                    downloadedBytes += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (downloadedBytes * 100 / fileLength));
                    output.write(data, 0, count);
                    Log.e("downloader", "Downloaded so far : " + downloadedBytes);
                }
            } catch (Exception e) {
                // Any exception, including a connection dropped mid-stream, ends the run with its
                // text as the result; downloadedBytes keeps its count for the retry.
                return e.toString();
            } finally {
                try {
                    // Streams are closed before disconnecting. An IOException on close is ignored,
                    // so disconnect and the wake lock release still run.
                    try {
                        if (output != null)
                            output.close();
                        if (input != null)
                            input.close();
                    } catch (IOException ignored) {
                    }

                    if (connection != null)
                        connection.disconnect();
                } finally {
                    wakeLock.release();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progress_dictionary.setIndeterminate(false);
            progress_dictionary.setMax(100);
            progress_dictionary.setProgress(progress[0]);

            tvDictionaryN.setText("Downloading " + progress[0] + "%");

        }

        @Override
        protected void onPostExecute(String result) {
            // A non-null result means the run failed. The toast is shown, and the retry check
            // below decides whether to try again.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {

                // Extraction runs in its own task, off the main thread; its onPreExecute moves
                // downloadState to -1 so back and close are blocked meanwhile.
                new AsyncTask<Void, Integer, Void>() {
                    // Holds the last message from UnzipUtil. onPostExecute treats the unzip as
                    // successful only when this is exactly "Done unzip...".
                    String unzipMessage;

                    @Override
                    protected Void doInBackground(Void... arg0) {
                        try {
                            File zipFile = new File(StorageUtil.getStoragePath(DownloadDataDetailActivity.this, fileName));
                            String destDir = StorageUtil.getStorageDirectory(DownloadDataDetailActivity.this);

                            UnzipUtil unzip = new UnzipUtil(DownloadDataDetailActivity.this, zipFile, destDir, new UnzipUtil.UnzipListener() {

                                @Override
                                public void onProgress(int percent, int entryNumber) {
                                    // Values arrive as {percent, entryNumber} and are shown in
                                    // onProgressUpdate as entry/totalCount plus the percent.
                                    publishProgress(new Integer[]{percent, entryNumber});
                                }

                                @Override
                                public void onStart() {
                                    progress_dictionary.setIndeterminate(false);
                                    progress_dictionary.setMax(100);
                                    progress_dictionary.setProgress(0);
                                }

                                @Override
                                public void onMessage(String message) {
                                    unzipMessage = message;
                                }
                            });
                            unzip.unzip();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // This text differs from "Done unzip...", so onPostExecute takes the
                            // failure branch.
                            unzipMessage = "Unzip Error: " + e;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        try {
                            File zipFile = new File(StorageUtil.getStoragePath(DownloadDataDetailActivity.this, fileName));
                            // The archive is deleted whether or not extraction succeeded, so a
                            // failed unzip needs a full new download; a failed delete is ignored.
                            zipFile.delete();
                        } catch (Exception e) {
                        }

                        if (!"Done unzip...".equals(unzipMessage)) {
                            // nothing is marked offline; the download can be started again
                            tvDictionaryN.setText(unzipMessage);
                            downloadState = 1;
                            if (receiver != null)
                                unregisterReceiver(receiver);
                            receiver = null;
                            return;
                        }
                        tvDictionaryN.setText("Unzip complete");
                        tvDictionaryN.setText("Success!");
                        downloadState = 3;
                        // Marks the data set named by type as offline, which DownloadDataActivity
                        // reads to show the done state.
                        AppPrefs.setDataOffline(DownloadDataDetailActivity.this,true,type);
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);
                        tvDictionaryN.setText(values[1] + "/" + totalCount + "  Unzip " + values[0] + "%");
                        progress_dictionary.setProgress(values[0]);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        tvDictionaryN.setText("Processing...");
                        progress_dictionary.setProgress(0);
                        downloadState = -1;
                    }

                }.execute();
            }

            // an unknown length (-1) is complete once the stream has ended without error
            if (totalBytes == downloadedBytes || (result == null && totalBytes < 0)) {
                //Reset resume data
                isResuming = false;
                // Both values are reset, so a later download starts from byte 0 without a Range
                // header.
                downloadedBytes = 0;
            } else {
                //Resume download
                Log.e("downloader", "Download not complete, trying again in 30 seconds");
                // Re-fires the same broadcast 4000 ms later. The receiver then posts a
                // RetryRunnable, which starts a new DownloadTask that resumes from
                // downloadedBytes.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 4 * 1000, alarmIntent);
            }

        }
    }

}
