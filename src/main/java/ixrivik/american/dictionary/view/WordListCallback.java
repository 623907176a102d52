package ixrivik.american.dictionary.view;

import app.iap.model.Receipt;

import java.util.ArrayList;

/**
 * Reports a loaded word list, or the server's reply to the version check.
 */
public interface WordListCallback {
    void onWordsLoaded(ArrayList<Receipt> words);
    void onVersionReply(String reply);
}
