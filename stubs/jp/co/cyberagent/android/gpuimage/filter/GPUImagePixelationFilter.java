// Small replacement for the GPUImage library (see GPUImage): pixelation, each block of the set size
// taking the colour of its centre.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePixelationFilter extends GPUImageFilter {
    private float pixel = 1f;

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int block = Math.max(1, Math.round(pixel));
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            int sampleY = Math.min(height - 1, y / block * block + block / 2);
            for (int x = 0; x < width; x++) {
                int sampleX = Math.min(width - 1, x / block * block + block / 2);
                out[y * width + x] = pixels[sampleY * width + sampleX];
            }
        }
        return out;
    }
}
