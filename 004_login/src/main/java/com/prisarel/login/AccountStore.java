/*
 * Imports accounts from another plugin. runStatement reads that plugin's configuration file to
 * choose a database type and its connection settings, then stores an open connection in the
 * inherited database field. processRow then turns each result row into a saved account, rebuilding
 * the stored hash as one string from decoded pieces, the algorithm id, the hash and the salt.
 * Every literal used as a config key, column name, split pattern or log text comes at runtime from
 * a decodeX wrapper. The wrapper gets a cached call site from a SiteCell slot and invokes a(int,
 * long), which decrypts and caches one entry of encryptedStrings. The static initializer must set
 * the numeric fields, allocate both arrays and run initStrings before the first decode, which
 * happens inside that same initializer.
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
import java.util.EnumMap;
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

/**
 * Imports accounts from another plugin's database, whose connection settings are read from that plugin's
 * configuration file.
 */
public class AccountStore extends AbstractDatabaseLoader {
    /**
     * The static int and long fields below are assigned only in the static initializer (one in its
     * declaration). Most feed the decode wrappers, which take an int slot and a long key, often
     * combined at the call site as INDEX & INDEX_MASK or KEY ^ KEY_MASK. Such a field matters only
     * through the expression it appears in, so changing one half of a pair changes the decoded
     * text. The rest, such as DEFAULT_PORT, HASH_PART or SEPARATOR_LENGTH, are used directly as
     * numbers in the parsing and hash logic.
     */
    private static long PORT_PREFIX_KEY;
    private static int INVALID_FORMAT_START_INDEX_MASK;
    /**
     * Decoded once at the end of the static initializer through call-site slot 0, so it exists
     * only if initStrings has already filled encryptedStrings.
     */
    private static final String DESCRIPTION;
    private static long DATABASE_SECTION_KEY;
    private static long UNSUPPORTED_HASH_PASSWORD_KEY;
    private static int ALGORITHM_PREFIX_INDEX_MASK;
    private static int ALGORITHM_COLUMN_INDEX;
    /**
     * Ciphertext table written by initStrings and read by a(int, long) at the slot number each
     * caller passes. It is static, so every instance shares it.
     */
    private static String[] encryptedStrings;
    private static long ALGORITHM_COLUMN_KEY;
    private static int TYPE_PREFIX_INDEX_MASK;
    private static long MISSING_SETTINGS_START_KEY;
    private static int SALTED_SPLIT_INDEX;
    private static int PASSWORD_OPTION_INDEX;
    private static long SALTED_FORMAT_SALT_KEY_MASK;
    private static int UNSUPPORTED_HASH_START_INDEX;
    private static int INVALID_ALGORITHM_ARGUMENTS;
    private static long FILE_OPTION_KEY;
    private static int SALTED_FORMAT_HASH_INDEX;
    private static int USER_OPTION_INDEX;
    private static long IMPORTER_LABEL_KEY_MASK;
    private static int SALTED_SPLIT_INDEX_MASK;
    private static int HOST_PREFIX_INDEX;
    private static long DATABASE_OPTION_KEY;
    private static int FILE_OPTION_INDEX_MASK;
    private static int DECRYPTED_CACHE_SIZE;
    private static long DESCRIPTION_KEY;
    private static int SALT_PART;
    private static long MOJANG_ID_COLUMN_KEY_MASK;
    private static long UNSUPPORTED_TYPE_START_KEY;
    private static int DATABASE_PREFIX_INDEX;
    private static int SINGLE_QUOTE;
    private static int INVALID_FORMAT_PASSWORD_INDEX;
    private static int UNSUPPORTED_HASH_SALT_INDEX_MASK;
    private static int PORT_PREFIX_INDEX;
    private static int SPLIT_FORMAT_HASH_INDEX;
    private static long PASSWORD_OPTION_KEY;
    private static int SEPARATOR_LENGTH;
    private static int INVALID_FORMAT_START_INDEX;
    private static long PASSWORD_PREFIX_KEY;
    private static long DATABASE_OPTION_KEY_MASK;
    private static int PORT_OPTION_INDEX;
    private static long SPLIT_FORMAT_START_KEY;
    private static int SECOND_PART;
    private static long PORT_OPTION_KEY_MASK;
    private static int SINGLE_QUOTE_CLOSE;
    private static int INVALID_ALGORITHM_PASSWORD_INDEX;
    private static int MISSING_FILE_START_INDEX_MASK;
    private static long IMPORTER_NAME_KEY;
    private static long HASH_SPLIT_KEY;
    private static long UNSUPPORTED_HASH_PASSWORD_KEY_MASK;
    private static int DOUBLE_QUOTE;
    private static int HASH_PART;
    private static long MISSING_FILE_END_KEY;
    private static int MISSING_FILE_START_INDEX;
    private static long SALTED_FORMAT_HASH_KEY;
    private static int UNDETECTED_HASH_START_INDEX;
    private static long PREFIXED_FORMAT_START_KEY;
    private static long REGISTRATION_COLUMN_KEY_MASK;
    private static int DEFAULT_PORT;
    private static int INVALID_FORMAT_ARGUMENTS;
    private static int PREFIXED_FORMAT_START_INDEX_MASK;
    private static long UNSUPPORTED_HASH_ALGORITHM_KEY;
    private static long NAME_COLUMN_KEY_MASK;
    private static long SALT_CHECK_KEY;
    private static int SECTION_END_INDEX;
    private static long HOST_PREFIX_KEY_MASK;
    private static int HASH_FIRST_CHAR;
    private static long USER_OPTION_KEY;
    private static long INLINE_FORMAT_START_KEY;
    private static int EMPTY_QUOTED_INDEX;
    private static int ENCRYPTED_STRINGS_SIZE;
    private static long UNDETECTED_HASH_SALT_KEY;
    private static int UNSUPPORTED_FORMAT_ARGUMENTS;
    private static long MISSING_TYPE_KEY;
    private static int QUOTE_END_TRIM;
    private static int UNSUPPORTED_TYPE_END_INDEX;
    private static int UNSUPPORTED_FORMAT_START_INDEX;
    private static int INLINE_FORMAT_SALT_INDEX;
    private static int UNDETECTED_HASH_SALT_INDEX;
    private static int DATABASE_OPTION_INDEX;
    private static int FIRST_CHAR;
    private static int LAST_LOGIN_COLUMN_INDEX;
    private static long SALTED_FORMAT_START_KEY;
    private static long SALT_CHECK_KEY_MASK;
    private static long EMPTY_QUOTED_KEY_MASK;
    private static int MISSING_TYPE_INDEX_MASK;
    private static int UUID_COLUMN_INDEX;
    private static int DOUBLE_QUOTE_CLOSE;
    private static int IMPORTER_NAME_INDEX_MASK;
    private static int PASSWORD_PREFIX_INDEX;
    private static long DESCRIPTION_KEY_MASK;
    /**
     * Lazily filled plaintext cache, indexed by the same slot numbers as encryptedStrings. A
     * non-null entry is returned without decrypting again, whatever key is passed.
     */
    private static String[] decryptedCache;
    private static int MISSING_TYPE_INDEX;
    /**
     * Assigned inside initStrings rather than here, then XOR-ed with a fixed constant to give the
     * 64-bit value that is split into DES key bytes.
     */
    private static long KEY_SEED;
    private static int SALTED_FORMAT_START_INDEX;
    private static long SALTED_SPLIT_KEY;
    private static int LAST_CHAR_OFFSET;
    private static long MISSING_FILE_START_KEY;
    private static long USER_PREFIX_KEY;
    private static int QUOTE_START_TRIM;
    private static int TYPE_OPTION_INDEX;
    private static long UNSUPPORTED_FORMAT_START_KEY;
    private static int EMPTY_VALUE_INDEX;
    private static int UNSUPPORTED_HASH_ALGORITHM_INDEX;
    private static int PARTS_COUNT;
    private static int HASH_SPLIT_INDEX;
    private static int LEADING_SEPARATOR_OFFSET;
    private static long NAME_COLUMN_KEY;
    private static long INLINE_FORMAT_HASH_KEY_MASK;
    private static int REGISTRATION_COLUMN_INDEX;
    private static int SECTION_DONE;
    private static int MISSING_SETTINGS_END_INDEX_MASK;
    private static long UNDETECTED_HASH_PASSWORD_KEY_MASK;
    private static long UNSUPPORTED_FORMAT_PASSWORD_KEY_MASK;
    private static int UNSUPPORTED_HASH_PASSWORD_INDEX;
    private static int SPLIT_FORMAT_HASH_INDEX_MASK;
    private static long ALGORITHM_COLUMN_KEY_MASK;
    private static long LAST_LOGIN_COLUMN_KEY;
    private static int IMPORTER_LABEL_INDEX;
    private static long ALGORITHM_CHECK_KEY;
    private static int SECTION_INACTIVE;
    private static int NAME_COLUMN_INDEX;
    private static long UNSUPPORTED_HASH_SALT_KEY;
    private static long SECTION_END_KEY;
    /**
     * Initialized in its declaration, before the static block runs. The constructor uses it only
     * after masking it with IMPORTER_NAME_INDEX_MASK.
     */
    private static int IMPORTER_NAME_INDEX = 0 >>> 238 | 0 << ~238 + 1;
    private static long UNSUPPORTED_HASH_START_KEY;
    private static int PARTS_COUNT_WITH_SEPARATOR;
    private static int TYPE_PREFIX_INDEX;
    private static long MISSING_SETTINGS_START_KEY_MASK;
    private static int NO_OFFSET;
    private static int FILE_OPTION_INDEX;
    private static int SECTION_ACTIVE;
    private static long EMPTY_VALUE_KEY;
    private static int SALTED_FORMAT_SALT_INDEX;
    private static long UNSUPPORTED_HASH_ALGORITHM_KEY_MASK;
    private static int UNSUPPORTED_FORMAT_ALGORITHM_INDEX;
    private static int RANDOM_UUID_VERSION;
    private static long PORT_OPTION_KEY;
    private static long UNSUPPORTED_HASH_START_KEY_MASK;
    private static int MISSING_FILE_END_INDEX;
    private static int USER_PREFIX_INDEX;
    private static int PORT_PREFIX_INDEX_MASK;
    private static long INLINE_FORMAT_SALT_KEY;
    private static int SALT_CHECK_INDEX;
    private static int ALGORITHM_PREFIX_INDEX;
    private static int DATABASE_PREFIX_INDEX_MASK;
    private static int SPLIT_FORMAT_START_INDEX;
    private static long SALT_COLUMN_KEY;
    private static int ALGORITHM_CHECK_INDEX;
    private static long INLINE_FORMAT_START_KEY_MASK;
    private static int UNSUPPORTED_TYPE_END_INDEX_MASK;
    private static long HOST_PREFIX_KEY;
    private static int DATABASE_SECTION_INDEX;
    private static int FILE_PREFIX_INDEX;
    private static int UNDETECTED_HASH_PASSWORD_INDEX;
    private static int DOLLAR_SIGN;
    private static long INLINE_FORMAT_HASH_KEY;
    private static long HOST_OPTION_KEY;
    private static long UNDETECTED_HASH_PASSWORD_KEY;
    private static long IMPORTER_LABEL_KEY;
    private static int UNSUPPORTED_FORMAT_PASSWORD_INDEX;
    private static long UUID_COLUMN_KEY_MASK;
    private static long USER_PREFIX_KEY_MASK;
    private static long REGISTRATION_COLUMN_KEY;
    /**
     * Tri-state per instance: null until the first row is processed, then fixed for every later
     * row. This assumes all rows come from the same result shape.
     */
    private Boolean hasAlgorithmColumn;
    private static long SALT_COLUMN_KEY_MASK;
    private static int INLINE_FORMAT_HASH_INDEX;
    private static long MISSING_SETTINGS_END_KEY;
    private static int MOJANG_ID_COLUMN_INDEX;
    private static int FIRST_PART;
    private static long PASSWORD_COLUMN_KEY;
    private static long ALGORITHM_PREFIX_KEY;
    private static int UNDETECTED_HASH_ARGUMENTS;
    private static int PASSWORD_COLUMN_INDEX;
    private static long EMPTY_QUOTED_KEY;
    private static long UNSUPPORTED_FORMAT_ALGORITHM_KEY;
    private static int DESCRIPTION_INDEX;
    private static long TYPE_PREFIX_KEY;
    private static int PREFIXED_FORMAT_START_INDEX;
    private static long FILE_PREFIX_KEY_MASK;
    private static long UNSUPPORTED_FORMAT_PASSWORD_KEY;
    private static long INVALID_ALGORITHM_START_KEY;
    private static int MISSING_SETTINGS_END_INDEX;
    private static int INVALID_ALGORITHM_START_INDEX;
    private static long SALTED_FORMAT_START_KEY_MASK;
    private static long INVALID_FORMAT_PASSWORD_KEY_MASK;
    private static long SECTION_END_KEY_MASK;
    private static int SALT_COLUMN_INDEX;
    private static int UNSUPPORTED_TYPE_START_INDEX;
    private static int UNSUPPORTED_HASH_ARGUMENTS;
    private static int HASH_SPLIT_INDEX_MASK;
    private static long SALTED_FORMAT_HASH_KEY_MASK;
    private static long MOJANG_ID_COLUMN_KEY;
    /**
     * Like hasAlgorithmColumn, it is resolved from the first row's metadata and reused. It decides
     * between the separate-salt path and the inline-hash path in processRow.
     */
    private Boolean hasSaltColumn;
    private static int SPLIT_FORMAT_SALT_INDEX;
    private static long INVALID_ALGORITHM_PASSWORD_KEY;
    private static long SALTED_FORMAT_SALT_KEY;
    private static int MISSING_FILE_END_INDEX_MASK;
    private static long TYPE_OPTION_KEY;
    private static long INVALID_FORMAT_START_KEY;
    private static long DATABASE_PREFIX_KEY;
    private static long UUID_COLUMN_KEY;
    private static long INVALID_FORMAT_PASSWORD_KEY;
    private static long UNSUPPORTED_FORMAT_ALGORITHM_KEY_MASK;
    private static int INVALID_ALGORITHM_PASSWORD_INDEX_MASK;
    private static int MISSING_SETTINGS_START_INDEX;
    private static long SPLIT_FORMAT_HASH_KEY;
    private static int HOST_OPTION_INDEX;
    private static long SPLIT_FORMAT_SALT_KEY;
    private static long LAST_LOGIN_COLUMN_KEY_MASK;
    private static long FILE_PREFIX_KEY;
    private static long UNSUPPORTED_TYPE_END_KEY;
    private static int DATABASE_SECTION_INDEX_MASK;
    private static int INLINE_FORMAT_START_INDEX;
    private static long UNDETECTED_HASH_START_KEY;
    private static int UNSUPPORTED_HASH_SALT_INDEX;

