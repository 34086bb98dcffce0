package com.torbedor.plugin.im;

public final class R {
  private R() {}

  /**
   * IDs here use type byte 0x01; each entry index follows the alphabetical order of the names.
   */
  public static final class anim {
    private anim() {}

    public static final int anim_exit_bottom=0x68010000;

    public static final int window_enter=0x68010001;

    public static final int window_exit=0x68010002;
  }

  public static final class attr {
    private attr() {}

    /**
     * Type byte 0x02. R$styleable.MultiShapeView lists these five IDs in this same order.
     */
    public static final int border_color=0x68020000;

    public static final int border_width=0x68020001;

    public static final int cover_color=0x68020002;

    public static final int round_radius=0x68020003;

    public static final int shape=0x68020004;
  }

  /**
   * Each ID packs package byte 0x68, type byte 0x03 and an entry index. For example, 0x68030022 is
   * entry 0x22 (34) of the color type. The package byte is 0x68 rather than the usual 0x7f, so these
   * IDs resolve only against a resource table built with that package ID.
   */
  public static final class color {
    private color() {}

    public static final int common_accent=0x68030000;

    public static final int common_accent_disable=0x68030001;

    public static final int common_accent_pressed=0x68030002;

    public static final int common_accent_primary=0x68030003;

    public static final int common_accent_primary_pressed=0x68030004;

    public static final int common_accent_secondary=0x68030005;

    public static final int common_accent_secondary_pressed=0x68030006;

    public static final int common_bg_dark=0x68030007;

    public static final int common_bg_on_white=0x68030008;

    public static final int common_bg_send_txt=0x68030009;

    public static final int common_bg_send_txt_click=0x6803000a;

    public static final int common_disable_bg=0x6803000b;

    public static final int common_divider=0x6803000c;

    public static final int common_divider_dark=0x6803000d;

    public static final int common_divider_light=0x6803000e;

    public static final int common_divider_on_dark=0x6803000f;

    public static final int common_divider_vertical=0x68030010;

    public static final int common_mask=0x68030011;

    public static final int common_region_bg=0x68030012;

    public static final int common_text_disable=0x68030013;

    public static final int common_text_hint=0x68030014;

    public static final int common_text_hint_pressed=0x68030015;

    public static final int common_text_primary=0x68030016;

    public static final int common_text_primary_pressed=0x68030017;

    public static final int common_text_secondary=0x68030018;

    public static final int common_text_secondary_pressed=0x68030019;

    public static final int common_text_tertiary=0x6803001a;

    public static final int common_text_tertiary_pressed=0x6803001b;

    public static final int common_text_white=0x6803001c;

    public static final int common_text_white_pressed=0x6803001d;

    public static final int common_warning=0x6803001e;

    public static final int item_pressed_color=0x6803001f;

    public static final int selector_accent=0x68030020;

    /**
     * These are resource IDs, not ARGB values. Resolve them through Resources before painting.
     * Otherwise the bits of the ID itself become the color.
     */
    public static final int transparent=0x68030021;

    public static final int white=0x68030022;

    public static final int CMFC1=0x68030023;

    public static final int CMFC2=0x68030024;

    public static final int color_cccccc=0x68030025;

    public static final int im_group_bubble_relate_read_name_color=0x68030026;
  }

  /**
   * Type byte 0x04. Indexes follow the character order of the names, not numeric size. dp_1, dp_10
   * and dp_100 come before dp_2, and dp_1_33 (0x16) lands right after dp_19 (0x15) because '_' sorts
   * above the digits. Inserting a new name shifts the index, and so the ID, of every entry that
   * sorts after it.
   */
  public static final class dimen {
    /**
     * Only constants live here; the private constructor blocks instances.
     */
    private dimen() {}

    /**
     * These values are static final ints, so any class that reads them gets the number copied in at
     * compile time. A renumbered ID only reaches callers that are recompiled.
     */
    public static final int common_divider_height=0x68040000;

