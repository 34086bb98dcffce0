package com.torbedor.plugin.im;

/**
 * Type byte 0x05. Indexes follow name order, not the number in the name.
 */
public final class R$drawable {
  private R$drawable() {}

  public static final int arrow_down=0x68050000;

  public static final int arrow_right=0x68050001;

  public static final int bg_seek_last_read_position=0x68050002;

  public static final int cursor=0x68050003;

  /**
   * The ee_N IDs cannot be computed by adding to ee_1. ee_1 is 0x68050004, and ee_1 + 1 =
   * 0x68050005 is ee_10. ee_2 is 0x6805000f, because ee_10 to ee_19 sort between ee_1 and ee_2.
   * Look each one up by its own constant.
   */
  public static final int ee_1=0x68050004;

  public static final int ee_10=0x68050005;

  public static final int ee_11=0x68050006;

  public static final int ee_12=0x68050007;

  public static final int ee_13=0x68050008;

  public static final int ee_14=0x68050009;

  public static final int ee_15=0x6805000a;

  public static final int ee_16=0x6805000b;

  public static final int ee_17=0x6805000c;

  public static final int ee_18=0x6805000d;

  public static final int ee_19=0x6805000e;

  public static final int ee_2=0x6805000f;

  public static final int ee_20=0x68050010;

  public static final int ee_21=0x68050011;

  public static final int ee_22=0x68050012;

  public static final int ee_23=0x68050013;

  public static final int ee_24=0x68050014;

  public static final int ee_25=0x68050015;

  public static final int ee_26=0x68050016;

  public static final int ee_27=0x68050017;

  public static final int ee_28=0x68050018;

  public static final int ee_29=0x68050019;

  public static final int ee_3=0x6805001a;

  public static final int ee_30=0x6805001b;

  public static final int ee_31=0x6805001c;

  public static final int ee_32=0x6805001d;

  public static final int ee_33=0x6805001e;

  public static final int ee_34=0x6805001f;

  public static final int ee_35=0x68050020;

  public static final int ee_4=0x68050021;

  public static final int ee_5=0x68050022;

  public static final int ee_6=0x68050023;

  public static final int ee_7=0x68050024;

  public static final int ee_8=0x68050025;

  public static final int ee_9=0x68050026;

  /**
   * Like every ID here, this is a reference to pass to getDrawable or setImageResource, not a
   * bitmap or a Drawable.
   */
  public static final int fast_scroll_slider=0x68050027;

  public static final int icon_add=0x68050028;

  public static final int icon_album=0x68050029;

  public static final int icon_arrow_right=0x6805002a;

  public static final int icon_book=0x6805002b;

  public static final int icon_cb_checked=0x6805002c;

  public static final int icon_cb_normal=0x6805002d;

  public static final int icon_clear=0x6805002e;

  public static final int icon_clear_unread_msg=0x6805002f;

  public static final int icon_close=0x68050030;

  public static final int icon_company=0x68050031;

  public static final int icon_contact=0x68050032;

  public static final int icon_create_group=0x68050033;

  public static final int icon_default_avatar=0x68050034;

  public static final int icon_delete_emoji=0x68050035;

  public static final int icon_delete_emoji_disable=0x68050036;

  public static final int icon_emoji=0x68050037;

  public static final int icon_expand=0x68050038;

  public static final int icon_feeling=0x68050039;

  public static final int icon_fold=0x6805003a;

  public static final int icon_func=0x6805003b;

  public static final int icon_group=0x6805003c;

  public static final int icon_group_square=0x6805003d;

  public static final int icon_keyboard=0x6805003e;

  public static final int icon_line=0x6805003f;

  public static final int icon_more=0x68050040;

  public static final int icon_more_up=0x68050041;

  public static final int icon_msg_arrow_down=0x68050042;

  public static final int icon_msg_send_fail=0x68050043;

  public static final int icon_msg_sending=0x68050044;

  public static final int icon_navi_close=0x68050045;

  public static final int icon_note=0x68050046;

  public static final int icon_photograph=0x68050047;

  public static final int icon_pic_fail=0x68050048;

  public static final int icon_pic_sending=0x68050049;

  public static final int icon_seek_unread_position=0x6805004a;

  public static final int icon_sys_msg=0x6805004b;

  public static final int selector_accent_operation=0x6805004c;

  public static final int selector_accent_operation_dark=0x6805004d;

  public static final int selector_check_box=0x6805004e;

  public static final int selector_create_group=0x6805004f;

  public static final int selector_read_join_status=0x68050050;

  public static final int shape_chat_operation=0x68050051;

  public static final int shape_detail_desc=0x68050052;

  public static final int shape_edit_msg=0x68050053;

  public static final int shape_group_avatar=0x68050054;

  public static final int shape_group_read=0x68050055;

  public static final int shape_img_stroke=0x68050056;

  public static final int shape_joined=0x68050057;

  public static final int shape_mask=0x68050058;

  public static final int shape_msg_operation=0x68050059;

  public static final int shape_receive_txt=0x6805005a;

  public static final int shape_receive_txt_click=0x6805005b;

  public static final int shape_red_dot=0x6805005c;

  public static final int shape_round_bg_dark=0x6805005d;

  public static final int shape_round_relate=0x6805005e;

  public static final int shape_round_solid_accent=0x6805005f;

  public static final int shape_round_solid_accent_disable=0x68050060;

  public static final int shape_send_txt=0x68050061;

  public static final int shape_send_txt_click=0x68050062;

  public static final int shape_unread_msg_count=0x68050063;
}
