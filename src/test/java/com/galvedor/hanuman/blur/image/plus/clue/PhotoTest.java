/*
 * Drives the editor's add-photo flow under Robolectric, end to end. A source dialog offers the
 * gallery as item 0 and the camera as item 1, and a missing permission is requested first. The
 * picker's or camera's answer starts the crop screen, and the crop result reloads the editor's
 * picture and its previews. Request codes tie the steps together: 104 and 105 are the camera and
 * gallery permission requests, 100 and 101 the camera and picker starts, and 106 the crop screen.
 * Pictures are real PNG or JPEG files on disk, so decoding, EXIF rotation and cropping run on
 * actual bytes, and the class's Config installs SeekRestoringBitmapFactory as a shadow.
 */
package com.galvedor.hanuman.blur.image.plus.clue;

import static com.galvedor.hanuman.blur.image.plus.EditorLauncher.bitmapOf;
import static com.galvedor.hanuman.blur.image.plus.EditorLauncher.pixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.cyprus.ghana.blur.image.plus.R;
import com.galvedor.hanuman.blur.image.plus.EditorLauncher;
import com.galvedor.hanuman.blur.image.plus.SeekRestoringBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Add a photo: the source dialog, the permissions, the picker or camera, the crop screen and back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SeekRestoringBitmapFactory.class)
public class PhotoTest {
    /**
     * The permission names are plain strings, compared against what the editor requests and what
     * the shadow application grants.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String CAMERA = "android.permission.CAMERA";

    /** The media store's scan of the camera's file, answering with the file's own Uri. */
    public static class MediaScanStore extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Opens the source dialog with the add button and clicks one of its rows. The tests below show
     * that row 0 leads to the picker and row 1 to the camera.
     */
    private static void chooseSource(SpeedyFuzzyActivity editor, int item) {
        editor.findViewById(R.id.add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * Fills the picture with blue except for one red pixel at (0, 0), then saves it at quality
     * 100. Any missing parent folders are created first, which the camera's output path needs.
     */
    private static File writePicture(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        picture.setPixel(0, 0, Color.RED);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(format, 100, out);
        }
        return file;
    }

    /** Answers the request with OK and returns the crop screen that the editor starts. */
    private static Activity answerWithCropScreen(SpeedyFuzzyActivity editor, ShadowActivity.IntentForResult request, Intent data) {
        // receiveResult delivers the answer as if the started activity had returned it, and the
        // editor reacts by starting the crop screen for a result with code 106.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(106, crop.requestCode);
        // Robolectric does not run the crop screen by itself, so it is built from the editor's own
        // intent. Idling the main looper then runs any work posted during its setup before the
        // caller reads its views.
        Activity screen = Robolectric.buildActivity(TangencyActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void pickedPictureIsCroppedAndReloadsTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        Bitmap oldPreview = bitmapOf(editor, R.id.img11);
        chooseSource(editor, 0);
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(101, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());

        // A 160 by 120 PNG in the app's cache folder, handed back as the picker's data Uri.
        File png = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"), 160, 120, Bitmap.CompressFormat.PNG);
        Activity crop = answerWithCropScreen(editor, picker, new Intent().setData(Uri.fromFile(png)));
        View window = crop.findViewById(R.id.crop_view);
        // The picture fills the view's width: 320 wide, 240 high, from y = top.
        float top = (window.getHeight() - 240) / 2f;
        // The first drag pulls the bottom-right corner from (320, top + 240) to the middle,
        // leaving a window of 160 by 120 view pixels. The second drag presses inside the window
        // and pulls up and left, which leaves its size unchanged. The picture is drawn at twice
        // its size, so the cut is 80 by 60 pixels.
        EditorLauncher.drag(window, 320, top + 240, 160, top + 120);
        EditorLauncher.drag(window, 100, top + 80, 90, top + 70);
        crop.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // resultBitmap is a static field that the crop screen fills, read here directly rather
        // than through a result intent.
        Bitmap cropped = TangencyActivity.resultBitmap;
        assertEquals(80, cropped.getWidth());
        assertEquals(60, cropped.getHeight());

        // The crop result is fed back with null data, so the editor has to find the cut picture
        // without the result intent.
        shadowOf(editor).receiveResult(crop.getIntent(), Activity.RESULT_OK, null);
        EditorLauncher.awaitBlur();
        Bitmap shown = bitmapOf(editor, R.id.imageView);
        // The middle of the cut lies in the blue area, far from the red pixel at the source's
        // corner.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // All five previews are rebuilt at the width of the newly shown picture.
        for (int preview : new int[]{R.id.img11, R.id.img22, R.id.img33, R.id.img44, R.id.img55}) {
            assertEquals(shown.getWidth(), bitmapOf(editor, preview).getWidth());
        }
        // The first preview's pixels differ from those captured before the pick, so it was redrawn
        // and not only resized.
        assertFalse(Arrays.equals(pixels(oldPreview), pixels(bitmapOf(editor, R.id.img11))));
    }

    @Test
    public void galleryWithoutPermissionAsksFirst() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        chooseSource(editor, 0);
        // Without READ granted, choosing the gallery records a start for result with code 105, the
        // permission request, instead of the picker.
        assertEquals(105, shadowOf(editor).getNextStartedActivityForResult().requestCode);

        // Grant results use the platform's values: 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED.
        editor.onRequestPermissionsResult(105, new String[]{READ}, new int[]{0});
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(101, picker.requestCode);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());

        // A denial under the same code shows an alert with the storage permission message instead
        // of starting the picker.
        editor.onRequestPermissionsResult(105, new String[]{READ}, new int[]{-1});
        assertEquals(editor.getString(R.string.external_storage_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void cameraPhotoArrivesTurnedByItsExif() throws Exception {
        // The camera needs both WRITE and CAMERA, and they are requested together when either is
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE, CAMERA);
        // Android has the media store scan the camera's file before the camera starts.
        Robolectric.setupContentProvider(MediaScanStore.class, MediaStore.AUTHORITY);
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        chooseSource(editor, 1);
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        // The editor names the camera's output file through EXTRA_OUTPUT. The test writes a 200 by
        // 100 JPEG at that path and tags it as rotated 90 degrees.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File jpeg = writePicture(new File(output.getPath()), 200, 100, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // The camera answers with no data, so the editor has to read the file it named itself.
        Activity crop = answerWithCropScreen(editor, camera, null);
        crop.findViewById(R.id.done).performClick();
        // The 90-degree tag swaps the sides, so 200 by 100 arrives as 100 by 200, and the
        // untouched window cuts the whole picture.
        assertEquals(100, TangencyActivity.resultBitmap.getWidth());
        assertEquals(200, TangencyActivity.resultBitmap.getHeight());
    }

    @Test
    public void cameraRefusedForGoodShowsTheCameraMessage() throws Exception {
        SpeedyFuzzyActivity editor = EditorLauncher.open().get();
        chooseSource(editor, 1);
        assertEquals(104, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(WRITE, CAMERA), Arrays.asList(shadowOf(editor).getLastRequestedPermission().requestedPermissions));
        // Granting WRITE while denying CAMERA is enough to show the camera message, and the dialog
        // is checked to be on screen, not just created.
        editor.onRequestPermissionsResult(104, new String[]{WRITE, CAMERA}, new int[]{0, -1});
        assertEquals(editor.getString(R.string.camera_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void unreadablePictureEndsTheCropScreenWithAToast() {
        // The crop screen reads its picture from a Uri under the key_uri extra. Given a file that
        // does not exist, it finishes at once with RESULT_CANCELED and a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TangencyActivity.class).putExtra("key_uri", Uri.fromFile(new File("/nowhere/picture.png")));
        Activity crop = Robolectric.buildActivity(TangencyActivity.class, intent).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(crop.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
    }
}