    static {
        // Values here come from Integer/Long.reverse or from rotations written as x >>> n | x <<
        // -n (or << ~n + 1, which is the same as -n). Java keeps only the low 5 bits of an int
        // shift distance, so each is a right-rotate by n mod 32. A trailing & ~0 leaves the value
        // unchanged.
        IMPORTER_NAME_INDEX_MASK = Integer.reverse(-1);
        IMPORTER_NAME_KEY = Long.reverse(-8699684658024078171L);
        IMPORTER_LABEL_INDEX = Integer.reverse(Integer.MIN_VALUE);
        IMPORTER_LABEL_KEY = Long.reverse(5711834149561509029L);
        IMPORTER_LABEL_KEY_MASK = Long.reverse(-4035225266123964416L);
        // SECTION_INACTIVE rotates zero, and SECTION_DONE is Integer.reverse(0), so both are zero.
        // SECTION_ACTIVE rotates a nonzero value and a rotation keeps every set bit, so it is
        // nonzero. runStatement's state != 0 test depends on exactly this split.
        SECTION_INACTIVE = (0 >>> 210 | 0 << ~210 + 1) & ~0;
        SECTION_END_INDEX = 1073741824 >>> 61 | 1073741824 << -61;
        SECTION_END_KEY = Long.reverse(5711834149561509029L);
        SECTION_END_KEY_MASK = Long.reverse(-4035225266123964416L);
        HOST_OPTION_INDEX = Integer.reverse(-1073741824);
        HOST_OPTION_KEY = Long.reverse(-8699684658024078171L);
        HOST_PREFIX_INDEX = Integer.reverse(536870912);
        HOST_PREFIX_KEY = Long.reverse(5711834149561509029L);
        HOST_PREFIX_KEY_MASK = Long.reverse(-4035225266123964416L);
        DATABASE_OPTION_INDEX = (160 >>> 101 | 160 << ~101 + 1) & ~0;
        DATABASE_OPTION_KEY = Long.reverse(5711834149561509029L);
        DATABASE_OPTION_KEY_MASK = Long.reverse(-4035225266123964416L);
        DATABASE_PREFIX_INDEX = 49152 >>> 13 | 49152 << -13;
        DATABASE_PREFIX_INDEX_MASK = (-1 >>> 250 | -1 << -250) & ~0;
        DATABASE_PREFIX_KEY = Long.reverse(-8699684658024078171L);
        USER_OPTION_INDEX = Integer.reverse(-536870912);
        USER_OPTION_KEY = Long.reverse(-8699684658024078171L);
        USER_PREFIX_INDEX = 32 >>> 98 | 32 << -98;
        USER_PREFIX_KEY = Long.reverse(5711834149561509029L);
        USER_PREFIX_KEY_MASK = Long.reverse(-4035225266123964416L);
        PORT_OPTION_INDEX = 4608 >>> 9 | 4608 << ~9 + 1;
        PORT_OPTION_KEY = Long.reverse(5711834149561509029L);
        PORT_OPTION_KEY_MASK = Long.reverse(-4035225266123964416L);
        PORT_PREFIX_INDEX = (335544320 >>> 217 | 335544320 << -217) & ~0;
        PORT_PREFIX_INDEX_MASK = Integer.reverse(-1);
        PORT_PREFIX_KEY = Long.reverse(-8699684658024078171L);
        // Passed as the fallback argument when runStatement parses the port option, so a blank or
        // unparsable port line does not reach the builder as text.
        DEFAULT_PORT = 105792 >>> 69 | 105792 << ~69 + 1;
        PASSWORD_OPTION_INDEX = (46137344 >>> 22 | 46137344 << ~22 + 1) & ~0;
        PASSWORD_OPTION_KEY = Long.reverse(-8699684658024078171L);
        PASSWORD_PREFIX_INDEX = 24576 >>> 107 | 24576 << -107;
        PASSWORD_PREFIX_KEY = Long.reverse(-8699684658024078171L);
        FILE_OPTION_INDEX = (-2147483642 >>> 159 | -2147483642 << ~159 + 1) & ~0;
        FILE_OPTION_INDEX_MASK = Integer.reverse(-1);
        FILE_OPTION_KEY = Long.reverse(-8699684658024078171L);
        FILE_PREFIX_INDEX = 1792 >>> 231 | 1792 << ~231 + 1;
        FILE_PREFIX_KEY = Long.reverse(5711834149561509029L);
        FILE_PREFIX_KEY_MASK = Long.reverse(-4035225266123964416L);
        DATABASE_SECTION_INDEX = 251658240 >>> 120 | 251658240 << -120;
        DATABASE_SECTION_INDEX_MASK = Integer.reverse(-1);
        DATABASE_SECTION_KEY = Long.reverse(-8699684658024078171L);
        SECTION_ACTIVE = 4096 >>> 76 | 4096 << -76;
        TYPE_OPTION_INDEX = Integer.reverse(134217728);
        TYPE_OPTION_KEY = Long.reverse(-8699684658024078171L);
        TYPE_PREFIX_INDEX = Integer.reverse(-2013265920);
        TYPE_PREFIX_INDEX_MASK = -1 >>> 8 | -1 << ~8 + 1;
        TYPE_PREFIX_KEY = Long.reverse(-8699684658024078171L);
        UNSUPPORTED_TYPE_START_INDEX = 4608 >>> 40 | 4608 << ~40 + 1;
        UNSUPPORTED_TYPE_START_KEY = Long.reverse(-8699684658024078171L);
        UNSUPPORTED_TYPE_END_INDEX = (1216 >>> 38 | 1216 << -38) & ~0;
        UNSUPPORTED_TYPE_END_INDEX_MASK = -1 >>> 13 | -1 << -13;
        UNSUPPORTED_TYPE_END_KEY = Long.reverse(-8699684658024078171L);
        SECTION_DONE = Integer.reverse(0);
        MISSING_TYPE_INDEX = Integer.reverse(671088640);
        MISSING_TYPE_INDEX_MASK = -1 >>> 251 | -1 << -251;
        MISSING_TYPE_KEY = Long.reverse(-8699684658024078171L);
        MISSING_SETTINGS_START_INDEX = (5505024 >>> 178 | 5505024 << -178) & ~0;
        MISSING_SETTINGS_START_KEY = Long.reverse(5711834149561509029L);
        MISSING_SETTINGS_START_KEY_MASK = Long.reverse(-4035225266123964416L);
        MISSING_SETTINGS_END_INDEX = (2816 >>> 167 | 2816 << ~167 + 1) & ~0;
        MISSING_SETTINGS_END_INDEX_MASK = (-1 >>> 220 | -1 << ~220 + 1) & ~0;
        MISSING_SETTINGS_END_KEY = Long.reverse(-8699684658024078171L);
        MISSING_FILE_START_INDEX = 46 >>> 97 | 46 << -97;
        MISSING_FILE_START_INDEX_MASK = -1 >>> 137 | -1 << ~137 + 1;
        MISSING_FILE_START_KEY = Long.reverse(-8699684658024078171L);
        MISSING_FILE_END_INDEX = Integer.reverse(402653184);
        MISSING_FILE_END_INDEX_MASK = -1 >>> 151 | -1 << ~151 + 1;
        MISSING_FILE_END_KEY = Long.reverse(-8699684658024078171L);
        EMPTY_VALUE_INDEX = Integer.reverse(-1744830464);
        EMPTY_VALUE_KEY = Long.reverse(-8699684658024078171L);
        FIRST_CHAR = Integer.reverse(0);
        LAST_CHAR_OFFSET = Integer.reverse(Integer.MIN_VALUE);
        DOUBLE_QUOTE = Integer.reverse(1140850688);
        DOUBLE_QUOTE_CLOSE = (1073741828 >>> 253 | 1073741828 << -253) & ~0;
        SINGLE_QUOTE = Integer.reverse(-469762048);
        SINGLE_QUOTE_CLOSE = Integer.reverse(-469762048);
        EMPTY_QUOTED_INDEX = (218103808 >>> 215 | 218103808 << ~215 + 1) & ~0;
        EMPTY_QUOTED_KEY = Long.reverse(5711834149561509029L);
        EMPTY_QUOTED_KEY_MASK = Long.reverse(-4035225266123964416L);
        QUOTE_START_TRIM = 67108864 >>> 154 | 67108864 << ~154 + 1;
        QUOTE_END_TRIM = (4 >>> 66 | 4 << ~66 + 1) & ~0;
        SALT_CHECK_INDEX = 432 >>> 68 | 432 << -68;
        SALT_CHECK_KEY = Long.reverse(5711834149561509029L);
        SALT_CHECK_KEY_MASK = Long.reverse(-4035225266123964416L);
        ALGORITHM_CHECK_INDEX = Integer.reverse(939524096);
        ALGORITHM_CHECK_KEY = Long.reverse(-8699684658024078171L);
        NAME_COLUMN_INDEX = Integer.reverse(-1207959552);
        NAME_COLUMN_KEY = Long.reverse(5711834149561509029L);
        NAME_COLUMN_KEY_MASK = Long.reverse(-4035225266123964416L);
        UUID_COLUMN_INDEX = (480 >>> 36 | 480 << ~36 + 1) & ~0;
        UUID_COLUMN_KEY = Long.reverse(5711834149561509029L);
        UUID_COLUMN_KEY_MASK = Long.reverse(-4035225266123964416L);
        MOJANG_ID_COLUMN_INDEX = (2031616 >>> 48 | 2031616 << ~48 + 1) & ~0;
        MOJANG_ID_COLUMN_KEY = Long.reverse(5711834149561509029L);
        MOJANG_ID_COLUMN_KEY_MASK = Long.reverse(-4035225266123964416L);
        PASSWORD_COLUMN_INDEX = Integer.reverse(67108864);
        PASSWORD_COLUMN_KEY = Long.reverse(-8699684658024078171L);
        SALT_COLUMN_INDEX = Integer.reverse(-2080374784);
        SALT_COLUMN_KEY = Long.reverse(5711834149561509029L);
        SALT_COLUMN_KEY_MASK = Long.reverse(-4035225266123964416L);
        ALGORITHM_COLUMN_INDEX = (1088 >>> 101 | 1088 << -101) & ~0;
        ALGORITHM_COLUMN_KEY = Long.reverse(5711834149561509029L);
        ALGORITHM_COLUMN_KEY_MASK = Long.reverse(-4035225266123964416L);
        UNDETECTED_HASH_START_INDEX = 17920 >>> 41 | 17920 << ~41 + 1;
        UNDETECTED_HASH_START_KEY = Long.reverse(-8699684658024078171L);
        UNDETECTED_HASH_PASSWORD_INDEX = 1179648 >>> 143 | 1179648 << ~143 + 1;
        UNDETECTED_HASH_PASSWORD_KEY = Long.reverse(5711834149561509029L);
        UNDETECTED_HASH_PASSWORD_KEY_MASK = Long.reverse(-4035225266123964416L);
        UNDETECTED_HASH_SALT_INDEX = (4849664 >>> 17 | 4849664 << ~17 + 1) & ~0;
        UNDETECTED_HASH_SALT_KEY = Long.reverse(-8699684658024078171L);
        UNDETECTED_HASH_ARGUMENTS = Integer.reverse(0);
        SALTED_FORMAT_START_INDEX = 622592 >>> 14 | 622592 << ~14 + 1;
        SALTED_FORMAT_START_KEY = Long.reverse(5711834149561509029L);
        SALTED_FORMAT_START_KEY_MASK = Long.reverse(-4035225266123964416L);
        SALTED_FORMAT_HASH_INDEX = Integer.reverse(-469762048);
        SALTED_FORMAT_HASH_KEY = Long.reverse(5711834149561509029L);
        SALTED_FORMAT_HASH_KEY_MASK = Long.reverse(-4035225266123964416L);
        SALTED_FORMAT_SALT_INDEX = Integer.reverse(335544320);
        SALTED_FORMAT_SALT_KEY = Long.reverse(5711834149561509029L);
        SALTED_FORMAT_SALT_KEY_MASK = Long.reverse(-4035225266123964416L);
        SALTED_SPLIT_INDEX = Integer.reverse(-1811939328);
        SALTED_SPLIT_INDEX_MASK = (-1 >>> 21 | -1 << ~21 + 1) & ~0;
        SALTED_SPLIT_KEY = Long.reverse(-8699684658024078171L);
        SPLIT_FORMAT_START_INDEX = Integer.reverse(1409286144);
        SPLIT_FORMAT_START_KEY = Long.reverse(-8699684658024078171L);
        SPLIT_FORMAT_HASH_INDEX = Integer.reverse(-738197504);
        SPLIT_FORMAT_HASH_INDEX_MASK = Integer.reverse(-1);
        SPLIT_FORMAT_HASH_KEY = Long.reverse(-8699684658024078171L);
        FIRST_PART = 0 >>> 82 | 0 << ~82 + 1;
        SPLIT_FORMAT_SALT_INDEX = Integer.reverse(872415232);
        SPLIT_FORMAT_SALT_KEY = Long.reverse(-8699684658024078171L);
        SECOND_PART = 268435456 >>> 60 | 268435456 << ~60 + 1;
        UNSUPPORTED_HASH_START_INDEX = Integer.reverse(-1275068416);
        UNSUPPORTED_HASH_START_KEY = Long.reverse(5711834149561509029L);
        UNSUPPORTED_HASH_START_KEY_MASK = Long.reverse(-4035225266123964416L);
        UNSUPPORTED_HASH_PASSWORD_INDEX = 1472 >>> 101 | 1472 << -101;
        UNSUPPORTED_HASH_PASSWORD_KEY = Long.reverse(5711834149561509029L);
        UNSUPPORTED_HASH_PASSWORD_KEY_MASK = Long.reverse(-4035225266123964416L);
        UNSUPPORTED_HASH_SALT_INDEX = Integer.reverse(-201326592);
        UNSUPPORTED_HASH_SALT_INDEX_MASK = Integer.reverse(-1);
        UNSUPPORTED_HASH_SALT_KEY = Long.reverse(-8699684658024078171L);
        UNSUPPORTED_HASH_ALGORITHM_INDEX = Integer.reverse(201326592);
        UNSUPPORTED_HASH_ALGORITHM_KEY = Long.reverse(5711834149561509029L);
        UNSUPPORTED_HASH_ALGORITHM_KEY_MASK = Long.reverse(-4035225266123964416L);
        UNSUPPORTED_HASH_ARGUMENTS = Integer.reverse(0);
        HASH_FIRST_CHAR = 0 >>> 177 | 0 << ~177 + 1;
        DOLLAR_SIGN = 1179648 >>> 15 | 1179648 << -15;
        LEADING_SEPARATOR_OFFSET = (536870912 >>> 93 | 536870912 << ~93 + 1) & ~0;
        NO_OFFSET = Integer.reverse(0);
        HASH_SPLIT_INDEX = 100352 >>> 171 | 100352 << -171;
        HASH_SPLIT_INDEX_MASK = Integer.reverse(-1);
        HASH_SPLIT_KEY = Long.reverse(-8699684658024078171L);
        PARTS_COUNT = Integer.reverse(-1073741824);
        PARTS_COUNT_WITH_SEPARATOR = (1024 >>> 104 | 1024 << -104) & ~0;
        INVALID_FORMAT_START_INDEX = (400 >>> 131 | 400 << ~131 + 1) & ~0;
        INVALID_FORMAT_START_INDEX_MASK = (-1 >>> 80 | -1 << ~80 + 1) & ~0;
        INVALID_FORMAT_START_KEY = Long.reverse(-8699684658024078171L);
        INVALID_FORMAT_PASSWORD_INDEX = Integer.reverse(-872415232);
        INVALID_FORMAT_PASSWORD_KEY = Long.reverse(5711834149561509029L);
        INVALID_FORMAT_PASSWORD_KEY_MASK = Long.reverse(-4035225266123964416L);
        INVALID_FORMAT_ARGUMENTS = Integer.reverse(0);
        INVALID_ALGORITHM_START_INDEX = Integer.reverse(738197504);
        INVALID_ALGORITHM_START_KEY = Long.reverse(-8699684658024078171L);
        INVALID_ALGORITHM_PASSWORD_INDEX = 53 >>> 32 | 53 << ~32 + 1;
        INVALID_ALGORITHM_PASSWORD_INDEX_MASK = -1 >>> 79 | -1 << -79;
        INVALID_ALGORITHM_PASSWORD_KEY = Long.reverse(-8699684658024078171L);
        INVALID_ALGORITHM_ARGUMENTS = 0 >>> 107 | 0 << ~107 + 1;
        INLINE_FORMAT_START_INDEX = Integer.reverse(1811939328);
        INLINE_FORMAT_START_KEY = Long.reverse(5711834149561509029L);
        INLINE_FORMAT_START_KEY_MASK = Long.reverse(-4035225266123964416L);
        INLINE_FORMAT_HASH_INDEX = Integer.reverse(-335544320);
        INLINE_FORMAT_HASH_KEY = Long.reverse(5711834149561509029L);
        INLINE_FORMAT_HASH_KEY_MASK = Long.reverse(-4035225266123964416L);
        HASH_PART = (67108864 >>> 89 | 67108864 << ~89 + 1) & ~0;
        INLINE_FORMAT_SALT_INDEX = Integer.reverse(469762048);
        INLINE_FORMAT_SALT_KEY = Long.reverse(-8699684658024078171L);
        SALT_PART = 32 >>> 37 | 32 << ~37 + 1;
        PREFIXED_FORMAT_START_INDEX = Integer.reverse(-1677721600);
        PREFIXED_FORMAT_START_INDEX_MASK = Integer.reverse(-1);
        PREFIXED_FORMAT_START_KEY = Long.reverse(-8699684658024078171L);
        ALGORITHM_PREFIX_INDEX = Integer.reverse(1543503872);
        ALGORITHM_PREFIX_INDEX_MASK = Integer.reverse(-1);
        ALGORITHM_PREFIX_KEY = Long.reverse(-8699684658024078171L);
        SEPARATOR_LENGTH = Integer.reverse(Integer.MIN_VALUE);
        UNSUPPORTED_FORMAT_START_INDEX = 118 >>> 1 | 118 << -1;
        UNSUPPORTED_FORMAT_START_KEY = Long.reverse(-8699684658024078171L);
        UNSUPPORTED_FORMAT_PASSWORD_INDEX = Integer.reverse(1006632960);
        UNSUPPORTED_FORMAT_PASSWORD_KEY = Long.reverse(5711834149561509029L);
        UNSUPPORTED_FORMAT_PASSWORD_KEY_MASK = Long.reverse(-4035225266123964416L);
        UNSUPPORTED_FORMAT_ALGORITHM_INDEX = 249856 >>> 236 | 249856 << ~236 + 1;
        UNSUPPORTED_FORMAT_ALGORITHM_KEY = Long.reverse(5711834149561509029L);
        UNSUPPORTED_FORMAT_ALGORITHM_KEY_MASK = Long.reverse(-4035225266123964416L);
        UNSUPPORTED_FORMAT_ARGUMENTS = 0 >>> 111 | 0 << -111;
        LAST_LOGIN_COLUMN_INDEX = Integer.reverse(2080374784);
        LAST_LOGIN_COLUMN_KEY = Long.reverse(5711834149561509029L);
        LAST_LOGIN_COLUMN_KEY_MASK = Long.reverse(-4035225266123964416L);
        REGISTRATION_COLUMN_INDEX = (252 >>> 98 | 252 << -98) & ~0;
        REGISTRATION_COLUMN_KEY = Long.reverse(5711834149561509029L);
        REGISTRATION_COLUMN_KEY_MASK = Long.reverse(-4035225266123964416L);
        RANDOM_UUID_VERSION = 1 >>> 222 | 1 << -222;
        DECRYPTED_CACHE_SIZE = (545259520 >>> 119 | 545259520 << ~119 + 1) & ~0;
        ENCRYPTED_STRINGS_SIZE = (68157440 >>> 52 | 68157440 << -52) & ~0;
        DESCRIPTION_INDEX = 1 >>> 250 | 1 << -250;
        DESCRIPTION_KEY = Long.reverse(5711834149561509029L);
        DESCRIPTION_KEY_MASK = Long.reverse(-4035225266123964416L);
        // Both arrays must exist before initStrings writes into encryptedStrings and before a(int,
        // long) stores into decryptedCache. Their sizes must cover every slot number any decode
        // call passes, or the array access throws.
        decryptedCache = new String[DECRYPTED_CACHE_SIZE];
        encryptedStrings = new String[ENCRYPTED_STRINGS_SIZE];
        // Must run before the next statement, because decodeDescription ends in a(int, long),
        // which Base64-decodes encryptedStrings at the requested slot.
        initStrings();
        // The first decode of the class happens here. It links call-site slot 0 through
        // bootstrapHandle and bootstrap, so a linking failure surfaces during class
        // initialization.
        DESCRIPTION = decodeDescription(DESCRIPTION_INDEX, DESCRIPTION_KEY ^ DESCRIPTION_KEY_MASK);
    }

