/*
 * Loads a stored asymmetric key pair from a database table and, when no row matches, generates a
 * new pair and saves it before returning it. loadKeyPair drives the work. It opens a transaction
 * handle and reads the row with a SELECT. It then either decodes the length-prefixed blob through
 * decodeKeyPair, or generates a pair, writes it with an UPDATE and falls back to an INSERT when no
 * row was touched. The SQL text, algorithm names and log messages all come from an encrypted
 * string table that the static initializer fills and that the private accessors read through
 * lazily linked, cached call sites. The result is null whenever loading or saving fails, and once
 * the handle exists each return path closes it first.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static state and methods. The string arrays and the call-site cells are shared by all
 * threads; the cells are guarded by compare-and-set, and the decrypted-string cache by a plain
 * null check.
 */
public class KeyPairStore {
    /**
     * Each field below is fixed at class initialization, by Integer.reverse or Long.reverse or by
     * a rotation expression. In Java x >>> n | x << -n rotates x right by n, because int shift
     * distances are taken modulo 32 (long modulo 64); ~n + 1 equals -n, and & ~0 changes nothing.
     * Index and key fields are handed to the string accessors in pairs, so an index must stay
     * matched to its key, after any XOR with its mask, for the right entry to decrypt.
     */
    private static int selectPrefixIndex = Integer.reverse(0);
    private static long selectPrefixKey = Long.reverse(-79707664129640119L);
    private static long selectPrefixKeyMask = Long.reverse(-2882303761517117440L);
    private static int selectTableArgCount = Integer.reverse(0);
    private static int selectSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Rotating -1 gives -1, so this mask leaves selectSuffixIndex unchanged when ANDed with it at
     * the call site; any other mask would change which entry the query suffix reads.
     */
    private static int selectSuffixIndexMask = -1 >>> 214 | -1 << -214;
    private static long selectSuffixKey = Long.reverse(2802596097387477321L);
    /**
     * Length of the SELECT format argument array. The data and key column names are stored at
     * selectDataColumnSlot and selectKeyColumnSlot, so both slots must stay below this count or
     * the stores throw ArrayIndexOutOfBoundsException.
     */
    private static int selectFormatArgCount = (16384 >>> 205 | 16384 << ~205 + 1) & ~0;
    private static int selectDataColumnSlot = (0 >>> 21 | 0 << ~21 + 1) & ~0;
    private static int selectDataColumnArgCount = (0 >>> 58 | 0 << -58) & ~0;
    private static int selectKeyColumnSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int selectKeyColumnArgCount = (0 >>> 196 | 0 << -196) & ~0;
    /**
     * JDBC parameter index for the key value in the SELECT; it must match the position of the
     * placeholder in the query text.
     */
    private static int selectKeyParam = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
    private static int selectKeyValueIndex = 32 >>> 36 | 32 << -36;
    private static long selectKeyValueKey = Long.reverse(2802596097387477321L);
    private static int readDataColumnArgCount = Integer.reverse(0);
    /**
     * Rotating zero yields zero, so Math.max in loadKeyPair raises a negative stored length to 0.
     * For example, a stored -7 gives an empty public-key array, and the read goes on with the
     * private length.
     */
    private static int minPublicKeyLength = 0 >>> 50 | 0 << -50;
    /**
     * Upper bound checked after clamping. A larger stored public length stops the read with
     * IllegalArgumentException before any array is allocated, and the load catch turns that into a
     * logged null result.
     */
    private static int maxPublicKeyLength = Integer.reverse(512);
    private static int publicKeyErrorIndex = Integer.reverse(-1073741824);
    private static long publicKeyErrorKey = Long.reverse(-79707664129640119L);
    private static long publicKeyErrorKeyMask = Long.reverse(-2882303761517117440L);
    private static int minPrivateKeyLength = Integer.reverse(0);
    private static int maxPrivateKeyLength = Integer.reverse(512);
    private static int privateKeyErrorIndex = (1048576 >>> 210 | 1048576 << -210) & ~0;
    private static long privateKeyErrorKey = Long.reverse(2802596097387477321L);
    /**
     * Integer.reverse(0) and rotations of 0 are 0, so this and the other result-set and handle
     * slot fields are 0. Collections.singletonList(x).get(slot) then returns x itself, and each
     * surrounding test is a plain null check.
     */
    private static int resultSetSlot = Integer.reverse(0);
    private static int resultSetSlotOnError = Integer.reverse(0);
    private static int loadFailedIndex = Integer.reverse(-1610612736);
    private static long loadFailedKey = Long.reverse(2802596097387477321L);
    private static int loadFailedArgCount = 0 >>> 25 | 0 << ~25 + 1;
    private static int handleSlotAfterLoadFailure = Integer.reverse(0);
    private static int updateQueryIndex = Integer.reverse(1610612736);
    private static long updateQueryKey = Long.reverse(2802596097387477321L);
    private static int updateFormatArgCount = Integer.reverse(-1073741824);
    private static int updateKeyColumnSlot = (0 >>> 74 | 0 << ~74 + 1) & ~0;
    private static int updateKeyColumnArgCount = 0 >>> 51 | 0 << ~51 + 1;
    private static int updateDataColumnSlot = 1024 >>> 202 | 1024 << -202;
    private static int updateDataColumnArgCount = 0 >>> 179 | 0 << ~179 + 1;
    private static int updateTableSlot = Integer.reverse(1073741824);
    private static int updateTableArgCount = 0 >>> 185 | 0 << -185;
    private static int generationStartEnabledIndex = Integer.reverse(-536870912);
    private static int generationStartEnabledIndexMask = -1 >>> 168 | -1 << -168;
    private static long generationStartEnabledKey = Long.reverse(2802596097387477321L);
    private static int generationStartDisabledIndex = 8388608 >>> 84 | 8388608 << ~84 + 1;
    private static long generationStartDisabledKey = Long.reverse(-79707664129640119L);
    private static long generationStartDisabledKeyMask = Long.reverse(-2882303761517117440L);
    private static int generationStartArgCount = Integer.reverse(0);
    private static int keyPairGeneratorIndex = Integer.reverse(-1879048192);
    private static long keyPairGeneratorKey = Long.reverse(-79707664129640119L);
    private static long keyPairGeneratorKeyMask = Long.reverse(-2882303761517117440L);
    /**
     * Passed to KeyPairGenerator.initialize as the key size in bits. A size the chosen algorithm
     * rejects raises InvalidParameterException there, which the generator catch wraps in a
     * RuntimeException.
     */
    private static int keySize = 512 >>> 61 | 512 << ~61 + 1;
    private static int generatorFailedIndex = Integer.reverse(1342177280);
    private static long generatorFailedKey = Long.reverse(-79707664129640119L);
    private static long generatorFailedKeyMask = Long.reverse(-2882303761517117440L);
    /**
     * Parameter indices of the data blob and key value in the UPDATE; they must follow the
     * placeholder order of the UPDATE text.
     */
    private static int updateDataParam = Integer.reverse(Integer.MIN_VALUE);
    private static int updateKeyParam = 8192 >>> 140 | 8192 << -140;
    private static int updateKeyValueIndex = 90112 >>> 237 | 90112 << ~237 + 1;
    private static long updateKeyValueKey = Long.reverse(2802596097387477321L);
    private static int insertQueryIndex = (98304 >>> 237 | 98304 << -237) & ~0;
    private static int insertQueryIndexMask = Integer.reverse(-1);
    private static long insertQueryKey = Long.reverse(2802596097387477321L);
    private static int insertFormatArgCount = 12582912 >>> 150 | 12582912 << -150;
    private static int insertKeyColumnSlot = Integer.reverse(0);
    private static int insertKeyColumnArgCount = Integer.reverse(0);
    private static int insertTableSlot = 2048 >>> 235 | 2048 << -235;
    private static int insertTableArgCount = Integer.reverse(0);
    private static int insertDataColumnSlot = Integer.reverse(1073741824);
    private static int insertDataColumnArgCount = 0 >>> 202 | 0 << -202;
    /**
     * Parameter indices of the key value and data blob in the INSERT; the same blob bound to the
     * UPDATE is reused here.
     */
    private static int insertKeyParam = (8388608 >>> 23 | 8388608 << ~23 + 1) & ~0;
    private static int insertKeyValueIndex = Integer.reverse(-1342177280);
    private static long insertKeyValueKey = Long.reverse(-79707664129640119L);
    private static long insertKeyValueKeyMask = Long.reverse(-2882303761517117440L);
    private static int insertDataParam = Integer.reverse(1073741824);
    private static int insertFailedIndex = (229376 >>> 46 | 229376 << -46) & ~0;
    private static long insertFailedKey = Long.reverse(2802596097387477321L);
    private static int insertFailedArgCount = Integer.reverse(0);
    private static int handleSlotAfterInsertFailure = 0 >>> 92 | 0 << -92;
    private static int generationDoneEnabledPrefixIndex = Integer.reverse(-268435456);
    private static int generationDoneEnabledPrefixIndexMask = Integer.reverse(-1);
    private static long generationDoneEnabledPrefixKey = Long.reverse(2802596097387477321L);
    private static int generationDoneEnabledSuffixIndex = Integer.reverse(134217728);
    private static long generationDoneEnabledSuffixKey = Long.reverse(2802596097387477321L);
    private static int generationDoneDisabledPrefixIndex = (1140850688 >>> 250 | 1140850688 << ~250 + 1) & ~0;
    private static long generationDoneDisabledPrefixKey = Long.reverse(-79707664129640119L);
    private static long generationDoneDisabledPrefixKeyMask = Long.reverse(-2882303761517117440L);
    private static int generationDoneDisabledSuffixIndex = (18874368 >>> 244 | 18874368 << ~244 + 1) & ~0;
    private static long generationDoneDisabledSuffixKey = Long.reverse(-79707664129640119L);
    private static long generationDoneDisabledSuffixKeyMask = Long.reverse(-2882303761517117440L);
    private static int generationDoneArgCount = 0 >>> 220 | 0 << ~220 + 1;
    private static int saveFailedIndex = 1216 >>> 166 | 1216 << ~166 + 1;
    private static long saveFailedKey = Long.reverse(-79707664129640119L);
    private static long saveFailedKeyMask = Long.reverse(-2882303761517117440L);
    private static int saveFailedArgCount = Integer.reverse(0);
    private static int handleSlotAfterSaveFailure = Integer.reverse(0);
    private static int handleSlotOnSuccess = (0 >>> 202 | 0 << -202) & ~0;
    private static int handleSlotOnError = 0 >>> 180 | 0 << ~180 + 1;
    private static int keyFactoryIndex = -1610612736 >>> 59 | -1610612736 << ~59 + 1;
    private static long keyFactoryKey = Long.reverse(-79707664129640119L);
    private static long keyFactoryKeyMask = Long.reverse(-2882303761517117440L);
    /**
     * Sizes of the decrypted cache and the encrypted source array. Each index that reaches a must
     * be below decryptedStringCount, and initStringTable writes entries 0 through 20 of
     * encryptedStrings, so that count must exceed 20.
     */
    private static int decryptedStringCount = 21504 >>> 170 | 21504 << ~170 + 1;
    private static int encryptedStringCount = Integer.reverse(-1476395008);
    /**
     * Assigned in initStringTable just before the table key is derived from it.
     */
    private static long stringTableKey;
    /**
     * Both arrays are created here, after their counts and before the static block, because Java
     * runs static initializers in textual order. Moving the block above them would leave
     * encryptedStrings null when initStringTable fills it.
     */
    private static String[] decryptedStrings = new String[decryptedStringCount];
    private static String[] encryptedStrings = new String[encryptedStringCount];
    
