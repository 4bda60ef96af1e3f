package org.cyvirix.lib.onlinestore.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file on a worker thread. The listener is called on the main thread:
 * onPreExecute, onProgressUpdate with 0..100, then onPostExecute with Boolean.TRUE on success.
 */
public class DownloadTask {

    public interface DownloadListener {
        void onPreExecute();

        void onProgressUpdate(Integer... values);

        void onPostExecute(Object result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;

    public DownloadTask() {
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url, final String filePath) {
        if (listener != null) {
            listener.onPreExecute();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(Boolean.valueOf(fetch(url, filePath)), -1);
            }
        }, "DownloadTask").start();
    }

    private boolean fetch(String url, String filePath) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long length = connection.getContentLengthLong();
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        post(null, (int) (done * 100 / length));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void post(final Object result, final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (progress >= 0) {
                    listener.onProgressUpdate(progress);
                } else {
                    listener.onPostExecute(result);
                }
            }
        });
    }
}
