/*
 * Provides SQL account storage for a login component. It picks and builds a connection source from
 * configuration, names the local database file, and turns result-set rows into loaded accounts.
 * Column names, configuration paths, their defaults, driver names and the error prefix are not
 * written inline; each one is fetched by a table index and a long seed through one of the
 * linkedString methods. Such a method links a MutableCallSite once through the bootstrap c, keeps
 * it in a CallSiteCache cell and invokes its target, the static method a, which decrypts the
 * indexed entry of encryptedStrings and caches it in decryptedStrings. The static block must fill
 * both arrays before any lookup runs, and setupStorage records its choice in the inherited seedC
 * and filterName fields.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * State lives in static fields shared by every instance. The instance methods write only inherited
 * fields (label, filterName, seedC) and call inherited helpers such as loadAccount.
 */
public class SqlDatabase extends AbstractSqlStorage {
    /**
     * Each int ending in Index selects a string-table entry, and each long ending in Key is the
     * seed passed with it. Where a matching Mask exists, it is applied at the call, with & for
     * indices and ^ for keys. These fields are set inline or in the static block, and keyBits is
     * set in loadEncryptedStrings; no other code in this class assigns them.
     */
    private static long primaryRemoteKey;
    private static int secondaryRemoteCheckIndexMask;
    private static int embeddedCase;
    private static long tertiaryRemoteCheckKey;
    private static long unsupportedKey;
    private static int replacementIndexMask;
    private static long configPathKey;
    private static long replacementKey;
    private static int tertiaryRemoteCheckIndex;
    private static int secondSuperArgIndex;
    private static int secondSuperArgIndexMask;
    private static int usernamePathIndex;
    private static long usernamePathKey;
    private static int labelIndex;
    private static int databasePathIndex;
    private static int tertiaryRemoteChoice;
    private static int primaryRemoteCheckIndex;
    private static int fileStoreFileIndex;
    /**
     * Rotating 0 by any distance gives 0, so the constructor's first string comes from table entry
     * 0.
     */
    private static int firstSuperArgIndex = 0 >>> 249 | 0 << ~249 + 1;
    private static int primaryRemoteChoice;
    private static int configDefaultIndexMask;
    private static int usernameDefaultIndex;
    private static int passwordPathIndexMask;
    private static long embeddedFilterKey;
    private static long fileStoreFileKey;
    private static int secondaryRemoteIndex;
    private static long configDefaultKey;
    private static int prefixPosition;
    private static int pairPartCount;
    private static int tertiaryRemoteIndex;
    private static long messageKeyMask;
    private static int embeddedIndex;
    private static long passwordPathKey;
    private static long primaryRemoteCheckKey;
    private static long secondaryRemoteKey;
    private static long usernameDefaultKey;
    private static long tertiaryRemoteCheckKeyMask;
    private static int keyValueSeparatorIndex;
    private static int ipIndex;
    private static int secondUuidIndex;
    private static int passwordPathIndex;
    private static int driverPathIndexMask;
    private static long secondUuidKey;
    private static long messageKey;
    private static long secondaryRemoteCheckKey;
    private static long pairSeparatorKey;
    /**
     * The constructor passes firstSuperArgKey ^ firstSuperArgKeyMask as the seed for entry 0; both
     * Long.reverse calls run once, during class initialization.
     */
    private static long firstSuperArgKey = Long.reverse(8904270848581359885L);
    private static int messageIndex;
    private static int firstPair;
    private static int tertiaryRemoteCase;
    private static long hostPathKey;
    private static int secondUuidIndexMask;
    private static int databaseDefaultIndexMask;
    private static int decryptedCount;
    private static long driverDefaultKey;
    private static long embeddedKey;
    private static int secondaryRemoteChoice;
    private static int dateIndex;
    private static int usernamePathIndexMask;
    private static int replaceTargetIndex;
    private static long ipKey;
    private static long uuidKeyMask;
    private static int usernameDefaultIndexMask;
    private static int pairSeparatorIndexMask;
    private static long dateKeyMask;
    private static long hostDefaultKey;
    private static int driverDefaultIndex;
    private static int keyValueSeparatorIndexMask;
    private static long fileStoreFilterKeyMask;
    private static int embeddedFileIndex;
    private static int fileStoreIndex;
    private static int configPathIndexMask;
    private static int valuePart;
    private static long keyValueSeparatorKey;
    private static long driverPathKey;
    private static long dateKey;
    private static int hostDefaultIndexMask;
    private static long driverDefaultKeyMask;
    private static int primaryRemoteCase;
    private static int primaryRemoteIndex;
    /**
     * Plaintext cache with one slot per table index. A null slot means the entry has not been
     * decrypted yet or its last decryption threw; method a fills it on demand.
     */
    private static String[] decryptedStrings;
    private static long tertiaryRemoteKey;
    private static int minConfigLength;
    private static int passwordDefaultIndex;
    private static long passwordDefaultKeyMask;
    /**
     * Text per index, filled by loadEncryptedStrings. Method a decodes and decrypts slot i only
     * while decryptedStrings[i] is still null. Both arrays get length 37, so any index valid for
     * one is valid for the other.
     */
    private static String[] encryptedStrings;
    private static long secondaryRemoteKeyMask;
    private static long embeddedFileKey;
    private static int uuidIndex;
    private static long fileStoreFilterKey;
    private static int noDriverMatch;
    private static int configDefaultIndex;
    private static long primaryRemoteCheckKeyMask;
    private static long firstSuperArgKeyMask = Long.reverse(-1441151880758558720L);
    private static long fileStoreKey;
    private static int pairSeparatorIndex;
    private static long secondSuperArgKey;
    private static long passwordDefaultKey;
    private static int encryptedCount;
    /**
     * Written by loadEncryptedStrings just before it derives a key from it. Method a derives its
     * key from the seed it is given, not from this field.
     */
    private static long keyBits;
    private static int secondaryRemoteCase;
    private static long labelKey;
    private static int secondaryRemoteCheckIndex;
    private static long primaryRemoteKeyMask;
    private static long databaseDefaultKey;
    private static int driverPathIndex;
    private static int configPathIndex;
    private static int pairsStart;
    private static int databaseDefaultIndex;
    private static int noRemoteChoice;
    private static int hostDefaultIndex;
    private static int fileStoreCase;
    private static long replaceTargetKey;
    private static long uuidKey;
    private static int keyPart;
    private static int replacementIndex;
    private static long databasePathKey;
    private static int unsupportedIndexMask;
    private static int fileStoreFilterIndex;
    private static long ipKeyMask;
    private static int hostPathIndex;
    private static int unsupportedIndex;
    private static int prefixChar;
    private static int embeddedFilterIndex;

