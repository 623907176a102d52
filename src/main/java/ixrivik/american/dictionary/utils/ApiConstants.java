/*
 * Holds the endpoint URLs and API keys that the app's network calls use. The fields are public
 * static and not final, so any code can reassign one at run time, and every later reader sees the
 * new value.
 */
package ixrivik.american.dictionary.utils;

public class ApiConstants {
    public static String API_KEY = "YOUR_API_KEY";
    public static String TRANSLATE_URL = "https://translate-api.example/api/translates";
    public static String MP3_URL = "https://translate-api.example/api/translates/mp3s";
    public static String ALT_API_KEY = "YOUR_ALT_API_KEY";
    public static String TOKEN_URL = "https://v2.dictionary-api.example/api/oauth2/token";
    public static String VERSION_URL = "https://v2.dictionary-api.example/api/dictionaries/macmillan-american/version";
    public static String MORE_APP_URL = "https://v2.dictionary-api.example/api/moreapp/list";
    public static String HOME_URL = "https://v2.dictionary-service.example/api/dictionaries/macmillan-american/home";
    public static String CONTENT_URL = "https://api.example/api/dictionaries/macmillan-american/content";
    public static String ADS_REQUEST_URL = "https://ads.adserver.example/api/ads/request";
    public static String ADS_CLICK_URL = "https://ads.adserver.example/api/ads/click";
    /**
     * These three base URLs end in a slash, so an audio file name is appended directly to form a
     * full address; unlike the API endpoints above, they use plain http.
     */
    public static String DICTIONARY_MP3_URL = "http://v2.dictionary.example/resources/macmillan/american/mp3/";
    public static String MEDIA_MP3_URL = "http://v2.media.example/resources/macmillan/american/mp3/";
    public static String AUDIO_WORDS_MP3_URL = "http://dict.audiowords.example/resources/macmillan/english/mp3/";
    public static String MEDIA_ZIP_URL = "http://storage.example/app/macmillan/american/media.zip";
}
