/*
 * Checks the editor's two focus drawers, the circle and the linear band, by dragging on them. The
 * tests read both the drawer's public fields (centre, radii, rotation) and the overlay's bitmap.
 * Each drag is expected to put a new bitmap object into the overlay, checked by identity with
 * assertNotSame rather than by comparing pixels. Pressing tvCircle or tvLinear chooses which
 * drawer takes the touches.
 */
package com.galvedor.hanuman.blur.image.plus.common;

import static com.galvedor.hanuman.blur.image.plus.EditorLauncher.bitmapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.cyprus.ghana.blur.image.plus.R;
import com.galvedor.hanuman.blur.image.plus.EditorLauncher;
import com.galvedor.hanuman.blur.image.plus.clue.SpeedyFuzzyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The focus drawers of the editor: each drag puts a new mask into the overlay. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /** Drags on the drawer and returns the mask it left in the overlay. */
    private static Bitmap drag(SpeedyFuzzyActivity editor, View drawer, float... points) {
        EditorLauncher.drag(drawer, points);
        return bitmapOf(editor, R.id.overlay_image);
    }

    @Test
    public void circleFocusMovesAndWidens() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        editor.findViewById(R.id.tvCircle).performClick();
        DrawerCircleView circle = editor.findViewById(R.id.drawView);
        Bitmap before = bitmapOf(editor, R.id.overlay_image);
        // The drag presses at x + 20 and ends at x + 60. The centre ends at that last point,
        // within half a pixel, which is more than the 40 pixels the finger travelled.
        float x = circle.centerX, y = circle.centerY;
        Bitmap moved = drag(editor, circle, x + 20, y, x + 40, y, x + 60, y);
        assertNotSame(before, moved);
        assertEquals(x + 60, circle.centerX, 0.5f);
        int outer = circle.outerRadius;
        // A press on the outer edge, at the centre plus outerRadius, pulled 15 pixels further out,
        // widens outerRadius by exactly 15.
        Bitmap widened = drag(editor, circle, circle.centerX + outer, circle.centerY, circle.centerX + outer + 15, circle.centerY);
        assertNotSame(moved, widened);
        assertEquals(outer + 15, circle.outerRadius);
    }

    @Test
    public void linearFocusMovesWidensAndRotates() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        editor.findViewById(R.id.tvLinear).performClick();
        // Idling 100 ms of main looper time lets work posted by the switch to the linear drawer
        // run before its fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        DrawerRectView band = editor.findViewById(R.id.drawRectView);
        float x = band.centerX, y = band.centerY;
        Bitmap before = bitmapOf(editor, R.id.overlay_image);
        // A vertical drag from y + 20 to y + 50 leaves the band's centre at y + 50.
        Bitmap moved = drag(editor, band, x, y + 20, x, y + 50);
        assertNotSame(before, moved);
        assertEquals(y + 50, band.centerY, 0.5f);
        int outer = band.bigRadius;
        // A press on the band's upper edge, 60 pixels left of the centre, pulled up 20, widens
        // bigRadius by 20.
        drag(editor, band, x - 60, band.centerY - outer, x - 60, band.centerY - outer - 20);
        assertEquals(outer + 20, band.bigRadius);
        // A press inside the band, off its centre and edges, turns it with the finger's angle,
        // measured in the view, which lies below the top bar.
        int[] at = new int[2];
        band.getLocationInWindow(at);
        // The drag goes to the root view in window coordinates, so the view's offset from
        // getLocationInWindow is added. The press is 80 to the right of and 40 below the centre,
        // and the rotation becomes atan2(40, 80), about 26.57 degrees, the angle of the press.
        drag(editor, band.getRootView(), at[0] + x + 80, at[1] + band.centerY + 40, at[0] + x + 80, at[1] + band.centerY);
        assertEquals(Math.toDegrees(Math.atan2(40, 80)), band.rotation, 0.01);
    }
}
