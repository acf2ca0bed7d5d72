/*
 * Imports player accounts kept as JSON text in a database column into the login storage, building
 * on AbstractDatabaseStorage. The static initializer sets many index, seed and salt fields and
 * fills an array of Base64 text. Config keys, file names, JSON keys, hash prefixes and log text
 * are not written as literals: each one is fetched at run time by passing an index and a seed to
 * its own accessor. Each accessor links a MutableCallSite once, through bootstrapHandle and
 * Linkage.site, caches it in Linkage.cells and then invokes its (int, long) to String target.
 * connect opens either a remote server or a local file database, and completeProcessingPlayerData
 * turns one result row into a saved registration.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Passes AuthStorage.JSON_ACCOUNTS and two resolved names up to AbstractDatabaseStorage. The
 * inherited client and playerName fields are written here, while plugin and main are only read.
 */
public class JsonDataStorage extends AbstractDatabaseStorage {

    private static long portKeySalt;

    private static int sourceColumnIndex;

    /**
     * Assigned inside loadStrings just before that method derives its key from it, so only its
     * value from that point on matters.
     */
    private static long stringKey;

    private static long secondHashPrefixSeed;

    private static long fileNameSeed;

    private static int secondDateKeyIndex;

    private static long usernameKeySeed;

    private static int secondHashPrefixIndex;

    private static long secondDateKeySeed;

    private static long extraKeySeed;

    private static int usernameKeyIndex;

    private static int defaultHostIndex;

    private static long defaultDatabaseSeed;

    private static int portKeyIndex;

    private static int firstDateCheckKeyIndex;

    private static int firstDateKeyIndex;

    /**
     * Sets the length of decryptedStrings, so an accessor index must stay below it or a throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCount;

    private static long extraKeySalt;

    private static long prefixFor32Seed;

    private static long firstDateKeySeed;

    private static long databaseKeySeed;

    private static int defaultPort;

    private static int fileNameIndex;

    private static int invalidHashLengthIndex;

    private static long invalidHashLengthSalt;

    private static long invalidHashLengthSeed;

    private static long secondDateCheckKeySeed;

    private static long nameKeySeed;

    private static int invalidHashValueIndex;

    private static int firstHashPrefixMask;

    private static long firstDateCheckKeySalt;

    private static int defaultUsernameIndex;

    private static long prefixFor64Seed;

    private static int secondDateCheckKeyIndex;

    private static long hostKeySeed;

    private static long secondDateCheckKeySalt;

    private static long dataColumnSeed;

    private static int defaultPasswordIndex;

    private static long usernameKeySalt;

    private static long passwordKeySeed;

    private static int databaseKeyIndex;

    private static int defaultDatabaseIndex;

    private static long portKeySeed;

    private static long invalidHashStartSeed;

    private static int passwordKeyIndex;

    private static int remoteFlagMask;

    private static long prefixFor128Seed;

    private static long prefixFor32Salt;

    private static long invalidHashValueSeed;

    private static long invalidHashValueSalt;

    private static long defaultPasswordSalt;

    private static int invalidHashStartIndex;

    private static int prefixFor64Index;

    /**
     * Java uses only the low five bits of an int shift distance, so 33 acts as 1 and -33 as 31;
     * shifting 0 either way still gives an index of 0.
     */
    private static int sourceNameIndex = 0 >>> 33 | 0 << -33;

    private static long firstDateCheckKeySeed;

    private static long firstHashPrefixSeed;

    private static long secondDateKeySalt;

    private static long defaultPasswordSeed;

    private static int prefixFor32Index;

    private static long dataColumnSalt;

    private static int dataColumnIndex;

    private static long hashKeySalt;

    /**
     * Cache of decoded text with one slot per index. A slot stays null until a fills it on first
     * request, and the stored String is returned on every later request.
     */
    private static String[] decryptedStrings;

    private static long secondHashPrefixSalt;

