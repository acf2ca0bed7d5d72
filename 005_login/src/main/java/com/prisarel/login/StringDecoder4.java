/*
 * Builds statement text and a matching array of bound values from a prefix, an optional suffix and
 * an alternating argument array, and returns both in a SqlStatement. Every fixed fragment of that
 * text comes from a decodeSite method. Each of these lazily links a MutableCallSite through
 * bootstrap, and the site's target Base64-decodes and decrypts an entry of encryptedStrings,
 * caching the text in decodedStrings. The static initializer must run first: it sets the per-site
 * index and key fields, sizes both arrays and fills encryptedStrings through initStrings. Linked
 * sites and link failures are shared across threads through the Cache cells.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static state and static methods, so formatSplit and format can build text only after
 * the static initializer has set every field.
 */
public class StringDecoder4 {

   /**
    * Each siteN group feeds decodeSiteN. siteNIndex is ANDed with siteNIndexMask where the call
    * uses a mask, and siteNKey is XORed with siteNKeyMask where the call uses one. Both are
    * combined at every call and never stored combined.
    */
   private static long site20KeyMask;
   private static long site11Key;
   private static int site10Index;
   private static long site15Key;
   private static long site11KeyMask;
   private static int site20Index;
   private static int site3Index;
   private static long site10KeyMask;
   private static long site5Key;
   private static long site10Key;
   private static long site6KeyMask;
   private static long site14KeyMask;
   private static long site6Key;
   private static int splitArgsStart;
   private static int site1Index;
   private static int rowArgsFactor;
   private static int site6Index;
   private static int formatArgsModulus;
   private static long site17Key;
   private static long site13Key;
   private static int encryptedCount;
   private static int site8Index;
   private static int splitValuesDivisor;
   private static int splitValuesStart;
   private static int decodedCacheSize;
   private static long site8Key;
   private static long site20Key;
   private static long site3Key;
   private static long site12Key;
   private static int site21Index;
   private static long site0KeyMask;
   private static long site21Key;
   private static int site1IndexMask;
   private static int formatValuesDivisor;
   private static int site17Index;
   private static long site16Key;
   /**
    * Written and read only inside initStrings, where it is XORed with a fixed constant to give the
    * eight key bytes.
    */
   private static long cipherKeyLong;
   private static long site15KeyMask;
   private static int site19IndexMask;
   private static int site0Index;
   /**
    * Base64 text per index, filled once by initStrings; a reads the entry only while the same
    * index in decodedStrings is still null.
    */
   private static String[] encryptedStrings;
   private static long site7KeyMask;
   private static long site1Key;
   /**
    * Decrypted text, indexed like encryptedStrings; a null slot means that index has not been
    * decrypted yet.
    */
   private static String[] decodedStrings;
   private static long site22KeyMask;
   private static int site4Index;
   private static int formatArgsStart;
   private static int site18Index;
   private static long site2KeyMask;
   private static int site12Index;
   private static long site9KeyMask;
   private static long site9Key;
   private static int formatValuesStart;
   private static long site8KeyMask;
   private static int site7Index;
   private static int site4IndexMask;
   private static long site2Key;
   private static long site21KeyMask;
   private static int formatKeysStart;
   private static int site5IndexMask;
   private static long site22Key;
   private static int site5Index;
   private static int site15Index;
   private static int site12IndexMask;
   private static long site7Key;
   private static int site3IndexMask;
   private static int splitKeysStart;
   private static int site17IndexMask;
   private static long site14Key;
   private static int site14Index;
   private static long site0Key;
   private static int formatPlaceholdersStart;
   private static int site13Index;
   private static long site13KeyMask;
   private static int site9Index;
   private static int site22Index;
   private static int formatPlaceholdersDivisor;
   private static int site11Index;
   private static long site18Key;
   private static int site2Index;
   private static int site19Index;
   /**
    * The initializer at the declaration runs before the static block because it appears earlier in
    * the source. formatSplit requires the argument count to be a multiple of this value.
    */
   private static int splitArgsModulus = Integer.reverse(1073741824);
   private static int site16Index;
   private static long site4Key;
   private static long site19Key;

