package com.melralin.videocreator.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melralin.videocreator.R;

/**
 * Music bar of the video editor: the chosen track's name, add and delete buttons and one volume
 * slider (0..100). With music the slider balances the two sounds: 50 plays both fully, towards 0
 * the video's sound fades (2a %), towards 100 the music fades (2(100 - a) %). Without music it is
 * the video's volume.
 */
public class MusicBarView extends LinearLayout {

    public interface OnMusicBarListener {
        void onMusicDeleted();

        void onVolumeChanging(int videoVolume, int musicVolume);

        void onVolumeChanged(int orgVolume, int musicVolume);

        void onAddMusicClicked();
    }

    private final TextView nameView;
    private final View deleteButton;
    private final SeekBar volumeBar;
    private boolean hasMusic = false;
    private OnMusicBarListener listener;

    public MusicBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_music_bar, this, true);
        nameView = (TextView) findViewById(R.id.music_bar_name);
        deleteButton = findViewById(R.id.music_bar_delete);
        volumeBar = (SeekBar) findViewById(R.id.music_bar_volume);
        findViewById(R.id.music_bar_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddMusicClicked();
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeleteBtnState(false);
                nameView.setText("");
                setVolume(100);
                if (listener != null) {
                    listener.onMusicDeleted();
                }
            }
        });
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onVolumeChanging(getVideoVolume(progress), getMusicVolume(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onVolumeChanged(getVideoVolume(seekBar.getProgress()), getMusicVolume(seekBar.getProgress()));
                }
            }
        });
        setDeleteBtnState(false);
    }

    /**
     * Video volume in percent for a slider position.
     */
    public int getVideoVolume(int progress) {
        return hasMusic && progress < 50 ? progress * 2 : hasMusic ? 100 : progress;
    }

    /**
     * Music volume in percent for a slider position.
     */
    public int getMusicVolume(int progress) {
        return hasMusic && progress > 50 ? (100 - progress) * 2 : 100;
    }

    public void setPlayInfo(int startPercent, int endPercent, int musicStartPercent, int musicEndPercent,
                            String name, float videoVolume, float musicVolume) {
        nameView.setText(name);
    }

    public void setDeleteBtnState(boolean musicPresent) {
        hasMusic = musicPresent;
        deleteButton.setVisibility(musicPresent ? VISIBLE : GONE);
    }

    public void setVolume(int volume) {
        volumeBar.setProgress(volume);
    }

    public void setOnCutClickListener(OnMusicBarListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }
}
