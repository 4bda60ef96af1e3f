package com.melralin.videocreator.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melralin.videocreator.R;
import com.melralin.videocreator.ffmpeg.ConvertService;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;

import java.io.File;

/**
 * Export screen of the video editor: runs ConvertService on the "param" it is given (unless
 * "isSaved" says the file exists), shows its progress and then offers the MP4 to share. Back
 * returns 2007 with "isSaved"; home returns 2008, which closes the editor too.
 */
public class ShareActivity extends Activity {

    private VideoConvertParam param;
    private boolean isSaved;
    private ProgressBar progressBar;
    private TextView stateView;
    private View shareButton;

    private final BroadcastReceiver convertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra("state", -1);
            if (state == ConvertService.STATE_PROGRESS) {
                progressBar.setProgress(intent.getIntExtra("step", 0));
            } else if (state == ConvertService.STATE_FINISHED) {
                onSaved();
                MediaScannerConnection.scanFile(ShareActivity.this, new String[]{param.outputFileName}, new String[]{"video/mp4"}, null);
            } else if (!isSaved && state != ConvertService.STATE_DESTROYED) {
                stateView.setText(R.string.video_export_failed);
                Toast.makeText(ShareActivity.this, R.string.video_export_failed, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share);
        param = (VideoConvertParam) getIntent().getSerializableExtra("param");
        progressBar = (ProgressBar) findViewById(R.id.video_share_progress);
        stateView = (TextView) findViewById(R.id.video_share_state);
        shareButton = findViewById(R.id.video_share_more);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("video/mp4");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(param.outputFileName)));
                startActivity(Intent.createChooser(send, getString(R.string.video_share)));
            }
        });
        findViewById(R.id.video_share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.video_share_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2008);
                finish();
            }
        });
        if (getIntent().getBooleanExtra("isSaved", false) && new File(param.outputFileName).exists()) {
            onSaved();
        } else {
            shareButton.setEnabled(false);
            registerReceiver(convertReceiver, new IntentFilter(ConvertService.ACTION));
            startService(new Intent(this, ConvertService.class).putExtra("param", param));
        }
    }

    private void onSaved() {
        isSaved = true;
        progressBar.setProgress(100);
        stateView.setText(getString(R.string.video_export_done, param.outputFileName));
        shareButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        setResult(2007, new Intent().putExtra("isSaved", isSaved));
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(convertReceiver);
        } catch (IllegalArgumentException e) {
            // not registered: the file was already saved
        }
        super.onDestroy();
    }
}
