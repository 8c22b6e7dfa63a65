/*
 * Loads and resizes bitmaps for the picker. decodeRotatedBitmap opens a content Uri and reads only
 * the image size first. It then picks a subsampling factor with calculateSampleSize, decodes, and
 * builds a scale-and-rotate Matrix. Its scale comes from createScaledOptions, and its rotation
 * from the picker's stored path or the Uri's orientation. scaleBitmap separately fits an existing
 * bitmap to a target box using its width/height ratios, and dpToPx converts density-independent
 * units to pixels.
 */
package com.galvedor.hanuman.blur.image.plus.picker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Carries the fitted size in outWidth/outHeight only, as a plain size holder; no decode reads
     * these fields. Portrait images (height greater) scale by height; landscape and square ones
     * scale by width. Rounds to nearest with +0.5, e.g. 2000x1500 with maxSize 1920 gives scale
     * 0.96 and 1920x1440.
     */
    private static BitmapFactory.Options createScaledOptions(int width, int height, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        float scale;
        if(width <= height && height > width) {
            scale = (float)maxSize / (float)height;
        } else {
            scale = (float)maxSize / (float)width;
        }

        options.outWidth = (int)((float)width * scale + 0.5F);
        options.outHeight = (int)((float)height * scale + 0.5F);
        return options;
    }

    // Largest factor for which factor * maxSize still fits into the larger dimension, at least 1.
    private static int calculateSampleSize(int width, int height, int maxSize) {
        // Example: 4000x3000 with maxSize 1000 counts up to 5, where 5000 > 4000, and steps back
        // to 4. When maxSize already exceeds the larger side, the loop stops at 1, falls to 0, and
        // the final guard returns 1.
        int largest = Math.max(width, height);

        int sampleSize;
        for(sampleSize = 1; sampleSize < Integer.MAX_VALUE; ++sampleSize) {
            if(sampleSize * maxSize > largest) {
                --sampleSize;
                break;
            }
        }

        return sampleSize > 0?sampleSize:1;
    }

    /**
     * Returns null for a null bitmap or when any exception is thrown during scaling. The result
     * may be larger than the source, because small images are scaled up to the target box as well.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if(bitmap == null) {
            return null;
        } else {
            float targetWidth = (float)maxWidth;
            float targetHeight = (float)maxHeight;

            try {
                float width = (float)bitmap.getWidth();
                float height = (float)bitmap.getHeight();
                float widthRatio = width / height;
                float heightRatio = height / width;
                // Wide image: fitting the target width would overflow the target height, so the
                // height is fixed and the width follows the ratio. For example, 2000x1000 into
                // 800x300 gives 600x300.
                if(width > targetWidth && targetWidth * heightRatio > targetHeight) {
                    return Bitmap.createScaledBitmap(bitmap, (int)(widthRatio * targetHeight), (int)targetHeight, false);
                }

                // Too tall: when a height-limited width would overflow the target width, it fits
                // to width instead. Otherwise it falls through to the exact target size at the
                // end.
                if(height > targetHeight) {
                    if(widthRatio * targetHeight > targetWidth) {
                        return Bitmap.createScaledBitmap(bitmap, (int)targetWidth, (int)(heightRatio * targetWidth), false);
                    }
                } else {
                    // Fits within the target height and is at most 0.75 wide per unit of height. A
                    // very tall image (height over 1.5 times width) may grow targetHeight;
                    // otherwise targetWidth is narrowed to keep the ratio.
                    if(!(widthRatio > 0.75F)) {
                        if(heightRatio > 1.5F) {
                            if(widthRatio * targetHeight > targetWidth) {
                                targetHeight = targetWidth * heightRatio;
                            }
                        } else if(heightRatio * targetWidth > targetHeight) {
                            targetWidth = targetHeight * widthRatio;
                        }

                        return Bitmap.createScaledBitmap(bitmap, (int)targetWidth, (int)targetHeight, false);
                    }

                    // Wider images that would overflow the target height are limited by height.
                    // For example, 400x300 into 800x500: 0.75*800 = 600 > 500, so the result is
                    // 666x500.
                    if(heightRatio * targetWidth > targetHeight) {
                        return Bitmap.createScaledBitmap(bitmap, (int)(widthRatio * targetHeight), (int)targetHeight, false);
                    }
                }

                return Bitmap.createScaledBitmap(bitmap, (int)targetWidth, (int)targetHeight, false);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Uses the system display density rather than the passed context's, and truncates. For
     * example, 16 dp at density 2.75 gives 44 px.
     */
    public static int dpToPx(Context context, int dp) {
        context.getResources();
        return (int)((float)dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns null when the Uri cannot be opened, a decode yields null (reaching the
     * NullPointerException branch), memory runs out or I/O fails. Both target sizes collapse to
     * their larger value, so the result fits a square of that side.
     */
    public static Bitmap decodeRotatedBitmap(boolean useImagePath, Context context, Uri uri, float targetWidth, float targetHeight) {
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth/outHeight without allocating pixels, so the sample
            // size can be chosen before the real decode.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, boundsOptions);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            int maxSize = (int)(targetWidth > targetHeight?targetWidth:targetHeight);
            // Example: a 4000x3000 source with targets 1080x1920 gives maxSize 1920 and sample
            // size 2, since 3*1920 exceeds 4000.
            decodeOptions.inSampleSize = calculateSampleSize(boundsOptions.outWidth, boundsOptions.outHeight, maxSize);
            Bitmap decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, decodeOptions);
            Matrix matrix = new Matrix();
            // Subsampling is coarse, so a decode can still exceed maxSize. In the example,
            // 2000x1500 gets a 0.96 matrix scale, giving 1920x1440.
            if(decoded.getWidth() > maxSize || decoded.getHeight() > maxSize) {
                BitmapFactory.Options scaledOptions = createScaledOptions(decoded.getWidth(), decoded.getHeight(), maxSize);
                matrix.postScale((float)scaledOptions.outWidth / (float)decoded.getWidth(), (float)scaledOptions.outHeight / (float)decoded.getHeight());
            }

            int rotation;
            // With useImagePath, the rotation is read from the path the picker singleton holds,
            // not from this Uri. Otherwise the Uri's orientation is used, and the file path is
            // consulted only when that reports 0.
            if(useImagePath) {
                rotation = FastBlurHelper.getRotationFromPath(ImagePicker.getInstance().getImagePath());
            } else {
                String path = ImagePicker.getInstance().getPathFromUri(context, uri);
                rotation = ImagePicker.getInstance().getImageOrientation(context, uri);
                if(rotation == 0) {
                    rotation = FastBlurHelper.getRotationFromPath(path);
                }
            }

            if(rotation != 0) {
                // Rotation is post-concatenated after the scale, so the scale is applied in the
                // original orientation before turning.
                matrix.postRotate((float)rotation);
            }

            // The last argument enables bilinear filtering when the matrix scales or rotates the
            // pixels.
            Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            descriptor.close();
            return result;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the descriptor when a failed decode skipped the close above; a second close
            // does nothing.
            try {
                if(descriptor != null) {
                    descriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
