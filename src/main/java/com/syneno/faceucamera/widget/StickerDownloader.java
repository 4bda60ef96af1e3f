/*
 * Sends one form POST per download call to a sticker-group endpoint picked at random from five,
 * with a single status field. The outcome goes to a DownloadCallback on the main thread. OkHttp
 * runs the call on its own thread, and both the error and success paths repost through a
 * main-looper Handler. An unsuccessful HTTP status is turned into the same onFailure path as a
 * transport error.
 */
package com.syneno.faceucamera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.miribex.libsticker.util.StickerStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StickerDownloader {
    private OkHttpClient client = new OkHttpClient();
    private Handler handler;
    private Context context;
    /**
     * onSuccess receives the raw response body text, and onFailure receives either the transport
     * error or an error built from the status code.
     */
    public interface DownloadCallback{
        void onSuccess(String data);
        void onFailure(IOException e);
    }
    private StickerDownloader(Context context){
        this.context = context;
        // The main looper is used explicitly, so callbacks reach the UI thread no matter which
        // thread calls download.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each call builds a new instance with its own OkHttpClient.
     */
    public static StickerDownloader create(Context context){
        return new StickerDownloader(context);
    }

    public void download(final DownloadCallback callback){
        String serverUrl = pickServerUrl();
        FormBody.Builder b = new FormBody.Builder();
        b = buildParams(b);
        FormBody data = b.build();

        Request req = new Request.Builder().url(serverUrl).post(data).build();
        client.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still lets the request run; the result is simply dropped
                        // here.
                        if (callback != null) callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx status, the response is closed because its body will not be read,
                // and the error goes through onFailure; a 404, for example, gives "Unexpected code
                // 404".
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response.code()));
                    return;
                }
                // The body is read here on the OkHttp thread; string() consumes and closes it, so
                // only the text is handed to the main thread.
                final String body = response.body().string();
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
    private FormBody.Builder buildParams(FormBody.Builder b) {

        boolean isDiyan = StickerStatus.isActive();
        // The form field is named "statue"; its value is "1" when StickerStatus.isActive() is true
        // and "2" otherwise.
        b.add("statue", isDiyan?"1":"2");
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
        // nextInt(5) yields 0 to 4 with equal chance, so each of the five endpoints is equally
        // likely, and the list is rebuilt on every call.
        int ran = r.nextInt(serverUrls.size());
        if (ran >= serverUrls.size()) ran = 0;
        String serverUrl = serverUrls.get(ran);
        return serverUrl;
    }
}
