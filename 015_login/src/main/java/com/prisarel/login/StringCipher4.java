/*
 * Hashes and checks login values using strings that are decrypted or fetched at run time.
 * buildMessage and isMatch get their fixed strings from nine lazily linked call sites, each typed
 * (int, long) to String and bound to a static method of LoginHashCodec through a bootstrap method.
 * Those strings feed LoginHashCodec.digestToString, and the results are joined with the salt. The
 * setup routines share LoginHashCodec's static tables. initConstants30 must fill keyTable before
 * initCipherTables or decryptString21 index it. initCipherTables fills encryptedStrings16, which
 * decryptString21 then Base64-decodes, decrypts and memoizes in decryptedCache.
 */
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringCipher4 extends StringDecryptor6 {
  private static int cipherKeyA;
  
  private static int cipherKeyB;
  
  private static int cipherKeyC;
  
  private static int[] constants27;
  
  private static int seedD;
  
  private static int seedE;
  
  private static String[] encodedStrings;
  
  private static long longKeyA;
  
  private static int intKeyB;
  
  private static long longKeyB;
  
  private static long longKeyC;
  
  private static long longKeyD;
  
  private static long longKeyE;
  
  private static int maskA;
  
  private static long longKeyF;
  
  private static int resultTrue;
  
  private static long longKeyG;
  
  private static int resultFalse;
  
  private static long longKeyH;
  
  private static String cipherLabel;
  
  private static long longKeyI;
  
  private static long longKeyJ;
  
  private static long longKeyK;
  
  private static long longKeyL;
  
  private static int maskB;
  
  private static int intKeyC;
  
  private static long longKeyM;
  
  private static long longKeyN;
  
  private static String[] decryptedCache;
  
  private static long longSeed;
  
  // Bootstrap for the call sites below: binds a static method of LoginHashCodec to the requested type.
  private static Object _314510933(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(LoginHashCodec.class, StringDecoder7.F("\u050a\u050b\u0510\u0513\u0513\u0512\u0512\u0516\u0516", (byte)27, 70), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u042e\u0450\u0452\u0432\u0456\u0475\u046d\u0483\u046f\u043e\u047c\u0472\u0480\u047a\u0443\u0468\u048a\u0489\u0481\u0487\u0481\u0456", (byte)27, 68), LoginHashCodec.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message carries the
      // requested name and type, with the original exception kept as its cause.
      throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u047c\u047f\u048f\u047f\u0487\u045e\u0482\u048f\u0482\u0485\u0488\u0482\u047b\u010d", (byte)27, 66)).append(name).append(StringDecoder7.E("\u0511", (byte)27, 69)).append(type.toString())), e);
    } 
  }
  
  /**
   * Allocates and fills the 24-entry LoginHashCodec.keyTable that the cipher code uses for sizes,
   * shifts, cipher modes and array slots, so it must run before either cipher routine.
   */
  private static void initConstants30() {
    LoginHashCodec.keyTable = new int[24];
    // 0x45 ^ 0xC is 0x49 and 0x12 ^ 0x5B is also 0x49, so 0x49 & ~0x49 gives 0; this entry is the
    // first key byte slot and the first string slot.
    LoginHashCodec.keyTable[0] = (0x45 ^ 0xC) & (0x12 ^ 0x5B ^ 0xFFFFFFFF);
    LoginHashCodec.keyTable[1] = 0x5C ^ 0x8 ^ 0x19 ^ 0x65;
    // This entry and several others take a decoded string's length, so their values depend on
    // StringDecoder7's output at run time.
    LoginHashCodec.keyTable[2] = -StringDecoder7.F("\u0549", (byte)109, 70).length();
    LoginHashCodec.keyTable[3] = StringDecoder7.C("\u051c", (byte)109, 67).length();
    LoginHashCodec.keyTable[4] = -(~0x1206 & 0x7a5f) & (~0x101 & 0x6d59);
    LoginHashCodec.keyTable[5] = 93 + 115 - 143 + 168;
    LoginHashCodec.keyTable[6] = -(-(~0x49 & 0x1c6f) & (~0x2140 & 0x40003d65));
    LoginHashCodec.keyTable[7] = 0x2F ^ 0x24;
    LoginHashCodec.keyTable[8] = -(~0x4007 & 0x6fd7) & (~0x30 & 0x3fff);
    LoginHashCodec.keyTable[9] = (0x19 ^ 0x16) + (0x2d ^ 0x34) - (0xb ^ 0) + (0xe + 0xa - -54 + 0x3f);
    LoginHashCodec.keyTable[10] = -(~0x6d57 & 0x60006d57);
    LoginHashCodec.keyTable[11] = ~0x1502 & 0xc001502;
    LoginHashCodec.keyTable[12] = 0xd8 ^ 0xa1;
    LoginHashCodec.keyTable[13] = -(~0x5351 & 0x20005351);
    LoginHashCodec.keyTable[14] = -(~4 & 0x3db7) & (~0x201 & 0x10003fb3);
    LoginHashCodec.keyTable[15] = -(~0x2f6 & 0x700002f6);
    // 0xda ^ 0xbe is 0x64, then ^ 0xcf gives 0xab, then ^ 0xa3 gives 0x08, so this entry is 8: the
    // key length, the IV length and the shift step per key byte.
    LoginHashCodec.keyTable[16] = 0xda ^ 0xbe ^ 0xcf ^ 0xa3;
    // 0x7a ^ 0x42 is 0x38, which is 56; shifting a long right by 56 unsigned keeps only its top
    // byte.
    LoginHashCodec.keyTable[17] = 0x7a ^ 0x42;
    LoginHashCodec.keyTable[18] = StringDecoder7.B("\u0179\u017a", (byte)109, 66).length();
    LoginHashCodec.keyTable[19] = StringDecoder7.B("\u0179\u017a\u017b", (byte)109, 66).length();
    LoginHashCodec.keyTable[20] = 0x2 ^ 0x6;
    LoginHashCodec.keyTable[21] = 0x8e ^ 0xb9 ^ 0x9d ^ 0xaf;
    // Addition and subtraction bind tighter than XOR, so this is 193 ^ 199, which is 0xC1 ^ 0xC7 =
    // 6.
    LoginHashCodec.keyTable[22] = 0x2 + 0x8c - 0x2d + 0x60 ^ 0x7f + 0x1b - 0x5c + 0x89;
    LoginHashCodec.keyTable[23] = 0x11 ^ 0x7e ^ 0x27 ^ 0x4f;
  }
  
  /**
   * Sets LoginHashCodec.seedKey and derives a key from it by XOR with a fixed constant. It builds
   * the key bytes and initializes a cipher, then fills the slots of
   * LoginHashCodec.encryptedStrings16 for each index from keyTable[0] up to keyTable[3].
   */
  private static void initCipherTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
    LoginHashCodec.seedKey = -1154946311412739378L;
    long key = LoginHashCodec.seedKey ^ 0x899c4548c76d5d50L;
    Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u053d\u053f\u054e\u052b\u0540\u0540\u0542\u052f\u0551\u054d\u0546\u0557\u053a\u0556\u0568\u056c\u056d\u0573\u0579\u0573", (byte)61, 69));
    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u013d\u013f\u014e", (byte)61, 66));
    // keyTable[16] is 8. Byte 0 is the key's top byte, and the loop fills bytes keyTable[3]
    // onward, each time shifting the key left by 8 per index before taking the top byte.
    byte[] keyBytes = new byte[LoginHashCodec.keyTable[16]];
    keyBytes[LoginHashCodec.keyTable[0]] = (byte)(int)(key >>> LoginHashCodec.keyTable[17]);
    int i = LoginHashCodec.keyTable[3];
    while (i < LoginHashCodec.keyTable[16]) {
      // For i = 1 the key is shifted left 8 bits, then right 56 unsigned, which yields the second
      // most significant byte. Over i = 1..7 this writes the key in big-endian order.
      keyBytes[i] = (byte)(int)(key << i * LoginHashCodec.keyTable[16] >>> LoginHashCodec.keyTable[17]);
      i++;
      "".length();
      if (StringDecoder7.B("\u0119\u011a", (byte)61, 66).length() != StringDecoder7.C("\u048c\u048d", (byte)61, 67).length())
        return; 
    } 
    // The key spec wraps the 8 bytes, and the IV is 8 zero bytes. keyTable[18] is passed as the
    // cipher operation mode.
    cipher.init(LoginHashCodec.keyTable[18], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginHashCodec.keyTable[16]]));
    int count = LoginHashCodec.keyTable[3];
    int index = LoginHashCodec.keyTable[0];
    // Each pass runs one case, and later cases overwrite slots that earlier ones set, so the
    // strings left in the table are those of the last index that reaches a case. Case 4 writes
    // slot 0 only, and case 2 also writes slot 0 only.
    while (index < count) {
      switch (index) {
        case 0:
          // The slots used here are keyTable[0], [3], [18] to [23] and [16]. Of these, [0], [20]
          // to [23] and [16] work out to 0, 4, 5, 6, 7 and 8.
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[0]] = StringDecoder7.C("\u04c1\u04df\u04b1\u04d8\u04e5\u04a5\u04e8\u04e5\u04d5\u04bd\u04cf\u04b4", (byte)61, 67);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[3]] = StringDecoder7.A("\u0152\u0148\u0152\u012b\u014a\u0153\u0156\u014d\u014d\u016d\u0133\u016b\u015d\u0168\u013d\u013c\u0159\u0164\u0140\u0184\u0177\u014f\u014c\u014d", (byte)61, 65);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[18]] = StringDecoder7.E("\u0552\u0548\u0552\u052b\u054a\u0553\u0556\u054d\u054d\u056d\u0533\u056b\u055d\u0568\u053d\u053c\u0559\u0564\u0540\u0584\u0577\u054f\u054c\u054d", (byte)61, 69);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[19]] = StringDecoder7.A("\u014e\u016c\u013e\u0165\u0172\u0132\u0175\u0172\u0162\u014a\u015c\u0141", (byte)61, 65);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[20]] = StringDecoder7.F("\u053a\u056c\u0560\u0564\u0567\u0544\u056c\u0533\u0535\u0565\u0572\u0541", (byte)61, 70);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[21]] = StringDecoder7.D("\u04c5\u04bb\u04c5\u049e\u04bd\u04c6\u04c9\u04c0\u04c0\u04e0\u04a6\u04de\u04d0\u04db\u04b0\u04af\u04cc\u04d7\u04b3\u04f7\u04ea\u04c2\u04bf\u04c0", (byte)61, 68);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[22]] = StringDecoder7.A("\u014e\u016c\u013e\u0165\u0172\u0132\u0175\u0172\u0162\u014a\u015c\u0141", (byte)61, 65);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[23]] = StringDecoder7.E("\u054e\u056c\u053e\u0565\u0572\u0532\u0575\u0572\u0562\u054a\u055c\u0541", (byte)61, 69);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[16]] = StringDecoder7.A("\u013a\u016c\u0160\u0164\u0167\u0144\u016c\u0133\u0135\u0165\u0172\u0141", (byte)61, 65);
          "".length();
          // null != null is always false, so this return is never taken and the break runs.
          if (null != null)
            return; 
          break;
        case 1:
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[0]] = StringDecoder7.D("\u04c3\u0498\u04e3\u049a\u04c0\u04c4\u049d\u04cd\u04d6\u04e3\u04ba\u04ac\u04d9\u04ab\u04b3\u04ab\u04c0\u04b6\u04ca\u04e8\u04d5\u04f8\u04bf\u04c0", (byte)61, 68);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[3]] = StringDecoder7.B("\u0152\u0148\u0152\u012b\u014a\u0153\u0156\u014d\u014d\u016d\u0133\u017a\u0179\u0131\u014a\u0160\u0134\u0162\u013e\u0170\u017f\u015f\u014c\u014d", (byte)61, 66);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[18]] = StringDecoder7.B("\u0152\u0148\u0152\u012b\u014a\u0153\u0156\u014d\u014d\u016d\u0136\u0133\u016f\u0175\u0153\u0173\u0183\u016d\u0179\u016e\u0154\u0185\u014c\u014d", (byte)61, 66);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[19]] = StringDecoder7.B("\u0141\u0150\u014d\u0176\u0147\u0175\u014e\u012f\u0143\u014b\u0132\u0145\u0147\u0149\u0161\u0179\u013d\u014f\u0182\u0144\u0177\u0185\u014c\u014d", (byte)61, 66);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[20]] = StringDecoder7.E("\u0545\u055c\u052b\u0563\u0556\u0550\u056f\u0576\u0549\u0572\u057a\u0541", (byte)61, 69);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[21]] = StringDecoder7.E("\u0552\u0548\u0552\u052b\u054a\u0553\u0556\u054d\u054d\u056d\u0536\u054e\u0568\u056b\u053b\u0581\u054b\u056f\u057f\u0545\u0558\u054f\u054c\u054d", (byte)61, 69);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[22]] = StringDecoder7.D("\u04d0\u04b9\u04e8\u04c9\u04d9\u04ba\u04ec\u04ba\u04e7\u04c0\u04ec\u04bf\u04df\u04cb\u04d1\u04ae\u04d4\u04ed\u04b6\u04e6\u04fa\u04e8\u04bf\u04c0", (byte)61, 68);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[23]] = StringDecoder7.A("\u0150\u0125\u0170\u0127\u014d\u0151\u012a\u015a\u0163\u0170\u0144\u0137\u0170\u0138\u016c\u0174\u0155\u0184\u0136\u0159\u015a\u015f\u014c\u014d", (byte)61, 65);
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[16]] = StringDecoder7.E("\u056b\u0531\u0550\u056e\u056a\u0533\u0569\u052f\u0530\u055a\u054c\u0541", (byte)61, 69);
          "".length();
          if (StringDecoder7.B("\u0119\u011a", (byte)61, 66).length() == StringDecoder7.D("\u048c\u048d\u048e", (byte)61, 68).length())
            return; 
          break;
        case 2:
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[0]] = StringDecoder7.E("\u0551\u052e\u053f\u0540\u0568\u053f\u056e\u0537\u0571\u0553\u054c\u054f\u0557\u053d\u0579\u0553\u0577\u0560\u0540\u057d\u0557\u054f\u054c\u054d", (byte)61, 69);
          "".length();
          // 0xb5 ^ 0xb0 is 5, so the test is -5 >= 0, which is false, and control reaches the
          // break.
          if (-(0xb5 ^ 0xb0) >= 0)
            return; 
          break;
        case 4:
          LoginHashCodec.encryptedStrings16[LoginHashCodec.keyTable[0]] = StringDecoder7.F("\u0531\u053e\u056a\u054a\u056a\u0546\u0547\u0531\u052c\u055a\u056c\u054b\u054d\u0531\u0568\u0577\u055e\u0541\u055b\u054d\u0582\u0554\u0582\u057c\u0587\u0557\u057e\u0585\u0588\u054d\u056f\u0571", (byte)61, 70);
          break;
        default:
          break;
      } 
      index++;
      "".length();
      if (StringDecoder7.D("\u048c\u048d\u048e", (byte)61, 68).length() != StringDecoder7.E("\u0519\u051a\u051b", (byte)61, 69).length())
        return; 
    } 
    "".length();
    if (null != null)
      return; 
  }
  
  /**
   * Digests the input with the string from callSite2, appends the salt, and digests that result
   * with the string from callSite1. It returns callSite3's string, the outer digest, callSite0's
   * string and the salt, concatenated in that order.
   */
  public static String buildMessage(String input, String salt) {
    // The salt goes into the outer digest and is also appended in clear to the result, so a later
    // check can read it back from the stored value.
    String str1 = LoginHashCodec.digestToString(callSite1(LoginHashCodec.shiftI, LoginHashCodec.maskC ^ LoginHashCodec.maskG), LoginHashCodec.digestToString(callSite2(LoginHashCodec.shiftF, LoginHashCodec.maskP ^ LoginHashCodec.maskK), input) + salt);
    // Each call-site index and key comes from LoginHashCodec fields, some joined by XOR. The four
    // strings are therefore fixed for a given set of those field values.
    return (new StringBuilder()).append(callSite3(LoginHashCodec.shiftK, LoginHashCodec.maskE ^ LoginHashCodec.maskH)).append(str1).append(callSite0(LoginHashCodec.shiftC, LoginHashCodec.maskA ^ LoginHashCodec.maskO)).append(salt).toString();
  }
  
  // Decrypts and caches the entry at the given index of the encrypted string table.
  private static String decryptString21(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key mixes the caller's seed with 0x76 and the same constant used in initCipherTables.
    // The cached plaintext is returned without checking that later calls pass the same seed.
    long key = seed ^ 0x76L ^ 0x899c4548c76d5d50L;
    // Decryption runs only on the first request for an index. Later calls return the cached
    // string, so the decryptedCache array must already exist and the index must fit both arrays.
    if (LoginHashCodec.decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(StringDecoder7.A("\u015b\u015d\u016c\u0149\u015e\u015e\u0160\u014d\u016f\u016b\u0164\u0175\u0158\u0174\u0186\u018a\u018b\u0191\u0197\u0191", (byte)76, 65));
        secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u015b\u015d\u016c", (byte)76, 66));
      } catch (Exception exception) {
        // Failure to obtain the cipher or key factory is turned into an unchecked
        // RuntimeException, and the original exception is not attached.
        throw new RuntimeException(StringDecoder7.E("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08cf\u08d2\u08e2\u08d2\u08da\u08b1\u08d5\u08e2\u08d5\u08d8\u08db\u08d5\u08ce", (byte)76, 69));
      } 
      "".length();
      // 0x56 ^ 0x52 and 0x69 ^ 0x6d are both 4, so 4 < 4 is false and control goes on to build the
      // key.
      if ((0x56 ^ 0x52) < (0x69 ^ 0x6d))
        return null; 
      byte[] keyBytes = new byte[LoginHashCodec.keyTable[16]];
      // Same big-endian layout as in initCipherTables: slot 0 gets bits 56 to 63 of the derived
      // key.
      keyBytes[LoginHashCodec.keyTable[0]] = (byte)(int)(key >>> LoginHashCodec.keyTable[17]);
      int i = LoginHashCodec.keyTable[3];
      while (i < LoginHashCodec.keyTable[16]) {
        keyBytes[i] = (byte)(int)(key << i * LoginHashCodec.keyTable[16] >>> LoginHashCodec.keyTable[17]);
        i++;
        "".length();
        if (StringDecoder7.A("\u0137\u0138", (byte)76, 65).length() == 0)
          return null; 
      } 
      cipher.init(LoginHashCodec.keyTable[18], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginHashCodec.keyTable[16]]));
      // The stored entry is Base64-decoded and then decrypted with the cipher's doFinal. The bytes
      // are read as UTF-8, and the result is cached before it is returned.
      LoginHashCodec.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginHashCodec.encryptedStrings16[index])), StandardCharsets.UTF_8);
    } 
    return LoginHashCodec.decryptedCache[index];
  }
  
  /**
   * Digests the input once with callSite4's string. It then compares stored with two candidate
   * forms and reduces the chosen LoginHashCodec result field to a boolean by its low bit.
   */
  public static boolean isMatch(String stored, String input, String salt) {
    String str2 = LoginHashCodec.digestToString(callSite4(LoginHashCodec.shiftB, LoginHashCodec.longKeyA), input);
    int result;
    // The first form is callSite5's string plus the plain digest. The second is callSite8's
    // string, then the digest of that digest plus the salt, then callSite6's string, then the
    // salt. Both equals calls are on stored, so a null stored throws NullPointerException.
    if (!stored.equals((new StringBuilder()).append(callSite5(LoginHashCodec.seedD, LoginHashCodec.longKeyI ^ LoginHashCodec.longKeyJ)).append(str2).toString()) && !stored.equals((new StringBuilder()).append(callSite8(LoginHashCodec.shiftE, LoginHashCodec.longKeyE ^ LoginHashCodec.longKeyM)).append(LoginHashCodec.digestToString(callSite7(LoginHashCodec.maskB & LoginHashCodec.siteMask, LoginHashCodec.longKeyH), (new StringBuilder()).append(str2).append(salt).toString())).append(callSite6(LoginHashCodec.seedE, LoginHashCodec.longKeyN ^ LoginHashCodec.maskN)).append(salt).toString())) {
      // Taken only when stored matches neither form; the result field chosen then sets the return
      // value.
      result = LoginHashCodec.resultTrue;
    } else {
      result = LoginHashCodec.resultFalse;
      "".length();
      if (StringDecoder7.F("\u0537", (byte)91, 70).length() == 0)
        return ((0x93 ^ 0xbe ^ StringDecoder7.C("\u04e6\u04e7", (byte)91, 67).length()) & (0x3b ^ 0x75 ^ (0xa ^ 0x6b) ^ -StringDecoder7.B("\u0155", (byte)91, 66).length()) & 1) != 0; 
    } 
    // Only bit 0 of the chosen field counts, so for example a field value of 2 gives false and 3
    // gives true.
    return (result & 1) != 0;
  }
  
  /**
   * Uses slot 0 of CallSiteLinker.cells. On first use it links a call site named by a numeric
   * string with type (int, long) to String, or records the LinkageError. Every later call reuses
   * that outcome.
   */
  private static String callSite0(int index, long key) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1841940390", callSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
      } 
    } 
    try {
      // invokeExact needs the argument and return types to match the target's type exactly. site()
      // has already checked the target type against callSiteType(), so this call cannot fail on a
      // type mismatch.
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      // pass rethrows the original throwable unchanged, including checked ones, even though this
      // method declares none.
      throw CallSiteLinker.pass(throwable);
    } 
  }
  
  /**
   * Holds the bootstrap handle in slot 1, separate from the nine call-site slots 0 and 2 to 9. A
   * failed lookup is stored too, so every later call throws the same error.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
    if (callSiteLinker == null)
      try {
        // Looks up a static method named _314510933 on LoginHashCodec whose type must be (Lookup,
        // String, MethodType) to Object.
        callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginHashCodec.class, "_314510933", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        // Reflective lookup failures are translated by failure() into the matching LinkageError
        // subtype before they are stored.
        callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
      }  
    return (MethodHandle)callSiteLinker.get();
  }
  
  /**
   * The signature a bootstrap method receives: lookup, call-site name and expected call-site type,
   * returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  /**
   * The single type shared by all nine call sites: an int index and a long key in, a String out.
   */
  private static MethodType callSiteType() {
    Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  
  /**
   * Same linking pattern as callSite0, on slot 2 and under a different numeric name.
   */
  private static String callSite1(int index, long key) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "569649992", callSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
      } 
    } 
    try {
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    } 
  }
  
  /**
   * Same linking pattern, on slot 3; buildMessage uses it for the inner digest.
   */
  private static String callSite2(int index, long key) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "646232407", callSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
      } 
    } 
    try {
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    } 
  }
  
  /**
   * Same linking pattern, on slot 4; buildMessage uses it for the leading string.
   */
  private static String callSite3(int index, long key) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1020200087", callSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
      } 
    } 
    try {
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    } 
  }
  
  /**
   * Same linking pattern, on slot 5; isMatch uses it for the first digest of the input.
   */
  private static String callSite4(int index, long key) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2125140490", callSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
      } 
    } 
    try {
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    } 
  }
  
  /**
   * Same linking pattern, on slot 6; isMatch uses it for the prefix of the first candidate.
   */
  private static String callSite5(int index, long key) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "524797465", callSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
      } 
    } 
    try {
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    } 
  }
  
  /**
   * Same linking pattern, on slot 7; isMatch uses it for the string between the salted digest and
   * the salt.
   */
  private static String callSite6(int index, long key) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "488361541", callSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
      } 
    } 
    try {
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    } 
  }
  
  /**
   * Same linking pattern, on slot 8; isMatch uses it to digest the first digest plus the salt.
   */
  private static String callSite7(int index, long key) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "882840695", callSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
      } 
    } 
    try {
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    } 
  }
  
  /**
   * Same linking pattern, on slot 9; isMatch uses it for the prefix of the salted candidate.
   */
  private static String callSite8(int index, long key) {
    CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
    if (callSiteLinker == null) {
      try {
        callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1439307928", callSiteType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
      } 
    } 
    try {
      return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    } 
  }
  
  /**
   * Memoizes one link outcome per slot, either a value or a LinkageError, so each call site or
   * handle is resolved once and then reused.
   */
  private static final class CallSiteLinker {
    /**
     * Ten slots: 0 and 2 to 9 for call sites and 1 for the bootstrap handle. A slot stays null
     * until its first use.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
    
    final Object value;
    
    final LinkageError error;
    
    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * compareAndSet lets only the first writer fill a slot. A racing thread gets the stored entry
     * back rather than its own, so all callers agree on one outcome.
     */
    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return cells.get(cell);
    }
    
    /**
     * Rethrows the stored error on every call instead of retrying the link, so a slot that failed
     * once keeps failing.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    /**
     * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
     * equals the requested type, which is arguments[2]. A mismatch or wrong result type is wrapped
     * in a BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object object = bootstrap.invokeWithArguments(arguments);
        if (!(object instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)object).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException(); 
        return object;
      } catch (Error error) {
        // Errors such as the LinkageError subtypes pass through unwrapped, so callers can catch
        // them as LinkageError.
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    /**
     * Requires the bootstrap to take at least two parameters, the first a Lookup. It calls the
     * bootstrap and passes the result through an identity handle for the class in arguments[2],
     * which converts it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    /**
     * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
     * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
     * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError)
        return (LinkageError)thrown.getCause(); 
      LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(thrown.getMessage()); 
      if (thrown instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(thrown.getMessage()); 
      if (thrown instanceof NoSuchFieldException)
        linkageError = new NoSuchFieldError(thrown.getMessage()); 
      // Keeps the root cause when there is one, and otherwise the reflective exception itself, so
      // stack traces show where the lookup failed.
      linkageError.initCause((thrown.getCause() != null) ? thrown.getCause() : thrown);
      return linkageError;
    }
    
    /**
     * The cast to T is unchecked and erased, so any throwable, checked or not, is thrown as is.
     * The RuntimeException return type lets callers write throw pass(t), but the method never
     * returns normally.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T)thrown;
    }
  }
}
