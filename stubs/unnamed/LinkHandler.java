package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the ad SDK (no ad network here): opens an ad's link in the app that views it. */
public class LinkHandler {
    public void open(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
