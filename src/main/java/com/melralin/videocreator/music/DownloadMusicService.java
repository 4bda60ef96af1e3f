/*
 * A started service that downloads one music file per start intent, which carries url, file_path,
 * pos and music_id extras. Progress and the final result go out as local broadcasts keyed by pos;
 * the result also updates the music's database row and deletes the file on failure. A counter of
 * running downloads stops the service when the last one finishes, and onDestroy closes the lazily
 * opened database.
 */
package com.melralin.videocreator.music;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.database.MusicDatabase;

import org.cyvirix.lib.onlinestore.download.DownloadTask;

import java.io.File;

public class DownloadMusicService extends Service {
    private MusicDatabase musicDatabase;
    /**
     * Raised for each accepted start and lowered in each finish callback; reaching 0 stops the
     * service.
     */
    private int activeDownloads = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no download, so this start is stopped by its id.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        startDownload(intent.getStringExtra("url"),
                intent.getStringExtra("file_path"),
                intent.getIntExtra("pos", -1),
                intent.getIntExtra("music_id", -1));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (musicDatabase != null) {
            musicDatabase.close();
            musicDatabase = null;
        }
        super.onDestroy();
    }

    private void startDownload(String url, final String path, final int pos, final int id) {
        // A pos of -1, including a missing extra, starts nothing: the counter is zeroed and the
        // whole service is stopped.
        if (pos != -1) {
            activeDownloads += 1;
            // Last broadcast percentage, kept in an array so the anonymous listener can update it;
            // starting at 0 means an initial 0 is not sent.
            final int[] temp = {0};
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.setListener(new DownloadTask.DownloadListener() {

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onProgressUpdate(Integer... values) {
                    Integer v0 = values[0];
                    int vc = v0;
                    // Only changed values are broadcast, so the same percentage is not repeated.
                    if (vc != temp[0]) {
                        Intent intent = new Intent("android.action.music.download.progress");
                        intent.putExtra("music_download_progress", (int) values[0]);
                        intent.putExtra("pos", pos);
                        LocalBroadcastManager.getInstance(DownloadMusicService.this).sendBroadcast(intent);
                        temp[0] = vc;
                    }
                }

                @Override
                public void onPostExecute(Object result) {
                    // Result extra is 1 for success and 0 otherwise. Only a Boolean true counts as
                    // success and records state 0 with the path; false, null or any other object
                    // records state 1 and removes the partial file.
                    int downloadResult = 1;
                    Intent intent = new Intent("android.action.music.download.result");
                    intent.putExtra("pos", pos);
                    intent.putExtra("file_path", path);
                    activeDownloads -= 1;
                    if (result instanceof Boolean) {
                        Boolean b = (Boolean) result;
                        if (b) {
                            updateRecord(id, 0, path);
                        } else {
                            updateRecord(id, 1, path);
                            deleteUnfinishedFile(path);
                            downloadResult = 0;
                        }
                    } else {
                        updateRecord(id, 1, path);
                        deleteUnfinishedFile(path);
                        downloadResult = 0;
                    }
                    intent.putExtra("music_download_result", downloadResult);
                    LocalBroadcastManager.getInstance(DownloadMusicService.this).sendBroadcast(intent);

                    if (activeDownloads == 0) {
                        stopSelf();
                        Log.d("MusicSQLite", "stop service is called");
                    }
                }
            });
            downloadTask.download(url, path);
        } else {
            activeDownloads = 0;
            stopSelf();
            Log.d("MusicSQLite", "pos =-1 stop service is called ");
        }
    }

    /**
     * Creates the database on first use and reopens it if it is closed; state 0 marks success and
     * 1 marks failure, as set by onPostExecute.
     */
    private void updateRecord(int id, int state, String path) {
        if (musicDatabase == null) {
            musicDatabase = new MusicDatabase();
        }
        if (!musicDatabase.isOpened()) {
            musicDatabase.openDatabase(this, this.getString(R.string.app_name), "MusicInfo.sq3");
        }
        musicDatabase.updateOnlineMusic(id, state, path);
    }

    private void deleteUnfinishedFile(String path) {
        File file = new File(path);
        // A failed delete is only logged.
        if (file.delete()) {
            Log.d("MusicSQLite", "deleteUnfinishedDownFile: success");
        } else {
            Log.d("MusicSQLite", "deleteUnfinishedDownFile: fail");
        }
    }

}
