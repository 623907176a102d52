package ixrivik.american.dictionary.utils;

/**
 * Fields are not final and can be reassigned at runtime. MP3_URL is TRANSLATE_URL with "/mp3s"
 * appended.
 */
public class ApiConstants {
    public static String API_KEY = "YOUR_API_KEY";
    public static String TRANSLATE_URL = "http://translate-api.example/api/translates";
    public static String MP3_URL = "http://translate-api.example/api/translates/mp3s";
    public static String ALT_API_KEY = "YOUR_ALT_API_KEY";
}
