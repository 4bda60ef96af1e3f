/*
 * Runs the square-photo editor. It reads an image Uri from the launching Intent, decodes it no
 * smaller than the on-screen canvas, and hands it to the central ISquareView, which does the
 * drawing. A bottom tab bar opens tool panels (rotate/zoom, blur, background, filter, text, frame,
 * position) into subToolbar and a sticker bar into a separate container, or launches the crop
 * screen; each panel's callbacks push settings back into the square view. Fields such as
 * blurRadius, frameResource/frameIndex, rotationAngle and scaleRatio carry state between panels,
 * so background changes re-apply the frame shape and sliders apply changes relative to the last
 * applied value. Share asks the view for a result bitmap, which returns through onGetResultBitmap
 * and goes to the save screen; back closes a panel or opens the exit dialog.
 */
package com.syneno.faceucamera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.libisquare.CropActivity;
import com.miribex.libisquare.SquareConfig;
import com.miribex.libisquare.uiview.ISquareBackgroundColorView;
import com.miribex.libisquare.uiview.ISquareBlurBgView;
import com.miribex.libisquare.uiview.ISquareBottomView;
import com.miribex.libisquare.uiview.ISquareRotateView;
import com.miribex.libisquare.uiview.ISquareTextView;
import com.miribex.libisquare.uiview.SquareFilterView;
import com.miribex.libisquare.uiview.SquareFrameView;
import com.miribex.libisquare.uiview.SquarePositionView;
import com.miribex.libisquare.view.ISquareView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.application.FaceUCameraApplication;
import com.syneno.faceucamera.widget.OnlineDownloadView;
import com.syneno.faceucamera.widget.StickerBarView;
import com.syneno.faceucamera.widget.StickerItem;
import com.syneno.faceucamera.widget.StickerResource;
import com.umeng.analytics.MobclickAgent;
import com.melralin.videocreator.stickercontrol.StickerInfo;
import com.melralin.videocreator.stickercontrol.StickerList;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.instafilter.resource.FilterResource;
import org.cyvirix.instatextview.textview.InstaTextConfig;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;
import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.crop.CropBitmapHolder;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.resource.ColorResourceItem;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.util.IntentUriUtil;

/**
 * 方图编辑主页
 */
public class SquareMainActivity extends BaseActivity implements ISquareView.OnGetResultBitmapListener {

    private FrameLayout rootLayout;

    private ISquareBottomView bottomBar;
    /**
     * Every tool panel except the sticker bar is added to subToolbar, and hideAllPanels empties it
     * with removeAllViews, so only one of those panels is visible at a time.
     */
    private RelativeLayout subToolbar;

    private View backButton;
    private View shareButton;

    private InstaTextView3 instaTextView;

    // main square edit view
    private ISquareView squareView;

    /**
     * True while a panel is shown. onKeyDown reads it to decide whether back closes the panel or
     * opens the exit dialog. It is set by each show method and cleared by hideAllPanels and the
     * sticker bar's back callback.
     */
    private boolean panelOpen = false;
    int defaultSize = 300;
    /**
     * Set once the bitmap loads: false only when width exceeds height, so a square image counts as
     * portrait. The position panel receives the negation.
     */
    private boolean isPortrait = false;

    private SquarePositionView positionPanel;
    /**
     * The last chosen position mode and slider value, passed to a newly built position panel so
     * that reopening it restores the previous settings.
     */
    private SquarePositionView.PositionType positionMode = SquarePositionView.PositionType.FIT;
    private int positionValue = 60;

    private ISquareBlurBgView blurPanel;
    /**
     * Blur slider progress. blurRadius is derived from it as progress / 100, so the default 50
     * gives 0.5.
     */
    private int blurValue = 50;
    /**
     * customBlur and customBlurBitmap describe a user-picked image for the blur background. It is
     * loaded at size 300 in onActivityResult and published in BitmapCache under
     * "userSelectedBitmap".
     */
    private boolean customBlur = false;
    private Bitmap customBlurBitmap = null;
    private float blurRadius = 0.5f;

    private SquareFilterView filterPanel;
    /**
     * Remembered so that a rebuilt filter panel starts with the last chosen filter.
     */
    private int filterIndex;

    private ISquareTextView textPanel;

    private SquareFrameView framePanel;

    private ISquareRotateView rotatePanel;
    /**
     * The last absolute angle in degrees set by the angle slider. onAngleChanged rotates the image
     * only by the difference from this value.
     */
    private int rotationAngle = 0;

    private ISquareBackgroundColorView backgroundPanel;

    /**
     * The decoded user image. This activity owns it and recycles it in onDestroy. While a crop is
     * running, the crop holder may reference the same object.
     */
    private Bitmap sourceBitmap;
    /**
     * The bitmap returned by the crop screen. When it exists, the position and zoom code reads it
     * in preference to sourceBitmap for aspect-ratio decisions.
     */
    private Bitmap cropResultBitmap;

    private Uri imageUri;

    private InterstitialAd interstitialAd;

    // frame
    private int frameGroupIndex = 0;
    /**
     * The frame group and index start at 0 and 10. frameResource stays null until a frame is
     * picked. All three are passed to setShape each time a shaped canvas needs its frame
     * re-applied.
     */
    private int frameIndex = 10;
    private ImageResource frameResource = null;

    /**
     * Side length in pixels of the square canvas, fixed in initViews. loadBitmap and the share
     * button use it as a floor for output sizes.
     */
    private int canvasSize;
    private int fitSize;
    private int screenWidth;

    /**
     * One map is reused for every analytics event. Its single key "keypage_trigger" is overwritten
     * before each send.
     */
    private Map eventParams = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView adds content,
        // so these window settings must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.i_square_activity_main);

        hideSystemUi();

