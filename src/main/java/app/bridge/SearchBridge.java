/*
 * Connects a word-list screen to WordRepository. fetchResults and checkVersion hand requests to
 * the repository along with a callback supplied by the caller. showResults and showVersionReply
 * pass whatever comes back on to the WordListCallback view. The bridge holds nothing beyond the
 * view, the context and the repository built in its constructor.
 */
package app.bridge;

import android.content.Context;

import app.content.ResultCallback;
import app.content.WordRepository;
import app.iap.model.Receipt;

import java.util.ArrayList;

import ixrivik.american.dictionary.view.WordListCallback;

public class SearchBridge {
    private WordListCallback view;
    private WordRepository searchService;
    private Context context;

    public SearchBridge(WordListCallback view, Context context) {
        this.view = view;
        this.context = context;
        searchService = new WordRepository(context);
    }

    /**
     * The version goes to fetchVersion, not searchWords; the callback receives the server's reply,
     * which showVersionReply then takes.
     */
    public void checkVersion(String version, ResultCallback<String> callback) {
        searchService.fetchVersion(version, callback);
    }

    public void showVersionReply(String reply) {
        view.onVersionReply(reply);
    }

    public void showResults(ArrayList<Receipt> results) {
        view.onWordsLoaded(results);
    }

    /**
     * word, mode and matchType are forwarded unchanged, and results reach the view only if the
     * callback goes on to call showResults.
     */
    public void fetchResults(String word, String mode, String matchType, ResultCallback<ArrayList<Receipt>> callback) {
        searchService.searchWords(word, mode, matchType, callback);
    }
}
