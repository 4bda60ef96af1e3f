/*
 * Abstract screen that lets the user pick one video from a grid of every scanned video, from the
 * system picker, or by recording with the camera. On creation it scans media, joins all buckets
 * into one list and shows it in a single-selection GridFragment that reports taps back to this
 * activity. A grid tap goes through photoItemSelected to three empty hooks, while picker and
 * camera results return through onActivityResult, keyed by the two request codes, to four abstract
 * callbacks a subclass must implement. VideoMediaLoader is started in init and onRestart and
 * stopped in onStop and onDestroy.
 */
package org.cyvirix.lib.sysvideoselector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.util.IntentUriUtil;
import org.cyvirix.lib.video.service.VideoBucketResult;
import org.cyvirix.lib.video.service.VideoMediaItem;
import org.cyvirix.lib.video.service.VideoMediaLoader;
import org.cyvirix.lib.video.service.VideoMediaScanner;
import org.cyvirix.lib.video.view.VideoBucketListAdapter;
import org.cyvirix.lib.video.view.VideoChooseBarView;

/**
 * 单选
 */
public abstract class SingleVideoSelectorActivity extends BaseActivity implements GridFragment.PhotoSelectListener
{
	/**
	 * Camera and gallery buttons of the single-selection toolbar; init looks them up and attaches
	 * the click listeners.
	 */
	public ImageView btn_camera;
	public ImageView btn_gallery;
	GridView mGridView;
	/**
	 * Bucket list; init and onDestroy clear its child views before dropping the reference, and
	 * onScanFinish fills it.
	 */
	ListView mListView;
	TextView tx_title;
	VideoChooseBarView chooseBarView;
    /**
     * Created on the first init and reused when init finds it already set; onDestroy disposes it
     * and sets it back to null.
     */
    GridFragment gridFragement = null;
    /**
     * Request code for video capture; onActivityResult routes results by request code, so it must
     * differ from SIZE_PICK_IMAGE.
     */
    public static final int CAMERA_WITH_DATA = 2;

	VideoBucketListAdapter adapter;
	/**
	 * Request code for the system picker started by GalleryClickListener.
	 */
	public static final int SIZE_PICK_IMAGE = 1;
	
