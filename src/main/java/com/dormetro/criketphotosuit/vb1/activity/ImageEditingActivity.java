package com.dormetro.criketphotosuit.vb1.activity;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.dormetro.criketphotosuit.adsconfig.AdManager;
import com.dormetro.criketphotosuit.adsconfig.AppController;
import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.adapter.FrameAdapter;
import com.dormetro.criketphotosuit.vb1.adapter.FrameGridAdapter;
import com.dormetro.criketphotosuit.vb1.adapter.FramesAdapter;
import com.dormetro.criketphotosuit.vb1.adapter.PaintAdapter;
import com.dormetro.criketphotosuit.vb1.adapter.StickerAdapter;
import com.dormetro.criketphotosuit.vb1.adapter.SuitAdapter;
import com.dormetro.criketphotosuit.vb1.adapter.ThumbnailAdapter;
import com.dormetro.criketphotosuit.vb1.data.ApiClient;
import com.dormetro.criketphotosuit.vb1.data.ApiService;
import com.dormetro.criketphotosuit.storage.BgBorderDao;
import com.dormetro.criketphotosuit.storage.FrameDao;
import com.dormetro.criketphotosuit.storage.OverlayDao;
import com.dormetro.criketphotosuit.storage.PaintDao;
import com.dormetro.criketphotosuit.storage.PhotoBorderDao;
import com.dormetro.criketphotosuit.storage.StickerDao;
import com.dormetro.criketphotosuit.storage.SuitDao;
import com.dormetro.criketphotosuit.vb1.data.model.CustomFrames;
import com.dormetro.criketphotosuit.vb1.data.model.FrameAssets;
import com.dormetro.criketphotosuit.vb1.data.model.FrameCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.OverlayCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.PaintCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.StickerCatalog;
import com.dormetro.criketphotosuit.vb1.data.model.StickerSet;
import com.dormetro.criketphotosuit.vb1.display.DisplayUtils;
import com.dormetro.criketphotosuit.vb1.fragments.AdjustFragment;
import com.dormetro.criketphotosuit.vb1.fragments.BgBorderFragment;
import com.dormetro.criketphotosuit.vb1.fragments.FrameFragment;
import com.dormetro.criketphotosuit.vb1.fragments.OverlayFragment;
import com.dormetro.criketphotosuit.vb1.fragments.PaintFragment;
import com.dormetro.criketphotosuit.vb1.fragments.PhotoBorderFragment;
import com.dormetro.criketphotosuit.vb1.fragments.SelectionState;
import com.dormetro.criketphotosuit.vb1.fragments.ShapeFragment;
import com.dormetro.criketphotosuit.vb1.fragments.StickerFragment;
import com.dormetro.criketphotosuit.vb1.fragments.StickerGridFragment;
import com.dormetro.criketphotosuit.vb1.fragments.TextStickerFragment;
import com.dormetro.criketphotosuit.vb1.listeners.FrameClickListener;
import com.dormetro.criketphotosuit.vb1.listeners.FrameGridClickListener;
import com.dormetro.criketphotosuit.vb1.listeners.FrameListener;
import com.dormetro.criketphotosuit.vb1.listeners.ImageResultListener;
import com.dormetro.criketphotosuit.vb1.listeners.ImageTouchListener;
import com.dormetro.criketphotosuit.vb1.listeners.PaintClickListener;
import com.dormetro.criketphotosuit.vb1.listeners.StickerClickListener;
import com.dormetro.criketphotosuit.vb1.listeners.ThumbnailClickListener;
import com.dormetro.criketphotosuit.vb1.network.ConnectionUtils;
import com.dormetro.criketphotosuit.vb1.sticker.AlphaIconEvent;
import com.dormetro.criketphotosuit.vb1.sticker.DeleteIconEvent;
import com.dormetro.criketphotosuit.vb1.sticker.DrawableSticker;
import com.dormetro.criketphotosuit.vb1.sticker.FlipIconEvent;
import com.dormetro.criketphotosuit.vb1.sticker.ScaleIconEvent;
import com.dormetro.criketphotosuit.vb1.sticker.Sticker;
import com.dormetro.criketphotosuit.vb1.sticker.StickerIcon;
import com.dormetro.criketphotosuit.vb1.sticker.StickerView;
import com.dormetro.criketphotosuit.vb1.sticker.TextSticker;
import com.dormetro.criketphotosuit.vb1.utils.AppConfig;
import com.dormetro.criketphotosuit.vb1.utils.ConfirmDialog;
import com.dormetro.criketphotosuit.vb1.utils.DialogUtils;
import com.dormetro.criketphotosuit.vb1.utils.EditorActions;
import com.dormetro.criketphotosuit.vb1.utils.EffectProcessor;
import com.dormetro.criketphotosuit.vb1.utils.FileUtils;
import com.dormetro.criketphotosuit.vb1.utils.ImageDownloader;
import com.dormetro.criketphotosuit.vb1.utils.PermissionHelper;
import com.dormetro.criketphotosuit.vb1.views.CustomImageView;
import com.dormetro.criketphotosuit.vb1.views.PaintView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.wysaid.nativePort.CGENativeLibrary;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Implements the listener interfaces of the shape, adjust and selection panels and of
 * EditorActions, so those classes call back into refreshEditor, refreshMaskedPreview,
 * restoreEditorState, resetEffect and exportImage on this screen.
 */
