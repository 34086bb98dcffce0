package com.torbedor.plugin.im;

/**
 * Type byte 0x08. Since 0x68 is below 0x80, every ID is a positive int. 0 is never a resource ID,
 * so callers can keep 0 to mean "none."
 */
public final class R$string {
  private R$string() {}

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
}
