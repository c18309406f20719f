/*
 * Start screen that shows an ad before it opens an image picker, then passes the picked image to
 * the cutting editor. A click on the start button either shows interstitialAd and opens the picker
 * once it is dismissed, or opens the picker at once. The picker's result comes back through
 * onActivityResult with request code 291 and goes to mediaLoader, whose callbacks onImagePicked or
 * onPickError close the progress dialog and then start photocutactivity or show a toast.
 * pickerRequestCode and pickerToken let the picker be rebuilt if mediaLoader is gone when the
 * result arrives. Back deletes the bichooser folder and its MediaStore entries, then switches to
 * ExitActivity.
 */
package best.free.apps.studio.cutpaste;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.i;

import java.io.File;

import unnamed.ImagePickListener;
import unnamed.ImagePickerManager;
import unnamed.MediaFileHelper;
import unnamed.PickedImage;
import unnamed.PickedImages;

public class MainActivity extends Activity implements View.OnClickListener, ImagePickListener {


    ProgressDialog progressDialog;
    Button startButton;
    private Context context;
    private static int pickRequestCode = 1;

    private i interstitialAd;
    /**
     * Set true on the first start click, whichever path opens the picker.
     */
    private boolean interstitialShown = false;

    private ImagePickerManager mediaLoader;
    private String pickerToken;
    private int screenWidth;
    private int pickerRequestCode;

    /**
     * False while the picker is open; startMediaLoad clears it and onActivityResult sets it again.
     */
    boolean isIdle = true;

    /**
     * Path of the last picked image; it is static, so it is shared by every instance.
     */
    public static String imagePath;
    /**
     * SDK level passed to MediaFileHelper.cleanUp; set in onCreate and again in deleteRecursively.
     */
    int sdkVersion;


    /**
     * Builds a new interstitialAd from the inst_placement string and starts loading it. It runs in
     * onCreate and after each dismissal, so a fresh one is loading for the next click.
     */
    private void loadInterstitial() {
        interstitialAd = new i(this, getString(R.string.inst_placement));
        interstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.activity_main);


        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        loadInterstitial();

        /* get screen measurement */
        sdkVersion = Build.VERSION.SDK_INT;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        /*initiate ui element*/
        startButton = (Button) findViewById(R.id.start);


        LinearLayout startPointLayout = (LinearLayout) findViewById(R.id.startbuttonlayout);
        // Pushes the start button down by a quarter of the screen height, e.g. 480 px of top
        // padding on a screen 1920 px tall.
        startPointLayout.setPadding(0, screenHeight / 4, 0, 0);
        startButton.setOnClickListener(this);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy(){
        try{
            // Clears background drawable callbacks and removes all child views under
            // RelativeLayout1. Any exception is ignored so super.onDestroy still runs.
            recycleViewTree(findViewById(
                    R.id.RelativeLayout1));
            System.gc();
        }catch(Exception e){}
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key cleans up, since repeats have a nonzero repeat
        // count. The key then goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/bichooser"));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Children are deleted depth first because File.delete fails on a non-empty directory. A file,
     * or a folder that can't be listed, has none.
     */
    void deleteRecursively(File file) {
        // Set here because removeFromMediaStore passes it to cleanUp.
        sdkVersion = Build.VERSION.SDK_INT;
        File[] children = file.listFiles();
        if (children != null) for (File f : children) {
            deleteRecursively(f);
            // Each child's MediaStore row is removed right after the child itself has been
            // deleted.
            removeFromMediaStore(f.getPath());
        }
        file.delete();
        removeFromMediaStore(file.getPath());
    }

    private void removeFromMediaStore(String p) {
        String[] projection = {MediaStore.Images.Media._ID};
        // Match on the file path
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{p};
        // Query for the ID of the media matching the file path
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        // Looks up the image row whose DATA column equals the path; at most the first match is
        // used.
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            // We found the ID; delete the item through the content provider
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            // File not found in media store DB
            // delete the file directly

            new File(p).delete();
            new MediaFileHelper()
                    .cleanUp(context, p, sdkVersion);
        }
        c.close();
    }

    @Override
    public void onClick(View v) {
        // isAdLoaded() tells whether an interstitial is loaded. If it is, the picker opens only
        // after the ad is dismissed (onInterstitialDismissed); otherwise the picker opens at once.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The next interstitialAd starts loading before the picker opens.
                    loadInterstitial();
                    if (!interstitialShown) {
                        interstitialShown = true;
                    }
                    startMediaLoad();
                }

