package com.melralin.videocreator.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b.aa;
import b.v;
import b.y;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StickerDownloader {
   private Context context;
   private v client = new v();
   private Handler mainHandler = new Handler(Looper.getMainLooper());


   private StickerDownloader(Context context) {
      this.context = context;
   }


   public static StickerDownloader newInstance(Context context) {
      return new StickerDownloader(context);
   }

   public void loadGroupStickers(final StickerListCallback callback) {
      final String urlStr = pickServerUrl();

      b.p.a_2 mBody = new b.p.a_2();
      addCommonParams(mBody);
      b.p formBody = mBody.a();

      y request = new y.a_2().a(urlStr).a(formBody).a();

      client.a(request).a(new b.f() {
         @Override
         public void a(b.e call, final IOException error) {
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
         public void a(b.e call, aa response) throws IOException {
            final String body = response.e().d();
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

   private b.p.a_2 addCommonParams(b.p.a_2 body) {
      body.a("statue", com.miribex.libsticker.a.b_2.a() ? "1" : "2");
      return body;
   }

   private String pickServerUrl() {
      List<String> serverUrls = new ArrayList<String>();
      serverUrls.add("http://s1.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
      serverUrls.add("http://s2.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
      serverUrls.add("http://s3.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
      serverUrls.add("http://s4.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");
      serverUrls.add("http://s5.sticker-server.example/Material_library/public/V1/SquareArt/getGroupStickers");

      Random random = new Random();
      int seed = random.nextInt(serverUrls.size());
      if (seed >= serverUrls.size()) {
         seed = 0;
      }
      return serverUrls.get(seed);
   }

   public interface StickerListCallback {

      void onFailure(IOException e);

      void onSuccess(String json);
   }
}
