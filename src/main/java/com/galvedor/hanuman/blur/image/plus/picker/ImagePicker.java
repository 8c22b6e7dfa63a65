package com.galvedor.hanuman.blur.image.plus.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks for the permissions of the photo paths and starts the camera (request 100) and the picker
 * (request 101). The camera's file is kept here until the crop screen reads it.
 */
public class ImagePicker {
    private static ImagePicker instance;
    private String imagePath;
    private Uri outputUri;

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public boolean checkStoragePermission(Activity activity) {
        return checkPermissions(activity, 102, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public boolean checkReadPermission(Activity activity) {
        return checkPermissions(activity, 105, "android.permission.READ_EXTERNAL_STORAGE");
    }

    public boolean checkCameraPermissions(Activity activity) {
        return checkPermissions(activity, 104, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /** True when all are held; otherwise asks for all of them under requestCode and returns false. */
    private boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public void launchCamera(Activity activity) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        this.imagePath = file.getPath();
        this.outputUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.outputUri);
        activity.startActivityForResult(intent, 100);
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public Uri getOutputUri() {
        return this.outputUri;
    }

    public void startPicker(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 101);
    }

    public Intent createGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** The file path of a file Uri, or the media store's path of a content Uri; null where there is none. */
    public String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryColumn(context, uri, MediaStore.Images.Media.DATA);
    }

    /** The media store's orientation in degrees, 0 where it has none. */
    public int getImageOrientation(Context context, Uri uri) {
        String orientation = queryColumn(context, uri, MediaStore.Images.ImageColumns.ORIENTATION);
        return orientation == null ? 0 : Integer.parseInt(orientation);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
