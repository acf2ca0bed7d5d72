/*
 * Loads authentication records from SQL result rows and, from configuration, chooses between a
 * remote database endpoint and a local file-backed database. Every column name, setting key, query
 * text and file name comes from one of twelve string call sites. Each call site takes an id and a
 * key and returns a String. The call sites are linked lazily through the bootstrap c, and their
 * outcomes are kept in a shared CallSiteCache array. The static initializer fills a table of
 * twelve Base64 strings, and a decrypts one entry per index with a DES key derived from its long
 * argument, then caches the result.
 */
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the two hooks the superclass calls: handleRow turns one result row into a record, and
 * loadConfig picks the connection. The two query texts handed to the superclass come from the
 * string call sites with ids 0 and 1.
 */
public class SqlAuthStorage extends DatabaseQuery {

   /**
    * Set only inside initEncryptedValues, where it is XORed with a fixed constant to form that
    * method's DES key.
    */
   private static long keySeed;
   /**
    * Each id field is built by bit reversal or a rotate, and together they are distinct and cover
    * 0 to 11; this one is reverse(0) = 0.
    */
   private static int firstQueryId = Integer.reverse(0);
   private static long firstQueryKey = Long.reverse(1452628679768093581L);
   /**
    * Int shift counts are taken mod 32, so 47 acts as 15: 32768 >>> 15 = 1 and 32768 << 17
    * overflows to 0, which gives id 1.
    */
   private static int secondQueryId = (32768 >>> 47 | 32768 << ~47 + 1) & ~0;
   private static long secondQueryKey = Long.reverse(-4744324407493708915L);
   /**
    * Mask fields are XORed with their matching key at the call site before the key is passed on.
    */
   private static long secondQueryMask = Long.reverse(-6196953087261802496L);
   /**
    * Reversing the single bit 30 leaves bit 1 set, so this id is 2.
    */
   private static int modeSettingId = Integer.reverse(1073741824);
   private static long modeSettingKey = Long.reverse(-4744324407493708915L);
   private static long modeSettingMask = Long.reverse(-6196953087261802496L);
   /**
    * This also comes out as 2; loadConfig compares the int returned by config.keys against it.
    */
   private static int expectedMode = Integer.reverse(1073741824);
   /**
    * 98 mod 32 is 2, so 4 >>> 2 | 4 << 30 = 1 | 0 = 1. With noMatchFlag at 0, the ternary in
    * loadConfig reduces to a plain equality test.
    */
   private static int matchFlag = (4 >>> 98 | 4 << -98) & ~0;
   private static int noMatchFlag = 0 >>> 147 | 0 << -147;
   /**
    * -1073741824 has bits 31 and 30 set, and reversing moves them to bits 0 and 1, so the id is 3.
    */
   private static int firstSettingId = Integer.reverse(-1073741824);
   private static long firstSettingKey = Long.reverse(1452628679768093581L);
   /**
    * 1024 >>> 8 = 4, and 1024 << 24 overflows to 0, so the id is 4.
    */
   private static int secondSettingId = 1024 >>> 8 | 1024 << ~8 + 1;
   private static long secondSettingKey = Long.reverse(-4744324407493708915L);
   private static long secondSettingMask = Long.reverse(-6196953087261802496L);
   /**
    * 136 mod 32 is 8, so 1280 >>> 8 = 5; the left shift by 24 overflows to 0.
    */
   private static int thirdSettingId = (1280 >>> 136 | 1280 << ~136 + 1) & ~0;
   private static long thirdSettingKey = Long.reverse(-4744324407493708915L);
   private static long thirdSettingMask = Long.reverse(-6196953087261802496L);
   /**
    * 210 mod 32 is 18, so 1572864 >>> 18 = 6; the left shift by 14 overflows to 0.
    */
   private static int fourthSettingId = (1572864 >>> 210 | 1572864 << -210) & ~0;
   private static long fourthSettingKey = Long.reverse(-4744324407493708915L);
   private static long fourthSettingMask = Long.reverse(-6196953087261802496L);
   /**
    * 85 mod 32 is 21, so 14680064 >>> 21 = 7; the left shift by 11 overflows to 0.
    */
   private static int fileNameId = (14680064 >>> 85 | 14680064 << ~85 + 1) & ~0;
   private static long fileNameKey = Long.reverse(1452628679768093581L);
   /**
    * 68 mod 32 is 4, so 128 >>> 4 = 8; 128 << 28 overflows to 0.
    */
   private static int firstColumnId = (128 >>> 68 | 128 << -68) & ~0;
   private static long firstColumnKey = Long.reverse(-4744324407493708915L);
   private static long firstColumnMask = Long.reverse(-6196953087261802496L);
   /**
    * 51 mod 32 is 19, so 4718592 >>> 19 = 9; the left shift by 13 overflows to 0.
    */
   private static int secondColumnId = (4718592 >>> 51 | 4718592 << -51) & ~0;
   private static long secondColumnKey = Long.reverse(1452628679768093581L);
   /**
    * Bits 30 and 28 reverse to bits 1 and 3, so the id is 10.
    */
   private static int thirdColumnId = Integer.reverse(1342177280);
   private static long thirdColumnKey = Long.reverse(-4744324407493708915L);
   private static long thirdColumnMask = Long.reverse(-6196953087261802496L);
   /**
    * Bits 31, 30 and 28 reverse to bits 0, 1 and 3, which gives 11. The mask is -1 rotated, which
    * is still -1, so the AND in handleRow leaves 11.
    */
   private static int prefixIdBits = Integer.reverse(-805306368);
   private static int prefixIdMask = (-1 >>> 73 | -1 << ~73 + 1) & ~0;
   private static long prefixKey = Long.reverse(1452628679768093581L);
   /**
    * 805306368 has bits 29 and 28 set, and reversing gives bits 2 and 3, so the count is 12.
    */
   private static int decryptedCount = Integer.reverse(805306368);
   /**
    * 98304 is 2^16 + 2^15. Shifting right by 77 mod 32 = 13 gives 12, and the left shift by 19
    * overflows to 0. Both arrays therefore hold 12 slots, one per id from 0 to 11.
    */
   private static int encryptedCount = 98304 >>> 77 | 98304 << -77;
   /**
    * Filled lazily by a; a null slot means that index has not been decrypted yet.
    */
   private static String[] decryptedValues = new String[decryptedCount];
   private static String[] encryptedValues = new String[encryptedCount];

