/*
 * Loads account rows and builds the database connection for an account store, fetching every
 * string it needs at run time from an encrypted table: column names, config keys, defaults and
 * messages. Each string comes from a private accessor that takes an index and a 64-bit key. On
 * first use the accessor links a call site whose target is the decrypting method found by
 * bootstrap, caches it in a shared atomic slot, and then invokes it. The static initializer must
 * finish first, because it sets the index and key fields, allocates the string arrays and loads
 * the encrypted entries. setupConnection reads host, port, database, credentials and driver from
 * the config and stores a connection factory, and loadRecord reads one row and marks and saves the
 * named account when its flag column holds true.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides two hooks of AbstractAccountStore and works on the inherited fields label, saltSize,
 * source, seedC and seedI, none of which are declared here.
 */
public class AccountRecordLoader extends AbstractAccountStore {

    /**
     * The name column is read into label before the flag is tested, so label holds the current
     * row's name even when no account is touched. Boolean.parseBoolean is true only for a
     * case-insensitive "true"; a null value or text such as "1" or "yes" gives false, and
     * checkAccount is then skipped for that row.
     */
    @Override
    protected void loadRecord(ResultSet rs) throws SQLException {
        label = rs.getString(nameColumn(nameColumnIndex, nameColumnSeed));
        if (Boolean.parseBoolean(rs.getString(flagColumn(flagColumnIndex, flagColumnSeed)))) {
            checkAccount(label);
        }
    }

    /**
     * Both string arguments are decrypted while the superclass call is evaluated. This works
     * because class initialization, including the static block, completes before any instance is
     * built. Each key argument is seed XOR mask, the pairing the masked field groups use
     * throughout.
     */
    public AccountRecordLoader(com.prisarel.login.Player2 PluginContext) {
        super(PluginContext,
                AccountTable.N,
                firstSuperArgument(firstSuperArgumentIndex, firstSuperArgumentSeed ^ firstSuperArgumentMask),
                secondSuperArgument(secondSuperArgumentIndex, secondSuperArgumentSeed ^ secondSuperArgumentMask));
    }