    /**
     * Returns the text after the prefix, without surrounding quotes.
     */
    private String parseValue(String line, String prefix) {
        // When nothing follows the prefix, the substring would be empty and charAt would throw for
        // any index. This case therefore returns a decoded constant instead of parsing.
        if (line.length() == prefix.length()) {
            return decodeEmptyValue(EMPTY_VALUE_INDEX, EMPTY_VALUE_KEY);
        }
        // The value is everything after the prefix's length. Callers match lines with a separate
        // option string through startsWith and pass a separate prefix string here for the cut.
        String value = line.substring(prefix.length());
        char first = value.charAt(FIRST_CHAR);
        // LAST_CHAR_OFFSET is subtracted from the length to reach the closing character, so the
        // quote test looks at both ends of the value.
        char last = value.charAt(value.length() - LAST_CHAR_OFFSET);
        // The opening and closing quote must be the same kind. A value that starts with one kind
        // and ends with the other, or that is quoted on only one side, is returned unchanged at
        // the end of the method.
        if (first == DOUBLE_QUOTE && last == DOUBLE_QUOTE_CLOSE || first == SINGLE_QUOTE && last == SINGLE_QUOTE_CLOSE) {
            // Length 1 means the single character is both first and last, a lone quote, so it is
            // returned as is. Length 2 is an empty quoted pair and maps to a decoded constant.
            // Longer values drop QUOTE_START_TRIM characters from the front and QUOTE_END_TRIM
            // from the back.
            switch (value.length()) {
                case 1:
                    return value;
                case 2:
                    return decodeEmptyQuoted(EMPTY_QUOTED_INDEX, EMPTY_QUOTED_KEY ^ EMPTY_QUOTED_KEY_MASK);
                default:
                    return value.substring(QUOTE_START_TRIM, value.length() - QUOTE_END_TRIM);
            }
        }
        return value;
    }

