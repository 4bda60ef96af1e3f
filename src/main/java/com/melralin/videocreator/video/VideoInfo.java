/*
 * Holds a video's width, height, duration and rotation. fromPath fills them from the file, taking
 * size and duration from MediaMetadataRetriever and rotation from the native FFmpegGetVideoRotate
 * call.
 */
package com.melralin.videocreator.video;

import android.media.MediaMetadataRetriever;

import com.melralin.videocreator.jninative.FFmpegGetVideoRotate;

public class VideoInfo {
    private float rotation;
    private int duration;

    public float getRotation() {
        return rotation;
    }

    public int getDuration() {
        return duration;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    private float width;
    private float height;

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * The retriever is released even when reading fails, and a missing key or a parse error
     * propagates to the caller. Duration is in milliseconds, as the retriever reports it.
     */
    public static VideoInfo fromPath(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        VideoInfo videoInfo = new VideoInfo();
        try {
            retriever.setDataSource(videoPath);
            videoInfo.setHeight(Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            videoInfo.setWidth(Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            videoInfo.setDuration(Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // A negative result is stored as 0: -1 gives 0, while 90 stays 90.
        int rotation = new FFmpegGetVideoRotate().getVideoRotate(videoPath);
        videoInfo.setRotation(rotation >= 0 ? rotation : 0);
        return videoInfo;
    }
}
