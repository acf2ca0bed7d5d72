/*
 * Reads each row of a settings query, turns the row's upper-cased type column into one of four
 * case codes, and hands the table name, a possibly prefixed second column and a further column to
 * configure. It also loads a properties file from the plugin's data folder. Every literal string
 * is kept as Base64 ciphertext in encodedStrings and decrypted once, on demand, by a(int, long).
 * Each siteStringN helper reaches a(int, long) through a call site that is linked lazily and
 * cached in CallSiteLinkage.cells. The static block must finish first: it sets the index and key
 * fields, sizes both string arrays to 14 and fills encodedStrings.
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
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Row handler of the SqlQueryTask family; processRow and executeStatement are its overrides, and
 * the static fields hold the indexes and key material they use.
 */
public class SqlSettingsStore extends SqlQueryTask {
   /**
    * Every int and long below is assigned exactly once during class initialization. The ints
    * become string-cache indexes or case codes, and the longs, some XORed in pairs, become the
    * second argument of a(int, long).
    */
   private static int keyMaskA;
   private static long keyLongB;
   private static long keyLongC;
   private static long keyLongD;
   private static int keyIntA;
   private static long keyLongE;
   private static int caseCodeA;
   private static int keyIntB;
   private static int stringCacheSize;
   private static int keyIntC;
   private static int keyIntD;
   private static int keyIntE;
   private static long keyLongF;
   private static long keyLongG;
   private static long keyLongH;
   private static long desKeySeed;
   private static long keyLongI;
   private static long keyLongJ;
   private static int defaultCaseCode;
   private static int pathCacheSize;
   /**
    * Base64 ciphertexts indexed 0 to 13, written by initEncryptedStrings.
    */
   private static String[] encodedStrings;
   /**
    * Plaintext cache parallel to encodedStrings; a slot stays null until a(int, long) first
    * decrypts that index.
    */
   private static String[] decodedStrings;
   private static long keyLongK;
   private static int keyIntF;
   private static int caseCodeB;
   /**
    * Evaluates to 0, because rotating 0 by any distance gives 0. The constructor ANDs it with
    * keyIntH.
    */
   private static int keyIntG = 0 >>> 92 | 0 << ~92 + 1;
   /**
    * Rotating -1, whose bits are all ones, gives -1 again, so an AND with it leaves the other
    * operand unchanged.
    */
   private static int keyIntH = -1 >>> 144 | -1 << -144;
   private static int keyIntI;
   private static int keyIntJ;
   private static int keyIntK;
   private static int keyIntL;
   private static int keyIntM;
   private static int keyIntN;
   private static int keyIntO;
   private static long keyLongL;
   private static long keyLongM;
   private static long keyLongN;
   private static long keyLongO;
   private static long keyLongP;
   private static long keyLongQ;
   private static long keyLongR;
   private static long keyLongS;
   private static long keyLongT;
   private static int keyIntP;
   private static long keyLongU;
   private static int keyIntQ;

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(final int n, long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The two XORs turn the caller's long into the 64-bit key. Each call site passes its own
      // long, so every index is decrypted with the key derived from the value its caller supplies.
      n2 ^= 14L;
      n2 ^= 0xa18ea6535dd8c8e2L;
      byte[] elements = null;
      // The null check makes decryption happen once per index. Later calls return the cached
      // plaintext. An index outside 0 to 13 throws ArrayIndexOutOfBoundsException.
      if (SqlSettingsStore.decodedStrings[n] == null) {
         Cipher instance;
         SecretKeyFactory instance2;
         try {
            // The cipher transformation and key-factory names are assembled from byte arrays at
            // run time. Any failure to look either one up becomes an unchecked RuntimeException.
            elements = new byte[]{(byte) (19 + 49), (byte) (54 + 15), (byte) (12 + 71), (byte) (35 + 12), (byte) (35 + 32), (byte) (38 + 28), (byte) (52 + 15), (byte) (5 + 42), (byte) (14 + 66), (byte) (56 + 19), (byte) (8 + 59), (byte) (78 + 5), (byte) (4 + 49), (byte) (38 + 42), (byte) (8 + 89), (byte) (26 + 74), (byte) (74 + 26), (byte) (102 + 3), (byte) (18 + 92), 0x67};
            instance = Cipher.getInstance(new String(elements, StandardCharsets.UTF_8));
            elements = new byte[]{(byte) (22 + 46), (byte) (49 + 20), 0x53};
            instance2 = SecretKeyFactory.getInstance(new String(elements, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("\u0439\u0446\u0445\u0408\u0448\u0444\u043f\u0448\u0453\u0442\u040f\u044d\u0451\u044a\u044d\u0453\u0415\u07a7\u07a9\u079c\u07a1\u07ab\u07a9\u07ad\u07b2\u0797\u07a6\u07af\u07b5\u0786\u0787", (byte) 11, 68));
         }
         // Splits the key big-endian into 8 bytes. For example, 0x0102030405060708L gives
         // {1,2,3,4,5,6,7,8}: shifting left by 8*i and then unsigned right by 56 isolates byte i
         // counted from the top.
         final byte[] array = new byte[8];
         array[0] = (byte) (n2 >>> 56);
         for (int i = 1; i < 8; ++i) {
            array[i] = (byte) (n2 << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. The key spec needs exactly 8 bytes, and the IV is a
         // fresh 8-byte array.
         instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
         // Base64-decodes, decrypts and reads the result as UTF-8. A wrong key or damaged text
         // surfaces here as one of the declared crypto exceptions.
         SqlSettingsStore.decodedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(SqlSettingsStore.encodedStrings[n])), StandardCharsets.UTF_8);
      }
      return SqlSettingsStore.decodedStrings[n];
   }

   @Override
   protected void processRow(ResultSet resultSet) throws SQLException {
      // Stores into the inherited tableName field; the column label is the string at index 3.
      tableName = resultSet.getString(siteString0(keyIntL, keyLongR ^ keyLongJ));
      // Keeps the column at index 4 in s; cases 0 to 2 below may rebuild it.
      String s = resultSet.getString(siteString1(keyIntF, keyLongH ^ keyLongC));
      // Locale.ENGLISH keeps upper-casing independent of the default locale. A SQL NULL in this
      // column makes toUpperCase throw NullPointerException.
      String s2 = resultSet.getString(siteString2(keyIntI, keyLongU ^ keyLongB)).toUpperCase(Locale.ENGLISH);
      // defaultCaseCode is Integer.reverse(-1), which is -1, so any type that matches no case
      // falls to the default branch and throws.
      int n = SqlSettingsStore.defaultCaseCode;
      // Dispatches on hashCode first and then confirms with equals, so a different string that
      // shares one of these hashes still stays at -1.
      switch (s2.hashCode()) {
         case -1850268089:
            if (s2.equals(siteString3(keyIntO, keyLongL))) {
               // caseCodeA is 256 rotated right by 104 mod 32, which is 8. That gives 1.
               n = SqlSettingsStore.caseCodeA;
               break;
            }
            break;
         case -1850265334:
            if (s2.equals(siteString4(keyIntP, keyLongP ^ keyLongN))) {
               // keyIntK is 1048576 (2^20) rotated right by 83 mod 32, which is 19. That gives 2.
               n = SqlSettingsStore.keyIntK;
               break;
            }
            break;
         case 76158:
            if (s2.equals(siteString5(keyIntN, keyLongS))) {
               // caseCodeB is 0, the rotation of zero.
               n = SqlSettingsStore.caseCodeB;
               break;
            }
            break;
         case 1953930828:
            if (s2.equals(siteString6(keyIntQ, keyLongQ ^ keyLongO))) {
               // keyIntA is 6 rotated right by 33 mod 32, which is 1. That gives 3, the code that
               // skips the prefixing step.
               n = SqlSettingsStore.keyIntA;
               break;
            }
            break;
      }
      switch (n) {
         default: {
            // The message is the string at index 12 followed by the offending upper-cased type.
            throw new UnsupportedOperationException(siteString9(SqlSettingsStore.keyIntM, SqlSettingsStore.keyLongK) + s2);
         }
         case 0:
         case 1:
         case 2: {
            // Codes 0 to 2 rebuild s as string 10, then the type, then string 11, then the
            // original s. With no break, control falls through into case 3 and shares its
            // configure call.
            s = siteString7(SqlSettingsStore.keyMaskA & SqlSettingsStore.keyIntJ, SqlSettingsStore.keyLongT) + s2 + siteString8(SqlSettingsStore.keyIntB, SqlSettingsStore.keyLongD ^ SqlSettingsStore.keyLongM) + s;
         }
         case 3: {
            // Index 13 names the last column read. configure receives the table, s (rebuilt or
            // not), this value and null.
            final String string = resultSet.getString(siteString10(SqlSettingsStore.keyIntD, SqlSettingsStore.keyLongE));
            configure(tableName, s, string, null);
            return;
         }
      }
   }

   /**
    * Fills encodedStrings. It must run after both arrays are allocated and before any siteString
    * call decrypts a slot.
    */
   private static void initEncryptedStrings() {
      try {
         SqlSettingsStore.desKeySeed = 3720798752254630158L;
         // The key here comes from desKeySeed rather than from a call-site argument.
         final long key = SqlSettingsStore.desKeySeed ^ 0xa18ea6535dd8c8e2L;

         final byte[] elements = {(byte) (48 + 20), (byte) (15 + 54), (byte) (70 + 13), (byte) (46 + 1), (byte) (4 + 63), (byte) (18 + 48), (byte) (22 + 45), (byte) (18 + 29), (byte) (44 + 36), (byte) (49 + 26), (byte) (46 + 21), 0x53, (byte) (25 + 28), 0x50, (byte) (36 + 61), (byte) (35 + 65), (byte) (36 + 64), (byte) (43 + 62), (byte) (35 + 75), (byte) (100 + 3)};
         final Cipher instance = Cipher.getInstance(new String(elements, StandardCharsets.UTF_8));
         final byte[] elements2 = {0x44, (byte) (57 + 12), 0x53};
         final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(elements2, StandardCharsets.UTF_8));
         final byte[] array = new byte[8];
         array[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; ++i) {
            array[i] = (byte) (key << i * 8 >>> 56);
         }
         instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
         // With count fixed at 1, the loop runs once with i = 0. Only case 0 executes, filling
         // slots 0 through 13, which matches the array length of 14.
         int count = 1;
         for (int i = 0; i < count; ++i) {
            switch (i) {
               case 4:
                  SqlSettingsStore.encodedStrings[0] = StringDecoder7.C("\u0521\u050c\u0532\u0532\u0544\u0546\u0548\u0521\u0514\u052d\u0511\u051c\u0529\u052c\u0531\u0549\u0550\u0522\u054c\u0531\u0553\u0553\u0531\u0555\u056a\u0523\u0565\u053f\u0548\u0539\u052d\u056c", (byte) 97, 67);
                  break;
               case 2:
                  SqlSettingsStore.encodedStrings[0] = StringDecoder7.C("\u0539\u0528\u0545\u050a\u054a\u0537\u051f\u0527\u0539\u0528\u0531\u0539\u0518\u0510\u0533\u0557\u0529\u053c\u0555\u053d\u0521\u052e\u052b\u052c", (byte) 97, 67);
                  break;
               case 0:
                  SqlSettingsStore.encodedStrings[0] = StringDecoder7.E("\u0591\u0593\u0594\u056f\u0592\u0585\u0589\u0558\u0577\u0573\u059d\u0573\u058d\u057a\u0585\u0575\u0584\u057f\u0579\u05a7\u0596\u0583\u0570\u0571", (byte) 97, 69);
                  SqlSettingsStore.encodedStrings[1] = StringDecoder7.B("\u0172\u0172\u018f\u01a9\u01ab\u01ae\u0193\u0180\u017d\u01bc\u01b7\u01b5\u01b8\u019c\u01a3\u01b2\u01aa\u01a6\u01be\u01bb\u01c0\u01bd\u0194\u0195", (byte) 97, 66);
                  SqlSettingsStore.encodedStrings[2] = StringDecoder7.E("\u0594\u058d\u0581\u058e\u0576\u057c\u0567\u058c\u055d\u0559\u0557\u0565", (byte) 97, 69);
                  SqlSettingsStore.encodedStrings[3] = StringDecoder7.E("\u057f\u058a\u056b\u0575\u0575\u0551\u056c\u058e\u0559\u0555\u058e\u0565", (byte) 97, 69);
                  SqlSettingsStore.encodedStrings[4] = StringDecoder7.E("\u0560\u056f\u058b\u0574\u0598\u056f\u0587\u0579\u0550\u056b\u058b\u059b\u0581\u0560\u055e\u0565\u056e\u0591\u05a8\u057f\u059c\u0599\u0570\u0571", (byte) 97, 69);
                  SqlSettingsStore.encodedStrings[5] = StringDecoder7.C("\u0546\u052d\u0552\u0543\u0507\u0552\u054e\u0542\u0534\u0511\u052b\u0520", (byte) 97, 67);
                  SqlSettingsStore.encodedStrings[6] = StringDecoder7.B("\u01b9\u0174\u018b\u0193\u0192\u0197\u01a0\u01c1\u017b\u0192\u01ba\u0189", (byte) 97, 66);
                  SqlSettingsStore.encodedStrings[7] = StringDecoder7.F("\u0552\u056d\u0583\u0593\u0570\u0584\u059b\u0555\u0575\u055d\u0592\u0565", (byte) 97, 70);
                  SqlSettingsStore.encodedStrings[8] = StringDecoder7.A("\u018f\u0198\u01ae\u01ab\u01bd\u017e\u019d\u01bc\u01b2\u017f\u0190\u0189", (byte) 97, 65);
                  SqlSettingsStore.encodedStrings[9] = StringDecoder7.C("\u0547\u053d\u0540\u054b\u052a\u0520\u052b\u0511\u0531\u0535\u0516\u0520", (byte) 97, 67);
                  SqlSettingsStore.encodedStrings[10] = StringDecoder7.D("\u0530\u0552\u0548\u0524\u052a\u0524\u0521\u0553\u0555\u052c\u0559\u0520", (byte) 97, 68);
                  SqlSettingsStore.encodedStrings[11] = StringDecoder7.A("\u0199\u01bb\u01b1\u018d\u0193\u018d\u018a\u01bc\u01be\u0195\u01c2\u0189", (byte) 97, 65);
                  SqlSettingsStore.encodedStrings[12] = StringDecoder7.A("\u01b0\u0173\u01bb\u01a8\u0176\u01bd\u017b\u01ad\u01ab\u01ac\u01c4\u01b4\u019c\u01b4\u01b3\u019d\u018a\u01a9\u01ab\u019e\u01c2\u0185\u0190\u01bf\u019a\u01a1\u01cf\u01a5\u01b2\u01ca\u01af\u01d5\u01d0\u01ad\u01b0\u01de\u01b6\u019f\u01aa\u01cc\u01e2\u01bf\u01de\u01a9", (byte) 97, 65);
                  SqlSettingsStore.encodedStrings[13] = StringDecoder7.C("\u0550\u0510\u0509\u050b\u0534\u050d\u0538\u0510\u0543\u051a\u0516\u0520", (byte) 97, 67);
                  break;
               case 1:
                  SqlSettingsStore.encodedStrings[0] = StringDecoder7.E("\u0591\u0593\u0594\u056f\u0592\u0585\u0589\u0558\u0577\u0573\u059b\u056b\u059a\u05a2\u0596\u05a3\u0577\u0577\u0578\u05a5\u0586\u0599\u0570\u0571", (byte) 97, 69);
                  SqlSettingsStore.encodedStrings[1] = StringDecoder7.A("\u0172\u0172\u018f\u01a9\u01ab\u01ae\u0193\u0180\u017d\u01bc\u01b8\u01b4\u0193\u01b8\u01c1\u0199\u01c8\u0182\u01c5\u01c4\u019f\u01cd\u0194\u0195", (byte) 97, 65);
                  SqlSettingsStore.encodedStrings[2] = StringDecoder7.F("\u058b\u058c\u056e\u0572\u0589\u056c\u058f\u0599\u058a\u055c\u0580\u0595\u05a1\u05a1\u057b\u0563\u0560\u0562\u0582\u0574\u05a0\u0599\u0570\u0571", (byte) 97, 70);
                  SqlSettingsStore.encodedStrings[3] = StringDecoder7.F("\u0572\u0583\u0582\u0565\u0590\u0552\u0588\u0570\u0579\u0573\u059a\u056b\u0596\u056e\u059e\u057b\u05a6\u0585\u0574\u057a\u05aa\u0583\u0570\u0571", (byte) 97, 70);
                  SqlSettingsStore.encodedStrings[4] = StringDecoder7.D("\u051b\u052a\u0546\u052f\u0553\u052a\u0542\u0534\u050b\u0526\u0547\u053c\u052e\u054b\u0533\u0533\u052b\u0538\u052f\u0560\u0522\u053e\u052b\u052c", (byte) 97, 68);
                  SqlSettingsStore.encodedStrings[5] = StringDecoder7.A("\u017a\u01b8\u019a\u0199\u018f\u0197\u018b\u018c\u01bf\u01b2\u019e\u0196\u0183\u01a8\u017a\u01c9\u019e\u019f\u01a0\u01a6\u01a7\u0197\u0194\u0195", (byte) 97, 65);
                  SqlSettingsStore.encodedStrings[6] = StringDecoder7.D("\u054b\u0520\u0530\u050f\u053f\u052c\u054d\u0550\u0542\u0522\u0559\u0520", (byte) 97, 68);
                  SqlSettingsStore.encodedStrings[7] = StringDecoder7.B("\u01b9\u0179\u01a9\u0177\u019e\u018c\u017a\u0177\u01b4\u019f\u0183\u0195\u018f\u019d\u01ba\u01b1\u01bf\u01bb\u01be\u01a2\u01c2\u01bd\u0194\u0195", (byte) 97, 66);
                  SqlSettingsStore.encodedStrings[8] = StringDecoder7.F("\u0566\u0578\u0570\u054b\u0556\u0599\u0566\u056b\u055a\u056d\u059f\u0577\u0575\u057e\u055c\u0592\u0579\u0573\u0592\u055b\u05a6\u0599\u0570\u0571", (byte) 97, 70);
                  SqlSettingsStore.encodedStrings[9] = StringDecoder7.E("\u056b\u0555\u0569\u0575\u0565\u0597\u0574\u058a\u0558\u059f\u058d\u0595\u05a0\u0591\u0594\u0572\u0572\u0587\u0586\u0597\u0584\u0573\u0570\u0571", (byte) 97, 69);
                  SqlSettingsStore.encodedStrings[10] = StringDecoder7.E("\u0573\u0552\u0582\u0589\u0598\u058f\u0590\u058c\u0558\u055e\u0596\u0565", (byte) 97, 69);
                  SqlSettingsStore.encodedStrings[11] = StringDecoder7.F("\u0561\u058f\u058f\u056d\u0569\u058a\u059a\u056e\u058d\u057f\u058a\u0565", (byte) 97, 70);
                  SqlSettingsStore.encodedStrings[12] = StringDecoder7.C("\u0547\u050a\u0552\u053f\u050d\u0554\u0512\u0544\u0542\u0543\u055b\u054b\u0533\u054b\u054a\u0534\u0521\u0540\u0542\u0535\u0559\u051c\u0527\u0556\u0531\u0538\u0566\u053c\u0549\u0561\u0546\u056c\u055f\u0568\u0540\u052d\u0567\u056a\u0555\u0565\u0531\u0556\u0534\u055d\u0569\u056d\u055b\u0557\u055f\u0553\u054f\u056e\u0580\u054e\u054b\u054c", (byte) 97, 67);
                  SqlSettingsStore.encodedStrings[13] = StringDecoder7.D("\u053b\u0531\u0544\u0553\u0543\u0553\u0509\u054e\u054a\u0511\u053b\u0520", (byte) 97, 68);
                  break;
            }
         }
      } catch (Throwable undeclared) {
         // rethrow passes checked crypto exceptions on undeclared. Thrown during class
         // initialization, a non-Error surfaces as ExceptionInInitializerError, and later uses of
         // the class then fail with NoClassDefFoundError.
         throw rethrow(undeclared);
      }
   }

