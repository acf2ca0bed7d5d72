/*
 * Imports accounts from an SQL source. The constructor names the source. isAvailable checks the
 * source's config file for seven required entries. setupDataSource builds the connection from
 * config values with fallbacks, and readAccount turns each ResultSet row into an imported account.
 * Every text value those methods use comes from a helper that takes an int index and a long seed;
 * each helper invokes a call site that Linkage creates once through a bootstrap handle and then
 * caches. The static block must size the decrypted and encrypted tables and fill encrypted before
 * any helper runs; class initialization guarantees that it finishes before the constructor or any
 * static method executes.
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

/**
 * Declares no instance fields of its own: every field below is static, shared by all instances and
 * set during class initialization, while per-row state such as alias lives in SqlQuery.
 */
public class EncodedStrings extends SqlQuery {

    /**
     * Each text lookup is described by an int index and a long seed and, for some, a long mask
     * that the call site XORs into the seed; an int mask, where present, is ANDed into the index
     * instead.
     */
    private static int fifthRequiredIndex;
    private static long sixthRequiredSeed;
    private static int secondProviderValue;
    private static int lastLoginColumnIndex;
    private static int aliasColumnIndex;
    private static int crackedFlagFalse;
    private static long passwordPathSeed;
    private static int usernamePathIndex;
    private static int saltColumnIndex;
    private static long defaultDatabaseSeed;
    private static long passwordPathMask;
    private static long portPathSeed;
    private static long secondProviderSeed;
    private static int defaultPasswordMask;
    private static int crackedFlagEnabled;
    private static long configNameSeed;
    private static long unsupportedMessageMask;
    private static int thirdProviderValue;
    private static long providerColumnSeed;
    private static int defaultPasswordIndex;
    private static long seventhRequiredSeed;
    private static int seventhRequiredIndex;
    private static long defaultPasswordSeed;
    private static int sourceDetailIndex;
    private static long crackedColumnSeed;
    private static long hostPathSeed;
    private static long fifthRequiredMask;
    private static int defaultDatabaseIndex;
    private static int defaultHostIndex;
    private static int defaultHostMask;
    private static int uuidColumnIndex;
    private static long defaultHostSeed;
    private static int hashSeparatorIndex;
    private static int sixthRequiredIndex;
    private static long saltColumnSeed;
    private static long thirdProviderSeed;
    private static long configNameMask;
    private static int firstProviderValue;
    private static int noProvider;
    private static long usernamePathSeed;
    private static long lastLoginColumnSeed;
    private static long defaultDatabaseMask;
    private static int disabledValue;
    private static long firstProviderMask;
    private static int defaultUsernameIndex;
    private static long fourthRequiredSeed;
    private static int crackedFlagTrue;
    private static int firstProviderIndex;
    private static int secondRequiredIndex;
    private static int databasePathIndex;
    private static long aliasColumnMask;
    private static long stringKeySeed;
    private static long fifthRequiredSeed;
    private static long secondRequiredMask;
    private static int availableValue;
    private static long thirdRequiredSeed;
    /**
     * Set at its declaration rather than in the static block; Integer.reverse(0) is 0, so the
     * constructor passes index 0 to sourceName.
     */
    private static int sourceNameIndex = Integer.reverse(0);
    private static long sourceNameSeed;
    private static int portPathIndex;
    private static int hashPrefixIndex;
    private static long firstRequiredSeed;
    private static long defaultUsernameMask;
    private static long usernamePathMask;
    private static int fourthRequiredIndex;
    private static long hashPrefixSeed;
    /**
     * Base64 ciphertexts, one per table entry, written by loadEncryptedStrings and read by a(int,
     * long).
     */
    private static String[] encrypted;
    private static long firstProviderSeed;
    private static long crackedFlagColumnSeed;
    private static long hostPathMask;
    /**
     * Plaintext cache parallel to encrypted; an entry stays null until a(int, long) first decrypts
     * it, and from then on the cached string is returned without decrypting again.
     */
    private static String[] decrypted;
    private static int hostPathIndex;
    private static int secondProviderIndex;
    private static long databasePathSeed;
    private static long aliasColumnSeed;
    private static long secondRequiredSeed;
    private static long registrationColumnSeed;
    private static long thirdProviderMask;
    private static int passwordPathIndex;
    private static int crackedFlagColumnIndex;
    private static long uuidColumnMask;
    private static long fourthRequiredMask;
    private static long sourceDetailSeed;
    private static int unavailableValue;
    /**
     * Java takes int shift distances mod 32, so x >>> n | x << -n rotates x right by n mod 32;
     * rotating -1 by any amount gives -1 with all bits set, which makes sourceNameIndex &
     * sourceNameMask equal to sourceNameIndex.
     */
    private static int sourceNameMask = -1 >>> 186 | -1 << -186;
    private static int registrationColumnIndex;
    private static int configNameIndex;
    private static int defaultPort;
    private static long hashPrefixMask;
    private static int providerColumnMask;
    private static long registrationColumnMask;
    private static int firstRequiredIndex;
    private static long unsupportedMessageSeed;
    private static int providerColumnIndex;
    /**
     * Length of encrypted; it is computed in the static block and must be at least 33, because
     * loadEncryptedStrings writes entries 0 to 32.
     */
    private static int encryptedCount;
    private static long sourceDetailMask;
    private static int unsupportedMessageIndex;
    private static long hashSeparatorSeed;
    private static int thirdProviderIndex;
    private static long uuidColumnSeed;
    private static long defaultUsernameSeed;
    private static int thirdRequiredIndex;
    private static int crackedColumnIndex;
    /**
     * Length of decrypted; it must be at least as large as every index passed to a(int, long), or
     * that call throws ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCount;

    static {
        // Long.reverse and Integer.reverse reverse the bit order of their argument, so each
        // constant here is evaluated once, at class initialization; several lookups share the same
        // seed value, and they differ in their index and in whether a mask is XORed in.
        sourceNameSeed = Long.reverse(7581725186134444685L);
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0 and gives 1, so the
        // source detail uses index 1.
        sourceDetailIndex = Integer.reverse(Integer.MIN_VALUE);
        sourceDetailSeed = Long.reverse(-1785762038796186995L);
        sourceDetailMask = Long.reverse(-8214565720323784704L);
        configNameIndex = Integer.reverse(1073741824);
        configNameSeed = Long.reverse(-1785762038796186995L);
        configNameMask = Long.reverse(-8214565720323784704L);
        firstRequiredIndex = Integer.reverse(-1073741824);
        firstRequiredSeed = Long.reverse(7581725186134444685L);
        secondRequiredIndex = Integer.reverse(536870912);
        secondRequiredSeed = Long.reverse(-1785762038796186995L);
        secondRequiredMask = Long.reverse(-8214565720323784704L);
        thirdRequiredIndex = Integer.reverse(-1610612736);
        thirdRequiredSeed = Long.reverse(7581725186134444685L);
        // The right distance 19 and the left distance ~19 + 1, which is -19, form a rotate right
        // by 19; 3145728 is 0x300000, so the result is 0x300000 >>> 19 = 6, and the left half
        // shifts every set bit out.
        fourthRequiredIndex = 3145728 >>> 19 | 3145728 << ~19 + 1;
        fourthRequiredSeed = Long.reverse(-1785762038796186995L);
        fourthRequiredMask = Long.reverse(-8214565720323784704L);
        fifthRequiredIndex = Integer.reverse(-536870912);
        fifthRequiredSeed = Long.reverse(-1785762038796186995L);
        fifthRequiredMask = Long.reverse(-8214565720323784704L);
        // After mod 32 the distances are 29 and 3, so 1 >>> 29 is 0 and 1 << 3 is 8, giving index
        // 8; & ~0 keeps every bit and changes nothing.
        sixthRequiredIndex = (1 >>> 61 | 1 << -61) & ~0;
        sixthRequiredSeed = Long.reverse(7581725186134444685L);
        seventhRequiredIndex = Integer.reverse(-1879048192);
        seventhRequiredSeed = Long.reverse(7581725186134444685L);
        // availableValue evaluates to 1, and unavailableValue and disabledValue evaluate to 0;
        // isAvailable turns these into its boolean result.
        availableValue = Integer.reverse(Integer.MIN_VALUE);
        unavailableValue = Integer.reverse(0);
        disabledValue = 0 >>> 250 | 0 << ~250 + 1;
        portPathIndex = 10240 >>> 138 | 10240 << ~138 + 1;
        portPathSeed = Long.reverse(7581725186134444685L);
        // Bit-reversing 0x57300000 sets bits 1, 3, 5, 6, 7, 10 and 11, giving 3306, the fallback
        // port setupDataSource passes to getInt.
        defaultPort = Integer.reverse(1462763520);
        hostPathIndex = 22 >>> 129 | 22 << -129;
        hostPathSeed = Long.reverse(-1785762038796186995L);
        hostPathMask = Long.reverse(-8214565720323784704L);
        defaultHostIndex = 3072 >>> 72 | 3072 << -72;
        // Rotating -1 leaves all bits set, so defaultHostIndex & defaultHostMask is just
        // defaultHostIndex; defaultPasswordMask and providerColumnMask are -1 for the same reason.
        defaultHostMask = (-1 >>> 172 | -1 << ~172 + 1) & ~0;
        defaultHostSeed = Long.reverse(7581725186134444685L);
        usernamePathIndex = Integer.reverse(-1342177280);
        usernamePathSeed = Long.reverse(-1785762038796186995L);
        usernamePathMask = Long.reverse(-8214565720323784704L);
        defaultUsernameIndex = (224 >>> 4 | 224 << ~4 + 1) & ~0;
        defaultUsernameSeed = Long.reverse(-1785762038796186995L);
        defaultUsernameMask = Long.reverse(-8214565720323784704L);
        passwordPathIndex = Integer.reverse(-268435456);
        passwordPathSeed = Long.reverse(-1785762038796186995L);
        passwordPathMask = Long.reverse(-8214565720323784704L);
        defaultPasswordIndex = 1 >>> 28 | 1 << -28;
        defaultPasswordMask = Integer.reverse(-1);
        defaultPasswordSeed = Long.reverse(7581725186134444685L);
        databasePathIndex = (-2147483640 >>> 63 | -2147483640 << ~63 + 1) & ~0;
        databasePathSeed = Long.reverse(7581725186134444685L);
        defaultDatabaseIndex = Integer.reverse(1207959552);
        defaultDatabaseSeed = Long.reverse(-1785762038796186995L);
        defaultDatabaseMask = Long.reverse(-8214565720323784704L);
        aliasColumnIndex = (2432 >>> 199 | 2432 << ~199 + 1) & ~0;
        aliasColumnSeed = Long.reverse(-1785762038796186995L);
        aliasColumnMask = Long.reverse(-8214565720323784704L);
        uuidColumnIndex = Integer.reverse(671088640);
        uuidColumnSeed = Long.reverse(-1785762038796186995L);
        uuidColumnMask = Long.reverse(-8214565720323784704L);
        crackedColumnIndex = 2688 >>> 71 | 2688 << ~71 + 1;
        crackedColumnSeed = Long.reverse(7581725186134444685L);
        crackedFlagColumnIndex = Integer.reverse(1744830464);
        crackedFlagColumnSeed = Long.reverse(7581725186134444685L);
        // crackedFlagEnabled and crackedFlagTrue are both 1 and crackedFlagFalse is 0; readAccount
        // compares the flag column with the first and tests the chosen one against zero.
        crackedFlagEnabled = Integer.reverse(Integer.MIN_VALUE);
        crackedFlagTrue = Integer.reverse(Integer.MIN_VALUE);
        crackedFlagFalse = 0 >>> 185 | 0 << -185;
        providerColumnIndex = Integer.reverse(-402653184);
        providerColumnMask = Integer.reverse(-1);
        providerColumnSeed = Long.reverse(7581725186134444685L);
        // noProvider is -1, a value no provider match produces, so readAccount reaches its default
        // branch unless a provider name matches.
        noProvider = (-1 >>> 54 | -1 << ~54 + 1) & ~0;
        firstProviderIndex = (196608 >>> 77 | 196608 << -77) & ~0;
        firstProviderSeed = Long.reverse(-1785762038796186995L);
        firstProviderMask = Long.reverse(-8214565720323784704L);
        firstProviderValue = 0 >>> 250 | 0 << ~250 + 1;
        secondProviderIndex = (536870915 >>> 221 | 536870915 << ~221 + 1) & ~0;
        secondProviderSeed = Long.reverse(7581725186134444685L);
        // firstProviderValue, secondProviderValue and thirdProviderValue evaluate to 0, 1 and 2,
        // the three cases of readAccount's second switch.
        secondProviderValue = Integer.reverse(Integer.MIN_VALUE);
        thirdProviderIndex = (872415232 >>> 57 | 872415232 << ~57 + 1) & ~0;
        thirdProviderSeed = Long.reverse(-1785762038796186995L);
        thirdProviderMask = Long.reverse(-8214565720323784704L);
        thirdProviderValue = Integer.reverse(1073741824);
        hashPrefixIndex = Integer.reverse(-671088640);
        hashPrefixSeed = Long.reverse(-1785762038796186995L);
        hashPrefixMask = Long.reverse(-8214565720323784704L);
        hashSeparatorIndex = (28 >>> 0 | 28 << -0) & ~0;
        hashSeparatorSeed = Long.reverse(7581725186134444685L);
        unsupportedMessageIndex = Integer.reverse(-1207959552);
        unsupportedMessageSeed = Long.reverse(-1785762038796186995L);
        unsupportedMessageMask = Long.reverse(-8214565720323784704L);
        saltColumnIndex = Integer.reverse(2013265920);
        saltColumnSeed = Long.reverse(7581725186134444685L);
        registrationColumnIndex = Integer.reverse(-134217728);
        registrationColumnSeed = Long.reverse(-1785762038796186995L);
        registrationColumnMask = Long.reverse(-8214565720323784704L);
        lastLoginColumnIndex = 1 >>> 123 | 1 << ~123 + 1;
        lastLoginColumnSeed = Long.reverse(7581725186134444685L);
        // 34603008 is 0x2100000 and 244 mod 32 is 20, so rotating right by 20 gives 0x21 = 33;
        // Integer.reverse(-2080374784) moves bits 31 and 26 to 0 and 5, also giving 33, so both
        // tables hold entries 0 to 32.
        decryptedCount = 34603008 >>> 244 | 34603008 << ~244 + 1;
        encryptedCount = Integer.reverse(-2080374784);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must stay after both arrays are allocated, because loadEncryptedStrings writes into
        // encrypted and that field is null until the allocation just before this call.
        loadEncryptedStrings();
    }

    @Override
    protected void setupDataSource(LoginFileStore fileStore) {
        // Each setting is read from fileStore under a key returned by one helper; the value
        // returned by a second helper, or defaultPort for the port, is used when the key is
        // absent.
        int port = fileStore.getInt(portPath(portPathIndex, portPathSeed), defaultPort);
        String host = fileStore.getString(hostPath(hostPathIndex, hostPathSeed ^ hostPathMask),
                defaultHost(defaultHostIndex & defaultHostMask, defaultHostSeed));
        String username = fileStore.getString(usernamePath(usernamePathIndex, usernamePathSeed ^ usernamePathMask),
                defaultUsername(defaultUsernameIndex, defaultUsernameSeed ^ defaultUsernameMask));
        String password = fileStore.getString(passwordPath(passwordPathIndex, passwordPathSeed ^ passwordPathMask),
                defaultPassword(defaultPasswordIndex & defaultPasswordMask, defaultPasswordSeed));
        String database = fileStore.getString(databasePath(databasePathIndex, databasePathSeed),
                defaultDatabase(defaultDatabaseIndex, defaultDatabaseSeed ^ defaultDatabaseMask));
        // Nothing is added to this Properties object, so the server entry gets no extra properties
        // from this method.
        Properties properties = new Properties();
        // Overwrites the inherited dataSource on every call, so calling this method again replaces
        // the previously built source rather than adding another.
        dataSource = HikariDatabaseSettings.createNoConsumer(that,
                ServerEntry.create(host, port, username, password, database, properties));
    }

    // Decrypts the string stored at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with two fixed constants, so each seed gives its own DES key;
        // only the first successful call for an index decrypts, so later calls for that index
        // return the cached text whatever seed they pass.
        long key = seed ^ 0x71L ^ 0xde7116463dd40a67L;
        // Nothing here is synchronized, so two threads that miss the cache at once may both
        // decrypt and store the entry, and the later store replaces the earlier one.
        if (EncodedStrings.decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A failure to obtain the cipher or the key factory becomes an unchecked
            // RuntimeException, so callers never receive those as checked exceptions.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 114, 70));
            }
            // Splits the 64-bit key into 8 bytes, most significant first: byte 0 is bits 63 to 56
            // and byte n is (key << 8n) >>> 56, so a key of 0x0102030405060708 gives the bytes 1,
            // 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses the 8 bytes just built as the key
            // material, and the IV is a fresh array of eight zero bytes on every call.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. Malformed Base64 throws
            // IllegalArgumentException, and a wrong key or bad padding throws BadPaddingException;
            // either way the cache entry stays null, so the next call tries again.
            EncodedStrings.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return EncodedStrings.decrypted[index];
    }

    /**
     * Passes ConstantsHolder.SOURCE_TYPE and two looked-up strings to SqlQuery; the lookups run
     * during construction, so a failure in either aborts creating the instance.
     */
    public EncodedStrings(AuthPlugin plugin) {
        super(plugin, ConstantsHolder.SOURCE_TYPE, sourceName(sourceNameIndex & sourceNameMask, sourceNameSeed),
                sourceDetail(sourceDetailIndex, sourceDetailSeed ^ sourceDetailMask));
    }

