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
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Formats one fixed instant with locale-aware date patterns and renders elapsed time as unit
 * strings. The patterns, the duration separator and the sub-second suffix are not literals; they
 * come from an encrypted table reached through cached method-handle call sites.
 */
public class RelativeTimeFormatter {

  /**
   * Both arrays have the length set in the static block, 10. Slot i of decryptedStrings caches the
   * plain text of slot i of encryptedStrings.
   */
  private static String[] decryptedStrings;
  private static String[] encryptedStrings;
  private static long tableKey;

  /**
   * The static block works these out to all 0, seconds 1, minutes 2, hours 3, days 4, weeks 5,
   * months 6, years 7, separator 8 and suffix 9, so each table slot is used exactly once.
   */
  private static int allIndex;
  private static long allKey;
  private static long allKeyMask;
  private static int secondsIndex;
  private static long secondsKey;
  private static int minutesIndex;
  private static long minutesKey;
  private static long minutesKeyMask;
  private static int hoursIndex;
  private static long hoursKey;
  private static long hoursKeyMask;
  private static int daysIndex;
  private static int daysIndexMask;
  private static long daysKey;
  private static int weeksIndex;
  private static long weeksKey;
  private static long weeksKeyMask;
  private static int monthsIndex;
  private static long monthsKey;
  private static long monthsKeyMask;
  private static int yearsIndex;
  private static int yearsIndexMask;
  private static long yearsKey;
  private static int separatorIndex;
  private static long separatorKey;
  private static long separatorKeyMask;
  private static int suffixIndex;
  private static long suffixKey;
  private static long suffixKeyMask;
  private static int decryptedCount;
  private static int encryptedCount;

  /**
   * Both are fixed at construction, so every format call renders this one instant.
   */
  private final Locale locale;
  private final long timestamp;

  /**
   * These are filled together on the first getter call and reused afterwards; null means not yet
   * formatted.
   */
  private String allFormat;
  private String secondsFormat;
  private String minutesFormat;
  private String hoursFormat;
  private String daysFormat;
  private String weeksFormat;
  private String monthsFormat;
  private String yearsFormat;

  /**
   * Captures the current time and the default locale at construction.
   */
  public RelativeTimeFormatter() {
    this(Locale.getDefault());
  }

  public RelativeTimeFormatter(Locale locale) {
    this(System.currentTimeMillis(), locale);
  }

  public RelativeTimeFormatter(long timestamp) {
    this(timestamp, Locale.getDefault());
  }

  public RelativeTimeFormatter(long timestamp, Locale locale) {
    this.timestamp = timestamp;
    this.locale = locale;
  }

  // formats the timestamp once with every decrypted date pattern
  private void initFormats() {
    // Only allFormat is tested, so all eight fields are written in one pass, and later calls skip
    // the decrypt and format work.
    if (allFormat == null) {
      // Each key argument is a key xor its mask. For days and years, the index is instead anded
      // with a mask of -1, which leaves it unchanged. These pairs must match the values set in the
      // static block.
      allFormat = formatDate(decryptSite2(allIndex, allKey ^ allKeyMask));
      secondsFormat = formatDate(decryptSite3(secondsIndex, secondsKey));
      minutesFormat = formatDate(decryptSite4(minutesIndex, minutesKey ^ minutesKeyMask));
      hoursFormat = formatDate(decryptSite5(hoursIndex, hoursKey ^ hoursKeyMask));
      daysFormat = formatDate(decryptSite6(daysIndex & daysIndexMask, daysKey));
      weeksFormat = formatDate(decryptSite7(weeksIndex, weeksKey ^ weeksKeyMask));
      monthsFormat = formatDate(decryptSite8(monthsIndex, monthsKey ^ monthsKeyMask));
      yearsFormat = formatDate(decryptSite9(yearsIndex & yearsIndexMask, yearsKey));
    }
  }

  public String getAllFormat() {
    initFormats();
    return allFormat;
  }

