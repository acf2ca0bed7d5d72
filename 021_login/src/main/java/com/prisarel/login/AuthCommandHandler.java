/*
 * Handles one player command. A sender that is not a ClientSession gets a single plain-text reply.
 * A player who is not logged in can only have a pending request forwarded through the shared
 * ConfigSource2. A logged-in player gets a usage line, a status message, or a password-checked
 * removal of the stored Mojang id, and otherwise a request is dispatched. The fixed texts the
 * handler builds itself come from a 13-slot string table: it is filled in the static initializer
 * and decrypted on first use by a(int, long). The decryptSite methods reach a through call sites
 * that the nested Linkage class creates lazily via the bootstrap c and caches per cell, together
 * with any linkage failure.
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
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthCommandHandler extends AbstractCommand {
  private static int intConst01;

  private static int intConst02;

  private static int intConst03;

  private static int intConst04;

  /**
   * Length of the console reply's argument array. Integer.reverse moves the single sign bit of
   * Integer.MIN_VALUE to bit 0, giving 1.
   */
  private static int arrayLength = Integer.reverse(Integer.MIN_VALUE);

  private static int intConst05;

  private static int intConst06;

  private static long longConst01;

  /**
   * Seed passed with string index usageIndex. a only uses a seed the first time an index is
   * decrypted, because later calls return the cached text.
   */
  private static long usageKey = Long.reverse(7105152103384024409L);

  private static int intConst07;

  private static int intConst08;

  /**
   * Both shifted operands are zero, so this is 0, the first slot of the string table.
   */
  private static int usageIndex = 0 >>> 123 | 0 << ~123 + 1;

  private static int intConst09;

  /**
   * Evaluates to 1, the string index used when the non-session sender passed arguments.
   */
  private static int argsIndex = Integer.reverse(Integer.MIN_VALUE);

  /**
   * Plaintext cache filled lazily by a. A null slot means that index has not been decrypted yet.
   */
  private static String[] decryptedStrings;

  private static int intConst10;

  /**
   * Set at the start of initStrings and XORed there with a fixed mask to form the key material
   * built in that method.
   */
  private static long stringSeed;

  private static long longConst02;

  private static long longConst03;

  private static int intConst11;

  private static long longConst04;

  private static int intConst12;

  private static int intConst13;

  private static int intConst14;

  private static long longConst05;

  /**
   * Zero, the one slot of the non-session reply array.
   */
  private static int messageSlot = 0 >>> 69 | 0 << ~69 + 1;

  private static int intConst15;

  private static int intConst16;

  private static int intConst17;

  private static long longConst06;

  private static long longConst07;

  private static long longConst08;

  private static int intConst18;

  private static int intConst19;

  private static int intConst20;

  private static int intConst21;

  private static int intConst22;

  private static int intConst23;

  private static int intConst24;

  private static int intConst25;

  private static int intConst26;

  /**
   * XORed with longConst11 at the call site, so the seed a receives for index 1 is the combination
   * of both values, not this one alone.
   */
  private static long argsKey = Long.reverse(-8891633773035977383L);

  private static long longConst09;

  private static long longConst10;

  private static long longConst11 = Long.reverse(-1873497444986126336L);

  private static int intConst27;

  private static int intConst28;

  /**
   * Base64 text per index, written by initStrings and read by a. Each slot pairs with the same
   * index in decryptedStrings.
   */
  private static String[] encryptedStrings;

  private static int intConst29;

  private static long longConst12;

  private static long longConst13;

  private static int intConst30;

  private static int intConst31;

  private static int intConst32;

  private static long longConst14;

  private static long longConst15;

  private static int intConst33;

  private static int intConst34;

  private static long longConst16;

  private static int intConst35;

  private static long longConst17;

  private static int intConst36;

  private static int intConst37;

  private static long longConst18;

  static {
    // The assignments below are independent constant computations. Only the two array allocations
    // at the end depend on them, through intConst16 and intConst36, and initStrings must run after
    // those allocations.
    intConst08 = (128 >>> 134 | 128 << -134) & ~0;
    longConst17 = Long.reverse(7105152103384024409L);
    intConst09 = Integer.reverse(-1073741824);
    intConst07 = -1 >>> 21 | -1 << ~21 + 1;
    longConst18 = Long.reverse(7105152103384024409L);
    intConst26 = Integer.reverse(536870912);
    longConst15 = Long.reverse(-8891633773035977383L);
    longConst05 = Long.reverse(-1873497444986126336L);
    // Shift counts are taken mod 32, so 76 acts as 12 and -76 as 20. 16384 (2^14) shifted right by
    // 12 is 4 while the left shift overflows to 0, giving 4, the payload length used in the
    // not-logged-in dispatch.
    intConst20 = 16384 >>> 76 | 16384 << -76;
    intConst35 = 0 >>> 39 | 0 << ~39 + 1;
    intConst19 = Integer.reverse(-1610612736);
    longConst03 = Long.reverse(-8891633773035977383L);
    longConst10 = Long.reverse(-1873497444986126336L);
    intConst25 = Integer.reverse(Integer.MIN_VALUE);
    intConst13 = Integer.reverse(1610612736);
    // Reversing -1 keeps every bit set, so this is -1, and masking another constant with it, as in
    // intConst13 & intConst01, changes nothing.
    intConst01 = Integer.reverse(-1);
    longConst08 = Long.reverse(7105152103384024409L);
    intConst18 = (268435456 >>> 27 | 268435456 << -27) & ~0;
    intConst32 = Integer.reverse(-1073741824);
    intConst31 = Integer.reverse(-536870912);
    longConst13 = Long.reverse(-8891633773035977383L);
    longConst01 = Long.reverse(-1873497444986126336L);
    intConst15 = Integer.reverse(1073741824);
    intConst23 = 0 >>> 163 | 0 << -163;
    intConst17 = (1 >>> 96 | 1 << -96) & ~0;
    intConst12 = 0 >>> 246 | 0 << -246;
    intConst10 = 4194304 >>> 246 | 4194304 << -246;
    intConst06 = (0 >>> 176 | 0 << -176) & ~0;
    intConst29 = Integer.reverse(0);
    intConst22 = Integer.reverse(268435456);
    longConst12 = Long.reverse(-8891633773035977383L);
    longConst16 = Long.reverse(-1873497444986126336L);
    intConst24 = Integer.reverse(-1879048192);
    longConst14 = Long.reverse(7105152103384024409L);
    intConst04 = 0 >>> 90 | 0 << ~90 + 1;
    intConst03 = Integer.reverse(0);
    intConst34 = 0 >>> 179 | 0 << ~179 + 1;
    intConst21 = 0 >>> 145 | 0 << ~145 + 1;
    intConst05 = 0 >>> 146 | 0 << -146;
    intConst37 = Integer.reverse(1342177280);
    longConst02 = Long.reverse(-8891633773035977383L);
    longConst06 = Long.reverse(-1873497444986126336L);
    intConst27 = (16384 >>> 76 | 16384 << -76) & ~0;
    intConst30 = 0 >>> 160 | 0 << -160;
    intConst28 = Integer.reverse(-805306368);
    longConst04 = Long.reverse(-8891633773035977383L);
    longConst07 = Long.reverse(-1873497444986126336L);
    intConst02 = Integer.reverse(Integer.MIN_VALUE);
    intConst11 = Integer.reverse(805306368);
    longConst09 = Long.reverse(7105152103384024409L);
    intConst33 = 536870912 >>> 252 | 536870912 << -252;
    intConst14 = (98304 >>> 47 | 98304 << ~47 + 1) & ~0;
    // 27262976 is 2^24 + 2^23 + 2^21. The right shift by 21 yields 8 + 4 + 1 = 13 and the left
    // shift by 11 overflows to 0, so the cache gets 13 slots, matching the 13 entries initStrings
    // writes.
    intConst16 = 27262976 >>> 213 | 27262976 << ~213 + 1;
    // -1342177280 has bits 31, 29 and 28 set. Reversed they become bits 0, 2 and 3, so
    // encryptedStrings also gets 1 + 4 + 8 = 13 slots.
    intConst36 = Integer.reverse(-1342177280);
    decryptedStrings = new String[intConst16];
    encryptedStrings = new String[intConst36];
    // Must come last: it writes into encryptedStrings, which is still null before the line above.
    initStrings();
  }

  // Decrypts the string at the given index on first use and caches it.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's seed is mixed with two fixed masks, and the result becomes the eight key bytes
    // below. The seed a site passes therefore determines the key used for that index.
    long key = seed ^ 0x67L ^ 0xa6760a1415a856f5L;
    // Only an empty cache slot triggers decryption. Once the slot is filled, the seed is ignored
    // for that index and the cached String is returned.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] { (byte)(0x17 + 0x2D), (byte)(0xE + 0x37), (byte)(0x1F + 0x34), (byte)(0x1C + 0x13), (byte)67, (byte)(0x16 + 0x2C), (byte)(0xC + 0x37), (byte)(0x1B + 0x14), (byte)(0x3E + 0x12), (byte)(0x1E + 0x2D), (byte)(0x16 + 0x2D), (byte)(0x29 + 0x2A), (byte)(0x16 + 0x1F), (byte)80, (byte)(0x3B + 0x26), (byte)(0x6 + 0x5E), (byte)(0x4A + 0x1A), (byte)(0x14 + 0x55), (byte)(0x66 + 0x8), (byte)(0x48 + 0x1F) }, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)(0xF + 0x35), (byte)69, (byte)(0x40 + 0x13) }, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        // Any failure to obtain the cipher or key factory by the names assembled above is turned
        // into an unchecked RuntimeException.
        throw new RuntimeException(StringDecoder7.B("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u04fa\u0512\u051f\u0519\u0525\u04fa\u051f\u0501\u0513\u04f6", (byte)(0x0 + 0x65), 66));
      } 
      // Splits the 64-bit key into eight bytes, most significant first: byte i is (key << 8i) >>>
      // 56. A key of 0x0102030405060708 gives bytes 01 through 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(key >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(key << i * 8 >>> 56L); 
      // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the eight bytes of keyBytes, and the IV is
      // a newly allocated eight-byte array.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // If Base64 decoding or doFinal throws, nothing is cached, so the next call for the same
      // index tries again. On success the UTF-8 text is stored before it is returned.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Called from the static initializer. It fills encryptedStrings with the text StringDecoder7
   * returns for each index and builds a decrypting cipher from stringSeed.
   */
  private static void initStrings() {
    try {
      stringSeed = -7304615675848730335L;
      // Unlike in a, only one mask is applied here. The key bytes are then split the same way,
      // most significant byte first.
      long key = stringSeed ^ 0xa6760a1415a856f5L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte)(0x37 + 0xD), (byte)(0x11 + 0x34), (byte)(0x16 + 0x3D), (byte)(0x14 + 0x1B), (byte)(0x17 + 0x2C), (byte)(0x10 + 0x32), (byte)(0x37 + 0xC), (byte)(0x22 + 0xD), (byte)(0x17 + 0x39), (byte)(0x29 + 0x22), (byte)67, (byte)(0xE + 0x45), (byte)53, (byte)(0x12 + 0x3E), (byte)(0x9 + 0x58), (byte)(0xF + 0x55), (byte)(0x22 + 0x42), (byte)(0x66 + 0x3), (byte)(0x2 + 0x6C), (byte)(0x40 + 0x27) }, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte)(0x1F + 0x26), 83 }, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(int)(key >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(key << i * 8 >>> 56L); 
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // passes is 1, so the switch below is entered once, with pass 0.
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            // Each slot here must line up with the index its decryptSite caller passes, since a
            // decrypts encryptedStrings[index] for exactly that slot.
            encryptedStrings[0] = StringDecoder7.C("\u04f5\u04e1\u051c\u04e8\u0519\u04e7\u04ef\u0504\u0529\u0504\u0504\u04f9", (byte)84, 67);
            encryptedStrings[1] = StringDecoder7.F("\u055c\u0585\u0553\u0575\u0577\u057f\u0558\u0564\u054f\u0587\u058d\u0558", (byte)84, 70);
            encryptedStrings[2] = StringDecoder7.E("\u057f\u0558\u0545\u0546\u0589\u0559\u057f\u056e\u054c\u0588\u0589\u0558", (byte)84, 69);
            encryptedStrings[3] = StringDecoder7.B("\u0173\u019c\u016a\u018c\u018e\u0196\u016f\u017b\u0166\u019e\u01a4\u016f", (byte)84, 66);
            encryptedStrings[4] = StringDecoder7.E("\u0551\u055f\u054a\u0542\u058e\u0580\u0590\u057d\u0580\u058e\u055b\u0558", (byte)84, 69);
            encryptedStrings[5] = StringDecoder7.E("\u0546\u0556\u0544\u0560\u0562\u056f\u054f\u0586\u0565\u0544\u0563\u0558", (byte)84, 69);
            encryptedStrings[6] = StringDecoder7.D("\u04fe\u04ff\u04fb\u04ec\u051b\u0503\u0525\u0532\u050f\u052c\u04fd\u0526\u0511\u052e\u0529\u050c\u04f4\u0517\u0539\u0507\u0534\u0507\u0504\u0505", (byte)84, 68);
            encryptedStrings[7] = StringDecoder7.B("\u0198\u019a\u0190\u0160\u0175\u0192\u0177\u0164\u0179\u0176\u019a\u01a9\u018a\u01ae\u019f\u016e\u01a0\u01af\u018e\u0170\u018b\u018d\u017a\u017b", (byte)84, 66);
            encryptedStrings[8] = StringDecoder7.E("\u0587\u0589\u0549\u0554\u053f\u055d\u0590\u0570\u0551\u0565\u0553\u0573\u054c\u0553\u0561\u0583\u056c\u0569\u0586\u0597\u059c\u0579\u059f\u0590\u059b\u055a\u0571\u055e\u0591\u059f\u0592\u0585\u0568\u0562\u0566\u05a4\u0581\u05a6\u056b\u05ab\u059c\u05a0\u0584\u056e\u056e\u0580\u05b5\u05b4\u05ab\u05b5\u05bc\u05b1\u05bc\u0578\u058c\u0595\u05c0\u05b0\u057d\u057f\u05c0\u0595\u0596\u05c4", (byte)84, 69);
            encryptedStrings[9] = StringDecoder7.C("\u04f9\u051a\u04e9\u0521\u0529\u051d\u0507\u04e8\u052d\u050c\u0532\u050b\u050a\u0511\u04f3\u0538\u04f5\u050f\u0539\u0534\u0510\u04fe\u0511\u050b\u0512\u053a\u04ff\u052d\u0542\u0511\u0539\u0502\u0526\u0533\u0547\u0536\u053b\u054e\u0524\u0526\u051c\u0533\u053d\u0521\u053f\u054b\u0523\u0551\u0510\u0536\u052e\u054e\u053e\u051a\u0520\u0541\u0556\u053c\u0535\u051f\u0521\u0555\u0540\u0536", (byte)84, 67);
            encryptedStrings[10] = StringDecoder7.C("\u04f2\u0500\u04eb\u04e3\u052f\u0521\u0531\u051e\u0521\u052f\u04fc\u04f9", (byte)84, 67);
            encryptedStrings[11] = StringDecoder7.F("\u0546\u0556\u0544\u0560\u0562\u056f\u054f\u0586\u0565\u0544\u0563\u0558", (byte)84, 70);
            encryptedStrings[12] = StringDecoder7.B("\u0174\u0175\u0171\u0162\u0191\u0179\u019b\u01a8\u0185\u01a2\u0173\u019c\u0187\u01a4\u019f\u0182\u016a\u018d\u01af\u017d\u01aa\u017d\u017a\u017b", (byte)84, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("\u0177\u016d\u018b\u015f\u018e\u0172\u019a\u015d\u0191\u0180\u01a8\u016f", (byte)84, 65);
            encryptedStrings[1] = StringDecoder7.E("\u0555\u0559\u0563\u055b\u055d\u0567\u0566\u057e\u056d\u055c\u054a\u0558", (byte)84, 69);
            encryptedStrings[2] = StringDecoder7.A("\u017e\u016c\u015d\u016c\u0191\u0199\u0164\u0179\u0164\u019e\u0169\u016f", (byte)84, 65);
            encryptedStrings[3] = StringDecoder7.C("\u04e2\u0528\u0516\u0508\u052d\u051b\u0528\u04ee\u0508\u0521\u04fc\u04f9", (byte)84, 67);
            encryptedStrings[4] = StringDecoder7.A("\u018c\u017c\u019f\u0191\u0173\u019a\u0165\u0160\u0182\u0188\u01a8\u0188\u0189\u0169\u017a\u019b\u0167\u01a1\u019a\u01ad\u016f\u018d\u017a\u017b", (byte)84, 65);
            encryptedStrings[5] = StringDecoder7.C("\u0525\u04f3\u052c\u04fa\u04eb\u04ee\u0503\u04fd\u051b\u052f\u0503\u051f\u0505\u050d\u0518\u04f4\u0530\u0527\u050f\u0515\u0518\u0507\u0504\u0505", (byte)84, 67);
            encryptedStrings[6] = StringDecoder7.E("\u055d\u055e\u055a\u054b\u057a\u0562\u0584\u0591\u056e\u058b\u055c\u0569\u0592\u0552\u056e\u0578\u054b\u0563\u0567\u058e\u055c\u058c\u0563\u0564", (byte)84, 69);
            encryptedStrings[7] = StringDecoder7.B("\u0198\u019a\u0190\u0160\u0175\u0192\u0177\u0164\u0179\u0176\u019a\u0184\u015e\u017b\u019c\u019d\u016e\u0190\u019b\u018c\u0182\u01a3\u017a\u017b", (byte)84, 66);
            encryptedStrings[8] = StringDecoder7.B("\u019e\u01a0\u0160\u016b\u0156\u0174\u01a7\u0187\u0168\u017c\u016a\u018a\u0163\u016a\u0178\u019a\u0183\u0180\u019d\u01ae\u01b3\u0190\u01b6\u01a7\u01b2\u0171\u0188\u0175\u01a8\u01b6\u01a9\u019c\u017f\u0179\u017d\u01bb\u0198\u01bd\u0182\u01c2\u01b3\u01b7\u019b\u0185\u0185\u0197\u01cc\u01cb\u01c2\u01cc\u01d3\u01c8\u01d3\u0192\u01d7\u01d4\u01c9\u01cc\u01a6\u01c6\u0196\u01ba\u01dd\u01ab", (byte)84, 66);
            encryptedStrings[9] = StringDecoder7.E("\u0558\u0579\u0548\u0580\u0588\u057c\u0566\u0547\u058c\u056b\u0591\u056a\u0569\u0570\u0552\u0597\u0554\u056e\u0598\u0593\u056f\u055d\u0570\u056a\u0571\u0599\u055e\u058c\u05a1\u0570\u0598\u0561\u0585\u0592\u05a6\u0595\u059a\u05ad\u0583\u0585\u057b\u0592\u059c\u0580\u059e\u05aa\u0582\u05b0\u056f\u0595\u058d\u05ad\u059d\u05bc\u059b\u057a\u05ac\u0598\u058b\u0592\u05ad\u05b5\u05c2\u0585", (byte)84, 69);
            encryptedStrings[10] = StringDecoder7.F("\u0556\u057d\u0558\u0579\u0582\u0582\u058a\u056e\u057f\u0565\u057e\u058b\u055d\u056a\u0554\u0564\u0588\u057b\u0583\u059d\u058a\u0566\u0563\u0564", (byte)84, 70);
            encryptedStrings[11] = StringDecoder7.F("\u055a\u0546\u0569\u058c\u0561\u0546\u057c\u055e\u054d\u0568\u058b\u056e\u056c\u0596\u0583\u0587\u056b\u0593\u0555\u055c\u0599\u059c\u0563\u0564", (byte)84, 70);
            encryptedStrings[12] = StringDecoder7.F("\u055d\u055e\u055a\u054b\u057a\u0562\u0584\u0591\u056e\u058b\u055e\u0565\u0585\u057f\u0572\u058d\u0583\u058c\u0569\u055c\u0598\u058b\u056a\u0599\u058c\u0560\u0597\u057a\u05a6\u0592\u057c\u059e", (byte)84, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("\u0516\u0514\u04fa\u0518\u0525\u04fb\u04f0\u051d\u051b\u052f\u0526\u04f9", (byte)84, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("\u0584\u057d\u055f\u057e\u0562\u0548\u0549\u055c\u057f\u0561\u055b\u0587\u0555\u0592\u058b\u0579\u0550\u0582\u0558\u0596\u0553\u0558\u056a\u059d\u056c\u055c\u0560\u0562\u0580\u0598\u0572\u0576", (byte)84, 70);
            break;
          default:
            break;
        } 
      } 
    } catch (Throwable throwable) {
      // Rethrows the original throwable unchecked. A non-Error failure escaping the static
      // initializer is reported by the JVM as ExceptionInInitializerError, leaving the class
      // unusable.
      throw sneakyThrow(throwable);
    } 
  }

  // Bootstrap for the string call sites; binds each of them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String dynamicMethodName, MethodType dynamicMethodType) {
    try {
      // Finds a static method on this class by a name and descriptor built at run time and adapts
      // it with asType to the type the call site asks for. The result is wrapped in a
      // MutableCallSite, and asType throws if the two types cannot be converted.
      return new MutableCallSite(lookup.findStatic(AuthCommandHandler.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                      StringDecoder7.F("\u0539\u055b\u055d\u053d\u0561\u0580\u0578\u058e\u057a\u0549\u0587\u057d\u058b\u0585\u054e\u0573\u0595\u0594\u058c\u0592\u058c\u0561",
                              (byte) 85, 70),
                      AuthCommandHandler.class.getClassLoader()))
              .asType(dynamicMethodType));
    } catch (Exception e) {
      // A lookup or adaptation failure becomes a RuntimeException whose message carries the
      // requested name and method type.
      throw new RuntimeException(StringDecoder7.E(
              "\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08c2\u08da\u08e7\u08e1\u08ed\u08c2\u08e7\u08c9\u08db\u08be\u0566", (byte) 85, 69) + dynamicMethodName
              + StringDecoder7.C("\u04ee", (byte) 85, 67)
              + dynamicMethodType.toString(), e);
    }
  }

  /**
   * Picks an outcome by sender type, login state and argument count. Every branch returns early
   * except the registered path with no Mojang id, or with one but no stored password, which falls
   * through to the final dispatch.
   */
  @Override
  protected void onCommand(MessageSender messageSender, String command, String[] args) {
    // Both flags are read on every call. When the command is disabled or blocked, the sender gets
    // no reply at all.
    if (!ConfigKey.commandEnabled.isEnabled())
      return; 
    if (ConfigKey.commandBlocked.isEnabled())
      return; 
    // A sender that is not a ClientSession only receives text and never reaches account data.
    if (!(messageSender instanceof ClientSession)) {
      Object[] messageArgs = new Object[arrayLength];
      // Concatenates string 0, the holder's name, then string 1 if arguments were given or string
      // 2 if not, then the arguments joined with string 3. With no arguments, String.join returns
      // an empty string. intConst09 & intConst07 is 3 & -1, which is 3.
      messageArgs[messageSlot] = decryptSite0(usageIndex, usageKey) + ConfigSource2.holder.get().getName() + ((args.length > 0) ? decryptSite1(argsIndex, argsKey ^ longConst11) : decryptSite2(intConst08, longConst17)) + String.join(decryptSite3(intConst09 & intConst07, longConst18), args);
      Messenger2.sendMessage(messageSender, LoginMode.plainText, messageArgs);
      return;
    } 
    ClientSession clientSession = (ClientSession)messageSender;
    AccountIndex accountIndex = LoginPlugin.getAccountIndex();
    // A player who is not logged in cannot run the command directly. Only a pending request of
    // type AuthConfig.target is forwarded; otherwise the command does nothing.
    if (!accountIndex.isLoggedIn(clientSession)) {
      LoginSessionCache loginSessionCache = accountIndex.getSessionCache(clientSession);
      // The cast assumes the attribute stored under SessionKey.pendingRequest is a PacketCursor. A
      // null attribute skips the dispatch.
      PacketCursor packetCursor = (PacketCursor)loginSessionCache.getAttribute(SessionKey.pendingRequest);
      if (packetCursor != null && packetCursor.getType() == AuthConfig.target) {
        ConfigSource2 dispatcher = ConfigSource2.shared;
        String channel = decryptSite4(intConst26, longConst15 ^ longConst05);
        // Four slots at indices 0 to 3: strings 5 and 6, then the target's code and the current
        // LoginMode2 id as decimal text.
        String[] payload = new String[intConst20];
        payload[intConst35] = decryptSite5(intConst19, longConst03 ^ longConst10);
        payload[intConst25] = decryptSite6(intConst13 & intConst01, longConst08);
        payload[intConst18] = Integer.toString(AuthConfig.target.getCode());
        payload[intConst32] = Integer.toString(LoginMode2.current.getId());
        dispatcher.dispatch(clientSession, loginSessionCache, channel, payload);
      } 
      return;
    } 
    // A logged-in player who typed no arguments gets a usage line, and the account is not touched.
    if (args.length == 0) {
      // String 7 is a format pattern. formatArgs has two slots (intConst15 reverses bit 30 to bit
      // 1, giving 2), filled with the command name and the usageArgument message formatted for
      // this player.
      String usageFormat = decryptSite7(intConst31, longConst13 ^ longConst01);
      Object[] formatArgs = new Object[intConst15];
      formatArgs[intConst23] = command;
      formatArgs[intConst17] = Messenger2.formatMessage(LoginMode.usageArgument, clientSession, new Object[intConst12]);
      String usage = String.format(usageFormat, formatArgs);
      // One-element array, since intConst10 is 2^22 shifted right by 22, which is 1. It holds the
      // finished usage text at slot 0.
      Object[] messageArgs = new Object[intConst10];
      messageArgs[intConst06] = usage;
      Messenger2.sendMessage(messageSender, LoginMode.plainText, messageArgs);
      return;
    } 
    LoginSessionCache loginSessionCache = accountIndex.getSessionCache(clientSession);
    AccountData2 accountData2 = loginSessionCache.getAccount();
    // Holding the account's lock makes the registration check, Mojang id read, password check and
    // save one step relative to other code that locks the same object.
    synchronized (accountData2.lock) {
      // Unregistered accounts stop here with a notRegistered message and a finished result.
      if (!accountData2.isRegistered()) {
        Messenger2.sendMessage(messageSender, LoginMode.notRegistered, new Object[intConst29]);
        Messenger2.applyResult(clientSession, CommandResult.finished);
        return;
      } 
      UUID mojangId = accountData2.getMojangId();
      if (mojangId != null) {
        // When the stored Mojang id equals the account's unique id, the player gets a fixed notice
        // and nothing changes. The notice is string 8 for legacy clients and string 9 otherwise.
        if (mojangId.equals(accountData2.getUniqueId())) {
          loginSessionCache.getPlayer().sendMessage(loginSessionCache.isLegacyClient() ? decryptSite8(intConst22, longConst12 ^ longConst16) : decryptSite9(intConst24, longConst14));
          Messenger2.applyResult(messageSender, CommandResult.finished);
          return;
        } 
        if (accountData2.hasPassword()) {
          // Only the first argument is checked as the password; any further arguments are ignored.
          if (!LoginPlugin.getAccountStore().checkPassword(accountData2, args[intConst04])) {
            Messenger2.sendMessage(clientSession, LoginMode.wrongPassword, new Object[intConst03]);
            Messenger2.applyResult(clientSession, CommandResult.finished);
            return;
          } 
          // The id is cleared in memory before saving. If the save reports failure, the old id is
          // put back so the account keeps the value it had before this call.
          accountData2.setMojangId(null);
          // intConst34 is 0, so save receives an empty AccountColumn array.
          if (!LoginPlugin.getAccountStore().save(accountData2, new AccountColumn[intConst34])) {
            accountData2.setMojangId(mojangId);
            Messenger2.sendMessage(clientSession, LoginMode.saveFailed, new Object[intConst21]);
            Messenger2.applyResult(clientSession, CommandResult.finished);
            return;
          } 
          // On success the player is kicked with successMessage formatted for this session. No
          // finished result is applied on this path.
          clientSession.kick(Messenger2.formatMessage(LoginMode.successMessage, clientSession, new Object[intConst05]));
          return;
        } 
      } 
    } 
    // Reached for a registered account with no Mojang id, or with one but no stored password. This
    // dispatch runs after the account lock is released.
    ConfigSource2 dispatcher = ConfigSource2.shared;
    String channel = decryptSite10(intConst37, longConst02 ^ longConst06);
    // Same four-slot layout as the not-logged-in case, with strings 10, 11 and 12. The slot
    // indices come from rotations; for example, 98304 = 2^16 + 2^15 shifted right by 15 gives 3.
    String[] payload = new String[intConst27];
    payload[intConst30] = decryptSite11(intConst28, longConst04 ^ longConst07);
    payload[intConst02] = decryptSite12(intConst11, longConst09);
    payload[intConst33] = Integer.toString(AuthConfig.target.getCode());
    payload[intConst14] = Integer.toString(LoginMode2.current.getId());
    dispatcher.dispatch(clientSession, loginSessionCache, channel, payload);
  }

  /**
   * Hands the ConfigSource2 to AbstractCommand; everything else this class keeps is static.
   */
  public AuthCommandHandler(ConfigSource2 configSource2) {
    super(configSource2);
  }

  /**
   * Lets a checked Throwable leave a method that has no throws clause. The generic cast is
   * unchecked, so the original object is thrown unchanged.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Resolves its call site once, in cell 0, through the bootstrap c, then invokes the site's
   * target with the string index and seed. Each decryptSiteN is called with index N; for example,
   * intConst31 is Integer.reverse of 0xE0000000, which is 7.
   */
  private static String decryptSite0(int site, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the target type to be exactly (int, long) String, which Linkage.site has
      // already verified. The String cast is part of that exact signature.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      // Rethrows any failure from a, including its checked crypto exceptions, without wrapping.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 holds the handle to c, shared by all thirteen sites. A reflective lookup failure is
   * converted to the matching LinkageError and cached.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
                MethodHandles.lookup().findStatic(AuthCommandHandler.class, "c", bootstrapType()),
                null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    // get throws the cached error if linking failed. The decryptSite that asked for the handle
    // then catches that LinkageError and caches it in its own cell.
    return (MethodHandle) linked.get();
  }

  /**
   * Matches c's parameters: Lookup, name and MethodType, returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The shape every string site exposes, and the exact type its invokeExact uses.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as decryptSite0, using cell 2. It is called with string index 1.
   */
  private static String decryptSite1(int site, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 3; called with index 2 when the non-session sender gave no arguments.
   */
  private static String decryptSite2(int site, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 4; supplies the delimiter String.join puts between arguments.
   */
  private static String decryptSite3(int site, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 5; its string is the channel argument for the not-logged-in dispatch.
   */
  private static String decryptSite4(int site, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decryptSite5(int site, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decryptSite6(int site, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 8; returns the usage format pattern passed to String.format.
   */
  private static String decryptSite7(int site, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 9; chosen for legacy clients when the Mojang id equals the unique id.
   */
  private static String decryptSite8(int site, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decryptSite9(int site, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 11; its string is the channel argument for the final dispatch.
   */
  private static String decryptSite10(int site, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decryptSite11(int site, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 13, the last site; called with string index 12 for the final payload.
   */
  private static String decryptSite12(int site, long key) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily linked call sites and handles, each kept once per cell together with any linkage error.
  private static final class Linkage {
    /**
     * Fourteen cells: cell 0 and cells 2 to 13 hold the thirteen call sites, and cell 1 holds the
     * bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps only the first Linkage stored in a cell. A thread that loses the race
     * gets the winner's object back, so all callers share one site or one error.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the stored LinkageError on every call rather than returning a null value.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with lookup, name and type, then rejects a result that is not a CallSite
     * or whose target type differs from arguments[2]. Errors pass through unchanged, and any other
     * throwable becomes a BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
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
     * Requires a bootstrap with at least two parameters and Lookup first. It runs the bootstrap
     * and passes the result through an identity handle for the class in arguments[2], which
     * converts it to that type or throws.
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
     * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as is.
     * IllegalAccessException, NoSuchMethodException and NoSuchFieldException get their matching
     * Error, and anything else becomes IncompatibleClassChangeError.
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
      // Attaches the original cause, or the exception itself when it has none, so the source of
      // the failure stays visible.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as sneakyThrow, used after each invokeExact so that a's checked
     * exceptions reach the caller unwrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
