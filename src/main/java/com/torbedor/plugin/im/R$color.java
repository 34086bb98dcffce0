package com.torbedor.plugin.im;

/**
 * Each ID packs package byte 0x68, type byte 0x03 and an entry index. For example, 0x68030022 is
 * entry 0x22 (34) of the color type. The package byte is 0x68 rather than the usual 0x7f, so these
 * IDs resolve only against a resource table built with that package ID.
 */
public final class R$color {
  private R$color() {}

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
}