    /**
     * This is an ID, not a size in pixels. Resolve it with getDimension or getDimensionPixelSize so
     * screen density is applied.
     */
    public static final int dp_0=0x68040001;

    public static final int dp_0_33=0x68040002;

    public static final int dp_1=0x68040003;

    public static final int dp_10=0x68040004;

    public static final int dp_100=0x68040005;

    public static final int dp_102=0x68040006;

    public static final int dp_11=0x68040007;

    public static final int dp_117=0x68040008;

    public static final int dp_12=0x68040009;

    public static final int dp_120=0x6804000a;

    public static final int dp_13=0x6804000b;

    public static final int dp_135=0x6804000c;

    public static final int dp_14=0x6804000d;

    public static final int dp_142=0x6804000e;

    public static final int dp_15=0x6804000f;

    public static final int dp_150=0x68040010;

    public static final int dp_16=0x68040011;

    public static final int dp_160=0x68040012;

    public static final int dp_17=0x68040013;

    public static final int dp_18=0x68040014;

    public static final int dp_19=0x68040015;

    public static final int dp_1_33=0x68040016;

    public static final int dp_2=0x68040017;

    public static final int dp_20=0x68040018;

    public static final int dp_224=0x68040019;

    public static final int dp_23=0x6804001a;

    public static final int dp_24=0x6804001b;

    public static final int dp_240=0x6804001c;

    public static final int dp_26=0x6804001d;

    public static final int dp_27=0x6804001e;

    public static final int dp_28=0x6804001f;

    public static final int dp_288=0x68040020;

    public static final int dp_29=0x68040021;

    public static final int dp_2_5=0x68040022;

    public static final int dp_3=0x68040023;

    public static final int dp_30=0x68040024;

    public static final int dp_32=0x68040025;

    public static final int dp_33=0x68040026;

    public static final int dp_34=0x68040027;

    public static final int dp_35=0x68040028;

    public static final int dp_36=0x68040029;

    public static final int dp_38=0x6804002a;

    public static final int dp_4=0x6804002b;

    public static final int dp_40=0x6804002c;

    public static final int dp_42=0x6804002d;

    public static final int dp_44=0x6804002e;

    public static final int dp_46=0x6804002f;

    public static final int dp_48=0x68040030;

    public static final int dp_5=0x68040031;

    public static final int dp_50=0x68040032;

    public static final int dp_52=0x68040033;

    public static final int dp_56=0x68040034;

    public static final int dp_6=0x68040035;

    public static final int dp_60=0x68040036;

    public static final int dp_62=0x68040037;

    public static final int dp_64=0x68040038;

    public static final int dp_68=0x68040039;

    public static final int dp_7=0x6804003a;

    public static final int dp_72=0x6804003b;

    public static final int dp_74=0x6804003c;

    public static final int dp_76=0x6804003d;

    public static final int dp_77=0x6804003e;

    public static final int dp_8=0x6804003f;

    public static final int dp_80=0x68040040;

    public static final int dp_87=0x68040041;

    public static final int dp_9=0x68040042;

    public static final int dp_90=0x68040043;

    public static final int dp_94=0x68040044;

    public static final int dp_96=0x68040045;

    public static final int dp_97=0x68040046;

    public static final int dp_negative_16=0x68040047;

    public static final int sp_10=0x68040048;

    public static final int sp_11=0x68040049;

    public static final int sp_12=0x6804004a;

    public static final int sp_13=0x6804004b;

    public static final int sp_14=0x6804004c;

    public static final int sp_16=0x6804004d;

    public static final int sp_18=0x6804004e;

    public static final int sp_20=0x6804004f;

    public static final int common_padding_10=0x68040050;

    public static final int common_padding_15=0x68040051;

    public static final int common_text_size_16=0x68040052;

    public static final int dimen_10dp=0x68040053;

    public static final int dimen_160dp=0x68040054;

    public static final int dimen_74dp=0x68040055;

    public static final int dp_18_5=0x68040056;

    public static final int dp_38_5=0x68040057;

