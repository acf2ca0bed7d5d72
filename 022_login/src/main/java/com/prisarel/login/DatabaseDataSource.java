/*
 * Opens one of three account stores named by an upper-cased configuration value: a file database
 * in the data folder, or one of two network kinds built from host, port, database name,
 * credentials and driver properties. mapRow turns each result row into a register call, rewrites
 * the stored hash text by digest type, and passes address and timestamps through a session
 * callback. Every key, column name, separator and message comes from a 46-entry table of
 * DES-encrypted strings filled during class initialization. Each text goes through an accessor
 * that links a call site from bootstrap once, caches that link or its failure, and invokes it.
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
import java.sql.Timestamp;
import java.util.Base64;
import java.util.List;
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

public class DatabaseDataSource extends SqlAccountSource {
    private static int addressColumnIndex;
    private static int thirdRequiredIndex;
    private static long invalidHashCountSeed;
    private static int fileNameIndex;
    private static long secondStorageSeed;
    private static int secondRequiredIndexMask;
    private static int lazyStorageIndex;
    private static long fileNameSeed;
    private static long unsupportedStorageSeed;
    private static long uuidColumnSeed;
    private static int secondUuidColumnIndexMask;
    private static long lazyStorageSeed;
    private static int unsupportedHashIndex;
    private static long secondLabelSeedMask;
    private static long optionsKeySeedMask;
    private static long lastActivityColumnSeedMask;
    private static long creationColumnSeed;
    /**
     * Holds the encoded text of each table entry at indices 0 to 45. Decrypting an entry reads its
     * slot here, so this table must be filled before the first accessor call.
     */
    private static String[] encryptedStrings;
    private static int optionValueSlot;
    private static int invalidHashCountIndex;
    private static long invalidHashSeedMask;
    private static int passwordKeyIndex;
    private static int hostKeyIndexMask;
    private static int storageDefaultIndex;
    private static long nameColumnSeed;
    private static int hostKeyIndex;
    private static int unsupportedStorageIndex;
    private static int emptyDatabaseIndex;
    private static int invalidHashCountIndexMask;
    private static long addressColumnSeed;
    private static long secondLabelSeed;
    private static long invalidHashValueSeed;
    private static long wrappedHashPrefixSeedMask;
    private static long hostKeySeed;
    private static long titleSeed;
    private static int noHashType;
    private static long typeSeparatorSeed;
    private static long passwordKeySeed;
    private static long firstStorageSeedMask;
    private static long portKeySeed;
    private static long firstLabelSeed;
    private static int firstHashIndex;
    private static int secondUuidColumnIndex;
    private static int outerPartOffset;
    private static int secondLabelIndex;
    private static int invalidHashValueIndex;
    private static long lastLoginColumnSeed;
    private static long secondRequiredSeed;
    private static int fourthRequiredIndexMask;
    private static long nameColumnSeedMask;
    private static int unavailableFlag;
    private static int nameColumnIndex;
    private static long secondStorageSeedMask;
    private static long secondUuidColumnSeed;
    private static int thirdHashIndex;
    private static int optionSeparatorIndex;
    private static int secondRequiredIndex;
    private static long secondHashSeed;
    private static int usernameKeyIndex;
    /**
     * Set at the start of initEncryptedStrings. XORing it with the 64-bit constant that a also
     * uses gives the long from which that method builds its eight DES key bytes.
     */
    private static long cipherSeed;
    private static long thirdStorageSeed;
    private static int portKeyIndex;
    private static long hashPrefixSeedMask;
    private static long invalidHashSeed;
    private static int optionNameSlot;
    private static int secondHashIndex;
    private static int titleIndex;
    private static int partSeparatorIndex;
    private static int thirdStorageType;
    /**
     * Derived last in the static block from entry 45, after both string tables exist.
     */
    private static final String title;
    private static int partSeparatorIndexMask;
    private static long firstHashSeedMask;
    private static int firstStorageIndex;
    private static long secondHashSeedMask;
    private static long emptyDatabaseSeedMask;
    private static long fileNameSeedMask;
    private static int storageKeyIndexMask;
    private static int fifthRequiredIndex;
    private static int plainHashOffset;
    private static int encryptedCount;
    private static int hashPrefixIndex;
    private static long emptyDatabaseSeed;
    private static int lastLoginColumnIndex;
    private static int databaseKeyIndex;
    private static int firstHashType;
    private static int creationColumnIndex;
    private static int unsupportedHashIndexMask;
    private static int secondStorageIndex;
    private static int invalidHashIndex;
    private static long lazyStorageSeedMask;
    private static int firstLabelIndex = Integer.reverse(0);
    private static int decryptedCount;
    private static int hashPrefixPosition;
    private static int innerPartOffset;
    private static int lastActivityColumnIndex;
    private static long thirdRequiredSeedMask;
    private static int databaseKeyIndexMask;
    private static int firstStorageType;
    private static int wrappedHashPrefixIndex;
    private static int longHashPartCount;
    private static long passwordKeySeedMask;
    private static int optionPartCount;
    private static long thirdHashSeedMask;
    private static int thirdHashType;
    private static int typeSeparatorIndexMask;
    private static long hashSeparatorSeed;
    private static int firstRequiredIndex;
    private static int thirdStorageIndex;
    private static long storageKeySeed;
    private static long firstHashSeed;
    private static int uuidColumnIndex;
    private static int prefixedHashOffset;
    private static long creationColumnSeedMask;
    private static long optionsKeySeed;
    private static long partSeparatorSeed;
    private static long wrappedHashPrefixSeed;
    private static int hashSeparatorIndexMask;
    private static int portKeyIndexMask;
    private static long thirdRequiredSeed;
    private static long firstRequiredSeed;
    private static int storageKeyIndex;
    /**
     * Per-index cache of decrypted text, where a null slot means that entry has not been decrypted
     * yet. The cache is keyed only by index, so the key passed on the first call for an index
     * decides what is stored.
     */
    private static String[] decryptedStrings;
    private static long fifthRequiredSeed;
    private static long unsupportedHashSeed;
    private static int hashSeparatorIndex;
    private static int fourthRequiredIndex;
    private static int secondHashType;
    private static int noStorageType;
    private static long storageDefaultSeed;
    private static long usernameKeySeedMask;
    private static long thirdHashSeed;
    private static long firstRequiredSeedMask;
    private static int availableFlag;
    private static int databaseDefaultIndexMask;
    private static long lastActivityColumnSeed;
    private static long hashPrefixSeed;
    private static int optionsKeyIndex;
    private static long fourthRequiredSeed;
    /**
     * Used as the port when the port key is absent. The static block makes it 3306.
     */
    private static int defaultPort;
    private static long passwordColumnSeed;
    private static long databaseKeySeed;
    private static int shortHashPartCount;
    private static long sectionSeed;
    private static int typeSeparatorIndex;
    private static long usernameKeySeed;
    private static long databaseDefaultSeed;
    private static long firstLabelSeedMask;
    private static int missingFlag;
    private static int secondStorageType;
    private static long thirdStorageSeedMask;
    private static long titleSeedMask;
    private static int sectionIndex;
    private static int passwordColumnIndex;
    private static int invalidHashValueIndexMask;
    private static int databaseDefaultIndex;
    private static long firstStorageSeed;
    private static long fifthRequiredSeedMask;
    /**
     * Compared with the first character of the stored hash text to choose the part offset in
     * mapRow.
     */
    private static int hashPrefixChar;
    private static long optionSeparatorSeed;

    static {
        // Long.reverse flips the bit order of the literal. Seeds come in two shapes: a seed paired
        // with a mask, which callers XOR together before passing it on, and a seed that callers
        // pass alone.
        firstLabelSeed = Long.reverse(1997140886163507455L);
        firstLabelSeedMask = Long.reverse(-1441151880758558720L);
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, so secondLabelIndex is
        // 1, right after firstLabelIndex 0. sectionIndex on a later line is Integer.reverse(2^30)
        // = 2.
        secondLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        secondLabelSeed = Long.reverse(1997140886163507455L);
        secondLabelSeedMask = Long.reverse(-1441151880758558720L);
        sectionIndex = Integer.reverse(1073741824);
        sectionSeed = Long.reverse(-596932499201898241L);
        // (x >>> n | x << -n) is a right rotation, because int shifts use only the low five bits
        // of the distance. Here 140 & 31 = 12, so 12288 >>> 12 = 3, and 12288 << 20 overflows to
        // 0. firstRequiredIndex is therefore 3, and & ~0 leaves it unchanged.
        firstRequiredIndex = (12288 >>> 140 | 12288 << -140) & ~0;
        firstRequiredSeed = Long.reverse(1997140886163507455L);
        firstRequiredSeedMask = Long.reverse(-1441151880758558720L);
        secondRequiredIndex = Integer.reverse(536870912);
        // A mask of Integer.reverse(-1) is -1, so index & mask passes the index through untouched.
        // The same holds for every mask built this way below.
        secondRequiredIndexMask = Integer.reverse(-1);
        secondRequiredSeed = Long.reverse(-596932499201898241L);
        // 640 >>> 7 = 5, and the left part overflows to 0, so thirdRequiredIndex is 5.
        // secondRequiredIndex on the previous lines is Integer.reverse(2^29) = 4.
        thirdRequiredIndex = 640 >>> 7 | 640 << -7;
        thirdRequiredSeed = Long.reverse(1997140886163507455L);
        thirdRequiredSeedMask = Long.reverse(-1441151880758558720L);
        // ~241 + 1 equals -241, so this is the same rotation. 241 & 31 = 17 and 786432 >>> 17 = 6,
        // giving fourthRequiredIndex 6; fifthRequiredIndex reverses bits 31..29 into bits 0..2,
        // which is 7.
        fourthRequiredIndex = 786432 >>> 241 | 786432 << ~241 + 1;
        fourthRequiredIndexMask = Integer.reverse(-1);
        fourthRequiredSeed = Long.reverse(-596932499201898241L);
        fifthRequiredIndex = Integer.reverse(-536870912);
        fifthRequiredSeed = Long.reverse(1997140886163507455L);
        fifthRequiredSeedMask = Long.reverse(-1441151880758558720L);
        // 65 & 31 = 1, so 2 >>> 1 = 1, while 2 << 31 overflows to 0. availableFlag is therefore 1,
        // and isAvailable tests its low bit.
        availableFlag = 2 >>> 65 | 2 << ~65 + 1;
        // Rotating or reversing 0 gives 0, so missingFlag and unavailableFlag both make
        // isAvailable answer false.
        missingFlag = (0 >>> 245 | 0 << -245) & ~0;
        unavailableFlag = Integer.reverse(0);
        // Integer.reverse(2^28) = 2^3, so the storage key is table index 8. storageDefaultIndex is
        // 0x12000000 rotated right by 25, which is 9.
        storageKeyIndex = Integer.reverse(268435456);
        storageKeyIndexMask = Integer.reverse(-1);
        storageKeySeed = Long.reverse(-596932499201898241L);
        storageDefaultIndex = (301989888 >>> 217 | 301989888 << -217) & ~0;
        storageDefaultSeed = Long.reverse(-596932499201898241L);
        // Any rotation of -1 is still -1, so noStorageType is -1, a value that none of the cases
        // in dispatch matches.
        noStorageType = -1 >>> 227 | -1 << -227;
        firstStorageIndex = (80 >>> 67 | 80 << -67) & ~0;
        firstStorageSeed = Long.reverse(1997140886163507455L);
        firstStorageSeedMask = Long.reverse(-1441151880758558720L);
        // firstStorageType is 0 and secondStorageType is Integer.reverse(Integer.MIN_VALUE) = 1.
        // For thirdStorageType, 81 & 31 = 17 and 262144 >>> 17 = 2. The three names thus map to
        // cases 0, 1 and 2 in dispatch.
        firstStorageType = (0 >>> 161 | 0 << ~161 + 1) & ~0;
        secondStorageIndex = (46137344 >>> 150 | 46137344 << -150) & ~0;
        secondStorageSeed = Long.reverse(1997140886163507455L);
        secondStorageSeedMask = Long.reverse(-1441151880758558720L);
        secondStorageType = Integer.reverse(Integer.MIN_VALUE);
        thirdStorageIndex = (1610612736 >>> 155 | 1610612736 << ~155 + 1) & ~0;
        thirdStorageSeed = Long.reverse(1997140886163507455L);
        thirdStorageSeedMask = Long.reverse(-1441151880758558720L);
        thirdStorageType = (262144 >>> 81 | 262144 << ~81 + 1) & ~0;
        fileNameIndex = Integer.reverse(-1342177280);
        fileNameSeed = Long.reverse(1997140886163507455L);
        fileNameSeedMask = Long.reverse(-1441151880758558720L);
        databaseKeyIndex = Integer.reverse(1879048192);
        databaseKeyIndexMask = Integer.reverse(-1);
        databaseKeySeed = Long.reverse(-596932499201898241L);
        databaseDefaultIndex = -1073741821 >>> 158 | -1073741821 << ~158 + 1;
        databaseDefaultIndexMask = (-1 >>> 100 | -1 << ~100 + 1) & ~0;
        databaseDefaultSeed = Long.reverse(-596932499201898241L);
        emptyDatabaseIndex = 131072 >>> 141 | 131072 << -141;
        emptyDatabaseSeed = Long.reverse(1997140886163507455L);
        emptyDatabaseSeedMask = Long.reverse(-1441151880758558720L);
        portKeyIndex = (272 >>> 36 | 272 << ~36 + 1) & ~0;
        portKeyIndexMask = Integer.reverse(-1);
        portKeySeed = Long.reverse(-596932499201898241L);
        // -2147482822 is 0x8000033A. Since 94 & 31 = 30, rotating right by 30 is a rotate left by
        // 2, which gives 0xCEA, or 3306.
        defaultPort = -2147482822 >>> 94 | -2147482822 << -94;
        hostKeyIndex = Integer.reverse(1207959552);
        hostKeyIndexMask = Integer.reverse(-1);
        hostKeySeed = Long.reverse(-596932499201898241L);
        usernameKeyIndex = (155648 >>> 173 | 155648 << ~173 + 1) & ~0;
        usernameKeySeed = Long.reverse(1997140886163507455L);
        usernameKeySeedMask = Long.reverse(-1441151880758558720L);
        passwordKeyIndex = Integer.reverse(671088640);
        passwordKeySeed = Long.reverse(1997140886163507455L);
        passwordKeySeedMask = Long.reverse(-1441151880758558720L);
        optionsKeyIndex = (1344 >>> 166 | 1344 << -166) & ~0;
        optionsKeySeed = Long.reverse(1997140886163507455L);
        optionsKeySeedMask = Long.reverse(-1441151880758558720L);
        lazyStorageIndex = Integer.reverse(1744830464);
        lazyStorageSeed = Long.reverse(1997140886163507455L);
        lazyStorageSeedMask = Long.reverse(-1441151880758558720L);
        unsupportedStorageIndex = (1543503872 >>> 154 | 1543503872 << -154) & ~0;
        unsupportedStorageSeed = Long.reverse(-596932499201898241L);
        nameColumnIndex = Integer.reverse(402653184);
        nameColumnSeed = Long.reverse(1997140886163507455L);
        nameColumnSeedMask = Long.reverse(-1441151880758558720L);
        uuidColumnIndex = Integer.reverse(-1744830464);
        uuidColumnSeed = Long.reverse(-596932499201898241L);
        secondUuidColumnIndex = -1610612735 >>> 252 | -1610612735 << -252;
        secondUuidColumnIndexMask = (-1 >>> 38 | -1 << -38) & ~0;
        secondUuidColumnSeed = Long.reverse(-596932499201898241L);
        passwordColumnIndex = (28311552 >>> 52 | 28311552 << ~52 + 1) & ~0;
        passwordColumnSeed = Long.reverse(-596932499201898241L);
        hashSeparatorIndex = Integer.reverse(939524096);
        hashSeparatorIndexMask = (-1 >>> 51 | -1 << ~51 + 1) & ~0;
        hashSeparatorSeed = Long.reverse(-596932499201898241L);
        // 137 & 31 = 9, so 1536 >>> 9 = 3. The next line gives Integer.reverse(2^29) = 4. mapRow
        // therefore accepts only splits of 3 or 4 parts.
        shortHashPartCount = 1536 >>> 137 | 1536 << ~137 + 1;
        longHashPartCount = Integer.reverse(536870912);
        hashPrefixPosition = Integer.reverse(0);
        // 130 & 31 = 2, so 144 >>> 2 = 36, while the shift left by 30 drops every set bit.
        // hashPrefixChar is character code 36.
        hashPrefixChar = (144 >>> 130 | 144 << ~130 + 1) & ~0;
        // 2^21 >>> 21 = 1, so prefixedHashOffset is 1 and plainHashOffset is 0. These are the
        // split-part index of the digest name with and without the leading character.
        prefixedHashOffset = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
        plainHashOffset = (0 >>> 206 | 0 << -206) & ~0;
        // noHashType is -1, and the three hash types set below are 0, 1 and Integer.reverse(2^30)
        // = 2. These match the cases in mapRow.
        noHashType = Integer.reverse(-1);
        firstHashIndex = Integer.reverse(-1207959552);
        firstHashSeed = Long.reverse(1997140886163507455L);
        firstHashSeedMask = Long.reverse(-1441151880758558720L);
        firstHashType = Integer.reverse(0);
        secondHashIndex = 30720 >>> 138 | 30720 << -138;
        secondHashSeed = Long.reverse(1997140886163507455L);
        secondHashSeedMask = Long.reverse(-1441151880758558720L);
        secondHashType = Integer.reverse(Integer.MIN_VALUE);
        thirdHashIndex = (16252928 >>> 83 | 16252928 << ~83 + 1) & ~0;
        thirdHashSeed = Long.reverse(1997140886163507455L);
        thirdHashSeedMask = Long.reverse(-1441151880758558720L);
        thirdHashType = Integer.reverse(1073741824);
        hashPrefixIndex = Integer.reverse(67108864);
        hashPrefixSeed = Long.reverse(1997140886163507455L);
        hashPrefixSeedMask = Long.reverse(-1441151880758558720L);
        typeSeparatorIndex = (2162688 >>> 208 | 2162688 << -208) & ~0;
        typeSeparatorIndexMask = Integer.reverse(-1);
        typeSeparatorSeed = Long.reverse(-596932499201898241L);
        // outerPartOffset is Integer.reverse(2^30) = 2, and innerPartOffset on a later line is 4
        // >>> 2 = 1. mapRow writes part offset+2 before part offset+1.
        outerPartOffset = Integer.reverse(1073741824);
        partSeparatorIndex = Integer.reverse(1140850688);
        partSeparatorIndexMask = (-1 >>> 251 | -1 << ~251 + 1) & ~0;
        partSeparatorSeed = Long.reverse(-596932499201898241L);
        innerPartOffset = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        wrappedHashPrefixIndex = Integer.reverse(-1006632960);
        wrappedHashPrefixSeed = Long.reverse(1997140886163507455L);
        wrappedHashPrefixSeedMask = Long.reverse(-1441151880758558720L);
        unsupportedHashIndex = 36 >>> 128 | 36 << ~128 + 1;
        unsupportedHashIndexMask = -1 >>> 136 | -1 << ~136 + 1;
        unsupportedHashSeed = Long.reverse(-596932499201898241L);
        invalidHashIndex = Integer.reverse(-1543503872);
        invalidHashSeed = Long.reverse(1997140886163507455L);
        invalidHashSeedMask = Long.reverse(-1441151880758558720L);
        invalidHashCountIndex = 2432 >>> 166 | 2432 << ~166 + 1;
        invalidHashCountIndexMask = -1 >>> 219 | -1 << ~219 + 1;
        invalidHashCountSeed = Long.reverse(-596932499201898241L);
        invalidHashValueIndex = (319488 >>> 13 | 319488 << ~13 + 1) & ~0;
        invalidHashValueIndexMask = Integer.reverse(-1);
        invalidHashValueSeed = Long.reverse(-596932499201898241L);
        creationColumnIndex = Integer.reverse(335544320);
        creationColumnSeed = Long.reverse(1997140886163507455L);
        creationColumnSeedMask = Long.reverse(-1441151880758558720L);
        addressColumnIndex = Integer.reverse(-1811939328);
        addressColumnSeed = Long.reverse(-596932499201898241L);
        lastLoginColumnIndex = 21504 >>> 41 | 21504 << -41;
        lastLoginColumnSeed = Long.reverse(-596932499201898241L);
        lastActivityColumnIndex = 5636096 >>> 209 | 5636096 << -209;
        lastActivityColumnSeed = Long.reverse(1997140886163507455L);
        lastActivityColumnSeedMask = Long.reverse(-1441151880758558720L);
        optionSeparatorIndex = 11534336 >>> 18 | 11534336 << -18;
        optionSeparatorSeed = Long.reverse(-596932499201898241L);
        // optionPartCount is 2, optionNameSlot is 0 and optionValueSlot is 1, so an option entry
        // must split into exactly a name and a value.
        optionPartCount = Integer.reverse(1073741824);
        optionNameSlot = (0 >>> 108 | 0 << ~108 + 1) & ~0;
        optionValueSlot = Integer.reverse(Integer.MIN_VALUE);
        // 1946157056 is 0x74000000, with bits 30, 29, 28 and 26 set. Reversed, these become bits
        // 1, 2, 3 and 5, and 2+4+8+32 = 46, which matches the slots 0 to 45 that
        // initEncryptedStrings fills.
        decryptedCount = Integer.reverse(1946157056);
        encryptedCount = Integer.reverse(1946157056);
        titleIndex = 2880 >>> 38 | 2880 << ~38 + 1;
        titleSeed = Long.reverse(1997140886163507455L);
        titleSeedMask = Long.reverse(-1441151880758558720L);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and
        // before the first decryption reads decryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        // 38 & 31 = 6 and 2880 >>> 6 = 45, so the title is the last table entry. This line must
        // stay after initEncryptedStrings, or decryption would read an empty slot.
        title = titleString(titleIndex, titleSeed ^ titleSeedMask);
    }

    /**
     * Runs once from the static block. It builds a DES cipher in decrypt mode from a key derived
     * from cipherSeed, then stores 46 entries produced by StringDecoder7 calls. Any failure is
     * rethrown unchanged, and because it happens during static initialization, the class then
     * fails to initialize.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = -66722215195644456L;
            // This is the same derivation a uses: calling a with privateKey equal to cipherSeed ^
            // 0x37 reaches this same long.
            long longValue11 = cipherSeed ^ 0xacc2da4a7c5d37c4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are the long in big-endian order. Byte 0 is bits 63..56, and byte i
            // comes from shifting left by 8*i and keeping the top 8 bits, so byte 1 is bits
            // 55..48.
            keyBytes[0] = (byte) (longValue11 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (longValue11 << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same as in a.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // the loop runs once, so only the first case fills the table
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[38] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[39] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[41] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[42] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[43] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[44] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[45] = StringDecoder7.C("", (byte) 72, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[38] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[41] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[42] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[43] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[44] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[45] = StringDecoder7.C("", (byte) 72, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 72, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow's return type lets the compiler accept throw here, while the original
            // throwable, checked or not, leaves without wrapping.
            throw rethrow(throwable);
        }
    }

    // Looked up by name from bootstrap; decrypts the string at the given index once and caches it.
    private static String a(int index, long privateKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs privateKey with 0x37 and with the fixed constant to form the 64-bit DES key. The
        // key is used only when the slot for index is still empty.
        long keyValue = privateKey ^ 0x37L ^ 0xacc2da4a7c5d37c4L;
        // Only the first call for an index decrypts; later calls return the cached text without
        // looking at the key. There is no lock, so two first calls can both decrypt and both write
        // the slot. An index above 45 throws ArrayIndexOutOfBoundsException here.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 108, 67));
            }
            byte[] keyBytes = new byte[8];
            // Key bytes are built the same big-endian way as in initEncryptedStrings, and
            // DESKeySpec reads these first eight bytes.
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in a single doFinal, and read back as UTF-8
            // before being stored for later calls.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Chooses and builds this.dataSource from the channel c. The storage value is matched through
     * hashCode cases and then equals, so storageType stays -1 unless the text equals one of three
     * names exactly. Type 0 loads a file database. Types 1 and 2 share the same connection
     * settings and differ only in which factory builds the source.
     */
    @Override
    protected void dispatch(ConnectionChannel c) {
        // A missing storage key falls back to the default text. Upper-casing with Locale.ENGLISH
        // keeps the default locale's case rules, such as the Turkish dotless i, from changing the
        // text.
        String db = c.getStringOr(storageKeyString(storageKeyIndex & storageKeyIndexMask, storageKeySeed), storageDefaultString(storageDefaultIndex, storageDefaultSeed)).toUpperCase(Locale.ENGLISH);
        int storageType = noStorageType;
        // The hash codes only pick a case; equals confirms the match, so a different text with the
        // same hash leaves storageType at noStorageType.
        switch (db.hashCode()) {
            case -1841605620:
                if (db.equals(firstStorageString(firstStorageIndex, firstStorageSeed ^ firstStorageSeedMask))) {
                    storageType = firstStorageType;
                }
                break;
            case 73844866:
                if (db.equals(secondStorageString(secondStorageIndex, secondStorageSeed ^ secondStorageSeedMask))) {
                    storageType = secondStorageType;
                }
                break;
            case 1557169620:
                if (db.equals(thirdStorageString(thirdStorageIndex, thirdStorageSeed ^ thirdStorageSeedMask))) {
                    storageType = thirdStorageType;
                }
                break;
            default:
                break;
        }
        File file;
        switch (storageType) {
            case 0:
                // The file sits directly in getDataFolder(), and load receives empty Properties,
                // so the options list is read only for types 1 and 2.
                file = new File(getDataFolder(), fileNameString(fileNameIndex, fileNameSeed ^ fileNameSeedMask));
                this.dataSource = FileDatabaseConnector.load(this.plugin, file, new Properties());
                break;
            case 1:
            case 2:
                // A missing key falls back to the default text. An empty result, whether
                // configured or default, throws before anything is opened.
                String databaseName = c.getStringOr(databaseKeyString(databaseKeyIndex & databaseKeyIndexMask, databaseKeySeed), databaseDefaultString(databaseDefaultIndex & databaseDefaultIndexMask, databaseDefaultSeed));
                if (databaseName.isEmpty()) {
                    throw new IllegalArgumentException(emptyDatabaseString(emptyDatabaseIndex, emptyDatabaseSeed ^ emptyDatabaseSeedMask));
                }
                // The port falls back to defaultPort, 3306, when absent. Host, user name and
                // password come from getString with no fallback here.
                int port = c.getIntOr(portKeyString(portKeyIndex & portKeyIndexMask, portKeySeed), defaultPort);
                String ip = c.getString(hostKeyString(hostKeyIndex & hostKeyIndexMask, hostKeySeed));
                String username = c.getString(usernameKeyString(usernameKeyIndex, usernameKeySeed ^ usernameKeySeedMask));
                String password = c.getString(passwordKeyString(passwordKeyIndex, passwordKeySeed ^ passwordKeySeedMask));
                List<String> connectionOptions = c.getStringList(optionsKeyString(optionsKeyIndex, optionsKeySeed ^ optionsKeySeedMask));
                Properties properties = new Properties();
                // String.split takes a regular expression and drops trailing empty parts. An entry
                // with one separator in the middle becomes a property; one with two separators (3
                // parts), or one ending in the separator (1 part), is skipped silently. A later
                // entry with the same name replaces an earlier one.
                connectionOptions.forEach(v -> {
                    String[] array = v.split(optionSeparatorString(optionSeparatorIndex, optionSeparatorSeed));
                    if (array.length == optionPartCount) {
                        properties.setProperty(array[optionNameSlot], array[optionValueSlot]);
                    }
                });
                // The lazy name is compared with the upper-cased value, so it matches only if the
                // decrypted text equals that upper-cased form. Both branches receive the same
                // ConnectionConfig built from the values read above.
                if (lazyStorageString(lazyStorageIndex, lazyStorageSeed ^ lazyStorageSeedMask).equals(db)) {
                    this.dataSource = DatabaseSettingsConfigurator.ofLazy(this.plugin, ConnectionConfig.create(ip, port, databaseName, username, password, properties));
                } else {
                    this.dataSource = JdbcSourceConfig.newInstance(this.plugin, ConnectionConfig.create(ip, port, databaseName, username, password, properties));
                }
                break;
            default:
                // Reached only when storageType is -1. The message is the decrypted prefix
                // followed by the upper-cased value.
                throw new IllegalArgumentException(unsupportedStorageString(unsupportedStorageIndex, unsupportedStorageSeed) + db);
        }
    }

    /**
     * Reads one row: it stops on a null name, parses the two UUID columns, rewrites the hash text,
     * reads the creation date, address and two timestamps, then calls register. A bad part count
     * logs a warning and returns without registering, while an unknown digest name throws.
     * currentName is set before any check, so it holds the row's name even when the row is
     * skipped.
     */
    @Override
    protected void mapRow(ResultSet resultSet) throws SQLException {
        this.currentName = resultSet.getString(nameColumnString(nameColumnIndex, nameColumnSeed ^ nameColumnSeedMask));
        // On a null name, the method returns before any other column is read and nothing is
        // registered.
        if (this.currentName == null) {
            return;
        }
        UUID uuid = UuidConverter.parse(resultSet.getString(uuidColumnString(uuidColumnIndex, uuidColumnSeed)));
        UUID uuid2 = UuidConverter.parse(resultSet.getString(secondUuidColumnString(secondUuidColumnIndex & secondUuidColumnIndexMask, secondUuidColumnSeed)));
        String version = resultSet.getString(passwordColumnString(passwordColumnIndex, passwordColumnSeed));
        if (version != null) {
            // The split uses a regular expression. Only 3 or 4 parts pass; for example, 2 or 5
            // parts lead to the warning that includes the part count and the raw value.
            String[] dParts = version.split(hashSeparatorString(hashSeparatorIndex & hashSeparatorIndexMask, hashSeparatorSeed));
            if (dParts.length != shortHashPartCount && dParts.length != longHashPartCount) {
                // The warning is built from three decrypted pieces, the source name, the part
                // count and the raw stored text.
                PluginLogger.warn(invalidHashString(invalidHashIndex, invalidHashSeed ^ invalidHashSeedMask) + this.source.getName() + invalidHashCountString(invalidHashCountIndex & invalidHashCountIndexMask, invalidHashCountSeed) + dParts.length + invalidHashValueString(invalidHashValueIndex & invalidHashValueIndexMask, invalidHashValueSeed) + version);
                return;
            }
            // When the text starts with character code 36, the digest name is at part 1
            // (prefixedHashOffset); otherwise it is at part 0.
            int hashOffset = version.charAt(hashPrefixPosition) == hashPrefixChar ? prefixedHashOffset : plainHashOffset;
            // The digest name is upper-cased with Locale.ENGLISH before matching, and this
            // upper-cased form is what goes into the rewritten value.
            String digestType = dParts[hashOffset].toUpperCase(Locale.ENGLISH);
            int hashType = noHashType;
            // As in dispatch, a hash case is taken only when equals confirms the name. Any other
            // name leaves hashType at -1 and reaches the throwing default.
            switch (digestType.hashCode()) {
                case -1850268089:
                    if (digestType.equals(firstHashString(firstHashIndex, firstHashSeed ^ firstHashSeedMask))) {
                        hashType = firstHashType;
                    }
                    break;
                case -1850265334:
                    if (digestType.equals(secondHashString(secondHashIndex, secondHashSeed ^ secondHashSeedMask))) {
                        hashType = secondHashType;
                    }
                    break;
                case 1953930828:
                    if (digestType.equals(thirdHashString(thirdHashIndex, thirdHashSeed ^ thirdHashSeedMask))) {
                        hashType = thirdHashType;
                    }
                    break;
                default:
                    break;
            }
            String appendString;
            switch (hashType) {
                case 0:
                case 1:
                    // Types 0 and 1 read part hashOffset + 2. With the prefix (offset 1), a 3-part
                    // split has no part 3 and is warned and skipped; without it (offset 0), 3
                    // parts suffice.
                    if (dParts.length <= hashOffset + outerPartOffset) {
                        PluginLogger.warn(invalidHashString(invalidHashIndex, invalidHashSeed ^ invalidHashSeedMask) + this.source.getName() + invalidHashCountString(invalidHashCountIndex & invalidHashCountIndexMask, invalidHashCountSeed) + dParts.length + invalidHashValueString(invalidHashValueIndex & invalidHashValueIndexMask, invalidHashValueSeed) + version);
                        return;
                    }
                    // Builds the hash prefix, the digest name, the type separator, part offset+2,
                    // the part separator and then part offset+1. With offset 1, this writes part 3
                    // before part 2, the reverse of their stored order.
                    appendString = hashPrefixString(hashPrefixIndex, hashPrefixSeed ^ hashPrefixSeedMask) + digestType + typeSeparatorString(typeSeparatorIndex & typeSeparatorIndexMask, typeSeparatorSeed) + dParts[hashOffset + outerPartOffset] + partSeparatorString(partSeparatorIndex & partSeparatorIndexMask, partSeparatorSeed) + dParts[hashOffset + innerPartOffset];
                    break;
                case 2:
                    // Type 2 keeps the stored text after its first digestType.length() +
                    // hashOffset characters. For example, with offset 1 and a 6-character name, 7
                    // characters are dropped and the rest follows the wrapped prefix.
                    appendString = wrappedHashPrefixString(wrappedHashPrefixIndex, wrappedHashPrefixSeed ^ wrappedHashPrefixSeedMask) + version.substring(digestType.length() + hashOffset);
                    break;
                default:
                    // Unlike the part-count checks, which log and return, this exception
                    // propagates out of mapRow.
                    throw new UnsupportedOperationException(unsupportedHashString(unsupportedHashIndex & unsupportedHashIndexMask, unsupportedHashSeed) + digestType);
            }
            // When the hash column is null, this block is skipped and register receives null as
            // the hash.
            version = appendString;
        }
        String dateCreated = resultSet.getString(creationColumnString(creationColumnIndex, creationColumnSeed ^ creationColumnSeedMask));
        String ip = resultSet.getString(addressColumnString(addressColumnIndex, addressColumnSeed));
        Timestamp lastLogin = null;
        Timestamp lastActivity = null;
        // Both reads share one try block. If the first throws, the second is skipped and both stay
        // null; any exception is swallowed, not only SQLException.
        try {
            lastLogin = resultSet.getTimestamp(lastLoginColumnString(lastLoginColumnIndex, lastLoginColumnSeed));
            lastActivity = resultSet.getTimestamp(lastActivityColumnString(lastActivityColumnIndex, lastActivityColumnSeed ^ lastActivityColumnSeedMask));
        } catch (Exception ignored) {}
        // The lambda needs effectively final locals, so the two timestamps are copied here.
        Timestamp finalLastActivity = lastActivity;
        Timestamp finalLastLogin = lastLogin;
        // The callback adds a non-null address to the store's cache. It sets timestamps as epoch
        // milliseconds from getTime, activity first and login second, each null when its read gave
        // null or failed.
        Consumer<AuthSessionStore> session = s -> {
            if (ip != null) {
                s.getCache().add(ip);
            }
            s.setTimestamps(finalLastActivity != null ? Long.valueOf(finalLastActivity.getTime()) : null, finalLastLogin != null ? Long.valueOf(finalLastLogin.getTime()) : null);
        };
        // A non-null second UUID selects the overload that takes both UUIDs; otherwise only the
        // first is passed.
        if (uuid2 != null) {
            this.register(this.currentName, version, dateCreated, uuid, uuid2, session);
        } else {
            this.register(this.currentName, version, dateCreated, uuid, session);
        }
    }

    /**
     * Passes the backup folder, TaskConfig.DATABASE and the decrypted label entries at indices 0
     * and 1 to the superclass. Static initialization has already filled the tables by the time
     * this runs.
     */
    public DatabaseDataSource(BackupFolder baseFolder) {
        super(baseFolder, TaskConfig.DATABASE, firstLabelString(firstLabelIndex, firstLabelSeed ^ firstLabelSeedMask), secondLabelString(secondLabelIndex, secondLabelSeed ^ secondLabelSeedMask));
    }

    /**
     * Returns true only when super.isAvailable() holds and the section contains all five required
     * keys. The contains checks stop at the first missing key; availableFlag (1) gives true, while
     * missingFlag and unavailableFlag (both 0) give false.
     */
    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            // The five keys are looked up inside this section, which is named by table index 2,
            // not at the top level.
            ConnectionChannel section = getSection(sectionString(sectionIndex, sectionSeed));
            return section.contains(firstRequiredString(firstRequiredIndex, firstRequiredSeed ^ firstRequiredSeedMask))
                    && section.contains(secondRequiredString(secondRequiredIndex & secondRequiredIndexMask, secondRequiredSeed))
                    && section.contains(thirdRequiredString(thirdRequiredIndex, thirdRequiredSeed ^ thirdRequiredSeedMask))
                    && section.contains(fourthRequiredString(fourthRequiredIndex & fourthRequiredIndexMask, fourthRequiredSeed))
                    && section.contains(fifthRequiredString(fifthRequiredIndex, fifthRequiredSeed ^ fifthRequiredSeedMask)) ? (availableFlag & 1) != 0
                    : (missingFlag & 1) != 0;
        }
        return unavailableFlag != 0;
    }

    /**
     * Takes the three arguments that link passes: a lookup, a name and the requested MethodType.
     * It returns a MutableCallSite whose target is adapted by asType to that type. A reflective
     * failure becomes a RuntimeException that carries the name, the type and the original cause,
     * which link then wraps in BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // binds the call site to the decryption method a(int, long)
            return new MutableCallSite(lookup.findStatic(DatabaseDataSource.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 118, 66), DatabaseDataSource.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 118, 65) + name + StringDecoder7.E("", (byte) 118, 69) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased at run time, so any throwable, checked ones included, leaves
     * unwrapped. The method never returns normally despite its return type.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 and is called once from the static block with index 45 and titleSeed ^
     * titleSeedMask. The first call links through bootstrapHandle and link; a LinkageError from
     * either is stored in cell 0 and rethrown by get on this and every later call.
     */
    private static String titleString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        MethodHandle target;
        if (cache == null) {
            try {
                // keep returns whatever the cell holds after its compare-and-set. If another
                // thread linked first, its call site is used and this one is discarded.
                cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // get either throws the cached LinkageError or returns the stored CallSite; its
            // current target is read on every call.
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            // invokeExact requires the exact type (int,long)String. The String cast and the int
            // and long arguments make the call's type match that of the linked target.
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            // Exceptions from the target, including the checked crypto exceptions of decryption,
            // pass through unchanged.
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 1, which every string accessor shares. It finds the static bootstrap method with
     * bootstrapType. A failed lookup is converted by toLinkageError and cached, so after it every
     * accessor's first link fails with that same error and caches it in its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseDataSource.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectionError) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(reflectionError));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        // get throws the cached error or returns the handle, which link then invokes with the
        // lookup, name and type.
        return (MethodHandle) cache.get();
    }

    /**
     * Describes (Lookup, String, MethodType)Object, which is bootstrap's exact parameter list and
     * return type; findStatic matches on this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classValue = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classValue);
    }

    /**
     * Describes (int, long)String, the shape of each accessor's call. link requires the
     * bootstrapped target to have exactly this type.
     */
    private static MethodType decryptType() {
        Class<?>[] classValue = {int.class, long.class};
        return MethodType.methodType(String.class, classValue);
    }

    /**
     * Uses cell 2. dispatch passes index 8 masked with -1 and storageKeySeed alone; the result is
     * the key whose value selects the storage kind.
     */
    private static String storageKeyString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 3 and supplies index 9. This is the fallback text that dispatch uses when the
     * storage key is absent.
     */
    private static String storageDefaultString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 4 with index 10. Its result is compared with the upper-cased storage value in the
     * first hash case and selects type 0.
     */
    private static String firstStorageString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 5 with index 11. Its result is compared in the second hash case of dispatch and
     * selects type 1.
     */
    private static String secondStorageString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 6 with index 12. Its result is compared in the third hash case of dispatch and
     * selects type 2.
     */
    private static String thirdStorageString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 7 with index 13. Its result is the file name joined onto getDataFolder() for
     * storage type 0.
     */
    private static String fileNameString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 8 with index 14. Its result is the key for the database name, read for types 1 and
     * 2.
     */
    private static String databaseKeyString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 9 with index 15, masked with -1. Its result is the fallback database name; if that
     * is empty, dispatch still throws.
     */
    private static String databaseDefaultString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 10 with index 16. Its result is the message of the IllegalArgumentException thrown
     * for an empty database name.
     */
    private static String emptyDatabaseString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 11 with index 17. Its result is the key for the port, which falls back to
     * defaultPort when missing.
     */
    private static String portKeyString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 12 with index 18. Its result is the key for the host address, which getString
     * reads without a fallback.
     */
    private static String hostKeyString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 13 with index 19, and the key comes from a seed XORed with its mask. Its result is
     * the key for the user name.
     */
    private static String usernameKeyString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 14 with index 20. Its result is the key for the connection password.
     */
    private static String passwordKeyString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 15 with index 21. Its result is the key for the list of extra driver options.
     */
    private static String optionsKeyString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 16 with index 44. It is called inside the option lambda once per entry, but only
     * the first call links and decrypts; later calls use both caches.
     */
    private static String optionSeparatorString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 17 with index 22. An exact match with the upper-cased storage value picks the lazy
     * factory over JdbcSourceConfig.
     */
    private static String lazyStorageString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 18 with index 23. Its result is the message prefix; the upper-cased storage value
     * is appended when no type matches.
     */
    private static String unsupportedStorageString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 19 with index 24. Its result is the column holding the name; a null value there
     * ends mapRow for that row.
     */
    private static String nameColumnString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 20 with index 25. Its result is the column for the first UUID, which every
     * register call receives.
     */
    private static String uuidColumnString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 21 with index 26. Its column decides, through a null check, which register
     * overload is called.
     */
    private static String secondUuidColumnString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 22 with index 27. Its result is the column for the stored hash text that mapRow
     * splits and rewrites.
     */
    private static String passwordColumnString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 23 with index 28. Its result is the regular expression used to split the stored
     * hash text into 3 or 4 parts.
     */
    private static String hashSeparatorString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 24 with index 37. Its result is the first piece of the bad-hash warning, followed
     * by the source name.
     */
    private static String invalidHashString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 25 with index 38. Its result is the warning piece that comes before the part
     * count.
     */
    private static String invalidHashCountString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 26 with index 39. Its result is the warning piece that comes before the raw stored
     * text.
     */
    private static String invalidHashValueString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 27 with index 29. Its result is compared with the upper-cased digest name in the
     * first hash case and selects type 0.
     */
    private static String firstHashString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 28 with index 30. Its result is compared in the second hash case and selects type
     * 1, which is rebuilt the same way as type 0.
     */
    private static String secondHashString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 29 with index 31. Its result is compared in the third hash case and selects type
     * 2, which keeps the tail of the stored text.
     */
    private static String thirdHashString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 30 with index 32. Its result is the leading text of the rebuilt hash for types 0
     * and 1.
     */
    private static String hashPrefixString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 31 with index 33. Its result goes between the digest name and part offset+2 in the
     * rebuilt hash.
     */
    private static String typeSeparatorString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 32 with index 34. Its result goes between part offset+2 and part offset+1 in the
     * rebuilt hash.
     */
    private static String partSeparatorString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 33 with index 35. Its result is placed before the kept tail of a type 2 hash.
     */
    private static String wrappedHashPrefixString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 34 with index 36. Its result is the message prefix, with the digest name appended,
     * for an unknown hash type.
     */
    private static String unsupportedHashString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 35 with index 40. Its result is the column for the creation date, which is passed
     * to register as a string.
     */
    private static String creationColumnString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 36 with index 41. Its result is the address column; a non-null address is added to
     * the session cache.
     */
    private static String addressColumnString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 37 with index 42. This read comes first inside the try, so if it fails, the
     * activity read is skipped as well.
     */
    private static String lastLoginColumnString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 38 with index 43. Its result is the activity column, read as a Timestamp and
     * passed as the first value to setTimestamps.
     */
    private static String lastActivityColumnString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 39 with index 0. Its result is the first label that the constructor passes to the
     * superclass.
     */
    private static String firstLabelString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 40 with index 1. Its result is the second label that the constructor passes to the
     * superclass.
     */
    private static String secondLabelString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(40);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 41 with index 2. Its result is the name of the configuration section that
     * isAvailable checks.
     */
    private static String sectionString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(41);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(41, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 42 with index 3. Its result is the first key that the section must contain.
     */
    private static String firstRequiredString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(42);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(42, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 43 with index 4, masked with -1. Its result is the second required key.
     */
    private static String secondRequiredString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(43);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(43, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 44 with index 5. Its result is the third required key.
     */
    private static String thirdRequiredString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(44);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(44, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 45 with index 6, masked with -1. Its result is the fourth required key.
     */
    private static String fourthRequiredString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(45);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(45, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    /**
     * Uses cell 46 with index 7, the last cell in the array. Its result is the fifth required key.
     */
    private static String fifthRequiredString(int keyIndex, long cipherKey) {
        CallSiteCache cache = CallSiteCache.cells.get(46);
        MethodHandle target;
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(46, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            target = ((java.lang.invoke.CallSite) cache.get()).getTarget();
            return (String) target.invokeExact(keyIndex, cipherKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrow(throwable);
        }
    }

    // Lazily linked call sites, one cell per string lookup plus one for the bootstrap handle.
    private static final class CallSiteCache {
        /**
         * AtomicReferenceArray gives each slot volatile reads and compare-and-set, so a cell
         * written by one thread is seen fully built by others. It has 47 slots, indices 0 to 46.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(47);

        /**
         * Holds a CallSite in the string cells and a MethodHandle in cell 1. It is null when
         * linking failed.
         */
        final Object value;

        /**
         * A non-null error marks a failed link. The code stores either a value with a null error,
         * or a null value with an error.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set succeeds only on an empty slot, so the first writer wins. Later
         * calls for the same index return that first object, whether it holds a value or an error.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same stored error instance on every call, so a failed link is never
         * retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with a lookup, a name and a type, in that order, so args[2] is the
         * requested MethodType. The result must be a CallSite whose current target has exactly
         * that type.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    // This exception is thrown inside the try, so it reaches the Throwable branch
                    // and leaves as a BootstrapMethodError. The same happens to
                    // WrongMethodTypeException below.
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * For a bootstrap that returns a plain value: it requires at least two parameters, with
         * Lookup first. It then invokes the bootstrap and converts the result to the class in
         * args[2] through an identity handle.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                // The generic invoke adapts the identity handle to the result's type, so a result
                // that cannot be converted to args[2] throws. That exception is then wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: an IllegalAccessException
         * becomes IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A LinkageError already set as the cause is returned as it
         * is.
         */
        static LinkageError toLinkageError(ReflectiveOperationException cause) {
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
            // The new error's cause is the inner cause when there is one, otherwise the reflective
            // exception itself, so the original failure stays in the chain.
            error.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast trick as the outer rethrow. The accessors use it to pass
         * exceptions from invokeExact through unchanged.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