    /**
     * Fills the encrypted string table; only the first round runs.
     */
    private static void initStrings() {
        try {
            // The seed is written at runtime and then XOR-ed with the same constant that a(int,
            // long) uses in its own key derivation.
            KEY_SEED = -6546842706893528334L;
            long key = KEY_SEED ^ 0xb73f9dfaef82d645L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The key is split big-endian into eight bytes. Byte 0 takes the top 8 bits, and byte
            // i shifts the key left by i*8 before taking the top 8 bits. For example,
            // 0x0102030405060708 gives bytes 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                // Each case writes slots 0 to 64 with the result of a StringDecoder7 call. These
                // slot numbers are the index arguments the decode wrappers later pass to a(int,
                // long), so adding or reordering entries changes what every caller reads.
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[41] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[42] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[43] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[44] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[45] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[46] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[47] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[48] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[49] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[50] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[51] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[52] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[53] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[54] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[55] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[56] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[57] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[58] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[59] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[60] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[61] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[62] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[63] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[64] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[40] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[41] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[42] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[43] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[44] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[45] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[46] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[47] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[48] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[49] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[50] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[51] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[52] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[53] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[54] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[55] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[56] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[57] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[58] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[59] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[60] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[61] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[62] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[63] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[64] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave the static initializer unwrapped.
            // The JVM then reports it as ExceptionInInitializerError unless it is already an
            // Error, and the class cannot be used afterwards.
            throw rethrow(thrown);
        }
    }

