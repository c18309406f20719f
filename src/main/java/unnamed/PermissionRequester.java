/*
 * Passes a permission request straight to Activity.requestPermissions, which returns at once while
 * the system asks the user.
 */
package unnamed;

import android.app.Activity;

public class PermissionRequester {
    /** The answer comes to the activity's onRequestPermissionsResult with the request code. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
