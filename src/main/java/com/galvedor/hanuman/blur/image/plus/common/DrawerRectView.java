/*
 * Lets the user place, rotate and resize a straight band across an image and shows a masked copy
 * of that image in a separate ImageView. The band is held as a center point, a rotation in degrees
 * and two half-heights: smallRadius for the solid inner outline and bigRadius for the dashed outer
 * one. onTouchEvent changes these from finger input, and onDraw paints the guides from them. Each
 * onDraw pass also calls blurBackground, which draws a blurred band into a mask bitmap and cuts
 * the source bitmap out of it. setup must run before the first draw because blurBackground reads
 * the bitmap and view it stores, and after each touch ends a ValueAnimator fades the guides out.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvedor.hanuman.blur.image.plus.picker.BitmapUtils;

public class DrawerRectView extends View {
    /**
     * Half-heights in pixels of the inner and outer band, measured from the center line; edge
     * dragging keeps smallRadius at least 15 and bigRadius at least smallRadius + 30.
     */
    int bigRadius, smallRadius;
    Context context;
    Bitmap sourceBitmap, canvasBitmap;
    ImageView targetView;
    Path path;
    float blurRadius;
    /**
     * Which edge handle the current gesture drags; each matching edge check in ACTION_DOWN clears
     * the other three, and ACTION_UP clears whichever is set.
     */
    boolean bigUpActive = false, bigBottomActive = false, smallBottomActive = false, smallUpActive = false;
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint dashPaint;
    float blurBase;
    double startAngle = 0;
    /**
     * Length of the view's diagonal in pixels, set in onSizeChanged; band rectangles reach this
     * far past the view so they still cover it at any rotation.
     */
    double diagonal;
    float touchX = 0;
    float touchY = 0;
    boolean circleVisible = true;
    /**
     * Band angle in degrees, positive counterclockwise on screen because touch angles are taken
     * with the y difference flipped; drawing negates it because a positive Canvas.rotate turns
     * clockwise.
     */
    double rotation = 0;
    boolean bigRectActive = false;
    /**
     * Upper limit for bigRadius while dragging an outer edge: half the larger view side minus 10
     * dp.
     */
    int maxRadius;
    /**
     * Difference between rotation and the finger's angle at ACTION_DOWN, added back during a
     * rotate drag so the band keeps its angle relative to the finger instead of jumping to it.
     */
    double angleOffset = 0;
    boolean firstDraw = true;
    boolean centerDragging = false;
    boolean pendingReset = false;
    float centerX = 0;
    float centerY = 0;
    boolean bigRectReady = false;
    boolean rotating = false;
    double touchAngle = 0;
    public ValueAnimator animator;

    public DrawerRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        path = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.MITER);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.MITER);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.RED);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.MITER);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));

        float strokeWidth = BitmapUtils.dpToPx(context, 3);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setAlpha(255);
        // The view has not been measured yet, so width and height read 0 here; onSizeChanged
        // recomputes the center and maxRadius once the real size is known.
        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;
        int halfWidth = this.getWidth() / 2;
        int halfHeight = this.getHeight() / 2;
        if (halfWidth > halfHeight) {
            maxRadius = halfWidth - BitmapUtils.dpToPx(context, 10);
        } else {
            maxRadius = halfHeight - BitmapUtils.dpToPx(context, 10);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;
        // For a 1080 x 1920 view this gives about 2202 px.
        diagonal = Math.sqrt(Math.pow(this.getWidth(), 2) + Math.pow(this.getHeight(), 2));
        int halfWidth = this.getWidth() / 2;
        int halfHeight = this.getHeight() / 2;
        // Example: 1080 x 1920 at 3 px per dp gives halfHeight 960 minus 30, so maxRadius is 930.
        if (halfWidth > halfHeight) {
            maxRadius = halfWidth - BitmapUtils.dpToPx(context, 10);
        } else {
            maxRadius = halfHeight - BitmapUtils.dpToPx(context, 10);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every branch rebuilds the mask and calls invalidate, so each draw schedules another and
        // targetView keeps refreshing; firstDraw only gets cleared on the first pass.
        if (centerDragging) {
            blurBackground((int) rotation);
            invalidate();
        } else if (firstDraw) {
            blurBackground((int) rotation);
            invalidate();
            firstDraw = false;
        } else {
            blurBackground((int) rotation);
            invalidate();
        }
        // While rotating or dragging an edge, the inner outline is drawn and the mask rebuilt once
        // more in this frame.
        if (rotating) {
            canvas.save();
            canvas.rotate(-(int) (rotation), centerX, centerY);
            // The rectangle runs from -(diagonal - width) to diagonal + (diagonal - width); for
            // 1080 x 1920 that is -1122 to 3324, wide enough to cross the view after rotation. The
            // cast truncates rotation, so 12.7 degrees is drawn as 12.
            canvas.drawRect(new Rect(-((int) diagonal - this.getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - this.getWidth()), (int) (centerY + smallRadius)), strokePaint);
            canvas.restore();
            blurBackground((int) rotation);
        }
        if (smallUpActive || smallBottomActive) {
            canvas.save();
            canvas.rotate(-(int) (rotation), centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - this.getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - this.getWidth()), (int) (centerY + smallRadius)), strokePaint);
            canvas.restore();
            blurBackground((int) rotation);
        }

        if (bigUpActive || bigBottomActive) {
            canvas.save();
            canvas.rotate(-(int) (rotation), centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - this.getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - this.getWidth()), (int) (centerY + smallRadius)), strokePaint);
            canvas.restore();
            blurBackground((int) rotation);
        }
        // A dot of 10 dp radius marks the center; both outlines are rotated about it by -rotation,
        // and their alpha comes from the fade animation.
        if (circleVisible) {
            canvas.drawCircle(centerX, centerY, BitmapUtils.dpToPx(context, 10), fillPaint);

            canvas.save();
            canvas.rotate(-(int) (rotation), centerX, centerY);
            canvas.drawRect(new Rect(-((int) diagonal - this.getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - this.getWidth()), (int) (centerY + smallRadius)), strokePaint);
            canvas.drawRect(new Rect(-((int) diagonal - this.getWidth()), (int) (centerY - bigRadius), (int) diagonal + ((int) diagonal - this.getWidth()), (int) (centerY + bigRadius)), dashPaint);
            canvas.restore();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping the fade and restoring full alpha keeps the guides visible for the
                // whole gesture.
                if (animator != null) {
                    animator.cancel();
                }
                strokePaint.setAlpha(255);
                fillPaint.setAlpha(255);
                dashPaint.setAlpha(255);

                float dx = touchX - centerX;
                float dy = touchY - centerY;
                double centerDistance = Math.sqrt((dx * dx) + (dy * dy));
                // With 10 dp at 30 px the range is -5 to 55 px from the center, so in practice any
                // touch within 55 px grabs the center.
                if (centerDistance > 25 - BitmapUtils.dpToPx(context, 10) && centerDistance < BitmapUtils.dpToPx(context, 10) + 25) {
                    // The inner test is true when the band is within 25 degrees of horizontal
                    // (between -25 and 25, or beyond 155 or -155); then only centerY jumps to the
                    // finger, and for steeper bands only centerX.
                    if (!((rotation <= -155 || rotation >= -25) && (rotation <= 25 || rotation >= 155))) {
                        centerX = touchX;
                    } else {
                        centerY = touchY;
                    }
                    centerDragging = true;
                    smallUpActive = false;
                    smallBottomActive = false;
                    bigUpActive = false;
                    bigBottomActive = false;
                } else if (hitBigHandle(touchX, touchY, "CheckBigRact")) {
                    centerDragging = false;
                    bigRectActive = true;
                    rotating = true;
                    smallUpActive = false;
                    invalidate();
                }
                // These edge checks are separate ifs run after the center and band checks, so a
                // later match overrides an earlier one: a handle strip near the center wins over a
                // center drag, and where strips overlap the last match, the lower outer edge,
                // wins.
                if (hitSmallHandle(touchX, touchY, "CheckSmallUpRact")) {
                    centerDragging = false;
                    bigRectActive = false;
                    rotating = false;
                    smallUpActive = true;
                    smallBottomActive = false;
                    bigUpActive = false;
                    bigBottomActive = false;
                    invalidate();
                }if (hitSmallHandle(touchX, touchY, "CheckSmallBottomRact")) {
                    centerDragging = false;
                    bigRectActive = false;
                    rotating = false;
                    smallUpActive = false;
                    smallBottomActive = true;
                    bigUpActive = false;
                    bigBottomActive = false;
                    invalidate();
                }
                if (hitBigHandle(touchX, touchY, "CheckBigUpRact")) {
                    centerDragging = false;
                    bigRectActive = false;
                    rotating = false;
                    smallUpActive = false;
                    smallBottomActive = false;
                    bigUpActive = true;
                    bigBottomActive = false;
                    invalidate();
                }

                if (hitBigHandle(touchX, touchY, "CheckBigBottomRact")) {
                    centerDragging = false;
                    bigRectActive = false;
                    rotating = false;
                    smallUpActive = false;
                    smallBottomActive = false;
                    bigUpActive = false;
                    bigBottomActive = true;
                    invalidate();
                }
                startAngle = rotation;
                // Angle of the finger around the center in degrees, with the y difference flipped
                // so upward counts as positive.
                this.touchAngle = Math.atan2(centerY - event.getY(), event.getX() - centerX) * 180 / Math.PI;
                // Example: rotation 10 and a touch at 40 degrees give offset -30; moving the
                // finger to 60 degrees then yields rotation 30.
                angleOffset = startAngle - touchAngle;
                break;
            case MotionEvent.ACTION_UP:
                if (centerDragging) {
                    centerDragging = false;
                    // The center is kept only if the release point lies inside margins of 25 px at
                    // the top, 20 px at the bottom and right and 5 px at the left; otherwise the
                    // position from the last move stays.
                    if (touchY > 25 && touchY < this.getHeight() - 20 && touchX > 5 && touchX < this.getWidth() - 20) {
                        centerDragging = false;
                        centerX = touchX;
                        centerY = touchY;
                    }
                }
                if (bigRectActive) {
                    rotating = false;
                    bigRectActive = false;
                    pendingReset = false;
                    bigRectReady = false;
                }
                if (smallUpActive) {
                    smallUpActive = false;
                }
                if (smallBottomActive){
                    smallBottomActive = false;
                }
                if (bigUpActive) {
                    bigUpActive = false;
                }
                if (bigBottomActive) {
                    bigBottomActive = false;
                }
                // Runs on every release, even if no drag was active.
                startFadeAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                strokePaint.setAlpha(255);
                fillPaint.setAlpha(255);
                dashPaint.setAlpha(255);
                // The same margins as on release; moves outside them leave the center where it
                // was.
                if (centerDragging && touchY > 25 && touchY < this.getHeight() - 20 && touchX > 5 && touchX < this.getWidth() - 20) {
                    centerX = touchX;
                    centerY = touchY;
                    blurBackground((int) rotation);
                    invalidate();
                }
                /* Rotate the band by the angle of the finger around the center */
                if (bigRectActive) {
                    double angle = Math.atan2(centerY - event.getY(), event.getX() - centerX) * 180 / Math.PI;
                    rotation = angle;
                    Log.e("angle is", "" + rotation + " ," + angleOffset);
                    // The result is not wrapped, so rotation can go past ±180 degrees.
                    rotation = rotation + angleOffset;
                    rotating = true;

                    invalidate();
                }
                if (smallUpActive) {
                    float x = event.getX() - centerX;
                    float y = event.getY() - centerY;

                    double distance = Math.sqrt(x * x + y * y);


                    // 57.29577951308232 is degrees per radian. The sine of the negated summed
                    // angle times the distance gives the finger's signed distance above the band's
                    // center line: at rotation 0, a touch 100 px straight above gives atan2 =
                    // -π/2, sin(π/2) = 1, so now = 100.
                    double angle = rotation / 57.29577951308232;
                    double angleTwo = Math.atan2(event.getY() - centerY, event.getX() - centerX);
                    double action = -(angle + angleTwo);
                    double nowNew = Math.sin(action);
                    int now = (int) (nowNew * distance);
                    // Values from 15 up to but not including bigRadius - 30 are taken; smaller
                    // ones snap to 15, and larger ones leave smallRadius unchanged.
                    if (now >= 15 && now < bigRadius - 30) {
                        smallRadius = now;
                        Log.e("radious nowA", "" + smallRadius);
                        invalidate();
                    } else if (now < 15) {
                        Log.e("radious nowB", "" + smallRadius);
                        smallRadius = 15;
                        invalidate();
                    }else {
                        Log.e("radious nowC", "" + smallRadius);
                    }
                }

  if (smallBottomActive) {
                    float x = event.getX() - centerX;
                    float y = event.getY() - centerY;

                    double distance = Math.sqrt(x * x + y * y);


                    double angle = rotation / 57.29577951308232;
                    double angleTwo = Math.atan2(event.getY() - centerY, event.getX() - centerX);
                    // Without the negation the distance is measured below the line: at rotation 0,
                    // a touch 100 px straight below gives sin(π/2) · 100 = 100.
                    double action = angle + angleTwo;
                    double nowNew = Math.sin(action);
                    int now = (int) (nowNew * distance);
                    if (now >= 15 && now < bigRadius - 30) {
                        smallRadius = now;
                        Log.e("radious nowA", "" + smallRadius);
                        invalidate();
                    } else if (now < 15) {
                        Log.e("radious nowB", "" + smallRadius);
                        smallRadius = 15;
                        invalidate();
                    }else {
                        Log.e("radious nowC", "" + smallRadius);
                    }
                }
                if (bigUpActive) {
                    float x = event.getX() - centerX;
                    float y = event.getY() - centerY;
                    double distance = Math.sqrt(x * x + y * y);
                    double angle = rotation / 57.29577951308232;
                    double angleTwo = Math.atan2(event.getY() - centerY, event.getX() - centerX);
                    double action = -(angle + angleTwo);
                    double nowNew = Math.sin(action);
                    int now = (int) (nowNew * distance);
                    // The outer edge accepts values from smallRadius + 30 through maxRadius;
                    // smaller ones snap to the floor and larger ones leave bigRadius unchanged.
                    if (now >= (smallRadius + 30) && now <= maxRadius) {
                        bigRadius = now;
                        invalidate();
                    } else if (now < (smallRadius + 30)) {
                        bigRadius = smallRadius + 30;
                        invalidate();
                    }
                }
                if (bigBottomActive) {
                    float x = event.getX() - centerX;
                    float y = event.getY() - centerY;

                    double distance = Math.sqrt(x * x + y * y);

                    double angle = rotation / 57.29577951308232;
                    double angleTwo = Math.atan2(event.getY() - centerY, event.getX() - centerX);
                    double action = angle + angleTwo;
                    double nowNew = Math.sin(action);
                    int now = (int) (nowNew * distance);
                    // As on the upper edge, the outer radius stays between smallRadius + 30 and
                    // maxRadius; anything smaller snaps to that floor, past maxRadius it is kept.
                    if (now >= (smallRadius + 30) && now <= maxRadius) {
                        bigRadius = now;
                        invalidate();
                    } else if (now < (smallRadius + 30)) {

                        bigRadius = smallRadius + 30;
                        invalidate();
                    }

                }
                break;
        }
        // Returning true for every event keeps the MOVE and UP events of a gesture coming to this
        // view.
        return true;
    }

    private void startFadeAnimation() {

        // A new animator replaces the reference on every release, so the next ACTION_DOWN can only
        // cancel the most recent one.
        animator
                = ValueAnimator.ofInt(255, 0);
        animator.setDuration(2000);
        animator.addUpdateListener(new AlphaUpdateListener());
        animator.start();
        // Every callback of this listener is empty, so it changes nothing about the animation.
        animator.addListener(new EmptyAnimatorListener());
    }


    /* Animator listener with no-op callbacks */
    class EmptyAnimatorListener
            implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /* Fades the guide paints with the animated alpha */
    class AlphaUpdateListener
            implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // ofInt produces boxed Integer values from 255 down to 0, applied to all three guide
            // paints before each redraw.
            strokePaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            fillPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            dashPaint.setAlpha((Integer) valueAnimator.getAnimatedValue());
            invalidate();
        }
    }

    private boolean hitSmallHandle(float x, float y, String tag) {
        // Builds a strip 10 dp to each side of the upper or lower inner edge, spanning the same
        // width as the drawn band, and rotates it about the center exactly as onDraw does so the
        // hit area matches the visible edge.
        int span = (int) diagonal;
        Path path1 = new Path();
        // Any tag other than "CheckSmallUpRact" tests the lower edge.
        if (tag.equals("CheckSmallUpRact")) {
            path1.addRect(-(span - this.getWidth()), (centerY - smallRadius - BitmapUtils.dpToPx(context, 10)), (span + (span - this.getWidth())), (centerY - smallRadius + BitmapUtils.dpToPx(context, 10)), Path.Direction.CW);
        } else {
            path1.addRect(-(span - this.getWidth()), (centerY + smallRadius - BitmapUtils.dpToPx(context, 10)), (span + (span - this.getWidth())), (centerY + smallRadius + BitmapUtils.dpToPx(context, 10)), Path.Direction.CW);
        }
        Matrix matrix1 = new Matrix();
        matrix1.postRotate(-(int) (rotation), centerX, centerY);
        path1.transform(matrix1);
        RectF bounds = new RectF();
        path1.computeBounds(bounds, true);
        Region region = new Region();
        // Region.setPath needs a clip region; the path's own bounds are used so no part of the
        // rotated strip is clipped away.
        region.setPath(path1, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        // The touch point is truncated to whole pixels before testing.
        if (region.contains((int) x, (int) y)) {

            return true;
        }
        return false;
    }


    private boolean hitBigHandle(float x, float y, String tag) {
        int span = (int) diagonal;
        Path path = new Path();
        // "CheckBigRact" tests the whole outer band, "CheckBigUpRact" a 20 dp strip around its
        // upper edge, and any other tag the strip around its lower edge.
        if (tag.equals("CheckBigRact")) {
            path.addRect(-(span - this.getWidth()), (centerY - bigRadius), (span + (span - this.getWidth())), (centerY + bigRadius), Path.Direction.CW);
        } else if (tag.equals("CheckBigUpRact")) {
            path.addRect(-(span - this.getWidth()), (centerY - bigRadius - BitmapUtils.dpToPx(context, 10)), (span + (span - this.getWidth())), (centerY - bigRadius + BitmapUtils.dpToPx(context, 10)), Path.Direction.CW);

        } else {
            path.addRect(-(span - this.getWidth()), (centerY + bigRadius - BitmapUtils.dpToPx(context, 10)), (span + (span - this.getWidth())), (centerY + bigRadius + BitmapUtils.dpToPx(context, 10)), Path.Direction.CW);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(-(int) (rotation), centerX, centerY);
        path.transform(matrix);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        if (region.contains((int) x, (int) y)) {

            return true;
        }
        return false;
    }

    /* Sets the inner band radius, the source bitmap, the target view and the blur values */
    public void setup(int innerRadius, Bitmap bitmap, ImageView imageView, float blur, float blurBase) {
        this.smallRadius = innerRadius;
        // The outer radius starts 20 dp beyond the inner one; with innerRadius 50 and 20 dp equal
        // to 40 px it becomes 90.
        bigRadius = BitmapUtils.dpToPx(context, 20) + innerRadius;
        sourceBitmap = bitmap;
        this.targetView = imageView;
        this.blurRadius = blur;
        // blurBackground recomputes blurRadius from the two radii, so this value only lasts until
        // the next draw unless the radii are equal.
        this.blurBase = blurBase;
        invalidate();
    }

    public void setValuesOnCanvas1(Bitmap bitmap) {
        // The new bitmap is picked up by the next blurBackground call during the redraw.
        this.sourceBitmap = bitmap;
        invalidate();
    }

    /*This is main function for BLURING IMAGE */
    private Bitmap blurBackground(int degree) {
        // Requires setup to have set sourceBitmap and targetView, since both are read on every call
        // and onDraw calls this on every frame. The blur width equals the gap between the two
        // radii; when they are equal, blurBase / 10 is used instead so the width is not zero.
        int diff = bigRadius - smallRadius;
        if (diff != 0) {
            blurRadius = diff;
        } else {
            blurRadius = blurBase / 10;
        }

        Paint wipePaint = new Paint();
        wipePaint.setStyle(Paint.Style.FILL);
        wipePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        wipePaint.setMaskFilter(null);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The blur spreads the band's edges over blurRadius pixels, so the cut-out fades in
        // instead of ending sharply.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);

        // The mask has the source bitmap's size, while the band coordinates come from the view and
        // are applied to the bitmap's pixels as they are.
        Bitmap maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);

        Path path = new Path();

        canvas.save();
        if (degree != 0) {
            canvas.rotate(-degree, centerX, centerY);
        }
        // The same rectangle as the dashed outer outline, so the mask covers the whole outer band
        // before blurring.
        path.addRect(-((int) diagonal - this.getWidth()), (centerY - bigRadius), (int) diagonal + ((int) diagonal - this.getWidth()), (centerY + bigRadius), Path.Direction.CW);

        canvas.drawPath(path, paint);
        canvas.restore();

        // SRC_OUT keeps source pixels only where the mask is transparent: outside the band the
        // image stays, inside it is cleared, and across the blurred edge its alpha falls off
        // gradually.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint.setMaskFilter(null);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        // The masked bitmap goes to targetView, and the unmodified source is returned; onDraw
        // ignores the return value.
        targetView.setImageBitmap(maskBitmap);
        return sourceBitmap;
    }
}
