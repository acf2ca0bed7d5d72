/*
 * Creates Database objects from configuration and answers JDBC schema questions, fetching every
 * configuration path and message text at run time through per-slot string accessors.
 * readCredentials picks one configuration layout and returns a DatabaseCredentials, which
 * createDatabase hands to MySqlDatabase or PostgreSqlDatabase together with an optional
 * HikariConfig consumer. columnExists and tableExists borrow a connection from a
 * ConnectionProvider and return it in a finally block, while hasColumn only inspects an existing
 * ResultSet. Each string accessor links one call site per slot in CallSiteCache, then invokes it
 * with an (int, long) pair taken from the static fields; a() decrypts the matching encodedStrings
 * entry and caches the text in decodedStrings. The static block must finish first, because it
 * computes those index and key fields, sizes both string arrays and fills encodedStrings through
 * initStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseHelper {
    /**
     * The int and long fields in this block are set once by the static initializer and passed in
     * pairs as the (int index, long key) arguments of the private string accessors. At the call
     * site an index is sometimes ANDed with a matching ...IndexMask field, and a key is sometimes
     * XORed with a matching ...KeyMask field. The masked value, not the raw field, is what reaches
     * the call site.
     */
    private static int columnMissingValue;
    private static int prefixedPasswordPathIndexMask;
    private static int alternateHostPathIndex;
    private static int firstPrefixIndex;
    private static long mainUserPathKey;
    private static int alternateSectionPathIndexMask;
    private static long defaultDatabasePathKeyMask;
    private static int secondPrefixCheckPathIndex;
    private static long mainHostFallbackPathKey;
    private static int defaultHostPathIndex;
    private static long fallbackHostPathKey;
    private static long mainUserFallbackPathKey;
    private static int defaultHostPathIndexMask;
    private static long mainPropertyPrefixKeyMask;
    private static int fallbackDatabasePathIndex;
    private static int alternatePasswordPathIndex;
    private static int prefixedPasswordPathIndex;
    private static int prefixedUserPathIndex;
    private static int unsupportedTypeSuffixIndex;
    private static long secondPrefixCheckPathKey;
    private static int mainUserPathIndex;
    private static long unsupportedTypeSuffixKey;
    private static long defaultUserPathKey;
    private static long mainPasswordPathKey;
    private static int mainPropertiesPathIndex;
    private static long prefixedDatabasePathKey;
    private static long mainPropertyPrefixKey;
    private static int mainSectionPathIndex;
    private static long defaultPasswordPathKey;
    private static int mainHostPathIndex;
    private static int fallbackSectionPathIndexMask;
    private static int fallbackUserPathIndex;
    private static int defaultUserPathIndexMask;
    private static long firstPrefixKey;
    private static int prefixedPropertyPrefixIndex;
    private static int fallbackPasswordPathIndex;
    private static int defaultUserPathIndex;
    private static int columnFoundValue;
    private static long fallbackSectionPathKey;
    private static int defaultPasswordPathIndex;
    private static long defaultHostPathKey;
    private static int firstPrefixCheckPathIndexMask;
    /**
     * Assigned only inside initStrings. It is XORed there with the same 64-bit constant that a()
     * mixes into its keys, and the resulting 64 bits supply the DES key bytes.
     */
    private static long keySeed;
    private static long mainSectionPathKey;
    private static int alternatePasswordPathIndexMask;
    private static int mainPasswordPathIndex;
    private static int mainHostFallbackPathIndex;
    private static long alternateHostPathKey;
    private static int fallbackHostPathIndexMask;
    private static long prefixedPropertiesPathKeyMask;
    private static long prefixedPasswordPathKey;
    private static int alternateUserPathIndex;
    /**
     * Computes to 1 in the static block, so hasColumn starts at the first column of the metadata.
     * JDBC numbers result set columns from 1, so starting at 0 would make getColumnName fail.
     */
    private static int firstColumnIndex;
    private static int unknownTypeMessageIndex;
    private static long tableNamePatternKey;
    private static int unsupportedTypePrefixIndexMask;
    private static long alternateSectionPathKey;
    private static long fallbackDatabasePathKey;
    private static long mainDatabasePathKey;
    private static long fallbackPasswordPathKey;
    private static long defaultDatabasePathKey;
    /**
     * Plaintext cache indexed by slot. A null entry means the slot has not been decrypted yet.
     * Once a() fills an entry, it is returned as-is on every later call.
     */
    private static String[] decodedStrings;
    private static long fallbackUserPathKey;
    private static long mainUserPathKeyMask;
    private static long prefixedHostPathKey;
    private static long tableNamePatternKeyMask;
    private static int fallbackSectionPathIndex;
    private static int secondPrefixIndex;
    private static int tableMissingFlag;
    private static long alternatePasswordPathKey;
    private static long mainSectionPathKeyMask;
    private static long unknownTypeMessageKeyMask;
    private static int mainUserFallbackPathIndex;
    private static int mainDatabasePathIndex;
    private static long firstPrefixCheckPathKey;
    private static long firstPrefixKeyMask;
    private static int prefixedPropertiesPathIndex;
    /**
     * Length of decodedStrings. It computes to 37, the same as encodedStringCount, so both arrays
     * share slot numbers 0 to 36.
     */
    private static int decodedStringCount;
    private static long prefixedPropertiesPathKey;
    private static long fallbackUserPathKeyMask;
    private static int prefixedDatabasePathIndex;
    /**
     * Computes to 3, the TABLE_NAME column of the result set returned by
     * DatabaseMetaData.getTables, which tableExists reads for each row.
     */
    private static int tableNameColumn;
    private static long mainPropertiesPathKey;
    private static int defaultDatabasePathIndex;
    /**
     * Rotating zero by any distance still gives zero, and & ~0 (all ones) keeps every bit, so this
     * index is 0.
     */
    private static int unsupportedTypePrefixIndex = (0 >>> 75 | 0 << -75) & ~0;
    private static long alternateHostPathKeyMask;
    private static long unknownTypeMessageKey;
    private static int fallbackPasswordPathIndexMask;
    private static long secondPrefixKey;
    private static long mainHostPathKey;
    private static long prefixedDatabasePathKeyMask;
    private static int secondPrefixCheckPathIndexMask;
    private static long unsupportedTypePrefixKey;
    private static int mainDatabasePathIndexMask;
    private static int mainPropertyPrefixIndex;
    private static int tableFoundFlag;
    private static int alternateDatabasePathIndex;
    private static int alternateUserPathIndexMask;
    private static int prefixedHostPathIndex;
    private static int fallbackHostPathIndex;
    /**
     * Base64 text per slot, written by initStrings. a() decodes and decrypts slot i only while
     * decodedStrings[i] is still null.
     */
    private static String[] encodedStrings;
    private static long prefixedUserPathKey;
    private static int firstPrefixCheckPathIndex;
    private static int tableNamePatternIndex;
    /**
     * Computes to 37, giving encodedStrings slots 0 to 36, which initStrings fills one by one.
     */
    private static int encodedStringCount;
    private static long alternateUserPathKey;
    private static long prefixedPropertyPrefixKey;
    private static long alternateDatabasePathKey;
    private static int alternateSectionPathIndex;
    private static long mainHostFallbackPathKeyMask;

    static {
        // Each x >>> n | x << -n (also written << ~n + 1, since ~n + 1 equals -n) rotates x right
        // by n mod 32, and Integer.reverse mirrors all 32 bits. Every ...IndexMask comes out as
        // -1: Integer.reverse(-1) is -1, and rotating -1 is still -1. As a result, index & mask
        // leaves each index unchanged.
        unsupportedTypePrefixIndexMask = Integer.reverse(-1);
        unsupportedTypePrefixKey = Long.reverse(7494478179922146981L);
        unsupportedTypeSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        unsupportedTypeSuffixKey = Long.reverse(7494478179922146981L);
        // Worked example of the rotation form: 83 mod 32 is 19 and -83 mod 32 is 13. 1048576 is
        // 2^20, so >>> 19 gives 2, and << 13 pushes the single bit past bit 31 to 0, leaving an
        // index of 2.
        unknownTypeMessageIndex = 1048576 >>> 83 | 1048576 << -83;
        unknownTypeMessageKey = Long.reverse(3603368101874038437L);
        unknownTypeMessageKeyMask = Long.reverse(6485183463413514240L);
        mainSectionPathIndex = Integer.reverse(-1073741824);
        mainSectionPathKey = Long.reverse(3603368101874038437L);
        mainSectionPathKeyMask = Long.reverse(6485183463413514240L);
        mainHostPathIndex = 4096 >>> 10 | 4096 << ~10 + 1;
        mainHostPathKey = Long.reverse(7494478179922146981L);
        mainHostFallbackPathIndex = Integer.reverse(-1610612736);
        mainHostFallbackPathKey = Long.reverse(3603368101874038437L);
        mainHostFallbackPathKeyMask = Long.reverse(6485183463413514240L);
        mainDatabasePathIndex = Integer.reverse(1610612736);
        mainDatabasePathIndexMask = (-1 >>> 18 | -1 << ~18 + 1) & ~0;
        mainDatabasePathKey = Long.reverse(7494478179922146981L);
        mainUserPathIndex = (939524096 >>> 155 | 939524096 << ~155 + 1) & ~0;
        mainUserPathKey = Long.reverse(3603368101874038437L);
        mainUserPathKeyMask = Long.reverse(6485183463413514240L);
        mainUserFallbackPathIndex = Integer.reverse(268435456);
        mainUserFallbackPathKey = Long.reverse(7494478179922146981L);
        mainPasswordPathIndex = Integer.reverse(-1879048192);
        mainPasswordPathKey = Long.reverse(7494478179922146981L);
        mainPropertiesPathIndex = (40 >>> 226 | 40 << -226) & ~0;
        mainPropertiesPathKey = Long.reverse(7494478179922146981L);
        mainPropertyPrefixIndex = Integer.reverse(-805306368);
        mainPropertyPrefixKey = Long.reverse(3603368101874038437L);
        mainPropertyPrefixKeyMask = Long.reverse(6485183463413514240L);
        firstPrefixCheckPathIndex = Integer.reverse(805306368);
        firstPrefixCheckPathIndexMask = -1 >>> 6 | -1 << -6;
        firstPrefixCheckPathKey = Long.reverse(7494478179922146981L);
        firstPrefixIndex = (27262976 >>> 117 | 27262976 << ~117 + 1) & ~0;
        firstPrefixKey = Long.reverse(3603368101874038437L);
        firstPrefixKeyMask = Long.reverse(6485183463413514240L);
        secondPrefixCheckPathIndex = Integer.reverse(1879048192);
        secondPrefixCheckPathIndexMask = -1 >>> 133 | -1 << -133;
        secondPrefixCheckPathKey = Long.reverse(7494478179922146981L);
        secondPrefixIndex = Integer.reverse(-268435456);
        secondPrefixKey = Long.reverse(7494478179922146981L);
        prefixedPropertiesPathIndex = Integer.reverse(134217728);
        prefixedPropertiesPathKey = Long.reverse(3603368101874038437L);
        prefixedPropertiesPathKeyMask = Long.reverse(6485183463413514240L);
        prefixedPropertyPrefixIndex = Integer.reverse(-2013265920);
        prefixedPropertyPrefixKey = Long.reverse(7494478179922146981L);
        prefixedHostPathIndex = (147456 >>> 237 | 147456 << ~237 + 1) & ~0;
        prefixedHostPathKey = Long.reverse(7494478179922146981L);
        prefixedDatabasePathIndex = Integer.reverse(-939524096);
        prefixedDatabasePathKey = Long.reverse(3603368101874038437L);
        prefixedDatabasePathKeyMask = Long.reverse(6485183463413514240L);
        prefixedUserPathIndex = Integer.reverse(671088640);
        prefixedUserPathKey = Long.reverse(7494478179922146981L);
        prefixedPasswordPathIndex = -1476395008 >>> 251 | -1476395008 << ~251 + 1;
        prefixedPasswordPathIndexMask = Integer.reverse(-1);
        prefixedPasswordPathKey = Long.reverse(7494478179922146981L);
        alternateSectionPathIndex = 360448 >>> 78 | 360448 << -78;
        alternateSectionPathIndexMask = -1 >>> 12 | -1 << ~12 + 1;
        alternateSectionPathKey = Long.reverse(7494478179922146981L);
        alternateHostPathIndex = 46 >>> 193 | 46 << -193;
        alternateHostPathKey = Long.reverse(3603368101874038437L);
        alternateHostPathKeyMask = Long.reverse(6485183463413514240L);
        alternateDatabasePathIndex = 100663296 >>> 182 | 100663296 << ~182 + 1;
        alternateDatabasePathKey = Long.reverse(7494478179922146981L);
        alternateUserPathIndex = Integer.reverse(-1744830464);
        alternateUserPathIndexMask = Integer.reverse(-1);
        alternateUserPathKey = Long.reverse(7494478179922146981L);
        alternatePasswordPathIndex = Integer.reverse(1476395008);
        alternatePasswordPathIndexMask = (-1 >>> 228 | -1 << ~228 + 1) & ~0;
        alternatePasswordPathKey = Long.reverse(7494478179922146981L);
        fallbackSectionPathIndex = 27 >>> 192 | 27 << -192;
        fallbackSectionPathIndexMask = Integer.reverse(-1);
        fallbackSectionPathKey = Long.reverse(7494478179922146981L);
        fallbackHostPathIndex = Integer.reverse(939524096);
        fallbackHostPathIndexMask = Integer.reverse(-1);
        fallbackHostPathKey = Long.reverse(7494478179922146981L);
        fallbackDatabasePathIndex = 475136 >>> 78 | 475136 << -78;
        fallbackDatabasePathKey = Long.reverse(7494478179922146981L);
        fallbackUserPathIndex = Integer.reverse(2013265920);
        fallbackUserPathKey = Long.reverse(3603368101874038437L);
        fallbackUserPathKeyMask = Long.reverse(6485183463413514240L);
        fallbackPasswordPathIndex = (520093696 >>> 120 | 520093696 << -120) & ~0;
        fallbackPasswordPathIndexMask = Integer.reverse(-1);
        fallbackPasswordPathKey = Long.reverse(7494478179922146981L);
        defaultHostPathIndex = Integer.reverse(67108864);
        defaultHostPathIndexMask = Integer.reverse(-1);
        defaultHostPathKey = Long.reverse(7494478179922146981L);
        defaultDatabasePathIndex = 33792 >>> 10 | 33792 << ~10 + 1;
        defaultDatabasePathKey = Long.reverse(3603368101874038437L);
        defaultDatabasePathKeyMask = Long.reverse(6485183463413514240L);
        defaultUserPathIndex = Integer.reverse(1140850688);
        defaultUserPathIndexMask = -1 >>> 208 | -1 << ~208 + 1;
        defaultUserPathKey = Long.reverse(7494478179922146981L);
        defaultPasswordPathIndex = (2293760 >>> 176 | 2293760 << ~176 + 1) & ~0;
        defaultPasswordPathKey = Long.reverse(7494478179922146981L);
        tableNamePatternIndex = (37748736 >>> 148 | 37748736 << ~148 + 1) & ~0;
        tableNamePatternKey = Long.reverse(3603368101874038437L);
        tableNamePatternKeyMask = Long.reverse(6485183463413514240L);
        // -1073741824 is 0xC0000000, with only bits 31 and 30 set. Reversing moves them to bits 0
        // and 1, giving 3.
        tableNameColumn = Integer.reverse(-1073741824);
        // 249 mod 32 is 25 and -249 mod 32 is 7. 33554432 is 2^25, so >>> 25 gives 1, and << 7
        // reaches 2^32, which overflows to 0. The flag is therefore 1, and tableExists reports
        // true on a match.
        tableFoundFlag = 33554432 >>> 249 | 33554432 << -249;
        // Zero stays zero under any rotation, so the no-match result of tableExists is false.
        tableMissingFlag = (0 >>> 238 | 0 << ~238 + 1) & ~0;
        // 166 mod 32 is 6 and -166 mod 32 is 26. 64 >>> 6 gives 1, and 64 << 26 overflows to 0, so
        // the first column index is 1.
        firstColumnIndex = 64 >>> 166 | 64 << -166;
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, giving 1, so
        // hasColumn returns true on a match. The next line reverses 0 to 0, so a miss returns
        // false.
        columnFoundValue = Integer.reverse(Integer.MIN_VALUE);
        columnMissingValue = Integer.reverse(0);
        // 195 mod 32 is 3, so 296 >>> 3 is 37. The left shift by 29 moves every set bit of 296
        // (bits 8, 5 and 3) past bit 31, leaving 37. On the next line, 0xA4000000 has bits 31, 29
        // and 26 set; reversed, they become bits 0, 2 and 5, which is also 37.
        decodedStringCount = 296 >>> 195 | 296 << ~195 + 1;
        encodedStringCount = Integer.reverse(-1543503872);
        // Both arrays are allocated before initStrings runs, because it writes straight into
        // encodedStrings. Moving that call above this line would make it fail on a null array.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs last so that the arrays and every index and key field already hold their values.
        // Any exception escaping here fails class initialization, and the class cannot be used
        // afterwards.
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        // Every failure in this block, checked exceptions included, leaves through rethrow
        // unchanged. Because this runs inside the static initializer, the JVM reports it as a
        // failed class initialization.
        try {
            keySeed = -6525939205670076340L;
            // The seed is XORed with the same constant that a() uses, producing the 64-bit value
            // whose bytes form the DES key below.
            long key = keySeed ^ 0x5277a2908909b89bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The key is split big-endian: byte 0 is the top 8 bits. Byte i is taken by shifting
            // left 8*i and then right 56, so i = 1 keeps bits 55 to 48 and i = 7 keeps the lowest
            // 8 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first 8 bytes of keyBytes, so
            // all eight must be filled before this call.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Case 0 writes every slot from 0 to 36, which matches the array length of
                        // 37, so each index that a() can be asked for has an entry.
                        encodedStrings[0] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[30] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[31] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[32] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[34] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[35] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[36] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 106, 65);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 106, 68);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[29] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 106, 70);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 106, 66);
                        encodedStrings[34] = StringDecoder7.C("", (byte) 106, 67);
                        encodedStrings[35] = StringDecoder7.E("", (byte) 106, 69);
                        encodedStrings[36] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow never returns normally. Writing throw in front of it lets the compiler treat
            // the catch block as ending here without a return.
            throw rethrow(throwable);
        }
    }

    /**
     * Rejects any DatabaseType whose isRemote() is false, then builds the Database for MYSQL or
     * POSTGRESQL by passing each credential field and the consumer, which may be null, to that
     * type's create method. A remote type without its own case reaches the default branch. Both
     * failure paths throw IllegalArgumentException, so the method either returns the created
     * Database or throws.
     */
    public static Database createDatabase(LoginPlugin plugin, DatabaseType type, DatabaseCredentials credentials,
            @Nullable Consumer<HikariConfig> consumer) {
        if (!type.isRemote()) {
            // The message is built as decrypted text, then the type, then more decrypted text. The
            // prefix index is 0 & -1, which is 0, and the suffix index computes to 1.
            throw new IllegalArgumentException(unsupportedTypePrefix(
                    unsupportedTypePrefixIndex & unsupportedTypePrefixIndexMask, unsupportedTypePrefixKey)
                    + type + unsupportedTypeSuffix(unsupportedTypeSuffixIndex, unsupportedTypeSuffixKey));
        }
        switch (type) {
            case MYSQL:
                // Arguments are positional: host, database, username, password, properties,
                // consumer. Swapping two of them would still compile, because the four connection
                // values are all strings.
                return MySqlDatabase.create(plugin,
                        credentials.getHost(), credentials.getDatabase(),
                        credentials.getUsername(), credentials.getPassword(),
                        credentials.getProperties(), consumer);
            case POSTGRESQL:
                return PostgreSqlDatabase.create(plugin,
                        credentials.getHost(), credentials.getDatabase(),
                        credentials.getUsername(), credentials.getPassword(),
                        credentials.getProperties(), consumer);
            default:
                // The key reaches the accessor already XORed with its mask, unlike the two keys in
                // the not-remote message above.
                throw new IllegalArgumentException(unknownTypeMessage(unknownTypeMessageIndex,
                        unknownTypeMessageKey ^ unknownTypeMessageKeyMask) + type);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x5a and with the constant used in initStrings. The
        // resulting 64 bits become the DES key, split into bytes the same big-endian way.
        long keyValue = key ^ 0x5aL ^ 0x5277a2908909b89bL;
        // Decrypts only on a cache miss. After a slot is filled, the key argument no longer
        // affects the result: a later call with a different key returns the first plaintext
        // stored.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be obtained, the checked lookup exception
                // becomes an unchecked RuntimeException whose message comes from StringDecoder7.
                // The original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 30, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (keyValue << byteIndex * 8 >>> 56);
            }
            // Decrypt mode again. The 8-byte DESKeySpec is built from the bytes derived above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded to bytes, decrypted and read as UTF-8. A padding
            // or block-size failure leaves through the declared checked exceptions before the
            // store, so the slot stays null and the next call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Links a call site in three steps. It looks up a static method of this class by the name held
     * in the byte array and by a type parsed from a descriptor using this class's loader. It then
     * adapts that handle with asType to the requested type and wraps it in a MutableCallSite. Any
     * lookup or conversion failure becomes a RuntimeException that names the requested name and
     * type and keeps the original exception as its cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 69, 69), DatabaseHelper.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message text is two StringDecoder7 results placed around the requested name and
            // the string form of the MethodType.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 69, 65) + name + StringDecoder7.B("", (byte) 69, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Asks JDBC metadata whether a column matching column exists in table, searching the
     * connection's current catalog. A null schema means the schema does not narrow the search.
     * JDBC treats both table and column as LIKE patterns, so '_' matches any one character and '%'
     * matches any run. The result is true as soon as one row comes back.
     */
    public static boolean columnExists(ConnectionProvider provider, String table, String column) throws SQLException {
        // Obtained outside the try: if getConnection throws, nothing was borrowed and nothing
        // needs releasing.
        Connection connection = provider.getConnection();
        try {
            // The inner try-with-resources closes the ResultSet before the outer finally hands the
            // connection back, so the cursor is never used after release.
            try (ResultSet columns = connection.getMetaData().getColumns(connection.getCatalog(), null, table, column)) {
                return columns.next();
            }
        } finally {
            // Runs on both a normal return and a SQLException, so a connection obtained above goes
            // back to its provider either way.
            provider.releaseConnection(connection);
        }
    }

    /**
     * Lists tables in the current catalog whose names match a decrypted pattern, of every table
     * type because the types argument is null. It then compares each row's table name with table,
     * ignoring case. Unlike columnExists, the table argument is not used as a LIKE pattern: only
     * exact text counts, with case ignored.
     */
    public static boolean tableExists(ConnectionProvider provider, String table) throws SQLException {
        Connection connection = provider.getConnection();
        try {
            try (ResultSet tables = connection.getMetaData()
                    .getTables(connection.getCatalog(), null,
                            tableNamePattern(tableNamePatternIndex, tableNamePatternKey ^ tableNamePatternKeyMask),
                            null)) {
                // Stops at the first matching row. For example, table "Users" matches a row named
                // "users", and later rows are not read. An empty result set falls straight to the
                // false return.
                while (tables.next()) {
                    if (tables.getString(tableNameColumn).equalsIgnoreCase(table)) {
                        // tableFoundFlag is 1, so (1 & 1) != 0 yields true.
                        return (tableFoundFlag & 1) != 0;
                    }
                }
                // tableMissingFlag is 0, so (0 & 1) != 0 yields false.
                return (tableMissingFlag & 1) != 0;
            }
        } finally {
            provider.releaseConnection(connection);
        }
    }

    /**
     * Checks the columns of an already executed result set, not the database schema, and borrows
     * no connection. The comparison is case-sensitive equals against getColumnName, so column must
     * not be null. A result set with zero columns skips the loop and gives false.
     */
    public static boolean hasColumn(ResultSet resultSet, String column) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        int columnCount = metaData.getColumnCount();
        // Runs from column 1 through columnCount inclusive, matching JDBC's 1-based numbering.
        // With 3 columns it checks 1, 2 and 3.
        for (int index = firstColumnIndex; index <= columnCount; index++) {
            if (column.equals(metaData.getColumnName(index))) {
                // columnFoundValue is 1, so 1 != 0 is true. The miss below uses
                // columnMissingValue, which is 0, and gives false.
                return columnFoundValue != 0;
            }
        }
        return columnMissingValue != 0;
    }

    /**
     * Reads host, database, username, password and extra driver properties from the first layout
     * the configuration contains. The order tried is the main section, a prefix chosen by either
     * of two checks, an alternate section, a fallback section, and finally the default paths. Only
     * the chosen layout is read, so a value missing inside it stays null and is not looked up in
     * another layout. The properties object stays empty unless the main or prefixed layout lists
     * keys.
     */
    public static DatabaseCredentials readCredentials(Configuration config, DatabaseType type) {
        Properties properties = new Properties();
        String host;
        String database;
        String username;
        String password;
        // Presence of the main section decides the branch, even when that section lacks some of
        // the individual values read below.
        if (config.contains(mainSectionPath(mainSectionPathIndex, mainSectionPathKey ^ mainSectionPathKeyMask))) {
            host = config.getString(mainHostPath(mainHostPathIndex, mainHostPathKey));
            // The second host key is read only when the first yields null. If both are missing,
            // host stays null.
            if (host == null) {
                host = config.getString(mainHostFallbackPath(mainHostFallbackPathIndex,
                        mainHostFallbackPathKey ^ mainHostFallbackPathKeyMask));
            }
            database = config.getString(mainDatabasePath(mainDatabasePathIndex
                    & mainDatabasePathIndexMask, mainDatabasePathKey));
            username = config.getString(mainUserPath(mainUserPathIndex, mainUserPathKey ^ mainUserPathKeyMask));
            // Same two-step lookup as for host. There is no second key for database or password in
            // this layout.
            if (username == null) {
                username = config.getString(mainUserFallbackPath(mainUserFallbackPathIndex, mainUserFallbackPathKey));
            }
            password = config.getString(mainPasswordPath(mainPasswordPathIndex, mainPasswordPathKey));
            // Each key found under the properties section becomes a property named by the bare
            // key. Its value is read at the property prefix plus that key, so a key "ssl" is
            // stored as "ssl" with the value taken from prefix + "ssl".
            for (String key : config.getKeys(mainPropertiesPath(mainPropertiesPathIndex, mainPropertiesPathKey))) {
                properties.setProperty(key, config.getString(mainPropertyPrefix(mainPropertyPrefixIndex,
                        mainPropertyPrefixKey ^ mainPropertyPrefixKeyMask) + key));
            }
        } else {
            // Stays null when neither check below matches, which sends the read on to the
            // alternate, fallback and default layouts.
            String prefix = null;
            // The first check wins, and the second path is consulted only when the first is
            // absent, so a configuration holding both uses the first prefix.
            if (config.contains(firstPrefixCheckPath(firstPrefixCheckPathIndex & firstPrefixCheckPathIndexMask,
                    firstPrefixCheckPathKey))) {
                prefix = firstPrefix(firstPrefixIndex, firstPrefixKey ^ firstPrefixKeyMask);
            } else if (config.contains(secondPrefixCheckPath(secondPrefixCheckPathIndex & secondPrefixCheckPathIndexMask,
                    secondPrefixCheckPathKey))) {
                prefix = secondPrefix(secondPrefixIndex, secondPrefixKey);
            }
            if (prefix != null) {
                // Every path in this branch is the chosen prefix plus a decrypted suffix, so all
                // values and properties come from under the same section. Property names are again
                // the bare keys.
                for (String key : config.getKeys(prefix + prefixedPropertiesPath(prefixedPropertiesPathIndex,
                        prefixedPropertiesPathKey ^ prefixedPropertiesPathKeyMask))) {
                    properties.setProperty(key, config.getString(prefix
                            + prefixedPropertyPrefix(prefixedPropertyPrefixIndex, prefixedPropertyPrefixKey) + key));
                }
                // This layout has no fallback keys: a missing host, database, username or password
                // is passed on as null.
                host = config.getString(prefix + prefixedHostPath(prefixedHostPathIndex, prefixedHostPathKey));
                database = config.getString(prefix + prefixedDatabasePath(prefixedDatabasePathIndex,
                        prefixedDatabasePathKey ^ prefixedDatabasePathKeyMask));
                username = config.getString(prefix + prefixedUserPath(prefixedUserPathIndex, prefixedUserPathKey));
                password = config.getString(prefix + prefixedPasswordPath(
                        prefixedPasswordPathIndex & prefixedPasswordPathIndexMask, prefixedPasswordPathKey));
            } else if (config.contains(alternateSectionPath(alternateSectionPathIndex & alternateSectionPathIndexMask,
                    alternateSectionPathKey))) {
                // The alternate layout reads four fixed paths and no properties, so the returned
                // properties object is empty.
                host = config.getString(alternateHostPath(alternateHostPathIndex,
                        alternateHostPathKey ^ alternateHostPathKeyMask));
                database = config.getString(alternateDatabasePath(alternateDatabasePathIndex, alternateDatabasePathKey));
                username = config.getString(alternateUserPath(alternateUserPathIndex & alternateUserPathIndexMask,
                        alternateUserPathKey));
                password = config.getString(alternatePasswordPath(
                        alternatePasswordPathIndex & alternatePasswordPathIndexMask, alternatePasswordPathKey));
            } else if (config.contains(fallbackSectionPath(fallbackSectionPathIndex & fallbackSectionPathIndexMask,
                    fallbackSectionPathKey))) {
                // Reached only when neither prefix check nor the alternate section matched. Like
                // the alternate layout, it reads no properties.
                host = config.getString(fallbackHostPath(fallbackHostPathIndex & fallbackHostPathIndexMask,
                        fallbackHostPathKey));
                database = config.getString(fallbackDatabasePath(fallbackDatabasePathIndex, fallbackDatabasePathKey));
                username = config.getString(fallbackUserPath(fallbackUserPathIndex,
                        fallbackUserPathKey ^ fallbackUserPathKeyMask));
                password = config.getString(fallbackPasswordPath(
                        fallbackPasswordPathIndex & fallbackPasswordPathIndexMask, fallbackPasswordPathKey));
            } else {
                // Reached when no section check matched. These four reads may all return null if
                // the configuration has none of the default paths.
                host = config.getString(defaultHostPath(defaultHostPathIndex & defaultHostPathIndexMask,
                        defaultHostPathKey));
                database = config.getString(defaultDatabasePath(defaultDatabasePathIndex,
                        defaultDatabasePathKey ^ defaultDatabasePathKeyMask));
                username = config.getString(defaultUserPath(defaultUserPathIndex & defaultUserPathIndexMask,
                        defaultUserPathKey));
                password = config.getString(defaultPasswordPath(defaultPasswordPathIndex, defaultPasswordPathKey));
            }
        }
        // Arguments go in the order host, database, username, password, properties, and
        // createDatabase reads them back through the matching getters.
        return new DatabaseCredentials(host, database, username, password, properties);
    }

    /**
     * Throws any Throwable, checked or not, without declaring it. The cast to T is erased at run
     * time, so no check happens and the original object propagates unchanged. Callers write throw
     * rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the text that opens createDatabase's not-remote message. On first use it links cell
     * 0 by running the bootstrap handle with a fresh Lookup, a name and decryptType(), then stores
     * either the call site or the LinkageError in CallSiteCache. Later calls reuse that entry, so
     * a linkage failure is rethrown each time rather than retried.
     */
    private static String unsupportedTypePrefix(int index, long key) {
        // Two threads can both see null here and both link. keep stores only the first result, and
        // both threads then use that stored entry.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The (String) cast and the
            // argument types supply it, and site() has already checked that the target's type
            // equals decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything thrown by the linked target, checked exceptions included, propagates
            // unchanged through pass.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Finds and caches in cell 1 the static method handle, of type bootstrapType(), that every
     * string accessor passes to CallSiteCache.site. A ReflectiveOperationException is converted
     * into the matching LinkageError by failure(), and either kind of error is cached, so every
     * later call throws that same error from get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseHelper.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object: the shape the bootstrap handle is looked up with,
     * matching the three arguments that site() passes to it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String: the type every accessor links with. site() rejects a target of any other
     * type, and invokeExact in the accessors relies on this match.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. Its text follows the type name in createDatabase's not-remote message. Linking,
     * caching and error handling match unsupportedTypePrefix.
     */
    private static String unsupportedTypeSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3. Its text precedes the type name when createDatabase reaches the default branch of
     * its switch.
     */
    private static String unknownTypeMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4. Its text is the table-name pattern given to getTables in tableExists, so it decides
     * which rows are returned before the case-insensitive comparison.
     */
    private static String tableNamePattern(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5. readCredentials checks whether this path exists to choose the main layout.
     */
    private static String mainSectionPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6. This is the main layout's first host key, tried before the key in cell 7.
     */
    private static String mainHostPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7. Read only when the cell 6 host key yields null.
     */
    private static String mainHostFallbackPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8. This is the main layout's database key; its index arrives ANDed with a mask of -1,
     * which leaves it unchanged.
     */
    private static String mainDatabasePath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9. This is the username key tried first in the main layout.
     */
    private static String mainUserPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10. Read only when the cell 9 username key yields null.
     */
    private static String mainUserFallbackPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11. This is the main layout's password key, which has no second key.
     */
    private static String mainPasswordPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12. The keys under this section become the property names in the main layout.
     */
    private static String mainPropertiesPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13. This text is prepended to each property key to read that property's value in the
     * main layout.
     */
    private static String mainPropertyPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14. The presence check that selects the first prefix. It is consulted only when the
     * main section is absent.
     */
    private static String firstPrefixCheckPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15. This prefix starts every prefixed path when the cell 14 path exists.
     */
    private static String firstPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16. The presence check consulted only when the cell 14 path is absent.
     */
    private static String secondPrefixCheckPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17. This prefix is used when only the cell 16 check matches.
     */
    private static String secondPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18. Appended to the chosen prefix to name the section whose keys become property names.
     */
    private static String prefixedPropertiesPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19. Placed between the prefix and each key to read that property's value.
     */
    private static String prefixedPropertyPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20. The host suffix appended to the chosen prefix.
     */
    private static String prefixedHostPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21. The database suffix appended to the prefix; its key arrives XORed with
     * prefixedDatabasePathKeyMask.
     */
    private static String prefixedDatabasePath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22. The username suffix appended to the prefix.
     */
    private static String prefixedUserPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23. The password suffix appended to the prefix; its index is ANDed with a mask of -1.
     */
    private static String prefixedPasswordPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24. The presence check for the alternate layout, reached only when neither prefix check
     * matched.
     */
    private static String alternateSectionPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 25. The host path of the alternate layout, with a key XORed with its mask.
     */
    private static String alternateHostPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26. The database path of the alternate layout.
     */
    private static String alternateDatabasePath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27. The username path of the alternate layout.
     */
    private static String alternateUserPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28. The password path of the alternate layout.
     */
    private static String alternatePasswordPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29. The presence check for the fallback layout, consulted only after the alternate
     * check fails.
     */
    private static String fallbackSectionPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 30. The host path of the fallback layout.
     */
    private static String fallbackHostPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 31. The database path of the fallback layout.
     */
    private static String fallbackDatabasePath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 32. The username path of the fallback layout, with a key XORed with its mask.
     */
    private static String fallbackUserPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 33. The password path of the fallback layout.
     */
    private static String fallbackPasswordPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 34. The host path read when no section check matched.
     */
    private static String defaultHostPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 35. The default database path, with a key XORed with its mask.
     */
    private static String defaultDatabasePath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 36. The default username path.
     */
    private static String defaultUserPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 37, the last of the 38 cells. The default password path.
     */
    private static String defaultPasswordPath(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each resolved call site (or the linkage error) once per slot.
    private static final class CallSiteCache {
        /**
         * Has 38 slots: cell 1 holds the bootstrap method handle, and cells 0 and 2 to 37 each
         * hold one accessor's call site. A null slot means that slot has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(38);
        /**
         * Holds a CallSite for accessor cells and a MethodHandle for cell 1; it is null whenever
         * error is set.
         */
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with a null error, or a null value with an error.
         */
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot, so the first stored result wins and a
         * racing thread's result is dropped. Returning cells.get gives every caller that winning
         * entry, so all users of a slot share one call site or one error.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call. It is the same object each time, so its
         * stack trace shows the first failed link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments, which are expected to be a Lookup, a
         * name and a MethodType. arguments[2] must be that MethodType, since the result is checked
         * against it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result, or a target whose type differs from the requested one,
                // raises a runtime exception. The catch below wraps it in a BootstrapMethodError.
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
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup. It runs
         * the bootstrap and passes the result through an identity handle for the class in
         * arguments[2], so a result not convertible to that class fails. Failures other than Error
         * become a BootstrapMethodError.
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
         * Turns a reflective lookup failure into a LinkageError. If the exception's cause already
         * is a LinkageError, that cause is returned as-is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts from IncompatibleClassChangeError, which the checks below replace with
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception
            // type. For example, a NoSuchMethodException from findStatic becomes a
            // NoSuchMethodError with the same message.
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
            // The cause is the exception's own cause when there is one, and otherwise the
            // reflective exception itself, so the original failure stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow: the accessors use it to let the linked target's
         * exceptions escape without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
