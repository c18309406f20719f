/*
 * Drives an object of class i under Robolectric and records every listener callback by name. It
 * checks that show() fails before loadAd, succeeds once loaded and uses up that load, and that a
 * second loadAd loads again. The main looper is idled after each step so that callbacks posted
 * along the way run before the asserts.
 */
package best.free.apps.studio.cutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void interstitialShowsOnlyWhenLoadedAndReloadsAfterItIsDismissed() {
        final List<String> calls = new ArrayList<String>();
        i interstitial = new i(RuntimeEnvironment.getApplication(), "placement");
        interstitial.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) { calls.add("displayed"); }
            public void onInterstitialDismissed(Ad ad) { calls.add("dismissed"); }
            public void onAdLoaded(Ad ad) { calls.add("loaded"); }
            public void onLoggingImpression(Ad ad) { calls.add("impression"); }
            public void onAdClicked(Ad ad) { calls.add("click"); }
            // Only SHOW_CALLED_BEFORE_LOAD_ERROR is recorded as "not loaded", so the expected list
            // tells that case apart from any other error.
            public void onError(Ad ad, AdError error) { calls.add(error == AdError.SHOW_CALLED_BEFORE_LOAD_ERROR ? "not loaded" : "error"); }
        });
        assertFalse(interstitial.show());
        interstitial.loadAd();
        // Idling runs whatever loadAd posted, so isAdLoaded is read after the load has finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(interstitial.isAdLoaded());
        assertTrue(interstitial.show());
        assertFalse("a showing uses up the load", interstitial.isAdLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Expected order: the early show's error, the first load, display, impression, dismissal,
        // then the second load; no click is expected.
        assertEquals(List.of("not loaded", "loaded", "displayed", "impression", "dismissed", "loaded"), calls);
        assertTrue(interstitial.isAdLoaded());
    }
}