    // Index and key parts for the encrypted string table, one group per looked-up string.
    private static int firstSuperArgumentIndex = Integer.reverse(0);
    private static long firstSuperArgumentSeed;
    private static long firstSuperArgumentMask;
    private static int secondSuperArgumentIndex;
    private static long secondSuperArgumentSeed;
    private static long secondSuperArgumentMask;
    private static int databaseKeyIndex;
    private static long databaseKeySeed;
    private static int databaseDefaultIndex;
    private static long databaseDefaultSeed;
    private static int databaseMissingIndex;
    private static long databaseMissingSeed;
    private static int driverKeyIndex;
    private static long driverKeySeed;
    private static long driverKeyMask;
    private static int portKeyIndex;
    private static long portKeySeed;
    private static int portDefault;
    private static int hostKeyIndex;
    private static int hostKeyIndexMask;
    private static long hostKeySeed;
    private static int hostDefaultIndex;
    private static long hostDefaultSeed;
    private static long hostDefaultMask;
    private static int userKeyIndex;
    private static long userKeySeed;
    private static long userKeyMask;
    private static int userDefaultIndex;
    private static long userDefaultSeed;
    private static int passwordKeyIndex;
    private static long passwordKeySeed;
    private static long passwordKeyMask;
    private static int passwordDefaultIndex;
    private static long passwordDefaultSeed;
    private static long passwordDefaultMask;
    private static int optionKeyIndex;
    private static long optionKeySeed;
    private static long optionKeyMask;
    private static int optionDefault;
    private static int optionPropertyIndex;
    private static long optionPropertySeed;
    private static int extraPropertyIndex;
    private static long extraPropertySeed;
    private static long extraPropertyMask;
    private static int extraValueIndex;
    private static long extraValueSeed;
    private static long extraValueMask;
    private static int firstDriverIndex;
    private static long firstDriverSeed;
    private static long firstDriverMask;
    private static int secondDriverIndex;
    private static long secondDriverSeed;
    private static long secondDriverMask;
    private static int unsupportedDriverIndex;
    private static long unsupportedDriverSeed;
    private static long unsupportedDriverMask;
    private static int nameColumnIndex;
    private static long nameColumnSeed;
    private static int flagColumnIndex;
    private static long flagColumnSeed;
    private static int nullNameIndex;
    private static int nullNameIndexMask;
    private static long nullNameSeed;
    private static int emptyNameIndex;
    private static int emptyNameIndexMask;
    private static long emptyNameSeed;
    private static int lookupFlag;
    private static int missingPrefixIndex;
    private static long missingPrefixSeed;
    private static long missingPrefixMask;
    private static int missingSuffixIndex;
    private static long missingSuffixSeed;
    private static long missingSuffixMask;
    private static int pluginArrayLength;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long cipherKey;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        // Every field gets a bit-reversed or rotated literal, so the value stored differs from the
        // literal written. Groups with a mask hand their accessor seed XOR mask as the key, and
        // groups without one hand the seed alone.
        firstSuperArgumentSeed = Long.reverse(7374275002992139241L);
        firstSuperArgumentMask = Long.reverse(-5188146770730811392L);
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, so this index is
        // 1.
        secondSuperArgumentIndex = Integer.reverse(Integer.MIN_VALUE);
        secondSuperArgumentSeed = Long.reverse(7374275002992139241L);
        secondSuperArgumentMask = Long.reverse(-5188146770730811392L);
        databaseKeyIndex = Integer.reverse(1073741824);
        databaseKeySeed = Long.reverse(-2425557786166060055L);
        databaseDefaultIndex = Integer.reverse(-1073741824);
        databaseDefaultSeed = Long.reverse(-2425557786166060055L);
        // The form x >>> n | x << ~n + 1 is a right rotation by n, because ~n + 1 equals -n and
        // int shifts use only the low five bits of the distance. Here 255 & 31 is 31, so 2 >>> 31
        // is 0 and 2 << -255 shifts by 1, giving 4; the trailing & ~0 keeps every bit.
        databaseMissingIndex = (2 >>> 255 | 2 << ~255 + 1) & ~0;
        databaseMissingSeed = Long.reverse(-2425557786166060055L);
        driverKeyIndex = Integer.reverse(-1610612736);
        driverKeySeed = Long.reverse(7374275002992139241L);
        driverKeyMask = Long.reverse(-5188146770730811392L);
        portKeyIndex = 98304 >>> 110 | 98304 << ~110 + 1;
        portKeySeed = Long.reverse(-2425557786166060055L);
        portDefault = 981467139 >>> 182 | 981467139 << ~182 + 1;
        hostKeyIndex = (3670016 >>> 115 | 3670016 << ~115 + 1) & ~0;
        // Rotating -1 leaves -1: 0xFF from the unsigned shift by 24 ORed with 0xFFFFFF00 from the
        // shift by 8. ANDing this mask into hostKeyIndex therefore keeps the index as is, and
        // nullNameIndexMask and emptyNameIndexMask work out to -1 the same way.
        hostKeyIndexMask = -1 >>> 248 | -1 << ~248 + 1;
        hostKeySeed = Long.reverse(-2425557786166060055L);
        hostDefaultIndex = Integer.reverse(268435456);
        hostDefaultSeed = Long.reverse(7374275002992139241L);
        hostDefaultMask = Long.reverse(-5188146770730811392L);
        userKeyIndex = Integer.reverse(-1879048192);
        userKeySeed = Long.reverse(7374275002992139241L);
        userKeyMask = Long.reverse(-5188146770730811392L);
        userDefaultIndex = 83886080 >>> 215 | 83886080 << -215;
        userDefaultSeed = Long.reverse(-2425557786166060055L);
        passwordKeyIndex = Integer.reverse(-805306368);
        passwordKeySeed = Long.reverse(7374275002992139241L);
        passwordKeyMask = Long.reverse(-5188146770730811392L);
        passwordDefaultIndex = Integer.reverse(805306368);
        passwordDefaultSeed = Long.reverse(7374275002992139241L);
        passwordDefaultMask = Long.reverse(-5188146770730811392L);
        optionKeyIndex = (26624 >>> 107 | 26624 << ~107 + 1) & ~0;
        optionKeySeed = Long.reverse(7374275002992139241L);
        optionKeyMask = Long.reverse(-5188146770730811392L);
        // Rotating 0 yields 0, so optionDefault is 0 and setupConnection's fallback for the
        // boolean option is false.
        optionDefault = 0 >>> 72 | 0 << -72;
        optionPropertyIndex = (57344 >>> 76 | 57344 << -76) & ~0;
        optionPropertySeed = Long.reverse(-2425557786166060055L);
        extraPropertyIndex = -536870911 >>> 253 | -536870911 << -253;
        extraPropertySeed = Long.reverse(7374275002992139241L);
        extraPropertyMask = Long.reverse(-5188146770730811392L);
        extraValueIndex = 16 >>> 128 | 16 << ~128 + 1;
        extraValueSeed = Long.reverse(7374275002992139241L);
        extraValueMask = Long.reverse(-5188146770730811392L);
        firstDriverIndex = Integer.reverse(-2013265920);
        firstDriverSeed = Long.reverse(7374275002992139241L);
        firstDriverMask = Long.reverse(-5188146770730811392L);
        secondDriverIndex = 1207959552 >>> 186 | 1207959552 << ~186 + 1;
        secondDriverSeed = Long.reverse(7374275002992139241L);
        secondDriverMask = Long.reverse(-5188146770730811392L);
        unsupportedDriverIndex = 622592 >>> 239 | 622592 << ~239 + 1;
        unsupportedDriverSeed = Long.reverse(7374275002992139241L);
        unsupportedDriverMask = Long.reverse(-5188146770730811392L);
        nameColumnIndex = Integer.reverse(671088640);
        nameColumnSeed = Long.reverse(-2425557786166060055L);
        flagColumnIndex = Integer.reverse(-1476395008);
        flagColumnSeed = Long.reverse(-2425557786166060055L);
        nullNameIndex = Integer.reverse(1744830464);
        nullNameIndexMask = (-1 >>> 169 | -1 << -169) & ~0;
        nullNameSeed = Long.reverse(-2425557786166060055L);
        emptyNameIndex = 376832 >>> 142 | 376832 << ~142 + 1;
        emptyNameIndexMask = (-1 >>> 10 | -1 << ~10 + 1) & ~0;
        emptyNameSeed = Long.reverse(-2425557786166060055L);
        // A rotation by 0 leaves 1, so lookupFlag is 1 and checkAccount passes true as the last
        // argument to findAccount.
        lookupFlag = (1 >>> 0 | 1 << -0) & ~0;
        missingPrefixIndex = Integer.reverse(402653184);
        missingPrefixSeed = Long.reverse(7374275002992139241L);
        missingPrefixMask = Long.reverse(-5188146770730811392L);
        missingSuffixIndex = (52428800 >>> 213 | 52428800 << -213) & ~0;
        missingSuffixSeed = Long.reverse(7374275002992139241L);
        missingSuffixMask = Long.reverse(-5188146770730811392L);
        // Integer.reverse(0) is 0, so checkAccount hands save a Plugin2 array of length zero.
        pluginArrayLength = Integer.reverse(0);
        // 1476395008 is 0x58000000, with bits 30, 28 and 27 set. Reversal moves them to bits 1, 3
        // and 4, so both counts are 2 + 8 + 16 = 26, matching slots 0 to 25 written by
        // initEncryptedStrings and read by index in a.
        decryptedCount = Integer.reverse(1476395008);
        encryptedCount = Integer.reverse(1476395008);
        // The arrays must exist before initEncryptedStrings runs. Otherwise its first store into
        // encryptedStrings raises a NullPointerException, which its catch block rethrows and which
        // then fails class initialization.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * Builds and initializes a decrypting cipher, then fills encryptedStrings. Any Throwable is
     * rethrown unchanged. Because this runs inside the static initializer, an Error escapes as
     * itself and anything else reaches callers as ExceptionInInitializerError, after which the
     * class is unusable.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = -7504748815559333274L;
            // The same constant is XORed into the key in a, so both places turn a 64-bit seed into
            // DES key bytes by one rule.
            long keySeed = cipherKey ^ 0xFAD6F54FEBAF9277L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the seed into eight bytes, most significant first. Byte 0 is bits 63 to 56.
            // For p = 1 the left shift by 8 drops the top byte and >>> 56 then leaves bits 55 to
            // 48, continuing until p = 7 yields the lowest byte. DESKeySpec reads the first eight
            // bytes of this array.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int p = 1; p < 8; p++) {
                keyBytes[p] = (byte) (keySeed << p * 8 >>> 56);
            }
            // An all-zero eight-byte IV goes with the key; a uses the same IV, so both ciphers are
            // set up identically apart from the seed.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // limit is 1, so the loop body runs once with idx 0, and that branch writes all 26
            // slots.
            int limit = 1, idx = 0;
            while (idx < limit) {
                switch (idx) {
                    case 0 -> {
                        // Each entry is the text a StringDecoder7 helper returns for a fixed byte
                        // and int pair. a later Base64-decodes and decrypts the entry whose slot
                        // matches the requested index.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 96, 70);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 96, 67);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
                    case 4 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                    default -> {}
                }
                idx++;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked throws the caught Throwable itself and never returns, so this throw
            // statement exists only to tell the compiler the path ends.
            throw rethrowUnchecked(thrown);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int idx, long ctx) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // A null slot in decryptedCache means not yet decrypted. After the first success the slot
        // is returned with no further work. The key is ctx XOR 0x1D XOR the shared constant, so
        // the key depends on ctx, but once a slot is cached, a later call for that idx gets the
        // cached text whatever ctx it passes.
        long keySeed = ctx ^ 0x1DL ^ 0xFAD6F54FEBAF9277L;
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Failing to obtain the cipher or key factory becomes an unchecked
                // RuntimeException whose message comes from StringDecoder7, so callers never see
                // the checked lookup exceptions.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 102, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int p = 1; p < 8; p++) {
                keyBytes[p] = (byte) (keySeed << p * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in a single doFinal call and read as UTF-8. A
            // bad key or entry throws BadPaddingException or IllegalBlockSizeException here before
            // the store, so the slot stays null and the next call tries again.
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * The database name is the only setting rejected when empty. The check runs after the default
     * is applied, so a missing configured value fails only if the decrypted default is empty as
     * well.
     */
    @Override
    protected void setupConnection(CacheFile config) {
        String database = config.getString(databaseKey(databaseKeyIndex, databaseKeySeed), databaseDefault(databaseDefaultIndex, databaseDefaultSeed));
        if (database.isEmpty()) throw new IllegalArgumentException(databaseMissingMessage(databaseMissingIndex, databaseMissingSeed));

        // The driver text is trimmed and lowercased with Locale.ENGLISH so the substring tests
        // below do not depend on the JVM's default locale; under Turkish rules, for example, "I"
        // would lowercase to a dotless i and never match.
        String driver = config.getValue(driverKey(driverKeyIndex, driverKeySeed ^ driverKeyMask))
                .trim().toLowerCase(Locale.ENGLISH);
        // The port falls back to the rotated literal portDefault, while host, user and password
        // fall back to decrypted default strings.
        final int port = config.getInt(portKey(portKeyIndex, portKeySeed), portDefault);
        final String host = config.getString(hostKey(hostKeyIndex & hostKeyIndexMask, hostKeySeed), hostDefault(hostDefaultIndex, hostDefaultSeed ^ hostDefaultMask)),
                user = config.getString(userKey(userKeyIndex, userKeySeed ^ userKeyMask), userDefault(userDefaultIndex, userDefaultSeed)),
                password = config.getString(passwordKey(passwordKeyIndex, passwordKeySeed ^ passwordKeyMask), passwordDefault(passwordDefaultIndex, passwordDefaultSeed ^ passwordDefaultMask));
        // optionDefault != 0 is false, so the option is off unless the config sets it.
        final boolean optionEnabled = config.getBoolean(optionKey(optionKeyIndex, optionKeySeed ^ optionKeyMask), optionDefault != 0);

        // The Properties object gets two entries, the option as the text "true" or "false" and one
        // fixed decrypted name-value pair, and is passed inside the Endpoint to whichever factory
        // is chosen.
        final Properties properties = new Properties();
        properties.setProperty(optionProperty(optionPropertyIndex, optionPropertySeed), Boolean.toString(optionEnabled));
        properties.setProperty(extraProperty(extraPropertyIndex, extraPropertySeed ^ extraPropertyMask), extraPropertyValue(extraValueIndex, extraValueSeed ^ extraValueMask));

        // Drivers are matched by substring in this order, so a value containing both decrypted
        // names takes the first branch. The factory's result is stored in the inherited seedC; any
        // other driver text throws UnsupportedOperationException with the lowercased driver
        // appended to a decrypted prefix.
        if (driver.contains(firstDriverName(firstDriverIndex, firstDriverSeed ^ firstDriverMask))) {
            seedC = HikariSettings.create(saltSize, Endpoint.of(
                    host, port, database, user, password, properties));
        } else if (driver.contains(secondDriverName(secondDriverIndex, secondDriverSeed ^ secondDriverMask))) {
            seedC = ConnectionFactory.create(
                    saltSize,
                    Endpoint.of(host, port, database, user, password, properties));
        } else throw new UnsupportedOperationException(unsupportedDriverMessage(unsupportedDriverIndex, unsupportedDriverSeed ^ unsupportedDriverMask) + driver);
    }

    /**
     * Null and empty names are rejected with IllegalArgumentException before the password store is
     * touched.
     */
    private void checkAccount(final String name) {
        if (name == null) throw new IllegalArgumentException(nullNameMessage(nullNameIndex & nullNameIndexMask, nullNameSeed));
        if (name.isEmpty()) throw new IllegalArgumentException(emptyNameMessage(emptyNameIndex & emptyNameIndexMask, emptyNameSeed));

        // The lookup passes the name, two nulls and true (from lookupFlag). A null result throws a
        // RuntimeException whose message places the name between a decrypted prefix and suffix.
        final PasswordStore store = saltSize.getPasswordStore();
        final Account2 account = store.findAccount(name, null, null, lookupFlag != 0);
        if (account == null) throw new RuntimeException(missingAccountPrefix(missingPrefixIndex, missingPrefixSeed ^ missingPrefixMask) + name + missingAccountSuffix(missingSuffixIndex, missingSuffixSeed ^ missingSuffixMask));
        // An already marked account returns early, so several rows naming one account lead to a
        // single mark and a single save.
        if (account.isMarked()) return;

        // mark runs before save, so when save returns false the account stays marked in memory but
        // seedI is not incremented.
        account.mark();
        if (store.save(source, account, new Plugin2[pluginArrayLength])) seedI += 1L;
    }

    /**
     * Erasure turns the cast to E into a no-op, so any Throwable, checked or not, leaves unwrapped
     * and undeclared. The RuntimeException return type lets callers write throw in front, ending
     * the path for the compiler.
     */
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws E {
        throw (E) e;
    }

    /**
     * Reached through CallSiteLinker.link with the lookup, a name and a type. It finds a static
     * method of this class by the name built from the byte array, using the descriptor
     * StringDecoder7 returns, adapts it with asType to the requested (int, long) to String type,
     * and wraps it in a MutableCallSite. Any failure becomes a RuntimeException naming the
     * requested name and type, which link then wraps as BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 60, 69), AccountRecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 60, 67) + name + StringDecoder7.D("", (byte) 60, 68) + type.toString(), ex);
        }
    }

    /**
     * Slot 0 holds this accessor's linked call site. The first call links and stores it; if
     * linking throws a LinkageError, including BootstrapMethodError from link, the error is stored
     * instead and every later call rethrows that same error rather than linking again. The
     * (String) cast and the int and long arguments make up the exact call type invokeExact
     * demands, so changing either throws WrongMethodTypeException. The result is the column read
     * into label.
     */
    private static String nameColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // propagate rethrows whatever the target threw, including the checked cipher
            // exceptions declared by the decrypting method, without wrapping.
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of bootstrap, which all 26 accessors pass to link. Reflective
     * failures go through toLinkageError so they can be stored and rethrown like any linking
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(1,
                        MethodHandles.lookup().findStatic(AccountRecordLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(1, null, error);
            }
        }
        return (MethodHandle) linked.resolve();
    }

    /**
     * findStatic needs this exact type, matching bootstrap's (Lookup, String, MethodType) to
     * Object signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The same type serves as the requested call-site type and as the type link compares the
     * linked target against, so the two always agree.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and caching as nameColumn, in slot 2. The result names the column whose text
     * decides whether loadRecord calls checkAccount.
     */
    private static String flagColumn(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 3. The result becomes the third argument of the superclass constructor call.
     */
    private static String firstSuperArgument(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 4. The result becomes the fourth argument of the superclass constructor call.
     */
    private static String secondSuperArgument(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 5. The result is the config key for the database name.
     */
    private static String databaseKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 6. The result is the default database name, used when the key is absent.
     */
    private static String databaseDefault(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 7. The result is the message of the IllegalArgumentException for an empty database
     * name.
     */
    private static String databaseMissingMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 8. The result is the key passed to config.getValue for the driver text.
     */
    private static String driverKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 9. The result is the config key for the port, which falls back to portDefault.
     */
    private static String portKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 10. The result is the config key for the host; the index reaching it is ANDed with a
     * mask of -1.
     */
    private static String hostKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 11. The result is the default host string.
     */
    private static String hostDefault(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 12. The result is the config key for the user name.
     */
    private static String userKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 13. The result is the default user name.
     */
    private static String userDefault(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 14. The result is the config key for the password.
     */
    private static String passwordKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 15. The result is the default password string.
     */
    private static String passwordDefault(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 16. The result is the config key for the boolean option.
     */
    private static String optionKey(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(16, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 17. The result is the Properties name under which the option is stored as "true" or
     * "false".
     */
    private static String optionProperty(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(17, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 18. The result is the name of the fixed extra Properties entry.
     */
    private static String extraProperty(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(18, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 19. The result is the value of the fixed extra Properties entry.
     */
    private static String extraPropertyValue(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(19, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 20. The result is the substring that selects HikariSettings when found in the driver
     * text.
     */
    private static String firstDriverName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(20, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 21. The result is the substring that selects ConnectionFactory, tested only when the
     * first does not match.
     */
    private static String secondDriverName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(21, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 22. The result is the prefix of the message for an unrecognized driver.
     */
    private static String unsupportedDriverMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(22, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 23. The result is the message for a null account name.
     */
    private static String nullNameMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(23, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 24. The result is the message for an empty account name.
     */
    private static String emptyNameMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(24, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 25. The result is the text placed before the name when no account is found.
     */
    private static String missingAccountPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(25, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Slot 26, the last slot. The result is the text placed after the name when no account is
     * found.
     */
    private static String missingAccountSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(26, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.propagate(thrown);
        }
    }

    /**
     * Holds one linked value or one LinkageError per slot; each accessor, and bootstrapHandle,
     * owns a fixed slot in the shared array.
     */
    private static final class CallSiteLinker {

        /**
         * 27 slots: index 1 for the bootstrap handle and 0 and 2 to 26 for the accessors. Adding
         * an accessor means growing this length, because get past the end throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(27);

        /**
         * Every store call in this class passes a value with a null error or a null value with an
         * error, so resolve either returns value or throws.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only into an empty slot, and the re-read returns
         * whatever won. Two threads linking at once therefore both continue with the first stored
         * entry, and a stored error is never replaced by a later success.
         */
        static CallSiteLinker store(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed link fails the same way each
         * time without retrying.
         */
        Object resolve() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args is the lookup, the name and the site type. A result that is not a CallSite, or
         * whose target type differs from args[2], is rejected; these exceptions, like any
         * non-Error from the bootstrap, become BootstrapMethodError, while Errors pass through
         * unchanged.
         */
        static Object link(
                final MethodHandle bootstrap,
                final Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is Lookup. Its result
         * goes through identity for the class in args[2]; invoke casts the Object to that class,
         * so a result of another type fails with ClassCastException, reported as
         * BootstrapMethodError.
         */
        static Object linkConstant(
                final MethodHandle bootstrap,
                final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and any other gives
         * IncompatibleClassChangeError. The message is kept, and the cause is e's own cause or,
         * when that is null, e.
         */
        static LinkageError toLinkageError(final ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked: the Throwable leaves unwrapped, and the
         * return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException propagate(final Throwable e) throws T {
            throw (T) e;
        }
    }
}
