/*
 * Draws a draggable focus marker: a small filled dot, a solid inner ring and a dashed outer ring.
 * On each draw it also builds a bitmap in which the source image is cut away inside a soft-edged
 * circle, and shows that bitmap in a linked ImageView. ACTION_DOWN picks the dot, the inner ring
 * or the outer ring by the touch's distance from the center, and ACTION_MOVE then moves the center
 * or resizes that ring. setup supplies the bitmap and ImageView; until then applyBlur skips its
 * work. On ACTION_UP the three paints fade to transparent over two seconds, and the next
 * ACTION_DOWN cancels the fade and restores full opacity.
 */
package com.galvedor.hanuman.blur.image.plus.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvedor.hanuman.blur.image.plus.picker.BitmapUtils;

public class DrawerCircleView extends View {

    Context context;
    /**
     * True while the center dot is being dragged; at most one of this, outerTouched and
     * innerTouched is set by ACTION_DOWN.
     */
    boolean pressed = false;
    boolean outerTouched = false;
    boolean innerTouched = false;
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint dashPaint;
    /**
     * Ring radii in pixels; ACTION_MOVE only accepts sizes that keep the outer ring more than 30px
     * beyond the inner one.
     */
    int innerRadius;
    int outerRadius;
    float centerX = 0;
    float centerY = 0;
    /**
     * Upper bound for outerRadius: half of the larger view dimension minus 10dp.
     */
    int maxRadius;
    Path path;
    /**
     * Last touch position; a zero coordinate is read by onDraw and onTouchEvent as "no touch
     * recorded yet".
     */
    float touchX = 0;
    float touchY = 0;
    Bitmap sourceBitmap;
    Bitmap canvasBitmap;
    float blurRadius;
    float viewWidth;

    /**
     * Recreated on every ACTION_UP and cancelled on the next ACTION_DOWN.
     */
    public ValueAnimator fadeAnimator;
    ImageView imageView;