    private static long invalidHashStartSalt;

    /**
     * Sets the length of encryptedStrings. It must cover every index that loadStrings writes and
     * that a reads.
     */
    private static int encryptedCount;

    private static long hostKeySalt;

    private static int hostKeyIndex;

    private static int remoteFlagIndex;

    private static long defaultUsernameSeed;

    private static long sourceNameSeed;

    private static int extraKeyIndex;

    private static int hashKeyIndex;

    /**
     * Base64 text for each index, filled by loadStrings. a decodes and decrypts the entry at the
     * requested index.
     */
    private static String[] encryptedStrings;

    private static long hashKeySeed;

    private static int nameKeyIndex;

    private static int firstHashPrefixIndex;

    private static long remoteFlagSeed;

    /**
     * 237 & 31 = 13 gives -1 >>> 13 = 0x0007FFFF, and -237 & 31 = 19 gives -1 << 19 = 0xFFF80000.
     * OR-ing the two yields -1, so sourceNameIndex & sourceNameMask leaves the index unchanged.
     */
    private static int sourceNameMask = -1 >>> 237 | -1 << ~237 + 1;

    private static long sourceColumnSeed;

    private static int prefixFor128Index;

    private static long defaultHostSeed;

    static {
        // The static block runs once, before the constructor or any accessor can be used, so every
        // field the accessors and a read is set before the first lookup.
        sourceNameSeed = Long.reverse(-2297707836726106520L);
        // Integer.reverse mirrors the bit order. Integer.MIN_VALUE has only bit 31 set, so
        // sourceColumnIndex becomes 1.
        sourceColumnIndex = Integer.reverse(Integer.MIN_VALUE);
        sourceColumnSeed = Long.reverse(-2297707836726106520L);
        // 1073741824 is bit 30 alone, which reverses to bit 1, so remoteFlagIndex is 2.
        remoteFlagIndex = Integer.reverse(1073741824);
        // Reversing -1, where all bits are set, gives -1 again, so AND-ing with remoteFlagMask
        // keeps every bit of remoteFlagIndex.
        remoteFlagMask = Integer.reverse(-1);
        remoteFlagSeed = Long.reverse(-2297707836726106520L);
        // The two shifts form a rotation: 218 & 31 = 26 and -218 & 31 = 6. 0x0C000000 >>> 26 = 3,
        // while << 6 pushes both set bits past bit 31, so portKeyIndex is 3, and & ~0 keeps every
        // bit.
        portKeyIndex = (201326592 >>> 218 | 201326592 << -218) & ~0;
        // The seed and salt are stored apart and XOR-ed together where connect calls portKey, so
        // the accessor receives their combination rather than either field.
        portKeySeed = Long.reverse(-8638776112063764888L);
        portKeySalt = Long.reverse(7493989779944505344L);
        // Fallback port when the client config has no port value. Reversing 0x57300000 moves bits
        // 30, 28, 26, 25, 24, 21 and 20 to 1, 3, 5, 6, 7, 10 and 11, giving 2 + 8 + 32 + 64 + 128
        // + 1024 + 2048 = 3306.
        defaultPort = Integer.reverse(1462763520);
        hostKeyIndex = Integer.reverse(536870912);
        hostKeySeed = Long.reverse(-8638776112063764888L);
        hostKeySalt = Long.reverse(7493989779944505344L);
        // 81920 has bits 14 and 16 set, so >>> 14 gives 5. << -14 acts as << 18 and moves those
        // bits to 32 and 34, outside the int, so defaultHostIndex is 5.
        defaultHostIndex = (81920 >>> 14 | 81920 << -14) & ~0;
        defaultHostSeed = Long.reverse(-2297707836726106520L);
        databaseKeyIndex = Integer.reverse(1610612736);
        databaseKeySeed = Long.reverse(-2297707836726106520L);
        defaultDatabaseIndex = Integer.reverse(-536870912);
        defaultDatabaseSeed = Long.reverse(-2297707836726106520L);
        // 236 & 31 = 12, so 32768 >>> 12 = 8. ~236 + 1 is -236, and -236 & 31 = 20, so 32768 << 20
        // = 2^35 overflows to 0; usernameKeyIndex is 8.
        usernameKeyIndex = 32768 >>> 236 | 32768 << ~236 + 1;
        usernameKeySeed = Long.reverse(-8638776112063764888L);
        usernameKeySalt = Long.reverse(7493989779944505344L);
        // 170 & 31 = 10, so 9216 >>> 10 = 9. The left shift by 22 moves bits 10 and 13 beyond bit
        // 31, so defaultUsernameIndex is 9.
        defaultUsernameIndex = 9216 >>> 170 | 9216 << -170;
        defaultUsernameSeed = Long.reverse(-2297707836726106520L);
        passwordKeyIndex = Integer.reverse(1342177280);
        passwordKeySeed = Long.reverse(-2297707836726106520L);
        defaultPasswordIndex = Integer.reverse(-805306368);
        defaultPasswordSeed = Long.reverse(-8638776112063764888L);
        defaultPasswordSalt = Long.reverse(7493989779944505344L);
        fileNameIndex = Integer.reverse(805306368);
        fileNameSeed = Long.reverse(-2297707836726106520L);
        // 69 & 31 = 5, so 416 >>> 5 = 13. 416 << 27 drops bits 5, 7 and 8 off the top, leaving
        // dataColumnIndex at 13.
        dataColumnIndex = (416 >>> 69 | 416 << ~69 + 1) & ~0;
        dataColumnSeed = Long.reverse(-8638776112063764888L);
        dataColumnSalt = Long.reverse(7493989779944505344L);
        nameKeyIndex = Integer.reverse(1879048192);
        nameKeySeed = Long.reverse(-2297707836726106520L);
        hashKeyIndex = Integer.reverse(-268435456);
        hashKeySeed = Long.reverse(-8638776112063764888L);
        hashKeySalt = Long.reverse(7493989779944505344L);
        firstHashPrefixIndex = (1024 >>> 6 | 1024 << -6) & ~0;
        firstHashPrefixMask = Integer.reverse(-1);
        firstHashPrefixSeed = Long.reverse(-2297707836726106520L);
        secondHashPrefixIndex = Integer.reverse(-2013265920);
        secondHashPrefixSeed = Long.reverse(-8638776112063764888L);
        secondHashPrefixSalt = Long.reverse(7493989779944505344L);
        prefixFor32Index = -1879048192 >>> 251 | -1879048192 << ~251 + 1;
        prefixFor32Seed = Long.reverse(-8638776112063764888L);
        prefixFor32Salt = Long.reverse(7493989779944505344L);
        prefixFor64Index = (19456 >>> 106 | 19456 << ~106 + 1) & ~0;
        prefixFor64Seed = Long.reverse(-2297707836726106520L);
        prefixFor128Index = Integer.reverse(671088640);
        prefixFor128Seed = Long.reverse(-2297707836726106520L);
        invalidHashStartIndex = Integer.reverse(-1476395008);
        invalidHashStartSeed = Long.reverse(-8638776112063764888L);
        invalidHashStartSalt = Long.reverse(7493989779944505344L);
        invalidHashLengthIndex = Integer.reverse(1744830464);
        invalidHashLengthSeed = Long.reverse(-8638776112063764888L);
        invalidHashLengthSalt = Long.reverse(7493989779944505344L);
        invalidHashValueIndex = -1207959552 >>> 187 | -1207959552 << -187;
        invalidHashValueSeed = Long.reverse(-8638776112063764888L);
        invalidHashValueSalt = Long.reverse(7493989779944505344L);
        extraKeyIndex = 12288 >>> 41 | 12288 << -41;
        extraKeySeed = Long.reverse(-8638776112063764888L);
        extraKeySalt = Long.reverse(7493989779944505344L);
        firstDateCheckKeyIndex = 104857600 >>> 118 | 104857600 << -118;
        firstDateCheckKeySeed = Long.reverse(-8638776112063764888L);
        firstDateCheckKeySalt = Long.reverse(7493989779944505344L);
        firstDateKeyIndex = Integer.reverse(1476395008);
        firstDateKeySeed = Long.reverse(-2297707836726106520L);
        secondDateCheckKeyIndex = 1811939328 >>> 218 | 1811939328 << -218;
        secondDateCheckKeySeed = Long.reverse(-8638776112063764888L);
        secondDateCheckKeySalt = Long.reverse(7493989779944505344L);
        secondDateKeyIndex = Integer.reverse(939524096);
        secondDateKeySeed = Long.reverse(-8638776112063764888L);
        secondDateKeySalt = Long.reverse(7493989779944505344L);
        // 0xB8000000 has bits 31, 29, 28 and 27 set. Reversed, these become bits 0, 2, 3 and 4, so
        // decryptedCount = 1 + 4 + 8 + 16 = 29.
        decryptedCount = Integer.reverse(-1207959552);
        // 100 & 31 = 4, so 464 >>> 4 = 29. -100 & 31 = 28, and 464 << 28 keeps only its low four
        // bits, which are all zero, so encryptedCount is also 29.
        encryptedCount = 464 >>> 100 | 464 << ~100 + 1;
        // Both arrays must exist before loadStrings writes encryptedStrings and before a reads or
        // writes either array.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come last in the block, because it stores into the encryptedStrings array allocated
        // just above.
        loadStrings();
    }