    // Obfuscated constants: string-table indices, key parts and switch values used below.
    static {
        // Integer.reverse moves the single set bit of Integer.MIN_VALUE from bit 31 to bit 0,
        // giving 1, so the constructor's second string comes from table entry 1.
        secondSuperArgIndex = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 by any distance leaves all 32 bits set, so this mask is -1 and the & at the
        // call site changes nothing. Each Mask built here from -1, by rotation or by
        // Integer.reverse, behaves the same way.
        secondSuperArgIndexMask = (-1 >>> 218 | -1 << ~218 + 1) & ~0;
        secondSuperArgKey = Long.reverse(-7524860592066209523L);
        // The pattern x >>> n | x << -n is a right rotation by n mod 32, because Java masks int
        // shift distances to five bits, and ~n + 1 equals -n. Here 46 mod 32 is 14, 32768 >>> 14
        // is 2, and 32768 << 18 overflows to 0, so driverPathIndex is 2.
        driverPathIndex = (32768 >>> 46 | 32768 << -46) & ~0;
        driverPathIndexMask = Integer.reverse(-1);
        driverPathKey = Long.reverse(-7524860592066209523L);
        // 121 mod 32 is 25, and 100663296 is 3 times 2 to the 25. The right shift therefore gives
        // 3, and the left shift by 7 overflows to 0, so the default driver name is table entry 3.
        driverDefaultIndex = 100663296 >>> 121 | 100663296 << -121;
        driverDefaultKey = Long.reverse(8904270848581359885L);
        driverDefaultKeyMask = Long.reverse(-1441151880758558720L);
        // Reversing -1 keeps -1, which matches none of the labels 0 to 4 of the choice switch in
        // setupStorage, so an unrecognised driver name reaches the default branch and throws.
        noDriverMatch = Integer.reverse(-1);
        embeddedIndex = Integer.reverse(536870912);
        embeddedKey = Long.reverse(-7524860592066209523L);
        // embeddedCase is 0, selecting the first branch of the choice switch.
        embeddedCase = 0 >>> 204 | 0 << -204;
        fileStoreIndex = Integer.reverse(-1610612736);
        fileStoreKey = Long.reverse(-7524860592066209523L);
        // 81 mod 32 is 17, and 131072 is 2 to the 17. The right rotation yields 1 and the left
        // shift by 15 overflows to 0, so fileStoreCase is 1.
        fileStoreCase = 131072 >>> 81 | 131072 << -81;
        secondaryRemoteIndex = (805306368 >>> 91 | 805306368 << ~91 + 1) & ~0;
        secondaryRemoteKey = Long.reverse(8904270848581359885L);
        secondaryRemoteKeyMask = Long.reverse(-1441151880758558720L);
        // Reversing 2 to the 30 moves bit 30 to bit 1, so secondaryRemoteCase is 2.
        secondaryRemoteCase = Integer.reverse(1073741824);
        primaryRemoteIndex = Integer.reverse(-536870912);
        primaryRemoteKey = Long.reverse(8904270848581359885L);
        primaryRemoteKeyMask = Long.reverse(-1441151880758558720L);
        // -1073741824 has only bits 31 and 30 set. Reversed, they become bits 0 and 1, so
        // primaryRemoteCase is 3.
        primaryRemoteCase = Integer.reverse(-1073741824);
        tertiaryRemoteIndex = 2048 >>> 200 | 2048 << -200;
        tertiaryRemoteKey = Long.reverse(-7524860592066209523L);
        // Bit 29 reversed lands on bit 2, so tertiaryRemoteCase is 4. Choices 2, 3 and 4 all enter
        // the shared remote branch of setupStorage.
        tertiaryRemoteCase = Integer.reverse(536870912);
        embeddedFilterIndex = 2359296 >>> 114 | 2359296 << ~114 + 1;
        embeddedFilterKey = Long.reverse(-7524860592066209523L);
        embeddedFileIndex = 20971520 >>> 181 | 20971520 << ~181 + 1;
        embeddedFileKey = Long.reverse(-7524860592066209523L);
        fileStoreFilterIndex = Integer.reverse(-805306368);
        fileStoreFilterKey = Long.reverse(8904270848581359885L);
        fileStoreFilterKeyMask = Long.reverse(-1441151880758558720L);
        fileStoreFileIndex = (24576 >>> 171 | 24576 << ~171 + 1) & ~0;
        fileStoreFileKey = Long.reverse(-7524860592066209523L);
        hostPathIndex = (104 >>> 227 | 104 << -227) & ~0;
        hostPathKey = Long.reverse(-7524860592066209523L);
        hostDefaultIndex = Integer.reverse(1879048192);
        hostDefaultIndexMask = Integer.reverse(-1);
        hostDefaultKey = Long.reverse(-7524860592066209523L);
        databasePathIndex = -268435456 >>> 220 | -268435456 << ~220 + 1;
        databasePathKey = Long.reverse(-7524860592066209523L);
        databaseDefaultIndex = 131072 >>> 13 | 131072 << -13;
        databaseDefaultIndexMask = Integer.reverse(-1);
        databaseDefaultKey = Long.reverse(-7524860592066209523L);
        usernamePathIndex = Integer.reverse(-2013265920);
        usernamePathIndexMask = Integer.reverse(-1);
        usernamePathKey = Long.reverse(-7524860592066209523L);
        usernameDefaultIndex = 589824 >>> 207 | 589824 << ~207 + 1;
        usernameDefaultIndexMask = Integer.reverse(-1);
        usernameDefaultKey = Long.reverse(-7524860592066209523L);
        passwordPathIndex = Integer.reverse(-939524096);
        passwordPathIndexMask = Integer.reverse(-1);
        passwordPathKey = Long.reverse(-7524860592066209523L);
        passwordDefaultIndex = Integer.reverse(671088640);
        passwordDefaultKey = Long.reverse(8904270848581359885L);
        passwordDefaultKeyMask = Long.reverse(-1441151880758558720L);
        configPathIndex = -1610612734 >>> 157 | -1610612734 << -157;
        configPathIndexMask = Integer.reverse(-1);
        configPathKey = Long.reverse(-7524860592066209523L);
        configDefaultIndex = Integer.reverse(1744830464);
        configDefaultIndexMask = -1 >>> 154 | -1 << -154;
        configDefaultKey = Long.reverse(-7524860592066209523L);
        // Reversing 2 to the 30 gives 2, so the extra-properties text is parsed only when it has
        // at least two characters: the prefix plus at least one more.
        minConfigLength = Integer.reverse(1073741824);
        // prefixPosition is 0, so the prefix must be the very first character.
        prefixPosition = (0 >>> 23 | 0 << -23) & ~0;
        // 104 mod 32 is 8, and 16128 is 63 times 256, so the right shift gives 63. The left shift
        // by 24 pushes every set bit out, so prefixChar is 63, compared as a char code.
        prefixChar = (16128 >>> 104 | 16128 << ~104 + 1) & ~0;
        // pairsStart is 1, so parsing starts just after the prefix character.
        pairsStart = Integer.reverse(Integer.MIN_VALUE);
        pairSeparatorIndex = Integer.reverse(-402653184);
        pairSeparatorIndexMask = Integer.reverse(-1);
        pairSeparatorKey = Long.reverse(-7524860592066209523L);
        // firstPair is 0, so every piece produced by the split is examined.
        firstPair = Integer.reverse(0);
        keyValueSeparatorIndex = Integer.reverse(402653184);
        keyValueSeparatorIndexMask = Integer.reverse(-1);
        keyValueSeparatorKey = Long.reverse(-7524860592066209523L);
        // 67 mod 32 is 3, 16 >>> 3 is 2, and 16 << 29 overflows to 0. A piece therefore counts as
        // a key/value pair only when it splits into exactly 2 parts.
        pairPartCount = (16 >>> 67 | 16 << -67) & ~0;
        // keyPart is 0, and valuePart on the next line is the reverse of Integer.MIN_VALUE, which
        // is 1. These are the two halves of such a pair.
        keyPart = (0 >>> 129 | 0 << ~129 + 1) & ~0;
        valuePart = Integer.reverse(Integer.MIN_VALUE);
        // -1 rotated stays -1. This is the remote choice left when no remote driver name matches
        // in the second switch.
        noRemoteChoice = -1 >>> 125 | -1 << -125;
        primaryRemoteCheckIndex = 6400 >>> 200 | 6400 << -200;
        primaryRemoteCheckKey = Long.reverse(8904270848581359885L);
        primaryRemoteCheckKeyMask = Long.reverse(-1441151880758558720L);
        // Reversing 0 gives 0, so the primary remote factory is selected by remote choice 0.
        primaryRemoteChoice = Integer.reverse(0);
        secondaryRemoteCheckIndex = Integer.reverse(1476395008);
        secondaryRemoteCheckIndexMask = (-1 >>> 49 | -1 << ~49 + 1) & ~0;
        secondaryRemoteCheckKey = Long.reverse(-7524860592066209523L);
        // 250 mod 32 is 26, and 67108864 is 2 to the 26, so it rotates to 1; the left shift by 6
        // overflows to 0. secondaryRemoteChoice is 1.
        secondaryRemoteChoice = 67108864 >>> 250 | 67108864 << ~250 + 1;
        tertiaryRemoteCheckIndex = 452984832 >>> 184 | 452984832 << ~184 + 1;
        tertiaryRemoteCheckKey = Long.reverse(8904270848581359885L);
        tertiaryRemoteCheckKeyMask = Long.reverse(-1441151880758558720L);
        // Reversing 2 to the 30 gives 2, so tertiaryRemoteChoice is 2.
        tertiaryRemoteChoice = Integer.reverse(1073741824);
        unsupportedIndex = Integer.reverse(939524096);
        unsupportedIndexMask = (-1 >>> 199 | -1 << -199) & ~0;
        unsupportedKey = Long.reverse(-7524860592066209523L);
        labelIndex = (950272 >>> 79 | 950272 << -79) & ~0;
        labelKey = Long.reverse(-7524860592066209523L);
        messageIndex = Integer.reverse(2013265920);
        messageKey = Long.reverse(8904270848581359885L);
        messageKeyMask = Long.reverse(-1441151880758558720L);
        ipIndex = 126976 >>> 140 | 126976 << -140;
        ipKey = Long.reverse(8904270848581359885L);
        ipKeyMask = Long.reverse(-1441151880758558720L);
        dateIndex = Integer.reverse(67108864);
        dateKey = Long.reverse(8904270848581359885L);
        dateKeyMask = Long.reverse(-1441151880758558720L);
        uuidIndex = (268435458 >>> 60 | 268435458 << ~60 + 1) & ~0;
        uuidKey = Long.reverse(8904270848581359885L);
        uuidKeyMask = Long.reverse(-1441151880758558720L);
        secondUuidIndex = Integer.reverse(1140850688);
        secondUuidIndexMask = Integer.reverse(-1);
        secondUuidKey = Long.reverse(-7524860592066209523L);
        replaceTargetIndex = Integer.reverse(-1006632960);
        replaceTargetKey = Long.reverse(-7524860592066209523L);
        replacementIndex = Integer.reverse(603979776);
        replacementIndexMask = (-1 >>> 22 | -1 << -22) & ~0;
        replacementKey = Long.reverse(-7524860592066209523L);
        // 45 mod 32 is 13, and 303104 is 37 times 8192. The right shift gives 37 and the left
        // shift by 19 overflows to 0, so decryptedCount is 37.
        decryptedCount = 303104 >>> 45 | 303104 << ~45 + 1;
        // -1543503872 is 0xA4000000. Reversing its top byte, 10100100, gives 00100101 in the low
        // byte, so encryptedCount is also 37, covering indices 0 through 36.
        encryptedCount = Integer.reverse(-1543503872);
        // The arrays are allocated here, after the counts are known and before the loader writes
        // into them; any lookup before this point would hit a null array.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last, so every index, key and switch value above is already set when the table is
        // filled. A failure here escapes the static initializer, and the class cannot then be
        // initialized.
        loadEncryptedStrings();
    }

