/*
 * Reads account rows from an external data source and writes each one back through the plugin's
 * own account storage, fixing its UUIDs on the way. loadConfig runs first: it picks a data source
 * from a type setting (a file loader, a reflective driver connection or one of three server
 * endpoints) and stores the flag held in useGivenUuid. handleRow is then called per row: it
 * records the row's name and, when the row's flag column is true and its UUID parses, hands both
 * to assignUuid, which validates, looks up, updates and counts the account. Every setting key,
 * column label and error text comes from a *Text accessor. Each accessor links a call site through
 * Linkage to the static method a, which decrypts one entry of the encrypted table that the static
 * initializer fills, and caches the result in decrypted.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends DatabaseQuery, which supplies plugin, tableName, dataSource, currentName and
 * successCount, the base directory, and the row loop that calls handleRow.
 */
public class AccountRecordLoader
extends DatabaseQuery {
    /**
     * Each text has an index into encrypted plus a key, and sometimes a mask. Call sites AND the
     * index with its IndexMask or XOR the key with its KeyMask before passing them on. These three
     * fields feed superFirstText for the third constructor argument to DatabaseQuery.
     */
    private static int superFirstIndex = 0 >>> 211 | 0 << ~211 + 1;
    private static long superFirstKey = Long.reverse(-4426738721225485355L);
    private static long superFirstKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * Feeds superSecondText for the fourth constructor argument. Like every masked key here, it is
     * XORed with its mask at the call, not when the field is initialized.
     */
    private static int superSecondIndex = 8 >>> 163 | 8 << -163;
    private static long superSecondKey = Long.reverse(-4426738721225485355L);
    private static long superSecondKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * The path setting's index is ANDed with pathSettingIndexMask before the lookup. The key is
     * passed unmasked.
     */
    private static int pathSettingIndex = 16777216 >>> 87 | 16777216 << ~87 + 1;
    private static int pathSettingIndexMask = -1 >>> 15 | -1 << -15;
    private static long pathSettingKey = Long.reverse(5661324444084425685L);
    /**
     * Index and key for the default path that loadConfig uses when the path setting is absent.
     */
    private static int pathDefaultIndex = (402653184 >>> 187 | 402653184 << -187) & ~0;
    private static long pathDefaultKey = Long.reverse(5661324444084425685L);
    /**
     * Message text for the IllegalArgumentException thrown when the configured path is empty.
     */
    private static int emptyPathIndex = 32768 >>> 45 | 32768 << ~45 + 1;
    private static long emptyPathKey = Long.reverse(5661324444084425685L);
    /**
     * Setting name for the flag that loadConfig stores in useGivenUuid. It is read with getFlag,
     * and uuidFlagDefault is the fallback.
     */
    private static int uuidFlagSettingIndex = Integer.reverse(-1610612736);
    private static long uuidFlagSettingKey = Long.reverse(-4426738721225485355L);
    private static long uuidFlagSettingKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * Fallback for the UUID flag. Any non-zero value means true.
     */
    private static int uuidFlagDefault = (524288 >>> 115 | 524288 << ~115 + 1) & ~0;
    /**
     * The type setting's value is trimmed and lower-cased, then matched against the file, driver
     * and server type texts.
     */
    private static int typeSettingIndex = Integer.reverse(1610612736);
    private static long typeSettingKey = Long.reverse(-4426738721225485355L);
    private static long typeSettingKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * Marker that selects the file-backed PropertiesLoader when the type value contains it.
     */
    private static int fileTypeIndex = (14680064 >>> 85 | 14680064 << ~85 + 1) & ~0;
    private static long fileTypeKey = Long.reverse(5661324444084425685L);
    /**
     * Marker that selects ReflectiveConnectionFactory with DriverType.DEFAULT.
     */
    private static int driverTypeIndex = (2048 >>> 168 | 2048 << ~168 + 1) & ~0;
    private static long driverTypeKey = Long.reverse(5661324444084425685L);
    /**
     * Port setting name for the server branch. defaultPort applies when it is missing.
     */
    private static int portSettingIndex = Integer.reverse(-1879048192);
    private static long portSettingKey = Long.reverse(-4426738721225485355L);
    private static long portSettingKeyMask = Long.reverse(-8358680908399640576L);
    private static int defaultPort = Integer.reverse(1462763520);
    /**
     * Host setting name for the server branch. It is read with getString, so it has no default
     * here.
     */
    private static int hostSettingIndex = Integer.reverse(1342177280);
    private static long hostSettingKey = Long.reverse(-4426738721225485355L);
    private static long hostSettingKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * User setting name. Its default comes from userDefaultIndex/userDefaultKey through
     * getOrDefault.
     */
    private static int userSettingIndex = (180224 >>> 78 | 180224 << -78) & ~0;
    private static long userSettingKey = Long.reverse(-4426738721225485355L);
    private static long userSettingKeyMask = Long.reverse(-8358680908399640576L);
    private static int userDefaultIndex = Integer.reverse(805306368);
    private static long userDefaultKey = Long.reverse(5661324444084425685L);
    /**
     * Password setting name, read with getString and passed straight to ServerEndpoint.create.
     */
    private static int passwordSettingIndex = 416 >>> 101 | 416 << -101;
    private static long passwordSettingKey = Long.reverse(-4426738721225485355L);
    private static long passwordSettingKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * Flag that turns on the three extra connection properties. propertiesFlagDefault is
     * Integer.reverse(0), which is 0, so the properties are off unless configured.
     */
    private static int propertiesFlagSettingIndex = Integer.reverse(1879048192);
    private static long propertiesFlagSettingKey = Long.reverse(-4426738721225485355L);
    private static long propertiesFlagSettingKeyMask = Long.reverse(-8358680908399640576L);
    private static int propertiesFlagDefault = Integer.reverse(0);
    /**
     * Boolean setting for the first extra property. Its default, firstPropertyDefault, is also
     * Integer.reverse(0), so false.
     */
    private static int firstPropertySettingIndex = 503316480 >>> 121 | 503316480 << -121;
    private static long firstPropertySettingKey = Long.reverse(-4426738721225485355L);
    private static long firstPropertySettingKeyMask = Long.reverse(-8358680908399640576L);
    private static int firstPropertyDefault = Integer.reverse(0);
    /**
     * String setting for the second extra property. Its index is ANDed with
     * secondPropertySettingIndexMask.
     */
    private static int secondPropertySettingIndex = (32 >>> 33 | 32 << ~33 + 1) & ~0;
    private static int secondPropertySettingIndexMask = -1 >>> 158 | -1 << ~158 + 1;
    private static long secondPropertySettingKey = Long.reverse(5661324444084425685L);
    /**
     * Setting for the third extra property, read with getOrDefault and a decoded default.
     */
    private static int thirdPropertySettingIndex = Integer.reverse(-2013265920);
    private static long thirdPropertySettingKey = Long.reverse(5661324444084425685L);
    private static int thirdPropertyDefaultIndex = -1879048192 >>> 187 | -1879048192 << -187;
    private static int thirdPropertyDefaultIndexMask = Integer.reverse(-1);
    private static long thirdPropertyDefaultKey = Long.reverse(5661324444084425685L);
    /**
     * Property-name texts 87 to 95 are the keys under which the three extra values go into the
     * Properties object.
     */
    private static int firstPropertyNameIndex = Integer.reverse(-939524096);
    private static int firstPropertyNameIndexMask = Integer.reverse(-1);
    private static long firstPropertyNameKey = Long.reverse(5661324444084425685L);
    private static int secondPropertyNameIndex = Integer.reverse(671088640);
    private static long secondPropertyNameKey = Long.reverse(-4426738721225485355L);
    private static long secondPropertyNameKeyMask = Long.reverse(-8358680908399640576L);
    private static int thirdPropertyNameIndex = 172032 >>> 173 | 172032 << ~173 + 1;
    private static long thirdPropertyNameKey = Long.reverse(-4426738721225485355L);
    private static long thirdPropertyNameKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * Type markers 96 to 102 choose among ConfigWriter2, DatabaseSettings and HikariSettings in
     * the server branch. They are tested in that order, and the first contained marker wins.
     */
    private static int firstServerTypeIndex = Integer.reverse(1744830464);
    private static long firstServerTypeKey = Long.reverse(5661324444084425685L);
    private static int secondServerTypeIndex = (24117248 >>> 180 | 24117248 << ~180 + 1) & ~0;
    private static long secondServerTypeKey = Long.reverse(-4426738721225485355L);
    private static long secondServerTypeKeyMask = Long.reverse(-8358680908399640576L);
    private static int thirdServerTypeIndex = Integer.reverse(402653184);
    private static long thirdServerTypeKey = Long.reverse(5661324444084425685L);
    /**
     * Message prefix for the UnsupportedOperationException raised when no type marker matches. The
     * lower-cased type is appended to it.
     */
    private static int unsupportedTypeIndex = Integer.reverse(-1744830464);
    private static long unsupportedTypeKey = Long.reverse(5661324444084425685L);
    /**
     * resolveFile replaces every occurrence of the text decoded from these fields with the
     * replaceTo text before measuring the path.
     */
    private static int replaceFromIndex = Integer.reverse(1476395008);
    private static int replaceFromIndexMask = Integer.reverse(-1);
    private static long replaceFromKey = Long.reverse(5661324444084425685L);
    private static int replaceToIndex = (-1073741818 >>> 254 | -1073741818 << ~254 + 1) & ~0;
    private static long replaceToKey = Long.reverse(-4426738721225485355L);
    private static long replaceToKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * resolveFile rejects normalized paths shorter than minPathLength and otherwise takes
     * substring(pathStart). pathStart must not exceed minPathLength, or the substring could fail
     * for short accepted paths.
     */
    private static int minPathLength = (1024 >>> 169 | 1024 << ~169 + 1) & ~0;
    private static int pathStart = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Prefix of the IllegalArgumentException message for paths too short after normalization. The
     * unnormalized path is appended.
     */
    private static int badPathIndex = (469762048 >>> 248 | 469762048 << -248) & ~0;
    private static long badPathKey = Long.reverse(-4426738721225485355L);
    private static long badPathKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * Column label that handleRow reads the account name from. The index is ANDed with its mask.
     */
    private static int nameColumnIndex = (116 >>> 34 | 116 << ~34 + 1) & ~0;
    private static int nameColumnIndexMask = Integer.reverse(-1);
    private static long nameColumnKey = Long.reverse(5661324444084425685L);
    /**
     * Boolean column that decides whether handleRow processes a row's UUID at all.
     */
    private static int flagColumnIndex = (1920 >>> 102 | 1920 << -102) & ~0;
    private static long flagColumnKey = Long.reverse(5661324444084425685L);
    /**
     * Column holding the UUID string, which UuidCodec.fromLenientString parses.
     */
    private static int uuidColumnIndex = 126976 >>> 44 | 126976 << ~44 + 1;
    private static long uuidColumnKey = Long.reverse(-4426738721225485355L);
    private static long uuidColumnKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * Texts 124 to 138 are the assignUuid validation messages. They cover a null name, an empty
     * name, a null UUID and a wrong UUID version, the last with a suffix placed between the name
     * and the UUID.
     */
    private static int nullNameIndex = Integer.reverse(67108864);
    private static int nullNameIndexMask = -1 >>> 136 | -1 << -136;
    private static long nullNameKey = Long.reverse(5661324444084425685L);
    private static int emptyNameIndex = 528 >>> 68 | 528 << ~68 + 1;
    private static long emptyNameKey = Long.reverse(-4426738721225485355L);
    private static long emptyNameKeyMask = Long.reverse(-8358680908399640576L);
    private static int nullUuidIndex = Integer.reverse(1140850688);
    private static long nullUuidKey = Long.reverse(5661324444084425685L);
    /**
     * assignUuid requires uuid.version() to equal this value. Any other version throws
     * IllegalStateException.
     */
    private static int expectedUuidVersion = (32 >>> 227 | 32 << ~227 + 1) & ~0;
    private static int badVersionIndex = 73400320 >>> 53 | 73400320 << ~53 + 1;
    private static long badVersionKey = Long.reverse(-4426738721225485355L);
    private static long badVersionKeyMask = Long.reverse(-8358680908399640576L);
    private static int badVersionSuffixIndex = (301989888 >>> 151 | 301989888 << ~151 + 1) & ~0;
    private static int badVersionSuffixIndexMask = -1 >>> 37 | -1 << ~37 + 1;
    private static long badVersionSuffixKey = Long.reverse(5661324444084425685L);
    /**
     * Passed as the boolean flag of the first readAccount call. It is a shifted zero, so the call
     * receives false.
     */
    private static int firstLookupFlag = 0 >>> 93 | 0 << -93;
    /**
     * Message texts 140 to 152 build the RuntimeExceptions for an account missing on the first
     * lookup and on the retry. Each wraps the name between a prefix and a suffix.
     */
    private static int missingIndex = (310378496 >>> 119 | 310378496 << -119) & ~0;
    private static long missingKey = Long.reverse(-4426738721225485355L);
    private static long missingKeyMask = Long.reverse(-8358680908399640576L);
    private static int missingSuffixIndex = Integer.reverse(1677721600);
    private static int missingSuffixIndexMask = (-1 >>> 117 | -1 << -117) & ~0;
    private static long missingSuffixKey = Long.reverse(5661324444084425685L);
    /**
     * Boolean flag for the retry readAccount call. It is zero, so false is passed.
     */
    private static int secondLookupFlag = (0 >>> 182 | 0 << ~182 + 1) & ~0;
    private static int retryMissingIndex = Integer.reverse(-469762048);
    private static long retryMissingKey = Long.reverse(-4426738721225485355L);
    private static long retryMissingKeyMask = Long.reverse(-8358680908399640576L);
    private static int retryMissingSuffixIndex = Integer.reverse(335544320);
    private static long retryMissingSuffixKey = Long.reverse(-4426738721225485355L);
    private static long retryMissingSuffixKeyMask = Long.reverse(-8358680908399640576L);
    /**
     * When the stored UUID has this version and useGivenUuid is set, assignUuid replaces it with
     * the row's UUID.
     */
    private static int nameBasedUuidVersion = 3 >>> 192 | 3 << ~192 + 1;
    /**
     * Length of the AccountField array passed to updateAccount. Integer.reverse(0) is 0, so the
     * array is empty.
     */
    private static int noFieldsLength = Integer.reverse(0);
    /**
     * Sizes of the two string tables. a() indexes both with the same index, so decrypted must be
     * at least as long as any index used on encrypted.
     */
    private static int decryptedCount = Integer.reverse(-1811939328);
    private static int encryptedCount = (1073741834 >>> 62 | 1073741834 << -62) & ~0;
    /**
     * Cache of plain texts. A null entry means not decrypted yet, and a() fills each one at most
     * once per thread race.
     */
    private static String[] decrypted = new String[decryptedCount];
    /**
     * Encoded texts that the static initializer fills before any accessor can run. a()
     * Base64-decodes and decrypts them.
     */
    private static String[] encrypted = new String[encryptedCount];
    /**
     * Set at the start of loadEncryptedStrings and XORed with a constant there to form the 64-bit
     * key for the cipher it initializes.
     */
    private static long stringSeed;
    /**
     * Set by loadConfig and read by assignUuid to decide whether the row's UUID or the computed
     * offline UUID is used when no usable UUID is stored.
     */
    private boolean useGivenUuid;

    static {
        // Runs during class initialization, so the encrypted table exists before the constructor
        // or any accessor uses it. An exception here makes class initialization fail.
        AccountRecordLoader.loadEncryptedStrings();
    }

    /**
     * Holds one linking outcome, either a value or a LinkageError, per slot of a shared 42-slot
     * array. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 41 each hold one accessor's
     * CallSite.
     */
    private static final class Linkage {
        /**
         * Slots start null. A null slot means not linked yet, and the first stored Linkage is
         * never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(42);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores when the slot is still null. Reading the slot back then
         * returns the winner, so threads racing to link all end up with the same value or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call. A failed link is therefore cached and reported
         * again each time instead of being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments holds (lookup, name, MethodType). The bootstrap result must be a CallSite
         * whose target type equals arguments[2] exactly, because callers later use invokeExact
         * with that type.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. It then passes the
         * bootstrap's result through an identity handle of the class in arguments[2], so the
         * result is converted to that class or fails.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise the default is IncompatibleClassChangeError,
         * refined by the exception's type, and since the three subclasses are disjoint at most one
         * check fires.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // Keeps the root cause when present. Otherwise the reflective exception itself becomes
            // the cause.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, checked ones included, is rethrown
         * undeclared. The RuntimeException return type only lets callers write throw
         * Linkage.pass(t), and the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Normalizes the configured path by text replacement and resolves it against DatabaseQuery's
     * base directory. Both file-based branches of loadConfig call it.
     */
    private File resolveFile(String path) {
        // The replacement runs before the length check, so minPathLength applies to the normalized
        // string.
        String normalized = path.replace(replaceFromText(replaceFromIndex & replaceFromIndexMask, replaceFromKey), replaceToText(replaceToIndex, replaceToKey ^ replaceToKeyMask));
        if (normalized.length() >= minPathLength) {
            // Drops the first pathStart characters, and the rest becomes a path relative to the
            // base directory.
            String relative = normalized.substring(pathStart);
            return new File(this.getBaseDirectory(), relative);
        }
        // Reports the caller's original path, not the normalized one.
        throw new IllegalArgumentException(badPathText(badPathIndex, badPathKey ^ badPathKeyMask) + path);
    }

    @Override
    protected void handleRow(ResultSet rs) throws SQLException {
        // currentName is assigned for every row before the flag test, so it reflects the last row
        // read even when that row is skipped.
        this.currentName = rs.getString(nameColumnText(nameColumnIndex & nameColumnIndexMask, nameColumnKey));
        // Rows whose flag column is false are skipped without touching the account store.
        if (rs.getBoolean(flagColumnText(flagColumnIndex, flagColumnKey))) {
            // A UUID string that fromLenientString cannot parse yields null here, and the row is
            // then skipped silently instead of failing.
            UUID uuid = UuidCodec.fromLenientString(rs.getString(uuidColumnText(uuidColumnIndex, uuidColumnKey ^ uuidColumnKeyMask)));
            if (uuid != null) {
                // Exceptions from assignUuid are runtime exceptions and propagate out of handleRow
                // to the row loop.
                this.assignUuid(this.currentName, uuid);
            }
        }
    }

    /**
     * Builds and initializes a decrypting Cipher from a key derived from stringSeed, then fills
     * the encrypted table. Any failure escapes through rethrow.
     */
    private static void loadEncryptedStrings() {
        try {
            stringSeed = -6067817661020468925L;
            // The 64-bit key is the seed XORed with a fixed constant. a() derives its keys with
            // the same constant plus a per-call key.
            long key = stringSeed ^ 0xedb328c1866d7b5eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the key into 8 bytes, most significant first. For example, key
            // 0x0102030405060708L gives bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 moves byte i to the top, and >>> 56 brings it down to the
                // low 8 bits. For i=1 this selects bits 55 to 48.
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The step loop's upper bound is count. Step 0 fills entries 0 through 40 of
            // encrypted.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[1] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[2] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[3] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[4] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[5] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[6] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[7] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[8] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[9] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[10] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[11] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[12] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[13] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[14] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[15] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[16] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[17] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[18] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[19] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[20] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[21] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[22] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[23] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[24] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[25] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[26] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[27] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[28] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[29] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[30] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[31] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[32] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[33] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[34] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[35] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[36] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[37] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[38] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[39] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[40] = StringDecoder7.E("", (byte)76, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[1] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[2] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[3] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[4] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[5] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[6] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[7] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[8] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[9] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[10] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[11] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[12] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[13] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[14] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[15] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[16] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[17] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[18] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[19] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[20] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[21] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[22] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[23] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[24] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[25] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[26] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[27] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[28] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[29] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[30] = StringDecoder7.F("", (byte)76, 70);
                        encrypted[31] = StringDecoder7.A("", (byte)76, 65);
                        encrypted[32] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[33] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[34] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[35] = StringDecoder7.E("", (byte)76, 69);
                        encrypted[36] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[37] = StringDecoder7.D("", (byte)76, 68);
                        encrypted[38] = StringDecoder7.C("", (byte)76, 67);
                        encrypted[39] = StringDecoder7.B("", (byte)76, 66);
                        encrypted[40] = StringDecoder7.A("", (byte)76, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte)76, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("", (byte)76, 65);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged. Thrown from the static initializer, a
            // non-Error causes the JVM to wrap it in ExceptionInInitializerError.
            throw AccountRecordLoader.rethrow(throwable);
        }
    }

    /**
     * The two decoded texts go to DatabaseQuery along with the plugin and
     * BootstrapKind.DEFAULT_KIND.
     */
    public AccountRecordLoader(BitMaskConstants2 plugin) {
        // Class initialization, and so the string table, completes before this runs, so the
        // super-argument accessors can decode.
        super(plugin, BootstrapKind.DEFAULT_KIND, superFirstText(superFirstIndex, superFirstKey ^ superFirstKeyMask), superSecondText(superSecondIndex, superSecondKey ^ superSecondKeyMask));
    }

    /**
     * Validates the name and UUID, loads the stored account, updates its UUIDs and saves it,
     * incrementing successCount only when updateAccount reports success.
     */
    private void assignUuid(String name, UUID uuid) {
        // The three argument checks throw IllegalArgumentException before any storage access.
        if (name == null) {
            throw new IllegalArgumentException(nullNameText(nullNameIndex & nullNameIndexMask, nullNameKey));
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException(emptyNameText(emptyNameIndex, emptyNameKey ^ emptyNameKeyMask));
        }
        if (uuid == null) {
            throw new IllegalArgumentException(nullUuidText(nullUuidIndex, nullUuidKey));
        }
        // A UUID of another version is rejected with IllegalStateException. The message includes
        // the name and the UUID without dashes.
        if (uuid.version() != expectedUuidVersion) {
            throw new IllegalStateException(badVersionText(badVersionIndex, badVersionKey ^ badVersionKeyMask) + name + badVersionSuffixText(badVersionSuffixIndex & badVersionSuffixIndexMask, badVersionSuffixKey) + UuidCodec.toUndashedString(uuid));
        }
        // The account store comes from plugin.getSettings() on every call, so it is fetched again
        // for each row.
        AccountRowReader rowReader = this.plugin.getSettings();
        // First lookup by name and UUID with a false flag. A null result means no account and
        // aborts this row with a RuntimeException.
        Account2 account = rowReader.readAccount(name, uuid, null, firstLookupFlag != 0);
        if (account == null) {
            throw new RuntimeException(missingText(missingIndex, missingKey ^ missingKeyMask) + name + missingSuffixText(missingSuffixIndex & missingSuffixIndexMask, missingSuffixKey));
        }
        // Accounts not in online mode are looked up again by name alone, with a null UUID and a
        // false flag, and that second result replaces the first. A null result throws.
        if (!account.isOnlineMode() && (account = rowReader.readAccount(name, null, null, secondLookupFlag != 0)) == null) {
            throw new RuntimeException(retryMissingText(retryMissingIndex, retryMissingKey ^ retryMissingKeyMask) + name + retryMissingSuffixText(retryMissingSuffixIndex, retryMissingSuffixKey ^ retryMissingSuffixKeyMask));
        }
        // The row's UUID is written first and then read back. What getUuid returns decides which
        // premium UUID is chosen.
        account.setUuid(uuid);
        UUID premiumUuid = account.getUuid();
        // With no stored UUID, the row's UUID is used if useGivenUuid is set, and otherwise an
        // offline UUID computed from the name.
        if (premiumUuid == null) {
            premiumUuid = this.useGivenUuid ? uuid : UuidCodec.offlineUuid(name);
        } else if (premiumUuid.version() == nameBasedUuidVersion && this.useGivenUuid) {
            premiumUuid = uuid;
        }
        account.setPremiumUuid(premiumUuid);
        // updateAccount receives the inherited tableName and an empty field array. Only a true
        // result counts toward successCount.
        if (rowReader.updateAccount(this.tableName, account, new AccountField[noFieldsLength])) {
            ++this.successCount;
        }
    }

    @Override
    protected void loadConfig(FileDataStore config) {
        // getOrDefault supplies the default path when the setting is absent. An empty configured
        // value still fails the check below.
        String path = config.getOrDefault(pathSettingText(pathSettingIndex & pathSettingIndexMask, pathSettingKey), pathDefaultText(pathDefaultIndex, pathDefaultKey));
        if (path.isEmpty()) {
            throw new IllegalArgumentException(emptyPathText(emptyPathIndex, emptyPathKey));
        }
        this.useGivenUuid = config.getFlag(uuidFlagSettingText(uuidFlagSettingIndex, uuidFlagSettingKey ^ uuidFlagSettingKeyMask), uuidFlagDefault != 0);
        // Locale.ENGLISH keeps lower-casing independent of the default locale, so marker matching
        // behaves the same everywhere.
        String type = config.getString(typeSettingText(typeSettingIndex, typeSettingKey ^ typeSettingKeyMask)).trim().toLowerCase(Locale.ENGLISH);
        // Type markers are matched with contains, not equality. The file marker is tested first,
        // then the driver marker, then the server markers, and the first hit wins.
        if (type.contains(fileTypeText(fileTypeIndex, fileTypeKey))) {
            // File-backed source. The path is resolved against the base directory, and the
            // Properties object is empty.
            this.dataSource = PropertiesLoader.create(this.plugin, this.resolveFile(path), new Properties());
        } else if (type.contains(driverTypeText(driverTypeIndex, driverTypeKey))) {
            // Driver-backed source, which also resolves the path as a file.
            this.dataSource = ReflectiveConnectionFactory.create(this.plugin, DriverType.DEFAULT, this.resolveFile(path), new Properties());
        } else {
            // Server branch. The path is passed unresolved to ServerEndpoint.create alongside
            // host, port and credentials.
            int port = config.getInt(portSettingText(portSettingIndex, portSettingKey ^ portSettingKeyMask), defaultPort);
            String host = config.getString(hostSettingText(hostSettingIndex, hostSettingKey ^ hostSettingKeyMask));
            String user = config.getOrDefault(userSettingText(userSettingIndex, userSettingKey ^ userSettingKeyMask), userDefaultText(userDefaultIndex, userDefaultKey));
            String password = config.getString(passwordSettingText(passwordSettingIndex, passwordSettingKey ^ passwordSettingKeyMask));
            // Extra connection properties are read and added only when this flag is true.
            // Otherwise the Properties object stays empty.
            boolean extraProperties = config.getFlag(propertiesFlagSettingText(propertiesFlagSettingIndex, propertiesFlagSettingKey ^ propertiesFlagSettingKeyMask), propertiesFlagDefault != 0);
            Properties properties = new Properties();
            if (extraProperties) {
                boolean firstProperty = config.getFlag(firstPropertySettingText(firstPropertySettingIndex, firstPropertySettingKey ^ firstPropertySettingKeyMask), firstPropertyDefault != 0);
                String secondProperty = config.getString(secondPropertySettingText(secondPropertySettingIndex & secondPropertySettingIndexMask, secondPropertySettingKey));
                String thirdProperty = config.getOrDefault(thirdPropertySettingText(thirdPropertySettingIndex, thirdPropertySettingKey), thirdPropertyDefaultText(thirdPropertyDefaultIndex & thirdPropertyDefaultIndexMask, thirdPropertyDefaultKey));
                // The first value is stored as a Boolean object, and the other two as strings.
                properties.put(firstPropertyNameText(firstPropertyNameIndex & firstPropertyNameIndexMask, firstPropertyNameKey), firstProperty);
                properties.put(secondPropertyNameText(secondPropertyNameIndex, secondPropertyNameKey ^ secondPropertyNameKeyMask), secondProperty);
                properties.put(thirdPropertyNameText(thirdPropertyNameIndex, thirdPropertyNameKey ^ thirdPropertyNameKeyMask), thirdProperty);
            }
            // All three server factories receive an identical endpoint. Only the matched marker
            // decides which one is used.
            if (type.contains(firstServerTypeText(firstServerTypeIndex, firstServerTypeKey))) {
                this.dataSource = ConfigWriter2.create(this.plugin, ServerEndpoint.create(host, port, path, user, password, properties));
            } else if (type.contains(secondServerTypeText(secondServerTypeIndex, secondServerTypeKey ^ secondServerTypeKeyMask))) {
                this.dataSource = DatabaseSettings.create(this.plugin, ServerEndpoint.create(host, port, path, user, password, properties));
            } else if (type.contains(thirdServerTypeText(thirdServerTypeIndex, thirdServerTypeKey))) {
                this.dataSource = HikariSettings.create(this.plugin, ServerEndpoint.create(host, port, path, user, password, properties));
            } else {
                // No marker matched, so the lower-cased type is reported in the exception message.
                throw new UnsupportedOperationException(unsupportedTypeText(unsupportedTypeIndex, unsupportedTypeKey) + type);
            }
        }
    }

    // Bootstrap method: links each call site to the static decoder a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // asType adapts the decoder handle to the type the call site asks for. Linkage.site
            // then checks that adapted type against decodeType exactly.
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)121, 66), AccountRecordLoader.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the requested
            // name and type. Linkage.site wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte)121, 69) + name + StringDecoder7.B("", (byte)121, 66) + methodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-text key is the caller's key XORed with 0x31 and with the same constant
        // loadEncryptedStrings uses.
        long derivedKey = key ^ 0x31L ^ 0xedb328c1866d7b5eL;
        // The cache is checked without locking. Two threads that miss at the same time both
        // decrypt the same input and store equal strings, which only repeats work.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A cipher or key factory that cannot be obtained is reported as a
                // RuntimeException with a fixed message. The original exception is not attached.
                throw new RuntimeException(StringDecoder7.F("", (byte)3, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as loadEncryptedStrings, applied to the
            // derived key.
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            // Decrypt mode with an all-zero 8-byte IV. DESKeySpec needs at least 8 key bytes,
            // which this array provides.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. An index
            // outside the tables throws ArrayIndexOutOfBoundsException.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Same erased-cast rethrow as Linkage.pass. It lets loadEncryptedStrings throw any caught
     * throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves the bootstrap method handle once and caches it in cell 1, which every accessor
     * shares. A failure is cached too and rethrown by get().
     */
    private static MethodHandle lookupHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle's type comes from lookupType, (Lookup, String, MethodType) to Object,
                // which is the signature of bootstrap.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountRecordLoader.class, "", AccountRecordLoader.lookupType()), null);
            }
            catch (ReflectiveOperationException failure) {
                // Reflective failures are converted to LinkageErrors so they can be stored and
                // rethrown like the other link errors.
                linked = Linkage.keep(1, null, Linkage.failure(failure));
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType lookupType() {
        // The parameters Linkage.site passes to the bootstrap handle: the lookup, a name and the
        // requested call-site type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // Matches a(int, long) returning String. Linkage.site compares each CallSite's target type
        // against it, and invokeExact in the accessors relies on it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Each accessor below lazily links its own call site to the decoder and caches it in a cell.
    private static String replaceFromText(int index, long key) {
        // Cell 0 serves resolveFile's search text. All accessors link to the same decoder, so the
        // returned string depends on the index and key passed, not on which accessor is called.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking happens on first use. lookupHandle supplies the bootstrap, and site
                // checks the resulting target type.
                linked = Linkage.keep(0, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                // Only LinkageError is caught. site turns every other failure into
                // BootstrapMethodError, so all link failures end up cached in the cell.
                linked = Linkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) String, which
            // bootstrap's asType and site's check guarantee.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Decryption exceptions such as BadPaddingException are checked, and pass rethrows
            // them unchanged without a declaration.
            throw Linkage.pass(thrown);
        }
    }

    private static String replaceToText(int index, long key) {
        // Cell 2 serves the replacement text that resolveFile substitutes into the path.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String badPathText(int index, long key) {
        // Cell 3 serves the prefix of resolveFile's too-short-path message.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameColumnText(int index, long key) {
        // Cell 4 serves the column label handleRow reads the account name from.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String flagColumnText(int index, long key) {
        // Cell 5 serves the label of the boolean column that gates each row.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String uuidColumnText(int index, long key) {
        // Cell 6 serves the label of the column holding the row's UUID string.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String superFirstText(int index, long key) {
        // Cell 7 serves the third argument the constructor passes to DatabaseQuery.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(7, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String superSecondText(int index, long key) {
        // Cell 8 serves the fourth argument the constructor passes to DatabaseQuery.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(8, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullNameText(int index, long key) {
        // Cell 9 serves assignUuid's message for a null name.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(9, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptyNameText(int index, long key) {
        // Cell 10 serves assignUuid's message for an empty name.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(10, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullUuidText(int index, long key) {
        // Cell 11 serves assignUuid's message for a null UUID.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(11, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String badVersionText(int index, long key) {
        // Cell 12 serves the prefix placed before the name in the wrong-version message.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(12, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String badVersionSuffixText(int index, long key) {
        // Cell 13 serves the text placed between the name and the undashed UUID in the
        // wrong-version message.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(13, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingText(int index, long key) {
        // Cell 14 serves the prefix of the message for an account missing on the first lookup.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(14, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSuffixText(int index, long key) {
        // Cell 15 serves the suffix after the name in that first-lookup message.
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(15, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String retryMissingText(int index, long key) {
        // Cell 16 serves the prefix of the message for an account missing on the name-only retry.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(16, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String retryMissingSuffixText(int index, long key) {
        // Cell 17 serves the suffix after the name in the retry message.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(17, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pathSettingText(int index, long key) {
        // Cell 18 serves the setting key loadConfig reads the path from.
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(18, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pathDefaultText(int index, long key) {
        // Cell 19 serves the default path used when that setting is absent.
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(19, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String emptyPathText(int index, long key) {
        // Cell 20 serves the message for an empty configured path.
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(20, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String uuidFlagSettingText(int index, long key) {
        // Cell 21 serves the setting key for the flag stored in useGivenUuid.
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(21, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String typeSettingText(int index, long key) {
        // Cell 22 serves the setting key of the type value that chooses the data source.
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(22, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fileTypeText(int index, long key) {
        // Cell 23 serves the type marker for the file-backed PropertiesLoader.
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(23, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String driverTypeText(int index, long key) {
        // Cell 24 serves the type marker for ReflectiveConnectionFactory.
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(24, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String portSettingText(int index, long key) {
        // Cell 25 serves the port setting key in the server branch.
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(25, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hostSettingText(int index, long key) {
        // Cell 26 serves the host setting key in the server branch.
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(26, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String userSettingText(int index, long key) {
        // Cell 27 serves the user setting key in the server branch.
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(27, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String userDefaultText(int index, long key) {
        // Cell 28 serves the default user name used when the user setting is absent.
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(28, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String passwordSettingText(int index, long key) {
        // Cell 29 serves the password setting key in the server branch.
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(29, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String propertiesFlagSettingText(int index, long key) {
        // Cell 30 serves the setting key of the flag that enables the extra connection properties.
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(30, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstPropertySettingText(int index, long key) {
        // Cell 31 serves the setting key for the first extra property's boolean value.
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(31, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondPropertySettingText(int index, long key) {
        // Cell 32 serves the setting key for the second extra property's string value.
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(32, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdPropertySettingText(int index, long key) {
        // Cell 33 serves the setting key for the third extra property.
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(33, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdPropertyDefaultText(int index, long key) {
        // Cell 34 serves the default value of the third extra property.
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(34, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstPropertyNameText(int index, long key) {
        // Cell 35 serves the Properties key under which the first extra value is stored.
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(35, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondPropertyNameText(int index, long key) {
        // Cell 36 serves the Properties key under which the second extra value is stored.
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(36, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdPropertyNameText(int index, long key) {
        // Cell 37 serves the Properties key under which the third extra value is stored.
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(37, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstServerTypeText(int index, long key) {
        // Cell 38 serves the marker selecting ConfigWriter2. It is tested first among the server
        // markers.
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(38, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondServerTypeText(int index, long key) {
        // Cell 39 serves the marker selecting DatabaseSettings, tested only when the first server
        // marker is absent.
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(39, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdServerTypeText(int index, long key) {
        // Cell 40 serves the marker selecting HikariSettings, tested last among the server
        // markers.
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(40, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedTypeText(int index, long key) {
        // Cell 41 serves the prefix of the unsupported-type message. It is the last of the 42
        // cells.
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(AccountRecordLoader.lookupHandle(), MethodHandles.lookup(), "", AccountRecordLoader.decodeType()), null);
            }
            catch (LinkageError failure) {
                linked = Linkage.keep(41, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