    static {
        // Fills encryptedStrings before any accessor can run. A failure is rethrown as is by
        // rethrow, so an Error propagates unchanged and any other throwable makes class
        // initialization fail with ExceptionInInitializerError.
        initStringTable();
    }
    
    /**
     * Rebuilds a key pair from the two arrays that loadKeyPair reads. The public bytes are parsed
     * as an X.509 encoding and the private bytes as PKCS#8, the formats getEncoded normally yields
     * for public and private keys, so pairs saved by the generator path round-trip. An unknown
     * algorithm raises NoSuchAlgorithmException and malformed bytes raise InvalidKeySpecException;
     * the load catch in loadKeyPair catches both.
     */
    private static KeyPair decodeKeyPair(final byte[] publicKeyBytes, final byte[] privateKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name comes from string-table cell 0 via keyFactoryAlgorithm. It must name
        // the algorithm the generator used when saving, or stored keys will not parse.
        final KeyFactory keyFactory = KeyFactory.getInstance(keyFactoryAlgorithm(keyFactoryIndex, keyFactoryKey ^ keyFactoryKeyMask));
        final PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        final PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
        return new KeyPair(publicKey, privateKey);
    }
    
    // Links each string call site to the string table lookup method named "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            // The target's method type is parsed from a descriptor string and resolved against
            // this class's loader. asType then adapts the handle to the type the caller asked for,
            // which the accessors give as stringSiteType; a MutableCallSite holds the result.
            return new MutableCallSite(lookup.findStatic(KeyPairStore.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 108, 68), KeyPairStore.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            // A lookup or adaptation failure is wrapped in a RuntimeException whose message
            // carries the call-site name and type, and the original is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 108, 67) + name + StringDecoder7.F("", (byte) 108, 70) + methodType.toString(), e);
        }
    }
    
    // Decrypts and caches a string table entry; looked up by name from bootstrap.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 0x1B and a long constant before use, so callers pass
        // pre-mixed keys. initStringTable XORs in the same long constant.
        final long derivedKey = key ^ 0x1BL ^ 0xF2D9923921A6B3E9L;
        // Entries are decrypted lazily and then cached. The check is not synchronized, so two
        // threads may both decrypt one index; the input is the same, so both produce the same
        // string and either write can stand.
        if (KeyPairStore.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // If the cipher or key-factory lookup fails, the cause is dropped and a
                // RuntimeException with a fixed message is thrown instead.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 3, 66));
            }
            // Spreads the 64-bit key big-endian across eight bytes, because DESKeySpec takes its
            // key from the first eight bytes of the array.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                // Shifting left by pos*8 moves byte pos to the top, and >>> 56 brings it down. For
                // a key of 0x0102030405060708 and pos 3, the shift gives 0x0405060708000000 and
                // the stored byte is 0x04.
                keyBytes[pos] = (byte)(derivedKey << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh fixed eight-byte array on each
            // call, so each entry decrypts independently of the others.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are stored as Base64 text, and the decoded bytes are decrypted and read as
            // UTF-8. A wrong key or padding surfaces as BadPaddingException or
            // IllegalBlockSizeException, which reaches the accessor's caller unwrapped.
            KeyPairStore.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(KeyPairStore.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return KeyPairStore.decryptedStrings[index];
    }
    
    /**
     * Returns a holder for the stored pair, creating and saving a new pair when the table has no
     * row for the configured key value. It returns null, after logging, when reading, generating
     * or saving fails. A failure to begin the transaction propagates before any handle exists,
     * while throwables that escape the inner catches close the handle and are rethrown.
     */
    @Nullable
    public static KeyPairHolder loadKeyPair(final SqlExecutor authResult) throws SQLException {
        // Once the handle exists, it must be closed before this method leaves; the nested labels
        // below exist so that each return can close it first.
        final ConnectionHandle handle = authResult.beginTransaction();
        KeyPairHolder loadFailedResult;
        // The labels nest as loadFailed, saveFailed, loaded, insertFailed. Breaking out of one
        // jumps to the code right after its block, which closes the handle and returns that
        // block's result variable.
        loadFailed: {
            KeyPairHolder saveFailedResult;
            saveFailed: {
                KeyPairHolder loadedResult;
                loaded: {
                    KeyPairHolder insertFailedResult;
                    insertFailed: {
                        try {
                            final Connection connection = handle.getConnection();
                            KeyPair pair = null;
                            try {
                                // The configured table name is spliced into the SQL text by
                                // concatenation. The column names are inserted by String.format,
                                // and the key value is bound as a parameter.
                                final String query = selectQueryPrefix(selectPrefixIndex, selectPrefixKey ^ selectPrefixKeyMask)
                                        + ConfigSetting.KEY_TABLE.asString()
                                        + selectQuerySuffix(selectSuffixIndex & selectSuffixIndexMask, selectSuffixKey);
                                // Only the data and key column slots are filled, so the format
                                // placeholders in the query text must refer to exactly these
                                // positions.
                                final Object[] args = new Object[selectFormatArgCount];
                                args[selectDataColumnSlot] = ConfigSetting.DATA_COLUMN.asString();
                                args[selectKeyColumnSlot] = ConfigSetting.KEY_COLUMN.asString();
                                // Try-with-resources closes the prepared statement. The result set
                                // is closed by hand below, on both the normal and the exceptional
                                // path.
                                try (PreparedStatement statement = connection.prepareStatement(String.format(query, args))) {
                                    // Binds the lookup value from the string table, so only the
                                    // row for that configured key is read.
                                    statement.setString(selectKeyParam, selectKeyValue(selectKeyValueIndex, selectKeyValueKey));
                                    final ResultSet resultSet = statement.executeQuery();
                                    try {
                                        // Only the first matching row is used; the data column is
                                        // read by its configured name and wrapped so the blob can
                                        // be parsed field by field.
                                        if (resultSet.next()) {
                                            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(resultSet.getBytes(ConfigSetting.DATA_COLUMN.asString())));
                                            // The blob holds a 4-byte big-endian length, that many
                                            // public-key bytes, then a second length and the
                                            // private-key bytes. A blob shorter than its lengths
                                            // claim makes readInt or readFully throw EOFException,
                                            // which ends in the load catch.
                                            final int publicLength = Math.max(dataInputStream.readInt(), minPublicKeyLength);
                                            if (publicLength > maxPublicKeyLength) {
                                                throw new IllegalArgumentException(publicKeyTooLargeMessage(publicKeyErrorIndex, publicKeyErrorKey ^ publicKeyErrorKeyMask) + publicLength);
                                            }
                                            final byte[] publicKeyBytes = new byte[publicLength];
                                            dataInputStream.readFully(publicKeyBytes);
                                            // Same clamp and bound as the public part, using the
                                            // private-key limits.
                                            final int privateLength = Math.max(dataInputStream.readInt(), minPrivateKeyLength);
                                            if (privateLength > maxPrivateKeyLength) {
                                                throw new IllegalArgumentException(privateKeyTooLargeMessage(privateKeyErrorIndex, privateKeyErrorKey) + privateLength);
                                            }
                                            final byte[] privateKeyBytes = new byte[privateLength];
                                            dataInputStream.readFully(privateKeyBytes);
                                            // When no row matched, pair stays null, and the code
                                            // below generates a new one.
                                            pair = decodeKeyPair(publicKeyBytes, privateKeyBytes);
                                        }
                                    }
                                    catch (Throwable e) {
                                        // On any failure, Errors included, the result set is
                                        // closed before the throwable is rethrown. Exceptions then
                                        // reach the load catch, and Errors reach the outer handle
                                        // catch.
                                        if (Collections.singletonList(resultSet).get(resultSetSlotOnError) != null) {
                                            resultSet.close();
                                        }
                                        throw e;
                                    }
                                    // Normal-path close; without it the result set would stay open
                                    // until its statement closes.
                                    if (Collections.singletonList(resultSet).get(resultSetSlot) != null) {
                                        resultSet.close();
                                    }
                                }
                            }
                            catch (Exception e) {
                                // Any exception while reading or decoding is logged and becomes a
                                // null result. Generation is not tried, so this method never
                                // overwrites a row that failed to load.
                                LoginLogger.logException(loadFailedMessage(loadFailedIndex, loadFailedKey), e);
                                loadFailedResult = null;
                                break loadFailed;
                            }
                            keyReady: {
                                // Reached only with no pair: a missing row gets here, while a
                                // failed read has already left through loadFailed.
                                if (pair == null) {
                                    try {
                                        // Saving tries an UPDATE first and falls back to an
                                        // INSERT. The UPDATE format arguments fill three slots,
                                        // the key column, data column and table, whereas the
                                        // SELECT concatenates the table name.
                                        final String query = updateQuery(updateQueryIndex, updateQueryKey);
                                        final Object[] args = new Object[updateFormatArgCount];
                                        args[updateKeyColumnSlot] = ConfigSetting.KEY_COLUMN.asString();
                                        args[updateDataColumnSlot] = ConfigSetting.DATA_COLUMN.asString();
                                        args[updateTableSlot] = ConfigSetting.KEY_TABLE.asString();
                                        insertAttempt: {
                                            // The UPDATE is prepared before the key is generated,
                                            // so a bad query fails before any generation work;
                                            // that failure lands in the save catch.
                                            try (PreparedStatement statement = connection.prepareStatement(String.format(query, args))) {
                                                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                                                // Created before the start message and generation;
                                                // formatSeconds is read only after the write has
                                                // succeeded.
                                                final Stopwatch stopwatch = new Stopwatch();
                                                // LoginLogger.isDebugMode chooses between two
                                                // message variants for the same start event.
                                                LoginLogger.logMessage(LoginLogger.isDebugMode()
                                                        ? generationStartEnabledMessage(generationStartEnabledIndex & generationStartEnabledIndexMask, generationStartEnabledKey)
                                                        : generationStartDisabledMessage(generationStartDisabledIndex, generationStartDisabledKey ^ generationStartDisabledKeyMask));
                                                try {
                                                    // A failure to look up or initialize the generator
                                                    // is wrapped in a RuntimeException; the save catch
                                                    // logs it and turns it into null.
                                                    final KeyPairGenerator generator = KeyPairGenerator.getInstance(keyPairGeneratorAlgorithm(keyPairGeneratorIndex, keyPairGeneratorKey ^ keyPairGeneratorKeyMask));
                                                    generator.initialize(keySize);
                                                    pair = generator.generateKeyPair();
                                                }
                                                catch (Exception e) {
                                                    throw new RuntimeException(generatorFailedMessage(generatorFailedIndex, generatorFailedKey ^ generatorFailedKeyMask), e);
                                                }
                                                // Each key is written as its encoded length followed
                                                // by its bytes, the layout the load path reads back.
                                                // For example, a 294-byte public encoding is written
                                                // as the int 294 and then 294 bytes, and the private
                                                // part follows in the same way.
                                                final byte[] encoded = pair.getPublic().getEncoded();
                                                dataOutputStream.writeInt(encoded.length);
                                                dataOutputStream.write(encoded);
                                                final byte[] encoded2 = pair.getPrivate().getEncoded();
                                                dataOutputStream.writeInt(encoded2.length);
                                                dataOutputStream.write(encoded2);
                                                // This one array is bound to the UPDATE and, when
                                                // needed, to the INSERT.
                                                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                                                statement.setBytes(updateDataParam, byteArray);
                                                statement.setString(updateKeyParam, updateKeyValue(updateKeyValueIndex, updateKeyValueKey));
                                                // Zero updated rows means no row exists for the key,
                                                // so an INSERT is tried; any positive count skips
                                                // the insert.
                                                if (statement.executeUpdate() == 0) {
                                                    try {
                                                        // The INSERT format slots are filled with the key
                                                        // column, table and data column, at the positions
                                                        // set by the insert slot fields.
                                                        final String insertSql = insertQuery(insertQueryIndex & insertQueryIndexMask, insertQueryKey);
                                                        final Object[] insertArgs = new Object[insertFormatArgCount];
                                                        insertArgs[insertKeyColumnSlot] = ConfigSetting.KEY_COLUMN.asString();
                                                        insertArgs[insertTableSlot] = ConfigSetting.KEY_TABLE.asString();
                                                        insertArgs[insertDataColumnSlot] = ConfigSetting.DATA_COLUMN.asString();
                                                        try (PreparedStatement insertStatement = connection.prepareStatement(String.format(insertSql, insertArgs))) {
                                                            insertStatement.setString(insertKeyParam, insertKeyValue(insertKeyValueIndex, insertKeyValueKey ^ insertKeyValueKeyMask));
                                                            insertStatement.setBytes(insertDataParam, byteArray);
                                                            // The boolean that execute returns is not inspected;
                                                            // only an exception counts as failure.
                                                            insertStatement.execute();
                                                        }
                                                    }
                                                    catch (Exception e) {
                                                        // An INSERT failure is logged on its own and yields
                                                        // null after the insert statement is closed. The
                                                        // completion message is skipped, and break
                                                        // insertAttempt falls through to break insertFailed,
                                                        // which leads to the exit that closes the handle.
                                                        LoginLogger.logException(insertFailedMessage(insertFailedIndex, insertFailedKey), e);
                                                        insertFailedResult = null;
                                                        break insertAttempt;
                                                    }
                                                }
                                                // Logged only after the write succeeded; the elapsed
                                                // time sits between a prefix and a suffix chosen by
                                                // debug mode.
                                                LoginLogger.logMessage(LoginLogger.isDebugMode()
                                                        ? (generationDoneEnabledPrefix(generationDoneEnabledPrefixIndex & generationDoneEnabledPrefixIndexMask, generationDoneEnabledPrefixKey)
                                                                + stopwatch.formatSeconds()
                                                                + generationDoneEnabledSuffix(generationDoneEnabledSuffixIndex, generationDoneEnabledSuffixKey))
                                                        : (generationDoneDisabledPrefix(generationDoneDisabledPrefixIndex, generationDoneDisabledPrefixKey ^ generationDoneDisabledPrefixKeyMask)
                                                                + stopwatch.formatSeconds()
                                                                + generationDoneDisabledSuffix(generationDoneDisabledSuffixIndex, generationDoneDisabledSuffixKey ^ generationDoneDisabledSuffixKeyMask)));
                                            }
                                            // Success leaves through keyReady and goes on to build
                                            // the holder from the new pair.
                                            break keyReady;
                                        }
                                        // Reached only when the INSERT failure broke out of
                                        // insertAttempt.
                                        break insertFailed;
                                    }
                                    catch (Exception e) {
                                        // Failures of the UPDATE, the generator or the
                                        // serialization end here and give a null result.
                                        LoginLogger.logException(saveFailedMessage(saveFailedIndex, saveFailedKey ^ saveFailedKeyMask), e);
                                        saveFailedResult = null;
                                        break saveFailed;
                                    }
                                }
                            }
                            // Reached with a pair that was either read from the table or freshly
                            // generated and saved.
                            loadedResult = new KeyPairHolder(pair);
                            break loaded;
                        }
                        catch (Throwable e) {
                            // Any throwable the inner catches did not handle, such as a
                            // getConnection failure or an Error, closes the handle and then
                            // propagates unchanged.
                            if (Collections.singletonList(handle).get(handleSlotOnError) != null) {
                                handle.close();
                            }
                            throw e;
                        }
                    }
                    // Exit for the INSERT failure path; insertFailedResult is null.
                    if (Collections.singletonList(handle).get(handleSlotAfterInsertFailure) != null) {
                        handle.close();
                    }
                    return insertFailedResult;
                }
                // Success exit; the holder wraps the loaded or generated pair.
                if (Collections.singletonList(handle).get(handleSlotOnSuccess) != null) {
                    handle.close();
                }
                return loadedResult;
            }
            // Exit after a save failure; saveFailedResult is null.
            if (Collections.singletonList(handle).get(handleSlotAfterSaveFailure) != null) {
                handle.close();
            }
            return saveFailedResult;
        }
        // Exit after a load failure; loadFailedResult is null.
        if (Collections.singletonList(handle).get(handleSlotAfterLoadFailure) != null) {
            handle.close();
        }
        return loadFailedResult;
    }
    
    /**
     * Derives the table key from stringTableKey and fills encryptedStrings from StringDecoder7.
     * The loop runs once, with j equal to 0, so case 0 stores entries 0 through 20.
     */
    private static void initStringTable() {
        try {
            KeyPairStore.stringTableKey = -7882225674863564929L;
            // Only the long constant is XORed in here, without the 0x1B that a also mixes in.
            final long key = KeyPairStore.stringTableKey ^ 0xF2D9923921A6B3E9L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int length = 1, j = 0; j < length; ++j) {
                switch (j) {
                    case 0: {
                        KeyPairStore.encryptedStrings[0] = StringDecoder7.E("", (byte) 117, 69);
                        KeyPairStore.encryptedStrings[1] = StringDecoder7.D("", (byte) 117, 68);
                        KeyPairStore.encryptedStrings[2] = StringDecoder7.B("", (byte) 117, 66);
                        KeyPairStore.encryptedStrings[3] = StringDecoder7.C("", (byte) 117, 67);
                        KeyPairStore.encryptedStrings[4] = StringDecoder7.C("", (byte) 117, 67);
                        KeyPairStore.encryptedStrings[5] = StringDecoder7.C("", (byte) 117, 67);
                        KeyPairStore.encryptedStrings[6] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[7] = StringDecoder7.D("", (byte) 117, 68);
                        KeyPairStore.encryptedStrings[8] = StringDecoder7.B("", (byte) 117, 66);
                        KeyPairStore.encryptedStrings[9] = StringDecoder7.E("", (byte) 117, 69);
                        KeyPairStore.encryptedStrings[10] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[11] = StringDecoder7.E("", (byte) 117, 69);
                        KeyPairStore.encryptedStrings[12] = StringDecoder7.C("", (byte) 117, 67);
                        KeyPairStore.encryptedStrings[13] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[14] = StringDecoder7.D("", (byte) 117, 68);
                        KeyPairStore.encryptedStrings[15] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[16] = StringDecoder7.F("", (byte) 117, 70);
                        KeyPairStore.encryptedStrings[17] = StringDecoder7.D("", (byte) 117, 68);
                        KeyPairStore.encryptedStrings[18] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[19] = StringDecoder7.B("", (byte) 117, 66);
                        KeyPairStore.encryptedStrings[20] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                    }
                    case 1: {
                        KeyPairStore.encryptedStrings[0] = StringDecoder7.C("", (byte) 117, 67);
                        KeyPairStore.encryptedStrings[1] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[2] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[3] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[4] = StringDecoder7.C("", (byte) 117, 67);
                        KeyPairStore.encryptedStrings[5] = StringDecoder7.D("", (byte) 117, 68);
                        KeyPairStore.encryptedStrings[6] = StringDecoder7.F("", (byte) 117, 70);
                        KeyPairStore.encryptedStrings[7] = StringDecoder7.F("", (byte) 117, 70);
                        KeyPairStore.encryptedStrings[8] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[9] = StringDecoder7.E("", (byte) 117, 69);
                        KeyPairStore.encryptedStrings[10] = StringDecoder7.F("", (byte) 117, 70);
                        KeyPairStore.encryptedStrings[11] = StringDecoder7.E("", (byte) 117, 69);
                        KeyPairStore.encryptedStrings[12] = StringDecoder7.C("", (byte) 117, 67);
                        KeyPairStore.encryptedStrings[13] = StringDecoder7.C("", (byte) 117, 67);
                        KeyPairStore.encryptedStrings[14] = StringDecoder7.C("", (byte) 117, 67);
                        KeyPairStore.encryptedStrings[15] = StringDecoder7.F("", (byte) 117, 70);
                        KeyPairStore.encryptedStrings[16] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[17] = StringDecoder7.A("", (byte) 117, 65);
                        KeyPairStore.encryptedStrings[18] = StringDecoder7.F("", (byte) 117, 70);
                        KeyPairStore.encryptedStrings[19] = StringDecoder7.B("", (byte) 117, 66);
                        KeyPairStore.encryptedStrings[20] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                    }
                    case 2: {
                        KeyPairStore.encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
                        break;
                    }
                    case 4: {
                        KeyPairStore.encryptedStrings[0] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            // Rethrows the original throwable as is, even a checked one, instead of wrapping it.
            throw rethrow(t);
        }
    }
    
    /**
     * An unchecked cast to the type parameter lets the compiler treat any Throwable as unchecked;
     * the cast is erased, so t is thrown unchanged. The RuntimeException return type lets callers
     * write throw rethrow(t), although the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Resolves cell 0 once. On first use it builds a call site through the bootstrap handle and
     * stores it, or stores the LinkageError so later calls rethrow it instead of trying to link
     * again; it then calls the site's target with (index, key). The other string accessors repeat
     * these steps with their own cell numbers.
     */
    private static String keyFactoryAlgorithm(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's type to be exactly (int, long)String, which the
            // (String) cast and the primitive arguments provide. Dropping the cast or boxing an
            // argument makes the call throw WrongMethodTypeException.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            // pass rethrows the original throwable unwrapped, so checked exceptions from a reach
            // the caller as they are.
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 1 holds the method handle that all string accessors use to build their call sites. A
     * reflective lookup failure is converted to the matching LinkageError and cached, so each
     * later call throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(KeyPairStore.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        // get either returns the cached handle or throws the cached error.
        return (MethodHandle)callSiteCache.get();
    }
    
    /**
     * The type (Lookup, String, MethodType)Object, the same shape as bootstrap; site passes its
     * three arguments in this order.
     */
    private static MethodType bootstrapType() {
        final Class[] array = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, array);
    }
    
    /**
     * The (int, long)String type that the accessors request and that their invokeExact calls
     * match.
     */
    private static MethodType stringSiteType() {
        final Class[] array = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, array);
    }
    
    /**
     * Cell 2; its text is placed before the table name in the SELECT.
     */
    private static String selectQueryPrefix(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 3; its text is appended after the table name in the SELECT.
     */
    private static String selectQuerySuffix(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 4; the value bound to the SELECT key parameter.
     */
    private static String selectKeyValue(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 5; the message prefix for an oversized public length, followed by the length itself.
     */
    private static String publicKeyTooLargeMessage(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 6; the message prefix for an oversized private length, followed by the length itself.
     */
    private static String privateKeyTooLargeMessage(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 7; the message logged together with a load exception.
     */
    private static String loadFailedMessage(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 8; the UPDATE format string, filled with the key column, data column and table.
     */
    private static String updateQuery(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 9; the start message used when debug mode is on.
     */
    private static String generationStartEnabledMessage(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 10; the start message used when debug mode is off.
     */
    private static String generationStartDisabledMessage(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 11; the algorithm name passed to KeyPairGenerator.getInstance.
     */
    private static String keyPairGeneratorAlgorithm(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 12; the message of the RuntimeException that wraps a generator failure.
     */
    private static String generatorFailedMessage(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 13; the key value bound in the UPDATE.
     */
    private static String updateKeyValue(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 14; the INSERT format string.
     */
    private static String insertQuery(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 15; the key value bound in the INSERT.
     */
    private static String insertKeyValue(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 16; the message logged with an INSERT failure.
     */
    private static String insertFailedMessage(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 17; the text before the elapsed time when debug mode is on.
     */
    private static String generationDoneEnabledPrefix(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 18; the text after the elapsed time when debug mode is on.
     */
    private static String generationDoneEnabledSuffix(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 19; the text before the elapsed time when debug mode is off.
     */
    private static String generationDoneDisabledPrefix(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 20; the text after the elapsed time when debug mode is off.
     */
    private static String generationDoneDisabledSuffix(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * Cell 21; the message logged with a save failure.
     */
    private static String saveFailedMessage(final int index, final long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    /**
     * One stored outcome of a lazy link step: either the linked value, a call site or method
     * handle, or the LinkageError that linking threw. Once stored, it is never replaced.
     */
    private static final class CallSiteCache
    {
        /**
         * 22 cells: cell 1 for the bootstrap handle and cells 0 and 2 through 21 for the 21 string
         * accessors, each indexed by the constant in its method.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet from null keeps the first stored outcome. A thread that loses the race
            // discards its own outcome and returns the winner, so all callers share one call site
            // per cell.
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }
        
        /**
         * A stored failure is thrown again on every call instead of linking again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals the requested type in args[2]; Errors pass through, and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object made = methodHandle.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Needs a handle that takes at least two parameters with a Lookup first. It invokes the
         * handle with args and passes the result through an identity handle for the class in
         * args[2], which casts it. A result of the wrong class fails with ClassCastException,
         * which is wrapped as BootstrapMethodError.
         */
        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Turns a reflective failure into a LinkageError. It returns the cause when that already
         * is one; otherwise it picks IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
         * exception type, and IncompatibleClassChangeError for anything else, for example a
         * ClassNotFoundException.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so its stack trace still leads to the lookup failure.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * The same unchecked-cast rethrow as rethrow, used by the accessors to pass call-site
         * failures through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(22);
        }
    }
}