    /**
     * Handles one row. It reads the alias, the UUID and the column fetched through crackedColumn,
     * then branches on the provider column: a recognized provider leads to an import, and anything
     * else leads to an exception.
     */
    @Override
    protected void readAccount(ResultSet resultSet) throws SQLException {
        // alias is an inherited field, so this row's alias is still visible to SqlQuery code after
        // this method returns.
        alias = resultSet.getString(aliasColumn(aliasColumnIndex, aliasColumnSeed ^ aliasColumnMask));
        UUID uuid = UuidParser.parseUuid(resultSet.getString(uuidColumn(uuidColumnIndex, uuidColumnSeed ^ uuidColumnMask)));
        String cracked = resultSet.getString(crackedColumn(crackedColumnIndex, crackedColumnSeed));
        // The column value is kept only when the flag column holds exactly 1; any other integer
        // clears it, and so does SQL NULL, which getInt reports as 0.
        if ((resultSet.getInt(crackedFlagColumn(crackedFlagColumnIndex, crackedFlagColumnSeed)) == crackedFlagEnabled
                ? crackedFlagTrue : crackedFlagFalse) == 0) {
            cracked = null;
        }
        // toUpperCase with Locale.ENGLISH makes the match independent of the JVM's default locale;
        // if the provider column is NULL, getString returns null and this call throws
        // NullPointerException.
        String provider = resultSet.getString(providerColumn(providerColumnIndex & providerColumnMask, providerColumnSeed))
                .toUpperCase(Locale.ENGLISH);
        String key = provider;
        int index = EncodedStrings.noProvider;
        // The hash code only narrows the candidates, and each case still confirms the match with
        // equals, so another string with the same hash cannot be taken for a provider.
        switch (key.hashCode()) {
            case -1850268089:
                if (key.equals(secondProvider(secondProviderIndex, secondProviderSeed))) {
                    index = secondProviderValue;
                }
                break;
            case -1850265334:
                if (key.equals(thirdProvider(thirdProviderIndex, thirdProviderSeed ^ thirdProviderMask))) {
                    index = thirdProviderValue;
                }
                break;
            case 76158:
                if (key.equals(firstProvider(firstProviderIndex, firstProviderSeed ^ firstProviderMask))) {
                    index = firstProviderValue;
                }
                break;
            default:
                break;
        }
        // All three recognized providers take the same import path; they differ only in the
        // provider text that goes into the hash string.
        switch (index) {
            case 0:
            case 1:
            case 2:
                {
                    // Builds prefix + provider + separator + value. String concatenation renders a
                    // null value as the text "null", so a row whose flag cleared the value still
                    // produces a hash string ending in null.
                    String piceString = hashPrefix(hashPrefixIndex, hashPrefixSeed ^ hashPrefixMask) + provider
                            + hashSeparator(hashSeparatorIndex, hashSeparatorSeed) + cracked;
                    String salt = resultSet.getString(saltColumn(saltColumnIndex, saltColumnSeed));
                    // Both times are read into local longs before importAccount runs, so the
                    // callback only uses captured values and never reads resultSet, which may
                    // already have moved on by the time the callback runs.
                    long registrationTime = resultSet.getLong(registrationColumn(registrationColumnIndex,
                            registrationColumnSeed ^ registrationColumnMask));
                    long lastLoginTime = resultSet.getLong(lastLoginColumn(lastLoginColumnIndex, lastLoginColumnSeed));
                    // importAccount receives the alias, the hash string, the salt and the UUID,
                    // plus a callback that sets the two times on the account it creates.
                    importAccount(alias, piceString, salt, uuid,
                            account -> account.setTimes(registrationTime, lastLoginTime));
                    return;
                }
            default:
                // An unrecognized provider stops the import of this row; the exception message
                // ends with the uppercased provider text, which helps identify the offending row.
                throw new UnsupportedOperationException(unsupportedMessage(unsupportedMessageIndex,
                        unsupportedMessageSeed ^ unsupportedMessageMask) + provider);
        }
    }

