/*
 * Turns SQL result rows into accounts, and builds the SQL connection pool from configuration, as a
 * subclass of AbstractSqlStorage. readRow reads each column by a label and hands the values to
 * addAccount, with a callback that applies the session, the verified flag and the counters. Before
 * that it either checks the algorithm of a packed hash or wraps a bare digest into a prefixed
 * form. handleCommand reads a storage type: one branch builds the pool and the others throw. Every
 * column label, config key and message comes from a private accessor. The accessor links a call
 * site on first use, caches it in CallSiteCache, and invokes a, which decrypts one entry of a
 * static string table filled during class initialization and keeps the result.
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
 * Uses the inherited members currentName, context, connectionPool and addAccount, and overrides
 * the readRow and handleCommand hooks of AbstractSqlStorage.
 */
public class AccountRowLoader extends AbstractSqlStorage {
    /**
     * The static fields pair up per accessor call. An *_index field selects the string-table
     * entry. An *_index_mask, where present, is ANDed into that index. A *_seed, XORed with its
     * *_seed_mask where present, becomes the key argument that a turns into a cipher key. Changing
     * one half of a pair without the other changes which string, or which key, a call gets.
     */
    private static long __salt_column_seed;
    /**
     * Base64 text for each table entry, written by loadStrings and decoded and decrypted on demand
     * by a.
     */
    private static String[] __encrypted_strings;
    private static long __rejected_type_message_seed_mask;
    private static long __hash_column_seed;
    private static int __uuid_column_index;
    private static int __last_seen_column_index_mask;
    /**
     * Number of pieces a packed hash must split into. readRow treats any other count as a bare
     * digest to wrap.
     */
    private static int __hash_part_count;
    private static long __password_key_seed;
    /**
     * __rejected_branch, __supported_branch, __other_rejected_branch and __no_branch are the
     * values handleCommand's second switch dispatches on. Each must keep matching the case label
     * it is meant to reach.
     */
    private static int __rejected_branch;
    /**
     * Field initializers and the static block run in textual order, so this value and
     * __storage_name_seed are set before the block starts.
     */
    private static int __storage_name_index = Integer.reverse(0);
    private static int __long_hash_prefix_index;
    private static long __invalid_type_message_seed;
    private static long __password_key_seed_mask;
    private static long __username_key_seed_mask;
    private static int __short_hash_prefix_index_mask;
    /**
     * Length of the decrypted cache. Every index passed to a must be below it, or the lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    private static int __decrypted_count;
    private static int __table_name_index;
    private static int __other_rejected_type_index;
    private static long __premium_value_seed;
    private static long __registration_column_seed;
    private static long __other_rejected_type_seed;
    private static long __unsupported_algorithm_seed;
    private static int __premium_value_index;
    private static int __supported_branch;
    private static int __other_rejected_type_message_index_mask;
    private static int __other_rejected_branch;
    private static int __session_column_index;
    private static int __medium_hash_prefix_index;
    private static long __rejected_type_seed;
    private static long __supported_type_seed;
    /**
     * Which piece of the split packed hash holds the algorithm name that readRow checks.
     */
    private static int __algorithm_part_position;
    private static long __short_hash_prefix_seed;
    private static long __name_column_seed;
    private static long __premium_column_seed;
    private static long __uuid_column_seed;
    private static int __registration_column_index;
    private static int __session_column_index_mask;
    private static int __unsupported_algorithm_index_mask;
    private static int __name_column_index;
    private static long __port_key_seed_mask;
    private static int __hash_separator_index;
    private static int __empty_salt_suffix_index;
    private static int __rejected_type_index;
    private static int __no_branch;
    private static long __hash_separator_seed;
    private static long __long_hash_prefix_seed;
    private static int __medium_hash_prefix_index_mask;
    private static int __address_key_index;
    private static long __supported_algorithm_seed;
    private static int __default_storage_type_index;
    private static int __rejected_type_message_index;
    private static long __other_rejected_type_message_seed;
    private static int __supported_type_index;
    private static long __address_key_seed;
    /**
     * Length of the encrypted table. It must be at least 33, because loadStrings writes entries 0
     * through 32.
     */
    private static int __encrypted_count;
    private static long __database_key_seed;
    private static int __supported_algorithm_index;
    private static long __registration_column_seed_mask;
    private static long __rejected_type_message_seed;
    private static int __username_key_index;
    private static int __premium_column_index;
    private static long __storage_name_seed_mask;
    private static int __hash_separator_index_mask;
    private static long __empty_salt_suffix_seed_mask;
    private static int __hash_column_index;
    private static long __table_seed;
    private static int __real_name_column_index;
    private static int __salt_prefix_index;
    private static long __supported_algorithm_seed_mask;
    private static long __username_key_seed;
    private static long __empty_salt_suffix_seed;
    private static long __storage_name_seed = Long.reverse(1144736332787038774L);
    private static long __name_column_seed_mask;
    private static int __invalid_type_message_index;
    private static long __last_seen_column_seed;
    private static long __premium_column_seed_mask;
    private static int __storage_type_key_index;
    private static long __uuid_column_seed_mask;
    private static int __database_key_index;
    private static int __last_seen_column_index;
    private static int __salt_column_index;
    private static int __other_rejected_type_message_index;
    private static long __medium_hash_prefix_seed;
    private static long __salt_column_seed_mask;
    private static long __real_name_column_seed;
    private static int __long_hash_prefix_index_mask;
    private static long __port_key_seed;
    private static long __session_column_seed;
    private static long __supported_type_seed_mask;
    private static int __real_name_column_index_mask;
    private static long __storage_type_key_seed;
    private static int __password_key_index;
    private static int __short_hash_prefix_index;
    private static long __salt_prefix_seed;
    private static long __database_key_seed_mask;
    private static int __address_key_index_mask;
    private static long __table_name_seed;
    private static long __table_name_seed_mask;
    /**
     * Cache of decrypted strings, parallel to __encrypted_strings. A null entry means the string
     * has not been decrypted yet.
     */
    private static String[] __decrypted_strings;
    private static long __default_storage_type_seed;
    private static int __unsupported_algorithm_index;
    private static long __rejected_type_seed_mask;
    private static int __port_key_index;

