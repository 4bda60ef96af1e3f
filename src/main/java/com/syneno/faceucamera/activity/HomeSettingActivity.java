/*
 * Shows a full-screen settings list built from the same DrawerAdapter as the home drawer, with a
 * back control that finishes the activity. Row clicks mirror the home drawer: position 0 opens the
 * store page, 1 the Instagram profile and 2 the about screen.
 */
package com.syneno.faceucamera.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.adapter.DrawerAdapter;
import com.syneno.faceucamera.application.FaceUCameraApplication;


public class HomeSettingActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so the title is removed and full
        // screen is set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_setting);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.ly_setting_top_back).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.list_setting);
        DrawerAdapter adapter = new DrawerAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_setting_top_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Positions outside 0 to 2 are ignored.
        switch (pos) {
            case 0:
                openMarket("com.syneno.faceucamera");
                break;
            case 1:
                // With network, the Instagram app package is tried first, and any launch exception
                // falls back to a generic viewer for the same URL. Without network, the URL goes
                // straight to a viewer and failures are ignored.
                if (FaceUCameraApplication.isNetworkAvailable(this)) {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://instagram.com/_u/" + "sampleaccount"));
                        intent.setPackage("com.instagram.android");
                        startActivity(intent);
                    } catch (Exception e) {
                        Uri uri = Uri.parse("http://instagram.com/_u/" + "sampleaccount");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } else {
                    try {
                        Uri uri = Uri.parse("http://instagram.com/_u/" + "sampleaccount");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {

                    } catch (Throwable e) {

                    }
                }
                break;
            case 2:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the store listing through the market: scheme and, when no activity handles it, through
     * the Play web URL; other exceptions from the first launch are swallowed.
     */
    private void openMarket(String id) {
        try {
            String str = "market://details?id=" + id;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String url = "http://play.google.com/store/apps/details?id=";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + id));
            startActivity(intent);
        } catch (Exception e1) {

        }
    }
}
