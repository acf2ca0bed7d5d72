package com.prisarel.login;
import java.util.Base64;

public class EncodedStringTable {
  private static int stringCacheSize;
  private static int keyG;
  private static int keyV;
  private static long keyN;
  private static long keyE;
  private static final byte[] secondKeyRing;
  private static String[] altStringCache;
  private static int keyB;
  private static String[] decryptedStrings;
  private static long keyD;
  private static int keyO;
  private static int keyQ;
  private static int keyK;
  private static final byte[] primaryKeyRing;
  private static int keyJ;
  private static int keyS;
  private static long keyMaskD;
  private static long keyMaskE;
  private static long keyMaskF;
  private static int keyY;
  private static long keyL;
  private static long keyX;
  private static int keyA = (0 >>> 3 | 0 << ~3 + 1) & ~0;
  private static long keyH;
  private static int keyR;
  private static long payloadSeedB;
  private static int keyF;
  private static int altStringCacheSize;
  private static long payloadSeedA;
  private static int payloadOffsetA;
  private static int keyM;
  private static long keyMaskC;
  private static int keyP;
  private static int payloadOffsetB;
  private static int keyI;

  static {
    keyB = 0 >>> 6 | 0 << -6;
    // Long.reverse and Integer.reverse flip the bit order, so the stored literal and the resulting
    // value differ.
    keyD = Long.reverse(4481632322204076781L);
    keyE = Long.reverse(-2017612633061982208L);
    keyF = Integer.reverse(Integer.MIN_VALUE);
    keyG = -1 >>> 130 | -1 << -130;
    keyH = Long.reverse(-2724127081588716819L);
    keyI = 0 >>> 9 | 0 << -9;
    keyJ = 0 >>> 45 | 0 << -45;
    keyK = 1073741824 >>> 125 | 1073741824 << -125;
    keyL = Long.reverse(-2724127081588716819L);
    keyM = Integer.reverse(-1073741824);
    keyN = Long.reverse(-2724127081588716819L);
    keyO = Integer.reverse(0);
    keyP = (0 >>> 105 | 0 << ~105 + 1) & ~0;
    keyQ = (0 >>> 30 | 0 << ~30 + 1) & ~0;
    keyR = 0 >>> 79 | 0 << ~79 + 1;
    keyS = 16384 >>> 108 | 16384 << ~108 + 1;
    keyMaskD = Long.reverse(4481632322204076781L);
    keyMaskE = Long.reverse(-2017612633061982208L);
    keyV = Integer.reverse(-1610612736);
    keyMaskF = Long.reverse(4481632322204076781L);
    keyX = Long.reverse(-2017612633061982208L);
    keyY = Integer.reverse(0);
    // Each "x >>> n | x << -n" is a rotate right by n mod 32, the same as Integer.rotateRight.
    // Here 8388608 (2^23) rotated right by 20 gives 8, and the 67108864 (2^26) below rotated right
    // by 23 also gives 8.
    stringCacheSize = 8388608 >>> 20 | 8388608 << ~20 + 1;
    altStringCacheSize = 67108864 >>> 119 | 67108864 << -119;
    payloadOffsetA = Integer.reverse(1610612736);
    payloadSeedA = Long.reverse(-2724127081588716819L);
    payloadOffsetB = Integer.reverse(-536870912);
    payloadSeedB = Long.reverse(-2724127081588716819L);
    // These sizes must be assigned before the arrays are allocated. Otherwise the arrays would be
    // built from the default value 0.
    decryptedStrings = new String[stringCacheSize];
    altStringCache = new String[altStringCacheSize];
    // This runs only after every field above is set, so it sees final values rather than defaults.
    initializeTables();
    // Both key rings are stored as Base64 text and decoded once at class load
    primaryKeyRing = Base64.getDecoder().decode(primaryKeyData(payloadOffsetA, payloadSeedA));
    secondKeyRing = Base64.getDecoder().decode(secondKeyData(payloadOffsetB, payloadSeedB));
  }
}
