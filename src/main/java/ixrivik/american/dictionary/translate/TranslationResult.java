/*
 * Holds one reply from TranslationService.translate: the six strings of the response's "data"
 * object. Only result and translationId have getters; translatedText is read directly within the
 * package by TranslateActivity.
 */
package ixrivik.american.dictionary.translate;

import java.io.Serializable;

public class TranslationResult implements Serializable {

    String result;
    String originalText;
    String translatedText;
    String translationId;
    String uriSlug;
    String seoDirectoryUrl;

    public String getResult() {
        return result;
    }

    public String getTranslationId() {
        return translationId;
    }

    /**
     * Leaves every field null.
     */
    public TranslationResult(){

    }

    public TranslationResult(String result, String originalText, String translatedText, String translationId, String uriSlug, String seoDirectoryUrl) {
        this.result = result;
        this.originalText = originalText;
        this.translatedText = translatedText;
        this.translationId = translationId;
        this.uriSlug = uriSlug;
        this.seoDirectoryUrl = seoDirectoryUrl;
    }
}
