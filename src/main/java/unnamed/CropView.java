/*
 * Displays a bitmap at its own pixel size and turns one-finger strokes into a path, so touch
 * coordinates are also bitmap coordinates. onTouchEvent builds the path and sets the closed flag,
 * and hasSelection reads both. The two getters pass an optional blur filter to cut, which masks
 * the bitmap with the path. Each new touch-down throws the earlier shape away, and reset clears it
 * from outside.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap on which the user draws a shape with one finger. On lift the shape is closed,
 * its end joined to its start, and the part of the bitmap inside it can be cut out.
 */
public class CropView extends View {
    /** How far, in bitmap pixels, a feathered edge fades. */
    private static final float FEATHER_RADIUS = 12f;

    private final Bitmap bitmap;
    private final Path path = new Path();
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True only after an ACTION_UP has closed the path; a touch-down and reset set it back to
     * false.
     */
    private boolean closed;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4f);
        outlinePaint.setColor(0xFFFFEB3B);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored so that the bitmap, drawn unscaled at 0,0, fills
        // the view exactly and the path's points need no scaling when cut uses them on the bitmap.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                closed = false;
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                path.close();
                closed = true;
                break;
            default:
                // Other actions, such as a second finger or a cancel, change nothing and skip the
                // redraw; after a cancel, closed stays false and there is no selection.
                return true;
        }
        invalidate();
        return true;
    }

    /** Whether a closed shape with an area is drawn. */
    public boolean hasSelection() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // A plain tap closes a path whose bounds have zero size, so it is not a selection, and
        // neither is a perfectly horizontal or vertical stroke.
        return closed && bounds.width() > 0 && bounds.height() > 0;
    }

    public void reset() {
        path.reset();
        closed = false;
        invalidate();
    }

    /** The bitmap's pixels inside the shape, cut to its bounds and transparent outside; null without a shape. */
    public Bitmap getcropedimage() {
        return cut(null);
    }

    /** The same cut, its edges fading out. */
    public Bitmap getFeatherEffectcropedimage() {
        return cut(new BlurMaskFilter(FEATHER_RADIUS, BlurMaskFilter.Blur.NORMAL));
    }

    private Bitmap cut(BlurMaskFilter edge) {
        RectF shape = new RectF();
        path.computeBounds(shape, true);
        Rect bounds = new Rect();
        // roundOut widens the float bounds to whole pixels: 10.4,20.6 to 50.2,60.1 becomes 10,20
        // to 51,61, which gives a 41 by 41 result.
        shape.roundOut(bounds);
        // intersect trims the bounds to the bitmap and returns false when the shape lies wholly
        // outside it, and then there is nothing to cut.
        if (!hasSelection() || !bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the bounds' top-left corner lets the path and the bitmap be drawn at their
        // own coordinates while only the bounds area lands in the smaller result.
        canvas.translate(-bounds.left, -bounds.top);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setMaskFilter(edge);
        // The default paint fills with opaque black, so this lays down a solid mask of the shape;
        // with the blur filter the mask's alpha ramps down across the edge.
        canvas.drawPath(path, mask);
        Paint image = new Paint();
        image.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps the bitmap's pixels only where the mask has alpha, weighted by that alpha,
        // so everything outside the shape stays transparent and feathered edges fade.
        canvas.drawBitmap(bitmap, 0, 0, image);
        return result;
    }
}
