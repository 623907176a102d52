package ixrivik.american.dictionary.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the first URL argument into a "macmillan.dict" directory. doInBackground returns null
 * on completion or cancel and a message string on error. A partial wake lock is held from
 * onPreExecute to onPostExecute, or to onCancelled when the task is cancelled.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private PowerManager.WakeLock wakeLock;
    public DownloadListener listener;
    private int downloadId;
    private File outputFile;
    private String fileName;

    public DownloadTask(Context context, int downloadId, String fileName, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        this.downloadId = downloadId;
        this.fileName = fileName;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only sUrl[0] is used; further URLs are ignored.
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // Uses primary external storage when it exists, else app-private files. mkdir creates
            // only the last directory level.
            if(Environment.getExternalStorageDirectory().exists()){
                // create folder if not exist
                File mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                + "/macmillan.dict");

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdir();
                }

                // output file

                outputFile = new File(
                        Environment.getExternalStorageDirectory() +
                                "/macmillan.dict/" + this.fileName);
                output = new FileOutputStream(outputFile);
            }
            else {
                // create folder if not exist
                File mediaStorageDir = new File(
                        context.getFilesDir().getAbsolutePath()
                                + "/macmillan.dict");

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdir();
                }

                // output file

                outputFile = new File(
                        context.getFilesDir().getAbsolutePath() + "/macmillan.dict/"
                                + this.fileName);

                output = new FileOutputStream(outputFile);
            }

            // total is a long, so total * 100 cannot overflow for large files: 2048 of 8192 bytes
            // gives 25.
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // A download that breaks off leaves no partial file to be taken for a saved one.
            if (outputFile != null) {
                outputFile.delete();
            }
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        wakeLock.release();
        if (result != null) {
            // downloadType is always passed as 0 by this task.
            listener.onDownloadFailed(0, downloadId, result);
        }
        else {
            listener.onDownloadSuccess(0, downloadId, outputFile);
        }
    }

    @Override
    protected void onCancelled(String result) {
        wakeLock.release();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        listener.onDownloadProgress(0, downloadId, progress[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                DownloadTask.class.getName());
        wakeLock.acquire();
        listener.onDownloadStarted(0, downloadId);
    }
}
