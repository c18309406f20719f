/*
 * Launches MainActivity with the media provider registered, draws its decor view into a bitmap and
 * saves it as a PNG; it asserts nothing, so it fails only if a step throws.
 */
package best.free.apps.studio.cutpaste;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import unnamed.MediaStoreProvider;

/**
 * The start: launches MainActivity as Android would, under Robolectric, and writes a screenshot
 * of its screen to target/start-screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // visible() attaches the decor view to the window so it gets measured; a width or height
        // of 0 would make createBitmap throw.
        Activity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the start screen: target/start-screen.png");
    }
}
