/*
 * Loads user accounts from an SQL table, hands each row to the inherited import logic, checks that
 * the required configuration keys are present, and builds a data source from the configured
 * connection settings. Every column name, configuration key, default value and constructor
 * argument is produced at run time. Each one comes from passing an index and a 64-bit key to a()
 * through a lazily linked call site, so the readable text exists only in the encrypted table that
 * the static initializer fills. Each site$ method owns one cell of Linkage$.cells. It links that
 * cell on first use through the bootstrap c, and afterwards reuses the cached CallSite or rethrows
 * the cached linkage error. a() decrypts a table entry on first request and keeps the plain text
 * in decodedStrings. Both string arrays exist and encodedStrings is filled before any site is
 * invoked, because all of this happens in the static initializer, which finishes before any static
 * method runs.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountStorage extends AbstractSqlDataSource {
    /**
     * Each site$ caller reads an index field together with a key field, and for many entries a
     * mask field as well. The index picks the table slot, and the key, XORed with its mask where
     * one exists, is the value handed on to a() for decryption.
     */
    private static long sixthOptionMask;
    private static long defaultDatabaseKey;
    private static long storedColumnKey;
    private static long typeColumnKey;
    private static long extraColumnMask;
    private static int defaultHostIndexMask;
    private static long secondNumberColumnKey;
    private static int defaultPasswordIndex;
    private static int extraColumnIndex;
    private static int hostOptionIndex;
    /**
     * Cache of plain strings, indexed like encodedStrings. A null slot means a() has not yet
     * decrypted that entry.
     */
    private static String[] decodedStrings;
    private static int typeColumnIndex;
    /**
     * Evaluates to 0 in the static block, so isAvailable yields false whenever one of its
     * configuration checks fails.
     */
    private static int unavailableResult;
    private static long prefixKey;
    private static int defaultDatabaseIndex;
    private static int thirdOptionIndex;
    private static long nameColumnKey;
    private static int firstTypeIndexMask;
    private static long uuidColumnKey;
    private static int fifthOptionIndex;
    private static int secondNumberColumnIndex;
    private static int userOptionIndex;
    private static long secondTypeMask;
    /**
     * flagOn evaluates to 1 and flagOff to 0. processRow compares the one it picks with zero to
     * decide whether the extra column is kept.
     */
    private static int flagOn;
    private static int defaultPort;
    private static long databaseOptionKey;
    private static long hostOptionMask;
    private static int firstTypeIndex;
    private static long firstTypeKey;
    private static int prefixIndex;
    private static int flagOff;
    private static long userOptionKey;
    private static int sixthOptionIndex;
    private static int firstOptionIndex;
    /**
     * Both counts evaluate to 32 and size the two string arrays alike, so an index valid for one
     * array is valid for the other.
     */
    private static int encodedCount;
    private static int defaultHostIndex;
    private static long defaultPasswordKey;
    private static int secondTypeChoice;
    private static int secondOptionIndex;
    private static long storedColumnMask;
    private static int sectionIndex;
    private static long defaultUserKey;
    private static int fourthOptionIndex;
    private static int thirdTypeIndex;
    private static int flagSetValue;
    private static long defaultHostKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static long defaultPasswordMask;
    private static long fifthOptionKey;
    private static int firstTypeChoice;
    private static long portOptionMask;
    private static long seventhOptionKey;
    private static int databaseOptionIndex;
    private static long thirdOptionKey;
    private static int decodedCount;
    private static int nameColumnIndex;
    private static int uuidColumnIndexMask;
    private static long secondOptionMask;
    /**
     * Evaluates to 0, so isAvailable returns false when the inherited availability check fails.
     */
    private static int disabledResult;
    /**
     * Assigned in loadEncodedStrings and XORed there with the same 64-bit constant that a() mixes
     * into its own keys.
     */
    private static long keySeed;
    private static long firstOptionMask;
    private static int portOptionIndex;
    private static long flagColumnMask;
    private static long hostOptionKey;
    private static long firstNumberColumnKey;
    /**
     * Evaluates to -1. That value matches none of the cases in processRow's second switch and so
     * sends a row to handleUnknownType.
     */
    private static int noTypeMatch;
    private static int firstNumberColumnIndex;
    private static long secondNumberColumnMask;
    private static int uuidColumnIndex;
    private static int ctorSecondArgIndex;
    private static int passwordOptionIndex;
    private static long passwordOptionKey;
    private static long firstOptionKey;
    private static int prefixIndexMask;
    private static long sixthOptionKey;
    private static long extraColumnKey;
    private static long ctorSecondArgMask;
    private static long portOptionKey;
    private static long sectionKey;
    private static long secondTypeKey;
    private static long ctorFirstArgKey;
    private static long nameColumnMask;
    private static int secondTypeIndex;
    private static long sectionMask;
    private static long seventhOptionMask;
    private static int storedColumnIndex;
    private static int flagColumnIndex;
    private static int defaultUserIndex;
    private static long passwordOptionMask;
    /**
     * Set in its own initializer rather than in the static block. Integer.reverse(0) is 0, so the
     * first constructor argument is read from table slot 0.
     */
    private static int ctorFirstArgIndex = Integer.reverse(0);
    private static int defaultUserIndexMask;
    private static long fourthOptionKey;
    private static int seventhOptionIndex;
    /**
     * Evaluates to 1, so isAvailable yields true when every configuration check passes.
     */
    private static int availableResult;
    private static long ctorSecondArgKey;
    private static long thirdTypeKey;
    private static long flagColumnKey;
    private static long secondOptionKey;
    /**
     * Base64 ciphertexts written by loadEncodedStrings. a() decodes and decrypts slot i when it is
     * first requested.
     */
    private static String[] encodedStrings;
    private static int thirdTypeChoice;
    private static long thirdOptionMask;

    static {
        // Every index and key used by the site$ callers is fixed in this block. Long.reverse
        // mirrors all 64 bits of its argument. Many keys are stored as a key and mask pair, and
        // the XOR of the pair, taken at the call site, is the value that actually reaches a().
        ctorFirstArgKey = Long.reverse(4711557743749416394L);
        // An expression of the form (x >>> n | x << -n) rotates x right by n mod 32, and ~n + 1
        // equals -n. Here 67108864 is 2^26 and 122 mod 32 is 26, so the rotation gives 1; the
        // trailing & ~0 keeps all bits, so ctorSecondArgIndex is 1.
        ctorSecondArgIndex = (67108864 >>> 122 | 67108864 << ~122 + 1) & ~0;
        ctorSecondArgKey = Long.reverse(-2350086471967521334L);
        ctorSecondArgMask = Long.reverse(-7061644215716937728L);
        // Integer.reverse mirrors the 32 bits, so 1073741824, which is bit 30, becomes bit 1, and
        // the section index is 2.
        sectionIndex = Integer.reverse(1073741824);
        sectionKey = Long.reverse(-2350086471967521334L);
        sectionMask = Long.reverse(-7061644215716937728L);
        firstOptionIndex = Integer.reverse(-1073741824);
        firstOptionKey = Long.reverse(-2350086471967521334L);
        firstOptionMask = Long.reverse(-7061644215716937728L);
        // 512 is 2^9 and 39 mod 32 is 7, so rotating right by 7 leaves 2^2 and the index is 4.
        secondOptionIndex = (512 >>> 39 | 512 << -39) & ~0;
        secondOptionKey = Long.reverse(-2350086471967521334L);
        secondOptionMask = Long.reverse(-7061644215716937728L);
        thirdOptionIndex = Integer.reverse(-1610612736);
        thirdOptionKey = Long.reverse(-2350086471967521334L);
        thirdOptionMask = Long.reverse(-7061644215716937728L);
        fourthOptionIndex = (1572864 >>> 114 | 1572864 << ~114 + 1) & ~0;
        fourthOptionKey = Long.reverse(4711557743749416394L);
        fifthOptionIndex = Integer.reverse(-536870912);
        fifthOptionKey = Long.reverse(4711557743749416394L);
        sixthOptionIndex = Integer.reverse(268435456);
        sixthOptionKey = Long.reverse(-2350086471967521334L);
        sixthOptionMask = Long.reverse(-7061644215716937728L);
        seventhOptionIndex = (18 >>> 97 | 18 << ~97 + 1) & ~0;
        seventhOptionKey = Long.reverse(-2350086471967521334L);
        seventhOptionMask = Long.reverse(-7061644215716937728L);
        // 32768 is 2^15 and 111 mod 32 is 15, so availableResult is 1. Rotating or reversing 0
        // stays 0, so unavailableResult and disabledResult are both 0.
        availableResult = 32768 >>> 111 | 32768 << -111;
        unavailableResult = 0 >>> 210 | 0 << ~210 + 1;
        disabledResult = Integer.reverse(0);
        portOptionIndex = 41943040 >>> 118 | 41943040 << ~118 + 1;
        portOptionKey = Long.reverse(-2350086471967521334L);
        portOptionMask = Long.reverse(-7061644215716937728L);
        defaultPort = Integer.reverse(1462763520);
        hostOptionIndex = (720896 >>> 16 | 720896 << -16) & ~0;
        hostOptionKey = Long.reverse(-2350086471967521334L);
        hostOptionMask = Long.reverse(-7061644215716937728L);
        defaultHostIndex = (201326592 >>> 184 | 201326592 << -184) & ~0;
        // Rotating -1 by any distance yields -1, and Integer.reverse(-1) is also -1. Masks built
        // either way leave an index unchanged when ANDed with it.
        defaultHostIndexMask = (-1 >>> 169 | -1 << -169) & ~0;
        defaultHostKey = Long.reverse(4711557743749416394L);
        databaseOptionIndex = Integer.reverse(-1342177280);
        databaseOptionKey = Long.reverse(4711557743749416394L);
        defaultDatabaseIndex = Integer.reverse(1879048192);
        defaultDatabaseKey = Long.reverse(4711557743749416394L);
        userOptionIndex = Integer.reverse(-268435456);
        userOptionKey = Long.reverse(4711557743749416394L);
        defaultUserIndex = Integer.reverse(134217728);
        defaultUserIndexMask = (-1 >>> 5 | -1 << ~5 + 1) & ~0;
        defaultUserKey = Long.reverse(4711557743749416394L);
        passwordOptionIndex = (536870914 >>> 61 | 536870914 << -61) & ~0;
        passwordOptionKey = Long.reverse(-2350086471967521334L);
        passwordOptionMask = Long.reverse(-7061644215716937728L);
        defaultPasswordIndex = Integer.reverse(1207959552);
        defaultPasswordKey = Long.reverse(-2350086471967521334L);
        defaultPasswordMask = Long.reverse(-7061644215716937728L);
        nameColumnIndex = (38 >>> 1 | 38 << ~1 + 1) & ~0;
        nameColumnKey = Long.reverse(-2350086471967521334L);
        nameColumnMask = Long.reverse(-7061644215716937728L);
        uuidColumnIndex = Integer.reverse(671088640);
        uuidColumnIndexMask = Integer.reverse(-1);
        uuidColumnKey = Long.reverse(4711557743749416394L);
        extraColumnIndex = Integer.reverse(-1476395008);
        extraColumnKey = Long.reverse(-2350086471967521334L);
        extraColumnMask = Long.reverse(-7061644215716937728L);
        flagColumnIndex = (184549376 >>> 215 | 184549376 << ~215 + 1) & ~0;
        flagColumnKey = Long.reverse(-2350086471967521334L);
        flagColumnMask = Long.reverse(-7061644215716937728L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1. flagOn is 512
        // rotated right by 137 mod 32 = 9, also 1, and flagOff is 0.
        flagSetValue = Integer.reverse(Integer.MIN_VALUE);
        flagOn = 512 >>> 137 | 512 << ~137 + 1;
        flagOff = Integer.reverse(0);
        typeColumnIndex = 94208 >>> 108 | 94208 << ~108 + 1;
        typeColumnKey = Long.reverse(4711557743749416394L);
        // noTypeMatch is -1, since -1 rotated stays -1. The type choices below come out as 0 for
        // thirdTypeChoice and 1 for firstTypeChoice, and 65536 rotated right by 143 mod 32 = 15
        // gives 2 for secondTypeChoice. These are exactly the cases of processRow's second switch.
        noTypeMatch = -1 >>> 107 | -1 << -107;
        thirdTypeIndex = (48 >>> 161 | 48 << -161) & ~0;
        thirdTypeKey = Long.reverse(4711557743749416394L);
        thirdTypeChoice = Integer.reverse(0);
        firstTypeIndex = Integer.reverse(-1744830464);
        firstTypeIndexMask = Integer.reverse(-1);
        firstTypeKey = Long.reverse(4711557743749416394L);
        firstTypeChoice = Integer.reverse(Integer.MIN_VALUE);
        secondTypeIndex = Integer.reverse(1476395008);
        secondTypeKey = Long.reverse(-2350086471967521334L);
        secondTypeMask = Long.reverse(-7061644215716937728L);
        secondTypeChoice = (65536 >>> 143 | 65536 << ~143 + 1) & ~0;
        prefixIndex = (-1342177279 >>> 124 | -1342177279 << ~124 + 1) & ~0;
        prefixIndexMask = Integer.reverse(-1);
        prefixKey = Long.reverse(4711557743749416394L);
        separatorIndex = Integer.reverse(939524096);
        separatorKey = Long.reverse(4711557743749416394L);
        storedColumnIndex = (3801088 >>> 81 | 3801088 << ~81 + 1) & ~0;
        storedColumnKey = Long.reverse(-2350086471967521334L);
        storedColumnMask = Long.reverse(-7061644215716937728L);
        firstNumberColumnIndex = Integer.reverse(2013265920);
        firstNumberColumnKey = Long.reverse(4711557743749416394L);
        secondNumberColumnIndex = (15872 >>> 41 | 15872 << -41) & ~0;
        secondNumberColumnKey = Long.reverse(-2350086471967521334L);
        secondNumberColumnMask = Long.reverse(-7061644215716937728L);
        // 67108864 is 2^26, and reversing the bits moves it to bit 5, so both counts are 32. That
        // matches the 32 slots that loadEncodedStrings fills.
        decodedCount = Integer.reverse(67108864);
        encodedCount = Integer.reverse(67108864);
        // Both arrays must exist before loadEncodedStrings writes into encodedStrings and before
        // any a() call reads or writes decodedStrings, so these allocations have to come before
        // the load.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    // Bootstrap that binds each string call site to the decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static decryptor by a name built from a byte array and a descriptor
            // produced by StringDecoder7, then adapts it to the requested call-site type with
            // asType. The MutableCallSite keeps that handle as its target. The name argument is
            // used only in the failure message.
            return new MutableCallSite(lookup.findStatic(SqlAccountStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04c4\u04e6\u04e8\u04c8\u04ec\u050b\u0503\u0519\u0505\u04d4\u0512\u0508\u0516\u0510\u04d9\u04fe\u0520\u051f\u0517\u051d\u0517\u04ec",
                    (byte) 77, 67), SqlAccountStorage.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the call-site name and type. Linkage$.site then wraps that exception in a
            // BootstrapMethodError, which the site$ caller caches as its linkage error.
            throw new RuntimeException(StringDecoder7.F("\u056c\u0579\u0578\u053b\u057b\u0577\u0572\u057b\u0586\u0575\u0542\u0580\u0584\u057d\u0580\u0586\u0548\u08d6\u08e3\u08d0\u08e2\u08de\u08d9\u08e1\u08e2\u08b5\u08dd\u08de\u08b8\u08b9\u08cf\u0562",
                    (byte) 77, 70) + name
                    + StringDecoder7.D("\u04d6", (byte) 77, 68)
                    + type.toString(), e);
        }
    }

    @Override
    protected void processRow(ResultSet row) throws SQLException {
        // Writes the inherited currentName field, which is later passed as the account name to
        // importAccount or handleUnknownType.
        currentName = row.getString(site$0(nameColumnIndex, nameColumnKey ^ nameColumnMask));
        // The column label comes from site$1. uuidColumnIndexMask is -1, so the AND leaves the
        // index as it is. Turning the text into a UUID is left to UuidUtils.
        UUID uuid = UuidUtils.parse(row.getString(site$1(uuidColumnIndex & uuidColumnIndexMask, uuidColumnKey)));
        String extra = row.getString(site$2(extraColumnIndex, extraColumnKey ^ extraColumnMask));
        // The extra value is kept only when the flag column equals flagSetValue (1), which picks
        // flagOn (1). Any other value, including SQL NULL, which getInt reads as 0, picks flagOff
        // (0) and nulls extra. Example: a flag of 1 keeps extra, while 0 or 2 discards it.
        if ((row.getInt(site$3(flagColumnIndex, flagColumnKey ^ flagColumnMask)) == flagSetValue ? flagOn : flagOff) == 0) {
            extra = null;
        }
        // Upper-casing with Locale.ENGLISH keeps the comparison independent of the default locale.
        // The type column is expected to be non-null, because toUpperCase is called directly on
        // what getString returns.
        String type = row.getString(site$4(typeColumnIndex, typeColumnKey)).toUpperCase(Locale.ENGLISH);
        String typeKey = type;
        int choice = noTypeMatch;
        // The hashCode switch only narrows the candidates, and the equals check against the
        // decoded type name confirms the match, so a different string with the same hash is not
        // accepted. A type that matches nothing leaves choice at -1.
        switch (typeKey.hashCode()) {
            case -1850268089:
                if (typeKey.equals(site$5(firstTypeIndex & firstTypeIndexMask, firstTypeKey))) {
                    choice = firstTypeChoice;
                }
                break;
            case -1850265334:
                if (typeKey.equals(site$6(secondTypeIndex, secondTypeKey ^ secondTypeMask))) {
                    choice = secondTypeChoice;
                }
                break;
            case 76158:
                if (typeKey.equals(site$7(thirdTypeIndex, thirdTypeKey))) {
                    choice = thirdTypeChoice;
                }
                break;
            default:
                break;
        }
        // All three recognised types share one import path. Only -1 reaches the default branch.
        switch (choice) {
            case 0:
            case 1:
            case 2:
                {
                    // Builds the stored form as prefix + type + separator + extra, with prefix and
                    // separator decoded through site$8 and site$9. When extra was nulled above,
                    // string concatenation appends the four characters null, so a row of type X
                    // with flag 0 yields prefix, X, separator and null joined together.
                    String encoded = site$8(prefixIndex & prefixIndexMask, prefixKey) + type
                            + site$9(separatorIndex, separatorKey) + extra;
                    // Reads the stored value under the label from site$10, using the XOR of
                    // storedColumnKey and storedColumnMask as the key.
                    String stored = row.getString(site$10(storedColumnIndex, storedColumnKey ^ storedColumnMask));
                    // getLong yields 0 for an SQL NULL column, so a missing number is imported as
                    // 0.
                    long firstNumber = row.getLong(site$11(firstNumberColumnIndex, firstNumberColumnKey));
                    long secondNumber = row.getLong(site$12(secondNumberColumnIndex,
                            secondNumberColumnKey ^ secondNumberColumnMask));
                    // The lambda captures both numbers. importAccount decides whether and when
                    // setNumbers is applied to the entry it creates.
                    importAccount(currentName, encoded, stored, uuid,
                            entry -> entry.setNumbers(firstNumber, secondNumber));
                    return;
                }
            default:
                // An unrecognised type is reported with the name, the possibly nulled extra value
                // and the upper-cased type, and no account is imported for the row.
                handleUnknownType(currentName, extra, type);
                return;
        }
    }

    @Override
    public boolean isAvailable() {
        // The configuration keys are inspected only when the inherited check passes. Otherwise the
        // result is disabledResult != 0, which is false.
        if (super.isAvailable()) {
            // prepare receives the section name decoded by site$13 and returns the KeyedConfig
            // that the checks below read.
            KeyedConfig kc = prepare(site$13(sectionIndex, sectionKey ^ sectionMask));
            // Six keys must be present and one option must read as true, and && stops at the first
            // failed check. If every check passes the result is availableResult & 1, which is 1,
            // so true; any failure gives unavailableResult & 1, which is 0, so false.
            return kc.hasKey(site$14(firstOptionIndex, firstOptionKey ^ firstOptionMask))
                    && kc.getBoolean(site$15(secondOptionIndex, secondOptionKey ^ secondOptionMask))
                    && kc.hasKey(site$16(thirdOptionIndex, thirdOptionKey ^ thirdOptionMask))
                    && kc.hasKey(site$17(fourthOptionIndex, fourthOptionKey))
                    && kc.hasKey(site$18(fifthOptionIndex, fifthOptionKey))
                    && kc.hasKey(site$19(sixthOptionIndex, sixthOptionKey ^ sixthOptionMask))
                    && kc.hasKey(site$20(seventhOptionIndex, seventhOptionKey ^ seventhOptionMask))
                    ? (availableResult & 1) != 0
                    : (unavailableResult & 1) != 0;
        }
        return disabledResult != 0;
    }

    // Decrypts the encoded string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x79 and a fixed 64-bit constant. The result is computed
        // on every call but used only when the slot has not been decrypted yet.
        long mixedKey = key ^ 0x79L ^ 0xfb59d3dbb4e1a6c9L;
        // A filled slot is returned directly. The cache is keyed only by index, so whichever key
        // first decrypts an index decides the text that later calls receive.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on each cache miss, from algorithm
                // names held in byte arrays. If either lookup fails, the failure becomes a
                // RuntimeException with a message from StringDecoder7, and the original exception
                // is not attached.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (42 + 26), 69, 83, (byte) (7 + 40),
                        (byte) (61 + 6), (byte) (9 + 57), (byte) (11 + 56), (byte) (27 + 20), (byte) (34 + 46),
                        (byte) (61 + 14), (byte) (47 + 20), (byte) (51 + 32), (byte) (26 + 27), (byte) (26 + 54),
                        (byte) (35 + 62), (byte) (32 + 68), (byte) (5 + 95), (byte) (103 + 2), (byte) (76 + 34),
                        (byte) (93 + 10)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), 69, (byte) (76 + 7)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u0842\u084f\u083c\u084e\u084a\u0845\u084d\u084e\u0821\u0849\u084a\u0824\u0825\u083b",
                        (byte) 64, 68));
            }
            // The eight key bytes are mixedKey in big-endian order. Byte 0 is the top eight bits,
            // and byte i comes from shifting left by 8 * i and then right by 56. Example: a
            // mixedKey of 0x0102030405060708 gives the bytes 01, 02, 03 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes of keyBytes as the key, and an all-zero
            // 8-byte IV is supplied. Checked exceptions from init or doFinal reach the site$
            // caller unwrapped through Linkage$.pass.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8, then stored, so
            // later calls with the same index skip all of this work.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadEncodedStrings() {
        try {
            // keySeed is assigned here and XORed with the same constant that a() applies. The key
            // bytes below are split out in the same big-endian way as in a().
            keySeed = 6026721648098100987L;
            long key = keySeed ^ 0xfb59d3dbb4e1a6c9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (54 + 15), (byte) (72 + 11),
                    (byte) (16 + 31), 67, (byte) (3 + 63), (byte) (40 + 27), (byte) (37 + 10), (byte) (27 + 53),
                    (byte) (60 + 15), (byte) (37 + 30), (byte) (4 + 79), (byte) (47 + 6), (byte) (48 + 32),
                    (byte) (70 + 27), (byte) (99 + 1), (byte) (95 + 5), (byte) (5 + 100), (byte) (15 + 95),
                    (byte) (78 + 25)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (28 + 40), 69,
                    (byte) (37 + 46)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs once, with round 0, and that branch fills all 32 slots
            // of encodedStrings. Each slot's Base64 text is produced by one of the StringDecoder7
            // routines, called with the byte 84 and a final selector argument.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u0157\u0198\u0190\u0172\u015b\u0175\u018e\u0197\u0167\u0195\u0176\u017d\u0195\u019e\u0164\u01a2\u0169\u01a0\u0170\u018b\u0186\u018d\u017a\u017b",
                                (byte) 84, 65);
                        encodedStrings[1] = StringDecoder7.C("\u050a\u04e5\u0508\u0524\u0519\u04e1\u04e9\u0500\u051a\u052d\u052e\u0511\u04ee\u04f2\u0531\u0523\u04fa\u0510\u0531\u051e\u04f7\u0507\u0504\u0505",
                                (byte) 84, 67);
                        encodedStrings[2] = StringDecoder7.B("\u0157\u0198\u0190\u0172\u015b\u0175\u018e\u0197\u0167\u0195\u0176\u017d\u0195\u019e\u0164\u01a2\u0169\u01a0\u0170\u018b\u0186\u018d\u017a\u017b",
                                (byte) 84, 66);
                        encodedStrings[3] = StringDecoder7.D("\u04e8\u04fa\u04ea\u0529\u051d\u0517\u04f9\u0519\u04fc\u0510\u04f0\u0515\u0533\u0509\u0516\u0528\u0535\u0510\u0539\u04f8\u04fe\u0536\u050d\u0529\u0536\u052e\u0504\u04f7\u0532\u0542\u051d\u0534",
                                (byte) 84, 68);
                        encodedStrings[4] = StringDecoder7.A("\u015e\u0170\u0160\u019f\u0193\u018d\u016f\u018f\u0172\u0186\u0166\u018b\u01a9\u017f\u018c\u019e\u01ab\u0186\u01af\u016e\u0174\u01ac\u0183\u019f\u01ac\u01a4\u017a\u016d\u01a8\u01b8\u0193\u01aa",
                                (byte) 84, 65);
                        encodedStrings[5] = StringDecoder7.A("\u015e\u0170\u0160\u019f\u0193\u018d\u016f\u018f\u0172\u0186\u0168\u0193\u019d\u01a9\u0197\u017c\u01ad\u01b0\u017d\u018c\u0190\u0192\u01b5\u01a6\u018b\u018f\u0185\u01a5\u0194\u0185\u01ab\u017c",
                                (byte) 84, 65);
                        encodedStrings[6] = StringDecoder7.B("\u015e\u0170\u0160\u019f\u0193\u018d\u016f\u018f\u0172\u0186\u0165\u01ab\u018c\u017c\u016a\u019b\u017b\u019e\u018b\u01a9\u0189\u0171\u0180\u01b2\u01ad\u01b5\u0194\u019c\u01b3\u0192\u018e\u0179",
                                (byte) 84, 66);
                        encodedStrings[7] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054f\u0590\u0555\u0560\u0570\u0589\u059a\u0569\u0585\u0575\u0557\u059d\u0590\u0593\u0589\u0590\u057c\u055f\u056f\u0593\u0567\u055a",
                                (byte) 84, 70);
                        encodedStrings[8] = StringDecoder7.D("\u04e8\u04fa\u04ea\u0529\u051d\u0517\u04f9\u0519\u04fc\u0510\u04ef\u052d\u04f0\u0515\u04f0\u051a\u04f6\u04f4\u050b\u0508\u051f\u053c\u0520\u050e\u0523\u0519\u0522\u0531\u0540\u0520\u0510\u0513",
                                (byte) 84, 68);
                        encodedStrings[9] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054e\u0594\u0575\u0556\u056a\u0579\u0567\u0573\u0585\u0554\u0568\u0573\u0551\u056b\u05a0\u0576\u057b\u057b\u05a0\u0560\u0587\u055f",
                                (byte) 84, 70);
                        encodedStrings[10] = StringDecoder7.A("\u015e\u0170\u0160\u019f\u0193\u018d\u016f\u018f\u0172\u0186\u0165\u01ab\u018c\u017c\u016a\u019b\u017b\u019e\u018b\u01a9\u0189\u0171\u0180\u01b2\u01ad\u01b5\u0194\u019c\u01b3\u0192\u018e\u0179",
                                (byte) 84, 65);
                        encodedStrings[11] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u0551\u057c\u0586\u0592\u0580\u0565\u0596\u0599\u0566\u0575\u0579\u057b\u059e\u058f\u0574\u0578\u056e\u058e\u057d\u056e\u0594\u0565",
                                (byte) 84, 70);
                        encodedStrings[12] = StringDecoder7.E("\u0555\u057c\u0556\u0548\u0588\u0540\u056f\u055e\u055b\u0593\u054f\u0593\u057e\u0554\u0592\u0598\u0576\u054c\u059b\u0572\u0596\u058c\u0563\u0564",
                                (byte) 84, 69);
                        encodedStrings[13] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054f\u0590\u0555\u0560\u0570\u0589\u059a\u0569\u0585\u0575\u0557\u059d\u0590\u0593\u0589\u0590\u057c\u055f\u056f\u0593\u0567\u055a",
                                (byte) 84, 70);
                        encodedStrings[14] = StringDecoder7.E("\u0548\u0552\u0547\u0543\u055d\u057b\u056f\u055a\u0563\u0565\u056d\u0567\u058e\u0583\u0549\u0568\u0557\u0579\u054d\u0553\u0575\u0576\u0563\u0564",
                                (byte) 84, 69);
                        encodedStrings[15] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054e\u058c\u054f\u0574\u054f\u0579\u0555\u0553\u056a\u0567\u057e\u059b\u057f\u056d\u0582\u0578\u0581\u0590\u059f\u057f\u056f\u0572",
                                (byte) 84, 70);
                        encodedStrings[16] = StringDecoder7.C("\u0516\u0517\u04e9\u0522\u050e\u04ef\u052e\u050c\u052d\u0512\u0526\u04f9",
                                (byte) 84, 67);
                        encodedStrings[17] = StringDecoder7.D("\u04e8\u04fa\u04ea\u0529\u051d\u0517\u04f9\u0519\u04fc\u0510\u04ef\u0535\u0516\u04f7\u050b\u051a\u0508\u0514\u0526\u04f5\u0509\u0514\u04f2\u050c\u0541\u0517\u051c\u051c\u0541\u0501\u0528\u0500",
                                (byte) 84, 68);
                        encodedStrings[18] = StringDecoder7.A("\u0176\u018b\u015a\u015d\u0196\u0191\u017f\u01a4\u0186\u019d\u0194\u016f",
                                (byte) 84, 65);
                        encodedStrings[19] = StringDecoder7.E("\u0583\u055a\u0581\u0558\u055f\u056b\u0565\u057b\u0582\u0566\u0581\u0558",
                                (byte) 84, 69);
                        encodedStrings[20] = StringDecoder7.B("\u0173\u0160\u015d\u0170\u017d\u0172\u0166\u019f\u0164\u0191\u018a\u016f",
                                (byte) 84, 66);
                        encodedStrings[21] = StringDecoder7.B("\u0188\u019d\u017f\u0179\u0176\u016e\u0199\u0164\u019f\u0181\u01aa\u017d\u0164\u01a0\u0177\u0187\u0170\u0182\u0171\u0186\u016c\u017d\u017a\u017b",
                                (byte) 84, 66);
                        encodedStrings[22] = StringDecoder7.B("\u0169\u018a\u019e\u019a\u0193\u0160\u0182\u0161\u015a\u019d\u0180\u0173\u018a\u01a9\u0179\u017b\u0182\u017a\u01b0\u017c\u01a7\u01a3\u017a\u017b",
                                (byte) 84, 66);
                        encodedStrings[23] = StringDecoder7.A("\u015c\u015d\u0181\u019b\u017f\u015b\u019e\u019e\u0171\u019b\u0176\u016f",
                                (byte) 84, 65);
                        encodedStrings[24] = StringDecoder7.C("\u04f2\u0523\u04fa\u04e8\u052c\u0500\u04eb\u04e9\u04fc\u04f0\u04f3\u04f9",
                                (byte) 84, 67);
                        encodedStrings[25] = StringDecoder7.F("\u0545\u0574\u0581\u057a\u054a\u058f\u0569\u058f\u055a\u054a\u056b\u0558",
                                (byte) 84, 70);
                        encodedStrings[26] = StringDecoder7.F("\u0580\u0572\u056a\u055e\u0543\u057a\u054f\u055a\u0592\u058a\u056f\u0558",
                                (byte) 84, 70);
                        encodedStrings[27] = StringDecoder7.C("\u0521\u0509\u051e\u04e5\u04ff\u0503\u0526\u04ee\u0522\u050b\u0508\u04f9",
                                (byte) 84, 67);
                        encodedStrings[28] = StringDecoder7.E("\u0580\u0568\u057d\u0544\u055e\u0562\u0585\u054d\u0581\u056a\u0567\u0558",
                                (byte) 84, 69);
                        encodedStrings[29] = StringDecoder7.B("\u018e\u0169\u0161\u01a3\u0182\u0181\u017c\u0194\u01a9\u019b\u0194\u016f",
                                (byte) 84, 66);
                        encodedStrings[30] = StringDecoder7.E("\u0567\u0586\u053d\u0583\u055c\u0582\u0570\u0558\u0559\u055c\u055f\u056c\u0587\u0555\u0566\u058e\u0574\u0598\u0599\u0570\u0567\u058c\u0563\u0564",
                                (byte) 84, 69);
                        encodedStrings[31] = StringDecoder7.F("\u0566\u055e\u058c\u0554\u0587\u0559\u0565\u0564\u055c\u054b\u058a\u058b\u0596\u058d\u0583\u0594\u0550\u0592\u0576\u0598\u0591\u058c\u0563\u0564",
                                (byte) 84, 70);
                        // Each branch ends with break, so a round never falls through into the
                        // next case.
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u0157\u0198\u0190\u0172\u015b\u0175\u018e\u0197\u0167\u0195\u0179\u0161\u01aa\u0182\u018c\u0180\u0167\u016c\u019f\u0187\u01b2\u017d\u017a\u017b",
                                (byte) 84, 65);
                        encodedStrings[1] = StringDecoder7.D("\u050a\u04e5\u0508\u0524\u0519\u04e1\u04e9\u0500\u051a\u052d\u052f\u0534\u051e\u04ef\u04ea\u0531\u04f3\u053a\u053d\u050d\u0538\u0517\u0504\u0505",
                                (byte) 84, 68);
                        encodedStrings[2] = StringDecoder7.A("\u0157\u0198\u0190\u0172\u015b\u0175\u018e\u0197\u0167\u0195\u0177\u016b\u01a0\u01a2\u01a9\u016a\u019e\u018e\u0189\u0184\u016a\u01a3\u017a\u017b",
                                (byte) 84, 65);
                        encodedStrings[3] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054f\u0574\u0592\u0568\u0575\u0587\u0594\u056f\u0598\u0557\u055d\u0596\u0551\u0573\u059b\u0577\u0577\u0597\u055d\u057a\u0575\u0586",
                                (byte) 84, 70);
                        encodedStrings[4] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054f\u0574\u0592\u0568\u0575\u0587\u0594\u056f\u0598\u0557\u055d\u0596\u057d\u0573\u0560\u059e\u055d\u0578\u0575\u0587\u0579\u05a3",
                                (byte) 84, 70);
                        encodedStrings[5] = StringDecoder7.C("\u04e8\u04fa\u04ea\u0529\u051d\u0517\u04f9\u0519\u04fc\u0510\u04f2\u051d\u0527\u0533\u0521\u0506\u0537\u053a\u0507\u0516\u051a\u051f\u0535\u053c\u0500\u0518\u04fb\u053b\u0511\u04fe\u053d\u0506",
                                (byte) 84, 67);
                        encodedStrings[6] = StringDecoder7.D("\u04e8\u04fa\u04ea\u0529\u051d\u0517\u04f9\u0519\u04fc\u0510\u04ef\u0535\u0516\u0506\u04f4\u0525\u0505\u0528\u0515\u0533\u0513\u04f9\u04fa\u052e\u0541\u0531\u0538\u0501\u0504\u0525\u0544\u0527",
                                (byte) 84, 68);
                        encodedStrings[7] = StringDecoder7.E("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054f\u0590\u0555\u0560\u0570\u0589\u059a\u0569\u0585\u0575\u0557\u0555\u0593\u057e\u058e\u059a\u056b\u0577\u05a2\u0597\u0591\u0566",
                                (byte) 84, 69);
                        encodedStrings[8] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054e\u058c\u054f\u0574\u054f\u0579\u0555\u0553\u056a\u0567\u057e\u058f\u057d\u057f\u0558\u0591\u0576\u05a1\u055f\u059b\u057c\u057c\u0564\u057a\u0561\u0598\u058b\u056e\u0569\u05ad\u05b0\u05a5\u058f\u0578",
                                (byte) 84, 70);
                        encodedStrings[9] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054e\u0594\u0575\u0556\u056a\u0579\u0567\u0573\u0585\u0554\u0568\u0571\u059f\u0557\u058c\u055d\u0573\u055f\u0593\u0582\u05a0\u0593",
                                (byte) 84, 70);
                        encodedStrings[10] = StringDecoder7.E("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u054e\u0594\u0575\u0565\u0553\u0584\u0564\u0587\u0574\u0592\u0572\u055b\u059b\u0592\u0579\u0583\u05a4\u0590\u0565\u05a6\u0597\u0594",
                                (byte) 84, 69);
                        encodedStrings[11] = StringDecoder7.F("\u0547\u0559\u0549\u0588\u057c\u0576\u0558\u0578\u055b\u056f\u0551\u057c\u0586\u0592\u0580\u0565\u0596\u0599\u0566\u0575\u0579\u0588\u055b\u0556\u055d\u0558\u058d\u059d\u0582\u0581\u0595\u059a",
                                (byte) 84, 70);
                        encodedStrings[12] = StringDecoder7.A("\u016c\u0193\u016d\u015f\u019f\u0157\u0186\u0175\u0172\u01aa\u0165\u01a9\u01a0\u0176\u0179\u01a5\u016e\u019f\u0168\u016b\u016b\u018d\u017a\u017b",
                                (byte) 84, 65);
                        encodedStrings[13] = StringDecoder7.A("\u015e\u0170\u0160\u019f\u0193\u018d\u016f\u018f\u0172\u0186\u0166\u01a7\u016c\u0177\u0187\u01a0\u01b1\u0180\u019c\u018c\u016e\u016e\u01b7\u0170\u01b0\u01a8\u0197\u01ad\u01ab\u0195\u017e\u01ba\u01af\u019c\u01c1\u01b0\u01a3\u0193\u01b2\u0179\u01c1\u0199\u01c8\u018f",
                                (byte) 84, 65);
                        encodedStrings[14] = StringDecoder7.C("\u04e9\u04f3\u04e8\u04e4\u04fe\u051c\u0510\u04fb\u0504\u0506\u050c\u0520\u04ee\u0516\u04f7\u04f5\u053b\u0519\u04ee\u051b\u0527\u0517\u0504\u0505",
                                (byte) 84, 67);
                        encodedStrings[15] = StringDecoder7.D("\u04e8\u04fa\u04ea\u0529\u051d\u0517\u04f9\u0519\u04fc\u0510\u04ef\u052d\u04f0\u0515\u04f0\u051a\u04f6\u04f4\u050b\u0508\u051f\u0536\u04f7\u0536\u0512\u051c\u0539\u050d\u053e\u0500\u0501\u053c\u0520\u0513\u0525\u0520\u051a\u0550\u054c\u053d\u0547\u053b\u0542\u0519",
                                (byte) 84, 68);
                        encodedStrings[16] = StringDecoder7.C("\u04e0\u0515\u04fc\u050d\u050b\u0518\u04fc\u0505\u0526\u04ef\u0521\u052f\u0535\u050e\u0519\u0511\u0526\u04f2\u051a\u0530\u052b\u053d\u0504\u0505",
                                (byte) 84, 67);
                        encodedStrings[17] = StringDecoder7.B("\u015e\u0170\u0160\u019f\u0193\u018d\u016f\u018f\u0172\u0186\u0165\u01ab\u018c\u016d\u0181\u0190\u017e\u018a\u019c\u016b\u017f\u0180\u01a5\u01b3\u01a3\u01a3\u01a9\u0197\u0179\u0175\u019a\u01ab\u01b4\u019e\u0193\u01a0\u01a5\u01ba\u01bc\u01bb\u01ba\u01a9\u019e\u018f",
                                (byte) 84, 66);
                        encodedStrings[18] = StringDecoder7.D("\u0509\u0507\u0514\u04f5\u0501\u04f7\u050f\u04e8\u0521\u0502\u0504\u04f9",
                                (byte) 84, 68);
                        encodedStrings[19] = StringDecoder7.D("\u0526\u04f8\u04ec\u051a\u0508\u0520\u04e9\u04fa\u050e\u0532\u0500\u04f9",
                                (byte) 84, 68);
                        encodedStrings[20] = StringDecoder7.C("\u0507\u04e7\u0523\u052c\u0522\u0523\u050f\u04e3\u0527\u0500\u0522\u04f9",
                                (byte) 84, 67);
                        encodedStrings[21] = StringDecoder7.F("\u0571\u0586\u0568\u0562\u055f\u0557\u0582\u054d\u0588\u056a\u0592\u054c\u0568\u0551\u0595\u0588\u0598\u056f\u0574\u0570\u0598\u0566\u0563\u0564",
                                (byte) 84, 70);
                        encodedStrings[22] = StringDecoder7.A("\u0169\u018a\u019e\u019a\u0193\u0160\u0182\u0161\u015a\u019d\u0180\u0194\u0195\u019b\u0166\u01a6\u017d\u01a1\u0169\u01b1\u01ae\u018d\u017a\u017b",
                                (byte) 84, 65);
                        encodedStrings[23] = StringDecoder7.A("\u016c\u019c\u0196\u0161\u0184\u015b\u0197\u0164\u019e\u0195\u0186\u016f",
                                (byte) 84, 65);
                        encodedStrings[24] = StringDecoder7.B("\u017d\u016d\u016f\u019f\u0192\u019e\u019b\u0172\u0184\u01a9\u01a0\u016f",
                                (byte) 84, 66);
                        encodedStrings[25] = StringDecoder7.F("\u055f\u055c\u0569\u058b\u0543\u0567\u0564\u054b\u055e\u055f\u0553\u0565\u0547\u058e\u0566\u0590\u058d\u056b\u0578\u0595\u0593\u0576\u0563\u0564",
                                (byte) 84, 70);
                        encodedStrings[26] = StringDecoder7.A("\u0169\u018f\u018c\u01a4\u0198\u017e\u0176\u0193\u0162\u0185\u0196\u0169\u017f\u0176\u01a8\u0188\u017d\u019c\u0190\u0187\u0181\u01a3\u017a\u017b",
                                (byte) 84, 65);
                        encodedStrings[27] = StringDecoder7.D("\u051c\u0528\u0523\u051f\u052e\u04e5\u050c\u0508\u04ed\u0526\u0510\u04f9",
                                (byte) 84, 68);
                        encodedStrings[28] = StringDecoder7.B("\u0180\u0176\u0196\u019a\u0170\u01a5\u0158\u01a2\u019e\u019f\u0165\u016f",
                                (byte) 84, 66);
                        encodedStrings[29] = StringDecoder7.D("\u0526\u0523\u0528\u0519\u0529\u052c\u04e6\u04ee\u0506\u052b\u04ef\u04f9",
                                (byte) 84, 68);
                        encodedStrings[30] = StringDecoder7.A("\u017e\u019d\u0154\u019a\u0173\u0199\u0187\u016f\u0170\u0173\u0176\u0166\u018d\u01a5\u0186\u016b\u0181\u016e\u01a4\u01ad\u0191\u01a3\u017a\u017b",
                                (byte) 84, 65);
                        encodedStrings[31] = StringDecoder7.B("\u017d\u0175\u01a3\u016b\u019e\u0170\u017c\u017b\u0173\u0162\u01a2\u0163\u0167\u018a\u0180\u01a6\u0189\u01a5\u01a5\u0173\u0172\u017d\u017a\u017b",
                                (byte) 84, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0563\u054a\u0582\u056c\u0581\u0569\u0546\u058d\u054a\u058c\u054e\u0558",
                                (byte) 84, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u0504\u051d\u051b\u0521\u0524\u0519\u051f\u04f1\u0526\u0527\u0508\u050a\u050e\u050c\u050c\u0529\u0536\u04f6\u052a\u053b\u052c\u04f5\u0537\u050a\u0502\u051d\u0532\u053a\u0538\u0541\u0501\u0545",
                                (byte) 84, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // Any failure, checked or not, is rethrown unchanged through rethrow$, so the static
            // initializer can propagate it without declaring it. A non-Error exception that
            // escapes class initialization is wrapped by the JVM in ExceptionInInitializerError.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void bindParameters(LoadContext configController) {
        // Each setting is read with a decoded key and a decoded fallback value passed as the
        // second argument. The port key comes from site$21, and defaultPort is its fallback.
        final int port = configController.getInt(site$21(portOptionIndex, portOptionKey ^ portOptionMask), defaultPort);
        // defaultHostIndexMask is -1, so the AND keeps defaultHostIndex unchanged. The host key
        // itself is the XOR of hostOptionKey and hostOptionMask.
        final String host = configController.getString(site$22(hostOptionIndex, hostOptionKey ^ hostOptionMask),
                site$23(defaultHostIndex & defaultHostIndexMask, defaultHostKey));
        // The database and user settings each pair a key from one table slot with a default from
        // another, and both use a plain key with no mask.
        final String database = configController.getString(site$24(databaseOptionIndex, databaseOptionKey),
                site$25(defaultDatabaseIndex, defaultDatabaseKey));
        final String user = configController.getString(site$26(userOptionIndex, userOptionKey),
                site$27(defaultUserIndex & defaultUserIndexMask, defaultUserKey));
        // The password key and its default are each derived from a key and mask pair that is XORed
        // right here before reaching a().
        final String password = configController.getString(site$28(passwordOptionIndex,
                passwordOptionKey ^ passwordOptionMask),
                site$29(defaultPasswordIndex, defaultPasswordKey ^ defaultPasswordMask));
        // Replaces the inherited dataSource with one built from the inherited driver and the five
        // values read above, with an empty Properties object for additional connection options.
        dataSource = DataSourceFactory.create(driver,
                ServerEndpoint.of(host, port, database, user, password, new Properties()));
    }

    public SqlAccountStorage(AuthContext authContext, ConfigSource configProvider) {
        // Both super arguments are decoded strings. The first comes from slot ctorFirstArgIndex
        // (0) with ctorFirstArgKey, and the second from slot 1 with the XOR of ctorSecondArgKey
        // and ctorSecondArgMask. The class is initialized before the constructor runs, so the
        // tables are already filled when these sites are evaluated.
        super(authContext, configProvider, site$30(ctorFirstArgIndex, ctorFirstArgKey),
                site$31(ctorSecondArgIndex, ctorSecondArgKey ^ ctorSecondArgMask));
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged, checked or not,
     * without a throws clause at the caller. The RuntimeException return type exists only so
     * callers can write throw rethrow$(x).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves the call site held in cell 0 and invokes a(p0, p1) through it. It supplies the name
     * column label to processRow.
     */
    private static String site$0(int p0, long p1) {
        // On first use the site is linked by calling the bootstrap from handle$0 with a lookup, a
        // name and the (int, long) to String type. A LinkageError from that attempt is cached
        // instead, so every later call rethrows the same error.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // keep publishes the result with compareAndSet. If two threads link at the same
                // time, only the first result is stored and both threads continue with it.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exactly the static types (int, long) returning String, which
            // the cast and the primitive parameters provide. Any other combination would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Exceptions thrown by a(), including its checked cipher exceptions, pass through
            // unwrapped.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Finds c with the (Lookup, String, MethodType) to Object type once and caches the handle in
     * cell 1, the one cell no site$ method uses.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SqlAccountStorage.class, "c", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is mapped by failure to a matching LinkageError, so it can
                // be cached and rethrown like any other linkage error.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes c's signature, (Lookup, String, MethodType) returning Object, which findStatic
     * must match exactly.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String call-site type that each site$ passes to the bootstrap.
     * Linkage$.site checks the resulting target against it.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as site$0, using cell 2. It supplies the UUID column label.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 3. It supplies the extra column label.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 4. It supplies the flag column label that decides whether
     * extra is kept.
     */
    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 5. It supplies the type column label.
     */
    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 6. It supplies the type name that selects
     * firstTypeChoice.
     */
    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e92", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 7. It supplies the type name that selects
     * secondTypeChoice.
     */
    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e95", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 8. It supplies the type name that selects
     * thirdTypeChoice.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 9. It supplies the prefix at the front of the stored form
     * built in processRow.
     */
    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e98", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 10. It supplies the separator placed between the type and
     * the extra value.
     */
    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9b", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 11. It supplies the label of the stored column passed to
     * importAccount.
     */
    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9e", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 12. It supplies the label of the first number column.
     */
    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea1", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 13. It supplies the label of the second number column.
     */
    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea4", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Uses cell 14 and supplies the section name for isAvailable. It passes the same call-site
     * name as site$0, but each method has its own cell, so the two are linked separately.
     */
    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 15. It supplies the first configuration key that
     * isAvailable requires.
     */
    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 16. It supplies the one option that isAvailable reads as
     * a boolean rather than only checking for presence.
     */
    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 17. It supplies the third key checked by isAvailable.
     */
    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 18. It supplies the fourth key checked by isAvailable.
     */
    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 19. It supplies the fifth key checked by isAvailable.
     */
    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 20. It supplies the sixth key checked by isAvailable.
     */
    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e92", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 21. It supplies the last key checked by isAvailable.
     */
    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e95", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 22. It supplies the port key read by bindParameters.
     */
    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 23. It supplies the host key.
     */
    private static String site$22(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 24. It supplies the fallback host.
     */
    private static String site$23(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 25. It supplies the database key.
     */
    private static String site$24(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 26. It supplies the fallback database name.
     */
    private static String site$25(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 27. It supplies the user key.
     */
    private static String site$26(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 28. It supplies the fallback user.
     */
    private static String site$27(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e92", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 29. It supplies the password key.
     */
    private static String site$28(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e95", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 30. It supplies the fallback password.
     */
    private static String site$29(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage$.keep(30, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e98", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 31. It supplies the first string passed to the superclass
     * constructor.
     */
    private static String site$30(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage$.keep(31, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, using cell 32, the last cell. It supplies the second string passed
     * to the superclass constructor.
     */
    private static String site$31(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage$.keep(32, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Holds the lazily linked call sites and bootstrap handle, or the linkage error.
    private static final class Linkage$ {
        /**
         * There are 33 cells: cell 0 and cells 2 to 32 belong to the site$ methods, and cell 1
         * holds the bootstrap handle. A null cell means that entry has not been linked yet.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(33);
        /**
         * Every keep call passes null for one of value and error, so an entry holds either a
         * linked object or the error that stopped linking.
         */
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty cell, so the first outcome, success
         * or failure, is final. The read afterwards returns whichever entry won.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every access, so a site that failed to link is never
         * retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with lookup, name and type, and requires the result to be a CallSite
         * whose target type equals arguments[2]. Errors propagate unchanged and any other
         * throwable becomes a BootstrapMethodError, so site$ callers need only catch LinkageError.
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
         * For bootstraps that produce a value rather than a call site. The handle must take at
         * least two parameters with a Lookup first, and the bootstrap result is passed through an
         * identity handle for the class in arguments[2], which converts it to that class.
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
         * Turns a reflective failure into a LinkageError. A LinkageError cause is returned
         * directly. Otherwise the exception type picks IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError, with IncompatibleClassChangeError for anything else.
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
            // The cause chain keeps the original detail: the reflective exception's own cause if
            // it has one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as rethrow$. This lets the site$ methods rethrow a()'s
         * checked exceptions from methods that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