   static {
      // Every value here is computed from a literal by Integer.reverse, Long.reverse or a shift-or
      // rotation, once, and no shown code writes these fields again.
      site0Index = Integer.reverse(0);
      site0Key = Long.reverse(4658607297592356853L);
      site0KeyMask = Long.reverse(3458764513820540928L);
      rowArgsFactor = 1048576 >>> 19 | 1048576 << -19;
      site2Index = Integer.reverse(Integer.MIN_VALUE);
      site2Key = Long.reverse(4658607297592356853L);
      site2KeyMask = Long.reverse(3458764513820540928L);
      site1Index = Integer.reverse(1073741824);
      site1IndexMask = Integer.reverse(-1);
      site1Key = Long.reverse(8117371811412897781L);
      splitKeysStart = (0 >>> 78 | 0 << -78) & ~0;
      site3Index = Integer.reverse(-1073741824);
      site3IndexMask = Integer.reverse(-1);
      site3Key = Long.reverse(8117371811412897781L);
      site6Index = Integer.reverse(536870912);
      site6Key = Long.reverse(4658607297592356853L);
      site6KeyMask = Long.reverse(3458764513820540928L);
      site5Index = Integer.reverse(-1610612736);
      site5IndexMask = -1 >>> 1 | -1 << ~1 + 1;
      site5Key = Long.reverse(8117371811412897781L);
      site4Index = 196608 >>> 239 | 196608 << ~239 + 1;
      site4IndexMask = Integer.reverse(-1);
      site4Key = Long.reverse(8117371811412897781L);
      site7Index = (448 >>> 38 | 448 << ~38 + 1) & ~0;
      site7Key = Long.reverse(4658607297592356853L);
      site7KeyMask = Long.reverse(3458764513820540928L);
      site8Index = Integer.reverse(268435456);
      site8Key = Long.reverse(4658607297592356853L);
      site8KeyMask = Long.reverse(3458764513820540928L);
      site11Index = Integer.reverse(-1879048192);
      site11Key = Long.reverse(4658607297592356853L);
      site11KeyMask = Long.reverse(3458764513820540928L);
      site10Index = Integer.reverse(1342177280);
      site10Key = Long.reverse(4658607297592356853L);
      site10KeyMask = Long.reverse(3458764513820540928L);
      site9Index = 11534336 >>> 244 | 11534336 << -244;
      site9Key = Long.reverse(4658607297592356853L);
      site9KeyMask = Long.reverse(3458764513820540928L);
      site12Index = (402653184 >>> 57 | 402653184 << ~57 + 1) & ~0;
      site12IndexMask = Integer.reverse(-1);
      site12Key = Long.reverse(8117371811412897781L);
      splitValuesDivisor = (4 >>> 129 | 4 << ~129 + 1) & ~0;
      splitValuesStart = Integer.reverse(0);
      splitArgsStart = 32768 >>> 47 | 32768 << -47;
      formatArgsModulus = 2048 >>> 106 | 2048 << -106;
      site13Index = Integer.reverse(-1342177280);
      site13Key = Long.reverse(4658607297592356853L);
      site13KeyMask = Long.reverse(3458764513820540928L);
      site15Index = Integer.reverse(1879048192);
      site15Key = Long.reverse(4658607297592356853L);
      site15KeyMask = Long.reverse(3458764513820540928L);
      site14Index = Integer.reverse(-268435456);
      site14Key = Long.reverse(4658607297592356853L);
      site14KeyMask = Long.reverse(3458764513820540928L);
      formatKeysStart = 0 >>> 244 | 0 << -244;
      site16Index = 2 >>> 189 | 2 << -189;
      site16Key = Long.reverse(8117371811412897781L);
      site18Index = Integer.reverse(-2013265920);
      site18Key = Long.reverse(8117371811412897781L);
      site17Index = (589824 >>> 111 | 589824 << ~111 + 1) & ~0;
      site17IndexMask = -1 >>> 211 | -1 << ~211 + 1;
      site17Key = Long.reverse(8117371811412897781L);
      site19Index = Integer.reverse(-939524096);
      site19IndexMask = Integer.reverse(-1);
      site19Key = Long.reverse(8117371811412897781L);
      formatPlaceholdersStart = 0 >>> 26 | 0 << -26;
      formatPlaceholdersDivisor = (128 >>> 198 | 128 << ~198 + 1) & ~0;
      site20Index = Integer.reverse(671088640);
      site20Key = Long.reverse(4658607297592356853L);
      site20KeyMask = Long.reverse(3458764513820540928L);
      site21Index = 336 >>> 228 | 336 << -228;
      site21Key = Long.reverse(4658607297592356853L);
      site21KeyMask = Long.reverse(3458764513820540928L);
      site22Index = (360448 >>> 174 | 360448 << -174) & ~0;
      site22Key = Long.reverse(4658607297592356853L);
      site22KeyMask = Long.reverse(3458764513820540928L);
      formatValuesDivisor = (1 >>> 31 | 1 << -31) & ~0;
      formatValuesStart = Integer.reverse(0);
      formatArgsStart = Integer.reverse(Integer.MIN_VALUE);
      decodedCacheSize = 1507328 >>> 240 | 1507328 << -240;
      encryptedCount = Integer.reverse(-402653184);
      // Both arrays must exist before initStrings runs, since it stores into encryptedStrings and
      // the site target later reads decodedStrings. initStrings writes indices 0 through 22, so
      // encryptedCount must exceed 22, and both sizes must cover every index a site passes.
      decodedStrings = new String[decodedCacheSize];
      encryptedStrings = new String[encryptedCount];
      // Runs last because it needs the arrays allocated above. Anything it throws escapes the
      // initializer, so the class fails to initialize and later uses of it raise
      // NoClassDefFoundError.
      StringDecoder4.initStrings();
   }