    public static final int dp_3_5=0x68040058;

    public static final int dp_57=0x68040059;

    public static final int dp_9_5=0x6804005a;

    public static final int im_avatar_con_size=0x6804005b;

    public static final int im_avatar_list_size=0x6804005c;

    public static final int im_bottom_input_height=0x6804005d;

    public static final int im_bottom_tab_height=0x6804005e;

    public static final int im_top_bar_height=0x6804005f;

    public static final int message_book_cover_width=0x68040060;

    public static final int message_image_max_size=0x68040061;

    public static final int message_image_radius=0x68040062;

    public static final int ui_20_dp=0x68040063;

    public static final int ui_24_dp=0x68040064;

    public static final int ui_28_dp=0x68040065;

    public static final int ui_32_dp=0x68040066;

    public static final int ui_40_dp=0x68040067;
  }

  /**
   * Type byte 0x05. Indexes follow name order, not the number in the name.
   */
  public static final class drawable {
    private drawable() {}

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

    public static final int file_resource_group=0x68050064;

    public static final int ic_title_select_close=0x68050065;

    public static final int icon_chat_error=0x68050066;

    public static final int icon_chat_start=0x68050067;

    public static final int icon_loading=0x68050068;

    public static final int icon_send_error=0x68050069;

    public static final int im_content_fail=0x6805006a;

    public static final int im_group_bubble_relate_read_tag_not_relate_shape_bg=0x6805006b;

    public static final int im_group_bubble_relate_read_tag_relate_shape_bg=0x6805006c;

    public static final int im_image_loading=0x6805006d;

    public static final int im_img_default=0x6805006e;

    public static final int im_message_loading=0x6805006f;

    public static final int im_nav_setting_icon=0x68050070;

    public static final int im_selected=0x68050071;

    public static final int online_icon_select=0x68050072;

    public static final int online_icon_selected=0x68050073;

    public static final int org_avatar_default=0x68050074;

    public static final int single_selectanytime_selected=0x68050075;

    public static final int user_logo_default_s=0x68050076;

    public static final int v7_ic_default_avatar=0x68050077;
  }

  /**
   * Type byte 0x06. One ID can be declared by several layouts. findViewById returns null when the
   * inflated hierarchy has no view with that ID, so callers must use the layout that declares it.
   */
  public static final class id {
    private id() {}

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

    public static final int recycler_list_view=0x6806008c;

    public static final int pic_cache=0x6806008d;

    public static final int chat_history=0x6806008e;

    public static final int item_title=0x6806008f;

    public static final int item_desc=0x68060090;

    public static final int con_avatar_container=0x68060091;

    public static final int con_avatar=0x68060092;

    public static final int con_group_avatar=0x68060093;

    public static final int con_unread=0x68060094;

    public static final int con_name=0x68060095;

    public static final int con_time=0x68060096;

    public static final int con_icon=0x68060097;

    public static final int con_text=0x68060098;

    public static final int con_divider=0x68060099;

    public static final int contact_small_img=0x6806009a;

    public static final int con_red_dot=0x6806009b;

    public static final int divider=0x6806009c;

    public static final int tag_chat_attach_listener=0x6806009d;

    public static final int message_time_view=0x6806009e;

    public static final int avatar_view=0x6806009f;

    public static final int message_incoming=0x680600a0;

    public static final int message_status_view=0x680600a1;

    public static final int chat_item_time=0x680600a2;

    public static final int chat_item_avatar=0x680600a3;

    public static final int chat_item_nick=0x680600a4;

    public static final int chat_item_content=0x680600a5;

    public static final int chat_item_image_container=0x680600a6;

    public static final int chat_item_image=0x680600a7;

    public static final int chat_item_image_placeholder_container=0x680600a8;

    public static final int chat_item_image_status=0x680600a9;

    public static final int chat_item_image_progress=0x680600aa;

    public static final int message_image_container=0x680600ab;

    public static final int message_image_view=0x680600ac;

