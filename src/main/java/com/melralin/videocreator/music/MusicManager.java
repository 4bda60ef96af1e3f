package com.melralin.videocreator.music;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.database.MusicDatabase;
import com.melralin.videocreator.music.database.MusicInfo;
import com.melralin.videocreator.music.database.MusicResManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Music data of the video editor, prepared at app start: the folder <sd>/.<app_name>/, the music
 * database in it, and the built-in tracks copied from the assets into <sd>/.<app_name>/music so
 * the players and the converter get file paths.
 */
public class MusicManager {
    private static MusicManager instance;
    private MusicDatabase musicDatabase;
    private File musicDir;

    public static synchronized MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            String appName = context.getString(R.string.app_name);
            musicDir = new File(Environment.getExternalStorageDirectory(), "." + appName + "/music");
            musicDir.mkdirs();
            if (musicDatabase == null) {
                musicDatabase = new MusicDatabase();
                musicDatabase.openDatabase(context.getApplicationContext(), appName, "MusicInfo.sq3");
            }
            MusicResManager builtIn = new MusicResManager();
            for (int i = 0; i < builtIn.getCount(); i++) {
                copyAsset(context, builtIn.getMusic(i).getPath(), getFilePath(builtIn.getMusic(i)));
            }
        } catch (Exception e) {
            Log.e("MusicManager", "init: " + e);
        }
    }

    public MusicDatabase getMusicDatabase() {
        return musicDatabase;
    }

    /**
     * The file a track plays from: built-in (asset) tracks from their copy in the music folder.
     */
    public String getFilePath(MusicInfo info) {
        if (info.getSource() == MusicInfo.MusicSource.ASSERT && musicDir != null) {
            return new File(musicDir, new File(info.getPath()).getName()).getPath();
        }
        return info.getPath();
    }

    private void copyAsset(Context context, String assetPath, String filePath) throws Exception {
        File file = new File(filePath);
        if (file.exists()) {
            return;
        }
        InputStream in = context.getAssets().open(assetPath);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
