package com.syneno.faceucamera.template.widget.blurandpic;

import android.graphics.Bitmap;

import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.resource.ImageResource;

/**
 * Item backed by an in-memory thumbnail bitmap set through setSource.
 */
public class BlurBackgroundItem extends ImageResource {
   private Bitmap source;

   public void setSource(Bitmap source) {
      this.source = source;
   }

   @Override
   public Bitmap getIconBitmap() {
      // A copy: the adapter recycles what it is given, and createBitmap can return the source itself.
      if(this.source == null) {
         return null;
      }
      return this.source.copy(this.source.getConfig(), false);
   }

   public Bitmap createBlurred() {
      Bitmap blurred;
      if(this.source != null) {
         // Fixed radius 27. A null source gives null instead of throwing.
         blurred = FastBlurFilter.blur(this.source, 27, false);
      } else {
         blurred = null;
      }

      return blurred;
   }
}
