/*
 * AccountQuery sets up where account data lives and turns query result rows into account records.
 * When SqlQuery calls executeStatement, it reads a storage type from the config and builds either
 * a properties-file store or an SQL server entry, pooled or not. It then records the query
 * condition and six column names, and readRow later uses those names to read each row. Every fixed
 * text it needs comes from a private accessor that links itself once through the shared
 * Linkage.cells table. The decoder a then decrypts a Base64 entry from encryptedStrings, which
 * initEncryptedStrings fills during class initialisation, and caches the result in decodedStrings.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Fills two inherited fields, storage and condition, in executeStatement, and hands each row to
 * createRecord from readRow. All keys, type names, suffixes and messages are fetched through
 * accessor methods that take an index and a seed.
 */
public class AccountQuery extends SqlQuery {

    /**
     * Each text constant is described by an index field, often an int index mask, a long seed and
     * sometimes a long seed mask. Call sites pass index & mask and seed ^ seedMask to the matching
     * accessor. Changing one of them changes which cached entry is read or how it is first
     * decrypted.
     */
    private static int queryLabelIndex = Integer.reverse(0);
    private static int queryLabelIndexMask;
    private static long queryLabelSeed;
    /**
     * Length of the per-instance columns array; it must be larger than every write slot and read
     * slot index below, or executeStatement and readRow throw ArrayIndexOutOfBoundsException.
     */
    private static int columnCount;
    private static int typeKeyIndex;
    private static int typeKeyIndexMask;
    private static long typeKeySeed;
    private static int typeDefaultIndex;
    private static int typeDefaultIndexMask;
    private static long typeDefaultSeed;
    private static int tableKeyIndex;
    private static int tableKeyIndexMask;
    private static long tableKeySeed;
    private static int tableDefaultIndex;
    private static int tableDefaultIndexMask;
    private static long tableDefaultSeed;
    /**
     * Starting value of the branch flag in executeStatement; it must differ from the three case
     * values so that an unrecognised type reaches the default branch and its exception.
     */
    private static int noTypeMatch;
    private static int fileTypeIndex;
    private static long fileTypeSeed;
    /**
     * Branch value set when the type equals the file type name; together with sqlTypeCase and
     * alternateSqlTypeCase it must line up with the case labels of the second switch in
     * executeStatement.
     */
    private static int fileTypeCase;
    private static int sqlTypeIndex;
    private static long sqlTypeSeed;
    private static long sqlTypeSeedMask;
    private static int sqlTypeCase;
    private static int alternateSqlTypeIndex;
    private static long alternateSqlTypeSeed;
    private static long alternateSqlTypeSeedMask;
    private static int alternateSqlTypeCase;
    private static int fileSuffixIndex;
    private static int fileSuffixIndexMask;
    private static long fileSuffixSeed;
    private static int portKeyIndex;
    private static int portKeyIndexMask;
    private static long portKeySeed;
    /**
     * Port handed to getIntOr when the config has no value under the port key.
     */
    private static int defaultPort;
    private static int hostKeyIndex;
    private static long hostKeySeed;
    private static int usernameKeyIndex;
    private static long usernameKeySeed;
    private static long usernameKeySeedMask;
    private static int passwordKeyIndex;
    private static long passwordKeySeed;
    private static int useSslKeyIndex;
    private static int useSslKeyIndexMask;
    private static long useSslKeySeed;
    private static int forceSslKeyIndex;
    private static long forceSslKeySeed;
    private static long forceSslKeySeedMask;
    private static int useUnicodeKeyIndex;
    private static long useUnicodeKeySeed;
    private static long useUnicodeKeySeedMask;
    private static int useSslPropertyIndex;
    private static int useSslPropertyIndexMask;
    private static long useSslPropertySeed;
    private static int forceSslPropertyIndex;
    private static int forceSslPropertyIndexMask;
    private static long forceSslPropertySeed;
    private static int forceSslValue;
    private static int useUnicodePropertyIndex;
    private static long useUnicodePropertySeed;
    private static long useUnicodePropertySeedMask;
    /**
     * Converted with != 0 to the boolean written as the unicode driver property when the unicode
     * option is on.
     */
    private static int useUnicodeValue;
    private static int pooledTypeIndex;
    private static int pooledTypeIndexMask;
    private static long pooledTypeSeed;
    private static int unknownTypeMessageIndex;
    private static long unknownTypeMessageSeed;
    private static long unknownTypeMessageSeedMask;
    private static int conditionKeyIndex;
    private static long conditionKeySeed;
    private static long conditionKeySeedMask;
    /**
     * Write slots say where executeStatement stores each configured column name in columns; the
     * matching read slots below say where readRow fetches it back, so each pair must hold the same
     * index.
     */
    private static int aliasSlot;
    private static int aliasColumnKeyIndex;
    private static int aliasColumnKeyIndexMask;
    private static long aliasColumnKeySeed;
    private static int passwordSlot;
    private static int passwordColumnKeyIndex;
    private static int passwordColumnKeyIndexMask;
    private static long passwordColumnKeySeed;
    private static int saltSlot;
    private static int saltColumnKeyIndex;
    private static long saltColumnKeySeed;
    private static long saltColumnKeySeedMask;
    private static int registeredAtSlot;
    private static int registeredAtColumnKeyIndex;
    private static int registeredAtColumnKeyIndexMask;
    private static long registeredAtColumnKeySeed;
    private static int lastConnSlot;
    private static int lastConnColumnKeyIndex;
    private static long lastConnColumnKeySeed;
    private static long lastConnColumnKeySeedMask;
    private static int hashSlot;
    private static int hashColumnKeyIndex;
    private static long hashColumnKeySeed;
    private static long hashColumnKeySeedMask;
    /**
     * Read slot for the alias column name; it must equal aliasSlot, since readRow looks up the
     * name that executeStatement stored there.
     */
    private static int aliasReadSlot;
    private static int passwordReadSlot;
    private static int saltReadSlot;
    private static int registeredAtReadSlot;
    private static int lastConnReadSlot;
    private static int hashReadSlot;
    /**
     * Length of the decrypted-text cache; every index reaching a must be below it.
     */
    private static int decodedCount;
    /**
     * Length of the Base64 input table; it must match the number of entries initEncryptedStrings
     * writes.
     */
    private static int encryptedCount;
    /**
     * Lazily filled cache owned by a; a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 input for a, written once during class initialisation and only read afterwards.
     */
    private static String[] encryptedStrings;
    /**
     * Set inside initEncryptedStrings and mixed with a fixed mask to form the 64-bit DES key
     * material there.
     */
    private static long keySeed;

