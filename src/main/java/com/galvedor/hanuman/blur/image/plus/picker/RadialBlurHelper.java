package com.galvedor.hanuman.blur.image.plus.picker;

import android.graphics.Bitmap;

public class RadialBlurHelper {
    /**
     * Returns a new bitmap in which every pixel is the mean of the pixels on the line from it toward
     * (centerX, centerY), over factor times its distance from that centre. The centre stays sharp and
     * the smear grows with the distance.
     */
    public static Bitmap blur(Bitmap source, int centerX, int centerY, float factor) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float stepX = (centerX - x) * factor;
                float stepY = (centerY - y) * factor;
                int samples = 1 + (int) Math.hypot(stepX, stepY);
                int[] sums = new int[4];
                for (int s = 0; s < samples; s++) {
                    float along = samples == 1 ? 0 : (float) s / (samples - 1);
                    int sampleX = Math.min(width - 1, Math.max(0, Math.round(x + stepX * along)));
                    int sampleY = Math.min(height - 1, Math.max(0, Math.round(y + stepY * along)));
                    FastBlurHelper.addChannels(sums, pixels[sampleY * width + sampleX], 1);
                }
                out[y * width + x] = FastBlurHelper.meanColor(sums, samples);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }
}
