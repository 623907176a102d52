/*
 * Declares two callbacks, one taking a Receipt and one taking a boolean.
 */
package ixrivik.american.dictionary.view;

import app.iap.model.Receipt;

public interface WordActionListener {
    void onWordSelected(Receipt word);
    void onFavoriteChanged(boolean isFavorite);
}