    public static final int message_image_progress_container=0x680600ad;

    public static final int message_sending_view=0x680600ae;

    public static final int message_image_progress=0x680600af;

    public static final int chat_item_content_container=0x680600b0;

    public static final int chat_book_cover_img=0x680600b1;

    public static final int chat_book_title=0x680600b2;

    public static final int chat_book_author=0x680600b3;

    public static final int message_book_container=0x680600b4;

    public static final int message_book_cover_view=0x680600b5;

    public static final int name_view=0x680600b6;

    public static final int message_book_author_view=0x680600b7;

    public static final int titlebar=0x680600b8;

    public static final int recycle_org_user_list=0x680600b9;

    public static final int empty_view=0x680600ba;

    public static final int im_common_bottom_bar=0x680600bb;

    public static final int im_common_bottom_check_box=0x680600bc;

    public static final int im_common_selected=0x680600bd;

    public static final int im_common_next=0x680600be;

    public static final int contact_count_view=0x680600bf;

    public static final int contact_icon_view=0x680600c0;

    public static final int contact_select_container=0x680600c1;

    public static final int contact_select_group=0x680600c2;

    public static final int contact_tip_text=0x680600c3;

    public static final int contact_select_img=0x680600c4;

    public static final int contact_small_name=0x680600c5;

    public static final int contact_small_desc=0x680600c6;

    public static final int layout_guide=0x680600c7;

    public static final int avatar_item=0x680600c8;

    public static final int avatar_img=0x680600c9;

    public static final int nick_name_text=0x680600ca;

    public static final int clear_history=0x680600cb;

    public static final int layout_bottom=0x680600cc;

    public static final int textView_confirm_select=0x680600cd;

    public static final int textView_remove_members=0x680600ce;

    public static final int group_list=0x680600cf;

    public static final int read_list_layout=0x680600d0;

    public static final int read_info_text_2=0x680600d1;

    public static final int clear_history_view=0x680600d2;

    public static final int destroy_group_view=0x680600d3;

    public static final int public_group_switch=0x680600d4;

    public static final int public_settings_layout=0x680600d5;

    public static final int square_switch=0x680600d6;

    public static final int expand_layout=0x680600d7;

    public static final int expand_text=0x680600d8;

    public static final int expand_arrow=0x680600d9;

    public static final int leave_group_view=0x680600da;

    public static final int member_count_text_2=0x680600db;

    public static final int join_button_2=0x680600dc;

    public static final int recycler_view=0x680600dd;

    public static final int layout_im_read=0x680600de;

    public static final int iv_im_read_cover_alone=0x680600df;

    public static final int layout_im_read_cover_parent=0x680600e0;

    public static final int iv_im_read_cover_first=0x680600e1;

    public static final int iv_im_read_cover_second=0x680600e2;

    public static final int iv_im_read_cover_third=0x680600e3;

    public static final int iv_im_read_cover_fourth=0x680600e4;

    public static final int tv_im_read_relate=0x680600e5;

    public static final int tv_im_read_title=0x680600e6;

    public static final int tv_im_read_author=0x680600e7;

    public static final int tv_im_read_time=0x680600e8;

    public static final int tv_im_group_joined=0x680600e9;

    public static final int iv_im_group_avatar=0x680600ea;

    public static final int tv_im_group_name=0x680600eb;

    public static final int tv_im_group_member_count=0x680600ec;

    public static final int tv_im_group_desc=0x680600ed;

    public static final int horizontal_scroll_im_group_book=0x680600ee;

    public static final int layout_im_group_book_container=0x680600ef;

    public static final int layout_im_read_cover_frame=0x680600f0;
  }

  /**
   * Type byte 0x07. Pass these to LayoutInflater.inflate or setContentView. The R$id views exist
   * only in the layouts that declare them, so looking one up after inflating a different layout
   * yields null.
   */
  public static final class layout {
    private layout() {}

    public static final int dialog_pop_chat=0x68070000;

    public static final int dialog_select_user=0x68070001;

