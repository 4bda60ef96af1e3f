package org.cyvirix.lib.onlineImage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads an image URL to a file on a worker thread and reports back on the main thread. A failed
 * download leaves no file behind, since callers take an existing file as already cached.
 */
public class OnlineImageDownloader {
    private static OnlineImageDownloader instance;
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloaded(String path);

        void onFailed(Exception e);
    }

    public static synchronized OnlineImageDownloader getInstance() {
        if (instance == null) {
            instance = new OnlineImageDownloader();
        }
        return instance;
    }

    public void download(Context context, final String url, final String destPath, final OnDownloadListener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                File dest = new File(destPath);
                File part = new File(destPath + ".part");
                try {
                    if (dest.getParentFile() != null) {
                        dest.getParentFile().mkdirs();
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                        }
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (!part.renameTo(dest)) {
                        throw new IOException("cannot write " + destPath);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onDownloaded(destPath);
                        }
                    });
                } catch (final Exception e) {
                    part.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onFailed(e);
                        }
                    });
                }
            }
        });
    }
}
