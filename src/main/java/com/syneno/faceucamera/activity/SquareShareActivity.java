/*
 * Offers the saved square image for sharing to Instagram, Facebook, Twitter or the system share
 * sheet, and lets the user continue or go back. The preview comes from the application's shared
 * bitmap, falling back to BitmapCache under "square_share_img"; each share action reloads it the
 * same way before handing it to its share helper. Going home, directly or through continue, clears
 * the shared bitmap, the cache entry and the preview. Back only finishes and leaves all three in
 * place.
 */
package com.syneno.faceucamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.application.FaceUCameraApplication;
import com.umeng.analytics.MobclickAgent;

import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.share.social.app.FacebookShare;
import org.cyvirix.lib.share.social.app.InstagramShare;
import org.cyvirix.lib.share.social.app.SystemShare;
import org.cyvirix.lib.share.social.app.TwitterShare;

/**
 * 分享界面
 */
public class SquareShareActivity extends AppCompatActivity implements View.OnClickListener {

    private Bitmap previewBitmap;
    /**
     * From the "from_camera" extra; decides where continue leads.
     */
    private boolean fromCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_square_share);
        Intent intent = getIntent();
        if(intent != null){
            fromCamera = intent.getBooleanExtra("from_camera", false);
        }
        initViews();
    }

    private void initViews(){
        findViewById(R.id.ly_square_share_top_back).setOnClickListener(this);
        findViewById(R.id.ly_square_share_top_home).setOnClickListener(this);
        findViewById(R.id.img_share_to_instagram).setOnClickListener(this);
        findViewById(R.id.img_share_to_facebook).setOnClickListener(this);
        findViewById(R.id.img_share_to_twitter).setOnClickListener(this);
        findViewById(R.id.img_share_to_more).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);

        previewBitmap = FaceUCameraApplication.getSharedBitmap();
        // Falls back to the cache only when the shared bitmap is null or recycled.
        previewBitmap = loadPreviewBitmap();
        ImageView shareImageView = (ImageView) findViewById(R.id.img_share_preview);
        shareImageView.setImageBitmap(previewBitmap);
    }

    private Bitmap loadPreviewBitmap(){

        // A cache failure is ignored, so the result may be null.
        if(previewBitmap == null || previewBitmap.isRecycled()) {

            try {
                previewBitmap = BitmapCache.getBitmap("square_share_img");
            } catch (Exception e){

            }
        }
        return previewBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_share_to_instagram: {
                shareToInstagram();
                break;
            }
            case R.id.img_share_to_facebook: {
                shareToFacebook();
                break;
            }
            case R.id.img_share_to_twitter: {
                shareToTwitter();
                break;
            }
            case R.id.img_share_to_more:{
                shareToMore();
                break;
            }
            case R.id.btn_continue:{
                continueAction();
                break;
            }
            case R.id.ly_square_share_top_home:{
                goHome();
                break;
            }
            case R.id.ly_square_share_top_back:{
                goBack();
                break;
            }
        }
    }
    /**
     * Leaves the shared bitmap and the cache entry untouched for the screens underneath.
     */
    private void goBack(){
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through goBack; false is returned for every key and the superclass's onKeyDown
        // never runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
        }

        return false;
    }

    private void goHome(){
        // The image is released before HomeActivity starts.
        clearBitmap();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backhome", true);
        startActivity(intent);
    }
    private void clearBitmap(){
        // Both shared references are cleared first, so neither source hands out this bitmap
        // afterward; then the local copy is recycled if still live and dropped.
        FaceUCameraApplication.setSharedBitmap(null);
        BitmapCache.removeBitmap("square_share_img");
        if(previewBitmap != null && !previewBitmap.isRecycled()){
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    private void shareToInstagram(){
        // Each share reloads through loadPreviewBitmap, which turns to the cache when the field is
        // null or recycled.
        InstagramShare.share(this, loadPreviewBitmap(), false);
    }

    private void shareToFacebook(){
        FacebookShare.share(this, loadPreviewBitmap());
    }

    private void shareToTwitter(){
        TwitterShare.share(this, loadPreviewBitmap());

    }

    private void shareToMore(){
        SystemShare.share(this, loadPreviewBitmap());
    }

    private void continueAction(){
        // Coming from the camera, continue returns to CameraActivity, finishing the activities
        // above it when it is already in the task; otherwise it goes home and releases the image.
        if(fromCamera){
            Intent intent = new Intent(this, CameraActivity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            goHome();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