    /**
     * Links each string call site to {@link #a(int, long)}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of AccountStore by name and descriptor, adapts it with
            // asType to the type the caller requested, and wraps it in a MutableCallSite.
            // SiteCell.site later checks that the target type equals the requested one.
            return new MutableCallSite(lookup.findStatic(AccountStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 12, 69), AccountStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, and the original exception is kept as its cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 12, 67) + name + StringDecoder7.F("", (byte) 12, 70)
                    + type.toString(), e);
        }
    }

    @Override
    protected ConfigStore createStatement(String databaseName) {
        return null;
    }

    /**
     * Decrypts and caches the string at the given index; the bootstrap method looks this method up by name.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the passed key XOR 0x13 XOR the constant also used in initStrings.
        // Callers' key arguments are therefore not the raw DES key.
        long desKey = key ^ 0x13L ^ 0xb73f9dfaef82d645L;
        // The key only matters on the first call for an index, and later calls return the cached
        // text. Concurrent first calls may each decrypt and store, and they store equal text only
        // when they pass the same key.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is reported as a RuntimeException
                // with a decoded message, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 111, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // Same key-byte layout and decrypt mode as initStrings. The IV is a fresh eight-byte
            // array on every decryption.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Pipeline for one slot: Base64 text from encryptedStrings, then the decoded bytes,
            // then cipher.doFinal, then UTF-8 text. A padding or block-size error propagates as a
            // checked exception from this method.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The static initializer has already run by the time this executes, so the decoded name and
     * label are available. The name's slot is masked with IMPORTER_NAME_INDEX_MASK, and the
     * label's key is XOR-ed with its mask.
     */
    public AccountStore(PluginHost host) {
        super(host, HandlerMode.DATABASE,
                decodeImporterName(IMPORTER_NAME_INDEX & IMPORTER_NAME_INDEX_MASK, IMPORTER_NAME_KEY),
                decodeImporterLabel(IMPORTER_LABEL_INDEX, IMPORTER_LABEL_KEY ^ IMPORTER_LABEL_KEY_MASK));
    }