    public static final int fragment_chat=0x68070002;

    public static final int fragment_contact_list=0x68070003;

    public static final int fragment_conversation_list=0x68070004;

    public static final int fragment_group_edit=0x68070005;

    public static final int fragment_group_list=0x68070006;

    public static final int fragment_group_member=0x68070007;

    public static final int fragment_group_member_profile=0x68070008;

    public static final int fragment_group_owner_profile=0x68070009;

    public static final int fragment_group_read=0x6807000a;

    public static final int fragment_group_square=0x6807000b;

    public static final int fragment_group_visitor_profile=0x6807000c;

    public static final int fragment_settings=0x6807000d;

    public static final int fragment_user_profile=0x6807000e;

    public static final int item_chat_receive_book=0x6807000f;

    public static final int item_chat_receive_img=0x68070010;

    public static final int item_chat_receive_txt=0x68070011;

    public static final int item_chat_send_book=0x68070012;

    public static final int item_chat_send_img=0x68070013;

    public static final int item_chat_send_txt=0x68070014;

    public static final int item_chat_tip=0x68070015;

    public static final int item_contact_branch=0x68070016;

    public static final int item_contact_group=0x68070017;

    public static final int item_contact_org=0x68070018;

    public static final int item_contact_select_user=0x68070019;

    public static final int item_contact_user=0x6807001a;

    /**
     * Lookups must use the name exactly as spelled here, because the constant is the name of the
     * layout resource.
     */
    public static final int item_coversation_im=0x6807001b;

    public static final int item_coversation_sys=0x6807001c;

    public static final int item_group_list=0x6807001d;

    public static final int item_group_member=0x6807001e;

    public static final int item_group_square=0x6807001f;

    public static final int item_read=0x68070020;

    public static final int item_setting=0x68070021;

    public static final int layout_chat_emoji_container=0x68070022;

    public static final int layout_chat_func_contaner=0x68070023;

    public static final int widget_contact_list=0x68070024;

    public static final int im_fragment_settings=0x68070025;

    public static final int im_fragment_org_user2=0x68070026;

    public static final int im_fragment_user_info=0x68070027;

    public static final int fragment_group_detail_list=0x68070028;

    public static final int im_fragment_group_square=0x68070029;

    public static final int im_fragment_read_list=0x6807002a;
  }

  /**
   * Type byte 0x08. Since 0x68 is below 0x80, every ID is a positive int. 0 is never a resource ID,
   * so callers can keep 0 to mean "none."
   */
  public static final class string {
    private string() {}

    /**
     * setText(int) and getString resolve this to text. String concatenation or String.valueOf
     * instead yields the ID's decimal value. For example, send (0x68080058) would print as
     * 1745354840.
     */
    public static final int action_add_user=0x68080000;

    public static final int action_crate_group=0x68080001;

    public static final int add_read=0x68080002;

    public static final int album=0x68080003;

    public static final int all_emoji=0x68080004;

    public static final int already_add=0x68080005;

    public static final int app_name=0x68080006;

    public static final int book=0x68080007;

    public static final int cancel=0x68080008;

    public static final int cancel_read=0x68080009;

    public static final int clear=0x6808000a;

    public static final int clear_all_history_success=0x6808000b;

    public static final int clear_cache=0x6808000c;

    public static final int clear_cache_success=0x6808000d;

    public static final int clear_history=0x6808000e;

    /**
     * The ID says nothing about placeholders. If the text holds format specifiers, getString(id,
     * args) needs matching arguments, or formatting throws.
     */
    public static final int contact_user_count=0x6808000f;

    public static final int content_check_fail=0x68080010;

    public static final int copy_success=0x68080011;

    public static final int create_group=0x68080012;

    public static final int default_nick_not_active=0x68080013;

    public static final int delete=0x68080014;

    public static final int destroy=0x68080015;

    public static final int destroy_group=0x68080016;

    public static final int edit_group_name=0x68080017;

    public static final int exit=0x68080018;

