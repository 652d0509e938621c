/*
 * onCreate reads the picture's path or uri from the intent, finds the views, binds each tool
 * button to a helper chosen by a numeric code, and builds the text and storage dialogs. It then
 * loads the picture on a background EditTask; the temporary files exist only once setupViews has
 * run. Rotation, exposure and crop replace currentBitmap and processedBitmap together and then
 * call commitBitmaps, which writes both files again, so the crop screen, the mosaic and the
 * filters read the latest edit. Exposure and the adjust sliders show their change as a preview
 * until Done. Saving captures the whole canvas view, so texts, stickers and drawings go into the
 * file together with the picture.
 */
package com.velradex.gallery.smart.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.velradex.gallery.smart.CustomImageView;
import com.velradex.gallery.smart.EditTextBackEvent;
import com.velradex.gallery.smart.R;
import com.velradex.gallery.smart.seekBar.ColorPickerSeekBar;
import com.velradex.gallery.smart.utils.MosaicView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.adapter.FilterAdapter;
import app.adapter.StickerAdapter;
import app.common.ActionRunnable;
import app.common.DialogOwner;
import app.gallery.listeners.FilterListener;
import app.gallery.ui.DrawPath;
import app.gallery.ui.DrawView;
import app.gallery.ui.FilterTask;
import app.gallery.ui.ImageViewSubscriber;
import app.gallery.ui.MediaUtils;
import app.gallery.ui2.EditActionRunnable;
import app.gallery.ui2.EditActivityClickListener;
import app.gallery.ui2.EditAnimationListener;
import app.gallery.ui2.EditClickListener2;
import app.gallery.ui2.EditSliderListener;
import app.gallery.ui2.EditTask;
import app.gallery.ui2.EditViewUpdater;
import app.gallery.ui2.FontListAdapter;
import app.gallery.ui2.ImageEditCallback;
import editor.PreviewLayer;
import filters.FilterType;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import listeners.EditColorListener;
import render.BitmapRenderer;
import stickers.DrawingView;
import stickers.Layer;
import stickers.LayerListener;
import textedit.PaintSettings;
import textedit.TextLayer;
import ui.EditHost;

/**
 * The photo editor. It opens the picture given as PicturePath (or, on API 30 and later, a copy of
 * uriPath), and offers crop, rotate, adjust (brightness, contrast, saturation, hue), exposure,
 * filters, drawing, mosaic, text and stickers. Save writes the canvas as a new JPEG under
 * Pictures/&lt;app name&gt; and returns its path as updatedPath; Back asks before edits are dropped.
 * <p>
 * The edits live in two bitmaps: currentBitmap, what is shown and saved, and processedBitmap, the
 * same picture without the filter and adjustments, from which a filter is drawn again after a
 * drawing or mosaic. Both are kept in temporary files (selectedPath, unfilteredPath) for the crop
 * screen and the filters. Texts and stickers are layers over the picture and go into the saved
 * picture when the canvas is captured.
 * <p>
 * The editor's helpers (EditTask, EditActivityClickListener, EditViewUpdater, EditActionRunnable,
 * ImageEditCallback, ...) reach the same view or value under several field names; those fields are
 * set to the same object here.
 */
public class EditActivity extends DialogOwner implements FilterListener, EditHost, LayerListener {
    public static final int DEFAULT_INDEX = 0;
    public static final int REQUEST_DEFAULT = 0;
    /**
     * These are the request codes onActivityResult answers. 203 is the crop screen, whose result
     * carries updatedPath and originalNotFilterEffectPath. 4010 is the storage access picker;
     * saving starts again once it grants access.
     */
    public static final int REQUEST_CROP = 203;
    public static final int REQUEST_STORAGE_ACCESS = 4010;
    /** The tool last opened through an EditClickListener tab. */
    public static int editMode;

    // Picture sources and the temporary files of the edit
    public String imagePath;
    public String imageUri;
    public String originalPath;
    public String previousPath;
    public String savedPath;
    public String selectedPath;
    public String unfilteredPath;
    public String originalSelectedPath;
    public String uriAbove30;
    public String imageSource;
    public String filterInput;
    public String lockedOriginalPath;
    public boolean loadFromUri;
    public boolean isLockedImages;
    /**
     * This is true from the start on API 30 and later, or when write permission is already held.
     * It is set again after the storage access picker returns a folder.
     */
    public boolean hasWriteAccess;

    // Bitmaps
    public Bitmap currentBitmap;
    /**
     * setupViews points most of these at the loaded picture. Later, commitBitmaps points
     * originalBitmap and baseBitmap at currentBitmap and sourceBitmap at processedBitmap, so the
     * names share one object rather than holding copies.
     */
    public Bitmap originalBitmap;
    public Bitmap workingBitmap;
    public Bitmap editedBitmap;
    public Bitmap thumbnailBitmap;
    public Bitmap processedBitmap;
    public Bitmap baseBitmap;
    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;
    public Bitmap previewProcessedBitmap;
    public Bitmap activeFilterBitmap;
    public Bitmap overlayBitmap;
    public Bitmap viewBitmap;
    public Bitmap savedViewBitmap;
    public Bitmap filterBitmap;
    public Bitmap filterBitmapCopy;
    public Bitmap adjustedBitmap;
    public Bitmap lastAdjustedBitmap;
    /** The edited picture prepareSave found, or null when the picture itself was not changed. */
    public Bitmap editedImage;
    /** Whether the picture itself (not only its layers) was changed. */
    public boolean bitmapEdited;

    // Tasks and dialogs
    public EditTask loadTask;
    public Dialog savingDialog;
    public Dialog permissionDialog;
    public Dialog storageAccessDialog;
    public Dialog backPressDialog;
    public Dialog actionDialog;
    public Dialog textDialog;
    public Dialog inputDialog;

    // Bars and panels
    public Toolbar toolbar;
    /**
     * findViews gives several of these fields the same view; for example, topBar, titleLayout,
     * headerLayout and secondaryToolsLayout are one bar. Hiding a view through one name therefore
     * hides it under every name.
     */
    public View topBar;
    public View titleLayout;
    public View headerLayout;
    public View subHeaderLayout;
    public View secondaryToolsLayout;
    public View adjustTopBar;
    public View adjustPanel;
    public View adjustBar;
    public View bottomBar;
    public View optionsLayout;
    public View menuLayout;
    public View mainOptionsLayout;
    public View bottomOptionsLayout;
    public View footerLayout;
    public View progressLayout;
    public View seekBarLayout;
    public View mainToolsLayout;
    public View subOptionsLayout;
    public View toolsBar;
    public View effectsBar;
    public View filterLayout;
    public View filterPanel;
    public View toolPanel;
    /**
     * loadingOverlay, toolPanel and filterPanel all hold the sticker panel. onBackPressed reads
     * its visibility under the name loadingOverlay to decide whether to close the sticker tool.
     */
    public View loadingOverlay;
    public View brushPanel;
    public View mosaicPanel;
    public View progressBar;
    public View extraPanel;
    public View firstToolView;
    public View secondToolView;
    public View thirdToolView;

    // The canvas
    public FrameLayout canvasLayout;
    public FrameLayout editContainer;
    public FrameLayout containerLayout;
    public ImageView imageView;
    public ImageView mainImageView;
    public ImageView tempImageView;
    public ImageView cropImage;
    public CustomImageView filterImageView;
    public CustomImageView filterImage;
    public CustomImageView colorFilter;
    public CustomImageView adjustImageView;
    public CustomImageView filterSource;
    public LinearLayout filterTarget;
    public LinearLayout filterOptions;
    public LinearLayout filterTypeView;
    /**
     * This view is built in code in findViews rather than found in the layout, and this class
     * never adds it to a parent.
     */
    public SourceImageView previewView;
    public FrameLayout overlayContainer;
    public FrameLayout drawContainer;
    public DrawView drawView;
    public MosaicView mosaicView;
    public MosaicView paintView;
    public MosaicView mosaicOverlay;
    public DrawingView drawingView;
    public DrawingView stickerView;
    public DrawingView overlayView;
    /**
     * onCanvasLaidOut fills this from the main image view once the canvas has been laid out, and
     * again whenever the draw tool opens.
     */
    public ViewGroup.LayoutParams originalLayoutParams;
    public FrameLayout.LayoutParams imageLayoutParams;