        // initViews must run before loading, because loadBitmap reads canvasSize and the load
        // callback writes into squareView.
        initViews();

        // get uri
        Intent intent = getIntent();
        // The Uri is looked up in order: the Intent data, then a Parcelable extra "uri", then a
        // String extra "uri" parsed with Uri.parse.
        imageUri = intent.getData();
        if (imageUri == null) {
            imageUri = (Uri) intent.getParcelableExtra("uri");
        }

        if (imageUri == null) {
            String uri = intent.getStringExtra("uri");
            if (uri != null) {
                imageUri = Uri.parse(uri);
            }

            if (imageUri == null) {
                // Without any Uri the activity shows a toast and finishes. The return skips the
                // rest of onCreate, so views such as the text overlay are never wired up.
                Toast.makeText(SquareMainActivity.this, "data wrong", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        // Drops any bitmap cached under "userSelectedBitmap", the key used for the custom blur
        // image, before a new picture is loaded.
        BitmapCache.removeBitmap("userSelectedBitmap");
        // Loading is asynchronous. The progress dialog shown here is dismissed by the load
        // callback, so the code below runs before a picture is set.
        loadUserImage(imageUri);

        if (SquareConfig.isCropping) {
            try {
                // In crop mode the AsyncTask class is loaded by name before onCanvasReady. Any
                // Throwable from either step is swallowed, so the activity keeps starting.
                Class.forName("android.os.AsyncTask");

                onCanvasReady();
            } catch (Throwable e) {
                // ignored
            }
        } else {
            // Outside crop mode, the layout container is shifted down and the banner slot is
            // hidden.
            setupAdLayout();
        }

        instaTextView = (InstaTextView3) findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        // The text overlay and the square view are linked both ways: the text view draws onto the
        // square view's sticker canvas, and the square view holds the overlay's show view.
        instaTextView.getShowTextView().setStickerCanvasView(squareView.getSfcView_faces());

        squareView.setShowTextView(instaTextView.getShowTextView());
        // Registers this activity so that results of requestResultBitmap arrive in
        // onGetResultBitmap.
        squareView.setOnGetResultBitmapListener(this);

        // Loading starts here so that the interstitial may be ready by the time the exit dialog
        // calls showInterstitialAd.
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The sticker bar is released before the square view, because that bar adds its bitmaps to
        // the view.
        hideStickerPanel();

        squareView.release();

        // Every bitmap is recycled only if not already recycled. sourceBitmap can be the same
        // object as CropBitmapHolder.sourceBitmap, which startCrop sets; the isRecycled check then
        // skips the second recycle.
        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
        }
        sourceBitmap = null;

        if (cropResultBitmap != null) {
            if (!cropResultBitmap.isRecycled()) {
                cropResultBitmap.recycle();
            }
        }
        cropResultBitmap = null;
        // CropBitmapHolder slots are static and shared with the crop screen. They are recycled and
        // nulled here so that no bitmap outlives the editor through them.
        if (CropBitmapHolder.sourceBitmap != null) {
            if (!CropBitmapHolder.sourceBitmap.isRecycled()) {
                CropBitmapHolder.sourceBitmap.recycle();
            }

            CropBitmapHolder.sourceBitmap = null;
        }

        if (CropBitmapHolder.croppedBitmap != null) {
            if (!CropBitmapHolder.croppedBitmap.isRecycled()) {
                CropBitmapHolder.croppedBitmap.recycle();
            }

            CropBitmapHolder.croppedBitmap = null;
        }

        // Clears the custom blur image key again, since onActivityResult may have put a bitmap
        // there during this session.
        BitmapCache.removeBitmap("userSelectedBitmap");
    }

    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.inshot_square_main_root_view);

