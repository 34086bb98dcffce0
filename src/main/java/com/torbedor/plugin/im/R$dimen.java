package com.torbedor.plugin.im;

/**
 * Type byte 0x04. Indexes follow the character order of the names, not numeric size. dp_1, dp_10
 * and dp_100 come before dp_2, and dp_1_33 (0x16) lands right after dp_19 (0x15) because '_' sorts
 * above the digits. Inserting a new name shifts the index, and so the ID, of every entry that
 * sorts after it.
 */
public final class R$dimen {
  /**
   * Only constants live here; the private constructor blocks instances.
   */
  private R$dimen() {}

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
}
