package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Static text helpers for capitalising, case-insensitive replacement, templates, progress bars and
 * number formatting. Every literal text they use comes at runtime from a linkStringN call, which
 * routes an (int, long) pair to a(). None of the public methods can run until the static
 * initializer has finished.
 */
public class TextComponentFactory {

   private static int PROGRESS_HEAD_INT;
   private static long PROGRESS_HEAD_LONG;
   private static long LINE_SEPARATOR_KEY;
   private static long FORMAT_KEY_A;
   private static long SPARE_KEY;
   private static long PROGRESS_MID_INT;
   private static int SEPARATOR_INT;
   private static long SPLIT_KEY_A;
   private static final DecimalFormat[] FORMATS;
   private static int COLOR_MID_INT;
   private static int LOOP_START_INT;
   private static int START_INDEX_INT;
   private static int COLOR_BASE_INT;
   private static int MASK_INT_A;
   private static int SPLIT_INDEX_INT;
   private static long JOIN_KEY_A;
   private static long HEX_KEY;
   private static long CONCAT_KEY_A;
   private static int COLOR_STEP_INT_A;
   private static int FORMAT_START_INT;
   private static int COLOR_STEP_INT_B;
   private static int DECRYPT_CACHE_SIZE;
   private static int CAPITALIZE_INDEX;
   private static int COLOR_THRESHOLD_INT_A;
   private static int MASK_INT_B;
   private static long FORMAT_KEY_B;
   private static int COLOR_START_INT;
   private static long BAR_KEY_A;
   private static final DecimalFormat PLAIN_FORMAT;
   private static int DEFAULT_BAR_WIDTH;
   private static int COLOR_CODE_INT;
   private static int FORMAT_MARKER_CHAR;
   private static long DECRYPT_SEED;
   private static int REPEAT_START_INT;
   private static int COLOR_INDEX_INT;
   private static int DECRYPT_SIZE;
   private static int COLOR_THRESHOLD_INT_B;
   private static int PLACEHOLDER_MIN_LENGTH;
   private static long CONCAT_KEY_B;
   private static int CAPITALIZE_START_INT;
   private static long FORMAT_KEY_C;
   private static long BAR_KEY_B;
   private static double COLOR_SCALE;
   private static int COLOR_THRESHOLD_INT_C;
   private static long HEX_KEY_B;
   private static int ZERO_INT = Integer.reverse(0);
   private static int EMPTY_BAR_INT;
   private static long FORMAT_KEY_D;
   private static int BAR_WIDTH_INT;
   private static int COLOR_LOW_INT;
   private static long EMPTY_KEY;
   private static int FORMAT_COUNT;
   private static int NOT_FOUND_INT;
   private static int LENGTH_OFFSET;
   private static int BAR_SEPARATOR_INT;
   private static long SEPARATOR_KEY;
   private static int FORMAT_PREFIX_INT;
   private static int HEX_PREFIX_INT;
   private static int PLACEHOLDER_OFFSET;
   private static int FORMAT_PREFIX_INT_B;
   private static long CONCAT_KEY_D;
   private static long SPLIT_KEY_B;
   private static int REPLACE_START_INT;
   /**
    * Holds Base64 ciphertexts by index. a() decodes slot i and stores the result in
    * DECRYPTED_CACHE[i], so any index used must be in range for both arrays.
    */
   private static String[] ENCRYPTED_STRINGS;
   private static int FORMAT_OFFSET;
   private static int FORMAT_START_INT_B;
   private static int COLOR_THRESHOLD_INT_D;
   private static int EMPTY_FLAG_INT;
   private static int FORMAT_INDEX_OFFSET;
   private static long XOR_KEY;
   private static long JOIN_KEY_C;
   private static int LOOP_ZERO;
   private static int HEX_MASK;
   private static long KEY_E;
   private static int CAPITALIZE_END;
   private static int SPLIT_KEY_INT;
   private static int PLACEHOLDER_START;
   private static long CONCAT_KEY_C;
   private static long SEPARATOR_KEY_B;
   private static long FILL_KEY;
   /**
    * A null slot means the string has not been decoded yet. Once a slot is set, nothing in this
    * class changes it again.
    */
   private static String[] DECRYPTED_CACHE;

   /**
    * The pattern is a fixed prefix followed by the fill text repeated `decimals` times. A value of
    * decimals ≤ 0 leaves only the prefix, because repeat returns its empty result. Locale.ENGLISH
    * symbols keep the separators independent of the default locale.
    */
   private static DecimalFormat createFormat(int decimals) {
      return new DecimalFormat(linkString1(ZERO_INT, FORMAT_KEY_A) + repeat(linkString2(COLOR_CODE_INT, FILL_KEY ^ XOR_KEY), decimals), DecimalFormatSymbols.getInstance(
                Locale.ENGLISH
             )
          );
   }

