/*
 * Lets the user pick a blur background for a collage from the template's own images, a "none"
 * button, or a picture chosen from the gallery. The chosen index and the slider value live in
 * BlurState, so they outlast this view. Each choice ends in applyBlur, which decodes the source,
 * blurs it by the slider amount and installs it through BitmapCache as the template's background.
 * setTemplate must come before loadItems, and handleResult must receive the gallery result passed
 * on by the activity.
 */
package com.syneno.faceucamera.template.widget.blurandpic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.syneno.faceucamera.R;

import org.cyvirix.lib.bitmap.BitmapDecoder;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.util.IntentUriUtil;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.background.ImageBackgroundResource;

public class BlurBackgroundView extends FrameLayout implements View.OnClickListener {
   private Activity activity;
   private BackgroundItemAdapter adapter;
   private SeekBar blurSeekBar;
   private View noneButton;
   private View addButton;
   private TemplateView templateView;
   private WBHorizontalListView functionArea;

   public BlurBackgroundView(Context context) {
      super(context);
      // The context must be an Activity, since the add button starts the gallery picker from it.
      this.activity = (Activity)context;
      LayoutInflater.from(this.getContext()).inflate(R.layout.collage_view_template_blur, this, true);
      this.blurSeekBar = (SeekBar)this.findViewById(R.id.seek_bar_blur);
      this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each slider step is only recorded; decoding and blurring run once, when the finger
            // lifts, in onStopTrackingTouch.
            BlurState.setProgress(progress);
         }

         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         public void onStopTrackingTouch(SeekBar seekBar) {
            BlurBackgroundView.this.applyBlur(BlurState.getSelectedId(), BlurState.getProgress());
         }
      });
      this.noneButton = this.findViewById(R.id.ly_blur_none);
      this.noneButton.setOnClickListener(this);
      this.addButton = this.findViewById(R.id.ly_blur_add);
      this.addButton.setOnClickListener(this);
      this.functionArea = (WBHorizontalListView)this.findViewById(R.id.function_area);
   }

   public BlurBackgroundView setTemplate(TemplateView templateView) {
      this.templateView = templateView;
      // Restores the slider from BlurState, whose default is 50.
      this.blurSeekBar.setProgress(BlurState.getProgress());
      return this;
   }

   public void loadItems() {
      int count = this.templateView.imagePaths.size();
      BlurBackgroundItem[] items = new BlurBackgroundItem[count];

      for(int i = 0; i < count; ++i) {
         items[i] = new BlurBackgroundItem();
         BlurBackgroundItem item = items[i];
         Context context = this.getContext();
         item.setContext(context);
         // Thumbnails are decoded at 100 by 100 for the list; applyBlur decodes again at 200 by
         // 200 for the background.
         Bitmap thumbnail = BitmapDecoder.decodeFile(this.templateView.imagePaths.get(i), 100, 100);
         items[i].setSource(thumbnail);
      }

      BackgroundItemAdapter itemAdapter = new BackgroundItemAdapter(this.getContext(), items);
      this.adapter = itemAdapter;
      int selectedId = BlurState.getSelectedId();
      // Restores the earlier choice; -2 or -1 leaves every cell unselected.
      this.adapter.setSelected(selectedId);
      WBHorizontalListView listView = this.functionArea;
      BackgroundItemAdapter listAdapter = this.adapter;
      listView.setAdapter(listAdapter);
      WBHorizontalListView clickListView = this.functionArea;
      AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BlurState.setSelectedId(position);
            BlurBackgroundView.this.adapter.setSelected(position);
            BlurBackgroundView.this.noneButton.setSelected(false);
            float itemSize = BlurBackgroundView.this.getResources().getDimension(R.dimen.adapter_item_container_size);
            // The scroll offset is position times cell size: position 3 with a 60-pixel cell gives
            // 180.
            int offset = (int)((float)position * itemSize);
            BlurBackgroundView.this.functionArea.scrollTo(offset);
            BlurBackgroundView.this.applyBlur(position, BlurState.getProgress());
         }
      };
      clickListView.setOnItemClickListener(itemClickListener);
   }

   public void onClick(View view) {
      // -2 marks that neither a template image nor a picked picture is chosen; both buttons clear
      // the list's selection before acting.
      BlurState.setSelectedId(-2);
      this.adapter.setSelected(-2);
      if(this.templateView != null) {
         if(view.getId() == R.id.ly_blur_none) {
            this.templateView.resetBackground();
            this.noneButton.setSelected(true);
         } else if(view.getId() == R.id.ly_blur_add) {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // 257 is the request code that handleResult checks to recognise the gallery result.
            this.activity.startActivityForResult(intent, 257);
         }
      }

   }

   // index -1 uses the picked picture, otherwise one of the template's images
   private void applyBlur(int index, int progress) {
      // Index -2, or any other value outside the image list that is not -1, leaves bitmap null, so
      // the background stays as it was.
      Bitmap bitmap = null;
      if(this.templateView.imagePaths != null && this.templateView.imagePaths.size() > 0 && index < this.templateView.imagePaths.size() && index >= 0) {
         bitmap = BitmapDecoder.decodeFile(this.templateView.imagePaths.get(index), 200, 200);
      } else if(index == -1) {
         bitmap = BitmapDecoder.decodeFile(BitmapCache.getPath("backgroundSrc"), 200, 200);
      }

      float amount = (float)progress / 100.0F;
      if(amount != 0.0F && bitmap != null && !bitmap.isRecycled()) {
         // Progress maps linearly to a radius of up to 55: the default 50 gives 0.5 and a radius
         // of 27 after truncation; progress 0 skips blurring and uses the decoded image as is.
         float radius = amount * 55.0F;
         bitmap = FastBlurFilter.blur(bitmap, (int)radius, true);
      }

      if(bitmap != null && !bitmap.isRecycled()) {
         // The background refers to the image by its cache key, so the bitmap is stored before the
         // resource is created and refreshed.
         BitmapCache.put("backgroundBitmap", bitmap);
         ImageBackgroundResource background = new ImageBackgroundResource();
         background.setImagePath("backgroundBitmap");
         this.templateView.setBackgroundResource(background);
         this.templateView.refreshBackground();
         // Recycled only after refreshBackground has run with it.
         bitmap.recycle();
      }

   }

   public void handleResult(int requestCode, int resultCode, Intent data) {
      // -1 is Activity.RESULT_OK; a cancelled picker changes nothing.
      if(resultCode == -1) {
         Uri uri = data.getData();
         Bitmap bitmap = null;
         // With no URI, a bitmap is read from the "data" extra, but only when IntentUriUtil also
         // finds no image URI.
         if(uri == null && data.getExtras() != null) {
            if(IntentUriUtil.getUriFromExtras(data) == null) {
               bitmap = (Bitmap)data.getExtras().get("data");
            }
         } else if(uri != null) {
            Context context = this.getContext();
            int width = this.templateView.getWidth();
            int height = this.templateView.getHeight();
            // The picked picture is loaded at the template view's current size, so its crop
            // matches the collage's aspect ratio.
            bitmap = BlurImageUtils.loadBitmap(context, uri, width, height);
         }

         if(bitmap != null && !bitmap.isRecycled()) {
            if(requestCode == 257) {
               // Selected id -1 tells applyBlur and later slider moves to use the picture stored
               // under "backgroundSrc".
               BlurState.setSelectedId(-1);
               Bitmap copy = Bitmap.createBitmap(bitmap);
               // applyBlur reads the picture back through the cache path for "backgroundSrc", so
               // this put must come before the call.
               BitmapCache.put("backgroundSrc", copy);
               int progress = BlurState.getProgress();
               this.applyBlur(-1, progress);
               this.noneButton.setSelected(false);
            }
         }
      }

   }

   public void release() {
      // Drops the activity and template references and frees every bitmap the list cells still
      // show; the view should not be used afterward.
      this.templateView = null;
      this.activity = null;
      if(this.adapter != null) {
         this.adapter.recycle();
         this.adapter = null;
      }

   }
}
