/*
 * Scans one file path through MediaScannerConnection. setConnection must store the connection
 * before it connects, because onMediaScannerConnected calls scanFile on that stored field. The
 * client disconnects once the scan reports completion for the same path.
 */
package com.galvedor.hanuman.blur.image.plus.picker;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    MediaScannerConnection connection;
    String filePath;

    public MediaScanClient(String filePath) {
        this.filePath = filePath;
    }

    public void setConnection(MediaScannerConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onMediaScannerConnected() {
        this.connection.scanFile(this.filePath, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Only a completion for this client's own path ends the connection; reports for other
        // paths leave it open.
        if(path.equals(this.filePath)) {
            this.connection.disconnect();
        }

    }
}
