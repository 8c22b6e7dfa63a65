/*
 * Test helpers for the editor. open builds the launcher screen, clicks its button and builds the
 * editor from the Intent that the click recorded; awaitBlur then spins the main looper until the
 * progress dialog closes. drag, bitmapOf and pixels let tests touch views and compare what they
 * show.
 */
package com.galvedor.hanuman.blur.image.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cyprus.ghana.blur.image.plus.R;
import com.galvedor.hanuman.blur.image.plus.clue.MajorActivity;
import com.galvedor.hanuman.blur.image.plus.clue.SpeedyFuzzyActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Opens the editor as a user does, from the launcher screen's button, and waits for its blurs. */
public class EditorLauncher {
    public static ActivityController<SpeedyFuzzyActivity> open() throws InterruptedException {
        MajorActivity major = Robolectric.buildActivity(MajorActivity.class).setup().get();
        major.findViewById(R.id.quick_blur).performClick();
        // Under Robolectric the click only records the Intent; building the editor from it carries
        // over its extras.
        Intent started = shadowOf(major).getNextStartedActivity();
        ActivityController<SpeedyFuzzyActivity> editor = Robolectric.buildActivity(SpeedyFuzzyActivity.class, started).setup();
        awaitBlur();
        return editor;
    }

    /** Runs the main looper until the progress dialog of the running BlurTask is gone. */
    public static void awaitBlur() throws InterruptedException {
        Dialog progress = ShadowDialog.getLatestDialog();
        // Gives up after 3000 rounds of 10 ms, about 30 seconds, and returns even if the dialog
        // still shows.
        for (int i = 0; i < 3000 && progress.isShowing(); i++) {
            Thread.sleep(10);
            // Idling runs the work posted to the main thread, which is where the dialog can be
            // dismissed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Presses at the first point, moves through the others and lifts at the last. */
    public static void drag(View view, float... points) {
        long now = SystemClock.uptimeMillis();
        // points holds x, y pairs; the down, move and up events share one timestamp and carry no
        // meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1], 0));
    }

    public static Bitmap bitmapOf(SpeedyFuzzyActivity editor, int imageViewId) {
        // Throws ClassCastException if the view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    public static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
