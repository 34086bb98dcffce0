package com.torbedor.plugin.im;

public final class R$style {
  private R$style() {}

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