   static {
      // Must finish before any string is resolved, including the query texts the constructor
      // resolves in its super call.
      initEncryptedValues();
   }

   // Bootstrap for the string call sites below
   private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
      // Looks up, through the supplied lookup, a static method of this class whose name is built
      // from bytes and whose descriptor comes from StringDecoder7. It adapts that method to the
      // requested type with asType and wraps it in a MutableCallSite. The name argument s is used
      // only in the failure message.
      try {
         return new MutableCallSite(lookup.findStatic(SqlAuthStorage.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552",
               (byte) 70, 70), SqlAuthStorage.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException that carries s and the
         // requested type, with the original exception as cause.
         throw new RuntimeException(StringDecoder7.A("\u016e\u017b\u017a\u013d\u017d\u0179\u0174\u017d\u0188\u0177\u0144\u0182\u0186\u017f\u0182\u0188\u014a\u04d4\u04e0\u04d7\u04e7\u04d9\u04b5\u04d9\u04d9\u04eb\u04d6\u04dc\u04e1\u0162",
               (byte) 70, 65) + s + StringDecoder7.D("\u04c1", (byte) 70, 68)
               + type.toString(), e);
      }
   }

   @Override
   protected void handleRow(ResultSet set) throws SQLException {
      // recordKey is an inherited field, overwritten on every row, so after a query it holds the
      // key of the last row handled.
      recordKey = set.getString(firstColumn(firstColumnId, firstColumnKey ^ firstColumnMask));
      String second = set.getString(secondColumn(secondColumnId, secondColumnKey));
      String third = set.getString(thirdColumn(thirdColumnId, thirdColumnKey ^ thirdColumnMask));
      // The stored key is the string resolved for id 11 followed by the second column's value. The
      // third column is passed unchanged, and the last argument is always null here.
      putRecord(recordKey, keyPrefix(prefixIdBits & prefixIdMask, prefixKey) + second, third, null);
   }

