package com.galvedor.hanuman.blur.image.plus.picker;

import android.graphics.Bitmap;
import android.media.ExifInterface;

public class FastBlurHelper {
    /**
     * Returns a new bitmap of the source's size: the source is scaled by scale, every pixel takes the
     * mean of the (2 * radius + 1) square around it, and the result is scaled back. The source stays as
     * it is.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass averages along rows and writes its result transposed, so the second pass averages
        // the columns and turns the picture back.
        pixels = averageRowsTransposed(averageRowsTransposed(pixels, width, height, radius), height, width, radius);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    private static int[] averageRowsTransposed(int[] pixels, int width, int height, int radius) {
        int[] out = new int[pixels.length];
        int window = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sums = new int[4];
            for (int i = -radius; i <= radius; i++) {
                addChannels(sums, pixels[row + Math.min(width - 1, Math.max(0, i))], 1);
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = meanColor(sums, window);
                addChannels(sums, pixels[row + Math.min(width - 1, x + radius + 1)], 1);
                addChannels(sums, pixels[row + Math.max(0, x - radius)], -1);
            }
        }
        return out;
    }

    /** Adds (sign 1) or takes away (sign -1) the colour's alpha, red, green and blue to the sums. */
    static void addChannels(int[] sums, int color, int sign) {
        sums[0] += sign * (color >>> 24);
        sums[1] += sign * ((color >> 16) & 0xff);
        sums[2] += sign * ((color >> 8) & 0xff);
        sums[3] += sign * (color & 0xff);
    }

    /** The colour whose channels are the sums' means over count colours. */
    static int meanColor(int[] sums, int count) {
        return (sums[0] / count) << 24 | (sums[1] / count) << 16 | (sums[2] / count) << 8 | sums[3] / count;
    }

    /** The picture's EXIF orientation in degrees: 0, 90, 180 or 270; 0 where there is none or no file. */
    public static int getRotationFromPath(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
