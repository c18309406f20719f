/*
 * Draws a bitmap through one matrix that both gestures edit: a one-finger drag post-translates it,
 * and a two-finger pinch post-scales it about the piece's current centre. pieceBounds maps the
 * bitmap's rectangle through the matrix and serves the hit test, the frame and the pivot. A
 * touch-down on the piece turns its frame back on, and a lift with no movement in between counts
 * as a click.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A cut piece over the background: one finger moves it, two fingers size it. While it is handled
 * it shows a frame; reset() hides the frame.
 */
public class CutPieceView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private boolean framed = true;
    private boolean moved;
    /**
     * The last position of pointer 0, used for drag deltas, and the last distance between two
     * fingers, used for pinch ratios.
     */
    private float lastX, lastY, lastSpan;

    /** The piece starts at the top left, scaled down where it is larger than the display. */
    public CutPieceView(Context context, Bitmap bitmap, int displayWidth, int displayHeight) {
        super(context);
        this.bitmap = bitmap;
        // Example: a 700 by 500 piece on a 480 by 800 display gets min(480/700, 800/500), about
        // 0.686. A piece that already fits keeps scale 1, because the outer min stops it from
        // being enlarged.
        float scale = Math.min(1f, Math.min(displayWidth / (float) bitmap.getWidth(),
                displayHeight / (float) bitmap.getHeight()));
        matrix.setScale(scale, scale);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(0xFF00E5FF);
    }

    public void reset() {
        framed = false;
        invalidate();
    }

    private RectF pieceBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (framed) {
            canvas.drawRect(pieceBounds(), framePaint);
        }
    }

    /** Touches outside the piece pass on to the views below it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!pieceBounds().contains(event.getX(), event.getY())) {
                    // Returning false on the down means this view gets none of the gesture's later
                    // events, so those go to the views below.
                    return false;
                }
                framed = true;
                moved = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The lastSpan check avoids dividing by zero when both fingers touch at one point.
                // Example: a span that grows from 100 to 150 scales the piece by 1.5 about its
                // centre.
                if (event.getPointerCount() > 1 && lastSpan > 0) {
                    float span = span(event);
                    RectF bounds = pieceBounds();
                    matrix.postScale(span / lastSpan, span / lastSpan, bounds.centerX(), bounds.centerY());
                    lastSpan = span;
                } else {
                    // getX() without an index reads pointer 0, so the drag follows the first
                    // finger by its movement since the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                // The position is also updated during a pinch, so a drag that follows the pinch
                // does not jump.
                lastX = event.getX();
                lastY = event.getY();
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Once pointer 0 lifts, the other finger becomes index 0 in later events, so its
                // position is taken now so that the next drag step does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
                // A down and up with no move events in between is treated as a tap, and it reaches
                // the click listener through performClick.
                if (!moved) {
                    performClick();
                }
                break;
        }
        invalidate();
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
