/*
 * Checks a video Uri handed back by the inherited selector before opening it: the Uri must resolve
 * to an existing file whose duration is at least one second. Any failure leaves the user on this
 * screen with a toast, and success passes the original Uri on.
 */
package com.syneno.faceucamera.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syneno.faceucamera.R;
import com.umeng.analytics.MobclickAgent;
import com.melralin.videocreator.util.UriUtils;
import com.melralin.videocreator.activity.VideoActivity;

import java.io.File;

/**
 * Picks a video from the system selector or camera and forwards it to VideoActivity. All three
 * Uri callbacks ignore null and funnel into openVideo.
 */
public class VideoSelectorActivity extends org.cyvirix.lib.sysvideoselector.SingleVideoSelectorActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The back container finishes this activity directly, without setting a result.
        findViewById(R.id.video_btn_back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Any exception on the way ends in the same video_choose_wrong toast as a missing file. That
     * includes a path that resolves to null, which new File rejects, and a missing duration, which
     * parseInt rejects.
     */
    private void openVideo(Uri sl)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String mVideoPath = UriUtils.getPath(VideoSelectorActivity.this, sl);
            Log.i("HomeActivtity","mVideoPath:"+mVideoPath);
            File file = new File(mVideoPath);
            if (file.exists()) {
                Log.i("HomeActivtity","file exists");
                retriever.setDataSource(mVideoPath);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration is in milliseconds and integer division truncates, so 999 ms gives
                // 0 and is refused, while 1000 ms gives 1 and proceeds.
                if (Integer.parseInt(value) / 1000 == 0) {
                    Toast.makeText(this, R.string.video_great3, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(this, VideoActivity.class);
                    // The Uri itself is passed on, not the resolved file path.
                    intent.putExtra("videoUri", sl);
                    startActivity(intent);
                    // Finishing here means back from VideoActivity does not land on the selector
                    // again.
                    finish();
                }
            }else
            {
                Log.i("HomeActivtity","file not exists!");
                Toast.makeText(this, R.string.video_choose_wrong, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, R.string.video_choose_wrong, Toast.LENGTH_LONG).show();
        }finally
        {
            // release runs on every path and sits in its own try, so a failure there is only
            // logged.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void pictureSelected(Uri sl) {
        if(sl!=null)
        {
            openVideo(sl);
        }
    }


    @Override
    public void onCameraTakePictureFinish(Uri sl) {
        if(sl!=null && sl!=null)
        openVideo(sl);
    }

    @Override
    public void onCameraTakePictureException(String errorMessage) {
        // Camera errors are shown as given, while onSelectPictureException drops selection errors
        // without a toast.
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelectPictureFinish(Uri sl) {
        if(sl!=null && sl!=null)
        {
            openVideo(sl);
        }
    }

    @Override
    public void onSelectPictureException(String errorMessage) {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