  public String getSecondsFormat() {
    initFormats();
    return secondsFormat;
  }

  public String getMinutesFormat() {
    initFormats();
    return minutesFormat;
  }

  public String getHoursFormat() {
    initFormats();
    return hoursFormat;
  }

  public String getDaysFormat() {
    initFormats();
    return daysFormat;
  }

  public String getWeeksFormat() {
    initFormats();
    return weeksFormat;
  }

  public String getMonthsFormat() {
    initFormats();
    return monthsFormat;
  }

  public String getYearsFormat() {
    initFormats();
    return yearsFormat;
  }

  private String formatDate(String pattern) {
    // A new SimpleDateFormat is built per call, so no formatter instance is shared between
    // threads. An invalid pattern makes the constructor throw IllegalArgumentException.
    return new SimpleDateFormat(pattern, locale).format(new Date(timestamp));
  }

  public static String formatDuration(long millis) {
    return formatDuration(millis, System.currentTimeMillis());
  }

  public static String formatDuration(long time1, long time2) {
    return formatDuration(time1, time2, false);
  }

  /**
   * Argument order does not matter, because only the absolute gap is used. Units follow
   * DurationUnit declaration order, and each appears only when its converted value is positive.
   */
  public static String formatDuration(long time1, long time2, boolean shortFormat) {
    long diffMillis = Math.max(time1, time2) - Math.min(time1, time2);
    StringBuilder durationBuilder = new StringBuilder();
    for (DurationUnit durationUnit : DurationUnit.values()) {
      // the short form leaves this unit out from one minute on
      if (shortFormat && durationUnit == DurationUnit.SECONDS && diffMillis >= 60000) {
        continue;
      }
      long unitTime = (Long) durationUnit.converter.apply(diffMillis);
      if (unitTime > 0) {
        if (durationBuilder.length() > 0) {
          // The separator goes only between entries, never before the first.
          durationBuilder.append(decryptSite0(separatorIndex, separatorKey ^ separatorKeyMask));
        }
        durationBuilder.append(unitTime).append(durationUnit.suffix);
      }
    }
    // Reached when no unit yields a positive value. Only diffMillis % 1000 is used, so 250 ms
    // gives 0.25 and 0 ms gives 0.0, each followed by the suffix string.
    if (durationBuilder.length() == 0) {
      double time = (diffMillis % 1000) / 1000.0;
      return time + decryptSite1(suffixIndex, suffixKey ^ suffixKeyMask);
    }
    return durationBuilder.toString();
  }

