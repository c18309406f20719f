/*
 * Robolectric tests of the paste screen CropActivity, run with native graphics so that bitmaps
 * hold real pixels. Before each test MediaStoreProvider is registered for the media authority and
 * a picture is written through PhotoCutActivityTest.picture. The screen is then started with that
 * file's URI as data. Helpers send touches, click gallery items and read the background bitmap.
 * The tests cover the movable piece and its saved copy, the banner's lifecycle, theme and photo
 * backgrounds, pasting an earlier cut, saving and sharing, and removing the cut's media row on
 * back.
 */
package best.free.apps.studio.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.facebook.ads.g;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.CutPieceView;
import unnamed.MediaStoreProvider;
import unnamed.TrackedAdView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {
    private final File cutPics = new File(Environment.getExternalStorageDirectory(), "CUTPASTE/CutPics");
    private File cut;

    @Before
    public void aCut() throws Exception {
        // With the provider registered under media, the back test can insert and query MediaStore
        // rows.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A 100 by 80 PNG is the default cut; one test replaces it with a larger picture before
        // starting the screen.
        cut = PhotoCutActivityTest.picture("cut.png", 100, 80, Bitmap.CompressFormat.PNG);
    }

    private ActivityController<CropActivity> pasteScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.fromFile(cut));
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        // Idling runs work the activity posted during setup, so views and files exist before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void touch(View view, int action, float x, float y) {
        // A single-pointer event at x,y with down and event times 0, dispatched as a real touch
        // would be.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void choose(Activity activity, int gallery, int position) {
        ((Gallery) activity.findViewById(gallery)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap background(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.bgimage)).getDrawable()).getBitmap();
    }

    @Test
    public void theCutShowsAsAMovablePieceIsKeptAndABannerShows() {
        ActivityController<CropActivity> controller = pasteScreen();
        CropActivity activity = controller.get();
        ViewGroup pieces = activity.findViewById(R.id.croppedimagelayout);
        assertEquals(1, pieces.getChildCount());
        View piece = pieces.getChildAt(0);
        assertTrue(piece instanceof CutPieceView);
        // The screen is expected to show the cut as a single CutPieceView and write one file into
        // CutPics.
        assertEquals(1, cutPics.list().length);

        // Worked example: the 100 by 80 piece at scale 1 starts at 0,0. Dragging it by 100,100
        // moves its bounds to 100,100 through 200,180, so a down at 20,20 is refused and a down at
        // 190,170 is accepted.
        touch(piece, MotionEvent.ACTION_DOWN, 50, 40);
        touch(piece, MotionEvent.ACTION_MOVE, 150, 140);
        touch(piece, MotionEvent.ACTION_UP, 150, 140);
        assertFalse("moved away", piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0)));
        assertTrue("moved here", piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 190, 170, 0)));

        g banner = (g) ((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0);
        View ad = banner.getChildAt(0);
        assertTrue(ad instanceof TrackedAdView);
        // The banner's child is expected to be 50 dp tall, converted with the display density and
        // rounded to whole pixels.
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), ad.getLayoutParams().height);
        controller.pause().stop().destroy();
        // Destroying the activity is expected to empty the banner container.
        assertEquals("the banner is released", 0, banner.getChildCount());
    }

    @Test
    public void withoutAnImageTheScreenSaysSoAndCloses() {
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)).setup().get();
        // Without a data URI the screen is expected to show this toast and finish.
        assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w150dp")
    public void aThemeBecomesTheBackgroundAtTheScreenWidth() {
        // The w150dp qualifier narrows the screen so that the chosen theme is more than twice its
        // width, and the background is expected to be scaled down to exactly the screen width in
        // pixels.
        CropActivity activity = pasteScreen().get();
        choose(activity, R.id.bg_gallery, 5);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals("a theme over twice as wide as the screen", width, background(activity).getWidth());
        // The expected colour is pixel 1,1 of the theam_big5 resource decoded directly.
        assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.theam_big5).getPixel(1, 1),
                background(activity).getPixel(width / 2, width / 2));

        Bitmap shown = background(activity);
        // With maxImageWidth set to 0 the next theme is expected to fail, and the background is
        // expected to stay the same as before.
        activity.maxImageWidth = 0; // as when the screen's metrics can't be read
        choose(activity, R.id.bg_gallery, 6);
        assertEquals("a theme that fails to load changes nothing", shown, background(activity));
    }

    @Test
    public void pasteAddsAnEarlierPieceAt200PxOnceThereIsABackground() throws Exception {
        // A 700 by 500 cut is set before either screen starts. The first screen has no earlier cut
        // parts, so paste reports that.
        cut = PhotoCutActivityTest.picture("wide.png", 700, 500, Bitmap.CompressFormat.PNG);
        CropActivity first = pasteScreen().get();
        first.findViewById(R.id.pastebtn).performClick();
        assertEquals("No cut parts to paste", ShadowToast.getTextOfLatestToast());

        CropActivity activity = pasteScreen().get();
        activity.findViewById(R.id.pastebtn).performClick();
        // In the second screen paste is refused until a background has been chosen, and this exact
        // toast text, trailing space included, is expected.
        assertEquals("Add background first ", ShadowToast.getTextOfLatestToast());
        choose(activity, R.id.bg_gallery, 1);
        activity.findViewById(R.id.pastebtn).performClick();
        Gallery earlier = activity.findViewById(R.id.cropedimggallery);
        assertEquals(View.VISIBLE, earlier.getVisibility());
        // Once a background exists, paste is expected to show the earlier-cuts gallery with one
        // entry.
        assertEquals(1, earlier.getAdapter().getCount());
        choose(activity, R.id.cropedimggallery, 0);
        ViewGroup pieces = activity.findViewById(R.id.croppedimagelayout);
        assertEquals(2, pieces.getChildCount());
        // The added piece is drawn onto a 400 by 400 canvas. A blue pixel at 195,195 and a
        // transparent one at 205,205 show that it was placed 200 by 200 pixels from the origin.
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        pieces.getChildAt(1).draw(new Canvas(drawn));
        assertEquals(Color.BLUE, drawn.getPixel(195, 195));
        assertEquals("200x200", Color.TRANSPARENT, drawn.getPixel(205, 205));
    }

    @Test
    public void doneSavesBackgroundAndPiecesAndTheShareScreenSharesThem() {
        CropActivity activity = pasteScreen().get();
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done without a background is expected to show this toast instead of saving.
        assertEquals("Add background to paste", ShadowToast.getTextOfLatestToast());

        choose(activity, R.id.bg_gallery, 2);
        int theme = background(activity).getPixel(1, 1);
        activity.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a background, done is expected to save into PastePics and start Photoshare for a
        // result, passing the file's URI and the appname extra.
        IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Photoshare.class.getName(), share.intent.getComponent().getClassName());
        assertEquals("CutPaste", share.intent.getStringExtra("appname"));
        File saved = new File(share.intent.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PastePics"), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // Pixel 1,1 is expected to be the piece's red with no frame over it, and 200,200 and 2,150
        // are expected to be the theme's colour, which shows the background is drawn unscaled from
        // the left edge.
        assertEquals("the piece, unframed", Color.RED, picture.getPixel(1, 1));
        assertEquals(theme, picture.getPixel(200, 200));
        assertEquals("the background is unscaled from the left", theme, picture.getPixel(2, 150));

        // The same intent opens Photoshare, whose share button is expected to start a chooser
        // around ACTION_SEND with the same stream URI and subject.
        Photoshare shareScreen = Robolectric.buildActivity(Photoshare.class, share.intent).setup().get();
        assertTrue(((ImageView) shareScreen.findViewById(R.id.sharedimage)).getDrawable() != null);
        shareScreen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(share.intent.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("CutPaste", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void galleryItemPicksAPhotoAsBackground() throws Exception {
        CropActivity activity = pasteScreen().get();
        choose(activity, R.id.bg_gallery, 0);
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The photo tile is expected to start the system picker with request code 291.
        assertEquals(291, picker.requestCode);
        File photo = PhotoCutActivityTest.picture("photo.png", 640, 480, Bitmap.CompressFormat.PNG);
        // The result is sent back with a file URI as if the picker had returned it, and the photo
        // is then expected to become the background at screen width.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, background(activity).getWidth());
        assertEquals(Color.RED, background(activity).getPixel(10, 10));
    }

    @Test
    public void backDeletesTheCutsMediaStoreRowAndCloses() throws Exception {
        CropActivity activity = pasteScreen().get();
        ContentValues row = new ContentValues();
        // A media row whose DATA column holds the cut's canonical path; after back it is expected
        // to be gone and the screen finishing.
        row.put(MediaStore.Files.FileColumns.DATA, cut.getCanonicalPath());
        activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
        activity.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }
}
