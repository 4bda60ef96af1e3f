package org.cyvirix.lib.onlinestore.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Streams one URL to a file on a worker thread. Progress goes out as 0..100; when the transfer
 * ends, processInBackground runs on that worker thread. A failed transfer first removes the
 * partial file through deleteZip, then still calls processInBackground (with false), so the
 * caller's own checks report the failure.
 */
public class AsyncDownloadManager {
    private String url;
    private String destPath;

    public interface DownloadListener {
        void onProgressUpdate(Integer... percent);

        void processInBackground(Object result);

        void deleteZip();
    }

    public void prepare(String url, String destPath) {
        this.url = url;
        this.destPath = destPath;
    }

    public void start(final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    transfer(listener);
                    done = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.deleteZip();
                }
                listener.processInBackground(done);
            }
        }, "AsyncDownloadManager").start();
    }

    private void transfer(DownloadListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(destPath));
            try {
                byte[] buffer = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0) {
                        listener.onProgressUpdate((int) (read * 100 / total));
                    }
                }
                listener.onProgressUpdate(100);
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