    @Override
    protected void runStatement(ConfigStore store) {
        // The file is resolved against getDataFile(), which may fall back to a sibling folder.
        // try-with-resources closes the reader on every exit, including the exceptions thrown
        // below.
        try (LineReader reader = FileUtil.openReader(new File(getDataFile(), configFileName))) {
            // Built subsections are collected by type. A repeated subsection for the same type
            // replaces the earlier one, because put overwrites.
            EnumMap<DatabaseType, ConfigEntry> map = new EnumMap<>(DatabaseType.class);
            // Non-null while inside a subsection. Every line is then offered to the builder before
            // any section or type handling, so a type line inside a subsection is ignored.
            ConfigEntryBuilder avail = null;
            DatabaseType type = null;
            int state = SECTION_INACTIVE;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (avail != null) {
                    // Only the section-end line turns the builder into an entry. A subsection
                    // still open at end of file is never built and so never reaches the map.
                    if (line.equals(decodeSectionEnd(SECTION_END_INDEX, SECTION_END_KEY ^ SECTION_END_KEY_MASK))) {
                        ConfigEntry built = avail.build();
                        map.put(built.type, built);
                        avail = null;
                    } else if (line.startsWith(decodeHostOption(HOST_OPTION_INDEX, HOST_OPTION_KEY))) {
                        avail.host(parseValue(line, decodeHostPrefix(HOST_PREFIX_INDEX,
                                HOST_PREFIX_KEY ^ HOST_PREFIX_KEY_MASK)));
                    } else if (line.startsWith(decodeDatabaseOption(DATABASE_OPTION_INDEX,
                            DATABASE_OPTION_KEY ^ DATABASE_OPTION_KEY_MASK))) {
                        avail.database(parseValue(line, decodeDatabasePrefix(
                                DATABASE_PREFIX_INDEX & DATABASE_PREFIX_INDEX_MASK, DATABASE_PREFIX_KEY)));
                    } else if (line.startsWith(decodeUserOption(USER_OPTION_INDEX, USER_OPTION_KEY))) {
                        avail.user(parseValue(line, decodeUserPrefix(USER_PREFIX_INDEX,
                                USER_PREFIX_KEY ^ USER_PREFIX_KEY_MASK)));
                    } else if (line.startsWith(decodePortOption(PORT_OPTION_INDEX,
                            PORT_OPTION_KEY ^ PORT_OPTION_KEY_MASK))) {
                        // The port text goes through NumberParser with DEFAULT_PORT as the
                        // fallback argument, and the result is unboxed with intValue().
                        avail.port(NumberParser.parseInt(parseValue(line,
                                decodePortPrefix(PORT_PREFIX_INDEX & PORT_PREFIX_INDEX_MASK, PORT_PREFIX_KEY)),
                                Integer.valueOf(DEFAULT_PORT)).intValue());
                    } else if (line.startsWith(decodePasswordOption(PASSWORD_OPTION_INDEX, PASSWORD_OPTION_KEY))) {
                        avail.password(parseValue(line, decodePasswordPrefix(PASSWORD_PREFIX_INDEX,
                                PASSWORD_PREFIX_KEY)));
                    } else if (line.startsWith(decodeFileOption(FILE_OPTION_INDEX & FILE_OPTION_INDEX_MASK,
                            FILE_OPTION_KEY))) {
                        avail.file(parseValue(line, decodeFilePrefix(FILE_PREFIX_INDEX,
                                FILE_PREFIX_KEY ^ FILE_PREFIX_KEY_MASK)));
                    }
                    // Skips the section and type checks for any line read while a subsection is
                    // open.
                    continue;
                }
                // The section header line turns on type and subsection recognition. A later repeat
                // of the header turns it on again.
                if (line.equals(decodeDatabaseSection(DATABASE_SECTION_INDEX & DATABASE_SECTION_INDEX_MASK,
                        DATABASE_SECTION_KEY))) {
                    state = SECTION_ACTIVE;
                } else if (state != 0) {
                    if (line.startsWith(decodeTypeOption(TYPE_OPTION_INDEX, TYPE_OPTION_KEY))) {
                        String tag = parseValue(line, decodeTypePrefix(TYPE_PREFIX_INDEX & TYPE_PREFIX_INDEX_MASK,
                                TYPE_PREFIX_KEY));
                        // An unrecognised tag fails the whole import at once with the tag embedded
                        // in the message. It is not skipped.
                        if ((type = DatabaseType.byIdentifier(tag)) == null) {
                            throw new UnsupportedOperationException(decodeUnsupportedTypeStart(
                                    UNSUPPORTED_TYPE_START_INDEX, UNSUPPORTED_TYPE_START_KEY) + tag
                                    + decodeUnsupportedTypeEnd(
                                    UNSUPPORTED_TYPE_END_INDEX & UNSUPPORTED_TYPE_END_INDEX_MASK,
                                    UNSUPPORTED_TYPE_END_KEY));
                        }
                        // After the type is read, state drops to zero, so no further type lines or
                        // subsection headers count until the header line appears again.
                        state = SECTION_DONE;
                        continue;
                    }
                    // Any other line while active is tried as a subsection header. A non-matching
                    // line leaves avail null and is ignored.
                    DatabaseType sub = DatabaseType.bySection(line);
                    if (sub != null) {
                        avail = ConfigEntry.builder().type(sub);
                    }
                }
            }
            // Reached only after the whole file is read. No type line inside an active section
            // means no import.
            if (type == null) {
                throw new IllegalStateException(decodeMissingType(MISSING_TYPE_INDEX & MISSING_TYPE_INDEX_MASK,
                        MISSING_TYPE_KEY));
            }
            // A type can be known without its subsection having been read or closed. That case
            // fails here, naming the type.
            ConfigEntry entry = map.get(type);
            if (entry == null) {
                throw new IllegalStateException(decodeMissingSettingsStart(MISSING_SETTINGS_START_INDEX,
                        MISSING_SETTINGS_START_KEY ^ MISSING_SETTINGS_START_KEY_MASK) + type
                        + decodeMissingSettingsEnd(MISSING_SETTINGS_END_INDEX & MISSING_SETTINGS_END_INDEX_MASK,
                        MISSING_SETTINGS_END_KEY));
            }
            // The switch uses DatabaseType's declaration order, so reordering that enum changes
            // which branch runs. Ordinals 0 and 1 open a network connection, and ordinal 2 opens a
            // file. Any other ordinal leaves database unassigned.
            switch (type.ordinal()) {
                case 0:
                case 1: {
                    int port = entry.port;
                    String host = entry.host;
                    String databaseName = entry.database;
                    String user = entry.user;
                    String password = entry.password;
                    // MARIADB is tested by identity, and every other type reaching this branch
                    // opens MySQL. Both get empty extra Properties.
                    database = type == DatabaseType.MARIADB
                            ? MariaDbDatabase.create(plugin,
                            ConnectionConfig.create(host, port, databaseName, user, password, new Properties()))
                            : MySqlDatabase.create(plugin,
                            ConnectionConfig.create(host, port, databaseName, user, password, new Properties()));
                    break;
                }
                case 2: {
                    String fileName = entry.file;
                    // A file-based type needs a file option. A missing one fails with the type
                    // named, rather than opening a default file.
                    if (fileName == null) {
                        throw new IllegalStateException(decodeMissingFileStart(
                                MISSING_FILE_START_INDEX & MISSING_FILE_START_INDEX_MASK, MISSING_FILE_START_KEY)
                                + type + decodeMissingFileEnd(MISSING_FILE_END_INDEX & MISSING_FILE_END_INDEX_MASK,
                                MISSING_FILE_END_KEY));
                    }
                    // The file name is resolved relative to the same data folder the configuration
                    // was read from.
                    File absoluteFile = new File(getDataFile(), fileName);
                    database = SqliteDatabase.create(plugin, absoluteFile, new Properties());
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected File getDataFile() {
        File f = super.getDataFile();
        // If the inherited data folder does not exist, this looks for a sibling folder under the
        // plugin folder's parent, named after source's folder name. The fallback's existence is
        // not checked.
        if (!f.exists()) {
            // Locale.ENGLISH keeps lower-casing independent of the server's default locale, which
            // could otherwise change letters such as I.
            f = new File(plugin.getDataFolder().getParentFile(), source.getFolderName().toLowerCase(Locale.ENGLISH));
        }
        return f;
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // Column presence is checked once, on the first row, through the result set's metadata
        // helper. Later rows reuse the cached answer.
        if (hasSaltColumn == null) {
            hasSaltColumn = ResultSetUtil.hasColumn(rs, decodeSaltCheck(SALT_CHECK_INDEX,
                    SALT_CHECK_KEY ^ SALT_CHECK_KEY_MASK));
        }
        if (hasAlgorithmColumn == null) {
            hasAlgorithmColumn = ResultSetUtil.hasColumn(rs, decodeAlgorithmCheck(ALGORITHM_CHECK_INDEX,
                    ALGORITHM_CHECK_KEY));
        }
        username = rs.getString(decodeNameColumn(NAME_COLUMN_INDEX, NAME_COLUMN_KEY ^ NAME_COLUMN_KEY_MASK));
        // Rows without a name are skipped entirely, before any other column is read.
        if (username == null) {
            return;
        }
        // UuidUtil.parse receives the raw column text. Both ids may come back null and are handled
        // further down.
        UUID uuid = UuidUtil.parse(rs.getString(decodeUuidColumn(UUID_COLUMN_INDEX,
                UUID_COLUMN_KEY ^ UUID_COLUMN_KEY_MASK)));
        UUID mojangId = UuidUtil.parse(rs.getString(decodeMojangIdColumn(MOJANG_ID_COLUMN_INDEX,
                MOJANG_ID_COLUMN_KEY ^ MOJANG_ID_COLUMN_KEY_MASK)));
        String secret = rs.getString(decodePasswordColumn(PASSWORD_COLUMN_INDEX, PASSWORD_COLUMN_KEY));
        String hash;
        // An account with no stored secret is still saved, with a null hash. The parsing branches
        // below run only for non-empty secrets.
        if (secret == null || secret.isEmpty()) {
            hash = null;
        } else if (hasSaltColumn) {
            String salt = rs.getString(decodeSaltColumn(SALT_COLUMN_INDEX, SALT_COLUMN_KEY ^ SALT_COLUMN_KEY_MASK));
            HashAlgorithm algorithm;
            if (hasAlgorithmColumn) {
                // The algorithm column's text goes to HashAlgorithm.fromName. A null result falls
                // into the warning at the next check, like an undetected length.
                algorithm = HashAlgorithm.fromName(rs.getString(decodeAlgorithmColumn(ALGORITHM_COLUMN_INDEX,
                        ALGORITHM_COLUMN_KEY ^ ALGORITHM_COLUMN_KEY_MASK)));
            } else {
                // Without an algorithm column, the algorithm is guessed from the hex length of the hash
                switch (secret.length()) {
                    case 128:
                        algorithm = HashAlgorithm.SHA512;
                        break;
                    case 64:
                        algorithm = HashAlgorithm.SHA256;
                        break;
                    default:
                        algorithm = null;
                        break;
                }
            }
            // An unrecognised algorithm logs the source name, secret and salt, then skips the row
            // without saving it.
            if (algorithm == null) {
                Logger2.warning(decodeUndetectedHashStart(UNDETECTED_HASH_START_INDEX, UNDETECTED_HASH_START_KEY)
                        + source.getName() + decodeUndetectedHashPassword(UNDETECTED_HASH_PASSWORD_INDEX,
                        UNDETECTED_HASH_PASSWORD_KEY ^ UNDETECTED_HASH_PASSWORD_KEY_MASK) + secret
                        + decodeUndetectedHashSalt(UNDETECTED_HASH_SALT_INDEX, UNDETECTED_HASH_SALT_KEY) + salt,
                        new Object[UNDETECTED_HASH_ARGUMENTS]);
                return;
            }
            // The cases use HashAlgorithm's declaration order. Ordinals 0 and 1 append the whole
            // secret and then the salt after decoded separators. Ordinals 2 and 3 split the secret
            // and put the salt between its first and second parts.
            switch (algorithm.ordinal()) {
                case 0:
                case 1:
                    hash = decodeSaltedFormatStart(SALTED_FORMAT_START_INDEX,
                            SALTED_FORMAT_START_KEY ^ SALTED_FORMAT_START_KEY_MASK) + algorithm.id
                            + decodeSaltedFormatHash(SALTED_FORMAT_HASH_INDEX,
                            SALTED_FORMAT_HASH_KEY ^ SALTED_FORMAT_HASH_KEY_MASK) + secret
                            + decodeSaltedFormatSalt(SALTED_FORMAT_SALT_INDEX,
                            SALTED_FORMAT_SALT_KEY ^ SALTED_FORMAT_SALT_KEY_MASK) + salt;
                    break;
                case 2:
                case 3: {
                    // String.split treats the decoded separator as a regular expression, so
                    // metacharacters in it would change how the secret is cut.
                    String[] parts = secret.split(decodeSaltedSplit(SALTED_SPLIT_INDEX & SALTED_SPLIT_INDEX_MASK,
                            SALTED_SPLIT_KEY));
                    // The result is a decoded start, then the algorithm id, then a separator and
                    // parts[FIRST_PART], then a separator, the salt and parts[SECOND_PART]. Any
                    // parts beyond the second are dropped.
                    hash = decodeSplitFormatStart(SPLIT_FORMAT_START_INDEX, SPLIT_FORMAT_START_KEY) + algorithm.id
                            + decodeSplitFormatHash(SPLIT_FORMAT_HASH_INDEX & SPLIT_FORMAT_HASH_INDEX_MASK,
                            SPLIT_FORMAT_HASH_KEY) + parts[FIRST_PART]
                            + decodeSplitFormatSalt(SPLIT_FORMAT_SALT_INDEX, SPLIT_FORMAT_SALT_KEY) + salt
                            + parts[SECOND_PART];
                    break;
                }
                default:
                    // An algorithm outside the handled ordinals is logged with its name, secret
                    // and salt, and the row is not saved.
                    Logger2.warning(decodeUnsupportedHashStart(UNSUPPORTED_HASH_START_INDEX,
                            UNSUPPORTED_HASH_START_KEY ^ UNSUPPORTED_HASH_START_KEY_MASK) + source.getName()
                            + decodeUnsupportedHashPassword(UNSUPPORTED_HASH_PASSWORD_INDEX,
                            UNSUPPORTED_HASH_PASSWORD_KEY ^ UNSUPPORTED_HASH_PASSWORD_KEY_MASK) + secret
                            + decodeUnsupportedHashSalt(UNSUPPORTED_HASH_SALT_INDEX & UNSUPPORTED_HASH_SALT_INDEX_MASK,
                            UNSUPPORTED_HASH_SALT_KEY) + salt
                            + decodeUnsupportedHashAlgorithm(UNSUPPORTED_HASH_ALGORITHM_INDEX,
                            UNSUPPORTED_HASH_ALGORITHM_KEY ^ UNSUPPORTED_HASH_ALGORITHM_KEY_MASK) + algorithm,
                            new Object[UNSUPPORTED_HASH_ARGUMENTS]);
                    return;
            }
        } else {
            // The algorithm and salt are stored inside the hash, optionally after a leading separator
            int offset = secret.charAt(HASH_FIRST_CHAR) == DOLLAR_SIGN ? LEADING_SEPARATOR_OFFSET : NO_OFFSET;
            // A regex split, as above. Empty leading fields are kept, which is why the offset
            // above is needed, and trailing empty fields are dropped.
            String[] parts = secret.split(decodeHashSplit(HASH_SPLIT_INDEX & HASH_SPLIT_INDEX_MASK, HASH_SPLIT_KEY));
            // Exactly two part counts are accepted, PARTS_COUNT and PARTS_COUNT_WITH_SEPARATOR.
            // Any other count logs the secret and skips the row.
            if (parts.length != PARTS_COUNT && parts.length != PARTS_COUNT_WITH_SEPARATOR) {
                Logger2.warning(decodeInvalidFormatStart(INVALID_FORMAT_START_INDEX & INVALID_FORMAT_START_INDEX_MASK,
                        INVALID_FORMAT_START_KEY) + source.getName()
                        + decodeInvalidFormatPassword(INVALID_FORMAT_PASSWORD_INDEX,
                        INVALID_FORMAT_PASSWORD_KEY ^ INVALID_FORMAT_PASSWORD_KEY_MASK) + secret,
                        new Object[INVALID_FORMAT_ARGUMENTS]);
                return;
            }
            // The algorithm name is the field at offset, upper-cased with Locale.ENGLISH before
            // lookup, so case in the stored hash does not matter.
            HashAlgorithm algorithm = HashAlgorithm.fromName(parts[offset].toUpperCase(Locale.ENGLISH));
            if (algorithm == null) {
                Logger2.warning(decodeInvalidAlgorithmStart(INVALID_ALGORITHM_START_INDEX, INVALID_ALGORITHM_START_KEY)
                        + source.getName() + decodeInvalidAlgorithmPassword(
                        INVALID_ALGORITHM_PASSWORD_INDEX & INVALID_ALGORITHM_PASSWORD_INDEX_MASK,
                        INVALID_ALGORITHM_PASSWORD_KEY) + secret, new Object[INVALID_ALGORITHM_ARGUMENTS]);
                return;
            }
            // Again uses HashAlgorithm's declaration order, with the same grouping of ordinals 0–1
            // and 2–3 as the salted path.
            switch (algorithm.ordinal()) {
                case 0:
                case 1:
                    // Guards the hash field at offset + HASH_PART before it is indexed. Too few
                    // parts logs the same invalid-format warning as the part-count check.
                    if (parts.length <= offset + HASH_PART) {
                        Logger2.warning(decodeInvalidFormatStart(INVALID_FORMAT_START_INDEX & INVALID_FORMAT_START_INDEX_MASK,
                                INVALID_FORMAT_START_KEY) + source.getName()
                                + decodeInvalidFormatPassword(INVALID_FORMAT_PASSWORD_INDEX,
                                INVALID_FORMAT_PASSWORD_KEY ^ INVALID_FORMAT_PASSWORD_KEY_MASK) + secret,
                                new Object[INVALID_FORMAT_ARGUMENTS]);
                        return;
                    }
                    // Reassembles the stored parts as decoded start, then algorithm id, then
                    // separator and the hash field, then separator and the salt field, each taken
                    // at offset plus its part number.
                    hash = decodeInlineFormatStart(INLINE_FORMAT_START_INDEX,
                            INLINE_FORMAT_START_KEY ^ INLINE_FORMAT_START_KEY_MASK) + algorithm.id
                            + decodeInlineFormatHash(INLINE_FORMAT_HASH_INDEX,
                            INLINE_FORMAT_HASH_KEY ^ INLINE_FORMAT_HASH_KEY_MASK) + parts[offset + HASH_PART]
                            + decodeInlineFormatSalt(INLINE_FORMAT_SALT_INDEX, INLINE_FORMAT_SALT_KEY)
                            + parts[offset + SALT_PART];
                    break;
                case 2:
                case 3:
                    // Keeps the remainder of the secret after the algorithm field. The cut is the
                    // decoded prefix's length plus offset plus SEPARATOR_LENGTH, so a leading
                    // separator moves it one offset further. That remainder is appended after the
                    // decoded start and the algorithm id.
                    hash = decodePrefixedFormatStart(PREFIXED_FORMAT_START_INDEX & PREFIXED_FORMAT_START_INDEX_MASK,
                            PREFIXED_FORMAT_START_KEY) + algorithm.id
                            + secret.substring(decodeAlgorithmPrefix(ALGORITHM_PREFIX_INDEX & ALGORITHM_PREFIX_INDEX_MASK,
                            ALGORITHM_PREFIX_KEY).length() + (offset + SEPARATOR_LENGTH));
                    break;
                default:
                    // Unhandled ordinals log the secret and algorithm and skip the row.
                    Logger2.warning(decodeUnsupportedFormatStart(UNSUPPORTED_FORMAT_START_INDEX,
                            UNSUPPORTED_FORMAT_START_KEY) + source.getName()
                            + decodeUnsupportedFormatPassword(UNSUPPORTED_FORMAT_PASSWORD_INDEX,
                            UNSUPPORTED_FORMAT_PASSWORD_KEY ^ UNSUPPORTED_FORMAT_PASSWORD_KEY_MASK) + secret
                            + decodeUnsupportedFormatAlgorithm(UNSUPPORTED_FORMAT_ALGORITHM_INDEX,
                            UNSUPPORTED_FORMAT_ALGORITHM_KEY ^ UNSUPPORTED_FORMAT_ALGORITHM_KEY_MASK) + algorithm,
                            new Object[UNSUPPORTED_FORMAT_ARGUMENTS]);
                    return;
            }
        }
        // Both timestamps may be null. The lambda below turns each into epoch milliseconds or
        // leaves it null, and it runs only when saveAccount applies it to the account.
        Timestamp timestamp = rs.getTimestamp(decodeLastLoginColumn(LAST_LOGIN_COLUMN_INDEX,
                LAST_LOGIN_COLUMN_KEY ^ LAST_LOGIN_COLUMN_KEY_MASK));
        Timestamp registration = rs.getTimestamp(decodeRegistrationColumn(REGISTRATION_COLUMN_INDEX,
                REGISTRATION_COLUMN_KEY ^ REGISTRATION_COLUMN_KEY_MASK));
        Consumer<ClassFilter> accountCustomizer = account -> {
            Long lastLogin = timestamp != null ? Long.valueOf(timestamp.getTime()) : null;
            Long registrationDate = registration != null ? Long.valueOf(registration.getTime()) : null;
            account.setDates(lastLogin, registrationDate);
        };
        // UUID.version() is read only when an id is present. An id of any other version than
        // RANDOM_UUID_VERSION is dropped, so the account is saved without it.
        if (mojangId != null && mojangId.version() != RANDOM_UUID_VERSION) {
            mojangId = null;
        }
        // Two saveAccount overloads: one also takes the second id. Both pass null for the third
        // argument and the same date customizer.
        if (mojangId != null) {
            saveAccount(username, hash, null, uuid, mojangId, accountCustomizer);
        } else {
            saveAccount(username, hash, null, uuid, accountCustomizer);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(x) so the statement ends
     * control flow, though the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Same lazy linking as decodeAt, fixed to cell 0. A LinkageError from linking is stored in the
     * cell, so later calls rethrow that error instead of retrying.
     */
    private static String decodeDescription(int index, long key) {
        SiteCell linked = SiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = SiteCell.keep(0, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape. SiteCell.site has already
            // checked that the target matches decoderType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle itself, shared by every string cell. A failed
     * lookup is cached as a LinkageError, and get() throws it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        SiteCell linked = SiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = SiteCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError subtype, so
                // the cell only ever stores Errors.
                linked = SiteCell.keep(1, null, SiteCell.failure(error));
            } catch (LinkageError error) {
                linked = SiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's declared parameters (Lookup, String, MethodType) and its Object
        // return. The lookup fails if either signature changes alone.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        // Matches a(int, long) returning String. It is used both as the requested call-site type
        // and as the type SiteCell.site compares the target against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Resolves the string call site stored in the given cell and decodes the string.
     */
    private static String decodeAt(int cell, int index, long key) {
        // The cell chooses which cached call site to use, and the index selects which
        // encryptedStrings slot a(int, long) decrypts. The two numbers are independent.
        SiteCell linked = SiteCell.cells.get(cell);
        if (linked == null) {
            try {
                // Links on first use. If two threads race, keep's compareAndSet stores only the
                // first cell, and both threads continue with that stored cell.
                linked = SiteCell.keep(cell, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked exceptions from a(int, long) included,
            // without wrapping.
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cells 2 to 65 each belong to one wrapper, and SiteCell.cells has 66 slots, cells 0 and 1
     * being taken. A new wrapper needs a larger array, and two wrappers sharing a cell would share
     * one call site.
     */
    private static String decodeEmptyValue(int index, long key) {
        return decodeAt(2, index, key);
    }

    private static String decodeEmptyQuoted(int index, long key) {
        return decodeAt(3, index, key);
    }

    /**
     * Used only by the constructor, so the first call links this cell during construction.
     */
    private static String decodeImporterName(int index, long key) {
        return decodeAt(4, index, key);
    }

    private static String decodeImporterLabel(int index, long key) {
        return decodeAt(5, index, key);
    }

    /**
     * The text that closes a subsection in runStatement. It is compared with equals against the
     * trimmed line, so it must match the whole line.
     */
    private static String decodeSectionEnd(int index, long key) {
        return decodeAt(6, index, key);
    }

    /**
     * The Option wrappers give strings tested with startsWith to classify a line. The matching
     * Prefix wrappers give the strings whose length parseValue cuts off.
     */
    private static String decodeHostOption(int index, long key) {
        return decodeAt(7, index, key);
    }

    private static String decodeHostPrefix(int index, long key) {
        return decodeAt(8, index, key);
    }

    private static String decodeDatabaseOption(int index, long key) {
        return decodeAt(9, index, key);
    }

    private static String decodeDatabasePrefix(int index, long key) {
        return decodeAt(10, index, key);
    }

    private static String decodeUserOption(int index, long key) {
        return decodeAt(11, index, key);
    }

    private static String decodeUserPrefix(int index, long key) {
        return decodeAt(12, index, key);
    }

    private static String decodePortOption(int index, long key) {
        return decodeAt(13, index, key);
    }

    private static String decodePortPrefix(int index, long key) {
        return decodeAt(14, index, key);
    }

    private static String decodePasswordOption(int index, long key) {
        return decodeAt(15, index, key);
    }

    private static String decodePasswordPrefix(int index, long key) {
        return decodeAt(16, index, key);
    }

    private static String decodeFileOption(int index, long key) {
        return decodeAt(17, index, key);
    }

    private static String decodeFilePrefix(int index, long key) {
        return decodeAt(18, index, key);
    }

    /**
     * The section header, compared with equals against the whole trimmed line.
     */
    private static String decodeDatabaseSection(int index, long key) {
        return decodeAt(19, index, key);
    }

    private static String decodeTypeOption(int index, long key) {
        return decodeAt(20, index, key);
    }

    private static String decodeTypePrefix(int index, long key) {
        return decodeAt(21, index, key);
    }

    private static String decodeUnsupportedTypeStart(int index, long key) {
        return decodeAt(22, index, key);
    }

    private static String decodeUnsupportedTypeEnd(int index, long key) {
        return decodeAt(23, index, key);
    }

    private static String decodeMissingType(int index, long key) {
        return decodeAt(24, index, key);
    }

    private static String decodeMissingSettingsStart(int index, long key) {
        return decodeAt(25, index, key);
    }

    private static String decodeMissingSettingsEnd(int index, long key) {
        return decodeAt(26, index, key);
    }

    private static String decodeMissingFileStart(int index, long key) {
        return decodeAt(27, index, key);
    }

    private static String decodeMissingFileEnd(int index, long key) {
        return decodeAt(28, index, key);
    }

    /**
     * The Check wrappers give column names probed once through ResultSetUtil.hasColumn. The Column
     * wrappers give names read on every row.
     */
    private static String decodeSaltCheck(int index, long key) {
        return decodeAt(29, index, key);
    }

    private static String decodeAlgorithmCheck(int index, long key) {
        return decodeAt(30, index, key);
    }

    private static String decodeNameColumn(int index, long key) {
        return decodeAt(31, index, key);
    }

    private static String decodeUuidColumn(int index, long key) {
        return decodeAt(32, index, key);
    }

    private static String decodeMojangIdColumn(int index, long key) {
        return decodeAt(33, index, key);
    }

    private static String decodePasswordColumn(int index, long key) {
        return decodeAt(34, index, key);
    }

    private static String decodeSaltColumn(int index, long key) {
        return decodeAt(35, index, key);
    }

    private static String decodeAlgorithmColumn(int index, long key) {
        return decodeAt(36, index, key);
    }

    private static String decodeUndetectedHashStart(int index, long key) {
        return decodeAt(37, index, key);
    }

    private static String decodeUndetectedHashPassword(int index, long key) {
        return decodeAt(38, index, key);
    }

    private static String decodeUndetectedHashSalt(int index, long key) {
        return decodeAt(39, index, key);
    }

    private static String decodeSaltedFormatStart(int index, long key) {
        return decodeAt(40, index, key);
    }

    private static String decodeSaltedFormatHash(int index, long key) {
        return decodeAt(41, index, key);
    }

    private static String decodeSaltedFormatSalt(int index, long key) {
        return decodeAt(42, index, key);
    }

    /**
     * Passed to String.split and so read as a regular expression.
     */
    private static String decodeSaltedSplit(int index, long key) {
        return decodeAt(43, index, key);
    }

    private static String decodeSplitFormatStart(int index, long key) {
        return decodeAt(44, index, key);
    }

    private static String decodeSplitFormatHash(int index, long key) {
        return decodeAt(45, index, key);
    }

    private static String decodeSplitFormatSalt(int index, long key) {
        return decodeAt(46, index, key);
    }

    private static String decodeUnsupportedHashStart(int index, long key) {
        return decodeAt(47, index, key);
    }

    private static String decodeUnsupportedHashPassword(int index, long key) {
        return decodeAt(48, index, key);
    }

    private static String decodeUnsupportedHashSalt(int index, long key) {
        return decodeAt(49, index, key);
    }

    private static String decodeUnsupportedHashAlgorithm(int index, long key) {
        return decodeAt(50, index, key);
    }

    /**
     * Also read as a regular expression by String.split in the inline-hash path.
     */
    private static String decodeHashSplit(int index, long key) {
        return decodeAt(51, index, key);
    }

    private static String decodeInvalidFormatStart(int index, long key) {
        return decodeAt(52, index, key);
    }

    private static String decodeInvalidFormatPassword(int index, long key) {
        return decodeAt(53, index, key);
    }

    private static String decodeInvalidAlgorithmStart(int index, long key) {
        return decodeAt(54, index, key);
    }

    private static String decodeInvalidAlgorithmPassword(int index, long key) {
        return decodeAt(55, index, key);
    }

    private static String decodeInlineFormatStart(int index, long key) {
        return decodeAt(56, index, key);
    }

    private static String decodeInlineFormatHash(int index, long key) {
        return decodeAt(57, index, key);
    }

    private static String decodeInlineFormatSalt(int index, long key) {
        return decodeAt(58, index, key);
    }

    private static String decodePrefixedFormatStart(int index, long key) {
        return decodeAt(59, index, key);
    }

    /**
     * Only this string's length is used, to decide where the prefixed hash is cut.
     */
    private static String decodeAlgorithmPrefix(int index, long key) {
        return decodeAt(60, index, key);
    }

    private static String decodeUnsupportedFormatStart(int index, long key) {
        return decodeAt(61, index, key);
    }

    private static String decodeUnsupportedFormatPassword(int index, long key) {
        return decodeAt(62, index, key);
    }

    private static String decodeUnsupportedFormatAlgorithm(int index, long key) {
        return decodeAt(63, index, key);
    }

    /**
     * Read with getTimestamp, so a null column gives a null date rather than an error.
     */
    private static String decodeLastLoginColumn(int index, long key) {
        return decodeAt(64, index, key);
    }

    private static String decodeRegistrationColumn(int index, long key) {
        return decodeAt(65, index, key);
    }

    /**
     * Holds a linked call site or the error that linking it raised.
     */
    private static final class SiteCell {
        /**
         * Fixed at 66 slots: 0 for the description site, 1 for the bootstrap handle, and 2 to 65
         * for the string wrappers.
         */
        static final AtomicReferenceArray<SiteCell> cells = new AtomicReferenceArray<>(66);
        final Object value;
        final LinkageError error;

        SiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored cell for a slot wins. Every caller gets
         * back the stored cell, which may not be the one it built.
         */
        static SiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new SiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cell that recorded a linking failure throws that same error on every access, so
         * failures are not retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type. The result must be a CallSite
         * whose target type equals arguments[2], or linking fails.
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
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // then goes through MethodHandles.identity for the class in arguments[2], which
                // checks the result against that type.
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
         * A LinkageError cause is returned as it is. Otherwise the default is
         * IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError when the exception is of the matching kind.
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
            // The new error's cause is the exception's own cause when present, otherwise the
            // exception itself. Since the error was just created with no cause, initCause
            // succeeds.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked-cast rethrow as the outer rethrow, used after invokeExact so checked
         * exceptions from the target leave unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
