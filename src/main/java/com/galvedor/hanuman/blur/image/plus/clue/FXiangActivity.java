/*
 * Shows one saved picture. onCreate inflates the layout, then decodes the file at the path the
 * launching Intent carries and puts the bitmap straight into the image view.
 */
package com.galvedor.hanuman.blur.image.plus.clue;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.cyprus.ghana.blur.image.plus.R;

/**
 * The result screen: shows the picture saved at the extra "imageSaveLocation".
 */
public class FXiangActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById below, which searches this layout.
        setContentView(R.layout.activity_fxiang);
        ((ImageView) findViewById(R.id.saved_image)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("imageSaveLocation")));
    }
}
