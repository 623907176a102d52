/*
 * Callbacks for a download's start, percent progress, failure message and written file, keyed by
 * type and id.
 */
package ixrivik.american.dictionary.utils;

import java.io.File;

public interface DownloadListener {
    void onDownloadStarted(int downloadType, int downloadId);
    void onDownloadProgress(int downloadType, int downloadId, int progress);
    void onDownloadFailed(int downloadType, int downloadId, String error);
    void onDownloadSuccess(int downloadType, int downloadId, File outputFile);
}
