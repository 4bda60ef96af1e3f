package com.melralin.videocreator.ffmpeg;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/** Makes tiny test videos with the ffmpeg program and reads results back. */
public class TestVideos {

    /** Runs a program, returns its standard output; fails the test on a non-zero exit. */
    public static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(String.join(" ", command), 0, process.waitFor());
        return out.toByteArray();
    }

    /** A 160x90 test-pattern MP4 of the given length with a tone, 10 frames a second. */
    public static File make(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x90:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-shortest", file.getPath());
        return file;
    }

    /** "width,height,duration" of the first video stream and the container. */
    public static String probe(File file) throws Exception {
        String[] size = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:format=duration", "-of", "csv=p=0", file.getPath())).trim().split("\\s+");
        return size[0] + "," + Math.round(Double.parseDouble(size[1]) * 10) / 10.0;
    }

    /** RGB of pixel (x, y) of the frame at the given second. */
    public static int[] pixel(File file, double second, int x, int y) throws Exception {
        String[] size = probe(file).split(",");
        int width = Integer.parseInt(size[0]);
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", file.getPath(),
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        int i = (y * width + x) * 3;
        return new int[] {rgb[i] & 0xff, rgb[i + 1] & 0xff, rgb[i + 2] & 0xff};
    }
}