public class ImageEditingActivity extends BaseActivity implements View.OnClickListener, ShapeFragment.ShapeListener,
        AdjustFragment.AdjustListener, SelectionState.SelectionListener, EditorActions.EditorActionListener {
    private final int actionCount = 10;
    private final int maxPenSize = 4;
    /**
     * Multiplies the pen bar progress in the pen-size listener, so with a value of 1 the brush
     * size is simply 14 minus the progress.
     */
    private final int minPenSize = 1;
    /**
     * The picked photo scaled to the screen by setSourceBitmap. The level, mask and blend rebuilds
     * in this class all start from it, and blur mode shows it unchanged. Being public static, it
     * outlives this screen and can be read and replaced from outside the class.
     */
    public static Bitmap scaledBitmap;
    /**
     * The photo as picked, before scaling. The reset action feeds it back into setSourceBitmap,
     * and blur mode shows it in frameImage when EffectProcessor throws.
     */
    public static Bitmap sourceBitmap;
    /**
     * Set by enableBlurMode and cleared by clearEditFlags. While set, releasing effectOpacitySeek
     * recomputes the EffectProcessor result in frameImage, and back restores the opacity icon that
     * blur mode swapped out.
     */
    public static boolean blurMode;
    /**
     * Set to the newest screen in onCreate and used as the Context for toasts, dialogs, ads and
     * the image picker.
     */
    public static ImageEditingActivity instance;
    /**
     * Brush bitmaps handed to paintView. paintCallback clears the list and adds each non-null
     * bitmap of the chosen paint, passing the whole list to paintView after every addition.
     */
    private ArrayList<Bitmap> paintBitmaps = new ArrayList<>();
    /**
     * When true, redraws pass the levelled photo through ImageDownloader.applyMask with
     * maskBitmap, and the level bar row (seekShapeLayout) stays hidden whenever panels close or
     * the toolbar returns.
     */
    public static boolean maskEnabled;
    /**
     * Mask used while maskEnabled is set; refreshMaskedPreview does nothing at all while it is
     * null.
     */
    public static Bitmap maskBitmap;
    /**
     * Set once setSourceBitmap has run. Toolbar actions 1 to 16 show a "select image" toast
     * instead of acting while it is false; only picking a photo (0) and the album (17) work
     * without it.
     */
    private boolean imageLoaded;
    /**
     * Kept as a field because the toolbar's click handler reads its first and last completely
     * visible positions to decide whether to scroll.
     */
    private LinearLayoutManager bottomLayoutManager;
    /**
     * Screen size from DisplayUtils; setSourceBitmap scales the photo to it, and the wallpaper
     * export suggests it as the desired wallpaper size.
     */
    private int screenHeight;
    /**
     * Level passed to ImageDownloader.applyLevel for the photo. It is 150 at start, after a new
     * photo and after reset, and set from shapeBlurSeek (0 to 255) on release, with 0 raised to 1.
     */
    public static int blurRadius = 150;
    private int screenWidth;
    /**
     * Background behind the photo in frameImage: the first bundled frame at start and after
     * resetEditor, the frame chosen in frameCallback, or null after the "no background" button.
     * The bg-border blend draws onto it, so a bg border is refused while it is null.
     */
    private Bitmap backgroundBitmap;
    /**
     * Overlay image chosen in overlayCallback; it is set again with overlayAlpha when
     * effectOpacitySeek is released in overlay mode.
     */
    private Bitmap overlayBitmap;
    /**
     * Last suit image loaded by suitCallback; the sticker added to stickerView is drawn from a
     * same-size copy of it.
     */
    private Bitmap selectedSuitBitmap;
    /**
     * One of four flags (with blurMode, effectApplied and bgApplied) that choose what
     * effectOpacitySeek edits; clearEditFlags clears all four before a new effect sets its own, so
     * at most one is set at a time.
     */
    private boolean overlayApplied;
    /**
     * Set by the photo-border and bg-border callbacks; with it, suitMode or bgMode decides which
     * blend the bar's value goes to.
     */
    private boolean effectApplied;
    /**
     * Set by frameCallback when a background loads; the effect bar then changes frameImage's alpha
     * directly.
     */
    private boolean bgApplied;
    /**
     * Photo-border image from photoBorderCallback, blended over the levelled photo at suitAlpha
     * whenever suitMode is set.
     */
    private Bitmap suitBitmap;
    /**
     * Bg-border image from bgBorderCallback, blended over backgroundBitmap at bgAlpha into
     * frameImage whenever bgMode is set.
     */
    private Bitmap borderBitmap;
    /**
     * Alpha from 0 to 255 applied to touchImage through setImageOpacity, 110 by default.
     * imgOpacitySeek shows it inverted, so 110 sits at progress 145 on the 0 to 255 bar.
     */
    private int opacityValue = 110;
    /**
     * Alpha of suitBitmap in blendBitmaps, set from effectOpacitySeek in suit mode; 255 draws the
     * border fully opaque and 0 leaves only the photo.
     */
    private int suitAlpha = 255;
    /**
     * Alpha of borderBitmap over the background in blendBitmaps, set from effectOpacitySeek in bg
     * mode; 255 by default.
     */
    private int bgAlpha = 255;
    /**
     * Alpha of overlayImage; 191 of 255, about 75 percent, is the value each newly chosen overlay
     * starts with.
     */
    private int overlayAlpha = 191;
    /**
     * Level passed to EffectProcessor.apply in blur mode; enableBlurMode starts it at 16 on a bar
     * whose max becomes 25.
     */
    private int effectLevel = 16;
    /**
     * Toolbar icons. The position in this array is the action index that onBottomItemSelected
     * switches on, so reordering it also needs labelIds and that switch reordered in step.
     */
    private final int[] iconIds = {
            R.drawable.ic_action_change,
            R.drawable.ic_action_reset,
            R.drawable.ic_action_adjust,
            R.drawable.ic_action_suit,
            R.drawable.ic_action_effect,
            R.drawable.ic_action_shape_white,
            R.drawable.ic_action_paint2,
            R.drawable.ic_action_overlay,
            R.drawable.ic_action_bg,
            R.drawable.ic_action_pic_border,
            R.drawable.ic_action_bg_border,
            R.drawable.ic_action_sticker,
            R.drawable.ic_action_text,
            R.drawable.ic_action_blur2,
            R.drawable.ic_action_save,
            R.drawable.ic_action_share,
            R.drawable.ic_action_wall_up,
            R.drawable.ic_action_album
    };
    /**
     * Toolbar labels, read at the same position as iconIds. BottomAdapter counts items from
     * iconIds alone, so this array needs at least as many entries.
     */
    private final int[] labelIds = {
            R.string.txt_change,
            R.string.txt_reset,
            R.string.txt_adjust,
            R.string.txt_suit,
            R.string.txt_effect,
            R.string.txt_shape,
            R.string.txt_paint,
            R.string.txt_overlay,
            R.string.txt_frame,
            R.string.txt_photo_border,
            R.string.txt_bg_border,
            R.string.txt_sticker,
            R.string.txt_text,
            R.string.txt_blur,
            R.string.save,
            R.string.share,
            R.string.txt_set_wall,
            R.string.txt_album
    };
    /**
     * Registered with CGENativeLibrary at the end of onCreate so the native filter code can load
     * the image files it names from the app's assets.
     */
    private final CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);
            // The name is treated as an asset path; a file that cannot be opened returns null to
            // the library rather than throwing.
            AssetManager am = getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (final IOException e) {
                return null;
            }
            // decodeStream returns null for data it cannot decode; the stream is closed either way
            // and a failure to close is ignored.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (final IOException e) {
            }
            return bitmap;
        }
        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            // The library hands the bitmap back once it is done with it, so it is recycled at
            // once; nothing in this class keeps it.
            bmp.recycle();
        }
    };
    /**
     * Options for displaying the default frame: a loading placeholder, no_image for an empty URI
     * or a failed load, memory and disk caching, EXIF orientation applied and ARGB_8888 decoding.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_loading)
            .showImageForEmptyUri(R.drawable.no_image)
            .showImageOnFail(R.drawable.no_image)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * One flag per "more" button, set when its catalog fetch starts so repeated taps send no
     * second request. Each is cleared on every failure path of its fetch, or, after success, when
     * its picker fragment is removed by a choice or by back.
     */
    private boolean suitLoading;
    private boolean frameLoading;
    private boolean paintLoading;
    private boolean stickerLoading;
    private boolean overlayLoading;
    private boolean photoBorderLoading;
    private boolean bgBorderLoading;
    /**
     * True from the start of saveImage until the export finishes; saveImage refuses a second save
     * while it is set. exportImage clears it for share and wallpaper, openPhotoSave two seconds
     * after opening the saved-photo screen, and onStart on each start.
     */
    private boolean saving;

    /**
     * Absolute path of the last file saveImage wrote; exportImage shares it, decodes it for the
     * wallpaper, or passes it on to the saved-photo screen.
     */
    private String savedPath = "";
    /**
     * True once a paint is chosen; the eraser button opens its row only while it is set, and the
     * "no paint" button clears it.
     */
    private boolean paintEnabled;
    /**
     * Picker callbacks built in onCreate and passed both to the inline row adapters and to the
     * picker fragments, so a choice from either place is applied by the same code.
     */
    private ImageResultListener suitCallback;
    private ThumbnailClickListener frameCallback;
    private TextStickerFragment.TextInputListener textCallback;
    private StickerClickListener stickerCallback;
    private FrameClickListener overlayCallback;
    private PaintClickListener paintCallback;
    private FrameGridClickListener photoBorderCallback;
    private FrameListener bgBorderCallback;
    /**
     * Which border blend is active: suitMode after a photo border, bgMode after a bg border. Each
     * border callback sets one and clears the other, and the redraw methods test suitMode first.
     */
    private boolean suitMode;
    private boolean bgMode;
    private LinearLayout suitLayout;
    private LinearLayout overlayLayout;
    private LinearLayout paintLayout;
    private LinearLayout eraseLayout;
    private LinearLayout photoBorderLayout;
    private LinearLayout bgBorderLayout;
    private LinearLayout bgLayout;
    private LinearLayout stickerLayout;
    private LinearLayout opacityLayout;
    /**
     * The toolbar; hidden while an inline panel or the sticker seek bars are open and shown again
     * when they close.
     */
    private RecyclerView bottomRecycler;
    private RecyclerView suitRecycler;
    private RecyclerView paintRecycler;
    /**
     * Drawing layer whose mode field switches between FALSE (no drawing), PAINT and ERASE as
     * panels open and close.
     */
    private PaintView paintView;
    private LinearLayout penSizeLayout;
    private LinearLayout penOpacityLayout;
    private RecyclerView bgRecycler;
    private RecyclerView stickerRecycler;
    private RecyclerView photoBorderRecycler;
    private RecyclerView bgBorderRecycler;
    private ImageView opacityImage;
    private TextView blurText;
    private RecyclerView overlayRecycler;
    /**
     * Public static, reachable outside this class; onCreate sets it to 25 and attaches no
     * listener.
     */
    public static DiscreteSeekBar eraseSeekBar;
    private DiscreteSeekBar imgOpacitySeek;
    private DiscreteSeekBar shapeBlurSeek;
    /**
     * Rows holding the photo opacity bar and the level bar (seekShapeLayout); both are hidden
     * while an inline panel or the sticker bars are open.
     */
    private LinearLayout seekImgLayout;
    private LinearLayout seekShapeLayout;
    private StickerView stickerView;
    private ProgressBar progressBar;
    private ImageView overlayImage;
    private RelativeLayout noImageLayout;
    private DiscreteSeekBar effectOpacitySeek;
    private ImageView frameImage;
    /**
     * Shows the photo; ImageTouchListener moves it, enableBlurMode shifts and shrinks it, and
     * setSourceBitmap clears every transform.
     */
    private CustomImageView touchImage;
    private RelativeLayout snackBarLayout;
    /**
     * Created afresh in onStart and shown by showSaveAd on its ad step.
     */
    private InterstitialAd interstitialAd;
    /**
     * Panel fragments, each added into the source_fragment container; onBackPressed removes the
     * first visible one in a fixed order.
     */
    private StickerFragment stickerFragment;
    private OverlayFragment overlayFragment;
    private PhotoBorderFragment photoBorderFragment;
    private BgBorderFragment bgBorderFragment;
    private TextStickerFragment textFragment;
    private StickerGridFragment suitFragment;
    private FrameFragment frameFragment;
    private PaintFragment paintFragment;
    private SelectionState selectionFragment;
    private AdjustFragment adjustFragment;
    private ShapeFragment shapeFragment;
    /**
     * Color and opacity bars for the handled sticker, shown by onStickerAdjust in place of the
     * toolbar and closed by clearHandlingSticker.
     */
    private LinearLayout seekBarsLayout;

    /**
     * Takes the same share and wallpaper flags that saveImage hands to ImageDownloader.saveBitmap
     * and finishes the export from savedPath: a share chooser, a wallpaper, or, with both false,
     * the save ad step followed by the saved-photo screen. View changes go through runOnUiThread,
     * so the method works from any thread.
     */
    @Override
    public void exportImage(final boolean share, final boolean wallpaper) {

        if (share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/jpg");
            final String pName = getResources().getString(R.string.app_name);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, pName);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey!" + "\n" +
                    "Try this small but powerful photo editing application and create some mesmerising photo" +
                    " with '" + pName + "' at" + "\n" + "https://play.google.com/store/apps/details?id=" +
                    getPackageName() + "\n" + "This Photo Frame has been shared with you.." + "\n");
            Uri uri = null;
            // From API 24 a file URI handed to another app throws FileUriExposedException, so a
            // content URI from the FileProvider registered under the package name plus ".provider"
            // is used and the receiving app is granted read access.
            if(Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(ImageEditingActivity.this,
                        getPackageName()+".provider", new File(savedPath));
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(savedPath));
            }
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The share path ends here, so the save guard is released before the chooser opens.
            saving = false;
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            });
        } else if (wallpaper) {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                // The saved file is decoded again rather than reusing the rendered bitmap; an
                // IOException from WallpaperManager lands in the error toast below and still
                // releases the guard.
                wm.setBitmap(ImageDownloader.loadBitmap(savedPath));
                // Suggests the screen size measured in onCreate as the wallpaper's desired
                // dimensions.
                wm.suggestDesiredDimensions(screenWidth, screenHeight);
                saving = false;
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.set_wall_msg), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                });
            } catch (IOException e) {
                saving = false;
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(),
                            "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                });
            }
        } else {
            // Plain save: the guard stays set here, and openPhotoSave releases it after its delay.
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                showSaveAd();
            });
        }
    }
    /**
     * Builds the whole editor: looks up views, builds the picker callbacks, wires the seek bars,
     * stickers and toolbar, and then shows ImageDownloader.pickedBitmap when one was picked. The
     * callbacks are built before the toolbar and panels exist, since every inline row and picker
     * fragment is handed one of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The panels hold this screen's callbacks and views, so none is restored into a new one,
        // and a recreated screen is set up as a fresh start.
        savedInstanceState = null;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        // Fullscreen is applied to the window after the layout is set, hiding the status bar on
        // this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // All view lookup and listener setup happens on a fresh start, which a recreated activity
        // also makes.
        if (savedInstanceState == null) {
            // Assigned before anything else runs, because dialogs, toasts, ads and the picker read
            // this static as their Context.
            instance = this;
            screenWidth = DisplayUtils.getScreenWidth(this);
            screenHeight = DisplayUtils.getScreenHeight(this);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // The progress bar stays visible until setSourceBitmap hides it.
            progressBar.setVisibility(View.VISIBLE);
            overlayImage = (ImageView) findViewById(R.id.imgViewOverlay);
            overlayImage.setVisibility(View.GONE);
            findViewById(R.id.eraserImageView).setOnClickListener(this);
            noImageLayout = (RelativeLayout) findViewById(R.id.relNoImage);
            noImageLayout.setVisibility(View.GONE);
            // Tapping the prompt goes to the picker, which finishes this screen.
            noImageLayout.setOnClickListener(v -> openImagePicker());
            stickerView = (StickerView) findViewById(R.id.stickerView);
            bottomRecycler = (RecyclerView) findViewById(R.id.recyclerViewBottom);
            suitRecycler = (RecyclerView) findViewById(R.id.recyclerViewSuit);
            overlayRecycler = (RecyclerView) findViewById(R.id.recyclerViewOverlay);
            paintRecycler = (RecyclerView) findViewById(R.id.recyclerViewPaint);
            penSizeLayout = (LinearLayout) findViewById(R.id.layoutPenSize);
            penOpacityLayout = (LinearLayout) findViewById(R.id.layoutPenOpacity);
            frameImage = (ImageView) findViewById(R.id.imgViewFrame);
            touchImage = (CustomImageView) findViewById(R.id.myTouchView1);

            // Touches on the photo are handled by ImageTouchListener, which is also given
            // frameImage; setSourceBitmap undoes any transform it leaves.
            ImageTouchListener imageTouchListener = new ImageTouchListener(true, true, true, frameImage);
            touchImage.setOnTouchListener(imageTouchListener);
            opacityImage = (ImageView) findViewById(R.id.img_opacity);
            blurText = (TextView) findViewById(R.id.txt_blur);
            snackBarLayout = (RelativeLayout) findViewById(R.id.relSnackBar);
            effectOpacitySeek = (DiscreteSeekBar) findViewById(R.id.image_effect_Opacity);
            // the first bundled frame is the default background
            ImageLoader.getInstance().displayImage(FrameAssets.frameImages.get(0), frameImage, imageOptions,
                    new SimpleImageLoadingListener() {
                        // The default frame loads asynchronously, so backgroundBitmap stays null
                        // until this fires, and a bg border chosen before then is refused with a
                        // toast.
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                backgroundBitmap = loadedImage;
                            } catch (Exception e) {
                            }
                        }
                    }, null);
            // Adds the chosen sticker image to stickerView. The image is copied onto a canvas 100
            // px wider and 200 px taller at offset 50, 100, so a 200 by 300 image becomes a 300 by
            // 500 sticker with its picture centred and 50 px side and 100 px top and bottom
            // margins.
            stickerCallback = filePath -> {
                Bitmap b = null;
                try {
                    // loadImageSync blocks until the image is decoded; out-of-memory and other
                    // failures are caught and leave b null, so no sticker is added.
                    b = ImageLoader.getInstance().loadImageSync(filePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (b != null) {
                    Bitmap bitmap = Bitmap.createBitmap(b.getWidth()+100, b.getHeight()+200, b.getConfig());
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(b, 50, 100, null);

                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    DrawableSticker bSticker = new DrawableSticker(drawable);
                    stickerView.addSticker(bSticker);
                    // A sticker was added, so the inline sticker row closes.
                    stickerLayout.setVisibility(View.GONE);
                }
                // The fragment is removed whether or not the load worked, and stickerLoading is
                // released so "more stickers" can fetch again.
                if (stickerFragment != null && stickerFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(stickerFragment).commit();
                    stickerLoading = false;
                }
            };
            // Only closes the text fragment; the text sticker itself is handled inside
            // TextStickerFragment with the stickerView it was given.
            textCallback = text -> {
                if (textFragment != null && textFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(textFragment).commit();
                }
            };
            // Adds the chosen suit as a movable sticker drawn from a same-size copy of the loaded
            // image, then closes the inline suit row and the suit fragment. The progress bar is
            // shown and hidden within this one call, and a failed load adds nothing.
            suitCallback = (position, filePath) -> {
                progressBar.setVisibility(View.VISIBLE);
                Bitmap b = null;
                try {
                    b = ImageLoader.getInstance().loadImageSync(filePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (b != null) {
                    selectedSuitBitmap = b;
                    Bitmap bitmap = Bitmap.createBitmap(selectedSuitBitmap.getWidth(), selectedSuitBitmap.getHeight(), selectedSuitBitmap.getConfig());
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(selectedSuitBitmap, 0, 0, null);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    DrawableSticker bSticker = new DrawableSticker(drawable);
                    stickerView.addSticker(bSticker);
                    suitLayout.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
                if (suitFragment != null && suitFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(suitFragment).commit();
                    suitLoading = false;
                }
            };
            // Shows the chosen overlay in overlayImage at 191 of 255 and binds effectOpacitySeek
            // to it: the bar range becomes 0 to 255 at 191, the flags are cleared and
            // overlayApplied set, so a later release changes overlayAlpha. With retake, the inline
            // overlay row reopens scrolled to the chosen position.
            overlayCallback = (position, filePath, retake) -> {
                progressBar.setVisibility(View.VISIBLE);
                effectOpacitySeek.setMax(255);
                overlayAlpha = 191;
                effectOpacitySeek.setProgress(overlayAlpha);
                // The other effect flags are cleared first so the bar's release handler reaches
                // the overlay branch rather than an earlier one.
                clearEditFlags();
                overlayApplied = true;
                Bitmap bitmap1 = null;
                try {
                    bitmap1 = ImageLoader.getInstance().loadImageSync(filePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap1 != null) {
                    overlayBitmap = bitmap1;
                    opacityLayout.setVisibility(View.VISIBLE);
                    setImageOpacity(overlayImage, overlayAlpha);
                    overlayImage.setVisibility(View.VISIBLE);
                    overlayImage.setImageBitmap(overlayBitmap);
                }
                progressBar.setVisibility(View.GONE);
                if (overlayFragment != null && overlayFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
                    overlayLoading = false;
                }
                // The inline row is reopened only after the fragment has been removed, scrolled to
                // the chosen position.
                if (retake) {
                    showOverlayPanel(position);
                }
            };
            // Loads the chosen paint's brush bitmaps into paintView and switches it to PAINT;
            // paintEnabled then lets the eraser button work. The pen rows are shown and the eraser
            // row hidden after the optional showPaintPanel call, which hides the pen rows itself,
            // so these lines must stay last.
            paintCallback = (position, bmps, retake) -> {
                paintView.mode = PaintView.PaintMode.PAINT;
                paintEnabled = true;
                paintBitmaps.clear();
                // Null entries are skipped; each addition passes the whole list to paintView
                // again.
                for (int i = 0; i < bmps.size(); i++) {
                    Bitmap bitmap = bmps.get(i);
                    if (bitmap != null) {
                        addPaintBitmap(bitmap);
                    }
                }
                if (paintFragment != null && paintFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(paintFragment).commit();
                    paintLoading = false;
                }
                if (retake) {
                    showPaintPanel(position);
                }
                penSizeLayout.setVisibility(View.VISIBLE);
                penOpacityLayout.setVisibility(View.VISIBLE);
                eraseLayout.setVisibility(View.GONE);
            };
            // Sets a chosen background: frameImage shows it at full alpha, bgApplied is set and
            // effectOpacitySeek moves to 255 of 255, so a later release changes frameImage's
            // alpha. On a failed load only the bar and the flags change, and the old background
            // stays.
            frameCallback = (position, filePath, retake) -> {
                Bitmap bitmap=null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(filePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                effectOpacitySeek.setMax(255);
                effectOpacitySeek.setProgress(effectOpacitySeek.getMax());
                clearEditFlags();
                if (bitmap != null) {
                    backgroundBitmap = bitmap;
                    bgApplied = true;
                    opacityLayout.setVisibility(View.VISIBLE);
                    frameImage.setVisibility(View.VISIBLE);
                    frameImage.setAlpha(1F);
                    frameImage.setImageBitmap(backgroundBitmap);
                }
                if (frameFragment != null && frameFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(frameFragment).commit();
                    frameLoading = false;
                }

                if (retake) {
                    showBgPanel(position);
                }
            };
            // Applies a chosen photo border: the photo is levelled with blurRadius from
            // scaledBitmap, masked when maskEnabled, and suitBitmap is drawn over it with
            // blendBitmaps. suitMode is set and bgMode cleared so later redraws repeat this blend,
            // and effectApplied makes effectOpacitySeek drive suitAlpha.
            photoBorderCallback = (position, filePath, retake) -> {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(filePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clearEditFlags();
                if (bitmap != null) {
                    Bitmap imgBitmap = ImageDownloader.applyLevel(scaledBitmap, blurRadius);
                    suitBitmap = bitmap;
                    // The blend uses suitAlpha as it stands at this moment; the reset to 255 a few
                    // lines down affects later redraws and bar releases.
                    Bitmap processedBitmap = blendBitmaps(maskEnabled ? ImageDownloader.applyMask(imgBitmap, maskBitmap) : imgBitmap, suitBitmap, suitAlpha);
                    touchImage.setImageBitmap(processedBitmap);
                    setImageOpacity(touchImage, opacityValue);
                    effectApplied = true;
                    suitMode = true;
                    bgMode = false;
                    opacityLayout.setVisibility(View.VISIBLE);
                    effectOpacitySeek.setMax(255);
                    suitAlpha = 255;
                    effectOpacitySeek.setProgress(effectOpacitySeek.getMax());
                }
                if (photoBorderFragment != null && photoBorderFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(photoBorderFragment).commit();
                    photoBorderLoading = false;
                }
                if (retake) {
                    showPhotoBorderPanel(position);
                }
            };
            // Applies a chosen bg border by blending borderBitmap over backgroundBitmap at bgAlpha
            // into frameImage, then sets bgMode and effectApplied so effectOpacitySeek drives
            // bgAlpha. The edit flags are cleared before the background check, even when the
            // border is refused.
            bgBorderCallback = (position, filePath, retake) -> {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageLoader.getInstance().loadImageSync(filePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                clearEditFlags();
                if (bitmap != null) {
                    if (backgroundBitmap == null) {
                        Toast.makeText(instance, "Pl's Select BG First", Toast.LENGTH_SHORT).show();
                        // This return skips the fragment removal below, so the bg-border picker
                        // stays open and bgBorderLoading stays set.
                        return;
                    }
                    borderBitmap = bitmap;
                    frameImage.setVisibility(View.VISIBLE);
                    frameImage.setImageBitmap(blendBitmaps(backgroundBitmap, borderBitmap, bgAlpha));
                    effectApplied = true;
                    suitMode = false;
                    bgMode = true;
                    opacityLayout.setVisibility(View.VISIBLE);
                    effectOpacitySeek.setMax(255);
                    bgAlpha = 255;
                    effectOpacitySeek.setProgress(effectOpacitySeek.getMax());
                }
                if (bgBorderFragment != null && bgBorderFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().remove(bgBorderFragment).commit();
                    bgBorderLoading = false;
                }
                if (retake) {
                    showBgBorderPanel(position);
                }
            };
            // Stays null until the first save; exportImage and openPhotoSave read it after
            // saveImage has set it.
            savedPath = null;
            suitLayout = (LinearLayout) findViewById(R.id.layout_suit);
            overlayLayout = (LinearLayout) findViewById(R.id.layoutOverlay);
            eraseLayout = (LinearLayout) findViewById(R.id.layErase);
            paintLayout = (LinearLayout) findViewById(R.id.layout_paint);
            eraseSeekBar = (DiscreteSeekBar) findViewById(R.id.resize_EraseSeek);
            paintView = (PaintView) findViewById(R.id.paintView);
            // Drawing starts switched off; choosing a paint turns it on.
            paintView.mode = PaintView.PaintMode.FALSE;
            photoBorderLayout = (LinearLayout) findViewById(R.id.layout_photo_border);
            bgBorderLayout = (LinearLayout) findViewById(R.id.layout_bg_border);
            bgLayout = (LinearLayout) findViewById(R.id.layout_bg);
            stickerLayout = (LinearLayout) findViewById(R.id.layout_sticker);
            opacityLayout = (LinearLayout) findViewById(R.id.layOpacity);
            seekShapeLayout = (LinearLayout) findViewById(R.id.seekShapeLayout);
            imgOpacitySeek = (DiscreteSeekBar) findViewById(R.id.seekImgOpacity);
            shapeBlurSeek = (DiscreteSeekBar) findViewById(R.id.seekShapeBlur);
            seekBarsLayout = (LinearLayout) findViewById(R.id.layoutSeekBars);
            // The sticker listeners read seekBarsLayout, bottomRecycler and seekImgLayout only
            // when they fire, so seekImgLayout can still be looked up further down.
            setupStickers();
            // The image, text and surrounding view of each "more" button all share one case in
            // onClick.
            findViewById(R.id.moreSuitImageView).setOnClickListener(this);
            findViewById(R.id.moreSuitTextView).setOnClickListener(this);
            findViewById(R.id.moreSuitView).setOnClickListener(this);
            findViewById(R.id.moreStickerImageView).setOnClickListener(this);
            findViewById(R.id.moreStickerTextView).setOnClickListener(this);
            findViewById(R.id.moreStickerView).setOnClickListener(this);
            findViewById(R.id.moreBgImageView).setOnClickListener(this);
            findViewById(R.id.moreBgTextView).setOnClickListener(this);
            findViewById(R.id.moreBgView).setOnClickListener(this);
            findViewById(R.id.morePaintImageView).setOnClickListener(this);
            findViewById(R.id.morePaintTextView).setOnClickListener(this);
            findViewById(R.id.morePaintView).setOnClickListener(this);
            findViewById(R.id.moreOverlayImageView).setOnClickListener(this);
            findViewById(R.id.moreOverlayTextView).setOnClickListener(this);
            findViewById(R.id.moreOverlayView).setOnClickListener(this);
            findViewById(R.id.morePhotoBorderImageView).setOnClickListener(this);
            findViewById(R.id.morePhotoBorderTextView).setOnClickListener(this);
            findViewById(R.id.morePhotoBorderView).setOnClickListener(this);
            findViewById(R.id.moreBgBorderImageView).setOnClickListener(this);
            findViewById(R.id.moreBgBorderTextView).setOnClickListener(this);
            findViewById(R.id.moreBgBorderView).setOnClickListener(this);
            // The "no" buttons remove the current background, paint, border or overlay; see their
            // cases in onClick.
            findViewById(R.id.noBgImageView).setOnClickListener(this);
            findViewById(R.id.noPaintImageView).setOnClickListener(this);
            findViewById(R.id.noPhotoBorderImageView).setOnClickListener(this);
            findViewById(R.id.noBgBorderImageView).setOnClickListener(this);
            findViewById(R.id.noOverlayImageView).setOnClickListener(this);
            imgOpacitySeek.setMax(255);
            // The listener below reads the bar as inverted, so it is set to 255 minus opacityValue.
            imgOpacitySeek.setProgress(imgOpacitySeek.getMax() - opacityValue);
            imgOpacitySeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    // the seek bar is inverted: full progress means fully transparent
                    opacityValue = seekBar.getMax() - seekBar.getProgress();
                    // Applied on every change while dragging, not only on release.
                    setImageOpacity(touchImage, opacityValue);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
            // The level bar runs 0 to 255 and starts at blurRadius; moving it does nothing, and
            // only a release rebuilds the photo.
            shapeBlurSeek.setMax(255);
            shapeBlurSeek.setProgress(blurRadius);
            shapeBlurSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(final DiscreteSeekBar seekBar, int value, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(final DiscreteSeekBar seekBar) {
                    // A progress of 0 is raised to 1, so applyLevel gets at least 1 from this bar.
                    blurRadius = seekBar.getProgress();
                    if (blurRadius == 0) {
                        blurRadius = 1;
                    }
                    // Rebuilt from scaledBitmap on each release, so repeated releases do not stack
                    // levels on top of each other.
                    Bitmap bitmap = ImageDownloader.applyLevel(scaledBitmap, blurRadius);
                    // In suit mode the photo border is blended in first; with a mask, the blended
                    // result then goes through applyLevel with suitAlpha and applyMask.
                    if (suitMode) {
                        bitmap = blendBitmaps(bitmap, suitBitmap, suitAlpha);
                        if (maskEnabled) {
                            bitmap = ImageDownloader.applyMask(ImageDownloader.applyLevel(bitmap, suitAlpha), maskBitmap);
                        }
                    }
                    touchImage.setImageBitmap(bitmap);
                    setImageOpacity(touchImage, opacityValue);
                }
            });
            seekImgLayout = (LinearLayout) findViewById(R.id.seekImgLayout);
            seekImgLayout.setVisibility(View.GONE);
            seekShapeLayout.setVisibility(View.GONE);
            // The erase bar starts at 25; this class attaches no listener to it.
            eraseSeekBar.setProgress(25);
            eraseSeekBar.setOnProgressChangeListener(null);
            // Pen size: the brush size is 14 minus the progress times minPenSize, with 0 treated
            // as 1. With the max of 6 set below, progress 1 gives size 13 and progress 6 gives
            // size 8, so moving the bar right makes the brush smaller.
            DiscreteSeekBar seekPenSize = (DiscreteSeekBar) findViewById(R.id.seekPenSize);
            seekPenSize.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    int progress = seekBar.getProgress();
                    progress = progress == 0 ? 1 : progress;
                    if (progress != 10) {
                        paintView.setPenBrushSize(14 - progress * minPenSize);
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
            seekPenSize.setMax(6);
            DiscreteSeekBar seekPenOpacity = (DiscreteSeekBar) findViewById(R.id.seekPenOpacity);
            // Pen opacity runs 0 to 255 and starts fully opaque. paintView.setAlpha takes a
            // fraction, so the progress is divided by 255: 0 is raised to 1, and 128 gives about
            // 0.50.
            seekPenOpacity.setMax(255);
            seekPenOpacity.setProgress(255);
            seekPenOpacity.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    int progress = seekBar.getProgress();
                    progress = progress == 0 ? 1 : progress;
                    paintView.setAlpha(progress / 255f);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });
            // One bar serves whichever effect was applied last, and only a release acts.
            // clearEditFlags keeps at most one of bgApplied, blurMode, overlayApplied and
            // effectApplied set, and that flag picks the branch below.
            effectOpacitySeek.setMax(255);
            effectOpacitySeek.setProgress(125);
            effectOpacitySeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Background branch: the progress maps straight to frameImage's alpha, so 128
                    // gives about 0.50 and 255 full opacity.
                    if (bgApplied && seekBar != null) {
                        frameImage.setAlpha((float) (seekBar.getProgress()) / 255F);
                        progressBar.setVisibility(View.GONE);
                    } else if (blurMode && seekBar != null) {
                        // Blur branch: the effect is recomputed from scaledBitmap at the new
                        // level, 0 to 25 in blur mode; a failure shows the unscaled source photo
                        // in frameImage instead.
                        effectLevel = seekBar.getProgress();
                        Bitmap bitmap;
                        try {
                            bitmap = EffectProcessor.apply(scaledBitmap, effectLevel);
                            frameImage.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            frameImage.setImageBitmap(sourceBitmap);
                        }
                        progressBar.setVisibility(View.GONE);
                    } else if (overlayApplied && seekBar != null) {
                        // Overlay branch: only the image alpha changes; the same overlay bitmap is
                        // set again.
                        overlayAlpha = seekBar.getProgress();
                        overlayImage.setImageBitmap(overlayBitmap);
                        setImageOpacity(overlayImage, overlayAlpha);
                        progressBar.setVisibility(View.GONE);
                    } else if (effectApplied && seekBar != null) {
                        // Border branch: suitMode redraws the photo with the border at the new
                        // suitAlpha, masking before blending; bgMode re-blends the bg border at
                        // bgAlpha, but only when a background exists.
                        if (suitMode) {
                            suitAlpha = seekBar.getProgress();
                            Bitmap bitmap = ImageDownloader.applyLevel(scaledBitmap, blurRadius);
                            if (maskEnabled) {
                                bitmap = ImageDownloader.applyMask(bitmap, maskBitmap);
                            }
                            bitmap = blendBitmaps(bitmap, suitBitmap, suitAlpha);
                            touchImage.setImageBitmap(bitmap);
                            setImageOpacity(touchImage, opacityValue);
                        } else if (bgMode) {
                            bgAlpha = seekBar.getProgress();
                            if(backgroundBitmap != null) {
                                frameImage.setImageBitmap(blendBitmaps(backgroundBitmap, borderBitmap, bgAlpha));
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            // Each horizontal row gets its own layout manager, since one LayoutManager can serve
            // only one RecyclerView.
            final RecyclerView.LayoutManager suitManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            bottomLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            final RecyclerView.LayoutManager overlayManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            final RecyclerView.LayoutManager paintManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            final RecyclerView.LayoutManager bgManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            final RecyclerView.LayoutManager stickerManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            final RecyclerView.LayoutManager photoBorderManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            final RecyclerView.LayoutManager bgBorderManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            bottomRecycler.setLayoutManager(bottomLayoutManager);
            suitRecycler.setLayoutManager(suitManager);
            overlayRecycler.setLayoutManager(overlayManager);
            paintRecycler.setLayoutManager(paintManager);
            bgRecycler = (RecyclerView) findViewById(R.id.recyclerViewBG);
            bgRecycler.setLayoutManager(bgManager);
            stickerRecycler = (RecyclerView) findViewById(R.id.recyclerViewSticker);
            stickerRecycler.setLayoutManager(stickerManager);
            photoBorderRecycler = (RecyclerView) findViewById(R.id.recyclerViewPhotoBorder);
            photoBorderRecycler.setLayoutManager(photoBorderManager);
            bgBorderRecycler = (RecyclerView) findViewById(R.id.recyclerViewBgBorder);
            bgBorderRecycler.setLayoutManager(bgBorderManager);
            // The picked image comes from ImageDownloader.pickedBitmap. When it is absent, the
            // "no image" prompt is shown, and tapping it opens the picker; the toolbar's editing
            // actions then ask for an image first.
            setupBottomAdapter();
            if (ImageDownloader.pickedBitmap != null) {
                // Any stickers left in stickerView are dropped before the picked photo is shown.
                stickerView.clearStickers();
                stickerView.invalidate();
                setSourceBitmap(ImageDownloader.pickedBitmap);
            } else {
                noImageLayout.setVisibility(View.VISIBLE);
            }
            try {
                // Exceptions from registering the asset loader are swallowed, and the editor still
                // opens.
                CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
            } catch (Exception e) {

            }
        }
    }
    /**
     * Each start releases the save guard and builds a new interstitial for the save ad step.
     */
    @Override
    protected void onStart() {
        super.onStart();
        saving = false;
        interstitialAd = AdManager.getInstance(instance).createFacebookInterstitial(instance);
    }
    /**
     * Rebuilds the photo from scaledBitmap: levelled with blurRadius, the photo border blended in
     * suit mode, then, with a mask, levelled once more and masked. In bg mode the background blend
     * is redrawn in frameImage instead. Closes selectionFragment when it is visible, and shows the
     * progress bar only for the length of the call.
     */
    @Override
    public void refreshEditor() {
        progressBar.setVisibility(View.VISIBLE);
        Bitmap photo = ImageDownloader.applyLevel(scaledBitmap, blurRadius);
        if(suitMode) {
            photo = blendBitmaps(photo, suitBitmap, suitAlpha);
        } else if(bgMode) {
            if(backgroundBitmap != null) {
                frameImage.setImageBitmap(blendBitmaps(backgroundBitmap, borderBitmap, bgAlpha));
            }
        }
        if (maskEnabled) {
            photo = ImageDownloader.applyMask(ImageDownloader.applyLevel(photo, blurRadius), maskBitmap);
        }
        touchImage.setImageBitmap(photo);
        setImageOpacity(touchImage, opacityValue);
        if (selectionFragment != null && selectionFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(selectionFragment).commit();
        }
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Below API 16 the int setAlpha of ImageView is used, as setImageAlpha only exists from API
     * 16; both take 0 to 255 and change the alpha of the image.
     */
    private void setImageOpacity(ImageView imageView, int alpha) {
        if(Build.VERSION.SDK_INT < 16) {
            imageView.setAlpha(alpha);
        } else {
            imageView.setImageAlpha(alpha);
        }
    }
    /**
     * Like refreshEditor, but masks the levelled photo before blending the photo border over it,
     * and does nothing at all while maskBitmap is null. After redrawing it closes adjustFragment
     * when visible and hides the level bar row.
     */
    @Override
    public void refreshMaskedPreview() {
        if (maskBitmap != null) {
            Bitmap photo = ImageDownloader.applyLevel(scaledBitmap, blurRadius);
            if (maskEnabled) {
                photo = ImageDownloader.applyMask(photo, maskBitmap);
            }
            if(suitMode) {
                photo = blendBitmaps(photo, suitBitmap, suitAlpha);
            } else if(bgMode) {
                if(backgroundBitmap != null) {
                    frameImage.setImageBitmap(blendBitmaps(backgroundBitmap, borderBitmap, bgAlpha));
                }
            }
            touchImage.setImageBitmap(photo);
            setImageOpacity(touchImage, opacityValue);
            if (adjustFragment != null && adjustFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(adjustFragment).commit();
            }
            seekShapeLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Drops the mask and restores the default opacity (110) and level (150). The seek bars are
     * updated first, then the plain levelled photo is shown. The shared selection in AdjustFragment
     * is cleared.
     */
    @Override
    public void resetEffect() {
        // The level bar row is shown again because the mask that kept it hidden is dropped just
        // below.
        seekShapeLayout.setVisibility(View.VISIBLE);
        maskEnabled = false;
        opacityLayout.setVisibility(View.GONE);
        opacityValue = 110;
        imgOpacitySeek.setProgress(imgOpacitySeek.getMax() - opacityValue);
        blurRadius = 150;
        shapeBlurSeek.setProgress(blurRadius);
        Bitmap bitmap = ImageDownloader.applyLevel(scaledBitmap, blurRadius);
        touchImage.setImageBitmap(bitmap);
        setImageOpacity(touchImage, opacityValue);
        AdjustFragment.selectedView = null;
    }
    /**
     * Same rebuild as refreshEditor without the progress bar; afterwards shapeFragment is closed
     * when visible.
     */
    @Override
    public void restoreEditorState() {
        Bitmap photo = ImageDownloader.applyLevel(scaledBitmap, blurRadius);
        if(suitMode) {
            photo = blendBitmaps(photo, suitBitmap, suitAlpha);
        } else if(bgMode) {
            if(backgroundBitmap != null) {
                frameImage.setImageBitmap(blendBitmaps(backgroundBitmap, borderBitmap, bgAlpha));
            }
        }
        if (maskEnabled) {
            photo = ImageDownloader.applyMask(ImageDownloader.applyLevel(photo, blurRadius), maskBitmap);
        }
        touchImage.setImageBitmap(photo);
        setImageOpacity(touchImage, opacityValue);
        if (shapeFragment != null && shapeFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(shapeFragment).commit();
        }
    }

    /**
     * Appends the bitmap and hands paintView the whole list, so paintView sees the list as it
     * stands after each addition.
     */
    private void addPaintBitmap(Bitmap bitmap) {
        paintBitmaps.add(bitmap);
        paintView.setBitmap(paintBitmaps);
    }

    /**
     * Configures stickerView: unlocked, constrained, with a border and four icons firing delete,
     * scale, flip and opacity events, and a listener that switches the bottom area between the
     * toolbar and the sticker seek bars.
     */
    private void setupStickers() {
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        StickerIcon deleteIcon = new StickerIcon(android.support.v4.content.ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon zoomIcon = new StickerIcon(android.support.v4.content.ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_scale_white_18dp), 3);
        zoomIcon.setIconEvent(new ScaleIconEvent());
        StickerIcon flipIcon = new StickerIcon(android.support.v4.content.ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipIconEvent());
        StickerIcon alphaIcon = new StickerIcon(android.support.v4.content.ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_opacity_white_18dp), 2);
        alphaIcon.setIconEvent(new AlphaIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, alphaIcon));
        stickerView.setShowBorder(true);
        stickerView.setShowIcons(true);
        stickerView.setOnStickerOperationListener(new StickerView.StickerActionListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                // A single click on a text sticker removes it from the view; clicks on other
                // stickers are ignored.
                if (sticker instanceof TextSticker) {
                    stickerView.remove(sticker);
                    stickerView.invalidate();
                }
            }
            @Override
            public void onStickerDeleted(Sticker sticker) {
                // After a delete the sticker bars close and the toolbar and photo bars return, the
                // level bar only when no mask applies.
                seekBarsLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
                if (sticker instanceof TextSticker) {
                    // The static sticker that TextStickerFragment edits is cleared, so a later
                    // text edit is not tied to the deleted sticker.
                    TextStickerFragment.currentSticker = null;
                    stickerView.invalidate();
                }
            }
            @Override
            public void onStickerAdded(Sticker sticker) {

            }
            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }
            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }
            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                // Zooming or flipping a sticker closes the sticker bars.
                seekBarsLayout.setVisibility(View.GONE);
            }
            @Override
            public void onStickerFlipped(Sticker sticker) {
                seekBarsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerAdjust(Sticker sticker) {
                // Binds the color bar and the opacity bar to the sticker being adjusted. Both
                // listeners read stickerView.getHandlingSticker() when they fire, so they act on
                // whichever sticker is selected at that moment.
                final ColorSeekBar colorSeek = (ColorSeekBar) findViewById(R.id.sticker_seekBar1);
                colorSeek.setColorBarPosition(sticker.getColorBarPosition());
                colorSeek.setOnColorChangeListener((colorBarPosition, alphaBarPosition, color) -> {
                    Sticker currentStk = stickerView.getHandlingSticker();
                    // SRC_ATOP paints the chosen color over the sticker's own pixels while keeping
                    // its alpha, and the bar position is stored on the sticker so the next adjust
                    // starts from it.
                    currentStk.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    currentStk.setColorBarPosition((int)colorSeek.getColorBarValue());
                    stickerView.invalidate();
                });
                final DiscreteSeekBar opacitySeek = (DiscreteSeekBar) findViewById(R.id.sticker_seekBar2);
                opacitySeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                        Sticker currentStk = stickerView.getHandlingSticker();
                        // The same 0 to 255 value goes to the drawable's alpha and is stored on
                        // the sticker, which seeds this bar the next time.
                        currentStk.getDrawable().setAlpha(seekBar.getProgress());
                        currentStk.setOpacity(seekBar.getProgress());
                        stickerView.invalidate();
                    }
                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                    }
                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                    }
                });
                // The bar starts at the opacity stored on the sticker.
                opacitySeek.setProgress(sticker.getOpacity());
                // The toolbar and photo bars give way to the sticker bars until a delete, zoom,
                // flip or deselect closes them.
                bottomRecycler.setVisibility(View.GONE);
                seekBarsLayout.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.GONE);
                seekShapeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    // Makes the handled sticker the one under edit and loads its text, typeface,
                    // color and alpha into TextStickerFragment's static input field, which must
                    // already exist here.
                    TextStickerFragment.currentSticker = (TextSticker) stickerView.getHandlingSticker();
                    TextStickerFragment.inputText.setText(TextStickerFragment.currentSticker.getText());
                    TextStickerFragment.inputText.setTypeface(TextStickerFragment.currentSticker.getTypeface());
                    TextStickerFragment.inputText.setTextColor(TextStickerFragment.currentSticker.getTextColor());
                    TextStickerFragment.inputText.getPaint().setAlpha(TextStickerFragment.currentSticker.getTextAlpha());
                    // A new panel: a re-added one would restore the text its last view held.
                    textFragment = new TextStickerFragment(textCallback, stickerView);
                    ImageEditingActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, textFragment).commit();
                }
            }
        });
    }
    /**
     * Draws bitmap2 over bitmap1 into a new ARGB_8888 bitmap the size of bitmap1. Both layers are
     * stretched to that size. topAlpha is bitmap2's alpha from 0 to 255, where 0 shows only bitmap1.
     * bitmap1 must be non-null because its size is read.
     */
    private Bitmap blendBitmaps(Bitmap bitmap1, Bitmap bitmap2, int topAlpha) {
        Bitmap blendedBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(),
                Bitmap.Config.ARGB_8888);
        Drawable[] layers = new Drawable[2];
        layers[0] = new BitmapDrawable(getResources(), bitmap1);
        layers[1] = new BitmapDrawable(getResources(), bitmap2);
        // For example topAlpha 128 draws bitmap2 at about half strength over bitmap1, and 255
        // covers bitmap1 wherever bitmap2 is opaque.
        layers[1].setAlpha(topAlpha);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        Canvas canvas = new Canvas(blendedBitmap);
        layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        layerDrawable.draw(canvas);
        return blendedBitmap;
    }
    /**
     * Makes selectedBitmap the new photo: stores it, scales it to the screen, clears touchImage's
     * transform and shows it levelled at 150 with opacity 110, with the bars moved to match. It
     * then hides the panels, sets imageLoaded so the toolbar actions work, and hides the progress
     * bar.
     */
    private void setSourceBitmap(Bitmap selectedBitmap) {
        stickerView.setVisibility(View.VISIBLE);
        seekImgLayout.setVisibility(View.VISIBLE);
        seekShapeLayout.setVisibility(View.VISIBLE);
        sourceBitmap = selectedBitmap;
        scaledBitmap = ImageDownloader.scaleBitmap(sourceBitmap, screenWidth, screenHeight);
        // Drops any move, zoom or rotation left by ImageTouchListener or by blur mode, so the new
        // photo starts untransformed with its pivot at the top left.
        touchImage.setTranslationX(0);
        touchImage.setTranslationY(0);
        touchImage.setScaleX(1);
        touchImage.setScaleY(1);
        touchImage.setRotation(0);
        touchImage.setPivotX(0);
        touchImage.setPivotY(0);
        touchImage.invalidate();
        Bitmap bitmap = scaledBitmap;
        blurRadius = 150;
        bitmap = ImageDownloader.applyLevel(bitmap, blurRadius);
        opacityValue = 110;
        imgOpacitySeek.setProgress(imgOpacitySeek.getMax() - opacityValue);
        blurRadius = 150;
        shapeBlurSeek.setProgress(blurRadius);
        // The effect bar returns to 125 without changing any effect or flag.
        effectOpacitySeek.setProgress(125);
        touchImage.setImageBitmap(bitmap);
        setImageOpacity(touchImage, opacityValue);
        noImageLayout.setVisibility(View.GONE);
        hidePanels();
        imageLoaded = true;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Handles the eraser, the "more" buttons that fetch catalogs, and the "no" buttons that remove
     * an effect. For a "more" button the loading flag makes repeated taps do nothing until the
     * fetch fails or its picker closes; offline, only a toast shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eraserImageView:
                // The eraser row opens only after a paint has been chosen.
                if(paintEnabled)
                    showEraserPanel();
                else
                    Toast.makeText(this,"Pl's Select Paint First",Toast.LENGTH_SHORT).show();
                break;
            case R.id.moreOverlayImageView:
            case R.id.moreOverlayTextView:
            case R.id.moreOverlayView:
                if(ConnectionUtils.isOnline()) {
                    if (!overlayLoading) {
                        overlayLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadOverlays();
                    }
                } else {
                    Toast.makeText(instance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.moreStickerImageView:
            case R.id.moreStickerTextView:
            case R.id.moreStickerView:
                if(ConnectionUtils.isOnline()) {
                    if (!stickerLoading) {
                        stickerLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadStickers();
                    }
                } else {
                    Toast.makeText(instance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.moreBgImageView:
            case R.id.moreBgTextView:
            case R.id.moreBgView:
                if(ConnectionUtils.isOnline()) {
                    if (!frameLoading) {
                        frameLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadFrames();
                    }
                } else {
                    Toast.makeText(instance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.morePhotoBorderImageView:
            case R.id.morePhotoBorderTextView:
            case R.id.morePhotoBorderView:
                if(ConnectionUtils.isOnline()) {
                    if (!photoBorderLoading) {
                        photoBorderLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadPhotoBorders();
                    }
                } else {
                    Toast.makeText(instance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.moreBgBorderImageView:
            case R.id.moreBgBorderTextView:
            case R.id.moreBgBorderView:
                if(ConnectionUtils.isOnline()) {
                    if (!bgBorderLoading) {
                        bgBorderLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadBgBorders();
                    }
                } else {
                    Toast.makeText(instance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.morePaintImageView:
            case R.id.morePaintTextView:
            case R.id.morePaintView:
                if(ConnectionUtils.isOnline()) {
                    if (!paintLoading) {
                        paintLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadPaints();
                    }
                } else {
                    Toast.makeText(instance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.moreSuitImageView:
            case R.id.moreSuitTextView:
            case R.id.moreSuitView:
                if(ConnectionUtils.isOnline()) {
                    if (!suitLoading) {
                        suitLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadSuits();
                    }
                } else {
                    Toast.makeText(instance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.noOverlayImageView:
                opacityLayout.setVisibility(View.GONE);
                overlayImage.setVisibility(View.GONE);
                showOverlayPanel(0);
                break;
            // Removes the background: frameImage is hidden and backgroundBitmap set to null, so a
            // bg border is refused until a new background is chosen, and the background row
            // reopens at the start.
            case R.id.noBgImageView:
                frameImage.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                backgroundBitmap = null;
                showBgPanel(0);
                break;
            // Removes the bg border by putting the plain background back in frameImage and
            // clearing bgMode so redraws stop re-blending it.
            case R.id.noBgBorderImageView:
                frameImage.setImageBitmap(backgroundBitmap);
                setImageOpacity(touchImage, opacityValue);
                opacityLayout.setVisibility(View.GONE);
                overlayImage.setVisibility(View.GONE);
                bgMode = false;
                break;
            // Removes the photo border: the photo is rebuilt from scaledBitmap with level and mask
            // only, and suitMode is cleared so later redraws leave the border out.
            case R.id.noPhotoBorderImageView:
                Bitmap bitmap = ImageDownloader.applyLevel(scaledBitmap, blurRadius);
                suitMode = false;
                if (maskEnabled) {
                    bitmap = ImageDownloader.applyMask(bitmap, maskBitmap);
                    touchImage.setImageBitmap(bitmap);
                } else {
                    touchImage.setImageBitmap(bitmap);
                }
                setImageOpacity(touchImage, opacityValue);
                opacityLayout.setVisibility(View.GONE);
                overlayImage.setVisibility(View.GONE);
                break;
            // Clears the drawing, stops paint mode and hides the pen and eraser rows; with
            // paintEnabled false the eraser button refuses until a paint is chosen again.
            case R.id.noPaintImageView:
                paintView.clear();
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.GONE);
                paintView.mode = PaintView.PaintMode.FALSE;
                paintEnabled = false;
                showPaintPanel(0);
                break;
        }
    }
    // request codes are the ones passed to FullScreenAdActivity by the interstitial helpers
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker opens whatever the result code, so it follows the full-screen ad however that
        // screen was closed.
        switch (requestCode) {
            case 100:
                showPaintFragment();
                break;
            case 200:
                showOverlayFragment();
                break;
            case 300:
                showPhotoBorderFragment();
                break;
            case 400:
                showBgBorderFragment();
                break;
            case 500:
                showStickerFragment();
                break;
            default:
                break;
        }
    }
    /**
     * Opens the bg-border picker, on some calls after an ad. AdManager.adCycleIndex counts 0 to 5
     * and wraps; at step 2 the full-screen ad activity starts with request code 400 when
     * AppConfig.fullScreenApps is set, and onActivityResult opens the picker, while at step 5 a
     * StartApp ad runs and the picker opens when it hides or is not shown.
     */
    private void showBgBorderInterstitial() {
        if (ConnectionUtils.isOnline()) {
            switch (AdManager.adCycleIndex) {
                case 2:
                    if (AppConfig.fullScreenApps != null) {
                        startActivityForResult(new Intent(this, FullScreenAdActivity.class).putExtra("resultCode", 400), 400);
                    } else {
                        showBgBorderFragment();
                    }
                    break;
                case 5:
                    AdManager.getInstance(instance).showStartAppAd(instance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            showBgBorderFragment();
                        }
                        @Override
                        public void adNotDisplayed(Ad ad) {
                            showBgBorderFragment();
                        }
                        @Override
                        public void adClicked(Ad ad) {
                        }
                        @Override
                        public void adDisplayed(Ad ad) {
                        }
                    });
                    break;
                default:
                    showBgBorderFragment();
                    break;
            }
            // The counter advances after every online call and wraps from 6 to 0. The
            // photo-border, overlay, paint and sticker pickers advance the same counter, so ad
            // steps come up on two of every six openings across all five pickers.
            AdManager.adCycleIndex++;
            if (AdManager.adCycleIndex > 5) {
                AdManager.adCycleIndex = 0;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same rotation as showBgBorderInterstitial on the shared adCycleIndex, with the ad kinds
     * swapped: step 2 sets the AdMob interstitial listener, and step 5 starts the full-screen ad
     * activity with request code 300.
     */
    private void showPhotoBorderInterstitial() {
        if(ConnectionUtils.isOnline()) {
            switch (AdManager.adCycleIndex) {
                case 2:
                    // At this step the AdMob interstitial is shown with this listener; the picker
                    // opens when the ad closes or fails to load.
                    AdManager.getInstance(instance).setAdMobInterstitialListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            showPhotoBorderFragment();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            showPhotoBorderFragment();
                        }
                    });
                    break;
                case 5:
                    if (AppConfig.fullScreenApps != null) {
                        startActivityForResult(new Intent(this, FullScreenAdActivity.class).putExtra("resultCode", 300), 300);
                    } else {
                        showPhotoBorderFragment();
                    }
                    break;
                default:
                    showPhotoBorderFragment();
                    break;
            }
            AdManager.adCycleIndex++;
            if (AdManager.adCycleIndex > 5) {
                AdManager.adCycleIndex = 0;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same rotation and ad kinds as showPhotoBorderInterstitial; the full-screen request code is
     * 200, which onActivityResult maps back to the overlay picker.
     */
    private void showOverlayInterstitial() {
        if(ConnectionUtils.isOnline()) {
            switch (AdManager.adCycleIndex) {
                case 2:
                    AdManager.getInstance(instance).setAdMobInterstitialListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            showOverlayFragment();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            showOverlayFragment();
                        }
                    });
                    break;
                case 5:
                    if (AppConfig.fullScreenApps != null) {
                        startActivityForResult(new Intent(this, FullScreenAdActivity.class).putExtra("resultCode", 200), 200);
                    } else {
                        showOverlayFragment();
                    }
                    break;
                default:
                    showOverlayFragment();
                    break;
            }
            AdManager.adCycleIndex++;
            if (AdManager.adCycleIndex > 5) {
                AdManager.adCycleIndex = 0;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same rotation and ad kinds as showPhotoBorderInterstitial; the full-screen request code is
     * 100, which onActivityResult maps back to the paint picker.
     */
    private void showPaintInterstitial() {
        if (ConnectionUtils.isOnline()) {
            switch (AdManager.adCycleIndex) {
                case 2:
                    AdManager.getInstance(instance).setAdMobInterstitialListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            showPaintFragment();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            showPaintFragment();
                        }
                    });
                    break;
                case 5:
                    if (AppConfig.fullScreenApps != null) {
                        startActivityForResult(new Intent(this, FullScreenAdActivity.class).putExtra("resultCode", 100), 100);
                    } else {
                        showPaintFragment();
                    }
                    break;
                default:
                    showPaintFragment();
                    break;
            }
            AdManager.adCycleIndex++;
            if (AdManager.adCycleIndex > 5) {
                AdManager.adCycleIndex = 0;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Uses its own counter, AdManager.adMobCycleIndex, which runs 0 to 3 and is shared only with
     * showFrameInterstitial. At step 3 the AdMob interstitial listener is set: a close opens the
     * suit picker, and a load failure falls back to a StartApp ad whose hide or no-show opens it.
     * Other steps open the picker directly.
     */
    private void showSuitInterstitial() {
        if (ConnectionUtils.isOnline()) {
            switch (AdManager.adMobCycleIndex) {
                case 3:
                    AdManager.getInstance(instance).setAdMobInterstitialListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            showSuitFragment();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            AdManager.getInstance(instance).showStartAppAd(instance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    showSuitFragment();
                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    showSuitFragment();
                                }

                                @Override
                                public void adClicked(Ad ad) {
                                }

                                @Override
                                public void adDisplayed(Ad ad) {
                                }
                            });
                        }
                    });
                    break;
                default:
                    showSuitFragment();
                    break;
            }
            // Advanced after every online call and wrapped, so 3 becomes 4 and then 0, and one
            // opening in four reaches the ad step.
            AdManager.adMobCycleIndex++;
            if (AdManager.adMobCycleIndex > 3) {
                AdManager.adMobCycleIndex = 0;
            }
        } else {
            Toast.makeText(instance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same flow as showSuitInterstitial on the same adMobCycleIndex, opening the frame picker.
     */
    private void showFrameInterstitial() {
        if (ConnectionUtils.isOnline()) {
            switch (AdManager.adMobCycleIndex) {
                case 3:
                    AdManager.getInstance(instance).setAdMobInterstitialListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            showFrameFragment();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            AdManager.getInstance(instance).showStartAppAd(instance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                                @Override
                                public void adHidden(Ad ad) {
                                    showFrameFragment();
                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {
                                    showFrameFragment();
                                }

                                @Override
                                public void adClicked(Ad ad) {
                                }

                                @Override
                                public void adDisplayed(Ad ad) {
                                }
                            });
                        }
                    });
                    break;
                default:
                    showFrameFragment();
                    break;
            }
            AdManager.adMobCycleIndex++;
            if (AdManager.adMobCycleIndex > 3) {
                AdManager.adMobCycleIndex = 0;
            }
        } else {
            Toast.makeText(instance, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same steps as showBgBorderInterstitial on the shared adCycleIndex: the full-screen ad
     * activity with code 500 at step 2 and a StartApp ad at step 5, before the sticker picker.
     */
    private void showStickerInterstitial() {
        if (ConnectionUtils.isOnline()) {
            switch (AdManager.adCycleIndex) {
                case 2:
                    if (AppConfig.fullScreenApps != null) {
                        startActivityForResult(new Intent(this, FullScreenAdActivity.class).putExtra("resultCode", 500), 500);
                    } else {
                        showStickerFragment();
                    }
                    break;
                case 5:
                    AdManager.getInstance(instance).showStartAppAd(instance, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            showStickerFragment();
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            showStickerFragment();
                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                        }
                    });
                    break;
                default:
                    showStickerFragment();
                    break;
            }
            AdManager.adCycleIndex++;
            if (AdManager.adCycleIndex > 5) {
                AdManager.adCycleIndex = 0;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Fetches the suit catalog. The ids of suits SuitDao already has stored go into the body built
     * by AppConfig.buildRequest, and the reply is parsed with Gson into AppConfig.suits before
     * onSuitsLoaded builds the picker. Retrofit runs the call in the background and on Android
     * delivers the callbacks on the main thread, so they can touch views.
     */
    private void loadSuits() {
        final Gson parser = new Gson();
        SuitDao suitDao = new SuitDao();
        ArrayList<StickerCatalog.StickerItem> list = suitDao.loadAll(this);
        ArrayList<Integer> listQueryParam = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            listQueryParam.add(list.get(j).getSuitId());
        }
        JsonObject body = AppConfig.buildRequest("Suit", listQueryParam);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        // The request path ends with the package name and a category segment, here "Suit".
        Call<ResponseBody> call = apiService.postData("http://content.example/api/public/" + getPackageName() + "/Suit", body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, as Retrofit gives for an error status, just ends the fetch: the
                    // flag is released and the progress bar hidden, with no message.
                    if (response.body() != null) {
                        String str = response.body().string();
                        AppConfig.suits = parser.fromJson(str, StickerCatalog.class);
                        onSuitsLoaded();
                    } else {
                        suitLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    // A read or parse failure releases the flag and shows the "Suits" dialog,
                    // whose buttons do nothing; failures while showing it are ignored.
                    suitLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        DialogUtils.showConfirmDialog((Context) instance, "Suits ", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        ex.printStackTrace();

                    } catch (Exception ignored) {

                    }
                }
            }
            // A network failure is handled the same way as a parse failure.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                suitLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showConfirmDialog((Context) instance, "Suits ", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {

                }
            }
        });
    }
    /**
     * Same flow as loadSuits for the frame catalog: FrameDao's stored ids go in the body, the
     * reply lands in AppConfig.frames, and onFramesLoaded builds the picker; every failure path
     * releases frameLoading.
     */
    private void loadFrames() {
        final Gson parser = new Gson();
        FrameDao frameDao = new FrameDao();
        ArrayList<FrameCatalog.FrameItem> list = frameDao.loadAll(this);
        ArrayList<Integer> listQueryParam = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            listQueryParam.add(list.get(j).getFrameId());
        }
        JsonObject body = AppConfig.buildRequest("Frames", listQueryParam);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postData("http://content.example/api/public/" + getPackageName() + "/Frames", body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        // AppConfig.frames is replaced by whatever Gson parsed before
                        // onFramesLoaded checks it, so an empty reply also replaces the earlier
                        // catalog.
                        AppConfig.frames = parser.fromJson(str, FrameCatalog.class);
                        onFramesLoaded();
                    } else {
                        frameLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    frameLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        DialogUtils.showConfirmDialog((Context) instance, "Frames ", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        ex.printStackTrace();

                    } catch (Exception ignored) {

                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                frameLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showConfirmDialog((Context) instance, "Frames ", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {

                }
            }
        });
    }
    /**
     * Same flow as loadSuits for paints, with PaintDao's ids, AppConfig.paints and onPaintsLoaded;
     * every failure path releases paintLoading.
     */
    private void loadPaints() {
        final Gson parser = new Gson();
        PaintDao paintDao = new PaintDao();
        ArrayList<PaintCatalog.PaintItem> list = paintDao.loadAll(this);
        ArrayList<Integer> listQueryParam = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            listQueryParam.add(list.get(j).getPaintId());
        }
        JsonObject body = AppConfig.buildRequest("Paints", listQueryParam);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postData("http://content.example/api/public/" + getPackageName() + "/Paint", body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        AppConfig.paints = parser.fromJson(str, PaintCatalog.class);
                        onPaintsLoaded();
                    } else {
                        paintLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    paintLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        ex.printStackTrace();
                        DialogUtils.showConfirmDialog((Context) instance, "Paints ", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } catch (Exception ignored) {

                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                paintLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showConfirmDialog((Context) instance, "Paints ", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {

                }
            }
        });
    }
    /**
     * Same flow as loadSuits for overlays, with OverlayDao's ids, AppConfig.overlays and
     * onOverlaysLoaded; every failure path releases overlayLoading.
     */
    private void loadOverlays() {
        final Gson parser = new Gson();
        OverlayDao overlayDao = new OverlayDao();
        ArrayList<OverlayCatalog.FrameSet.FrameItem> list = overlayDao.loadAll(this);
        ArrayList<Integer> listQueryParam = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            listQueryParam.add(list.get(j).getOverlayId());
        }
        JsonObject body = AppConfig.buildRequest("Overlays", listQueryParam);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postData("http://content.example/api/public/" + getPackageName() + "/Overlay", body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        AppConfig.overlays = parser.fromJson(str, OverlayCatalog.class);
                        onOverlaysLoaded();
                    } else {
                        overlayLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    overlayLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        DialogUtils.showConfirmDialog((Context) instance, "Overlay ", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        ex.printStackTrace();

                    } catch (Exception ignored) {

                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                overlayLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showConfirmDialog((Context) instance, "Overlay ", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {

                }
            }
        });
    }
    /**
     * Same flow as loadSuits for photo borders, with PhotoBorderDao's ids. The reply goes into
     * AppConfig.borders, the field loadBgBorders also writes, and onPhotoBordersLoaded reads only
     * the photo-border list from it.
     */
    private void loadPhotoBorders() {
        final Gson parser = new Gson();
        PhotoBorderDao photoBorderDao = new PhotoBorderDao();
        ArrayList<CustomFrames.CustomFrame> list = photoBorderDao.loadAll(this);
        ArrayList<Integer> listQueryParam = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            listQueryParam.add(list.get(j).getBorderId());
        }
        JsonObject body = AppConfig.buildRequest("PhotoBorders", listQueryParam);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postData("http://content.example/api/public/" + getPackageName() + "/PhotoBorder", body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        // Replaces any catalog the bg-border fetch stored in the same field.
                        AppConfig.borders = parser.fromJson(str, CustomFrames.class);
                        onPhotoBordersLoaded();
                    } else {
                        photoBorderLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    photoBorderLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        ex.printStackTrace();
                        DialogUtils.showConfirmDialog((Context) instance, "Photo Borders ", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } catch (Exception ignored) {

                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                photoBorderLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showConfirmDialog((Context) instance, "Photo Borders ", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {

                }
            }
        });
    }
    /**
     * Same flow as loadSuits for bg borders, with BgBorderDao's ids; onBgBordersLoaded reads only
     * the bg-border list of AppConfig.borders.
     */
    private void loadBgBorders() {
        final Gson parser = new Gson();
        BgBorderDao bgBorderDao = new BgBorderDao();
        ArrayList<CustomFrames.CustomFrame> list = bgBorderDao.loadAll(this);
        ArrayList<Integer> listQueryParam = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            listQueryParam.add(list.get(j).getBorderId());
        }
        JsonObject body = AppConfig.buildRequest("BGBorders", listQueryParam);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postData("http://content.example/api/public/" + getPackageName() + "/BGBorder", body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        // Replaces any catalog the photo-border fetch stored in the same field.
                        AppConfig.borders = parser.fromJson(str, CustomFrames.class);
                        onBgBordersLoaded();
                    } else {
                        bgBorderLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    bgBorderLoading = false;
                    try {
                        ex.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        DialogUtils.showConfirmDialog((Context) instance, "BG Borders ", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } catch (Exception ignored) {

                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                bgBorderLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showConfirmDialog((Context) instance, "BG Borders ", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {

                }
            }
        });
    }
    /**
     * Same flow as loadSuits for stickers, with StickerDao's ids, AppConfig.stickers and
     * onStickersLoaded; every failure path releases stickerLoading.
     */
    private void loadStickers() {
        final Gson parser = new Gson();
        StickerDao stickerDao = new StickerDao();
        ArrayList<StickerSet.StickerGroup.StickerEntry> list = stickerDao.loadAll(this);
        ArrayList<Integer> listQueryParam = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            listQueryParam.add(list.get(j).getId());
        }
        JsonObject body = AppConfig.buildRequest("NormalStickers", listQueryParam);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postData("http://content.example/api/public/" + getPackageName() + "/NormalSticker", body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        String str = response.body().string();
                        AppConfig.stickers = parser.fromJson(str, StickerSet.class);
                        onStickersLoaded();
                    } else {
                        stickerLoading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    stickerLoading = false;
                    try {
                        progressBar.setVisibility(View.GONE);
                        ex.printStackTrace();
                        DialogUtils.showConfirmDialog((Context) instance, "Stickers ", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } catch (Exception ignored) {

                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stickerLoading = false;
                try {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showConfirmDialog((Context) instance, "Stickers ", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    t.printStackTrace();

                } catch (Exception ignored) {

                }
            }
        });
    }
    /**
     * An absent catalog, a missing list or an empty list releases suitLoading and shows the
     * "Suits" dialog. Otherwise a new picker fragment is built with suitCallback, and suitLoading
     * stays set until that fragment is removed.
     */
    private void onSuitsLoaded() {
        if (AppConfig.suits == null || AppConfig.suits.getItems() == null || AppConfig.suits.getItems().size() == 0) {
            suitLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showConfirmDialog((Context) this, "Suits ", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } catch (Exception e) {

            }
        } else {
            // A fresh fragment is built for each fetch; showSuitInterstitial then decides whether
            // an ad comes before it is shown.
            suitFragment = new StickerGridFragment(suitCallback, AppConfig.suits,true);
            progressBar.setVisibility(View.GONE);
            showSuitInterstitial();
        }
    }
    /**
     * Adds the fragment built by onSuitsLoaded into source_fragment; suitFragment is null until
     * that has run.
     */
    private void showSuitFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, suitFragment).commit();
    }
    /**
     * Same checks as onSuitsLoaded for frames; a non-empty catalog builds a FrameFragment with
     * frameCallback and goes through showFrameInterstitial.
     */
    private void onFramesLoaded() {
        if (AppConfig.frames == null || AppConfig.frames.getItems() == null || AppConfig.frames.getItems().size() == 0) {
            frameLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showConfirmDialog((Context) this, "Frames ", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } catch (Exception e) {

            }
        } else {
            frameFragment = new FrameFragment(frameCallback, AppConfig.frames,true);
            progressBar.setVisibility(View.GONE);
            showFrameInterstitial();
        }
    }
    /**
     * Adds the frame fragment built by onFramesLoaded into source_fragment.
     */
    private void showFrameFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, frameFragment).commit();
    }
    /**
     * Same checks as onSuitsLoaded for paints; a non-empty catalog builds a PaintFragment with
     * paintCallback and goes through showPaintInterstitial.
     */
    private void onPaintsLoaded() {
        if (AppConfig.paints == null || AppConfig.paints.getItems() == null || AppConfig.paints.getItems().size() == 0) {
            paintLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showConfirmDialog((Context) this, "Paints ", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } catch (Exception e) {

            }
        } else {
            // The pen rows are hidden while the picker is open; paintCallback shows them again
            // after a choice.
            penSizeLayout.setVisibility(View.GONE);
            penOpacityLayout.setVisibility(View.GONE);
            paintFragment = new PaintFragment(paintCallback, AppConfig.paints, false);
            progressBar.setVisibility(View.GONE);
            showPaintInterstitial();
        }
    }
    /**
     * Adds the paint fragment built by onPaintsLoaded into source_fragment.
     */
    private void showPaintFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, paintFragment).commit();
    }
    /**
     * Same checks as onSuitsLoaded for stickers; the picker gets the catalog's item list and
     * stickerCallback.
     */
    private void onStickersLoaded() {
        if (AppConfig.stickers == null || AppConfig.stickers.getItems() == null || AppConfig.stickers.getItems().size() == 0) {
            stickerLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showConfirmDialog((Context) this, "Stickers ", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } catch (Exception e) {

            }
        } else {
            stickerFragment = new StickerFragment(stickerCallback, AppConfig.stickers.getItems());
            progressBar.setVisibility(View.GONE);
            showStickerInterstitial();
        }
    }
    /**
     * Adds the sticker fragment built by onStickersLoaded into source_fragment.
     */
    private void showStickerFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, stickerFragment).commit();
    }
    /**
     * Same checks as onSuitsLoaded for overlays; the picker gets the catalog's item list and
     * overlayCallback.
     */
    private void onOverlaysLoaded() {
        if (AppConfig.overlays == null || AppConfig.overlays.getItems() == null || AppConfig.overlays.getItems().size() == 0) {
            overlayLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showConfirmDialog((Context) this, "Overlays ", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } catch (Exception e) {

            }
        } else {
            overlayFragment = new OverlayFragment(overlayCallback, AppConfig.overlays.getItems());
            progressBar.setVisibility(View.GONE);
            showOverlayInterstitial();
        }
    }
    /**
     * Adds the overlay fragment built by onOverlaysLoaded into source_fragment.
     */
    private void showOverlayFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, overlayFragment).commit();
    }
    /**
     * Same checks as onSuitsLoaded, applied to the photo-border list inside AppConfig.borders.
     */
    private void onPhotoBordersLoaded() {
        if (AppConfig.borders == null || AppConfig.borders.getPhotoBorders() == null || AppConfig.borders.getPhotoBorders().size() == 0) {
            photoBorderLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showConfirmDialog((Context) this, "Photo Borders ", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } catch (Exception e) {

            }
        } else {
            photoBorderFragment = new PhotoBorderFragment(photoBorderCallback, AppConfig.borders.getPhotoBorders(),true);
            progressBar.setVisibility(View.GONE);
            showPhotoBorderInterstitial();
        }
    }
    /**
     * Adds the photo-border fragment built by onPhotoBordersLoaded into source_fragment.
     */
    private void showPhotoBorderFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, photoBorderFragment).commit();
    }
    /**
     * Same checks as onSuitsLoaded, applied to the bg-border list inside AppConfig.borders.
     */
    private void onBgBordersLoaded() {
        if (AppConfig.borders == null || AppConfig.borders.getBgBorders() == null || AppConfig.borders.getBgBorders().size() == 0) {
            bgBorderLoading = false;
            try {
                progressBar.setVisibility(View.GONE);
                DialogUtils.showConfirmDialog((Context) this, "BG Borders ", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } catch (Exception e) {

            }
        } else {
            bgBorderFragment = new BgBorderFragment(bgBorderCallback, AppConfig.borders.getBgBorders(),true);
            progressBar.setVisibility(View.GONE);
            showBgBorderInterstitial();
        }
    }
    /**
     * Adds the bg-border fragment built by onBgBordersLoaded into source_fragment.
     */
    private void showBgBorderFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, bgBorderFragment).commit();
    }
    // drops all applied effects and restores the default background frame
    private void resetEditor() {
        // The static selection in AdjustFragment and the static listener and callback in
        // SelectionState are cleared along with this screen's modes and mask flag.
        AdjustFragment.selectedView = null;
        suitMode = false;
        bgMode = false;
        overlayImage.setVisibility(View.GONE);
        paintView.clear();
        paintView.mode = PaintView.PaintMode.FALSE;
        seekShapeLayout.setVisibility(View.VISIBLE);
        maskEnabled = false;
        SelectionState.listener = null;
        SelectionState.selectionCallback = null;
        // Loads the default frame synchronously, so frameImage and backgroundBitmap hold it when
        // this method returns, unlike the asynchronous load in onCreate.
        backgroundBitmap = ImageLoader.getInstance().loadImageSync(FrameAssets.frameImages.get(0));
        frameImage.setImageBitmap(backgroundBitmap);
        frameImage.setVisibility(View.VISIBLE);
    }
    /**
     * Back closes one thing at a time in a fixed order: the shape, selection and adjust panels,
     * the text panel, then the picker fragments, each releasing its loading flag so its "more"
     * button can fetch again, then any inline panel, then the selected sticker. Only when nothing
     * is open does it ask to leave, resetting the editor before finishing.
     */
    @Override
    public void onBackPressed() {
        if (shapeFragment != null && shapeFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(shapeFragment).commit();
        } else if (selectionFragment != null && selectionFragment.isVisible()) {
            // The selection and adjust fragments decide whether they may close; when canClose() returns
            // false, back does nothing.
            if(selectionFragment.canClose())
                getSupportFragmentManager().beginTransaction().remove(selectionFragment).commit();
        } else if (adjustFragment != null && adjustFragment.isVisible()) {
            if(adjustFragment.canClose())
                getSupportFragmentManager().beginTransaction().remove(adjustFragment).commit();
        } else if (textFragment != null && textFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(textFragment).commit();
        } else if (suitFragment != null && suitFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(suitFragment).commit();
            suitLoading = false;
        } else if (frameFragment != null && frameFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(frameFragment).commit();
            frameLoading = false;
        } else if (overlayFragment != null && overlayFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
            overlayLoading = false;
        } else if (photoBorderFragment != null && photoBorderFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(photoBorderFragment).commit();
            photoBorderLoading = false;
        } else if (bgBorderFragment != null && bgBorderFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(bgBorderFragment).commit();
            bgBorderLoading = false;
        } else if (paintFragment != null && paintFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(paintFragment).commit();
            paintLoading = false;
        } else if (stickerFragment != null && stickerFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(stickerFragment).commit();
            stickerLoading = false;
        } else if (paintLayout.getVisibility() == View.VISIBLE || stickerLayout.getVisibility() == View.VISIBLE ||
                eraseLayout.getVisibility() == View.VISIBLE || bgLayout.getVisibility() == View.VISIBLE ||
                photoBorderLayout.getVisibility() == View.VISIBLE || bgBorderLayout.getVisibility() == View.VISIBLE
                || overlayLayout.getVisibility() == View.VISIBLE || suitLayout.getVisibility() == View.VISIBLE ||
                opacityLayout.getVisibility() == View.VISIBLE) {
            // Drawing stops unless only the eraser row is closing, in which case the mode returns
            // to PAINT; when the paint row is open too, its block below sets FALSE again.
            paintView.mode = PaintView.PaintMode.FALSE;
            if (eraseLayout.getVisibility() == View.VISIBLE) {
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.GONE);
                paintView.mode = PaintView.PaintMode.PAINT;
            }
            if (paintLayout.getVisibility() == View.VISIBLE) {
                paintLayout.setVisibility(View.GONE);
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                eraseLayout.setVisibility(View.GONE);
                paintView.mode = PaintView.PaintMode.FALSE;
                penSizeLayout.setVisibility(View.GONE);
                penOpacityLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
            }
            if (bgLayout.getVisibility() == View.VISIBLE) {
                bgLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                opacityLayout.setVisibility(View.GONE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
            }
            if (stickerLayout.getVisibility() == View.VISIBLE) {
                stickerLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
            }
            if (photoBorderLayout.getVisibility() == View.VISIBLE) {
                photoBorderLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                opacityLayout.setVisibility(View.GONE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
            }
            if (bgBorderLayout.getVisibility() == View.VISIBLE) {
                bgBorderLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                opacityLayout.setVisibility(View.GONE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
            }
            if (suitLayout.getVisibility() == View.VISIBLE) {
                suitLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
            }
            if (overlayLayout.getVisibility() == View.VISIBLE) {
                overlayLayout.setVisibility(View.GONE);
                bottomRecycler.setVisibility(View.VISIBLE);
                opacityLayout.setVisibility(View.GONE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
            }
            // Blur mode swapped the opacity icon for the blur text; this puts them back. It runs
            // only when the bar row is still open, since the background, border and overlay blocks
            // above hide it.
            if (opacityLayout.getVisibility() == View.VISIBLE && blurMode) {
                bottomRecycler.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
                opacityImage.setVisibility(View.VISIBLE);
                blurText.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
            }
        } else {
            // With a sticker selected, back first deselects it and brings the toolbar and photo
            // bars back.
            if (stickerView.getHandlingSticker() != null) {
                clearHandlingSticker();
                bottomRecycler.setVisibility(View.VISIBLE);
                seekImgLayout.setVisibility(View.VISIBLE);
                if (!maskEnabled) {
                    seekShapeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                try {
                    DialogUtils.showConfirmDialog(instance, "Do You Wants to Quite Current Page Editor?", new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            System.gc();
                            // resetEditor also clears the static state shared with the panel
                            // classes before the screen finishes.
                            resetEditor();
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Saves with the share flag set, the flag exportImage's chooser branch checks. A failure hides
     * the progress bar, releases the save guard and shows a toast.
     */
    private void saveWithoutAd() {
        try {
            saveImage(true, false);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            saving = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Saves with the wallpaper flag set, the flag exportImage's wallpaper branch checks; failures
     * are handled as in saveWithoutAd.
     */
    private void saveAsWallpaper() {
        try {
            saveImage(false, true);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            saving = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The adapter takes iconIds and labelIds, and a tap on an item calls onBottomItemSelected with
     * its position.
     */
    private void setupBottomAdapter() {
        BottomAdapter adapter = new BottomAdapter(this, iconIds, labelIds);
        bottomRecycler.setAdapter(adapter);
    }
    /**
     * Replaces the toolbar and photo bars with the inline sticker row, filled from the stickers
     * StickerDao has stored; a tap goes to stickerCallback.
     */
    private void showStickerPanel() {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.VISIBLE);
        ArrayList<StickerSet.StickerGroup.StickerEntry> list = new StickerDao().loadAll(this);
        StickerAdapter stickerAdapter = new StickerAdapter(this, list, stickerCallback);
        stickerRecycler.setAdapter(stickerAdapter);
    }
    /**
     * Asks first; only a confirm saves the image and sets it as wallpaper.
     */
    private void confirmSetWallpaper() {
        DialogUtils.showConfirmDialog(instance, "Do You Want to Set Image As Wallpaper?", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                saveAsWallpaper();
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onDismiss() {
            }
        });
    }
    /**
     * A new AdjustFragment each time; back and refreshMaskedPreview remove it.
     */
    private void showAdjustPanel() {
        adjustFragment = AdjustFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, adjustFragment).commit();
    }
    /**
     * The effect panel is a new SelectionState fragment; back and refreshEditor remove it.
     */
    private void showEffectPanel() {
        selectionFragment = SelectionState.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, selectionFragment).commit();
    }
    /**
     * Blur has no fragment of its own and reuses effectOpacitySeek through enableBlurMode.
     */
    private void showBlurPanel() {
        enableBlurMode();
    }
    /**
     * Shows the inline paint row filled from PaintDao, scrolled to position; the pen rows stay
     * hidden until a paint is chosen.
     */
    private void showPaintPanel(int position) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        paintLayout.setVisibility(View.VISIBLE);
        penSizeLayout.setVisibility(View.GONE);
        penOpacityLayout.setVisibility(View.GONE);
        ArrayList<PaintCatalog.PaintItem> list = new PaintDao().loadAll(this);
        PaintAdapter adapter = new PaintAdapter(this, list, paintCallback);
        paintRecycler.setAdapter(adapter);
        paintRecycler.scrollToPosition(position);
    }
    /**
     * Shows the inline photo-border row filled from PhotoBorderDao, scrolled to position, with
     * photoBorderCallback on taps.
     */
    private void showPhotoBorderPanel(int position) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        photoBorderLayout.setVisibility(View.VISIBLE);
        ArrayList<CustomFrames.CustomFrame> list = new PhotoBorderDao().loadAll(this);
        photoBorderRecycler.setAdapter(new FrameGridAdapter(this, list, photoBorderCallback));
        photoBorderRecycler.scrollToPosition(position);
    }
    /**
     * Shows the inline bg-border row filled from BgBorderDao, scrolled to position, with
     * bgBorderCallback on taps.
     */
    private void showBgBorderPanel(int position) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        bgBorderLayout.setVisibility(View.VISIBLE);
        ArrayList<CustomFrames.CustomFrame> list = new BgBorderDao().loadAll(this);
        bgBorderRecycler.setAdapter(new FramesAdapter(this, list, bgBorderCallback));
        bgBorderRecycler.scrollToPosition(position);
    }
    /**
     * Shows the inline overlay row filled from OverlayDao, scrolled to pos, with overlayCallback
     * on taps.
     */
    private void showOverlayPanel(int pos) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.VISIBLE);
        ArrayList<OverlayCatalog.FrameSet.FrameItem> list = new OverlayDao().loadAll(this);
        overlayRecycler.setAdapter(new FrameAdapter(this, list, overlayCallback));
        overlayRecycler.scrollToPosition(pos);
    }
    /**
     * Switches paintView to ERASE and shows the eraser row in place of the pen rows; back then
     * returns the mode to PAINT.
     */
    private void showEraserPanel() {
        paintView.mode = PaintView.PaintMode.ERASE;
        eraseLayout.setVisibility(View.VISIBLE);
        penOpacityLayout.setVisibility(View.GONE);
        penSizeLayout.setVisibility(View.GONE);
    }
    /**
     * Shows the inline suit row filled from SuitDao with suitCallback on taps; unlike the other
     * rows it takes no scroll position.
     */
    private void showSuitPanel() {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        suitLayout.setVisibility(View.VISIBLE);
        ArrayList<StickerCatalog.StickerItem> list = new SuitDao().loadAll(this);
        suitRecycler.setAdapter(new SuitAdapter(this, list, suitCallback));
    }
    /**
     * Shows the inline background row filled from FrameDao, scrolled to pos, with frameCallback on
     * taps.
     */
    private void showBgPanel(int pos) {
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        bgLayout.setVisibility(View.VISIBLE);
        ArrayList<FrameCatalog.FrameItem> list = new FrameDao().loadAll(this);
        bgRecycler.setAdapter(new ThumbnailAdapter(this, list, frameCallback));
        bgRecycler.scrollToPosition(pos);
    }
    /**
     * Toolbar adapter with one item per entry in iconIds, labelled from labelIds. It keeps the
     * selected item's views and id so the selected icon and label are tinted with the theme color
     * and the rest with the text color, and passes each tap on to onBottomItemSelected.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public class BottomAdapter extends RecyclerView.Adapter {
        /**
         * Views of the last tapped item, tinted back to normalColor when another item is tapped.
         */
        private ImageView selectedIcon;
        private TextView selectedLabel;
        /**
         * Position of the last tapped item, read back from the tapped layout's id, which bindItem
         * sets to the position; 0 until the first tap.
         */
        private int selectedId;
        /**
         * Last bound adapter position, used to choose the slide-in direction for the next item
         * bound.
         */
        private int lastPosition;
        private Context context;
        private int[] iconIds;
        private int[] labelIds;
        private int normalColor;
        private int selectedColor;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return buildItemView(parent, viewType);
        }
        public BottomHolder buildItemView(ViewGroup parent, int type) {
            return new BottomHolder(LayoutInflater.from(context).inflate(R.layout.bottom_adapter_item, parent, false));
        }
        void bindItem(BottomHolder holder, final int position) {
            // Items bound at a higher position than the last one slide in with left_to_right,
            // others with right_to_left; scrolling forward from 4 to 5, for example, uses
            // left_to_right.
            Animation animation = AnimationUtils.loadAnimation(context, position > lastPosition ? R.anim.left_to_right : R.anim.right_to_left);
            holder.itemView.startAnimation(animation);
            lastPosition = holder.getAdapterPosition();
            // The layout's id is set to the position so the click handler can read the position
            // back with getId.
            holder.itemLayout.setId(position);
            // For the selected position the stored selected views are tinted, not this holder's;
            // every other position gets the normal color.
            if (selectedId == position && (selectedIcon != null && selectedLabel != null)) {
                selectedIcon.setColorFilter(selectedColor);
                selectedLabel.setTextColor(selectedColor);
            } else {
                holder.icon.setColorFilter(normalColor);
                holder.label.setTextColor(normalColor);
            }
            holder.icon.setImageResource(iconIds[position]);
            holder.label.setText(context.getResources().getText(labelIds[position]));
            holder.itemLayout.setOnClickListener(v -> {
                // The previous item returns to the normal color before the new one is tinted, so
                // one item is highlighted at a time.
                if (selectedIcon != null && selectedLabel != null) {
                    selectedIcon.setColorFilter(normalColor);
                    selectedLabel.setTextColor(normalColor);
                }
                selectedId = v.getId();
                selectedIcon = holder.icon;
                selectedLabel = holder.label;
                selectedIcon.setColorFilter(selectedColor);
                selectedLabel.setTextColor(selectedColor);
                int index = holder.getAdapterPosition();
                // keep the neighbouring item visible when an edge item is picked
                if (index > bottomLayoutManager.findLastCompletelyVisibleItemPosition() - 1) {
                    // With items 3 to 7 fully visible, for example, tapping 7 scrolls to 8 and
                    // tapping 3 scrolls to 2, while taps on 4 to 6 do not scroll.
                    bottomRecycler.getLayoutManager().scrollToPosition(bottomLayoutManager.findLastCompletelyVisibleItemPosition() + 1);
                } else if (index < bottomLayoutManager.findFirstCompletelyVisibleItemPosition()+1){
                    bottomRecycler.getLayoutManager().scrollToPosition(bottomLayoutManager.findFirstCompletelyVisibleItemPosition()-1);
                }
                onBottomItemSelected(index);
            });
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BottomHolder) holder, position);
        }
        @Override
        public int getItemCount() {
            // The item count comes from iconIds alone.
            return iconIds.length;
        }
        /**
         * getColor with a Theme argument exists from API 23 (M); older versions use the
         * single-argument form, which is why both color lookups branch on the version.
         */
        BottomAdapter(Context context, int[] iconIds, int[] labelIds) {
            this.context = context;
            this.iconIds = iconIds;
            this.labelIds = labelIds;
            normalColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? context.getResources().getColor(R.color.text_color, null)
                    : context.getResources().getColor(R.color.text_color);
            selectedColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? context.getResources().getColor(R.color.color_theme, null)
                    : context.getResources().getColor(R.color.color_theme);
        }
        /**
         * Holds the icon, label and clickable layout of one bottom_adapter_item row.
         */
        class BottomHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView label;
            private LinearLayout itemLayout;
            BottomHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.imageView);
                label = (TextView) itemView.findViewById(R.id.textView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.layoutBottom);
            }
        }
    }
    /**
     * Renders stickerView into a bitmap and hands it to ImageDownloader.saveBitmap with the share
     * and wallpaper flags, keeping a copy in ImageDownloader.savedBitmap. Panels are hidden first,
     * which also deselects any sticker before the render. A null render shows save_error and
     * releases the guard.
     */
    private void saveImage(boolean share, boolean wallpaper) {
        hidePanels();
        File file = FileUtils.getSaveFile(this);
        // Returns without saving when FileUtils gives no file or a save is already running; the
        // guard is set only after this check passes.
        if (file == null || saving) return;
        saving = true;
        Bitmap bitmap = stickerView.createBitmap();
        progressBar.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            // The copy is made before the bitmap is handed to saveBitmap, and savedPath is set
            // after that call.
            ImageDownloader.savedBitmap = ImageDownloader.copyBitmap(bitmap);
            ImageDownloader.saveBitmap(this, file, bitmap, share, wallpaper);
            savedPath = file.getAbsolutePath();
        } else {
            Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            saving = false;
        }
        // The bichooser folder under external storage is emptied on each call that gets this far,
        // whether or not the render worked.
        ImageDownloader.clearDirectory(new File(Environment.getExternalStorageDirectory().toString() + "/bichooser"));
    }
    /**
     * Runs toolbar action actionId, the position in iconIds and labelIds. Actions 0 to 16 hide the
     * panels first, and 1 to 16 need a loaded image. Index 2 opens ShapeFragment and index 5 opens
     * AdjustFragment through showAdjustPanel; save, share and wallpaper ask for storage permission
     * through PermissionHelper before acting.
     */
    private void onBottomItemSelected(int actionId) {
        switch (actionId) {
            case 0: //select pic
                hidePanels();
                openImagePicker();
                break;
            case 1: //reset
                hidePanels();
                // Reset moves the bars to their defaults, shows the source photo again, then
                // resetEditor restores the default background, and the stickers are cleared.
                if (imageLoaded) {
                    opacityValue = 110;
                    imgOpacitySeek.setProgress(imgOpacitySeek.getMax() - opacityValue);
                    blurRadius = 150;
                    shapeBlurSeek.setProgress(blurRadius);
                    setSourceBitmap(sourceBitmap);
                    resetEditor();
                    stickerView.clearStickers();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2: //adjust
                hidePanels();
                if (imageLoaded) {
                    shapeFragment = ShapeFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, shapeFragment).commit();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                hidePanels();
                if (imageLoaded) {
                    showSuitPanel();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                hidePanels();
                if (imageLoaded) {
                    showEffectPanel();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                hidePanels();
                if (imageLoaded) {
                    showAdjustPanel();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                hidePanels();
                if (imageLoaded) {
                    showPaintPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                hidePanels();
                if (imageLoaded) {
                    showOverlayPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 8:
                hidePanels();
                if (imageLoaded) {
                    showBgPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                hidePanels();
                if (imageLoaded) {
                    showPhotoBorderPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10:
                hidePanels();
                if (imageLoaded) {
                    showBgBorderPanel(0);
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                hidePanels();
                if (imageLoaded) {
                    showStickerPanel();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                hidePanels();
                if (imageLoaded) {
                    // currentSticker is cleared so no earlier text sticker is tied to the new text
                    // panel.
                    TextStickerFragment.currentSticker = null;
                    stickerView.invalidate();
                    textFragment = new TextStickerFragment(textCallback, stickerView);
                    getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, textFragment).commit();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }

                break;
            case 13: //blur

                hidePanels();
                if (imageLoaded) {
                    showBlurPanel();
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }

                break;

            case 14: //save
                hidePanels();
                if (imageLoaded) {
                    // A plain save with both flags false; a failure hides the progress bar,
                    // releases the guard and shows a toast.
                    PermissionHelper.requestPermission(ImageEditingActivity.this, snackBarLayout,
                            getString(R.string.permission_read_external_storage_rationale), () -> {
                                try {
                                    saveImage(false, false);
                                } catch (Exception e) {
                                    progressBar.setVisibility(View.GONE);
                                    saving = false;
                                    Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 15: //share
                hidePanels();
                if (imageLoaded) {
                    PermissionHelper.requestPermission(ImageEditingActivity.this, snackBarLayout,
                            getString(R.string.permission_read_external_storage_rationale), () -> {
                                // Share saves through saveWithoutAd with the share flag set.
                                saveWithoutAd();
                            });
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 16: //wallpaper
                hidePanels();
                if (imageLoaded) {
                    PermissionHelper.requestPermission(ImageEditingActivity.this, snackBarLayout,
                            getString(R.string.permission_read_external_storage_rationale), () -> {
                                // Wallpaper asks for confirmation before saving.
                                confirmSetWallpaper();
                            });
                } else {
                    Toast.makeText(getApplicationContext(), "Pl's Select Image.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 17: //view saved
                // Opens the album with fromFrames set; panels are left as they are and this screen
                // stays open underneath.
                startActivity(new Intent(this, ViewAlbumActivity.class).putExtra("fromFrames", true));
                break;
        }
    }
    /**
     * Shows the Facebook interstitial on one plain save in five: AdManager.facebookCycleIndex
     * counts 0 to 4 and wraps, and at step 4 the saved-photo screen opens when the ad is dismissed
     * or errors. Other steps, and any offline save, open it directly without moving the counter
     * offline.
     */
    private void showSaveAd() {
        if(ConnectionUtils.isOnline()) {
            switch (AdManager.facebookCycleIndex) {
                case 4:
                    AdManager.getInstance(instance).setFacebookInterstitialListener(interstitialAd,
                            new com.facebook.ads.InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                            openPhotoSave();
                        }

                        @Override
                        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                            openPhotoSave();
                        }

                        @Override
                        public void onAdLoaded(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onAdClicked(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(com.facebook.ads.Ad ad) {

                        }

                        @Override
                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                        }
                    }).show();
                    break;
                default:
                    openPhotoSave();
                    break;
            }
            AdManager.facebookCycleIndex++;
            if (AdManager.facebookCycleIndex > 4) {
                AdManager.facebookCycleIndex = 0;
            }
        } else {
            openPhotoSave();
        }
    }
    /**
     * Opens PhotoSaveActivity with savedPath, the fromFrames flag and the theme color, toasting
     * first on the UI thread.
     */
    private void openPhotoSave() {
        runOnUiThread(() -> Toast.makeText(instance, getResources().getString(R.string.save_image),
                Toast.LENGTH_SHORT).show());
        Intent photoSaveActivity = new Intent(getApplicationContext(), PhotoSaveActivity.class);
        photoSaveActivity.putExtra("fromFrames", true);
        photoSaveActivity.putExtra("imgFilePath", savedPath);
        photoSaveActivity.putExtra("shareColor", R.color.color_theme_photo_editor);
        startActivity(photoSaveActivity);
        // The save guard is released two seconds later by a Handler on the calling thread's
        // looper, so another save cannot start during that time.
        new Handler().postDelayed(() -> saving = false, 2000);
    }
    /**
     * Enters blur mode: effectOpacitySeek becomes a 0 to 25 level bar starting at 16, the other
     * effect flags are cleared so the bar reaches the blur branch, and the photo is shown
     * unlevelled at full opacity, shifted by 30 and 10 px and scaled to 0.95. frameImage shows
     * EffectProcessor's result on the scaled photo, or the source photo when it throws.
     */
    private void enableBlurMode() {
        opacityLayout.setVisibility(View.VISIBLE);
        seekImgLayout.setVisibility(View.GONE);
        seekShapeLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.GONE);
        opacityImage.setVisibility(View.GONE);
        blurText.setVisibility(View.VISIBLE);
        effectLevel = 16;
        effectOpacitySeek.setProgress(effectLevel);
        effectOpacitySeek.setMax(25);
        clearEditFlags();
        blurMode = true;
        shapeBlurSeek.setProgress(1);
        imgOpacitySeek.setProgress(1);
        touchImage.setTranslationX(30);
        touchImage.setTranslationY(10);
        touchImage.setScaleX(.95f);
        touchImage.setScaleY(.95f);
        touchImage.invalidate();
        // The raw scaled photo replaces the levelled one, and full opacity replaces opacityValue
        // without changing the field.
        touchImage.setImageBitmap(scaledBitmap);
        setImageOpacity(touchImage, 255);
        frameImage.setVisibility(View.VISIBLE);
        try {
            Bitmap bitmap = EffectProcessor.apply(scaledBitmap, effectLevel);
            frameImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            frameImage.setImageBitmap(sourceBitmap);
        }
    }
    /**
     * After storage permission, sets FirstActivity to photo-edit mode, releases AppController,
     * starts PicsSelectActivity with NEW_TASK and CLEAR_TOP, and finishes this screen; an
     * exception anywhere in that block is swallowed.
     */
    private void openImagePicker() {
        PermissionHelper.requestPermission(ImageEditingActivity.instance, snackBarLayout,
                getString(R.string.permission_read_external_storage_rationale), () -> {
                    try {
                        FirstActivity.editMode = FirstActivity.EditMode.PhotoEdit;
                        AppController.getInstance().release();
                        startActivity(new Intent(instance, PicsSelectActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } catch (Exception e) {

                    }
                });
    }
    /**
     * Returns the bottom area to its idle state: every inline row and the opacity row closed,
     * drawing off, toolbar and photo bars shown, the level bar only without a mask, and no sticker
     * selected. Most toolbar actions call it first so a new panel does not open over an old one.
     */
    public void hidePanels() {
        suitLayout.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);
        paintLayout.setVisibility(View.GONE);
        eraseLayout.setVisibility(View.GONE);
        paintView.mode = PaintView.PaintMode.FALSE;
        photoBorderLayout.setVisibility(View.GONE);
        bgBorderLayout.setVisibility(View.GONE);
        bgLayout.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.GONE);
        bottomRecycler.setVisibility(View.VISIBLE);
        seekImgLayout.setVisibility(View.VISIBLE);
        if (!maskEnabled) {
            seekShapeLayout.setVisibility(View.VISIBLE);
        }
        stickerLayout.setVisibility(View.GONE);
        clearHandlingSticker();
    }
    /**
     * Deselects the sticker in stickerView and closes the sticker bars if they are open; it does
     * nothing when neither applies.
     */
    public void clearHandlingSticker() {
        if (stickerView.getHandlingSticker() != null) {
            stickerView.setHandlingSticker(null);
            stickerView.invalidate();
        }
        if (seekBarsLayout.getVisibility() == View.VISIBLE) {
            seekBarsLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Clears the four flags that choose effectOpacitySeek's branch; suitMode and bgMode are left
     * as they are, so redraws keep any border blend.
     */
    private void clearEditFlags() {
        bgApplied = blurMode = overlayApplied = effectApplied = false;
    }
}
