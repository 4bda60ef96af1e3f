package com.melralin.videocreator.jninative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melralin.videocreator.ffmpeg.VideoConvertParam;

import org.junit.Test;

public class FFmpegDealTest {

    private static VideoConvertParam portrait() {
        VideoConvertParam param = new VideoConvertParam();
        param.padOutWidth = param.padOutHeight = 640;
        param.padScaleWidth = param.scaleWidth = 360;
        param.padScaleHeight = param.scaleHeight = 640;
        param.padLeft = 140;
        return param;
    }

    @Test
    public void mirrorsThenTurnsVideoAndBlurredBackgroundAboutTheCentre() {
        VideoConvertParam param = portrait();
        param.hflip = true;
        param.rotate = 90;
        param.colorHex = null;
        param.blurRadius = 12;
        String graph = new FFmpegDeal(param).buildFilterGraph();
        assertTrue(graph, graph.contains("[fg]scale=360:640,hflip,transpose=clock,setsar=1[fg0]"));
        assertTrue(graph, graph.contains("[bg]scale=640:640,hflip,transpose=clock,boxblur=12,setsar=1[bg0]"));
        assertTrue(graph, graph.contains("[bg0][fg0]overlay=0:140[v0]"));
    }

    @Test
    public void colourWithOrWithoutHashAndOriginalModeHasNoBackground() {
        VideoConvertParam param = portrait();
        param.rotate = 180;
        assertTrue(new FFmpegDeal(param).buildFilterGraph().contains("hflip,vflip,setsar=1[fg0]"));
        assertTrue(new FFmpegDeal(param).buildFilterGraph().contains("drawbox=c=0xfefefe:t=fill"));
        param.colorHex = "336699";
        assertTrue(new FFmpegDeal(param).buildFilterGraph().contains("drawbox=c=0x336699:t=fill"));
        param.originalFlag = true;
        param.rotate = 0;
        assertEquals("[0:v]scale=360:640,setsar=1[v0];[v0]format=yuv420p[vout]", new FFmpegDeal(param).buildFilterGraph());
    }

    @Test
    public void musicMixesWithTheVideosOwnSoundWhenThereIsOne() {
        VideoConvertParam param = portrait();
        FFmpegDeal deal = new FFmpegDeal(param);
        assertNull(deal.buildAudioGraph(false, 1));
        assertEquals("[0:a]volume=1.0[aout]", deal.buildAudioGraph(true, 1));
        param.hasAudio = true;
        param.a_vol = 0.5f;
        param.av_vol = 0.25f;
        assertEquals("[2:a]volume=0.5[aout]", deal.buildAudioGraph(false, 2));
        assertEquals("[0:a]volume=0.25[a0];[2:a]volume=0.5[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[aout]",
                deal.buildAudioGraph(true, 2));
    }
}
