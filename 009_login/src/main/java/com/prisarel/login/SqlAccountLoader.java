/*
 * Enables accounts listed in SQL rows. configure reads connection options and builds a data source
 * through one of two factories. processRow handles each row whose flag column parses as true: it
 * looks the named account up in the registry and, if the account is disabled, enables it, saves it
 * over the inherited connection and counts it in updatedRows. Column names, option keys, defaults
 * and error messages are not literals; the private ...Text methods produce them at run time, each
 * linking on first use a call site through bootstrap whose target is the caching decryptor, and
 * keeping the linked site or its LinkageError in a LinkedCell slot for reuse. The static
 * initializer must finish first, since it sets the slot and seed fields and fills the pool the
 * decryptor reads by index.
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

public class SqlAccountLoader extends AbstractSqlLoader {
    /**
     * The int ...Slot and long ...Seed fields are paired by name and handed to the matching
     * ...Text method, the int as the pool index and the long as the key. The ...SlotMask and
     * ...SeedMask fields are folded into them at the call site with & and ^. None of these fields
     * is written outside its declaration or the static initializer, so configure, processRow and
     * the constructor all see values fixed at class load.
     */
    private static int missingPrefixSlotMask;
    /**
     * Port that configure uses when the port option is absent; it is computed once by bit reversal
     * in the static initializer.
     */
    private static int defaultPort;
    private static int hostDefaultSlot;
    private static long userDefaultSeed;
    /**
     * Plaintext cache indexed like encryptedStrings; an entry stays null until a() decrypts that
     * index for the first time, and from then on the cached String is returned without running the
     * cipher again.
     */
    private static String[] decryptedStrings;
    private static int missingSuffixSlot;
    private static long userOptionSeed;
    private static long sslOptionSeedMask;
    private static int emptyNameSlot;
    private static int passwordDefaultSlot;
    private static int passwordDefaultSlotMask;
    private static int emptyNameSlotMask;
    /**
     * Base64 ciphertexts by index, filled once by loadEncryptedStrings during class
     * initialization; a() decodes and decrypts an entry only while its plaintext is not cached
     * yet.
     */
    private static String[] encryptedStrings;
    private static long databaseDefaultSeed;
    private static int unsupportedModeSlot;
    private static long userOptionSeedMask;
    private static int modeOptionSlot;
    private static int nameColumnSlot;
    private static long primaryModeSeedMask;
    /**
     * Set to zero in the static initializer, so sslDefault != 0 is false and the ssl option
     * defaults to false when it is absent.
     */
    private static int sslDefault;
    private static long nameColumnSeedMask;
    private static int databaseOptionSlot;
    private static long emptyDatabaseSeed;
    private static long nullNameSeed;
    private static long missingSuffixSeed;
    private static long extraPropertyValueSeed;
    private static long secondaryModeSeed;
    private static long extraPropertyValueSeedMask;
    private static int portOptionSlot;
    private static int hostOptionSlot;
    private static long unsupportedModeSeed;
    private static long hostDefaultSeed;
    private static long loaderFirstSeedMask;
    private static int emptyDatabaseSlot;
    private static int userOptionSlot;
    private static int sslPropertySlot;
    private static long primaryModeSeed;
    private static long passwordDefaultSeed;
    private static long nullNameSeedMask;
    private static int databaseDefaultSlot;
    private static long hostOptionSeed;
    private static int portOptionSlotMask;
    /**
     * Written only by loadEncryptedStrings, which XORs it with the same constant that a() mixes
     * into its key before splitting it into DES key bytes.
     */
    private static long cipherKey;
    private static long portOptionSeed;
    private static int unsupportedModeSlotMask;
    private static long extraPropertySeed;
    private static long passwordOptionSeed;
    private static long loaderFirstSeed;
    private static int sslOptionSlot;
    private static long missingPrefixSeed;
    private static long sslOptionSeed;
    private static long missingSuffixSeedMask;
    private static int loaderSecondSlotMask;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1, so lookupFlag != 0
     * makes ensureAccount pass true as the last findAccount argument.
     */
    private static int lookupFlag;
    private static int secondaryModeSlot;
    private static long flagColumnSeed;
    private static long databaseDefaultSeedMask;
    private static int flagColumnSlot;
    private static long modeOptionSeedMask;
    private static long modeOptionSeed;
    private static int extraPropertySlot;
    private static long userDefaultSeedMask;
    private static long hostOptionSeedMask;
    private static int missingPrefixSlot;
    private static int extraPropertyValueSlot;
    private static long databaseOptionSeedMask;
    private static long sslPropertySeed;
    private static long emptyNameSeed;
    private static int loaderSecondSlot;
    private static int nullNameSlot;
    /**
     * ~32 + 1 equals -32, and Java keeps only the low five bits of an int shift distance, so both
     * shifts are by 0 and the value is 26; it sizes decryptedStrings.
     */
    private static int decryptedCount;
    private static int primaryModeSlot;
    private static long databaseOptionSeed;
    /**
     * Every operand is zero, so the value is 0. As a field initializer it runs in source order
     * before the static block below, which sets every other slot but not this one.
     */
    private static int loaderFirstSlot = (0 >>> 123 | 0 << ~123 + 1) & ~0;
    private static long sslPropertySeedMask;
    private static long loaderSecondSeed;
    /**
     * Zero shifted either way stays zero, so ensureAccount hands saveAccount a DbValueType array
     * of length 0.
     */
    private static int columnValueCount;
    private static long hostDefaultSeedMask;
    private static int userDefaultSlot;
    private static int passwordOptionSlot;
    private static long nameColumnSeed;
    /**
     * Shift distances are taken mod 32: 436207616 is 0x1A000000, >>> 24 gives 0x1A = 26, and << 8
     * pushes every set bit out to give 0, so the pool has 26 entries, indices 0 to 25, the same as
     * decryptedCount.
     */
    private static int encryptedCount;

    static {
        // Values come from Long.reverse or Integer.reverse of constants, or from the rotate idiom
        // x >>> n | x << -n, also written with ~n + 1 (equal to -n) and a trailing & ~0 that
        // changes nothing. For example databaseDefaultSlot: 152 and -152 reduce mod 32 to 24 and
        // 8, 0x03000000 >>> 24 is 3 and << 8 overflows to 0, so the slot is 3.
        loaderFirstSeed = Long.reverse(-8356173041769665445L);
        // Long.reverse of 0xC000000000000000 moves the two top bits to the bottom, so every
        // ...SeedMask set here equals 3 and seed ^ mask flips only the two lowest bits of its
        // seed.
        loaderFirstSeedMask = Long.reverse(-4611686018427387904L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so the second constructor text is read from
        // pool index 1.
        loaderSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(-1) is -1, so slot & loaderSecondSlotMask leaves the slot unchanged. The
        // other SlotMask fields are also -1, since rotating all ones yields all ones; for
        // portOptionSlotMask, 0x3FFFFFFF | 0xC0000000 is -1.
        loaderSecondSlotMask = Integer.reverse(-1);
        loaderSecondSeed = Long.reverse(5478885013512498267L);
        // 1073741824 has only bit 30 set; reversing moves it to bit 1, giving 2.
        databaseOptionSlot = Integer.reverse(1073741824);
        databaseOptionSeed = Long.reverse(-8356173041769665445L);
        databaseOptionSeedMask = Long.reverse(-4611686018427387904L);
        databaseDefaultSlot = 50331648 >>> 152 | 50331648 << -152;
        databaseDefaultSeed = Long.reverse(-8356173041769665445L);
        databaseDefaultSeedMask = Long.reverse(-4611686018427387904L);
        emptyDatabaseSlot = Integer.reverse(536870912);
        emptyDatabaseSeed = Long.reverse(5478885013512498267L);
        modeOptionSlot = (160 >>> 229 | 160 << -229) & ~0;
        modeOptionSeed = Long.reverse(-8356173041769665445L);
        modeOptionSeedMask = Long.reverse(-4611686018427387904L);
        portOptionSlot = (384 >>> 198 | 384 << ~198 + 1) & ~0;
        portOptionSlotMask = -1 >>> 2 | -1 << -2;
        portOptionSeed = Long.reverse(5478885013512498267L);
        defaultPort = Integer.reverse(1462763520);
        hostOptionSlot = 28672 >>> 44 | 28672 << ~44 + 1;
        hostOptionSeed = Long.reverse(-8356173041769665445L);
        hostOptionSeedMask = Long.reverse(-4611686018427387904L);
        hostDefaultSlot = Integer.reverse(268435456);
        hostDefaultSeed = Long.reverse(-8356173041769665445L);
        hostDefaultSeedMask = Long.reverse(-4611686018427387904L);
        userOptionSlot = Integer.reverse(-1879048192);
        userOptionSeed = Long.reverse(-8356173041769665445L);
        userOptionSeedMask = Long.reverse(-4611686018427387904L);
        userDefaultSlot = (20 >>> 33 | 20 << -33) & ~0;
        userDefaultSeed = Long.reverse(-8356173041769665445L);
        userDefaultSeedMask = Long.reverse(-4611686018427387904L);
        passwordOptionSlot = Integer.reverse(-805306368);
        passwordOptionSeed = Long.reverse(5478885013512498267L);
        passwordDefaultSlot = Integer.reverse(805306368);
        passwordDefaultSlotMask = (-1 >>> 49 | -1 << -49) & ~0;
        passwordDefaultSeed = Long.reverse(5478885013512498267L);
        sslOptionSlot = 6815744 >>> 211 | 6815744 << -211;
        sslOptionSeed = Long.reverse(-8356173041769665445L);
        sslOptionSeedMask = Long.reverse(-4611686018427387904L);
        sslDefault = (0 >>> 71 | 0 << ~71 + 1) & ~0;
        sslPropertySlot = (939524096 >>> 122 | 939524096 << ~122 + 1) & ~0;
        sslPropertySeed = Long.reverse(-8356173041769665445L);
        sslPropertySeedMask = Long.reverse(-4611686018427387904L);
        extraPropertySlot = -536870911 >>> 253 | -536870911 << -253;
        extraPropertySeed = Long.reverse(5478885013512498267L);
        extraPropertyValueSlot = Integer.reverse(134217728);
        extraPropertyValueSeed = Long.reverse(-8356173041769665445L);
        extraPropertyValueSeedMask = Long.reverse(-4611686018427387904L);
        primaryModeSlot = Integer.reverse(-2013265920);
        primaryModeSeed = Long.reverse(-8356173041769665445L);
        primaryModeSeedMask = Long.reverse(-4611686018427387904L);
        secondaryModeSlot = 288 >>> 132 | 288 << -132;
        secondaryModeSeed = Long.reverse(5478885013512498267L);
        unsupportedModeSlot = Integer.reverse(-939524096);
        unsupportedModeSlotMask = (-1 >>> 142 | -1 << ~142 + 1) & ~0;
        unsupportedModeSeed = Long.reverse(5478885013512498267L);
        nameColumnSlot = Integer.reverse(671088640);
        nameColumnSeed = Long.reverse(-8356173041769665445L);
        nameColumnSeedMask = Long.reverse(-4611686018427387904L);
        flagColumnSlot = Integer.reverse(-1476395008);
        flagColumnSeed = Long.reverse(5478885013512498267L);
        nullNameSlot = Integer.reverse(1744830464);
        nullNameSeed = Long.reverse(-8356173041769665445L);
        nullNameSeedMask = Long.reverse(-4611686018427387904L);
        emptyNameSlot = 48234496 >>> 53 | 48234496 << -53;
        emptyNameSlotMask = Integer.reverse(-1);
        emptyNameSeed = Long.reverse(5478885013512498267L);
        lookupFlag = Integer.reverse(Integer.MIN_VALUE);
        missingPrefixSlot = (1536 >>> 230 | 1536 << -230) & ~0;
        missingPrefixSlotMask = Integer.reverse(-1);
        missingPrefixSeed = Long.reverse(5478885013512498267L);
        missingSuffixSlot = Integer.reverse(-1744830464);
        missingSuffixSeed = Long.reverse(-8356173041769665445L);
        missingSuffixSeedMask = Long.reverse(-4611686018427387904L);
        columnValueCount = 0 >>> 203 | 0 << -203;
        decryptedCount = (26 >>> 32 | 26 << ~32 + 1) & ~0;
        encryptedCount = 436207616 >>> 216 | 436207616 << -216;
        // Both arrays must exist before loadEncryptedStrings runs, because it writes into
        // encryptedStrings, and a() later reads both arrays with the same index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last so the counts above are already set. Any failure here escapes the static
        // initializer; a non-Error exception reaches the first user of the class as
        // ExceptionInInitializerError, and the class cannot be used afterwards.
        loadEncryptedStrings();
    }

    /**
     * Both texts are computed before the superclass constructor runs. This is legal only because
     * they depend solely on static methods and static fields, which class initialization has
     * already set; AbstractSqlLoader decides how they are used.
     */
    public SqlAccountLoader(PluginContext context, ServerLogger logger) {
        super(context, logger, loaderFirstText(loaderFirstSlot, loaderFirstSeed ^ loaderFirstSeedMask),
                loaderSecondText(loaderSecondSlot & loaderSecondSlotMask, loaderSecondSeed));
    }

    /**
     * Called with the result set on one row. currentAccountName is overwritten for every row, even
     * one whose flag is false. Boolean.parseBoolean returns true only for "true" ignoring case, so
     * a null, "1", "yes" or empty flag value skips the row.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        currentAccountName = rs.getString(nameColumnText(nameColumnSlot, nameColumnSeed ^ nameColumnSeedMask));
        if (Boolean.parseBoolean(rs.getString(flagColumnText(flagColumnSlot, flagColumnSeed)))) {
            // Only rows with a true flag reach the account checks and can raise updatedRows.
            ensureAccount(currentAccountName);
        }
    }

    /**
     * Null is tested before isEmpty because isEmpty on a null name would throw
     * NullPointerException instead of the IllegalArgumentException with its own message.
     */
    private void ensureAccount(String accountName) {
        if (accountName == null) {
            throw new IllegalArgumentException(nullNameText(nullNameSlot, nullNameSeed ^ nullNameSeedMask));
        }
        if (accountName.isEmpty()) {
            throw new IllegalArgumentException(emptyNameText(emptyNameSlot & emptyNameSlotMask, emptyNameSeed));
        }
        AccountRegistry accountRegistry = context.getAccountRegistry();
        // findAccount gets the name, two nulls and true (lookupFlag is 1). A null result is
        // treated as a missing account and ends the call with a RuntimeException whose message
        // puts the name between two texts.
        AuthMode userAccount = accountRegistry.findAccount(accountName, null, null, lookupFlag != 0);
        if (userAccount == null) {
            throw new RuntimeException(missingPrefixText(missingPrefixSlot & missingPrefixSlotMask, missingPrefixSeed)
                    + accountName + missingSuffixText(missingSuffixSlot, missingSuffixSeed ^ missingSuffixSeedMask));
        }
        // An account that is already enabled is neither saved nor counted.
        if (!userAccount.isEnabled()) {
            // The object is enabled before the save. If saveAccount returns false, the object
            // stays enabled in memory but updatedRows does not grow.
            userAccount.enable();
            // The save uses the inherited connection and the zero-length DbValueType array sized
            // by columnValueCount.
            if (accountRegistry.saveAccount(connection, userAccount, new DbValueType[columnValueCount])) {
                updatedRows++;
            }
        }
    }

    /**
     * The database option is read and checked first, so an empty database name throws before the
     * mode, port, host and credential options are read.
     */
    @Override
    protected void configure(LoaderOptions options) {
        // getString falls back to the default text when the option is absent. Only a string of
        // length zero is rejected below; a name of spaces passes isEmpty.
        String database = options.getString(databaseOptionText(databaseOptionSlot, databaseOptionSeed ^ databaseOptionSeedMask),
                databaseDefaultText(databaseDefaultSlot, databaseDefaultSeed ^ databaseDefaultSeedMask));
        if (database.isEmpty()) {
            throw new IllegalArgumentException(emptyDatabaseText(emptyDatabaseSlot, emptyDatabaseSeed));
        }

        String mode = options.readString(modeOptionText(modeOptionSlot, modeOptionSeed ^ modeOptionSeedMask)).trim().toLowerCase(Locale.ENGLISH);
        // Port falls back to defaultPort. Host, user and password below each fall back to their
        // own default text, and ssl to false because sslDefault is 0.
        int port = options.getInt(portOptionText(portOptionSlot & portOptionSlotMask, portOptionSeed), defaultPort);
        String host = options.getString(hostOptionText(hostOptionSlot, hostOptionSeed ^ hostOptionSeedMask),
                hostDefaultText(hostDefaultSlot, hostDefaultSeed ^ hostDefaultSeedMask));
        String user = options.getString(userOptionText(userOptionSlot, userOptionSeed ^ userOptionSeedMask),
                userDefaultText(userDefaultSlot, userDefaultSeed ^ userDefaultSeedMask));
        String pass = options.getString(passwordOptionText(passwordOptionSlot, passwordOptionSeed),
                passwordDefaultText(passwordDefaultSlot & passwordDefaultSlotMask, passwordDefaultSeed));
        boolean ssl = options.getBoolean(sslOptionText(sslOptionSlot, sslOptionSeed ^ sslOptionSeedMask), sslDefault != 0);

        // The ssl flag travels as the string "true" or "false" from Boolean.toString, beside one
        // fixed extra property; either factory receives the same Properties object.
        Properties properties = new Properties();
        properties.setProperty(sslPropertyText(sslPropertySlot, sslPropertySeed ^ sslPropertySeedMask), Boolean.toString(ssl));
        properties.setProperty(extraPropertyText(extraPropertySlot, extraPropertySeed),
                extraPropertyValueText(extraPropertyValueSlot, extraPropertyValueSeed ^ extraPropertyValueSeedMask));

        // contains is a substring test on the normalized mode, and the order matters: a mode
        // containing both texts selects the first factory. A mode containing neither throws, with
        // the mode appended to the message.
        if (mode.contains(primaryModeText(primaryModeSlot, primaryModeSeed ^ primaryModeSeedMask))) {
            // Both branches call ConfigFactory.build with the same host, port, database, user,
            // password and properties; only the factory that turns its result into dataSource
            // differs.
            dataSource = DatabaseHikariFactory.create(context, ConfigFactory.build(host, port, database, user, pass, properties));
        } else if (mode.contains(secondaryModeText(secondaryModeSlot, secondaryModeSeed))) {
            dataSource = ConfigWriter.create(context, ConfigFactory.build(host, port, database, user, pass, properties));
        } else {
            throw new UnsupportedOperationException(unsupportedModeText(unsupportedModeSlot & unsupportedModeSlotMask, unsupportedModeSeed) + mode);
        }
    }

    // Decrypts the pooled string at the given slot once and caches it; linked by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 3 and a fixed constant. Callers that pass seed ^ ...SeedMask have
        // already flipped the same two bits (the mask is 3), so those cancel and seed ^ constant
        // remains; callers that pass the bare seed keep the flip.
        long mixedKey = key ^ 3L ^ 0x6bdcdf4923556744L;
        // Only an index whose plaintext is still null runs the cipher; the ciphertext stays in
        // encryptedStrings after decryption.
        if (SqlAccountLoader.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any exception from the two getInstance calls ends this call with a
                // RuntimeException, and nothing is cached.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 17, 65));
            }
            // The eight DES key bytes are the long in big-endian order: byte 0 is bits 63 to 56,
            // and byte i is (key << 8i) >>> 56. For example, 0x0102030405060708 gives the bytes 1,
            // 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal and read as UTF-8. A decoding
            // or cipher error propagates before the assignment, so the cache entry stays null and
            // a later call tries again.
            SqlAccountLoader.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SqlAccountLoader.decryptedStrings[index];
    }

    // Fills the encrypted string pool; only the first round runs.
    private static void loadEncryptedStrings() {
        try {
            cipherKey = -2722995744451129295L;
            // The key is XORed with the same constant and split into bytes exactly as in a(), and
            // the cipher is set up the same way.
            long key = cipherKey ^ 0x6bdcdf4923556744L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop runs once with round 0. Case 0 writes indices 0 to
            // 25, every entry of the 26-entry pool, so none of those indices is left null when a()
            // reads it.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[18] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[19] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[22] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[23] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[24] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[25] = StringDecoder7.F("",
                                (byte) 106, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 106, 68);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[15] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 106, 67);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[20] = StringDecoder7.A("",
                                (byte) 106, 65);
                        encryptedStrings[21] = StringDecoder7.F("",
                                (byte) 106, 70);
                        encryptedStrings[22] = StringDecoder7.B("",
                                (byte) 106, 66);
                        encryptedStrings[23] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[24] = StringDecoder7.E("",
                                (byte) 106, 69);
                        encryptedStrings[25] = StringDecoder7.A("",
                                (byte) 106, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 106, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 106, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Every throwable, checked or unchecked, leaves through sneakyThrow unwrapped, so the
            // static initializer that called this fails with the original exception.
            throw sneakyThrow(undeclared);
        }
    }

    // Binds a text call site to the decryptor method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves the decryptor by name and by a method type parsed from a
            // descriptor with this class's loader. asType adapts it to the requested type, which
            // the text methods give as (int, long) returning String. A MutableCallSite holds that
            // target, and nothing in this class replaces it later.
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 59, 66), SqlAccountLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception kept as cause.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 59, 68) + name
                    + StringDecoder7.F("", (byte) 59, 70)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable is thrown as is. At the call
     * site T is inferred as an unchecked type, so checked exceptions pass without a throws clause.
     * The RuntimeException return type lets callers write throw sneakyThrow(x) so the compiler
     * sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this text's linked call site. The first call builds it through bootstrapHandle
     * and LinkedCell.site; a LinkageError during linking is stored instead, so every later call
     * rethrows that same error rather than relinking. invokeExact needs exactly (int, long)
     * returning String, which the int and long parameters and the String cast supply. Any
     * throwable from the target is rethrown unchanged by LinkedCell.pass. ensureAccount uses the
     * result as the message for a null account name.
     */
    private static String nullNameText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(0);
        if (linked == null) {
            try {
                // MethodHandles.lookup() here carries this class's private access, which the
                // bootstrap needs to find the private decryptor. If two threads link at once, keep
                // stores only one cell and both threads return it.
                linked = LinkedCell.keep(0, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 1 is shared by every text method, so the reflective lookup runs at most once per stored
     * outcome. LinkedCell.failure turns a ReflectiveOperationException into the matching
     * LinkageError, which is cached like any linkage error. The handle is a static method of this
     * class with the shape built by bootstrapType, the same shape as bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        LinkedCell linked = LinkedCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SqlAccountLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // The converted error is cached, so get() below rethrows it to every text method
                // that needs the handle.
                linked = LinkedCell.keep(1, null, LinkedCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkedCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String and MethodType returning Object: the parameter list bootstrap declares,
        // so the handle can be invoked with a lookup, a name and a type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        // LinkedCell.site compares the linked target's type with this value, so a target of any
        // other type fails to link.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, linked the same way as nullNameText; ensureAccount uses it as the message for an
     * empty account name.
     */
    private static String emptyNameText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(2, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 3: the text placed before the account name when findAccount returns null.
     */
    private static String missingPrefixText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(3, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 4: the text appended after the account name in that same message. Its seed arrives
     * XORed with its mask.
     */
    private static String missingSuffixText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(4, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 5: the column that processRow reads as the account name. The cell index chooses the
     * LinkedCell; the slot argument separately chooses the pool entry.
     */
    private static String nameColumnText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(5, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 6: the column whose value is parsed as a boolean to decide whether a row enables its
     * account.
     */
    private static String flagColumnText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(6, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 7: the option key for the database name read first in configure.
     */
    private static String databaseOptionText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(7, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 8: the database name used when that option is absent.
     */
    private static String databaseDefaultText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(8, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 9: the message for an empty database name.
     */
    private static String emptyDatabaseText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(9, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 10: the option key for the mode that picks the data source factory.
     */
    private static String modeOptionText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(10, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 11: the option key for the port; its slot is masked with -1, which leaves it unchanged.
     */
    private static String portOptionText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(11, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 12: the option key for the host.
     */
    private static String hostOptionText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(12, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 13: the host used when that option is absent.
     */
    private static String hostDefaultText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(13, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 14: the option key for the database user.
     */
    private static String userOptionText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(14, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 15: the user used when that option is absent.
     */
    private static String userDefaultText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(15, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 16: the option key for the password; its seed is passed without a mask.
     */
    private static String passwordOptionText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(16, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 17: the password used when that option is absent.
     */
    private static String passwordDefaultText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(17, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 18: the option key for the ssl flag.
     */
    private static String sslOptionText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(18, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 19: the connection property name under which the ssl flag is stored.
     */
    private static String sslPropertyText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(19, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 20: the name of the fixed extra connection property.
     */
    private static String extraPropertyText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(20, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 21: the value stored under that extra property.
     */
    private static String extraPropertyValueText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(21, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 22: the substring that selects DatabaseHikariFactory; it is tested before the other
     * mode text.
     */
    private static String primaryModeText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(22, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 23: the substring that selects ConfigWriter when the first one is absent.
     */
    private static String secondaryModeText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(23, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 24: the start of the message for a mode matching neither substring.
     */
    private static String unsupportedModeText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(24, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 25: the first text passed to the superclass constructor, read from pool index 0 because
     * loaderFirstSlot is 0.
     */
    private static String loaderFirstText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(25, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Cell 26, the last of the 27: the second constructor text, from pool index 1.
     */
    private static String loaderSecondText(int slot, long seed) {
        LinkedCell linked = LinkedCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkedCell.keep(26, LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = LinkedCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkedCell.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one linking step, either a value or a LinkageError, so a failure is
     * remembered and repeated rather than retried.
     */
    private static final class LinkedCell {
        /**
         * 27 cells: index 1 for the bootstrap handle, and 0 and 2 to 26 for the 26 text methods.
         */
        static final AtomicReferenceArray<LinkedCell> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        LinkedCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkedCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell and the slot is read back, so when
            // threads race the first stored cell wins and every caller gets it, even if linking
            // ran more than once.
            cells.compareAndSet(cell, null, new LinkedCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cell built with an error throws that same error object on each call; otherwise it
         * returns its value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments go to the bootstrap as they are. The result must be a CallSite
                // whose target type equals arguments[2]; otherwise ClassCastException or
                // WrongMethodTypeException is thrown.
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
                // Requires at least two bootstrap parameters with Lookup first, else
                // BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke adapts the identity handle to take and return Object. A reference result
                // of another class fails with ClassCastException, and a primitive class unboxes
                // and reboxes the value; a non-Error failure becomes BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts from IncompatibleClassChangeError and replaces it with IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError for the matching exception type, keeping the
            // message.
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
            // The cause is the original cause when there is one, else the exception itself.
            // initCause succeeds because the fresh error has no cause yet.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same erased-cast rethrow as sneakyThrow, used by the text methods so a throwable
         * from the call site target reaches their caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
