package com.torbedor.plugin.im;

public final class R$styleable {
  private R$styleable() {}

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
