package com.torbedor.plugin.im;

/**
 * Type byte 0x07. Pass these to LayoutInflater.inflate or setContentView. The R$id views exist
 * only in the layouts that declare them, so looking one up after inflating a different layout
 * yields null.
 */
public final class R$layout {
  private R$layout() {}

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
}
