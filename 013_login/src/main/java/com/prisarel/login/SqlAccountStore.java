/*
 * Loads accounts from an SQL database into the login plugin's storage. It reads connection
 * settings, checks a config section, and turns each result row into a registered account. Every
 * config key, default value, column name and message it uses is kept as Base64 ciphertext in a
 * 33-slot table that the static initializer fills. decrypt(index, seed) turns a slot into text on
 * first use and caches it for later calls. isAvailable, bindQuery, processRow and the constructor
 * all draw their strings through decrypt, so they depend on the static initializer having filled
 * the table first.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Storage backend for AuthStorage.SQL that supplies the connection, availability check and row
 * mapping its AbstractDatabaseStorage parent works with.
 */
public class SqlAccountStore extends AbstractDatabaseStorage {

    /**
     * The static int and long fields below are set once in the static block and never changed.
     * Each string use pairs an index field, which picks a table slot, with a seed field that feeds
     * the decryption key; some seeds are XORed with a matching mask field first.
     */
    private static int firstAlgorithmIndex;
    private static int thirdAlgorithm;
    private static long thirdRequiredSeed;
    private static int firstAlgorithmIndexMask;
    private static long passwordDefaultSeedMask;
    private static long fifthRequiredSeed;
    private static long firstRequiredSeed;
    private static int databaseDefaultIndex;
    private static long emailColumnSeed;
    private static long userDefaultSeed;
    private static long passwordKeySeedMask;
    private static long storageNameSeedMask;
    private static int fifthRequiredIndexMask;
    private static int usernameColumnIndexMask;
    private static long storageNameSeed;
    private static int firstAlgorithm;
    /**
     * Base64 ciphertext per slot, written by initStrings and read only by a(int, long).
     */
    private static String[] encodedStrings;
    private static long fourthRequiredSeed;
    private static int flagSetResult;
    private static int unavailableResult;
    private static int uuidColumnIndex;
    private static int encodedCount;
    private static int firstLongColumnIndex;
    private static long firstAlgorithmSeed;
    private static long portKeySeed;
    private static int fifthRequiredIndex;
    private static int passwordKeyIndex;
    private static long storageLabelSeed;
    private static long enabledKeySeed;
    private static int flagEnabledValue;
    private static long sectionSeedMask;
    /**
     * Evaluates to 0, so the constructor's first string comes from slot 0; this initializer runs
     * before the static block because the field is declared above it.
     */
    private static int storageNameIndex = Integer.reverse(0);
    private static int unsupportedMessageIndex;
    private static long databaseDefaultSeed;
    private static long secondRequiredSeedMask;
    private static long hashPrefixSeed;
    private static int defaultPort;
    private static long firstLongColumnSeed;
    private static long sixthRequiredSeedMask;
    private static int sectionIndex;
    private static int enabledKeyIndex;
    private static int userDefaultIndex;
    private static long stringSeed;
    private static int flagClearResult;
    private static long passwordDefaultSeed;
    private static int firstRequiredIndex;
    private static int thirdRequiredIndexMask;
    private static int storageLabelIndex;
    private static int databaseKeyIndex;
    private static int hashPrefixIndexMask;
    private static long uuidColumnSeed;
    private static long hashTypeColumnSeed;
    private static int storageLabelIndexMask;
    private static int databaseKeyIndexMask;
    private static int hashPrefixIndex;
    private static int secondRequiredIndex;
    private static int hashTypeColumnIndex;
    private static long usernameColumnSeed;
    private static int hashSeparatorIndex;
    private static int hostKeyIndex;
    private static long hostKeySeedMask;
    private static long passwordKeySeed;
    private static int secondLongColumnIndex;
    private static long hashColumnSeed;
    private static int firstLongColumnIndexMask;
    private static int hashColumnIndex;
    private static long sectionSeed;
    private static long databaseKeySeed;
    private static int thirdAlgorithmIndex;
    /**
     * Cache of decrypted text per slot; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int userKeyIndex;
    private static long hashSeparatorSeed;
    private static long secondRequiredSeed;
    private static int hostDefaultIndex;
    private static long sixthRequiredSeed;
    private static int availableResult;
    private static int unmatchedAlgorithm;
    private static int emailColumnIndex;
    private static long fourthRequiredSeedMask;
    private static int portKeyIndex;
    private static long hostKeySeed;
    private static long hostDefaultSeed;
    private static int thirdAlgorithmIndexMask;
    private static int thirdRequiredIndex;
    private static int sixthRequiredIndex;
    private static long unsupportedMessageSeed;
    private static long thirdAlgorithmSeed;
    private static int fourthRequiredIndex;
    private static int disabledResult;
    private static int passwordDefaultIndex;
    private static int hostDefaultIndexMask;
    private static int hashTypeColumnIndexMask;
    private static long emailColumnSeedMask;
    private static int decryptedCount;
    private static int secondAlgorithmIndex;
    private static long userDefaultSeedMask;
    private static long secondAlgorithmSeedMask;
    private static long userKeySeed;
    private static long databaseDefaultSeedMask;
    private static int unsupportedMessageIndexMask;
    private static int secondAlgorithm;
    private static long flagColumnSeed;
    private static int flagColumnIndex;
    private static long secondLongColumnSeed;
    private static long secondAlgorithmSeed;
    private static int usernameColumnIndex;

    static {
        // Each "x >>> n | x << -n" form below (with -n sometimes written ~n + 1) rotates x right
        // by n mod 32, and "& ~0" changes nothing. For example, storageLabelIndex rotates 262144
        // (2^18) right by 146 mod 32 = 18, giving 1.
        storageNameSeed = Long.reverse(-4096671733698206370L);
        storageNameSeedMask = Long.reverse(2594073385365405696L);
        storageLabelIndex = 262144 >>> 146 | 262144 << ~146 + 1;
        // Every int mask field ends up as -1, because rotating or bit-reversing -1 gives -1 again.
        // So each "index & mask" elsewhere in the class leaves the index unchanged.
        storageLabelIndexMask = (-1 >>> 114 | -1 << ~114 + 1) & ~0;
        storageLabelSeed = Long.reverse(-2079059100636224162L);
        sectionIndex = (268435456 >>> 155 | 268435456 << -155) & ~0;
        sectionSeed = Long.reverse(-4096671733698206370L);
        sectionSeedMask = Long.reverse(2594073385365405696L);
        firstRequiredIndex = 192 >>> 70 | 192 << ~70 + 1;
        firstRequiredSeed = Long.reverse(-2079059100636224162L);
        enabledKeyIndex = 32768 >>> 141 | 32768 << ~141 + 1;
        enabledKeySeed = Long.reverse(-2079059100636224162L);
        secondRequiredIndex = Integer.reverse(-1610612736);
        secondRequiredSeed = Long.reverse(-4096671733698206370L);
        secondRequiredSeedMask = Long.reverse(2594073385365405696L);
        thirdRequiredIndex = (24 >>> 66 | 24 << -66) & ~0;
        thirdRequiredIndexMask = Integer.reverse(-1);
        thirdRequiredSeed = Long.reverse(-2079059100636224162L);
        fourthRequiredIndex = 448 >>> 70 | 448 << ~70 + 1;
        fourthRequiredSeed = Long.reverse(-4096671733698206370L);
        fourthRequiredSeedMask = Long.reverse(2594073385365405696L);
        fifthRequiredIndex = (67108864 >>> 55 | 67108864 << ~55 + 1) & ~0;
        fifthRequiredIndexMask = (-1 >>> 113 | -1 << -113) & ~0;
        fifthRequiredSeed = Long.reverse(-2079059100636224162L);
        sixthRequiredIndex = Integer.reverse(-1879048192);
        sixthRequiredSeed = Long.reverse(-4096671733698206370L);
        sixthRequiredSeedMask = Long.reverse(2594073385365405696L);
        // Integer.reverse moves bit 31 to bit 0, so availableResult is 1 while unavailableResult
        // and disabledResult are 0; isAvailable turns these into true and false.
        availableResult = Integer.reverse(Integer.MIN_VALUE);
        unavailableResult = Integer.reverse(0);
        disabledResult = Integer.reverse(0);
        portKeyIndex = Integer.reverse(1342177280);
        portKeySeed = Long.reverse(-2079059100636224162L);
        // 1462763520 is 0x57300000; mirroring its bits gives 3306, the port bindQuery uses when
        // the config has no port value.
        defaultPort = Integer.reverse(1462763520);
        hostKeyIndex = Integer.reverse(-805306368);
        hostKeySeed = Long.reverse(-4096671733698206370L);
        hostKeySeedMask = Long.reverse(2594073385365405696L);
        hostDefaultIndex = (196608 >>> 46 | 196608 << ~46 + 1) & ~0;
        hostDefaultIndexMask = Integer.reverse(-1);
        hostDefaultSeed = Long.reverse(-2079059100636224162L);
        databaseKeyIndex = Integer.reverse(-1342177280);
        databaseKeyIndexMask = (-1 >>> 186 | -1 << -186) & ~0;
        databaseKeySeed = Long.reverse(-2079059100636224162L);
        databaseDefaultIndex = 917504 >>> 240 | 917504 << ~240 + 1;
        databaseDefaultSeed = Long.reverse(-4096671733698206370L);
        databaseDefaultSeedMask = Long.reverse(2594073385365405696L);
        userKeyIndex = (62914560 >>> 118 | 62914560 << ~118 + 1) & ~0;
        userKeySeed = Long.reverse(-2079059100636224162L);
        userDefaultIndex = Integer.reverse(134217728);
        userDefaultSeed = Long.reverse(-4096671733698206370L);
        userDefaultSeedMask = Long.reverse(2594073385365405696L);
        passwordKeyIndex = (34816 >>> 75 | 34816 << -75) & ~0;
        passwordKeySeed = Long.reverse(-4096671733698206370L);
        passwordKeySeedMask = Long.reverse(2594073385365405696L);
        passwordDefaultIndex = Integer.reverse(1207959552);
        passwordDefaultSeed = Long.reverse(-4096671733698206370L);
        passwordDefaultSeedMask = Long.reverse(2594073385365405696L);
        usernameColumnIndex = Integer.reverse(-939524096);
        usernameColumnIndexMask = -1 >>> 255 | -1 << ~255 + 1;
        usernameColumnSeed = Long.reverse(-2079059100636224162L);
        uuidColumnIndex = Integer.reverse(671088640);
        uuidColumnSeed = Long.reverse(-2079059100636224162L);
        hashColumnIndex = Integer.reverse(-1476395008);
        hashColumnSeed = Long.reverse(-2079059100636224162L);
        flagColumnIndex = 360448 >>> 206 | 360448 << -206;
        flagColumnSeed = Long.reverse(-2079059100636224162L);
        // 1024 >>> 10 is 1, and 1024 << 22 overflows to 0, so flagEnabledValue is 1; flagSetResult
        // is 1 and flagClearResult is 0, which processRow uses to decide whether the hash is kept.
        flagEnabledValue = 1024 >>> 10 | 1024 << -10;
        flagSetResult = Integer.reverse(Integer.MIN_VALUE);
        flagClearResult = (0 >>> 83 | 0 << -83) & ~0;
        hashTypeColumnIndex = Integer.reverse(-402653184);
        hashTypeColumnIndexMask = Integer.reverse(-1);
        hashTypeColumnSeed = Long.reverse(-2079059100636224162L);
        // The algorithm codes work out to unmatched -1, thirdAlgorithm 0, firstAlgorithm 1, and
        // secondAlgorithm 2 (2^17 rotated right by 16). processRow's second switch accepts exactly
        // 0, 1 and 2.
        unmatchedAlgorithm = Integer.reverse(-1);
        thirdAlgorithmIndex = 393216 >>> 206 | 393216 << -206;
        thirdAlgorithmIndexMask = (-1 >>> 169 | -1 << -169) & ~0;
        thirdAlgorithmSeed = Long.reverse(-2079059100636224162L);
        thirdAlgorithm = (0 >>> 210 | 0 << -210) & ~0;
        firstAlgorithmIndex = Integer.reverse(-1744830464);
        firstAlgorithmIndexMask = Integer.reverse(-1);
        firstAlgorithmSeed = Long.reverse(-2079059100636224162L);
        firstAlgorithm = Integer.reverse(Integer.MIN_VALUE);
        secondAlgorithmIndex = (851968 >>> 239 | 851968 << ~239 + 1) & ~0;
        secondAlgorithmSeed = Long.reverse(-4096671733698206370L);
        secondAlgorithmSeedMask = Long.reverse(2594073385365405696L);
        secondAlgorithm = (131072 >>> 48 | 131072 << ~48 + 1) & ~0;
        hashPrefixIndex = (442368 >>> 46 | 442368 << -46) & ~0;
        hashPrefixIndexMask = (-1 >>> 105 | -1 << -105) & ~0;
        hashPrefixSeed = Long.reverse(-2079059100636224162L);
        hashSeparatorIndex = Integer.reverse(939524096);
        hashSeparatorSeed = Long.reverse(-2079059100636224162L);
        unsupportedMessageIndex = (237568 >>> 237 | 237568 << -237) & ~0;
        unsupportedMessageIndexMask = (-1 >>> 30 | -1 << -30) & ~0;
        unsupportedMessageSeed = Long.reverse(-2079059100636224162L);
        emailColumnIndex = Integer.reverse(2013265920);
        emailColumnSeed = Long.reverse(-4096671733698206370L);
        emailColumnSeedMask = Long.reverse(2594073385365405696L);
        firstLongColumnIndex = (-2147483633 >>> 159 | -2147483633 << ~159 + 1) & ~0;
        firstLongColumnIndexMask = (-1 >>> 95 | -1 << -95) & ~0;
        firstLongColumnSeed = Long.reverse(-2079059100636224162L);
        secondLongColumnIndex = (1073741824 >>> 57 | 1073741824 << ~57 + 1) & ~0;
        secondLongColumnSeed = Long.reverse(-2079059100636224162L);
        // Reversing 0x84000000 sets bits 0 and 5, giving 33; encodedCount rotates 4224 right by 7
        // and also gives 33, so both tables have slots 0 through 32.
        decryptedCount = Integer.reverse(-2080374784);
        encodedCount = 4224 >>> 167 | 4224 << ~167 + 1;
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        // Must run last, after both arrays exist, because it writes into encodedStrings.
        initStrings();
    }

    @Override
    protected void bindQuery(ValueReader valueReader) {
        // Each setting is read with a decrypted key and a decrypted default, so an absent key
        // falls back to the default rather than failing; the port falls back to defaultPort.
        int port = valueReader.getInt(decrypt(portKeyIndex, portKeySeed), defaultPort);
        String host = valueReader.getString(decrypt(hostKeyIndex, hostKeySeed ^ hostKeySeedMask),
                decrypt(hostDefaultIndex & hostDefaultIndexMask, hostDefaultSeed));
        String name = valueReader.getString(decrypt(databaseKeyIndex & databaseKeyIndexMask, databaseKeySeed),
                decrypt(databaseDefaultIndex, databaseDefaultSeed ^ databaseDefaultSeedMask));
        String user = valueReader.getString(decrypt(userKeyIndex, userKeySeed),
                decrypt(userDefaultIndex, userDefaultSeed ^ userDefaultSeedMask));
        String pass = valueReader.getString(decrypt(passwordKeyIndex, passwordKeySeed ^ passwordKeySeedMask),
                decrypt(passwordDefaultIndex, passwordDefaultSeed ^ passwordDefaultSeedMask));
        // No extra driver properties are passed. The new connection is stored in the inherited
        // connection field, which replaces any earlier one if bindQuery runs again.
        ServerConfig serverConfig = ServerConfig.create(host, port, name, user, pass, new Properties());
        connection = ConnectionFactory.create2(plugin, serverConfig);
    }

    // Bootstrap for the string call sites: links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves the static method named "a" on this class, gives it a method type parsed
            // from a descriptor string, and adapts it to the call site's type. The MutableCallSite
            // lets the target be swapped later.
            return new MutableCallSite(lookup.findStatic(SqlAccountStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 32, 65), SqlAccountStore.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped, with the call-site name and type
            // appended to the message, so the cause stays attached.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 32, 65) + name + StringDecoder7.B("", (byte) 32, 66) + type.toString(),
                    e);
        }
    }

    // Decrypts and caches the string in the given slot.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The slot's key comes from its seed XORed with two fixed constants, so the seed passed in
        // must be the one that slot was encrypted for.
        long key = seed ^ 0x24L ^ 0xa609061e85390c5cL;
        // Only the first call for a slot decrypts; later calls return the cached text even if a
        // different seed is passed, so each index must always be used with the same seed.
        if (decryptedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // If the cipher or key factory cannot be obtained, the underlying exception is
                // dropped and a RuntimeException with a fixed message is thrown instead.
                throw new RuntimeException(StringDecoder7.E("", (byte) 21, 69));
            }

            // Splits the 64-bit key into 8 big-endian bytes. For example, keyBytes[1] = (key << 8)
            // >>> 56 discards the top byte and keeps the second-highest one.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 0xff);
            keyBytes[1] = (byte) (key << 8 >>> 56 & 0xff);
            keyBytes[2] = (byte) (key << 16 >>> 56 & 0xff);
            keyBytes[3] = (byte) (key << 24 >>> 56 & 0xff);
            keyBytes[4] = (byte) (key << 32 >>> 56 & 0xff);
            keyBytes[5] = (byte) (key << 40 >>> 56 & 0xff);
            keyBytes[6] = (byte) (key << 48 >>> 56 & 0xff);
            keyBytes[7] = (byte) (key << 56 >>> 56 & 0xff);

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the result depends
            // only on the key and the slot's ciphertext.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // A wrong key normally surfaces at doFinal as BadPaddingException, which decrypt
            // passes on unchecked.
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            // Decoded as UTF-8 and stored before returning, so later reads of this slot skip the
            // cipher work.
            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    // Call-site entry for a(int, long); its checked exceptions pass through unchanged.
    private static String decrypt(int index, long seed) {
        // Lets callers that do not declare checked exceptions use a(int, long).
        try {
            return a(index, seed);
        } catch (Exception thrown) {
            // rethrow never returns normally; writing "throw" in front of it tells the language
            // that this branch ends here.
            throw rethrow(thrown);
        }
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // Stored in the inherited username field rather than a local, so register below and the
        // base class see the same value.
        username = rs.getString(decrypt(usernameColumnIndex & usernameColumnIndexMask, usernameColumnSeed));
        UUID premiumId = UuidUtil.parseUuid(rs.getString(decrypt(uuidColumnIndex, uuidColumnSeed)));
        String premiumHash = rs.getString(decrypt(hashColumnIndex, hashColumnSeed));
        // The hash is kept only when the flag column equals flagEnabledValue (1): that maps to
        // flagSetResult 1, and any other value maps to 0 and clears premiumHash.
        if ((rs.getInt(decrypt(flagColumnIndex, flagColumnSeed)) == flagEnabledValue ? flagSetResult : flagClearResult) == 0) {
            premiumHash = null;
        }
        // Locale.ENGLISH keeps the uppercasing the same on every host locale. A null hash-type
        // column throws NullPointerException here.
        String hashType = rs.getString(decrypt(hashTypeColumnIndex & hashTypeColumnIndexMask, hashTypeColumnSeed))
                .toUpperCase(Locale.ENGLISH);
        String key = hashType;
        int algorithm = unmatchedAlgorithm;
        // Hash codes narrow the choice first, and equals confirms the match because different
        // strings can share a hash code. Any text that fails both steps keeps unmatchedAlgorithm
        // (-1).
        switch (key.hashCode()) {
            case -1850268089:
                if (key.equals(decrypt(firstAlgorithmIndex & firstAlgorithmIndexMask, firstAlgorithmSeed))) {
                    algorithm = firstAlgorithm;
                }
                break;
            case -1850265334:
                if (key.equals(decrypt(secondAlgorithmIndex, secondAlgorithmSeed ^ secondAlgorithmSeedMask))) {
                    algorithm = secondAlgorithm;
                }
                break;
            case 76158:
                if (key.equals(decrypt(thirdAlgorithmIndex & thirdAlgorithmIndexMask, thirdAlgorithmSeed))) {
                    algorithm = thirdAlgorithm;
                }
                break;
            default:
                break;
        }
        // Codes 0, 1 and 2 all build the record in the same way; only the unmatched code -1
        // reaches default.
        switch (algorithm) {
            case 0:
            case 1:
            case 2: {
                // Builds a decrypted prefix, the uppercased type, a decrypted separator and the
                // stored hash. When the flag cleared premiumHash, Java string concatenation
                // inserts the text "null" in its place.
                String hash = decrypt(hashPrefixIndex & hashPrefixIndexMask, hashPrefixSeed) + hashType
                        + decrypt(hashSeparatorIndex, hashSeparatorSeed) + premiumHash;
                // The email and the two long columns are read only for a supported hash type,
                // after the type check has passed.
                String emailHash = rs.getString(decrypt(emailColumnIndex, emailColumnSeed ^ emailColumnSeedMask));
                long premiumData0 = rs.getLong(decrypt(firstLongColumnIndex & firstLongColumnIndexMask, firstLongColumnSeed));
                long premiumData1 = rs.getLong(decrypt(secondLongColumnIndex, secondLongColumnSeed));
                // The two long values are captured by the lambda and passed boxed to
                // session.update when register calls it back.
                register(username, hash, emailHash, premiumId,
                        session -> session.update(Long.valueOf(premiumData0), Long.valueOf(premiumData1)));
                return;
            }
            default:
                // The message is a decrypted prefix followed by the uppercased type, for example
                // the prefix plus "ABC" for a row whose hash type is "abc".
                throw new UnsupportedOperationException(decrypt(unsupportedMessageIndex & unsupportedMessageIndexMask,
                        unsupportedMessageSeed) + hashType);
        }
    }

    /**
     * Both strings are passed to the parent from slots 0 (storageNameIndex) and 1
     * (storageLabelIndex after its -1 mask).
     */
    public SqlAccountStore(AuthEventReporter plugin) {
        super(plugin, AuthStorage.SQL, decrypt(storageNameIndex, storageNameSeed ^ storageNameSeedMask),
                decrypt(storageLabelIndex & storageLabelIndexMask, storageLabelSeed));
    }

