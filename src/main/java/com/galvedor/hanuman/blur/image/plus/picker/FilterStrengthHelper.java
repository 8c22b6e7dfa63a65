package com.galvedor.hanuman.blur.image.plus.picker;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

public class FilterStrengthHelper {
    /**
     * Turns a strength into the filter's own setting: a blur size of strength / 10 pixels for the two
     * blurs (100 gives 10), a block of strength pixels for the pixelation.
     */
    public static class FilterStrengthApplier {
        private final GPUImageFilter filter;

        public FilterStrengthApplier(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void apply(int strength) {
            if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(strength / 10f);
            } else if (filter instanceof GPUImageBoxBlurFilter) {
                ((GPUImageBoxBlurFilter) filter).setBlurSize(strength / 10f);
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(strength);
            }
        }
    }
}
