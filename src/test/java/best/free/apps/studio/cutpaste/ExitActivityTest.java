/*
 * Robolectric tests of ExitActivity. exitScreen starts the activity, runs posted work and clears
 * the activities it started on the way, so each test sees only the starts its own actions cause.
 * find walks the view tree depth-first and returns the first view of the given type. The tests
 * cover the promo grid and its store links, the offline notice, a view of class b in the native ad
 * container, the next button, and the storage permission being asked again after a denial.
 */
package best.free.apps.studio.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.facebook.ads.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.PromoApp;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    private ExitActivity exitScreen() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        // The loop runs only when the view is a ViewGroup, and children are searched in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void gridShowsThePromotedAppsFromTheSeventhAndOpensTheirStorePage() {
        ExitActivity activity = exitScreen();
        GridView grid = activity.findViewById(R.id.adGrid);
        String seventh = PromoApp.getApps().get(6).getPackageId();
        // The grid is expected to start at the seventh listed app, so its count is the list size
        // minus 6 and position 0 is that app.
        assertEquals(PromoApp.getApps().size() - 6, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.nointernet).getVisibility());

        grid.performItemClick(null, 0, 0);
        // With no activity checks, the click is expected to start a market details URI for the
        // package.
        assertEquals(Uri.parse("market://details?id=" + seventh), shadowOf(activity).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + seventh));
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // checkActivities(true) makes starting an intent that no activity resolves fail, as on a
        // device. Only the web page intent is registered, so the same click is expected to open
        // the web page instead.
        shadowOf(application).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void offlineOnlyTheNoInternetNoticeShows() {
        // A null active network makes the device look offline; the grid is then expected to get no
        // adapter.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ExitActivity activity = exitScreen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nointernet).getVisibility());
        assertNull(((GridView) activity.findViewById(R.id.adGrid)).getAdapter());
    }

    @Test
    public void nativeAdShowsWithAnAdChoicesLabelThatExpandsThenOpensItsLink() {
        ExitActivity activity = exitScreen();
        View label = find(activity.findViewById(R.id.native_ad_container), b.class);
        // The first tap on the b view is expected to start nothing; the second is expected to open
        // an https link with ACTION_VIEW.
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull("the first tap expands", shadowOf(activity).getNextStartedActivity());
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getData().toString().startsWith("https://"));
    }

    @Test
    public void goNextOpensTheStartScreen() {
        ExitActivity activity = exitScreen();
        // goNext takes a View, and null is enough because only the started activity is checked.
        activity.goNext(null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storagePermissionIsAskedUntilGranted() {
        ExitActivity activity = exitScreen();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Startup is expected to ask for write access to external storage with request code 112.
        assertEquals(112, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

        // The system's answer: denied.
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // Activity's own dispatch method is called by reflection to deliver the denial as the
        // system would, and a new request with the same code is then expected.
        ReflectionHelpers.callInstanceMethod(activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 112), ClassParameter.from(Intent.class, denied));
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Once the permission is granted, a fresh screen is expected to ask for nothing.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(exitScreen()).getLastRequestedPermission());
    }
}
