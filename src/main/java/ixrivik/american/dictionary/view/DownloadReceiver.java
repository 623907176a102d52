/*
 * Turns each download alarm broadcast into a RetryRunnable, posted with no delay on a Handler
 * bound to the main thread where onReceive runs. It carries the activity and the file path that
 * RetryRunnable reads.
 */
package ixrivik.american.dictionary.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class DownloadReceiver extends BroadcastReceiver {
    final DownloadDataDetailActivity activity;
    final String filePath;

    DownloadReceiver(DownloadDataDetailActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Handler handler = new Handler();
        int delay = 0; //milliseconds

        handler.postDelayed(new RetryRunnable(this, handler), delay);

    }
}
