package org.cyvirix.lib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageMediaScannerTest {

    /** Albums come newest first, pictures in them too; a listed file that is gone is left out. */
    @Test
    public void albumsAndPicturesComeNewestFirst() throws Exception {
        FakeMediaStore.install();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String a = FakeMediaStore.add(new File(dir, "a.png"), bitmap, "Camera", 100);
        String b = FakeMediaStore.add(new File(dir, "b.png"), bitmap, "Screens", 300);
        String c = FakeMediaStore.add(new File(dir, "c.png"), bitmap, "Camera", 200);
        FakeMediaStore.rows.add(new Object[]{new File(dir, "gone.png").getPath(), "Gone", 999L});

        final ImageBucketResult[] found = new ImageBucketResult[1];
        ImageMediaScanner scanner = new ImageMediaScanner(RuntimeEnvironment.getApplication(), new ImageFetchSources());
        scanner.setOnScanListener(new OnImageScanListener() {
            public void onScanFinished(ImageBucketResult result) {
                found[0] = result;
            }
        });
        scanner.scan();
        for (int i = 0; i < 200 && found[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<List<ImageMediaItem>> buckets = found[0].getBuckets();
        assertEquals(2, buckets.size());
        assertEquals(b, buckets.get(0).get(0).getPath());
        assertEquals(c, buckets.get(1).get(0).getPath());
        assertEquals(a, buckets.get(1).get(1).getPath());
        assertEquals("Camera", buckets.get(1).get(0).getBucketName());
    }
}