  // fills the table of encrypted strings that a(int, long) decrypts on demand
  private static void initStringTables() {
    // Any failure here is rethrown unchecked. Since this runs from the static block, that fails
    // class initialization with ExceptionInInitializerError and leaves the class unusable.
    try {
      tableKey = 6352833062792801376L;
      long key = tableKey ^ 0x96364c453e84b6f2L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (67 + 2), (byte) (34 + 49),
          (byte) (18 + 29), (byte) (33 + 34), (byte) (12 + 54), (byte) (11 + 56), (byte) (17 + 30),
          (byte) (40 + 40), 75, (byte) (25 + 42), (byte) (58 + 25), (byte) (32 + 21), (byte) (38 + 42),
          (byte) (54 + 43), (byte) (55 + 45), (byte) (92 + 8), (byte) (95 + 10), (byte) (7 + 103),
          (byte) (16 + 87)}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (9 + 74)},
          StandardCharsets.UTF_8));
      // The 64-bit key is split big-endian, so byte i holds bits 63-8i down to 56-8i. For example,
      // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        // Shifting left by 8 * index drops the higher bytes, and >>> 56 then keeps the next one.
        keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With variants at 1, only case 0 runs. It fills slots 0 to 9, which matches the array
      // length of 10, so adding a slot also needs a larger count in the static block.
      int variants = 1;
      for (int variant = 0; variant < variants; variant++) {
        switch (variant) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A(
              "\u0174\u016e\u0173\u0192\u016b\u018b\u0193\u019f\u0178\u019e\u0180\u0169",
              (byte) 81,
              65
            );
            encryptedStrings[1] = StringDecoder7.B(
              "\u018d\u018d\u015a\u0171\u0150\u017c\u0171\u0195\u019c\u016b\u015f\u0169",
              (byte) 81,
              66
            );
            encryptedStrings[2] = StringDecoder7.A(
              "\u018e\u019c\u014e\u0194\u0170\u0171\u016d\u015d\u01a1\u0182\u016c\u0169",
              (byte) 81,
              65
            );
            encryptedStrings[3] = StringDecoder7.F(
              "\u0565\u0541\u057c\u0545\u0542\u0549\u057e\u0547\u0568\u0585\u058a\u0555",
              (byte) 81,
              70
            );
            encryptedStrings[4] = StringDecoder7.D(
              "\u0518\u04e2\u0521\u04e2\u050f\u0503\u0524\u04f3\u052a\u0506\u0525\u04f0",
              (byte) 81,
              68
            );
            encryptedStrings[5] = StringDecoder7.D(
              "\u04ee\u050c\u04da\u04f9\u0517\u0525\u04fe\u04e3\u0502\u04e6\u050b\u04f0",
              (byte) 81,
              68
            );
            encryptedStrings[6] = StringDecoder7.A(
              "\u0165\u0157\u0190\u018c\u0195\u0173\u018e\u0153\u018e\u017d\u0192\u0169",
              (byte) 81,
              65
            );
            encryptedStrings[7] = StringDecoder7.C(
              "\u04dc\u0500\u04fe\u050d\u04e5\u04f7\u0523\u04f0\u0527\u0522\u0521\u04f0",
              (byte) 81,
              67
            );
            encryptedStrings[8] = StringDecoder7.E(
              "\u053f\u057a\u0563\u053b\u0583\u0587\u0588\u0544\u0582\u057c\u0570\u0555",
              (byte) 81,
              69
            );
            encryptedStrings[9] = StringDecoder7.B(
              "\u0151\u0176\u018b\u0154\u0197\u0192\u019d\u0199\u0179\u016c\u0180\u0169",
              (byte) 81,
              66
            );
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E(
              "\u0555\u053e\u057f\u0576\u057f\u0569\u0544\u0585\u0576\u055c\u0560\u0555",
              (byte) 81,
              69
            );
            encryptedStrings[1] = StringDecoder7.C(
              "\u0509\u0502\u0520\u04f1\u0502\u04f7\u0510\u04fb\u0508\u0503\u04e6\u04f0",
              (byte) 81,
              67
            );
            encryptedStrings[2] = StringDecoder7.D(
              "\u04f7\u0519\u050d\u04df\u04e0\u051d\u0518\u0524\u051c\u04f4\u0515\u04f0",
              (byte) 81,
              68
            );
            encryptedStrings[3] = StringDecoder7.F(
              "\u055f\u0544\u0543\u0554\u0552\u056a\u0569\u055c\u058d\u0589\u054f\u0555",
              (byte) 81,
              70
            );
            encryptedStrings[4] = StringDecoder7.D(
              "\u04ec\u04fc\u051e\u0501\u0503\u04f6\u04f5\u0508\u04e8\u050a\u04ea\u04f0",
              (byte) 81,
              68
            );
            encryptedStrings[5] = StringDecoder7.A(
              "\u0155\u0176\u0186\u018f\u017c\u019c\u015e\u0160\u0176\u0182\u017f\u0184\u0160\u0167\u017c\u0182\u0185\u0184\u01a6\u0165\u0179\u01ad\u0174\u0175",
              (byte) 81,
              65
            );
            encryptedStrings[6] = StringDecoder7.A(
              "\u0151\u018e\u0175\u0154\u0156\u019c\u018f\u016b\u0161\u017e\u0190\u015c\u019a\u019c\u019b\u0176\u0185\u0183\u0187\u0177\u0180\u019d\u0174\u0175",
              (byte) 81,
              65
            );
            encryptedStrings[7] = StringDecoder7.C(
              "\u04f2\u04ef\u04da\u0510\u0515\u0518\u0518\u051c\u04f2\u04e6\u050b\u04f0",
              (byte) 81,
              67
            );
            encryptedStrings[8] = StringDecoder7.C(
              "\u0513\u04e0\u04de\u04db\u04ee\u0505\u0524\u0518\u0516\u0518\u0529\u04f0",
              (byte) 81,
              67
            );
            encryptedStrings[9] = StringDecoder7.F(
              "\u0552\u054f\u0571\u0555\u057b\u056c\u0561\u0559\u058f\u0559\u058a\u0555",
              (byte) 81,
              70
            );
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.F(
              "\u055f\u0539\u0584\u057f\u055f\u0575\u056b\u0587\u057d\u0557\u0591\u0547\u055b\u056f\u0560\u058c\u056b\u056b\u0561\u0551\u0555\u056b\u059a\u0557\u059c\u0576\u059e\u058d\u0583\u055c\u057d\u0581",
              (byte) 81,
              70
            );
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B(
              "\u015a\u019c\u016a\u016c\u0179\u019d\u0192\u017d\u01a2\u0198\u0195\u01a5\u0175\u017a\u01a2\u0167\u0199\u0186\u0169\u0175\u0198\u0177\u0174\u0175",
              (byte) 81,
              66
            );
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      // Because rethrow has a return type, this can be written as a throw statement. The original
      // throwable leaves unwrapped.
      throw rethrow(throwable);
    }
  }

  // looked up by name from the call site bootstrap c(...)
  private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Each slot's key is the seed xor two fixed constants, followed by the same byte split and
    // decryption setup as initStringTables.
    long desKey = seed ^ 0x54L ^ 0x96364c453e84b6f2L;
    // Each slot is decrypted at most once and then served from decryptedStrings. An idx outside 0
    // to 9 throws ArrayIndexOutOfBoundsException.
    if (decryptedStrings[idx] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (11 + 58), (byte) (80 + 3),
            (byte) (34 + 13), (byte) (22 + 45), 66, (byte) (18 + 49), (byte) (21 + 26), (byte) (18 + 62),
            (byte) (53 + 22), (byte) (13 + 54), (byte) (21 + 62), (byte) (12 + 41), (byte) (23 + 57),
            (byte) (23 + 74), (byte) (73 + 27), (byte) (9 + 91), 105, (byte) (93 + 17), (byte) (28 + 75)},
            StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (16 + 53), 83},
            StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.B(
          "\u013c\u0149\u0148\u010b\u014b\u0147\u0142\u014b\u0156\u0145\u0112\u0150\u0154\u014d\u0150\u0156\u0118\u0492\u0493\u04a8\u04ae\u04a7\u04ad\u04b7\u04b0\u04a5\u04b2\u04ab",
          (byte) 45,
          66
        ));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (desKey >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (int) (desKey << index * 8 >>> 56);
      }

      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The table entry is Base64 text. The decoded bytes are decrypted and then read as UTF-8.
      decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
    }

    return decryptedStrings[idx];
  }

  /**
   * The generic cast is erased, so any Throwable, checked or not, leaves without being declared or
   * wrapped. This method never returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * All decryptSite methods share this shape. Each links once into its own cells slot and then
   * calls the target. A link failure is cached as well and rethrown on every later call, never
   * retried. invokeExact needs the exact static type (int, long) to String, so the argument types
   * and the String cast must stay as they are.
   */
  private static String decryptSite0(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          0,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺀",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(0, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  /**
   * Cell 1 holds the handle for c, and cells 0 and 2 to 10 hold the ten call sites, which is why
   * cells has 11 slots.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(
          1,
          MethodHandles.lookup()
            .findStatic(
              RelativeTimeFormatter.class,
              "c",
              bootstrapType()
            ),
          null
        );
      } catch (ReflectiveOperationException reflectiveOperationException) {
        // keep stores only a LinkageError, so the reflective exception is converted first.
        callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(1, null, linkageError);
      }
    }

    return (MethodHandle) callSiteCache.get();
  }

  /**
   * findStatic needs c's exact signature, including the Object return type.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  /**
   * Every call site checks its target against this type in CallSiteCache.site.
   */
  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class[]{int.class, long.class});
  }

  private static String decryptSite1(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          2,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺃",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(2, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  private static String decryptSite2(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          3,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺀",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(3, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  private static String decryptSite3(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          4,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺃",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(4, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  private static String decryptSite4(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          5,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺆",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(5, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  private static String decryptSite5(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          6,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺉",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(6, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  private static String decryptSite6(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          7,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺌",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(7, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  private static String decryptSite7(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          8,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺏",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(8, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  private static String decryptSite8(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          9,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺒",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(9, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  private static String decryptSite9(int i, long l) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
    if (callSiteCache == null) {
      try {
        MethodHandle methodHandle = bootstrapHandle();
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        callSiteCache = CallSiteCache.keep(
          10,
          CallSiteCache.site(
            methodHandle,
            lookup,
            "㺕",
            decryptType()
          ),
          null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(10, null, linkageError);
      }
    }

    try {
      CallSite callSite = (CallSite) callSiteCache.get();
      MethodHandle methodHandle = callSite.getTarget();
      return (String) methodHandle.invokeExact(i, l);
    } catch (Throwable throwable) {
      throw CallSiteCache.<RuntimeException>pass(throwable);
    }
  }

  // call site bootstrap, looked up by name from bootstrapHandle()
  private static Object c(MethodHandles.Lookup lookup, String callSiteName, MethodType methodType) {
    try {
      MethodHandle mh = lookup.findStatic(
        RelativeTimeFormatter.class,
        new String(new byte[]{97}, StandardCharsets.UTF_8),
        MethodType.fromMethodDescriptorString(StringDecoder7.A(
          "\u00ff\u0121\u0123\u0103\u0127\u0146\u013e\u0154\u0140\u010f\u014d\u0143\u0151\u014b\u0114\u0139\u015b\u015a\u0152\u0158\u0152\u0127",
          (byte) 44,
          65
        ), RelativeTimeFormatter.class.getClassLoader())
      );
      mh = mh.asType(methodType);
      return new MutableCallSite(mh);
    } catch (Exception exception) {
      throw new RuntimeException(StringDecoder7.C(
        "\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u07f2\u07f3\u0808\u080e\u0807\u080d\u0817\u0810\u0805\u0812\u080b\u048f",
        (byte) 44,
        67
      ) + callSiteName + StringDecoder7.A("\u0111", (byte) 44, 65) + methodType.toString(), exception);
    }
  }

  private static final class CallSiteCache {
    static final AtomicReferenceArray<RelativeTimeFormatter.CallSiteCache> cells = new AtomicReferenceArray(11);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static RelativeTimeFormatter.CallSiteCache keep(int index, Object value, LinkageError error) {
      // compareAndSet keeps the first entry stored. A thread that loses the race gets the winner's
      // entry from the re-read, so all callers of one cell see the same value or the same error.
      cells.compareAndSet(index, null, new RelativeTimeFormatter.CallSiteCache(value, error));
      return (RelativeTimeFormatter.CallSiteCache)cells.get(index);
    }

    Object get() {
      // A stored failure is thrown again on every get.
      if (error != null) {
        throw error;
      } else {
        return value;
      }
    }

    /**
     * The arguments are (lookup, name, type), so arguments[2] is the requested MethodType, and a
     * site whose target type differs is refused. Errors pass through as they are; any other
     * throwable is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        } else {
          return result;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Here arguments[2] is a Class. identity(type).invoke converts the result to that class, and a
     * result that does not fit ends up as a BootstrapMethodError. The bootstrap must take at least
     * two parameters, the first a Lookup.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
          Class<?> type = (Class<?>)arguments[2];
          Object result = bootstrap.invokeWithArguments(arguments);
          return MethodHandles.identity(type).invoke(result);
        } else {
          throw new BootstrapMethodError();
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * This maps reflective failures onto matching linkage errors: IllegalAccessException to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and anything else to IncompatibleClassChangeError. A cause that is already
     * a LinkageError is returned unchanged.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError)error.getCause();
      } else {
        LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) {
          linkage = new IllegalAccessError(error.getMessage());
        }

        if (error instanceof NoSuchMethodException) {
          linkage = new NoSuchMethodError(error.getMessage());
        }

        if (error instanceof NoSuchFieldException) {
          linkage = new NoSuchFieldError(error.getMessage());
        }

        // The chain keeps the underlying cause, or the reflective exception itself when it has
        // none.
        linkage.initCause(error.getCause() == null ? error : error.getCause());
        return (LinkageError)linkage;
      }
    }

    /**
     * This works like rethrow, so callers write throw pass(t) and the original throwable
     * propagates.
     */
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
      throw (T) error;
    }
  }

  static {
    // Order matters here. Every index, key and count is set before the two arrays are sized, and
    // the arrays exist before initStringTables writes into them.
    allIndex = Integer.reverse(0);
    allKey = Long.reverse(447255563600106522L);
    allKeyMask = Long.reverse(3026418949592973312L);
    secondsIndex = Integer.reverse(Integer.MIN_VALUE);
    secondsKey = Long.reverse(3185444137041368090L);
    // Java masks int shift distances to five bits, so x >>> n | x << -n rotates x right by n mod
    // 32. Here 114 mod 32 = 18, and 524288 (2^19) rotated right by 18 is 2.
    minutesIndex = 524288 >>> 114 | 524288 << ~114 + 1;
    minutesKey = Long.reverse(447255563600106522L);
    minutesKeyMask = Long.reverse(3026418949592973312L);
    // The & ~0 ands with -1, which changes nothing. 161 mod 32 = 1, so 6 rotated right by 1 gives
    // 3.
    hoursIndex = (6 >>> 161 | 6 << -161) & ~0;
    hoursKey = Long.reverse(447255563600106522L);
    hoursKeyMask = Long.reverse(3026418949592973312L);
    daysIndex = Integer.reverse(536870912);
    daysIndexMask = Integer.reverse(-1);
    daysKey = Long.reverse(3185444137041368090L);
    weeksIndex = Integer.reverse(-1610612736);
    weeksKey = Long.reverse(447255563600106522L);
    weeksKeyMask = Long.reverse(3026418949592973312L);
    monthsIndex = Integer.reverse(1610612736);
    monthsKey = Long.reverse(447255563600106522L);
    monthsKeyMask = Long.reverse(3026418949592973312L);
    yearsIndex = Integer.reverse(-536870912);
    yearsIndexMask = Integer.reverse(-1);
    yearsKey = Long.reverse(3185444137041368090L);
    separatorIndex = (67108864 >>> 151 | 67108864 << -151) & ~0;
    separatorKey = Long.reverse(447255563600106522L);
    separatorKeyMask = Long.reverse(3026418949592973312L);
    suffixIndex = Integer.reverse(-1879048192);
    suffixKey = Long.reverse(447255563600106522L);
    suffixKeyMask = Long.reverse(3026418949592973312L);
    decryptedCount = Integer.reverse(1342177280);
    // 157 mod 32 = 29. Rotating 2^30 + 1 right by 29 gives 2 | 8 = 10, the same count that
    // reverse(1342177280) gives decryptedCount.
    encryptedCount = 1073741825 >>> 157 | 1073741825 << -157;
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStringTables();
  }
}
