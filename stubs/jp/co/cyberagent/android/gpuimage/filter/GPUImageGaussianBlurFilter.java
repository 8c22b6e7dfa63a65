// Small replacement for the GPUImage library (see GPUImage): the soft blur, three box passes that come
// close to a Gaussian of the set size.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int radius = Math.max(1, Math.round(blurSize / 2));
        int[] out = pixels;
        for (int pass = 0; pass < 3; pass++) {
            out = boxBlur(out, width, height, radius);
        }
        return out;
    }
}
