/*
 * Lets the user pick up to nine photos from scanned albums or from a fresh camera shot, and feeds
 * them into a collage TemplateView. A media scan hands its buckets to onScanResult, which rebuilds
 * the album list and shows the first album in a PhotoGridFragment; taps in that grid add photos to
 * the selection or remove them. The lists selectedPaths, selectedUris and selectedBitmaps are
 * appended in the same order: an addition records the path and uri, then loadLatestBitmap decodes
 * only the newest uri and appends its bitmap. After each change to the bitmaps, refreshTemplate
 * builds a TemplateResManager for the new count and lays the bitmaps into the view.
 */
package com.syneno.faceucamera.template.collage;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.template.activity.CommonCollageActivity;
import com.syneno.faceucamera.template.filterbar.BottomToolsHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.collagelib.res.TemplateRes;
import org.cyvirix.lib.loader.ThumbnailLoader;
import org.cyvirix.lib.service.ImageBucketResult;
import org.cyvirix.lib.service.ImageFetchSources;
import org.cyvirix.lib.service.ImageMediaItem;
import org.cyvirix.lib.service.ImageMediaScanner;
import org.cyvirix.lib.service.OnImageScanListener;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.view.ImageBucketListAdapter;
import org.cyvirix.libcommoncollage.b.AsyncBitmapDecoder;
import org.cyvirix.libcommoncollage.config.CollageConfig;
import org.cyvirix.libcommoncollage.widget.res.TemplateResManager;
import org.cyvirix.libcommoncollage.view.TemplateView;

/**
 * 拼图图片选择布局
 */
public class CollagePhotoSelectView extends FrameLayout {
    /**
     * Cap on the selection. Both the grid tap handler and the camera-scan path refuse a new entry
     * once the count reaches it.
     */
    private final int maxSelectCount = 9;
    private ListView listView;
    private ImageBucketListAdapter albumAdapter;
    TextView titleView;
    LinearLayout albumSelectLayout;
    ImageView albumImageView;
    FrameLayout selectCreamLayout;
    private Context context;
    /**
     * Position of the album being shown. It is reused when the grid is rebuilt after a removal, a
     * failed decode or a clear.
     */
    private int currentAlbumIndex = 0;
    private String captureFileName;
    private Uri captureUri;
    private TemplateView templateView;
    /**
     * Stays true until the first refreshTemplate that finds a template, and is passed to
     * layoutImages as its second argument.
     */
    private boolean firstLayout = true;
    /**
     * The grid marks items by this path list, and the template receives it through imagePaths.
     */
    private List<String> selectedPaths = new ArrayList<>();
    List<Uri> selectedUris = new ArrayList<>();
    List<Bitmap> selectedBitmaps = new ArrayList<>();
    /**
     * Created on the first showAlbum, then reused with a refilled grid on later calls.
     */
    private PhotoGridFragment photoListFragment;
    private FragmentActivity activity;
    /**
     * Folder under the public DCIM directory where camera shots are written; openCamera creates it
     * if it is absent.
     */
    private final String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
    TemplateResManager templateManager;
    private BottomToolsHeader headerBar;
    private ImageView cleanButton;

    /**
     * Tells onScanResult whether the scan ran at start-up or after a camera shot; only the second
     * case auto-selects an item.
     */
    enum ScanType {
        INIT_SCAN,
        CAREMA_SCAN
    }

    /**
     * Shows the template's empty hint until the first photo is added, and starts the thumbnail
     * loader that release stops.
     */
    public CollagePhotoSelectView(Context context, TemplateView _templateView) {
        super(context);
        this.templateView = _templateView;
        this.templateView.showEmptyHint(true, R.color.collage_empty_text, R.color.collage_empty_text_bg);
        ThumbnailLoader.start();
        initView();
    }

    public void setHeaderBarForClickState(BottomToolsHeader headerBarFor) {
        headerBar = headerBarFor;
    }

