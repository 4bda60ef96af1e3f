/*
 * Requests the sticker group list asynchronously from one of five server addresses picked at
 * random, posting a form with a single status field. OkHttp runs the call on its own thread. Both
 * the failure path and the success path post back through a main-looper Handler, so
 * StickerListCallback methods run on the main thread. The success value is the raw response text,
 * left for the caller to parse.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miribex.libsticker.util.StickerStatus;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StickerDownloader {
   private Context context;
   private OkHttpClient client = new OkHttpClient();
   private Handler mainHandler = new Handler(Looper.getMainLooper());


   /**
    * Instances come from newInstance, and each one has its own OkHttpClient and Handler.
    */
   private StickerDownloader(Context context) {
      this.context = context;
   }


   public static StickerDownloader newInstance(Context context) {
      return new StickerDownloader(context);
   }

   /**
    * Returns at once after queuing the request; a null callback lets the request run but drops its
    * result.
    */
   public void loadGroupStickers(final StickerListCallback callback) {
      final String urlStr = pickServerUrl();

      FormBody.Builder mBody = new FormBody.Builder();
      addCommonParams(mBody);
      FormBody formBody = mBody.build();

      Request request = new Request.Builder().url(urlStr).post(formBody).build();

      client.newCall(request).enqueue(new Callback() {
         @Override
         public void onFailure(Call call, final IOException error) {
            mainHandler.post(new Runnable() {
               @Override
               public void run() {
                  if (callback != null) {
                     callback.onFailure(error);
                  }
               }
            });
         }

         @Override
         public void onResponse(Call call, Response response) throws IOException {
            // A reply outside the 2xx range becomes an IOException, e.g. a 404 reaches onFailure
            // as "Unexpected code 404". The response is closed here because its body is never
            // read.
            if (!response.isSuccessful()) {
               final IOException error = new IOException("Unexpected code " + response.code());
               response.close();
               mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                     if (callback != null) {
                        callback.onFailure(error);
                     }
                  }
               });
               return;
            }
            // string() reads and closes the body on the OkHttp thread, so the main thread only
            // receives finished text.
            final String body = response.body().string();
            mainHandler.post(new Runnable() {
               @Override
               public void run() {
                  if (callback != null) {
                     callback.onSuccess(body);
                  }
               }
            });
         }
      });

   }

   private FormBody.Builder addCommonParams(FormBody.Builder body) {
      body.add("statue", StickerStatus.isActive() ? "1" : "2");
      return body;
   }

   private String pickServerUrl() {
      List<String> serverUrls = new ArrayList<String>();
      serverUrls.add("http://s1.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
      serverUrls.add("http://s2.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
      serverUrls.add("http://s3.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
      serverUrls.add("http://s4.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
      serverUrls.add("http://s5.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");

      // nextInt(size) returns 0 to size-1, so each of the five URLs has an equal chance.
      Random random = new Random();
      int seed = random.nextInt(serverUrls.size());
      if (seed >= serverUrls.size()) {
         seed = 0;
      }
      return serverUrls.get(seed);
   }

   /**
    * onFailure receives either the transport error or the wrapped bad status code.
    */
   public interface StickerListCallback {

      void onFailure(IOException e);

      void onSuccess(String json);
   }
}
