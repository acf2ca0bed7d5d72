/*
 * Formats numbers, ratios, flags and bars as text, taking every literal piece of text and most
 * numeric parameters from outside the method bodies. Text fragments come from linkedString0
 * through linkedString13. Each of these links a CallSite once, through bootstrapHandle and the
 * bootstrap method _549427372, stores it in a slot of CallSiteCache.cells, and then invokes it
 * with an int id and a long seed read from the static slots. Widths, bar thresholds, marker
 * characters and array indexes come from the static int, long and double fields. initConstants
 * fills constantTable, which initDesCipher indexes throughout, so the table must be built before
 * the cipher setup runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFormat {
   /**
    * The int, long and double slots are shared parameters. Int slots serve as indexes, widths, bar
    * thresholds, marker character codes and ids for the fragment lookups. Long slots, often XORed
    * in pairs, supply the seeds passed alongside those ids.
    */
   private static int intSlot23;
   /**
    * Set to a fixed value by initDesCipher, which XORs it with a second literal to produce the
    * 64-bit DES key material.
    */
   private static long longSlot32;
   private static int intSlot50;
   private static int intSlot12;
   private static long longSlot14;
   private static int intSlot48;
   private static int intSlot36;
   private static long longSlot23;
   private static int intSlot02;
   private static int intSlot37;
   private static int intSlot16;
   private static long longSlot05;
   private static long longSlot07;
   private static int intSlot18;
   public static String fillMarker;
   private static int intSlot30;
   private static long longSlot01;
   private static int intSlot19;
   private static int intSlot44;
   private static int intSlot20;
   private static int intSlot22;
   private static long longSlot17;
   private static long longSlot31;
   private static long longSlot08;
   private static long longSlot11;
   private static long longSlot21;
   private static int intSlot01;
   private static int intSlot15;
   private static int intSlot25;
   private static long longSlot10;
   private static int intSlot40;
   private static int intSlot04;
   private static long longSlot12;
   private static long longSlot19;
   private static int intSlot08;
   private static int intSlot17;
   /**
    * initDesCipher assigns elements at indexes drawn from constantTable but never allocates the
    * array, so the array must exist before that method runs.
    */
   private static String[] encodedTexts;
   private static long longSlot27;
   private static long longSlot09;
   private static int intSlot06;
   private static int intSlot33;
   private static long longSlot06;
   private static int intSlot34;
   private static int intSlot35;
   private static int intSlot07;
   private static int intSlot11;
   private static int intSlot24;
   private static long longSlot28;
   private static long longSlot18;
   private static int intSlot47;
   private static int intSlot46;
   private static int intSlot32;
   private static int intSlot39;
   public static String signMarker;
   private static long longSlot20;
   private static String[] decodedCache;
   private static long longSlot22;
   private static int intSlot31;
   private static int intSlot10;
   private static long longSlot13;
   private static long longSlot16;
   private static int intSlot45;
   /**
    * initConstants builds this table with 79 entries. initDesCipher reads it for the key length,
    * shift amounts, cipher mode, loop bound and the encodedTexts slots it writes.
    */
   private static int[] constantTable;
   private static int intSlot38;
   private static long longSlot02;
   private static long longSlot30;
   private static int intSlot27;
   /**
    * Multiplier that ratio applies before dividing by the base.
    */
   private static double scaleFactor2;
   private static int intSlot03;
   private static long longSlot03;
   private static long longSlot24;
   /**
    * Scales value/total in buildProgressBar into the level that is compared against the four
    * thresholds.
    */
   private static double scaleFactor;
   private static int intSlot29;
   private static int intSlot42;
   private static int intSlot14;
   private static long longSlot25;
   private static int intSlot41;
   private static long longSlot26;
   private static long longSlot04;
   private static long longSlot29;
   private static int intSlot21;
   private static int intSlot05;
   private static int intSlot28;
   private static int intSlot09;
   private static int intSlot43;

   /**
    * Multiplies before dividing, all in double arithmetic, so a zero base yields infinity or NaN
    * rather than an ArithmeticException. For example, with scaleFactor2 at 100, ratio(3, 4) is 3 *
    * 100 / 4 = 75.0.
    */
   public static double ratio(int value, int base) {
      return (double)value * scaleFactor2 / (double)base;
   }

   public static String formatWithPrecision(double value, int precision) {
      // The format pattern is assembled from two linked fragments with the precision number placed
      // between them, so the pattern only works if the fragments form a valid format specifier
      // around it.
      String pattern = linkedString1(intSlot37, longSlot04 ^ longSlot06) + precision + linkedString0(intSlot40 & intSlot27, longSlot17);
      // The array length comes from intSlot48 and the value goes at index intSlot44, so intSlot44
      // must be below intSlot48 or the store throws. Any other slots stay null and are passed to
      // String.format as extra arguments.
      Object[] args = new Object[intSlot48];
      args[intSlot44] = value;
      return String.format(pattern, args);
   }

   public static String formatRatio(double value, double total) {
      // Draws a plain proportional bar by delegating to formatPadded with width intSlot04 and a
      // linked fill fragment. The same range rules apply: value between zero and total, and total
      // above zero.
      return formatPadded(value, total, intSlot04, linkedString2(intSlot21, longSlot30));
   }

   public static String formatDecimal(double value) {
      // A new DecimalFormat is built on every call, so no formatter instance is shared between
      // threads. After formatting, every occurrence of one linked fragment is replaced by another.
      return new DecimalFormat(linkedString11(intSlot29, longSlot29)).format(value).replace(linkedString9(intSlot06 & intSlot46, longSlot28), linkedString10(intSlot39 & intSlot05, longSlot02));
   }

   public static String formatFlag(boolean value) {
      // Forwards to formatBooleans, with the second flag fixed by whether intSlot28 is nonzero.
      return formatBooleans(value, intSlot28 != 0);
   }

   /**
    * Output is a linked prefix, a marker chosen by how full the bar is, filled copies of fill, a
    * linked divider, then the remaining copies. value must lie between zero and total: above
    * total, width - filled goes negative and repeat throws NegativeArraySizeException, and a zero
    * total makes both divisions infinite or NaN.
    */
   public static String buildProgressBar(double value, double total, int width, String fill) {
      // the scaled level is truncated before it picks the marker character
      int level = (int)(value * scaleFactor / total);
      char barChar;
      // The bounds are tested in order and the first one at or above level picks the marker, so
      // they only form bands when intSlot23, intSlot50, intSlot41 and intSlot09 ascend. With
      // bounds 20, 40, 60 and 80, a level of 55 passes the first two tests and selects intSlot47;
      // any level over 80 takes intSlot17.
      if (level <= intSlot23) {
         barChar = (char)intSlot45;
      } else if (level <= intSlot50) {
         barChar = (char)intSlot36;
      } else if (level <= intSlot41) {
         barChar = (char)intSlot47;
      } else if (level <= intSlot09) {
         barChar = (char)intSlot11;
      } else {
         barChar = (char)intSlot17;
      }

      // The cast truncates toward zero, giving the whole number of cells covered. Value 3, total
      // 10 and width 20 give 3 * 20 / 10 = 6 filled cells, followed by 14 remaining ones.
      int filled = (int)(value * (double)width / (double)total);
      return linkedString13(intSlot18, longSlot23 ^ longSlot19)
         + barChar
         + repeat(fill, filled)
         + linkedString12(intSlot12, longSlot16)
         + repeat(fill, width - filled);
   }

   /**
    * Cycles through the characters of text to fill an array of length * count, so repeat("ab", 3)
    * gives "ababab" when filling starts at zero. An empty text yields an empty string without ever
    * reaching the modulo. A negative count throws NegativeArraySizeException, and a product beyond
    * int range overflows before the allocation.
    */
   public static String repeat(String text, int count) {
      int length = text.length();
      char[] result = new char[length * count];
      char[] source = text.toCharArray();

      // Filling starts at index intSlot08; any slots before it keep the char value zero.
      for (int index = intSlot08; index < result.length; index++) {
         result[index] = source[index % length];
      }

      return new String(result);
   }

   /**
    * Same layout as buildProgressBar without the level marker: a linked prefix, filled copies of
    * fill, a linked divider, then width - filled more copies. The total fill is therefore width
    * copies. With value 1, total 4 and width 8, filled is 2 and six copies follow the divider.
    */
   public static String formatPadded(double value, double total, int width, String fill) {
      int filled = (int)(value * (double)width / (double)total);
      return linkedString4(intSlot10 & intSlot31, longSlot11)
         + repeat(fill, filled)
         + linkedString3(intSlot24, longSlot31 ^ longSlot13)
         + repeat(fill, width - filled);
   }

   public static String joinCollection(Collection<String> items, String separator) {
      // Delegates to joinWithSeparator, passing whether intSlot03 is nonzero as the flag between
      // the items and the separator.
      return joinWithSeparator(items, intSlot03 != 0, separator);
   }

   /**
    * Appends items starting from index intSlot07, with a linked fragment after each one. No
    * arguments give an empty string. With intSlot07 at zero and intSlot15 at one, ("a", "b", "c")
    * yields the three items with the fragment between each pair and none at the end.
    */
   public static String concatWithSeparator(String... items) {
      StringBuilder output = new StringBuilder();

      for (int index = intSlot07; index < items.length; index++) {
         output.append(items[index]);
         // The fragment is skipped only at index items.length - intSlot15, which marks the final
         // item.
         if (index != items.length - intSlot15) {
            output.append(linkedString5(intSlot01 & intSlot43, longSlot14));
         }
      }

      return output.toString();
   }

   public static String toHexUpper(int value) {
      // Integer.toHexString renders negative values in unsigned two's-complement form. After
      // upper-casing, 255 becomes "FF" and -1 becomes "FFFFFFFF", each placed behind a linked
      // prefix.
      return linkedString6(intSlot32, longSlot09 ^ longSlot03) + Integer.toHexString(value).toUpperCase();
   }

   public static String formatBooleans(boolean left, boolean right) {
      // Passes both flags and two linked fragments to chooseText and returns its result unchanged.
      return chooseText(left, right, linkedString7(intSlot30, longSlot27 ^ longSlot01), linkedString8(intSlot14, longSlot21));
   }

   /**
    * Bootstrap method for every fragment site. The static method it finds comes from a fixed name
    * and descriptor, so the name argument appears only in the failure message and every site links
    * the same target; calls are told apart by their id and seed. Any lookup or adaptation failure
    * becomes a RuntimeException naming the site and its type.
    */
   private static Object _549427372(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle handle =
            lookup.findStatic(TextFormat.class, StringDecoder7.A("\u00f0\u00fb\u00fc\u00f9\u00fc\u00f8\u0100\u00fb\u00fe\u00fe", (byte) 34, 65), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0506\u0528\u052a\u050a\u052e\u054d\u0545\u055b\u0547\u0516\u0554\u054a\u0558\u0552\u051b\u0540\u0562\u0561\u0559\u055f\u0559\u052e", (byte) 34, 70), TextFormat.class.getClassLoader()));
         // asType adapts the handle to the requested type. Without it, CallSiteCache.site would
         // reject the result, since it checks that the target type equals the (int, long) to
         // String shape.
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07e1\u07ef\u07e4\u07f7\u07e9\u07d1\u07f8\u07ce\u07f2\u07e7\u07f1\u0471", (byte) 34, 68) + name + StringDecoder7.E("\u0518", (byte) 34, 69) + type.toString(), e);
      }
   }

   /**
    * Fills all 79 entries of constantTable from arithmetic and bitwise expressions, a few based on
    * the lengths of decoded strings. It reads no field of TextFormat, so it can run at any point
    * before initDesCipher.
    */
   private static void initConstants() {
      // The size must cover the largest index initDesCipher uses, which is 78.
      constantTable = new int[79];
      constantTable[0] = (50 ^ 63) & ~(90 ^ 69);
      constantTable[1] = 193 + 71 - 75 + 20;
      constantTable[2] = -StringDecoder7.E("\u04e8", (byte) 12, 69).length();
      constantTable[3] = StringDecoder7.A("\u00b7", (byte) 12, 65).length();
      constantTable[4] = (0xf5 ^ 0xa7) + (0x5d ^ 0x31) - -(0xbe ^ 0xa3) + (0x91 ^ 0x98);
      constantTable[5] = ~25201 & 25457;
      constantTable[6] = 131 + 8 - 3 + 43 ^ 82 + 100 - 112 + 85;
      constantTable[7] = ~0x357e & 0x3d7e;
      constantTable[8] = 10 + 134 - 116 + 111;
      constantTable[9] = -(~0x4610 & 0x5e33) & (~0x6614 & 0x40007e36);
      constantTable[10] = 0x53 ^ 0x13 ^ (0x58 ^ 0);
      constantTable[11] = 225 + 12 - 103 + 93;
      constantTable[12] = 105 + 78 - 91 + 102 ^ 103 + 10 - -13 + 52;
      constantTable[13] = 16 + 36 - -5 + 89;
      constantTable[14] = -(~2881 & 19325) & (~9216 & 536879163);
      constantTable[15] = -(~0x2880 & 0x3bbc) & (~0x6000 & 0x14733b);
      constantTable[16] = 0x5f ^ 8 ^ (0xfb ^ 0xbe);
      constantTable[17] = -(-StringDecoder7.F("\u04e8", (byte) 12, 70).length() & (~0 & 2147483647));
      constantTable[18] = 5 + 16 - -15 + 218;
      constantTable[19] = ~0x1d46 & 0x3801d46;
      constantTable[20] = 84 + 38 - -80 + 13;
      constantTable[21] = -(~0x12c6 & 0x7aff) & (~0x1182 & 0x100079ba);
      constantTable[22] = (0x4a ^ 4) + (0x61 ^ 0x20) - (0x21 ^ 0x4e) + (0xcf ^ 0xa0);
      constantTable[23] = -(~6281 & 7099) & (~16512 & 344753);
      constantTable[24] = (0xd ^ 0x33) + (18 + 33 - -84 + 31) - (161 + 72 - 121 + 98) + (176 + 17 - 128 + 155);
      constantTable[25] = -(-(~0xd22 & 0x6f67) & (~0x11a9 & 0x700073ed));
      constantTable[26] = ~0x1c2d & 0x50001c2d;
      constantTable[27] = -(-(~0x34c0 & 0x7fef) & (~0x1450 & 0x30005f7e));
      constantTable[28] = ~0x42a5 & 0x140042a5;
      constantTable[29] = 0x53 ^ 0x6b;
      constantTable[30] = ~0x28cf & 0xc228cf;
      constantTable[31] = 63 + 27 - -20 + 98 ^ 101 + 24 - -34 + 2;
      constantTable[32] = -(~0x44c0 & 0x7ff9) & (~0x482 & 0x40003fbb);
      constantTable[33] = 0xc9 ^ 0x92;
      constantTable[34] = ~0x1f77 & 0x4c001f77;
      constantTable[35] = ~0x4fb6 & 0x3c004fb6;
      constantTable[36] = -(~0x305 & 0x7b5f) & (~0x606 & 0x6c007e5f);
      constantTable[37] = -(~0xa1 & 0x6eeb) & (~0x1192 & 0xa007fdb);
      constantTable[38] = -(~0x4940 & 0x7f79) & (~0x4005 & 0x18c763d);
      constantTable[39] = 215 + 98 - 285 + 214;
      constantTable[40] = -(~0x104a & 0x34de) & (~0x920 & 0x2c002db3);
      constantTable[41] = ~0x3a82 & 0x30003a82;
      constantTable[42] = -(-StringDecoder7.B("\u00b7\u00b8", (byte) 12, 66).length() & (~0 & 2147483643));
      constantTable[43] = 178 + 17 - 98 + 158;
      constantTable[44] = -(-(~28672 & 32509) & (~20483 & 536885975));
      constantTable[45] = 78 + 9 - 56 + 157;
      constantTable[46] = -(-(~0x801 & 0x3db5) & (~0x4840 & 0x10007df3));
      constantTable[47] = 0xc1 ^ 0xb4 ^ (0x7a ^ 0x1f);
      constantTable[48] = 104 + 14 - 45 + 55;
      constantTable[49] = -(-(~0x37 & 0x7fbf) & (~0x50 & 0x78007fd7));
      constantTable[50] = ~0x44b4 & 0x4044b4;
      constantTable[51] = 106 + 90 - -9 + 9;
      constantTable[52] = -(~0xac4 & 0x3efc) & (~0x8c8 & 0x48003cff);
      constantTable[53] = -(~0x295 & 0x7fb7) & (~0x8c & 0x2607dad);
      constantTable[54] = 18 + 41 - 2 + 156;
      constantTable[55] = -(~0x1411 & 0x1c37) & (~0x6d8 & 0xa00efd);
      constantTable[56] = 93 + 116 - 102 + 104;
      constantTable[57] = -(~24771 & 30191) & (~64 & 5510507);
      constantTable[58] = 0x24 ^ 0x56;
      constantTable[59] = ~0x7fa9 & 0x2c07fa9;
      constantTable[60] = 0x19 ^ 0xc;
      constantTable[61] = -(~2208 & 24566) & (~10408 & 1744831997);
      constantTable[62] = 0x4d ^ 0x45;
      constantTable[63] = StringDecoder7.C("\u03f9\u03fa", (byte) 12, 67).length();
      constantTable[64] = StringDecoder7.A("\u00b7\u00b8\u00b9", (byte) 12, 65).length();
      constantTable[65] = 0x49 ^ 0x4d;
      constantTable[66] = 0x2c ^ 0x29;
      constantTable[67] = 0x99 ^ 0x8a ^ (0x7b ^ 0x6e);
      constantTable[68] = 0x31 ^ 0x36;
      constantTable[69] = 0x3c ^ 0x35;
      constantTable[70] = 0x38 ^ 0x10 ^ (9 ^ 0x2b);
      constantTable[71] = 0 + 145 - 77 + 119 ^ 59 + 123 - 180 + 174;
      constantTable[72] = 0x18 ^ 0x59 ^ (0xf0 ^ 0xbd);
      constantTable[73] = 0xe8 ^ 0xb4 ^ (0x59 ^ 8);
      constantTable[74] = 0x1b ^ 0x15;
      constantTable[75] = 0x96 ^ 0x99;
      constantTable[76] = 0x1f ^ 0xe;
      constantTable[77] = 0x81 ^ 0x92;
      constantTable[78] = 101 + 3 - -7 + 19 ^ 82 + 16 - 42 + 94;
   }

   /**
    * Derives a 64-bit value from two literals, turns it into a DES key, and initializes a cipher
    * with an IV of the key's length. It then fills encodedTexts through a switch inside a counted
    * loop. An unknown algorithm or padding, or a rejected key or IV, surfaces as one of the
    * declared checked exceptions.
    */
   private static void initDesCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      longSlot32 = -1604098659668508740L;
      // The key material is the XOR of the two literals, so changing either literal changes every
      // key byte.
      long keyBits = longSlot32 ^ 0xec15ffd511220963L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u043e\u0440\u044f\u042c\u0441\u0441\u0443\u0430\u0452\u044e\u0447\u0458\u043b\u0457\u0469\u046d\u046e\u0474\u047a\u0474", (byte) 23, 67));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u00f1\u00f3\u0102", (byte) 23, 65));
      // the DES key bytes are the big-endian bytes of keyBits
      byte[] keyBytes = new byte[constantTable[62]];
      // The first byte needs only the unsigned right shift. Each later byte first shifts left by
      // index times constantTable[62] bits to discard the higher bits already taken, then the same
      // right shift brings the next byte to the bottom, and the byte cast keeps its low eight
      // bits.
      keyBytes[constantTable[0]] = (byte)((int)(keyBits >>> constantTable[29]));

      for (int index = constantTable[3]; index < constantTable[62]; index++) {
         keyBytes[index] = (byte)((int)(keyBits << index * constantTable[62] >>> constantTable[29]));
      }

      // DESKeySpec reads the first eight bytes of the array and throws InvalidKeyException when
      // fewer are present; generateSecret then builds the key through the factory.
      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = keyFactory.generateSecret(keySpec);
      // The mode comes from constantTable[63], and the IV array has the same length as the key
      // array.
      cipher.init(constantTable[63], secretKey, new IvParameterSpec(new byte[constantTable[62]]));
      // The loop runs steps zero through limit - 1. A step with no case, such as 3, changes
      // nothing, and entries written by a later step replace those from an earlier one.
      int limit = constantTable[3];

      for (int step = constantTable[0]; step < limit; step++) {
         switch (step) {
            case 0:
               encodedTexts[constantTable[0]] =
                  StringDecoder7.D("\u042c\u046b\u0461\u044b\u044f\u044f\u0445\u043a\u0458\u046d\u047b\u0442", (byte) 23, 68);
               encodedTexts[constantTable[3]] =
                  StringDecoder7.C("\u0474\u0449\u0474\u042c\u042e\u0434\u0438\u0458\u0431\u0457\u046f\u0442", (byte) 23, 67);
               encodedTexts[constantTable[63]] =
                  StringDecoder7.E("\u054d\u0547\u0504\u054d\u0525\u0549\u052c\u050a\u052c\u050e\u0540\u051b", (byte) 23, 69);
               encodedTexts[constantTable[64]] =
                  StringDecoder7.F("\u0518\u052e\u051f\u054e\u0507\u0539\u050e\u0532\u054e\u053d\u0544\u051b", (byte) 23, 70);
               encodedTexts[constantTable[65]] =
                  StringDecoder7.A("\u00f6\u0120\u0117\u00e8\u00fd\u0114\u00eb\u00df\u00eb\u00eb\u00ef\u00f5", (byte) 23, 65);
               encodedTexts[constantTable[66]] =
                  StringDecoder7.A("\u0107\u0117\u00f7\u00f9\u00e6\u011a\u011b\u00ea\u00fa\u012e\u012a\u00f5", (byte) 23, 65);
               encodedTexts[constantTable[67]] =
                  StringDecoder7.A("\u00fa\u0123\u00da\u0106\u00f9\u0101\u0102\u010a\u0127\u011c\u011a\u00f5", (byte) 23, 65);
               encodedTexts[constantTable[68]] =
                  StringDecoder7.F("\u051c\u0546\u053d\u050e\u0523\u053a\u0511\u0505\u0511\u0511\u0515\u051b", (byte) 23, 70);
               encodedTexts[constantTable[62]] =
                  StringDecoder7.F("\u052d\u053d\u051d\u051f\u050c\u0540\u0541\u0510\u0520\u0554\u0550\u051b", (byte) 23, 70);
               encodedTexts[constantTable[69]] =
                  StringDecoder7.B("\u0103\u00f8\u00fc\u0115\u011e\u00f4\u010b\u0123\u00e4\u00ff\u00ef\u00f5", (byte) 23, 66);
               encodedTexts[constantTable[70]] =
                  StringDecoder7.E("\u0514\u0549\u0522\u0528\u054a\u0547\u0526\u050d\u0531\u051f\u0544\u051b", (byte) 23, 69);
               encodedTexts[constantTable[71]] =
                  StringDecoder7.C("\u042e\u0464\u0452\u0462\u0450\u0450\u0459\u0453\u0438\u0459\u0459\u0442", (byte) 23, 67);
               encodedTexts[constantTable[72]] =
                  StringDecoder7.D("\u0465\u042a\u046b\u0444\u0434\u0453\u0447\u0454\u0466\u047b\u0449\u0442", (byte) 23, 68);
               encodedTexts[constantTable[73]] =
                  StringDecoder7.F("\u0507\u053d\u052b\u053b\u0529\u0529\u0532\u052c\u0511\u0532\u0532\u051b", (byte) 23, 70);
               encodedTexts[constantTable[74]] =
                  StringDecoder7.C("\u043b\u0470\u0449\u044f\u0471\u046e\u044d\u0434\u0458\u0446\u046b\u0442", (byte) 23, 67);
               encodedTexts[constantTable[75]] =
                  StringDecoder7.A("\u00ef\u0120\u00e7\u0112\u0100\u0108\u0119\u00ec\u010f\u00ea\u011e\u00f5", (byte) 23, 65);
               encodedTexts[constantTable[47]] =
                  StringDecoder7.C("\u0452\u044c\u0476\u0473\u0462\u0473\u046d\u0456\u0470\u0467\u0467\u0442", (byte) 23, 67);
               encodedTexts[constantTable[76]] =
                  StringDecoder7.F("\u053e\u051e\u0537\u0522\u0548\u052c\u052f\u0528\u0543\u0522\u0511\u051b", (byte) 23, 70);
               encodedTexts[constantTable[16]] =
                  StringDecoder7.D("\u043c\u0448\u046f\u0435\u0444\u0448\u0435\u046b\u0475\u0435\u043c\u0442", (byte) 23, 68);
               encodedTexts[constantTable[77]] =
                  StringDecoder7.E("\u0538\u0537\u051c\u0549\u052a\u0520\u054f\u051b\u0524\u0533\u050d\u051b", (byte) 23, 69);
               encodedTexts[constantTable[78]] =
                  StringDecoder7.B("\u00ee\u0123\u00fc\u0102\u0124\u0121\u0100\u00e7\u010b\u00f9\u011e\u00f5", (byte) 23, 66);
               encodedTexts[constantTable[60]] =
                  StringDecoder7.D("\u0465\u0442\u0462\u044a\u0444\u046a\u046b\u0469\u0467\u046e\u0449\u0442", (byte) 23, 68);
               break;
            // Step one rewrites exactly the same set of indexes as step zero, with different
            // strings.
            case 1:
               encodedTexts[constantTable[0]] =
                  StringDecoder7.D("\u0430\u0466\u042f\u0468\u042d\u046d\u0479\u0467\u0470\u0476\u047b\u0442", (byte) 23, 68);
               encodedTexts[constantTable[3]] =
                  StringDecoder7.C(
                     "\u0467\u0444\u0460\u0460\u0462\u0478\u044e\u0432\u0455\u0470\u045b\u044c\u0451\u0471\u045f\u0476\u0482\u0443\u0463\u0462\u0468\u0450\u044d\u044e", (byte) 23, 67
                  );
               encodedTexts[constantTable[63]] =
                  StringDecoder7.B("\u00f4\u0103\u011a\u0101\u00f7\u011d\u0102\u0107\u0123\u00ff\u00eb\u00f5", (byte) 23, 66);
               encodedTexts[constantTable[64]] =
                  StringDecoder7.C("\u0445\u0470\u0443\u0448\u0444\u0432\u0470\u0476\u046c\u046f\u0449\u0442", (byte) 23, 67);
               encodedTexts[constantTable[65]] =
                  StringDecoder7.F("\u0541\u053b\u0527\u053c\u0531\u0546\u0521\u0546\u050b\u054f\u050d\u051b", (byte) 23, 70);
               encodedTexts[constantTable[66]] =
                  StringDecoder7.D("\u0429\u0443\u0435\u0462\u0448\u044b\u042f\u043a\u0439\u0469\u0473\u0442", (byte) 23, 68);
               encodedTexts[constantTable[67]] =
                  StringDecoder7.B(
                     "\u0112\u011a\u00f9\u00e8\u00fc\u00fc\u00fb\u00ea\u012a\u012c\u0101\u00eb\u0133\u0107\u0125\u00f0\u0106\u0123\u0135\u0123\u011a\u0103\u0100\u0101", (byte) 23, 66
                  );
               encodedTexts[constantTable[68]] =
                  StringDecoder7.F("\u054d\u053b\u052e\u054d\u053d\u053a\u0508\u050d\u053e\u0547\u0554\u051b", (byte) 23, 70);
               encodedTexts[constantTable[62]] =
                  StringDecoder7.A("\u0123\u0101\u0111\u00f2\u0126\u0105\u00f5\u0115\u010c\u0127\u0100\u00f5", (byte) 23, 65);
               encodedTexts[constantTable[69]] =
                  StringDecoder7.C("\u0442\u0452\u044b\u0432\u0457\u0473\u042b\u0475\u0457\u0474\u046b\u0442", (byte) 23, 67);
               encodedTexts[constantTable[70]] =
                  StringDecoder7.F("\u0520\u0529\u0507\u0505\u0551\u0525\u0548\u0509\u0532\u0520\u0511\u051b", (byte) 23, 70);
               encodedTexts[constantTable[71]] =
                  StringDecoder7.D("\u045e\u0432\u042c\u042c\u0458\u044a\u0450\u047a\u0456\u0466\u0438\u0442", (byte) 23, 68);
               encodedTexts[constantTable[72]] =
                  StringDecoder7.C("\u0471\u0432\u0464\u0448\u0430\u0475\u0438\u0446\u046a\u0439\u0455\u0442", (byte) 23, 67);
               encodedTexts[constantTable[73]] =
                  StringDecoder7.A("\u0110\u0110\u00f0\u00fe\u0100\u00f9\u0122\u00fa\u00e8\u0130\u010c\u00f5", (byte) 23, 65);
               encodedTexts[constantTable[74]] =
                  StringDecoder7.B("\u00ef\u0100\u0100\u00f4\u0106\u0126\u011e\u0116\u0102\u012f\u0108\u00f5", (byte) 23, 66);
               encodedTexts[constantTable[75]] =
                  StringDecoder7.F("\u050c\u054a\u054b\u0526\u053b\u0529\u0509\u0529\u0521\u0541\u0522\u051b", (byte) 23, 70);
               encodedTexts[constantTable[47]] =
                  StringDecoder7.A("\u0118\u011f\u0116\u0125\u0128\u00e9\u011f\u0125\u00fd\u0101\u0108\u00f5", (byte) 23, 65);
               encodedTexts[constantTable[76]] =
                  StringDecoder7.A("\u00e4\u00f9\u0111\u0126\u0118\u012c\u0119\u00e4\u00ed\u0100\u00fc\u00f5", (byte) 23, 65);
               encodedTexts[constantTable[16]] =
                  StringDecoder7.A("\u00ff\u00f8\u00de\u011f\u00e6\u0116\u012c\u00ec\u012c\u00ea\u00e7\u00f5", (byte) 23, 65);
               encodedTexts[constantTable[77]] =
                  StringDecoder7.B("\u0124\u00fc\u00e1\u0126\u0127\u011b\u00de\u00fe\u00e6\u0126\u011a\u00f5", (byte) 23, 66);
               encodedTexts[constantTable[78]] =
                  StringDecoder7.C("\u0443\u0441\u043e\u044c\u044b\u0470\u046b\u0472\u0475\u043b\u0455\u0442", (byte) 23, 67);
               encodedTexts[constantTable[60]] =
                  StringDecoder7.A("\u00f9\u0124\u0110\u0105\u00fc\u00fa\u0125\u0121\u011f\u0128\u0100\u00f5", (byte) 23, 65);
               break;
            // Steps two and four replace only the entry at constantTable[0].
            case 2:
               encodedTexts[constantTable[0]] =
                  StringDecoder7.E(
                     "\u053d\u052b\u0523\u0543\u0531\u0529\u053d\u052f\u054b\u054a\u054b\u0542\u050f\u0558\u0550\u0535\u050e\u055b\u0510\u0551\u051c\u051d\u0562\u0530\u051d\u0543\u0553\u0525\u0568\u0568\u0535\u054b", (byte) 23, 69
                  );
               break;
            case 4:
               encodedTexts[constantTable[0]] =
                  StringDecoder7.F("\u0529\u050d\u0547\u0523\u0507\u0503\u050d\u0534\u0551\u0507\u0530\u0512\u0536\u0541\u0524\u0543\u0549\u051a\u0555\u0530\u052d\u0561\u0543\u0539\u0537\u0564\u0518\u0532\u0557\u053b\u0547\u0526", (byte) 23, 70);
               break;
            default:
               break;
         }
      }
   }

   /**
    * Fetches one text fragment. The first call links a CallSite through bootstrapHandle and
    * siteType and stores it in cell 0; a LinkageError is stored instead if linking fails, so later
    * calls rethrow it without relinking.
    */
   private static String linkedString0(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-350898635", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the exact (int, long) to String shape, which site verified when
         // linking. Anything the target throws is rethrown unchanged through pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Resolves the bootstrap method once and keeps it in cell 1, shared by every fragment site. A
    * ReflectiveOperationException is converted by failure into the matching LinkageError, so that
    * get rethrows the cached error on later calls like any other.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               1, MethodHandles.lookup().findStatic(TextFormat.class, "_549427372", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Builds the bootstrap shape: (Lookup, String, MethodType) returning Object. findStatic throws
    * NoSuchMethodException if _549427372 stops matching it.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Every fragment site must have this (int, long) to String type, since the linkedString methods
    * call invokeExact with a String cast.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as linkedString0, using cell 2. Cell numbers run one ahead of the method
    * number from here on, because cell 1 holds the bootstrap handle.
    */
   private static String linkedString1(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1460018008", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 3. Each linkedString method needs its own cell: keep never overwrites a filled cell, so
    * two methods sharing one would reuse the same CallSite.
    */
   private static String linkedString2(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "264592802", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 4, the divider that formatPadded places between its filled and remaining copies.
    */
   private static String linkedString3(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1710162985", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 5, the prefix of formatPadded. The name argument differs per method but, as _549427372
    * shows, only shapes the failure message.
    */
   private static String linkedString4(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1066455939", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 6. concatWithSeparator reaches this site once for every item but the last, and only the
    * first of those calls pays for linking.
    */
   private static String linkedString5(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1560852890", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 7. Exceptions from the target are not wrapped, so a failure inside the fragment lookup
    * reaches the caller of toHexUpper as thrown.
    */
   private static String linkedString6(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1948072275", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 8, the first of the two fragments that formatBooleans hands to chooseText.
    */
   private static String linkedString7(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "872824977", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 9, the second fragment for formatBooleans.
    */
   private static String linkedString8(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1955868618", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 10; formatDecimal uses this fragment as the text to search for in its output.
    */
   private static String linkedString9(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1599021297", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 11; formatDecimal uses this fragment as the replacement text.
    */
   private static String linkedString10(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-173089206", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 12, the DecimalFormat pattern. DecimalFormat throws IllegalArgumentException if the
    * returned pattern is malformed.
    */
   private static String linkedString11(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1192509495", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 13, the divider that buildProgressBar places between filled and remaining cells.
    */
   private static String linkedString12(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2126015149", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 14, the prefix buildProgressBar puts before its level marker; this is the last slot of
    * the 15-slot array.
    */
   private static String linkedString13(int id, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-551796793", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it, one entry per cell.
    * Cell 1 holds the bootstrap handle and the other cells hold fragment sites.
    */
   private static final class CallSiteCache {
      /**
       * Fifteen slots cover cells 0 through 14; a higher cell number throws
       * IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(15);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs the new entry only while the cell is still empty, and the method
         // returns whatever the cell then holds. Threads racing to link one site therefore all use
         // the first stored outcome, whether a value or an error.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached error is rethrown on every call, so a failed link stays failed instead of
         // being retried.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals the requested type in arguments[2].
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // ClassCastException and WrongMethodTypeException are not Errors, so the catch below
            // wraps them in BootstrapMethodError. Callers therefore only ever see Errors from
            // linking.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Checks that the bootstrap has at least two parameters with a Lookup first, invokes it, and
       * passes the result through an identity handle for the class in arguments[2], which casts it
       * to that class. Errors pass through and other throwables are wrapped, as in site.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Returns a LinkageError cause as it is. Otherwise it maps IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException to their Error counterparts, falling back
       * to IncompatibleClassChangeError, and sets the cause to the original cause or, when there
       * is none, to the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Erasure removes the cast to T, so any Throwable, checked ones included, is rethrown
       * unchanged without being declared. The RuntimeException return type only lets callers write
       * throw pass(...), so the compiler sees that path end.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
