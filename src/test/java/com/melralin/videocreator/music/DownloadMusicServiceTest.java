package com.melralin.videocreator.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.melralin.videocreator.music.database.MusicDatabase;
import com.melralin.videocreator.music.database.MusicInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadMusicServiceTest {

    private final byte[] track = new byte[50000];
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aRestartWithoutItsIntentStopsQuietly() {
        DownloadMusicService service = Robolectric.setupService(DownloadMusicService.class);
        service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void downloadsToItsPathAndRecordsTheResult() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/track.mp3", exchange -> {
            exchange.sendResponseHeaders(200, track.length);
            exchange.getResponseBody().write(track);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        track[100] = 42;
        Context context = RuntimeEnvironment.getApplication();
        MusicManager.getInstance().init(context);
        MusicDatabase database = MusicManager.getInstance().getMusicDatabase();
        File good = new File(Environment.getExternalStorageDirectory(), "good.mp3");
        File bad = new File(Environment.getExternalStorageDirectory(), "bad.mp3");
        database.insertOnlineMusic(7, "good", 1000, "", base + "/track.mp3", 1);
        database.insertOnlineMusic(8, "bad", 1000, "", base + "/missing.mp3", 1);
        final List<Intent> results = new ArrayList<Intent>();
        final List<Integer> progress = new ArrayList<Integer>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getAction().endsWith("result")) {
                    results.add(intent);
                } else {
                    progress.add(intent.getIntExtra("music_download_progress", -1));
                }
            }
        }, new IntentFilter() {{
            addAction("android.action.music.download.progress");
            addAction("android.action.music.download.result");
        }});

        DownloadMusicService service = Robolectric.setupService(DownloadMusicService.class);
        service.onStartCommand(new Intent().putExtra("url", base + "/track.mp3").putExtra("file_path", good.getPath())
                .putExtra("pos", 3).putExtra("music_id", 7), 0, 1);
        service.onStartCommand(new Intent().putExtra("url", base + "/missing.mp3").putExtra("file_path", bad.getPath())
                .putExtra("pos", 4).putExtra("music_id", 8), 0, 2);
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, results.size());
        for (Intent result : results) {
            boolean ok = result.getIntExtra("pos", -1) == 3;
            assertEquals(ok ? 1 : 0, result.getIntExtra("music_download_result", -1));
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertArrayEquals(track, Files.readAllBytes(good.toPath()));
        assertFalse(bad.exists());
        assertEquals(true, shadowOf(service).isStoppedBySelf());
        List<MusicInfo> online = database.getOnlineMusicList();
        assertEquals(2, online.size());
        for (MusicInfo info : online) {
            assertEquals(info.getId() == 7 ? 0 : 1, info.getDownStatus());
            assertEquals(info.getId() == 7 ? good.getPath() : bad.getPath(), info.getPath());
        }
    }
}
