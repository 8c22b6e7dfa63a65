/*
 * Covers the editor's save button. A confirm dialog asks the save question, and the save then
 * needs WRITE_EXTERNAL_STORAGE, either already granted or granted later under request code 102. A
 * save writes one JPEG into the "Blur Image Plus" folder on external storage, shows a success
 * toast, finishes the editor and starts the result screen with the file's path. Answering No, or
 * delivering a denial, leaves the folder empty. The saved file is checked against the size of the
 * overlay image, and the result screen is built from the editor's intent to check what it shows.
 */
package com.galvedor.hanuman.blur.image.plus.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.cyprus.ghana.blur.image.plus.R;
import com.galvedor.hanuman.blur.image.plus.EditorLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Save: the confirm dialog, the storage permission, the JPEG and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * The folder the editor saves into; the tests count its files to tell whether a save happened.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Blur Image Plus");

    /**
     * Clicks save, checks the dialog asks the save question, and presses the given button. Idling
     * the main looper runs the click's posted work before the test checks that the dialog has
     * closed.
     */
    private static void answerSave(SpeedyFuzzyActivity editor, int button) {
        editor.findViewById(R.id.save).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.save_question), shadowOf(confirm).getMessage());
        confirm.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
    }

    /** The editor saved one JPEG of the shown picture's size and moved on to the result screen. */
    private void assertSaved(SpeedyFuzzyActivity editor, Bitmap shown) {
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // Decoding the saved file shows that it is a readable image, not just a file with a .jpg
        // name.
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(shown.getWidth(), jpeg.getWidth());
        assertEquals(shown.getHeight(), jpeg.getHeight());
        assertEquals(editor.getString(R.string.save_success_message), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        // The result screen receives the file's path under imageSaveLocation and shows a bitmap as
        // wide as the overlay picture.
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(saved[0].getPath(), result.getStringExtra("imageSaveLocation"));
        FXiangActivity screen = Robolectric.buildActivity(FXiangActivity.class, result).setup().get();
        Bitmap onScreen = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), onScreen.getWidth());
    }

    @Test
    public void yesWithThePermissionSavesAndShowsTheResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        answerSave(editor, AlertDialog.BUTTON_POSITIVE);
        // The save is compared with the overlay image, so the file has the size of what the
        // overlay view holds.
        assertSaved(editor, EditorLauncher.bitmapOf(editor, R.id.overlay_image));
    }

    @Test
    public void yesWithoutThePermissionSavesOnItsGrant() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        answerSave(editor, AlertDialog.BUTTON_POSITIVE);
        // Without the permission, Yes only requests it under code 102, and no file is written yet.
        assertEquals(102, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertEquals(0, folder.listFiles().length);
        // Without the permission the editor's start could not make the folder: the save makes it.
        assertTrue(folder.delete());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // Granting the permission and delivering the result for code 102 completes the save that
        // was waiting for it.
        editor.onRequestPermissionsResult(102, new String[]{WRITE}, new int[]{0});
        assertSaved(editor, EditorLauncher.bitmapOf(editor, R.id.overlay_image));
    }

    @Test
    public void refusedForGoodShowsTheStorageMessage() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        // Delivering a denial for code 102 directly, without pressing save, is enough to show the
        // storage message.
        editor.onRequestPermissionsResult(102, new String[]{WRITE}, new int[]{-1});
        assertEquals(editor.getString(R.string.external_storage_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void noWritesNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        // The negative button writes no file and leaves the editor running.
        answerSave(editor, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, folder.listFiles().length);
        assertFalse(editor.isFinishing());
    }
}