    private void initView() {
        context = getContext();
        // The context must be a FragmentActivity, because the photo grid is managed through its
        // support fragment manager.
        activity = (FragmentActivity) context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_photo, this, true);
        listView = (ListView) findViewById(R.id.listView1);
        scanAlbums(ScanType.INIT_SCAN);
        bindAlbumList(listView);
        bindClickListeners();
    }

    private void bindClickListeners() {
        ImageView openCameraButton = (ImageView) findViewById(R.id.iv_take_cream);
        openCameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 the camera permission is checked at runtime. Without it, a request
                // with code 13 goes to the activity and the camera is not opened here.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ((CommonCollageActivity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 13);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
            }
        });
        cleanButton = (ImageView) findViewById(R.id.iv_clean);
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is skipped when nothing is selected.
                if (selectedUris.size() != 0) {
                    clearSelection();
                }
            }
        });
    }

    /**
     * Tapping an album stores its index and shows its photos. Tapping the header switches between
     * the photo grid and the album list and swaps the arrow icon; before the grid fragment exists,
     * the header tap does nothing.
     */
    private void bindAlbumList(ListView lv) {
        titleView = (TextView) findViewById(R.id.tx_title);
        albumSelectLayout = (LinearLayout) findViewById(R.id.ll_select_alb);
        albumImageView = (ImageView) findViewById(R.id.iv_alb_img);
        selectCreamLayout = (FrameLayout) findViewById(R.id.fl_select_cream);
        selectCreamLayout.setVisibility(View.VISIBLE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                currentAlbumIndex = arg2;
                showAlbum(arg2);
            }
        });
        albumSelectLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                if (photoListFragment != null) {
                    if (photoListFragment.isHidden()) {
                        transaction.show(photoListFragment);
                        // commitAllowingStateLoss lets the switch commit even after the activity
                        // has saved its state, but then the change is not restored.
                        transaction.commitAllowingStateLoss();
                        listView.setVisibility(View.GONE);
                        albumImageView.setBackgroundResource(R.drawable.collage_down);
                    } else {
                        transaction.hide(photoListFragment);
                        transaction.commitAllowingStateLoss();
                        listView.setVisibility(View.VISIBLE);
                        albumImageView.setBackgroundResource(R.drawable.collage_up);
                    }

                }

            }
        });
    }

    /**
     * Fills the grid fragment with the photos of album index. The first call creates the fragment,
     * passing half the screen width, and attaches a listener that routes taps into the selection.
     * Later calls recycle the old item views and refill the grid.
     */
    private void showAlbum(int index) {
        List<ImageMediaItem> imageMediaItems = (List<ImageMediaItem>) albumAdapter.getItem(index);
        if (photoListFragment == null) {
            photoListFragment = PhotoGridFragment.newInstance(DisplayUtils.getScreenWidth(context) / 2);
            photoListFragment.setContext(context);
            photoListFragment.setItemClickListener(new PhotoGridFragment.FragmentItemClickListener() {
                @Override
                public void onViewItemClick(ImageMediaItem item, View v) {
                    if (item != null) {
                        // At the cap, a toast is shown and the tap is ignored. Otherwise the
                        // header buttons become clickable, the trash icon switches to its active
                        // image, the item is recorded and marked, and its bitmap is decoded.
                        if (selectedPaths.size() == maxSelectCount) {
                            Toast.makeText(
                                    context,
                                    getResources().getString(R.string.mult_pics),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            if (headerBar != null) {
                                headerBar.setBtnClickable(true);
                            }
                            cleanButton.setBackgroundResource(R.drawable.collage_popview_delete);
                            addSelectedItem(item, v);
                            photoListFragment.handleItemClick(item, v);
                            loadLatestBitmap();
                        }
                    }
                }

                @Override
                public void onPhotoItemClick(ImageMediaItem item, PhotoGridItemView photoGridItemView) {
                    // Removing the only selected photo goes through clearSelection, so the
                    // template returns to its empty state; with more than one, just this item is
                    // dropped.
                    if (selectedPaths.size() == 1) {
                        clearSelection();
                    } else {
                        removeSelectedItem(item, photoGridItemView);
                    }
                }
            });
            photoListFragment.setupGrid(imageMediaItems, false);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.photo_container, photoListFragment).commitAllowingStateLoss();
        } else {
            photoListFragment.recycleItemViews();
            photoListFragment.setContext(context);
            photoListFragment.setupGrid(imageMediaItems, true);
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            transaction.show(photoListFragment);
            transaction.commitAllowingStateLoss();
        }
        // The selected paths are passed after every grid setup, so items already chosen stay
        // marked when switching albums.
        photoListFragment.setSelectedPaths(selectedPaths);
        String title = albumAdapter.getBucketName(index);
        titleView.setText(title);
        // The album list is hidden and the arrow points down while the grid is shown.
        listView.setVisibility(View.INVISIBLE);
        albumImageView.setBackgroundResource(R.drawable.collage_down);
    }

    /**
     * 对扫描的数据进行显示和操作
     */
    private void onScanResult(ImageBucketResult scanResult, ScanType scanType) {
        // A null result is only logged, and an empty bucket list shows the no-pictures message.
        // For a camera scan, the first item of the first bucket is taken as the new shot and is
        // added unless the cap is reached. At the cap the method returns before the album list is
        // rebuilt.
        if (scanResult != null) {
            List<List<ImageMediaItem>> rollList = scanResult.getBuckets();
            if (rollList == null || rollList.size() == 0) {
                findViewById(R.id.tv_no_pictures).setVisibility(View.VISIBLE);
            } else {
                if (scanType == ScanType.CAREMA_SCAN) {
                    ImageMediaItem item = rollList.get(0).get(0);
                    if (selectedUris.size() == maxSelectCount) {
                        return;
                    } else {
                        if (headerBar != null) {
                            headerBar.setBtnClickable(true);
                        }
                        cleanButton.setBackgroundResource(R.drawable.collage_popview_delete);
                        addSelectedItem(item, null);
                        loadLatestBitmap();
                    }
                }
                Log.v("lb", String.valueOf(rollList.size()));
                // The old adapter is disposed before a new one is built from this result, and then
                // the first album is shown.
                if (albumAdapter != null) {
                    albumAdapter.dispose();
                }
                albumAdapter = null;
                albumAdapter = new ImageBucketListAdapter(context);
                if (listView != null) {
                    albumAdapter.setListView(listView);
                }
                albumAdapter.setBucketResult(scanResult, rollList);
                listView.setAdapter(albumAdapter);
                showAlbum(0);
            }
        } else {
            Log.i("lb", "onScanFinish: NULL");
        }
    }

    /**
     * Appends the item's path and uri and hides the template's empty hint. The bitmap is appended
     * later by loadLatestBitmap; the view argument is not used.
     */
    public void addSelectedItem(ImageMediaItem imageMediaItem, View v) {
        templateView.showEmptyHint(false, -1, -1);
        selectedPaths.add(imageMediaItem.getPath());
        selectedUris.add(imageMediaItem.getUri());
    }

    private void removeSelectedItem(ImageMediaItem item, View photoGridItemView) {
        // Removes the first matching path and then the first matching uri. The uri's position also
        // picks the bitmap to recycle, because bitmaps are appended in uri order. Example: with
        // uris [a, b, c], removing b drops index 1 from the uris and from the bitmaps.
        for (int i = 0; i < selectedPaths.size(); i++) {
            String path = selectedPaths.get(i);
            if (item.getPath().equals(path)) {
                selectedPaths.remove(i);
                break;
            }
        }
        for (int j = 0; j < selectedUris.size(); j++) {
            Uri uri = selectedUris.get(j);
            if (item.getUri().equals(uri)) {
                selectedUris.remove(j);
                removeBitmapAt(j);
                break;
            }
        }
    }

    /**
     * 清理扫描服务以及相册资源
     */
    public void release() {
        // Stops the loader started in the constructor, disposes the album adapter and recycles the
        // grid's item views before both references are dropped.
        ThumbnailLoader.stop();
        if (albumAdapter != null) {
            albumAdapter.dispose();
        }
        albumAdapter = null;
        if (photoListFragment != null) {
            photoListFragment.recycleItemViews();
        }
        photoListFragment = null;
    }

    private void loadLatestBitmap() {
        // Only the newest uri is decoded, and bitmaps of earlier selections are kept. This needs
        // at least one selected uri. The target size follows the selection count: 3 photos give
        // 700, or 500 on a large screen.
        List<Uri> uris = new ArrayList<>();
        uris.add(selectedUris.get(selectedUris.size() - 1));
        int size = getTemplateSize(CollageConfig.outputSize,selectedUris.size());
        // The decoder calls onStart, then onDecoded or onFailed. The progress dialog opened in
        // onStart is dismissed after a successful refresh or in dropLatestSelection.
        AsyncBitmapDecoder.decodeAll(context, uris, size, new AsyncBitmapDecoder.OnDecodeListener() {
            @Override
            public void onStart() {
                ((BaseActivity) context).showProcessDialog();
            }

            @Override
            public void onDecoded(List<Bitmap> list) {
                // The template and cells of templateView and the template manager are cleared here.
                // refreshTemplate then creates a new manager for the new count.
                if (selectedBitmaps != null) {
                    if (templateView != null) {
                        if (templateView.template != null) {
                            templateView.template = null;
                        }

                        templateView.cells = null;

                    }

                    templateManager = null;
                }
                if (list != null) {
                    // An empty decoded list appends no bitmap.
                    if (list.size() == 0) {

                    } else {
                        Bitmap bitmap = list.get(0);
                        // Appending keeps the bitmap's position equal to that of the newest uri.
                        selectedBitmaps.add(bitmap);
                        if (selectedBitmaps != null && selectedBitmaps.size() >= 1) {
                            refreshTemplate();
                            ((BaseActivity) context).dismissProcessDialog();
                        } else {
                            Toast.makeText(context, "Image is not exist!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                dropLatestSelection();
            }
        });
    }

    /**
     * Undoes addSelectedItem for a photo whose decode failed. The last path and uri are removed,
     * since no bitmap was appended for them, and the current album is redrawn so the item is no
     * longer marked.
     */
    private void dropLatestSelection() {
        ((BaseActivity) context).dismissProcessDialog();
        selectedPaths.remove(selectedPaths.size() - 1);
        selectedUris.remove(selectedUris.size() - 1);
        if (photoListFragment != null) {
            showAlbum(currentAlbumIndex);
        }
    }

    /**
     * 获取已选图片数量
     */
    public int getCountSelectPic() {
        // Counted from the path list.
        return selectedPaths.size();
    }

    /**
     * 获取拼图样式
     */
    public TemplateResManager getTemplateManager() {
        // Null after a change to the bitmaps until refreshTemplate builds a new manager, and
        // before any photo has been decoded.
        return templateManager;
    }

    /**
     * 根据索引清除已选择图片
     */
    public void removeSelectedAt(int parseInt) {
        // Refused when only one photo is selected, so this never empties the selection. The same
        // position is removed from paths, uris and bitmaps, and the album grid is redrawn.
        if (selectedPaths.size() != 1) {
            selectedPaths.remove(parseInt);
            selectedUris.remove(parseInt);
            removeBitmapAt(parseInt);
            showAlbum(currentAlbumIndex);
        }
    }

    /**
     * 更换图片
     */
    public void replaceBitmap(int parseInt, Bitmap newBitmap) {
        // Does nothing for a null bitmap. Otherwise the bitmap at the given position is recycled
        // and replaced by Bitmap.createBitmap(newBitmap), and the template is rebuilt for the same
        // count.
        if (newBitmap != null) {
            if (selectedBitmaps != null) {
                if (templateView != null) {
                    if (templateView.template != null) {
                        templateView.template = null;
                    }
                    templateView.cells = null;
                }
                templateManager = null;
            }
            Bitmap oldBitmap = selectedBitmaps.remove(parseInt);
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
            selectedBitmaps.add(parseInt, Bitmap.createBitmap(newBitmap));
            refreshTemplate();
        }
    }

    /**
     * Clears the view's template, cells and images, recycles and removes the bitmap at position j,
     * then rebuilds the template for the smaller count.
     */
    private void removeBitmapAt(int j) {
        if (selectedBitmaps != null) {
            if (templateView != null) {
                if (templateView.template != null) {
                    templateView.template = null;
                }
                templateView.cells = null;
                templateView.clearImages();
            }
            templateManager = null;
        }
        Bitmap bitmap = selectedBitmaps.remove(j);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        refreshTemplate();
    }

    /**
     * 拼图类型
     */
    private void refreshTemplate() {
        // A single photo gets a manager built from its width and height, unless the bitmap is null
        // or has no width. Any other count builds the manager from the count alone.
        if (selectedBitmaps.size() == 1) {
            if ((selectedBitmaps.get(0) == null || selectedBitmaps.get(0).getWidth() <= 0)) {
                templateManager = new TemplateResManager(context, selectedBitmaps.size());
            } else {
                templateManager = new TemplateResManager(context, 1,
                        selectedBitmaps.get(0).getWidth(), selectedBitmaps.get(0).getHeight());
            }
        } else {
            templateManager = new TemplateResManager(context, selectedBitmaps.size());
        }
        // When getRes(0) returns null, the view keeps no template and firstLayout stays true.
        TemplateRes templateData = templateManager.getRes(0);
        if (templateData != null) {
            templateView.imageCount = selectedBitmaps.size();
            // The activity's templateWidth is used for both sides, so the collage is square; the
            // first cell is then selected.
            templateView.setTemplate(templateData, ((CommonCollageActivity) context).templateWidth, ((CommonCollageActivity) context).templateWidth);
            templateView.setBitmapList(selectedBitmaps);
            // The paths go along, in the same order, for the blur panel.
            templateView.imagePaths = selectedPaths;
            templateView.layoutImages(selectedBitmaps, firstLayout);
            templateView.setSelectedIndex(0);
            firstLayout = false;
        }
    }

    /**
     * 拼图大小
     */
    public int getTemplateSize(int templateSize, int size) {
        // The starting value of 350 is always replaced by the switch.
        int templateWidth = 350;
        boolean isMD = !CollageConfig.largeScreen;
        // Widths run from 1 to 9 photos and shrink as the count grows. The first value of each
        // pair applies when the screen is not large. Any other count, including 0, gives 612.
        switch (size) {
            case 1:
                templateWidth = isMD ? 960 : 800;
                break;
            case 2:
                templateWidth = isMD ? 800 : 600;
                break;
            case 3:
                templateWidth = isMD ? 700 : 500;
                break;
            case 4:
                templateWidth = isMD ? 600 : 400;
                break;
            case 5:
                templateWidth = isMD ? 520 : 340;
                break;
            case 6:
                templateWidth = isMD ? 460 : 300;
                break;
            case 7:
                templateWidth = isMD ? 450 : 300;
                break;
            case 8:
                templateWidth = isMD ? 430 : 280;
                break;
            case 9:
                templateWidth = isMD ? 400 : 260;
                break;
            default:
                templateWidth = 612;
                break;
        }
        return templateWidth;
    }

    /**
     * 调用摄像头
     */
    public void openCamera() {
        // Needs mounted external storage. The shot goes to cameraDir under a name made of IMG, the
        // current millisecond count and .jpg, and captureFile keeps that file for onCameraResult.
        // The result returns to the activity with request code 65285.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {

                File dirFile = new File(cameraDir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                Intent cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                captureFileName = "IMG" + System.currentTimeMillis() + ".jpg";
                captureFile = new File(dirFile, captureFileName);
                captureUri = Uri.fromFile(captureFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                ((CommonCollageActivity) context).startActivityForResult(cameraIntent, 65285);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "no file", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "no SdCard", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ignores its arguments. On a background thread it sends a media-scanner broadcast for
     * captureFile; 500 ms later it rescans the albums on the handler's thread as a camera scan, so
     * the new shot is auto-selected.
     */
    public void onCameraResult(int requestCode, int resultCode, Intent data) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent scannerIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(captureFile.getAbsolutePath())));
                        getContext().sendBroadcast(scannerIntent);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scanAlbums(ScanType.CAREMA_SCAN);
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built when the view is constructed, so delayed rescans run on the thread that created the
     * view.
     */
    Handler handler = new Handler();

    /**
     * 扫描相册
     */
    private void scanAlbums(ScanType scanType) {
        //判断sdk版本
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // Up to API 10 a scanner of its own is used; newer versions use the shared one. Both hand the result
            // to onScanResult with the given scanType.
            final ImageFetchSources fetchSources = new ImageFetchSources();
            // The legacy path creates a new scanner on each call.
            ImageMediaScanner albumService = new ImageMediaScanner(context, fetchSources);
            albumService.setOnScanListener(new OnImageScanListener() {
                @Override
                public void onScanFinished(ImageBucketResult result) {

                    onScanResult(result, scanType);
                }
            });
            albumService.scan();
        } else {
            ImageFetchSources fetchSources = new ImageFetchSources();
            ImageMediaScanner.init(context, fetchSources);
            ImageMediaScanner albumService = ImageMediaScanner.getInstance();
            albumService.setOnScanListener(new OnImageScanListener() {
                @Override
                public void onScanFinished(ImageBucketResult result) {
                    onScanResult(result, scanType);
                    // release() is called only after onScanResult has handled the result.
                    ImageMediaScanner.release();
                }
            });
            albumService.scan();
        }

    }

    /**
     * Set by openCamera and read by onCameraResult.
     */
    File captureFile;

    /**
     * 清除所有选择图片
     */
    private void clearSelection() {
        // Empties all three lists and recycles every bitmap. It resets the template view to no
        // template with the empty hint, refills the current album grid with nothing marked, makes
        // the header buttons unclickable and restores the idle trash icon. The album adapter, grid
        // fragment and header bar must already exist.
        selectedPaths.clear();
        selectedUris.clear();
        if (selectedBitmaps != null) {

            if (templateView != null) {
                if (templateView.template != null) {
                    templateView.template = null;
                }
                templateView.cells = null;
            }

            templateManager = null;
            for (Bitmap b : selectedBitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            selectedBitmaps.clear();
            templateView.imageCount = 0;
            templateView.setTemplate((TemplateRes) null, ((CommonCollageActivity) context).templateWidth, ((CommonCollageActivity) context).templateWidth);
            templateView.setBitmapList(selectedBitmaps);
            templateView.layoutImages(selectedBitmaps, true);
            templateView.clearImages();
            templateView.showEmptyHint(true, R.color.collage_empty_text, R.color.collage_empty_text_bg);
            List<ImageMediaItem> albumList = (List<ImageMediaItem>) albumAdapter.getItem(currentAlbumIndex);
            photoListFragment.recycleItemViews();
            photoListFragment.setContext(context);
            photoListFragment.setupGrid(albumList, true);
            photoListFragment.setSelectedPaths(selectedPaths);
            headerBar.setBtnClickable(false);
            cleanButton.setBackgroundResource(R.drawable.collage_photo_trashcan);
        }
    }

    /**
     * Swaps the two positions in the path and uri lists. Any exception, including a position out
     * of range, is swallowed.
     */
    public void swapSelected(int srtIndex, int dstIndex) {
        try {
            Collections.swap(selectedPaths, srtIndex, dstIndex);
            Collections.swap(selectedUris, srtIndex, dstIndex);
        } catch (IndexOutOfBoundsException e) {
        } catch (Exception e) {
        } catch (Throwable e) {

        }
    }

}
