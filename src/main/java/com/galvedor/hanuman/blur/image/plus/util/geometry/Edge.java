/*
 * Holds the four coordinates of one crop rectangle. Each enum constant is a singleton, so every
 * caller reads and writes the same shared rectangle. Drag handlers move one edge with updateFrom,
 * which snaps and enforces a minimum size. They then derive a partner edge with solveForRatio, and
 * use isNearEdge/snapTo to pin edges to the image bounds. isBlockedBy tests whether snapping
 * another edge, with the ratio kept, would push this edge outside the bounds; getWidth/getHeight
 * read the current size.
 */
package com.galvedor.hanuman.blur.image.plus.util.geometry;

import android.graphics.Rect;

public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * Process-wide state: only one rectangle can exist at a time, and it is not synchronized.
     */
    private float value;

    public void setValue(float value) {
        this.value = value;
    }

    public void shiftValue(float delta) {
        this.value += delta;
    }

    public float getValue() {
        return this.value;
    }

    /**
     * LEFT/RIGHT read only x and TOP/BOTTOM read only y; the other coordinate is ignored.
     */
    public void updateFrom(float x, float y, Rect bounds, float snapRadius, float aspectRatio) {
        switch(this) {
            case LEFT:
                this.value = clampLeft(x, bounds, snapRadius, aspectRatio);
                break;
            case TOP:
                this.value = clampTop(y, bounds, snapRadius, aspectRatio);
                break;
            case RIGHT:
                this.value = clampRight(x, bounds, snapRadius, aspectRatio);
                break;
            case BOTTOM:
                this.value = clampBottom(y, bounds, snapRadius, aspectRatio);
        }

    }

    /**
     * Reads all four current values and replaces only this edge so width/height equals
     * aspectRatio. For example, left 0, top 0, bottom 100 and ratio 1.5 make RIGHT 150.
     */
    public void solveForRatio(float aspectRatio) {
        float left = LEFT.getValue();
        float top = TOP.getValue();
        float right = RIGHT.getValue();
        float bottom = BOTTOM.getValue();
        switch(this) {
            case LEFT:
                this.value = Interpolator.calculateLeft(top, right, bottom, aspectRatio);
                break;
            case TOP:
                this.value = Interpolator.calculateTop(left, right, bottom, aspectRatio);
                break;
            case RIGHT:
                this.value = Interpolator.calculateRight(left, top, bottom, aspectRatio);
                break;
            case BOTTOM:
                this.value = Interpolator.calculateBottom(left, top, right, aspectRatio);
        }

    }

    /**
     * delta is how far the other edge would move to reach its bound. The edge opposite it is
     * shifted by -delta, this edge is recomputed from the ratio, and the resulting rectangle is
     * tested against the bounds. For example, bounds 0..1000, TOP 100, BOTTOM 500, RIGHT 800 and
     * ratio 1 give delta -100, bottom 600 and left 200, so LEFT is not blocked. Pairs with no case
     * here, such as an edge with itself or its opposite, return true.
     */
    public boolean isBlockedBy(Edge other, Rect bounds, float aspectRatio) {
        float delta = other.measureDelta(bounds);
        float boundValue;
        float opposite;
        float fixed;
        switch(this) {
            case LEFT:
                if(other.equals(TOP)) {
                    boundValue = (float)bounds.top;
                    opposite = BOTTOM.getValue() - delta;
                    fixed = RIGHT.getValue();
                    return this.exceedsBounds(boundValue, Interpolator.calculateLeft(boundValue, fixed, opposite, aspectRatio), opposite, fixed, bounds);
                }

                if(other.equals(BOTTOM)) {
                    boundValue = (float)bounds.bottom;
                    opposite = TOP.getValue() - delta;
                    fixed = RIGHT.getValue();
                    return this.exceedsBounds(opposite, Interpolator.calculateLeft(opposite, fixed, boundValue, aspectRatio), boundValue, fixed, bounds);
                }
                break;
            case TOP:
                if(other.equals(LEFT)) {
                    boundValue = (float)bounds.left;
                    opposite = RIGHT.getValue() - delta;
                    fixed = BOTTOM.getValue();
                    return this.exceedsBounds(Interpolator.calculateTop(boundValue, opposite, fixed, aspectRatio), boundValue, fixed, opposite, bounds);
                }

                if(other.equals(RIGHT)) {
                    boundValue = (float)bounds.right;
                    opposite = LEFT.getValue() - delta;
                    fixed = BOTTOM.getValue();
                    return this.exceedsBounds(Interpolator.calculateTop(opposite, boundValue, fixed, aspectRatio), opposite, fixed, boundValue, bounds);
                }
                break;
            case RIGHT:
                if(other.equals(TOP)) {
                    boundValue = (float)bounds.top;
                    opposite = BOTTOM.getValue() - delta;
                    fixed = LEFT.getValue();
                    return this.exceedsBounds(boundValue, fixed, opposite, Interpolator.calculateRight(fixed, boundValue, opposite, aspectRatio), bounds);
                }

                if(other.equals(BOTTOM)) {
                    boundValue = (float)bounds.bottom;
                    opposite = TOP.getValue() - delta;
                    fixed = LEFT.getValue();
                    return this.exceedsBounds(opposite, fixed, boundValue, Interpolator.calculateRight(fixed, opposite, boundValue, aspectRatio), bounds);
                }
                break;
            case BOTTOM:
                if(other.equals(LEFT)) {
                    boundValue = (float)bounds.left;
                    opposite = RIGHT.getValue() - delta;
                    fixed = TOP.getValue();
                    return this.exceedsBounds(fixed, boundValue, Interpolator.calculateBottom(boundValue, fixed, opposite, aspectRatio), opposite, bounds);
                }

                if(other.equals(RIGHT)) {
                    boundValue = (float)bounds.right;
                    opposite = LEFT.getValue() - delta;
                    fixed = TOP.getValue();
                    return this.exceedsBounds(fixed, opposite, Interpolator.calculateBottom(opposite, fixed, boundValue, aspectRatio), boundValue, bounds);
                }
        }

        return true;
    }

    /**
     * Parameter order is top, left, bottom, right, unlike most methods here; every call site
     * passes values in that order.
     */
    private boolean exceedsBounds(float top, float left, float bottom, float right, Rect bounds) {
        return top < (float)bounds.top || left < (float)bounds.left || bottom > (float)bounds.bottom || right > (float)bounds.right;
    }

    /**
     * Returns the signed displacement so a caller can move the opposite edge by the same amount.
     * For example, LEFT at 12 with bounds.left 0 returns -12.
     */
    public float snapTo(Rect bounds) {
        float previous = this.value;
        switch(this) {
            case LEFT:
                this.value = (float)bounds.left;
                break;
            case TOP:
                this.value = (float)bounds.top;
                break;
            case RIGHT:
                this.value = (float)bounds.right;
                break;
            case BOTTOM:
                this.value = (float)bounds.bottom;
        }

        return this.value - previous;
    }

    /**
     * Same distance as snapTo would report, but without changing the value.
     */
    public float measureDelta(Rect bounds) {
        float current = this.value;
        float target;
        switch(this) {
            case LEFT:
                target = (float)bounds.left;
                break;
            case TOP:
                target = (float)bounds.top;
                break;
            case RIGHT:
                target = (float)bounds.right;
                break;
            case BOTTOM:
                target = (float)bounds.bottom;
                break;
            default:
                target = current;
        }

        return target - current;
    }

    public static float getWidth() {
        return RIGHT.getValue() - LEFT.getValue();
    }

    public static float getHeight() {
        return BOTTOM.getValue() - TOP.getValue();
    }

    /**
     * Measures distance inward from the bound, so an edge already outside it gives a negative
     * distance and counts as near. For example, LEFT at -5 with bounds.left 0 is near for any
     * positive radius.
     */
    public boolean isNearEdge(Rect bounds, float snapRadius) {
        switch(this) {
            case LEFT:
                if(this.value - (float)bounds.left < snapRadius) {
                    return true;
                }
                break;
            case TOP:
                if(this.value - (float)bounds.top < snapRadius) {
                    return true;
                }
                break;
            case RIGHT:
                if((float)bounds.right - this.value < snapRadius) {
                    return true;
                }
                break;
            case BOTTOM:
                if((float)bounds.bottom - this.value < snapRadius) {
                    return true;
                }
        }

        return false;
    }

    // The clamp methods keep at least 40 units between an edge and its opposite edge.
    private static float clampLeft(float x, Rect bounds, float snapRadius, float aspectRatio) {
        // An edge within snapRadius of its bound, or beyond it, snaps to the bound. Otherwise the
        // candidate is capped by two limits: 40 from the opposite edge, and a ratio limit. For
        // example, RIGHT 500, ratio 2 and x 450 give (500-450)/2 = 25 <= 40, so the result is 500
        // - 80 = 420.
        return x - (float)bounds.left < snapRadius?(float)bounds.left:Math.min(x, Math.min(x >= RIGHT.getValue() - 40.0F?RIGHT.getValue() - 40.0F:Float.POSITIVE_INFINITY, (RIGHT.getValue() - x) / aspectRatio <= 40.0F?RIGHT.getValue() - 40.0F * aspectRatio:Float.POSITIVE_INFINITY));
    }

    private static float clampRight(float x, Rect bounds, float snapRadius, float aspectRatio) {
        // Mirror of clampLeft, measured from LEFT: results only move rightwards, so the maximums
        // take the place of the minimums.
        return (float)bounds.right - x < snapRadius?(float)bounds.right:Math.max(x, Math.max(x <= LEFT.getValue() + 40.0F?LEFT.getValue() + 40.0F:Float.NEGATIVE_INFINITY, (x - LEFT.getValue()) / aspectRatio <= 40.0F?LEFT.getValue() + 40.0F * aspectRatio:Float.NEGATIVE_INFINITY));
    }

    private static float clampTop(float y, Rect bounds, float snapRadius, float aspectRatio) {
        // Vertical counterpart: the ratio limit multiplies the height by aspectRatio and backs off
        // by 40/aspectRatio instead.
        return y - (float)bounds.top < snapRadius?(float)bounds.top:Math.min(y, Math.min(y >= BOTTOM.getValue() - 40.0F?BOTTOM.getValue() - 40.0F:Float.POSITIVE_INFINITY, (BOTTOM.getValue() - y) * aspectRatio <= 40.0F?BOTTOM.getValue() - 40.0F / aspectRatio:Float.POSITIVE_INFINITY));
    }

    private static float clampBottom(float y, Rect bounds, float snapRadius, float aspectRatio) {
        // Mirror of clampTop, measured from TOP and pushing the result downwards.
        return (float)bounds.bottom - y < snapRadius?(float)bounds.bottom:Math.max(y, Math.max(y <= TOP.getValue() + 40.0F?TOP.getValue() + 40.0F:Float.NEGATIVE_INFINITY, (y - TOP.getValue()) * aspectRatio <= 40.0F?TOP.getValue() + 40.0F / aspectRatio:Float.NEGATIVE_INFINITY));
    }
}
