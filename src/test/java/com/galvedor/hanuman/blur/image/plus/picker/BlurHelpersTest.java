/*
 * Tests the picker package's static helpers on small made-up bitmaps. FastBlurHelper.blur and
 * RadialBlurHelper.blur run on a picture split into black and white halves, and each blur test
 * also checks that the source's pixels are unchanged, so the result has to go into a separate
 * bitmap. FastBlurHelper.getRotationFromPath runs on JPEGs with and without an EXIF orientation
 * and on paths that lead nowhere. NetworkUtils.isLargeScreen runs under Robolectric's screen size
 * qualifiers.
 */
package com.galvedor.hanuman.blur.image.plus.picker;

import static com.galvedor.hanuman.blur.image.plus.EditorLauncher.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BlurHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Black on the left half, white on the right. */
    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int y = 0; y < height; y++) {
            for (int x = width / 2; x < width; x++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void fastBlurSoftensTheEdgeAndKeepsSizeAndSource() {
        Bitmap source = halves(60, 40);
        int[] before = pixels(source);
        Bitmap blurred = FastBlurHelper.blur(source, 1.0f, 5);
        assertArrayEquals(before, pixels(source));
        assertEquals(60, blurred.getWidth());
        assertEquals(40, blurred.getHeight());
        // Thirty columns from the boundary, the outer columns stay pure black and pure white.
        assertEquals(Color.BLACK, blurred.getPixel(0, 20));
        assertEquals(Color.WHITE, blurred.getPixel(59, 20));
        // Column 30, the first white one, ends as a mix: its red value lies strictly between 60
        // and 200.
        int edge = Color.red(blurred.getPixel(30, 20));
        assertTrue(edge > 60 && edge < 200);
    }

    @Test
    public void radialBlurKeepsTheCentreSharpAndSmearsFarAway() {
        Bitmap source = halves(100, 100);
        int[] before = pixels(source);
        Bitmap blurred = RadialBlurHelper.blur(source, 20, 50, 0.2f);
        assertArrayEquals(before, pixels(source));
        assertEquals(100, blurred.getWidth());
        // Next to the centre the smear is under a pixel; 35 away it reaches 7 pixels back over the edge.
        assertEquals(Color.BLACK, blurred.getPixel(21, 50));
        assertNotEquals(Color.WHITE, blurred.getPixel(55, 50));
        // Far away but with no edge on its line toward the centre, a pixel keeps its colour.
        assertEquals(Color.WHITE, blurred.getPixel(99, 0));
    }

    @Test
    public void exifOrientationIsReadAndMissingOnesGiveZero() throws Exception {
        File jpeg = folder.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            halves(20, 10).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A JPEG that Bitmap.compress has just written carries no orientation tag, and that reads
        // as 0.
        assertEquals(0, FastBlurHelper.getRotationFromPath(jpeg.getPath()));
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, FastBlurHelper.getRotationFromPath(jpeg.getPath()));
        // A file that does not exist and a null path both give 0 rather than throwing.
        assertEquals(0, FastBlurHelper.getRotationFromPath(new File(folder.getRoot(), "none.jpg").getPath()));
        assertEquals(0, FastBlurHelper.getRotationFromPath(null));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreensAreTold() {
        assertTrue(NetworkUtils.isLargeScreen(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void normalScreensAreNotLarge() {
        assertFalse(NetworkUtils.isLargeScreen(RuntimeEnvironment.getApplication()));
    }
}
