/*
 * Static helpers for the blur tools: a slide-and-fade entry animation, loading a picture from a
 * URI upright and sized to a target, and the centre crop itself. loadBitmap reads the orientation
 * first, then opens the content three times: one stream is only opened and closed, one reads the
 * bounds and one is decoded. It then rotates the result and passes it to cropToRatio. Any failure
 * while reading is printed and yields null.
 */
package com.syneno.faceucamera.template.widget.blurandpic;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.ViewGroup;

import android.animation.ObjectAnimator;

import org.cyvirix.lib.bitmap.BitmapLoader;

import java.io.IOException;
import java.io.InputStream;

public class BlurImageUtils {
   /**
    * Duration in milliseconds shared by both animators in animateIn.
    */
   public static int animDuration = 300;

   public static void animateIn(ViewGroup view, int offset) {
      float[] translation = new float[]{(float)offset, 0.0F};
      // Slides the view from offset pixels below to its resting place while it fades from
      // transparent to opaque; both animators run at once.
      ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(view, "translationY", translation);
      int slideDuration = animDuration;
      slideAnimator.setDuration(slideDuration);
      slideAnimator.start();
      float[] alpha = new float[]{0.0F, 1.0F};
      ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", alpha);
      int fadeDuration = animDuration;
      fadeAnimator.setDuration(fadeDuration);
      fadeAnimator.start();
   }

   public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
      String scheme = uri.getScheme();
      int rotation = 0;
      // Only file and content URIs get a rotation; any other scheme is decoded as stored.
      if(scheme.equalsIgnoreCase("file")) {
         try {
            String path = uri.getPath();
            ExifInterface exif = new ExifInterface(path);
            // An unreadable EXIF header leaves rotation at 0.
            int orientation = exif.getAttributeInt("Orientation", 1);
            rotation = (int)BitmapLoader.exifToDegrees(orientation);
         } catch (Exception e) {
         }
      } else if(scheme.equalsIgnoreCase("content")) {
         rotation = BitmapLoader.readOrientation(context, uri);
      }

      Bitmap bitmap = null;
      InputStream stream = null;
      InputStream boundsStream = null;
      InputStream decodeStream = null;

      try {
         ContentResolver resolver = context.getContentResolver();
         stream = resolver.openInputStream(uri);
         ContentResolver boundsResolver = context.getContentResolver();
         boundsStream = boundsResolver.openInputStream(uri);
         // Reads only the image size into options; the same options then drive the decode below.
         BitmapFactory.Options options = BitmapLoader.decodeBounds(boundsStream);
         boundsStream.close();
         stream.close();
         int outHeight = options.outHeight;
         int outWidth = options.outWidth;
         ContentResolver decodeResolver = context.getContentResolver();
         decodeStream = decodeResolver.openInputStream(uri);
         Bitmap decoded = BitmapLoader.decodeStream(decodeStream, options, height, width);
         decodeStream.close();
         if(decoded != null && rotation != 0) {
            // Turned upright before the crop, so the crop follows the picture as it is seen.
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
         }
         // cropToRatio passes null through when decoding failed.
         bitmap = cropToRatio(decoded, width, height);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Closing an already closed stream has no effect, so these calls matter only when an
         // exception skipped the closes above.
         closeQuietly(stream);
         closeQuietly(boundsStream);
         closeQuietly(decodeStream);
      }

      return bitmap;
   }

   private static void closeQuietly(InputStream in) {
      if(in != null) {
         try {
            in.close();
         } catch (IOException e) {
         }
      }
   }

   // Center-crops the bitmap to the target aspect ratio and scales it to the target size
   public static Bitmap cropToRatio(Bitmap bitmap, int targetWidth, int targetHeight) {
      // A null or recycled bitmap, or a target size of zero or less, comes back unchanged.
      if(bitmap != null && !bitmap.isRecycled() && targetWidth > 0 && targetHeight > 0) {
         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         float targetRatio = (float)targetWidth / (float)targetHeight;
         float ratio = (float)width / (float)height;
         Rect src = new Rect(0, 0, width, height);
         // Target wider than source: keep the full width and cut rows; a 300x400 source for a
         // 200x100 target keeps a height of 150, rows 125 to 275.
         if(targetRatio > ratio) {
            float inverseRatio = 1.0F / targetRatio;
            int croppedHeight = (int)((float)width * inverseRatio);
            int top = (height - croppedHeight) / 2;
            src.top = top;
            int bottom = src.top + croppedHeight;
            src.bottom = bottom;
         } else if(targetRatio < ratio) {
            int croppedWidth = (int)((float)height * targetRatio);
            int left = (width - croppedWidth) / 2;
            src.left = left;
            int right = src.left + croppedWidth;
            src.right = right;
         }

         // The result is ARGB_8888 at exactly the target size; the source bitmap is left as it
         // was, not recycled.
         Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(result);
         Rect dst = new Rect(0, 0, targetWidth, targetHeight);
         Paint paint = new Paint();
         canvas.drawBitmap(bitmap, src, dst, paint);
         bitmap = result;
      }

      return bitmap;
   }
}
