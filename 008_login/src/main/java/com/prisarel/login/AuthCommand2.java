/*
 * Implements a console command that reads an action word and a name. It can report an account's
 * hash type and password hash, check a password against an account and report how long that took,
 * show a session's scheduled task, or cancel that task. Fixed reply texts and the command name
 * come from siteStringN wrappers. Each wrapper links a MutableCallSite through the bootstrap c on
 * first use and then calls a(index, key), which deciphers entry index of encryptedMessages and
 * caches it in decryptedCache. Linked sites and the bootstrap handle live in the shared
 * CallSiteLinkage.cells array, where each slot keeps only the first stored result and a stored
 * linkage failure is rethrown on every later use. The static initializer must compute the sizes,
 * allocate both arrays and load the entries before the constructor or execute can resolve any
 * text.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthCommand2 extends AbstractCommand {
   private static int site21Index;
   /**
    * Set to 1 by the static initializer, because Integer.reverse moves the single set bit of
    * Integer.MIN_VALUE to bit 0. execute answers with the usage text when args has exactly this
    * many entries.
    */
   private static int minArgCount;
   private static long site2KeyA;
   private static long site4Key;
   private static long site3KeyB;
   private static int site18Base;
   private static long site20KeyB;
   private static long site11KeyA;
   private static long site15Key;
   private static long site25KeyB;
   private static int site17Base;
   private static int site12Base;
   private static int site8Index;
   /**
    * Works out to 29: Integer.reverse of -1207959552 (0xB8000000, bits 31, 29, 28 and 27) sets
    * bits 0, 2, 3 and 4, and 1+4+8+16 = 29.
    */
   private static int messageCount;
   private static long site10Key;
   private static long site23KeyA;
   private static long site14KeyB;
   private static long site16KeyB;
   private static long site9KeyB;
   /**
    * Ends up as -1, a value that no case of the choice switch in execute matches.
    */
   private static int noChoice;
   private static int site0Index;
   private static int site2Choice;
   private static int case3ArgCount;
   private static int site20Index;
   private static int site1Index;
   private static long commandNameKeyB;
   private static int site17Mask;
   private static long site21KeyA;
   private static long site27Key;
   private static int site18Mask;
   private static long stringKey;
   private static long site18Key;
   private static int asyncFlag;
   private static int site24Index;
   private static long site19KeyB;
   private static long site9KeyA;
   private static int case3NameIndex;
   private static int site27Mask;
   private static long site16KeyA;
   private static long site25KeyA;
   private static long site13KeyA;
   private static int site27Base;
   private static int site26Base;
   private static int site6Index;
   private static int site22Index;
   private static int site4Choice;
   private static int case0NameIndex;
   private static long site24KeyB;
   private static int site13Index;
   private static long site0Key;
   private static long commandNameKeyA;
   private static long site3KeyA;
   private static int case1PasswordIndex;
   private static int site12Mask;
   private static long site24KeyA;
   private static long site21KeyB;
   private static long site2KeyB;
   private static int case1ArgCount;
   private static int site11Index;
   private static int case1NameIndex;
   private static long site13KeyB;
   private static int site3Choice;
   private static int site9Index;
   private static long site20KeyA;
   /**
    * Also 29, so decryptedCache has one slot for each entry of encryptedMessages.
    */
   private static int decryptedCacheSize;
   private static int site25Index;
   private static int case2NameIndex;
   private static long site1KeyA;
   private static int site3Index;
   private static long site14KeyA;
   private static long site17Key;
   private static long site1KeyB;
   private static long site8Key;
   private static int noAliases;
   private static long site7Key;
   private static long site6Key;
   private static int noArgs;
   private static int site16Index;
   private static int site10Index;
   private static long site5KeyA;
   private static int case0ArgCount;
   private static int site19Index;
   /**
    * Deciphered texts by message index. A slot stays null until a() first completes for that
    * index, and after that a() returns the slot without deciphering again.
    */
   private static String[] decryptedCache;
   private static int case2ArgCount;
   private static int site26Mask;
   private static int site4Index;
   private static long site22KeyB;
   private static long site19KeyA;
   private static int site14Index;
   private static int hiddenFlag;
   private static long site5KeyB;
   private static long site22KeyA;
   private static long site12Key;
   private static int site1Choice;
   private static int site2Index;
   private static long site26Key;
   /**
    * Base64 entries in the order a() reads them, filled once by loadEncryptedMessages during class
    * initialization.
    */
   private static String[] encryptedMessages;
   private static int actionArgIndex;
   private static long site23KeyB;
   private static int site7Index;
   private static int site15Index;
   private static int site5Index;
   /**
    * Reversing 0 gives 0, and this declaration initializer runs before the static block, so the
    * command name is message 0.
    */
   private static int commandNameIndex = Integer.reverse(0);
   private static int site23Index;
   private static long site11KeyB;

   static {
      // Every key field holds the bit reversal of its literal. Fields named KeyA and KeyB are
      // XORed together at the call site, and single Key fields are passed as they are.
      commandNameKeyA = Long.reverse(-1312387550288931817L);
      commandNameKeyB = Long.reverse(6196953087261802496L);
      // hiddenFlag is 0 and asyncFlag is 1, so the constructor passes false and true for them.
      hiddenFlag = Integer.reverse(0);
      asyncFlag = Integer.reverse(Integer.MIN_VALUE);
      // Rotating 0 by any distance gives 0, so noAliases and noArgs are both 0 and produce empty
      // arrays.
      noAliases = 0 >>> 190 | 0 << ~190 + 1;
      noArgs = Integer.reverse(0);
      minArgCount = Integer.reverse(Integer.MIN_VALUE);
      site0Index = Integer.reverse(Integer.MIN_VALUE);
      site0Key = Long.reverse(-4915267252185328617L);
      // actionArgIndex is 1, the same value as minArgCount, so the action word is args[1].
      actionArgIndex = Integer.reverse(Integer.MIN_VALUE);
      // Rotating -1 keeps every bit set, so noChoice is -1.
      noChoice = -1 >>> 27 | -1 << -27;
      site2Index = (8388608 >>> 54 | 8388608 << -54) & ~0;
      site2KeyA = Long.reverse(-1312387550288931817L);
      site2KeyB = Long.reverse(6196953087261802496L);
      // The choices work out as follows. site2Choice is 0. site3Choice is 1, because 1<<29 rotated
      // right by 93 mod 32 = 29 gives 1. site4Choice is 2, the reverse of 1<<30. site1Choice is 3,
      // the reverse of 0xC0000000.
      site2Choice = (0 >>> 109 | 0 << -109) & ~0;
      site3Index = 393216 >>> 49 | 393216 << -49;
      site3KeyA = Long.reverse(-1312387550288931817L);
      site3KeyB = Long.reverse(6196953087261802496L);
      site3Choice = (536870912 >>> 93 | 536870912 << -93) & ~0;
      site4Index = 128 >>> 101 | 128 << -101;
      site4Key = Long.reverse(-4915267252185328617L);
      site4Choice = Integer.reverse(1073741824);
      site1Index = -1610612736 >>> 221 | -1610612736 << -221;
      site1KeyA = Long.reverse(-1312387550288931817L);
      site1KeyB = Long.reverse(6196953087261802496L);
      site1Choice = Integer.reverse(-1073741824);
      // case0ArgCount is 3: 100663296 is 3<<25, and a right rotation by 89 is a rotation by 89 mod
      // 32 = 25.
      case0ArgCount = 100663296 >>> 89 | 100663296 << -89;
      site5Index = Integer.reverse(1610612736);
      site5KeyA = Long.reverse(-1312387550288931817L);
      site5KeyB = Long.reverse(6196953087261802496L);
      site6Index = (57344 >>> 141 | 57344 << -141) & ~0;
      site6Key = Long.reverse(-4915267252185328617L);
      // case0NameIndex is 2: 1<<23 rotated right by 182 mod 32 = 22 gives 1<<1.
      case0NameIndex = (8388608 >>> 182 | 8388608 << ~182 + 1) & ~0;
      site7Index = Integer.reverse(268435456);
      site7Key = Long.reverse(-4915267252185328617L);
      site8Index = 4608 >>> 233 | 4608 << ~233 + 1;
      site8Key = Long.reverse(-4915267252185328617L);
      site9Index = 81920 >>> 237 | 81920 << ~237 + 1;
      site9KeyA = Long.reverse(-1312387550288931817L);
      site9KeyB = Long.reverse(6196953087261802496L);
      site10Index = Integer.reverse(-805306368);
      site10Key = Long.reverse(-4915267252185328617L);
      site11Index = Integer.reverse(805306368);
      site11KeyA = Long.reverse(-1312387550288931817L);
      site11KeyB = Long.reverse(6196953087261802496L);
      // case1ArgCount is 4, the reverse of 1<<29. Further down, case1NameIndex is 2 and
      // case1PasswordIndex is 3.
      case1ArgCount = Integer.reverse(536870912);
      site12Base = Integer.reverse(-1342177280);
      // site12Mask is -1, and so is every other Mask field here. As a result, Base & Mask in
      // execute always equals Base.
      site12Mask = (-1 >>> 125 | -1 << ~125 + 1) & ~0;
      site12Key = Long.reverse(-4915267252185328617L);
      site13Index = (114688 >>> 173 | 114688 << -173) & ~0;
      site13KeyA = Long.reverse(-1312387550288931817L);
      site13KeyB = Long.reverse(6196953087261802496L);
      case1NameIndex = (16777216 >>> 119 | 16777216 << -119) & ~0;
      site14Index = Integer.reverse(-268435456);
      site14KeyA = Long.reverse(-1312387550288931817L);
      site14KeyB = Long.reverse(6196953087261802496L);
      site15Index = Integer.reverse(134217728);
      site15Key = Long.reverse(-4915267252185328617L);
      site16Index = 8704 >>> 201 | 8704 << ~201 + 1;
      site16KeyA = Long.reverse(-1312387550288931817L);
      site16KeyB = Long.reverse(6196953087261802496L);
      case1PasswordIndex = Integer.reverse(-1073741824);
      site17Base = (73728 >>> 204 | 73728 << ~204 + 1) & ~0;
      site17Mask = -1 >>> 70 | -1 << ~70 + 1;
      site17Key = Long.reverse(-4915267252185328617L);
      // A shift of 0 leaves 19, so site18Base is 19 and siteString18 reads message 19.
      site18Base = 19 >>> 0 | 19 << -0;
      site18Mask = Integer.reverse(-1);
      site18Key = Long.reverse(-4915267252185328617L);
      site19Index = 1280 >>> 198 | 1280 << ~198 + 1;
      site19KeyA = Long.reverse(-1312387550288931817L);
      site19KeyB = Long.reverse(6196953087261802496L);
      // case2ArgCount is 3 (3<<27 rotated right by 27). Below, case2NameIndex, case3ArgCount and
      // case3NameIndex work out to 2, 3 and 2.
      case2ArgCount = (402653184 >>> 91 | 402653184 << ~91 + 1) & ~0;
      site20Index = Integer.reverse(-1476395008);
      site20KeyA = Long.reverse(-1312387550288931817L);
      site20KeyB = Long.reverse(6196953087261802496L);
      site21Index = Integer.reverse(1744830464);
      site21KeyA = Long.reverse(-1312387550288931817L);
      site21KeyB = Long.reverse(6196953087261802496L);
      case2NameIndex = (8 >>> 98 | 8 << -98) & ~0;
      site22Index = (23 >>> 96 | 23 << ~96 + 1) & ~0;
      site22KeyA = Long.reverse(-1312387550288931817L);
      site22KeyB = Long.reverse(6196953087261802496L);
      case3ArgCount = Integer.reverse(-1073741824);
      site23Index = (49152 >>> 203 | 49152 << ~203 + 1) & ~0;
      site23KeyA = Long.reverse(-1312387550288931817L);
      site23KeyB = Long.reverse(6196953087261802496L);
      site24Index = 819200 >>> 79 | 819200 << ~79 + 1;
      site24KeyA = Long.reverse(-1312387550288931817L);
      site24KeyB = Long.reverse(6196953087261802496L);
      case3NameIndex = 536870912 >>> 28 | 536870912 << -28;
      site25Index = Integer.reverse(1476395008);
      site25KeyA = Long.reverse(-1312387550288931817L);
      site25KeyB = Long.reverse(6196953087261802496L);
      site26Base = (6912 >>> 136 | 6912 << -136) & ~0;
      site26Mask = Integer.reverse(-1);
      site26Key = Long.reverse(-4915267252185328617L);
      // site27Base is 28, the reverse of 0x38000000 and the last valid message index.
      site27Base = Integer.reverse(939524096);
      site27Mask = -1 >>> 122 | -1 << -122;
      site27Key = Long.reverse(-4915267252185328617L);
      // 475136 is 29<<14, and a right rotation by 14 gives 29. With messageCount also 29, both
      // arrays cover indices 0 to 28.
      decryptedCacheSize = 475136 >>> 14 | 475136 << -14;
      messageCount = Integer.reverse(-1207959552);
      // The arrays must be allocated after their sizes and before loadEncryptedMessages writes
      // into encryptedMessages. In any other order that method would hit a null array and class
      // initialization would fail.
      decryptedCache = new String[decryptedCacheSize];
      encryptedMessages = new String[messageCount];
      loadEncryptedMessages();
   }

   // Decrypts the stored message at the given index once and caches it; looked up by name in c().
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key passed in is XORed with 0x6a and a fixed mask before use. Once a slot is cached,
      // the key is not looked at again, so only the first successful call per index depends on it.
      long decodedKey = key ^ 0x6aL ^ 0x6b521cb388db8475L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher and the key factory are looked up on every cache miss, using names built
            // from byte arrays. If either lookup fails, it is rethrown as a RuntimeException.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{(byte)(4 + 64), (byte)(53 + 16), 83, (byte)(45 + 2), (byte)(51 + 16), (byte)(41 + 25), (byte)(24 + 43), (byte)(21 + 26), (byte)(10 + 70), (byte)(8 + 67), (byte)(6 + 61), (byte)(19 + 64), (byte)(8 + 45), (byte)(54 + 26), (byte)(55 + 42), (byte)(42 + 58), (byte)(35 + 65), (byte)(53 + 52), (byte)(22 + 88), (byte)(97 + 6)},
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(3 + 80)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u07f3\u07fa\u081c\u07f9\u07ff\u0819\u0814\u0810\u07fe", (byte)47, 68));
         }

         byte[] keyBytes = new byte['\b'];
         // The eight key bytes are the long in big-endian order. Shifting left by 8*i and then
         // unsigned right by 56 isolates byte i, so 0x0102030405060708 yields 01, 02, through 08.
         keyBytes[0] = (byte)((int)(decodedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(decodedKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The secret comes from a DESKeySpec over the eight bytes
         // above, and the IV is a new eight-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte['\b']));
         // The stored entry is Base64-decoded, deciphered and read as UTF-8. If doFinal throws
         // BadPaddingException or IllegalBlockSizeException, the slot stays null, so the next call
         // for that index tries again.
         decryptedCache[index] = new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedMessages[index])), StandardCharsets.UTF_8
         );
      }

      return decryptedCache[index];
   }

   /**
    * Fills encryptedMessages with the 29 entries that a() later deciphers, taking each from one of
    * the StringDecoder7 methods. Any Throwable, checked or not, leaves unchanged through rethrow
    * and fails class initialization, since this runs from the static block.
    */
   private static void loadEncryptedMessages() {
      try {
         // stringKey receives its value here, so it is set only once the static initializer has
         // reached this call.
         stringKey = -1718045675189529673L;
         long decodedKey = stringKey ^ 0x6b521cb388db8475L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{(byte)(3 + 65), (byte)(54 + 15), (byte)(19 + 64), 47, (byte)(46 + 21), 66, (byte)(30 + 37), (byte)(42 + 5), (byte)(5 + 75), (byte)(43 + 32), (byte)(6 + 61), (byte)(14 + 69), (byte)(34 + 19), (byte)(5 + 75), (byte)(18 + 79), (byte)(36 + 64), (byte)(95 + 5), (byte)(16 + 89), (byte)(37 + 73), (byte)(77 + 26)},
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
            new String(new byte[]{(byte)(9 + 59), (byte)(4 + 65), 83}, StandardCharsets.UTF_8)
         );
         byte[] keyBytes = new byte['\b'];
         keyBytes[0] = (byte)((int)(decodedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(decodedKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte['\b']));
         // count is 1, so only the mode 0 branch runs, and that branch assigns every index from 0
         // to 28.
         int count = 1;

         for(int mode = 0; mode < count; ++mode) {
            switch(mode) {
            case 0:
               encryptedMessages[0] = StringDecoder7.C(
                  "\u0589\u0584\u057d\u054d\u0566\u0553\u0593\u0586\u0590\u0570\u0576\u055f", (byte)118, 67
               );
               encryptedMessages[1] = StringDecoder7.D(
                  "\u057c\u0581\u0544\u055d\u056b\u0547\u0587\u056f\u058c\u058c\u0575\u0565\u059c\u058b\u0597\u059d\u0590\u0560\u059d\u058e\u0593\u0599\u0571\u0573\u0575\u0562\u059a\u056b\u0583\u059f\u0580\u059a", (byte)118, 68
               );
               encryptedMessages[2] = StringDecoder7.D(
                  "\u058a\u0584\u057d\u054a\u058b\u0576\u0595\u0577\u0560\u0566\u0594\u0587\u059d\u055c\u0557\u0591\u058e\u058f\u0571\u0575\u056e\u05a3\u056a\u056b", (byte)118, 68
               );
               encryptedMessages[3] = StringDecoder7.E(
                  "\u05a9\u055e\u0589\u057d\u0580\u05b1\u0582\u0564\u0571\u057f\u05b6\u0592\u0582\u05a6\u05ae\u05b1\u05b5\u05a5\u0599\u0579\u058c\u05be\u0585\u0586", (byte)118, 69
               );
               encryptedMessages[4] = StringDecoder7.D(
                  "\u058e\u0584\u0571\u0566\u056f\u058d\u056e\u055f\u0569\u059a\u0557\u0553\u0586\u058e\u0599\u058b\u0599\u0598\u058a\u05a2\u0573\u056d\u056a\u056b", (byte)118, 68
               );
               encryptedMessages[5] = StringDecoder7.E(
                  "\u058b\u0585\u058d\u05af\u0578\u0582\u057e\u0581\u05a4\u05b0\u0580\u05a3\u05b0\u05aa\u0591\u058c\u05a3\u05a8\u057b\u058a\u05bf\u05ae\u0585\u0586", (byte)118, 69
               );
               encryptedMessages[6] = StringDecoder7.E(
                  "\u05a4\u0580\u05a6\u0587\u0581\u059f\u058e\u0590\u0588\u05b3\u0585\u057a", (byte)118, 69
               );
               encryptedMessages[7] = StringDecoder7.A(
                  "\u01be\u01b8\u01b1\u01e6\u01a7\u01d8\u01da\u01a6\u01b6\u01ca\u01c0\u01ea\u01a8\u01ea\u01de\u01e2\u01e5\u01e6\u01be\u01f7\u01b2\u01f7\u01be\u01bf", (byte)118, 65
               );
               encryptedMessages[8] = StringDecoder7.A(
                  "\u01bc\u01e0\u01b6\u01bb\u01bf\u01d5\u01a9\u01bf\u01a6\u01cc\u01e1\u01ab\u01e8\u01ed\u01bb\u01f3\u01c3\u01e3\u01d1\u01f4\u01d7\u01f2\u01d7\u01d1\u01d6\u01b5\u01f5\u01ba\u01b6\u01d4\u01d6\u01f7", (byte)118, 65
               );
               encryptedMessages[9] = StringDecoder7.E(
                  "\u0578\u0566\u0575\u0596\u0579\u057a\u056a\u0588\u059b\u057f\u058c\u0597\u0592\u05a1\u0592\u057a\u05a6\u0576\u0594\u05b8\u05bb\u05ba\u05bc\u05c2\u05b4\u05b4\u05b0\u0583\u05b7\u057f\u05a1\u058a", (byte)118, 69
               );
               encryptedMessages[10] = StringDecoder7.E(
                  "\u0595\u058c\u057d\u059c\u05a6\u0570\u05a7\u05a4\u0593\u056a\u0581\u057a", (byte)118, 69
               );
               encryptedMessages[11] = StringDecoder7.E(
                  "\u05a4\u055e\u058b\u05a6\u057e\u05a8\u056f\u057d\u05a0\u05a5\u059f\u057a", (byte)118, 69
               );
               encryptedMessages[12] = StringDecoder7.E(
                  "\u0579\u05a1\u057e\u05a8\u059a\u056c\u059e\u056d\u05a1\u05a7\u056c\u057a", (byte)118, 69
               );
               encryptedMessages[13] = StringDecoder7.E(
                  "\u05a4\u0580\u05a6\u0587\u0581\u059f\u058e\u0590\u0588\u05b3\u0585\u057a", (byte)118, 69
               );
               encryptedMessages[14] = StringDecoder7.C(
                  "\u056a\u0564\u055d\u0592\u0553\u0584\u0586\u0552\u0562\u0576\u056d\u058d\u0587\u0572\u0555\u058f\u0597\u058b\u0577\u0578\u0585\u0597\u0584\u056f\u05a2\u055b\u0567\u05a2\u057d\u05aa\u05aa\u057d", (byte)118, 67
               );
               encryptedMessages[15] = StringDecoder7.B(
                  "\u01bc\u01e0\u01b6\u01bb\u01bf\u01d5\u01a9\u01bf\u01a6\u01cc\u01e1\u01ab\u01e8\u01ed\u01bb\u01f3\u01c3\u01e3\u01d1\u01f4\u01d7\u01f2\u01d7\u01d1\u01d6\u01b5\u01f5\u01ba\u01b6\u01d4\u01d6\u01f7", (byte)118, 66
               );
               encryptedMessages[16] = StringDecoder7.A(
                  "\u01b1\u019f\u01ae\u01cf\u01b2\u01b3\u01a3\u01c1\u01d4\u01b8\u01c5\u01d0\u01cb\u01da\u01cb\u01b3\u01df\u01af\u01cd\u01f1\u01f4\u01f3\u01f5\u01fb\u01ed\u01ed\u01e9\u01bc\u01f0\u01b8\u01da\u01c3", (byte)118, 65
               );
               encryptedMessages[17] = StringDecoder7.F(
                  "\u0578\u0566\u0575\u0596\u0579\u057a\u056a\u0588\u059b\u057f\u0589\u05a7\u0581\u0589\u05ab\u058f\u0590\u0586\u0597\u05ac\u05a0\u05a8\u05be\u05ac\u058c\u05a2\u0591\u0582\u05ba\u0590\u05bc\u0585\u05c5\u05cc\u057f\u05be\u05c2\u05c9\u05cb\u059d\u05a1\u05a9\u05a8\u05c1\u0591\u05aa\u05a7\u05bb\u05b0\u0596\u05cf\u05be\u05b4\u05a8\u05a5\u05a6", (byte)118, 70
               );
               encryptedMessages[18] = StringDecoder7.E(
                  "\u05a5\u0580\u059d\u05a1\u057e\u0589\u057b\u058d\u0581\u057d\u056e\u058b\u056f\u05a6\u058d\u058b\u05b4\u0573\u05b0\u05ac\u057c\u0592\u05bb\u058e\u059f\u0580\u05a6\u0594\u05a0\u05ba\u0580\u0595", (byte)118, 69
               );
               encryptedMessages[19] = StringDecoder7.F(
                  "\u059d\u0586\u0599\u0598\u056d\u0585\u0586\u056e\u056c\u0594\u058e\u0583\u05a6\u05a6\u05b6\u05ac\u058d\u056e\u05a8\u0576\u05c0\u05b3\u05b3\u05c1\u0590\u05a0\u0597\u05bd\u05b4\u05c7\u05a5\u0595\u05c5\u058a\u059f\u05b9\u059f\u0589\u05a8\u05a1\u05bc\u058d\u058f\u05d6\u05b1\u05cc\u05c7\u05c6\u05c8\u0593\u05a5\u0594\u05d4\u05ce\u05a5\u05a6", (byte)118, 70
               );
               encryptedMessages[20] = StringDecoder7.C(
                  "\u054b\u0591\u0552\u0581\u054c\u056d\u056f\u0568\u0595\u056b\u0559\u055f", (byte)118, 67
               );
               encryptedMessages[21] = StringDecoder7.B(
                  "\u01dd\u01b9\u01df\u01c0\u01ba\u01d8\u01c7\u01c9\u01c1\u01ec\u01be\u01b3", (byte)118, 66
               );
               encryptedMessages[22] = StringDecoder7.A(
                  "\u01d9\u01e4\u01dc\u01e6\u01d5\u01d7\u01b4\u01d9\u01c5\u01d7\u01ea\u01ad\u01a9\u01cf\u01c3\u01e1\u01f3\u01c1\u01c5\u01b2\u01ae\u01d1\u01be\u01bf", (byte)118, 65
               );
               encryptedMessages[23] = StringDecoder7.D(
                  "\u054e\u0550\u057e\u0568\u0591\u054f\u0584\u0576\u056a\u0578\u0586\u0577\u059b\u0587\u059a\u058f\u0572\u0594\u057b\u0563\u0597\u0598\u0571\u0588\u057f\u057f\u0595\u056b\u05a3\u0588\u058a\u05a8", (byte)118, 68
               );
               encryptedMessages[24] = StringDecoder7.E(
                  "\u05a4\u0580\u05a6\u0587\u0581\u059f\u058e\u0590\u0588\u05b3\u0585\u057a", (byte)118, 69
               );
               encryptedMessages[25] = StringDecoder7.F(
                  "\u05a0\u05ab\u05a3\u05ad\u059c\u059e\u057b\u05a0\u058c\u059e\u05b1\u0574\u0570\u0596\u058a\u05a8\u05ba\u0588\u058c\u0579\u0575\u0598\u0585\u0586", (byte)118, 70
               );
               encryptedMessages[26] = StringDecoder7.D(
                  "\u054e\u0550\u057e\u0568\u0591\u054f\u0584\u0576\u056a\u0578\u0586\u0577\u059b\u0587\u059a\u058f\u0572\u0594\u057b\u0563\u0597\u0598\u0571\u0588\u057f\u057f\u0595\u056b\u05a3\u0588\u058a\u05a8", (byte)118, 68
               );
               encryptedMessages[27] = StringDecoder7.B(
                  "\u01d5\u01e3\u01bf\u01a3\u01b7\u01b6\u01a7\u01c0\u01b4\u01e2\u01e9\u01af\u01f0\u01b9\u01f0\u01ab\u01c9\u01ac\u01b3\u01e9\u01f0\u01e7\u01be\u01bf", (byte)118, 66
               );
               encryptedMessages[28] = StringDecoder7.F(
                  "\u0593\u0569\u057e\u05a6\u05a0\u05a1\u05a9\u057e\u058b\u0586\u0581\u05a3\u059f\u05ac\u058e\u05ae\u05b2\u0596\u05ae\u05b4\u05ad\u05ae\u0585\u0586", (byte)118, 70
               );
               break;
            case 1:
               encryptedMessages[0] = StringDecoder7.B(
                  "\u01df\u01a1\u01d9\u01a7\u01e8\u01a2\u01da\u01aa\u01d9\u01c6\u01ba\u01b3", (byte)118, 66
               );
               encryptedMessages[1] = StringDecoder7.D(
                  "\u057c\u0581\u0544\u055d\u056b\u0547\u0587\u056f\u058c\u058c\u0575\u0565\u059c\u058b\u0597\u059d\u0590\u0560\u059d\u058e\u0593\u05a2\u0560\u0579\u0590\u057a\u0596\u056b\u059b\u057e\u056d\u05a1\u05ac\u058f\u05a8\u05ad\u0570\u05b4\u05a7\u057f\u0598\u05b4\u05ac\u057f", (byte)118, 68
               );
               encryptedMessages[2] = StringDecoder7.A(
                  "\u01de\u01d8\u01d1\u019e\u01df\u01ca\u01e9\u01cb\u01b4\u01ba\u01e8\u01bf\u01dc\u01ac\u01c8\u01c5\u01ab\u01f1\u01ed\u01d6\u01eb\u01c1\u01be\u01bf", (byte)118, 65
               );
               encryptedMessages[3] = StringDecoder7.F(
                  "\u05a9\u055e\u0589\u057d\u0580\u05b1\u0582\u0564\u0571\u057f\u05b6\u056f\u0582\u05ae\u05b5\u058b\u0592\u0591\u059a\u05b6\u057a\u057a\u058b\u05bb\u0595\u059c\u05af\u05b5\u057d\u057f\u05c6\u05a5", (byte)118, 70
               );
               encryptedMessages[4] = StringDecoder7.F(
                  "\u05a9\u059f\u058c\u0581\u058a\u05a8\u0589\u057a\u0584\u05b5\u0571\u0589\u05a7\u0578\u05a9\u0572\u05ae\u0593\u0579\u058d\u05ba\u0598\u0585\u0586", (byte)118, 70
               );
               encryptedMessages[5] = StringDecoder7.B(
                  "\u01c4\u01be\u01c6\u01e8\u01b1\u01bb\u01b7\u01ba\u01dd\u01e9\u01b8\u01e8\u01c4\u01c2\u01ec\u01ea\u01e5\u01f6\u01ee\u01e1\u01b6\u01d1\u01be\u01bf", (byte)118, 66
               );
               encryptedMessages[6] = StringDecoder7.C(
                  "\u056e\u0549\u0588\u0550\u058e\u056d\u0556\u0582\u0572\u0569\u0572\u055f", (byte)118, 67
               );
               encryptedMessages[7] = StringDecoder7.D(
                  "\u056a\u0564\u055d\u0592\u0553\u0584\u0586\u0552\u0562\u0576\u056a\u0557\u058e\u0588\u0555\u056e\u057b\u055c\u059a\u0562\u056c\u05a3\u056a\u056b", (byte)118, 68
               );
               encryptedMessages[8] = StringDecoder7.C(
                  "\u0568\u058c\u0562\u0567\u056b\u0581\u0555\u056b\u0552\u0578\u058d\u0557\u0594\u0599\u0567\u059f\u056f\u058f\u057d\u05a0\u0583\u059b\u05a7\u0599\u05a5\u0588\u0568\u0581\u05a1\u0575\u05ae\u059c", (byte)118, 67
               );
               encryptedMessages[9] = StringDecoder7.C(
                  "\u055d\u054b\u055a\u057b\u055e\u055f\u054f\u056d\u0580\u0564\u0571\u057c\u0577\u0586\u0577\u055f\u058b\u055b\u0579\u059d\u05a0\u059b\u058f\u0572\u0570\u0579\u059c\u05a0\u056c\u058d\u0576\u0568", (byte)118, 67
               );
               encryptedMessages[10] = StringDecoder7.A(
                  "\u01d4\u01d4\u01dd\u01b3\u019a\u01e7\u01b9\u01c7\u01d5\u01a3\u01ca\u01b3", (byte)118, 65
               );
               encryptedMessages[11] = StringDecoder7.E(
                  "\u0569\u0585\u056d\u056d\u058f\u05a0\u05a5\u05a5\u059d\u057f\u05af\u057a", (byte)118, 69
               );
               encryptedMessages[12] = StringDecoder7.B("\u01d8\u01b6\u01c1\u01a6\u01a7\u01b3\u01a6\u01bc\u01c8\u01b8\u01b6\u01b3", (byte)118, 66);
               encryptedMessages[13] = StringDecoder7.A(
                  "\u01cf\u01da\u01a1\u01c3\u01e6\u01e8\u01c3\u01ba\u01e7\u01ab\u01dc\u01b3", (byte)118, 65
               );
               encryptedMessages[14] = StringDecoder7.C(
                  "\u056a\u0564\u055d\u0592\u0553\u0584\u0586\u0552\u0562\u0576\u056d\u058d\u0587\u0572\u0555\u058f\u0597\u058b\u0577\u0578\u0585\u0594\u0595\u0584\u05a5\u057c\u059e\u057a\u05a6\u0595\u05aa\u059e", (byte)118, 67
               );
               encryptedMessages[15] = StringDecoder7.F(
                  "\u0583\u05a7\u057d\u0582\u0586\u059c\u0570\u0586\u056d\u0593\u05a8\u0572\u05af\u05b4\u0582\u05ba\u058a\u05aa\u0598\u05bb\u059e\u05b8\u059b\u05be\u059f\u05a4\u057c\u05c7\u0599\u05a2\u0589\u05bf", (byte)118, 70
               );
               encryptedMessages[16] = StringDecoder7.F(
                  "\u0578\u0566\u0575\u0596\u0579\u057a\u056a\u0588\u059b\u057f\u058c\u0597\u0592\u05a1\u0592\u057a\u05a6\u0576\u0594\u05b8\u05bb\u05ae\u05ac\u05aa\u05b0\u059a\u058d\u057e\u05bf\u05bd\u059c\u0580", (byte)118, 70
               );
               encryptedMessages[17] = StringDecoder7.A(
                  "\u01b1\u019f\u01ae\u01cf\u01b2\u01b3\u01a3\u01c1\u01d4\u01b8\u01c2\u01e0\u01ba\u01c2\u01e4\u01c8\u01c9\u01bf\u01d0\u01e5\u01d9\u01e1\u01f7\u01e5\u01c5\u01db\u01ca\u01bb\u01f3\u01c9\u01f5\u01be\u01fe\u0205\u01b8\u01f7\u01fb\u0202\u0204\u01d6\u01da\u01e2\u01e0\u020d\u01ed\u01de\u01d2\u01f1\u01c6\u01e6\u0217\u01f1\u020a\u0207\u01de\u01df", (byte)118, 65
               );
               encryptedMessages[18] = StringDecoder7.C(
                  "\u058a\u0565\u0582\u0586\u0563\u056e\u0560\u0572\u0566\u0562\u0553\u0570\u0554\u058b\u0572\u0570\u0599\u0558\u0595\u0591\u0561\u0570\u0563\u05a4\u0595\u05a1\u056a\u0563\u059e\u0566\u0569\u057f\u056e\u059f\u0585\u059f\u05b2\u0582\u0587\u05a2\u05af\u05a4\u0586\u057f", (byte)118, 67
               );
               encryptedMessages[19] = StringDecoder7.E(
                  "\u059d\u0586\u0599\u0598\u056d\u0585\u0586\u056e\u056c\u0594\u058e\u0583\u05a6\u05a6\u05b6\u05ac\u058d\u056e\u05a8\u0576\u05c0\u05b3\u05b3\u05c1\u0590\u05a0\u0597\u05bd\u05b4\u05c7\u05a5\u0595\u05c5\u058a\u059f\u05b9\u059f\u0589\u05a8\u05a1\u05bc\u058d\u058f\u05d3\u05d6\u058e\u05b5\u05d1\u05ae\u058e\u059c\u05cd\u05cd\u05de\u05a5\u05a6", (byte)118, 69
               );
               encryptedMessages[20] = StringDecoder7.A(
                  "\u01cc\u01bf\u01d1\u01e5\u01e8\u01c9\u01a6\u01e1\u01cb\u01da\u01dc\u01be\u01e2\u01e3\u01b2\u01df\u01d4\u01f2\u01d3\u01ad\u01cc\u01e7\u01be\u01bf", (byte)118, 65
               );
               encryptedMessages[21] = StringDecoder7.D("\u057e\u0587\u057b\u0573\u0552\u0568\u058a\u0584\u056e\u058e\u0584\u055f", (byte)118, 68);
               encryptedMessages[22] = StringDecoder7.F(
                  "\u05a0\u05ab\u05a3\u05ad\u059c\u059e\u057b\u05a0\u058c\u059e\u05b1\u0596\u0597\u05a1\u0592\u0575\u05a5\u05b2\u0595\u0589\u057d\u0588\u0585\u0586", (byte)118, 70
               );
               encryptedMessages[23] = StringDecoder7.D(
                  "\u054e\u0550\u057e\u0568\u0591\u054f\u0584\u0576\u056a\u0578\u0586\u0577\u059b\u0587\u059a\u058f\u0572\u0594\u057b\u0563\u0597\u059a\u0590\u0563\u0574\u0593\u0564\u0583\u0595\u057a\u056e\u05ad\u056b\u05aa\u059f\u058d\u0591\u05a8\u0575\u05a0\u05ab\u05b5\u05a4\u057f", (byte)118, 68
               );
               encryptedMessages[24] = StringDecoder7.A(
                  "\u0196\u01c0\u01bf\u01c7\u01c9\u01a0\u01a5\u01d4\u01cd\u01e1\u01be\u01b3", (byte)118, 65
               );
               encryptedMessages[25] = StringDecoder7.F(
                  "\u05a0\u05ab\u05a3\u05ad\u059c\u059e\u057b\u05a0\u058c\u059e\u05b0\u05ac\u0598\u0596\u0587\u05bb\u059c\u0598\u0585\u05ba\u059f\u0588\u0585\u0586", (byte)118, 70
               );
               encryptedMessages[26] = StringDecoder7.A(
                  "\u01a2\u01a4\u01d2\u01bc\u01e5\u01a3\u01d8\u01ca\u01be\u01cc\u01da\u01cb\u01ef\u01db\u01ee\u01e3\u01c6\u01e8\u01cf\u01b7\u01eb\u01f3\u01f1\u01ef\u01b5\u01e9\u01fe\u01e8\u01c8\u01d6\u01f2\u01f5\u01ee\u01e6\u01ff\u01f2\u01f5\u0201\u01d5\u0204\u0204\u01da\u01ea\u01d3", (byte)118, 65
               );
               encryptedMessages[27] = StringDecoder7.D(
                  "\u0581\u058f\u056b\u054f\u0563\u0562\u0553\u056c\u0560\u058e\u0596\u0558\u0565\u0595\u0573\u0594\u0590\u0597\u0573\u055f\u0583\u056d\u056a\u056b", (byte)118, 68
               );
               encryptedMessages[28] = StringDecoder7.D(
                  "\u0578\u054e\u0563\u058b\u0585\u0586\u058e\u0563\u0570\u056b\u0569\u0552\u0599\u0596\u059f\u0592\u0572\u055c\u055d\u055f\u0594\u057d\u056a\u056b", (byte)118, 68
               );
               break;
            case 2:
               encryptedMessages[0] = StringDecoder7.D(
                  "\u0562\u0560\u0562\u0581\u055c\u056b\u0596\u0549\u0585\u058a\u0554\u0567\u058a\u055c\u058f\u059b\u0556\u058a\u059c\u0572\u055b\u05a3\u056a\u056b", (byte)118, 68
               );
               break;
            case 4:
               encryptedMessages[0] = StringDecoder7.B(
                  "\u01b4\u01e6\u019d\u01b7\u01a3\u01df\u01c5\u01c7\u01c6\u01a8\u01e3\u01b9\u01ab\u01c9\u01e6\u01ee\u01e4\u01f3\u01c9\u01b3\u01d8\u01d1\u01be\u01bf", (byte)118, 66
               );
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow never returns. Writing throw in front of it ends this path for the compiler
         // without wrapping the original throwable.
         throw rethrow(thrown);
      }
   }

   /**
    * Handles one invocation of the command. args[1] picks the action, and each action then
    * requires an exact argument count and reads a name from args[2]. Replies go back through
    * sender.sendRaw. Any Exception raised inside the try is printed and reported to the sender
    * with its localized message.
    */
   @Override
   public void execute(Messenger2 sender, String[] args) {
      // Senders that are LoginSession3 instances get the CONSOLE_ONLY message with an empty
      // argument array, since noArgs is 0. Only other senders reach the account and session
      // actions.
      if (sender instanceof LoginSession3) {
         Messages.send(sender, EventTypes.CONSOLE_ONLY, new Object[noArgs]);
         return;
      }
      // A single argument gets the usage text. This call sits outside the try, so a failure to
      // resolve that text propagates to the caller. An empty args array passes this test, and
      // args[1] then throws ArrayIndexOutOfBoundsException, which the catch below reports.
      if (args.length == minArgCount) {
         sender.sendRaw(siteString0(site0Index, site0Key));
         return;
      }
      try {
         String action = args[actionArgIndex].toLowerCase(Locale.ENGLISH);
         // choice stays at -1 unless both a hash and the equals check match. -1 falls to the
         // default branch, which sends nothing, so an unknown action gets no reply.
         int choice = noChoice;
         // The hashCode switch narrows the word to one candidate and equals confirms it, because
         // different words can share a hash. In case order the choices are 3, 0, 1 and 2.
         switch(action.hashCode()) {
         case -804016428:
            if (action.equals(siteString1(site1Index, site1KeyA ^ site1KeyB))) {
               choice = site1Choice;
            }
            break;
         case -527659214:
            if (action.equals(siteString2(site2Index, site2KeyA ^ site2KeyB))) {
               choice = site2Choice;
            }
            break;
         case 138423663:
            if (action.equals(siteString3(site3Index, site3KeyA ^ site3KeyB))) {
               choice = site3Choice;
            }
            break;
         case 820330271:
            if (action.equals(siteString4(site4Index, site4Key))) {
               choice = site4Choice;
            }
            break;
         default:
            break;
         }

         switch(choice) {
         case 0: {
            // case0ArgCount is 3, so args[2] is the account name. Any other count replies with the
            // action word placed between two deciphered texts.
            if (args.length != case0ArgCount) {
               sender.sendRaw(
                  siteString5(site5Index, site5KeyA ^ site5KeyB)
                     + action
                     + siteString6(site6Index, site6Key)
               );
               break;
            }
            // A null account and an unregistered account each get their own reply before any hash
            // data is read.
            AccountCallback account = this.context.getSettings().findAccount(
               args[case0NameIndex]
            );
            if (account == null) {
               sender.sendRaw(siteString7(site7Index, site7Key));
               break;
            }
            if (!account.isRegistered()) {
               sender.sendRaw(siteString8(site8Index, site8Key));
               break;
            }
            // The reply places the account's hash type and password hash between three deciphered
            // texts.
            sender.sendRaw(
               siteString9(site9Index, site9KeyA ^ site9KeyB)
                  + account.getHashType()
                  + siteString10(site10Index, site10Key)
                  + account.getPasswordHash()
                  + siteString11(site11Index, site11KeyA ^ site11KeyB)
            );
            break;
         }
         case 1: {
            // Four arguments are required, with the account name at args[2] and the password at
            // args[3].
            if (args.length != case1ArgCount) {
               sender.sendRaw(
                  siteString12(site12Base & site12Mask, site12Key)
                     + action
                     + siteString13(site13Index, site13KeyA ^ site13KeyB)
               );
               break;
            }
            AccountCallback account = this.context.getSettings().findAccount(
               args[case1NameIndex]
            );
            // The checks run in order: missing account, then unregistered, then no password. Only
            // an account that passes all three reaches checkPassword.
            if (account == null) {
               sender.sendRaw(siteString14(site14Index, site14KeyA ^ site14KeyB));
               break;
            }
            if (!account.isRegistered()) {
               sender.sendRaw(siteString15(site15Index, site15Key));
               break;
            }
            if (!account.hasPassword()) {
               sender.sendRaw(siteString16(site16Index, site16KeyA ^ site16KeyB));
               break;
            }
            String password = args[case1PasswordIndex];
            // Wall-clock milliseconds are taken around checkPassword. For example, a start of 1000
            // and an end of 1042 give a time of 42.
            long start = System.currentTimeMillis();
            boolean correct = this.context.getSettings().checkPassword(
               account, password
            );
            long time = System.currentTimeMillis() - start;
            // The + chain belongs to the false branch only. A match sends siteString17 alone,
            // while a mismatch sends siteString18, the formatted elapsed time and siteString19.
            sender.sendRaw(
               correct
                  ? siteString17(site17Base & site17Mask, site17Key)
                  : siteString18(site18Base & site18Mask, site18Key)
                     + TextFormatter.formatLong(time)
                     + siteString19(site19Index, site19KeyA ^ site19KeyB)
            );
            break;
         }
         case 2: {
            // Three arguments are required, with the session name at args[2].
            if (args.length != case2ArgCount) {
               sender.sendRaw(
                  siteString20(site20Index, site20KeyA ^ site20KeyB)
                     + action
                     + siteString21(site21Index, site21KeyA ^ site21KeyB)
               );
               break;
            }
            // A null session gets its own reply. Otherwise the reply is the toString of the
            // scheduler task for that session.
            LoginSession3 session = this.context.getSessions().find(
               args[case2NameIndex]
            );
            if (session == null) {
               sender.sendRaw(siteString22(site22Index, site22KeyA ^ site22KeyB));
               break;
            }
            sender.sendRaw(
               this.context.getScheduler2().getTask(session).toString()
            );
            break;
         }
         case 3: {
            // Three arguments are required, with the session name at args[2].
            if (args.length != case3ArgCount) {
               sender.sendRaw(
                  siteString23(site23Index, site23KeyA ^ site23KeyB)
                     + action
                     + siteString24(site24Index, site24KeyA ^ site24KeyB)
               );
               break;
            }
            LoginSession3 session = this.context.getSessions().find(
               args[case3NameIndex]
            );
            if (session == null) {
               sender.sendRaw(siteString25(site25Index, site25KeyA ^ site25KeyB));
               break;
            }
            // The task is cancelled before the confirmation is sent. If cancel throws, no
            // confirmation goes out and the catch below reports the failure.
            this.context.getScheduler2().cancel(session);
            sender.sendRaw(siteString26(site26Base & site26Mask, site26Key));
            break;
         }
         default:
            break;
         }
      } catch (Exception e) {
         // The stack trace goes to standard error. The sender gets a deciphered prefix followed by
         // the localized message, which string concatenation shows as null when the exception has
         // none.
         e.printStackTrace();
         sender.sendRaw(siteString27(site27Base & site27Mask, site27Key) + e.getLocalizedMessage());
      }
   }

   // Bootstrap that links each string call site to a(int, long); looked up by name in bootstrapHandle().
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // findStatic locates the target by a name built from a byte array and a descriptor resolved
      // through StringDecoder7 with this class's loader. The requested name and type appear only
      // in the failure message.
      try {
         MethodHandle target = lookup.findStatic(
            AuthCommand2.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(
               StringDecoder7.F("\u053e\u0560\u0562\u0542\u0566\u0585\u057d\u0593\u057f\u054e\u058c\u0582\u0590\u058a\u0553\u0578\u059a\u0599\u0591\u0597\u0591\u0566", (byte)90, 70),
               AuthCommand2.class.getClassLoader()
            )
         );
         // asType adapts the handle to the requested type, which site() then compares with
         // siteType(). The MutableCallSite keeps this target for as long as its cell holds it.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         // A lookup failure becomes a RuntimeException naming the requested site and type. site()
         // then wraps it in a BootstrapMethodError.
         throw new RuntimeException(
            StringDecoder7.B("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u04e4\u04eb\u050d\u04ea\u04f0\u050a\u0505\u0501\u04ef\u0187", (byte)90, 66) + name + StringDecoder7.F("\u0550", (byte)90, 70) + type.toString(),
            e
         );
      }
   }

   /**
    * The parent receives the name deciphered from message 0, null as the second argument, false
    * for hidden, true for async and an empty alias array. Because the name is resolved here, class
    * initialization has already loaded the entries before any instance exists.
    */
   public AuthCommand2(AccountManager3 context) {
      super(
         context,
         siteString28(commandNameIndex, commandNameKeyA ^ commandNameKeyB),
         null,
         hiddenFlag != 0,
         asyncFlag != 0,
         new String[noAliases]
      );
   }

   /**
    * Throws its argument unchanged, checked or not. T is erased, so the compiler accepts a checked
    * Throwable without a throws clause. The RuntimeException return type lets callers write throw
    * rethrow(x), and the method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Resolves the usage text sent for a single argument, with cell 0 holding its call site. Every
    * siteStringN follows the same pattern: link once into its own cell, then invoke the (int,
    * long)String target exactly with the index and key.
    */
   private static String siteString0(int siteIndex, long key) {
      // A null cell means no thread has stored a result yet. After keep, the cell holds either the
      // call site or the LinkageError, and get() rethrows that error on every later call instead
      // of retrying.
      CallSiteLinkage site = CallSiteLinkage.cells.get(0);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               0,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            // BootstrapMethodError from site() is a LinkageError and is recorded here. Any other
            // Error propagates and leaves the cell empty for another attempt.
            site = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the call shape (int, long)String to match the target exactly. The
         // String cast and the int and long arguments supply that shape.
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         // Any Throwable from a(), including the checked crypto exceptions it declares, leaves
         // unchanged through pass. execute's catch(Exception) then sees the original exception.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Returns the handle for the bootstrap c, looked up once with bootstrapType() and kept in cell
    * 1. Cell 1 is the only cell holding a MethodHandle rather than a call site. Each siteStringN
    * calls this method before linking its own cell.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
      if (cached == null) {
         try {
            cached = CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(AuthCommand2.class, "c", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // failure() turns reflective exceptions into the matching LinkageError so that get()
            // can throw them unchecked. For example, a NoSuchMethodException is stored as a
            // NoSuchMethodError.
            cached = CallSiteLinkage.keep(
               1, null, CallSiteLinkage.failure(error)
            );
         } catch (LinkageError error) {
            cached = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)cached.get();
   }

   /**
    * Builds the (Lookup, String, MethodType)Object type that findStatic needs in order to locate
    * c. This type must match c's declared parameters, or bootstrapHandle stores a
    * NoSuchMethodError.
    */
   private static MethodType bootstrapType() {
      Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   /**
    * Builds the (int, long)String type. c adapts each call site to it, site() checks against it,
    * and every invokeExact in the siteStringN methods uses this exact signature.
    */
   private static MethodType siteType() {
      Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, params);
   }

   /**
    * Resolves the word matched for hash -804016428, which selects choice 3 (cancel a session's
    * task), caching its call site in cell 2.
    */
   private static String siteString1(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(2);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               2,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the word matched for hash -527659214, which selects choice 0 (report an account's
    * hash type and hash), caching its call site in cell 3.
    */
   private static String siteString2(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(3);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               3,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the word matched for hash 138423663, which selects choice 1 (check a password),
    * caching its call site in cell 4.
    */
   private static String siteString3(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(4);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               4,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the word matched for hash 820330271, which selects choice 2 (show a session's task).
    * It takes its single key unchanged and caches the site in cell 5.
    */
   private static String siteString4(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(5);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               5,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed before the action word when choice 0 gets a count other than 3,
    * caching its call site in cell 6.
    */
   private static String siteString5(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(6);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               6,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed after the action word in that same wrong-count reply for choice 0,
    * caching its call site in cell 7.
    */
   private static String siteString6(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(7);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               7,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the reply for choice 0 when findAccount returns null, caching its call site in cell
    * 8. Like the others, it links on first use and afterwards only invokes.
    */
   private static String siteString7(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(8);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               8,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the reply for choice 0 when the account exists but isRegistered is false, caching
    * its call site in cell 9.
    */
   private static String siteString8(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(9);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               9,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text that opens the hash report, placed before the hash type, caching its call
    * site in cell 10.
    */
   private static String siteString9(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(10);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               10,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed between the hash type and the password hash in the report, caching
    * its call site in cell 11.
    */
   private static String siteString10(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(11);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               11,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text that closes the hash report after the password hash, caching its call site
    * in cell 12.
    */
   private static String siteString11(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(12);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               12,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed before the action word when choice 1 gets a count other than 4. Its
    * index arrives as site12Base & site12Mask, and it caches the site in cell 13.
    */
   private static String siteString12(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(13);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               13,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed after the action word in the wrong-count reply for choice 1, caching
    * its call site in cell 14.
    */
   private static String siteString13(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(14);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               14,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the reply for choice 1 when findAccount returns null, caching its call site in cell
    * 15.
    */
   private static String siteString14(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(15);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               15,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the reply for choice 1 when the account exists but is not registered, caching its
    * call site in cell 16.
    */
   private static String siteString15(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(16);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               16,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the reply for choice 1 when hasPassword is false, which is sent before any password
    * check, caching its call site in cell 17.
    */
   private static String siteString16(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(17);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               17,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the whole reply sent when checkPassword returns true, caching its call site in cell
    * 18. No timing appears in this reply.
    */
   private static String siteString17(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(18);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               18,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed before the formatted elapsed time when checkPassword returns false.
    * It reads message 19 and caches its call site in cell 19.
    */
   private static String siteString18(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(19);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               19,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed after the elapsed time in the mismatch reply, caching its call site
    * in cell 20.
    */
   private static String siteString19(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(20);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               20,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed before the action word when choice 2 gets a count other than 3,
    * caching its call site in cell 21.
    */
   private static String siteString20(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(21);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               21,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed after the action word in that wrong-count reply for choice 2,
    * caching its call site in cell 22.
    */
   private static String siteString21(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(22);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               22,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the reply for choice 2 when no session matches args[2], caching its call site in
    * cell 23.
    */
   private static String siteString22(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(23);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               23,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed before the action word when choice 3 gets a count other than 3,
    * caching its call site in cell 24.
    */
   private static String siteString23(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(24);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               24,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the text placed after the action word in that wrong-count reply for choice 3,
    * caching its call site in cell 25.
    */
   private static String siteString24(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(25);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               25,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the reply for choice 3 when no session matches args[2], so nothing is cancelled,
    * caching its call site in cell 26.
    */
   private static String siteString25(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(26);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               26,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the confirmation sent after the scheduler cancels a session's task. Its index is
    * message 27, and it caches the site in cell 27.
    */
   private static String siteString26(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(27);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               27,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the prefix placed before an exception's localized message in execute's catch block.
    * Its index is message 28, and it caches the site in cell 28.
    */
   private static String siteString27(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(28);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               28,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolves the command name for the constructor from message 0, caching its call site in cell
    * 29. It passes the same name string as siteString0 but keeps a cell of its own.
    */
   private static String siteString28(int siteIndex, long key) {
      CallSiteLinkage site = CallSiteLinkage.cells.get(29);
      if (site == null) {
         try {
            site = CallSiteLinkage.keep(
               29,
               CallSiteLinkage.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()
               ),
               null
            );
         } catch (LinkageError error) {
            site = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)site.get()).getTarget().invokeExact(siteIndex, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a resolved value or the LinkageError met while resolving it, one holder per slot
    * of the shared cells array. Slot 1 is the bootstrap handle, and slots 0 and 2 to 29 hold
    * string call sites.
    */
   private static final class CallSiteLinkage {
      /**
       * Thirty slots, indexed 0 to 29. The highest index in use is 29, by siteString28.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(30);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         // compareAndSet installs the new holder only if the slot is still empty. When two threads
         // link the same slot, the first stored result wins and both return what the slot holds
         // afterwards.
         cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
         return cells.get(index);
      }

      /**
       * A holder that recorded an error never yields a value. Each call throws the same stored
       * LinkageError instance.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
       * CallSite whose target type equals args[2], the requested type.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object callSite = bootstrap.invokeWithArguments(args);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return callSite;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Resolves a value through a bootstrap that must take at least two parameters with Lookup
       * first. The result is passed through MethodHandles.identity for the Class in args[2], and
       * failures are wrapped as in site().
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2
               || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective lookup failure to a LinkageError. If the cause already is one, that
       * cause is returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
       * NoSuchFieldException get their matching Error types, and anything else becomes an
       * IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            // The new error's cause is the exception's own cause when present and the exception
            // itself otherwise, so the reflective detail stays in the stack trace.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
         }
      }

      /**
       * Throws its argument unchanged through an erased cast, like rethrow in the outer class. The
       * RuntimeException return type only lets callers write throw pass(x).
       */
      static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
         throw (T)exception;
      }
   }
}
