// Small replacement for the GPUImage library (see GPUImage): the box blur of the set size.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBoxBlurFilter extends GPUImageFilter {
    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        return boxBlur(pixels, width, height, Math.max(1, Math.round(blurSize)));
    }
}
