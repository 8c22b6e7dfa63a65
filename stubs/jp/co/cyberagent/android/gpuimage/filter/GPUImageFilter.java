// Small replacement for the GPUImage library (see GPUImage): the common type of the filters, with the box
// average that the two blurs share.
package jp.co.cyberagent.android.gpuimage.filter;

public abstract class GPUImageFilter {
    /** Returns the filtered ARGB pixels of a width x height picture. */
    public abstract int[] apply(int[] pixels, int width, int height);

    /** Each channel of each pixel becomes the mean of the square of the given radius around it. */
    protected static int[] boxBlur(int[] pixels, int width, int height, int radius) {
        int stride = width + 1;
        long[][] sums = new long[4][stride * (height + 1)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y + 1) * stride + x + 1;
                for (int c = 0; c < 4; c++) {
                    sums[c][i] = ((pixels[y * width + x] >>> (c * 8)) & 0xff) + sums[c][i - 1] + sums[c][i - stride] - sums[c][i - stride - 1];
                }
            }
        }
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int top = Math.max(0, y - radius);
            int bottom = Math.min(height, y + radius + 1);
            for (int x = 0; x < width; x++) {
                int left = Math.max(0, x - radius);
                int right = Math.min(width, x + radius + 1);
                int area = (bottom - top) * (right - left);
                int color = 0;
                for (int c = 0; c < 4; c++) {
                    long sum = sums[c][bottom * stride + right] - sums[c][top * stride + right] - sums[c][bottom * stride + left] + sums[c][top * stride + left];
                    color |= (int) (sum / area) << (c * 8);
                }
                out[y * width + x] = color;
            }
        }
        return out;
    }
}
