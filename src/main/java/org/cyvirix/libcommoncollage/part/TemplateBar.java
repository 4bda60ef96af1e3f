/*
 * A bottom toolbar of nine tool tabs, inflated from a layout, that tracks and shows one
 * highlighted tab and reports taps to a BarListener. Each tab tap first clears every highlight
 * through resetSelection, may show that tab's indicator, and then calls the matching listener
 * method. The shadow tab also flips a stored on/off flag and passes the new value out. A caller
 * can highlight a tab without a tap through setImageSelected. Tab widths and the row's minimum
 * width are derived from the screen width once, at construction.
 */
package org.cyvirix.libcommoncollage.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.libcommoncollage.R;

/**
 * Holds four parallel sets of child views, one view per tab in each set, all looked up once in
 * initViews. The click handlers dereference listener without a null check, so setListener must be
 * called before the user can tap a tab.
 */
public class TemplateBar extends RelativeLayout {
	/**
	 * Icons take a selected state; resetSelection and setImageSelected toggle it so that
	 * state-dependent drawables can change look.
	 */
	private ImageView templateIcon;
	private ImageView stickerIcon;
	private ImageView bgIcon;
	private ImageView frameIcon;
	private ImageView adjustIcon;
	private ImageView shadowIcon;
	private ImageView filterIcon;
	private ImageView scaleIcon;
	private ImageView textIcon;

	/**
	 * Labels switch between the normal and selected text colors from resources.
	 */
	private TextView templateLabel;
	private TextView stickerLabel;
	private TextView bgLabel;
	private TextView frameLabel;
	private TextView adjustLabel;
	private TextView shadowLabel;
	private TextView filterLabel;
	private TextView scaleLabel;
	private TextView textLabel;

	/**
	 * Indicator views are toggled between VISIBLE and INVISIBLE, so the tab layout keeps its size
	 * whether or not a tab is marked.
	 */
	private View selectedTemplateView;
	private View selectedStickerView;
	private View selectedBgView;
	private View selectedFrameView;
	private View selectedAdjustView;
	private View selectedShadowView;
	private View selectedFilterView;
	private View selectedScaleView;
	private View selectedTextView;

	/**
	 * Containers are the same views that receive the tab clicks; they are held here only so their
	 * widths can be set.
	 */
	private FrameLayout templateContainer;
	private FrameLayout stickerContainer;
	private FrameLayout bgContainer;
	private FrameLayout frameContainer;
	private FrameLayout adjustContainer;
	private FrameLayout shadowContainer;
	private FrameLayout filterContainer;
	private FrameLayout scaleContainer;
	private FrameLayout textContainer;

	/**
	 * Starts false and is flipped on every shadow tap, so the first tap reports true, the second
	 * false, and so on.
	 */
	private boolean shadowOn = false;

	/**
	 * Callbacks for tab taps, one per tab; the shadow tab reports a toggle value instead of a
	 * plain selection.
	 */
	public static interface BarListener {
		public void onTemplateSelected();

		public void onStickerSelected();

		public void onBgSelected();

		public void onFrameSelected();

		public void onAdjustSelected();

		/**
		 * Receives the shadow flag after it has been flipped.
		 */
		public void onShadowChanged(boolean b);

		public void onFilterSelected();

		public void onScaleSelected();

		public void onTextSelected();

	}

	/**
	 * Names the tabs for setImageSelected; there are nine values, one for each tab view set.
	 */
	public static enum Tab {
		TEMPLATE, STICKER, BG, FRAME, ADJUST, SHADOW, FILTER, SCALE, TEXT
	}

	/**
	 * Both constructors inflate the layout and wire the tabs at once, so all child fields are set
	 * before the view is attached.
	 */
	public TemplateBar(Context context) {
		super(context);
		initViews(context);
	}

	public TemplateBar(Context context, AttributeSet attr) {
		super(context, attr);
		initViews(context);
	}

