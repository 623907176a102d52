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

    public void checkFavourite(int wordId, ResultCallback<Boolean> callback) {
        service.isFavourite(wordId, callback);
    }

    /**
     * isFavourite is a boxed Boolean and reaches the view as given, null included.
     */
    public void showFavourite(Boolean isFavourite) {
        view.onFavoriteChanged(isFavourite);
    }

    public void showDetail(Receipt currentWord) {
        view.onWordSelected(currentWord);
    }

    /**
     * language is accepted but not passed on; only wordId and favouriteState reach toggleFavourite.
     */
    public void toggleFavourite(String language, int wordId, int favouriteState, ResultCallback<Boolean> callback) {
        service.toggleFavourite(wordId, favouriteState, callback);
    }

    public void lookupItem(String language, Receipt currentWord, ResultCallback<Receipt> callback) {
        service.loadWordContext(language, currentWord, callback);
    }
}