   /**
    * Runs once from the static initializer and fills encryptedValues before any call site needs
    * them.
    */
   private static void initEncryptedValues() {
      try {
         keySeed = -5634856348817353603L;
         // XORing with the fixed constant gives the long whose eight big-endian bytes become the
         // DES key below.
         long key = keySeed ^ 0xb7034e016785f7fbL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), 69, (byte) (41 + 42),
               (byte) (45 + 2), (byte) (4 + 63), (byte) (47 + 19), (byte) (9 + 58), (byte) (32 + 15),
               (byte) (40 + 40), (byte) (65 + 10), (byte) (3 + 64), (byte) (24 + 59), (byte) (39 + 14),
               (byte) (38 + 42), (byte) (54 + 43), 100, (byte) (87 + 13), (byte) (37 + 68), (byte) (7 + 103),
               (byte) (96 + 7)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (55 + 13), 69, 83},
               StandardCharsets.UTF_8));
         // Key bytes are the big-endian bytes of the derived long
         byte[] keyBytes = new byte[8];
         // Each later byte comes from shifting byte i to the top and then down by 56. For a key of
         // 0x0102030405060708 this yields {1, 2, 3, 4, 5, 6, 7, 8}.
         keyBytes[0] = (byte) (int) (key >>> 56);
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count at 1 the loop runs only step 0, and that step fills all twelve slots,
         // indices 0 to 11.
         int count = 1;
         for(int step = 0; step < count; step++) {
            switch(step) {
            case 0:
               encryptedValues[0] = StringDecoder7.F("\u0575\u056e\u055b\u0580\u0582\u0553\u0587\u0551\u0558\u0572\u055e\u0579\u0556\u0578\u0563\u058f\u0565\u0580\u058c\u056b\u055e\u056d\u055a\u055b",
                     (byte) 75, 70);
               encryptedValues[1] = StringDecoder7.E("\u053e\u0559\u0534\u057a\u0565\u0563\u0577\u057c\u0541\u057b\u0546\u057c\u0560\u058b\u056f\u0587\u058f\u057c\u056a\u0563\u0582\u0583\u055a\u055b",
                     (byte) 75, 69);
               encryptedValues[2] = StringDecoder7.E("\u0576\u0537\u057d\u0580\u057d\u0555\u057f\u057d\u0546\u0556\u0565\u0567\u0564\u0562\u0566\u058f\u0589\u0547\u0551\u054a\u0594\u055d\u055a\u055b",
                     (byte) 75, 69);
               encryptedValues[3] = StringDecoder7.F("\u0576\u0537\u057d\u0580\u057d\u0555\u057f\u057d\u0546\u0556\u0563\u056b\u0565\u0589\u0548\u058d\u0586\u055f\u0548\u0582\u0560\u0593\u055a\u055b",
                     (byte) 75, 70);
               encryptedValues[4] = StringDecoder7.B("\u0184\u0145\u018b\u018e\u018b\u0163\u018d\u018b\u0154\u0164\u0171\u0154\u0173\u0171\u0157\u0193\u018c\u017b\u01a0\u017b\u0191\u0174\u015b\u017f\u0190\u0163\u01a8\u0185\u0165\u016b\u0186\u0177",
                     (byte) 75, 66);
               encryptedValues[5] = StringDecoder7.E("\u0576\u0537\u057d\u0580\u057d\u0555\u057f\u057d\u0546\u0556\u0562\u0547\u0579\u0588\u0577\u0586\u0559\u0560\u0552\u0551\u054d\u056d\u055a\u055b",
                     (byte) 75, 69);
               encryptedValues[6] = StringDecoder7.E("\u0576\u0537\u057d\u0580\u057d\u0555\u057f\u057d\u0546\u0556\u0562\u056a\u0546\u0545\u057a\u055e\u0578\u0548\u054f\u057d\u0567\u056d\u055a\u055b",
                     (byte) 75, 69);
               encryptedValues[7] = StringDecoder7.A("\u0179\u0145\u0179\u015d\u018e\u0194\u015f\u0189\u0182\u016c\u0163\u0186\u0164\u0172\u0188\u0199\u0166\u0189\u0159\u0193\u01a3\u016b\u0168\u0169",
                     (byte) 75, 65);
               encryptedValues[8] = StringDecoder7.C("\u04e4\u04e1\u050a\u04d2\u04d1\u04fe\u04ff\u0508\u0505\u0503\u04f9\u04de",
                     (byte) 75, 67);
               encryptedValues[9] = StringDecoder7.A("\u0157\u015e\u018b\u014a\u0170\u0192\u016f\u018a\u0182\u0197\u018e\u015d",
                     (byte) 75, 65);
               encryptedValues[10] = StringDecoder7.D("\u04da\u04fc\u04d0\u04cd\u04ef\u0507\u0512\u04e4\u04f2\u04f2\u050f\u04de",
                     (byte) 75, 68);
               encryptedValues[11] = StringDecoder7.A("\u0167\u0149\u0190\u0149\u015e\u0189\u017d\u014c\u0194\u015f\u0170\u015d",
                     (byte) 75, 65);
               break;
            case 1:
               encryptedValues[0] = StringDecoder7.D("\u0504\u04fd\u04ea\u050f\u0511\u04e2\u0516\u04e0\u04e7\u0501\u04ee\u04e2\u0511\u0510\u04f9\u0509\u0519\u04e8\u0511\u04ff\u04ec\u0512\u04e9\u04ea",
                     (byte) 75, 68);
               encryptedValues[1] = StringDecoder7.A("\u014c\u0167\u0142\u0188\u0173\u0171\u0185\u018a\u014f\u0189\u0156\u0184\u0198\u018c\u0173\u018c\u0190\u016d\u0199\u015b\u017b\u01a1\u0168\u0169",
                     (byte) 75, 65);
               encryptedValues[2] = StringDecoder7.C("\u0505\u04c6\u050c\u050f\u050c\u04e4\u050e\u050c\u04d5\u04e5\u04f3\u0507\u0515\u0515\u0510\u0511\u050b\u04e8\u050c\u04ef\u0517\u0523\u0506\u04f5\u0519\u04e1\u0503\u04e7\u0503\u04e4\u0518\u04fc",
                     (byte) 75, 67);
               encryptedValues[3] = StringDecoder7.E("\u0576\u0537\u057d\u0580\u057d\u0555\u057f\u057d\u0546\u0556\u0562\u0542\u0559\u054b\u0580\u055f\u057b\u058b\u058c\u057d\u0587\u0561\u0577\u0580\u0583\u0550\u058a\u0584\u0595\u0572\u056e\u0558",
                     (byte) 75, 69);
               encryptedValues[4] = StringDecoder7.A("\u0184\u0145\u018b\u018e\u018b\u0163\u018d\u018b\u0154\u0164\u0171\u0154\u0173\u0171\u0157\u0193\u018c\u017b\u01a0\u017b\u0191\u0173\u0160\u0157\u017b\u0176\u0160\u0192\u0185\u0198\u015e\u01ab",
                     (byte) 75, 65);
               encryptedValues[5] = StringDecoder7.F("\u0576\u0537\u057d\u0580\u057d\u0555\u057f\u057d\u0546\u0556\u0565\u0557\u0562\u0564\u058e\u054a\u0586\u0585\u0586\u056f\u056b\u0574\u0568\u0557\u0584\u0550\u056f\u058c\u0571\u0554\u055a\u058b",
                     (byte) 75, 70);
               encryptedValues[6] = StringDecoder7.D("\u0505\u04c6\u050c\u050f\u050c\u04e4\u050e\u050c\u04d5\u04e5\u04f1\u04d8\u0518\u04e4\u04e7\u0514\u04eb\u051c\u04ec\u0501\u04f9\u04ef\u04ed\u0513\u0507\u04da\u04f1\u0506\u0514\u04e7\u0525\u0527",
                     (byte) 75, 68);
               encryptedValues[7] = StringDecoder7.A("\u0179\u0145\u0179\u015d\u018e\u0194\u015f\u0189\u0182\u016c\u0160\u0185\u0156\u0186\u016d\u018a\u0168\u0179\u01a0\u0193\u0183\u016b\u0168\u0169",
                     (byte) 75, 65);
               encryptedValues[8] = StringDecoder7.B("\u0147\u0160\u0149\u018f\u0184\u0172\u0151\u0151\u0156\u0171\u0153\u0152\u016c\u015b\u015c\u018b\u0176\u01a0\u0181\u0199\u0160\u01a1\u0168\u0169",
                     (byte) 75, 66);
               encryptedValues[9] = StringDecoder7.E("\u054d\u0552\u0539\u056e\u054e\u057d\u0564\u0556\u0543\u0563\u0588\u054f",
                     (byte) 75, 69);
               encryptedValues[10] = StringDecoder7.E("\u055a\u0537\u0551\u0577\u0561\u0565\u0586\u0578\u0585\u057c\u0541\u054f",
                     (byte) 75, 69);
               encryptedValues[11] = StringDecoder7.E("\u053f\u055a\u054c\u056b\u0576\u0537\u0558\u055e\u0566\u0560\u058b\u0544\u0574\u0579\u0544\u0562\u056c\u0586\u0560\u058a\u0567\u056d\u055a\u055b",
                     (byte) 75, 69);
               break;
            case 2:
               encryptedValues[0] = StringDecoder7.E("\u0554\u0557\u0555\u0553\u0570\u057d\u0582\u057a\u0562\u057d\u0588\u0544\u054b\u0544\u0559\u0569\u058c\u0547\u057a\u054b\u0588\u056d\u055a\u055b",
                     (byte) 75, 69);
               break;
            case 4:
               encryptedValues[0] = StringDecoder7.F("\u0579\u057b\u053c\u053b\u056d\u0572\u055b\u055c\u0577\u056a\u0546\u0586\u0582\u0557\u054d\u0581\u055a\u0592\u055e\u0545\u0550\u055d\u055a\u055b",
                     (byte) 75, 70);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unwrapped and undeclared. A failure here makes class
         // initialization fail, so the class cannot be used.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   protected void loadConfig(FileDataStore config) {
      // The ternary yields matchFlag (1) when config.keys for the mode setting equals expectedMode
      // (2), and noMatchFlag (0) otherwise. So the remote branch runs only on that exact value.
      if((config.keys(modeSetting(modeSettingId, modeSettingKey ^ modeSettingMask)) == expectedMode ? matchFlag : noMatchFlag) != 0) {
         String first = config.getString(firstSetting(firstSettingId, firstSettingKey));
         String second = config.getString(secondSetting(secondSettingId, secondSettingKey ^ secondSettingMask));
         String third = config.getString(thirdSetting(thirdSettingId, thirdSettingKey ^ thirdSettingMask));
         String fourth = config.getString(fourthSetting(fourthSettingId, fourthSettingKey ^ fourthSettingMask));
         // Builds lazy database settings from four configured strings, an empty Properties and the
         // current AuthState mode, all parsed into one endpoint.
         this.database = DatabaseSettings.createLazy(this.plugin, ServerEndpoint.parse(first, second, third, fourth, new Properties(), AuthState.mode.current()));
      } else {
         // Otherwise the database is a file in the plugin data folder, opened with an empty
         // Properties.
         File file = new File(getDataFolder(), fileName(fileNameId, fileNameKey));
         this.database = FileSqlConnector.create(this.plugin, file, new Properties());
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key used for decryption is the argument XORed with 0x55 and the fixed constant. It is
      // only used when the slot is still empty, so later calls for a cached index return the
      // cached string whatever key they pass.
      long derivedKey = key ^ 0x55L ^ 0xb7034e016785f7fbL;
      if(decryptedValues[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (65 + 4), (byte) (29 + 54),
                  (byte) (14 + 33), (byte) (44 + 23), (byte) (35 + 31), (byte) (47 + 20), (byte) (14 + 33),
                  (byte) (43 + 37), (byte) (52 + 23), 67, (byte) (80 + 3), 53, (byte) (72 + 8), (byte) (70 + 27),
                  (byte) (5 + 95), (byte) (55 + 45), (byte) (39 + 66), (byte) (61 + 49), (byte) (37 + 66)},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (60 + 8), 69, 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failure to obtain the cipher or key factory is rethrown as a RuntimeException, and
            // nothing is cached.
            throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04e4\u04f0\u04e7\u04f7\u04e9\u04c5\u04e9\u04e9\u04fb\u04e6\u04ec\u04f1",
                  (byte) 78, 66));
         }
         byte[] keyBytes = new byte[8];
         // Uses the same big-endian byte layout as initEncryptedValues, with byte i taken from
         // bits 63-8i down to 56-8i.
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. A decryption
         // failure throws one of the declared checked exceptions and leaves the slot null, so the
         // next call tries again.
         decryptedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
      }
      return decryptedValues[index];
   }

   /**
    * Resolves the two query texts, ids 0 and 1, before the superclass constructor runs; this works
    * because static initialization has already filled encryptedValues.
    */
   public SqlAuthStorage(BitMaskConstants2 owner) {
      super(owner, BootstrapKind.DEFAULT, firstQueryText(firstQueryId, firstQueryKey),
            secondQueryText(secondQueryId, secondQueryKey ^ secondQueryMask));
   }

   /**
    * Generic erasure turns the cast into a no-op, so checked throwables escape without being
    * declared. The RuntimeException return type only lets callers write throw sneakyThrow(x).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String firstColumn(int id, long key) {
      // Cell 0 belongs to this call site. Cell 1 holds the bootstrap handle, so the string call
      // sites use cells 0 and 2 through 12.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if(linked == null) {
         try {
            // Links on first use: site invokes c with a lookup, a name string and the (int, long)
            // String type, and keep stores the resulting call site.
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored in place of the call site, so every later call rethrows
            // the same error instead of linking again.
            linked = CallSiteCache.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the target type to be exactly (int, long) String, a check site has
         // already made while linking. Any throwable from the target is rethrown unchanged by
         // pass.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the MethodHandle for c, shared by all twelve string call sites.
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(1,
                  MethodHandles.lookup()
                  .findStatic(SqlAuthStorage.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into the matching LinkageError by failure and cached
            // like any other linkage error.
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * The type c must have, (Lookup, String, MethodType) Object; findStatic fails if it does not
    * match.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The call-site type every string call site shares: an int id and a long key in, a String out.
    */
   private static MethodType decoderType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String secondColumn(int id, long key) {
      // Cell 2; the same link-once pattern as firstColumn.
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String thirdColumn(int id, long key) {
      // Cell 3; reached from handleRow with id 10.
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String keyPrefix(int id, long key) {
      // Cell 4; handleRow passes id 11 here, masked by prefixIdMask.
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String modeSetting(int id, long key) {
      // Cell 5; loadConfig calls it with id 2.
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String firstSetting(int id, long key) {
      // Cell 6; loadConfig calls it with id 3.
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String secondSetting(int id, long key) {
      // Cell 7; loadConfig calls it with id 4.
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String thirdSetting(int id, long key) {
      // Cell 8; loadConfig calls it with id 5.
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String fourthSetting(int id, long key) {
      // Cell 9; loadConfig calls it with id 6.
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String fileName(int id, long key) {
      // Cell 10; only the file-database branch of loadConfig calls it, with id 7.
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String firstQueryText(int id, long key) {
      // Cell 11; called from the constructor with id 0.
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String secondQueryText(int id, long key) {
      // Cell 12, the last of the 13 cells; called from the constructor with id 1.
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Lazily linked call sites, one cell per site
   private static final class CallSiteCache {

      /**
       * One slot per cell index from 0 to 12; a null slot means that cell has not been linked yet.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int index, Object value, LinkageError error) {
         // compareAndSet keeps the first outcome stored. When two threads link the same cell at
         // once, both return the winner's entry from cells.get, never their own if they lost.
         cells.compareAndSet(index, null, new CallSiteCache(value, error));
         return cells.get(index);
      }

      Object get() {
         // A stored error is thrown on every access, so a failed link stays failed for the life of
         // the class.
         if(error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            // Checks that the bootstrap result is a CallSite whose target type equals args[2], the
            // requested MethodType. This guarantees the later invokeExact calls match.
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if(!((CallSite) made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if(bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         // A LinkageError cause is returned as is. Otherwise the exception type picks
         // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and anything else becomes
         // IncompatibleClassChangeError.
         if(error.getCause() instanceof LinkageError) {
            return (LinkageError) error.getCause();
         }
         LinkageError result = new IncompatibleClassChangeError(error.getMessage());
         if(error instanceof IllegalAccessException) {
            result = new IllegalAccessError(error.getMessage());
         }
         if(error instanceof NoSuchMethodException) {
            result = new NoSuchMethodError(error.getMessage());
         }
         if(error instanceof NoSuchFieldException) {
            result = new NoSuchFieldError(error.getMessage());
         }
         // The new error's cause is the original cause when there is one, or else the reflective
         // exception itself.
         result.initCause(error.getCause() == null ? error : error.getCause());
         return result;
      }

      /**
       * Same erased-cast rethrow as sneakyThrow, letting call-site methods propagate any throwable
       * from invokeExact without declaring it.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
