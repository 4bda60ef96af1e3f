/*
 * Stand-in for the GPU filter library's native part (jp.co.cyberagent.android.gpuimage): there is
 * no native library to load here, so initialising it does nothing.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

public class GPUImageNativeLibrary {

    public static void initGpuNativeLibrary(Context context) {
    }
}
