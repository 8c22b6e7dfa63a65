package com.galvedor.hanuman.blur.image.plus.clue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cyprus.ghana.blur.image.plus.R;
import com.galvedor.hanuman.blur.image.plus.picker.ShortcutHelper;

/**
 * The launcher screen: opens the quick-blur editor and shares the app. ShortcutHelper asks the
 * launcher for the editor's shortcut only on the first start.
 */
public class MajorActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major);
        findViewById(R.id.quick_blur).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        ShortcutHelper.addShortcut(this, SpeedyFuzzyActivity.class, getString(R.string.quick_blur));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quick_blur) {
            // The editor's back starts this screen again, so this one does not stay beneath it.
            startActivity(new Intent(this, SpeedyFuzzyActivity.class));
            finish();
        } else {
            ShortcutHelper.shareApp(this);
        }
    }
}