    public static final int exit_group=0x68080019;

    public static final int expand=0x6808001a;

    public static final int feeling=0x6808001b;

    public static final int fold=0x6808001c;

    public static final int go_setting=0x6808001d;

    public static final int group_add_member=0x6808001e;

    public static final int group_add_member_disable=0x6808001f;

    public static final int group_already_join=0x68080020;

    public static final int group_book=0x68080021;

    public static final int group_book_add=0x68080022;

    public static final int group_book_count=0x68080023;

    public static final int group_book_none=0x68080024;

    public static final int group_book_over_limit=0x68080025;

    public static final int group_delete_member=0x68080026;

    public static final int group_desc=0x68080027;

    public static final int group_desc_default=0x68080028;

    public static final int group_desc_default_square=0x68080029;

    public static final int group_desc_none=0x6808002a;

    public static final int group_join_free_tip=0x6808002b;

    public static final int group_join_freedom=0x6808002c;

    public static final int group_join_read=0x6808002d;

    public static final int group_join_read_success=0x6808002e;

    public static final int group_member=0x6808002f;

    public static final int group_member_count=0x68080030;

    public static final int group_member_full=0x68080031;

    public static final int group_member_over_limit=0x68080032;

    public static final int group_member_scan=0x68080033;

    public static final int group_name=0x68080034;

    public static final int group_name_default=0x68080035;

    public static final int group_name_length_limit=0x68080036;

    public static final int group_read=0x68080037;

    public static final int group_read_none=0x68080038;

    public static final int group_read_relate=0x68080039;

    public static final int group_setting=0x6808003a;

    public static final int group_show_on_square=0x6808003b;

    public static final int group_square=0x6808003c;

    public static final int invite=0x6808003d;

    public static final int join_group=0x6808003e;

    public static final int joined=0x6808003f;

    public static final int latest_used_emoji=0x68080040;

    public static final int line=0x68080041;

    public static final int manage=0x68080042;

    public static final int more=0x68080043;

    public static final int msg_book=0x68080044;

    public static final int msg_picture=0x68080045;

    public static final int my_group=0x68080046;

    public static final int network_general_error=0x68080047;

    public static final int not_active=0x68080048;

    public static final int not_found_content=0x68080049;

    public static final int note=0x6808004a;

    public static final int owner=0x6808004b;

    public static final int photograph=0x6808004c;

    public static final int profile=0x6808004d;

    public static final int progress=0x6808004e;

    public static final int read_group=0x6808004f;

    public static final int read_together_book_count=0x68080050;

    public static final int relate_read_name=0x68080051;

    public static final int remove=0x68080052;

    public static final int save=0x68080053;

    public static final int select_all=0x68080054;

    public static final int select_count=0x68080055;

    public static final int selected_users=0x68080056;

    public static final int selected_users_count=0x68080057;

    public static final int send=0x68080058;

    public static final int setting=0x68080059;

    /**
     * Names sharing the tip_ prefix sit together, from 0x5a to 0x8a, purely because of alphabetical
     * order. Adding any tip_ name renumbers every later entry, including the title_ ones and beyond.
     */
    public static final int tip_add_group_already=0x6808005a;

    public static final int tip_add_read_success=0x6808005b;

    public static final int tip_add_user=0x6808005c;

    public static final int tip_cancel_success=0x6808005d;

    public static final int tip_clear_all_history=0x6808005e;

    public static final int tip_clear_all_unread_msg=0x6808005f;

    public static final int tip_clear_history=0x68080060;

    public static final int tip_clear_history_success=0x68080061;

    public static final int tip_clear_pic_cache=0x68080062;

    public static final int tip_company_changed_operate_fail=0x68080063;

    public static final int tip_company_expire=0x68080064;

    public static final int tip_content_empty=0x68080065;

    public static final int tip_conversation_no_unread_msg=0x68080066;

    public static final int tip_delete=0x68080067;

    public static final int tip_delete_conversation=0x68080068;

    public static final int tip_delete_conversation_confirm=0x68080069;

