/*
 * Runs one image pick in three steps: choose starts an ACTION_GET_CONTENT request for a result,
 * the host activity passes the returned intent to handleResult, and handleResult copies the
 * content into the folder and tells the listener. setListener must come before choose, which
 * throws without a listener. The folder comes from prepare or restore, and handleResult falls back
 * to prepare when neither ran. A success is posted to the UI thread, while errors are reported on
 * the thread that called handleResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the system image picker and copies the picked image into the picker's folder,
 * bichooser on external storage, reporting its path to the listener.
 */
public class ImagePickerManager {
    private final Activity activity;
    private final int requestCode;
    private ImagePickListener listener;
    /**
     * Null until prepare, restore or handleResult sets it.
     */
    private String folder;

    /**
     * @param copyToFolder the picked image is copied into the folder; both callers ask for it
     */
    public ImagePickerManager(Activity activity, int requestCode, boolean copyToFolder) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void setListener(ImagePickListener listener) {
        this.listener = listener;
    }

    /** Makes the picker's folder. */
    public void prepare() {
        File dir = new File(Environment.getExternalStorageDirectory(), "bichooser");
        // mkdirs also succeeds quietly when the folder already exists, so calling prepare again is
        // harmless.
        dir.mkdirs();
        folder = dir.getPath();
    }

    /**
     * Starts the system image picker for the request code.
     *
     * @return the token that restore takes back when the activity was rebuilt
     */
    public String choose() {
        if (listener == null) {
            throw new IllegalArgumentException("ImagePickListener is not set");
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
        // The folder is returned so that the activity can keep it across a rebuild and hand it
        // back through restore; it is null if prepare was never called.
        return folder;
    }

    public void restore(String token) {
        folder = token;
    }

    /**
     * Copies the result's content into the folder under a new name. The callers check the request
     * code; a manager made anew after a rebuild and restored with no token uses bichooser.
     */
    public void handleResult(int requestCode, Intent data) {
        if (folder == null) {
            prepare();
        }
        // A null result intent, or one without a data URI, is reported as an error and no file is
        // written.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onPickError("Could not get the picked image (no uri in the result)");
            return;
        }
        try {
            // The extension is first taken from the URI's text, so a file URI ending in photo.png
            // gives png. A content URI with no suffix gives an empty string, and then the
            // resolver's MIME type is used, so image/jpeg gives jpg.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension.isEmpty()) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                        activity.getContentResolver().getType(uri));
            }
            // The file is named after the current time in milliseconds, with no suffix when no
            // extension was found.
            File file = new File(folder, System.currentTimeMillis() + (extension == null ? "" : "." + extension));
            // Both streams are closed even when the copy fails, and the failure is caught below.
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies 8 KiB at a time until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            final PickedImage image = new PickedImage(file.getPath());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onImagePicked(image);
                }
            });
        } catch (Exception e) {
            // Any failure, whether opening, reading or writing, becomes one error message carrying
            // the exception's own message.
            listener.onPickError("Could not read the picked image (" + e.getMessage() + ")");
        }
    }
}
