/*
 * Robolectric tests of photocutactivity, which loads the picture named in the "ImagePath" extra
 * and cuts out a shape drawn by hand. Helpers write half-red, half-blue pictures to the cache
 * folder, open the screen on one, trace a triangle on its cropView with touch events and confirm
 * the cut. The result is expected as a file under CropedImage on external storage, whose uri is
 * the data of the intent that starts CropActivity. Tests then check the size, orientation, colours
 * and alpha of what was loaded or saved.
 */
package best.free.apps.studio.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCutActivityTest {

    /** A picture, its left half red and its right half blue. */
    static File picture(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Paints blue from column width/2 onward, with stride and copy width both width/2; for 640
        // by 480 that is 320 × 480 = 153600 pixels over x 320 to 639, and with an odd width such
        // as 5 only x 2 and 3 turn blue while x 4 stays red.
        bitmap.setPixels(blue(width / 2 * height), 0, width / 2, width / 2, 0, width / 2, height);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // At quality 100, PNG keeps colours exactly but JPEG does not, so the JPEG checks use
            // thresholds instead of equality.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    private static int[] blue(int count) {
        int[] pixels = new int[count];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    /**
     * Passes the path as the "ImagePath" extra, runs the screen to resume and drains the main
     * looper so that posted work has run.
     */
    static photocutactivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), photocutactivity.class)
                .putExtra("ImagePath", file.getPath());
        photocutactivity activity = Robolectric.buildActivity(photocutactivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Draws a closed triangle with one finger: (40,40), (200,40), (40,200). */
    static void drawTriangle(View view) {
        // The finger goes down at (40,40), passes the three corners and lifts at (40,200); the
        // tests rely on the view closing the last side. The bounding box spans 40 to 200 on both
        // axes, and the slanted side lies on x + y = 240.
        float[][] points = {{40, 40}, {200, 40}, {40, 200}};
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        for (float[] p : points) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 200, 0));
    }

    /** Draws the triangle, taps OK and answers the feather question; returns the saved cut. */
    static Bitmap cut(photocutactivity activity, int answer) {
        // Makes AsyncTask work run at once on the calling thread, so the save has finished by the
        // time the looper is idled; the override lasts for the rest of the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        drawTriangle(activity.cropView);
        activity.findViewById(R.id.crop_ok).performClick();
        // answer is the id of the dialog button to press: tests use R.id.pic_dialog_yes for the
        // plain cut and R.id.pic_dialog_no for the feathered one.
        ShadowDialog.getLatestDialog().findViewById(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent paste = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), paste.getComponent().getClassName());
        File saved = new File(paste.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CropedImage"), saved.getParentFile());
        // Decoding the saved file lets the tests read its alpha; decodeFile returns null if the
        // file is not an image.
        return BitmapFactory.decodeFile(saved.getPath());
    }

    @Test
    public void picturesLoadScaledToTheScreenWidthAndUpright() throws Exception {
        int screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        photocutactivity png = open(picture("wide.png", 640, 480, Bitmap.CompressFormat.PNG));
        assertEquals(screenWidth, png.sourceBitmap.getWidth());
        // The height keeps the 4:3 ratio: a width of 320 gives 320 × 3 / 4 = 240.
        assertEquals(screenWidth * 3 / 4, png.sourceBitmap.getHeight());
        // The crop view is expected to sit directly inside the someviewlayout container.
        assertEquals(png.cropView.getParent(), png.findViewById(R.id.someviewlayout));

        File jpeg = picture("turned.jpg", 200, 100, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // EXIF orientation 90 asks for a clockwise quarter turn when the picture is shown.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = open(jpeg).sourceBitmap;
        // The picture is scaled before it is turned: 200 by 100 scaled to a width of 320 is 320 by
        // 160, and the turn makes it 160 by 320, which is screenWidth / 2 by screenWidth.
        assertEquals(screenWidth / 2, upright.getWidth());
        assertEquals(screenWidth, upright.getHeight());
        // A clockwise quarter turn moves the red left half to the top and the blue right half to
        // the bottom; the thresholds allow for JPEG loss.
        assertTrue("the left half turns to the top", Color.red(upright.getPixel(upright.getWidth() / 2, 10)) > 200);
        assertTrue(Color.blue(upright.getPixel(upright.getWidth() / 2, upright.getHeight() - 10)) > 200);
    }

    @Test
    public void plainCutKeepsThePixelsInsideTheShapeOnly() throws Exception {
        Bitmap cut = cut(open(picture("photo.png", 640, 480, Bitmap.CompressFormat.PNG)), R.id.pic_dialog_yes);
        // The cut is cropped to the triangle's bounding box, 200 − 40 = 160 on each side, so cut
        // pixel (x, y) is view point (x + 40, y + 40).
        assertEquals(160, cut.getWidth());
        assertEquals(160, cut.getHeight());
        // (10,10) is view point (50,50), which is inside the triangle and in the red half, and it
        // is exactly red because PNG is lossless.
        assertEquals(Color.RED, cut.getPixel(10, 10));
        // (0,80) is view point (40,120), on the traced left side, and it stays fully opaque in a
        // plain cut.
        assertEquals(Color.RED, cut.getPixel(0, 80));
        // (150,150) is view point (190,190), and 190 + 190 = 380 lies past the slanted side at
        // 240, so the pixel is fully transparent.
        assertEquals("outside the shape", 0, Color.alpha(cut.getPixel(150, 150)));
    }

    @Test
    public void featheredCutFadesAtItsEdge() throws Exception {
        Bitmap cut = cut(open(picture("photo.png", 640, 480, Bitmap.CompressFormat.PNG)), R.id.pic_dialog_no);
        // (30,30) is view point (70,70), far enough inside that feathering leaves it fully red.
        assertEquals(Color.RED, cut.getPixel(30, 30));
        // On the left side the alpha must be only partly faded: above 0 and below 200.
        int edge = Color.alpha(cut.getPixel(0, 80));
        assertTrue("edge alpha " + edge, edge > 0 && edge < 200);
    }

    @Test
    public void okWithoutAShapeAsksForOneAndResetClearsIt() throws Exception {
        photocutactivity activity = open(picture("photo.png", 640, 480, Bitmap.CompressFormat.PNG));
        activity.findViewById(R.id.crop_ok).performClick();
        assertEquals("Please select a specific area to crop.", ShadowToast.getTextOfLatestToast());
        // Without a shape, the feather question is never asked.
        assertNull(ShadowDialog.getLatestDialog());

        drawTriangle(activity.cropView);
        assertTrue(activity.cropView.hasSelection());
        // Reset must clear both the selection and any cut image.
        activity.findViewById(R.id.crop_reset).performClick();
        assertFalse(activity.cropView.hasSelection());
        assertNull(activity.cropView.getcropedimage());
    }

    @Test
    public void backShowsTheInterstitialThenCloses() throws Exception {
        photocutactivity activity = open(picture("photo.png", 640, 480, Bitmap.CompressFormat.PNG));
        // Back shows an interstitial, and the screen finishes only once the dismissal posted to
        // the main looper has run.
        activity.findViewById(R.id.back).performClick();
        assertFalse("waits for the ad to be dismissed", activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableFileIsRefused() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.png");
        // A .png name over text bytes, which cannot be decoded.
        Files.write(text.toPath(), "not a picture".getBytes());
        photocutactivity activity = open(text);
        // showedToast matches any toast shown so far, not only the latest, and the screen must
        // also finish itself.
        assertTrue(ShadowToast.showedToast("Image format not supported"));
        assertTrue(activity.isFinishing());
    }
}