    static {
        // Assigns every index, mask, seed and branch field before the arrays are sized and filled
        // at the end. No accessor can run before this block finishes, because class initialization
        // completes first.
        __storage_name_seed_mask = Long.reverse(-3602879701896396800L);
        __table_name_index = 8 >>> 3 | 8 << ~3 + 1;
        __table_name_seed = Long.reverse(1144736332787038774L);
        __table_name_seed_mask = Long.reverse(-3602879701896396800L);
        __storage_type_key_index = (4096 >>> 203 | 4096 << -203) & ~0;
        __storage_type_key_seed = Long.reverse(-4475756002171340234L);
        __default_storage_type_index = Integer.reverse(-1073741824);
        __default_storage_type_seed = Long.reverse(-4475756002171340234L);
        __no_branch = (-1 >>> 23 | -1 << ~23 + 1) & ~0;
        __supported_type_index = Integer.reverse(536870912);
        __supported_type_seed = Long.reverse(1144736332787038774L);
        __supported_type_seed_mask = Long.reverse(-3602879701896396800L);
        __supported_branch = (0 >>> 200 | 0 << -200) & ~0;
        __rejected_type_index = Integer.reverse(-1610612736);
        __rejected_type_seed = Long.reverse(1144736332787038774L);
        __rejected_type_seed_mask = Long.reverse(-3602879701896396800L);
        __rejected_branch = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95;
        __other_rejected_type_index = Integer.reverse(1610612736);
        __other_rejected_type_seed = Long.reverse(-4475756002171340234L);
        __other_rejected_branch = (65536 >>> 79 | 65536 << -79) & ~0;
        __port_key_index = Integer.reverse(-536870912);
        __port_key_seed = Long.reverse(1144736332787038774L);
        __port_key_seed_mask = Long.reverse(-3602879701896396800L);
        __address_key_index = Integer.reverse(268435456);
        __address_key_index_mask = (-1 >>> 226 | -1 << -226) & ~0;
        __address_key_seed = Long.reverse(-4475756002171340234L);
        __database_key_index = Integer.reverse(-1879048192);
        __database_key_seed = Long.reverse(1144736332787038774L);
        __database_key_seed_mask = Long.reverse(-3602879701896396800L);
        __username_key_index = Integer.reverse(1342177280);
        __username_key_seed = Long.reverse(1144736332787038774L);
        __username_key_seed_mask = Long.reverse(-3602879701896396800L);
        __password_key_index = Integer.reverse(-805306368);
        __password_key_seed = Long.reverse(1144736332787038774L);
        __password_key_seed_mask = Long.reverse(-3602879701896396800L);
        __rejected_type_message_index = Integer.reverse(805306368);
        __rejected_type_message_seed = Long.reverse(1144736332787038774L);
        __rejected_type_message_seed_mask = Long.reverse(-3602879701896396800L);
        __other_rejected_type_message_index = 6656 >>> 105 | 6656 << ~105 + 1;
        __other_rejected_type_message_index_mask = Integer.reverse(-1);
        __other_rejected_type_message_seed = Long.reverse(-4475756002171340234L);
        __invalid_type_message_index = 14680064 >>> 212 | 14680064 << -212;
        __invalid_type_message_seed = Long.reverse(-4475756002171340234L);
        __name_column_index = 15360 >>> 10 | 15360 << -10;
        __name_column_seed = Long.reverse(1144736332787038774L);
        __name_column_seed_mask = Long.reverse(-3602879701896396800L);
        __uuid_column_index = Integer.reverse(134217728);
        __uuid_column_seed = Long.reverse(1144736332787038774L);
        __uuid_column_seed_mask = Long.reverse(-3602879701896396800L);
        __hash_column_index = (4352 >>> 232 | 4352 << -232) & ~0;
        __hash_column_seed = Long.reverse(-4475756002171340234L);
        __salt_column_index = Integer.reverse(1207959552);
        __salt_column_seed = Long.reverse(1144736332787038774L);
        __salt_column_seed_mask = Long.reverse(-3602879701896396800L);
        __real_name_column_index = -1073741820 >>> 126 | -1073741820 << ~126 + 1;
        __real_name_column_index_mask = Integer.reverse(-1);
        __real_name_column_seed = Long.reverse(-4475756002171340234L);
        __premium_value_index = Integer.reverse(671088640);
        __premium_value_seed = Long.reverse(-4475756002171340234L);
        __premium_column_index = Integer.reverse(-1476395008);
        __premium_column_seed = Long.reverse(1144736332787038774L);
        __premium_column_seed_mask = Long.reverse(-3602879701896396800L);
        __hash_separator_index = Integer.reverse(1744830464);
        __hash_separator_index_mask = -1 >>> 94 | -1 << ~94 + 1;
        __hash_separator_seed = Long.reverse(-4475756002171340234L);
        __hash_part_count = 16384 >>> 44 | 16384 << ~44 + 1;
        __algorithm_part_position = (16384 >>> 206 | 16384 << -206) & ~0;
        __supported_algorithm_index = (1879048193 >>> 156 | 1879048193 << -156) & ~0;
        __supported_algorithm_seed = Long.reverse(1144736332787038774L);
        __supported_algorithm_seed_mask = Long.reverse(-3602879701896396800L);
        __unsupported_algorithm_index = (12288 >>> 137 | 12288 << ~137 + 1) & ~0;
        __unsupported_algorithm_index_mask = (-1 >>> 179 | -1 << ~179 + 1) & ~0;
        __unsupported_algorithm_seed = Long.reverse(-4475756002171340234L);
        __salt_prefix_index = (6553600 >>> 82 | 6553600 << -82) & ~0;
        __salt_prefix_seed = Long.reverse(-4475756002171340234L);
        __empty_salt_suffix_index = (109051904 >>> 150 | 109051904 << -150) & ~0;
        __empty_salt_suffix_seed = Long.reverse(1144736332787038774L);
        __empty_salt_suffix_seed_mask = Long.reverse(-3602879701896396800L);
        __short_hash_prefix_index = Integer.reverse(-671088640);
        __short_hash_prefix_index_mask = (-1 >>> 81 | -1 << ~81 + 1) & ~0;
        __short_hash_prefix_seed = Long.reverse(-4475756002171340234L);
        __medium_hash_prefix_index = 896 >>> 69 | 896 << -69;
        __medium_hash_prefix_index_mask = -1 >>> 106 | -1 << ~106 + 1;
        __medium_hash_prefix_seed = Long.reverse(-4475756002171340234L);
        __long_hash_prefix_index = Integer.reverse(-1207959552);
        __long_hash_prefix_index_mask = -1 >>> 251 | -1 << ~251 + 1;
        __long_hash_prefix_seed = Long.reverse(-4475756002171340234L);
        __registration_column_index = (30 >>> 64 | 30 << ~64 + 1) & ~0;
        __registration_column_seed = Long.reverse(1144736332787038774L);
        __registration_column_seed_mask = Long.reverse(-3602879701896396800L);
        __last_seen_column_index = Integer.reverse(-134217728);
        __last_seen_column_index_mask = (-1 >>> 26 | -1 << ~26 + 1) & ~0;
        __last_seen_column_seed = Long.reverse(-4475756002171340234L);
        __session_column_index = 8192 >>> 104 | 8192 << ~104 + 1;
        __session_column_index_mask = Integer.reverse(-1);
        __session_column_seed = Long.reverse(-4475756002171340234L);
        __decrypted_count = Integer.reverse(-2080374784);
        __encrypted_count = (1081344 >>> 79 | 1081344 << -79) & ~0;
        // Both arrays must exist before loadStrings runs, since it writes into __encrypted_strings
        // and a reads both.
        __decrypted_strings = new String[__decrypted_count];
        __encrypted_strings = new String[__encrypted_count];
        // Runs last, so that the table counts above are already in place.
        loadStrings();
    }

