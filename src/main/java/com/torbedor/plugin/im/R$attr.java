package com.torbedor.plugin.im;

public final class R$attr {
  private R$attr() {}

  /**
   * Type byte 0x02. R$styleable.MultiShapeView lists these five IDs in this same order.
   */
  public static final int border_color=0x68020000;

  public static final int border_width=0x68020001;

  public static final int cover_color=0x68020002;

  public static final int round_radius=0x68020003;

  public static final int shape=0x68020004;
}
