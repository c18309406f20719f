/*
 * Makes the media store forget a deleted file by having the system rescan its path. The caller
 * supplies the SDK level, and 19 or above uses MediaScannerConnection.scanFile while lower levels
 * send the scan broadcast with a file URI.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/** Tells the media scanner that a deleted file is gone. */
public class MediaFileHelper {
    public void cleanUp(Context context, String path, int sdkVersion) {
        if (sdkVersion >= 19) {
            // From KitKat on, apps may no longer send the scan broadcast: scan the path instead.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        }
    }
}
