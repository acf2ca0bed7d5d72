/*
 * Loads account rows through a database source chosen from a configuration section, reading every
 * setting name, column name and constructor argument through linked call sites of type (int, long)
 * String. The static block computes the index and key values, sizes two string arrays and fills a
 * Base64 table; it must finish before any lookup runs. Each decodeSite method lazily links a
 * MutableCallSite in its own CallSiteLinkage cell using a shared bootstrap handle, then invokes it
 * with an index and a key part. a(), which has that same (int, long) String shape, turns the pair
 * into a DES key, decrypts one table entry and caches it. runQuery picks a remote endpoint or a
 * file in the data folder, and processRow hands one account per result row to loadAccount.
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
 * Extends AbstractAccountLoader with the connection choice in runQuery and the per-row parsing in
 * processRow; its string constants are all fetched through the decodeSite methods.
 */
public class DatabaseAccountLoader extends AbstractAccountLoader {
   private static long keyMaskD;
   private static long keyMaskC2;
   private static long keyMaskP;
   private static long keyMaskBd;
   private static long keyMaskO;
   private static int intKeyAh;
   private static long keyMaskCl;
   private static long keyMaskAr;
   private static int intKeyBq;
   private static int intKeyBv;
   private static int intKeyCt;
   private static int intKeyCp;
   private static long keyMaskBr;
   private static long keyMaskCw;
   /**
    * Plaintext cache indexed like encryptedStrings6; a null slot means not yet decoded, so a()
    * fills each slot at most once per successful call.
    */
   private static String[] decryptedStrings;
   private static int intKeyCa;
   private static int intKeyBj;
   private static int intKeyCn;
   private static long keyMaskCf;
   private static int intKeyCg;
   private static int intKeyE = Integer.reverse(0);
   private static long keyMaskBz;
   private static long keyMaskCv;
   private static long keyMaskCr;
   private static int intKeyV;
   private static int intKeyCm;
   private static int stringCount3;
   private static long keyMaskBl;
   private static int intKeyBx;
   private static long keyMaskBy;
   private static int encryptedCount3;
   private static int intKeyCx;
   private static int intKeyAy;
   private static long keyMaskAb;
   private static int intKeyT;
   private static long keyMaskBu;
   private static long keyMaskBo;
   private static long keyMaskAk;
   /**
    * Base64 ciphertexts filled by initStrings; a() reads them by index, so any index passed to a
    * decoder needs an entry here.
    */
   private static String[] encryptedStrings6;
   private static long keyMaskCo;
   private static long keyMaskCs;
   private static long keyMaskCi;
   /**
    * Assigned in initStrings and XORed there with the same constant a() uses, so the table key
    * built in initStrings depends on this field alone.
    */
   private static long cipherKeyM;
   private static long keyMaskCy;
   private static long keyMaskBb;

