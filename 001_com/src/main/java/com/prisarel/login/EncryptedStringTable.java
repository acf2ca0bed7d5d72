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
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable extends AbstractLoginCommand {
  private static long logSuffixKey;
  private static float successVolume;
  private static long elapsedPrefixKey;
  private static int encryptedStringCount;
  private static int decryptedCacheSize;
  private static long encryptedCount;
  private static int usageArgIndex;
  private static int radix;
  private static long usageSuffixKey;
  private static int infoLineArgCount;
  private static long detailKey;
  private static int optionFlag;
  private static long cipherKey;
  private static int argDestStart;
  private static long realNameSuffixKey;
  private static int expectedArgCount;
  private static String[] decryptedStrings;
  private static long infoLineKeyMask;
  private static long elapsedSuffixKey;
  private static int aliasCount;
  private static long logMiddleKey;
  /**
   * These field initializers run before the static block because they come earlier in the class
   * text, so the constructor can rely on them too. Integer.reverse(0) is 0.
   */
  private static int reversedZero = Integer.reverse(0);
  private static String[] encryptedStrings;
  private static int infoLineIndex;
  private static int scale;
  private static long realNamePrefixKeyMask;
  private static int cancelOutgoingFlag;
  private static int usageArgCount;
  private static int elapsedSuffixIndex;
  private static int deniedArgCount;
  private static int elapsedPrefixIndex;
  private static int base;
  private static int logSuffixIndex;
  private static int logSuffixMask;
  private static int elapsedArgCount;
  private static long realNamePrefixKey;
  private static long labelKey = Long.reverse(-3820438138660248211L);
  private static long commandOffset;
  /**
   * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, so this is 1.
   */
  private static int detailIndex = Integer.reverse(Integer.MIN_VALUE);
  private static float successPitch;
  private static int realNameArgCount;
  private static int extraArgCount;
  private static int realNameSuffixIndex;
  private static int cancelNonCommandFlag;
  private static int decodedCount;
  private static long realNameSuffixKeyMask;
  private static int elapsedPrecision;
  private static long elapsedPrefixKeyMask;
  private static int argStart;
  private static int cacheSize;
  private static long infoLineKey;
  private static long loopStart;


  /**
   * Uses static fields in the super() call. They are ready because class initialization, including
   * initEncryptedStrings, finishes before any constructor runs.
   */
  public EncryptedStringTable(PluginHost host) {
    super(host,
            decodeString0(reversedZero, labelKey),
            decodeString1(detailIndex, detailKey ^ commandOffset),
            scale != 0, optionFlag != 0,
            new String[aliasCount]);
  }
  /**
   * Bootstrap for the call sites. It looks up a static method of this class by name and
   * descriptor, adapts it to the caller's type, and wraps it in a MutableCallSite. Any lookup
   * failure becomes a RuntimeException carrying the site name and type.
   */
  private static Object c(
          MethodHandles.Lookup lookup, String callSite, MethodType methodType) {
    try {
      return new MutableCallSite(
              lookup.findStatic(
                      EncryptedStringTable.class,
                      new String(new byte[] {97}, StandardCharsets.UTF_8),
                      MethodType.fromMethodDescriptorString(
                              StringDecoder7.E("\u0502\u0524\u0526\u0506\u052a\u0549\u0541\u0557\u0543\u0512\u0550\u0546\u0554\u054e\u0517\u053c\u055e\u055d\u0555\u055b\u0555\u052a",(byte) 30,69),
                              EncryptedStringTable.class.getClassLoader())).asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(
              StringDecoder7.D("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07bb\u07e1\u07bd\u07e9\u07ca\u07e1\u07dc\u07ca\u07c3\u07c9\u0464",(byte) 30,68)
                      + callSite
                      + StringDecoder7.B("\u00f5",(byte) 30,66)
                      + methodType.toString(),
              e);
    }
  }
  static {
    detailKey = Long.reverse(6555855402801374573L);
    commandOffset = Long.reverse(-8070450532247928832L);
    scale = Integer.reverse(Integer.MIN_VALUE);
    // "x >>> n | x << -n" rotates x right by n. An int shift uses only the low 5 bits of the
    // distance, so 234 counts as 10, and 1024 rotated right by 10 is 1.
    optionFlag = 1024 >>> 234 | 1024 << -234;
    aliasCount = Integer.reverse(0);
    expectedArgCount = (2097152 >>> 148 | 2097152 << -148) & ~0;
    usageArgCount = 1048576 >>> 20 | 1048576 << -20;
    usageArgIndex = (0 >>> 221 | 0 << -221) & ~0;
    argStart = 33554432 >>> 120 | 33554432 << -120;
    // All bits are set in -1, so any rotation leaves it -1.
    argDestStart = -1 >>> 144 | -1 << -144;
    encryptedCount = Long.reverse(-3820438138660248211L);
    cancelNonCommandFlag = 402653184 >>> 91 | 402653184 << -91;
    usageSuffixKey = Long.reverse(-3820438138660248211L);
    cancelOutgoingFlag = (268435456 >>> 124 | 268435456 << -124) & ~0;
    cacheSize = Integer.reverse(0);
    // "~237 + 1" equals -237, so this is the same rotate-right form. Zero rotates to zero, and "&
    // ~0" changes nothing.
    deniedArgCount = (0 >>> 237 | 0 << ~237 + 1) & ~0;
    successVolume = Float.intBitsToFloat(1072128 >>> 214 | 1072128 << ~214 + 1);
    successPitch = Float.intBitsToFloat((2056 >>> 77 | 2056 << ~77 + 1) & ~0);
    decodedCount = (64 >>> 164 | 64 << ~164 + 1) & ~0;
    realNamePrefixKey = Long.reverse(6555855402801374573L);
    realNamePrefixKeyMask = Long.reverse(-8070450532247928832L);
    realNameSuffixIndex = (-2147483646 >>> 191 | -2147483646 << -191) & ~0;
    realNameSuffixKey = Long.reverse(6555855402801374573L);
    realNameSuffixKeyMask = Long.reverse(-8070450532247928832L);
    realNameArgCount = Integer.reverse(0);
    infoLineIndex = 49152 >>> 173 | 49152 << ~173 + 1;
    infoLineKey = Long.reverse(6555855402801374573L);
    infoLineKeyMask = Long.reverse(-8070450532247928832L);
    infoLineArgCount = Integer.reverse(0);
    elapsedPrefixIndex = Integer.reverse(-536870912);
    elapsedPrefixKey = Long.reverse(6555855402801374573L);
    elapsedPrefixKeyMask = Long.reverse(-8070450532247928832L);
    elapsedPrecision = Integer.reverse(1073741824);
    elapsedSuffixIndex = Integer.reverse(268435456);
    elapsedSuffixKey = Long.reverse(-3820438138660248211L);
    elapsedArgCount = 0 >>> 119 | 0 << ~119 + 1;
    base = (1152 >>> 199 | 1152 << -199) & ~0;
    loopStart = Long.reverse(-3820438138660248211L);
    radix = (80 >>> 163 | 80 << ~163 + 1) & ~0;
    logMiddleKey = Long.reverse(-3820438138660248211L);
    logSuffixIndex = Integer.reverse(-805306368);
    logSuffixMask = Integer.reverse(-1);
    logSuffixKey = Long.reverse(-3820438138660248211L);
    extraArgCount = Integer.reverse(0);
    decryptedCacheSize = (786432 >>> 16 | 786432 << ~16 + 1) & ~0;
    encryptedStringCount = (402653184 >>> 89 | 402653184 << ~89 + 1) & ~0;
    // Both arrays must exist before initEncryptedStrings runs, because it writes into
    // encryptedStrings and a() reads decryptedStrings by index. Moving that call above these lines
    // would throw NullPointerException during class initialization.
    decryptedStrings = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedStringCount];
    initEncryptedStrings();
  }
   private static void initEncryptedStrings() {
     try {
       cipherKey = -5285902955775991974L;
       long key = cipherKey ^ 0xe504e3857682a423L;
       Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (63 + 6),
               (byte) (80 + 3), (byte) (12 + 35), (byte) (18 + 49), (byte) (51 + 15), 67, (byte) (20 + 27),
               (byte) (30 + 50), (byte) (72 + 3), (byte) (28 + 39), (byte) (79 + 4), (byte) (50 + 3),
               (byte) (29 + 51), 97, (byte) (75 + 25), (byte) (50 + 50), (byte) (37 + 68), (byte) (70 + 40),
               (byte) (57 + 46)}, StandardCharsets.UTF_8));
       SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (77 + 6)}, StandardCharsets.UTF_8));
       byte[] keyBytes = new byte[8];
       // Same big-endian split as in a(): byte 0 is the top 8 bits of key.
       keyBytes[0] = (byte)((int)(key >>> 56));

       for (int i = 1; i < 8; i++) {
         keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
       }

       // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
       cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

       // The loop runs once, and the switch selects the table written for that pass.
       int passes = 1;

       for (int pass = 0; pass < passes; pass++) {
         switch (pass) {
           case 0:
             encryptedStrings[0] = StringDecoder7.C("\u0557\u0522\u0562\u0541\u053c\u054b\u052f\u0526\u0529\u0570\u0561\u0538", (byte)105, 67);
             encryptedStrings[1] = StringDecoder7.F("\u0574\u059f\u0568\u059e\u0581\u05a1\u0570\u0594\u059e\u055d\u059f\u0587\u05ab\u05a5\u05a5\u05a8\u057a\u059c\u057b\u057c\u0568\u05b1\u05b5\u05ab\u0573\u05b5\u05a8\u0575\u0573\u05b2\u05b0\u0594\u0587\u0575\u058a\u05a9\u0593\u0598\u05b3\u05c0\u0583\u0593\u05ba\u058d", (byte)105, 70);
             encryptedStrings[2] = StringDecoder7.D("\u0542\u0563\u0556\u054c\u054e\u056f\u053f\u0548\u054d\u055a\u054f\u0526\u0575\u056f\u0558\u0545\u0549\u054b\u0553\u056c\u0550\u056c\u0543\u0544", (byte)105, 68);
             encryptedStrings[3] = StringDecoder7.E("\u058f\u05a0\u0573\u058b\u055c\u057b\u058e\u05a6\u0577\u059b\u05a9\u059f\u0598\u05ac\u056b\u057f\u0581\u057e\u058f\u05a4\u056b\u057b\u0578\u0579", (byte)105, 69);
             encryptedStrings[4] = StringDecoder7.F("\u0575\u0576\u0578\u0592\u057c\u0596\u0562\u059f\u0560\u057b\u0583\u05a6\u0560\u059e\u0576\u0595\u0586\u0583\u05b0\u05a7\u0572\u05b4\u058e\u05b2\u0575\u0596\u0582\u05a3\u0594\u05bb\u059c\u05b0\u059f\u05b9\u0580\u0579\u05be\u05ae\u05b8\u058d\u05b9\u0595\u057e\u05c3\u05b3\u0587\u059f\u05a7\u05a5\u059f\u05ab\u058c\u05c8\u0592\u05c9\u05a8\u0594\u05aa\u0597\u0599\u0598\u05d9\u05af\u05a8", (byte)105, 70);
             encryptedStrings[5] = StringDecoder7.F("\u057b\u057c\u0594\u0599\u0596\u059f\u0581\u0599\u0562\u0570\u05a6\u0579\u059b\u0575\u0587\u0578\u0584\u0582\u05ac\u059e\u05ab\u057b\u0578\u0579", (byte)105, 70);
             encryptedStrings[6] = StringDecoder7.C("\u0557\u053f\u051d\u053d\u053a\u053a\u056d\u055c\u0548\u056b\u054b\u0538", (byte)105, 67);
             encryptedStrings[7] = StringDecoder7.E("\u0577\u0578\u059f\u0572\u059a\u058c\u0591\u0570\u0574\u0582\u057e\u0571\u0561\u059d\u0581\u05a7\u0576\u05a6\u0584\u05a4\u05a4\u05ae\u059f\u05a1\u0573\u05a1\u0588\u0570\u057a\u05ab\u0590\u05be\u05b4\u0578\u0594\u0578\u0591\u057d\u05bf\u0582\u0581\u0599\u0598\u058d", (byte)105, 69);
             encryptedStrings[8] = StringDecoder7.D("\u0544\u053b\u0529\u0565\u0549\u0536\u052d\u0567\u053f\u0572\u0553\u0538", (byte)105, 68);
             encryptedStrings[9] = StringDecoder7.F("\u056d\u056b\u0575\u0575\u058c\u05a3\u0597\u055b\u0599\u055e\u0588\u056d", (byte)105, 70);
             encryptedStrings[10] = StringDecoder7.A("\u01c3\u019c\u018a\u0195\u01ca\u01be\u01cc\u018d\u01ce\u01c3\u01cf\u019f\u0191\u0193\u01c2\u01d7\u01d9\u01ae\u01d7\u01c8\u01c8\u01bb\u0198\u01ab\u0198\u01b1\u01b9\u01ad\u01b9\u01d6\u01d9\u01b9\u01d2\u01db\u01cd\u01e3\u01ae\u01e3\u01e2\u01ca\u01c6\u01ab\u01c5\u01ea\u01c9\u01d4\u01c6\u01e5\u01d2\u01d4\u01d2\u01cc\u01bb\u01ed\u01c4\u01c5", (byte)105, 65);
             encryptedStrings[11] = StringDecoder7.C("\u0556\u0555\u0562\u0544\u055f\u0564\u0549\u054b\u0550\u053e\u052a\u0538", (byte)105, 67);
             break;
           case 1:
             encryptedStrings[0] = StringDecoder7.F("\u0587\u0569\u057c\u0557\u0583\u058e\u0575\u0571\u05a2\u0583\u0567\u0597\u0583\u055d\u058a\u059a\u056e\u058f\u058e\u05a8\u0571\u058b\u0578\u0579", (byte)105, 70);
             encryptedStrings[1] = StringDecoder7.A("\u01a0\u01cb\u0194\u01ca\u01ad\u01cd\u019c\u01c0\u01ca\u0189\u01cb\u01b3\u01d7\u01d1\u01d1\u01d4\u01a6\u01c8\u01a7\u01a8\u0194\u01dd\u01e1\u01d7\u019f\u01e1\u01d4\u01a1\u019f\u01de\u01dc\u01c0\u019c\u01bc\u01bb\u01e2\u01ed\u01e6\u01c4\u01ba\u01d1\u01ce\u01af\u01b9", (byte)105, 65);
             encryptedStrings[2] = StringDecoder7.E("\u0577\u0598\u058b\u0581\u0583\u05a4\u0574\u057d\u0582\u058f\u0584\u05a6\u0593\u0574\u0594\u056d\u058d\u05a3\u05a5\u0584\u0572\u05b1\u0578\u0579", (byte)105, 69);
             encryptedStrings[3] = StringDecoder7.A("\u01bb\u01cc\u019f\u01b7\u0188\u01a7\u01ba\u01d2\u01a3\u01c7\u01d5\u01a2\u01bf\u01d4\u01b3\u01c9\u0192\u0192\u01dc\u01ae\u01cc\u01dd\u01a4\u01a5", (byte)105, 65);
             encryptedStrings[4] = StringDecoder7.A("\u01a1\u01a2\u01a4\u01be\u01a8\u01c2\u018e\u01cb\u018c\u01a7\u01af\u01d2\u018c\u01ca\u01a2\u01c1\u01b2\u01af\u01dc\u01d3\u019e\u01e0\u01ba\u01de\u01a1\u01c2\u01ae\u01cf\u01c0\u01e7\u01c8\u01dc\u01cb\u01e5\u01ac\u01a5\u01ea\u01da\u01e4\u01b9\u01e5\u01c1\u01aa\u01ef\u01df\u01b3\u01cb\u01d3\u01d1\u01cb\u01d7\u01b8\u01f4\u01bf\u01f2\u01ca\u01de\u01de\u01bf\u01d4\u01fa\u01e1\u01d5\u01e9", (byte)105, 65);
             encryptedStrings[5] = StringDecoder7.B("\u01a7\u01a8\u01c0\u01c5\u01c2\u01cb\u01ad\u01c5\u018e\u019c\u01d5\u01ae\u01a8\u01c1\u01a2\u01d0\u0195\u01a5\u01aa\u01c7\u0197\u0196\u01a0\u01b7\u01d9\u01d0\u01db\u01b5\u01e6\u01d6\u01c0\u01a3", (byte)105, 66);
             encryptedStrings[6] = StringDecoder7.C("\u0562\u053f\u0556\u055e\u0542\u0547\u052a\u052c\u0563\u0540\u053f\u0538", (byte)105, 67);
             encryptedStrings[7] = StringDecoder7.D("\u0542\u0543\u056a\u053d\u0565\u0557\u055c\u053b\u053f\u054d\u0549\u053c\u052c\u0568\u054c\u0572\u0541\u0571\u054f\u056f\u056f\u0579\u056a\u056c\u053e\u056c\u0553\u053b\u0545\u0576\u055b\u0589\u0554\u057a\u0578\u054a\u0569\u0588\u0582\u0559\u056e\u056f\u0589\u0561\u0580\u0554\u0550\u0550\u058b\u0588\u058f\u0578\u056a\u0566\u0563\u0564", (byte)105, 68);
             encryptedStrings[8] = StringDecoder7.E("\u0550\u059d\u0557\u056c\u05a2\u058b\u0596\u0570\u057b\u055d\u05a4\u0583\u05a2\u0563\u05a7\u058a\u058b\u0584\u0580\u058b\u05b3\u05b1\u0578\u0579", (byte)105, 69);
             encryptedStrings[9] = StringDecoder7.D("\u0545\u053f\u0528\u0561\u0529\u055f\u0547\u055e\u0551\u0544\u053f\u0544\u0535\u052f\u0572\u0569\u0556\u056f\u052d\u0545\u056f\u057c\u0543\u0544", (byte)105, 68);
             encryptedStrings[10] = StringDecoder7.F("\u0597\u0570\u055e\u0569\u059e\u0592\u05a0\u0561\u05a2\u0597\u05a3\u0573\u0565\u0567\u0596\u05ab\u05ad\u0582\u05ab\u059c\u059c\u058f\u056c\u057f\u056c\u0585\u058d\u0581\u058d\u05aa\u05ad\u058d\u05a6\u05af\u05a1\u05b7\u0582\u05b7\u05b6\u059e\u059a\u057f\u0599\u0591\u0599\u057d\u05ab\u05bf\u05a9\u05a9\u05af\u05c7\u05ba\u05c1\u0598\u0599", (byte)105, 70);
             encryptedStrings[11] = StringDecoder7.C("\u053d\u0538\u0565\u0535\u054d\u054e\u056b\u0569\u0567\u0544\u0553\u0538", (byte)105, 67);
             break;
           case 2:
             encryptedStrings[0] = StringDecoder7.E("\u056c\u0568\u0590\u0591\u056d\u0596\u0580\u05a5\u05a4\u05a5\u0560\u057f\u0562\u0569\u05aa\u055f\u056b\u0597\u057b\u05a6\u059e\u05b1\u0578\u0579", (byte)105, 69);
             break;
           case 4:
             encryptedStrings[0] = StringDecoder7.E("\u059e\u059b\u059d\u0581\u0598\u0575\u0579\u055b\u0593\u0583\u05a0\u0572\u0596\u059b\u058c\u0595\u0567\u058b\u056e\u0581\u05a1\u05a1\u0578\u0579", (byte)105, 69);
             break;
           default:
             break;
         }
       }
     } catch (Throwable thrown) {
       // Any failure while building the table leaves unwrapped. Because this runs from the static
       // initializer, the class then fails to initialize.
       throw rethrow(thrown);
     }
   }
   /**
    * Returns the text for one index, decrypting it on first use and caching it in
    * decryptedStrings. index must be below the length of both arrays, or
    * ArrayIndexOutOfBoundsException is thrown.
    */
   private static String a(int index, long key) throws InvalidAlgorithmParameterException,InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
     // The caller's key is mixed with the same XOR constant used in initEncryptedStrings. Passing
     // a different key for an index yields a different cipher key, and decryption of that entry
     // then fails.
     long cipherSeed = key ^ 9L ^ 0xe504e3857682a423L;
     // Only a null slot triggers decryption. Once filled, the slot is returned as is, even if a
     // later call passes another key.
     if (decryptedStrings[index] == null) {
       Cipher cipher;
       SecretKeyFactory keyFactory;
       try {
         cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (5 + 64), (byte) (9 + 74),
                 (byte) (25 + 22), 67, (byte) (50 + 16), (byte) (42 + 25), (byte) (41 + 6), (byte) (44 + 36),
                 (byte) (62 + 13), (byte) (38 + 29), (byte) (5 + 78), (byte) (27 + 26), (byte) (41 + 39),
                 (byte) (32 + 65), (byte) (98 + 2), (byte) (43 + 57), 105, (byte) (16 + 94), (byte) (22 + 81)}, StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (19 + 49), 69, (byte) (68 + 15)}, StandardCharsets.UTF_8));
       } catch (Exception e) {
         // Only the provider lookups are wrapped here. Key and decryption failures still leave
         // through the checked exceptions this method declares.
         throw new RuntimeException(StringDecoder7.F("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08b2\u08d8\u08b4\u08e0\u08c1\u08d8\u08d3\u08c1\u08ba\u08c0", (byte)74, 70));
       }

       byte[] keyBytes = new byte[8];
       // Splits the 64-bit seed into 8 big-endian bytes. For example, 0x0102030405060708L gives
       // {1,2,3,4,5,6,7,8}.
       keyBytes[0] = (byte)((int)(cipherSeed >>> 56));

       for (int i = 1; i < 8; i++) {
         // Shifting left by i*8 and then right by 56 isolates byte i, counted from the most
         // significant end.
         keyBytes[i] = (byte)((int)(cipherSeed << i * 8 >>> 56));
       }

       // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first 8 bytes of the array, which is
       // why the array has exactly 8.
       cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));
       // The stored entry is Base64 text. A null entry or invalid Base64 throws here before
       // decryption, and a wrong key usually shows up as BadPaddingException.
       decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
     }

     return decryptedStrings[index];
   }

   @Override
   public void execute(LoginCommandSender sender, String[] args) {
     // Any argument count other than expectedArgCount only sends the usage message; no account
     // lookup happens.
     if (args.length != expectedArgCount) {
       MessageKey2 usageKey = MessageKey2.decodedCount;
       Object[] usageArgs = new Object[usageArgCount];
       // argDestStart is -1, so the AND leaves argStart unchanged.
       usageArgs[usageArgIndex] = decodeString2(argStart & argDestStart, encryptedCount) + this.getName3() + decodeString3(cancelNonCommandFlag, usageSuffixKey);
       MessageFormatter.send(sender, usageKey, usageArgs);
     } else {
       // The timer starts before the account lookup, so the elapsed time reported below includes
       // the lookup.
       ElapsedTimer timer = new ElapsedTimer();
       String targetName = args[cancelOutgoingFlag];
       AccountStorage accounts = this.plugin.getAccountStorage();
       AccountRecord4 account = accounts.findAccount(sender, this.serverMode, args, targetName);
       // A null account sends nothing further from this method.
       if (account != null) {
         // The validity check, the access check and the real-name read all happen under the
         // account's lock, one after another.
         synchronized (account.lock) {
           // An invalid account sends its message and a failure result, and skips the access
           // check.
           if (!account.isValid()) {
             MessageFormatter.send(sender, MessageKey2.cacheSize, new Object[cacheSize]);
             MessageFormatter.send(sender, CommandResult.failure);
           } else if (!accounts.checkAccess(account)) {
             MessageFormatter.send(sender, MessageKey2.accessDenied, new Object[deniedArgCount]);
             MessageFormatter.send(sender, CommandResult.failure);
           } else {
             // Success feedback goes out before the detail lines. A failure while building those
             // lines still leaves the success result already sent.
             MessageFormatter.send(sender, CommandResult.success, successVolume, successPitch);
             String realName = account.getRealName();
             MessageFormatter.send(sender, decodeString4(EncryptedStringTable.decodedCount, realNamePrefixKey ^ realNamePrefixKeyMask) + realName + decodeString5(realNameSuffixIndex, realNameSuffixKey ^ realNameSuffixKeyMask), new Object[realNameArgCount]);
             MessageFormatter.send(sender, decodeString6(infoLineIndex, infoLineKey ^ infoLineKeyMask), new Object[infoLineArgCount]);
             MessageFormatter.send(sender,
                     decodeString7(elapsedPrefixIndex, elapsedPrefixKey ^ elapsedPrefixKeyMask)+ timer.format(TimeUnit.MILLISECONDS, elapsedPrecision)+ decodeString8(elapsedSuffixIndex, elapsedSuffixKey), new Object[elapsedArgCount]);
             // logSuffixMask is Integer.reverse(-1), which is -1, so the AND leaves logSuffixIndex
             // unchanged.
             PluginLogger.log(decodeString9(base, loopStart) + realName + decodeString10(radix, logMiddleKey) + sender.getName() + decodeString11(logSuffixIndex & logSuffixMask, logSuffixKey), new Object[extraArgCount]);
           }
         }
       }
     }
   }

  /**
   * The unchecked generic cast is erased, so any checked Throwable leaves unwrapped without a
   * throws clause. The RuntimeException return type only lets callers write "throw rethrow(...)";
   * this method never returns.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  private static String decodeString0(int a,long l){
    // Links the call site on first use and caches it in slot 0. Later calls skip linking.
    CallSiteLinkage site = CallSiteLinkage.cells.get(0);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        // The linkage failure is cached in this slot, so every later call rethrows the same error.
        site = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int,long)String type from stringSiteType. The String cast and
      // the int/long argument types must stay exactly as written, or the call throws
      // WrongMethodTypeException.
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString1(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(2);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString2(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(3);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString3(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(4);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString4(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(5);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString5(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(6);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e89",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString6(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(7);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e8c",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString7(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(8);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e8f",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString8(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(9);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e92",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString9(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(10);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e95",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString10(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(11);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        11,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e98",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static String decodeString11(int a,long l){
    CallSiteLinkage site = CallSiteLinkage.cells.get(12);
    if (site == null) {
      try {
        site =
                CallSiteLinkage.keep(
                        12,
                        CallSiteLinkage.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e9b",
                                stringSiteType()),
                        null);
      } catch (LinkageError error) {
        site = CallSiteLinkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) site.get()).getTarget().invokeExact(a, l);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
  }
  /**
   * Resolves and caches the bootstrap method "c" in slot 1. Every decodeStringN depends on it, so
   * a failure cached here makes all of them fail.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage cachedInfo = CallSiteLinkage.cells.get(1);
    if (cachedInfo == null) {
      try {
        cachedInfo =
                CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(EncryptedStringTable.class, "c", bootstrapType()),
                        null);
      } catch (ReflectiveOperationException error) {
        // Reflective lookup exceptions are turned into LinkageError so they can be cached and
        // rethrown like other linkage failures.
        cachedInfo = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        cachedInfo = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) cachedInfo.get();
  }
  private static MethodType bootstrapType() {
    return MethodType.methodType(
            Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  // Lazily linked call sites and handles, cached once per slot.
  private static final class CallSiteLinkage {
    /**
     * Slot 1 holds the bootstrap handle. Slots 0 and 2 to 12 each belong to one decodeStringN
     * method. Reusing a slot number across two methods would hand one the other's call site.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * First writer wins through compareAndSet. Racing callers all get back the stored entry, so
     * one slot never holds two different sites or handles. A stored failure is just as permanent
     * as a success.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }

    /**
     * A stored LinkageError is rethrown on every call. A slot that failed to link once keeps
     * failing the same way and never retries.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Runs the bootstrap and checks it produced a CallSite of the requested type. Errors pass
     * through unchanged; any other Throwable is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // Arguments are (lookup, name, type), so index 2 is the requested MethodType. A bootstrap
        // whose site target has any other type is rejected here, not at the later invokeExact.
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
     * The bootstrap must take a Lookup first and at least two parameters. Its result is passed
     * through an identity handle of the class given at argument index 2, so a result of the wrong
     * type is rejected there.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective exception to the matching LinkageError. The checks run in order, so a
     * later match replaces an earlier one. A LinkageError cause is returned directly.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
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
      // The cause is preferred over the wrapper, so the reported error points at the underlying
      // failure when there is one.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same pass-through as rethrow: the erased cast lets checked exceptions from invokeExact
     * escape without wrapping.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
