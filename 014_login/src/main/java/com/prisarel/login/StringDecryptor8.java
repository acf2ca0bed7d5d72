/*
 * Builds duration text by joining patterns from a DurationFormatter with separator strings that
 * are decrypted only when first needed. Each separator comes through its own linkedCall method.
 * That method links a MutableCallSite once through a cached bootstrap handle, then invokes the
 * site's target with an (int index, long key) pair held in static fields. The decrypting method a
 * Base64-decodes an entry of encryptedStrings, decrypts it with a DES key and a zero IV, and
 * caches the text in decryptedStrings. The static initializer must finish first: it sets every
 * index and key, sizes both arrays, fills the table and builds customLocale through the same
 * linked path. create picks customLocale or the default locale, and formatTime chains create into
 * formatFull.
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

public class StringDecryptor8 {
   /**
    * Each siteN group of fields holds the argument pair that one linkedCallN receives. The int
    * index is ANDed with siteNIndexMask where such a mask exists, and the long key is XORed with
    * siteNKeyMask where one exists, both at the moment of the call. All of them are assigned in
    * the static initializer before any is read.
    */
   private static int site10Index;
   private static long site7Key;
   private static long site2Key;
   /**
    * Cache of decrypted text, indexed like encryptedStrings; a null slot means that entry has not
    * been decrypted yet (or its last attempt failed), and a filled slot is returned as-is on every
    * later request.
    */
   private static String[] decryptedStrings;
   private static int site8IndexMask;
   private static long site14Key;
   private static long site7KeyMask;
   private static long site13Key;
   private static int site3Index;
   private static long site12Key;
   private static int site9Index;
   private static long site17KeyMask;
   private static long site4Key;
   private static int site0Index;
   private static int site17Index;
   private static int site5Index;
   private static long site6Key;
   private static int site11Index;
   private static long site10KeyMask;
   /**
    * Chosen by create when statsType is true; it is built at the end of the static initializer
    * from two decrypted strings, so a decryption failure there makes class initialization fail.
    */
   private static final Locale customLocale;
   private static int site3IndexMask;
   private static long site10Key;
   private static long site11Key;
   private static long site4KeyMask;
   private static int site15Index;
   /**
    * Base64 text for each entry, filled by initStrings; an index reaching the decrypting method
    * must be in range for both this array and decryptedStrings.
    */
   private static String[] encryptedStrings;
   private static int site13Index;
   private static int site16Index;
   private static int site15IndexMask;
   private static int site9IndexMask;
   private static int site1Index;
   private static int site0IndexMask;
   /**
    * Length of decryptedStrings, fixed once in the static initializer.
    */
   private static int cacheSize;
   private static long site3Key;
   private static long site15Key;
   private static int site12Index;
   private static int site7Index;
   private static long site16Key;
   /**
    * Length of encryptedStrings; initStrings writes slots 0 to 17, so this must be at least 18 or
    * the static initializer throws ArrayIndexOutOfBoundsException.
    */
   private static int encryptedCount;
   private static int site2Index;
   private static int site2IndexMask;
   private static int site6Index;
   private static int site11IndexMask;
   private static long site12KeyMask;
   private static long site9Key;
   private static long site1Key;
   private static long site17Key;
   private static long site5Key;
   private static long site8Key;
   /**
    * Set in initStrings and XORed there with the same constant that the decrypting method mixes
    * into each per-call key.
    */
   private static long seed;
   /**
    * Integer.reverse(0) is 0, and formatFull passes this index without a mask.
    */
   private static int site4Index = Integer.reverse(0);
   private static long site0Key;
   private static int site8Index;
   private static int site14Index;

   static {
      // The only order that matters here is that every siteN field, cacheSize and encryptedCount
      // is set before the arrays are allocated, before initStrings runs and before customLocale is
      // built, because those later steps read them.
      site4Key = Long.reverse(-1473332627073589897L);
      site4KeyMask = Long.reverse(8214565720323784704L);
      // The pattern x >>> n | x << -n rotates x right by n bits. Java uses only the low five bits
      // of an int shift distance, so 146 acts as 146 mod 32 = 18. The expression ~146 + 1 equals
      // -146, and the trailing & ~0 keeps every bit.
      site5Index = (262144 >>> 146 | 262144 << ~146 + 1) & ~0;
      // Long.reverse mirrors all 64 bits, so the stored key is not the literal as written; many
      // sites share the same two key literals.
      site5Key = Long.reverse(-7382055338183680649L);
      site6Index = 65536 >>> 15 | 65536 << ~15 + 1;
      site6Key = Long.reverse(-7382055338183680649L);
      // Integer.reverse mirrors the 32 bits of the literal to give the stored index.
      site7Index = Integer.reverse(-1073741824);
      site7Key = Long.reverse(-1473332627073589897L);
      site7KeyMask = Long.reverse(8214565720323784704L);
      site8Index = 2097152 >>> 243 | 2097152 << -243;
      // Integer.reverse(-1) is still -1, with all bits set, so ANDing site8Index with this mask
      // leaves it unchanged.
      site8IndexMask = Integer.reverse(-1);
      site8Key = Long.reverse(-7382055338183680649L);
      site9Index = 320 >>> 166 | 320 << -166;
      // Rotating -1 by any distance yields -1, so this mask also keeps every bit of site9Index.
      site9IndexMask = (-1 >>> 195 | -1 << ~195 + 1) & ~0;
      site9Key = Long.reverse(-7382055338183680649L);
      site10Index = 3145728 >>> 115 | 3145728 << ~115 + 1;
      site10Key = Long.reverse(-1473332627073589897L);
      site10KeyMask = Long.reverse(8214565720323784704L);
      site11Index = Integer.reverse(-536870912);
      site11IndexMask = (-1 >>> 12 | -1 << -12) & ~0;
      site11Key = Long.reverse(-7382055338183680649L);
      site12Index = Integer.reverse(268435456);
      site12Key = Long.reverse(-1473332627073589897L);
      site12KeyMask = Long.reverse(8214565720323784704L);
      site13Index = Integer.reverse(-1879048192);
      site13Key = Long.reverse(-7382055338183680649L);
      site14Index = Integer.reverse(1342177280);
      site14Key = Long.reverse(-7382055338183680649L);
      site15Index = 22528 >>> 139 | 22528 << -139;
      site15IndexMask = Integer.reverse(-1);
      site15Key = Long.reverse(-7382055338183680649L);
      site16Index = 25165824 >>> 149 | 25165824 << ~149 + 1;
      site16Key = Long.reverse(-7382055338183680649L);
      site17Index = Integer.reverse(-1342177280);
      site17Key = Long.reverse(-1473332627073589897L);
      site17KeyMask = Long.reverse(8214565720323784704L);
      site2Index = Integer.reverse(1879048192);
      site2IndexMask = Integer.reverse(-1);
      site2Key = Long.reverse(-7382055338183680649L);
      site3Index = 240 >>> 228 | 240 << ~228 + 1;
      site3IndexMask = Integer.reverse(-1);
      site3Key = Long.reverse(-7382055338183680649L);
      cacheSize = (4718592 >>> 82 | 4718592 << ~82 + 1) & ~0;
      encryptedCount = (36864 >>> 43 | 36864 << -43) & ~0;
      site0Index = 67108864 >>> 182 | 67108864 << -182;
      site0IndexMask = Integer.reverse(-1);
      site0Key = Long.reverse(-7382055338183680649L);
      site1Index = 8704 >>> 233 | 8704 << ~233 + 1;
      site1Key = Long.reverse(-7382055338183680649L);
      // Both arrays must exist before initStrings writes into encryptedStrings and before any
      // decryption stores into decryptedStrings.
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initStrings();
      // Runs last because linkedCall0 and linkedCall1 need the site0 and site1 fields, both arrays
      // and the filled table; the two decrypted strings become the Locale language and country
      // arguments.
      customLocale = new Locale(linkedCall0(site0Index & site0IndexMask, site0Key), linkedCall1(site1Index, site1Key));
   }

   /**
    * Joins the iso, medium date and full date patterns in that order, with the text from call
    * sites 2 and 3 between each pair; each separator is decrypted on first use and cached after
    * that.
    */
   public static String format(DurationFormatter formatter) {
      return formatter.getIsoPattern() + linkedCall2(site2Index & site2IndexMask, site2Key) + formatter.getMediumDatePattern()
            + linkedCall3(site3Index & site3IndexMask, site3Key) + formatter.getFullDatePattern();
   }

   /**
    * Matches bootstrapType: it receives a lookup, a call name and the requested MethodType. It
    * finds a static method of this class by a name and a descriptor that StringDecoder7 supplies,
    * then adapts it with asType to the requested type so a later invokeExact with (int, long)
    * returning String can match. A MutableCallSite is returned, and callers read its target
    * through getTarget.
    */
   private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
               lookup.findStatic(
                     StringDecryptor8.class,
                     new String(new byte[]{97}, StandardCharsets.UTF_8),
                     MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)77, 68), StringDecryptor8.class.getClassLoader())
                  )
                  .asType(type)
            );
      } catch (Exception e) {
         // Any failure in the lookup or adaptation is wrapped with the call name and type in the
         // message, keeping the original exception as the cause.
         throw new RuntimeException(StringDecoder7.B("", (byte)77, 66) + name + StringDecoder7.E("", (byte)77, 69) + type.toString(), e);
      }
   }

   // Fills the encrypted string table; only the first block of the switch is reached.
   private static void initStrings() {
      // Any Throwable from cipher setup or from filling the table is rethrown unchanged by
      // sneakyThrow and so escapes the static initializer.
      try {
         seed = -1245083702785625641L;
         // Combines the seed with the same constant used in the decrypting method; the result
         // feeds only this method's own cipher.
         long key = seed ^ 0x9641b524f31e2c10L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         // Splits the 64-bit key big-endian: byte 0 is the top eight bits, and byte i comes from
         // shifting left by i*8 and then unsigned-right by 56. For key 0x0102030405060708 the
         // bytes come out 01, 02, up to 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int index = 1; index < keyBytes.length; index++) {
            keyBytes[index] = (byte)(key << index * 8 >>> 56);
         }

         // Decrypt mode, with a DES key built from keyBytes and an all-zero 8-byte IV, the same
         // setup the decrypting method uses for each entry.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With blockCount at 1 the loop runs once, with block 0.
         int blockCount = 1;

         for (int block = 0; block < blockCount; block++) {
            switch (block) {
               case 0:
                  // Each entry comes from a StringDecoder7 call that shares one byte argument;
                  // these strings are Base64-decoded and decrypted later, on demand, not here.
                  encryptedStrings[0] = StringDecoder7.D("", (byte)123, 68);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)123, 66);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)123, 67);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)123, 65);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)123, 66);
                  encryptedStrings[5] = StringDecoder7.B("", (byte)123, 66);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)123, 68);
                  encryptedStrings[7] = StringDecoder7.A("", (byte)123, 65);
                  encryptedStrings[8] = StringDecoder7.D("", (byte)123, 68);
                  encryptedStrings[9] = StringDecoder7.F("", (byte)123, 70);
                  encryptedStrings[10] = StringDecoder7.D("", (byte)123, 68);
                  encryptedStrings[11] = StringDecoder7.C("", (byte)123, 67);
                  encryptedStrings[12] = StringDecoder7.E("", (byte)123, 69);
                  encryptedStrings[13] = StringDecoder7.D("", (byte)123, 68);
                  encryptedStrings[14] = StringDecoder7.F("", (byte)123, 70);
                  encryptedStrings[15] = StringDecoder7.A("", (byte)123, 65);
                  encryptedStrings[16] = StringDecoder7.B("", (byte)123, 66);
                  encryptedStrings[17] = StringDecoder7.D("", (byte)123, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)123, 70);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)123, 70);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)123, 70);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)123, 68);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)123, 68);
                  encryptedStrings[5] = StringDecoder7.B("", (byte)123, 66);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)123, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)123, 70);
                  encryptedStrings[8] = StringDecoder7.F("", (byte)123, 70);
                  encryptedStrings[9] = StringDecoder7.B("", (byte)123, 66);
                  encryptedStrings[10] = StringDecoder7.A("", (byte)123, 65);
                  encryptedStrings[11] = StringDecoder7.C("", (byte)123, 67);
                  encryptedStrings[12] = StringDecoder7.C("", (byte)123, 67);
                  encryptedStrings[13] = StringDecoder7.B("", (byte)123, 66);
                  encryptedStrings[14] = StringDecoder7.E("", (byte)123, 69);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)123, 66);
                  encryptedStrings[16] = StringDecoder7.C("", (byte)123, 67);
                  encryptedStrings[17] = StringDecoder7.C("", (byte)123, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)123, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)123, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // sneakyThrow never returns; the throw keyword only satisfies the compiler.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Builds a string from six formatter patterns. When statsType is true the order is time, short,
    * long, iso, medium and full, with separators from sites 4 to 8. When it is false, short and
    * time swap places and sites 9 to 13 supply the separators. Keys that have a KeyMask are XORed,
    * and indices that have an IndexMask are ANDed, at each call.
    */
   public static String formatFull(DurationFormatter formatter, boolean statsType) {
      return statsType
         ? formatter.getTimePattern() + linkedCall4(site4Index, site4Key ^ site4KeyMask) + formatter.getShortDatePattern()
            + linkedCall5(site5Index, site5Key) + formatter.getLongDatePattern() + linkedCall6(site6Index, site6Key)
            + formatter.getIsoPattern() + linkedCall7(site7Index, site7Key ^ site7KeyMask) + formatter.getMediumDatePattern()
            + linkedCall8(site8Index & site8IndexMask, site8Key) + formatter.getFullDatePattern()
         : formatter.getShortDatePattern() + linkedCall9(site9Index & site9IndexMask, site9Key) + formatter.getTimePattern()
            + linkedCall10(site10Index, site10Key ^ site10KeyMask) + formatter.getLongDatePattern()
            + linkedCall11(site11Index & site11IndexMask, site11Key) + formatter.getIsoPattern()
            + linkedCall12(site12Index, site12Key ^ site12KeyMask) + formatter.getMediumDatePattern()
            + linkedCall13(site13Index, site13Key) + formatter.getFullDatePattern();
   }

   /**
    * A true statsType yields a formatter for customLocale; false reads the JVM default locale at
    * call time.
    */
   public static DurationFormatter create(long time, boolean statsType) {
      return new DurationFormatter(time, statsType ? customLocale : Locale.getDefault());
   }

   /**
    * One flag drives both the locale choice and the layout, so true always pairs customLocale with
    * the time-first ordering of formatFull.
    */
   public static String formatTime(long time, boolean statsType) {
      return formatFull(create(time, statsType), statsType);
   }

   // Named "a" because bootstrapStatic looks it up by that name.
   private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The per-entry key is the caller's key XORed with two constants. It matters only on the
      // first call for an index, since later calls return the cached text without using the key.
      long key = xorKey ^ 0x4eL ^ 0x9641b524f31e2c10L;
      // This check is not synchronized, so two threads may decrypt the same index at once, and
      // each stores its own result into the slot.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A fresh cipher and key factory are obtained on every cache miss; any failure here
            // becomes a RuntimeException carrying a message from StringDecoder7.
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)117, 67));
         }

         // Same big-endian byte split as in initStrings.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int position = 1; position < keyBytes.length; position++) {
            keyBytes[position] = (byte)(key << position * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // Invalid Base64 or a failed doFinal throws before the store below, leaving the slot
         // null, so a later call for this index tries again.
         byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[index]);
         decryptedStrings[index] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Three-pattern variant: true gives time, short and long, with separators from sites 14 and 15;
    * false gives short, time and long, with sites 16 and 17.
    */
   public static String formatShort(DurationFormatter formatter, boolean statsType) {
      return statsType
         ? formatter.getTimePattern() + linkedCall14(site14Index, site14Key) + formatter.getShortDatePattern()
            + linkedCall15(site15Index & site15IndexMask, site15Key) + formatter.getLongDatePattern()
         : formatter.getShortDatePattern() + linkedCall16(site16Index, site16Key) + formatter.getTimePattern()
            + linkedCall17(site17Index, site17Key ^ site17KeyMask) + formatter.getLongDatePattern();
   }

   /**
    * The erased generic cast lets a checked Throwable leave without being declared or wrapped. The
    * method never returns, and its RuntimeException return type only lets callers write throw
    * sneakyThrow(x).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Uses cell 0 of CallSiteLinkage.cells for its call site. Cell 1 holds the bootstrap handle,
    * and linkedCall1 to linkedCall17 use cells 2 to 18, which is why the array has 19 slots. On
    * first use the call site is built and stored; a LinkageError is stored in its place, so every
    * later call rethrows it instead of relinking.
    */
   private static String linkedCall0(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(0)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               0,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            // site turns non-Error failures into BootstrapMethodError, which is a LinkageError, so
            // they are cached here; other Errors propagate and nothing is stored.
            linked = StringDecryptor8.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the target type to be exactly (int, long) returning String, which
         // site already checked against decryptType. Anything the target throws, checked or not,
         // is rethrown unchanged through pass.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Finds a static method of this class with the bootstrapType signature and caches it in cell 1.
    * A reflective lookup failure is mapped by failure to the matching LinkageError and cached, so
    * every linkedCall sees that same error on each attempt.
    */
   private static MethodHandle bootstrapHandle() {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(1)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(StringDecryptor8.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException failure) {
            linked = StringDecryptor8.CallSiteLinkage.keep(1, null, StringDecryptor8.CallSiteLinkage.failure(failure));
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Lookup, String and MethodType returning Object, the shape bootstrapStatic has.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type each call site's target must have, and the exact type that every linkedCall uses
    * with invokeExact.
    */
   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same steps as linkedCall0 on cell 2; it supplies the second argument of customLocale.
    */
   private static String linkedCall1(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(2)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               2,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 3; the first separator in format.
    */
   private static String linkedCall2(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(3)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               3,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4; the second separator in format.
    */
   private static String linkedCall3(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(4)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               4,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5; the first separator of the true branch in formatFull.
    */
   private static String linkedCall4(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(5)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               5,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedCall5(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(6)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               6,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedCall6(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(7)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               7,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedCall7(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(8)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               8,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9; the last separator of the true branch in formatFull.
    */
   private static String linkedCall8(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(9)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               9,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10; the first separator of the false branch in formatFull.
    */
   private static String linkedCall9(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(10)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               10,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedCall10(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(11)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               11,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedCall11(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(12)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               12,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedCall12(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(13)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               13,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 14; the last separator of the false branch in formatFull.
    */
   private static String linkedCall13(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(14)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               14,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 15; the first separator of the true branch in formatShort.
    */
   private static String linkedCall14(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(15)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               15,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedCall15(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(16)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               16,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkedCall16(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(17)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               17,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18, the last slot of cells; the final separator of the false branch in formatShort.
    */
   private static String linkedCall17(int index, long key) {
      StringDecryptor8.CallSiteLinkage linked;
      if ((linked = StringDecryptor8.CallSiteLinkage.cells.get(18)) == null) {
         try {
            linked = StringDecryptor8.CallSiteLinkage.keep(
               18,
               StringDecryptor8.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            linked = StringDecryptor8.CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw StringDecryptor8.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds one linked value, or the LinkageError from trying to link it; its fields are final and
    * it is shared through cells.
    */
   private static final class CallSiteLinkage {
      /**
       * A null slot means nothing is linked yet; once a slot is filled, keep never replaces it.
       */
      static final AtomicReferenceArray<StringDecryptor8.CallSiteLinkage> cells = new AtomicReferenceArray<>(19);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet writes only into an empty cell, so when threads race, the first stored
       * result wins and every caller gets that one instance back from the get that follows; a
       * losing thread's new object is dropped.
       */
      static StringDecryptor8.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new StringDecryptor8.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Replays a stored linking failure on each use, throwing the same error object every time.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with (lookup, name, type); the result must be a CallSite whose target
       * type equals arguments[2]. The ClassCastException or WrongMethodTypeException from those
       * checks, and any other non-Error, become a BootstrapMethodError, while Errors pass through
       * untouched.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Accepts only a bootstrap with at least two parameters whose first is a Lookup. It invokes
       * that bootstrap and passes the result through an identity handle for the Class in
       * arguments[2], so the result is converted to that type. Any other shape is rejected with
       * BootstrapMethodError.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
               Object result = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(result);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as-is.
       * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
       * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
       * becomes IncompatibleClassChangeError. Each keeps the message, and its cause is the
       * original cause or, when there is none, the exception itself.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object linkageError;
            linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               linkageError = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               linkageError = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               linkageError = new NoSuchFieldError(thrown.getMessage());
            }

            ((Throwable)linkageError).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)linkageError;
         }
      }

      /**
       * Same erased-cast rethrow as sneakyThrow; every linkedCall uses it so that exceptions from
       * the target reach callers unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