   /**
    * Builds text in three parts. A header goes around prefix, a key section is built from the
    * even-indexed arguments below valueColumnCount, and a value section splices the arguments from
    * valueColumnCount onward, stepping by two, into the text itself, followed by suffix. A null
    * columnWithRowValues throws NullPointerException at the length check, and a null prefix or
    * suffix is concatenated as the text null.
    */
   @CheckReturnValue
   public static SqlStatement formatSplit(String prefix, int rowCount, String suffix,
                                          Object... columnWithRowValues) {
      // Rejects any argument count that is not a multiple of splitArgsModulus before any text is
      // built, using a message decoded through site 0.
      if (columnWithRowValues.length % splitArgsModulus != 0) {
         throw new IllegalArgumentException(StringDecoder4.decodeSite0(site0Index, site0Key ^ site0KeyMask));
      } else {
         // The last rowCount * rowArgsFactor arguments form the value section, and everything
         // before them forms the key section. If rowCount makes this negative, the key loop is
         // skipped and the value loop's first read, at a negative index, throws
         // ArrayIndexOutOfBoundsException.
         int valueColumnCount = columnWithRowValues.length - rowCount * rowArgsFactor;
         String keyOfValues = StringDecoder4.decodeSite2(site2Index, site2Key ^ site2KeyMask) + prefix
                 + StringDecoder4.decodeSite1(site1Index & site1IndexMask, site1Key);

         // keys
         for (int i = splitKeysStart; i < valueColumnCount; i += 2) {
            // splitKeysStart is zero, so the site 3 separator goes before every key but the first.
            // With valueColumnCount 4 the loop visits indices 0 and 2 and adds one separator,
            // before index 2.
            if (i != 0) {
               keyOfValues += StringDecoder4.decodeSite3(site3Index & site3IndexMask, site3Key);
            }
            // Each key is the argument itself, wrapped in the fragments from sites 6, 5 and 4. The
            // odd-indexed argument after each key is not written into the text here.
            keyOfValues += StringDecoder4.decodeSite6(site6Index, site6Key ^ site6KeyMask) + columnWithRowValues[i]
                    + StringDecoder4.decodeSite5(site5Index & site5IndexMask, site5Key)
                    + StringDecoder4.decodeSite4(site4Index & site4IndexMask, site4Key);
         }
         // Closes the key section, and is appended even when no key was added.
         keyOfValues += StringDecoder4.decodeSite7(site7Index, site7Key ^ site7KeyMask);

         // values
         for (int i = valueColumnCount; i < columnWithRowValues.length; i += 2) {
            // Compares with valueColumnCount rather than zero because this loop starts at that
            // offset. With valueColumnCount 4 and six arguments, only index 4 is visited and no
            // separator is added.
            if (i > valueColumnCount) {
               keyOfValues += StringDecoder4.decodeSite8(site8Index, site8Key ^ site8KeyMask);
            }
            // The argument is converted to text by concatenation and becomes part of the statement
            // text, between fragments from sites 11, 10 and 9. It is also among the bound values
            // only if its index has the same parity as splitArgsStart.
            keyOfValues += StringDecoder4.decodeSite11(site11Index, site11Key ^ site11KeyMask) + columnWithRowValues[i]
                    + StringDecoder4.decodeSite10(site10Index, site10Key ^ site10KeyMask)
                    + StringDecoder4.decodeSite9(site9Index, site9Key ^ site9KeyMask);
         }

         // suffix follows the closing fragment without any change.
         keyOfValues += StringDecoder4.decodeSite12(site12Index & site12IndexMask, site12Key) + suffix;

         // The array has length / splitValuesDivisor slots, and the loop fills one slot per index
         // from splitArgsStart in steps of two. If the loop visits more indices than there are
         // slots, the store throws ArrayIndexOutOfBoundsException; if it visits fewer, the
         // trailing slots stay null.
         Object[] values = new Object[columnWithRowValues.length / splitValuesDivisor];
         int valueIndex = splitValuesStart;
         for (int i = splitArgsStart; i < columnWithRowValues.length; i += 2) {
            values[valueIndex++] = columnWithRowValues[i];
         }

         return new SqlStatement(keyOfValues, values);
      }
   }

