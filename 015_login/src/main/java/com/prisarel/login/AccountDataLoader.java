package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDataLoader extends DatabaseQuery {
  static String[] decryptedStrings;
  static long seed6Mask;
  static long seed7;
  static int index7;
  static int[] constants;
  static long seed1Mask;
  static int index0Mask;
  static long seed6;
  static long seed7Mask;
  static long seed4;
  static int index6;
  static int index4;
  static long seed5;
  static long seed1;
  static int index8Mask;
  static int index8;
  static String[] encryptedStrings;
  static long seed0;
  static long desKeySeed;
  static long seed9;
  static long seed10;
  static int index1;
  static int encryptedCount;
  static long seed5Mask;
  static int index0;
  static long seed2Mask;
  static long seed8;
  static long seed2;
  static int index2;
  static long seed3;
  static int index5;
  static int index9;
  static int index9Mask;
  static int decryptedCount;
  static final String tag;
  static int index3;
  static int index10;
  static long seed10Mask;
  static long seed4Mask;
  
  static {
    // initConstants must run first, because every field below and initStrings read the constants
    // table.
    initConstants();
    tag = StringDecoder7.E("\u0564\u0566\u055c\u0566\u0565\u0569\u0562\u0565\u056b", (byte)57, 69);
    index0 = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
    index0Mask = Integer.reverse(constants[2]);
    seed0 = Long.reverse(-5741924773198750222L);
    index1 = Integer.reverse(Integer.MIN_VALUE);
    seed1 = Long.reverse(-1706699507074785806L);
    seed1Mask = Long.reverse(6341068275337658368L);
    index10 = constants[3] >>> constants[4] | constants[3] << -constants[4];
    seed10 = Long.reverse(-1706699507074785806L);
    seed10Mask = Long.reverse(6341068275337658368L);
    index2 = Integer.reverse(constants[5]);
    seed2 = Long.reverse(-1706699507074785806L);
    seed2Mask = Long.reverse(6341068275337658368L);
    index3 = Integer.reverse(constants[6]);
    seed3 = Long.reverse(-5741924773198750222L);
    index4 = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[9]) & constants[2];
    seed4 = Long.reverse(-1706699507074785806L);
    seed4Mask = Long.reverse(6341068275337658368L);
    index6 = Integer.reverse(constants[10]);
    seed6 = Long.reverse(-1706699507074785806L);
    seed6Mask = Long.reverse(6341068275337658368L);
    index5 = (constants[11] >>> constants[12] | constants[11] << -constants[12]) & constants[2];
    seed5 = Long.reverse(-1706699507074785806L);
    seed5Mask = Long.reverse(6341068275337658368L);
    index7 = Integer.reverse(constants[13]);
    seed7 = Long.reverse(-1706699507074785806L);
    seed7Mask = Long.reverse(6341068275337658368L);
    index8 = Integer.reverse(constants[14]);
    index8Mask = Integer.reverse(constants[2]);
    seed8 = Long.reverse(-5741924773198750222L);
    index9 = constants[15] >>> constants[16] | constants[15] << (constants[16] ^ constants[2]) + constants[9];
    index9Mask = Integer.reverse(constants[2]);
    seed9 = Long.reverse(-5741924773198750222L);
    // Worked value: constants[17] is 0x160 and constants[18] is 37, which Java shifts treat as 5.
    // Rotating 0x160 right by 5 gives 11 before the constants[2] mask.
    decryptedCount = (constants[17] >>> constants[18] | constants[17] << -constants[18]) & constants[2];
    // Worked value: constants[19] is -0x30000000, which is 0xD0000000 with bits 31, 30 and 28 set.
    // Reversed, those become bits 0, 1 and 3, so encryptedCount is 11, one slot for each of
    // indices 0 to 10 written by initStrings.
    encryptedCount = Integer.reverse(constants[19]);
    // Both arrays must exist before initStrings stores into encryptedStrings. _2132378777 uses one
    // index for both, so a cached slot has to fit in each.
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initStrings();
  }
  
  /**
   * Static helpers may run inside the super call, so both strings are resolved before the
   * superclass constructor runs.
   */
  public AccountDataLoader(nLogin nLogin) {
    super(nLogin, ImportSource.type, resolveString0(index0 & index0Mask, seed0), resolveString1(index1, seed1 ^ seed1Mask));
  }
  
  // Fills the table of encrypted strings that are decrypted on demand.
  static void initStrings() {
    try {
      desKeySeed = 5744515584077924887L;
      long l = desKeySeed ^ 0xf45a4a0d31505917L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u0471\u0473\u0482\u045f\u0474\u0474\u0476\u0463\u0485\u0481\u047a\u048b\u046e\u048a\u049c\u04a0\u04a1\u04a7\u04ad\u04a7", (byte)40, 67));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0113\u0115\u0124", (byte)40, 65));
      // Key bytes are taken from the seed, most significant byte first
      byte[] arrayOfByte = new byte[constants[20]];
      // Byte i of the key is (l << 8i) >>> 56, most significant first. For l = 0x0102030405060708
      // the bytes come out 01, 02 through 08.
      arrayOfByte[constants[0]] = (byte)(int)(l >>> constants[21]);
      int m = constants[9];
      while (m < constants[20]) {
        arrayOfByte[m] = (byte)(int)(l << m * constants[20] >>> constants[21]);
        m++;
        "".length();
        if (((0x46 ^ 0x14 ^ (0x31 ^ 0x7e)) & (26 + 103 - 11 + 31 ^ 92 + 23 - 7 + 28 ^ -StringDecoder7.F("\u0504", (byte)40, 70).length())) != 0) {
          return;
        }
      }
      // DESKeySpec reads the first 8 bytes of the array. The IV is 8 zero bytes, the DES block
      // size.
      cipher.init(constants[22], secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[constants[20]]));
      int k = constants[9];
      int j = constants[0];
      while (j < k) {
        // Each case stores into slots by index, so a later pass overwrites what an earlier pass
        // put in the same slot. The last case reached decides the stored text.
        switch (j) {
          case 0:
            encryptedStrings[constants[0]] = StringDecoder7.E("\u052b\u0530\u0549\u051b\u053c\u0541\u0532\u0520\u0557\u052f\u0567\u0539\u051f\u0540\u053d\u053b\u0538\u053f\u0526\u055c\u0523\u053a\u0537\u0538", (byte)40, 69);
            encryptedStrings[constants[9]] = StringDecoder7.D("\u0474\u0497\u0466\u0463\u047d\u0499\u047f\u0488\u04a5\u048c\u048d\u048d\u048a\u0494\u0493\u04b6\u0496\u0488\u048b\u0487\u0491\u04b9\u0480\u0481", (byte)40, 68);
            encryptedStrings[constants[22]] = StringDecoder7.D("\u0464\u047a\u0470\u0479\u0487\u0498\u0467\u0464\u048f\u04a5\u046e\u0485\u04ac\u049b\u049d\u04b2\u04b6\u0474\u0484\u04a5\u04a9\u04b9\u0480\u0481", (byte)40, 68);
            encryptedStrings[constants[23]] = StringDecoder7.B("\u0131\u0111\u010a\u0137\u012b\u012b\u0128\u011f\u0102\u0143\u0152\u0120\u012a\u0111\u0116\u0144\u010e\u0129\u0136\u012d\u0138\u0125\u0122\u0123", (byte)40, 66);
            encryptedStrings[constants[24]] = StringDecoder7.F("\u0546\u0537\u0559\u052f\u0549\u054d\u0541\u0540\u051b\u054f\u0523\u0540\u0558\u053e\u053b\u052a\u0523\u055e\u0545\u0570\u0544\u053a\u0537\u0538", (byte)40, 70);
            encryptedStrings[constants[25]] = StringDecoder7.F("\u0555\u053d\u0518\u051e\u0531\u051d\u0536\u0545\u055e\u0520\u053b\u052c", (byte)40, 70);
            encryptedStrings[constants[26]] = StringDecoder7.E("\u0557\u051b\u0549\u053b\u0517\u052b\u051b\u055f\u055b\u0544\u0565\u051e\u0560\u054a\u052b\u0538\u056e\u0529\u0540\u053b\u054f\u054a\u0537\u0538", (byte)40, 69);
            encryptedStrings[constants[27]] = StringDecoder7.B("\u0105\u0112\u0101\u0102\u014d\u0107\u011e\u012c\u0102\u0150\u0132\u0117", (byte)40, 66);
            encryptedStrings[constants[20]] = StringDecoder7.E("\u0529\u0530\u0518\u0548\u054b\u052b\u051c\u0554\u0535\u0521\u053f\u052c", (byte)40, 69);
            encryptedStrings[constants[28]] = StringDecoder7.A("\u013c\u0105\u0107\u0125\u0123\u0116\u010d\u0128\u011a\u013e\u011a\u0117", (byte)40, 65);
            encryptedStrings[constants[29]] = StringDecoder7.B("\u0112\u013b\u0148\u0123\u0135\u0139\u0144\u010d\u012f\u012d\u010f\u0125\u013d\u0121\u0112\u0112\u0144\u0121\u012c\u012a\u0132\u0127\u013a\u013a\u0117\u012e\u0122\u015b\u011d\u0155\u011d\u0141\u0155\u011b\u0133\u0146\u013b\u016d\u0164\u0159\u015e\u013c\u0146\u0137", (byte)40, 66);
            "".length();
            if (-StringDecoder7.C("\u044d", (byte)40, 67).length() > -StringDecoder7.E("\u0504", (byte)40, 69).length()) {
              return;
            }
            break;
          case 1:
            encryptedStrings[constants[0]] = StringDecoder7.E("\u052b\u0530\u0549\u051b\u053c\u0541\u0532\u0520\u0557\u052f\u0568\u0564\u0539\u0538\u052b\u0546\u055d\u0529\u0528\u0546\u0542\u0570\u0537\u0538", (byte)40, 69);
            encryptedStrings[constants[9]] = StringDecoder7.B("\u0116\u0139\u0108\u0105\u011f\u013b\u0121\u012a\u0147\u012e\u0131\u0126\u012e\u0129\u012b\u014b\u0126\u0133\u0119\u0155\u0137\u014b\u0122\u0123", (byte)40, 66);
            encryptedStrings[constants[22]] = StringDecoder7.E("\u051b\u0531\u0527\u0530\u053e\u054f\u051e\u051b\u0546\u055c\u0523\u0552\u0523\u0539\u0535\u0559\u0568\u054f\u0548\u0527\u0568\u0570\u0537\u0538", (byte)40, 69);
            encryptedStrings[constants[23]] = StringDecoder7.D("\u048f\u046f\u0468\u0495\u0489\u0489\u0486\u047d\u0460\u04a1\u04b1\u0471\u046e\u048e\u04b2\u046b\u048a\u0475\u0480\u04af\u0491\u04a9\u0480\u0481", (byte)40, 68);
            encryptedStrings[constants[24]] = StringDecoder7.D("\u048f\u0480\u04a2\u0478\u0492\u0496\u048a\u0489\u0464\u0498\u046c\u047b\u04a2\u046b\u048b\u0493\u0496\u0485\u04a4\u0473\u0497\u0483\u0480\u0481", (byte)40, 68);
            encryptedStrings[constants[25]] = StringDecoder7.A("\u0139\u011f\u0115\u0128\u0116\u010c\u0147\u013e\u012c\u0110\u0133\u014f\u0122\u0143\u010f\u0109\u012d\u0145\u0112\u0146\u014a\u015b\u0122\u0123", (byte)40, 65);
            encryptedStrings[constants[26]] = StringDecoder7.E("\u0557\u051b\u0549\u053b\u0517\u052b\u051b\u055f\u055b\u0544\u0566\u0541\u0545\u0547\u0527\u054b\u052a\u056e\u0541\u0528\u0539\u0542\u0547\u0541\u0562\u0564\u056f\u0559\u0543\u056b\u0549\u0577", (byte)40, 69);
            encryptedStrings[constants[27]] = StringDecoder7.E("\u055a\u0554\u054e\u0529\u0561\u0531\u0541\u0520\u051d\u053a\u0555\u052c", (byte)40, 69);
            encryptedStrings[constants[20]] = StringDecoder7.F("\u0517\u0552\u054b\u0557\u052d\u053d\u0536\u0563\u0553\u0532\u053d\u051e\u055b\u0557\u055d\u0549\u055f\u0524\u0521\u053a\u0527\u054a\u0537\u0538", (byte)40, 70);
            encryptedStrings[constants[28]] = StringDecoder7.D("\u045d\u0492\u045a\u0481\u048a\u0480\u04a1\u049f\u0478\u047a\u046f\u0475", (byte)40, 68);
            encryptedStrings[constants[29]] = StringDecoder7.D("\u0470\u0499\u04a6\u0481\u0493\u0497\u04a2\u046b\u048d\u048b\u046d\u0483\u049b\u047f\u0470\u0470\u04a2\u047f\u048a\u0488\u0490\u0485\u0498\u0498\u0475\u048c\u0480\u04b9\u047b\u04b3\u047b\u049f\u04a1\u049a\u0486\u04a8\u04a0\u04b3\u0483\u04c2\u04c2\u0488\u04af\u04c2\u04a0\u04bd\u04c8\u0493\u04b6\u04b7\u04c9\u0493\u04c2\u04a3\u04a0\u04a1", (byte)40, 68);
            "".length();
            if (-StringDecoder7.C("\u044d", (byte)40, 67).length() >= (0xd4 ^ 0x96 ^ (0x6f ^ 0x29))) {
              return;
            }
            break;
          case 2:
            encryptedStrings[constants[0]] = StringDecoder7.C("\u049b\u0474\u0476\u04a4\u048a\u048c\u04a0\u046d\u048d\u049e\u0488\u0475", (byte)40, 67);
            "".length();
            if (StringDecoder7.C("\u044d\u044e", (byte)40, 67).length() < 0) {
              return;
            }
            break;
          case 4:
            encryptedStrings[constants[0]] = StringDecoder7.B("\u0143\u0129\u0112\u0141\u0119\u0125\u0142\u0125\u0118\u013a\u0146\u013c\u0114\u014a\u0110\u0130\u0145\u0118\u012f\u0133\u0153\u0135\u0122\u0123", (byte)40, 66);
            break;
          default:
            break;
        } 
        j++;
        "".length();
        if (-StringDecoder7.B("\u00ef", (byte)40, 66).length() >= StringDecoder7.B("\u00ef\u00f0\u00f1", (byte)40, 66).length()) {
          return;
        }
      } 
      "".length();
      if (null != null) {
        return;
      }
    } catch (Throwable throwable) {
      // Checked crypto exceptions leave the static initializer unwrapped, and the JVM then reports
      // the class as failed to initialize.
      throw rethrowUnchecked(throwable);
    } 
  }
  
  // Decrypts the string at the given index once and caches it.
  private static String _2132378777(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is the caller's seed mixed with two fixed values. initStrings mixes in the same
    // 64-bit value without the 0x1a, so equal seeds give different keys in the two places.
    long l = key ^ 0x1aL ^ 0xf45a4a0d31505917L;
    // The index must be below both array lengths, and its encrypted slot must already be filled,
    // because the Base64 decode reads that slot.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(StringDecoder7.C("\u04f2\u04f4\u0503\u04e0\u04f5\u04f5\u04f7\u04e4\u0506\u0502\u04fb\u050c\u04ef\u050b\u051d\u0521\u0522\u0528\u052e\u0528", (byte)83, 67));
        secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u04f2\u04f4\u0503", (byte)83, 67));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.B("\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04d6\u04ef\u04f2\u04f8\u04f7\u04f3\u04d7\u04f8\u04ef\u0506\u0502\u04d5", (byte)83, 66));
      } 
      "".length();
      if (StringDecoder7.C("\u04ce", (byte)83, 67).length() >= StringDecoder7.F("\u052f\u0530", (byte)83, 70).length())
        return null; 
      byte[] arrayOfByte = new byte[constants[20]];
      arrayOfByte[constants[0]] = (byte)(int)(l >>> constants[21]);
      int j = constants[9];
      while (j < constants[20]) {
        arrayOfByte[j] = (byte)(int)(l << j * constants[20] >>> constants[21]);
        j++;
        "".length();
        if (null != null) {
          return null;
        }
      }
      cipher.init(constants[22], secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[constants[20]]));
      // The result is cached by index alone, so the key used on the first call decides the text
      // for that slot. Later calls with another seed get the cached string back without
      // decrypting.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    } 
    return decryptedStrings[index];
  }
  
  /**
   * Bootstrap for the resolvers. It finds a static method of this class by name and descriptor,
   * adapts it to the requested type with asType, and wraps it in a MutableCallSite. paramString is
   * used only in the error message.
   */
  static Object _1857017757(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
    try {
      return new MutableCallSite(paramLookup.findStatic(AccountDataLoader.class, StringDecoder7.E("\u0524\u0524\u0527\u0527\u0529\u052e\u0530\u0530\u0531\u0532", (byte)54, 69), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0113\u0135\u0137\u0117\u013b\u015a\u0152\u0168\u0154\u0123\u0161\u0157\u0165\u015f\u0128\u014d\u016f\u016e\u0166\u016c\u0166\u013b", (byte)54, 66), AccountDataLoader.class.getClassLoader())).asType(paramMethodType));
    } catch (Exception exception) {
      throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.A("\u014e\u015b\u015a\u011d\u015d\u0159\u0154\u015d\u0168\u0157\u0124\u0162\u0166\u015f\u0162\u0168\u012a\u049c\u04b5\u04b8\u04be\u04bd\u04b9\u049d\u04be\u04b5\u04cc\u04c8\u049b\u0142", (byte)54, 65)).append(paramString).append(StringDecoder7.B("\u0125", (byte)54, 66)).append(paramMethodType.toString())), exception);
    } 
  }
  
  // Fills the obfuscated constant table used throughout the class.
  static void initConstants() {
    constants = new int[30];
    // Worked value: 0xab ^ 0x94 and 0x12 ^ 0x2d are both 0x3f, so constants[0] is 0x3f & ~0x3f,
    // which is 0.
    constants[0] = (0xab ^ 0x94) & ~(0x12 ^ 0x2d);
    constants[1] = 0x7c ^ 0x35 ^ (0xfa ^ 0xad);
    constants[2] = -StringDecoder7.F("\u054e", (byte)114, 70).length();
    constants[3] = -(~0x2177 & 0x77ff) & (~0x20 & 0x76a7);
    constants[4] = 107 + 134 - 141 + 40;
    constants[5] = -(-(~0x584 & 0x7f9e) & (~0xc6 & 0x40007adf));
    constants[6] = ~0x60bb & 0x200060bb;
    constants[7] = ~0x41fc & 0x4bfc;
    constants[8] = 138 + 190 - 163 + 68;
    constants[9] = StringDecoder7.A("\u0183", (byte)114, 65).length();
    constants[10] = -(~0x1033 & 0x3efb) & (~0x100 & 0x60002fc7);
    constants[11] = -(~0x3000 & 0x37f6) & (~0x80a & 0xefff);
    constants[12] = 164 + 84 - 180 + 105;
    constants[13] = ~0x7224 & 0x10007224;
    constants[14] = -(~0x7de0 & 0x70007de0);
    constants[15] = -(~0x23d7 & 0x600023d7);
    constants[16] = 122 + 172 - 141 + 67;
    constants[17] = ~0x2289 & 0x23e9;
    constants[18] = 0x8a ^ 0xaf;
    constants[19] = -(~0x7590 & 0x30007590);
    // constants[20] is 0xc8 ^ 0xc0 = 8, the key and IV length in bytes. constants[21] is 8 ^ 0x30
    // = 56, the shift that leaves only the top byte of a long.
    constants[20] = 0xc8 ^ 0xc0;
    constants[21] = 8 ^ 0x30;
    constants[22] = StringDecoder7.D("\u052b\u052c", (byte)114, 68).length();
    constants[23] = StringDecoder7.B("\u0183\u0184\u0185", (byte)114, 66).length();
    // constants[24] to constants[29] come out as 4, 5, 6, 7, 9 and 10. Together with constants[0]
    // and constants[20], they pick slots of encryptedStrings.
    constants[24] = 0x6f ^ 0x6b;
    constants[25] = 0xa8 ^ 0xad;
    constants[26] = 0x62 ^ 0x72 ^ (0x57 ^ 0x41);
    constants[27] = 0x56 ^ 0x51;
    constants[28] = 0x44 ^ 0x4d;
    constants[29] = 0x18 ^ 0x12;
  }
  
  @Override
  protected void prepare(AuthSession paramEncryptedStore) throws SQLException {
    // The file name is resolved relative to getSourceFolder(). An SQLException from connect
    // propagates out of prepare, and paramEncryptedStore is not read here.
    File file = new File(getSourceFolder(), resolveString10(index10, seed10 ^ seed10Mask));
    this.database = new SqliteDatabase(file);
    this.database.connect();
  }
  
  @Override
  protected void processRow(ResultSet paramResultSet) {
    String str = null;
    try {
      // The first column goes into str before addAccount is called, so the warning can name the
      // row even when a later read or addAccount fails.
      str = paramResultSet.getString(resolveString2(index2, seed2 ^ seed2Mask));
      handleEntry(str, paramResultSet.getString(resolveString3(index3, seed3)), paramResultSet.getString(resolveString4(index4, seed4 ^ seed4Mask)));
    } catch (Exception exception) {
      // A failing row is logged and skipped, not rethrown. The stack trace is printed only in
      // debug mode.
      if (LoginLogger.isDebugMode())
        exception.printStackTrace(); 
      StringBuilder stringBuilder = (new StringBuilder()).append(resolveString6(index6, seed6 ^ seed6Mask)).append(source.getName()).append(resolveString5(index5, seed5 ^ seed5Mask));
      // If the first read itself failed, str is still null and a fixed text takes its place in the
      // warning.
      if (str == null) {
        str = resolveString7(index7, seed7 ^ seed7Mask);
        "".length();
        if (-StringDecoder7.E("\u050d\u050e\u050f", (byte)49, 69).length() >= 0)
          return; 
      } else {
        str = String.valueOf((new StringBuilder()).append(str).append(resolveString8(index8 & index8Mask, seed8)));
      } 
      String str1 = String.valueOf(stringBuilder.append(str).append(resolveString9(index9 & index9Mask, seed9)));
      LoginLogger.logWarning(str1);
      return;
    } 
    "".length();
    if (-(0x62 ^ 0x66) > 0)
      return; 
  }
  
  /**
   * Throws any throwable, checked ones included, without wrapping. Generic erasure removes the
   * cast at run time.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable paramThrowable) throws T {
    throw (T)paramThrowable;
  }
  
  private static String resolveString0(int index, long key) {
    // Slot 0 belongs to this resolver, slot 1 to the bootstrap handle, and slots 2 to 11 to the
    // other resolvers, which is why cells holds 12 entries. A new resolver needs a new slot and a
    // larger array.
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(0);
    if (callSiteCache == null)
      try {
        // The cell keeps either the call site or the LinkageError from linking it. A failed link
        // therefore rethrows the same error on every later call instead of retrying.
        callSiteCache = AccountDataLoader.CallSiteCache.keep(0, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1302501743", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(0, null, linkageError);
      }  
    try {
      // invokeExact requires a target typed exactly (int, long) to String. site checks this before
      // the call site is kept, so a mismatch fails at link time, not here.
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static MethodHandle bootstrapHandle() {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(1);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountDataLoader.class, "_1857017757", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(1, null, AccountDataLoader.CallSiteCache.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(1, null, linkageError);
      }  
    // Reflective lookup failures are turned into the matching LinkageError and cached like any
    // other link failure.
    return (MethodHandle)callSiteCache.get();
  }
  
  private static MethodType bootstrapType() {
    Class[] arrayOfClass = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, arrayOfClass);
  }
  
  private static MethodType linkType() {
    Class[] arrayOfClass = { int.class, long.class };
    return MethodType.methodType(String.class, arrayOfClass);
  }
  
  private static String resolveString1(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(2);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(2, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "871026956", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(2, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static String resolveString2(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(3);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(3, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1539687151", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(3, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static String resolveString3(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(4);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(4, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "487452905", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(4, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static String resolveString4(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(5);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(5, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-292056769", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(5, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static String resolveString5(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(6);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(6, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1319163036", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(6, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static String resolveString6(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(7);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(7, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-987723349", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(7, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static String resolveString7(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(8);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(8, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "592361557", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(8, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static String resolveString8(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(9);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(9, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1687665015", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(9, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static String resolveString9(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(10);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(10, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2091286811", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(10, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  private static String resolveString10(int index, long key) {
    AccountDataLoader.CallSiteCache callSiteCache = AccountDataLoader.CallSiteCache.cells.get(11);
    if (callSiteCache == null)
      try {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(11, AccountDataLoader.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "881121635", linkType()), null);
      } catch (LinkageError linkageError) {
        callSiteCache = AccountDataLoader.CallSiteCache.keep(11, null, linkageError);
      }  
    try {
      return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
    } catch (Throwable throwable) {
      throw AccountDataLoader.CallSiteCache.pass(throwable);
    } 
  }
  
  /**
   * One write-once cell per call site, filled on first use. It holds either the linked value or
   * the LinkageError raised while linking.
   */
  private static final class CallSiteCache {
    final Object value;
    
    final LinkageError error;
    
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
    
    CallSiteCache(Object param1Object, LinkageError param1LinkageError) {
      this.value = param1Object;
      this.error = param1LinkageError;
    }
    
    static AccountDataLoader.CallSiteCache keep(int param1Int, Object param1Object, LinkageError param1LinkageError) {
      // compareAndSet keeps whichever value was stored first. A thread that loses the race gets
      // the winner's cell back, so all callers share one call site or one error.
      cells.compareAndSet(param1Int, null, new AccountDataLoader.CallSiteCache(param1Object, param1LinkageError));
      return cells.get(param1Int);
    }
    
    /**
     * The stored error is thrown again on every access.
     */
    Object get() {
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    static Object site(MethodHandle param1MethodHandle, Object... param1VarArgs) {
      try {
        Object object = param1MethodHandle.invokeWithArguments(param1VarArgs);
        if (!(object instanceof CallSite))
          throw new ClassCastException(); 
        // These are the JVM's own bootstrap checks: the result must be a CallSite whose target
        // type equals the link type passed as argument 2.
        if (!((CallSite)object).getTarget().type().equals(param1VarArgs[2]))
          throw new WrongMethodTypeException(); 
        return object;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static Object constant(MethodHandle param1MethodHandle, Object... param1VarArgs) {
      try {
        if (param1MethodHandle.type().parameterCount() < 2 || param1MethodHandle.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class)param1VarArgs[2]).invoke(param1MethodHandle.invokeWithArguments(param1VarArgs));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    /**
     * Maps a reflective failure to the linkage error a JVM link would raise, reusing an existing
     * LinkageError cause when there is one. IllegalAccessException becomes IllegalAccessError,
     * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
     * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException param1ReflectiveOperationException) {
      if (param1ReflectiveOperationException.getCause() instanceof LinkageError)
        return (LinkageError)param1ReflectiveOperationException.getCause(); 
      LinkageError linkageError = new IncompatibleClassChangeError(param1ReflectiveOperationException.getMessage());
      if (param1ReflectiveOperationException instanceof IllegalAccessException)
        linkageError = new IllegalAccessError(param1ReflectiveOperationException.getMessage()); 
      if (param1ReflectiveOperationException instanceof NoSuchMethodException)
        linkageError = new NoSuchMethodError(param1ReflectiveOperationException.getMessage()); 
      if (param1ReflectiveOperationException instanceof java.lang.NoSuchFieldException)
        linkageError = new NoSuchFieldError(param1ReflectiveOperationException.getMessage()); 
      // The original cause is kept when present, otherwise the reflective exception itself becomes
      // the cause.
      linkageError.initCause((param1ReflectiveOperationException.getCause() == null) ? param1ReflectiveOperationException : param1ReflectiveOperationException.getCause());
      return linkageError;
    }
    
    /**
     * Throws any throwable, checked ones included, without wrapping. The RuntimeException return
     * type only lets callers write "throw pass(...)".
     */
    static <T extends Throwable> RuntimeException pass(Throwable param1Throwable) throws T {
      throw (T)param1Throwable;
    }
  }
}