    public static final int tip_destroy_group=0x6808006a;

    public static final int tip_destroy_group_success=0x6808006b;

    public static final int tip_empty_chat=0x6808006c;

    public static final int tip_exit_group=0x6808006d;

    public static final int tip_group_cannot_join_freedom=0x6808006e;

    public static final int tip_group_destroy=0x6808006f;

    public static final int tip_group_destroyed=0x68080070;

    public static final int tip_group_members_full=0x68080071;

    public static final int tip_group_not_available=0x68080072;

    public static final int tip_group_user_limit=0x68080073;

    public static final int tip_group_user_over_limit=0x68080074;

    public static final int tip_im_closed=0x68080075;

    public static final int tip_join_success=0x68080076;

    public static final int tip_jump_group_square=0x68080077;

    public static final int tip_no_group=0x68080078;

    public static final int tip_no_user=0x68080079;

    public static final int tip_not_login=0x6808007a;

    public static final int tip_org_active=0x6808007b;

    public static final int tip_read_empty=0x6808007c;

    public static final int tip_remove=0x6808007d;

    public static final int tip_remove_success=0x6808007e;

    public static final int tip_save_success=0x6808007f;

    public static final int tip_send_msg=0x68080080;

    public static final int tip_set_nick=0x68080081;

    public static final int tip_to_group_square=0x68080082;

    public static final int tip_user_empty=0x68080083;

    public static final int tip_user_exit=0x68080084;

    public static final int tip_user_join=0x68080085;

    public static final int tip_user_removed=0x68080086;

    public static final int tip_user_removed_already=0x68080087;

    public static final int tip_user_removed_by_owner=0x68080088;

    public static final int tip_waiting=0x68080089;

    public static final int tip_who_create_group=0x6808008a;

    public static final int title_add_member=0x6808008b;

    public static final int title_contact_list=0x6808008c;

    public static final int title_conversation_list=0x6808008d;

    public static final int title_my_group=0x6808008e;

    public static final int title_read=0x6808008f;

    public static final int title_sys_conversation=0x68080090;

    public static final int unread_tip=0x68080091;

    /**
     * This is the last entry, at index 0x92. Its ID changes whenever a name sorting before it is
     * added or removed.
     */
    public static final int user_more=0x68080092;

    public static final int im_is_quite_group=0x68080093;

    public static final int im_is_join_group=0x68080094;

    public static final int im_group_destroy=0x68080095;

    public static final int im_group_remove=0x68080096;

    public static final int already_in_group=0x68080097;

    public static final int btn_delete=0x68080098;

    public static final int cannot_select=0x68080099;

    public static final int clear_cache_suc=0x6808009a;

    public static final int clear_chat_history=0x6808009b;

    public static final int clear_chat_suc=0x6808009c;

    public static final int conversation_delete_dialog_tip=0x6808009d;

    public static final int conversation_delete_toast=0x6808009e;

    public static final int conversation_dialog_delete=0x6808009f;

    public static final int create=0x680800a0;

    public static final int dialog_btn_cancel=0x680800a1;

    public static final int dialog_btn_confirm=0x680800a2;

    public static final int file_bus_contact=0x680800a3;

    public static final int file_bus_error=0x680800a4;

    public static final int file_bus_group=0x680800a5;

    public static final int file_bus_select_add_group_member=0x680800a6;

    public static final int file_bus_select_new_group_member=0x680800a7;

    public static final int file_bus_tip_invite=0x680800a8;

    public static final int file_bus_tip_invite_success=0x680800a9;

    public static final int group_desc_default_member=0x680800aa;

    public static final int group_desc_default_owner=0x680800ab;

    public static final int group_dismiss_off=0x680800ac;

    public static final int group_empty_guide=0x680800ad;

    public static final int group_invite_member=0x680800ae;

    public static final int group_limit=0x680800af;

    public static final int group_list_empty=0x680800b0;

    public static final int group_list_title=0x680800b1;