                @Override
                public void onError(Ad ad, AdError error) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });
            interstitialAd.show();
        } else {
            if (!interstitialShown) {
                interstitialShown = true;
            }
            startMediaLoad();
        }
    }

    /**
     * 291 is the request code onActivityResult matches. It is kept in pickerRequestCode, and the
     * token from choose() is kept in pickerToken, so recreateMediaLoader can rebuild the same
     * picker.
     */
    private void startMediaLoad() {
        pickerRequestCode = 291;
        mediaLoader = new ImagePickerManager(this, 291, true);
        mediaLoader.setListener(this);
        mediaLoader.prepare();
        // Set false while the picker is open. onActivityResult resets it for any result with code
        // 291, including a cancel; a picker that fails to open resets it at once.
        isIdle = false;
        try {
            // choose returns a token that recreateMediaLoader later passes to restore.
            pickerToken = mediaLoader.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            isIdle = true;
        } catch (Exception e) {
            e.printStackTrace();
            isIdle = true;
        }
    }


    @Override
    public void onImagePicked(PickedImage image) {
        // Closes the dialog opened in onActivityResult before the editor starts.
        dismissProgress();
        imagePath = image.getPath();
        openEditor(imagePath);
    }

    @Override
    public void onPickError(final String s) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // The text between the first "(" and the first ")" of s is appended with no space,
                // so "error (x.heic)" shows "unsupported media filex.heic".
                Toast.makeText(MainActivity.this, "unsupported media file" +
                        s.substring(s.indexOf("(") + 1, s.indexOf(")")), Toast.LENGTH_LONG).show();
                System.out.println(s);

            }
        });
    }

    @Override
    public void onImagesPicked(PickedImages mediaSelection) {
    }

    /**
     * Any exception is ignored, including the case where no dialog was shown and progressDialog is
     * null.
     */
    private void dismissProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }


    /**
     * The dialog can't be cancelled by back or an outside touch, so it stays until dismissProgress
     * runs from a pick callback.
     */
    private void showDownloadDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picker results are handled. If mediaLoader was lost while the picker was
        // open, it is rebuilt from pickerRequestCode and pickerToken.
        if (resultCode == Activity.RESULT_OK && requestCode == 291) {
            if (mediaLoader == null) {
                recreateMediaLoader();
            }
            // The dialog is shown before handleResult so it is visible while the result is
            // processed; the listener callbacks close it.
            showDownloadDialog();

            mediaLoader.handleResult(requestCode, data);
        }
        // Runs for every 291 result, cancels included, so the picker counts as closed however it
        // ended.
        if (requestCode == 291) {
            if (!isIdle) {
                isIdle = true;
            }

        }
    }

    private void recreateMediaLoader() {
        // Built from the saved code and token so it matches the loader that launched the picker.
        mediaLoader = new ImagePickerManager(this, pickerRequestCode, true);
        mediaLoader.setListener(this);
        mediaLoader.restore(pickerToken);
    }


    public boolean isGifFile(String p) {
        // Only the exact suffixes .gif and .GIF match; a path ending in .Gif is not treated as a
        // GIF.
        if (p.endsWith(".GIF") || p.endsWith(".gif")) {
            return true;
        } else
            return false;
    }

    private void openEditor(String path) {
        Intent intent = null;
        // A null path or a GIF path only shows a toast; any other path starts photocutactivity
        // with the path under "ImagePath".
        if (path == null) {
            Toast.makeText(context, "unsupported media file.", Toast.LENGTH_SHORT).show();
        } else {
            if (!isGifFile(path)) {
                intent = new Intent(this, photocutactivity.class);
                intent.putExtra("ImagePath", path);
                startActivity(intent);
            } else {
                Toast.makeText(context, "Image format not supported.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void recycleViewTree(View v) {

        // Clearing the drawable callback stops the background from keeping a reference to its
        // view.
        if (v.getBackground() != null) {
            v.getBackground()
                    .setCallback(null);
        }

        if (v instanceof ViewGroup) {
            // Children are visited before removeAllViews, because after removal the loop would
            // find none.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recycleViewTree(((ViewGroup) v).getChildAt(i));
            }

            ((ViewGroup) v).removeAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never just finishes this activity. CLEAR_TASK with NEW_TASK
        // clears the task, this activity included, before ExitActivity starts, and
        // EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        Intent intent = new Intent(this, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
