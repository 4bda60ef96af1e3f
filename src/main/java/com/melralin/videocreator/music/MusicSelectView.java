package com.melralin.videocreator.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.database.MusicDatabase;
import com.melralin.videocreator.music.database.MusicInfo;
import com.melralin.videocreator.music.database.MusicResManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Music chooser over the video: the built-in track, the music files added before (kept in the
 * music database) and files picked from the device. A tap on a track shows its cut bar; the
 * chosen part is handed on as a file path with start and end in milliseconds.
 */
public class MusicSelectView extends FrameLayout implements MusicCutView.MusicCutListener {

    public interface OnMusicSelectViewListener {
        void onMusicSelectViewBack();

        void onMusicSelectViewSelected(String path, int startTimeMs, int endTimeMs);

        void onMusicSelectViewSdBtnClick();
    }

    private final List<MusicInfo> musicList = new ArrayList<MusicInfo>();
    private final ArrayAdapter<String> adapter;
    private final MusicCutView cutView;
    private OnMusicSelectViewListener listener;
    private MusicInfo selected;
    private int lowPercent = 0;
    private int highPercent = 100;
    private MediaPlayer player;

    public MusicSelectView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_music_select, this, true);
        MusicManager.getInstance().init(context);
        MusicResManager builtIn = new MusicResManager();
        for (int i = 0; i < builtIn.getCount(); i++) {
            musicList.add(builtIn.getMusic(i));
        }
        MusicDatabase database = MusicManager.getInstance().getMusicDatabase();
        List<MusicInfo> local = database == null ? null : database.getLocalMusicList();
        if (local != null) {
            musicList.addAll(local);
        }
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(musicList.get(position) == selected ? 0xff42a5f5 : 0xffffffff);
                return view;
            }
        };
        refreshList();
        ListView listView = (ListView) findViewById(R.id.music_select_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(musicList.get(position));
            }
        });
        cutView = (MusicCutView) findViewById(R.id.music_select_cut);
        cutView.setOnMusicCutViewListener(this);
        findViewById(R.id.music_select_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
                if (listener != null) {
                    listener.onMusicSelectViewBack();
                }
            }
        });
        findViewById(R.id.music_select_sd).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMusicSelectViewSdBtnClick();
                }
            }
        });
        findViewById(R.id.music_select_use).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
                if (listener != null && selected != null) {
                    int duration = selected.getDuration();
                    listener.onMusicSelectViewSelected(MusicManager.getInstance().getFilePath(selected),
                            duration * lowPercent / 100, duration * highPercent / 100);
                }
            }
        });
    }

    public void setOnMusicSelectViewListener(OnMusicSelectViewListener listener) {
        this.listener = listener;
    }

    /**
     * Adds picked music files to the list (and to the music database), selecting the first.
     */
    public void setLocalSdMusicList(ArrayList<String> paths) {
        MusicResManager found = new MusicResManager(getContext(), paths);
        MusicDatabase database = MusicManager.getInstance().getMusicDatabase();
        MusicInfo first = null;
        for (int i = 0; i < paths.size(); i++) {
            MusicInfo info = found.getMusic(i);
            if (info == null || !paths.get(i).equals(info.getPath())) {
                info = new MusicInfo();
                info.setTitle(new File(paths.get(i)).getName());
                info.setPath(paths.get(i));
                info.setSource(MusicInfo.MusicSource.LOCAL_SD);
                MediaPlayer probe = MediaPlayer.create(getContext(), android.net.Uri.fromFile(new File(paths.get(i))));
                if (probe != null) {
                    info.setDuration(probe.getDuration());
                    probe.release();
                }
            }
            musicList.add(info);
            if (database != null) {
                database.insertLocalMusic(info.getTitle(), info.getDuration(), info.getPath());
            }
            if (first == null) {
                first = info;
            }
        }
        refreshList();
        if (first != null) {
            select(first);
        }
    }

    private void refreshList() {
        adapter.clear();
        for (MusicInfo info : musicList) {
            adapter.add(info.getTitle() + "  " + info.getDurationText());
        }
        adapter.notifyDataSetChanged();
    }

    private void select(MusicInfo info) {
        stopPlay();
        selected = info;
        lowPercent = 0;
        highPercent = 100;
        cutView.setVisibility(VISIBLE);
        cutView.setMusicDuration(info.getDuration());
        cutView.resetCut();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRangeChanged(int lowest, int highest, boolean isFromUser) {
        lowPercent = lowest;
        highPercent = highest;
    }

    /**
     * Plays the chosen part of the selected track, or stops it.
     */
    @Override
    public void onPlayClicked() {
        if (player != null) {
            stopPlay();
            return;
        }
        if (selected == null) {
            return;
        }
        player = MediaPlayer.create(getContext(), android.net.Uri.fromFile(new File(MusicManager.getInstance().getFilePath(selected))));
        if (player != null) {
            player.seekTo(selected.getDuration() * lowPercent / 100);
            player.start();
            cutView.setPlayBtnState(true);
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
        cutView.setPlayBtnState(false);
    }

    public void release() {
        stopPlay();
        cutView.releaseCut();
        listener = null;
    }
}