    public static final int group_members=0x680800b2;

    public static final int group_menu_group=0x680800b3;

    public static final int group_remove_member=0x680800b4;

    public static final int group_remove_title=0x680800b5;

    public static final int group_search_title=0x680800b6;

    public static final int im_alert_max_select_user_tip=0x680800b7;

    public static final int im_chat_history=0x680800b8;

    public static final int im_clear_chat_suc=0x680800b9;

    public static final int im_confirm=0x680800ba;

    public static final int im_creat_group=0x680800bb;

    public static final int im_delete_group_chat_msg=0x680800bc;

    public static final int im_empty_friend_message=0x680800bd;

    public static final int im_error_net=0x680800be;

    public static final int im_group_bubble_group_relate_member_count=0x680800bf;

    public static final int im_group_bubble_group_relate_same_no_desc=0x680800c0;

    public static final int im_group_bubble_group_relate_same_no_name=0x680800c1;

    public static final int im_group_bubble_relate_tag_common_read=0x680800c2;

    public static final int im_group_member_selected_count=0x680800c3;

    public static final int im_group_select_user_max_tip=0x680800c4;

    public static final int im_join_group_invalid_userid=0x680800c5;

    public static final int im_join_group_not_exist=0x680800c6;

    public static final int im_join_group_pip_denied=0x680800c7;

    public static final int im_joingroup_success=0x680800c8;

    public static final int im_net_error=0x680800c9;

    public static final int im_new_group=0x680800ca;

    public static final int im_pic_cache=0x680800cb;

    public static final int im_read_bubble_book_num=0x680800cc;

    public static final int im_read_bubble_relate=0x680800cd;

    public static final int im_read_bubble_relate_failed=0x680800ce;

    public static final int im_read_bubble_relate_success=0x680800cf;

    public static final int im_read_bubble_un_relate=0x680800d0;

    public static final int im_read_bubble_un_relate_success=0x680800d1;

    public static final int im_read_list_empty_tips=0x680800d2;

    public static final int im_read_list_title=0x680800d3;

    public static final int im_settings_title=0x680800d4;

    public static final int im_square_empty_tips=0x680800d5;

    public static final int im_square_header_title_default=0x680800d6;

    public static final int im_square_header_title_joined=0x680800d7;

    public static final int im_user_info_title=0x680800d8;

    public static final int name_unknown=0x680800d9;

    public static final int net_error=0x680800da;

    public static final int org_count=0x680800db;

    public static final int reading_book_for_read=0x680800dc;

    public static final int set_member=0x680800dd;

    public static final int tip=0x680800de;

    public static final int user_confirm_select_with_num=0x680800df;

    public static final int user_max_tip=0x680800e0;

    public static final int user_not_active=0x680800e1;
  }

  public static final class style {
    private style() {}

    public static final int divider_chat_operation=0x68090000;

    public static final int divider_line_left_margin=0x68090001;

    public static final int divider_zone=0x68090002;

    public static final int iv_chat_operation=0x68090003;

    public static final int layer_chat_operation=0x68090004;

    /**
     * popDialog and pop_dialog are separate entries. 'D' sorts before '_', so popDialog takes 0x05
     * and pop_dialog takes 0x06.
     */
    public static final int popDialog=0x68090005;

    public static final int pop_dialog=0x68090006;

    public static final int tv_chat_operation=0x68090007;
  }

  public static final class styleable {
    private styleable() {}

    /**
     * The entries stay in ascending ID order. Each index below is a position in this array; for
     * example, MultiShapeView_shape = 4 picks 0x68020004, which is R$attr.shape.
     */
    public static final int[] MultiShapeView={
    0x68020000, 0x68020001, 0x68020002, 0x68020003, 
    0x68020004};

    public static final int MultiShapeView_border_color=0;

    public static final int MultiShapeView_border_width=1;

    public static final int MultiShapeView_cover_color=2;

    public static final int MultiShapeView_round_radius=3;

    public static final int MultiShapeView_shape=4;
  }
}
