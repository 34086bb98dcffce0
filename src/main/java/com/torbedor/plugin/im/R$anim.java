package com.torbedor.plugin.im;

/**
 * IDs here use type byte 0x01; each entry index follows the alphabetical order of the names.
 */
public final class R$anim {
  private R$anim() {}

  public static final int anim_exit_bottom=0x68010000;

  public static final int window_enter=0x68010001;

  public static final int window_exit=0x68010002;
}
