package com.galvedor.hanuman.blur.image.plus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Android's decodeFileDescriptor leaves the descriptor open at the offset where it found it, so one
 * descriptor serves a bounds pass and a pixel pass; Robolectric's closes it. This one decodes the
 * stream and puts the offset back, as the platform does.
 */
@Implements(BitmapFactory.class)
public class SeekRestoringBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        FileChannel channel = new FileInputStream(fd).getChannel();
        try {
            long offset = channel.position();
            Bitmap bitmap = decodeStream(new FileInputStream(fd), outPadding, opts);
            channel.position(offset);
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