    /**
     * Decrypts the string at the given index of the encrypted table and caches the result.
     * Bound by name from the call-site bootstrap {@link #c(MethodHandles.Lookup, String, MethodType)}.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key for this call is the seed XORed with two fixed constants. Callers that pass
        // key ^ mask therefore supply one part of a chain of XORs.
        long decryptionKey = seed ^ 0x37L ^ 0x4ef936ca7bc4a7eL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string without touching a cipher. An index outside 0 to 36 throws
        // ArrayIndexOutOfBoundsException here.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Each cache miss creates its own Cipher and SecretKeyFactory, so no cipher object
                // is shared between calls or threads. The transformation and algorithm names are
                // built from byte arrays at run time.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (25 + 44), (byte) (77 + 6),
                        (byte) (44 + 3), (byte) (27 + 40), 66, (byte) (33 + 34), (byte) (30 + 17), (byte) (32 + 48),
                        (byte) (22 + 53), (byte) (60 + 7), (byte) (77 + 6), 53, (byte) (63 + 17), (byte) (10 + 87),
                        (byte) (72 + 28), (byte) (6 + 94), (byte) (34 + 71), (byte) (51 + 59), (byte) (78 + 25)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (31 + 52)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // getInstance throws checked NoSuchAlgorithmException or NoSuchPaddingException,
                // which are not in this method's throws clause. Any such failure is therefore
                // rethrown as an unchecked RuntimeException whose message comes from
                // StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("\u014e\u015b\u015a\u011d\u015d\u0159\u0154\u015d\u0168\u0157\u0124\u0162\u0166\u015f\u0162\u0168\u012a\u04ba\u04bd\u04c5\u04b8\u04b2\u04c2\u04be\u04c2\u04b7\u04be\u04cf",
                        (byte) 54, 65));
            }
            // DESKeySpec reads 8 bytes, taken from the 64-bit key high byte first. For a key of
            // 0x0102030405060708, keyData[0] is 0x01. For i equal to 3, the left shift by 24 drops
            // the top three bytes and >>> 56 leaves 0x04.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (decryptionKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The factory turns the key spec into the SecretKey the
            // cipher needs.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8. The slot is written only
            // after doFinal succeeds, so a BadPaddingException or IllegalBlockSizeException from a
            // wrong seed leaves it null and propagates to the caller.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected File getDatabaseFile() {
        return new File(saltSize.getFile().getParentFile(), Plugin3.getName().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Passes the owner, CallSiteFlags.DEFAULT and the strings at table indices 0 and 1 to the
     * superclass. The lookups run while the super call's arguments are evaluated, so the first
     * construction links cells 0 and 2 and decrypts both entries.
     */
    public SqlDatabase(AuthSession2 owner) {
        super(owner, CallSiteFlags.DEFAULT, linkedString0(firstSuperArgIndex, firstSuperArgKey ^ firstSuperArgKeyMask),
                linkedString1(secondSuperArgIndex & secondSuperArgIndexMask, secondSuperArgKey));
    }