    /**
     * sourceName and sourceColumn are evaluated as super constructor arguments, so creating the
     * first instance links cells 28 and 29, and cell 1 for the bootstrap handle, unless an earlier
     * call already did.
     */
    public JsonDataStorage(final AuthConfig config) {
        super(config, AuthStorage.JSON_ACCOUNTS, sourceName(sourceNameIndex & sourceNameMask, sourceNameSeed),
                sourceColumn(sourceColumnIndex, sourceColumnSeed));
    }

    /**
     * Picks remote or local storage from the settings in the Client argument. Either way the new
     * connection replaces this.client, and the argument is only read.
     */
    @Override
    protected void connect(final Client client) {
        // The mask is -1, so the resolved key is always the one at index 2. The remote branch is
        // taken only when that boolean setting is true.
        if (client.getBoolean(remoteFlagKey(remoteFlagIndex & remoteFlagMask, remoteFlagSeed))) {
            // Each setting is read with a resolved key and a fallback. A missing port becomes
            // defaultPort, and missing strings become the resolved default host, database,
            // username or password.
            int port = client.getInt(portKey(portKeyIndex, portKeySeed ^ portKeySalt), defaultPort);
            String host = client.getString(hostKey(hostKeyIndex, hostKeySeed ^ hostKeySalt),
                    defaultHost(defaultHostIndex, defaultHostSeed));
            String database = client.getString(databaseKey(databaseKeyIndex, databaseKeySeed),
                    defaultDatabase(defaultDatabaseIndex, defaultDatabaseSeed));
            String username = client.getString(usernameKey(usernameKeyIndex, usernameKeySeed ^ usernameKeySalt),
                    defaultUsername(defaultUsernameIndex, defaultUsernameSeed));
            String password = client.getString(passwordKey(passwordKeyIndex, passwordKeySeed),
                    defaultPassword(defaultPasswordIndex, defaultPasswordSeed ^ defaultPasswordSalt));
            // Host, port, database, username and password go to ServerConfig.create with empty
            // Properties, and the connection is built against this.plugin.
            this.client = ConnectionFactory.createRemote(this.plugin,
                    ServerConfig.create(host, port, database, username, password, new Properties()));
        } else {
            // The local database is a file inside getStorageFolder(), named by the string at
            // fileNameIndex. SqlConnectionFactory receives empty Properties.
            File file = new File(this.getStorageFolder(), fileName(fileNameIndex, fileNameSeed));
            this.client = SqlConnectionFactory.create(this.plugin, file, new Properties());
        }
    }

