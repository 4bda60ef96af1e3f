/*
 * Holds one song's metadata as plain fields with getters and setters, and formats its duration for
 * display. MusicDatabase and MusicResManager fill these objects from table rows, media store
 * queries or bundled entries; source tells which kind a song is, defaulting to ASSERT.
 */
package com.melralin.videocreator.music.database;

/**
 * 音乐信息
 */
public class MusicInfo {
    private int id;
    private String url;
    /**
     * MusicDatabase treats 0 as a song whose file should already be on disk, and drops it from the
     * online list when that file is missing.
     */
    private int downStatus = 0;
    private int flag = 0;
    /**
     * 标题
     */
    private String title;

    /**
     * 显示用的名字
     */
    private String displayName;

    /**
     * 歌手
     */
    private String artist;

    /**
     * 专辑
     */
    private String album;

    /**
     * icon的描述
     */
    private String icon;

    /**
     * 音频文件的路径
     */
    private String path;

    /**
     * 音乐的时间长度 单位是毫秒 MS
     */
    private int duration = 0;

    private MusicSource source = MusicSource.ASSERT;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getDuration() {
        return duration;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Whole seconds are taken from the millisecond duration and split into minutes and seconds,
     * each padded to two digits: 125000 ms gives 125 s, so "02:05", and 754000 ms gives "12:34".
     * Anything under one second, including zero or negative values, returns "00:00". Minutes are
     * not split into hours, so 3600000 ms gives "60:00".
     */
    public String getDurationText() {
        String ret = "00:00";
        int allSecond = this.duration / 1000;
        if (allSecond > 0) {
            int minute = allSecond / 60;
            int second = allSecond - minute * 60;
            if (minute < 10) {
                if (second < 10) {
                    ret = String.format("0%d:0%d", minute, second);
                } else {
                    ret = String.format("0%d:%2d", minute, second);
                }
            } else {
                if (second < 10) {
                    ret = String.format("%d:0%d", minute, second);
                } else {
                    ret = String.format("%d:%2d", minute, second);
                }
            }
        }
        return ret;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public MusicSource getSource() {
        return source;
    }

    public void setSource(MusicSource source) {
        this.source = source;
    }

    public static enum MusicSource {
        /**
         * Music from ASSERT
         */
        ASSERT,

        /**
         * Music from Storage card
         */
        LOCAL_SD
    }
}
