package ixrivik.american.dictionary.view;

import app.iap.model.Receipt;

import java.util.ArrayList;

/**
 * Reports a loaded word list, or an error message in its place.
 */
public interface WordListCallback {
    void onWordsLoaded(ArrayList<Receipt> words);
    void onError(String error);
}