        bottomBar = (ISquareBottomView) findViewById(R.id.mainToolBarView);
        subToolbar = (RelativeLayout) findViewById(R.id.layout_sub_toolbar);
        // Each tab maps to one show method. The Crop tab instead hands the image to the crop
        // screen. Show methods toggle, so tapping the tab of the open panel closes it.
        bottomBar.setOnInshotSquareBottomViewListner(new ISquareBottomView.OnBottomTabSelectedListener() {

            @Override
            public void onTabSelected(ISquareBottomView.BottomTab tab) {

                if (tab == ISquareBottomView.BottomTab.Editor) {

                    showRotatePanel();

                } else if (tab == ISquareBottomView.BottomTab.Blur) {

                    showBlurPanel();

                } else if (tab == ISquareBottomView.BottomTab.Background) {

                    showBackgroundPanel();

                } else if (tab == ISquareBottomView.BottomTab.Filter) {

                    showFilterPanel();

                } else if (tab == ISquareBottomView.BottomTab.Text) {

                    showTextPanel();

                } else if (tab == ISquareBottomView.BottomTab.Sticker) {

                    showStickerPanel();

                } else if (tab == ISquareBottomView.BottomTab.Frame) {

                    showFramePanel();

                } else if (tab == ISquareBottomView.BottomTab.Position) {

                    showPositionPanel();

                } else if (tab == ISquareBottomView.BottomTab.CROP) {

                    startCrop();
                }

            }

        });

        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();

            }

        });

        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Output size is SquareConfig.selectedRatio when positive, otherwise 1280, raised
                // to canvasSize if smaller. For example, ratio 0 with a 1080 canvas gives 1280,
                // and ratio 800 with a 1080 canvas gives 1080.
                int finalSize;

                if (SquareConfig.selectedRatio <= 0) {
                    finalSize = 1280;
                } else {
                    finalSize = SquareConfig.selectedRatio;
                }

                if (finalSize <= canvasSize) {
                    finalSize = canvasSize;
                }

                squareView.requestResultBitmap(finalSize);
            }

        });

        squareView = (ISquareView) findViewById(R.id.squareMainView);

        // Reserves 180 dp below the canvas in crop mode and 130 dp otherwise. fitSize is the
        // remaining screen height converted to pixels.
        int buttomHeight = SquareConfig.isCropping ? 180 : 130;
        fitSize = DisplayUtils.dip2px(this, DisplayUtils.getScreenHeightDp(this) - buttomHeight);
        screenWidth = DisplayUtils.getScreenWidth(this);

        // The canvas side is the smaller of fitSize and screen width. For example, a 640 dp tall
        // screen at density 3 with a 130 dp reserve gives 510 dp, or 1530 px; against a 1080 px
        // width the canvas becomes 1080 square.
        if (fitSize > screenWidth) {

            FrameLayout.LayoutParams canvasParams = (FrameLayout.LayoutParams) squareView.getLayoutParams();
            canvasParams.width = screenWidth;
            canvasParams.height = screenWidth;

            canvasSize = screenWidth;
        } else {

            FrameLayout.LayoutParams canvasParams = (FrameLayout.LayoutParams) squareView.getLayoutParams();
            canvasParams.width = fitSize;
            canvasParams.height = fitSize;

            canvasSize = fitSize;
        }

    }

    StickerList stateHolder = new StickerList();

    private StickerInfo selectedSticker;

    /**
     * A new sticker bar is built each time showStickerPanel runs. It lives in the ly_sticker
     * container, not subToolbar, and is null whenever no bar is shown.
     */
    private StickerBarView stickerPanel;

    // @sticker
    private void showStickerPanel() {

        // Removes any existing bar first so that only one exists. This method does not call
        // hideAllPanels, so a panel in subToolbar stays in place.
        hideStickerPanel();
        panelOpen = true;

        stickerPanel = new StickerBarView(SquareMainActivity.this);
        RelativeLayout.LayoutParams stickerBarLayoutParams = (RelativeLayout.LayoutParams) stickerPanel.getLayoutParams();
        int h = DisplayUtils.dip2px(this, 190f);

        // If the new bar supplies no layout params, it gets full width and 190 dp height, the same
        // distance the slide-in animation starts from.
        if (stickerBarLayoutParams == null) {
            stickerBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        }

        stickerPanel.setLayoutParams(stickerBarLayoutParams);

        View videoContentView = findViewById(R.id.videoContentView);
        FrameLayout ly_content = (FrameLayout) findViewById(R.id.ly_sticker);
        // The bar is added only if it is not already a child, then brought to front so it draws
        // above the container's other children.
        if (ly_content.indexOfChild(stickerPanel) < 0) {
            ly_content.addView(stickerPanel, stickerBarLayoutParams);
        }
        ly_content.bringChildToFront(stickerPanel);

        stickerPanel.setOnStickerItemClickListener(new StickerBarView.StickerBarListener() {

            @Override
            public void onGroupItemClicked(StickerItem stickerItem, int index) {
                // Request code 10100 opens the online download screen for the tapped group. On
                // success, onActivityResult refreshes the bar.
                Intent it = new Intent(SquareMainActivity.this, OnlineDownloadView.class);
                it.putExtra("group_order", index);
                it.putExtra("download_into", 1);
                startActivityForResult(it, 10100);

            }

            @Override
            public void onMoreClicked() {
                // Request code 10101 opens the materials library. Its result carries "group_name",
                // which onActivityResult selects in the bar.
                Intent pickIntent = new Intent(SquareMainActivity.this, LibMaterialsActivity.class);
                pickIntent.putExtra("mode", 1);
                pickIntent.putExtra("index", 0);
                startActivityForResult(pickIntent, 10101);
            }

            @Override
            public void onBackClicked() {
                panelOpen = false;
                // Back on the bar tears it down like hideStickerPanel does, but looks up
                // ly_sticker by id instead of using the bar's current parent.
                if (stickerPanel != null) {
                    stickerPanel.release();
                    FrameLayout ly_content = (FrameLayout) findViewById(R.id.ly_sticker);
                    if (ly_content.indexOfChild(stickerPanel) >= 0) {
                        ly_content.removeView(stickerPanel);
                    }
                    stickerPanel = null;
                }
            }

            @Override
            public void onStickerItemClicked(ResourceItem res, int index) {
                StickerResource sticker = (StickerResource) res;

                sticker.loadImageBitmap(SquareMainActivity.this, new ImageResource.OnImageLoadedListener() {

                    @Override
                    public void onImageLoaded(Bitmap bitmap) {

                        // Stickers are capped at 15. With 15 or more already placed, the loaded
                        // bitmap is dropped and a toast explains why.
                        if (squareView.getStickerCount() >= 15) {
                            String strID = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(SquareMainActivity.this, strID, Toast.LENGTH_LONG).show();
                        } else {

                            if (squareView != null) {
                                squareView.addStickerBitmap(bitmap, false);
                            }

                            if (stateHolder != null) {
                            }
                        }

                    }

                    @Override
                    public void onImageLoadFailed() {
                        Toast.makeText(SquareMainActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });

            }

        });

        slideIn(stickerPanel, DisplayUtils.dip2px(this, 190f));

    }

    protected void slideIn(final View view, int height) {

        // The view starts height pixels below its final place and moves up to it over
        // animDuration, 300 ms.
        TranslateAnimation animate = new TranslateAnimation(0, 0, height, 0);

        animate.setDuration(animDuration);
        view.startAnimation(animate);

    }

    private void hideStickerPanel() {

        // Removes the bar from whatever parent it currently has, then releases it. Does nothing
        // when no bar is shown.
        if (stickerPanel != null) {
            ViewGroup decorView = (ViewGroup) stickerPanel.getParent();
            if (decorView != null) {

                if (decorView.indexOfChild(stickerPanel) >= 0) {
                    decorView.removeView(stickerPanel);
                }
            }

            stickerPanel.release();
            stickerPanel = null;
        }

    }

    private void loadUserImage(Uri imgUri) {

        // The dialog is dismissed in loadBitmap's callback whether or not a bitmap arrives.
        showProcessDialog();
        loadBitmap(imgUri);
    }

    private void loadBitmap(Uri imgUri) {

        int finalSize;

        // Decode size is selectedRatio, or 960 when that is not positive, raised to canvasSize.
        // For example, ratio 0 with a 1080 canvas decodes at 1080.
        if (SquareConfig.selectedRatio <= 0) {
            finalSize = 960;
        } else {
            finalSize = SquareConfig.selectedRatio;
        }

        if (finalSize <= canvasSize) {
            finalSize = canvasSize;
        }

        AsyncBitmapLoader.loadBitmap(this, imgUri, finalSize, new OnBitmapLoadedListener() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // A null or recycled result leaves sourceBitmap and the view unchanged, and only
                // dismisses the dialog.
                if (bitmap != null && !bitmap.isRecycled()) {
                    sourceBitmap = bitmap;
                    squareView.setPictureBitmap(sourceBitmap);
                    // Re-applies the blur background with the current blurRadius, and the frame
                    // shape if the canvas is shaped, now that the picture is set.
                    applyBlurBackground();

                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        isPortrait = false;
                    } else {
                        isPortrait = true;
                    }
                }

                dismissProcessDialog();
            }
        });
    }

    private void showBlurPanel() {

        // Toggle: if the blur panel is already open, this tap only closes it.
        if (blurPanel != null) {
            hideAllPanels();

            return;
        }

        hideAllPanels();
        panelOpen = true;

        // The panel is built from the current slider value and custom image so that its controls
        // show the existing state.
        blurPanel = new ISquareBlurBgView(SquareMainActivity.this, blurValue, customBlur, customBlurBitmap);
        blurPanel.setOnInshotSquareBlurBgViewListnerListner(new ISquareBlurBgView.OnBlurBgActionListener() {

            @Override
            public void onBlurToggled(boolean blur) {
                // Turning blur off paints a white background. The colour is stored in
                // squareView.backgroundColor and also drawn as a ColorDrawable.
                if (blur) {
                    applyBlurBackground();
                } else {
                    ColorResourceItem stickerResource = new ColorResourceItem();
                    stickerResource.setContext(SquareMainActivity.this);
                    stickerResource.setColorValue(Color.WHITE);
                    ColorDrawable drawable = new ColorDrawable(stickerResource.getColorValue());
                    squareView.backgroundColor = stickerResource.getColorValue();
                    squareView.setSquareBackground(drawable, false);

                    // use frame
                    if (squareView.getIsShaped()) {
                        squareView.setShape(frameResource, frameIndex);
                    }
                }
            }

            @Override
            public void onSelectImage() {

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1. onActivityResult loads the picked image at size 300 as the
                // custom blur bitmap.
                startActivityForResult(intent, 1);

            }

            @Override
            public void onBlurProgressChanged(int progress) {
                blurValue = progress;
                // Maps slider progress to radius, for example 75 to 0.75, and redraws the
                // background.
                blurRadius = blurValue / 100f;
                applyBlurBackground();
            }

            @Override
            public void onDeleteImage() {
                // Removes the custom image from the field and the cache, then redraws with the
                // plain blur.
                customBlur = false;

                if (customBlurBitmap != null) {
                    if (!customBlurBitmap.isRecycled()) {
                        customBlurBitmap.recycle();
                        customBlurBitmap = null;
                    }
                }

                BitmapCache.removeBitmap("userSelectedBitmap");
                applyBlurBackground();
            }

        });

        // The panel's height in pixels comes from a dimension resource and serves as the slide-in
        // distance.
        int h = (int) getResources().getDimension(R.dimen.inshot_square_pop_view_height);

        TranslateAnimation animate = new TranslateAnimation(0, 0, h, 0);

        animate.setDuration(animDuration);
        subToolbar.addView(blurPanel);
        blurPanel.startAnimation(animate);
        // Opening the blur panel unlocks touch, shows the background, and immediately applies the
        // blur, so the canvas switches to a blurred background on open.
        setTouchLocked(false);
        applyBlurBackground();
    }

    private void showFilterPanel() {

        if (filterPanel != null) {
            hideAllPanels();

            return;
        }

        hideAllPanels();
        panelOpen = true;

        // The thumbnail sample is center-cropped to 200 by 200. It is passed only when cropCenter
        // returned a different object; otherwise the panel gets null.
        final Bitmap sampleBmp = BitmapLoader.loadResourceBitmap(getResources(), R.drawable.filter_sample);
        Bitmap sampleClipBmp = null;
        if (sampleBmp != null && !sampleBmp.isRecycled()) {
            sampleClipBmp = BitmapUtil.cropCenter(sampleBmp, 200, 200);
        }

        filterPanel = new SquareFilterView(SquareMainActivity.this, filterIndex, sampleClipBmp != sampleBmp ? sampleClipBmp : null);

        filterPanel.setOnInshotSquareFilterViewListener(new SquareFilterView.SquareFilterViewListener() {
            @Override
            public void onFilterSelected(FilterResource filter, int index) {
                SquareMainActivity.this.filterIndex = index;
                // Filtering finishes asynchronously, and postFinished dismisses the progress
                // dialog.
                squareView.setFilter(filter, new OnFilterFinishedListener() {

                    @Override
                    public void postFinished() {

                        dismissProcessDialog();

                    }
                });

                // When the background is blurred it is redrawn after the filter is set, then the
                // frame shape is re-applied.
                if (squareView.getIsBlurBackground()) {
                    applyBlurBackground();
                }

                // use frame
                if (squareView.getIsShaped()) {
                    squareView.setShape(frameResource, frameIndex);
                }
            }
        });

        int h = (int) getResources().getDimension(R.dimen.inshot_square_pop_view_height);

        TranslateAnimation animate = new TranslateAnimation(0, 0, h, 0);

        animate.setDuration(animDuration);
        subToolbar.addView(filterPanel);
        filterPanel.startAnimation(animate);

    }

    private void startCrop() {
        hideAllPanels();

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // Hands sourceBitmap to the crop screen through the static holder. A different bitmap
            // left in the holder is recycled first; the same instance is kept.
            if (CropBitmapHolder.sourceBitmap != null && CropBitmapHolder.sourceBitmap != sourceBitmap) {
                if (!CropBitmapHolder.sourceBitmap.isRecycled()) {
                    CropBitmapHolder.sourceBitmap.recycle();
                }

                CropBitmapHolder.sourceBitmap = null;
            }

            CropBitmapHolder.sourceBitmap = sourceBitmap;

            Intent intent = new Intent(this, CropActivity.class);
            // Request code 2. onActivityResult takes the cropped bitmap from
            // CropBitmapHolder.croppedBitmap.
            startActivityForResult(intent, 2);
        } else {
            // Without a usable source bitmap no crop screen opens, only a warning toast.
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
        }

    }

    private void showBackgroundPanel() {

        if (backgroundPanel != null) {
            hideAllPanels();

            return;
        }

        hideAllPanels();
        panelOpen = true;

        backgroundPanel = new ISquareBackgroundColorView(SquareMainActivity.this);
        backgroundPanel.setOnInshotSquareBackgroundColorChooseListener(new ISquareBackgroundColorView.OnBackgroundColorChooseListener() {

            @Override
            public void onColorSelected(ColorResourceItem showColor) {
                ColorDrawable drawable = new ColorDrawable(showColor.getColorValue());
                // A solid colour background records its value in squareView.backgroundColor. The
                // image background below sets only the drawable.
                squareView.backgroundColor = showColor.getColorValue();
                squareView.setSquareBackground(drawable, false);

                // use frame
                if (squareView.getIsShaped()) {
                    squareView.setShape(frameResource, frameIndex);
                }

            }

            @Override
            public void onImageSelected(ImageResource showColorImage) {
                Bitmap bitmap = showColorImage.getImageBitmap();
                BitmapDrawable backDrawable = new BitmapDrawable(getResources(), bitmap);
                squareView.setSquareBackground(backDrawable, false);

                // use frame
                if (squareView.getIsShaped()) {
                    squareView.setShape(frameResource, frameIndex);
                }
            }

            @Override
            public void onBlurBackgroundClick() {
                // Switches the tab bar's selection to Blur, then opens the blur panel, whose
                // hideAllPanels call removes this background panel.
                bottomBar.selectBlur();
                showBlurPanel();
            }
        });

        int h = (int) getResources().getDimension(R.dimen.inshot_square_pop_view_height);

        TranslateAnimation animate = new TranslateAnimation(0, 0, h, 0);

        animate.setDuration(animDuration);
        subToolbar.addView(backgroundPanel);
        backgroundPanel.startAnimation(animate);
        setTouchLocked(false);
    }

    private void showRotatePanel() {

        if (rotatePanel != null) {
            hideAllPanels();

            return;
        }

        hideAllPanels();
        panelOpen = true;

        rotatePanel = new ISquareRotateView(SquareMainActivity.this);
        rotatePanel.setOnInshotSquareRotateViewListener(new ISquareRotateView.OnRotateActionListener() {

            @Override
            public void onAngleChanged(int progress) {
                int value;

                // 180..200 is the dead zone around zero
                if (progress < 180) {

                    value = progress - 180;
                } else if (progress >= 180 && progress <= 200) {

                    value = 0;
                } else {
                    value = progress - 200;
                }

                // Rotation is applied as a delta from the previous slider angle. Moving from 45 to
                // −30 rotates by −75. The 90-degree buttons do not change rotationAngle.
                int current = value - rotationAngle;
                squareView.rotateImage(current);

                rotationAngle = value;
            }

            @Override
            public void onFlipVertical() {
                squareView.flipImage(180f);
            }

            @Override
            public void onFlip() {
                squareView.flipImage(360f);
            }

            @Override
            public void onRotateLeft() {
                squareView.rotateImage(-90f);
            }


            @Override
            public void onRotateRight() {
                squareView.rotateImage(90f);
            }

            @Override
            public void onZoomSelected() {
                setTouchLocked(false);
            }


            @Override
            public void onAngleSelected() {
                setTouchLocked(false);
            }

            @Override
            public void onZoomChanged(final int progress) {

                // Each zoom change is applied 100 ms later on the main thread, and every slider
                // event posts its own runnable.
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {

                        FrameLayout.LayoutParams canvasParams = (FrameLayout.LayoutParams) squareView.getLayoutParams();
                        // If the canvas has become non-square, it is restored to canvasSize by
                        // canvasSize before scaling.
                        if (canvasParams.width != canvasParams.height) {
                            canvasParams.width = canvasSize;
                            canvasParams.height = canvasSize;

                            squareView.setLayoutParams(canvasParams);
                        }

                        float factor = 0;
                        int progress2 = progress;
                        if (progress2 < 50) {
                            factor = 0.5f - ((50 - progress2) / 100f);
                        } else {
                            if (progress2 >= 50 && progress2 <= 70) {

                            } else {
                                progress2 = progress2 - 70 + 50;
                                factor = 0.5f + (progress2 / 100f);
                            }
                        }

                        float factor1;
                        if (cropResultBitmap != null && !cropResultBitmap.isRecycled()) {
                            float w = cropResultBitmap.getWidth();
                            float h = cropResultBitmap.getHeight();

                            if (w > h) {
                                factor1 = w / h;
                            } else {
                                factor1 = h / w;
                            }
                        } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            float w = sourceBitmap.getWidth();
                            float h = sourceBitmap.getHeight();

                            if (w > h) {
                                factor1 = w / h;
                            } else {
                                factor1 = h / w;
                            }
                        }

                        int value;
                        float scaleRatio;
                        // Maps the slider to an absolute scale. Progress 50 or more gives 1 + (p −
                        // 50) / 50, so 75 gives 1.5 and 100 gives 2.0. Below 50 it gives (p −
                        // 49.5) / 50 + 1, so 25 gives 0.51 and 0 gives 0.01.
                        if (progress >= 50) {
                            value = progress - 50;
                            scaleRatio = 1.0f + value / 50f;
                        } else {
                            scaleRatio = (progress - 49.5f) / 50f + 1.0f;

                        }

                        // scale relative to the previously applied ratio
                        float factor3 = scaleRatio / SquareMainActivity.this.scaleRatio;

                        squareView.scaleImage(factor3);

                        SquareMainActivity.this.scaleRatio = scaleRatio;
                    }
                }, 100);

            }


        });

        // The rotate panel slides in from 115 dp below and takes full width with wrapped height.
        int h = DisplayUtils.dip2px(this, 115f);
        TranslateAnimation animate = new TranslateAnimation(0, 0, h, 0);

        animate.setDuration(animDuration);
        subToolbar.addView(rotatePanel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rotatePanel.startAnimation(animate);

    }

    private void showFramePanel() {

        if (framePanel != null) {
            hideAllPanels();

            return;
        }

        hideAllPanels();
        panelOpen = true;

        framePanel = new SquareFrameView(SquareMainActivity.this, frameGroupIndex, frameIndex);
        framePanel.setOnInshotSquareFrameViewListener(new SquareFrameView.SquareFrameViewListener() {
            @Override
            public void onSeekChanged(int progress) {
                // The seek value becomes the frame index and is applied to the current
                // frameResource, which is null until a frame has been chosen.
                frameIndex = progress;
                squareView.setShape(frameResource, frameIndex);
            }

            @Override
            public void onFrameSelected(final ImageResource frame, int groupIndex) {
                // The chosen group index is kept so that a rebuilt frame panel opens on the same
                // group.
                frameGroupIndex = groupIndex;
                frameResource = frame;

                squareView.setShape(frameResource, frameIndex);

            }
        });

        int h = DisplayUtils.dip2px(this, 115f);
        TranslateAnimation animate = new TranslateAnimation(0, 0, h, 0);

        animate.setDuration(animDuration);
        subToolbar.addView(framePanel);
        framePanel.startAnimation(animate);
        setTouchLocked(false);

    }

    public void setTouchLocked(boolean locked) {
        // Touch lock and background visibility change together: locked hides the square view's
        // background (INVISIBLE), and unlocked shows it.
        if (locked) {
            squareView.setLockTouch(true);
            squareView.setBackgroundVisibility(View.INVISIBLE);
        } else {
            squareView.setLockTouch(false);
            squareView.setBackgroundVisibility(View.VISIBLE);
        }
    }

    private void showPositionPanel() {

        if (positionPanel != null) {
            hideAllPanels();

            return;
        }

        hideAllPanels();
        panelOpen = true;

        // The panel receives true for landscape images, meaning width greater than height.
        positionPanel = new SquarePositionView(SquareMainActivity.this, !isPortrait, positionMode, positionValue);
        positionPanel.setOnInshotSquarePositionViewListnerListner(new SquarePositionView.SquarePositionViewListener() {
            @Override
            public void onPositionSelected(SquarePositionView.PositionType mode) {
                positionMode = mode;

                switch (mode) {
                    // FIT and FULL run the same steps: after 100 ms they unlock touch, fit the
                    // image and reset the scale.
                    case FIT:

                        Handler handler_left_top = new Handler(getMainLooper());
                        handler_left_top.postDelayed(new Runnable() {
                            public void run() {

                                setTouchLocked(false);
                                squareView.fitImage();
                                // A fit starts the scale sliders from the fitted size again.
                                scaleRatio = 1.0f;
                            }
                        }, 100);

                        break;
                    case FULL:

                        Handler handler_left_bottom = new Handler(getMainLooper());
                        handler_left_bottom.postDelayed(new Runnable() {
                            public void run() {

                                setTouchLocked(false);
                                squareView.fitImage();
                                scaleRatio = 1.0f;
                            }
                        }, 100);

                        break;
                    case LEFT_TOP:

                        // Fits immediately, then after 100 ms aligns by aspect ratio, preferring
                        // the crop result. Width / height above 1 moves left, so 1600 by 900
                        // (1.78) moves left. Otherwise it moves to the top.
                        setTouchLocked(false);
                        squareView.fitImage();
                        scaleRatio = 1.0f;

                        Handler handler_leftTop = new Handler(getMainLooper());
                        handler_leftTop.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (cropResultBitmap != null && !cropResultBitmap.isRecycled()) {

                                    float factor = cropResultBitmap.getWidth() / (float) cropResultBitmap
                                            .getHeight();

                                    if (factor > 1) {
                                        squareView.moveToLeft();
                                    } else {
                                        squareView.moveToTop();
                                    }
                                } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {

                                    float factor = sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();

                                    if (factor > 1) {
                                        squareView.moveToLeft();
                                    } else {
                                        squareView.moveToTop();
                                    }
                                }
                            }

                        }, 100);

                        break;
                    case RIGHT_BOTTOM:

                        // Mirrors LEFT_TOP: a landscape image (ratio above 1) moves right, and any
                        // other image moves to the bottom.
                        setTouchLocked(false);
                        squareView.fitImage();
                        scaleRatio = 1.0f;

                        Handler handler_rightBottom = new Handler(getMainLooper());
                        handler_rightBottom.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (cropResultBitmap != null && !cropResultBitmap.isRecycled()) {

                                    float factor = cropResultBitmap.getWidth() / (float) cropResultBitmap
                                            .getHeight();

                                    if (factor > 1) {
                                        squareView.moveToRight();
                                    } else {
                                        squareView.moveToBottom();
                                    }
                                } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {

                                    float factor = sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();

                                    if (factor > 1) {
                                        squareView.moveToRight();
                                    } else {
                                        squareView.moveToBottom();
                                    }
                                }
                            }

                        }, 100);

                        break;
                    case ORIGINAL:

                        Handler handler_top_left = new Handler(getMainLooper());
                        handler_top_left.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // ORIGINAL is the only mode that locks touch, which also hides the
                                // background, before fitting.
                                setTouchLocked(true);

                                squareView.fitImage();
                                scaleRatio = 1.0f;
                            }
                        }, 100);

                        break;
                }

            }

            @Override
            public void onSeekChanged(int value) {

                final int tmpValue = value;

                Handler handler_leftTop = new Handler(getMainLooper());
                handler_leftTop.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The value is stored so that a rebuilt position panel restores the
                        // slider.
                        positionValue = tmpValue;


                        setTouchLocked(false);

                        int progress = tmpValue;
                        float factor = 0;

                        if (progress < 50) {
                            factor = 0.5f - ((50 - progress) / 100f);
                        } else {
                            if (progress >= 50 && progress <= 70) {

                            } else {
                                progress = progress - 70 + 50;
                                factor = 0.5f + (progress / 100f);
                            }
                        }

                        float factor1 = 1;
                        if (cropResultBitmap != null && !cropResultBitmap.isRecycled()) {
                            float w = cropResultBitmap.getWidth();
                            float h = cropResultBitmap.getHeight();

                            if (w > h) {
                                factor1 = w / h;
                            } else {
                                factor1 = h / w;
                            }
                        } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            float w = sourceBitmap.getWidth();
                            float h = sourceBitmap.getHeight();

                            if (w > h) {
                                factor1 = w / h;
                            } else {
                                factor1 = h / w;
                            }
                        }

                        float scaleRatio;

                        // Uses the same mapping as the zoom slider. Because both sliders share
                        // scaleRatio, each applies its change relative to whichever of them scaled
                        // last.
                        if (tmpValue >= 50) {

                            scaleRatio = 1 + (tmpValue - 50) / 50f;

                        } else {

                            scaleRatio = (tmpValue - 49.5f) / 50f + 1.0f;
                        }

                        float factor3 = scaleRatio / SquareMainActivity.this.scaleRatio;

                        squareView.scaleImage(factor3);

                        SquareMainActivity.this.scaleRatio = scaleRatio;

                    }

                }, 100);

            }


        });

        int h = (int) getResources().getDimension(R.dimen.inshot_square_pop_view_height);

        TranslateAnimation animate = new TranslateAnimation(0, 0, h, 0);

        animate.setDuration(animDuration);
        subToolbar.addView(positionPanel, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        positionPanel.startAnimation(animate);
    }

    public void showTextPanel() {

        if (textPanel != null) {
            hideAllPanels();

            return;
        }

        hideAllPanels();
        panelOpen = true;

        textPanel = new ISquareTextView(SquareMainActivity.this);
        textPanel.setOnInshotSquareTextViewListener(new ISquareTextView.OnTextSelectListener() {

            @Override
            public void onTextSelected(ImageResource textStickerResource) {

                // The selected text resource goes to the text overlay, not the square view.
                instaTextView.addText(textStickerResource);

            }
        });

        int h = (int) getResources().getDimension(R.dimen.inshot_square_pop_view_height);

        TranslateAnimation animate = new TranslateAnimation(0, 0, h, 0);

        animate.setDuration(animDuration);
        subToolbar.addView(textPanel);
        textPanel.startAnimation(animate);

    }

    private void hideAllPanels() {

        // Clears subToolbar first, then releases each panel and nulls its field. The show methods'
        // toggle checks rely on these fields being null; one left set would make the next tap
        // close instead of open.
        subToolbar.removeAllViews();
        if (positionPanel != null) {
            positionPanel.recycleBitmaps();
            positionPanel = null;
        }

        if (blurPanel != null) {
            blurPanel.recycleBitmaps();
            blurPanel = null;
        }

        if (filterPanel != null) {
            filterPanel.release();
            filterPanel = null;
        }

        // The sticker bar is removed separately because it lives in ly_sticker, outside
        // subToolbar.
        hideStickerPanel();

        if (textPanel != null) {
            textPanel.release();
            textPanel = null;
        }

        if (framePanel != null) {
            framePanel.release();
            framePanel = null;
        }
        if (backgroundPanel != null) {
            backgroundPanel.release();
            backgroundPanel = null;


        }

        if (rotatePanel != null) {
            rotatePanel.recycleIcons();
            rotatePanel = null;
        }

        panelOpen = false;

    }

    private void applyBlurBackground() {


        // Called after every picture, filter or blur change. The shape is re-applied afterwards so
        // the frame outline survives the new background.
        squareView.setBlurBackground(blurRadius);

        // use frame
        if (squareView.getIsShaped()) {
            squareView.setShape(frameResource, frameIndex);
        }

    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.quit_string);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                try {
                    // On API levels above 12 the interstitial is attempted before finishing. Any
                    // Exception or Throwable still ends in finish.
                    if (Build.VERSION.SDK_INT > 12) {
                        showInterstitialAd();
                        finish();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    finish();
                } catch (Throwable e) {
                    finish();
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }


        });
        builder.show();
    }

    public void showInterstitialAd() {
        // A request event is logged on every call. The impression event is logged only when a
        // loaded ad is shown.
        eventParams.put("keypage_trigger", "trigger_request");
        MobclickAgent.onEvent(this, "keypage_trigger", eventParams);
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            eventParams.put("keypage_trigger", "trigger_impression");
            MobclickAgent.onEvent(this, "keypage_trigger", eventParams);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exit the edit page
            if(instaTextView != null && instaTextView.handleBackKey()) {
                return false;
            }

            // With a panel open, back closes it and consumes the event. Otherwise the exit dialog
            // opens.
            if (panelOpen) {
                hideAllPanels();
                return true;
            } else {
                handleBack();
            }
        }
        return false;
    }

    public void handleBack() {
        showExitDialog();
    }

    protected void setupAdLayout() {

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) findViewById(R.id.layout_container).getLayoutParams();
        if (containerParams != null) {
            // Outside crop mode, the container is pushed down 50 dp and the banner is made
            // INVISIBLE, so it keeps its space in the layout.
            containerParams.topMargin = DisplayUtils.dip2px(this, 50f);
        }

        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing here. It is called only from onCreate when SquareConfig.isCropping is set.
     */
    public void onCanvasReady() {

    }

    /**
     * Slide-in duration in milliseconds for every panel.
     */
    private int animDuration = 300;

    /**
     * The last applied absolute zoom ratio, shared by the zoom and position sliders. The value 1.0
     * means the fitted size.
     */
    float scaleRatio = 1.0f;

    @Override
    public void onGetResultBitmap(Bitmap bitmap) {
        // 结果图交给保存页
        FaceUCameraApplication.setSharedBitmap(bitmap);
        BitmapCache.put("square_share_img", bitmap);

        startActivity(new Intent(this, SquareSaveActivity.class));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // All results are ignored unless RESULT_OK.
        if (resultCode == RESULT_OK) {

            if (10101 == requestCode && resultCode == RESULT_OK && data != null) {
                // The library result is used only while a sticker bar is still shown to receive
                // the group selection.
                if (stickerPanel == null) {
                    return;
                }

                String mode = data.getStringExtra("group_name");
                stickerPanel.selectGroup(mode);
            }

            if (10100 == requestCode && resultCode == RESULT_OK && null != data && stickerPanel != null) {
                stickerPanel.refresh();
            }

            switch (requestCode) {
                case 1:

                    // The picked image Uri comes from the Intent data, or else from its extras
                    // through IntentUriUtil. If neither yields one, a toast shows and nothing
                    // changes.
                    Uri originalUri = data != null ? data.getData() : null;        //获得图片的uri

                    if (originalUri == null && data != null && data.getExtras() != null) {

                        originalUri = IntentUriUtil.getUriFromExtras(data);

                        if (originalUri == null) {
                            Toast.makeText(SquareMainActivity.this, "image load error", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }

                    if (originalUri != null) {

                        // Any previous custom blur bitmap is recycled before being replaced by the
                        // new image decoded at size 300.
                        if (customBlurBitmap != null && !customBlurBitmap.isRecycled()) {
                            customBlurBitmap.recycle();
                            customBlurBitmap = null;
                        }

                        customBlurBitmap = BitmapUtil.loadSampled(this, originalUri, 300);
                    }

                    if (customBlurBitmap != null && !customBlurBitmap.isRecycled()) {
                        BitmapCache.put("userSelectedBitmap", customBlurBitmap);

                        // The image is cached even when the blur panel is closed, but it is marked
                        // as custom and applied only while that panel is open.
                        if (blurPanel != null) {
                            customBlur = true;
                            blurPanel.setIsCustomeBlur(true);
                            applyBlurBackground();
                        }
                    }

                    break;


                case 2:

                    if (CropBitmapHolder.croppedBitmap != null && !CropBitmapHolder.croppedBitmap.isRecycled()) {
                        if (squareView != null) {

                            // Clears the crop in the view first, using the still-owned source
                            // image.
                            squareView.setCropImage(null, sourceBitmap);

                            // The holder's source slot is emptied without recycling, because this
                            // activity still owns sourceBitmap.
                            CropBitmapHolder.sourceBitmap = null;
                            // The previous crop result is recycled unless it is the source image.
                            // Ownership of the new crop then moves from the holder to
                            // cropResultBitmap.
                            if (cropResultBitmap != sourceBitmap && cropResultBitmap != null && !cropResultBitmap.isRecycled()) {
                                cropResultBitmap.recycle();
                                cropResultBitmap = null;
                            }
                            cropResultBitmap = CropBitmapHolder.croppedBitmap;

                            CropBitmapHolder.croppedBitmap = null;
                            if (cropResultBitmap != null && !cropResultBitmap.isRecycled()) {
                                squareView.setCropImage(cropResultBitmap, sourceBitmap);

                            }
                        }
                    }

                    break;
                default:
                    break;
            }

        }

    }

    private void hideSystemUi() {

        // Hides the navigation and status bars. Without an immersive flag, Android clears
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION on the next user interaction.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    private void loadInterstitialAd() {
        try {
            // Any exception while creating or loading the ad is printed, so an ad failure does not
            // stop the editor from opening.
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId("ca-app-pub-" + "0000000000000000" + "/" + "0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            this.interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    // Only a successful load is logged; the other callbacks just call the base
                    // implementation.
                    super.onAdLoaded();
                    eventParams.put("keypage_trigger", "trigger_loaded");
                    MobclickAgent.onEvent(SquareMainActivity.this, "keypage_trigger", eventParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking is paired with the activity lifecycle: onPause here, onResume
        // below.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