   /**
    * Only the first char changes, through Character.toUpperCase(char). An empty text is returned
    * as is because it has no char 0 to change. A null text throws NullPointerException from
    * isEmpty.
    */
   public static String capitalizeFirst(String text) {
      if (text.isEmpty()) {
         return text;
      } else {
         char[] chars = text.toCharArray();
         // Both index constants are set to zero in the static block. They must stay equal, or one
         // char's upper case would be written over a different char.
         chars[CAPITALIZE_START_INT] = Character.toUpperCase(chars[CAPITALIZE_INDEX]);
         return new String(chars);
      }
   }

   public static String formatLong(long value) {
      return PLAIN_FORMAT.format(value);
   }

   // Decrypts the stored string at the given index once and caches it; looked up by name from the call sites.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with fixed constants before it is used, so callers pass the
      // unmixed value.
      key ^= 0x1bL ^ 0x79421b38ea8321c3L;
      // A null slot means the string is not decoded yet. If two threads make the first call at
      // once, both may decrypt before one of them stores the result.
      if (DECRYPTED_CACHE[index] == null) {
         Cipher cipher = null;
         SecretKeyFactory factory = null;

         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (61 + 8), (byte) (42 + 41),
                    (byte) (28 + 19), 67, (byte) (39 + 27), (byte) (26 + 41), (byte) (44 + 3), (byte) (13 + 67),
                    (byte) (70 + 5), (byte) (51 + 16), (byte) (14 + 69), (byte) (46 + 7), (byte) (57 + 23),
                    (byte) (20 + 77), (byte) (40 + 60), (byte) (69 + 31), (byte) (2 + 103), (byte) (99 + 11),
                    (byte) (20 + 83)}, StandardCharsets.UTF_8));
            // If either lookup fails, control always leaves through this RuntimeException, so
            // cipher and factory are non-null below.
            factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (36 + 33), 83},
                    StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0823\u082b\u083a\u0827\u0808\u0831\u083e\u0818\u083c\u083a", (byte)57, 68));
         }

         // The key is split into bytes big-endian. For example, key 0x0102030405060708L gives {1,
         // 2, 3, 4, 5, 6, 7, 8}. Shifting left by i * 8 first drops the higher bytes, so >>> 56
         // leaves byte i.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is a new zero-filled 8-byte array on every call,
         // so the stored texts only decode if they were produced with the same IV.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // If decoding fails, the exception propagates before the store, so the slot stays null
         // and the next call tries again. The plain bytes are read as UTF-8.
         DECRYPTED_CACHE[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[index])), StandardCharsets.UTF_8);
      }

      return DECRYPTED_CACHE[index];
   }

   // Bootstrap for the string call sites: binds them to the static method "a".
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  TextComponentFactory.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0147\u0169\u016b\u014b\u016f\u018e\u0186\u019c\u0188\u0157\u0195\u018b\u0199\u0193\u015c\u0181\u01a3\u01a2\u019a\u01a0\u019a\u016f", (byte)80, 66), TextComponentFactory.class.getClassLoader())
               )
               .asType(methodType)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u0508\u0515\u0514\u04d7\u0517\u0513\u050e\u0517\u0522\u0511\u04de\u051c\u0520\u0519\u051c\u0522\u04e4\u0868\u0870\u087f\u086c\u084d\u0876\u0883\u085d\u0881\u087f\u04fa", (byte)80, 68) + name + StringDecoder7.A("\u0159", (byte)80, 65) + methodType.toString(), e);
      }
   }

   /**
    * Capitalises each piece produced by splitting on a separator and then joins the pieces again.
    * An empty text is returned unchanged.
    */
   public static String capitalizeWords(String text) {
      if (text.isEmpty()) {
         return text;
      } else {
         // split takes a regex and drops trailing empty pieces, so trailing separators do not come
         // back after the join. Leading or doubled separators give empty pieces, which
         // capitalizeFirst leaves empty.
         String[] words = text.split(linkString3(SPLIT_KEY_INT, SPLIT_KEY_B ^ SPARE_KEY));
         // Input made only of separators splits into an empty array, so the original text is
         // returned unchanged.
         if (words.length == 0) {
            return text;
         } else {
            for (int i = START_INDEX_INT; i < words.length; i++) {
               words[i] = capitalizeFirst(words[i]);
            }

            return String.join(linkString4(SPLIT_INDEX_INT, SPLIT_KEY_A ^ LINE_SEPARATOR_KEY), words);
         }
      }
   }

   /**
    * This must run after ENCRYPTED_STRINGS is allocated and before any linkStringN call, because
    * a() reads this table. Any failure, checked exceptions included, is rethrown unchanged and
    * aborts class initialisation.
    */
   private static void initStrings() {
      try {
         DECRYPT_SEED = 8824155668664954661L;
         long xorKey = DECRYPT_SEED ^ 0x79421b38ea8321c3L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (45 + 23), 69, (byte) (58 + 25),
                 (byte) (11 + 36), (byte) (57 + 10), (byte) (23 + 43), (byte) (38 + 29), (byte) (27 + 20),
                 (byte) (23 + 57), (byte) (21 + 54), (byte) (54 + 13), (byte) (25 + 58), (byte) (32 + 21),
                 (byte) (3 + 77), (byte) (68 + 29), (byte) (10 + 90), (byte) (95 + 5), (byte) (94 + 11),
                 (byte) (38 + 72), 103}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (77 + 6)},
                 StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(xorKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(xorKey << i * 8 >>> 56);
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int rounds = 1;
         for (int step = 0; step < rounds; step++) {
            switch (step) {
               case 0:
                  ENCRYPTED_STRINGS[0] = StringDecoder7.D(
                     "\u05a3\u0558\u0562\u0572\u05a4\u059d\u0596\u0567\u0584\u059b\u056a\u0574", (byte)125, 68
                  );
                  ENCRYPTED_STRINGS[1] = StringDecoder7.A(
                     "\u01de\u01e0\u01d5\u01ea\u01e8\u01ec\u01ef\u01d5\u01c7\u01ad\u01d0\u01c1", (byte)125, 65
                  );
                  ENCRYPTED_STRINGS[2] = StringDecoder7.B(
                     "\u01ca\u01ec\u01af\u01c1\u01c1\u01b0\u01ea\u01e4\u01cb\u01e4\u01ea\u01c1", (byte)125, 66
                  );
                  ENCRYPTED_STRINGS[3] = StringDecoder7.E(
                     "\u058a\u05ac\u056f\u0581\u0581\u0570\u05aa\u05a4\u058b\u05a4\u05aa\u0581", (byte)125, 69
                  );
                  ENCRYPTED_STRINGS[4] = StringDecoder7.C(
                     "\u056e\u0561\u0594\u0576\u0595\u0568\u0562\u05ad\u056d\u0579\u05aa\u05b1\u059a\u05a1\u05aa\u058c\u05b3\u056f\u058a\u05a6\u05a1\u05b7\u05a9\u05b6\u0590\u05b4\u05a7\u05c1\u0590\u05b8\u05bb\u05a1\u05a6\u05b6\u05a1\u057e\u0596\u05ab\u0588\u0585\u05b6\u05a4\u05bd\u05c0\u058c\u0584\u058c\u05cc\u058d\u05d1\u0589\u05a1\u0591\u05b8\u05b1\u05d5\u0597\u05ba\u05b5\u05e1\u05d6\u05ba\u05ad\u05e4",
                     (byte)125,
                     67
                  );
                  ENCRYPTED_STRINGS[5] = StringDecoder7.B(
                     "\u01f1\u01b3\u01ad\u01f2\u01c7\u01a9\u01f8\u01d2\u01ba\u01ed\u01d9\u01bd\u01ee\u01be\u01bf\u01fa\u01f4\u01ff\u01de\u01bd\u01fd\u0205\u01cc\u01cd",
                     (byte)125,
                     66
                  );
                  ENCRYPTED_STRINGS[6] = StringDecoder7.A(
                     "\u01c4\u01dd\u01c5\u01ce\u01b2\u01b7\u01e3\u01c6\u01ed\u01c3\u01c4\u01c1", (byte)125, 65
                  );
                  ENCRYPTED_STRINGS[7] = StringDecoder7.C(
                     "\u05a4\u0574\u056f\u057c\u0598\u05a0\u058c\u0588\u0581\u0580\u056e\u0574", (byte)125, 67
                  );
                  ENCRYPTED_STRINGS[8] = StringDecoder7.A(
                     "\u01cb\u01c6\u01c1\u01c6\u01e6\u01ca\u01b7\u01d0\u01cb\u01fc\u01f6\u01c1", (byte)125, 65
                  );
                  ENCRYPTED_STRINGS[9] = StringDecoder7.B(
                     "\u01b1\u01d2\u01e2\u01ea\u01be\u01e1\u01c9\u01b6\u01d7\u01e8\u01c4\u01c1", (byte)125, 66
                  );
                  ENCRYPTED_STRINGS[10] = StringDecoder7.C(
                     "\u0591\u0586\u0586\u0599\u059e\u057d\u059e\u056b\u05a4\u05ac\u057b\u0574", (byte)125, 67
                  );
                  ENCRYPTED_STRINGS[11] = StringDecoder7.F(
                     "\u0589\u0581\u0585\u05ab\u0585\u0598\u05a3\u05a5\u05b2\u05bc\u05ba\u0581", (byte)125, 70
                  );
                  ENCRYPTED_STRINGS[12] = StringDecoder7.D(
                     "\u058d\u0592\u0597\u059a\u0569\u0566\u0565\u05a9\u05a3\u0597\u0587\u0574", (byte)125, 68
                  );
                  ENCRYPTED_STRINGS[13] = StringDecoder7.C(
                     "\u057f\u0596\u0571\u05a2\u05a9\u05a4\u05aa\u0587\u0567\u0581\u059d\u0574", (byte)125, 67
                  );
                  ENCRYPTED_STRINGS[14] = StringDecoder7.E(
                     "\u059a\u059f\u05a4\u05a7\u0576\u0573\u0572\u05b6\u05b0\u05a4\u0594\u0581", (byte)125, 69
                  );
                  ENCRYPTED_STRINGS[15] = StringDecoder7.D(
                     "\u055c\u05a5\u05a8\u0594\u059b\u059e\u057e\u0562\u0581\u058d\u0577\u0574", (byte)125, 68
                  );
                  break;
               case 1:
                  ENCRYPTED_STRINGS[0] = StringDecoder7.D(
                     "\u0578\u05a3\u056f\u0570\u0586\u0576\u0564\u057e\u057b\u05aa\u0577\u0574", (byte)125, 68
                  );
                  ENCRYPTED_STRINGS[1] = StringDecoder7.A(
                     "\u01ed\u01ad\u01bd\u01cf\u01ae\u01f7\u01f8\u01d1\u01cb\u01ef\u01fa\u01c1", (byte)125, 65
                  );
                  ENCRYPTED_STRINGS[2] = StringDecoder7.A(
                     "\u01e8\u01ef\u01dd\u01be\u01d1\u01d5\u01c9\u01ab\u01d3\u01f7\u01dc\u01c1", (byte)125, 65
                  );
                  ENCRYPTED_STRINGS[3] = StringDecoder7.D(
                     "\u0583\u059c\u0592\u057a\u0589\u059f\u0567\u05a8\u058e\u0596\u0566\u0574", (byte)125, 68
                  );
                  ENCRYPTED_STRINGS[4] = StringDecoder7.E(
                     "\u057b\u056e\u05a1\u0583\u05a2\u0575\u056f\u05ba\u057a\u0586\u05b7\u05be\u05a7\u05ae\u05b7\u0599\u05c0\u057c\u0597\u05b3\u05ae\u05c4\u05b6\u05c3\u059d\u05c1\u05b4\u05ce\u059d\u05c5\u05c8\u05ae\u05b3\u05c3\u05ae\u058b\u05a3\u05b8\u0595\u0592\u05c3\u05b1\u05ca\u05cd\u0599\u0591\u0599\u05d9\u059a\u05de\u0596\u05ae\u059e\u05d3\u05ba\u05e1\u05b2\u05bf\u05ab\u05e1\u05a8\u05e2\u05be\u05cf\u05df\u05f1\u05e4\u05f4\u05eb\u05c3\u05ce\u05ce\u05cc\u05c5\u05ea\u05c1",
                     (byte)125,
                     69
                  );
                  ENCRYPTED_STRINGS[5] = StringDecoder7.C(
                     "\u05a4\u0566\u0560\u05a5\u057a\u055c\u05ab\u0585\u056d\u05a0\u058c\u0598\u0568\u05a6\u0569\u05ae\u05a1\u05a4\u058c\u0573\u058c\u0582\u057f\u0580",
                     (byte)125,
                     67
                  );
                  ENCRYPTED_STRINGS[6] = StringDecoder7.B(
                     "\u01c4\u01d3\u01c8\u01ae\u01b2\u01c0\u01c7\u01c5\u01f1\u01d8\u01dd\u01ec\u01b0\u01e0\u01f0\u01f8\u0200\u01bf\u01f9\u01e1\u01fb\u01df\u01cc\u01cd",
                     (byte)125,
                     66
                  );
                  ENCRYPTED_STRINGS[7] = StringDecoder7.B(
                     "\u01dc\u01d0\u01e9\u01d1\u01b0\u01a9\u01d1\u01d7\u01d2\u01f1\u01f2\u01c1", (byte)125, 66
                  );
                  ENCRYPTED_STRINGS[8] = StringDecoder7.C(
                     "\u0582\u0571\u05a2\u0560\u05a8\u05a7\u0579\u055e\u05a0\u0587\u05a5\u0574", (byte)125, 67
                  );
                  ENCRYPTED_STRINGS[9] = StringDecoder7.C(
                     "\u0595\u059b\u058f\u059b\u0589\u05a7\u056a\u057b\u05ae\u059d\u05a4\u05a8\u058c\u05a0\u0588\u0574\u0593\u05b3\u05ae\u0596\u05a1\u05b8\u057f\u0580",
                     (byte)125,
                     67
                  );
                  ENCRYPTED_STRINGS[10] = StringDecoder7.E(
                     "\u05b2\u05a0\u0571\u05a2\u0590\u05a6\u05a7\u058f\u0578\u05af\u0588\u0581", (byte)125, 69
                  );
                  ENCRYPTED_STRINGS[11] = StringDecoder7.F(
                     "\u056f\u05b3\u058d\u05b6\u0583\u058f\u05b3\u05ac\u0576\u05b1\u05b2\u0581", (byte)125, 70
                  );
                  ENCRYPTED_STRINGS[12] = StringDecoder7.C(
                     "\u059b\u057c\u05a1\u0588\u05a3\u0597\u0562\u05a8\u056d\u057c\u058b\u0574", (byte)125, 67
                  );
                  ENCRYPTED_STRINGS[13] = StringDecoder7.F(
                     "\u05a9\u058b\u056c\u0572\u0570\u056e\u0599\u05b2\u0582\u05b3\u0590\u0581", (byte)125, 70
                  );
                  ENCRYPTED_STRINGS[14] = StringDecoder7.F(
                     "\u0564\u056b\u0585\u0571\u0580\u0569\u0595\u0582\u058d\u05b4\u05b2\u0581", (byte)125, 70
                  );
                  ENCRYPTED_STRINGS[15] = StringDecoder7.D(
                     "\u0564\u055c\u059f\u055a\u05a1\u0584\u0563\u05a8\u0584\u05a6\u0588\u05af\u05a3\u05af\u05ae\u0584\u0575\u05b1\u056d\u05a5\u0574\u05b8\u057f\u0580",
                     (byte)125,
                     68
                  );
                  break;
               case 2:
                  ENCRYPTED_STRINGS[0] = StringDecoder7.B(
                     "\u01e3\u01e6\u01b2\u01ec\u01e4\u01c4\u01f1\u01e6\u01f2\u01c9\u01b6\u01e7\u01f6\u01f1\u01e8\u01ca\u01b4\u01bd\u0200\u01da\u01c5\u01df\u01cc\u01cd",
                     (byte)125,
                     66
                  );
                  break;
               case 4:
                  ENCRYPTED_STRINGS[0] = StringDecoder7.E(
                     "\u059c\u059b\u059f\u057e\u057f\u0571\u056e\u0571\u05b6\u05b4\u05ac\u05a7\u058f\u0571\u05ba\u05ab\u0594\u05c1\u0591\u05a1\u0591\u05c3\u05bd\u05a7\u05c4\u0594\u057e\u05a4\u05bf\u0585\u05ca\u05d0",
                     (byte)125,
                     69
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public static String formatDouble(double value) {
      return PLAIN_FORMAT.format(value);
   }

   /**
    * formats[i] is built with i + FORMAT_INDEX_OFFSET decimals. formatWithDecimals subtracts
    * FORMAT_OFFSET to find it again. Both offsets are set from the same expression and must stay
    * equal.
    */
   private static DecimalFormat[] createFormats(int count) {
      DecimalFormat[] formats = new DecimalFormat[count];

      for (int i = LOOP_ZERO; i < count; i++) {
         formats[i] = createFormat(i + FORMAT_INDEX_OFFSET);
      }

      return formats;
   }

   /**
    * toHexString adds no leading zeros and treats negative values as unsigned. For example,
    * 0x0000FF gives the prefix plus "FF", and -1 gives the prefix plus "FFFFFFFF". The fixed
    * locale keeps the upper-casing independent of the default locale.
    */
   public static String toHexTag(int rgb) {
      return linkString5(HEX_PREFIX_INT, HEX_KEY_B ^ HEX_KEY) + Integer.toHexString(rgb).toUpperCase(Locale.ENGLISH);
   }

   /**
    * Both strings are lowercased in the default locale. Matches are found in `lower` but applied
    * to the original text, so this relies on lowercasing keeping the length. find must be
    * non-empty, because an empty match never advances idx.
    */
   public static String replaceIgnoreCase(String text, String find, String replacement) {
      String lower = text.toLowerCase();
      String lowerFind = find.toLowerCase();
      int idx = REPLACE_START_INT;
      // difference between positions in the builder and in the lowercased source
      int shift = 0;
      StringBuilder sb = new StringBuilder(text);

      while ((idx = lower.indexOf(lowerFind, idx)) != NOT_FOUND_INT) {
         // Example: text "aXbX", find "x", replacement "yy". The first match at 1 replaces builder
         // chars [1,2) and shift becomes 1. The next match at 3 replaces [4,5). The result is
         // "ayybyy".
         sb.replace(idx + shift, idx + shift + lowerFind.length(), replacement);
         shift += replacement.length() - lowerFind.length();
         // Scanning resumes after the match, so replacements are non-overlapping, go left to
         // right, and are never searched again.
         idx += lowerFind.length();
      }

      return sb.toString();
   }

   /**
    * The filled count is value * width / max, truncated toward zero. For example, (3, 10, 20)
    * gives 6 filled copies and then 14 copies after the second marker. If value exceeds max, the
    * second count is negative and repeat returns its empty result. A negative value makes the
    * first part empty and the second part longer than width.
    */
   public static String progressBar(double value, double max, int width, String text) {
      int completedWidth = (int)(value * width / max);
      return (
            linkString6(PROGRESS_HEAD_INT, PROGRESS_MID_INT ^ BAR_KEY_B)
               + repeat(text, completedWidth)
               + linkString7(BAR_WIDTH_INT, BAR_KEY_A ^ PROGRESS_HEAD_LONG)
         )
         + repeat(text, width - completedWidth);
   }

   /**
    * A count ≤ 0 returns the empty-bar text. An empty text with a positive count gives a
    * zero-length array, so the loop never reaches the % by zero. len * count must fit in an int.
    */
   public static String repeat(String text, int count) {
      if (count <= 0) {
         return linkString8(EMPTY_BAR_INT & EMPTY_FLAG_INT, EMPTY_KEY);
      } else {
         int len = text.length();
         char[] chars = new char[len * count];
         char[] original = text.toCharArray();

         for (int i = REPEAT_START_INT; i < chars.length; i++) {
            chars[i] = original[i % len];
         }

         return new String(chars);
      }
   }

   /**
    * Placeholders sit between FORMAT_MARKER_CHAR and CAPITALIZE_END, and the text between them is
    * parsed as an index into params. Anything that does not form a valid placeholder is copied
    * literally.
    */
   public static String formatTemplate(String template, Object... params) {
      // With null or empty params the template is returned untouched, so a malformed placeholder
      // only throws when params are given.
      if (params != null && params.length > 0) {
         int length = template.length();
         StringBuilder builder = new StringBuilder(length);

         outer:
         for (int i = FORMAT_START_INT; i < length; i++) {
            char c = template.charAt(i);
            literal: {
               if (c == FORMAT_MARKER_CHAR) {
                  // Every char before the closing marker must pass isDelimiter. Otherwise the
                  // opening marker is copied as a literal, and scanning resumes at the next char.
                  for (int j = i + PLACEHOLDER_START; j < length; j++) {
                     char p = template.charAt(j);
                     if (p == CAPITALIZE_END) {
                        // A span shorter than PLACEHOLDER_MIN_LENGTH is not treated as a
                        // placeholder and is copied literally.
                        if (j - i >= PLACEHOLDER_MIN_LENGTH) {
                           String placeholder = template.substring(i + PLACEHOLDER_OFFSET, j);
                           Integer index = ByteSizeFormatter.parseInt(placeholder);
                           // If the text cannot be parsed, the exception message names the
                           // placeholder, the template and the marker position i.
                           if (index == null) {
                              throw new IllegalArgumentException(
                                 linkString9(FORMAT_PREFIX_INT, FORMAT_KEY_D ^ FORMAT_KEY_C)
                                    + placeholder
                                    + linkString10(COLOR_BASE_INT & MASK_INT_B, CONCAT_KEY_B)
                                    + template
                                    + linkString11(HEX_MASK, CONCAT_KEY_C ^ KEY_E)
                                    + i
                              );
                           }

                           // An index at or beyond params.length leaves the placeholder in the
                           // output verbatim. A null param is appended as "null".
                           if (index.intValue() < params.length) {
                              builder.append(params[index.intValue()]);
                              // continue right after the closing marker
                              i += j - i;
                              continue outer;
                           }
                        }
                        // This exits to the append below, which copies the marker char, and the
                        // rest of the placeholder follows char by char.
                        break literal;
                     }

                     if (!ByteSizeFormatter.isDelimiter(p)) {
                        break literal;
                     }
                  }

                  // unterminated placeholder: copy the rest unchanged
                  builder.append(template.substring(i));
                  break;
               }
            }

            builder.append(c);
         }

         return builder.toString();
      } else {
         return template;
      }
   }

   /**
    * A progress bar with DEFAULT_BAR_WIDTH and a fixed fill text. The same edge cases as
    * progressBar apply.
    */
   public static String progressBarDefault(double value, double max) {
      return progressBar(value, max, DEFAULT_BAR_WIDTH, linkString12(BAR_SEPARATOR_INT, JOIN_KEY_A ^ JOIN_KEY_C));
   }

   /**
    * The color bounds are tested in ascending order, and the first bound that is ≥ scaledRatio
    * wins. A ratio above every bound gets COLOR_MID_INT. The code is cast to a char and placed
    * directly after the prefix text.
    */
   public static String coloredProgressBar(double value, double max, int width, String text) {
      // Truncated toward zero, like completedWidth below.
      int scaledRatio = (int)(value * COLOR_SCALE / max);
      int colorCode;
      if (scaledRatio <= COLOR_THRESHOLD_INT_C) {
         colorCode = COLOR_START_INT;
      } else if (scaledRatio <= COLOR_STEP_INT_A) {
         colorCode = COLOR_LOW_INT;
      } else if (scaledRatio <= COLOR_STEP_INT_B) {
         colorCode = COLOR_THRESHOLD_INT_A;
      } else if (scaledRatio <= COLOR_THRESHOLD_INT_B) {
         colorCode = COLOR_THRESHOLD_INT_D;
      } else {
         colorCode = COLOR_MID_INT;
      }

      int completedWidth = (int)(value * width / max);
      return (
            (linkString13(COLOR_INDEX_INT & MASK_INT_A, CONCAT_KEY_A) + (char)colorCode)
               + repeat(text, completedWidth)
               + linkString14(FORMAT_START_INT_B, CONCAT_KEY_D)
         )
         + repeat(text, width - completedWidth);
   }

   /**
    * Decimal counts below FORMATS.length come from the shared prebuilt array. Larger counts build
    * a new DecimalFormat on every call, and that format is not stored. So does a count below
    * FORMAT_OFFSET.
    */
   public static String formatWithDecimals(double value, int decimals) {
      DecimalFormat format = decimals < FORMAT_OFFSET || FORMATS.length <= decimals ? createFormat(decimals) : FORMATS[decimals - FORMAT_OFFSET];
      return format.format(value);
   }

   /**
    * The separator goes between items but never after the last one, since LENGTH_OFFSET is 1. An
    * empty array gives "", a null element is appended as "null", and a null array throws
    * NullPointerException.
    */
   public static String joinAll(String... values) {
      StringBuilder builder = new StringBuilder();

      for (int i = LOOP_START_INT; i < values.length; i++) {
         builder.append(values[i]);
         if (i != values.length - LENGTH_OFFSET) {
            builder.append(linkString15(SEPARATOR_INT, SEPARATOR_KEY ^ SEPARATOR_KEY_B));
         }
      }

      return builder.toString();
   }

   /**
    * Rethrows any throwable without wrapping it. The return type only exists so that callers can
    * write "throw sneakyThrow(x)".
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * All linkStringN methods share this shape and differ only in their slot and name string. The
    * site is built on first use and cached in CallSiteLinker. Later calls reuse that site, or
    * rethrow the same stored error.
    */
   private static String linkString0(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static type to be exactly (int, long)String. The primitive
         // parameters and the String cast provide that, so changing either one throws
         // WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         // Checked exceptions from a(), such as the cipher exceptions, reach the caller unchanged
         // and are not wrapped.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * The handle to bootstrap c is cached in slot 1. A ReflectiveOperationException is turned into
    * a LinkageError by failure() so that it can be cached too.
    */
   private static MethodHandle linkHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TextComponentFactory.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * This must stay identical to c's signature, (Lookup, String, MethodType)Object, or findStatic
    * fails.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * This must match the (int, long)String shape that every linkStringN passes to invokeExact and
    * that c asks for.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkString1(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString2(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString3(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString4(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString5(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString6(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString7(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               8, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString8(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               9, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString9(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               10, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString10(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               11, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString11(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               12, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString12(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               13, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString13(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               14, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString14(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               15, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkString15(int p0, long p1) {
      CallSiteLinker linked = CallSiteLinker.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               16, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static {
      FORMAT_KEY_A = Long.reverse(9003928826850160222L);
      COLOR_CODE_INT = Integer.reverse(Integer.MIN_VALUE);
      FILL_KEY = Long.reverse(-6560511485342273954L);
      XOR_KEY = Long.reverse(-2882303761517117440L);
      LOOP_ZERO = 0 >>> 219 | 0 << ~219 + 1;
      FORMAT_INDEX_OFFSET = Integer.reverse(Integer.MIN_VALUE);
      CAPITALIZE_START_INT = Integer.reverse(0);
      CAPITALIZE_INDEX = (0 >>> 242 | 0 << -242) & ~0;
      SPLIT_KEY_INT = Integer.reverse(1073741824);
      SPLIT_KEY_B = Long.reverse(-6560511485342273954L);
      SPARE_KEY = Long.reverse(-2882303761517117440L);
      START_INDEX_INT = Integer.reverse(0);
      SPLIT_INDEX_INT = 12 >>> 2 | 12 << -2;
      SPLIT_KEY_A = Long.reverse(-6560511485342273954L);
      LINE_SEPARATOR_KEY = Long.reverse(-2882303761517117440L);
      FORMAT_START_INT = (0 >>> 251 | 0 << -251) & ~0;
      FORMAT_MARKER_CHAR = Integer.reverse(-570425344);
      PLACEHOLDER_START = Integer.reverse(Integer.MIN_VALUE);
      CAPITALIZE_END = 250 >>> 161 | 250 << ~161 + 1;
      PLACEHOLDER_MIN_LENGTH = (1048576 >>> 19 | 1048576 << -19) & ~0;
      PLACEHOLDER_OFFSET = (2 >>> 97 | 2 << -97) & ~0;
      FORMAT_PREFIX_INT = 8 >>> 65 | 8 << -65;
      FORMAT_KEY_D = Long.reverse(-6560511485342273954L);
      FORMAT_KEY_C = Long.reverse(-2882303761517117440L);
      COLOR_BASE_INT = Integer.reverse(-1610612736);
      MASK_INT_B = -1 >>> 112 | -1 << ~112 + 1;
      CONCAT_KEY_B = Long.reverse(9003928826850160222L);
      HEX_MASK = Integer.reverse(1610612736);
      CONCAT_KEY_C = Long.reverse(-6560511485342273954L);
      KEY_E = Long.reverse(-2882303761517117440L);
      HEX_PREFIX_INT = Integer.reverse(-536870912);
      HEX_KEY_B = Long.reverse(-6560511485342273954L);
      HEX_KEY = Long.reverse(-2882303761517117440L);
      EMPTY_BAR_INT = Integer.reverse(268435456);
      EMPTY_FLAG_INT = Integer.reverse(-1);
      EMPTY_KEY = Long.reverse(9003928826850160222L);
      REPEAT_START_INT = (0 >>> 50 | 0 << -50) & ~0;
      REPLACE_START_INT = Integer.reverse(0);
      NOT_FOUND_INT = (-1 >>> 184 | -1 << ~184 + 1) & ~0;
      LOOP_START_INT = Integer.reverse(0);
      LENGTH_OFFSET = Integer.reverse(Integer.MIN_VALUE);
      SEPARATOR_INT = Integer.reverse(-1879048192);
      SEPARATOR_KEY = Long.reverse(-6560511485342273954L);
      SEPARATOR_KEY_B = Long.reverse(-2882303761517117440L);
      FORMAT_OFFSET = Integer.reverse(Integer.MIN_VALUE);
      DEFAULT_BAR_WIDTH = 5 >>> 62 | 5 << ~62 + 1;
      BAR_SEPARATOR_INT = 671088640 >>> 250 | 671088640 << ~250 + 1;
      JOIN_KEY_A = Long.reverse(-6560511485342273954L);
      JOIN_KEY_C = Long.reverse(-2882303761517117440L);
      PROGRESS_HEAD_INT = Integer.reverse(-805306368);
      PROGRESS_MID_INT = Long.reverse(-6560511485342273954L);
      BAR_KEY_B = Long.reverse(-2882303761517117440L);
      BAR_WIDTH_INT = (98304 >>> 173 | 98304 << -173) & ~0;
      BAR_KEY_A = Long.reverse(-6560511485342273954L);
      PROGRESS_HEAD_LONG = Long.reverse(-2882303761517117440L);
      COLOR_SCALE = Double.longBitsToDouble(Long.reverse(39426L));
      COLOR_THRESHOLD_INT_C = Integer.reverse(671088640);
      COLOR_START_INT = Integer.reverse(-2046820352);
      COLOR_STEP_INT_A = (5242880 >>> 209 | 5242880 << ~209 + 1) & ~0;
      COLOR_LOW_INT = Integer.reverse(1275068416);
      COLOR_STEP_INT_B = Integer.reverse(1006632960);
      COLOR_THRESHOLD_INT_A = Integer.reverse(1811939328);
      COLOR_THRESHOLD_INT_B = Integer.reverse(167772160);
      COLOR_THRESHOLD_INT_D = Integer.reverse(-973078528);
      COLOR_MID_INT = Integer.reverse(738197504);
      COLOR_INDEX_INT = 26 >>> 129 | 26 << ~129 + 1;
      MASK_INT_A = -1 >>> 153 | -1 << -153;
      CONCAT_KEY_A = Long.reverse(9003928826850160222L);
      FORMAT_START_INT_B = (7340032 >>> 243 | 7340032 << -243) & ~0;
      CONCAT_KEY_D = Long.reverse(9003928826850160222L);
      DECRYPT_SIZE = 8192 >>> 233 | 8192 << -233;
      DECRYPT_CACHE_SIZE = (16384 >>> 42 | 16384 << ~42 + 1) & ~0;
      FORMAT_COUNT = Integer.reverse(-1610612736);
      FORMAT_PREFIX_INT_B = Integer.reverse(-268435456);
      FORMAT_KEY_B = Long.reverse(9003928826850160222L);
      DECRYPTED_CACHE = new String[DECRYPT_SIZE];
      ENCRYPTED_STRINGS = new String[DECRYPT_CACHE_SIZE];
      initStrings();
      // Building the formats calls createFormat, and createFormat calls linkString1 and
      // linkString2, so this must stay after initStrings.
      FORMATS = createFormats(FORMAT_COUNT);
      PLAIN_FORMAT = new DecimalFormat(linkString0(FORMAT_PREFIX_INT_B, FORMAT_KEY_B));
   }

   /**
    * Per-slot memo for the lazily linked call sites and the bootstrap handle. A slot holds either
    * the linked value or the LinkageError that linking raised.
    */
   private static final class CallSiteLinker {
      /**
       * Slot 0 belongs to linkString0, slot 1 to linkHandle, and slots 2 to 16 to linkString1
       * through linkString15. A new call site needs a new slot, so this size must grow with it.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(17);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * The first writer wins through compareAndSet. A thread that loses the race gets the stored
       * winner, even if its own attempt had the opposite outcome (success or failure).
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * A stored failure is rethrown as the same error object on every call, so linking is never
       * retried after it fails.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The arguments are (lookup, name, type), so arguments[2] is the requested MethodType.
       * Errors pass through unchanged. Any other throwable becomes a BootstrapMethodError, which
       * is a LinkageError, so the link methods catch it and store it.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Only bootstraps whose first parameter is a Lookup and that take at least two parameters
       * are accepted. The result is passed through identity(arguments[2]) so that it is adapted to
       * that class, or the call fails.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to the matching LinkageError so that keep() can store it. A
       * LinkageError cause is returned as is. Otherwise the default is
       * IncompatibleClassChangeError, and the cause becomes the original's cause, or the original
       * itself if it has none.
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
       * Rethrows any throwable unchanged, checked ones included. The RuntimeException return type
       * only lets callers write "throw pass(x)".
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
