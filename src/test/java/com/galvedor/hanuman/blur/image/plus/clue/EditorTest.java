/*
 * Robolectric tests of the blur editor, most of which start it through EditorLauncher so that
 * BlurTask has finished before any check. They cover the five previews, the choice written to
 * "MY_PREFS_NAME" and restored by a fresh activity, the strength bar's effect on the overlay, the
 * tab panels, the way back to the launcher, and whether a banner is added with and without a
 * network.
 */
package com.galvedor.hanuman.blur.image.plus.clue;

import static com.galvedor.hanuman.blur.image.plus.EditorLauncher.bitmapOf;
import static com.galvedor.hanuman.blur.image.plus.EditorLauncher.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyprus.ghana.blur.image.plus.R;
import com.galvedor.hanuman.blur.image.plus.EditorLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    // Each option with its preview, its strength bar and its key in "MY_PREFS_NAME".
    private static final int[] OPTIONS = {R.id.imag_blur_simple, R.id.imag_blur_line, R.id.imag_blur_glassrine, R.id.imag_blur_box, R.id.imag_blur_pixl};
    private static final int[] PREVIEWS = {R.id.img11, R.id.img22, R.id.img33, R.id.img44, R.id.img55};
    private static final int[] BARS = {R.id.seek_gausian, R.id.seek_motion, R.id.seek_line, R.id.seek_box, R.id.seek_pixcel};
    /**
     * Index i of these four arrays must name the same option, because the tests pair them by
     * position.
     */
    private static final String[] KEYS = {"simple", "line", "glass", "box", "pixl"};

    @Test
    public void opensOnTheBundledPictureWithFiveDifferentBlurs() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        // open returns only after the wait, so the progress dialog must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Bitmap source = bitmapOf(editor, R.id.imageView);
        for (int i = 0; i < PREVIEWS.length; i++) {
            Bitmap preview = bitmapOf(editor, PREVIEWS[i]);
            assertEquals(source.getWidth(), preview.getWidth());
            // Each preview must differ from the source and, through the inner loop, from every
            // earlier preview, which makes ten pairs for five previews.
            assertFalse(Arrays.equals(pixels(source), pixels(preview)));
            for (int j = 0; j < i; j++) {
                assertFalse(Arrays.equals(pixels(bitmapOf(editor, PREVIEWS[j])), pixels(preview)));
            }
        }
        // The glass blur is the first choice.
        assertArrayEquals(pixels(bitmapOf(editor, R.id.img33)), pixels(bitmapOf(editor, R.id.overlay_image)));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.overlay_image).getVisibility());
    }

    @Test
    public void eachChosenBlurIsShownStoredAndKeptOverARestart() throws Exception {
        ActivityController<SpeedyFuzzyActivity> controller = EditorLauncher.open();
        // Mode 0 is MODE_PRIVATE; these are the preferences the editor writes its choice to.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS_NAME", 0);
        for (int i = 0; i < OPTIONS.length; i++) {
            SpeedyFuzzyActivity editor = controller.get();
            editor.findViewById(OPTIONS[i]).performClick();
            for (int j = 0; j < OPTIONS.length; j++) {
                // Only the clicked option reads "yes" and the others must read "no"; the default
                // "" fails the check if a key was never written.
                assertEquals(i == j ? "yes" : "no", prefs.getString(KEYS[j], ""));
                assertEquals(i == j, editor.findViewById(OPTIONS[j]).isSelected());
                assertEquals(i == j ? View.VISIBLE : View.GONE, editor.findViewById(BARS[j]).getVisibility());
            }
            assertArrayEquals(pixels(bitmapOf(editor, PREVIEWS[i])), pixels(bitmapOf(editor, R.id.overlay_image)));

            // A new editor built without the launcher's Intent. The preferences outlive the old
            // editor, so this one must restore option i.
            controller = Robolectric.buildActivity(SpeedyFuzzyActivity.class).setup();
            // Its own BlurTask must finish before the overlay is compared.
            EditorLauncher.awaitBlur();
            assertTrue(controller.get().findViewById(OPTIONS[i]).isSelected());
            assertEquals(View.VISIBLE, controller.get().findViewById(BARS[i]).getVisibility());
            assertArrayEquals(pixels(bitmapOf(controller.get(), PREVIEWS[i])), pixels(bitmapOf(controller.get(), R.id.overlay_image)));
        }
    }

    @Test
    public void strengthBarSetsTheOverlayAlpha() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        ((SeekBar) editor.findViewById(R.id.seek_line)).setProgress(99);
        // seek_line is the glass option's bar (index 2), and glass is the choice at start, so
        // moving it reaches the overlay.
        assertEquals(100, ((ImageView) editor.findViewById(R.id.overlay_image)).getImageAlpha());
    }

    @Test
    public void tabsSwitchTheDrawersAndSlideTheBlurPanel() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        View panel = editor.findViewById(R.id.lay_blrType);
        assertEquals(View.GONE, panel.getVisibility());
        editor.findViewById(R.id.tvBlurType).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Showing the panel starts an animation on it.
        assertNotNull(panel.getAnimation());
        assertTrue(editor.findViewById(R.id.tvBlurType).isSelected());

        editor.findViewById(R.id.tvLinear).performClick();
        // Choosing a shape tab hides the blur panel.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.drawRectView).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.drawView).getVisibility());
        // The blur panel keeps the band shown.
        editor.findViewById(R.id.tvBlurType).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.drawRectView).getVisibility());

        editor.findViewById(R.id.tvCircle).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.drawView).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.drawRectView).getVisibility());
        assertTrue(editor.findViewById(R.id.tvCircle).isSelected());
        // The tabs are exclusive: selecting Circle clears Linear.
        assertFalse(editor.findViewById(R.id.tvLinear).isSelected());
    }

    @Test
    public void backButtonAndBackKeyReturnToTheStartScreen() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        editor.findViewById(R.id.back).performClick();
        assertStartScreen(editor);

        // A second launcher and editor are built because the first editor has already finished.
        editor = EditorLauncher.open().get();
        // onKeyDown is called directly, so no key dispatch or focus is involved.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertStartScreen(editor);
    }

    private static void assertStartScreen(SpeedyFuzzyActivity editor) {
        // getNextStartedActivity takes the Intent off the shadow's queue, so each call sees the
        // next start.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(MajorActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing is true once finish has been called.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void bannerIsAskedForOnlyOnANetworkAndFreedOnDestroy() throws Exception {
        // Destroyed while BlurTask still waits to run: the banner and the progress dialog go.
        ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
        // The executor only adds each task to a list, so BlurTask never runs and its dialog stays
        // up.
        ActivityController<SpeedyFuzzyActivity> controller = Robolectric.buildActivity(SpeedyFuzzyActivity.class).setup();
        ViewGroup holder = controller.get().findViewById(R.id.banner_holder);
        // With the network left as Robolectric sets it up, the holder must contain exactly the
        // banner.
        assertEquals(1, holder.getChildCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
        // Destroying must take the banner out of its holder and dismiss the dialog.
        assertEquals(0, holder.getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Must come before the open below, or its BlurTask would never run and awaitBlur would
        // wait out its full time.
        ShadowPausedAsyncTask.reset();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the editor must add nothing to the holder.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SpeedyFuzzyActivity offline = EditorLauncher.open().get();
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.banner_holder)).getChildCount());
        // With no ad, Back still goes straight on.
        offline.findViewById(R.id.back).performClick();
        assertStartScreen(offline);
    }
}
