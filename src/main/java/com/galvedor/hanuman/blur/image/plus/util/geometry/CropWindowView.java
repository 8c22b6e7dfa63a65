/*
 * Custom view that draws a picture fitted into its area, with a white crop rectangle over it.
 * fitPicture runs whenever the bitmap or the view size changes and resets the rectangle to the
 * whole picture. Touch events pick an EdgeHandler on press and feed it each move, and
 * getCroppedBitmap maps the rectangle back to bitmap pixels. The rectangle's sides live on the
 * Edge constants, not in this view.
 */
package com.galvedor.hanuman.blur.image.plus.util.geometry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvedor.hanuman.blur.image.plus.picker.BitmapUtils;

/**
 * Shows a picture, fitted and centred, under a crop window whose edges are the Edge constants. A
 * corner drags with the picture's own ratio kept; a touch inside moves the window.
 */
public class CropWindowView extends View {
    private final Paint windowPaint = new Paint();
    private final Rect pictureBounds = new Rect();
    /**
     * How close, in pixels, a press must be to a side to count as grabbing it.
     */
    private final float touchRadius;
    private final float snapRadius;
    private Bitmap bitmap;
    /**
     * Chosen on press and cleared on lift or cancel; null means the rest of the gesture is
     * ignored.
     */
    private EdgeHandler handler;

    public CropWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setColor(Color.WHITE);
        windowPaint.setStrokeWidth(BitmapUtils.dpToPx(context, 2));
        touchRadius = BitmapUtils.dpToPx(context, 24);
        snapRadius = BitmapUtils.dpToPx(context, 6);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitPicture();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The view has no size before layout, so a bitmap set earlier is only placed here.
        fitPicture();
    }

    /** Places the picture at the largest size that fits and opens the window on all of it. */
    private void fitPicture() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 2000x1000 bitmap in a 1080x1920 view gives scale min(0.54, 1.92) = 0.54, so
        // it is drawn at 1080x540 with left 0 and top 690.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        pictureBounds.set(left, top, left + width, top + height);
        // Any earlier crop is thrown away here, including on a size change.
        Edge.LEFT.setValue(pictureBounds.left);
        Edge.TOP.setValue(pictureBounds.top);
        Edge.RIGHT.setValue(pictureBounds.right);
        Edge.BOTTOM.setValue(pictureBounds.bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, pictureBounds, null);
            canvas.drawRect(Edge.LEFT.getValue(), Edge.TOP.getValue(), Edge.RIGHT.getValue(), Edge.BOTTOM.getValue(), windowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handler = pickHandler(event.getX(), event.getY());
                // Returning false means the view sees none of the rest of this gesture.
                return handler != null;
            case MotionEvent.ACTION_MOVE:
                if (handler != null) {
                    // Each move passes the picture's bounds, a value Interpolator derives from
                    // them, and the snap radius.
                    handler.handleDrag(event.getX(), event.getY(), Interpolator.ratioOf(pictureBounds), pictureBounds, snapRadius);
                    invalidate();
                }
                return true;
            default:
                handler = null;
                return true;
        }
    }

    /** A corner within touchRadius first, then the inside of the window; elsewhere no handler. */
    private EdgeHandler pickHandler(float x, float y) {
        // Top is tested before bottom and left before right, so when the window is smaller than
        // two touch radii the top and left sides win.
        Edge vertical = isNear(y, Edge.TOP) ? Edge.TOP : isNear(y, Edge.BOTTOM) ? Edge.BOTTOM : null;
        Edge horizontal = isNear(x, Edge.LEFT) ? Edge.LEFT : isNear(x, Edge.RIGHT) ? Edge.RIGHT : null;
        if (vertical != null && horizontal != null) {
            return new FixedRatioHandler(vertical, horizontal);
        }
        // A press near only one side, if it is inside the window, still moves the whole window.
        if (x > Edge.LEFT.getValue() && x < Edge.RIGHT.getValue() && y > Edge.TOP.getValue() && y < Edge.BOTTOM.getValue()) {
            return new FreeEdgeHandler();
        }
        return null;
    }

    private boolean isNear(float coordinate, Edge edge) {
        return Math.abs(coordinate - edge.getValue()) < touchRadius;
    }

    /** The picture's own pixels under the window. */
    public Bitmap getCroppedBitmap() {
        // Needs a bitmap that has been set and laid out. Example: 2000 px of bitmap over 1080 view
        // px gives a scale of 1.85, so a left side 100 px in from the picture maps to column 185.
        float scale = (float) bitmap.getWidth() / pictureBounds.width();
        int left = Math.max(0, Math.round((Edge.LEFT.getValue() - pictureBounds.left) * scale));
        int top = Math.max(0, Math.round((Edge.TOP.getValue() - pictureBounds.top) * scale));
        // The min keeps the rectangle inside the bitmap when rounding would push it a pixel past
        // the edge.
        int width = Math.min(bitmap.getWidth() - left, Math.round(Edge.getWidth() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(Edge.getHeight() * scale));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
