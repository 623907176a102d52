package app.bridge;

import android.content.Context;

import app.content.ResultCallback;
import app.content.WordStore;
import app.iap.model.Receipt;

import ixrivik.american.dictionary.view.WordActionListener;

/**
 * Glue between the detail view and a WordStore built from the same context. Every method forwards
 * its call unchanged.
 */
public class DetailBridge {
    private WordActionListener view;
    private WordStore service;
    private Context context;

    public DetailBridge(WordActionListener view, Context context) {
        this.view = view;
        this.context = context;
        service = new WordStore(context);
    }

    public void checkAvailability(int wordId, ResultCallback<Boolean> callback) {
        service.isFavourite(wordId, callback);
    }

    /**
     * status is a boxed Boolean and reaches the view as given, null included.
     */
    public void showAvailability(Boolean status) {
        view.onFavoriteChanged(status);
    }

    public void showDetail(Receipt currentWord) {
        view.onWordSelected(currentWord);
    }

    /**
     * language is accepted but not passed on; only wordId and page reach checkListState.
     */
    public void fetchPage(String language, int wordId, int page, ResultCallback<Boolean> callback) {
        service.checkListState(wordId, page, callback);
    }

    public void lookupItem(String word, Receipt currentWord, ResultCallback<Receipt> callback) {
        service.loadWordContext(word, currentWord, callback);
    }
}