    static {
        // Java uses only the low five bits of an int shift distance, so x >>> n | x << -n is a
        // right rotation by n & 31. Rotating -1 by any distance leaves all 32 bits set, so this
        // mask is -1 and index & -1 returns the index unchanged, for example 5 & -1 = 5.
        queryLabelIndexMask = -1 >>> 21 | -1 << -21;
        queryLabelSeed = Long.reverse(-6307840403109705047L);
        // 227 & 31 is 3, so 48 >>> 3 gives 6, while 48 << 29 overflows to 0. columnCount is
        // therefore 6, one entry for each column name stored in executeStatement, and & ~0 changes
        // nothing.
        columnCount = (48 >>> 227 | 48 << -227) & ~0;
        // ~51 + 1 equals -51 in two's complement, so this is the same rotation form as the masks,
        // written differently.
        typeKeyIndex = 524288 >>> 51 | 524288 << ~51 + 1;
        typeKeyIndexMask = (-1 >>> 190 | -1 << -190) & ~0;
        typeKeySeed = Long.reverse(-6307840403109705047L);
        typeDefaultIndex = (1024 >>> 41 | 1024 << -41) & ~0;
        // Reversing the bits of -1 leaves all ones, so this mask also keeps the index unchanged.
        typeDefaultIndexMask = Integer.reverse(-1);
        typeDefaultSeed = Long.reverse(-6307840403109705047L);
        tableKeyIndex = (12582912 >>> 118 | 12582912 << -118) & ~0;
        tableKeyIndexMask = (-1 >>> 58 | -1 << ~58 + 1) & ~0;
        tableKeySeed = Long.reverse(-6307840403109705047L);
        tableDefaultIndex = Integer.reverse(536870912);
        tableDefaultIndexMask = (-1 >>> 35 | -1 << ~35 + 1) & ~0;
        tableDefaultSeed = Long.reverse(-6307840403109705047L);
        // Rotating -1 gives -1, which no case label in executeStatement's second switch matches.
        noTypeMatch = -1 >>> 232 | -1 << ~232 + 1;
        fileTypeIndex = Integer.reverse(-1610612736);
        fileTypeSeed = Long.reverse(-6307840403109705047L);
        // Rotating 0 gives 0, so the file type selects branch 0 of the second switch.
        fileTypeCase = 0 >>> 163 | 0 << -163;
        sqlTypeIndex = Integer.reverse(1610612736);
        sqlTypeSeed = Long.reverse(8680139156779305641L);
        sqlTypeSeedMask = Long.reverse(-3458764513820540928L);
        // Integer.reverse moves bit 31 to bit 0, so this is 1 and the first SQL type selects
        // branch 1.
        sqlTypeCase = Integer.reverse(Integer.MIN_VALUE);
        alternateSqlTypeIndex = 234881024 >>> 153 | 234881024 << ~153 + 1;
        alternateSqlTypeSeed = Long.reverse(8680139156779305641L);
        alternateSqlTypeSeedMask = Long.reverse(-3458764513820540928L);
        // Bit 30 reversed lands on bit 1, giving 2, so the alternate SQL type selects branch 2,
        // which shares its code with branch 1.
        alternateSqlTypeCase = Integer.reverse(1073741824);
        fileSuffixIndex = Integer.reverse(268435456);
        fileSuffixIndexMask = Integer.reverse(-1);
        fileSuffixSeed = Long.reverse(-6307840403109705047L);
        portKeyIndex = 536870913 >>> 93 | 536870913 << -93;
        portKeyIndexMask = Integer.reverse(-1);
        portKeySeed = Long.reverse(-6307840403109705047L);
        defaultPort = Integer.reverse(1462763520);
        hostKeyIndex = (5120 >>> 41 | 5120 << -41) & ~0;
        hostKeySeed = Long.reverse(-6307840403109705047L);
        usernameKeyIndex = Integer.reverse(-805306368);
        usernameKeySeed = Long.reverse(8680139156779305641L);
        usernameKeySeedMask = Long.reverse(-3458764513820540928L);
        passwordKeyIndex = 24 >>> 161 | 24 << -161;
        passwordKeySeed = Long.reverse(-6307840403109705047L);
        useSslKeyIndex = 1744830464 >>> 219 | 1744830464 << -219;
        useSslKeyIndexMask = (-1 >>> 136 | -1 << -136) & ~0;
        useSslKeySeed = Long.reverse(-6307840403109705047L);
        forceSslKeyIndex = (939524096 >>> 58 | 939524096 << -58) & ~0;
        forceSslKeySeed = Long.reverse(8680139156779305641L);
        forceSslKeySeedMask = Long.reverse(-3458764513820540928L);
        useUnicodeKeyIndex = Integer.reverse(-268435456);
        useUnicodeKeySeed = Long.reverse(8680139156779305641L);
        useUnicodeKeySeedMask = Long.reverse(-3458764513820540928L);
        useSslPropertyIndex = 33554432 >>> 21 | 33554432 << ~21 + 1;
        useSslPropertyIndexMask = Integer.reverse(-1);
        useSslPropertySeed = Long.reverse(-6307840403109705047L);
        forceSslPropertyIndex = (285212672 >>> 216 | 285212672 << -216) & ~0;
        forceSslPropertyIndexMask = (-1 >>> 204 | -1 << ~204 + 1) & ~0;
        forceSslPropertySeed = Long.reverse(-6307840403109705047L);
        // Reversing 0 gives 0, so when forceSSL is off the forced-SSL property is written as
        // false.
        forceSslValue = Integer.reverse(0);
        useUnicodePropertyIndex = 72 >>> 2 | 72 << -2;
        useUnicodePropertySeed = Long.reverse(8680139156779305641L);
        useUnicodePropertySeedMask = Long.reverse(-3458764513820540928L);
        // 135 & 31 is 7, so 128 >>> 7 gives 1, while 128 << 25 overflows to 0. The value is 1,
        // which makes the unicode property true.
        useUnicodeValue = (128 >>> 135 | 128 << ~135 + 1) & ~0;
        pooledTypeIndex = 79691776 >>> 118 | 79691776 << ~118 + 1;
        pooledTypeIndexMask = Integer.reverse(-1);
        pooledTypeSeed = Long.reverse(-6307840403109705047L);
        unknownTypeMessageIndex = Integer.reverse(671088640);
        unknownTypeMessageSeed = Long.reverse(8680139156779305641L);
        unknownTypeMessageSeedMask = Long.reverse(-3458764513820540928L);
        conditionKeyIndex = Integer.reverse(-1476395008);
        conditionKeySeed = Long.reverse(8680139156779305641L);
        conditionKeySeedMask = Long.reverse(-3458764513820540928L);
        // The six write slots evaluate to 0 through 5 in the order alias, password, salt,
        // registeredAt, lastConn, hash. For example, 3145728 is 3 << 20, and rotating right by 116
        // & 31 = 20 gives 3.
        aliasSlot = Integer.reverse(0);
        aliasColumnKeyIndex = (1476395008 >>> 26 | 1476395008 << -26) & ~0;
        aliasColumnKeyIndexMask = Integer.reverse(-1);
        aliasColumnKeySeed = Long.reverse(-6307840403109705047L);
        passwordSlot = Integer.reverse(Integer.MIN_VALUE);
        passwordColumnKeyIndex = (192937984 >>> 215 | 192937984 << -215) & ~0;
        passwordColumnKeyIndexMask = (-1 >>> 161 | -1 << ~161 + 1) & ~0;
        passwordColumnKeySeed = Long.reverse(-6307840403109705047L);
        saltSlot = Integer.reverse(1073741824);
        saltColumnKeyIndex = Integer.reverse(402653184);
        saltColumnKeySeed = Long.reverse(8680139156779305641L);
        saltColumnKeySeedMask = Long.reverse(-3458764513820540928L);
        registeredAtSlot = (3145728 >>> 116 | 3145728 << -116) & ~0;
        registeredAtColumnKeyIndex = Integer.reverse(-1744830464);
        registeredAtColumnKeyIndexMask = Integer.reverse(-1);
        registeredAtColumnKeySeed = Long.reverse(-6307840403109705047L);
        lastConnSlot = Integer.reverse(536870912);
        lastConnColumnKeyIndex = Integer.reverse(1476395008);
        lastConnColumnKeySeed = Long.reverse(8680139156779305641L);
        lastConnColumnKeySeedMask = Long.reverse(-3458764513820540928L);
        hashSlot = Integer.reverse(-1610612736);
        hashColumnKeyIndex = 216 >>> 163 | 216 << ~163 + 1;
        hashColumnKeySeed = Long.reverse(8680139156779305641L);
        hashColumnKeySeedMask = Long.reverse(-3458764513820540928L);
        // Traced the same way, the six read slots also give 0 through 5 in the same order, so each
        // read slot equals its write slot. For instance, 32 >>> 3 is 4 and 32 << 28 overflows to
        // 0.
        aliasReadSlot = Integer.reverse(0);
        passwordReadSlot = Integer.reverse(Integer.MIN_VALUE);
        saltReadSlot = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << -94;
        registeredAtReadSlot = Integer.reverse(-1073741824);
        lastConnReadSlot = (32 >>> 3 | 32 << ~3 + 1) & ~0;
        hashReadSlot = Integer.reverse(-1610612736);
        // The bits 27 to 29 of 939524096 reverse to bits 2 to 4, giving 4 + 8 + 16 = 28 cache
        // entries.
        decodedCount = Integer.reverse(939524096);
        // 1835008 rotated right by 80 & 31 = 16 gives 28, while the left shift overflows to 0.
        // That matches the 28 entries, indices 0 to 27, that initEncryptedStrings writes.
        encryptedCount = (1835008 >>> 80 | 1835008 << -80) & ~0;
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        // This must stay after both array allocations, because initEncryptedStrings writes into
        // encryptedStrings and would fail on a null array.
        initEncryptedStrings();
    }

