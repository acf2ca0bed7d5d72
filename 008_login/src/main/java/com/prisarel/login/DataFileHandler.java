/*
 * Turns configuration and SQL result rows into accounts held by the parent handler. handleMode
 * reads a mode setting and builds either a file-backed store or a server connection from host,
 * port, credentials and an SSL property, then reads a UUID-override flag. handleRow maps each
 * result row to a plain or linked account; it trims UUID text and keeps, rewrites or rejects the
 * stored address. Every column name, setting path and message comes from a pool of 29 encrypted
 * strings that the static block fills at class load and that decryptUnwrap decrypts on first use
 * and caches by index. handleRow reads useUuidOverride, which only handleMode changes from its
 * false start.
 */
package com.prisarel.login;

import java.io.File;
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

public class DataFileHandler extends AbstractDatabaseHandler {

    /**
     * The static ints and longs below work in groups, one group per lookup: an index into the
     * string pool, sometimes a mask ANDed with that index, and one seed or two seeds XORed
     * together at the call. Most are assigned in the static block; two are initialised inline.
     */
    private static int rebuiltInfixIndex;
    private static int secondSuffixOffset;
    private static long secondFlagColumnSeed;
    private static int modePathIndex;
    private static int encryptedCount;
    private static long modeDefaultSeedB;
    private static int serverModeChoice;
    private static long userPathSeed;
    private static int dataFileNameIndex;
    private static int substringStart;
    /**
     * Starts false because the static block has already set uuidOverrideDefault to 0 before any
     * instance exists. handleMode overwrites it, and handleRow reads it to choose which UUID to
     * store.
     */
    private boolean useUuidOverride = DataFileHandler.uuidOverrideDefault != 0;
    private static long passwordPathSeed;
    private static long dataFileNameSeedA;
    private static int passwordPathIndex;
    private static int rebuiltInfixMask;
    private static int hostPathIndex;
    private static int fileModeNameIndex;
    private static int warningPrefixIndex;
    private static int warningPrefixMask;
    private static long labelColumnSeedB;
    private static int legacyPrefixIndex;
    private static long labelColumnSeedA;
    /**
     * Evaluates to 0: rotating 0 by any distance leaves 0, and & ~0 keeps every bit.
     */
    private static int primaryLabelIndex = (0 >>> 6 | 0 << -6) & ~0;
    private static int secondTrimLength;
    private static long fileModeNameSeedA;
    private static int acceptedPrefixIndex;
    private static long acceptedPrefixSeedA;
    private static long rebuiltPrefixSeedB;
    private static long hostPathSeedA;
    private static int secondSubstringStart;
    private static long warningInfixSeedA;
    private static long uuidColumnSeedA;
    private static int dataDirMask;
    private static int fileModeChoice;
    private static int trailingChar;
    private static int secondTrailingChar;
    private static long databaseNamePathSeed;
    private static int serverModeNameIndex;
    /**
     * Base64 ciphertexts, one per pool index, filled once by initStrings and read by a.
     */
    private static String[] encryptedStrings;
    private static int addressColumnIndex;
    private static int sslPathIndex;
    private static int uuidColumnIndex;
    /**
     * Assigned in initStrings and XORed there with the same constant that a mixes into its
     * per-call key.
     */
    private static long masterSeed;
    private static long serverModeNameSeedB;
    private static long serverModeNameSeedA;
    private static long separatorSeedA;
    private static long modePathSeedA;
    private static int cacheSize;
    private static int modeDefaultIndex;
    private static long dataFileNameSeedB;
    private static int rebuiltPrefixIndex;
    private static long uuidColumnSeedB;
    /**
     * Plain-text results indexed like encryptedStrings. An entry stays null until a first decrypts
     * it; after that, every call with that index returns the cached text whatever seed is passed.
     */
    private static String[] decryptedCache;
    private static int uuidOverrideDefault;
    private static int uuidOverridePathIndex;
    private static int addressFlagColumnMask;
    private static int passwordPathMask;
    private static int ipPartIndex;
    private static int separatorIndex;
    private static int addressFlagColumnIndex;
    private static int warningInfixIndex;
    private static int secondaryLabelMask;
    private static long separatorSeedB;
    private static long sslPathSeedA;
    private static long uuidOverridePathSeedA;
    private static int secondFlagColumnIndex;
    private static int portPathIndex;
    private static int userPathIndex;
    private static long addressColumnSeed;
    private static long rebuiltPrefixSeedA;
    private static long primaryLabelSeed;
    private static long portPathSeedA;
    private static int trimLength;
    private static long fileModeNameSeedB;
    private static int labelColumnIndex;
    private static int secondaryLabelIndex;
    private static int databaseNamePathIndex;
    private static int portPartIndex;
    private static long uuidOverridePathSeedB;
    private static int sslPropertyIndex;
    private static int defaultPort;
    private static int suffixOffset;
    private static long modePathSeedB;
    private static long sslPathSeedB;
    private static long addressFlagColumnSeed;
    private static int dataDirIndex;
    private static int noMode;
    private static long hostPathSeedB;
    private static long warningPrefixSeed;
    private static long rebuiltInfixSeed;
    private static long portPathSeedB;
    private static long secondUuidColumnSeed;
    /**
     * The idiom x >>> n | x << -n (here written ~n + 1) rotates x right by n mod 32. Rotating -1
     * by any distance gives -1, so this mask keeps every bit of primaryLabelIndex.
     */
    private static int primaryLabelMask = -1 >>> 167 | -1 << ~167 + 1;
    private static long secondaryLabelSeed;
    private static int secondUuidColumnIndex;
    private static long sslPropertySeedB;
    private static long acceptedPrefixSeedB;
    private static long modeDefaultSeedA;
    private static long warningInfixSeedB;
    private static long sslPropertySeedA;
    private static long dataDirSeed;
    private static long legacyPrefixSeed;

