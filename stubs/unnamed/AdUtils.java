package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;

/** Stand-in for the ad SDK (no ad network here): its helpers for sizes and links. */
public class AdUtils {
    public static SizeType getSizeType(AdSize adSize) {
        return adSize == AdSize.INTERSTITIAL ? SizeType.INTERSTITIAL : SizeType.BANNER;
    }

    /** Sizes the view to the ad size, a width of -1 filling the parent. */
    public static void resizeView(DisplayMetrics metrics, View view, AdSize adSize) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = adSize.getWidth() > 0 ? Math.round(adSize.getWidth() * metrics.density)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = Math.round(adSize.getHeight() * metrics.density);
        view.setLayoutParams(params);
    }

    public static void openUri(LinkHandler linkHandler, Context context, Uri uri, String clientToken) {
        linkHandler.open(context, uri);
    }
}
