package com.torbedor.plugin.im;

/**
 * Type byte 0x06. One ID can be declared by several layouts. findViewById returns null when the
 * inflated hierarchy has no view with that ID, so callers must use the layout that declares it.
 */
public final class R$id {
  private R$id() {}

  public static final int bottom_line=0x68060000;

  public static final int cb_all=0x68060001;

  public static final int circle=0x68060002;

  public static final int common_empty_view=0x68060003;

  public static final int cv_cover=0x68060004;

  public static final int cv_cover_first=0x68060005;

  public static final int cv_cover_forth=0x68060006;

  public static final int cv_cover_second=0x68060007;

  public static final int cv_cover_third=0x68060008;

  public static final int edit_view=0x68060009;

  public static final int guide_root=0x6806000a;

  public static final int guide_to_set_button=0x6806000b;

  public static final int guide_to_set_close=0x6806000c;

  public static final int guide_to_set_desc=0x6806000d;

  public static final int guide_to_set_divide=0x6806000e;

  public static final int id_book_author=0x6806000f;

  public static final int id_book_cover=0x68060010;

  public static final int id_book_cover_bottom_left=0x68060011;

  public static final int id_book_cover_top_left=0x68060012;

  public static final int id_book_name=0x68060013;

  public static final int id_read_status=0x68060014;

  /**
   * If used as a key for View.setTag(int, Object), the key must be a resource ID. The framework
   * rejects keys whose top byte is below 2, and this one's top byte is 0x68 (104).
   */
  public static final int img_url_tag=0x68060015;

  public static final int iv_avatar=0x68060016;

  public static final int iv_clear=0x68060017;

  public static final int iv_close=0x68060018;

  public static final int iv_cover=0x68060019;

  public static final int iv_delete_emoji=0x6806001a;

  public static final int iv_desc_expand=0x6806001b;

  public static final int iv_direct=0x6806001c;

  public static final int iv_edit_desc=0x6806001d;

  public static final int iv_emoji=0x6806001e;

  public static final int iv_func=0x6806001f;

  public static final int iv_group_avatar=0x68060020;

  public static final int iv_more=0x68060021;

  public static final int iv_pic=0x68060022;

  public static final int iv_progress=0x68060023;

  public static final int iv_select_status=0x68060024;

  public static final int iv_status=0x68060025;

  public static final int iv_user_avatar=0x68060026;

  public static final int layer_album=0x68060027;

  public static final int layer_all_container=0x68060028;

  public static final int layer_avatar=0x68060029;

  public static final int layer_book=0x6806002a;

  public static final int layer_bottom=0x6806002b;

  public static final int layer_clear_all_conversation=0x6806002c;

  public static final int layer_clear_pic_cache=0x6806002d;

  public static final int layer_content=0x6806002e;

  public static final int layer_cover=0x6806002f;

  public static final int layer_delete_emoji=0x68060030;

  public static final int layer_desc_expand=0x68060031;

  public static final int layer_edit=0x68060032;

  public static final int layer_emoji=0x68060033;

  public static final int layer_emoji_func=0x68060034;

  public static final int layer_feeling=0x68060035;

  public static final int layer_four=0x68060036;

  public static final int layer_func=0x68060037;

  public static final int layer_group_book=0x68060038;

  public static final int layer_group_book_title=0x68060039;

  public static final int layer_group_desc=0x6806003a;

  public static final int layer_group_member=0x6806003b;

  public static final int layer_group_name=0x6806003c;

  public static final int layer_group_read=0x6806003d;

  public static final int layer_group_read_title=0x6806003e;

  public static final int layer_latest_container=0x6806003f;

  public static final int layer_line=0x68060040;

  public static final int layer_mask=0x68060041;

  public static final int layer_member_count=0x68060042;

  public static final int layer_name=0x68060043;

  public static final int layer_note=0x68060044;

  public static final int layer_operation=0x68060045;

  public static final int layer_photograph=0x68060046;

  public static final int layer_pic=0x68060047;

  public static final int layer_placeholder1=0x68060048;

  public static final int layer_placeholder2=0x68060049;

  public static final int layer_read=0x6806004a;

  public static final int layer_relate_info=0x6806004b;

  public static final int layer_relate_info_container=0x6806004c;

  public static final int layer_select_status=0x6806004d;

  public static final int layer_show_on_square=0x6806004e;

  public static final int layer_switch_join_freedom=0x6806004f;

  public static final int layer_unread_tip=0x68060050;

  public static final int layer_user_info=0x68060051;

  public static final int list=0x68060052;

  public static final int lv_content=0x68060053;

  public static final int rect=0x68060054;

  public static final int rv_content=0x68060055;

  public static final int sidebar=0x68060056;

  /**
   * The same tag-key rule applies: a plain small integer would be rejected as a key, while this
   * resource ID passes.
   */
  public static final int tag_attach_listener=0x68060057;

  /**
   * Tag keys are compared as exact ints. A setter and a getter that use different constants never
   * see each other's value.
   */
  public static final int tag_url=0x68060058;

  public static final int title_bar=0x68060059;

  public static final int tv_active=0x6806005a;

  public static final int tv_all_emoji=0x6806005b;

  public static final int tv_author=0x6806005c;

  public static final int tv_char_count=0x6806005d;

  public static final int tv_clear=0x6806005e;

  public static final int tv_clear_history=0x6806005f;

  public static final int tv_content=0x68060060;

  public static final int tv_count=0x68060061;

  public static final int tv_create=0x68060062;

  public static final int tv_desc=0x68060063;

  public static final int tv_desc_expand=0x68060064;

  public static final int tv_destroy_group=0x68060065;

  public static final int tv_exit_group=0x68060066;

  public static final int tv_float_header=0x68060067;

  public static final int tv_group_book_count=0x68060068;

  public static final int tv_group_desc=0x68060069;

  public static final int tv_group_member_count=0x6806006a;

  public static final int tv_group_member_count_title=0x6806006b;

  public static final int tv_group_name=0x6806006c;

  public static final int tv_group_read=0x6806006d;

  public static final int tv_header=0x6806006e;

  public static final int tv_join_status=0x6806006f;

  public static final int tv_joined=0x68060070;

  public static final int tv_latest_used_emoji=0x68060071;

  public static final int tv_member_count=0x68060072;

  public static final int tv_name=0x68060073;

  public static final int tv_name_title=0x68060074;

  public static final int tv_nick=0x68060075;

  public static final int tv_operation=0x68060076;

  public static final int tv_owner=0x68060077;

  public static final int tv_profile=0x68060078;

  public static final int tv_progress=0x68060079;

  public static final int tv_read_title=0x6806007a;

  public static final int tv_remove=0x6806007b;

  public static final int tv_select_status=0x6806007c;

  public static final int tv_selected=0x6806007d;

  public static final int tv_send=0x6806007e;

  public static final int tv_size=0x6806007f;

  public static final int tv_time=0x68060080;

  public static final int tv_title=0x68060081;

  public static final int tv_unactivated=0x68060082;

  public static final int tv_unread_msg_count=0x68060083;

  public static final int view_divider=0x68060084;

  public static final int view_divider_switch_public=0x68060085;

  public static final int view_dot=0x68060086;

  public static final int view_edit=0x68060087;

  public static final int view_empty=0x68060088;

  public static final int view_placeholder=0x68060089;

  public static final int view_soft_keyboard=0x6806008a;

  /**
   * Alphabetical order puts this last, at index 0x8b. Any new name sorting before it moves this
   * entry's ID.
   */
  public static final int view_stroke=0x6806008b;
}