   static {
      // Each value is Long.reverse or Integer.reverse of a literal, which mirrors the bit order.
      // Many masks share literals, so pairs such as keyMaskAk/keyMaskAr, keyMaskBb/keyMaskBd and
      // keyMaskCy/keyMaskD all XOR to the same value, and keyMaskAb equals keyMaskCo.
      keyMaskO = Long.reverse(1632176125265833038L);
      keyMaskP = Long.reverse(6917529027641081856L);
      intKeyT = Integer.reverse(-2147483648);
      intKeyV = Integer.reverse(-1);
      keyMaskAb = Long.reverse(8549705152906914894L);
      intKeyAh = Integer.reverse(1073741824);
      keyMaskAk = Long.reverse(1632176125265833038L);
      keyMaskAr = Long.reverse(6917529027641081856L);
      intKeyAy = Integer.reverse(-1073741824);
      keyMaskBb = Long.reverse(1632176125265833038L);
      keyMaskBd = Long.reverse(6917529027641081856L);
      intKeyBj = Integer.reverse(536870912);
      keyMaskBl = Long.reverse(1632176125265833038L);
      keyMaskBo = Long.reverse(6917529027641081856L);
      intKeyBq = Integer.reverse(-1610612736);
      keyMaskBr = Long.reverse(1632176125265833038L);
      keyMaskBu = Long.reverse(6917529027641081856L);
      intKeyBv = Integer.reverse(1462763520);
      intKeyBx = Integer.reverse(1610612736);
      keyMaskBy = Long.reverse(1632176125265833038L);
      keyMaskBz = Long.reverse(6917529027641081856L);
      // Shift distances use only their low five bits, and ~190 + 1 equals -190, so this is a
      // rotate right by 190 in the manner of Integer.rotateRight; the trailing & ~0 keeps every
      // bit.
      intKeyCa = (-1073741823 >>> 190 | -1073741823 << ~190 + 1) & ~0;
      keyMaskC2 = Long.reverse(1632176125265833038L);
      keyMaskCf = Long.reverse(6917529027641081856L);
      intKeyCg = (256 >>> 165 | 256 << ~165 + 1) & ~0;
      keyMaskCi = Long.reverse(1632176125265833038L);
      keyMaskCl = Long.reverse(6917529027641081856L);
      // The same rotate pattern, with the negated distance written directly as -141.
      intKeyCm = (73728 >>> 141 | 73728 << -141) & ~0;
      // Integer.reverse(-1) is -1, so intKeyCm & intKeyCn in runQuery equals intKeyCm; intKeyV
      // likewise makes intKeyT & intKeyV equal intKeyT.
      intKeyCn = Integer.reverse(-1);
      keyMaskCo = Long.reverse(8549705152906914894L);
      intKeyCp = Integer.reverse(1342177280);
      keyMaskCr = Long.reverse(1632176125265833038L);
      keyMaskCs = Long.reverse(6917529027641081856L);
      intKeyCt = Integer.reverse(-805306368);
      keyMaskCv = Long.reverse(1632176125265833038L);
      keyMaskCw = Long.reverse(6917529027641081856L);
      intKeyCx = Integer.reverse(805306368);
      keyMaskCy = Long.reverse(1632176125265833038L);
      keyMaskD = Long.reverse(6917529027641081856L);
      stringCount3 = (208 >>> 4 | 208 << ~4 + 1) & ~0;
      encryptedCount3 = Integer.reverse(-1342177280);
      // Both arrays must exist before initStrings runs; encryptedStrings6 needs at least 13 slots
      // for the writes in case 0.
      decryptedStrings = new String[stringCount3];
      encryptedStrings6 = new String[encryptedCount3];
      // Runs last so the arrays exist; a failure inside is rethrown unchecked and, unless it is an
      // Error, reaches the first user of the class as ExceptionInInitializerError.
      initStrings();
   }