    // Looked up by name from the bootstrap method: decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key depends only on the key argument, not on the index. Two calls that reach
        // the same index with different keys therefore differ only on the first call, which fills
        // the cache.
        long derivedKey = key ^ 0x73L ^ 0x9b98748173bc6890L;
        // Decrypts only on a cache miss. Later calls for the same index return the stored string,
        // whatever key they pass.
        if (__decrypted_strings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory are obtained on each miss. If either lookup
                // fails, it becomes a RuntimeException whose message comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 59, 68));
            }

            // Spreads the 64-bit key into 8 bytes, most significant first. For a derived key of
            // 0x0102030405060708, byte 0 is 0x01 from the top shift, and byte 3 is (key << 24) >>>
            // 56 = 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }

            // Uses DES with the 8 key bytes and a fresh 8-byte IV array. DESKeySpec reads the
            // first 8 bytes of the array it gets.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the plaintext as UTF-8 and
            // stores it, so the next call for this index takes the fast path.
            __decrypted_strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(__encrypted_strings[index])),
                    StandardCharsets.UTF_8);
        }
        return __decrypted_strings[index];
    }

    /**
     * Builds one account from the current row. It does not advance the ResultSet, so the caller
     * owns cursor movement.
     */
    @Override
    protected void readRow(ResultSet result) throws SQLException {
        // Stored in the inherited currentName field, not in a local, and then passed to addAccount
        // below.
        currentName = result.getString(nameColumn(__name_column_index, __name_column_seed ^ __name_column_seed_mask));
        // The raw column text goes to UuidHelper.parse. A null or malformed value is handled by
        // that helper, not here.
        UUID playerId = UuidHelper.parse(result.getString(uuidColumn(__uuid_column_index,
                __uuid_column_seed ^ __uuid_column_seed_mask)));
        String hash = result.getString(hashColumn(__hash_column_index, __hash_column_seed));
        String salt = result.getString(saltColumn(__salt_column_index, __salt_column_seed ^ __salt_column_seed_mask));
        String realName = result.getString(realNameColumn(__real_name_column_index & __real_name_column_index_mask,
                __real_name_column_seed));
        // Calls equals on the constant, so a SQL NULL in the column yields false instead of a
        // NullPointerException.
        boolean premium = premiumValue(__premium_value_index, __premium_value_seed).equals(result.getString(
                premiumColumn(__premium_column_index, __premium_column_seed ^ __premium_column_seed_mask)));
        // A null hash skips all reshaping and reaches addAccount as null.
        if (hash != null) {
            // String.split takes a regular expression, so the separator string is read as a
            // pattern. Trailing empty pieces are dropped, which lowers the piece count.
            String[] unpacked = hash.split(hashSeparator(__hash_separator_index & __hash_separator_index_mask,
                    __hash_separator_seed));
            // Only a hash that splits into exactly __hash_part_count pieces counts as packed. Its
            // algorithm is checked, and the hash itself is passed on unchanged.
            if (unpacked.length == __hash_part_count) {
                // Locale.ENGLISH keeps the upper-casing the same on every default locale. The
                // equalsIgnoreCase comparison below would match either way.
                String hashAlgorithm = unpacked[__algorithm_part_position].toUpperCase(Locale.ENGLISH);
                if (!supportedAlgorithm(__supported_algorithm_index,
                        __supported_algorithm_seed ^ __supported_algorithm_seed_mask).equalsIgnoreCase(hashAlgorithm)) {
                    // Aborts the whole row with UnsupportedOperationException. The message ends
                    // with the upper-cased algorithm name that was found.
                    throw new UnsupportedOperationException(unsupportedAlgorithmMessage(
                            __unsupported_algorithm_index & __unsupported_algorithm_index_mask,
                            __unsupported_algorithm_seed) + hashAlgorithm);
                }
            } else {
                // Bare digests are wrapped into the packed format, chosen by digest length
                String saltSuffix = salt != null ? saltPrefix(__salt_prefix_index, __salt_prefix_seed) + salt
                        : emptySaltSuffix(__empty_salt_suffix_index, __empty_salt_suffix_seed ^ __empty_salt_suffix_seed_mask);
                // Picks the prefix by digest length. For example, a 64-character digest with salt
                // "ab" becomes mediumHashPrefix + digest + saltPrefix + "ab". Lengths other than
                // 32, 64 and 128 fall through to default and stay bare, without a salt suffix.
                switch (hash.length()) {
                    case 32:
                        hash = shortHashPrefix(__short_hash_prefix_index & __short_hash_prefix_index_mask,
                                __short_hash_prefix_seed) + hash + saltSuffix;
                        break;
                    case 64:
                        hash = mediumHashPrefix(__medium_hash_prefix_index & __medium_hash_prefix_index_mask,
                                __medium_hash_prefix_seed) + hash + saltSuffix;
                        break;
                    case 128:
                        hash = longHashPrefix(__long_hash_prefix_index & __long_hash_prefix_index_mask,
                                __long_hash_prefix_seed) + hash + saltSuffix;
                        break;
                    default:
                        break;
                }
            }
        }
        // ResultSet.getLong returns a primitive, and 0 for SQL NULL, so the boxed registration and
        // lastSeen values are never null.
        Long registration = result.getLong(registrationColumn(__registration_column_index,
                __registration_column_seed ^ __registration_column_seed_mask));
        Long lastSeen = result.getLong(lastSeenColumn(__last_seen_column_index & __last_seen_column_index_mask,
                __last_seen_column_seed));
        String sessionId = result.getString(sessionColumn(__session_column_index & __session_column_index_mask,
                __session_column_seed));
        // hash may be reassigned above, so it is not effectively final and cannot be captured by
        // this lambda. It is passed directly instead. The captured sessionId, premium,
        // registration and lastSeen must stay effectively final.
        addAccount(currentName, hash, realName, playerId, account -> {
            // A null session column leaves the account's session id untouched.
            if (sessionId != null) {
                account.getSession().setSessionId(sessionId);
            }
            if (premium) {
                account.markVerified();
            }
            // Runs for every account, premium or not, with the values read from the row.
            account.setCounters(registration, lastSeen);
        });
    }

    /**
     * Bootstrap for the accessors' call sites. It finds a static method of this class, using a
     * descriptor decoded by StringDecoder7, and adapts it with asType to the type the caller asked
     * for. It wraps the result in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRowLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 91, 69),
                            AccountRowLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that names the requested
            // name and type and keeps the original as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 91, 65) + name
                    + StringDecoder7.D("", (byte) 91, 68) + type.toString(), e);
        }
    }

    /**
     * Fills the encrypted string table during class initialization. Any failure is rethrown
     * unchecked through sneakyThrow and so fails class initialization.
     */
    private static void loadStrings() {
        try {
            // __table_seed is set here, not in the static block, and the key below is derived the
            // same way a derives its keys.
            __table_seed = 7808259565804799984L;
            long key = __table_seed ^ 0x9b98748173bc6890L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same big-endian spreading of the 64-bit key into 8 bytes as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The loop body selects table contents by pass number.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Writes entries 0 through 32, the range that the accessors' index
                        // arguments must fall within.
                        __encrypted_strings[0] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[1] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[2] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[3] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[4] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[5] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[6] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[7] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[8] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[9] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[10] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[11] = StringDecoder7.A("", (byte) 107, 65);
                        __encrypted_strings[12] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[13] = StringDecoder7.A("", (byte) 107, 65);
                        __encrypted_strings[14] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[15] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[16] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[17] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[18] = StringDecoder7.A("", (byte) 107, 65);
                        __encrypted_strings[19] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[20] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[21] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[22] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[23] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[24] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[25] = StringDecoder7.A("", (byte) 107, 65);
                        __encrypted_strings[26] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[27] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[28] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[29] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[30] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[31] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[32] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    case 1:
                        __encrypted_strings[0] = StringDecoder7.A("", (byte) 107, 65);
                        __encrypted_strings[1] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[2] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[3] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[4] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[5] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[6] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[7] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[8] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[9] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[10] = StringDecoder7.A("", (byte) 107, 65);
                        __encrypted_strings[11] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[12] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[13] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[14] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[15] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[16] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[17] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[18] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[19] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[20] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[21] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[22] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[23] = StringDecoder7.B("", (byte) 107, 66);
                        __encrypted_strings[24] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[25] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[26] = StringDecoder7.C("", (byte) 107, 67);
                        __encrypted_strings[27] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[28] = StringDecoder7.D("", (byte) 107, 68);
                        __encrypted_strings[29] = StringDecoder7.F("", (byte) 107, 70);
                        __encrypted_strings[30] = StringDecoder7.A("", (byte) 107, 65);
                        __encrypted_strings[31] = StringDecoder7.E("", (byte) 107, 69);
                        __encrypted_strings[32] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    case 2:
                        __encrypted_strings[0] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 4:
                        __encrypted_strings[0] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            // Rethrows the original Throwable without wrapping it, so checked exceptions from the
            // cipher setup pass out of the static initializer as they are.
            throw sneakyThrow(error);
        }
    }

    /**
     * Chooses the SQL backend from configuration. Only one branch assigns connectionPool; every
     * other outcome throws, which stops startup.
     */
    @Override
    protected void handleCommand(ConfigReader config) {
        // Falls back to the default storage type when the key is absent. The value is upper-cased
        // with Locale.ENGLISH, so lower-case config values match the same constants.
        String commandType = config.readValue(storageTypeKey(__storage_type_key_index, __storage_type_key_seed),
                defaultStorageType(__default_storage_type_index, __default_storage_type_seed)).toUpperCase(Locale.ENGLISH);
        String lookupType = commandType;
        // Starts at __no_branch, so a type matching none of the three constants reaches the
        // default case of the second switch.
        int branch = AccountRowLoader.__no_branch;
        // Switches on the hash code first and then confirms with equals, because different strings
        // can share a hash code. Each case label must equal the hashCode of the constant it
        // guards.
        switch (lookupType.hashCode()) {
            case 2282:
                if (lookupType.equals(rejectedStorageType(__rejected_type_index,
                        __rejected_type_seed ^ __rejected_type_seed_mask))) {
                    branch = __rejected_branch;
                }
                break;
            case 73844866:
                if (lookupType.equals(supportedStorageType(__supported_type_index,
                        __supported_type_seed ^ __supported_type_seed_mask))) {
                    branch = __supported_branch;
                }
                break;
            case 1954237522:
                if (lookupType.equals(otherRejectedStorageType(__other_rejected_type_index, __other_rejected_type_seed))) {
                    branch = __other_rejected_branch;
                }
                break;
            default:
                break;
        }
        // Dispatches on the branch value chosen above.
        switch (branch) {
            case 0:
                {
                    // The port falls back to DatabaseConfig.defaults.getPort() when the key is
                    // missing. The other settings are read as strings with no default here.
                    int port = config.readInt(portKey(__port_key_index, __port_key_seed ^ __port_key_seed_mask),
                            DatabaseConfig.defaults.getPort());
                    String address = config.readString(addressKey(__address_key_index & __address_key_index_mask,
                            __address_key_seed));
                    String database = config.readString(databaseKey(__database_key_index,
                            __database_key_seed ^ __database_key_seed_mask));
                    String username = config.readString(usernameKey(__username_key_index,
                            __username_key_seed ^ __username_key_seed_mask));
                    String password = config.readString(passwordKey(__password_key_index,
                            __password_key_seed ^ __password_key_seed_mask));
                    // Arguments go to connectionSettings in the order address, port, password,
                    // database, username, which differs from the order they are read above. Any
                    // change must follow connectionSettings' own parameter order.
                    connectionPool = HikariAdapter.create(context,
                            MysqlDialect.connectionSettings(address, port, password, database, username, new Properties()));
                    // Returns straight after assigning the pool, so no later case runs.
                    return;
                }
            case 1:
                // Recognized types that this class does not serve end with
                // UnsupportedOperationException, not the IllegalArgumentException used for unknown
                // types.
                throw new UnsupportedOperationException(rejectedStorageMessage(__rejected_type_message_index,
                        __rejected_type_message_seed ^ __rejected_type_message_seed_mask));
            case 2:
                throw new UnsupportedOperationException(otherRejectedStorageMessage(
                        __other_rejected_type_message_index & __other_rejected_type_message_index_mask,
                        __other_rejected_type_message_seed));
            default:
                // The message ends with the upper-cased value from the config, so the log shows
                // what was read.
                throw new IllegalArgumentException(invalidStorageMessage(__invalid_type_message_index,
                        __invalid_type_message_seed) + commandType);
        }
    }

    /**
     * Passes the label, CallSiteFlags.DEFAULT and two decrypted strings, a storage name and a
     * table name, to the base constructor. The static initializer has finished by the time this
     * runs.
     */
    public AccountRowLoader(AuthSession label) {
        super(label, CallSiteFlags.DEFAULT, storageName(__storage_name_index, __storage_name_seed ^ __storage_name_seed_mask),
                tableName(__table_name_index, __table_name_seed ^ __table_name_seed_mask));
    }

    /**
     * The cast to the type variable is erased, so the original Throwable is thrown unchanged while
     * the compiler sees no checked exception. The RuntimeException return type lets callers write
     * throw sneakyThrow(e) for flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each string accessor links its call site once through the bootstrap method and then invokes it.
    private static String nameColumn(int index, long seed) {
        // Cell 0 of CallSiteCache holds this accessor's linked call site or its linkage error.
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                // Links through the bootstrap handle in cell 1 and asks for a target of type (int,
                // long) String. If two threads race, keep stores only the first result and both
                // use it.
                callSite = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached as well, so every later call rethrows the same error
                // instead of retrying.
                callSite = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type, (int, long) String, to match the target
            // exactly. Changing the cast or the argument types raises WrongMethodTypeException.
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Rethrows whatever the target threw, unchanged, through the same erased-cast trick as
            // sneakyThrow.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 1 caches the MethodHandle of the bootstrap method that every accessor uses for linking.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache bootstrap = CallSiteCache.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(AccountRowLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into a LinkageError by failure, so they can be
                // cached and rethrown like a linkage failure.
                bootstrap = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                bootstrap = CallSiteCache.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed; otherwise returns the handle.
        return (MethodHandle) bootstrap.get();
    }

    /**
     * The bootstrap signature (Lookup, String, MethodType) Object, which must match the bootstrap
     * method declared above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] bootstrapArgs = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapArgs);
    }

    /**
     * The call-site type every accessor asks for, which must match the exact types used in
     * invokeExact.
     */
    private static MethodType decryptType() {
        Class<?>[] decryptArgs = {int.class, long.class};
        return MethodType.methodType(String.class, decryptArgs);
    }

    /**
     * Cell 2. Supplies the label of the column that readRow parses into the player UUID.
     */
    private static String uuidColumn(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 3. Supplies the label of the column that readRow treats as the password hash.
     */
    private static String hashColumn(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4. Supplies the label of the salt column, which may be NULL in a row.
     */
    private static String saltColumn(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 5. Supplies the label of the column that becomes the real-name argument of addAccount.
     */
    private static String realNameColumn(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 6. Supplies the label of the column compared against premiumValue.
     */
    private static String premiumColumn(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 7. Supplies the constant that marks a row as premium when the premium column equals it.
     */
    private static String premiumValue(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8. Supplies the regular expression that splits a packed hash.
     */
    private static String hashSeparator(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(8);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9. Supplies the single algorithm name a packed hash may carry.
     */
    private static String supportedAlgorithm(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(9);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10. Supplies the message start to which the found algorithm name is appended.
     */
    private static String unsupportedAlgorithmMessage(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(10);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11. Supplies the text placed between a bare digest and a non-null salt.
     */
    private static String saltPrefix(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(11);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 12. Supplies the suffix used in place of the salt part when the salt column is NULL.
     */
    private static String emptySaltSuffix(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(12);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 13. Supplies the prefix for 32-character digests.
     */
    private static String shortHashPrefix(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(13);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 14. Supplies the prefix for 64-character digests.
     */
    private static String mediumHashPrefix(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(14);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 15. Supplies the prefix for 128-character digests.
     */
    private static String longHashPrefix(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(15);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 16. Supplies the label of the column read with getLong as the registration counter.
     */
    private static String registrationColumn(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(16);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 17. Supplies the label of the column read with getLong as the last-seen counter.
     */
    private static String lastSeenColumn(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(17);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 18. Supplies the label of the session column, whose NULL leaves the session untouched.
     */
    private static String sessionColumn(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(18);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 19. Supplies the configuration key that handleCommand reads the storage type from.
     */
    private static String storageTypeKey(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(19);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 20. Supplies the storage type used when that key is absent.
     */
    private static String defaultStorageType(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(20);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 21. Supplies the constant that handleCommand checks under hash code 2282.
     */
    private static String rejectedStorageType(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(21);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 22. Supplies the constant that handleCommand checks under hash code 73844866.
     */
    private static String supportedStorageType(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(22);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 23. Supplies the constant that handleCommand checks under hash code 1954237522.
     */
    private static String otherRejectedStorageType(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(23);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 24. Supplies the configuration key for the port, read with readInt.
     */
    private static String portKey(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(24);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 25. Supplies the configuration key for the server address.
     */
    private static String addressKey(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(25);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 26. Supplies the configuration key for the database name.
     */
    private static String databaseKey(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(26);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 27. Supplies the configuration key for the login user.
     */
    private static String usernameKey(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(27);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 28. Supplies the configuration key for the login password.
     */
    private static String passwordKey(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(28);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 29. Supplies the message thrown for the branch selected by __rejected_branch.
     */
    private static String rejectedStorageMessage(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(29);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 30. Supplies the message thrown for the branch selected by __other_rejected_branch.
     */
    private static String otherRejectedStorageMessage(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(30);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 31. Supplies the start of the message thrown for an unknown storage type.
     */
    private static String invalidStorageMessage(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(31);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 32. Supplies the storage name passed to the base constructor.
     */
    private static String storageName(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(32);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 33, the highest of the 34 cells. Adding an accessor means raising the size of cells as
     * well.
     */
    private static String tableName(int index, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(33);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                callSite = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * One write-once slot per accessor, holding either a linked value or the LinkageError from
     * linking it. Cell numbers are fixed in each accessor and must stay unique.
     */
    private static final class CallSiteCache {

        /**
         * Sized 34: cell 1 for the bootstrap handle, and cells 0 and 2 through 33 for the 33
         * string accessors.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(34);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty cell, so the first result stored wins. Reading
         * the cell back hands a losing thread the winner's entry instead of its own.
         */
        static CallSiteCache keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteCache(value, error));
            return cells.get(key);
        }

        /**
         * Exactly one of value and error is meant to be set. A stored error is rethrown on every
         * call, so a failed link keeps failing.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2], the requested type. Errors pass through as they are, and any other
         * throwable, including the checks' own exceptions, becomes a BootstrapMethodError that the
         * accessors cache.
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
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure onto the matching LinkageError. A LinkageError cause is
         * returned as it is. IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their own Error types, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // Keeps the underlying cause when there is one and otherwise chains the reflective
            // exception itself, so the stack trace is not lost.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow. The accessors use it so that a target's
         * exceptions reach their callers without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