    /**
     * Runs once from the static initialiser: it forms a DES key from keySeed, initialises a cipher
     * in decrypt mode and fills encryptedStrings. Any failure is rethrown unchecked, so class
     * initialisation fails with it.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = -7687553273163649506L;
            // The 64-bit key material is keySeed XOR a fixed mask. Changing either one changes
            // every key byte built below.
            long key = keySeed ^ 0x9b5fab0896d56cd5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split big-endian. Shifting left by i * 8 and then right by 56 isolates
            // byte i, so a key of 0x0102030405060708 gives bytes 01 to 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // An all-zero eight-byte IV is used here and again in a, so both places must agree on
            // the same IV.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Only the first pass runs; the later cases are never reached.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Pass 0 writes all 28 slots, 0 through 27. Each value comes from a
                        // StringDecoder7 call with the same byte and an int argument.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 69, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 69, 68);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 69, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws its argument itself, so a checked exception escapes without being
            // declared. The static initialiser then reports the failure as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Links every text accessor to the static decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found method handle is adapted with asType to the type the caller requested and
            // wrapped in a MutableCallSite. Linkage.site then checks that the target type equals
            // that requested type.
            return new MutableCallSite(lookup.findStatic(
                    AccountQuery.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 89, 68),
                            AccountQuery.class.getClassLoader()
            )).asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped with the requested name and type in the message and the
            // original exception as cause, so a failing link can be traced to its call.
            throw new RuntimeException(StringDecoder7.F("", (byte) 89, 70) + name + StringDecoder7.E("", (byte) 89, 69) + type.toString(), e);
        }
    }

    /**
     * Returns the text for keyIndex, decrypting it only on the first request and serving later
     * requests from decodedStrings. Because the cache is checked before the key is used, later
     * calls return the cached text whatever seed they pass.
     */
    private static String a(int keyIndex, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's seed XOR 0xb XOR the same fixed mask used in
        // initEncryptedStrings. Callers must therefore pass seeds already combined with their seed
        // masks.
        long key = l ^ 0xbL ^ 0x9b5fab0896d56cd5L;

        // The cache has no locking, so concurrent first calls for one index can each decrypt and
        // store a result; the last write stays.
        if (decodedStrings[keyIndex] == null) {

            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain either cryptographic factory stops this decode with a
                // RuntimeException instead of the checked exceptions declared on the method.
                throw new RuntimeException(StringDecoder7.C("", (byte) 31, 67));
            }

            byte[] keyBytes = new byte[8]; // DES uses 8-byte keys
            for (int i = 0; i < keyBytes.length; i++) {
                // Uses the same big-endian layout as initEncryptedStrings, so key byte 0 is the
                // top byte of key.
                keyBytes[i] = (byte) (key << (i * 8) >>> 56); // Shift key and extract one byte at a time
            }
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

            Key secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // The input is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // Invalid Base64 or wrong padding throws here, and nothing is cached for that index.
            decodedStrings[keyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keyIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[keyIndex];
    }

    /**
     * Holds the six configured column names in slot order. It is filled by executeStatement and
     * read by readRow, so executeStatement must run before any row is read.
     */
    private final String[] columns = new String[columnCount];

    public AccountQuery(AuthPlugin plugin) {
        // Creating the first instance triggers class initialisation, so encryptedStrings is filled
        // before queryLabel decodes the label passed to SqlQuery.
        super(plugin, QueryKind.ACCOUNT, queryLabel(queryLabelIndex & queryLabelIndexMask, queryLabelSeed));
    }

    /**
     * Chooses and builds the storage backend from cfg and then records the condition and column
     * names. Every path through it either sets storage or throws.
     */
    @Override
    protected void executeStatement(LoginFileStore cfg) {
        // Uppercasing with Locale.ENGLISH keeps the type match independent of the default locale;
        // in a Turkish locale, for instance, lowercase i would uppercase to a dotted capital.
        final String type = cfg.getStringOr(typeKey(typeKeyIndex & typeKeyIndexMask, typeKeySeed),
                typeDefault(typeDefaultIndex & typeDefaultIndexMask, typeDefaultSeed)).toUpperCase(Locale.ENGLISH);
        // The table value is used both as the base of the file name in the file branch and as the
        // table in the SQL server entry.
        String table = cfg.getStringOr(tableKey(tableKeyIndex & tableKeyIndexMask, tableKeySeed),
                tableDefault(tableDefaultIndex & tableDefaultIndexMask, tableDefaultSeed));

        final String string = type;
        int flag = noTypeMatch;
        // Switching on hashCode first and then calling equals means a different string with the
        // same hash code still leaves flag at noTypeMatch.
        switch (string.hashCode()) {
            case -1841605620: {
                if (string.equals(fileTypeName(fileTypeIndex, fileTypeSeed))) {
                    flag = fileTypeCase;
                }
                break;
            }
            case 73844866: {
                if (string.equals(sqlTypeName(sqlTypeIndex, sqlTypeSeed ^ sqlTypeSeedMask))) {
                    flag = sqlTypeCase;
                }
                break;
            }
            case 1557169620: {
                if (string.equals(alternateSqlTypeName(alternateSqlTypeIndex, alternateSqlTypeSeed ^ alternateSqlTypeSeedMask))) {
                    flag = alternateSqlTypeCase;
                }
                break;
            }
            default:
                break;
        }

        // Branch 0 is the file store, branches 1 and 2 share the SQL setup, and any other flag
        // ends in the exception.
        switch (flag) {
            case 0: {
                // The file is placed in the data folder and named table plus the decoded suffix.
                final File file = new File(getDataFolder(), table + fileSuffix(fileSuffixIndex & fileSuffixIndexMask, fileSuffixSeed));
                storage = PropertiesFileLoader.load(plugin, file, new Properties());
                break;
            }
            case 1:
            case 2: {
                // Only the port has a default value; host, username and password are read with
                // getString and passed on as returned.
                int port = cfg.getIntOr(portKey(portKeyIndex & portKeyIndexMask, portKeySeed), defaultPort);
                String host = cfg.getString(hostKey(hostKeyIndex, hostKeySeed));
                String username = cfg.getString(usernameKey(usernameKeyIndex, usernameKeySeed ^ usernameKeySeedMask));
                String password = cfg.getString(passwordKey(passwordKeyIndex, passwordKeySeed));

                boolean useSSL = cfg.getBoolean(useSslKey(useSslKeyIndex & useSslKeyIndexMask, useSslKeySeed));
                boolean forceSSL = cfg.getBoolean(forceSslKey(forceSslKeyIndex, forceSslKeySeed ^ forceSslKeySeedMask));
                boolean useUnicode = cfg.getBoolean(useUnicodeKey(useUnicodeKeyIndex, useUnicodeKeySeed ^ useUnicodeKeySeedMask));

                Properties properties = new Properties();
                // The SSL property is always written, as the text true or false taken from the
                // config flag.
                properties.setProperty(useSslProperty(useSslPropertyIndex & useSslPropertyIndexMask, useSslPropertySeed),
                        Boolean.toString(useSSL));
                // The forced-SSL property is written only when the config's force option is off.
                // Its value is then false, because forceSslValue is 0.
                if (!forceSSL) properties.setProperty(forceSslProperty(forceSslPropertyIndex & forceSslPropertyIndexMask, forceSslPropertySeed),
                        Boolean.toString(forceSslValue != 0));
                // The unicode property is written only when enabled, and its value is true because
                // useUnicodeValue is 1.
                if (useUnicode) properties.setProperty(useUnicodeProperty(useUnicodePropertyIndex, useUnicodePropertySeed ^ useUnicodePropertySeedMask),
                        Boolean.toString(useUnicodeValue != 0));

                ServerEntry entry = ServerEntry.create(host, port, table, username, password, properties);
                // The pooled factory is chosen only when the uppercased type exactly equals the
                // pooled type name; every other SQL type uses the non-pooled factory.
                storage = pooledTypeName(pooledTypeIndex & pooledTypeIndexMask, pooledTypeSeed).equals(type) ? PooledStorageFactory.create(plugin, entry) :
                        MySqlStorageFactory.createNoConsumer(plugin, entry);
                break;
            }
            default:
                // Reached for any type that matched none of the three names; the message ends with
                // the uppercased type.
                throw new IllegalArgumentException(unknownTypeMessage(unknownTypeMessageIndex, unknownTypeMessageSeed ^ unknownTypeMessageSeedMask) + type);
        }
        // Stored in the inherited condition field alongside storage, so that both are set by the
        // time this method returns.
        condition = cfg.getString(conditionKey(conditionKeyIndex, conditionKeySeed ^ conditionKeySeedMask));

        // Each config value is stored in its write slot, 0 to 5, in the same order that readRow
        // reads them.
        columns[aliasSlot] = cfg.getString(aliasColumnKey(aliasColumnKeyIndex & aliasColumnKeyIndexMask, aliasColumnKeySeed));
        columns[passwordSlot] = cfg.getString(passwordColumnKey(passwordColumnKeyIndex & passwordColumnKeyIndexMask, passwordColumnKeySeed));
        columns[saltSlot] = cfg.getString(saltColumnKey(saltColumnKeyIndex, saltColumnKeySeed ^ saltColumnKeySeedMask));
        columns[registeredAtSlot] = cfg.getString(registeredAtColumnKey(registeredAtColumnKeyIndex & registeredAtColumnKeyIndexMask, registeredAtColumnKeySeed));
        columns[lastConnSlot] = cfg.getString(lastConnColumnKey(lastConnColumnKeyIndex, lastConnColumnKeySeed ^ lastConnColumnKeySeedMask));
        columns[hashSlot] = cfg.getString(hashColumnKey(hashColumnKeyIndex, hashColumnKeySeed ^ hashColumnKeySeedMask));
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        // Sets the inherited alias field before the record is built, using the column name stored
        // in slot 0.
        alias = rs.getString(columns[aliasReadSlot]);
        String password = rs.getString(columns[passwordReadSlot]);
        String salt = rs.getString(columns[saltReadSlot]);

        // For SQL NULL, ResultSet.getLong returns 0, so a missing timestamp reaches setTimes as 0;
        // getString returns null instead.
        long registeredAt = rs.getLong(columns[registeredAtReadSlot]);
        long lastConn = rs.getLong(columns[lastConnReadSlot]);
        String hash = rs.getString(columns[hashReadSlot]);
        // createRecord receives alias, password, salt and null, plus a callback. The callback sets
        // the profile value only when hash is non-null and passes lastConn before registeredAt to
        // setTimes.
        createRecord(alias, password, salt, null, r -> {
            if (hash != null) {
                r.getProfile().setValue(hash);
            }
            r.setTimes(lastConn, registeredAt);
        });
    }

    /**
     * A generic cast that is not checked at run time, so any Throwable escapes unwrapped. The
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each text accessor links its call site on first use and then decodes through it.
    private static String queryLabel(int index, long seed) {
        // Cell 0 holds this accessor's call site. On first use it is built through the bootstrap
        // handle, stored with keep, and reused from then on. A LinkageError is stored too, so
        // every later call rethrows the same error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match exactly, (int, long) returning
            // String. This holds because of the String cast and the int and long parameters.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Any exception from the decoder, including its checked cryptographic exceptions,
            // passes through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a MethodHandle to the bootstrap method, not a call site, and every accessor
     * asks for it on its first link. A lookup failure is cached as a LinkageError and rethrown by
     * get on every later request.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    1,
                    MethodHandles.lookup()
                        .findStatic(AccountQuery.class, "", bootstrapType()),
                    null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are converted to the matching LinkageError subtype
                // so they can be stored in a Linkage cell.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The descriptor of bootstrap: a Lookup, a name and a MethodType in, an Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The descriptor every linked call site must have, int and long to String. Linkage.site
     * compares the linked target against this type.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. Decodes the config key for the storage type that executeStatement reads first.
     */
    private static String typeKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. Decodes the type used when the config has no type value; it is uppercased like a
     * configured value.
     */
    private static String typeDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4. Decodes the config key for the table value.
     */
    private static String tableKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5. Decodes the table used when the config gives none.
     */
    private static String tableDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6. Decodes the type name compared, after its hash case matched, to select the file
     * branch.
     */
    private static String fileTypeName(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7. Decodes the first SQL type name; its caller passes sqlTypeSeed XOR sqlTypeSeedMask.
     */
    private static String sqlTypeName(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8. Decodes the second SQL type name, which leads to the same SQL setup as the first.
     */
    private static String alternateSqlTypeName(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9. Decodes the suffix appended to the table value to form the properties file name.
     */
    private static String fileSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10. Decodes the config key for the port, whose fallback is defaultPort.
     */
    private static String portKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11. Decodes the config key for the host; its index is passed without a mask.
     */
    private static String hostKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12. Decodes the config key for the database username.
     */
    private static String usernameKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13. Decodes the config key for the database password.
     */
    private static String passwordKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14. Decodes the config key for the SSL option.
     */
    private static String useSslKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15. Decodes the config key for the forced-SSL option, which controls whether the
     * forced-SSL property is written.
     */
    private static String forceSslKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16. Decodes the config key for the unicode option.
     */
    private static String useUnicodeKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17. Decodes the driver property name that receives the SSL setting.
     */
    private static String useSslProperty(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18. Decodes the driver property name written only when forced SSL is off.
     */
    private static String forceSslProperty(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19. Decodes the driver property name written only when unicode is on.
     */
    private static String useUnicodeProperty(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20. Decodes the type name that selects the pooled storage factory.
     */
    private static String pooledTypeName(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21. Decodes the start of the exception message for an unrecognised type.
     */
    private static String unknownTypeMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22. Decodes the config key whose value becomes the inherited condition.
     */
    private static String conditionKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23. Decodes the config key naming the alias column.
     */
    private static String aliasColumnKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24. Decodes the config key naming the password column.
     */
    private static String passwordColumnKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25. Decodes the config key naming the salt column.
     */
    private static String saltColumnKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26. Decodes the config key naming the registration time column.
     */
    private static String registeredAtColumnKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27. Decodes the config key naming the last connection time column.
     */
    private static String lastConnColumnKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28, the last cell. Decodes the config key naming the column whose value becomes the
     * profile value.
     */
    private static String hashColumnKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * An immutable pair holding either a linked value or the LinkageError from linking it. Each
     * accessor keeps one in its own cell of cells.
     */
    private static final class Linkage {
        /**
         * Cell 0 is queryLabel, cell 1 the bootstrap handle, and cells 2 to 28 the other
         * accessors, so 29 cells in all. A new accessor needs a new cell and a larger length.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);

        /**
         * A CallSite in accessor cells or a MethodHandle in cell 1; it is null when linking
         * failed.
         */
        final Object value;

        /**
         * When non-null, get throws this instead of returning value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first stored entry wins, through compareAndSet from null. A thread that loses
         * the race gets the winner's entry back, so all callers share one result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the linked value, or throws the stored error on every call after a failed link.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type. The result must be a CallSite whose
         * target type equals arguments[2], the requested MethodType, or an exception is thrown.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and starts with a Lookup. It
         * then invokes it and passes the result through an identity handle for the class in
         * arguments[2], which converts it to that class.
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
         * Uses the cause directly if it is already a LinkageError. Otherwise it builds a
         * LinkageError that reflects the exception type: IllegalAccessError, NoSuchMethodError,
         * NoSuchFieldError, or IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // The new error is fresh, so initCause can be called once here. It is given the
            // exception's cause if there is one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer class, so accessors can rethrow checked exceptions
         * from invokeExact with a single throw statement.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
