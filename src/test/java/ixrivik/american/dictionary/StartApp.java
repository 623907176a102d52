/*
 * Runs the main screen as one Robolectric test with native graphics, prints the backend address
 * and the visible texts, and renders the window to a PNG file.
 */
package ixrivik.american.dictionary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ixrivik.american.dictionary.view.MainActivity;

/**
 * The start command (README): launches the app through its manifest under Robolectric, with the
 * replacement server on this machine, prints the visible texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Replacement server: " + Backend.start().baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // A nonzero list height shows layout has run. The half-second sleep and the always-true
        // waitFor then give late posted work a pass before the texts are read.
        Backend.waitFor(() -> root.findViewById(R.id.recyclerList).getHeight() > 0);
        Thread.sleep(500);
        Backend.waitFor(() -> true);
        for (String text : Backend.visibleTexts(root)) {
            System.out.println(text);
        }
        // The bitmap takes the decor view's laid-out size, which is why the layout wait must come
        // before it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