    // Filters
    public RecyclerView filterList;
    public FilterAdapter filterAdapter;
    public FilterType filterType = FilterType.Normal;
    public int selectedFilterId;
    public int activeFilterId;
    public int selectedFilterPosition;
    public boolean filterActive;
    public boolean filterApplied;
    public boolean isFilterShown;
    public boolean isFilterApplied;
    public boolean isFilterInitialized;
    public boolean isFilterRestored;
    public boolean restoringFilter;
    public boolean isAdjustmentApplied;
    public boolean hasPreview;

    // Adjust
    public Slider brightSeek;
    public Slider contrastSeek;
    public Slider saturationSeek;
    public Slider hueSeek;
    public Slider brightnessSlider;
    public Slider contrastSlider;
    public Slider saturationSlider;
    public Slider hueSlider;
    public Slider firstAdjustSlider;
    public Slider secondAdjustSlider;
    public Slider thirdAdjustSlider;
    public Slider fourthAdjustSlider;
    public Slider exposureSlider;
    public TextView brightnessText;
    public TextView contrastText;
    public TextView saturationText;
    public TextView hueText;
    public float brightness;
    public float contrast;
    public float saturation;
    public float hue;
    public float exposure;
    /**
     * addSlider writes these on every slider change, whether it came from the user or from code
     * such as resetFilterUi setting the sliders back to 0.
     */
    public float pendingBrightness;
    public float pendingContrast;
    public float pendingSaturation;
    public float pendingExposure;
    public float brightValue;
    public float contrastValue;
    public float saturationValue;
    public float hueValue;
    public float savedBright;
    public float savedBrightness;
    public float savedContrast;
    public float savedSaturation;
    public float savedHue;
    public float firstAdjustValue;
    public float secondAdjustValue;
    public float thirdAdjustValue;
    public float fourthAdjustValue;
    public boolean isEdited;
    public boolean restoreAdjustments;
    public boolean isProcessing;
    public boolean firstAdjustment = true;

    // Rotate and crop
    public int rotationAngle;
    public boolean isFlipping;
    public boolean isCropping;
    public boolean isCropPending;
    public int originalWidth;
    public int maxWidth;
    public int maxHeight;
    public int screenWidth;
    public int screenHeight;
    public int previewWidth;

    // Draw
    public final ArrayList<DrawPath> drawPaths = new ArrayList<>();
    public ArrayList<DrawPath> drawnPaths = drawPaths;
    public ArrayList<DrawPath> strokeList = drawPaths;
    public final ArrayList<DrawPath> undonePaths = new ArrayList<>();
    public ArrayList<DrawPath> redoPaths = undonePaths;
    /** The width each DrawView is built with (its callers name it so). */
    public int drawBitmap;
    /** The height each DrawView is built with (its callers name it so). */
    public int drawPaint;
    /**
     * This is the draw tool's colour as an ARGB int. It starts as opaque red and is replaced by a
     * palette swatch click; BrushPreview reads it on each redraw.
     */
    public int brushColor = 0xFFFF0000;
    /**
     * This is only a starting value. openDraw replaces it with the brush size bar's progress, with
     * a floor of 1.
     */
    public int brushSize = 12;
    public int brushAlpha = 255;
    public int selectedColor = 0xFFFFFFFF;
    public SeekBar brushSizeSeekBar;
    public BrushPreview brushPreview;
    public View undoButton;
    public View redoButton;
    public View clearButton;
    public View eraseButton;
    public TextView undoLabel;
    public TextView undoIcon;
    public TextView redoLabel;
    public TextView redoIcon;
    public TextView clearLabel;
    public TextView eraseIcon;

    // Mosaic (R1/P1 undo, S1/O1 redo, Q1/N1 clear, as MosaicView names them)
    public SeekBar brushSeekBar;
    public SeekBar eraseSeekBar;
    public int brushProgress = 20;
    public boolean mosaicErasing;
    public TextView mosaicEraseButton;
    public View paintUndoButton;
    public View paintRedoButton;
    public View paintClearButton;
    public TextView paintUndoLabel;
    public TextView paintRedoLabel;
    public TextView paintClearLabel;
    public View R1;
    public View S1;
    public View Q1;
    public TextView P1;
    public TextView O1;
    public TextView N1;

    // Text
    public EditTextBackEvent textInput;
    public EditTextBackEvent inputField;
    public View textInputLayout;
    public View textOptionsPanel;
    public View colorPanel;
    public View sizePanel;
    public View fontPanel;
    public ImageView colorTabIcon;
    public ImageView sizeTabIcon;
    public ImageView fontTabIcon;
    public ColorPickerSeekBar colorSeekBar;
    public ColorPickerSeekBar shadowColorSeekBar;
    public SeekBar opacitySeekBar;
    public SeekBar sizeSeekBar;
    public SeekBar shadowSeekBar;
    public TextView previewText;
    public TextView shadowView;
    public View textContainer;
    public DrawingView canvasView;
    public FontListAdapter fontAdapter;
    /**
     * These are font files under the assets folder fonts/. selectedFontIndex indexes this array,
     * and fontTypeface turns an entry into a Typeface.
     */
    public final String[] fontNames = {"DejaVuSerif.ttf", "DejaVuSerif-Bold.ttf", "DejaVuSerif-Italic.ttf",
            "DejaVuSansMono.ttf", "DejaVuSansMono-Bold.ttf", "DejaVuSans-ExtraLight.ttf"};
    public int selectedFontIndex;
    public int pendingFont;
    /**
     * textStyle and fontSettings are the same object as paintSettings, so a change made through
     * any of the three names is seen by all of them.
     */
    public final PaintSettings paintSettings = new PaintSettings();
    public PaintSettings textStyle = paintSettings;
    public PaintSettings fontSettings = paintSettings;
    public TextLayer textLayer;
    public PreviewLayer previewLayer;
    public TextLayer currentSticker;
    public String enteredText = "";
    public int textColor = 0xFFFFFFFF;
    /**
     * This is the colour bar position of the text colour. It is copied into the style's
     * colorProgress when the colour tab opens and when a text is added, so the bar can be put back
     * where it was.
     */
    public int textColorProgress = 1791;
    public int shadowColor = 0xFF000000;
    public int shadowColorProgress;
    public float shadowOffset;
    /**
     * This is an alpha value from 0 to 255, where 255 is fully opaque. A new text layer takes it
     * in prepareTextDialog, and the opacity bar copies it into the edited layer.
     */
    public int opacity = 255;
    public boolean isEditingText;
    /** Whether the text tool was closed with Done, and the edited text's text before it opened. */
    public boolean textEditDone;
    public CharSequence textBeforeEdit;
    /**
     * This is set only while an existing text is being edited and the typed text differs from the
     * layer's text. Closing or finishing the text tool clears it.
     */
    public boolean replaceText;
    public boolean isModified;

    // Stickers
    public StickerAdapter stickerAdapter;
    public final ArrayList<Integer> stickerIds = new ArrayList<>();
    public boolean stickersAdded;
    public boolean stickerActive;
    public boolean stickerVisible;

