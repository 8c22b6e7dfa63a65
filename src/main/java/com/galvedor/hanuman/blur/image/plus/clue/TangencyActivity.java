/*
 * Crop screen driven by an Intent. onCreate decodes the picture and hands it to the
 * CropWindowView, and onClick finishes on either button, storing the crop first on Done. The
 * caller picks the crop up from the static field rather than from a result Intent.
 */
package com.galvedor.hanuman.blur.image.plus.clue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.cyprus.ghana.blur.image.plus.R;
import com.galvedor.hanuman.blur.image.plus.picker.BitmapUtils;
import com.galvedor.hanuman.blur.image.plus.util.geometry.CropWindowView;

/**
 * The crop screen. It decodes the picture at "key_uri" ("from" is true for the camera's file) at the
 * screen's size; Done leaves the part under the crop window in resultBitmap with RESULT_OK.
 */
public class TangencyActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only on Done, so Cancel leaves whatever an earlier crop put here; callers should read it
     * only after RESULT_OK.
     */
    public static Bitmap resultBitmap;
    CropWindowView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tangency);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Bitmap bitmap = BitmapUtils.decodeRotatedBitmap(getIntent().getBooleanExtra("from", false), this, (Uri) getIntent().getParcelableExtra("key_uri"), displayMetrics.widthPixels, displayMetrics.heightPixels);
        // A failed decode finishes the screen at once; the return keeps the unset cropView from
        // being used.
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.cropView = (CropWindowView) findViewById(R.id.crop_view);
        this.cropView.setImageBitmap(bitmap);
        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done) {
            resultBitmap = this.cropView.getCroppedBitmap();
            setResult(RESULT_OK);
        }
        finish();
    }
}
