package com.galvedor.hanuman.blur.image.plus.util.geometry;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.galvedor.hanuman.blur.image.plus.EditorLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop window's rules: a corner keeps the picture's ratio and snaps to it; a move keeps the size. */
@RunWith(RobolectricTestRunner.class)
public class CropWindowTest {
    private CropWindowView view;

    @Before
    public void showAPictureOfRatioTwo() {
        view = new CropWindowView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // The picture fills the width: from (0, 100) to (400, 300).
        view.layout(0, 0, 400, 400);
    }

    private static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, Edge.LEFT.getValue(), 0.01f);
        assertEquals(top, Edge.TOP.getValue(), 0.01f);
        assertEquals(right, Edge.RIGHT.getValue(), 0.01f);
        assertEquals(bottom, Edge.BOTTOM.getValue(), 0.01f);
    }

    @Test
    public void cornerDragKeepsThePicturesRatio() {
        EditorLauncher.drag(view, 0, 100, 100, 180);
        assertWindow(100, 150, 400, 300);
        // The picture is drawn twice its size: the cut is half the window.
        Bitmap cropped = view.getCroppedBitmap();
        assertEquals(150, cropped.getWidth());
        assertEquals(75, cropped.getHeight());
    }

    @Test
    public void cornerDraggedPastThePictureSnapsToIt() {
        EditorLauncher.drag(view, 0, 100, 100, 180);
        EditorLauncher.drag(view, 100, 150, -30, 95);
        assertWindow(0, 100, 400, 300);
    }

    @Test
    public void moveKeepsTheSizeAndStaysOnThePicture() {
        EditorLauncher.drag(view, 0, 100, 100, 180);
        EditorLauncher.drag(view, 250, 225, 200, 200);
        assertWindow(50, 125, 350, 275);
        EditorLauncher.drag(view, 200, 200, 0, 0);
        assertWindow(0, 100, 300, 250);
    }
}
