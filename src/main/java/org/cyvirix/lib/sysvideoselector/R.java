package org.cyvirix.lib.sysvideoselector;

/**
 * resources id, string, drawable, color and so on
 *
 */
public final class R {
  public static final class anim {
    public static final int video_appear=2131034152;
    public static final int video_disappear=2131034153;
  }
  public static final class attr {
    public static final int sysutil_dividerWidth=2130772351;
  }
  public static final class color {
    public static final int album_bar_color=2131558410;
    public static final int album_bar_text_color=2131558411;
    public static final int album_confirm_button_color=2131558412;
    public static final int album_confirm_button_dn_color=2131558413;
    public static final int album_list_bg_color=2131558415;
    public static final int album_list_divid_color=2131558416;
    public static final int album_list_text_color=2131558417;
    public static final int bg_bg_color=2131558425;
    public static final int bg_bg_sel_color=2131558426;
    public static final int bg_brown1=2131558432;
    public static final int bg_brown2=2131558433;
    public static final int bg_brown3=2131558434;
    public static final int bg_brown4=2131558435;
    public static final int bg_brown5=2131558436;
    public static final int bg_brown6=2131558437;
    public static final int bg_fresh1=2131558439;
    public static final int bg_fresh2=2131558442;
    public static final int bg_fresh3=2131558443;
    public static final int bg_fresh4=2131558444;
    public static final int bg_fresh5=2131558445;
    public static final int bg_fresh6=2131558446;
    public static final int bg_purple1=2131558477;
    public static final int bg_purple2=2131558478;
    public static final int bg_purple3=2131558479;
    public static final int bg_purple4=2131558480;
    public static final int bg_purple5=2131558481;
    public static final int bg_purple6=2131558482;
    public static final int black=2131558489;
    public static final int bottom_green=2131558495;
    public static final int color_text=2131558669;
    public static final int contact_nopressed=2131558681;
    public static final int contact_pressed=2131558682;
    public static final int followme_nopressed=2131558717;
    public static final int followme_pressed=2131558718;
    public static final int ftresizebar_text=2131558731;
    public static final int grey=2131558735;
    public static final int main_bg=2131558764;
    public static final int main_text=2131558771;
    public static final int setting_nopressed=2131558830;
    public static final int setting_pressed=2131558831;
    public static final int share_bg=2131558834;
    public static final int size_nopressed=2131558842;
    public static final int size_pressed=2131558843;
    public static final int top_gray=2131558888;
    public static final int translucent=2131558892;
    public static final int transparent=2131558893;
    public static final int white=2131558915;
  }
  public static final class drawable {
    public static final int process_dlg_anim=2130838409;
    public static final int process_dlg_icon_0=2130838410;
    public static final int process_dlg_icon_1=2130838411;
    public static final int process_dlg_icon_10=2130838412;
    public static final int process_dlg_icon_11=2130838413;
    public static final int process_dlg_icon_2=2130838414;
    public static final int process_dlg_icon_3=2130838415;
    public static final int process_dlg_icon_4=2130838416;
    public static final int process_dlg_icon_5=2130838417;
    public static final int process_dlg_icon_6=2130838418;
    public static final int process_dlg_icon_7=2130838419;
    public static final int process_dlg_icon_8=2130838420;
    public static final int process_dlg_icon_9=2130838421;
    public static final int progress_custom_bg=2130838422;
    public static final int video_album_list_divider=2130838669;
    public static final int video_btn_single_picture_select_camera=2130838681;
    public static final int video_btn_single_picture_select_gallery=2130838682;
    public static final int video_confirm_btn_color=2130838683;
    public static final int video_del=2130838689;
    public static final int video_ic_action_previous_item=2130838693;
    public static final int video_ic_select_dir=2130838694;
    public static final int video_list_item=2130838698;
    public static final int video_pic_thumb=2130838702;
    public static final int video_selected_border=2130838708;
    public static final int video_single_picture_selector_camera=2130838713;
    public static final int video_single_picture_selector_camera_press=2130838714;
    public static final int video_single_picture_selector_gallery=2130838715;
    public static final int video_single_picture_selector_gallery_press=2130838716;
    public static final int video_video=2130838727;
  }
  public static final class id {
    public static final int message=2131756063;
    public static final int spinnerImageView=2131756062;
    public static final int video_sel_ChooseBarView1=2131756249;
    public static final int video_sel_ChooseScrollView1=2131756262;
    public static final int video_sel_FrameLayout1=2131756260;
    public static final int video_sel_btBack=2131756242;
    public static final int video_sel_btNext=2131756263;
    public static final int video_sel_btOK=2131756248;
    public static final int video_sel_btRight=2131756243;
    public static final int video_sel_checkBox1=2131756271;
    public static final int video_sel_container=2131756244;
    public static final int video_sel_delete_icon=2131756266;
    public static final int video_sel_gridView=2131756259;
    public static final int video_sel_img=2131756267;
    public static final int video_sel_imgView=2131756270;
    public static final int video_sel_info=2131756269;
    public static final int video_sel_item_icon=2131756265;
    public static final int video_sel_layout_bottom=2131756261;
    public static final int video_sel_linearLayout1=2131756264;
    public static final int video_sel_listView1=2131756245;
    public static final int video_sel_middlelayout=2131756246;
    public static final int video_sel_piccontainer=2131756255;
    public static final int video_sel_selectDoc=2131756250;
    public static final int video_sel_single_select_tools_bar=2131756256;
    public static final int video_sel_single_selector_camera=2131756257;
    public static final int video_sel_single_selector_gallery=2131756258;
    public static final int video_sel_title=2131756268;
    public static final int video_sel_topbar=2131756240;
    public static final int video_sel_tx_middle=2131756247;
    public static final int video_sel_tx_title=2131756241;
    public static final int video_sel_video_img=2131756272;
  }
  public static final class layout {
    public static final int progress_custom=2130968828;
    public static final int video_activity_ps_multi_selector=2130968931;
    public static final int video_activity_ps_single_selector=2130968932;
    public static final int video_mult_image_grid_fragment=2130968933;
    public static final int video_selector_bar_view=2130968934;
    public static final int video_selector_item_view=2130968935;
    public static final int video_single_image_grid_fragment=2130968936;
    public static final int video_view_list_bucket=2130968937;
    public static final int video_view_video_item=2130968938;
  }
  public static final class string {
    public static final int alert_dialog_cancel=2131296369;
    public static final int alert_dialog_ok=2131296370;
    public static final int dlg_processing=2131296516;
    public static final int menu_settings=2131296706;
    public static final int tag_app_from=2131296879;
    public static final int tag_made_with=2131296883;
    public static final int video_lib_album=2131296938;
    public static final int video_lib_back=2131296939;
    public static final int video_lib_confirm=2131296940;
    public static final int video_lib_video=2131296941;
    public static final int video_no_gallery=2131296943;
    public static final int video_no_sd_card=2131296944;
    public static final int video_photo_selected=2131296945;
    public static final int video_pic_not_exist=2131296946;
    public static final int video_select_pic_doc=2131296949;
    public static final int video_take_pic_fail=2131297049;
    public static final int warning_failed_connectnet=2131296956;
    public static final int warning_failed_download=2131296957;
    public static final int warning_failed_save=2131296958;
    public static final int warning_failed_wallpaper=2131296960;
    public static final int warning_no_camera=2131296961;
    public static final int warning_no_gallery=2131296962;
    public static final int warning_no_image=2131296963;
    public static final int warning_no_installed=2131296964;
    public static final int warning_no_memory=2131296965;
    public static final int warning_no_sd=2131296966;
    public static final int warning_no_sdmemory=2131296967;
    public static final int warning_weichat_no_installed=2131296968;
  }
  public static final class style {
    public static final int AppBaseTheme=2131427340;
    public static final int AppTheme=2131427496;
    public static final int Custom_Progress=2131427558;
    public static final int style_videoDetailGrid=2131427772;
  }
  /** Attributes that can be used with a SYSUtil_HorizontalListView.
   @see #SYSUtil_HorizontalListView_android_divider
   @see #SYSUtil_HorizontalListView_android_fadingEdgeLength
   @see #SYSUtil_HorizontalListView_android_requiresFadingEdge
   @see #SYSUtil_HorizontalListView_sysutil_dividerWidth
         */
  public static final class styleable {
    public static final int[] SYSUtil_HorizontalListView = {
      16842976, 16843049, 16843685, 2130772351
    };
    public static final int SYSUtil_HorizontalListView_android_divider = 1;
    public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
    public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
    public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
  };
}