   public SqlSettingsStore(final LoginPlugin2 loginPlugin) {
      // Passes strings 0 and 1 to the superclass. keyIntG & keyIntH is 0 & -1, which is 0.
      super(loginPlugin, BootstrapRegistry.argCountE, siteString11(SqlSettingsStore.keyIntG & SqlSettingsStore.keyIntH, SqlSettingsStore.keyLongG), siteString12(SqlSettingsStore.keyIntC, SqlSettingsStore.keyLongF));
   }

   // Bootstrap for the string call sites: every site is linked to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The name argument does not affect linking. The handle found here is adapted with asType
         // to the requested (int, long)String type and wrapped in a MutableCallSite.
         return new MutableCallSite(lookup.findStatic(SqlSettingsStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00b9\u00db\u00dd\u00bd\u00e1\u0100\u00f8\u010e\u00fa\u00c9\u0107\u00fd\u010b\u0105\u00ce\u00f3\u0115\u0114\u010c\u0112\u010c\u00e1", (byte) 9, 65), SqlSettingsStore.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         // The failure message carries the call-site name and type, with the original exception as
         // its cause.
         throw new RuntimeException(StringDecoder7.A("\u00f4\u0101\u0100\u00c3\u0103\u00ff\u00fa\u0103\u010e\u00fd\u00ca\u0108\u010c\u0105\u0108\u010e\u00d0\u0462\u0464\u0457\u045c\u0466\u0464\u0468\u046d\u0452\u0461\u046a\u0470\u0441\u0442\u00ea", (byte) 9, 65) + name + StringDecoder7.B("\u00cb", (byte) 9, 66) + type.toString(), ex);
      }
   }

