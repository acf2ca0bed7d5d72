/*
 * Supplies a database-backed storage for AbstractDatabaseStorage: it chooses between a server
 * connection and a properties file from configuration, and turns each result row into an
 * initialize call. Every literal it needs comes from a decodeStringN helper at runtime. Each
 * helper lazily links a MutableCallSite through bootstrap method c to method a. Method a
 * Base64-decodes and DES-decrypts an entry of encryptedStrings, then caches the plaintext in
 * decryptedStrings. The static initializer must fill encryptedStrings before any helper runs, and
 * all linking state lives in the thirteen shared slots of CallSiteLinker.cells.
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

public class SqlDatabaseStorage extends AbstractDatabaseStorage {

   /**
    * Each int constant below reaches method a as the array index, and each long, or XOR of two
    * longs, reaches it as the seed from which the DES key is derived.
    */
   private static final int seedTableName = 0;
   private static final long maskTableName = Long.reverse(1627259531374013519L);
   private static final long saltTableName = Long.reverse(3170534137668829184L);
   private static final int seedColumnsDef = Integer.reverse(Integer.MIN_VALUE);
   private static final long maskColumnsDef = Long.reverse(1627259531374013519L);
   private static final long saltColumnsDef = Long.reverse(3170534137668829184L);
   private static final int seedHostKey = Integer.reverse(1073741824);
   /**
    * Rotating -1 by any distance gives -1, so this mask has every bit set and seedHostKey &
    * maskHostKey equals seedHostKey; maskDatabase and maskTable work the same way.
    */
   private static final int maskHostKey = -1 >>> 126 | -1 << ~126 + 1;
   private static final long saltHostKey = Long.reverse(4221332916739419215L);
   /**
    * Java masks an int shift distance to five bits, so this is 512 >>> 8 | 512 << 24; the second
    * term overflows to 0 and the result is 2.
    */
   private static final int matchSentinel = 512 >>> 8 | 512 << -8;
   /**
    * With distances masked to 25 and 7, the terms are 1 and 0, so matchTrue is 1 and the ternary
    * in configure yields true.
    */
   private static final int matchTrue = 33554432 >>> 57 | 33554432 << -57;
   private static final int matchFalse = 0;
   private static final int seedHost = -2147483647 >>> 31 | -2147483647 << ~31 + 1;
   private static final long saltHost = Long.reverse(4221332916739419215L);
   private static final int seedDatabase = (1024 >>> 104 | 1024 << ~104 + 1) & ~0;
   private static final int maskDatabase = -1 >>> 7 | -1 << ~7 + 1;
   private static final long saltDatabase = Long.reverse(4221332916739419215L);
   private static final int seedUser = Integer.reverse(-1610612736);
   private static final long saltUser = Long.reverse(1627259531374013519L);
   private static final long maskUser = Long.reverse(3170534137668829184L);
   private static final int seedPassword = Integer.reverse(1610612736);
   private static final long saltPassword = Long.reverse(1627259531374013519L);
   private static final long maskPassword = Long.reverse(3170534137668829184L);
   private static final int seedFile = (7 >>> 0 | 7 << -0) & ~0;
   private static final long maskFile = Long.reverse(1627259531374013519L);
   private static final long saltFile = Long.reverse(3170534137668829184L);
   private static final int seedColumnOne = Integer.reverse(268435456);
   private static final long maskColumnOne = Long.reverse(1627259531374013519L);
   private static final long saltColumnOne = Long.reverse(3170534137668829184L);
   private static final int seedColumnTwo = 9437184 >>> 180 | 9437184 << ~180 + 1;
   private static final long maskColumnTwo = Long.reverse(1627259531374013519L);
   private static final long saltColumnTwo = Long.reverse(3170534137668829184L);
   private static final int seedColumnThree = (20 >>> 33 | 20 << ~33 + 1) & ~0;
   private static final long maskColumnThree = Long.reverse(1627259531374013519L);
   private static final long saltColumnThree = Long.reverse(3170534137668829184L);
   private static final int seedTable = Integer.reverse(-805306368);
   private static final int maskTable = -1 >>> 25 | -1 << ~25 + 1;
   private static final long saltTable = Long.reverse(4221332916739419215L);
   /**
    * Integer.reverse moves bits 28 and 29 down to bits 3 and 2, giving 12.
    */
   private static final int decryptedCacheSize = Integer.reverse(805306368);
   /**
    * The distances mask to 21 and 11, so the right shift gives 8 + 4 = 12 and the left shift
    * overflows to 0; both arrays therefore hold 12 entries.
    */
   private static final int encryptedStringCount = (25165824 >>> 117 | 25165824 << -117) & ~0;
   /**
    * Slots stay null until method a fills them, so any index from 0 to 11 is valid for both arrays
    * and any other index throws ArrayIndexOutOfBoundsException inside a.
    */
   private static final String[] decryptedStrings = new String[decryptedCacheSize];
   private static final String[] encryptedStrings = new String[encryptedStringCount];
   private static long desKeySeed;


   static {
      // This assignment must stay ahead of initStrings, which reads desKeySeed; before it runs the
      // field still holds its default of 0.
      desKeySeed = -993792312516236952L;
      initStrings();
   }

   private static void initStrings() {
      try {
         // The key is desKeySeed XOR a fixed constant and is laid out big-endian into eight bytes
         // below.
         long key = desKeySeed ^ 0xb01afd774d58da39L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Byte i is taken by shifting left 8*i bits and then right 56 bits; for example, key
         // 0x0102030405060708 yields the bytes 1 through 8 in order.
         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++)
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));

         // DESKeySpec reads the first eight bytes, and the IV is eight zero bytes; a failure here
         // lands in the catch below.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The switch fills encryptedStrings for each step below count; step 0 sets indices 0
         // through 11, one for each array slot.
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  // Each value must be Base64 text, because method a passes it to
                  // Base64.getDecoder().decode before decrypting it.
                  encryptedStrings[0] = StringDecoder7.D("\u055e\u0540\u0558\u0542\u051f\u0534\u0558\u0565\u0531\u0560\u056b\u052b\u053c\u0526\u056d\u056e\u0544\u055d\u055d\u0574\u0534\u0563\u053a\u053b", (byte) 'f', 68);
                  encryptedStrings[1] = StringDecoder7.F("\u056d\u0588\u059e\u0576\u0595\u058e\u058f\u058f\u0599\u055f\u0595\u0593\u055f\u0563\u0564\u05a8\u0593\u0567\u057a\u057f\u059b\u05ae\u0575\u0576", (byte) 'f', 70);
                  encryptedStrings[2] = StringDecoder7.D("\u051d\u051d\u054b\u0530\u054d\u053d\u0536\u0519\u0543\u0549\u053d\u055d\u0560\u0561\u0538\u054c\u0530\u054c\u0573\u052d\u0526\u0573\u053a\u053b", (byte) 'f', 68);
                  encryptedStrings[3] = StringDecoder7.E("\u0558\u0558\u0586\u056b\u0588\u0578\u0571\u0554\u057e\u0584\u0575\u05a7\u0578\u05a6\u057f\u0579\u059b\u057a\u059a\u05ae\u05ad\u0588\u0575\u0576", (byte) 'f', 69);
                  encryptedStrings[4] = StringDecoder7.F("\u0558\u0558\u0586\u056b\u0588\u0578\u0571\u0554\u057e\u0584\u0577\u059a\u0581\u0573\u0575\u05a2\u057d\u057b\u0566\u05ad\u059b\u0583\u05a6\u0592\u056b\u056f\u0586\u058e\u05a3\u0598\u05b7\u0588", (byte) 'f', 70);
                  encryptedStrings[5] = StringDecoder7.B("\u0181\u0181\u01af\u0194\u01b1\u01a1\u019a\u017d\u01a7\u01ad\u019e\u01be\u01cb\u01a8\u01bc\u01a9\u01a9\u01cd\u01a7\u0193\u01b6\u01a1\u019e\u019f", (byte) 'f', 66);
                  encryptedStrings[6] = StringDecoder7.F("\u0558\u0558\u0586\u056b\u0588\u0578\u0571\u0554\u057e\u0584\u0576\u0598\u0591\u057d\u05a1\u05a1\u057c\u057b\u0597\u057c\u0599\u05ae\u0575\u0576", (byte) 'f', 70);
                  encryptedStrings[7] = StringDecoder7.F("\u0599\u055c\u0595\u0559\u058a\u0593\u05a0\u0574\u056c\u0578\u057f\u055f\u05a8\u057b\u0582\u0564\u0596\u0568\u059f\u05ac\u0577\u059e\u0575\u0576", (byte) 'f', 70);
                  encryptedStrings[8] = StringDecoder7.F("\u0569\u056b\u0553\u056b\u0591\u0580\u057b\u057c\u056e\u0573\u0560\u056a", (byte) 'f', 70);
                  encryptedStrings[9] = StringDecoder7.B("\u017d\u018f\u01a5\u01b0\u019b\u01c6\u01c7\u01c8\u01a8\u01be\u018d\u0193", (byte) 'f', 66);
                  encryptedStrings[10] = StringDecoder7.F("\u0557\u0575\u056c\u0598\u0580\u0577\u056f\u0593\u0575\u0594\u0597\u056a", (byte) 'f', 70);
                  encryptedStrings[11] = StringDecoder7.A("\u01b3\u01c3\u01b3\u01b0\u0180\u01c7\u01b7\u0197\u01cd\u01ca\u01c0\u0193", (byte) 'f', 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("\u0599\u057b\u0593\u057d\u055a\u056f\u0593\u05a0\u056c\u059b\u05a4\u059d\u0584\u057c\u0568\u0561\u058c\u0584\u0577\u05a0\u056f\u0578\u0575\u0576", (byte) 'f', 70);
                  encryptedStrings[1] = StringDecoder7.B("\u0196\u01b1\u01c7\u019f\u01be\u01b7\u01b8\u01b8\u01c2\u0188\u01bd\u019b\u01a6\u0190\u019d\u01d3\u01b5\u01b4\u01a1\u01c8\u01b9\u01c7\u019e\u019f", (byte) 'f', 66);
                  encryptedStrings[2] = StringDecoder7.C("\u051d\u051d\u054b\u0530\u054d\u053d\u0536\u0519\u0543\u0549\u053d\u055e\u0537\u055d\u0524\u054e\u0568\u0523\u056d\u0548\u052f\u0532\u0570\u0565\u0546\u0552\u0568\u0571\u0546\u0566\u0552\u0580", (byte) 'f', 67);
                  encryptedStrings[3] = StringDecoder7.D("\u051d\u051d\u054b\u0530\u054d\u053d\u0536\u0519\u0543\u0549\u053d\u056b\u055e\u0535\u0558\u052e\u0546\u0544\u056b\u052c\u0574\u0534\u0556\u0531\u0552\u0574\u0539\u0557\u056a\u0565\u0569\u0580", (byte) 'f', 68);
                  encryptedStrings[4] = StringDecoder7.A("\u0181\u0181\u01af\u0194\u01b1\u01a1\u019a\u017d\u01a7\u01ad\u01a0\u01c3\u01aa\u019c\u019e\u01cb\u01a6\u01a4\u018f\u01d6\u01c4\u01a5\u01cd\u01da\u01ac\u01b9\u01b3\u01c0\u01dd\u01d1\u01ab\u01a0", (byte) 'f', 65);
                  encryptedStrings[5] = StringDecoder7.D("\u051d\u051d\u054b\u0530\u054d\u053d\u0536\u0519\u0543\u0549\u053b\u053b\u054c\u052a\u0520\u0543\u0570\u052a\u0569\u056f\u0565\u0574\u0575\u0563\u0532\u0543\u055a\u0535\u0536\u0568\u0567\u0567", (byte) 'f', 68);
                  encryptedStrings[6] = StringDecoder7.E("\u0558\u0558\u0586\u056b\u0588\u0578\u0571\u0554\u057e\u0584\u0575\u0576\u0592\u0561\u0585\u0594\u0565\u059f\u058b\u05af\u057a\u05a6\u05ab\u0593\u0594\u0581\u0583\u059f\u057f\u0580\u05b4\u0593", (byte) 'f', 69);
                  encryptedStrings[7] = StringDecoder7.B("\u01c2\u0185\u01be\u0182\u01b3\u01bc\u01c9\u019d\u0195\u01a1\u01a8\u01bb\u01b0\u018d\u0191\u018f\u01b4\u01d2\u01c5\u01d2\u01d6\u01c8\u01b9\u01cc\u01b8\u01b3\u01a8\u01b5\u01e0\u01bb\u01ac\u01db", (byte) 'f', 66);
                  encryptedStrings[8] = StringDecoder7.E("\u0565\u0578\u0559\u055c\u0598\u0573\u0571\u058c\u0583\u0579\u055f\u057c\u05a1\u05a2\u0579\u0584\u0586\u057e\u056c\u058b\u057d\u059e\u0575\u0576", (byte) 'f', 69);
                  encryptedStrings[9] = StringDecoder7.F("\u056f\u054e\u0573\u057d\u057e\u0575\u05a2\u0578\u05a3\u05a4\u0579\u05a6\u0575\u0599\u057f\u05a8\u058c\u0582\u056d\u057f\u057e\u059e\u0575\u0576", (byte) 'f', 70);
                  encryptedStrings[10] = StringDecoder7.C("\u051e\u052b\u055f\u052f\u052e\u0521\u0522\u0552\u0541\u0532\u0560\u052f", (byte) 'f', 67);
                  encryptedStrings[11] = StringDecoder7.B("\u019c\u019c\u01a5\u01b3\u0187\u01b6\u017c\u01a6\u01a3\u01a4\u01be\u01af\u01ac\u01c8\u01c4\u018e\u01a3\u01d1\u01a0\u01ce\u01a2\u01d7\u019e\u019f", (byte) 'f', 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("\u053b\u051a\u055d\u052b\u052e\u051e\u055e\u0551\u055e\u051f\u0561\u053f\u0564\u0524\u056c\u0570\u056c\u0572\u056a\u0566\u0532\u054d\u053a\u053b", (byte) 'f', 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("\u057c\u0573\u0589\u0595\u05a0\u056e\u0580\u055e\u059e\u0599\u0571\u056a", (byte) 'f', 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow never returns normally, and writing it as a throw lets the compiler treat this
         // path as ending.
         throw rethrow(thrown);
      }
   }

   public SqlDatabaseStorage(AuthConfig authConfig) {
      // Both decodes run during construction, after class initialization has filled
      // encryptedStrings, and their results go to the superclass with AuthMode.SQL_DATABASE.
      super(authConfig, AuthMode.SQL_DATABASE, decodeString10(seedTableName, saltTableName ^ maskTableName), decodeString11(seedColumnsDef, saltColumnsDef ^ maskColumnsDef));
   }

   @Override
   protected void processRow(ResultSet rs) throws SQLException {
      // The first column value is kept in the subtitleSeedIndex field as well as being passed to
      // initialize.
      subtitleSeedIndex = rs.getString(decodeString0(seedColumnOne, saltColumnOne ^ maskColumnOne));
      String columnTwo = rs.getString(decodeString1(seedColumnTwo, saltColumnTwo ^ maskColumnTwo));
      String columnThree = rs.getString(decodeString2(seedColumnThree, saltColumnThree ^ maskColumnThree));
      // String concatenation turns a null columnTwo into the text "null" after the decoded prefix;
      // the last argument is always null.
      this.initialize(subtitleSeedIndex, decodeString3(seedTable & maskTable, saltTable) + columnTwo, columnThree, null);
   }

   @Override
   protected void configure(ValueReader config) {
      // The ternary yields true only when readInt returns 2, the value of matchSentinel; any other
      // number selects the file branch.
      boolean useRawDriver = config.readInt(decodeString4(seedHostKey & maskHostKey, saltHostKey)) == matchSentinel ? (matchTrue != 0) : (matchFalse != 0);
      if (useRawDriver) {
         // All four connection values are read with readString, and their decode seeds combine a
         // salt with a mask by XOR.
         String host = config.readString(decodeString5(seedHost, saltHost));
         String database = config.readString(decodeString6(seedDatabase & maskDatabase, saltDatabase));
         String user = config.readString(decodeString7(seedUser, saltUser ^ maskUser));
         String password = config.readString(decodeString8(seedPassword, saltPassword ^ maskPassword));
         // An empty Properties and the value of CipherMode.current.get() go to ServerConfig.parse,
         // and the result is wrapped with decryptSeedIndex.
         this.delegateHolder = DatabaseSourceConfig.create2(decryptSeedIndex, ServerConfig.parse(host, database, user, password, new Properties(), CipherMode.current.get()));
      } else {
         // The file name is decoded and resolved against getDataFolder(); each branch assigns
         // delegateHolder exactly once.
         File file = new File(this.getDataFolder(), decodeString9(seedFile, saltFile ^ maskFile));
         this.delegateHolder = PropertiesFileLoader.create(decryptSeedIndex, file, new Properties());
      }
   }

   // Bootstrap for the string call sites; binds each one to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The static method is found by name and descriptor in this class, asType adapts it to
         // the requested type, and the handle is wrapped in a MutableCallSite whose target
         // CallSiteLinker.site then checks.
         return new MutableCallSite(lookup.findStatic(SqlDatabaseStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0133\u0155\u0157\u0137\u015b\u017a\u0172\u0188\u0174\u0143\u0181\u0177\u0185\u017f\u0148\u016d\u018f\u018e\u0186\u018c\u0186\u015b", (byte) 70, 66), SqlDatabaseStorage.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The name argument is used only in this error message, together with the requested type.
         throw new RuntimeException(StringDecoder7.F("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08c7\u08bd\u08dc\u08df\u08cf\u08d4\u08cc\u08cc\u08da\u08e0\u08db\u08d1\u0559", (byte) 70, 70) + name + StringDecoder7.B("\u0145", (byte) 70, 66) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index on first use and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key depends only on seed and two constants, and it differs from the initStrings key by
      // the extra XOR with 52.
      long key = seed ^ 52L ^ 0xb01afd774d58da39L;
      // Only a null slot triggers decryption; once a slot is cached, later calls for that index
      // return it whatever seed they pass.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A missing cipher or key factory is reported as an unchecked RuntimeException, whose
            // message comes from a StringDecoder7 call.
            throw new RuntimeException(StringDecoder7.B("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u04fa\u04f0\u050f\u0512\u0502\u0507\u04ff\u04ff\u050d\u0513\u050e\u0504", (byte) 91, 66));
         }

         // This is the same big-endian split as in initStrings: byte 0 is the top eight bits of
         // key.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for (int i = 1; i < 8; i++)
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted, padding is removed, and the bytes are
         // read as UTF-8; a wrong key usually surfaces as BadPaddingException.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * T is inferred as RuntimeException at call sites, so no checked exception must be declared;
    * the erased cast lets the original Throwable escape unchanged.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeString0(int index, long seedValue) {
      // Slot 0 belongs only to this helper; the first call builds its call site and later calls
      // reuse it.
      CallSiteLinker linker = CallSiteLinker.cells.get(0);
      if (linker == null) {
         try {
            // The arguments become the bootstrap's (Lookup, String, MethodType) parameters; the
            // name string reaches c only for its error message.
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
            linker = CallSiteLinker.keep(0, site, null);
         } catch (LinkageError bootstrapError) {
            // A linkage failure is cached too, so every later call rethrows the same error from
            // get() instead of linking again.
            linker = CallSiteLinker.keep(0, null, bootstrapError);
         }
      }

      try {
         // invokeExact needs the exact shape (int, long) returning String, which stringSiteType
         // and c's asType provide; the String cast is part of that shape.
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         // Checked exceptions from method a, such as BadPaddingException, pass through unchanged
         // rather than being wrapped.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 holds the handle to c, which all twelve string helpers share.
      CallSiteLinker linker = CallSiteLinker.cells.get(1);
      if (linker == null) {
         try {
            // The lookup succeeds only while bootstrapType matches c's parameter and return types
            // exactly.
            MethodHandle handle = MethodHandles.lookup().findStatic(SqlDatabaseStorage.class, "c", bootstrapType());
            linker = CallSiteLinker.keep(1, handle, null);
         } catch (ReflectiveOperationException bootstrapError) {
            // Reflective exceptions are turned into LinkageError so that they fit the cached error
            // field.
            linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(bootstrapError));
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(1, null, bootstrapError);
         }
      }

      // A cached failure is rethrown here on every call, and it reaches the helper's LinkageError
      // catch.
      return (MethodHandle) linker.get();
   }

   private static MethodType bootstrapType() {
      // These types mirror c's signature and must change together with it.
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      // This shape must match method a's parameters and the invokeExact calls in every helper.
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeString1(int index, long seedValue) {
      // Slot 2 is used here; its name string differs from decodeString0's, but slot numbers alone
      // keep the call sites apart.
      CallSiteLinker linker = CallSiteLinker.cells.get(2);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType());
            linker = CallSiteLinker.keep(2, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(2, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString2(int index, long seedValue) {
      // Slot 3 gets its own MutableCallSite even though decodeString6 passes the same name string.
      CallSiteLinker linker = CallSiteLinker.cells.get(3);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType());
            linker = CallSiteLinker.keep(3, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(3, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString3(int index, long seedValue) {
      // Slot 4 serves the prefix that processRow places before the second column's value.
      CallSiteLinker linker = CallSiteLinker.cells.get(4);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType());
            linker = CallSiteLinker.keep(4, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(4, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString4(int index, long seedValue) {
      // Slot 5 is separate from slot 0 even though both pass the same name, so each links on its
      // own.
      CallSiteLinker linker = CallSiteLinker.cells.get(5);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
            linker = CallSiteLinker.keep(5, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(5, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString5(int index, long seedValue) {
      // Slot 6 serves the host key read in the server branch of configure.
      CallSiteLinker linker = CallSiteLinker.cells.get(6);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType());
            linker = CallSiteLinker.keep(6, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(6, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString6(int index, long seedValue) {
      // Slot 7 is linked the first time configure reads the database value.
      CallSiteLinker linker = CallSiteLinker.cells.get(7);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType());
            linker = CallSiteLinker.keep(7, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(7, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString7(int index, long seedValue) {
      // Slot 8 shares its name string with slot 4, but linking and caching stay per slot.
      CallSiteLinker linker = CallSiteLinker.cells.get(8);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType());
            linker = CallSiteLinker.keep(8, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(8, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString8(int index, long seedValue) {
      // Slot 9 is linked on the first decode of the password key in configure.
      CallSiteLinker linker = CallSiteLinker.cells.get(9);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType());
            linker = CallSiteLinker.keep(9, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(9, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString9(int index, long seedValue) {
      // Slot 10 is touched only on the file branch of configure, so it may never be linked.
      CallSiteLinker linker = CallSiteLinker.cells.get(10);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType());
            linker = CallSiteLinker.keep(10, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(10, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString10(int index, long seedValue) {
      // Slot 11 is linked during the first constructor call, when the superclass arguments are
      // built.
      CallSiteLinker linker = CallSiteLinker.cells.get(11);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
            linker = CallSiteLinker.keep(11, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(11, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeString11(int index, long seedValue) {
      // Slot 12 is the highest index and fills the thirteen-slot array exactly; a new helper would
      // need a larger array.
      CallSiteLinker linker = CallSiteLinker.cells.get(12);
      if (linker == null) {
         try {
            Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType());
            linker = CallSiteLinker.keep(12, site, null);
         } catch (LinkageError bootstrapError) {
            linker = CallSiteLinker.keep(12, null, bootstrapError);
         }
      }

      try {
         return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, seedValue);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   // Links each call site once and caches the result or the linkage error per slot.
   private static final class CallSiteLinker {
      /**
       * Slot 1 holds the bootstrap handle and slots 0 and 2 to 12 hold the string call sites.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(13);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs a record only into an empty slot; if two threads link slot 3 at
         // once, both build a site but both get back the first stored record.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A record holds either a value or an error; the error takes priority and is thrown on
         // every call.
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... parameters) {
         try {
            // The bootstrap receives lookup, name and type in that order, so parameters[2] is the
            // requested MethodType.
            Object created = bootstrap.invokeWithArguments(parameters);
            if (!(created instanceof CallSite)) {
               throw new ClassCastException();
            }
            CallSite site = (CallSite) created;
            // The site's target must match the requested type exactly, so a later invokeExact
            // cannot fail on shape.
            if (!site.getTarget().type().equals(parameters[2])) {
               throw new WrongMethodTypeException();
            }
            return created;
         } catch (Error bootstrapError) {
            // Errors pass through unchanged; other throwables are wrapped in BootstrapMethodError,
            // a LinkageError the helpers catch.
            throw bootstrapError;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... parameters) {
         try {
            // The handle must take at least two parameters, the first being a Lookup; otherwise
            // the bootstrap is rejected.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            Class<?> expected = (Class<?>) parameters[2];
            // parameters[2] is treated as a Class here, and the bootstrap's result is passed
            // through an identity handle of that type.
            return MethodHandles.identity(expected).invoke(bootstrap.invokeWithArguments(parameters));
         } catch (Error bootstrapError) {
            throw bootstrapError;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         // A LinkageError that is already the cause is returned as is, so it is not wrapped twice.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError) cause.getCause();
         }
         // IncompatibleClassChangeError is the default; since the three exception types checked
         // below are unrelated, at most one override applies.
         LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
         if (cause instanceof IllegalAccessException) {
            error = new IllegalAccessError(cause.getMessage());
         }
         if (cause instanceof NoSuchMethodException) {
            // For example, a NoSuchMethodException becomes a NoSuchMethodError with the same
            // message, and the exception itself becomes the cause.
            error = new NoSuchMethodError(cause.getMessage());
         }
         if (cause instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(cause.getMessage());
         }
         // The error was just created without a cause, so initCause cannot fail; it records the
         // deeper cause when there is one.
         error.initCause(cause.getCause() == null ? cause : cause.getCause());
         return error;
      }

      /**
       * This uses the same unchecked-cast throw as the outer rethrow, so each helper can rethrow
       * whatever the call-site target raised.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