    /**
     * Fills the table of encrypted strings. Only the first round of the switch is run.
     */
    private static void loadEncryptedStrings() {
        try {
            // The key for this loader is keyBits XOR the same constant that a uses; a additionally
            // mixes in 0x37.
            keyBits = -5720854042301019682L;
            long key = keyBits ^ 0x4ef936ca7bc4a7eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (46 + 23),
                    (byte) (62 + 21), (byte) (17 + 30), 67, (byte) (6 + 60), (byte) (8 + 59), (byte) (17 + 30),
                    (byte) (16 + 64), 75, (byte) (34 + 33), (byte) (18 + 65), (byte) (45 + 8), (byte) (38 + 42),
                    (byte) (63 + 34), (byte) (74 + 26), (byte) (26 + 74), (byte) (49 + 56), (byte) (102 + 8),
                    (byte) (2 + 101)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (33 + 35), 69,
                    (byte) (28 + 55)}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            // The same high-byte-first split into 8 DES key bytes that a performs.
            keyData[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry comes from one of the StringDecoder7 routines A to F, all
                        // called with byte argument 111. The last argument is 65 to 70 and is tied
                        // to the routine letter. Method a later Base64-decodes slot i, so these
                        // results must be valid Base64 for the lookup of i to succeed.
                        encryptedStrings[0] = StringDecoder7.A("\u0190\u01ca\u01c8\u0196\u01a3\u01c7\u019a\u01b8\u01a7\u01be\u01d6\u01b6\u01d6\u01bf\u01b3\u01e0\u01dc\u01c4\u01d0\u01a2\u01b7\u01d9\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u01c0\u01d1\u0190\u01cb\u0190\u01ad\u01cb\u0198\u01af\u019b\u01da\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u01cb\u01a2\u01d4\u01d2\u01c2\u01ab\u01d6\u01ce\u01b0\u019c\u01ba\u01db\u01da\u01d7\u019a\u01ba\u01b2\u01bb\u01dd\u01d4\u01a5\u01c7\u01e7\u019f\u01e9\u01cb\u01c7\u01ac\u01c5\u01ac\u01bc\u01a7",
                                (byte) 111, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u059b\u0572\u0591\u059c\u0582\u0560\u05a6\u0585\u058c\u05ab\u057e\u0573",
                                (byte) 111, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u0572\u0549\u0568\u0573\u0559\u0537\u057d\u055c\u0563\u0582\u0555\u054a",
                                (byte) 111, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u0565\u0538\u053b\u053a\u0551\u0575\u0556\u0563\u057a\u053f\u0561\u054a",
                                (byte) 111, 68);
                        encryptedStrings[6] = StringDecoder7.E("\u0570\u0595\u05a4\u057e\u0590\u0580\u0578\u05a8\u0589\u05a1\u05ac\u0573",
                                (byte) 111, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u056c\u0564\u0587\u059e\u0592\u05a4\u0598\u058c\u056b\u056c\u05a4\u0573",
                                (byte) 111, 70);
                        encryptedStrings[8] = StringDecoder7.B("\u01aa\u0193\u01a8\u01af\u01a7\u01c3\u01bb\u0197\u019b\u019a\u019a\u0198\u01ac\u01e2\u01ad\u01d8\u01b0\u01e2\u01df\u01a4\u01c3\u01d9\u01b0\u01b1",
                                (byte) 111, 66);
                        encryptedStrings[9] = StringDecoder7.C("\u0565\u0576\u0535\u0570\u0535\u0552\u0570\u053d\u0554\u0540\u057f\u054a",
                                (byte) 111, 67);
                        encryptedStrings[10] = StringDecoder7.C("\u0557\u0579\u053c\u056c\u0567\u054f\u0551\u055f\u0584\u057d\u0581\u057a\u0550\u055b\u0562\u053c\u0566\u0584\u0555\u0582\u055f\u0568\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[11] = StringDecoder7.F("\u058e\u059f\u055e\u0599\u055e\u057b\u0599\u0566\u057d\u0569\u05a8\u0573",
                                (byte) 111, 70);
                        encryptedStrings[12] = StringDecoder7.C("\u0557\u0579\u053c\u056c\u0567\u054f\u0551\u055f\u0584\u057d\u057f\u053f\u057f\u0581\u0556\u0580\u0579\u0574\u055e\u055b\u0561\u058e\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[13] = StringDecoder7.D("\u0570\u0547\u0579\u0577\u0567\u0550\u057b\u0573\u0555\u0541\u055f\u0581\u0546\u0551\u0541\u0554\u0588\u056d\u0587\u058e\u056d\u058b\u055b\u056a\u055e\u0574\u0589\u058e\u0574\u0564\u056e\u057b",
                                (byte) 111, 68);
                        encryptedStrings[14] = StringDecoder7.F("\u0590\u0563\u05a7\u059b\u0565\u0581\u0569\u059d\u0588\u058e\u056c\u0586\u056e\u05a5\u058b\u05a9\u058b\u05ab\u0584\u0572\u0595\u05a7\u057e\u057f",
                                (byte) 111, 70);
                        encryptedStrings[15] = StringDecoder7.E("\u0599\u0570\u05a2\u05a0\u0590\u0579\u05a4\u059c\u057e\u056a\u0586\u0579\u0570\u05a5\u05a7\u059c\u05a9\u0593\u0596\u05ac\u0596\u05a7\u057e\u057f",
                                (byte) 111, 69);
                        encryptedStrings[16] = StringDecoder7.D("\u0548\u0566\u054a\u0554\u053f\u0537\u057b\u0558\u0551\u054f\u0555\u054a",
                                (byte) 111, 68);
                        encryptedStrings[17] = StringDecoder7.B("\u01cb\u01a2\u01d4\u01d2\u01c2\u01ab\u01d6\u01ce\u01b0\u019c\u01b9\u01b4\u01db\u01d8\u01d5\u01bb\u01e2\u01cf\u019a\u01dd\u01a4\u01c3\u01dd\u01e5\u01ca\u01eb\u01c5\u01ad\u01ab\u01be\u01e0\u01c2",
                                (byte) 111, 66);
                        encryptedStrings[18] = StringDecoder7.E("\u0591\u059e\u059e\u059f\u0597\u0574\u0577\u0573\u05aa\u0586\u05ab\u05a6\u058c\u0590\u056f\u058c\u05a9\u05a9\u058f\u058d\u05b9\u0591\u057e\u057f",
                                (byte) 111, 69);
                        encryptedStrings[19] = StringDecoder7.E("\u0599\u0570\u05a2\u05a0\u0590\u0579\u05a4\u059c\u057e\u056a\u0587\u05af\u05ab\u058c\u0586\u0565\u0584\u05a7\u0574\u0569\u0596\u0573\u0586\u0576\u058c\u059a\u058f\u05b5\u05c1\u05c2\u05c1\u0575",
                                (byte) 111, 69);
                        encryptedStrings[20] = StringDecoder7.C("\u0568\u0575\u0575\u0576\u056e\u054b\u054e\u054a\u0581\u055d\u0582\u057d\u0563\u0567\u0546\u0563\u0580\u0580\u0566\u0564\u0590\u0568\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[21] = StringDecoder7.E("\u0599\u0570\u05a2\u05a0\u0590\u0579\u05a4\u059c\u057e\u056a\u0586\u058d\u059d\u05a1\u0582\u058f\u05a6\u057e\u05b0\u0594\u058a\u0598\u059b\u05bb\u058d\u0579\u05ae\u05ab\u05ab\u059a\u05b7\u0592\u05ad\u0598\u058e\u05a4\u05c0\u05be\u059a\u05b6\u059a\u05a8\u05a2\u0593",
                                (byte) 111, 69);
                        encryptedStrings[22] = StringDecoder7.D("\u0538\u0578\u0577\u0575\u0567\u0573\u053d\u055b\u0579\u053e\u0566\u056e\u053e\u0588\u0541\u0573\u0546\u0548\u0569\u0557\u0590\u057d\u057f\u057b\u0571\u0564\u054b\u0580\u0582\u0567\u0574\u0575\u0585\u056c\u0576\u0559\u0599\u058a\u056d\u057c\u0581\u056c\u0572\u0561\u057e\u0581\u0573\u057e\u05a7\u058d\u059c\u05a4\u059c\u0566\u0588\u05b2\u05a7\u05a4\u058d\u05a5\u0585\u05aa\u05b1\u0584\u0592\u05b6\u05b6\u05a7\u0599\u05bc\u05b3\u058c\u05a3\u0596\u05c3\u058a",
                                (byte) 111, 68);
                        encryptedStrings[23] = StringDecoder7.B("\u01cc\u01a3\u01d0\u01c4\u01cd\u01d6\u01a8\u01da\u01b7\u01b4\u01ac\u01a5",
                                (byte) 111, 66);
                        encryptedStrings[24] = StringDecoder7.D("\u056b\u0568\u0549\u053b\u055b\u0536\u057e\u0572\u053d\u0564\u0559\u054a",
                                (byte) 111, 68);
                        encryptedStrings[25] = StringDecoder7.E("\u056c\u0564\u0587\u059e\u0592\u05a4\u0598\u058c\u056b\u056c\u05a4\u0573",
                                (byte) 111, 69);
                        encryptedStrings[26] = StringDecoder7.A("\u01a2\u01c7\u01d6\u01b0\u01c2\u01b2\u01aa\u01da\u01bb\u01d3\u01de\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[27] = StringDecoder7.C("\u054f\u0538\u054d\u0554\u054c\u0568\u0560\u053c\u0540\u053f\u053f\u053d\u0551\u0587\u0552\u057d\u0555\u0587\u0584\u0549\u0568\u057e\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[28] = StringDecoder7.B("\u01a1\u0190\u01cc\u01b7\u01d6\u01d6\u01b3\u01db\u01c9\u01c7\u01dd\u0199\u01c0\u01b3\u01a0\u01c5\u01a6\u01be\u01d7\u01b2\u01bd\u01bb\u01b6\u01a3\u01e6\u01c3\u01d8\u01b1\u01ad\u01ed\u01ca\u01e2\u01cc\u01c0\u01af\u01f2\u01e7\u01eb\u01f8\u01f6\u01b0\u01c7\u01cc\u01c5",
                                (byte) 111, 66);
                        encryptedStrings[29] = StringDecoder7.E("\u0582\u0576\u05a1\u059b\u0568\u059b\u0568\u0565\u05a5\u057a\u057c\u0569\u059b\u05a9\u056d\u0580\u0590\u05a6\u058b\u0592\u0599\u05a7\u057e\u057f",
                                (byte) 111, 69);
                        encryptedStrings[30] = StringDecoder7.E("\u055f\u05a6\u0595\u0594\u0594\u05a0\u0560\u0582\u0594\u05aa\u0598\u0573",
                                (byte) 111, 69);
                        encryptedStrings[31] = StringDecoder7.E("\u059d\u05a6\u0581\u055e\u057b\u0599\u0596\u0586\u058d\u0598\u056d\u0573",
                                (byte) 111, 69);
                        encryptedStrings[32] = StringDecoder7.F("\u0594\u0586\u059f\u057f\u057e\u0561\u0593\u0569\u05a8\u0566\u058a\u0573",
                                (byte) 111, 70);
                        encryptedStrings[33] = StringDecoder7.B("\u019e\u01d4\u01b9\u01b3\u01ad\u01b1\u01ce\u01aa\u01af\u01ae\u01ca\u01a5",
                                (byte) 111, 66);
                        encryptedStrings[34] = StringDecoder7.A("\u01b4\u01a6\u01d9\u01d6\u01d0\u01a5\u01b7\u01ad\u01d2\u01a9\u01a0\u01ab\u01db\u01dc\u01bb\u01e6\u019f\u01d0\u01d1\u01b6\u01db\u01e9\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[35] = StringDecoder7.E("\u0581\u0583\u0599\u0584\u059c\u0595\u0598\u05a4\u05a6\u05a1\u05a0\u0573",
                                (byte) 111, 69);
                        encryptedStrings[36] = StringDecoder7.C("\u0567\u0570\u0566\u0558\u0531\u0575\u0549\u0581\u0540\u0572\u0565\u054a",
                                (byte) 111, 67);
                        // Case 0 writes every slot from 0 through 36 exactly once, so after it no
                        // slot of encryptedStrings is null.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0190\u01ca\u01c8\u0196\u01a3\u01c7\u019a\u01b8\u01a7\u01be\u01d8\u01b0\u01cf\u01a3\u01a1\u019b\u01e1\u01e2\u01c1\u01a6\u01b3\u01e9\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[1] = StringDecoder7.E("\u0591\u0561\u05a4\u0571\u0596\u0592\u05a7\u059c\u0583\u0577\u05ac\u0568\u0591\u056b\u057e\u058f\u05ab\u0581\u05a9\u05b4\u0589\u05a7\u057e\u057f",
                                (byte) 111, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u01cb\u01a2\u01d4\u01d2\u01c2\u01ab\u01d6\u01ce\u01b0\u019c\u01ba\u01db\u01da\u01d7\u019a\u01ba\u01b2\u01bb\u01dd\u01d4\u01a5\u01d7\u01df\u01bc\u01a5\u01cd\u01e4\u01a9\u01e5\u01db\u01ab\u01e0",
                                (byte) 111, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u01ab\u01b6\u01c5\u01c1\u0192\u01b1\u0199\u01ce\u01a9\u01de\u01c0\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u01aa\u0196\u0192\u0194\u0193\u01a6\u01af\u01aa\u019b\u01b2\u01da\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u054f\u0545\u052f\u053d\u0554\u0557\u053f\u057e\u056f\u054d\u0586\u0555\u0554\u0575\u055c\u0544\u0585\u057c\u0589\u057f\u0569\u058e\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0547\u0559\u056e\u0552\u057d\u0540\u0575\u054e\u055a\u0559\u057c\u0560\u0579\u0563\u057d\u057d\u0583\u0565\u055d\u0580\u0569\u0568\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[7] = StringDecoder7.D("\u056e\u0573\u0545\u0546\u057a\u057c\u0562\u056f\u0551\u0578\u055b\u0559\u0566\u0567\u055a\u055e\u0583\u0577\u056b\u0580\u057b\u058e\u0555\u0556",
                                (byte) 111, 68);
                        encryptedStrings[8] = StringDecoder7.A("\u01aa\u0193\u01a8\u01af\u01a7\u01c3\u01bb\u0197\u019b\u019a\u0197\u0198\u01c3\u01dc\u01a2\u01c6\u01d1\u01e5\u01e4\u01b8\u01eb\u01c3\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[9] = StringDecoder7.A("\u01c4\u01af\u01b2\u01ad\u01a4\u019a\u01ca\u01c8\u01d8\u01b4\u019f\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[10] = StringDecoder7.B("\u01b2\u01d4\u0197\u01c7\u01c2\u01aa\u01ac\u01ba\u01df\u01d8\u01dd\u0198\u01ab\u01ba\u01c4\u019c\u01be\u01e4\u01b1\u01b6\u01e7\u01c3\u01b0\u01b1",
                                (byte) 111, 66);
                        encryptedStrings[11] = StringDecoder7.B("\u01ce\u01b3\u01b0\u01c4\u01d6\u01d1\u01ce\u01db\u01bd\u01b5\u0197\u01a5",
                                (byte) 111, 66);
                        encryptedStrings[12] = StringDecoder7.F("\u0580\u05a2\u0565\u0595\u0590\u0578\u057a\u0588\u05ad\u05a6\u05a8\u059a\u056e\u057e\u05af\u058c\u056a\u0575\u05a6\u056e\u0590\u05a7\u057e\u057f",
                                (byte) 111, 70);
                        encryptedStrings[13] = StringDecoder7.D("\u0570\u0547\u0579\u0577\u0567\u0550\u057b\u0573\u0555\u0541\u055f\u0581\u0546\u0551\u0541\u0554\u0588\u056d\u0587\u058e\u056d\u058b\u056a\u055d\u057d\u054d\u0555\u054f\u056b\u0596\u0579\u058b",
                                (byte) 111, 68);
                        encryptedStrings[14] = StringDecoder7.F("\u0590\u0563\u05a7\u059b\u0565\u0581\u0569\u059d\u0588\u058e\u056b\u05a4\u057f\u058c\u056f\u059d\u05b0\u0589\u05ac\u05b1\u058c\u05b1\u0574\u058c\u0596\u0588\u057c\u058b\u05bd\u05bc\u05ac\u05c4",
                                (byte) 111, 70);
                        encryptedStrings[15] = StringDecoder7.F("\u0599\u0570\u05a2\u05a0\u0590\u0579\u05a4\u059c\u057e\u056a\u0588\u0578\u0580\u059f\u056b\u059e\u0573\u05ab\u05b4\u05a7\u05a0\u0588\u0593\u058f\u059b\u058c\u059f\u05bf\u057f\u057f\u05bf\u057d",
                                (byte) 111, 70);
                        encryptedStrings[16] = StringDecoder7.D("\u0532\u0567\u0559\u057f\u053b\u0577\u054f\u0562\u0543\u055b\u055d\u0586\u053f\u0557\u057f\u0578\u056b\u0565\u0580\u0568\u0549\u057e\u0555\u0556",
                                (byte) 111, 68);
                        encryptedStrings[17] = StringDecoder7.A("\u01cb\u01a2\u01d4\u01d2\u01c2\u01ab\u01d6\u01ce\u01b0\u019c\u01b9\u01b4\u01db\u01d8\u01d5\u01bb\u01e2\u01cf\u019a\u01dd\u01a4\u01c8\u01ab\u01ec\u01c8\u01ca\u01c4\u01da\u01b1\u01cb\u01dd\u01af",
                                (byte) 111, 65);
                        encryptedStrings[18] = StringDecoder7.D("\u0568\u0575\u0575\u0576\u056e\u054b\u054e\u054a\u0581\u055d\u057f\u0587\u0554\u0572\u057c\u0560\u0568\u0558\u0563\u0546\u056d\u057e\u0555\u0556",
                                (byte) 111, 68);
                        encryptedStrings[19] = StringDecoder7.D("\u0570\u0547\u0579\u0577\u0567\u0550\u057b\u0573\u0555\u0541\u055e\u0586\u0582\u0563\u055d\u053c\u055b\u057e\u054b\u0540\u056d\u0548\u0572\u058b\u055e\u0551\u0582\u058c\u0580\u0566\u0598\u0577",
                                (byte) 111, 68);
                        encryptedStrings[20] = StringDecoder7.C("\u0568\u0575\u0575\u0576\u056e\u054b\u054e\u054a\u0581\u055d\u0581\u0551\u056f\u055e\u0555\u0549\u0567\u0578\u058a\u055f\u0561\u057e\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[21] = StringDecoder7.D("\u0570\u0547\u0579\u0577\u0567\u0550\u057b\u0573\u0555\u0541\u055d\u0564\u0574\u0578\u0559\u0566\u057d\u0555\u0587\u056b\u0561\u056f\u0572\u0592\u0564\u0550\u0585\u0582\u0582\u0571\u058e\u0569\u056b\u056c\u0591\u056b\u056f\u055a\u055b\u059f\u0595\u0574\u05a3\u059a\u05a2\u0590\u059c\u0594\u057b\u05a2\u05aa\u05ac\u05a4\u05ae\u0575\u0576",
                                (byte) 111, 68);
                        encryptedStrings[22] = StringDecoder7.D("\u0538\u0578\u0577\u0575\u0567\u0573\u053d\u055b\u0579\u053e\u0566\u056e\u053e\u0588\u0541\u0573\u0546\u0548\u0569\u0557\u0590\u057d\u057f\u057b\u0571\u0564\u054b\u0580\u0582\u0567\u0574\u0575\u0585\u056c\u0576\u0559\u0599\u058a\u056d\u057c\u0581\u056c\u0572\u0561\u057e\u0581\u0573\u057e\u05a7\u058d\u059c\u05a4\u059c\u0566\u0588\u05b2\u05a7\u05a4\u058d\u05a5\u0585\u05aa\u05b1\u0584\u05a8\u0584\u05be\u05b2\u057b\u0577\u058a\u05b7\u059b\u05ad\u05b7\u058a",
                                (byte) 111, 68);
                        encryptedStrings[23] = StringDecoder7.E("\u056c\u059d\u056e\u0579\u0572\u05a9\u0569\u0565\u0599\u05a7\u0565\u0573",
                                (byte) 111, 69);
                        encryptedStrings[24] = StringDecoder7.A("\u01a3\u0196\u01c3\u01ab\u0190\u01ac\u01a9\u0193\u01db\u019b\u0197\u01a5",
                                (byte) 111, 65);
                        encryptedStrings[25] = StringDecoder7.A("\u018c\u01b6\u01b2\u01d4\u01c8\u01a8\u01ab\u01de\u01b1\u01bb\u01bc\u01aa\u019a\u01cd\u01c2\u01a2\u01b5\u01b7\u01c5\u01dd\u01cb\u01e9\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[26] = StringDecoder7.C("\u054c\u0570\u0538\u054f\u0568\u0539\u057e\u056c\u053d\u056d\u0540\u0564\u057a\u057c\u055f\u0573\u0557\u0568\u0589\u057d\u0581\u058e\u0555\u0556",
                                (byte) 111, 67);
                        encryptedStrings[27] = StringDecoder7.E("\u0578\u0561\u0576\u057d\u0575\u0591\u0589\u0565\u0569\u0568\u0565\u0565\u05a0\u05ac\u058c\u0592\u0595\u05a7\u0580\u0595\u05a3\u05b7\u057e\u057f",
                                (byte) 111, 69);
                        encryptedStrings[28] = StringDecoder7.B("\u01a1\u0190\u01cc\u01b7\u01d6\u01d6\u01b3\u01db\u01c9\u01c7\u01dd\u0199\u01c0\u01b3\u01a0\u01c5\u01a6\u01be\u01d7\u01b2\u01bd\u01bb\u01b6\u01a3\u01e6\u01c3\u01d8\u01b1\u01ad\u01ed\u01ca\u01e2\u01f6\u01ed\u01e8\u01cf\u01d0\u01f3\u01b5\u01cf\u01de\u01c9\u01dc\u01c5",
                                (byte) 111, 66);
                        encryptedStrings[29] = StringDecoder7.B("\u01b4\u01a8\u01d3\u01cd\u019a\u01cd\u019a\u0197\u01d7\u01ac\u01ac\u01aa\u0198\u01cd\u01b4\u01bb\u01e2\u01e7\u01a7\u01da\u01c3\u01b3\u01b0\u01b1",
                                (byte) 111, 66);
                        encryptedStrings[30] = StringDecoder7.F("\u055a\u056e\u059e\u0577\u055a\u055f\u059b\u0562\u05ac\u05a8\u0598\u0573",
                                (byte) 111, 70);
                        encryptedStrings[31] = StringDecoder7.F("\u0577\u055b\u0593\u0588\u0570\u0575\u0568\u0582\u057a\u0586\u05ac\u0573",
                                (byte) 111, 70);
                        encryptedStrings[32] = StringDecoder7.E("\u056f\u0570\u0590\u0565\u055f\u0596\u0595\u057c\u057a\u058d\u057b\u0567\u0589\u05a6\u0582\u0583\u0589\u058f\u0581\u05b8\u05b1\u05a7\u057e\u057f",
                                (byte) 111, 69);
                        encryptedStrings[33] = StringDecoder7.F("\u057f\u055c\u0578\u0559\u0574\u0583\u057b\u0576\u05a1\u05a3\u058e\u0573",
                                (byte) 111, 70);
                        encryptedStrings[34] = StringDecoder7.A("\u01b4\u01a6\u01d9\u01d6\u01d0\u01a5\u01b7\u01ad\u01d2\u01a9\u01a0\u01c0\u01a2\u01e2\u01e5\u01e3\u01c7\u01e4\u01c1\u01a7\u01e7\u01c3\u01b0\u01b1",
                                (byte) 111, 65);
                        encryptedStrings[35] = StringDecoder7.B("\u01a5\u018f\u01c8\u0198\u01ab\u019a\u01c5\u01cb\u0199\u01cc\u01d4\u01ab\u01b9\u01d5\u01d3\u01c1\u01e6\u01a1\u01da\u01d3\u01e5\u01e9\u01b0\u01b1",
                                (byte) 111, 66);
                        encryptedStrings[36] = StringDecoder7.D("\u0544\u0556\u057c\u0548\u057a\u0571\u0570\u0582\u055e\u0551\u0573\u054a",
                                (byte) 111, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0549\u0555\u056b\u0547\u054c\u055c\u0558\u057f\u0581\u056d\u054f\u056e\u0540\u0577\u056a\u0587\u057e\u0559\u0569\u0576\u0584\u0558\u0555\u0556",
                                (byte) 111, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u055d\u0570\u059d\u059b\u0578\u0571\u059b\u05aa\u05ad\u059c\u0598\u0569\u05a1\u0585\u05b3\u0583\u05a5\u0585\u05a9\u05a6\u05ac\u05a7\u057e\u057f",
                                (byte) 111, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any throwable, checked or not, leave unchanged. The JVM then wraps a
            // non-Error throwable escaping a static initializer in ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * Bootstrap for the string call sites: binds each site to the static method named "a" of this class.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument plays no part in linking: every site targets the same
            // one-byte-named static method, found with a descriptor decoded by StringDecoder7 and
            // the class's own loader. asType adapts that handle to the requested type, which
            // linkedString always passes as (int, long) returning String. CallSiteCache.site then
            // checks that the target has exactly that type.
            return new MutableCallSite(lookup.findStatic(SqlDatabase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u047c\u049e\u04a0\u0480\u04a4\u04c3\u04bb\u04d1\u04bd\u048c\u04ca\u04c0\u04ce\u04c8\u0491\u04b6\u04d8\u04d7\u04cf\u04d5\u04cf\u04a4",
                    (byte) 53, 68), SqlDatabase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or type failure becomes a RuntimeException whose message ends with the site
            // name and type, with the original exception as its cause. Because it is not an Error,
            // CallSiteCache.site wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04b8\u04bb\u04c3\u04b6\u04b0\u04c0\u04bc\u04c0\u04b5\u04bc\u04cd\u013f",
                    (byte) 53, 65) + name + StringDecoder7.C("\u048e", (byte) 53, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Maps one result row to an account. It reads six columns by table-supplied names, rewrites
     * text in the message, and hands everything to one of two loadAccount overloads together with
     * a consumer that sets the timestamps.
     */
    @Override
    protected void loadRow(ResultSet r) throws SQLException {
        // label is an inherited field written from the row, then also passed to loadAccount as an
        // argument.
        label = r.getString(linkedString2(labelIndex, labelKey));
        String message = r.getString(linkedString3(messageIndex, messageKey ^ messageKeyMask));
        String ip = r.getString(linkedString4(ipIndex, ipKey ^ ipKeyMask));
        // ResultSet.getLong returns 0 for SQL NULL, so a row without a date gives registrationDate
        // 0 instead of failing.
        long registrationDate = r.getLong(linkedString5(dateIndex, dateKey ^ dateKeyMask));
        // Both UUID columns go through UuidHelper.parse. Whether the second result is null decides
        // which loadAccount overload is called below.
        UUID uuid = UuidHelper.parse(r.getString(linkedString6(uuidIndex, uuidKey ^ uuidKeyMask)));
        UUID uuid2 = UuidHelper.parse(r.getString(linkedString7(secondUuidIndex & secondUuidIndexMask, secondUuidKey)));
        // The null check avoids a NullPointerException from replace when the message column is
        // NULL. String.replace swaps every occurrence of one table string for another, literally
        // and not as a regex.
        if (message != null) {
            message = message.replace(linkedString8(replaceTargetIndex, replaceTargetKey),
                    linkedString9(replacementIndex & replacementIndexMask, replacementKey));
        }
        // Every Player2 this consumer receives gets registrationDate for both setTimestamps
        // arguments. The lambda can capture the local because it is effectively final.
        Consumer<Player2> function = (player) -> player.setTimestamps(registrationDate, registrationDate);
        // A non-null second UUID selects the six-argument overload; otherwise the five-argument
        // overload is used without it.
        if (uuid2 != null) {
            loadAccount(label, message, ip, uuid, uuid2, function);
        } else {
            loadAccount(label, message, ip, uuid, function);
        }
    }

    /**
     * Resolves the driver name from configuration in two steps. A hash-and-equals switch turns the
     * name into a choice from -1 to 4, then a second switch builds the matching connection source
     * and stores it in seedC.
     */
    @Override
    protected void setupStorage(ConfigReader reader) {
        // The driver name is read from a config path with a table default, then lower-cased with
        // Locale.ROOT so the comparisons below see the same text on every host locale.
        String driver = reader.getString(linkedString10(driverPathIndex & driverPathIndexMask, driverPathKey),
                linkedString11(driverDefaultIndex, driverDefaultKey ^ driverDefaultKeyMask)).toLowerCase(Locale.ROOT);
        // driverKey, and lowerCase in the remote branch, refer to the same String object as
        // driver; they are not copies.
        String driverKey = driver;
        // choice starts at noDriverMatch, which is -1. It changes only when a hash case and its
        // equals check both match.
        int choice = noDriverMatch;
        // The switch first narrows by String.hashCode, then equals confirms the exact name, so two
        // names with the same hash cannot be confused. For example, a driver whose hash is 3274
        // must still equal the embedded table name before choice becomes 0.
        switch (driverKey.hashCode()) {
            case -2105481388:
                if (driverKey.equals(linkedString12(tertiaryRemoteIndex, tertiaryRemoteKey))) {
                    choice = tertiaryRemoteCase;
                }
                break;
            case -894935028:
                if (driverKey.equals(linkedString13(fileStoreIndex, fileStoreKey))) {
                    choice = fileStoreCase;
                }
                break;
            case 3274:
                if (driverKey.equals(linkedString14(embeddedIndex, embeddedKey))) {
                    choice = embeddedCase;
                }
                break;
            case 104382626:
                if (driverKey.equals(linkedString15(secondaryRemoteIndex, secondaryRemoteKey ^ secondaryRemoteKeyMask))) {
                    choice = secondaryRemoteCase;
                }
                break;
            case 839186932:
                if (driverKey.equals(linkedString16(primaryRemoteIndex, primaryRemoteKey ^ primaryRemoteKeyMask))) {
                    choice = primaryRemoteCase;
                }
                break;
            default:
                break;
        }
        // Branches on the resolved choice: 0 is embedded, 1 is the file store, 2 to 4 share the
        // remote path, and -1 is unsupported.
        switch (choice) {
            case 0:
                // For the embedded store, the filter name comes from the table and the database
                // file sits next to the configuration file. Empty Properties means no extra
                // connection settings.
                this.filterName = linkedString17(embeddedFilterIndex, embeddedFilterKey);
                this.seedC = DatabaseConnector.create(this.saltSize, DriverType.EMBEDDED,
                        new File(reader.getFile().getParentFile(), linkedString18(embeddedFileIndex, embeddedFileKey)),
                        new Properties());
                break;
            case 1:
                // Same shape as case 0, but with the file-store filter name and file name, built
                // through PropertiesFileLoader.
                this.filterName = linkedString19(fileStoreFilterIndex, fileStoreFilterKey ^ fileStoreFilterKeyMask);
                this.seedC = PropertiesFileLoader.create(this.saltSize,
                        new File(reader.getFile().getParentFile(), linkedString20(fileStoreFileIndex, fileStoreFileKey)),
                        new Properties());
                break;
            case 2:
            case 3:
            case 4: {
                // The three remote drivers share these lookups. Host, database, username and
                // password each come from a config path with a table default.
                String host = reader.getString(linkedString21(hostPathIndex, hostPathKey),
                        linkedString22(hostDefaultIndex & hostDefaultIndexMask, hostDefaultKey));
                String database = reader.getString(linkedString23(databasePathIndex, databasePathKey),
                        linkedString24(databaseDefaultIndex & databaseDefaultIndexMask, databaseDefaultKey));
                String username = reader.getString(linkedString25(usernamePathIndex & usernamePathIndexMask, usernamePathKey),
                        linkedString26(usernameDefaultIndex & usernameDefaultIndexMask, usernameDefaultKey));
                String password = reader.getString(linkedString27(passwordPathIndex & passwordPathIndexMask, passwordPathKey),
                        linkedString28(passwordDefaultIndex, passwordDefaultKey ^ passwordDefaultKeyMask));
                // Starts empty, so a config text that is too short or lacks the prefix adds no
                // extra properties.
                Properties properties = new Properties();
                String config = reader.getString(linkedString29(configPathIndex & configPathIndexMask, configPathKey),
                        linkedString30(configDefaultIndex & configDefaultIndexMask, configDefaultKey));
                // Extra connection properties: a prefix character followed by separated key/value pairs.
                if (config.length() >= minConfigLength && config.charAt(prefixPosition) == prefixChar) {
                    // String.split treats the separator strings as regular expressions and drops
                    // trailing empty pieces. For example, a 7-character config that starts with
                    // the prefix leaves 6 characters here. If those split into three pieces and
                    // only two of them split into exactly two parts, those two pairs are stored
                    // and the third piece is ignored.
                    String[] pairs = config.substring(pairsStart)
                            .split(linkedString31(pairSeparatorIndex & pairSeparatorIndexMask, pairSeparatorKey));
                    int pairCount = pairs.length;
                    for (int i = firstPair; i < pairCount; i++) {
                        String[] parts = pairs[i].split(linkedString32(keyValueSeparatorIndex & keyValueSeparatorIndexMask,
                                keyValueSeparatorKey));
                        // A piece with no key/value separator, or with more than one, yields a
                        // part count other than 2 and is skipped silently. A piece whose value is
                        // empty also loses its trailing empty part and is dropped. A repeated key
                        // overwrites the earlier value in properties.
                        if (parts.length == pairPartCount) {
                            properties.put(parts[keyPart], parts[valuePart]);
                        }
                    }
                }
                String lowerCase = driver;
                // Starts at -1, which no case of the factory switch below accepts.
                int remoteChoice = noRemoteChoice;
                // Repeats the hash-then-equals check against separate table entries, only for the
                // three remote hashes. It maps the hash behind choice 4 to 2, the one behind
                // choice 2 to 1, and the one behind choice 3 to 0.
                switch (lowerCase.hashCode()) {
                    case -2105481388:
                        if (lowerCase.equals(linkedString33(tertiaryRemoteCheckIndex,
                                tertiaryRemoteCheckKey ^ tertiaryRemoteCheckKeyMask))) {
                            remoteChoice = tertiaryRemoteChoice;
                        }
                        break;
                    case 104382626:
                        if (lowerCase.equals(linkedString34(secondaryRemoteCheckIndex & secondaryRemoteCheckIndexMask,
                                secondaryRemoteCheckKey))) {
                            remoteChoice = secondaryRemoteChoice;
                        }
                        break;
                    case 839186932:
                        if (lowerCase.equals(linkedString35(primaryRemoteCheckIndex,
                                primaryRemoteCheckKey ^ primaryRemoteCheckKeyMask))) {
                            remoteChoice = primaryRemoteChoice;
                        }
                        break;
                    default:
                        break;
                }
                // Each remote choice builds its data source with DataSourceBuilder.parse and the
                // settings of the matching DatabaseConfig constant. It then hands the result, with
                // saltSize, to a different factory.
                switch (remoteChoice) {
                    case 0:
                        this.seedC = HikariSettings.create2(this.saltSize, DataSourceBuilder.parse(host, password, database,
                                username, properties, DatabaseConfig.REMOTE_PRIMARY.getSettings()));
                        return;
                    case 1:
                        this.seedC = ConnectionFactory.create(this.saltSize, DataSourceBuilder.parse(host, password, database,
                                username, properties, DatabaseConfig.REMOTE_SECONDARY.getSettings()));
                        return;
                    case 2:
                        this.seedC = MySqlDataSourceConfig.create(this.saltSize, DataSourceBuilder.parse(host, password,
                                database, username, properties, DatabaseConfig.REMOTE_TERTIARY.getSettings()));
                        return;
                    default:
                        return;
                }
            }
            default:
                // Unknown drivers end here. The message is a table prefix followed by the driver
                // name as read, after lower-casing.
                throw new UnsupportedOperationException(
                        linkedString36(unsupportedIndex & unsupportedIndexMask, unsupportedKey) + driver);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown unchanged,
     * whether checked or not. The declared RuntimeException return lets callers write throw
     * rethrow(t) so the statement completes abruptly; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds the constructor's first string. Every linkedString method follows the same
     * steps: read its cell, link it once if empty, then invoke the target with the index and seed.
     * Two threads may both link on first use, but keep stores only the first result and both
     * threads use it.
     */
    private static String linkedString0(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) {
            try {
                c = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(0, null, y);
            }
        }
        // get rethrows a cached LinkageError, so a site that failed to link fails the same way on
        // every later call, with no retry.
        t = ((CallSite) c.get()).getTarget();
        try {
            // invokeExact requires the call type to be exactly (int, long) returning String. The
            // cast and argument types match stringSiteType, and CallSiteCache.site has already
            // checked that the target has that type.
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            // Throwables from the target, including the checked crypto exceptions declared by a,
            // leave through pass unchanged instead of being wrapped.
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 1 holds the handle of the bootstrap c, found once with this class's own lookup so the
     * private method is accessible. Reflective failures become LinkageErrors through
     * CallSiteCache.failure and are cached like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache c = CallSiteCache.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(SqlDatabase.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException r) {
                c = CallSiteCache.keep(1, null, CallSiteCache.failure(r));
            } catch (LinkageError y) {
                c = CallSiteCache.keep(1, null, y);
            }
        }
        return (MethodHandle) c.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object is the signature findStatic needs to locate c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String is the type every string site is linked with and invoked as; it
     * matches the parameter list of a.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds the constructor's second string, table index 1. From here on, each cell number
     * is one higher than the method number, because cell 1 belongs to the bootstrap handle.
     */
    private static String linkedString1(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(2, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 3 holds the label column name. Its site name repeats the one in linkedString0, which
     * has no effect, since c uses the name only in its error message.
     */
    private static String linkedString2(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(3, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 4 holds the message column name read in loadRow.
     */
    private static String linkedString3(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(4);
        if (c == null) {
            try {
                c = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(4, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 5 holds the IP column name read in loadRow.
     */
    private static String linkedString4(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(5, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 6 holds the column read with getLong as the registration date.
     */
    private static String linkedString5(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(6, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 7 holds the first UUID column name.
     */
    private static String linkedString6(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(7, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 8 holds the second UUID column name, whose null result selects the shorter loadAccount
     * call.
     */
    private static String linkedString7(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(8, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 9 holds the text that replace searches for in the message.
     */
    private static String linkedString8(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(9);
        if (c == null) {
            try {
                c = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(9, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 10 holds the text that replace puts in its place.
     */
    private static String linkedString9(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(10);
        if (c == null) {
            try {
                c = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(10, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 11 holds the config path of the driver name, looked up with index 2.
     */
    private static String linkedString10(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(11);
        if (c == null) {
            try {
                c = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(11, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 12 holds the default driver name, looked up with index 3 and used when the config has
     * no value at that path.
     */
    private static String linkedString11(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(12);
        if (c == null) {
            try {
                c = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(12, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 13 holds the remote name checked under hash -2105481388 in the first switch.
     */
    private static String linkedString12(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(13);
        if (c == null) {
            try {
                c = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(13, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 14 holds the file-store name checked under hash -894935028.
     */
    private static String linkedString13(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(14);
        if (c == null) {
            try {
                c = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(14, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 15 holds the embedded name checked under hash 3274.
     */
    private static String linkedString14(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(15);
        if (c == null) {
            try {
                c = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(15, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 16 holds the remote name checked under hash 104382626.
     */
    private static String linkedString15(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(16);
        if (c == null) {
            try {
                c = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(16, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 17 holds the remote name checked under hash 839186932.
     */
    private static String linkedString16(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(17);
        if (c == null) {
            try {
                c = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(17, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 18 holds the filterName assigned for the embedded store.
     */
    private static String linkedString17(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(18);
        if (c == null) {
            try {
                c = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(18, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 19 holds the embedded database file name, resolved against the config file's directory.
     */
    private static String linkedString18(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(19);
        if (c == null) {
            try {
                c = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(19, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 20 holds the filterName assigned for the file store.
     */
    private static String linkedString19(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(20);
        if (c == null) {
            try {
                c = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(20, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 21 holds the file-store file name, resolved against the config file's directory.
     */
    private static String linkedString20(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(21);
        if (c == null) {
            try {
                c = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(21, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 22 holds the config path of the remote host.
     */
    private static String linkedString21(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(22);
        if (c == null) {
            try {
                c = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(22, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 23 holds the host default.
     */
    private static String linkedString22(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(23);
        if (c == null) {
            try {
                c = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(23, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 24 holds the config path of the database name.
     */
    private static String linkedString23(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(24);
        if (c == null) {
            try {
                c = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(24, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 25 holds the database default.
     */
    private static String linkedString24(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(25);
        if (c == null) {
            try {
                c = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(25, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 26 holds the config path of the username.
     */
    private static String linkedString25(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(26);
        if (c == null) {
            try {
                c = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(26, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 27 holds the username default.
     */
    private static String linkedString26(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(27);
        if (c == null) {
            try {
                c = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(27, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 28 holds the config path of the password.
     */
    private static String linkedString27(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(28);
        if (c == null) {
            try {
                c = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(28, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 29 holds the password default.
     */
    private static String linkedString28(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(29);
        if (c == null) {
            try {
                c = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(29, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 30 holds the config path of the extra-properties text.
     */
    private static String linkedString29(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(30);
        if (c == null) {
            try {
                c = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(30, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 31 holds the default extra-properties text.
     */
    private static String linkedString30(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(31);
        if (c == null) {
            try {
                c = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(31, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 32 holds the pair separator, used as a regex by split.
     */
    private static String linkedString31(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(32);
        if (c == null) {
            try {
                c = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(32, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 33 holds the key/value separator, also used as a regex by split.
     */
    private static String linkedString32(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(33);
        if (c == null) {
            try {
                c = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(33, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 34 holds the remote name rechecked under hash -2105481388 in the second switch.
     */
    private static String linkedString33(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(34);
        if (c == null) {
            try {
                c = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(34, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 35 holds the remote name rechecked under hash 104382626.
     */
    private static String linkedString34(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(35);
        if (c == null) {
            try {
                c = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(35, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 36 holds the remote name rechecked under hash 839186932.
     */
    private static String linkedString35(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(36);
        if (c == null) {
            try {
                c = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(36, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Cell 37, the last one, holds the message prefix of the UnsupportedOperationException in
     * setupStorage.
     */
    private static String linkedString36(int p0, long p1) {
        MethodHandle t;
        CallSiteCache c = CallSiteCache.cells.get(37);
        if (c == null) {
            try {
                c = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", stringSiteType()), null);
            } catch (LinkageError y) {
                c = CallSiteCache.keep(37, null, y);
            }
        }
        t = ((CallSite) c.get()).getTarget();
        try {
            return (String) t.invokeExact(p0, p1);
        } catch (Throwable T) {
            throw CallSiteCache.pass(T);
        }
    }

    /**
     * Lazily linked call sites and the bootstrap handle, one cell each.
     */
    private static final class CallSiteCache {
        /**
         * There are 38 slots. Cell 1 holds the bootstrap handle, and cells 0 and 2 through 37 hold
         * the sites of linkedString0 through linkedString36. A slot changes from null to a filled
         * cell at most once and is never cleared.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(38);
        /**
         * Only one of value and error is set: every keep call passes a null error when linking
         * succeeded and a null value when it failed.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the candidate only if the slot is still null, and the slot is
         * read again afterwards. Racing threads therefore all end up with whichever cell landed
         * first, value or error, and the other candidates are discarded.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache candidate = new CallSiteCache(value, error);
            cells.compareAndSet(cell, null, candidate);
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type. The result is accepted only if it is a
         * CallSite whose target type equals args[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors, including LinkageErrors from the bootstrap, pass through unchanged.
                // Anything else, such as the RuntimeException from c or the ClassCastException
                // above, is wrapped in BootstrapMethodError, a LinkageError the callers' catch can
                // cache.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A LinkageError already carried
         * as the cause is returned as is. Otherwise the default IncompatibleClassChangeError is
         * replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError when the exception
         * type matches; for example, NoSuchMethodException becomes NoSuchMethodError with the same
         * message.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, else the reflective
            // exception itself, so the stack trace keeps the original failure.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * The same unchecked-cast rethrow as rethrow. Every linkedString method uses it to pass
         * the target's throwable on untouched.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