   /**
    * Derives eight key bytes from cipherKeyLong, prepares a cipher with them and stores the Base64
    * strings into encryptedStrings. Any throwable, checked or not, leaves through rethrow without
    * being wrapped.
    */
   private static void initStrings() {
      try {
         cipherKeyLong = -5767122630560881406L;
         // This is the same constant that a XORs in, so the two derived keys agree exactly when
         // a's key argument XOR 0xc equals cipherKeyLong.
         long keyLong = cipherKeyLong ^ 0x38801F79F7FFEAF0L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                 StandardCharsets.UTF_8));
         // Splits keyLong into bytes, most significant first: byte 0 is bits 63 to 56. For i = 3,
         // the left shift by 24 drops the top three bytes and the right shift by 56 keeps bits 39
         // to 32.
         byte[] key = new byte[8];
         key[0] = (byte) (int) (keyLong >>> 56);
         for (int i = 1; i < 8; i++) {
            key[i] = (byte) (int) (keyLong << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec reads the first eight bytes of key.
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)),
                 new IvParameterSpec(new byte[8]));

         // rounds is 1, so the loop body runs once with round 0 and fills indices 0 through 22,
         // each entry produced by StringDecoder7.
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[2] = StringDecoder7.F("", (byte) 1, 70);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 1, 69);
                  encryptedStrings[4] = StringDecoder7.C("", (byte) 1, 67);
                  encryptedStrings[5] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[6] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[7] = StringDecoder7.C("", (byte) 1, 67);
                  encryptedStrings[8] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[9] = StringDecoder7.E("", (byte) 1, 69);
                  encryptedStrings[10] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 1, 68);
                  encryptedStrings[12] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[13] = StringDecoder7.F("", (byte) 1, 70);
                  encryptedStrings[14] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[15] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[16] = StringDecoder7.F("", (byte) 1, 70);
                  encryptedStrings[17] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[18] = StringDecoder7.F("", (byte) 1, 70);
                  encryptedStrings[19] = StringDecoder7.C("", (byte) 1, 67);
                  encryptedStrings[20] = StringDecoder7.C("", (byte) 1, 67);
                  encryptedStrings[21] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[22] = StringDecoder7.D("", (byte) 1, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 1, 69);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 1, 69);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 1, 69);
                  encryptedStrings[7] = StringDecoder7.F("", (byte) 1, 70);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 1, 69);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[10] = StringDecoder7.A("", (byte) 1, 65);
                  encryptedStrings[11] = StringDecoder7.E("", (byte) 1, 69);
                  encryptedStrings[12] = StringDecoder7.D("", (byte) 1, 68);
                  encryptedStrings[13] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[14] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[15] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[16] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[17] = StringDecoder7.F("", (byte) 1, 70);
                  encryptedStrings[18] = StringDecoder7.D("", (byte) 1, 68);
                  encryptedStrings[19] = StringDecoder7.B("", (byte) 1, 66);
                  encryptedStrings[20] = StringDecoder7.C("", (byte) 1, 67);
                  encryptedStrings[21] = StringDecoder7.E("", (byte) 1, 69);
                  encryptedStrings[22] = StringDecoder7.D("", (byte) 1, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 1, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 1, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow never returns. The throw keyword here only satisfies flow analysis, and the
         // original throwable leaves as it was.
         throw rethrow(thrown);
      }
   }

   /**
    * Builds text from a header around prefix, then a key list from every even-indexed argument,
    * then a list of length / formatPlaceholdersDivisor copies of the site 21 fragment. It also
    * collects bound values from formatArgsStart in steps of two. Unlike formatSplit, no argument
    * other than the keys is written into the text.
    */
   @CheckReturnValue
   public static SqlStatement format(String prefix, Object... columnWithRowValues) {
      // Uses the same shape check as formatSplit, but with formatArgsModulus and a message from
      // site 13.
      if (columnWithRowValues.length % formatArgsModulus != 0) {
         throw new IllegalArgumentException(StringDecoder4.decodeSite13(site13Index, site13Key ^ site13KeyMask));
      } else {
         String keyOfValues = StringDecoder4.decodeSite15(site15Index, site15Key ^ site15KeyMask) + prefix
                 + StringDecoder4.decodeSite14(site14Index, site14Key ^ site14KeyMask);

         // keys
         for (int i = formatKeysStart; i < columnWithRowValues.length; i += 2) {
            // formatKeysStart is zero, so the site 16 separator goes before each key but the
            // first. With six arguments the keys are those at 0, 2 and 4, with two separators.
            if (i != 0) {
               keyOfValues += StringDecoder4.decodeSite16(site16Index, site16Key);
            }
            // Each key is wrapped between the fragments from sites 18 and 17, and the argument
            // after it is skipped.
            keyOfValues += StringDecoder4.decodeSite18(site18Index, site18Key) + columnWithRowValues[i]
                    + StringDecoder4.decodeSite17(site17Index & site17IndexMask, site17Key);
         }
         keyOfValues += StringDecoder4.decodeSite19(site19Index & site19IndexMask, site19Key);

         // values
         for (int i = formatPlaceholdersStart; i < columnWithRowValues.length / formatPlaceholdersDivisor; i++) {
            // The placeholder count depends only on the argument count. The site 20 separator goes
            // before each placeholder but the first, and with zero arguments only the header and
            // closing fragments remain.
            if (i != 0) {
               keyOfValues += StringDecoder4.decodeSite20(site20Index, site20Key ^ site20KeyMask);
            }
            keyOfValues += StringDecoder4.decodeSite21(site21Index, site21Key ^ site21KeyMask);
         }
         keyOfValues += StringDecoder4.decodeSite22(site22Index, site22Key ^ site22KeyMask);

         // As in formatSplit, the size length / formatValuesDivisor must match the number of
         // indices visited from formatArgsStart in steps of two.
         Object[] values = new Object[columnWithRowValues.length / formatValuesDivisor];
         int valueIndex = formatValuesStart;
         for (int i = formatArgsStart; i < columnWithRowValues.length; i += 2) {
            values[valueIndex++] = columnWithRowValues[i];
         }

         return new SqlStatement(keyOfValues, values);
      }
   }

   // Looked up by name from bootstrap; decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The second constant is the same one initStrings XORs with cipherKeyLong, so both derive
      // their bytes the same way.
      long keyLong = key ^ 0xcL ^ 0x38801F79F7FFEAF0L;
      // Decrypts only on the first request for an index. Later calls return the cached text and
      // ignore key, so a different key for a cached index has no effect.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            // A new cipher and key factory are obtained for each decryption. A failure to obtain
            // either becomes a RuntimeException with a message from StringDecoder7 and no cause
            // attached.
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68));
         }
         // Uses the same most-significant-first byte split as initStrings.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (keyLong >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (keyLong << i * 8 >>> 56);
         }
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                 new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8. Decrypt
         // failures propagate through the throws clause, and a null entry makes the Base64 decoder
         // throw NullPointerException.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                 StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Bootstrap for the string call sites: binds each site to the decrypting method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // findStatic matches the method by both name and descriptor, with the descriptor parsed
         // against this class's loader. asType then converts the handle to the requested type, so
         // the site's target type equals type, which Cache.site verifies.
         return new MutableCallSite(lookup.findStatic(
                 StringDecoder4.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(
                         StringDecoder7.A("", (byte) 95, 65),
                         StringDecoder4.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // A lookup or conversion failure becomes a RuntimeException carrying name and type in its
         // message, with the original as cause. Cache.site in turn wraps it in
         // BootstrapMethodError.
         throw new RuntimeException(
                 StringDecoder7.A("", (byte) 95, 65) + name
                         + StringDecoder7.A("", (byte) 95, 65) + type.toString(),
                 e);
      }
   }

   /**
    * The cast to T is erased, so checked throwables pass out without a throws clause. The
    * RuntimeException return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use by running the bootstrap handle through Cache.site with a lookup of
    * this class and the int, long to String type. It then invokes the site's current target. A
    * link failure is stored in the cell, so later calls rethrow the same LinkageError instead of
    * retrying; throwables from the target leave unwrapped through Cache.pass.
    */
   private static String decodeSite0(int index, long key) {
      Cache linked = Cache.cells.get(0);
      // Two threads may both link here, but Cache.keep installs only the first result and both
      // threads use that one.
      if (linked == null) {
         try {
            // bootstrapMethodHandle is evaluated inside this try, so a failure stored in cell 1 is
            // caught here and stored in cell 0 as well. Cache.site turns other failures into
            // BootstrapMethodError, a LinkageError, so those reach this catch too.
            linked = Cache.keep(0, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the call's static types to match the target exactly. Without the
         // String cast, or with other parameter types, it throws WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Resolves, once, a handle to the static bootstrap-shaped method of this class and caches it in
    * cell 1, which every decodeSite method shares. A reflective failure is converted by
    * Cache.failure, and like any link error it is stored so that each later call rethrows it.
    */
   private static MethodHandle bootstrapMethodHandle() {
      Cache linked = Cache.cells.get(1);
      if (linked == null) {
         try {
            linked = Cache.keep(1,
                    MethodHandles.lookup().findStatic(StringDecoder4.class, "", bootstrapMethodType()),
                    null);
         } catch (ReflectiveOperationException error) {
            linked = Cache.keep(1, null, Cache.failure(error));
         } catch (LinkageError error) {
            linked = Cache.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Must match the bootstrap method's parameters and Object return exactly, since findStatic
    * matches by type as well as name.
    */
   private static MethodType bootstrapMethodType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * This is the shape of every site and of the target bootstrap produces after asType: an int
    * index and a long key in, text out.
    */
   private static MethodType siteMethodType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Links like decodeSite0 but uses cell 2. Site numbers above zero use cell n + 1 because cell 1
    * holds the bootstrap handle. It supplies the fragment after prefix in formatSplit.
    */
   private static String decodeSite1(int index, long key) {
      Cache linked = Cache.cells.get(2);
      if (linked == null) {
         try {
            linked = Cache.keep(2, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 3 and supplies the header before prefix in formatSplit.
    */
   private static String decodeSite2(int index, long key) {
      Cache linked = Cache.cells.get(3);
      if (linked == null) {
         try {
            linked = Cache.keep(3, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 4 and supplies the separator between keys in formatSplit.
    */
   private static String decodeSite3(int index, long key) {
      Cache linked = Cache.cells.get(4);
      if (linked == null) {
         try {
            linked = Cache.keep(4, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 5 and supplies the last fragment after each key in formatSplit.
    */
   private static String decodeSite4(int index, long key) {
      Cache linked = Cache.cells.get(5);
      if (linked == null) {
         try {
            linked = Cache.keep(5, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 6 and supplies the fragment right after each key in formatSplit.
    */
   private static String decodeSite5(int index, long key) {
      Cache linked = Cache.cells.get(6);
      if (linked == null) {
         try {
            linked = Cache.keep(6, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 7 and supplies the fragment before each key in formatSplit.
    */
   private static String decodeSite6(int index, long key) {
      Cache linked = Cache.cells.get(7);
      if (linked == null) {
         try {
            linked = Cache.keep(7, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 8 and supplies the fragment that closes the key section in formatSplit.
    */
   private static String decodeSite7(int index, long key) {
      Cache linked = Cache.cells.get(8);
      if (linked == null) {
         try {
            linked = Cache.keep(8, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 9 and supplies the separator between spliced values in formatSplit.
    */
   private static String decodeSite8(int index, long key) {
      Cache linked = Cache.cells.get(9);
      if (linked == null) {
         try {
            linked = Cache.keep(9, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 10 and supplies the last fragment after each spliced value in formatSplit.
    */
   private static String decodeSite9(int index, long key) {
      Cache linked = Cache.cells.get(10);
      if (linked == null) {
         try {
            linked = Cache.keep(10, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 11 and supplies the fragment right after each spliced value in formatSplit.
    */
   private static String decodeSite10(int index, long key) {
      Cache linked = Cache.cells.get(11);
      if (linked == null) {
         try {
            linked = Cache.keep(11, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 12 and supplies the fragment before each spliced value in formatSplit.
    */
   private static String decodeSite11(int index, long key) {
      Cache linked = Cache.cells.get(12);
      if (linked == null) {
         try {
            linked = Cache.keep(12, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 13 and supplies the fragment placed before suffix in formatSplit.
    */
   private static String decodeSite12(int index, long key) {
      Cache linked = Cache.cells.get(13);
      if (linked == null) {
         try {
            linked = Cache.keep(13, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 14 and supplies the message of the shape-check exception in format.
    */
   private static String decodeSite13(int index, long key) {
      Cache linked = Cache.cells.get(14);
      if (linked == null) {
         try {
            linked = Cache.keep(14, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 15 and supplies the fragment after prefix in format.
    */
   private static String decodeSite14(int index, long key) {
      Cache linked = Cache.cells.get(15);
      if (linked == null) {
         try {
            linked = Cache.keep(15, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 16 and supplies the header before prefix in format.
    */
   private static String decodeSite15(int index, long key) {
      Cache linked = Cache.cells.get(16);
      if (linked == null) {
         try {
            linked = Cache.keep(16, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 17 and supplies the separator between keys in format.
    */
   private static String decodeSite16(int index, long key) {
      Cache linked = Cache.cells.get(17);
      if (linked == null) {
         try {
            linked = Cache.keep(17, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 18 and supplies the fragment after each key in format.
    */
   private static String decodeSite17(int index, long key) {
      Cache linked = Cache.cells.get(18);
      if (linked == null) {
         try {
            linked = Cache.keep(18, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 19 and supplies the fragment before each key in format.
    */
   private static String decodeSite18(int index, long key) {
      Cache linked = Cache.cells.get(19);
      if (linked == null) {
         try {
            linked = Cache.keep(19, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 20 and supplies the fragment that closes the key list in format.
    */
   private static String decodeSite19(int index, long key) {
      Cache linked = Cache.cells.get(20);
      if (linked == null) {
         try {
            linked = Cache.keep(20, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 21 and supplies the separator between placeholders in format.
    */
   private static String decodeSite20(int index, long key) {
      Cache linked = Cache.cells.get(21);
      if (linked == null) {
         try {
            linked = Cache.keep(21, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 22 and supplies each placeholder fragment in format.
    */
   private static String decodeSite21(int index, long key) {
      Cache linked = Cache.cells.get(22);
      if (linked == null) {
         try {
            linked = Cache.keep(22, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   /**
    * Links in cell 23, the last cell, and supplies the closing fragment in format.
    */
   private static String decodeSite22(int index, long key) {
      Cache linked = Cache.cells.get(23);
      if (linked == null) {
         try {
            linked = Cache.keep(23, Cache.site(bootstrapMethodHandle(), MethodHandles.lookup(), "", siteMethodType()), null);
         } catch (LinkageError error) {
            linked = Cache.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Cache.pass(thrown);
      }
   }

   // One lazily linked call site or handle per cell, or the linkage error it failed with.
   private static final class Cache {
      /**
       * Twenty-four cells: cell 0 for decodeSite0, cell 1 for the bootstrap handle, and cell n + 1
       * for decodeSiteN from 1 to 22. A null cell means that slot is not linked yet.
       */
      static final AtomicReferenceArray<Cache> cells = new AtomicReferenceArray<>(24);
      /**
       * Every keep call passes either a value with a null error or a null value with an error, so
       * exactly one of the two is meaningful.
       */
      final Object value;
      final LinkageError error;

      Cache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet installs an entry only into an empty cell, so the first result wins. Reading
       * the cell back returns that winner even when this thread's entry was discarded.
       */
      static Cache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Cache(value, error));
         return cells.get(cell);
      }

      /**
       * Rethrows the stored LinkageError on every call, so a failed link fails the same way each
       * time.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Runs the bootstrap with arguments, where arguments[2] must be the expected MethodType. It
       * rejects a non-CallSite result or a target of another type. Errors pass through, and any
       * other throwable, including the two thrown here, becomes BootstrapMethodError, which
       * callers catch as LinkageError.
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
       * Requires a bootstrap handle with at least two parameters and a Lookup first. It invokes
       * the handle and passes the result through an identity handle of the class in arguments[2],
       * which converts it to that type or throws. Errors escape unchanged; any other throwable
       * becomes BootstrapMethodError.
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
       * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their Error counterparts and
       * anything else to IncompatibleClassChangeError. The cause is set to the exception's own
       * cause, or to the exception itself when it has none.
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Uses the same erased-cast idiom as rethrow, so the decodeSite methods can throw a target's
       * checked exceptions unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