   // Decrypts the table entry at the given index once and caches the result
   private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // initStrings XORs the same constant, so a key part k yields key k ^ 6 ^ constant, and equal
      // key parts always give equal DES keys.
      long key = keyPart ^ 6L ^ 0xb6980b860da1fac2L;
      // Only a null slot triggers decryption; a later call with the same index returns the cached
      // text even if it passes a different key part.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         // Provider lookups happen before any key work; a failure here becomes a RuntimeException
         // whose message comes from StringDecoder7.
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)53, 67));
         }

         // Splits key into eight big-endian bytes: byte 0 is bits 63 to 56 and byte i is the key
         // shifted left by 8*i then right by 56, so 0x0102030405060708 gives 01, 02, ..., 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i*8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and DESKeySpec takes its key
         // from the first eight bytes of keyBytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8; a padding
         // or block-size failure propagates as a declared checked exception and leaves the slot
         // null, so the next call tries again.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings6[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Override
   protected void runQuery(ConfigSection section) {
      // The setting is read with a decoded default, so a missing key still reaches one of the two
      // branches; the comparison ignores case.
      if (section.getString(decodeSite1(intKeyAh, keyMaskAk ^ keyMaskAr), decodeSite2(intKeyAy, keyMaskBb ^ keyMaskBd)).equalsIgnoreCase(decodeSite0(intKeyBj, keyMaskBl ^ keyMaskBo))) {
         // intKeyBv is the port used when the section holds no integer under that key.
         int port = section.getInt(decodeSite3(intKeyBq, keyMaskBr ^ keyMaskBu), intKeyBv);
         String host = section.getValue(decodeSite4(intKeyBx, keyMaskBy ^ keyMaskBz));
         String user = section.getValue(decodeSite5(intKeyCa, keyMaskC2 ^ keyMaskCf));
         String password = section.getValue(decodeSite6(intKeyCg, keyMaskCi ^ keyMaskCl));
         String databaseName = section.getValue(decodeSite7(intKeyCm & intKeyCn, keyMaskCo));
         // EndpointConfig.create takes the database name before the user and password; an empty
         // Properties object is passed, so this code adds no driver options.
         this.database = DatabaseSource.createDefault(this.plugin, EndpointConfig.create(host, port, databaseName, user, password, new Properties()));
      } else {
         // Any non-matching value selects a file under the loader's data folder, opened through
         // SqlConnectionFactory with empty Properties.
         File file = new File(this.getDataFolder(), decodeSite8(intKeyCp, keyMaskCr ^ keyMaskCs));
         this.database = SqlConnectionFactory.create(this.plugin, file, new Properties());
      }
   }

   // Bootstrap that links the call sites to the string decryption method
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Looks up a static method of this class by a name built from a one-byte array and a type
         // parsed from a StringDecoder7 descriptor, adapts it with asType to the requested type,
         // and wraps it in a MutableCallSite.
         return new MutableCallSite(lookup.findStatic(DatabaseAccountLoader.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)123, 65), DatabaseAccountLoader.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException whose message carries the
         // requested name and type, with the original as cause.
         throw new RuntimeException(StringDecoder7.A("", (byte)123, 65) + name + StringDecoder7.E("", (byte)123, 69) + type.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         // Assigned here rather than among the static field values, so it holds its value only
         // once the static block reaches initStrings.
         cipherKeyM = 8230304901010646376L;
         long key = cipherKeyM ^ 0xb6980b860da1fac2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i*8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // rounds is 1, so the loop runs once with round 0 and case 0 fills entries 0 through 12.
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings6[0] = StringDecoder7.F("", (byte)26, 70);
                  encryptedStrings6[1] = StringDecoder7.B("", (byte)26, 66);
                  encryptedStrings6[2] = StringDecoder7.E("", (byte)26, 69);
                  encryptedStrings6[3] = StringDecoder7.B("", (byte)26, 66);
                  encryptedStrings6[4] = StringDecoder7.D("", (byte)26, 68);
                  encryptedStrings6[5] = StringDecoder7.B("", (byte)26, 66);
                  encryptedStrings6[6] = StringDecoder7.F("", (byte)26, 70);
                  encryptedStrings6[7] = StringDecoder7.C("", (byte)26, 67);
                  encryptedStrings6[8] = StringDecoder7.F("", (byte)26, 70);
                  encryptedStrings6[9] = StringDecoder7.B("", (byte)26, 66);
                  encryptedStrings6[10] = StringDecoder7.E("", (byte)26, 69);
                  encryptedStrings6[11] = StringDecoder7.F("", (byte)26, 70);
                  encryptedStrings6[12] = StringDecoder7.E("", (byte)26, 69);
                  break;
               case 1:
                  encryptedStrings6[0] = StringDecoder7.C("", (byte)26, 67);
                  encryptedStrings6[1] = StringDecoder7.B("", (byte)26, 66);
                  encryptedStrings6[2] = StringDecoder7.C("", (byte)26, 67);
                  encryptedStrings6[3] = StringDecoder7.C("", (byte)26, 67);
                  encryptedStrings6[4] = StringDecoder7.E("", (byte)26, 69);
                  encryptedStrings6[5] = StringDecoder7.B("", (byte)26, 66);
                  encryptedStrings6[6] = StringDecoder7.B("", (byte)26, 66);
                  encryptedStrings6[7] = StringDecoder7.B("", (byte)26, 66);
                  encryptedStrings6[8] = StringDecoder7.E("", (byte)26, 69);
                  encryptedStrings6[9] = StringDecoder7.A("", (byte)26, 65);
                  encryptedStrings6[10] = StringDecoder7.D("", (byte)26, 68);
                  encryptedStrings6[11] = StringDecoder7.F("", (byte)26, 70);
                  encryptedStrings6[12] = StringDecoder7.C("", (byte)26, 67);
                  break;
               case 2:
                  encryptedStrings6[0] = StringDecoder7.E("", (byte)26, 69);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings6[0] = StringDecoder7.D("", (byte)26, 68);
            }
         }
      } catch (Throwable thrown) {
         // rethrow lets a checked failure leave without a throws clause; the throw keyword only
         // satisfies flow analysis, since rethrow never returns.
         throw rethrow(thrown);
      }
   }

   public DatabaseAccountLoader(PluginHost host) {
      // Both extra arguments come from decodeSite9 and decodeSite10 before the superclass
      // constructor runs; this works because the static block has already filled the table.
      super(
         host, SqlTableNames.ACCOUNTS, decodeSite9(intKeyE, keyMaskO ^ keyMaskP), decodeSite10(intKeyT & intKeyV, keyMaskAb)
      );
   }

   @Override
   protected void processRow(ResultSet set) throws SQLException {
      // tableName, an inherited field, takes the first column's value and is then passed as the
      // first argument to loadAccount.
      this.tableName = set.getString(decodeSite11(intKeyCt, keyMaskCv ^ keyMaskCw));
      // The second column holds Base64 text that TextCodec decodes; this method does no check for
      // a null or malformed value before passing it on.
      String decodedValue = TextCodec.decodeBase64String(set.getString(decodeSite12(intKeyCx, keyMaskCy ^ keyMaskD)));
      // The last two loadAccount arguments are passed as null.
      this.loadAccount(this.tableName, decodedValue, null, null);
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, and the erased cast does nothing at
      // run time, so the original throwable, checked or not, is thrown unchanged.
      throw (T)thrown;
   }

   private static String decodeSite0(int index, long key) {
      // Cell 0 holds this site's link. The first caller builds a call site of type (int, long)
      // String through the bootstrap handle in cell 1; a LinkageError is stored in its place, so
      // later calls rethrow that error instead of retrying.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long) String, which the int and long parameters and the
         // String cast supply; any other shape throws WrongMethodTypeException.
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, checked or not, without wrapping.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle shared by all thirteen decodeSite methods; a
      // ReflectiveOperationException from findStatic becomes the matching LinkageError through
      // failure before it is stored.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseAccountLoader.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      // get rethrows a stored error, so a failed lookup makes every decodeSite that still has to
      // link fail the same way.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // The (Lookup, String, MethodType) Object shape that c declares and that site invokes with
      // three arguments.
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // Matches the signature of a and the two arguments every decodeSite passes to invokeExact.
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int index, long key) {
      // Same linking as decodeSite0, using cell 2; each later decodeSite uses the next cell, up to
      // cell 13.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite7(int index, long key) {
      // Cell 8; runQuery passes keyMaskCo here directly instead of an XOR of two masks.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite10(int index, long key) {
      // Cell 11; the constructor passes keyMaskAb directly, which has the same value as keyMaskCo.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite12(int index, long key) {
      // Cell 13 is the last slot of the fourteen-cell array.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily links and caches one call site or handle per cell, remembering linkage failures
   private static final class CallSiteLinkage {
      /**
       * Fourteen cells: cell 0 and cells 2 to 13 hold the decodeSite call sites and cell 1 holds
       * the bootstrap handle; a new site needs a new cell and a larger array.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(14);
      final Object value;
      /**
       * Callers in this class store either a value with a null error or a null value with an
       * error; get checks error first.
       */
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet only fills an empty cell, so when threads race the first stored entry
         // wins and every racer gets that same entry back.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // Calls the bootstrap with lookup, name and type, then requires a CallSite whose
            // target type equals the requested type in arguments[2]; Errors pass through unchanged
            // and any other throwable is wrapped in BootstrapMethodError.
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap that takes at least two parameters, the first a Lookup; the
            // result goes through an identity handle for the class in arguments[2], which casts it
            // to that class.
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

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is; otherwise IllegalAccessException gives
         // IllegalAccessError, NoSuchMethodException NoSuchMethodError, NoSuchFieldException
         // NoSuchFieldError, and any other type IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            // The new error's cause is the exception's own cause when present, else the exception
            // itself.
            return (LinkageError)error;
         }
      }

      /**
       * The same unchecked rethrow as the outer rethrow, used by every decodeSite to pass failures
       * from the linked target.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