    /**
     * Handles one result row. Any failure, whether bad JSON, a missing key or a save error, leaves
     * through the catch below.
     */
    @Override
    protected void completeProcessingPlayerData(final ResultSet set) {
        try {
            // The whole account record is one JSON string in the column named at index 13, after
            // dataColumnSeed is XOR-ed with dataColumnSalt.
            final JSONObject jsonObject = new JSONObject(set.getString(dataColumn(dataColumnIndex, dataColumnSeed ^ dataColumnSalt)));
            // playerName is assigned before the hash is checked, so it stays set even when the row
            // is later rejected.
            this.playerName = jsonObject.getString(nameKey(nameKeyIndex, nameKeySeed));
            String hash = jsonObject.getString(hashKey(hashKeyIndex, hashKeySeed ^ hashKeySalt));
            // A hash that starts with either known prefix is kept exactly as stored. Only hashes
            // matching neither prefix reach the length switch.
            if (!hash.startsWith(firstHashPrefix(firstHashPrefixIndex & firstHashPrefixMask, firstHashPrefixSeed))
                    && !hash.startsWith(secondHashPrefix(secondHashPrefixIndex, secondHashPrefixSeed ^ secondHashPrefixSalt))) {
                // Hashes without a known prefix get one chosen by their length
                int length = hash.length();
                // The prefix is chosen by length alone. For example, a 64-character hash gets
                // prefixFor64 prepended, while a 40-character hash falls to the default case.
                switch (length) {
                    case 32:
                        hash = prefixFor32(prefixFor32Index, prefixFor32Seed ^ prefixFor32Salt) + hash;
                        break;
                    case 64:
                        hash = prefixFor64(prefixFor64Index, prefixFor64Seed) + hash;
                        break;
                    case 128:
                        hash = prefixFor128(prefixFor128Index, prefixFor128Seed) + hash;
                        break;
                    default:
                        // The warning is built from three resolved text pieces around
                        // main.getName(), the length and the raw hash, so the bad row can be
                        // traced from the log.
                        ConsoleLogger.warn(invalidHashStart(invalidHashStartIndex, invalidHashStartSeed ^ invalidHashStartSalt)
                                + main.getName()
                                + invalidHashLength(invalidHashLengthIndex, invalidHashLengthSeed ^ invalidHashLengthSalt)
                                + length
                                + invalidHashValue(invalidHashValueIndex, invalidHashValueSeed ^ invalidHashValueSalt)
                                + hash);
                        // Returning here skips saveRegistration, so no account is stored for a
                        // hash of unsupported length.
                        return;
                }
            }
            // Read after the hash check, so a rejected row never reaches this lookup.
            final String extra = jsonObject.getString(extraKey(extraKeyIndex, extraKeySeed ^ extraKeySalt));
            Long firstDate = null;
            Long secondDate = null;
            // Both dates are optional. For each date, one resolved key tests for presence and a
            // separately resolved key supplies the value.
            if (jsonObject.has(firstDateCheckKey(firstDateCheckKeyIndex, firstDateCheckKeySeed ^ firstDateCheckKeySalt))) {
                firstDate = jsonObject.getLong(firstDateKey(firstDateKeyIndex, firstDateKeySeed));
            }
            if (jsonObject.has(secondDateCheckKey(secondDateCheckKeyIndex, secondDateCheckKeySeed ^ secondDateCheckKeySalt))) {
                secondDate = jsonObject.getLong(secondDateKey(secondDateKeyIndex, secondDateKeySeed ^ secondDateKeySalt));
            }
            // firstDate and secondDate are reassigned above, so the lambda needs these effectively
            // final copies.
            final Long capturedFirstDate = firstDate;
            final Long capturedSecondDate = secondDate;
            // The fourth argument is passed as null. The callback sets timestamps only when the
            // first date was present, and secondDate may still be null at that point.
            this.saveRegistration(this.playerName, hash, extra, null, session -> {
                if (capturedFirstDate != null) {
                    session.setTimestamps(capturedFirstDate, capturedSecondDate);
                }
            });
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, including checked ones such
            // as SQLException, without this method declaring them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs once from the static initializer. It derives an eight-byte key from stringKey and
     * prepares a cipher, then fills encryptedStrings. Any failure propagates out of class
     * initialization.
     */
    private static void loadStrings() {
        try {
            JsonDataStorage.stringKey = 1613680986135410705L;
            // The XOR makes the key depend on both stringKey and the fixed mask, so changing
            // either one changes every key byte.
            long key = JsonDataStorage.stringKey ^ 0x9746ed9da591ec12L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // DES key bytes taken from the seed, most significant byte first
            byte[] keyBytes = new byte[8];
            // Key bytes run from the most significant byte down. For key 0x0102030405060708, byte
            // 0 is 0x01, and for i = 3, key << 24 >>> 56 is 0x04.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec takes its
            // eight-byte key from keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // With passes set to 1 the loop runs once, so case 0 alone runs and fills slots 0
            // through 28.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot gets the result of a StringDecoder7 call with the arguments
                        // shown. Slot numbers match the index fields that the accessors and a use.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 119, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 119, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 119, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape that bootstrapType describes. It finds
     * a static method of this class whose name is built from a one-byte array and whose descriptor
     * comes from StringDecoder7. It adapts that method with asType to the requested type and wraps
     * it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JsonDataStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 106, 68),
                            JsonDataStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Only Exception is caught here, so Errors escape unwrapped. The message joins
            // StringDecoder7 text with the requested name and type.
            throw new RuntimeException(StringDecoder7.D("", (byte) 106, 68) + name
                    + StringDecoder7.E("", (byte) 106, 69) + type.toString(), e);
        }
    }

    /**
     * Returns the decrypted text for one slot, decrypting it only on the first request. Later
     * calls with the same index return the cached String no matter what seed they pass.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XOR-ed with two fixed masks, so each seed gives its own eight key
        // bytes through the same byte split as in loadStrings.
        long key = seed ^ 0x16L ^ 0x9746ed9da591ec12L;
        if (JsonDataStorage.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException whose
                // message comes from StringDecoder7, and the original exception is dropped.
                throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE with an all-zero IV, matching the setup in
            // loadStrings.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted and read as UTF-8. A null slot or
            // malformed Base64 throws here, and the cache slot stays null.
            JsonDataStorage.decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return JsonDataStorage.decryptedStrings[index];
    }

    /**
     * T is inferred as RuntimeException at the call sites, so the compiler accepts any throwable
     * without a throws clause. The declared return type lets callers write throw sneakyThrow(x),
     * which ends the path for flow analysis, although the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0. Each accessor below follows this pattern: look up its cell, link and store a call
     * site on first use, then invoke the site's current target with the index and seed.
     */
    private static String remoteFlagKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments after the handle become the bootstrap's lookup, name and type.
                // siteType is passed third, and Linkage.site compares it with the target's type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // The LinkageError is stored in the cell, so every later call rethrows the same
                // error instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which siteType
            // guarantees. getTarget is read on every call, so retargeting the MutableCallSite
            // would take effect at once.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds a MethodHandle to a static method of this class with the bootstrap signature.
     * It is shared by every accessor, which calls this method before linking its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(JsonDataStorage.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError by
                // Linkage.failure before being stored, so get throws an Error rather than a
                // checked exception.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes (Lookup, String, MethodType) returning Object, the shape that bootstrap has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Describes (int, long) returning String. It serves both as the requested site type and as the
     * check made in Linkage.site.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. connect calls it with portKeySeed XOR portKeySalt to get the port setting's key.
     */
    private static String portKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 3. It gives connect the key of the host setting.
     */
    private static String hostKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 4. It gives the host used when the host setting is missing.
     */
    private static String defaultHost(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 5. It gives the database setting's key, and its seed is passed without a salt.
     */
    private static String databaseKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 6. It gives the fallback database name.
     */
    private static String defaultDatabase(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 7. It gives the username setting's key, with its seed XOR-ed with usernameKeySalt.
     */
    private static String usernameKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 8. It gives the fallback username.
     */
    private static String defaultUsername(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 9. It gives the password setting's key.
     */
    private static String passwordKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 10. It gives the fallback password, with defaultPasswordSeed XOR-ed with
     * defaultPasswordSalt.
     */
    private static String defaultPassword(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 11. It gives the name of the local database file inside the storage folder.
     */
    private static String fileName(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 12. It gives the name of the column holding each row's JSON text.
     */
    private static String dataColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 13. It gives the JSON key of the player name.
     */
    private static String nameKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 14. It gives the JSON key of the stored hash.
     */
    private static String hashKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 15. It gives the first prefix that marks a hash as already tagged.
     */
    private static String firstHashPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 16. It gives the second such prefix.
     */
    private static String secondHashPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 17. It gives the prefix prepended to untagged 32-character hashes.
     */
    private static String prefixFor32(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 18. It gives the prefix prepended to untagged 64-character hashes.
     */
    private static String prefixFor64(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 19. It gives the prefix prepended to untagged 128-character hashes.
     */
    private static String prefixFor128(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 20. It gives the text that opens the unsupported-hash warning.
     */
    private static String invalidHashStart(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 21. It gives the text placed before the hash length in that warning.
     */
    private static String invalidHashLength(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 22. It gives the text placed before the raw hash in that warning.
     */
    private static String invalidHashValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 23. It gives the JSON key of the extra value passed to saveRegistration.
     */
    private static String extraKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 24. It gives the key whose presence decides whether the first date is read.
     */
    private static String firstDateCheckKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 25. It gives the key from which the first date's long value is read.
     */
    private static String firstDateKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 26. It gives the key whose presence decides whether the second date is read.
     */
    private static String secondDateCheckKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 27. It gives the key from which the second date's long value is read.
     */
    private static String secondDateKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 28. It is used only by the constructor, for the source name passed to the superclass.
     */
    private static String sourceName(int index, long seed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Cell 29. It is used only by the constructor, for the source column passed to the superclass.
     */
    private static String sourceColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each lazily linked call site, or the error raised while linking it
    private static final class Linkage {
        /**
         * Thirty cells: 0 and 2 through 29 hold one call site per accessor, and 1 holds the shared
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell and the stored entry is returned. Threads
         * that link at the same time therefore all use the first entry written, and an error
         * stored first is never replaced by a later success.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holding an error throws it on every call, so a failed link fails the same way
         * each time the accessor runs.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]. A wrong class or type is reported
         * through BootstrapMethodError.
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
                // Errors are rethrown as they are. Every other throwable, including the
                // ClassCastException and WrongMethodTypeException raised above, is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes a Lookup first and at least two parameters. It then
         * passes the bootstrap's result through an identity handle for the class in arguments[2],
         * which checks and casts it to that class.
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
         * Maps a reflective exception to the LinkageError that matches its kind. For example,
         * NoSuchMethodException becomes NoSuchMethodError with the same message, and a cause that
         * is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Any other kind, such as ClassNotFoundException, falls back to
            // IncompatibleClassChangeError. The more specific checks below replace it when they
            // match.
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
            // The new error's cause is the original exception's cause if one exists, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked rethrow as sneakyThrow, so accessors can pass on whatever
         * invokeExact threw without declaring Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
