/*
 * An Android screen that lets the user blur a photo with one of five effects and save the result
 * as a JPEG. The image comes from a bundled drawable at start, or from the gallery or camera after
 * a pass through TangencyActivity. loadBitmap scales the image, sizes the layout and starts a
 * BlurTask, which renders the selected effect and the other previews in the background and then
 * hands the blurred bitmap to the circle and rectangle drawer views. The selected effect lives in
 * a SharedPreferences file, so clicks, the task and the next launch all see the same choice.
 * Saving draws the whole image layout into a bitmap and then opens FXiangActivity with the file
 * path.
 */
package com.galvedor.hanuman.blur.image.plus.clue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.mediation.AdSize;
import com.cyprus.ghana.blur.image.plus.R;
import com.galvedor.hanuman.blur.image.plus.ads.AdHolder;
import com.galvedor.hanuman.blur.image.plus.ads.InterstitialManager;
import com.galvedor.hanuman.blur.image.plus.common.DrawerCircleView;
import com.galvedor.hanuman.blur.image.plus.common.DrawerRectView;
import com.galvedor.hanuman.blur.image.plus.picker.BitmapUtils;
import com.galvedor.hanuman.blur.image.plus.picker.FastBlurHelper;
import com.galvedor.hanuman.blur.image.plus.picker.FilterStrengthHelper;
import com.galvedor.hanuman.blur.image.plus.picker.ImagePicker;
import com.galvedor.hanuman.blur.image.plus.picker.MediaScanClient;
import com.galvedor.hanuman.blur.image.plus.picker.NetworkUtils;
import com.galvedor.hanuman.blur.image.plus.picker.PermissionDialog;
import com.galvedor.hanuman.blur.image.plus.picker.RadialBlurHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

/**
 * The activity is its own click and seek-bar listener, and both callbacks dispatch on the view id.
 * The fields below are shared, unsynchronised, between the UI thread and BlurTask's background
 * thread.
 */