	/**
	 * Inflates into this view, attaches the click handlers, looks up the children, then sizes the
	 * pager row and the tabs.
	 */
	private void initViews(Context context) {
		// The layout is inflated with attachToRoot true, so its views become children of this bar
		// and findViewById can reach them.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bar_collage, this, true);

		// The indicator fields are assigned further down in this method. That is fine because the
		// handlers run only on later taps, after initViews has returned.
		findViewById(R.id.ly_template).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears all highlights and shows only this tab's indicator; the icon stays
				// unselected and the label keeps its normal color.
				resetSelection();
				selectedTemplateView.setVisibility(View.VISIBLE);
				listener.onTemplateSelected();
			}
		});
		findViewById(R.id.ly_sticker).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSelection();
				listener.onStickerSelected();
			}
		});
		findViewById(R.id.ly_bg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSelection();
				selectedBgView.setVisibility(View.VISIBLE);
				listener.onBgSelected();
			}
		});
		findViewById(R.id.ly_frame).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSelection();
				selectedFrameView.setVisibility(View.VISIBLE);
				listener.onFrameSelected();
			}
		});
		findViewById(R.id.ly_adjust).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSelection();
				selectedAdjustView.setVisibility(View.VISIBLE);
				listener.onAdjustSelected();
			}
		});
		findViewById(R.id.ly_shadow).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the indicator on every tap, whether the flag ends up on or off; only the
				// boolean passed to the listener tells the two apart.
				resetSelection();
				selectedShadowView.setVisibility(View.VISIBLE);
				shadowOn = !shadowOn;
				listener.onShadowChanged(shadowOn);
			}
		});
		findViewById(R.id.ly_filter).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSelection();
				listener.onFilterSelected();
			}
		});
		findViewById(R.id.ly_scale).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSelection();
				selectedScaleView.setVisibility(View.VISIBLE);
				listener.onScaleSelected();
			}
		});
		findViewById(R.id.ly_text).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetSelection();
				listener.onTextSelected();
			}
		});
		selectedTemplateView = (View) findViewById(R.id.img_selected_template);
		selectedStickerView = (View) findViewById(R.id.img_selected_sticker);
		selectedBgView = (View) findViewById(R.id.img_selected_bg);
		selectedFrameView = (View) findViewById(R.id.img_selected_frame);
		selectedAdjustView = (View) findViewById(R.id.img_selected_adjust);
		selectedShadowView = (View) findViewById(R.id.img_selected_shadow);
		selectedFilterView = (View) findViewById(R.id.img_selected_filter);
		selectedScaleView = (View) findViewById(R.id.img_selected_scale);
		selectedTextView = (View) findViewById(R.id.img_selected_text);

		templateLabel = (TextView) findViewById(R.id.textview_template);
		stickerLabel = (TextView) findViewById(R.id.textview_sticker);
		bgLabel = (TextView) findViewById(R.id.textview_bg);
		frameLabel = (TextView) findViewById(R.id.textview_frame);
		adjustLabel = (TextView) findViewById(R.id.textview_adjust);
		shadowLabel = (TextView) findViewById(R.id.textview_shadow);
		filterLabel = (TextView) findViewById(R.id.textview_filter);
		scaleLabel = (TextView) findViewById(R.id.textview_scale);
		textLabel = (TextView) findViewById(R.id.textview_text);

		templateIcon = (ImageView) findViewById(R.id.templateImageview);
		stickerIcon = (ImageView) findViewById(R.id.stickerImageview);
		bgIcon = (ImageView) findViewById(R.id.bgImageview);
		frameIcon = (ImageView) findViewById(R.id.frameImageview);
		adjustIcon = (ImageView) findViewById(R.id.adjustImageview);
		shadowIcon = (ImageView) findViewById(R.id.shadowImageview);
		filterIcon = (ImageView) findViewById(R.id.filterImageview);
		scaleIcon = (ImageView) findViewById(R.id.scaleImageview);
		textIcon = (ImageView) findViewById(R.id.textImageview);

		// These ids are the clickable tab roots used above, cast to FrameLayout here so their
		// layout params can be resized.
		templateContainer = (FrameLayout) findViewById(R.id.ly_template);
		stickerContainer = (FrameLayout) findViewById(R.id.ly_sticker);
		bgContainer = (FrameLayout) findViewById(R.id.ly_bg);
		frameContainer = (FrameLayout) findViewById(R.id.ly_frame);
		adjustContainer = (FrameLayout) findViewById(R.id.ly_adjust);
		shadowContainer = (FrameLayout) findViewById(R.id.ly_shadow);
		filterContainer = (FrameLayout) findViewById(R.id.ly_filter);
		scaleContainer = (FrameLayout) findViewById(R.id.ly_scale);
		textContainer = (FrameLayout) findViewById(R.id.ly_text);

		LinearLayout pager = (LinearLayout) findViewById(R.id.layout_pager);
		// Screen width is in dp; 585 dp is compared against it directly.
		int sw = DisplayUtils.getScreenWidthDp(getContext());
		// A screen wider than 585 dp makes the row at least as wide as the screen in pixels. A
		// narrower one, such as 360 dp, gets a 585 dp minimum that is wider than the screen.
		if (sw > 585) {
			pager.setMinimumWidth(DisplayUtils.getScreenWidth(getContext()));
		} else {
			pager.setMinimumWidth(DisplayUtils.dip2px(getContext(), 585));
		}

		// Each tab gets the screen width in dp divided by 5.5, truncated, then converted to
		// pixels. A 360dp screen gives (int) 65.45 = 65dp, and nine tabs then add up to 585dp,
		// the same figure as the minimum above.
		templateContainer.getLayoutParams().width = DisplayUtils.dip2px(getContext(), (int) (sw / 5.5));
		stickerContainer.getLayoutParams().width = DisplayUtils.dip2px(getContext(), (int) (sw / 5.5));
		bgContainer.getLayoutParams().width = DisplayUtils.dip2px(getContext(), (int) (sw / 5.5));
		frameContainer.getLayoutParams().width = DisplayUtils.dip2px(getContext(), (int) (sw / 5.5));
		adjustContainer.getLayoutParams().width = DisplayUtils.dip2px(getContext(), (int) (sw / 5.5));
		shadowContainer.getLayoutParams().width = DisplayUtils.dip2px(getContext(), (int) (sw / 5.5));
		filterContainer.getLayoutParams().width = DisplayUtils.dip2px(getContext(), (int) (sw / 5.5));
		scaleContainer.getLayoutParams().width = DisplayUtils.dip2px(getContext(), (int) (sw / 5.5));
		textContainer.getLayoutParams().width = DisplayUtils.dip2px(getContext(), (int) (sw / 5.5));
	}

	/**
	 * Only adds a highlight and never clears the others, so a caller that wants a single marked
	 * tab calls resetSelection first. A tab marked here also gets its icon selected and its label
	 * colored, which a tap alone does not do.
	 */
	public void setImageSelected(Tab t) {
		switch (t) {
		case TEMPLATE:
			selectedTemplateView.setVisibility(View.VISIBLE);
			templateIcon.setSelected(true);
			// Color is read from resources on each call; every case uses the same selected color.
			templateLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
			break;
		case STICKER:
			selectedStickerView.setVisibility(View.VISIBLE);
			stickerIcon.setSelected(true);
			stickerLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
			break;
		case BG:
			selectedBgView.setVisibility(View.VISIBLE);
			bgIcon.setSelected(true);
			bgLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
			break;
		case FRAME:
			selectedFrameView.setVisibility(View.VISIBLE);
			frameIcon.setSelected(true);
			frameLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
			break;
		case ADJUST:
			selectedAdjustView.setVisibility(View.VISIBLE);
			adjustIcon.setSelected(true);
			adjustLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
			break;
		case SHADOW:
			selectedShadowView.setVisibility(View.VISIBLE);
			shadowIcon.setSelected(true);
			shadowLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
			break;
		case FILTER:
			selectedFilterView.setVisibility(View.VISIBLE);
			filterIcon.setSelected(true);
			filterLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
			break;
		case SCALE:
			selectedScaleView.setVisibility(View.VISIBLE);
			scaleIcon.setSelected(true);
			scaleLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
			break;
		case TEXT:
			selectedTextView.setVisibility(View.VISIBLE);
			textIcon.setSelected(true);
			textLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
			break;
		}
	}

	/**
	 * The target of every tab callback; it is public, so it can also be assigned directly instead
	 * of through setListener.
	 */
	public BarListener listener;

	/**
	 * Replaces any earlier listener; later taps go to the new one.
	 */
	public void setListener(BarListener l) {
		this.listener = l;
	}

	/**
	 * Resets all nine tabs to unmarked: indicators hidden, icons unselected and labels in the
	 * normal color.
	 */
	public void resetSelection() {
		selectedTemplateView.setVisibility(View.INVISIBLE);
		selectedStickerView.setVisibility(View.INVISIBLE);
		selectedBgView.setVisibility(View.INVISIBLE);
		selectedFrameView.setVisibility(View.INVISIBLE);
		selectedAdjustView.setVisibility(View.INVISIBLE);
		selectedShadowView.setVisibility(View.INVISIBLE);
		selectedFilterView.setVisibility(View.INVISIBLE);
		selectedScaleView.setVisibility(View.INVISIBLE);
		selectedTextView.setVisibility(View.INVISIBLE);

		// Clearing the selected state lets state-dependent icon drawables fall back to their
		// normal look.
		templateIcon.setSelected(false);
		stickerIcon.setSelected(false);
		bgIcon.setSelected(false);
		frameIcon.setSelected(false);
		adjustIcon.setSelected(false);
		shadowIcon.setSelected(false);
		filterIcon.setSelected(false);
		scaleIcon.setSelected(false);
		textIcon.setSelected(false);

		// Every label gets the unselected color, including labels that were never marked.
		templateLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
		stickerLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
		bgLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
		frameLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
		adjustLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
		shadowLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
		filterLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
		scaleLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
		textLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
	}
}
