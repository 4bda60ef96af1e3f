/*
 * Builds a bottom toolbar with three labels, three icons and cancel/OK buttons from one inflated
 * layout, and reports taps on any of them to a single listener as a ToolItem. Each constructor
 * calls initViews, so the child view fields are set before any public method can run. The current
 * ToolMode chooses which drawable set setViewState paints onto the three icons, and selectedItem
 * records the item last passed to it. The toolbar starts with the left icon highlighted, and the
 * mid icon, right icon and OK button stay unclickable until setBtnClickable(true).
 */
package com.syneno.faceucamera.template.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.faceucamera.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BottomToolsHeader extends FrameLayout {
  private ToolMode mode = ToolMode.TEMPLATE;
  /**
   * May be null; a click then only updates the icon state and notifies no one.
   */
  OnItemClickListener listener;
  /**
   * Holds whatever item setViewState last received, which can be a label, OK or cancel as well as
   * an icon.
   */
  private ToolItem selectedItem = ToolItem.IV_LEFT;
  private TextView leftText;
  private TextView midText;
  private TextView rightText;
  private ImageView cancelButton;
  private ImageView okButton;
  private ImageView leftIcon;
  private ImageView midIcon;
  private ImageView rightIcon;
  /**
   * Keys are the child view instances and values their ToolItem; click handlers look up their item
   * here.
   */
  private Map itemMap;

  public interface OnItemClickListener {
    void onItemClick(ToolItem item);
  }

  public enum ToolItem {
    CANSEL,
    OK,
    LEFT,
    MID,
    RIGHT,
    IV_LEFT,
    IV_MID,
    IV_RIGHT
  }

  public enum ToolMode {
    TEMPLATE,
    BLUR
  }

  public BottomToolsHeader(Context context) {
    super(context);
    initViews();
  }

  public void setOnBottomToolsHeaderClickListener(OnItemClickListener lis) {
    listener = lis;
  }

  public BottomToolsHeader(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  public BottomToolsHeader(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.topbar_bot_tools, this, true);
    leftText = ((TextView) findViewById(R.id.tv_left));
    midText = ((TextView) findViewById(R.id.tv_mid));
    rightText = ((TextView) findViewById(R.id.tv_right));
    leftIcon = ((ImageView) findViewById(R.id.iv_left));
    midIcon = ((ImageView) findViewById(R.id.iv_mid));
    rightIcon = ((ImageView) findViewById(R.id.iv_right));
    cancelButton = ((ImageView) findViewById(R.id.btn_cancel));
    okButton = ((ImageView) findViewById(R.id.btn_ok));
    itemMap = new HashMap();
    itemMap.put(leftText, ToolItem.LEFT);
    itemMap.put(midText, ToolItem.MID);
    itemMap.put(rightText, ToolItem.RIGHT);
    itemMap.put(leftIcon, ToolItem.IV_LEFT);
    itemMap.put(midIcon, ToolItem.IV_MID);
    itemMap.put(rightIcon, ToolItem.IV_RIGHT);
    itemMap.put(cancelButton, ToolItem.CANSEL);
    itemMap.put(okButton, ToolItem.OK);
    bindClickListeners();
    // The mode field initializer has already run, so this paints the TEMPLATE set with the left
    // icon selected.
    setViewState(ToolItem.IV_LEFT);
    // Must follow bindClickListeners, because setOnClickListener makes a view clickable again and
    // would undo this.
    setBtnClickable(false);
  }

  private void bindClickListeners() {
    Iterator localIterator = itemMap.keySet().iterator();
    while (true) {
      if (!localIterator.hasNext()) return;
      // Captured as final so each anonymous listener looks up the item for its own view.
      final Object key = localIterator.next();
      ((View) key)
          .setOnClickListener(
              new OnClickListener() {
                public void onClick(View paramView) {
                  ToolItem localToolItem = (ToolItem) itemMap.get(key);
                  // A repeated click on OK/cancel only notifies; other clicks also update the state
                  if ((selectedItem != localToolItem)
                      || ((localToolItem != ToolItem.OK) && (localToolItem != ToolItem.CANSEL))) {
                    // For a label, OK or cancel, setViewState falls to its default case, so the
                    // icons keep their look and only selectedItem changes. For example, if the
                    // left icon is selected and OK is tapped, selectedItem becomes OK, and a
                    // second OK tap then only notifies.
                    setViewState(localToolItem);
                    if (listener != null) {
                      listener.onItemClick(localToolItem);
                    }
                  } else {
                    if (listener != null) {
                      listener.onItemClick(localToolItem);
                    }
                  }
                }
              });
    }
  }

  /**
   * Both modes share the same switch shape and differ only in the drawables used. Only the IV_
   * items repaint, and selectedItem is updated for every item.
   */
  public void setViewState(ToolItem item) {
    if (mode == ToolMode.TEMPLATE) {
      switch (item) {
        case IV_LEFT:
          leftIcon.setBackgroundResource(R.drawable.collage_photo);
          midIcon.setBackgroundResource(R.drawable.collage_temp_w);
          rightIcon.setBackgroundResource(R.drawable.collage_adjust_w);
          break;
        case IV_MID:
          leftIcon.setBackgroundResource(R.drawable.collage_photo_w);
          midIcon.setBackgroundResource(R.drawable.collage_temp);
          rightIcon.setBackgroundResource(R.drawable.collage_adjust_w);
          break;
        case IV_RIGHT:
          leftIcon.setBackgroundResource(R.drawable.collage_photo_w);
          midIcon.setBackgroundResource(R.drawable.collage_temp_w);
          rightIcon.setBackgroundResource(R.drawable.collage_adjust);
          break;
        default:
          break;
      }
      selectedItem = item;
    } else {
      switch (item) {
        case IV_LEFT:
          leftIcon.setBackgroundResource(R.drawable.collage_blur_select);
          midIcon.setBackgroundResource(R.drawable.collage_color);
          rightIcon.setBackgroundResource(R.drawable.collage_bg);
          break;
        case IV_MID:
          leftIcon.setBackgroundResource(R.drawable.collage_blur);
          midIcon.setBackgroundResource(R.drawable.collage_color_select);
          rightIcon.setBackgroundResource(R.drawable.collage_bg);
          break;
        case IV_RIGHT:
          leftIcon.setBackgroundResource(R.drawable.collage_blur);
          midIcon.setBackgroundResource(R.drawable.collage_color);
          rightIcon.setBackgroundResource(R.drawable.collage_bg_select);
          break;
        default:
          break;
      }
      selectedItem = item;
    }
  }

  /**
   * Clickability affects only the mid icon, right icon and OK button. On enable it paints the
   * TEMPLATE unselected drawables in either mode, overwriting any highlight on mid or right until
   * setViewState is called again.
   */
  public void setBtnClickable(boolean isClickable) {
    midIcon.setClickable(isClickable);
    rightIcon.setClickable(isClickable);
    okButton.setClickable(isClickable);
    if (isClickable) {
      midIcon.setBackgroundResource(R.drawable.collage_temp_w);
      rightIcon.setBackgroundResource(R.drawable.collage_adjust_w);
      okButton.setImageResource(R.drawable.inshot_square_ok);
    } else {
      midIcon.setBackgroundResource(R.drawable.temp_no_focus);
      rightIcon.setBackgroundResource(R.drawable.adjuest_no_focus);
      okButton.setImageResource(R.drawable.collage_ok_nofocus);
    }
  }

  /**
   * Switching mode resets the highlight to the left icon in the new drawable set.
   */
  public void setIconStyle(ToolMode newMode) {
    this.mode = newMode;
    setViewState(ToolItem.IV_LEFT);
  }

  /**
   * GONE also removes the icons from layout, while the labels and buttons stay visible. No method
   * in this class makes the icons visible again.
   */
  public void hideIcons() {
    midIcon.setVisibility(View.GONE);
    leftIcon.setVisibility(View.GONE);
    rightIcon.setVisibility(View.GONE);
  }
}
