package com.syneno.faceucamera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.aa;
import b.p;
import b.v;
import b.y;

import com.miribex.libsticker.util.StickerStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Posts the sticker-group request to one randomly picked server. Results are delivered on the main
 * thread.
 */
public class StickerDownloader {
    private v client = new v();
    private Handler handler;
    private Context context;
    public interface DownloadCallback{
        void onSuccess(String data);
        void onFailure(IOException e);
    }
    private StickerDownloader(Context context){
        this.context = context;
        // Bound to the main looper so callbacks reach the UI thread whatever thread the request
        // completes on.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static StickerDownloader create(Context context){
        return new StickerDownloader(context);
    }

    public void download(final DownloadCallback callback){
        String serverUrl = pickServerUrl();
        p.a_2 b = new p.a_2();
        b = buildParams(b);
        p data = b.a();

        y req = new y.a_2().a(serverUrl).a(data).a();
        // Both completion methods re-post through handler rather than calling callback directly. A
        // null callback is silently skipped.
        client.a(req).a(new b.f() {
            @Override
            public void a(b.e call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFailure(e);
                    }
                });
            }

            @Override
            public void a(b.e call, aa response) throws IOException {
                // The body is read before posting, so the read happens on the completion thread
                // and not the main thread.
                final String body = response.e().d();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess(body);
                    }
                });
            }
        });
    }

    // 构建参数
    private p.a_2 buildParams(p.a_2 b) {

        boolean isDiyan = StickerStatus.isActive();
        // Sends "1" when StickerStatus.isActive() is true, otherwise "2".
        b.a("statue", isDiyan?"1":"2");
        return b;
    }

    // 选择服务器
    private String pickServerUrl() {
        List<String> serverUrls = new ArrayList<>();
        serverUrls.add("http://s1.stickers.example/Material_library/public/V1/SquareArt/getGroupStickers");
        serverUrls.add("http://s2.stickers.example/Material_library/public/V1/SquareArt/getGroupStickers");
        serverUrls.add("http://s3.stickers.example/Material_library/public/V1/SquareArt/getGroupStickers");
        serverUrls.add("http://s4.stickers.example/Material_library/public/V1/SquareArt/getGroupStickers");
        serverUrls.add("http://s5.stickers.example/Material_library/public/V1/SquareArt/getGroupStickers");

        // 随机选择一个服务器
        Random r = new Random();
        // nextInt(5) yields 0 to 4, one index per server listed above.
        int ran = r.nextInt(serverUrls.size());
        if (ran >= serverUrls.size()) ran = 0;
        String serverUrl = serverUrls.get(ran);
        return serverUrl;
    }
}