    public DrawerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        path = new Path();
        fillPaint = new Paint();
        // smoothes out edges of shape
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.RED);
        // Dashes of 5px on and 5px off, starting at phase 1; the solid and dashed rings share a
        // 3dp stroke width.
        dashPaint.setPathEffect(new DashPathEffect(new float[] {5, 5}, 1));
        dashPaint.setStyle(Paint.Style.STROKE);
        float strokeWidth = BitmapUtils.dpToPx(context, 3);
        strokePaint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeWidth(strokeWidth);

        // The view has not been laid out yet, so getWidth and getHeight return 0 here;
        // onSizeChanged recomputes these values.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        int i = getWidth() / 2;
        int j = getHeight() / 2;
        if (i > j) {
            maxRadius = i - BitmapUtils.dpToPx(context, 10);
        } else {
            maxRadius = j - BitmapUtils.dpToPx(context, 10);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The size is known here, so the center and bound are set again. Integer division
        // truncates, so a width of 1081 gives centerX 540.
        canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        int i = getWidth() / 2;
        int j = getHeight() / 2;
        // Example: a 1080x1600 view gives i=540 and j=800, so at density 3 (10dp = 30px) maxRadius
        // = 800 - 30 = 770.
        if (i > j) {
            maxRadius = i - BitmapUtils.dpToPx(context, 10);
        } else {
            maxRadius = j - BitmapUtils.dpToPx(context, 10);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // While the dot is being dragged and a touch exists, the rings follow the finger. Every
        // branch rebuilds the cut-out around centerX and centerY.
        if (pressed && !innerTouched && !outerTouched) {

            if (touchX != 0 && touchY != 0) {

                canvas.drawCircle(touchX, touchY, BitmapUtils.dpToPx(context, 10), fillPaint);
                canvas.drawCircle(touchX, touchY, innerRadius, strokePaint);
                canvas.drawCircle(touchX, touchY, outerRadius, dashPaint);
                applyBlur(centerX, centerY);
            } else {

                canvas.drawCircle(centerX, centerY, BitmapUtils.dpToPx(context, 10), fillPaint);
                canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
                canvas.drawCircle(centerX, centerY, outerRadius, dashPaint);
                applyBlur(centerX, centerY);
            }
        } else {
            canvas.drawCircle(centerX, centerY, BitmapUtils.dpToPx(context, 10), fillPaint);
            canvas.drawCircle(centerX, centerY, innerRadius, strokePaint);
            canvas.drawCircle(centerX, centerY, outerRadius, dashPaint);
            applyBlur(centerX, centerY);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The previous event's position becomes the center during a dot drag, so the center trails
        // the finger by one event.
        if (touchX != 0 && touchY != 0) {
            if (pressed) {
                centerX = touchX;
                centerY = touchY;
            }
        }

        touchX = event.getX();
        touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                // Restores full opacity in case an earlier fade had dimmed the marker.
                strokePaint.setAlpha(255);
                dashPaint.setAlpha(255);
                fillPaint.setAlpha(255);

                float x = touchX;
                float y = touchY;
                float a = x - centerX;
                float q = y - centerY;

                double d = Math.sqrt(a * a + q * q);

                // Example at density 3 (10dp = 30px): the window is -5 < d < 55, so any touch
                // within 55px of the center grabs the dot.
                if (d > (25 - BitmapUtils.dpToPx(context, 10)) && d < (BitmapUtils.dpToPx(context, 10) + 25)) {
                    // Center dot touched: drag the circles
                    centerX = touchX;
                    centerY = touchY;
                    pressed = true;
                    innerTouched = false;
                    outerTouched = false;
                } else if (d > (innerRadius - BitmapUtils.dpToPx(context, 10)) && d < (innerRadius + BitmapUtils.dpToPx(context, 10))
                        || d <= (outerRadius - BitmapUtils.dpToPx(context, 10))
                        || d >= (outerRadius + BitmapUtils.dpToPx(context, 10))) {
                    // Anywhere except the outer border resizes the inner circle
                    pressed = false;
                    innerTouched = true;
                    outerTouched = false;
                } else {
                    // Outer border touched
                    pressed = false;
                    outerTouched = true;
                    innerTouched = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                strokePaint.setAlpha(255);
                dashPaint.setAlpha(255);
                fillPaint.setAlpha(255);

                x = touchX;
                y = touchY;
                a = x - centerX;
                q = y - centerY;
                d = Math.sqrt(a * a + q * q);
                // The inner ring grows only while it stays more than 30px inside the outer ring;
                // distances are truncated to int.
                if (innerTouched) {
                    if ((int) d < (outerRadius - 30)) {
                        innerRadius = (int) d;
                        applyBlur(centerX, centerY);
                        invalidate();
                    }
                } else if (!outerTouched && pressed) {
                    applyBlur(centerX, centerY);
                    invalidate();
                } else if (maxRadius > (int) d && (int) d > innerRadius + 30) {
                    outerRadius = (int) d;
                    applyBlur(centerX, centerY);
                    invalidate();
                } else if ((int) d < (outerRadius - 30)) {
                    // Outer radius out of range: fall back to resizing the inner circle
                    innerRadius = (int) d;
                    applyBlur(centerX, centerY);
                    invalidate();
                }

                break;

            // Clears every grab flag, so the next gesture must choose again on ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;
                }

                if (innerTouched) {

                    innerTouched = false;
                }

                if (outerTouched) {

                    outerTouched = false;
                }

                startFadeAnimation();

                break;
        }
        // Consuming the event keeps ACTION_MOVE and ACTION_UP coming for this gesture.
        return true;
    }

    public void setup(int innerRadius, Bitmap sourceBitmap, ImageView imageView, float blurRadius, float viewWidth) {
        this.innerRadius = innerRadius;

        // The outer ring starts 30px beyond the inner one, so the first blur radius is 30.
        outerRadius = innerRadius + 30;

        this.sourceBitmap = sourceBitmap;
        this.imageView = imageView;
        this.viewWidth = viewWidth;

        invalidate();
    }

    /**
     * Swaps the source image but keeps the current radii and center.
     */
    public void setValuesOnCanvas1(Bitmap sourceBitmap) {

        this.sourceBitmap = sourceBitmap;
        invalidate();
    }

    /**
     * The parameters shadow the touch fields; every caller passes the ring center. The ImageView
     * receives the new mask, and the untouched source is returned.
     */
    private Bitmap applyBlur(float touchX, float touchY) {

        try {
            if (sourceBitmap != null) {
                // The ring gap sets the blur width: inner 100 and outer 130 give a 30px soft edge.
                blurRadius = (outerRadius - innerRadius);

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                paint.setAntiAlias(true);
                // Each call allocates a new mask bitmap at the size of the source bitmap.
                Bitmap maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(maskBitmap);
                Path path = new Path();

                path.addCircle(touchX, touchY, outerRadius, Path.Direction.CW);

                maskCanvas.drawPath(path, paint);
                // SRC_OUT keeps source pixels only where the blurred circle is absent, so the
                // image stays outside the circle and fades out across the blurred edge toward the
                // center.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                paint.setMaskFilter(null);
                maskCanvas.drawBitmap(sourceBitmap, 0, 0, paint);

                imageView.setImageBitmap(maskBitmap);

            }
        } catch (Exception e) {
            // Any failure is printed and skipped, so the ImageView keeps its previous bitmap.
            e.printStackTrace();
        }
        return sourceBitmap;
    }

    private void startFadeAnimation() {
        // Counts alpha from 255 down to 0 over 2000 ms.
        fadeAnimator = ValueAnimator.ofInt(255, 0);
        fadeAnimator.setDuration(2000);
        fadeAnimator.addUpdateListener(new AlphaUpdateListener());
        fadeAnimator.start();
        fadeAnimator.addListener(new AnimatorStateListener());
    }

    /**
     * All four callbacks are empty.
     */
    class AnimatorStateListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }

    class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {

            // Applies the same animated alpha to all three paints and redraws, so the whole marker
            // fades together.
            strokePaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            dashPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            fillPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());

            invalidate();
        }
    }

}