	private class CameraClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			onCameraClick();
		}
	}

	private class GalleryClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Starting the picker can throw when no app handles the intent; the message goes to
			// onSelectPictureException instead of ending the activity.
			try
			{ // 用于获取本机的相册图片
			    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                SingleVideoSelectorActivity.this.startActivityForResult(intent, SIZE_PICK_IMAGE);

			}
			catch (Exception e)
			{
				onSelectPictureException(e.toString());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout. video_activity_ps_single_selector);
		
		init();
	}
	
	private void init()
	{
		VideoMediaLoader.start();
		if (mListView != null)
		{
			mListView.removeAllViewsInLayout();
		}
		mListView = null;
		mGridView = (GridView)findViewById(R.id. video_sel_gridView);
		mListView = (ListView)findViewById(R.id. video_sel_listView1);
		tx_title = (TextView)findViewById(R.id. video_sel_tx_title);
		btn_camera = (ImageView)findViewById(R.id. video_sel_single_selector_camera);
		btn_camera.setOnClickListener(new CameraClickListener());
		btn_gallery = (ImageView)findViewById(R.id. video_sel_single_selector_gallery);
		btn_gallery.setOnClickListener(new GalleryClickListener());
		// A null scan result leaves the grid unbuilt; otherwise every bucket is appended in bucket
		// order, so the grid shows all videos in one flat list.
		VideoBucketResult result = new VideoMediaScanner().scan(this);
		if (result != null) 
		{
			List<List<VideoMediaItem>> buckets = result.getBuckets();
			List<VideoMediaItem>  allItems = new ArrayList<VideoMediaItem>();
			for (int i = 0; i < buckets.size(); i++)
			{
				allItems.addAll(buckets.get(i));
			}
			// A new fragment is set to single selection, with this activity as its context and
			// listener, before it is added; commitAllowingStateLoss lets the add go through even
			// after state has been saved.
			if(gridFragement == null){
				gridFragement = new GridFragment();
		        gridFragement.setSingleSelection(true);
		        gridFragement.setContext(this);
		        gridFragement.setListener(this);
		        gridFragement.setItems(allItems, false);
		        this.getSupportFragmentManager().beginTransaction().add(R.id.video_sel_container, gridFragement).commitAllowingStateLoss();
			}
			else if(gridFragement != null){
				// An existing fragment has its views reset, gets the fresh list and is shown
				// again.
				gridFragement.resetViews();
				gridFragement.setContext(this);
	            gridFragement.setItems(allItems, true);
	            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
	            transaction.show(gridFragement);
	            transaction.commit();
			}
		}
	}
	
	

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Rounds to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
	 */
	public  int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reverse of dip2px with the same rounding: at density 1.5, 25 px gives 16.67 + 0.5 = 17.17,
     * so 17 dp.
     */
    public  int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
	
	/**
	 * Plays the appear animation on the bucket list; the listener callbacks do nothing.
	 */
	private void showListAnimation()
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim. video_appear);
		mListView.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});
	}
	
	/**
	 * Shows a scan result as a bucket list: builds the adapter, binds it to the list, shows the
	 * list and container, changes the title and hides the grid fragment. Nothing is bound when
	 * mListView is null.
	 */
	private void onScanFinish(VideoBucketResult result)
	{
		if (result != null)
		{
			dismissProcessDialog();
			result.getBuckets().size();
			adapter = new VideoBucketListAdapter(this);
			if (mListView != null)
			{
				adapter.setListView( mListView );
				adapter.setBucketResult( result );
				mListView.setVisibility( View.VISIBLE );
				mListView.setAdapter( adapter );
				findViewById(R.id. video_sel_container).setVisibility(View.VISIBLE);
				tx_title.setText(getResources().getString(R.string. video_select_pic_doc));
				findViewById(R.id. video_sel_selectDoc).setVisibility(View.INVISIBLE);
				
				// The grid is reset and hidden only if it exists and is still visible, so the
				// bucket list is not shown over it.
				if (gridFragement != null && !gridFragement.isHidden()) 
                { 
					  FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction(); 
                      gridFragement.resetViews(); 
                      transaction.hide(gridFragement); 
                      transaction.commit(); 
                }
				
				
				showListAnimation();
			}
		}
		else
		{
			// The processing dialog is dismissed on both branches, before the toast here.
			dismissProcessDialog();
			Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the loader, then disposes the fragment and adapter and clears the list before
		// super.onDestroy.
		VideoMediaLoader.stop();
		if (gridFragement != null){
			gridFragement.dispose();
			gridFragement = null;
		}
		if (mListView != null)
		{
			mListView.removeAllViewsInLayout();
		}
		mListView = null;
		if (adapter != null)
		{
			adapter.dispose();
		}
		adapter = null;
		super.onDestroy();
	}
	
	public Context getMyContext()
	{
		return this;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause()
	{
		// Any open processing dialog is dismissed whenever the activity leaves the foreground.
		dismissProcessDialog();
		super.onPause();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Restarts the loader that onStop stopped.
		VideoMediaLoader.start();
	}

	@Override
	protected void onStop()
	{
		VideoMediaLoader.stop();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes at once and consumes the key, so the base class never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
    /**
     * Turns the tapped item's path into a file URI and calls the three hooks in order: the file
     * URI, the file URI with the item's own URI, then the item. All three are empty here, so a
     * subclass overrides whichever form it needs.
     */
    @Override
    public void photoItemSelected(VideoMediaItem name) 
    {
            Uri uri = Uri.fromFile(new File(name.getPath()));
            pictureSelected(uri);
            pictureSelected2(uri, name.getUri());
            pictureSelected3(name);
    }
    public void pictureSelected(Uri uri)
    {
    	
    }
    public void pictureSelected2(Uri uri, Uri uri2)
    {
    	
    }
    public void pictureSelected3(VideoMediaItem item)
    {
    	
    }
    /**
     * Does nothing unless external storage is mounted; then it prepares a fixed output file under
     * the hidden .tmpb folder and asks a capture app to record into it.
     */
    public void onCameraClick(){
    	if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
        {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
            if (file != null && !file.exists())
            {
                file.mkdirs();
            }
            file = new File(file, "video_tmp.mp4");
            // An old file is removed first because onActivityResult accepts any existing non-empty
            // file at this path as the new recording.
            if (file.exists())
            {
                try
                {
                    file.delete();
                }
                catch (Exception ec)
                {
                }
            }
            Uri imageUri = Uri.fromFile(file);
            try
            {
            	//备注录像
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CAMERA_WITH_DATA);
            }
            catch(Exception e)
            {
            	onCameraTakePictureException(e.toString());
            }
    		
        }
    }
    
    /**
     * Only RESULT_OK is handled; a cancelled or failed result, or an unknown request code, is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        if (resultCode == RESULT_OK) 
        {
            switch (requestCode) 
            {
            case CAMERA_WITH_DATA:
            	//拍照
            	{
	                File videoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/video_tmp.mp4");
	                // The recorded file counts only if it exists and is non-empty; otherwise a URI
	                // from the result extras is tried, and with no extras the not-exist message is
	                // reported.
	                Uri imageUri = (videoFile.exists() && videoFile.length() > 0) ? Uri.fromFile(videoFile) : null;
	                if(imageUri != null)
	                {
	                	onCameraTakePictureFinish(imageUri);
	                	return;
	                } 
	                else if (data != null && data.getExtras() != null) 
	                {
	                	Uri uri = IntentUriUtil.getUriFromExtras(data);
	                	onCameraTakePictureFinish(uri);
	                } 
	                else 
	                {
	                	onCameraTakePictureException(getResources().getString(R.string. video_pic_not_exist));
	                	return;
	                }
	                break;
            	}
            case SIZE_PICK_IMAGE: 
            	{
            		// For the picker, the URI in the data field is used first, then one from the
            		// extras; if both are null the failure message is reported instead of
            		// onSelectPictureFinish.
            		Uri uri = data.getData();
            		if (uri == null && data.getExtras() != null) 
            		{
            			uri = IntentUriUtil.getUriFromExtras(data);
            		} 
            		if (uri == null) 
            		{
	            		onSelectPictureException(getResources().getString(R.string. video_take_pic_fail));
	            		return;
           			}
           			onSelectPictureFinish(uri);
	            	break;
            	}
            default:break;
            }
        }
    }
    
    
    /**
     * Subclass callbacks: the two Exception methods get a message string, and the two Finish
     * methods get the URI of the picked or recorded video.
     */
    public abstract void onSelectPictureException(String msg);
    
    public abstract void onSelectPictureFinish(Uri uri);
    
    public abstract void onCameraTakePictureException(String msg);
    
    public abstract void onCameraTakePictureFinish(Uri uri);
}
