package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Stand-in for the ad SDK (no ad network here): an overlay that writes an ad's placement, package and adapter over it. */
public class DebugOverlay extends Drawable {
    private final Paint paint = new Paint();
    private String placementId;
    private String packageName;
    private String adapterInfo;
    private boolean showing;

    public DebugOverlay() {
        paint.setColor(0xFFD50000);
        paint.setTextSize(24);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAdapterInfo(String adapterInfo) {
        this.adapterInfo = adapterInfo;
    }

    public void setViewabilityChecker(View checker) {
        invalidateSelf();
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        invalidateSelf();
    }

    public boolean isShowing() {
        return showing;
    }

    public void release() {
        showing = false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (showing) {
            canvas.drawText(placementId + " " + packageName + " " + adapterInfo, 0, paint.getTextSize(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
