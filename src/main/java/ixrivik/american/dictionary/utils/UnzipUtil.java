/*
 * Extracts zip entries one by one into targetDir, writing each file's bytes as they are read and
 * calling onProgress after every chunk. Directory entries become folders; file entries whose
 * canonical path falls outside targetDir are skipped. On any exception the open streams are closed
 * and the error goes to onMessage, so entries written before the failure stay on disk.
 */
package ixrivik.american.dictionary.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip into targetDir and reports progress through the listener. onStart is called first;
 * onMessage gets "Done unzip..." after every entry, or "Unzip Error: " and the error that stopped it.
 */
public class UnzipUtil {
    String targetDir = "";

    private File zipFile;
    private Context context;
    private UnzipListener listener;

    public UnzipUtil(Context context, File zipFile, String targetDir, UnzipListener listener) {
        this.zipFile = zipFile;
        this.context = context;
        this.targetDir = targetDir;
        this.listener = listener;

        // The empty path creates nothing, so targetDir must already exist unless a directory
        // entry's mkdirs creates it.
        createDirectory("");
    }

    private InputStream inputStream;


    private void createDirectory(String dir) {
        File f = new File(dir);

        Log.i("UNZIPUTIL", "creating dir " + dir);
        // The length test holds for every string, so any path that is not already a directory goes
        // to mkdirs, which also creates missing parents.
        if (dir.length() >= 0 && !f.isDirectory()) {
            f.mkdirs();
        }
    }

    public void unzip() {
        FileOutputStream fileOutputStream = null;
        ZipInputStream zis = null;
        try {
            int percent = 0;
            int entryNumber = 0;
            byte[] buffer = new byte[1024];
            listener.onStart();

            Log.i("UNZIPUTIL", "Starting to unzip");

            // Reads from inputStream when it is set, otherwise opens zipFile.
            InputStream is = inputStream;
            if (is == null)
                is = new FileInputStream(zipFile);
            zis = new ZipInputStream(is);

            ZipEntry ze;
            // getNextEntry also moves past any bytes left unread in the previous entry.
            while ((ze = zis.getNextEntry()) != null) {
                Log.v("UNZIPUTIL", "Unzipping " + ze.getName());
                // entryNumber is the 1-based index of the current entry, directories included.
                entryNumber++;
                if (ze.isDirectory()) {
                    createDirectory(targetDir + "/" + ze.getName());
                } else {
                    // Parent folders are not created here, so a file entry whose directory entry
                    // has not come earlier makes FileOutputStream throw, which stops the whole
                    // extraction.
                    File outputFile = new File(targetDir, ze.getName());
                    // skip entries that would be written outside the target directory
                    String targetPath = new File(targetDir, "").getCanonicalPath();
                    if (!outputFile.getCanonicalPath().startsWith(targetPath.endsWith(File.separator) ? targetPath : targetPath + File.separator)) {
                        continue;
                    }
                    fileOutputStream = new FileOutputStream(outputFile);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    long totalRead = 0;
                    final long totalFileSize = ze.getSize();
                    int readLen = 0;
                    // zis.read returns -1 at the end of the current entry, not of the archive, so
                    // this loop copies one entry.
                    while ((readLen = zis.read(buffer)) != -1) {
                        totalRead = totalRead + readLen;
                        baos.write(buffer, 0, readLen);
                        fileOutputStream.write(baos.toByteArray());
                        baos.reset();

                        // percent is the percentage of the current entry only, e.g. 512 of 2048 bytes
                        // gives 25; 0 while the size is unknown (-1).
                        percent = totalFileSize > 0 ? (int) (100 * totalRead / totalFileSize) : 0;
                        Log.d("T1", percent + "%");
                        listener.onProgress(percent, entryNumber);
                    }
                    // Each entry's stream is closed before the next is opened; the catch below
                    // closes only the one open at the failure.
                    fileOutputStream.close();
                    zis.closeEntry();
                }
            }
            zis.close();
            Log.i("UNZIPUTIL", "Finished unzip");
            listener.onMessage("Done unzip...");
        } catch (Exception e) {
            Log.e("UNZIPUTIL", "Unzip Error", e);
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
                if (zis != null)
                    zis.close();
            } catch (IOException ignored) {
            }
            listener.onMessage("Unzip Error: " + e);
        }
    }

    /**
     * Callbacks run on the thread that calls unzip, since unzip calls them directly.
     */
    public abstract static class UnzipListener {
        public abstract void onStart();

        public abstract void onProgress(int percent, int entryNumber);

        public abstract void onMessage(String message);
    }
}
