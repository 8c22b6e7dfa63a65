package com.galvedor.hanuman.blur.image.plus.picker;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.u58f.u781;
import jp.co.cyberagent.android.gpuimage.u58f.u78e;
import jp.co.cyberagent.android.gpuimage.u58f.u798;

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
            if (filter instanceof u78e) {
                ((u78e) filter).setBlurSize(strength / 10f);
            } else if (filter instanceof u781) {
                ((u781) filter).setBlurSize(strength / 10f);
            } else if (filter instanceof u798) {
                ((u798) filter).setPixel(strength);
            }
        }
    }
}
