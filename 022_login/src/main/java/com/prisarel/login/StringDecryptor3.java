/*
 * Assembles query text and an argument array, returned as a SqlQuery, from caller text and a flat
 * list of alternating entries: even positions are spliced into the text and odd positions become
 * arguments. The fixed text between them is fetched through private accessors. Each accessor links
 * a MutableCallSite once, through LinkageCache and bootstrap, and then invokes its target with a
 * table index and a 64-bit key. Method a Base64-decodes and decrypts one of 23 stored strings and
 * caches the plain text. The static initializer fills the stored table before any build runs, and
 * all state is static and shared.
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

public class StringDecryptor3 {
   /**
    * The rotation distance 236 reduces to 12 mod 32, so 8192 >>> 12 gives 2 and the left-shifted
    * part overflows to 0. The value is therefore 2, and the four-argument build rejects any
    * odd-length values array.
    */
   private static int pairedPairSize = (8192 >>> 236 | 8192 << -236) & ~0;
   /**
    * Works out to 0. It is the index passed with the error-message lookup of the four-argument
    * build.
    */
   private static int pairedOddArgumentsIndex = (0 >>> 153 | 0 << -153) & ~0;
   private static long pairedOddArgumentsKey = Long.reverse(-8266828442258059848L);
   /**
    * Number of values entries taken up by each repeated pair in the second section, set in the
    * static initializer to 2.
    */
   private static int trailingPairWidth;
   private static int pairedQueryOpeningIndex;
   private static long pairedQueryOpeningKey;
   /**
    * Where a Key field has a matching Mask field, the two are XORed at the call site, so the key
    * that reaches a lookup is neither field on its own; changing either field of a pair changes
    * that key.
    */
   private static long pairedQueryOpeningMask;
   private static int pairedColumnsOpeningIndex;
   private static long pairedColumnsOpeningKey;
   private static long pairedColumnsOpeningMask;
   private static int pairedFirstColumnIndex;
   private static int pairedColumnSeparatorIndex;
   private static long pairedColumnSeparatorKey;
   private static long pairedColumnSeparatorMask;
   private static int pairedColumnPrefixIndex;
   private static long pairedColumnPrefixKey;
   private static long pairedColumnPrefixMask;
   private static int pairedColumnSuffixIndex;
   private static long pairedColumnSuffixKey;
   private static long pairedColumnSuffixMask;
   private static int pairedColumnTailIndex;
   /**
    * Index masks are ANDed with their index at the call. All four masks work out to -1, which
    * leaves the index unchanged.
    */
   private static int pairedColumnTailIndexMask;
   private static long pairedColumnTailKey;
   private static int pairedColumnsClosingIndex;
   private static long pairedColumnsClosingKey;
   private static long pairedColumnsClosingMask;
   private static int trailingColumnSeparatorIndex;
   private static long trailingColumnSeparatorKey;
   private static long trailingColumnSeparatorMask;
   private static int trailingColumnPrefixIndex;
   private static long trailingColumnPrefixKey;
   private static long trailingColumnPrefixMask;
   private static int trailingColumnSuffixIndex;
   private static long trailingColumnSuffixKey;
   private static long trailingColumnSuffixMask;
   private static int trailingColumnTailIndex;
   private static long trailingColumnTailKey;
   private static long trailingColumnTailMask;
   private static int trailingColumnsClosingIndex;
   private static long trailingColumnsClosingKey;
   private static long trailingColumnsClosingMask;
   /**
    * The three paired argument fields decide the size of the four-argument build's argument array
    * and where copying starts; they are set to 2, 0 and 1 in the static initializer.
    */
   private static int pairedArgumentDivisor;
   private static int pairedFirstArgumentSlot;
   private static int pairedFirstArgumentIndex;
   private static int pairSize;
   private static int oddArgumentsIndex;
   private static long oddArgumentsKey;
   private static long oddArgumentsMask;
   private static int queryOpeningIndex;
   private static long queryOpeningKey;
   private static long queryOpeningMask;
   private static int columnsOpeningIndex;
   private static long columnsOpeningKey;
   private static long columnsOpeningMask;
   private static int firstColumnIndex;
   private static int columnSeparatorIndex;
   private static int columnSeparatorIndexMask;
   private static long columnSeparatorKey;
   private static int columnPrefixIndex;
   private static long columnPrefixKey;
   private static int columnSuffixIndex;
   private static int columnSuffixIndexMask;
   private static long columnSuffixKey;
   private static int valuesOpeningIndex;
   private static int valuesOpeningIndexMask;
   private static long valuesOpeningKey;
   private static int firstPlaceholderIndex;
   private static int placeholderDivisor;
   private static int valueSeparatorIndex;
   private static long valueSeparatorKey;
   private static long valueSeparatorMask;
   private static int valuePlaceholderIndex;
   private static long valuePlaceholderKey;
   private static long valuePlaceholderMask;
   private static int valuesClosingIndex;
   private static long valuesClosingKey;
   private static int argumentDivisor;
   private static int firstArgumentSlot;
   private static int firstArgumentIndex;
   /**
    * Both counts work out to 23, the number of table slots, 0 through 22. The index fields point
    * into those slots.
    */
   private static int decryptedCount;
   private static int encryptedCount;
   /**
    * A null slot means that entry has not been decrypted yet; a fills it on first request.
    */
   private static String[] decryptedCache;
   private static String[] encryptedStrings;
   /**
    * Assigned only in loadEncryptedStrings, where it is XORed with a constant to form the table
    * key.
    */
   private static long keySeed;

   static {
      // 131 mod 32 is 3, so 16 >>> 3 gives 2, while 16 << 29 overflows to 0. The result is 2.
      trailingPairWidth = 16 >>> 131 | 16 << ~131 + 1;
      // Integer.reverse moves bit 31 to bit 0, giving 1. In use order, the four-argument build's
      // indices come out as 0 through 12 and the two-argument build's as 13 through 22, so each
      // table slot is named by one index field.
      pairedQueryOpeningIndex = Integer.reverse(Integer.MIN_VALUE);
      pairedQueryOpeningKey = Long.reverse(-3366912047678960200L);
      pairedQueryOpeningMask = Long.reverse(6629298651489370112L);
      pairedColumnsOpeningIndex = (512 >>> 8 | 512 << -8) & ~0;
      pairedColumnsOpeningKey = Long.reverse(-3366912047678960200L);
      pairedColumnsOpeningMask = Long.reverse(6629298651489370112L);
      pairedFirstColumnIndex = 0 >>> 243 | 0 << ~243 + 1;
      pairedColumnSeparatorIndex = Integer.reverse(-1073741824);
      pairedColumnSeparatorKey = Long.reverse(-3366912047678960200L);
      pairedColumnSeparatorMask = Long.reverse(6629298651489370112L);
      pairedColumnPrefixIndex = 16384 >>> 172 | 16384 << -172;
      pairedColumnPrefixKey = Long.reverse(-3366912047678960200L);
      pairedColumnPrefixMask = Long.reverse(6629298651489370112L);
      pairedColumnSuffixIndex = (327680 >>> 176 | 327680 << -176) & ~0;
      pairedColumnSuffixKey = Long.reverse(-3366912047678960200L);
      pairedColumnSuffixMask = Long.reverse(6629298651489370112L);
      pairedColumnTailIndex = Integer.reverse(1610612736);
      pairedColumnTailIndexMask = Integer.reverse(-1);
      pairedColumnTailKey = Long.reverse(-8266828442258059848L);
      // -536870912 is 0xE0000000. Shifting it right by 29 leaves 7, and shifting it left by 3
      // drops every set bit, so the index is 7.
      pairedColumnsClosingIndex = (-536870912 >>> 29 | -536870912 << -29) & ~0;
      pairedColumnsClosingKey = Long.reverse(-3366912047678960200L);
      pairedColumnsClosingMask = Long.reverse(6629298651489370112L);
      trailingColumnSeparatorIndex = 262144 >>> 111 | 262144 << -111;
      trailingColumnSeparatorKey = Long.reverse(-3366912047678960200L);
      trailingColumnSeparatorMask = Long.reverse(6629298651489370112L);
      trailingColumnPrefixIndex = (18874368 >>> 85 | 18874368 << -85) & ~0;
      trailingColumnPrefixKey = Long.reverse(-3366912047678960200L);
      trailingColumnPrefixMask = Long.reverse(6629298651489370112L);
      trailingColumnSuffixIndex = 5120 >>> 9 | 5120 << ~9 + 1;
      trailingColumnSuffixKey = Long.reverse(-3366912047678960200L);
      trailingColumnSuffixMask = Long.reverse(6629298651489370112L);
      trailingColumnTailIndex = Integer.reverse(-805306368);
      trailingColumnTailKey = Long.reverse(-3366912047678960200L);
      trailingColumnTailMask = Long.reverse(6629298651489370112L);
      trailingColumnsClosingIndex = 12288 >>> 74 | 12288 << -74;
      trailingColumnsClosingKey = Long.reverse(-3366912047678960200L);
      trailingColumnsClosingMask = Long.reverse(6629298651489370112L);
      // Works out to 2, so the second build's argument array has values.length / 2 slots.
      pairedArgumentDivisor = 524288 >>> 18 | 524288 << -18;
      pairedFirstArgumentSlot = Integer.reverse(0);
      // 147 mod 32 is 19, and 2^19 >>> 19 gives 1. Argument copying therefore starts at the first
      // odd entry.
      pairedFirstArgumentIndex = 524288 >>> 147 | 524288 << ~147 + 1;
      // 536870912 is 2^29. Shifting right by 28 (92 mod 32) gives 2, and the left part overflows
      // to 0, so pairSize is 2.
      pairSize = 536870912 >>> 92 | 536870912 << -92;
      oddArgumentsIndex = Integer.reverse(-1342177280);
      oddArgumentsKey = Long.reverse(-3366912047678960200L);
      oddArgumentsMask = Long.reverse(6629298651489370112L);
      queryOpeningIndex = (1879048192 >>> 123 | 1879048192 << -123) & ~0;
      queryOpeningKey = Long.reverse(-3366912047678960200L);
      queryOpeningMask = Long.reverse(6629298651489370112L);
      columnsOpeningIndex = (1006632960 >>> 186 | 1006632960 << ~186 + 1) & ~0;
      columnsOpeningKey = Long.reverse(-3366912047678960200L);
      columnsOpeningMask = Long.reverse(6629298651489370112L);
      firstColumnIndex = Integer.reverse(0);
      columnSeparatorIndex = Integer.reverse(134217728);
      columnSeparatorIndexMask = -1 >>> 75 | -1 << -75;
      columnSeparatorKey = Long.reverse(-8266828442258059848L);
      columnPrefixIndex = (-2013265920 >>> 155 | -2013265920 << ~155 + 1) & ~0;
      columnPrefixKey = Long.reverse(-8266828442258059848L);
      columnSuffixIndex = Integer.reverse(1207959552);
      columnSuffixIndexMask = -1 >>> 41 | -1 << ~41 + 1;
      columnSuffixKey = Long.reverse(-8266828442258059848L);
      // 0x80000009 rotated right by 31 is the same as rotated left by 1, which gives 0x13, that is
      // 19.
      valuesOpeningIndex = (-2147483639 >>> 223 | -2147483639 << -223) & ~0;
      valuesOpeningIndexMask = Integer.reverse(-1);
      valuesOpeningKey = Long.reverse(-8266828442258059848L);
      firstPlaceholderIndex = Integer.reverse(0);
      // Works out to 2, so the first build emits one placeholder per name/value pair.
      placeholderDivisor = Integer.reverse(1073741824);
      valueSeparatorIndex = Integer.reverse(671088640);
      valueSeparatorKey = Long.reverse(-3366912047678960200L);
      valueSeparatorMask = Long.reverse(6629298651489370112L);
      valuePlaceholderIndex = (22020096 >>> 84 | 22020096 << ~84 + 1) & ~0;
      valuePlaceholderKey = Long.reverse(-3366912047678960200L);
      valuePlaceholderMask = Long.reverse(6629298651489370112L);
      // 255 mod 32 is 31, so 11 >>> 31 is 0 and 11 << 1 is 22. The index is 22.
      valuesClosingIndex = 11 >>> 255 | 11 << ~255 + 1;
      valuesClosingKey = Long.reverse(-8266828442258059848L);
      argumentDivisor = (8 >>> 2 | 8 << ~2 + 1) & ~0;
      firstArgumentSlot = Integer.reverse(0);
      firstArgumentIndex = (268435456 >>> 28 | 268435456 << -28) & ~0;
      // 149 mod 32 is 21, and 23 * 2^21 >>> 21 gives 23. Both arrays are sized from these counts,
      // so they cover slots 0 through 22.
      decryptedCount = 48234496 >>> 149 | 48234496 << ~149 + 1;
      encryptedCount = Integer.reverse(-402653184);
      decryptedCache = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Has to come after both arrays are allocated, because it writes into encryptedStrings.
      loadEncryptedStrings();
   }

   // Even entries of values are written into the query text, odd entries become its arguments.
   @CheckReturnValue
   public static SqlQuery build(String sql, Object... values) {
      // With pairSize at 2, any odd length throws. A zero-length array passes and yields text with
      // no columns or placeholders and an empty argument array. A null array fails with
      // NullPointerException here.
      if (values.length % pairSize != 0) {
         // The message text is fetched through a lookup like every other fixed piece; the key
         // passed is the XOR of the two fields.
         throw new IllegalArgumentException(oddArgumentsMessage(oddArgumentsIndex, oddArgumentsKey ^ oddArgumentsMask));
      } else {
         StringBuilder sqlQueryBuilder = new StringBuilder();
         // The text is laid out as opening piece, caller sql, columns opening, the column list,
         // values opening, the placeholders, and values closing, in that order.
         sqlQueryBuilder.append(queryOpening(queryOpeningIndex, queryOpeningKey ^ queryOpeningMask))
            .append(sql)
            .append(columnsOpening(columnsOpeningIndex, columnsOpeningKey ^ columnsOpeningMask));

         // Visits entries 0, 2, 4 and so on. For values {"a", 1, "b", 2}, it appends "a" and "b"
         // with one separator between them.
         for(int i = firstColumnIndex; i < values.length; i += 2) {
            // The separator goes before every column except the first; firstColumnIndex is 0, so
            // this test matches the loop start.
            if (i != 0) {
               sqlQueryBuilder.append(columnSeparator(columnSeparatorIndex & columnSeparatorIndexMask, columnSeparatorKey));
            }

            // StringBuilder.append(Object) goes through String.valueOf, so a null entry appears as
            // "null".
            sqlQueryBuilder.append(columnPrefix(columnPrefixIndex, columnPrefixKey)).append(values[i]).append(columnSuffix(columnSuffixIndex & columnSuffixIndexMask, columnSuffixKey));
         }

         sqlQueryBuilder.append(valuesOpening(valuesOpeningIndex & valuesOpeningIndexMask, valuesOpeningKey));

         // Runs values.length / 2 times. For a length of 4, that gives two placeholders with one
         // separator between them, one placeholder per column written above.
         for(int i = firstPlaceholderIndex; i < values.length / placeholderDivisor; i++) {
            if (i != 0) {
               sqlQueryBuilder.append(valueSeparator(valueSeparatorIndex, valueSeparatorKey ^ valueSeparatorMask));
            }

            sqlQueryBuilder.append(valuePlaceholder(valuePlaceholderIndex, valuePlaceholderKey ^ valuePlaceholderMask));
         }

         sqlQueryBuilder.append(valuesClosing(valuesClosingIndex, valuesClosingKey));
         // Length is values.length / 2. Because the length was checked to be even, the odd
         // positions exactly fill it: for {"a", 1, "b", 2} the array becomes {1, 2}.
         Object[] varArgs = new Object[values.length / argumentDivisor];
         int varArgsIndex = firstArgumentSlot;

         // Starts at index 1 and steps by 2, so only odd-position entries are copied, in order.
         for(int i = firstArgumentIndex; i < values.length; i += 2) {
            varArgs[varArgsIndex++] = values[i];
         }

         return new SqlQuery(sqlQueryBuilder.toString(), varArgs);
      }
   }

   // Decrypts the stored string at the given index once and caches the result.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Gives the same base key that loadEncryptedStrings derives from keySeed, XORed with the
      // extra constant 0x3a, so the caller's seed has to be set up to match.
      long key = seed ^ 0x3aL ^ 0x5cc988e56a6e6f04L;
      // Cipher work happens only for slots not yet filled; later calls with the same index return
      // the stored string directly.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A fresh Cipher and SecretKeyFactory are built for every first-time decryption. If
            // either lookup fails, a RuntimeException replaces the library exception.
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)126, 70));
         }

         byte[] keyBytes = new byte[8];
         // The key is split big-endian. Byte i is taken by shifting the key left 8*i bits and then
         // right 56, so 0x0102030405060708 gives bytes 01 through 08.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the eight key bytes, and the IV is a
         // fresh eight-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64-decoded, decrypted and read as UTF-8. An index outside 0
         // through 22 throws ArrayIndexOutOfBoundsException, and crypto failures leave the slot
         // null.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // The last repeatCount pairs of values go into the second section of the query.
   @CheckReturnValue
   public static SqlQuery build(String prefix, int repeatCount, String separator, Object... values) {
      // pairedPairSize is 2, so an odd-length array throws before any text is built.
      if (values.length % pairedPairSize != 0) {
         throw new IllegalArgumentException(pairedOddArgumentsMessage(pairedOddArgumentsIndex, pairedOddArgumentsKey));
      } else {
         // Entries before this point form the first section. For 6 values and repeatCount 1, it is
         // 6 - 1 * 2 = 4. When repeatCount falls outside 0 through values.length / 2, one of the
         // loops below indexes outside values and throws ArrayIndexOutOfBoundsException.
         int firstValuesLength = values.length - repeatCount * trailingPairWidth;
         StringBuilder sqlQueryBuilder = new StringBuilder();
         sqlQueryBuilder.append(pairedQueryOpening(pairedQueryOpeningIndex, pairedQueryOpeningKey ^ pairedQueryOpeningMask))
            .append(prefix)
            .append(pairedColumnsOpening(pairedColumnsOpeningIndex, pairedColumnsOpeningKey ^ pairedColumnsOpeningMask));

         // Writes each even entry below firstValuesLength as prefix, value, suffix and tail. With
         // firstValuesLength 4, that covers values[0] and values[2].
         for(int i = pairedFirstColumnIndex; i < firstValuesLength; i += 2) {
            // No separator comes before the section's first entry; since that entry is at 0,
            // testing i != 0 is enough.
            if (i != 0) {
               sqlQueryBuilder.append(pairedColumnSeparator(pairedColumnSeparatorIndex, pairedColumnSeparatorKey ^ pairedColumnSeparatorMask));
            }

            sqlQueryBuilder.append(pairedColumnPrefix(pairedColumnPrefixIndex, pairedColumnPrefixKey ^ pairedColumnPrefixMask)).append(values[i]).append(pairedColumnSuffix(pairedColumnSuffixIndex, pairedColumnSuffixKey ^ pairedColumnSuffixMask)).append(pairedColumnTail(pairedColumnTailIndex & pairedColumnTailIndexMask, pairedColumnTailKey));
         }

         // Closes the first section. The second section follows directly, even when it is empty
         // because repeatCount is 0.
         sqlQueryBuilder.append(pairedColumnsClosing(pairedColumnsClosingIndex, pairedColumnsClosingKey ^ pairedColumnsClosingMask));

         // Starts at firstValuesLength, which is even because both values.length and repeatCount *
         // 2 are even, so i stays on even entries. With 6 values and repeatCount 1, only values[4]
         // lands here.
         for(int i = firstValuesLength; i < values.length; i += 2) {
            // Compares against the section start, not 0, so the second section's first entry gets
            // no separator.
            if (i > firstValuesLength) {
               sqlQueryBuilder.append(trailingColumnSeparator(trailingColumnSeparatorIndex, trailingColumnSeparatorKey ^ trailingColumnSeparatorMask));
            }

            sqlQueryBuilder.append(trailingColumnPrefix(trailingColumnPrefixIndex, trailingColumnPrefixKey ^ trailingColumnPrefixMask)).append(values[i]).append(trailingColumnSuffix(trailingColumnSuffixIndex, trailingColumnSuffixKey ^ trailingColumnSuffixMask)).append(trailingColumnTail(trailingColumnTailIndex, trailingColumnTailKey ^ trailingColumnTailMask));
         }

         // The caller's separator argument is appended as-is after the closing piece and ends the
         // text.
         sqlQueryBuilder.append(trailingColumnsClosing(trailingColumnsClosingIndex, trailingColumnsClosingKey ^ trailingColumnsClosingMask)).append(separator);
         // Arguments are the odd entries from both sections together. With 6 values, the array
         // holds values[1], values[3] and values[5].
         Object[] varArgs = new Object[values.length / pairedArgumentDivisor];
         int varArgsIndex = pairedFirstArgumentSlot;

         for(int i = pairedFirstArgumentIndex; i < values.length; i += 2) {
            varArgs[varArgsIndex++] = values[i];
         }

         return new SqlQuery(sqlQueryBuilder.toString(), varArgs);
      }
   }

   // Bootstrap for the string call sites: binds them to the decrypting method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Finds a static method of this class whose name comes from the byte array and whose type
         // comes from the descriptor string. asType adapts its handle to the type the call site
         // asks for, and MutableCallSite wraps the adapted handle.
         return new MutableCallSite(lookup.findStatic(StringDecryptor3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)91, 67), StringDecryptor3.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any lookup or adaptation failure becomes a RuntimeException that includes the requested
         // name and type, with the original exception kept as its cause.
         throw new RuntimeException(StringDecoder7.B("", (byte)91, 66) + name + StringDecoder7.B("", (byte)91, 66) + type.toString(), e);
      }
   }

   // Fills the table of encrypted strings.
   private static void loadEncryptedStrings() {
      try {
         // This seed XORed with the constant gives the base key. Method a applies an extra XOR
         // with 0x3a to its seed argument.
         keySeed = 2140115868544819851L;
         long key = keySeed ^ 0x5cc988e56a6e6f04L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Same big-endian key split as in a: the top byte first, then each following byte.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With rounds set to 1, the loop body runs once, with round 0.
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch(round) {
               case 0:
                  // Case 0 writes every slot from 0 through 22 with a value returned by
                  // StringDecoder7. Method a later Base64-decodes these values.
                  encryptedStrings[0] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)109, 67);
                  encryptedStrings[6] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[7] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[9] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[10] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)109, 68);
                  encryptedStrings[12] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[13] = StringDecoder7.E("", (byte)109, 69);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[16] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[17] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[18] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[19] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[20] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[21] = StringDecoder7.E("", (byte)109, 69);
                  encryptedStrings[22] = StringDecoder7.A("", (byte)109, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)109, 68);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[5] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[6] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[7] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[8] = StringDecoder7.D("", (byte)109, 68);
                  encryptedStrings[9] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[10] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[11] = StringDecoder7.C("", (byte)109, 67);
                  encryptedStrings[12] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[13] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[14] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)109, 66);
                  encryptedStrings[16] = StringDecoder7.C("", (byte)109, 67);
                  encryptedStrings[17] = StringDecoder7.A("", (byte)109, 65);
                  encryptedStrings[18] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[19] = StringDecoder7.C("", (byte)109, 67);
                  encryptedStrings[20] = StringDecoder7.D("", (byte)109, 68);
                  encryptedStrings[21] = StringDecoder7.F("", (byte)109, 70);
                  encryptedStrings[22] = StringDecoder7.B("", (byte)109, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)109, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)109, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged. Because this runs during static
         // initialization, a non-Error throwable reaches callers wrapped in
         // ExceptionInInitializerError.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast to T is unchecked and erased, so any throwable, checked or not, leaves unchanged.
    * The declared RuntimeException return lets callers write throw sneakyThrow(t).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each string accessor links its call site once, then returns the decrypted text for index and key.
   private static String oddArgumentsMessage(int index, long key) {
      // Uses cell 0. The first caller builds the call site from the shared bootstrap handle. A
      // LinkageError is cached in the cell as well, so a failed link fails the same way on every
      // later call.
      LinkageCache linked = LinkageCache.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact type (int, long) to String. LinkageCache.site has already
         // checked that the target has this type, so the cast and argument types here must not
         // change.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Passes whatever the target throws, checked exceptions included, to the build caller
         // unchanged.
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the single bootstrap handle that every accessor uses to create its call site.
    */
   private static MethodHandle bootstrapHandle() {
      LinkageCache linked = LinkageCache.cells.get(1);
      if (linked == null) {
         try {
            // The lookup uses the type from bootstrapType, which matches the parameter list and
            // return type of bootstrap.
            linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor3.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // A reflective failure is turned into a LinkageError so that it can be cached like any
            // other link failure.
            linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Lookup, String and MethodType to Object: the signature LinkageCache.site invokes with
    * (lookup, name, type).
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * int and long to String: the arguments every accessor passes and the type site checks the
    * target against.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same pattern, with cell 2, called once per two-argument build with index 15. Every accessor
    * owns a distinct cell: 0 and 2 through 23. Reusing a cell number would make two accessors
    * share one call site.
    */
   private static String columnsOpening(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 3. Gives the first piece of the two-argument build's text, requested with index 14.
    */
   private static String queryOpening(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(3);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 4. Called before every column after the first, with index 16 ANDed with -1.
    */
   private static String columnSeparator(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(4);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 5. Appended after each column value, with index 18.
    */
   private static String columnSuffix(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(5);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 6. Appended before each column value, with index 17.
    */
   private static String columnPrefix(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(6);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 7. Called once between the column list and the placeholders, with index 19.
    */
   private static String valuesOpening(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(7);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 8. Called between placeholders, once fewer times than there are pairs, with index 20.
    */
   private static String valueSeparator(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(8);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 9. Called once per name/value pair, with index 21.
    */
   private static String valuePlaceholder(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(9);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 10. Gives the two-argument build's final piece, with index 22.
    */
   private static String valuesClosing(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(10);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 11. Reached only when the four-argument build gets an odd-length array; it passes index
    * 0.
    */
   private static String pairedOddArgumentsMessage(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(11);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 12. Follows the caller's prefix in the four-argument build, with index 2.
    */
   private static String pairedColumnsOpening(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(12);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 13. Gives the four-argument build's first piece, with index 1.
    */
   private static String pairedQueryOpening(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(13);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(13, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 14. Goes between first-section entries, with index 3.
    */
   private static String pairedColumnSeparator(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(14);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(14, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 15. Ends each first-section entry after its suffix, with index 6.
    */
   private static String pairedColumnTail(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(15);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(15, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 16. Follows each first-section value, with index 5.
    */
   private static String pairedColumnSuffix(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(16);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(16, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 17. Precedes each first-section value, with index 4.
    */
   private static String pairedColumnPrefix(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(17);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(17, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 18. Closes the first section, with index 7.
    */
   private static String pairedColumnsClosing(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(18);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(18, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 19. Goes between second-section entries, with index 8.
    */
   private static String trailingColumnSeparator(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(19);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(19, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 20. Ends each second-section entry, with index 11.
    */
   private static String trailingColumnTail(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(20);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(20, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 21. Follows each second-section value, with index 10.
    */
   private static String trailingColumnSuffix(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(21);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(21, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 22. Precedes each second-section value, with index 9.
    */
   private static String trailingColumnPrefix(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(22);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(22, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Cell 23. Closes the second section just before the caller's separator, with index 12.
    */
   private static String trailingColumnsClosing(int index, long key) {
      LinkageCache linked = LinkageCache.cells.get(23);
      if (linked == null) {
         try {
            linked = LinkageCache.keep(23, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = LinkageCache.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCache.pass(thrown);
      }
   }

   /**
    * Holds one link result per cell: either a value (a call site or the bootstrap handle) or the
    * LinkageError that linking produced.
    */
   private static final class LinkageCache {
      /**
       * 24 cells cover the 23 accessors plus the bootstrap handle, so adding an accessor means
       * growing this array.
       */
      private static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(24);
      private final Object value;
      private final LinkageError error;

      private LinkageCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static LinkageCache keep(int cell, Object value, LinkageError error) {
         // Sets the cell only if it is still empty. A thread that loses the race drops its own
         // result and returns the winner's, so every thread sees the same link or the same error.
         cells.compareAndSet(cell, null, new LinkageCache(value, error));
         return cells.get(cell);
      }

      private Object get() {
         // A cached error is rethrown on every call, never retried.
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      private static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // arguments are (lookup, name, type). The bootstrap's result is accepted only if it is
            // a CallSite whose target type equals that requested type.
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
            // Everything else, including the ClassCastException and WrongMethodTypeException
            // thrown above, is wrapped in BootstrapMethodError. That class is a LinkageError, so
            // the accessor caches it.
            throw new BootstrapMethodError(thrown);
         }
      }

      private static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      private static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as the result itself.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            // IncompatibleClassChangeError is the fallback. The three checks below test disjoint
            // exception types, so at most one of them replaces it.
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

            // A freshly built error has no cause yet, so initCause succeeds. It records the
            // wrapped cause if there is one, and the reflective exception otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked, erased cast as sneakyThrow: it rethrows the given throwable unchanged and
       * lets accessors write throw pass(t).
       */
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