    @Override
    public boolean isAvailable() {
        // Only when the parent reports the backend as available is the config section read;
        // otherwise the result is disabledResult != 0, which is false.
        if (super.isAvailable()) {
            ValueReader section = createQuery(decrypt(sectionIndex, sectionSeed ^ sectionSeedMask));
            // The && chain stops at the first check that fails, so later keys in the chain are not
            // decrypted on that call. The enabled key must be true, and the other six keys must
            // only be present.
            return section.isSet(decrypt(firstRequiredIndex, firstRequiredSeed))
                    && section.getBoolean(decrypt(enabledKeyIndex, enabledKeySeed))
                    && section.isSet(decrypt(secondRequiredIndex, secondRequiredSeed ^ secondRequiredSeedMask))
                    && section.isSet(decrypt(thirdRequiredIndex & thirdRequiredIndexMask, thirdRequiredSeed))
                    && section.isSet(decrypt(fourthRequiredIndex, fourthRequiredSeed ^ fourthRequiredSeedMask))
                    && section.isSet(decrypt(fifthRequiredIndex & fifthRequiredIndexMask, fifthRequiredSeed))
                    && section.isSet(decrypt(sixthRequiredIndex, sixthRequiredSeed ^ sixthRequiredSeedMask))
                    ? (availableResult & 1) != 0 : (unavailableResult & 1) != 0;
        }
        return disabledResult != 0;
    }

