/*
 * Plain arithmetic on rectangle coordinates, where the aspect ratio always means width divided by
 * height. Each calculate method solves that relation for one missing edge given the other three.
 */
package com.galvedor.hanuman.blur.image.plus.util.geometry;

import android.graphics.Rect;

public class Interpolator {
    public static float ratioOf(Rect rect) {
        // Float division: a zero height yields infinity, or NaN for an empty rectangle.
        return (float)rect.width() / (float)rect.height();
    }

    public static float scaleDelta(float from, float to, float factor) {
        return factor * (to - from);
    }

    public static float slope(float left, float top, float right, float bottom) {
        // Width over height of the given coordinates, comparable directly with an aspect ratio.
        return (right - left) / (bottom - top);
    }

    public static float divideDelta(float from, float to, float divisor) {
        return (to - from) / divisor;
    }

    public static float calculateLeft(float top, float right, float bottom, float ratio) {
        // For example, top 0, right 300, bottom 100 and ratio 2 give left 100.
        return right - ratio * (bottom - top);
    }

    public static float calculateTop(float left, float right, float bottom, float ratio) {
        // For example, left 0, right 300, bottom 200 and ratio 1.5 give top 0.
        return bottom - (right - left) / ratio;
    }

    public static float calculateRight(float left, float top, float bottom, float ratio) {
        return left + ratio * (bottom - top);
    }

    public static float calculateBottom(float left, float top, float right, float ratio) {
        return top + (right - left) / ratio;
    }
}
