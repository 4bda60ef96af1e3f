/*
 * Sets up process-wide state when the app starts: it sorts the device into low, medium or high
 * memory flags, loads the GPU image native library, builds the shared typeface list for the text
 * tool, initialises stickers and mobile ads, and turns debug logging off. Each risky step sits in
 * its own try block, so a failure in one still lets the later steps run. Static members let any
 * screen pass a bitmap between screens, hold a collage setting, and check whether the network is
 * available.
 */
package com.syneno.faceucamera.application;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;

import com.miribex.libsticker.config.StickerConfig;
import com.google.android.gms.ads.MobileAds;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.quarivio.appslock.AppLockApplication;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.text.font.FontManager;
import org.cyvirix.lib.util.DebugLog;

public class FaceUCameraApplication  extends AppLockApplication {


    /**
     * Set once in onCreate from the memory class in megabytes, e.g. 32 or less gives lowMemory, 48
     * gives mediumMemory, 64 or more gives highMemory.
     */
    public static boolean lowMemory = false;
    public static boolean highMemory = false;
    public static boolean mediumMemory = false;

    public static int buildCodeA = 130669;
    public static String buildKeyA = "11013_34918";
    public static String buildTagA = "";
    public static String buildTagB = "";

    public static  int buildCodeB = 130672;
    public static  String buildCodeC = "6179";


    private static Bitmap sharedBitmap;

    /** Handed to the collage editor (CollageConfig.appSetting) when it opens. */
    public static Object collageSetting;

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManager am = (ActivityManager) this
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        // Kept on the instance as well as being reduced to the three static flags below.
        memoryClass = am.getMemoryClass();
        try {
            boolean lowCheck = false;
            if (am.getMemoryClass() <= 32) {
                lowCheck = true;
            }
            lowMemory = lowCheck;

            // Only strictly between 32 and 64 counts as medium, so 32 is low only and 64 is high
            // only.
            if (am.getMemoryClass() > 32 && am.getMemoryClass() < 64) {
                mediumMemory = true;
            }
            lowCheck = false;
            if (am.getMemoryClass() < 64) {
                lowCheck = false;
            } else {
                lowCheck = true;
            }
            highMemory = lowCheck;

            GPUImageNativeLibrary.initGpuNativeLibrary(getApplicationContext());
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        // The typeface list is built in FontManager index order so that position i in the list
        // matches font i.
        try {
            List<Typeface> tf = new LinkedList<Typeface>();

            FontManager bi = new FontManager(this);
            int count = bi.getCount();
            for (int i = 0; i < count; i++) {
                Typeface tt = bi.getRes(i).getTypeface(getApplicationContext());
                // A null typeface is replaced by the default, so the list keeps exactly count
                // entries and the indexes stay aligned.
                if (tt == null) {
                    tt = Typeface.DEFAULT;
                }
                tf.add(tt);
            }

            InstaTextView3.setTfList(tf);
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        // stickers---------
        try {
            StickerConfig.init(this, "android_faceucamera", null);
        } catch (Exception e) {
        } catch (Throwable e) {
        }



        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        DebugLog.setEnabled(false);
    }

    public static Bitmap getSharedBitmap() {
        return sharedBitmap;
    }

    /**
     * Passing null recycles the held bitmap, unless it is already recycled, and clears it; passing
     * a new bitmap replaces the old reference without recycling it.
     */
    public static void setSharedBitmap(Bitmap sharedBitmap) {
        if (sharedBitmap == null && FaceUCameraApplication.sharedBitmap != null) {
            if (!FaceUCameraApplication.sharedBitmap.isRecycled()) {
                FaceUCameraApplication.sharedBitmap.recycle();
            }
            FaceUCameraApplication.sharedBitmap = null;
        }
        FaceUCameraApplication.sharedBitmap = sharedBitmap;
    }

    int memoryClass;




    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can be loaded by the rest of startup.
        android.support.multidex.MultiDex.install(base);
    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Starts as true, so an exception while querying, such as a missing system service,
        // reports the network as available.
        boolean bIsNetworkAvailable = true;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");


            // No active network gives false; otherwise the result is whether the active network is
            // available.
            bIsNetworkAvailable = (connectivityManager.getActiveNetworkInfo() != null) ? connectivityManager.getActiveNetworkInfo().isAvailable() : false;
        } catch (Exception e) {
        }
        return bIsNetworkAvailable;
    }
}