    // Theme
    public int themeColorIndex;
    /**
     * Both indexes are the clamped colour position, so they can index MediaUtils.materialColors
     * without leaving its range.
     */
    public int colorIndex;
    public int colorPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // color_pos defaults to 0 when nothing is stored under that key.
        colorPos = com.bumptech.glide.f_2.o(this).getInt("color_pos", 0);
        // The stored position is clamped into the materialColors range: a value past the end
        // becomes the last index and a negative one becomes 0. colorPos itself keeps the raw
        // value.
        themeColorIndex = colorIndex = Math.max(0, Math.min(MediaUtils.materialColors.length - 1, colorPos));
        com.bumptech.glide.d_2.L0(this, colorPos);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.edit_background_color));

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("PicturePath");
        // uriPath is read as an untyped extra and turned into a string, so the caller may pass it
        // as a Uri or as a String.
        Object uri = intent.getExtras() == null ? null : intent.getExtras().get("uriPath");
        imageUri = uri == null ? null : uri.toString();
        lockedOriginalPath = intent.getStringExtra("isLockedImagesOrgPath");
        isLockedImages = intent.getBooleanExtra("isLockedImages", false);
        originalPath = imagePath;
        originalSelectedPath = imagePath;
        uriAbove30 = imageUri;
        // The picture is read from the uri only when it is a content: uri. A file path given as
        // uriPath leaves this false.
        loadFromUri = imageUri != null && imageUri.startsWith("content:");
        // On API 30 and later no runtime write permission is checked, so access counts as granted
        // from the start.
        hasWriteAccess = Build.VERSION.SDK_INT >= 30
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // Views are found before tools are wired and dialogs are built, because setupTools and
        // buildDialogs use the fields findViews fills.
        findViews();
        setupTools();
        buildDialogs();

        // The check runs after the screen has been built but before loading starts. With neither a
        // path nor a uri the activity finishes and EditTask never runs.
        if (imagePath == null && imageUri == null) {
            Toast.makeText(this, "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The loading task runs on the thread pool executor, so it does not wait behind other
        // AsyncTasks queued on the default serial executor.
        new EditTask(this, 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void findViews() {
        toolbar = findViewById(R.id.edit_toolbar);
        topBar = titleLayout = headerLayout = secondaryToolsLayout = findViewById(R.id.edit_top_bar);
        subHeaderLayout = adjustTopBar = findViewById(R.id.edit_adjust_top_bar);
        adjustPanel = adjustBar = findViewById(R.id.edit_exposure_panel);
        bottomBar = findViewById(R.id.edit_bottom_bar);
        optionsLayout = menuLayout = mainOptionsLayout = findViewById(R.id.edit_options);
        bottomOptionsLayout = footerLayout = findViewById(R.id.edit_bottom_options);
        progressLayout = seekBarLayout = findViewById(R.id.edit_adjust_panel);
        mainToolsLayout = subOptionsLayout = findViewById(R.id.edit_adjust_sliders);
        toolsBar = findViewById(R.id.edit_tools_bar);
        filterLayout = effectsBar = findViewById(R.id.edit_filter_layout);
        loadingOverlay = toolPanel = filterPanel = findViewById(R.id.edit_sticker_panel);
        brushPanel = findViewById(R.id.edit_brush_panel);
        mosaicPanel = findViewById(R.id.edit_mosaic_panel);
        progressBar = findViewById(R.id.edit_progress);

        canvasLayout = editContainer = containerLayout = findViewById(R.id.edit_canvas);
        imageView = mainImageView = findViewById(R.id.edit_image);
        tempImageView = cropImage = findViewById(R.id.edit_temp_image);
        // One filter view is kept under five names, which the filter, adjust and colour helpers
        // each use.
        filterImageView = filterImage = colorFilter = adjustImageView = filterSource = findViewById(R.id.edit_filter_image);
        filterTarget = filterOptions = filterTypeView = findViewById(R.id.edit_filter_progress);
        // The preview view has no layout parameters or parent; it is only a SourceImageView
        // object.
        previewView = new SourceImageView(this, null);
        overlayContainer = drawContainer = findViewById(R.id.edit_draw_container);
        mosaicView = paintView = findViewById(R.id.edit_mosaic);
        mosaicOverlay = findViewById(R.id.edit_mosaic_overlay);
        drawingView = stickerView = overlayView = findViewById(R.id.edit_stickers);
        // With the activity as listener, a layer chosen on the sticker canvas reaches
        // onItemSelected here.
        drawingView.listener = this;

        filterList = findViewById(R.id.edit_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        brightSeek = brightnessSlider = firstAdjustSlider = findViewById(R.id.edit_bright_slider);
        contrastSeek = contrastSlider = secondAdjustSlider = findViewById(R.id.edit_contrast_slider);
        saturationSeek = saturationSlider = thirdAdjustSlider = findViewById(R.id.edit_saturation_slider);
        hueSeek = hueSlider = fourthAdjustSlider = findViewById(R.id.edit_hue_slider);
        exposureSlider = findViewById(R.id.edit_exposure_slider);
        brightnessText = findViewById(R.id.edit_bright_value);
        contrastText = findViewById(R.id.edit_contrast_value);
        saturationText = findViewById(R.id.edit_saturation_value);
        hueText = findViewById(R.id.edit_hue_value);

        brushSizeSeekBar = findViewById(R.id.edit_brush_size);
        brushPreview = findViewById(R.id.edit_brush_preview);
        undoButton = findViewById(R.id.edit_draw_undo);
        redoButton = findViewById(R.id.edit_draw_redo);
        clearButton = eraseButton = findViewById(R.id.edit_draw_clear);
        undoLabel = undoIcon = findViewById(R.id.edit_draw_undo_label);
        redoLabel = redoIcon = findViewById(R.id.edit_draw_redo_label);
        clearLabel = eraseIcon = findViewById(R.id.edit_draw_clear_label);

        brushSeekBar = findViewById(R.id.edit_mosaic_size);
        eraseSeekBar = findViewById(R.id.edit_mosaic_erase_size);
        mosaicEraseButton = findViewById(R.id.edit_mosaic_erase);
        paintUndoButton = R1 = findViewById(R.id.edit_mosaic_undo);
        paintRedoButton = S1 = findViewById(R.id.edit_mosaic_redo);
        paintClearButton = Q1 = findViewById(R.id.edit_mosaic_clear);
        paintUndoLabel = P1 = findViewById(R.id.edit_mosaic_undo_label);
        paintRedoLabel = O1 = findViewById(R.id.edit_mosaic_redo_label);
        paintClearLabel = N1 = findViewById(R.id.edit_mosaic_clear_label);
        // Both mosaic views are given the activity before any tool can open.
        mosaicView.setContext(this);
        mosaicOverlay.setContext(this);

        // If setInterfaceContext throws, the exception is printed and setup goes on. The filter
        // view then works without that link.
        try {
            filterImageView.setInterfaceContext(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTools() {
        // ActionRunnable 9 titles the toolbar and builds the Back dialog (its buttons are
        // EditClickListener2 4 and 5, which close the dialog as actionDialog).
        new ActionRunnable(9, this, toolbar).run();
        // This must follow the run() above, which creates backPressDialog. Assigned earlier,
        // actionDialog would stay null, and the Back dialog's buttons could not close it.
        actionDialog = backPressDialog;
        toolbar.setNavigationOnClickListener(new EditActivityClickListener(this, 8));
        findViewById(R.id.edit_save).setOnClickListener(new EditActivityClickListener(this, 7));

        // Tool buttons hand their click to a helper object whose numeric code alone selects the
        // action, so two buttons with the same code and helper class act the same. Exposure, draw
        // and mosaic are handled by methods of this class instead.
        findViewById(R.id.edit_tool_crop).setOnClickListener(new EditActivityClickListener(this, 9));
        findViewById(R.id.edit_tool_rotate_left).setOnClickListener(new EditClickListener2(this, 3));
        findViewById(R.id.edit_tool_rotate_right).setOnClickListener(new EditActivityClickListener(this, 0));
        findViewById(R.id.edit_tool_adjust).setOnClickListener(new EditActivityClickListener(this, 28));
        findViewById(R.id.edit_tool_exposure).setOnClickListener(v -> openExposure(v));
        findViewById(R.id.edit_tool_filter).setOnClickListener(new EditClickListener2(this, 1));
        findViewById(R.id.edit_tool_draw).setOnClickListener(v -> openDraw());
        findViewById(R.id.edit_tool_mosaic).setOnClickListener(v -> openMosaic());
        findViewById(R.id.edit_tool_text).setOnClickListener(new EditActivityClickListener(this, 11));
        findViewById(R.id.edit_tool_sticker).setOnClickListener(new EditActivityClickListener(this, 6));

        // Adjust: the sliders hold ten times the value the picture gets (EditSliderListener).
        addSlider(brightSeek, 7);
        addSlider(contrastSeek, 11);
        addSlider(saturationSeek, 12);
        addSlider(hueSeek, 13);
        // Cancel leaves the adjust tool through EditClickListener2 with code 0.
        findViewById(R.id.edit_adjust_cancel).setOnClickListener(new EditClickListener2(this, 0));
        // Any code past 28 commits the adjustments (EditViewUpdater 5).
        findViewById(R.id.edit_adjust_done).setOnClickListener(new EditActivityClickListener(this, 29));

        // Exposure
        exposureSlider.addOnChangeListener((slider, value, fromUser) -> {
            pendingExposure = value;
            imageView.setColorFilter(new ColorMatrixColorFilter(exposureMatrix(value)));
        });
        findViewById(R.id.edit_exposure_cancel).setOnClickListener(v -> closeExposure(false, v));
        findViewById(R.id.edit_exposure_done).setOnClickListener(v -> closeExposure(true, v));

        // Filters
        findViewById(R.id.edit_filter_cancel).setOnClickListener(v -> {
            filterImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            new EditActivityClickListener(this, 1).onClick(v);
        });
        // Done hides the filter bar and then commits through the same code 29 as the adjust tool's
        // Done.
        findViewById(R.id.edit_filter_done).setOnClickListener(v -> {
            filterLayout.setVisibility(View.GONE);
            new EditActivityClickListener(this, 29).onClick(v);
        });

        // Draw
        EditSliderListener brushSizeListener = new EditSliderListener(this, 4);
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBarForwarder(brushSizeListener, null));
        LinearLayout colors = findViewById(R.id.edit_brush_colors);
        // There are eight fixed swatch colours in ARGB. Each swatch's click lambda captures its
        // own loop colour.
        int[] palette = {0xFFFF0000, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFFFFFFF, 0xFF000000};
        // Each swatch is 28 dp square with a quarter of that as its left and right margin; at a
        // density of 2 that is 56 px with 14 px on each side.
        int swatch = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        for (int color : palette) {
            View view = new View(this);
            view.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatch, swatch);
            params.setMargins(swatch / 4, 0, swatch / 4, 0);
            // The brush colour changes at once, and the preview is invalidated so it redraws in
            // the new colour.
            view.setOnClickListener(v -> {
                brushColor = color;
                brushPreview.invalidate();
            });
            colors.addView(view, params);
        }
        // Undo, redo and clear use codes 19, 20 and 21, the draw tool's Cancel uses 18, and its
        // Done uses 16.
        undoButton.setOnClickListener(new EditActivityClickListener(this, 19));
        redoButton.setOnClickListener(new EditActivityClickListener(this, 20));
        clearButton.setOnClickListener(new EditActivityClickListener(this, 21));
        findViewById(R.id.edit_draw_cancel).setOnClickListener(new EditActivityClickListener(this, 18));
        findViewById(R.id.edit_draw_done).setOnClickListener(new EditActivityClickListener(this, 16));

        // Mosaic
        brushSeekBar.setOnSeekBarChangeListener(new SeekBarForwarder(null, () -> {
            if (!mosaicErasing) {
                mosaicView.setPATH_WIDTH(Math.max(1, brushSeekBar.getProgress()));
            }
        }));
        eraseSeekBar.setOnSeekBarChangeListener(new SeekBarForwarder(null, () -> {
            if (mosaicErasing) {
                mosaicView.setPATH_WIDTH(Math.max(1, eraseSeekBar.getProgress()));
            }
        }));
        // The erase button toggles between painting and erasing; setMosaicErasing then applies the
        // width of the bar that belongs to the new mode.
        mosaicEraseButton.setOnClickListener(v -> setMosaicErasing(!mosaicErasing));
        paintUndoButton.setOnClickListener(new EditActivityClickListener(this, 22));
        paintRedoButton.setOnClickListener(new EditActivityClickListener(this, 23));
        paintClearButton.setOnClickListener(new EditActivityClickListener(this, 24));
        findViewById(R.id.edit_mosaic_cancel).setOnClickListener(new EditActivityClickListener(this, 25));
        findViewById(R.id.edit_mosaic_done).setOnClickListener(new EditActivityClickListener(this, 27));

        // Stickers
        RecyclerView stickerList = findViewById(R.id.edit_sticker_list);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickerAdapter = new StickerAdapter(this);
        stickerAdapter.setSelectionListener(this);
        stickerList.setAdapter(stickerAdapter);
        findViewById(R.id.edit_sticker_done).setOnClickListener(new EditActivityClickListener(this, 5));
    }

    /**
     * Each change is first passed to EditSliderListener with the same index as its code (7
     * brightness, 11 contrast, 12 saturation, 13 hue), and the value is then stored under every
     * field name for that channel. Only a change from the user marks adjustments as pending, so
     * code that resets a slider to 0 does not.
     */
    private void addSlider(Slider slider, int index) {
        EditSliderListener listener = new EditSliderListener(this, index);
        slider.addOnChangeListener((s, value, fromUser) -> {
            listener.setSliderValue(value);
            switch (index) {
                case 7:
                    brightValue = firstAdjustValue = pendingBrightness = value;
                    break;
                case 11:
                    contrastValue = secondAdjustValue = pendingContrast = value;
                    break;
                case 12:
                    saturationValue = thirdAdjustValue = pendingSaturation = value;
                    break;
                // Hue and any index other than 7, 11 or 12 land here. No pending value is kept for
                // hue.
                default:
                    hueValue = fourthAdjustValue = value;
                    break;
            }
            if (fromUser) {
                isFilterInitialized = true;
                isAdjustmentApplied = true;
            }
        });
    }

    private void buildDialogs() {
        // The text tool
        textDialog = inputDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.dialog_edit_text);
        textDialog.setCancelable(true);
        textInput = inputField = textDialog.findViewById(R.id.text_input);
        textInput.setKeyEvent(this);
        textInputLayout = textDialog.findViewById(R.id.text_input_layout);
        textOptionsPanel = extraPanel = textDialog.findViewById(R.id.text_options_panel);
        colorPanel = textDialog.findViewById(R.id.text_color_panel);
        sizePanel = textDialog.findViewById(R.id.text_size_panel);
        fontPanel = textDialog.findViewById(R.id.text_font_panel);
        colorTabIcon = textDialog.findViewById(R.id.text_tab_color);
        sizeTabIcon = textDialog.findViewById(R.id.text_tab_size);
        fontTabIcon = textDialog.findViewById(R.id.text_tab_font);
        // The three tab icons are also stored as the first, second and third tool views used by
        // the helpers.
        firstToolView = colorTabIcon;
        secondToolView = sizeTabIcon;
        thirdToolView = fontTabIcon;
        colorSeekBar = textDialog.findViewById(R.id.text_color_seek_bar);
        shadowColorSeekBar = textDialog.findViewById(R.id.text_shadow_color_seek_bar);
        opacitySeekBar = textDialog.findViewById(R.id.text_opacity_seek_bar);
        sizeSeekBar = textDialog.findViewById(R.id.text_size_seek_bar);
        shadowSeekBar = textDialog.findViewById(R.id.text_shadow_seek_bar);
        // One hidden TextView serves as the measured preview text, the shadow view and the text
        // container.
        previewText = shadowView = textDialog.findViewById(R.id.text_measure);
        textContainer = previewText;
        canvasView = textDialog.findViewById(R.id.text_canvas);
        canvasView.previewMode = true;

        // Code 1 handles the text colour bar and code 2 the shadow colour bar.
        colorSeekBar.setOnColorSeekBarChangeListener(new EditColorListener(this, 1));
        shadowColorSeekBar.setOnColorSeekBarChangeListener(new EditColorListener(this, 2));
        EditSliderListener opacityListener = new EditSliderListener(this, 5);
        // The layer update runs after the EditSliderListener with code 5, so the edited layer gets
        // whatever opacity holds once that listener has run.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarForwarder(opacityListener, () -> {
            textStyle.opacityProgress = opacitySeekBar.getProgress();
            if (textLayer != null) {
                textLayer.opacity = opacity;
                textLayer.invalidateHost();
            }
            canvasView.invalidate();
        }));
        // Shadow moves go to EditSliderListener code 3, and then the preview canvas redraws.
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBarForwarder(new EditSliderListener(this, 3), canvasView::invalidate));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarForwarder(null, () -> {
            // The size is stored as a tenth of the progress, and applyTextSize multiplies it by 10
            // again: progress 36 gives textSize 3.6 and 36 sp, and progress 0 gives the 1 sp
            // floor.
            textStyle.textSize = sizeSeekBar.getProgress() / 10.0f;
            applyTextSize();
            canvasView.invalidate();
        }));
        // The tabs put the sliders back from the style, which follows the last colour and font picked.
        colorTabIcon.setOnClickListener(v -> {
            textStyle.colorProgress = textColorProgress;
            new EditActivityClickListener(this, 13).onClick(v);
        });
        sizeTabIcon.setOnClickListener(new EditActivityClickListener(this, 14));
        fontTabIcon.setOnClickListener(v -> {
            textStyle.fontIndex = selectedFontIndex;
            new EditActivityClickListener(this, 15).onClick(v);
        });
        textDialog.findViewById(R.id.text_done).setOnClickListener(new EditActivityClickListener(this, 10));
        // A ColorPickerSeekBar moves to white whenever it gets a size; once the colour bars have
        // their size they are put back to the style's colours.
        colorSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (colorSeekBar.getWidth() == 0 || shadowColorSeekBar.getWidth() == 0) {
                    return;
                }
                // The listener removes itself the first time both bars have a width, so later
                // layouts leave the bars' positions alone.
                colorSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                colorSeekBar.setProgress(textStyle.colorProgress);
                shadowColorSeekBar.setProgress(paintSettings.shadowColorProgress);
            }
        });
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the text in the tool's preview follows the field.
                if (previewLayer == null || !canvasView.layers.contains(previewLayer)) {
                    return;
                }
                // A difference between the field and the layer marks the text as replaced only
                // when an existing text is being edited; a new text never sets this flag.
                if (isEditingText && !s.toString().contentEquals(previewLayer.text)) {
                    replaceText = true;
                }
                // The layer, the hidden measuring view and both canvases follow the field on each
                // keystroke, so the picture shows an edited text as it is typed.
                previewLayer.text = s.toString();
                previewLayer.update();
                previewText.setText(s.toString());
                canvasView.invalidate();
                drawingView.invalidate();
            }
        });
        textDialog.setOnShowListener(d -> {
            // prepareTextDialog runs on show only for a new text. When isEditingText is set, the
            // layer is left as the code that set the flag prepared it.
            if (!isEditingText) {
                prepareTextDialog();
            }
            textInputLayout.setVisibility(View.VISIBLE);
        });
        textDialog.setOnDismissListener(d -> {
            textInputLayout.setVisibility(View.VISIBLE);
            if (previewLayer != null && drawingView.layers.contains(previewLayer)) {
                // An edited text left without Done keeps the text it had.
                if (!textEditDone && textBeforeEdit != null) {
                    previewLayer.text = textBeforeEdit;
                    previewLayer.relayout();
                }
                // The layer is drawn on the picture again rather than in the dialog's preview.
                previewLayer.host = drawingView;
            }
            // The dialog's preview canvas is emptied. A layer already added to drawingView stays
            // there.
            canvasView.layers.clear();
            isEditingText = false;
            replaceText = false;
            drawingView.invalidate();
        });

        // Storage access before saving outside the app's own storage
        storageAccessDialog = permissionDialog = new Dialog(this);
        storageAccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        storageAccessDialog.setContentView(R.layout.dialog_storage_access);
        storageAccessDialog.findViewById(R.id.storage_access_allow).setOnClickListener(new EditClickListener2(this, 6));
        storageAccessDialog.findViewById(R.id.storage_access_cancel).setOnClickListener(new EditClickListener2(this, 7));
        ((MaterialButton) storageAccessDialog.findViewById(R.id.storage_access_allow))
                .setBackgroundColor(ContextCompat.getColor(this, MediaUtils.materialColors[colorIndex]));
    }

    /** The text tool's views are in its dialog; they are found there too. */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        // The activity layout is searched first. Until buildDialogs has run, textDialog is null
        // and only the activity layout is searched.
        if (view == null && textDialog != null) {
            view = textDialog.findViewById(id);
        }
        return view;
    }

    // ---- Loading -------------------------------------------------------------------------------

    /**
     * Runs when the picture is loaded (EditTask 1): the working copies, the filter thumbnail and
     * the temporary files the crop screen and filters read.
     */
    public static void setupViews(EditActivity activity) {
        // Without a bitmap only a message is shown. Unlike the missing-source case in onCreate,
        // the activity stays open.
        if (activity.currentBitmap == null) {
            Toast.makeText(activity, "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = activity.currentBitmap;
        // Right after loading, every working copy is the same bitmap object as currentBitmap.
        activity.originalBitmap = bitmap;
        activity.processedBitmap = bitmap;
        activity.baseBitmap = bitmap;
        activity.sourceBitmap = bitmap;
        activity.activeFilterBitmap = bitmap;
        activity.originalWidth = bitmap.getWidth();
        // The thumbnail's longer side is scaled to 160 px and never enlarged. A 4000 by 3000
        // picture gives a scale of 0.04 and 160 by 120, and a 4000 by 10 picture gives a height of
        // 0.4, which the floor raises to 1.
        float scale = Math.min(1f, 160f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        activity.thumbnailBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        // overlayBitmap starts as an empty 1 by 1 bitmap rather than null.
        activity.overlayBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        File dir = tempDirectory(activity);
        activity.selectedPath = new File(dir, "editSelected.jpg").getAbsolutePath();
        activity.unfilteredPath = new File(dir, "editUnfiltered.jpg").getAbsolutePath();
        activity.imageSource = activity.selectedPath;
        activity.filterInput = activity.unfilteredPath;
        // At load both files hold the same pixels, since processedBitmap is still currentBitmap.
        writeBitmap(activity.currentBitmap, activity.selectedPath);
        writeBitmap(activity.processedBitmap, activity.unfilteredPath);
        // Filters are drawn from the picture as edited so far, without its filter.
        activity.imagePath = activity.unfilteredPath;
        // The sizes are read in a post, after the canvas has had a layout pass, so they are no
        // longer 0.
        activity.canvasLayout.post(activity::onCanvasLaidOut);
    }

    /** Records the sizes of the laid-out canvas. */
    public void onCanvasLaidOut() {
        maxWidth = canvasLayout.getWidth();
        maxHeight = canvasLayout.getHeight();
        // drawBitmap and drawPaint get the image view's width and height, which openDraw then
        // passes to the new DrawView.
        originalLayoutParams = imageView.getLayoutParams();
        drawBitmap = imageView.getWidth();
        drawPaint = imageView.getHeight();
    }

    /** The folder of the edit's temporary files, made if missing. */
    public static File tempDirectory(EditActivity activity) {
        File dir;
        // API 30 and later use the app's own external files folder; older versions use a folder at
        // the root of shared storage whose name starts with a dot.
        if (Build.VERSION.SDK_INT >= 30) {
            dir = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/galleryTemp/");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + "/.galleryTemp/");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The bitmap is written as JPEG at quality 95, which drops any transparency. The method
     * returns false for a null bitmap or path and for any exception, and otherwise returns
     * compress's result; the stream is closed in every case.
     */
    public static boolean writeBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- Temporary files -----------------------------------------------------------------------

    /** Stores currentBitmap at path (API 30 and later: in the app's files). */
    public void saveScopedPath(String path) {
        // The picture is marked as changed even if writing fails, which makes Back ask before
        // leaving and lets prepareSave hand currentBitmap on.
        writeBitmap(currentBitmap, path);
        bitmapEdited = true;
    }

    /** Stores currentBitmap at path (before API 30: in the shared .galleryTemp folder). */
    public void saveLegacyPath(String path) {
        writeBitmap(currentBitmap, path);
        bitmapEdited = true;
    }

    /** Stores processedBitmap as the unfiltered picture the filters are drawn from. */
    public void applyScoped() {
        // imagePath is pointed back at the unfiltered file, so the next filter is drawn from the
        // picture without its filter.
        writeBitmap(processedBitmap, unfilteredPath);
        imagePath = unfilteredPath;
    }

    public void applyLegacy() {
        applyScoped();
    }

    public void updateImageApi30(String path) {
        // Unlike saveScopedPath, this writes the file without marking the picture as changed.
        writeBitmap(currentBitmap, path);
    }

    public void updateImageLegacy(String path) {
        writeBitmap(currentBitmap, path);
    }

    public void loadImageForR(String path) {
        sourceBitmap = com.bumptech.glide.f_2.k(path);
    }

    public void loadImageLegacy(String path) {
        sourceBitmap = com.bumptech.glide.f_2.k(path);
    }

    public void loadFilterImageForR() {
        filterBitmap = com.bumptech.glide.f_2.k(unfilteredPath);
    }

    public void loadFilterImageLegacy() {
        filterBitmap = com.bumptech.glide.f_2.k(unfilteredPath);
    }

    // ---- Capturing views -----------------------------------------------------------------------

    /** Draws the view, as laid out, into a new bitmap of its size. */
    public Bitmap viewToBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has never been laid out is measured to exactly the canvas size and placed at
        // 0,0 before drawing. The 1 px floor keeps createBitmap from failing when even the canvas
        // has no size yet.
        if (width <= 0 || height <= 0) {
            width = canvasLayout.getWidth();
            height = canvasLayout.getHeight();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public Bitmap captureView(View view) {
        return viewToBitmap(view);
    }

    public Bitmap captureBitmap(View view) {
        return viewToBitmap(view);
    }

    public Bitmap getBitmapFromView(View view) {
        return viewToBitmap(view);
    }

    // ---- Rotate --------------------------------------------------------------------------------

    /** Turns the picture by rotationAngle degrees (EditActionRunnable 0 and 1). */
    public void applyRotation() {
        Matrix matrix = new Matrix();
        // Both bitmaps turn by the same angle, so the unfiltered copy stays aligned with the shown
        // picture; a turn of 90 degrees swaps width and height.
        matrix.setRotate(rotationAngle);
        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
        if (processedBitmap != null) {
            processedBitmap = Bitmap.createBitmap(processedBitmap, 0, 0, processedBitmap.getWidth(), processedBitmap.getHeight(), matrix, true);
        }
        // The rotated bitmaps only become the working copies and temporary files once
        // commitBitmaps runs; only after that is the image view updated.
        commitBitmaps();
        imageView.setImageBitmap(currentBitmap);
    }

    /** Makes every working copy follow currentBitmap and stores the temporary files. */
    public void commitBitmaps() {
        // The order matters: saveScopedPath writes currentBitmap to selectedPath and marks the
        // edit, and applyScoped then writes processedBitmap to unfilteredPath. Before setupViews
        // has set the paths, writeBitmap gets null and writes nothing.
        originalBitmap = currentBitmap;
        baseBitmap = currentBitmap;
        sourceBitmap = processedBitmap;
        saveScopedPath(selectedPath);
        applyScoped();
    }

    /** Mirrors the picture: code 1 left to right, any other code top to bottom. */
    public static Bitmap transformBitmap(int code, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors about the origin; Bitmap.createBitmap moves the result back into
        // positive coordinates, so the size is unchanged.
        if (code == 1) {
            matrix.setScale(-1f, 1f);
        } else {
            matrix.setScale(1f, -1f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales the picture down to fit maxWidth by maxHeight; smaller pictures are kept. */
    public static Bitmap resizeBitmap(EditActivity activity, Bitmap bitmap) {
        if (bitmap == null || activity.maxWidth <= 0 || activity.maxHeight <= 0) {
            return bitmap;
        }
        // The smaller ratio keeps the aspect. A 4000 by 3000 picture in a 1080 by 1500 canvas
        // gives min(0.27, 0.5) = 0.27, so 1080 by 810. Before layout, a maxWidth or maxHeight of 0
        // returns the bitmap unchanged.
        float scale = Math.min((float) activity.maxWidth / bitmap.getWidth(), (float) activity.maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    // ---- Exposure ------------------------------------------------------------------------------

    /** Exposure in stops: every channel times 2^value. */
    public static ColorMatrix exposureMatrix(float value) {
        // Value 0 gives a factor of 1 and leaves colours as they are, while 1 gives 2 and -1 gives
        // 0.5. Alpha keeps a factor of 1, and results above 255 are clamped by the colour matrix.
        float factor = (float) Math.pow(2.0, value);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(factor, factor, factor, 1f);
        return matrix;
    }

    private void openExposure(View v) {
        // Each opening starts from no exposure, both in the stored value and on the slider, before
        // code 17 shows the panel.
        pendingExposure = 0f;
        exposureSlider.setValue(0f);
        imageView.clearColorFilter();
        new EditActivityClickListener(this, 17).onClick(v);
    }

    private void closeExposure(boolean apply, View v) {
        // The preview filter is cleared in both cases, so the picture is shown without it before
        // any change is baked in.
        imageView.clearColorFilter();
        if (apply) {
            // A zero exposure writes nothing. Otherwise the unfiltered copy gets the same change
            // as the picture, so a filter drawn later keeps the exposure.
            if (pendingExposure != 0f) {
                currentBitmap = applyColorMatrix(currentBitmap, exposureMatrix(pendingExposure));
                processedBitmap = applyColorMatrix(processedBitmap, exposureMatrix(pendingExposure));
                commitBitmaps();
                imageView.setImageBitmap(currentBitmap);
            }
            new EditActivityClickListener(this, 26).onClick(v);
        } else {
            topBar.setVisibility(View.VISIBLE);
            adjustTopBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            adjustPanel.setVisibility(View.GONE);
        }
        // The exposure is now part of the picture, so the next one starts from 0.
        exposure = pendingExposure = 0f;
    }

    public static Bitmap applyColorMatrix(Bitmap bitmap, ColorMatrix matrix) {
        if (bitmap == null) {
            return null;
        }
        // The result is a new ARGB_8888 bitmap of the same size; the source bitmap is only read.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    // ---- Filters -------------------------------------------------------------------------------

    /** The picture with the filter applied, done on the Bitmap (the filter list's thumbnails). */
    public static Bitmap applyFilter(EditActivity activity, Bitmap bitmap, FilterType filterType) {
        if (bitmap == null) {
            return null;
        }
        // A null bitmap gives null; the work itself is done by BitmapRenderer.
        return BitmapRenderer.filterBitmap(bitmap, filterType);
    }

    /**
     * Draws the picture at path with the filter into view, off the main thread (FilterTask 1), while
     * progress shows. ImageEditCallback takes the result.
     */
    public void applyFilter(String path, FilterType type, CustomImageView view, LinearLayout progress) {
        // A null path or type does nothing, and in that case neither view's visibility changes.
        if (path == null || type == null) {
            return;
        }
        view.setType(type);
        // The filter is recorded by the ordinal of its FilterType.
        selectedFilterId = type.ordinal();
        isFilterInitialized = true;
        isProcessing = true;
        // The filter view replaces the picture while the filter is drawn, so the result appears
        // where the picture was.
        view.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        // Decoding and filtering run in FilterTask on an io thread, and the result is delivered on
        // the main thread to ImageEditCallback, which also gets the view and the progress bar.
        Observable.just(path)
                .map(new FilterTask(view, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImageViewSubscriber(view, new ImageEditCallback(this, view, progress)));
    }

    /**
     * Draws the saved filter again, from path, and puts the saved adjustments back (after a
     * drawing or mosaic changed the picture under the filter).
     */
    public void applySavedFilter(String path, FilterType type, CustomImageView view, LinearLayout progress) {
        // The saved adjustments are restored when the result comes back. onAdjustError clears
        // restoreAdjustments again if drawing fails.
        savedBrightness = savedBright;
        restoreAdjustments = true;
        applyFilter(path, type, view, progress);
        // The filter view only works in the background here; the picture stays in imageView.
        view.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    /** Puts the filter tools back to their start: no progress, no pending change. */
    public void resetFilterUi() {
        // The flag is cleared before the sliders are set to 0. Those changes do not come from the
        // user, so addSlider does not mark the adjustments as pending again.
        filterTarget.setVisibility(View.GONE);
        isFilterInitialized = false;
        brightSeek.setValue(0f);
        contrastSeek.setValue(0f);
        saturationSeek.setValue(0f);
        hueSeek.setValue(0f);
    }

    /** Leaves the adjust tool without keeping its changes (EditViewUpdater 14). */
    public void resetPanels() {
        progressLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        resetFilterUi();
        filterImageView.clearColorFilter();
        // The picture is shown again from currentBitmap, dropping any preview that was set on the
        // image view.
        imageView.setImageBitmap(currentBitmap);
    }

    /** Called when a filter could not be drawn: shows the picture as it was. */
    public static void onAdjustError(EditActivity activity, CustomImageView view) {
        // Both processing flags are cleared, so a later filter starts from a clean state.
        activity.isProcessing = false;
        activity.restoreAdjustments = false;
        activity.filterTarget.setVisibility(View.GONE);
        view.setImageBitmap(activity.currentBitmap);
        view.setVisibility(View.GONE);
        activity.imageView.setVisibility(View.VISIBLE);
        activity.optionsLayout.setVisibility(View.VISIBLE);
    }

    // ---- Draw and mosaic -----------------------------------------------------------------------

    private void openDraw() {
        // Each opening starts with empty undo and redo lists, which also empties their aliases.
        drawPaths.clear();
        undonePaths.clear();
        // The sizes are read again so the new DrawView matches the image view as it is now laid
        // out.
        onCanvasLaidOut();
        // Any DrawView from an earlier opening is removed before a new one is added, so only one
        // DrawView sits in the container.
        overlayContainer.removeAllViews();
        drawView = new DrawView(this, drawBitmap, drawPaint);
        overlayContainer.addView(drawView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The brush size comes from the bar, with a floor of 1.
        brushSize = Math.max(1, brushSizeSeekBar.getProgress());
        // Undo, redo and clear start disabled, each with its label dimmed to 0.6.
        setEnabled(undoButton, undoLabel, false);
        setEnabled(redoButton, redoLabel, false);
        setEnabled(clearButton, clearLabel, false);
        // The sticker layer is hidden while the draw tool is open.
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.INVISIBLE);
        }
        secondaryToolsLayout.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        brushPanel.setVisibility(View.VISIBLE);
    }

    private void openMosaic() {
        // The current picture is written out first, so the mosaic view loads the latest edits,
        // including rotation and exposure.
        writeBitmap(currentBitmap, selectedPath);
        mosaicView.loadImage(selectedPath);
        // The mosaic tool always opens in paint mode, whatever mode it was in when it was last
        // closed.
        setMosaicErasing(false);
        mosaicView.setPATH_WIDTH(Math.max(1, brushSeekBar.getProgress()));
        setEnabled(paintUndoButton, paintUndoLabel, false);
        setEnabled(paintRedoButton, paintRedoLabel, false);
        setEnabled(paintClearButton, paintClearLabel, false);
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.INVISIBLE);
        }
        imageView.setVisibility(View.GONE);
        mosaicView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        mosaicPanel.setVisibility(View.VISIBLE);
    }

    private void setMosaicErasing(boolean erasing) {
        mosaicErasing = erasing;
        paintView.setErase(erasing);
        // The stroke width follows the size bar of the mode just chosen, with a floor of 1.
        mosaicView.setPATH_WIDTH(Math.max(1, (erasing ? eraseSeekBar : brushSeekBar).getProgress()));
        mosaicEraseButton.setTextColor(erasing ? ContextCompat.getColor(this, MediaUtils.materialColors[themeColorIndex])
                : ContextCompat.getColor(this, R.color.icons_color));
    }

    private static void setEnabled(View button, TextView label, boolean enabled) {
        // A disabled button stays visible. It stops taking clicks and its label is dimmed.
        button.setClickable(enabled);
        label.setAlpha(enabled ? 1.0f : 0.6f);
    }

    // ---- Text ----------------------------------------------------------------------------------

    /**
     * Gets the text tool ready: for a new text a fresh layer in the current style, for an
     * existing one (isEditingText) that layer, shown in the tool's preview.
     */
    public void prepareTextDialog() {
        // The Done flag and the saved text are reset, so a dismissal restores only the text of
        // this opening.
        textEditDone = false;
        textBeforeEdit = null;
        // Only a PreviewLayer can be edited in place; any other selected layer leads to a new text
        // being built.
        if (isEditingText && currentSticker instanceof PreviewLayer) {
            previewLayer = (PreviewLayer) currentSticker;
            // The text is kept so that a dismissal without Done can put it back.
            textBeforeEdit = previewLayer.text;
        } else {
            previewLayer = new PreviewLayer(previewText);
            // A new text takes its colour, shadow, opacity and font from the current style and
            // starts with no text.
            previewLayer.textPaint.setColor(paintSettings.textColor);
            previewLayer.textPaint.setShadowLayer(paintSettings.shadowRadius, paintSettings.shadowDx, paintSettings.shadowDy, paintSettings.shadowColor);
            previewLayer.opacity = opacity;
            previewText.setTypeface(fontTypeface(selectedFontIndex));
            previewLayer.textPaint.setTypeface(previewText.getTypeface());
            previewLayer.text = "";
        }
        // textLayer points at the same layer, so the opacity bar updates the text being written.
        textLayer = previewLayer;
        // While the tool is open, the layer is drawn in the dialog's preview canvas, which holds
        // this layer alone.
        previewLayer.host = canvasView;
        applyTextSize();
        canvasView.layers.clear();
        canvasView.layers.add(previewLayer);
        if (isEditingText) {
            // The style options are hidden when an existing text is edited.
            textOptionsPanel.setVisibility(View.GONE);
        }
        canvasView.invalidate();
    }

    private void applyTextSize() {
        // Text size in sp is ten times the stored size. The paint takes pixels, so 36 sp at a
        // scaled density of 2 becomes 72 px.
        float sp = Math.max(1f, textStyle.textSize * 10f);
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        if (previewLayer != null) {
            previewLayer.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
            previewLayer.update();
        }
    }

    public Typeface fontTypeface(int index) {
        // A missing asset or an index outside fontNames throws; the exception is printed and the
        // default typeface is used.
        try {
            return Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[index]);
        } catch (Exception e) {
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

    /**
     * Puts the written text on the picture: a new layer when isNew, otherwise the edited layer
     * gets the new text.
     */
    public void addTextSticker(boolean isNew) {
        // If the text tool was never shown, a layer in the current style is built here first.
        if (previewLayer == null) {
            prepareTextDialog();
        }
        // A null field counts as empty text.
        previewLayer.text = textInput.getText() == null ? "" : textInput.getText().toString();
        previewLayer.relayout();
        textStyle.fontIndex = selectedFontIndex;
        textStyle.colorProgress = textColorProgress;
        // The layer leaves the dialog's preview before it goes onto the picture, so it is never in
        // both lists.
        canvasView.layers.remove(previewLayer);
        // A new text, or one not yet on the picture, is added as a layer. An edited text only
        // returns its host to drawingView, keeping its place and position.
        if (isNew || !drawingView.layers.contains(previewLayer)) {
            drawingView.addLayer(previewLayer, 1);
        } else {
            previewLayer.host = drawingView;
        }
        currentSticker = previewLayer;
        isModified = true;
        drawingView.invalidate();
    }

    /** Closes the text tool. */
    public void finishTextEdit(boolean changed) {
        // The keyboard is hidden before the dialog closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
        if (changed) {
            isModified = true;
        }
        // The Done flag is set before dismissing, so the dismiss listener keeps the new text
        // instead of putting back textBeforeEdit.
        textEditDone = true;
        if (textDialog.isShowing()) {
            textDialog.dismiss();
        }
        isEditingText = false;
        replaceText = false;
        drawingView.invalidate();
    }

    @Override
    public void onEditTextBackPressed() {
        // Back from the text field closes the dialog without Done, so an edited text gets its old
        // text back.
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
        }
    }

    /** A layer of the picture was double-tapped: a text opens in the text tool. */
    @Override
    public void onItemSelected(int index) {
        // An index outside the layer list is ignored.
        if (index < 0 || index >= drawingView.layers.size()) {
            return;
        }
        Layer layer = drawingView.layers.get(index);
        // Only a text layer opens the text tool, through code 12; other layers do nothing here.
        if (layer instanceof TextLayer) {
            currentSticker = (TextLayer) layer;
            new EditActivityClickListener(this, 12).onClick(drawingView);
        }
    }

    // ---- Stickers ------------------------------------------------------------------------------

    /** A sticker of the list was tapped: it is added to the picture. */
    @Override
    public void onItemClicked(int position, int resId) {
        // A new EditSliderListener with code 0 adds the sticker on each tap; the picture then
        // counts as changed.
        new EditSliderListener(this, 0).addStickerFromResource(position, resId);
        isModified = true;
    }

    public void closeToolPanel() {
        new EditViewUpdater(this, 4).run();
    }

    // ---- Menu animation ------------------------------------------------------------------------

    /** Brings the tools back in. */
    public void upMenu() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animation.setAnimationListener(new EditAnimationListener(this, 1));
        // The tools become visible before the fade-in starts, so the animation is seen.
        optionsLayout.setVisibility(View.VISIBLE);
        optionsLayout.startAnimation(animation);
    }

    /** Takes the tools out. */
    public void upMenu1() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animation.setAnimationListener(new EditAnimationListener(this, 0));
        // Visibility is not changed here; what happens when the fade-out ends is left to
        // EditAnimationListener code 0.
        optionsLayout.startAnimation(animation);
    }

    // ---- Save and leave ------------------------------------------------------------------------

    /** Readies the canvas for capture and finds what changed (EditActivityClickListener 7). */
    public void prepareSave() {
        // Editing is switched off and no sticker stays selected before the canvas is captured.
        drawingView.isEditable = false;
        drawingView.selectedSticker = null;
        drawingView.invalidate();
        if (drawView != null) {
            // The draw view's cursor is hidden so the capture does not include it.
            drawView.showCursor = false;
        }
        editedImage = bitmapEdited ? currentBitmap : null;
        // Any text or sticker layer counts as a change, even when the pixels were never edited.
        if (!drawingView.layers.isEmpty()) {
            isModified = true;
        }
    }

    public static void showSavingDialog(EditActivity activity) {
        // The dialog is built once and reused. It cannot be cancelled, so it stays open until code
        // closes it.
        if (activity.savingDialog == null) {
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.loading_dialog);
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.loading_text_view)).setText(R.string.edit_saving);
            activity.savingDialog = dialog;
        }
        activity.savingDialog.show();
    }

    /**
     * Saves the canvas before API 30: a JPEG in the public Pictures/&lt;app name&gt; folder (d_2.c1),
     * then the temporary files go.
     */
    public static void saveLegacy(EditActivity activity) {
        // The whole canvas is captured, picture and layers together, and then trimmed by
        // MediaUtils.trimBitmap.
        activity.editedBitmap = MediaUtils.trimBitmap(activity.captureBitmap(activity.canvasLayout));
        Uri uri = com.bumptech.glide.d_2.c1(activity, activity.editedBitmap, System.currentTimeMillis());
        if (uri != null) {
            // imagePath changes only when both a uri and its file path are found; otherwise it
            // keeps its earlier value.
            String path = MediaUtils.getPathFromUri(activity, uri);
            if (path != null) {
                activity.imagePath = path;
            }
        }
        // Each file in the temporary folder is deleted, including selectedPath and unfilteredPath;
        // subfolders are left as they are. A null listing deletes nothing.
        File dir = tempDirectory(activity);
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                new File(dir, name).delete();
            }
        }
    }

    /** Back: asks before dropping edits, or leaves at once when there are none. */
    public void handleBack() {
        // Changed pixels, a changed text or sticker, or any layer on the canvas make Back ask
        // first.
        if (bitmapEdited || isModified || !drawingView.layers.isEmpty()) {
            if (backPressDialog != null && !backPressDialog.isShowing()) {
                backPressDialog.show();
            }
        } else {
            // With no edits, the leave action of the Back dialog (code 5) runs directly without
            // showing the dialog.
            new EditClickListener2(this, 5).onClick(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The first open tool in this order is closed: draw, mosaic, adjust, filters, stickers,
        // exposure. Only when none is open does Back leave the editor.
        if (brushPanel.getVisibility() == View.VISIBLE) {
            new EditViewUpdater(this, 13).run();
        } else if (mosaicPanel.getVisibility() == View.VISIBLE) {
            new EditViewUpdater(this, 8).run();
        } else if (progressLayout.getVisibility() == View.VISIBLE) {
            new EditViewUpdater(this, 14).run();
        } else if (filterLayout.getVisibility() == View.VISIBLE) {
            // The filter tool is closed through its Cancel button, so Back takes the same path as
            // a tap on that button.
            findViewById(R.id.edit_filter_cancel).performClick();
        } else if (loadingOverlay.getVisibility() == View.VISIBLE) {
            closeToolPanel();
        } else if (adjustPanel.getVisibility() == View.VISIBLE) {
            closeExposure(false, null);
        } else {
            handleBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP) {
            // Cropping ends whatever the result, and a cancelled or empty result keeps the picture
            // as it was.
            isCropping = false;
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            Bitmap cropped = com.bumptech.glide.f_2.k(data.getStringExtra("updatedPath"));
            if (cropped == null) {
                return;
            }
            Bitmap croppedUnfiltered = com.bumptech.glide.f_2.k(data.getStringExtra("originalNotFilterEffectPath"));
            currentBitmap = cropped;
            // If the crop screen returns no readable unfiltered copy, the cropped picture itself
            // becomes the base that later filters are drawn from.
            processedBitmap = croppedUnfiltered != null ? croppedUnfiltered : cropped;
            commitBitmaps();
            imageView.setImageBitmap(currentBitmap);
        } else if (requestCode == REQUEST_STORAGE_ACCESS) {
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            try {
                // If the permission cannot be kept, the exception is printed, but access is still
                // marked as granted.
                getContentResolver().takePersistableUriPermission(data.getData(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            hasWriteAccess = true;
            // Saving starts again through the same code 7 as the Save button.
            new EditActivityClickListener(this, 7).onClick(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are closed before the activity goes, since a dialog left showing
        // would outlive the activity's window.
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.dismiss();
        }
        if (textDialog != null && textDialog.isShowing()) {
            textDialog.dismiss();
        }
        super.onDestroy();
    }

    /** Forwards a SeekBar's moves to an editor ProgressListener and then runs an update. */
    public static final class SeekBarForwarder implements SeekBar.OnSeekBarChangeListener {
        public final progress.ProgressListener listener;
        public final Runnable after;

        public SeekBarForwarder(progress.ProgressListener listener, Runnable after) {
            this.listener = listener;
            this.after = after;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The listener runs before the update, and either one may be null; start and stop of
            // tracking go to the listener only.
            if (listener != null) {
                listener.onSliderChanged(progress);
            }
            if (after != null) {
                after.run();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (listener != null) {
                listener.onSliderStart();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (listener != null) {
                listener.onSliderStop();
            }
        }
    }

    /** Shows the draw tool's brush: a dot of the brush colour and size. */
    public static final class BrushPreview extends View {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public BrushPreview(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Outside an EditActivity, such as in a layout preview, nothing is drawn.
            if (!(getContext() instanceof EditActivity)) {
                return;
            }
            EditActivity activity = (EditActivity) getContext();
            paint.setColor(activity.brushColor);
            paint.setAlpha(activity.brushAlpha);
            // The dot's diameter is the brush size, capped by the view: a brush of 12 in a 64 px
            // view gives a radius of 6, and a size of 0 still gives 0.5.
            float radius = Math.min(Math.min(getWidth(), getHeight()) / 2f, Math.max(1, activity.brushSize) / 2f);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }

    /** An image view shown from a file path (the quick preview while the picture loads). */
    public static final class SourceImageView extends AppCompatImageView {
        public SourceImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setSource(String path) {
            setImageBitmap(com.bumptech.glide.f_2.k(path));
        }
    }
}