   @Override
   protected void executeStatement(final ConfigSource configSource) {
      // The file name is string index 2, resolved under the plugin's data folder.
      final File file = new File(getDataFolder(), siteString13(SqlSettingsStore.keyIntE, SqlSettingsStore.keyLongI));
      // The loader starts from a new, empty Properties; its result replaces the inherited
      // defaultMessages field.
      defaultMessages = PropertiesFileLoader.create(plugin, file, new Properties());
   }

   /**
    * Because of erasure, the cast to T is unchecked and the throwable leaves as-is, even when it
    * is a checked exception. The RuntimeException return type only lets callers write throw
    * rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // x >>> k | x << -k is a 32-bit rotate right by k mod 32, and Integer.reverse and
      // Long.reverse mirror the bit order. Together they produce the indexes 0 to 13 and the key
      // longs.
      SqlSettingsStore.keyLongG = Long.reverse(43165890261763532L);
      // Integer.reverse(MIN_VALUE) moves the lone top bit to bit 0, giving 1, the index of the
      // constructor's second string.
      SqlSettingsStore.keyIntC = Integer.reverse(Integer.MIN_VALUE);
      SqlSettingsStore.keyLongF = Long.reverse(43165890261763532L);
      SqlSettingsStore.keyIntE = Integer.reverse(1073741824);
      SqlSettingsStore.keyLongI = Long.reverse(43165890261763532L);
      // Rotating 12 right by 130 mod 32, which is 2, gives 3, the index processRow uses for the
      // table-name column label.
      SqlSettingsStore.keyIntL = (12 >>> 130 | 12 << -130) & 0xFFFFFFFF;
      SqlSettingsStore.keyLongR = Long.reverse(8113616422509692364L);
      SqlSettingsStore.keyLongJ = Long.reverse(8070450532247928832L);
      SqlSettingsStore.keyIntF = (Integer.MIN_VALUE >>> 221 | Integer.MIN_VALUE << ~221 + 1) & 0xFFFFFFFF;
      SqlSettingsStore.keyLongH = Long.reverse(8113616422509692364L);
      SqlSettingsStore.keyLongC = Long.reverse(8070450532247928832L);
      // Integer.reverse(0xA0000000) gives 5, the index of the type column's label.
      SqlSettingsStore.keyIntI = Integer.reverse(-1610612736);
      SqlSettingsStore.keyLongU = Long.reverse(8113616422509692364L);
      SqlSettingsStore.keyLongB = Long.reverse(8070450532247928832L);
      SqlSettingsStore.defaultCaseCode = Integer.reverse(-1);
      SqlSettingsStore.keyIntN = (402653184 >>> 250 | 402653184 << ~250 + 1) & 0xFFFFFFFF;
      SqlSettingsStore.keyLongS = Long.reverse(43165890261763532L);
      SqlSettingsStore.caseCodeB = 0 >>> 85 | 0 << -85;
      SqlSettingsStore.keyIntO = Integer.reverse(-536870912);
      SqlSettingsStore.keyLongL = Long.reverse(43165890261763532L);
      SqlSettingsStore.caseCodeA = 256 >>> 104 | 256 << -104;
      SqlSettingsStore.keyIntP = (32 >>> 98 | 32 << -98) & 0xFFFFFFFF;
      SqlSettingsStore.keyLongP = Long.reverse(8113616422509692364L);
      SqlSettingsStore.keyLongN = Long.reverse(8070450532247928832L);
      SqlSettingsStore.keyIntK = 1048576 >>> 83 | 1048576 << -83;
      SqlSettingsStore.keyIntQ = Integer.reverse(-1879048192);
      SqlSettingsStore.keyLongQ = Long.reverse(8113616422509692364L);
      SqlSettingsStore.keyLongO = Long.reverse(8070450532247928832L);
      SqlSettingsStore.keyIntA = (6 >>> 33 | 6 << -33) & 0xFFFFFFFF;
      // Integer.reverse(0x50000000) gives 10. Because keyIntJ is -1, keyMaskA & keyIntJ stays 10
      // when processRow uses it.
      SqlSettingsStore.keyMaskA = Integer.reverse(1342177280);
      SqlSettingsStore.keyIntJ = -1 >>> 99 | -1 << -99;
      SqlSettingsStore.keyLongT = Long.reverse(43165890261763532L);
      SqlSettingsStore.keyIntB = Integer.reverse(-805306368);
      SqlSettingsStore.keyLongD = Long.reverse(8113616422509692364L);
      SqlSettingsStore.keyLongM = Long.reverse(8070450532247928832L);
      SqlSettingsStore.keyIntM = Integer.reverse(805306368);
      SqlSettingsStore.keyLongK = Long.reverse(43165890261763532L);
      // 0x40000003 rotated right by 30 gives 1 | 12, which is 13, the index of the last column
      // label read by processRow.
      SqlSettingsStore.keyIntD = 1073741827 >>> 94 | 1073741827 << ~94 + 1;
      SqlSettingsStore.keyLongE = Long.reverse(43165890261763532L);
      SqlSettingsStore.stringCacheSize = 1792 >>> 103 | 1792 << ~103 + 1;
      SqlSettingsStore.pathCacheSize = (458752 >>> 15 | 458752 << ~15 + 1) & 0xFFFFFFFF;
      SqlSettingsStore.decodedStrings = new String[SqlSettingsStore.stringCacheSize];
      SqlSettingsStore.encodedStrings = new String[SqlSettingsStore.pathCacheSize];
      // Runs last, because it writes into encodedStrings, which the line above has just allocated.
      initEncryptedStrings();
   }

   /**
    * Decrypts string index 3 through cell 0. On first use it links a call site with
    * bootstrapHandle and stores it with keep. Every later call reuses the stored site or rethrows
    * the stored LinkageError without retrying.
    */
   private static String siteString0(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
      if (callSiteLinkage == null) {
         try {
            // The name and siteType are handed to the bootstrap c. site checks that the target's
            // type equals siteType before the result is cached.
            callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(0, null, link);
         }
      }
      try {
         // invokeExact needs the call shape to match (int, long)String exactly. The int and long
         // arguments and the String cast provide it; any exception from a is rethrown unchanged by
         // pass.
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 1 holds the handle to bootstrap method c, shared by all fourteen string sites. A
    * reflective failure is converted by failure so that it, too, can be cached as a LinkageError.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlSettingsStore.class, "c", bootstrapType()), null);
         } catch (final ReflectiveOperationException ex) {
            callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(1, null, link);
         }
      }
      // get either returns the handle or throws the cached error, so a failed lookup fails every
      // site that needs it.
      return (MethodHandle) callSiteLinkage.get();
   }

   private static MethodType bootstrapType() {
      // This is the standard bootstrap shape (Lookup, String, MethodType) returning Object, and it
      // must match c's declaration for findStatic to succeed.
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType siteType() {
      // The type every string site is linked and invoked with, which matches a(int, long).
      return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
   }

   /**
    * Same pattern as siteString0, on cell 2; callers pass index 4.
    */
   private static String siteString1(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(2, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 3; processRow passes index 5, the type column label.
    */
   private static String siteString2(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(3, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 4; processRow compares against index 7.
    */
   private static String siteString3(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(4, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 5; processRow compares against index 8.
    */
   private static String siteString4(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(5, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 6; processRow compares against index 6.
    */
   private static String siteString5(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(6, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 7; processRow compares against index 9.
    */
   private static String siteString6(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(7, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 8; used for index 10, the prefix placed before the type.
    */
   private static String siteString7(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(8, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 9; used for index 11, placed between the type and the original value.
    */
   private static String siteString8(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(9, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 10; used for index 12, the start of the unsupported-type message.
    */
   private static String siteString9(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(10, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 11; used for index 13.
    */
   private static String siteString10(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(11, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 12, called from the constructor with index 0. It shares its site name with siteString0,
    * but the name only appears in c's error message, and the cell is separate.
    */
   private static String siteString11(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(12, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 13, called from the constructor with index 1.
    */
   private static String siteString12(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(13, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 14, called from executeStatement with index 2.
    */
   private static String siteString13(final int n, final long n2) {
      CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
      if (callSiteLinkage == null) {
         try {
            callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (final LinkageError link) {
            callSiteLinkage = CallSiteLinkage.keep(14, null, link);
         }
      }
      try {
         return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(n, n2);
      } catch (final Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * One immutable cell entry holding either a linked value or the LinkageError that linking
    * produced.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells;
      final Object value;
      final LinkageError error;

      CallSiteLinkage(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(final int n, final Object value, final LinkageError linkageError) {
         // compareAndSet from null keeps the first entry stored. A thread that loses the race gets
         // the winner's entry back, so all callers of one cell share one site or one error.
         CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(value, linkageError));
         return CallSiteLinkage.cells.get(n);
      }

      Object get() {
         // A cached failure is rethrown on every call instead of linking again.
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(final MethodHandle methodHandle, final Object... invokeWithArguments) {
         try {
            // The arguments are (lookup, name, type), so index 2 below is the requested
            // MethodType.
            final Object invokeWithArguments2 = methodHandle.invokeWithArguments(invokeWithArguments);
            if (!(invokeWithArguments2 instanceof CallSite)) {
               throw new ClassCastException();
            }
            // Rejects a site whose target type differs from the requested one with
            // WrongMethodTypeException. site then wraps that non-Error in BootstrapMethodError.
            if (!((CallSite) invokeWithArguments2).getTarget().type().equals(invokeWithArguments[2])) {
               throw new WrongMethodTypeException();
            }
            return invokeWithArguments2;
         } catch (final Error error) {
            throw error;
         } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(final MethodHandle methodHandle, final Object... invokeWithArguments) {
         try {
            // Requires a bootstrap handle with at least two parameters, the first of them a
            // Lookup.
            if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // Invokes the bootstrap and passes the result through identity for the Class at index
            // 2, which casts it to that type.
            return MethodHandles.identity((Class) invokeWithArguments[2]).invoke(methodHandle.invokeWithArguments(invokeWithArguments));
         } catch (final Error error) {
            throw error;
         } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(final ReflectiveOperationException ex) {
         // A LinkageError cause is reused as-is.
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError) ex.getCause();
         }
         // Other failures become IncompatibleClassChangeError by default. The later checks replace
         // it with IllegalAccessError, NoSuchMethodError or NoSuchFieldError to match the
         // reflective exception's kind.
         LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) {
            error = new IllegalAccessError(ex.getMessage());
         }
         if (ex instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(ex.getMessage());
         }
         if (ex instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(ex.getMessage());
         }
         // The cause is the original cause when there is one, otherwise the reflective exception
         // itself.
         error.initCause((ex.getCause() == null) ? ex : ex.getCause());
         return error;
      }

      /**
       * Same erasure-based rethrow as the outer rethrow, used to let any Throwable from
       * invokeExact out unchanged.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         throw (T) t;
      }

      static {
         // Fifteen cells: 0 and 2 to 14 hold the string call sites, and 1 holds the bootstrap
         // handle.
         cells = new AtomicReferenceArray<CallSiteLinkage>(15);
      }
   }
}