    static {
        // Long.reverse and Integer.reverse flip bit order and the shift pairs rotate, so each
        // value is fixed at class load. For example, dataDirIndex rotates 8 right by 66 mod 32 = 2
        // and gets 2, and secondaryLabelIndex reverses Integer.MIN_VALUE to 1.
        primaryLabelSeed = Long.reverse(-479855367076035571L);
        secondaryLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        secondaryLabelMask = Integer.reverse(-1);
        secondaryLabelSeed = Long.reverse(-479855367076035571L);
        uuidOverrideDefault = (0 >>> 134 | 0 << ~134 + 1) & ~0;
        dataDirIndex = 8 >>> 66 | 8 << -66;
        dataDirMask = Integer.reverse(-1);
        dataDirSeed = Long.reverse(-479855367076035571L);
        modePathIndex = Integer.reverse(-1073741824);
        modePathSeedA = Long.reverse(3555369899047928845L);
        modePathSeedB = Long.reverse(-4035225266123964416L);
        modeDefaultIndex = Integer.reverse(536870912);
        modeDefaultSeedA = Long.reverse(3555369899047928845L);
        modeDefaultSeedB = Long.reverse(-4035225266123964416L);
        noMode = Integer.reverse(-1);
        fileModeNameIndex = (41943040 >>> 55 | 41943040 << -55) & ~0;
        fileModeNameSeedA = Long.reverse(3555369899047928845L);
        fileModeNameSeedB = Long.reverse(-4035225266123964416L);
        fileModeChoice = Integer.reverse(0);
        serverModeNameIndex = Integer.reverse(1610612736);
        serverModeNameSeedA = Long.reverse(3555369899047928845L);
        serverModeNameSeedB = Long.reverse(-4035225266123964416L);
        serverModeChoice = Integer.reverse(Integer.MIN_VALUE);
        dataFileNameIndex = 469762048 >>> 122 | 469762048 << ~122 + 1;
        dataFileNameSeedA = Long.reverse(3555369899047928845L);
        dataFileNameSeedB = Long.reverse(-4035225266123964416L);
        portPathIndex = 32768 >>> 172 | 32768 << -172;
        portPathSeedA = Long.reverse(3555369899047928845L);
        portPathSeedB = Long.reverse(-4035225266123964416L);
        // Rotating 6770688 right by 235 mod 32 = 11 shifts out only zero bits and gives 3306, the
        // port handleMode uses when the setting is absent.
        defaultPort = 6770688 >>> 235 | 6770688 << -235;
        hostPathIndex = (37748736 >>> 182 | 37748736 << ~182 + 1) & ~0;
        hostPathSeedA = Long.reverse(3555369899047928845L);
        hostPathSeedB = Long.reverse(-4035225266123964416L);
        databaseNamePathIndex = Integer.reverse(1342177280);
        databaseNamePathSeed = Long.reverse(-479855367076035571L);
        userPathIndex = Integer.reverse(-805306368);
        userPathSeed = Long.reverse(-479855367076035571L);
        passwordPathIndex = Integer.reverse(805306368);
        passwordPathMask = (-1 >>> 2 | -1 << ~2 + 1) & ~0;
        passwordPathSeed = Long.reverse(-479855367076035571L);
        sslPathIndex = -1610612735 >>> 61 | -1610612735 << ~61 + 1;
        sslPathSeedA = Long.reverse(3555369899047928845L);
        sslPathSeedB = Long.reverse(-4035225266123964416L);
        sslPropertyIndex = Integer.reverse(1879048192);
        sslPropertySeedA = Long.reverse(3555369899047928845L);
        sslPropertySeedB = Long.reverse(-4035225266123964416L);
        uuidOverridePathIndex = Integer.reverse(-268435456);
        uuidOverridePathSeedA = Long.reverse(3555369899047928845L);
        uuidOverridePathSeedB = Long.reverse(-4035225266123964416L);
        labelColumnIndex = (268435456 >>> 56 | 268435456 << ~56 + 1) & ~0;
        labelColumnSeedA = Long.reverse(3555369899047928845L);
        labelColumnSeedB = Long.reverse(-4035225266123964416L);
        uuidColumnIndex = Integer.reverse(-2013265920);
        uuidColumnSeedA = Long.reverse(3555369899047928845L);
        uuidColumnSeedB = Long.reverse(-4035225266123964416L);
        suffixOffset = Integer.reverse(Integer.MIN_VALUE);
        // A rotation by 32 is a no-op, so trailingChar is 46. suffixOffset is 1 and trimLength is
        // 2^26 rotated right by 26, which is 1, so handleRow checks the last character and cuts
        // exactly one.
        trailingChar = 46 >>> 32 | 46 << -32;
        substringStart = 0 >>> 80 | 0 << ~80 + 1;
        trimLength = 67108864 >>> 186 | 67108864 << ~186 + 1;
        secondFlagColumnIndex = Integer.reverse(1207959552);
        secondFlagColumnSeed = Long.reverse(-479855367076035571L);
        secondUuidColumnIndex = (637534208 >>> 89 | 637534208 << -89) & ~0;
        secondUuidColumnSeed = Long.reverse(-479855367076035571L);
        secondSuffixOffset = 1 >>> 128 | 1 << -128;
        // Reversing 0x74000000 gives 46, and the other second-column values come to 1, 0 and 1.
        // The second UUID column is therefore trimmed by the same rule as the first.
        secondTrailingChar = Integer.reverse(1946157056);
        secondSubstringStart = 0 >>> 149 | 0 << ~149 + 1;
        secondTrimLength = (1073741824 >>> 62 | 1073741824 << ~62 + 1) & ~0;
        addressFlagColumnIndex = Integer.reverse(671088640);
        addressFlagColumnMask = (-1 >>> 184 | -1 << -184) & ~0;
        addressFlagColumnSeed = Long.reverse(-479855367076035571L);
        addressColumnIndex = 5376 >>> 168 | 5376 << -168;
        addressColumnSeed = Long.reverse(-479855367076035571L);
        acceptedPrefixIndex = (184549376 >>> 215 | 184549376 << ~215 + 1) & ~0;
        acceptedPrefixSeedA = Long.reverse(3555369899047928845L);
        acceptedPrefixSeedB = Long.reverse(-4035225266123964416L);
        legacyPrefixIndex = Integer.reverse(-402653184);
        legacyPrefixSeed = Long.reverse(-479855367076035571L);
        separatorIndex = 24576 >>> 234 | 24576 << ~234 + 1;
        separatorSeedA = Long.reverse(3555369899047928845L);
        separatorSeedB = Long.reverse(-4035225266123964416L);
        // ipPartIndex is 256 rotated right by 7, giving 2, and portPartIndex reverses 0xC0000000
        // to 3. handleRow therefore reads the third and fourth fields of a split address.
        ipPartIndex = 256 >>> 199 | 256 << ~199 + 1;
        portPartIndex = Integer.reverse(-1073741824);
        rebuiltPrefixIndex = (838860800 >>> 249 | 838860800 << ~249 + 1) & ~0;
        rebuiltPrefixSeedA = Long.reverse(3555369899047928845L);
        rebuiltPrefixSeedB = Long.reverse(-4035225266123964416L);
        rebuiltInfixIndex = (13631488 >>> 179 | 13631488 << -179) & ~0;
        rebuiltInfixMask = -1 >>> 63 | -1 << -63;
        rebuiltInfixSeed = Long.reverse(-479855367076035571L);
        warningPrefixIndex = Integer.reverse(-671088640);
        warningPrefixMask = Integer.reverse(-1);
        warningPrefixSeed = Long.reverse(-479855367076035571L);
        warningInfixIndex = (234881024 >>> 23 | 234881024 << ~23 + 1) & ~0;
        warningInfixSeedA = Long.reverse(3555369899047928845L);
        warningInfixSeedB = Long.reverse(-4035225266123964416L);
        // Both evaluate to 29 (0xB8000000 reversed, and 116 rotated right by 2), matching pool
        // indices 0 through 28 that initStrings writes. The arrays must exist before initStrings
        // stores into them.
        cacheSize = Integer.reverse(-1207959552);
        encryptedCount = (116 >>> 34 | 116 << -34) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must stay last in the block because it writes into encryptedStrings, created just above.
        initStrings();
    }

