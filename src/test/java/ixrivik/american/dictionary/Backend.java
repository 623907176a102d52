package ixrivik.american.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.database.DictionaryDatabase;
import backend.ReplacementServer;
import ixrivik.american.dictionary.utils.ApiConstants;

/** Test and start support: the replacement server on this machine, and waiting for the app. */
public final class Backend {
    private static ReplacementServer server;

    private Backend() {
    }

    /**
     * Starts the replacement server once and points every backend URL of ApiConstants at it. Also
     * drops the process-wide database helper, which still holds an earlier test's data directory.
     */
    public static ReplacementServer start() throws Exception {
        Field instance = DictionaryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (server == null) {
            server = ReplacementServer.start(0);
        }
        for (Field field : ApiConstants.class.getFields()) {
            Object value = field.get(null);
            if (value instanceof String && ((String) value).startsWith("http")) {
                field.set(null, ((String) value).replaceFirst("^https?://[^/]+", server.baseUrl()));
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds, so network replies can arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
