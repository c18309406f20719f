/*
 * Robolectric tests of the start screen's Start and Back flows. Each test begins from a
 * MainActivity built through its whole lifecycle, with the in-memory MediaStoreProvider registered
 * under the "media" authority, and then drains the main looper so that posted ad callbacks have
 * run. Tests click Start, hand a result back for the picker request, and check the started
 * intents, the toasts, the files in the bichooser folder and the media rows. AdController posts
 * its callbacks, so every click that shows an interstitial must be followed by idling the main
 * looper before its effect can be seen.
 */
package best.free.apps.studio.cutpaste;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Folder on external storage where the tests expect the picked copies; Start must create it
     * and Back must delete it along with its contents.
     */
    private final File chooserFolder = new File(Environment.getExternalStorageDirectory(), "bichooser");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startScreen() {
        // Registered before the activity is built, so resolver calls on "media" during setup
        // already reach it; because each test makes a new provider, its table always starts empty.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // launch would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the tasks posted during setup, such as the ad load reports, so each test starts
        // with them done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks Start and returns the picker request that follows; the picker starts only after the
     * posted interstitial dismissal has run, which is why the looper is idled before reading it.
     */
    private IntentForResult tapStart() {
        activity.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Drops any other recorded starts, so a later getNextStartedActivity sees only what the
        // picked result launches.
        shadowOf(activity).clearNextStartedActivities();
        return picker;
    }

    /**
     * Writes text into the cache folder under the given name; the bytes are not a real image, yet
     * the pick test still expects the cut screen, so acceptance there does not depend on decodable
     * content.
     */
    private File file(String name, String content) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    @Test
    public void startShowsTheInterstitialThenOpensThePicker() {
        activity.findViewById(R.id.start).performClick();
        // This check runs before idling: nothing has started yet because the dismissal callback is
        // still queued on the main looper.
        assertNull("the picker waits for the ad to be dismissed", shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The result must come back with this request code; the rebuilt-screen test passes 291 by
        // hand.
        assertEquals(291, picker.requestCode);
        // The folder must exist as soon as Start is clicked, before any image is picked.
        assertTrue(chooserFolder.isDirectory());
    }

    @Test
    public void pickedImageIsCopiedAndOpensTheCutScreen() throws Exception {
        IntentForResult picker = tapStart();
        File photo = file("photo.png", "png bytes");
        // receiveResult finds the request made with this intent and delivers the result with its
        // request code, 291.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(photocutactivity.class.getName(), cut.getComponent().getClassName());
        // The copy's path travels in the "ImagePath" extra, the same extra PhotoCutActivityTest
        // gives photocutactivity.
        File copy = new File(cut.getStringExtra("ImagePath"));
        assertEquals(chooserFolder, copy.getParentFile());
        // Only the .png extension of the copy's name is checked; its bytes must match the picked
        // file exactly.
        assertTrue(copy.getName().endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aPickAfterTheScreenWasRebuiltOpensTheCutScreen() throws Exception {
        tapStart();
        // recreate destroys the activity and builds a new one, as on a configuration change, so
        // the field must be pointed at the new instance.
        activity = controller.recreate().get();
        // The new shadow has no record of the earlier request, so the result is delivered directly
        // with code 291; the pick must work without any state left in the old instance.
        shadowOf(activity).callOnActivityResult(291, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("photo.png", "png bytes"))));
        shadowOf(Looper.getMainLooper()).idle();

        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(photocutactivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(chooserFolder, new File(cut.getStringExtra("ImagePath")).getParentFile());
    }

    @Test
    public void gifUnreadableAndCancelledPicksOpenNothing() throws Exception {
        IntentForResult picker = tapStart();
        // A GIF is refused with a toast even though the pick itself succeeded.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("anim.gif", "gif bytes"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image format not supported.", ShadowToast.getTextOfLatestToast());

        // A .png that does not exist gives a different toast, one that names the file.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "missing.png"))));
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith("unsupported media file") && toast.contains("missing.png"));

        // Clears the earlier toasts so the check below sees only what the cancel produces.
        ShadowToast.reset();
        // A cancel arrives with null data; it must not throw, show a toast or start anything.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backDeletesThePickerFolderAndOpensTheExitScreen() throws Exception {
        // One file gets a media row and one does not, so cleanup is checked both with and without
        // a row.
        chooserFolder.mkdirs();
        File listed = new File(chooserFolder, "listed.png");
        File unlisted = new File(chooserFolder, "unlisted.png");
        Files.write(listed.toPath(), new byte[]{1});
        Files.write(unlisted.toPath(), new byte[]{2});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, listed.getPath());
        // Adds a row whose _data column holds the listed file's path, as MediaStore keeps it for a
        // scanned image.
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        // Both the down and the up event are sent, as a real key press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(chooserFolder.exists());
        // The row for the listed file must be gone, so deletion has to reach the media table as
        // well as the disk.
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        // The unlisted file has no row to delete, and it is expected to be passed to the media
        // scanner by its path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(unlisted.getPath()));
        // Once cleanup is done, the exit screen is started.
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
    }

    @Test
    public void backWithAPickerFolderThatCannotBeListedStillDeletesIt() {
        chooserFolder.mkdirs();
        // Only listFiles is overridden; the folder itself is still removed through the ordinary
        // File.delete on its path, which succeeds because mkdirs left it empty.
        activity.deleteRecursively(new File(chooserFolder.getPath()) {
            @Override
            public File[] listFiles() {
                return null; // as when storage access is not granted
            }
        });
        assertFalse(chooserFolder.exists());
    }
}
