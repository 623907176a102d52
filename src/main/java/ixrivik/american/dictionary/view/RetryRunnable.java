/*
 * Starts one download attempt when a network is available: it creates a DownloadTask on the
 * receiver's activity for the receiver's file path, runs it against ApiConstants.MEDIA_ZIP_URL and
 * sets downloadState to 0. Without a network it shows a toast and reposts itself every 4000 ms on
 * the same handler until one appears.
 */
package ixrivik.american.dictionary.view;

import android.os.Handler;
import android.widget.Toast;

import ixrivik.american.dictionary.utils.ApiConstants;

class RetryRunnable implements Runnable {
    final DownloadReceiver receiver;
    final Handler handler;

    RetryRunnable(DownloadReceiver receiver, Handler handler) {
        this.receiver = receiver;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (receiver.activity.isNetworkAvailable()) {

            receiver.activity.downloadTask = receiver.activity.new DownloadTask(receiver.activity, receiver.filePath);
            receiver.activity.downloadTask.execute(ApiConstants.MEDIA_ZIP_URL);
            receiver.activity.downloadState = 0;
        } else {
            Toast.makeText(receiver.activity.getApplicationContext(), "No wifi connected", Toast.LENGTH_LONG).show();
            handler.postDelayed(this, 4000);
        }
    }
}