    @Override
    protected File getDataFile() {
        BitMaskConstants2 plugin = this.plugin;
        // When the sender status is NESTED, the directory is a pooled-name child of the data
        // folder's grandparent, two getParentFile calls up. If either call returns null,
        // File(File, String) ignores the null parent and the path becomes relative to the working
        // directory. Every other status falls back to the superclass location.
        if (plugin.getCommandSender().getStatus() == AuthStatus3.NESTED) {
            File rootDir = plugin.getDataFolder().getParentFile().getParentFile();
            return new File(rootDir, decryptUnwrap(dataDirIndex & dataDirMask, dataDirSeed));
        }
        return super.getDataFile();
    }

    public DataFileHandler(BitMaskConstants2 plugin) {
        // Hands the parent a bootstrap kind and the pooled strings at indices 0 and 1, each ANDed
        // with an all-ones mask. As constructor arguments they are decrypted before the superclass
        // constructor runs.
        super(plugin,
                BootstrapKind.DEFAULT,
                decryptUnwrap(primaryLabelIndex & primaryLabelMask, primaryLabelSeed),
                decryptUnwrap(secondaryLabelIndex & secondaryLabelMask, secondaryLabelSeed)
        );
    }

    // Decrypts the pooled string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with 0x13 and a fixed constant. Callers pass either one seed
        // or two seeds already XORed, so both forms arrive here as a single long.
        long key = seed ^ 0x13L ^ 0x7bfe136ebe20d30aL;
        // Only a cache miss builds a cipher, so each index is decrypted at most once per class
        // lifetime, unless two threads miss at the same time.
        if (DataFileHandler.decryptedCache[index] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers need not declare it.
                throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66));
            }
            // Packs the long big-endian: byte i takes bits 63-8i down to 56-8i. For example, key
            // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08; the loop produces bytes 1 to
            // 7 after byte 0 is set above.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec takes the eight packed bytes as key material, and the cipher is
            // initialised for decryption with an eight-byte IV.
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The pool entry is Base64-decoded before decryption and the plaintext is read as
            // UTF-8. Bad Base64 raises IllegalArgumentException; a wrong key or corrupt data can
            // raise BadPaddingException here.
            DataFileHandler.decryptedCache[index] = new String(desCipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DataFileHandler.decryptedCache[index];
    }

    // Resolves a pooled string, passing cipher failures on unchecked.
    private static String decryptUnwrap(int index, long seed) {
        // Constructors and overrides cannot declare the cipher's checked exceptions. Any Throwable
        // from a is therefore rethrown unchanged through sneakyThrow instead of being wrapped.
        try {
            return a(index, seed);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Fills the encrypted string pool; only the first branch runs.
    private static void initStrings() {
        try {
            masterSeed = -5754901444949120372L;
            // Mixes the master seed with the same constant that a uses, but without a's extra
            // 0x13.
            long key = masterSeed ^ 0x7bfe136ebe20d30aL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop body runs for i = 0 only.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Case 0 fills all 29 slots, indices 0 to 28, which is the state that a
                        // later decrypts from.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 68, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 68, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void handleMode(ColumnSet columnSet) {
        // Reads the mode setting with a pooled default, then uppercases it with Locale.ENGLISH.
        // This keeps the match stable under locales with special casing rules, such as Turkish
        // dotted and dotless i.
        String mode = columnSet
                .getString(decryptUnwrap(modePathIndex, modePathSeedA ^ modePathSeedB),
                        decryptUnwrap(modeDefaultIndex, modeDefaultSeedA ^ modeDefaultSeedB))
                .toUpperCase(Locale.ENGLISH);
        // noMode is Integer.reverse(-1), which is -1. An unrecognised mode matches neither case
        // below, leaves store as it was, and still reaches the UUID-override read at the end.
        int selected = DataFileHandler.noMode;
        // Matches String.hashCode first and then confirms with equals, because different strings
        // can share a hash. fileModeChoice reverses to 0 and serverModeChoice to 1.
        switch (mode.hashCode()) {
            case -1841605620:
                if (mode.equals(decryptUnwrap(fileModeNameIndex, fileModeNameSeedA ^ fileModeNameSeedB))) {
                    selected = fileModeChoice;
                }
                break;
            case 73844866:
                if (mode.equals(decryptUnwrap(serverModeNameIndex, serverModeNameSeedA ^ serverModeNameSeedB))) {
                    selected = serverModeChoice;
                }
                break;
            default:
                break;
        }
        switch (selected) {
            case 0:
                {
                    // File store: a pooled file name inside getDataFile(), which may be the NESTED
                    // location, opened with empty Properties.
                    File dataFile = new File(getDataFile(), decryptUnwrap(dataFileNameIndex, dataFileNameSeedA ^ dataFileNameSeedB));
                    this.store = FileSqlConnector.create(this.plugin, dataFile, new Properties());
                    break;
                }
            case 1:
                {
                    // Server store: the port falls back to defaultPort (3306) when unset. Host,
                    // database name, user and password come from getText, which is given no
                    // default.
                    int port = columnSet.getInt(decryptUnwrap(portPathIndex, portPathSeedA ^ portPathSeedB), defaultPort);
                    String host = columnSet.getText(decryptUnwrap(hostPathIndex, hostPathSeedA ^ hostPathSeedB));
                    String name = columnSet.getText(decryptUnwrap(databaseNamePathIndex, databaseNamePathSeed));
                    String user = columnSet.getText(decryptUnwrap(userPathIndex, userPathSeed));
                    String password = columnSet.getText(decryptUnwrap(passwordPathIndex & passwordPathMask, passwordPathSeed));
                    boolean ssl = columnSet.getBoolean(decryptUnwrap(sslPathIndex, sslPathSeedA ^ sslPathSeedB));
                    Properties properties = new Properties();
                    // The SSL flag reaches the endpoint as the text true or false under a pooled
                    // property key.
                    properties.put(decryptUnwrap(sslPropertyIndex, sslPropertySeedA ^ sslPropertySeedB), Boolean.toString(ssl));
                    ServerEndpoint endpoint = ServerEndpoint.create(host, port, name, user, password, properties);
                    this.store = DatabaseSettings.createLazy(this.plugin, endpoint);
                    break;
                }
            default:
                break;
        }
        // Runs whatever the mode was, so handleRow sees the configured override even when no store
        // was built.
        this.useUuidOverride = columnSet.getBoolean(decryptUnwrap(uuidOverridePathIndex, uuidOverridePathSeedA ^ uuidOverridePathSeedB));
    }

    // Bootstrap for the string call sites: links them to the static decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(lookup.findStatic(DataFileHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 112, 69),
                            DataFileHandler.class.getClassLoader()))
                    .asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 112, 69) + invokedName
                    + StringDecoder7.A("", (byte) 112, 65) + invokedType.toString(), e);
        }
    }

    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        // label is set on the instance before any check, so a row rejected further down still
        // leaves it overwritten.
        this.label = resultSet.getString(decryptUnwrap(labelColumnIndex, labelColumnSeedA ^ labelColumnSeedB));
        String uuidText = resultSet.getString(decryptUnwrap(uuidColumnIndex, uuidColumnSeedA ^ uuidColumnSeedB));
        // drop a single trailing marker character
        if (!uuidText.isEmpty() && uuidText.charAt(uuidText.length() - suffixOffset) == trailingChar) {
            uuidText = uuidText.substring(substringStart, uuidText.length() - trimLength);
        }
        // fromLenientString parses whatever text remains after the optional trim.
        UUID storedUuid = UuidCodec.fromLenientString(uuidText);
        // This flag both gates parsing of the second UUID and chooses between addLinkedAccount and
        // addAccount at the end.
        boolean hasStoredSecond = resultSet.getBoolean(decryptUnwrap(secondFlagColumnIndex, secondFlagColumnSeed));
        String secondUuidText = resultSet.getString(decryptUnwrap(secondUuidColumnIndex, secondUuidColumnSeed));
        // Null and empty values skip the trim. For example, a value ending in char code 46 loses
        // that last character through substring(0, length - 1).
        if (secondUuidText != null && !secondUuidText.isEmpty()
                && secondUuidText.charAt(secondUuidText.length() - secondSuffixOffset) == secondTrailingChar) {
            secondUuidText = secondUuidText.substring(secondSubstringStart, secondUuidText.length() - secondTrimLength);
        }
        // When the flag is false, the second column is still read but ignored, and
        // storedSecondUuid stays null.
        UUID storedSecondUuid = hasStoredSecond ? UuidCodec.fromLenientString(secondUuidText) : null;
        boolean hasMigratedRealIp = resultSet.getBoolean(decryptUnwrap(addressFlagColumnIndex & addressFlagColumnMask, addressFlagColumnSeed));
        // The address column is read only when its flag column is true; otherwise realIp is null
        // and passes through unchanged.
        String realIp = hasMigratedRealIp ? resultSet.getString(decryptUnwrap(addressColumnIndex, addressColumnSeed)) : null;
        // Addresses with the accepted prefix are kept as they are. Any other address must carry
        // the legacy prefix to be rewritten.
        if (realIp != null && !realIp.startsWith(decryptUnwrap(acceptedPrefixIndex, acceptedPrefixSeedA ^ acceptedPrefixSeedB))) {
            if (!realIp.startsWith(decryptUnwrap(legacyPrefixIndex, legacyPrefixSeed))) {
                // Neither prefix matches: a warning naming the player listener and the raw address
                // is logged, and the row is dropped without adding any account.
                ErrorLogger.warning(decryptUnwrap(warningPrefixIndex & warningPrefixMask, warningPrefixSeed)
                        + this.playerListener.getName()
                        + decryptUnwrap(warningInfixIndex, warningInfixSeedA ^ warningInfixSeedB) + realIp);
                return;
            }

            // String.split treats the pooled separator as a regular expression. The result must
            // have at least four parts, or reading index 3 throws ArrayIndexOutOfBoundsException.
            String[] rawIp = realIp.split(decryptUnwrap(separatorIndex, separatorSeedA ^ separatorSeedB));
            String ip = rawIp[ipPartIndex];
            String port = rawIp[portPartIndex];

            // Rebuilds the address with the port part (index 3) before the ip part (index 2),
            // framed and joined by two pooled strings.
            realIp = decryptUnwrap(rebuiltPrefixIndex, rebuiltPrefixSeedA ^ rebuiltPrefixSeedB) + port
                    + decryptUnwrap(rebuiltInfixIndex & rebuiltInfixMask, rebuiltInfixSeed) + ip;
        }

        // The second UUID replaces the first only when handleMode enabled the override, the flag
        // is set and parsing gave a non-null value. Otherwise the first UUID is used.
        UUID storedUuid2 = this.useUuidOverride && hasStoredSecond && storedSecondUuid != null ? storedSecondUuid : storedUuid;
        if (hasStoredSecond) {
            // A linked account receives both the chosen UUID and the second UUID; the third
            // argument is null in both branches.
            this.addLinkedAccount(this.label, realIp, null, storedUuid2, storedSecondUuid);
        } else {
            this.addAccount(this.label, realIp, null, storedUuid2);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original Throwable is thrown unchanged while
     * the compiler infers T as RuntimeException at each call. The RuntimeException return type
     * only lets callers write throw sneakyThrow(t) so that control flow visibly ends there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
