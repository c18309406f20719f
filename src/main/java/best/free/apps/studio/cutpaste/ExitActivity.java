/*
 * Exit screen that asks for write-storage permission if it is missing, shows a grid of promoted
 * apps when a network is connected, and loads a native ad into native_ad_container. onCreate does
 * all setup in order: signature hash and display metrics first, then the permission request, then
 * the grid, which is built only if the app list fetched while connected is non-empty. Tapping a
 * grid cell opens a store listing, goNext starts MainActivity, and goExit ends the process.
 * Request code 112 links the request in onCreate to onRequestPermissionsResult, which asks again
 * while the permission is still missing.
 */
package best.free.apps.studio.cutpaste;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.security.MessageDigest;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.PermissionHelper;
import unnamed.PermissionRequester;
import unnamed.PromoApp;
import unnamed.PromoAppAdapter;

public class ExitActivity extends BaseActivity {

    Context context;
    LayoutInflater inflater;
    /**
     * Starts empty, so when there is no network and no list is fetched, the size check in onCreate
     * sees zero.
     */
    ArrayList<PromoApp> adItems = new ArrayList<PromoApp>();
    GridView adGridView;
    /**
     * Base64 MD5 of the signing certificate, set in onCreate; it stays empty if the package lookup
     * fails before the first hash.
     */
    String signatureHash = "";

    boolean clickLocked = false;
    /**
     * When run, sets clickLocked back to false.
     */
    private final Runnable clickResetTask = new Runnable() {
        @Override
        public void run() {
            clickLocked = false;
        }
    };
    private DisplayMetrics displayMetrics;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        context = this;
        signatureHash = getSignatureHash();
        displayMetrics = new DisplayMetrics();
        int permissionCheck = PermissionHelper.checkPermission(ExitActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //check write storage permission
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        }

        // Fills displayMetrics with the default display's size and density.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (isNetworkAvailable()) {
            // The inflater and the promoted app list are fetched only while connected.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adItems = PromoApp.getApps();
        } else {
            findViewById(R.id.nointernet).setVisibility(View.VISIBLE);
        }
        // False when offline, because adItems keeps its empty initial list; no adapter or click
        // listener is then set.
        if (adItems.size() > 0) {

            PromoAppAdapter exitAdsAdapter = new PromoAppAdapter(this,
                    adItems, 6);
            adGridView = (GridView) findViewById(R.id.adGrid);
            adGridView.setAdapter(exitAdsAdapter);
            adGridView.setOnItemClickListener(new GridView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // A tap acts only when the list has more than one entry. The clicked position
                    // is shifted by 6 to pick the entry, so cell 0 opens entry 6. The market: URI
                    // needs a store app; if none handles it, ActivityNotFoundException falls back
                    // to the web URL with the same package id.
                    if (adItems.size() > 1) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + adItems.get(position + 6).getPackageId().toString())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                    + adItems.get(position + 6).getPackageId().toString())));
                        }
                    }
                }
            });
        }
        // The native ad loads whether or not a network is present. Its view is added to
        // native_ad_container only when onAdLoaded fires; the other callbacks do nothing.
        nativeAd = new NativeAd(this, getString(R.string.native_placement));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Renders the loaded ad at the HEIGHT_100 type before appending it to the
                // container.
                View adView = NativeAdView.render(ExitActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }


    public void goNext(View v) {
        // Starting MainActivity
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    public void goExit(View v) {
        // Ends the whole app process instead of finishing this activity, so the back stack goes
        // with it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Hashes each signing certificate with MD5 and Base64-encodes the 16-byte digest. Each pass
     * overwrites rv, so with several signatures the last one wins. A 16-byte digest encodes to 24
     * characters plus a trailing newline. An exception leaves rv as it was when thrown.
     */
    private String getSignatureHash() {
        String rv = "";
        try {

            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the output with a newline; the trim below removes it.
                rv = new String(Base64.encode(md.digest(), Base64.DEFAULT));

            }
            rv = rv.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rv;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 112:
                // The permission is checked again directly instead of reading grantResults. While
                // it is still denied, the same request is sent again with code 112.
                boolean permissionCheck = (PermissionHelper.checkPermission(ExitActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                if (!permissionCheck) {
                    PermissionRequester.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            112);
                }
        }
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