    @Override
    public boolean isAvailable() {
        // Returns true only when the superclass reports availability and all seven checks on the
        // named config file pass; a false from the superclass skips reading the config altogether.
        if (super.isAvailable()) {
            LoginFileStore fileStore = getConfig(configName(configNameIndex,
                    configNameSeed ^ configNameMask));
            // The && chain stops at the first failing check, so later keys are not looked up. The
            // second check calls missingFileOffset instead of contains, and it must also return
            // true. The ternary then yields availableValue & 1, which is 1 and so true, or
            // unavailableValue & 1, which is 0 and so false.
            return fileStore.contains(firstRequiredKey(firstRequiredIndex, firstRequiredSeed))
                    && fileStore.missingFileOffset(secondRequiredKey(secondRequiredIndex, secondRequiredSeed ^ secondRequiredMask))
                    && fileStore.contains(thirdRequiredKey(thirdRequiredIndex, thirdRequiredSeed))
                    && fileStore.contains(fourthRequiredKey(fourthRequiredIndex, fourthRequiredSeed ^ fourthRequiredMask))
                    && fileStore.contains(fifthRequiredKey(fifthRequiredIndex, fifthRequiredSeed ^ fifthRequiredMask))
                    && fileStore.contains(sixthRequiredKey(sixthRequiredIndex, sixthRequiredSeed))
                    && fileStore.contains(seventhRequiredKey(seventhRequiredIndex, seventhRequiredSeed)) ? (availableValue & 1) != 0
                    : (unavailableValue & 1) != 0;
        }
        // disabledValue is 0, so this branch always returns false.
        return disabledValue != 0;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncryptedStrings() {
        // Every throwable leaves through rethrow unchanged. Because this runs inside the static
        // initializer, anything that is not an Error reaches callers as
        // ExceptionInInitializerError, and the class can no longer be used.
        try {
            // The seed is stored in a static field before use, and the key is derived from it with
            // one XOR, whereas a(int, long) also XORs in 0x71.
            stringKeySeed = -5669833912343466777L;
            long key = stringKeySeed ^ 0xde7116463dd40a67L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop body runs once with round 0, and that case assigns every
            // entry from 0 to 32 exactly once, matching encryptedCount.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is the unchanged return value of one of StringDecoder7's
                        // methods A to F; a(int, long) later treats it as Base64 text.
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 112, 65);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 112, 67);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 112, 65);
                        encrypted[8] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[9] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[10] = StringDecoder7.A("",
                                (byte) 112, 65);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[12] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[13] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[14] = StringDecoder7.C("",
                                (byte) 112, 67);
                        encrypted[15] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[16] = StringDecoder7.A("",
                                (byte) 112, 65);
                        encrypted[17] = StringDecoder7.A("",
                                (byte) 112, 65);
                        encrypted[18] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[19] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[20] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[21] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[22] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[23] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[24] = StringDecoder7.A("",
                                (byte) 112, 65);
                        encrypted[25] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[26] = StringDecoder7.A("",
                                (byte) 112, 65);
                        encrypted[27] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[28] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[29] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[30] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[31] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[32] = StringDecoder7.B("",
                                (byte) 112, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 112, 67);
                        encrypted[1] = StringDecoder7.A("",
                                (byte) 112, 65);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[5] = StringDecoder7.C("",
                                (byte) 112, 67);
                        encrypted[6] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[7] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[8] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[9] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[10] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[11] = StringDecoder7.C("",
                                (byte) 112, 67);
                        encrypted[12] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[13] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[14] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[15] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[16] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[17] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[18] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[19] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[20] = StringDecoder7.C("",
                                (byte) 112, 67);
                        encrypted[21] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[22] = StringDecoder7.C("",
                                (byte) 112, 67);
                        encrypted[23] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[24] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[25] = StringDecoder7.F("",
                                (byte) 112, 70);
                        encrypted[26] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encrypted[27] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[28] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[29] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[30] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encrypted[31] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encrypted[32] = StringDecoder7.F("",
                                (byte) 112, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 112, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 112, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow's declared return type only lets this line read as a throw; the throwable
            // itself leaves from inside rethrow.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap method that binds each call site to the string decryption method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Creates a MutableCallSite whose target is a static method of this class, found through
        // the given lookup and adapted with asType to the requested type. A lookup failure or an
        // impossible conversion lands in the catch below.
        try {
            return new MutableCallSite(lookup.findStatic(EncodedStrings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 31, 70), EncodedStrings.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The wrapping exception keeps the requested name and type in its message and the
            // original exception as its cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 31, 67) + name + StringDecoder7.D("", (byte) 31, 68)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to the type variable T is unchecked and erased, so the throwable leaves unchanged
     * and callers can throw checked exceptions without declaring them; the return type only lets
     * callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site in cell 0 on first use, then invokes its target with this index and
     * seed. A linking error is cached in the cell and thrown again on every later call instead of
     * being retried.
     */
    private static String portPath(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        // Two threads may both find the cell empty and both link; keep stores only the first
        // result, and both go on with that one.
        if (linked == null) {
            try {
                // Linkage.site receives bootstrapHandle(), then the lookup, a name and siteType()
                // as the three bootstrap arguments; siteType() must come third, because site
                // compares it with the target's type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static types at this call to be exactly (int, long)
            // returning String; the (String) cast and the parameter types make them match
            // siteType, and changing either throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked or not, is rethrown unchanged through
            // Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up a static method of this class with bootstrapType once and caches the handle in cell
     * 1, which is why the text helpers use cells 0 and 2 to 33.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncodedStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted by Linkage.failure into the matching
                // LinkageError, so the cell can cache them like any other linking error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed, so every later call fails the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * The shape (Lookup, String, MethodType) returning Object, the same parameter list as c; the
     * lookup in bootstrapHandle uses this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every helper's call site must have: (int, long) returning String, the same shape as
     * a(int, long).
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2; setupDataSource calls it for the key under which the host is read. Each helper
     * needs its own cell, because sharing one would hand this helper another helper's call site.
     */
    private static String hostPath(int index, long seed) {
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
     * Uses cell 3; its result is the host used when fileStore lacks the host key.
     */
    private static String defaultHost(int index, long seed) {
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
     * Uses cell 4; setupDataSource calls it for the key of the user name.
     */
    private static String usernamePath(int index, long seed) {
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
     * Uses cell 5; its result is the user name used when that key is missing.
     */
    private static String defaultUsername(int index, long seed) {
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
     * Uses cell 6; setupDataSource calls it for the key of the password.
     */
    private static String passwordPath(int index, long seed) {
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
     * Uses cell 7; its result is the password used when the password key is missing.
     */
    private static String defaultPassword(int index, long seed) {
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
     * Uses cell 8; setupDataSource calls it for the key of the database name.
     */
    private static String databasePath(int index, long seed) {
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
     * Uses cell 9; its result is the database name used when that key is missing.
     */
    private static String defaultDatabase(int index, long seed) {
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
     * Uses cell 10; the constructor calls it for the first text passed to SqlQuery.
     */
    private static String sourceName(int index, long seed) {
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
     * Uses cell 11; the constructor calls it for the second text passed to SqlQuery.
     */
    private static String sourceDetail(int index, long seed) {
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
     * Uses cell 12; readAccount calls it for the column that fills alias.
     */
    private static String aliasColumn(int index, long seed) {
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
     * Uses cell 13; readAccount calls it for the column passed to UuidParser.parseUuid.
     */
    private static String uuidColumn(int index, long seed) {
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
     * Uses cell 14; readAccount calls it for the column whose value ends the hash string.
     */
    private static String crackedColumn(int index, long seed) {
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
     * Uses cell 15; readAccount calls it for the integer column that decides whether that value is
     * kept.
     */
    private static String crackedFlagColumn(int index, long seed) {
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
     * Uses cell 16; readAccount calls it for the provider column, which is uppercased before
     * matching.
     */
    private static String providerColumn(int index, long seed) {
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
     * Uses cell 17; readAccount compares the provider with its result under the case for hash
     * -1850268089.
     */
    private static String secondProvider(int index, long seed) {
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
     * Uses cell 18; readAccount compares the provider with its result under the case for hash
     * -1850265334.
     */
    private static String thirdProvider(int index, long seed) {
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
     * Uses cell 19; readAccount compares the provider with its result under the case for hash
     * 76158.
     */
    private static String firstProvider(int index, long seed) {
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
     * Uses cell 20; its result starts every hash string that readAccount builds.
     */
    private static String hashPrefix(int index, long seed) {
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
     * Uses cell 21; its result separates the provider from the value in the hash string.
     */
    private static String hashSeparator(int index, long seed) {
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
     * Uses cell 22; readAccount calls it for the column passed to importAccount as the salt.
     */
    private static String saltColumn(int index, long seed) {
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
     * Uses cell 23; readAccount calls it for the registration time column, read with getLong.
     */
    private static String registrationColumn(int index, long seed) {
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
     * Uses cell 24; readAccount calls it for the last-login time column, read with getLong.
     */
    private static String lastLoginColumn(int index, long seed) {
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
     * Uses cell 25; its result begins the message of the exception thrown for an unrecognized
     * provider.
     */
    private static String unsupportedMessage(int index, long seed) {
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
     * Uses cell 26; isAvailable calls it for the name passed to getConfig.
     */
    private static String configName(int index, long seed) {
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
     * Uses cell 27; isAvailable checks its result first, and a false there skips all six later
     * checks.
     */
    private static String firstRequiredKey(int index, long seed) {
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
     * Uses cell 28; its result is the only one isAvailable passes to missingFileOffset instead of
     * contains.
     */
    private static String secondRequiredKey(int index, long seed) {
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
     * Uses cell 29, the third key isAvailable requires the config file to contain.
     */
    private static String thirdRequiredKey(int index, long seed) {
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

    /**
     * Uses cell 30, the fourth key isAvailable requires.
     */
    private static String fourthRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 31, the fifth key isAvailable requires.
     */
    private static String fifthRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 32, the sixth key isAvailable requires.
     */
    private static String sixthRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 33, the last of the 34 cells and the last key isAvailable checks.
     */
    private static String seventhRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or the error raised while linking it) once per cell.
    private static final class Linkage {
        /**
         * Thirty-four cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 33 hold one
         * call site each; an index of 34 or more throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(34);
        /**
         * The callers in this class set exactly one of value and error: a successful link stores a
         * value with a null error, and a failed one stores a null value with the error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell, so the first stored result wins. Returning
         * cells.get rather than the new object gives every racing caller that same winner.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error, if any, on every call, so a cell that failed to link fails the
         * same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments (a lookup, a name and a MethodType in
         * this class) and accepts the result only if it is a CallSite whose target type equals
         * arguments[2].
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
         * Maps a reflective exception to the LinkageError a JVM link would raise. A LinkageError
         * cause is returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become their Error counterparts, and any other exception becomes
         * IncompatibleClassChangeError.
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
            // The new error's cause is the original exception's cause when there is one, and
            // otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked cast as rethrow, used in each helper's catch block so that the
         * target's throwables leave unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