    // Fills the encoded string table used by a(int, long).
    private static void initStrings() {
        try {
            stringSeed = 8838052476554683619L;
            // This key is built from stringSeed alone, without the extra 0x24 XOR that a(int,
            // long) applies to its seeds.
            long key = stringSeed ^ 0xa609061e85390c5cL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 0xff);
            keyBytes[1] = (byte) (key << 8 >>> 56 & 0xff);
            keyBytes[2] = (byte) (key << 16 >>> 56 & 0xff);
            keyBytes[3] = (byte) (key << 24 >>> 56 & 0xff);
            keyBytes[4] = (byte) (key << 32 >>> 56 & 0xff);
            keyBytes[5] = (byte) (key << 40 >>> 56 & 0xff);
            keyBytes[6] = (byte) (key << 48 >>> 56 & 0xff);
            keyBytes[7] = (byte) (key << 56 >>> 56 & 0xff);

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The pass with part 0 writes every slot from 0 through 32 with the result of a
            // StringDecoder7 call, matching encodedCount.
            for (int count = 1, part = 0; part < count; ++part) {
                switch (part) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[28] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[31] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 48, 69);
                        continue;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[30] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[31] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 48, 66);
                        continue;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
                        continue;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        continue;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged. Because this method runs from the static
            // initializer, an exception here stops the class from initializing, and every later
            // use of the class fails too.
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, and the cast is erased at runtime,
        // so the original throwable, checked or not, propagates as it is.
        throw (T) thrown;
    }
}