public class SpeedyFuzzyActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    RelativeLayout completeLayout;
    ImageView mainImageView;
    DrawerCircleView circleDrawer;
    DrawerRectView rectDrawer;
    ImageView overlayImage;
    ImageView saveButton;
    float viewWidth;
    float viewHeight;
    ImageView addButton;
    ImageView previewSimple, previewLine, previewGlass, previewBox, previewPixel;
    Bitmap simpleBlurBitmap, lineBlurBitmap, glassBlurBitmap, boxBlurBitmap, pixelBlurBitmap;
    Bitmap sourceBitmap, displayBitmap;
    RelativeLayout blurTypeLayout;
    TextView circleTab, linearTab, blurTypeTab;
    SharedPreferences blurPrefs;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences defaultPrefs;
    ProgressDialog progressDialog;
    /**
     * Key handed to AdHolder for the banner in R.id.banner_holder.
     */
    private final String adInnerKey = "quickInner";
    private AdHolder bannerAd = null;
    /**
     * Key handed to InterstitialManager, which also performs every navigation away from this
     * screen.
     */
    private final String adInterstitialKey = "quickInt";
    private InterstitialManager interstitialAd = null;
    /**
     * Offset added to seek-bar progress to get the overlay alpha, and plus one it gives
     * scaleFactor (1 + 1 = 2).
     */
    int baseAlpha = 1;
    /**
     * Placeholder only; onCreate replaces it with the pixel size of 65dp before either drawer is
     * set up.
     */
    int brushSize = 2;
    String savedImagePath, selectionFlag = "no";
    /**
     * Holds "circle" or "Ract", the only two values assigned anywhere here. It decides which
     * drawer is shown and restored after a save.
     */
    String blurShape = "circle";
    /**
     * Gate in loadBitmap: it is cleared when a BlurTask starts and set again in showResult, so
     * only one task is started at a time.
     */
    boolean needsRefresh = true;
    /**
     * Cached by calculateBlurRadius and read back from there when no source bitmap exists.
     * bitmapHeight starts at 0.
     */
    int bitmapWidth = 0, bitmapHeight;
    private View[] tabViews = new View[3];
    private TextView[] tabTexts = new TextView[3];
    private View[] seekBarViews = new View[5];
    private View[] optionViews = new View[5];
    /**
     * Passed to both drawers in setup. The 60 is only a start value, since loadBitmap recomputes
     * it before any setup call.
     */
    float blurRadius = 60.0f;
    /**
     * Divisor for blurRadius; loadBitmap sets it to baseAlpha + 1 before use.
     */
    int scaleFactor = 4;
    /**
     * True means the four non-selected previews are stale. BlurTask re-renders them and clears the
     * flag; a new image from TangencyActivity sets it again.
     */
    boolean filtersDirty = true;
    /**
     * Built once when the activity is constructed, from the external storage root plus a fixed
     * folder name. Every saved JPEG goes here.
     */
    String saveDirectory = Environment.getExternalStorageDirectory().getPath() + "/" + "Blur Image Plus";
    private boolean exitRequested = false;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_speedy_fuzzy);
        // Ads are set up before any listener, so back navigation through interstitialAd never
        // finds it null while the activity is alive.
        initAds();
        // ivBack click
        findViewById(R.id.back).setOnClickListener(this);
        // set default preference
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The brush size depends on density: the same 65dp gives a larger pixel value on denser
        // screens.
        this.brushSize = BitmapUtils.dpToPx(this, 65);
        this.addButton = (ImageView) findViewById(R.id.add);
        this.addButton.setOnClickListener(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.viewWidth = (float) displayMetrics.widthPixels;
        // The image area is the full display width by the display height minus a control strip,
        // 190dp on large screens and 140dp otherwise. For example, a 1920px display where
        // dpToPx(this, 140) returns 420 leaves 1500px.
        if (NetworkUtils.isLargeScreen(this)) {
            this.viewHeight = ((float) displayMetrics.heightPixels) - ((float) BitmapUtils.dpToPx(this, 190));
        } else {
            this.viewHeight = ((float) displayMetrics.heightPixels) - ((float) BitmapUtils.dpToPx(this, 140));
        }

        this.overlayImage = (ImageView) findViewById(R.id.overlay_image);
        this.completeLayout = (RelativeLayout) findViewById(R.id.complete_image);

        this.saveButton = (ImageView) findViewById(R.id.save);
        this.saveButton.setOnClickListener(this);
        this.circleDrawer = (DrawerCircleView) findViewById(R.id.drawView);
        this.rectDrawer = (DrawerRectView) findViewById(R.id.drawRectView);
        this.mainImageView = (ImageView) findViewById(R.id.imageView);
        this.blurTypeLayout = (RelativeLayout) findViewById(R.id.lay_blrType);
        // initViews has to run before loadBitmap. It creates blurPrefs and ensures one effect key
        // is "yes", both of which the BlurTask started by loadBitmap reads, and it binds
        // circleTab, which is selected just below.
        initViews();
        // Default image. If decoding yields null, nothing is loaded, no BlurTask runs and the
        // circle tab stays unselected until the user adds a picture.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.beautifulbloom);
        if (bm != null) {
            loadBitmap(bm);
            this.circleTab.setSelected(true);
        }
        initExtras();
        // The save folder is created up front; without the storage permission this fails, so
        // saveImage makes it again once the permission is granted.
        File file = new File(saveDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * Both ad objects are released and nulled in onDestroy.
     */
    private void initAds() {
        this.interstitialAd = new InterstitialManager(this, adInterstitialKey);
        this.bannerAd = new AdHolder((ViewGroup) findViewById(R.id.banner_holder), adInnerKey, AdSize.SMALL);
    }

    /**
     * The dialog is created lazily and reused on later calls. It is not cancelable, so it stays up
     * until BlurTask.showResult or onDestroy dismisses it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.processing));
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    /**
     * Binds the tabs, the five preview images, the five option buttons and their seek bars. It
     * then restores the saved effect choice, so that selectBlurOption and blurPrefs are ready
     * before the first image loads.
     */
    private void initViews() {
        this.circleTab = (TextView) findViewById(R.id.tvCircle);
        this.circleTab.setOnClickListener(this);
        this.linearTab = (TextView) findViewById(R.id.tvLinear);
        this.linearTab.setOnClickListener(this);
        this.blurTypeTab = (TextView) findViewById(R.id.tvBlurType);
        this.blurTypeTab.setOnClickListener(this);
        this.previewSimple = (ImageView) findViewById(R.id.img11);
        this.previewLine = (ImageView) findViewById(R.id.img22);
        this.previewGlass = (ImageView) findViewById(R.id.img33);
        this.previewBox = (ImageView) findViewById(R.id.img44);
        this.previewPixel = (ImageView) findViewById(R.id.img55);

        // optionViews and seekBarViews are paired by index in selectBlurOption: line with
        // seek_motion, simple with seek_gausian, glass with seek_line, box with seek_box, pixl
        // with seek_pixcel. Reordering one array without the other shows the wrong seek bar.
        this.optionViews[0] = findViewById(R.id.imag_blur_line);
        this.optionViews[1] = findViewById(R.id.imag_blur_simple);
        this.optionViews[2] = findViewById(R.id.imag_blur_glassrine);
        this.optionViews[3] = findViewById(R.id.imag_blur_box);
        this.optionViews[4] = findViewById(R.id.imag_blur_pixl);

        this.seekBarViews[0] = findViewById(R.id.seek_motion);
        this.seekBarViews[1] = findViewById(R.id.seek_gausian);
        this.seekBarViews[2] = findViewById(R.id.seek_line);
        this.seekBarViews[3] = findViewById(R.id.seek_box);
        this.seekBarViews[4] = findViewById(R.id.seek_pixcel);
        // Every bar runs from 0 to 254 and starts at 254. With baseAlpha 1, applyPreviewAlpha maps
        // this range to alpha 1..255, so the overlay starts fully opaque and never reaches 0.
        SeekBar seekBar = (SeekBar) findViewById(R.id.seek_motion);
        SeekBar seekBar1 = (SeekBar) findViewById(R.id.seek_gausian);
        SeekBar seekBar2 = (SeekBar) findViewById(R.id.seek_line);
        SeekBar seekBar3 = (SeekBar) findViewById(R.id.seek_box);
        SeekBar seekBar4 = (SeekBar) findViewById(R.id.seek_pixcel);
        seekBar.setMax(254);
        seekBar.setProgress(254);
        seekBar1.setMax(254);
        seekBar1.setProgress(254);
        seekBar2.setMax(254);
        seekBar2.setProgress(254);
        seekBar3.setMax(254);
        seekBar3.setProgress(254);
        seekBar4.setMax(254);
        seekBar4.setProgress(254);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar1.setOnSeekBarChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(this);
        seekBar3.setOnSeekBarChangeListener(this);
        seekBar4.setOnSeekBarChangeListener(this);
        // The same file backs the editor and the reads. Keys "simple", "line", "glass", "box" and
        // "pixl" hold "yes" or "no". They are checked in the order line, simple, glass, box, pixl,
        // so the first "yes" wins. If none is "yes", glass is selected and stored as "yes".
        this.prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        this.blurPrefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        if (this.blurPrefs.getString("line", "").equals("yes")) {
            selectBlurOption(R.id.imag_blur_line);
        } else if (this.blurPrefs.getString("simple", "").equals("yes")) {
            selectBlurOption(R.id.imag_blur_simple);
        } else if (this.blurPrefs.getString("glass", "").equals("yes")) {
            selectBlurOption(R.id.imag_blur_glassrine);
        } else if (this.blurPrefs.getString("box", "").equals("yes")) {
            selectBlurOption(R.id.imag_blur_box);
        } else if (this.blurPrefs.getString("pixl", "").equals("yes")) {
            selectBlurOption(R.id.imag_blur_pixl);
        } else {
            selectBlurOption(R.id.imag_blur_glassrine);
            this.prefsEditor.putString("glass", "yes");
            this.prefsEditor.commit();
        }
    }

    /**
     * Sets up a new working image. It scales to the view box, derives blurRadius, queues the
     * layout resize, shows the unblurred image in both image views, hands it to both drawers, and
     * then starts the blur. If scaling returns null, the user sees a toast and the old state is
     * kept.
     */
    private void loadBitmap(Bitmap sourceImage) {
        this.sourceBitmap = BitmapUtils.scaleBitmap(sourceImage, (int) this.viewWidth, (int) this.viewHeight);
        if (this.sourceBitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.picUpImg), Toast.LENGTH_LONG).show();
            return;
        }
        // Recomputed on every load, so changing baseAlpha also changes the radius divisor.
        scaleFactor = baseAlpha + 1;
        this.blurRadius = calculateBlurRadius();
        // Posted rather than run directly so the resize happens on a later UI-thread pass, after
        // the view hierarchy from setContentView exists.
        this.completeLayout.post(new ResizeCompleteRunnable());
        this.displayBitmap = this.sourceBitmap;
        // displayBitmap is scaled again from the already scaled sourceBitmap to the same box. It
        // is a separate reference that setPreviewBitmap and showResult later replace while
        // sourceBitmap stays unblurred.
        this.displayBitmap = BitmapUtils.scaleBitmap(this.displayBitmap, (int) this.viewWidth, (int) this.viewHeight);
        if (this.displayBitmap == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.picUpImg), Toast.LENGTH_LONG).show();
            return;
        }
        this.overlayImage.setImageBitmap(this.displayBitmap);
        this.mainImageView.setImageBitmap(this.sourceBitmap);
        // Both drawers get the same data even though only one is visible, so switching between
        // circle and rectangle needs no new setup.
        this.circleDrawer.setup(this.brushSize, this.displayBitmap, this.overlayImage, this.blurRadius, this.viewWidth);
        this.rectDrawer.setup(this.brushSize, this.displayBitmap, this.overlayImage, this.blurRadius, this.viewWidth);
        // If a BlurTask is still running, this load skips starting another one. That task's
        // result, computed from whatever sourceBitmap it read, is what the drawers get.
        if (this.needsRefresh) {
            new BlurTask().execute(new String[]{""});
            this.needsRefresh = false;
        }
    }


    /**
     * The radius is the shorter side divided by scaleFactor, using integer division before
     * widening to float. For a 1080x1400 bitmap with scaleFactor 2 the height is larger, so the
     * radius is 1080 / 2 = 540. A 1081-wide bitmap also gives 540.
     */
    private float calculateBlurRadius() {
        if (this.sourceBitmap != null) {
            this.bitmapWidth = this.sourceBitmap.getWidth();
            this.bitmapHeight = this.sourceBitmap.getHeight();
            if (this.bitmapWidth > this.bitmapHeight) {
                this.blurRadius = this.bitmapHeight / this.scaleFactor;
            } else if (this.bitmapHeight > this.bitmapWidth) {
                this.blurRadius = this.bitmapWidth / this.scaleFactor;
            } else if (this.bitmapHeight == this.bitmapWidth) {
                this.blurRadius = this.bitmapWidth / this.scaleFactor;
            }
        } else {
            // With no source bitmap this falls back on the cached dimensions from an earlier call.
            // bitmapHeight is 0 if there was none, which gives a radius of 0.
            this.blurRadius = this.bitmapHeight / this.scaleFactor;
            Log.e("complete else  <200 , w=" + this.bitmapWidth, "h=" + this.bitmapHeight);
        }
        return this.blurRadius;
    }

    /**
     * Single click handler for the add, back, save, tab and effect buttons. Each case returns at
     * its end, so exactly one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                showImageSourceDialog();
                return;
            case R.id.back:
                interstitialAd.navigateTo(MajorActivity.class, true);
                return;
            // Each effect button writes all five keys, leaving exactly one "yes", so the order in
            // which initViews and BlurTask read them never matters after a click. The cached
            // bitmap for that effect is then shown without re-rendering.
            case R.id.imag_blur_box:
                selectBlurOption(R.id.imag_blur_box);
                this.prefsEditor.putString("simple", "no");
                this.prefsEditor.putString("line", "no");
                this.prefsEditor.putString("glass", "no");
                this.prefsEditor.putString("box", "yes");
                this.prefsEditor.putString("pixl", "no");
                this.prefsEditor.commit();
                // boxBlurBitmap is whatever the last BlurTask produced. Until the first task
                // finishes, this field and its siblings have not been assigned.
                setPreviewBitmap(this.boxBlurBitmap);
                return;
            case R.id.imag_blur_glassrine:
                selectBlurOption(R.id.imag_blur_glassrine);
                this.prefsEditor.putString("simple", "no");
                this.prefsEditor.putString("line", "no");
                this.prefsEditor.putString("glass", "yes");
                this.prefsEditor.putString("box", "no");
                this.prefsEditor.putString("pixl", "no");
                this.prefsEditor.commit();
                setPreviewBitmap(this.glassBlurBitmap);
                return;
            case R.id.imag_blur_line:
                selectBlurOption(R.id.imag_blur_line);
                this.prefsEditor.putString("simple", "no");
                this.prefsEditor.putString("line", "yes");
                this.prefsEditor.putString("glass", "no");
                this.prefsEditor.putString("box", "no");
                this.prefsEditor.putString("pixl", "no");
                this.prefsEditor.commit();
                setPreviewBitmap(this.lineBlurBitmap);
                return;
            case R.id.imag_blur_pixl:
                selectBlurOption(R.id.imag_blur_pixl);
                this.prefsEditor.putString("simple", "no");
                this.prefsEditor.putString("line", "no");
                this.prefsEditor.putString("glass", "no");
                this.prefsEditor.putString("box", "no");
                this.prefsEditor.putString("pixl", "yes");
                this.prefsEditor.commit();
                setPreviewBitmap(this.pixelBlurBitmap);
                return;
            case R.id.imag_blur_simple:
                selectBlurOption(R.id.imag_blur_simple);
                this.prefsEditor.putString("simple", "yes");
                this.prefsEditor.putString("line", "no");
                this.prefsEditor.putString("glass", "no");
                this.prefsEditor.putString("box", "no");
                this.prefsEditor.putString("pixl", "no");
                this.prefsEditor.commit();
                setPreviewBitmap(this.simpleBlurBitmap);
                return;
            case R.id.save:
                // Saving needs a confirmation. On "yes" the storage permission is checked first;
                // if it is not yet granted, saving is left to onRequestPermissionsResult with
                // request 102.
                AlertDialog builder = new AlertDialog.Builder(this).create();
                builder.setTitle(getString(R.string.confirm));
                builder.setMessage(getString(R.string.save_question));
                builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (ImagePicker.getInstance().checkStoragePermission(SpeedyFuzzyActivity.this)) {
                            SpeedyFuzzyActivity.this.saveImage();
                        }
                    }
                });
                builder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            // Opens the effect panel without changing blurShape. It resets the current shape's
            // drawer to full paint alpha, shows that drawer and hides the other.
            case R.id.tvBlurType:
                this.circleTab.setSelected(false);
                this.linearTab.setSelected(false);
                this.blurTypeTab.setSelected(true);
                // Any running fade or rectangle animation is cancelled first, so it cannot lower
                // the paint alphas again after they are set to 255 here.
                if (this.blurShape.equals("circle")) {
                    if (this.rectDrawer.animator != null) {
                        this.rectDrawer.animator.cancel();
                    }
                    if (this.circleDrawer.fadeAnimator != null) {
                        this.circleDrawer.fadeAnimator.cancel();
                    }
                    this.circleDrawer.setVisibility(View.VISIBLE);
                    this.circleDrawer.strokePaint.setAlpha(255);
                    this.circleDrawer.fillPaint.setAlpha(255);
                    this.circleDrawer.dashPaint.setAlpha(255);
                    this.circleDrawer.invalidate();
                    this.overlayImage.setVisibility(View.VISIBLE);
                    this.circleDrawer.setVisibility(View.VISIBLE);
                    this.rectDrawer.setVisibility(View.GONE);
                } else if (this.blurShape.equals("Ract")) {
                    if (this.rectDrawer.animator != null) {
                        this.rectDrawer.animator.cancel();
                    }
                    if (this.circleDrawer.fadeAnimator != null) {
                        this.circleDrawer.fadeAnimator.cancel();
                    }
                    this.rectDrawer.strokePaint.setAlpha(255);
                    this.rectDrawer.fillPaint.setAlpha(255);
                    this.rectDrawer.dashPaint.setAlpha(255);
                    this.rectDrawer.invalidate();
                    this.overlayImage.setVisibility(View.VISIBLE);
                    this.rectDrawer.setVisibility(View.VISIBLE);
                    this.circleDrawer.setVisibility(View.GONE);
                }
                // The slide-up runs only while the panel is hidden, so repeated taps do not replay it.
                if (this.blurTypeLayout.getVisibility() == View.GONE) {
                    this.blurTypeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
                    this.blurTypeLayout.setVisibility(View.VISIBLE);
                }
                Log.e("s6", "" + this.blurPrefs.getString("blurtype", ""));
                return;
            // Switches to the circular drawer. It closes the effect panel if it is open, cancels
            // both drawers' animations and restores full stroke, fill and dash alpha so the
            // outline is fully visible.
            case R.id.tvCircle:
                this.blurShape = "circle";
                this.selectionFlag = "no";
                if (this.blurTypeLayout.getVisibility() == View.VISIBLE) {
                    this.blurTypeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
                    this.blurTypeLayout.setVisibility(View.GONE);
                }
                this.overlayImage.setVisibility(View.VISIBLE);
                this.circleTab.setSelected(true);
                this.linearTab.setSelected(false);
                this.blurTypeTab.setSelected(false);
                this.rectDrawer.setVisibility(View.GONE);
                if (this.rectDrawer.animator != null) {
                    this.rectDrawer.animator.cancel();
                }
                if (this.circleDrawer.fadeAnimator != null) {
                    this.circleDrawer.fadeAnimator.cancel();
                }
                this.circleDrawer.setVisibility(View.VISIBLE);
                this.circleDrawer.strokePaint.setAlpha(255);
                this.circleDrawer.fillPaint.setAlpha(255);
                this.circleDrawer.dashPaint.setAlpha(255);
                this.circleDrawer.invalidate();
                Log.e("s1", "" + this.blurPrefs.getString("circle", ""));
                return;
            // Mirror of the circle case for the rectangular drawer. Setting blurShape to "Ract" is
            // what saveImage and applyPreviewAlpha later check.
            case R.id.tvLinear:
                this.blurShape = "Ract";
                this.selectionFlag = "no";
                if (this.blurTypeLayout.getVisibility() == View.VISIBLE) {
                    this.blurTypeLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
                    this.blurTypeLayout.setVisibility(View.GONE);
                }
                this.circleTab.setSelected(false);
                this.linearTab.setSelected(true);
                this.blurTypeTab.setSelected(false);
                if (this.rectDrawer.animator != null) {
                    this.rectDrawer.animator.cancel();
                }
                if (this.circleDrawer.fadeAnimator != null) {
                    this.circleDrawer.fadeAnimator.cancel();
                }
                this.overlayImage.setVisibility(View.VISIBLE);
                this.circleDrawer.setVisibility(View.GONE);
                this.rectDrawer.setVisibility(View.VISIBLE);
                this.rectDrawer.strokePaint.setAlpha(255);
                this.rectDrawer.fillPaint.setAlpha(255);
                this.rectDrawer.dashPaint.setAlpha(255);
                this.rectDrawer.invalidate();
                Log.e("s2", "" + this.blurPrefs.getString("ract", ""));
                return;
            default:
                return;
        }
    }

    /**
     * Swaps the blurred layer for a cached effect bitmap. It scales it to the view box, shows it
     * in the overlay and passes the same scaled bitmap to both drawers, so the drawn region and
     * the overlay match.
     */
    private void setPreviewBitmap(Bitmap bit) {
        this.displayBitmap = bit;
        this.displayBitmap = BitmapUtils.scaleBitmap(this.displayBitmap, (int) this.viewWidth, (int) this.viewHeight);
        this.overlayImage.setImageBitmap(this.displayBitmap);
        this.circleDrawer.setValuesOnCanvas1(this.displayBitmap);
        this.rectDrawer.setValuesOnCanvas1(this.displayBitmap);
    }

    /**
     * Renders the visible image layout to a JPEG in saveDirectory and then opens FXiangActivity
     * with its path. Callers must hold storage permission: the save button checks it first, and
     * request 102 calls this once it is granted.
     */
    private void saveImage() {
        // The file name is the current time in milliseconds, so saves in different milliseconds
        // never share a name.
        this.savedImagePath = this.saveDirectory + "/" + System.currentTimeMillis() + ".jpg";
        File destFile = new File(this.savedImagePath);
        try {
            new File(this.saveDirectory).mkdirs();
            // The drawers are hidden before the snapshot so their outlines and handles are not
            // painted into the saved image.
            this.circleDrawer.setVisibility(View.GONE);
            this.rectDrawer.setVisibility(View.GONE);
            // The layout is measured with UNSPECIFIED specs and laid out at its measured size, so
            // getWidth and getHeight below return that size even if no layout pass has run.
            this.completeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            this.completeLayout.layout(0, 0, this.completeLayout.getMeasuredWidth(), this.completeLayout.getMeasuredHeight());
            // ARGB_8888 keeps the blur's full colour depth. JPEG drops the alpha channel when
            // compressing.
            Bitmap bitmap = Bitmap.createBitmap(this.completeLayout.getWidth(), this.completeLayout.getHeight(), Bitmap.Config.ARGB_8888);
            this.completeLayout.draw(new Canvas(bitmap));
            // Visibility is restored from blurShape right after drawing, before the slower file
            // write.
            if (this.blurShape.equals("circle")) {
                this.circleDrawer.setVisibility(View.VISIBLE);
                this.rectDrawer.setVisibility(View.GONE);
            } else if (this.blurShape.equals("Ract")) {
                this.circleDrawer.setVisibility(View.GONE);
                this.rectDrawer.setVisibility(View.VISIBLE);
            } else {
                this.circleDrawer.setVisibility(View.GONE);
                this.rectDrawer.setVisibility(View.GONE);
            }
            OutputStream out = new FileOutputStream(destFile);
            // Quality 100 is the highest JPEG quality setting. compress returns false if nothing
            // was written, and the file is then deleted.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (!written) {
                destFile.delete();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            destFile.delete();
        }
        // A failed write leaves no file behind. Success is judged by whether the file exists, and
        // only then is it scanned and the next screen opened; otherwise the user is told.
        if (destFile.exists()) {
            // The media scanner is told about the new file so it appears in gallery apps.
            // MediaScanClient receives the connection so it can act on the scan callbacks.
            MediaScanClient msc = new MediaScanClient(this.savedImagePath);
            MediaScannerConnection msconn = new MediaScannerConnection(this, msc);
            msc.setConnection(msconn);
            msconn.connect();
            Intent intent = new Intent(this, FXiangActivity.class);
            intent.putExtra("imageSaveLocation", this.savedImagePath);
            interstitialAd.navigateTo(intent, true);

            Toast.makeText(this, getString(R.string.save_success_message), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.save_failed_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the button whose id matches as selected and shows only its paired seek bar. An id
     * matching none deselects all five and hides every bar.
     */
    public void selectBlurOption(int option) {
        for (int i = 0; i < this.optionViews.length; i++) {
            if (this.optionViews[i].getId() == option) {
                this.optionViews[i].setSelected(true);
                this.seekBarViews[i].setVisibility(View.VISIBLE);
            } else {
                this.optionViews[i].setSelected(false);
                this.seekBarViews[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_box:
                applyPreviewAlpha(progress);
                return;
            case R.id.seek_gausian:
                applyPreviewAlpha(progress);
                return;
            case R.id.seek_line:
                applyPreviewAlpha(progress);
                return;
            case R.id.seek_motion:
                applyPreviewAlpha(progress);
                return;
            case R.id.seek_pixcel:
                applyPreviewAlpha(progress);
                return;
            default:
                return;
        }
    }

    /**
     * Sets the overlay's 0..255 alpha to baseAlpha + progress. For progress 100 that is 101, about
     * 40% opacity. blurShape only ever holds "circle" or "Ract", so one branch always runs.
     */
    private void applyPreviewAlpha(int progress) {
        if (this.blurShape.equals("circle")) {
            this.overlayImage.setVisibility(View.VISIBLE);
            this.overlayImage.setAlpha(this.baseAlpha + progress);
        } else if (this.blurShape.equals("Ract")) {
            this.overlayImage.setVisibility(View.VISIBLE);
            this.overlayImage.setAlpha(this.baseAlpha + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Builds a fresh GPUImage with a Gaussian blur at strength 100 and renders sourceBitmap off
     * screen. It is called only from BlurTask's background thread, and the result feeds
     * glassBlurBitmap.
     */
    private Bitmap createSoftBlurBitmap() {
        GPUImage imageFilter = new GPUImage(this);
        GPUImageGaussianBlurFilter blurFilter = new GPUImageGaussianBlurFilter();
        imageFilter.setFilter(blurFilter);
        new FilterStrengthHelper.FilterStrengthApplier(blurFilter).apply(100);
        imageFilter.requestRender();
        return imageFilter.getBitmapWithFilterApplied(this.sourceBitmap);
    }

    /**
     * Same pipeline with GPUImage's box blur at strength 200; the result feeds boxBlurBitmap.
     */
    private Bitmap createStrongBlurBitmap() {
        GPUImage imageFilter = new GPUImage(this);
        GPUImageBoxBlurFilter blurFilter = new GPUImageBoxBlurFilter();
        imageFilter.setFilter(blurFilter);
        new FilterStrengthHelper.FilterStrengthApplier(blurFilter).apply(200);
        imageFilter.requestRender();
        return imageFilter.getBitmapWithFilterApplied(this.sourceBitmap);
    }

    /**
     * Same pipeline with GPUImage's pixelation filter at strength 10; the result feeds
     * pixelBlurBitmap.
     */
    private Bitmap createPixelBlurBitmap() {
        GPUImage imageFilter = new GPUImage(this);
        GPUImagePixelationFilter blurFilter = new GPUImagePixelationFilter();
        imageFilter.setFilter(blurFilter);
        new FilterStrengthHelper.FilterStrengthApplier(blurFilter).apply(10);
        imageFilter.requestRender();
        return imageFilter.getBitmapWithFilterApplied(this.sourceBitmap);
    }

    /**
     * Lists gallery, camera and cancel. The camera needs its permission check to pass before
     * launchCamera; otherwise request 104 in onRequestPermissionsResult launches it later.
     */
    private void showImageSourceDialog() {
        final CharSequence[] items = new CharSequence[]{getString(R.string.pick_gallery), getString(R.string.pick_camera), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped item is found by comparing its label with the localized strings, so
                // the three labels have to stay distinct.
                if (items[item].equals(SpeedyFuzzyActivity.this.getString(R.string.pick_camera))) {
                    if (ImagePicker.getInstance().checkCameraPermissions(SpeedyFuzzyActivity.this)) {
                        ImagePicker.getInstance().launchCamera(SpeedyFuzzyActivity.this);
                    }
                } else if (items[item].equals(SpeedyFuzzyActivity.this.getString(R.string.pick_gallery))) {
                    SpeedyFuzzyActivity.this.openGallery();
                } else if (items[item].equals(SpeedyFuzzyActivity.this.getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 104 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.getInstance().launchCamera(this);
        } else if (requestCode == 105 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.getInstance().startPicker(this, ImagePicker.getInstance().createGalleryIntent());
        } else {
            // 102 is handled in this else branch because its code never matches the 104 or 105
            // conditions above.
            if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            }
            // This path covers every request except a 104 with at least two results, and shows the
            // storage dialog only for a denied 105 or 102. The dialog is skipped only when the
            // rationale would show for both write and read storage.
            if (requestCode != 104 || grantResults.length <= 1) {
                if ((requestCode == 105 || requestCode == 102) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                        return;
                    }
                    PermissionDialog.show(this, getString(R.string.external_storage_permission));
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                PermissionDialog.show(this, getString(R.string.external_storage_permission));
            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                PermissionDialog.show(this, getString(R.string.camera_permission));
            }
        }
    }

    /**
     * From KitKat on, an OPEN_DOCUMENT intent goes through ImagePicker once the read permission
     * check passes. On older versions a GET_CONTENT chooser is started directly with request 101,
     * which onActivityResult forwards to TangencyActivity.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory("android.intent.category.OPENABLE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction("android.intent.action.OPEN_DOCUMENT");
            if (ImagePicker.getInstance().checkReadPermission(this)) {
                ImagePicker.getInstance().startPicker(this, intent);
            }
        } else {
            intent.setAction("android.intent.action.GET_CONTENT");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            Intent intent;
            if (requestCode == 101) {
                intent = new Intent(this, TangencyActivity.class);
                intent.putExtra("from", false);
                intent.putExtra("key_uri", data.getData());
                startActivityForResult(intent, 106);
            } else if (requestCode == 100) {
                intent = new Intent(this, TangencyActivity.class);
                intent.putExtra("from", true);
                intent.putExtra("key_uri", ImagePicker.getInstance().getOutputUri());
                startActivityForResult(intent, 106);
            } else if (requestCode == 106 && TangencyActivity.resultBitmap != null) {
                this.filtersDirty = true;
                this.sourceBitmap = TangencyActivity.resultBitmap;
                loadBitmap(this.sourceBitmap);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by navigating to MajorActivity; other keys go to super.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        interstitialAd.navigateTo(MajorActivity.class, true);
        // Returning false after navigating still stops super from handling back, so the activity
        // is not finished here.
        return false;
    }

    @Override
    protected void onDestroy() {
        if (this.interstitialAd != null) {
            this.interstitialAd.release();
            this.interstitialAd = null;
        }
        if (this.bannerAd != null) {
            this.bannerAd.release();
            this.bannerAd = null;
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Safe to call before the dialog exists, or after it is already dismissed, thanks to the null
     * and isShowing checks.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void initExtras() {
    }

    /**
     * Raw AsyncTask that shows the progress dialog, renders blurs off the UI thread and applies
     * them in onPostExecute. It writes the activity's preview bitmap fields from its background
     * thread.
     */
    private class BlurTask extends AsyncTask {
        Bitmap result;

        @Override
        protected Object doInBackground(Object[] params) {
            // execute passes a String[] as the varargs array, so params really is a String[] and
            // the cast holds. computeBlurredBitmap ignores its content.
            return computeBlurredBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Bitmap) result);
        }

        private BlurTask() {
        }

        @Override
        protected void onPreExecute() {
            SpeedyFuzzyActivity.this.showProgressDialog();
        }

        // Renders the selected blur first; the other previews are rendered once per new image.
        protected Bitmap computeBlurredBitmap(String... args) {
            // "pixl" is never read; pixel blur is the fallback branch, taken whenever none of the
            // other four is "yes".
            String simple = SpeedyFuzzyActivity.this.blurPrefs.getString("simple", "");
            String line = SpeedyFuzzyActivity.this.blurPrefs.getString("line", "");
            String box = SpeedyFuzzyActivity.this.blurPrefs.getString("box", "");
            String glass = SpeedyFuzzyActivity.this.blurPrefs.getString("glass", "");
            // Keys are read in the order simple, line, glass, box. Because a click leaves exactly
            // one "yes", this order only matters if the file holds more than one.
            if (simple.equals("yes")) {
                SpeedyFuzzyActivity.this.simpleBlurBitmap = FastBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, 1.0f, 60);
                this.result = SpeedyFuzzyActivity.this.simpleBlurBitmap;
                // The selected effect is rendered on every run. The other four are rendered only
                // while filtersDirty is set, so on later runs for the same image they keep their
                // earlier bitmaps.
                if (SpeedyFuzzyActivity.this.filtersDirty) {
                    // The radial blur is centred on the bitmap's midpoint; for a 1080x1500 source
                    // that is (540, 750), using integer halves.
                    SpeedyFuzzyActivity.this.lineBlurBitmap = RadialBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, SpeedyFuzzyActivity.this.sourceBitmap.getWidth() / 2, SpeedyFuzzyActivity.this.sourceBitmap.getHeight() / 2, 0.02f);
                    SpeedyFuzzyActivity.this.glassBlurBitmap = SpeedyFuzzyActivity.this.createSoftBlurBitmap();
                    SpeedyFuzzyActivity.this.boxBlurBitmap = SpeedyFuzzyActivity.this.createStrongBlurBitmap();
                    SpeedyFuzzyActivity.this.pixelBlurBitmap = SpeedyFuzzyActivity.this.createPixelBlurBitmap();
                    SpeedyFuzzyActivity.this.filtersDirty = false;
                }
            } else if (line.equals("yes")) {
                SpeedyFuzzyActivity.this.lineBlurBitmap = RadialBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, SpeedyFuzzyActivity.this.sourceBitmap.getWidth() / 2, SpeedyFuzzyActivity.this.sourceBitmap.getHeight() / 2, 0.02f);
                this.result = SpeedyFuzzyActivity.this.lineBlurBitmap;
                if (SpeedyFuzzyActivity.this.filtersDirty) {
                    SpeedyFuzzyActivity.this.simpleBlurBitmap = FastBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, 1.0f, 60);
                    SpeedyFuzzyActivity.this.glassBlurBitmap = SpeedyFuzzyActivity.this.createSoftBlurBitmap();
                    SpeedyFuzzyActivity.this.boxBlurBitmap = SpeedyFuzzyActivity.this.createStrongBlurBitmap();
                    SpeedyFuzzyActivity.this.pixelBlurBitmap = SpeedyFuzzyActivity.this.createPixelBlurBitmap();
                    SpeedyFuzzyActivity.this.filtersDirty = false;
                }
            } else if (glass.equals("yes")) {
                SpeedyFuzzyActivity.this.glassBlurBitmap = SpeedyFuzzyActivity.this.createSoftBlurBitmap();
                this.result = SpeedyFuzzyActivity.this.glassBlurBitmap;
                if (SpeedyFuzzyActivity.this.filtersDirty) {
                    SpeedyFuzzyActivity.this.simpleBlurBitmap = FastBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, 1.0f, 60);
                    SpeedyFuzzyActivity.this.lineBlurBitmap = RadialBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, SpeedyFuzzyActivity.this.sourceBitmap.getWidth() / 2, SpeedyFuzzyActivity.this.sourceBitmap.getHeight() / 2, 0.02f);
                    SpeedyFuzzyActivity.this.boxBlurBitmap = SpeedyFuzzyActivity.this.createStrongBlurBitmap();
                    SpeedyFuzzyActivity.this.pixelBlurBitmap = SpeedyFuzzyActivity.this.createPixelBlurBitmap();
                    SpeedyFuzzyActivity.this.filtersDirty = false;
                }
            } else if (box.equals("yes")) {
                SpeedyFuzzyActivity.this.boxBlurBitmap = SpeedyFuzzyActivity.this.createStrongBlurBitmap();
                this.result = SpeedyFuzzyActivity.this.boxBlurBitmap;
                if (SpeedyFuzzyActivity.this.filtersDirty) {
                    SpeedyFuzzyActivity.this.simpleBlurBitmap = FastBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, 1.0f, 60);
                    SpeedyFuzzyActivity.this.lineBlurBitmap = RadialBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, SpeedyFuzzyActivity.this.sourceBitmap.getWidth() / 2, SpeedyFuzzyActivity.this.sourceBitmap.getHeight() / 2, 0.02f);
                    SpeedyFuzzyActivity.this.glassBlurBitmap = SpeedyFuzzyActivity.this.createSoftBlurBitmap();
                    SpeedyFuzzyActivity.this.pixelBlurBitmap = SpeedyFuzzyActivity.this.createPixelBlurBitmap();
                    SpeedyFuzzyActivity.this.filtersDirty = false;
                }
            } else {
                SpeedyFuzzyActivity.this.pixelBlurBitmap = SpeedyFuzzyActivity.this.createPixelBlurBitmap();
                this.result = SpeedyFuzzyActivity.this.pixelBlurBitmap;
                if (SpeedyFuzzyActivity.this.filtersDirty) {
                    SpeedyFuzzyActivity.this.simpleBlurBitmap = FastBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, 1.0f, 60);
                    SpeedyFuzzyActivity.this.lineBlurBitmap = RadialBlurHelper.blur(SpeedyFuzzyActivity.this.sourceBitmap, SpeedyFuzzyActivity.this.sourceBitmap.getWidth() / 2, SpeedyFuzzyActivity.this.sourceBitmap.getHeight() / 2, 0.02f);
                    SpeedyFuzzyActivity.this.glassBlurBitmap = SpeedyFuzzyActivity.this.createSoftBlurBitmap();
                    SpeedyFuzzyActivity.this.boxBlurBitmap = SpeedyFuzzyActivity.this.createStrongBlurBitmap();
                    SpeedyFuzzyActivity.this.filtersDirty = false;
                }
            }
            return this.result;
        }

        /**
         * Runs on the UI thread with the chosen effect's bitmap. It sizes the layout to the scaled
         * result, fills all five preview thumbnails, re-opens the needsRefresh gate and re-sets up
         * both drawers with the blurred display bitmap.
         */
        protected void showResult(Bitmap result) {
            // The task can finish after the user leaves. isDestroyed exists only from API 17, so
            // older versions rely on isFinishing alone.
            if (!SpeedyFuzzyActivity.this.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !SpeedyFuzzyActivity.this.isDestroyed())) {
                SpeedyFuzzyActivity.this.dismissProgressDialog();
                SpeedyFuzzyActivity.this.displayBitmap = BitmapUtils.scaleBitmap(result, (int) SpeedyFuzzyActivity.this.viewWidth, (int) SpeedyFuzzyActivity.this.viewHeight);
                if (SpeedyFuzzyActivity.this.displayBitmap == null) {
                    Toast.makeText(SpeedyFuzzyActivity.this.getApplicationContext(), SpeedyFuzzyActivity.this.getResources().getString(R.string.picUpImg), Toast.LENGTH_LONG).show();
                    return;
                }
                // The layout is sized to the scaled result, which matches what
                // ResizeCompleteRunnable set from sourceBitmap because both are scaled to the same
                // view box.
                SpeedyFuzzyActivity.this.completeLayout.getLayoutParams().width = SpeedyFuzzyActivity.this.displayBitmap.getWidth();
                SpeedyFuzzyActivity.this.completeLayout.getLayoutParams().height = SpeedyFuzzyActivity.this.displayBitmap.getHeight();
                SpeedyFuzzyActivity.this.completeLayout.requestLayout();
                SpeedyFuzzyActivity.this.completeLayout.postInvalidate();
                // The overlay gets the unscaled result, while the drawers below get the scaled
                // displayBitmap.
                SpeedyFuzzyActivity.this.overlayImage.setImageBitmap(result);
                SpeedyFuzzyActivity.this.previewSimple.setImageBitmap(SpeedyFuzzyActivity.this.simpleBlurBitmap);
                SpeedyFuzzyActivity.this.previewLine.setImageBitmap(SpeedyFuzzyActivity.this.lineBlurBitmap);
                SpeedyFuzzyActivity.this.previewGlass.setImageBitmap(SpeedyFuzzyActivity.this.glassBlurBitmap);
                SpeedyFuzzyActivity.this.previewBox.setImageBitmap(SpeedyFuzzyActivity.this.boxBlurBitmap);
                SpeedyFuzzyActivity.this.previewPixel.setImageBitmap(SpeedyFuzzyActivity.this.pixelBlurBitmap);

                // From here on, a later loadBitmap may start a new BlurTask.
                SpeedyFuzzyActivity.this.needsRefresh = true;
                // Setup repeats loadBitmap's call but with the blurred bitmap, so the drawers now
                // work over the blurred layer instead of the original.
                SpeedyFuzzyActivity.this.circleDrawer.setup(SpeedyFuzzyActivity.this.brushSize, SpeedyFuzzyActivity.this.displayBitmap, SpeedyFuzzyActivity.this.overlayImage, SpeedyFuzzyActivity.this.blurRadius, SpeedyFuzzyActivity.this.viewWidth);
                SpeedyFuzzyActivity.this.rectDrawer.setup(SpeedyFuzzyActivity.this.brushSize, SpeedyFuzzyActivity.this.displayBitmap, SpeedyFuzzyActivity.this.overlayImage, SpeedyFuzzyActivity.this.blurRadius, SpeedyFuzzyActivity.this.viewWidth);
                SpeedyFuzzyActivity.this.circleDrawer.invalidate();
                SpeedyFuzzyActivity.this.rectDrawer.invalidate();
            }
        }
    }

    /**
     * Posted by loadBitmap. It sizes the image layout to the current sourceBitmap and makes both
     * image views visible.
     */
    class ResizeCompleteRunnable implements Runnable {
        ResizeCompleteRunnable() {
        }

        @Override
        public void run() {
            // sourceBitmap is read when the runnable executes, not when it was posted. A newer
            // image loaded in between therefore sets the size.
            SpeedyFuzzyActivity.this.completeLayout.getLayoutParams().width = SpeedyFuzzyActivity.this.sourceBitmap.getWidth();
            SpeedyFuzzyActivity.this.completeLayout.getLayoutParams().height = SpeedyFuzzyActivity.this.sourceBitmap.getHeight();
            SpeedyFuzzyActivity.this.completeLayout.requestLayout();
            SpeedyFuzzyActivity.this.completeLayout.postInvalidate();
            SpeedyFuzzyActivity.this.mainImageView.setVisibility(View.VISIBLE);
            SpeedyFuzzyActivity.this.overlayImage.setVisibility(View.VISIBLE);
        }
    }
}
