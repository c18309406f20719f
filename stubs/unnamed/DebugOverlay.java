/*
 * Draws nothing and ignores each setter, so it always reports not showing and a transparent
 * opacity.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Stand-in for the ad SDK (no ad network here): its debug overlay, which DebugSettings keeps off. */
public class DebugOverlay extends Drawable {
    public void setPlacementId(String placementId) {
    }

    public void setPackageName(String packageName) {
    }

    public void setAdapterInfo(String adapterInfo) {
    }

    public void setViewabilityChecker(View checker) {
    }

    public void setShowing(boolean showing) {
    }

    public boolean isShowing() {
        return false;
    }

    public void release() {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
