/*
 * Loads an asymmetric key pair from a database row, or generates, stores and returns a new one
 * when the row is missing or empty. loadKeyPair reads a length-prefixed blob (int length, public
 * key bytes, int length, private key bytes) and decodes it through decodeKeyPair; when nothing
 * usable is found, it writes the same layout back with an update that falls back to an insert. The
 * SQL templates, bound id values, log messages and algorithm names come from linkString0 to
 * linkString20. Each of those lazily links a CallSite through Linkage and calls the static method
 * a, which decrypts and caches one entry of encryptedStrings. The static initializer must run
 * first: it sets the numeric indexes, slots and keys, sizes both string arrays to 21 and fills
 * encryptedStrings.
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

public class DatabaseKeyStore {
    /**
     * The int and long fields below are assigned only during static initialization. The ints serve
     * as string indexes, masks, one-element-list slots, argument-array sizes and JDBC parameter
     * numbers; the longs are keys passed to the linkString methods.
     */
    private static int generateDoneHeadIndex;
    private static int selectTailMask;
    private static int resultSetSlot;
    private static int generateDoneAltHeadMask;
    private static long insertErrorKey;
    private static int updateDataArgCount;
    private static int updateIdArgCount;
    private static long generateDoneAltHeadKey;
    private static int keyFactoryAlgorithmIndex;
    /**
     * Evaluates to 0, because shifting 0 either way gives 0, so linkString0 decrypts slot 0: the
     * text placed before the table name in the read query.
     */
    private static int selectHeadIndex = 0 >>> 70 | 0 << ~70 + 1;
    private static int updateIdParameter;
    private static int insertTableSlot;
    private static long algorithmKey;
    private static long generateDoneAltTailKey;
    private static long generatorErrorKey;
    private static int updateDataParameter;
    private static int insertQueryIndex;
    private static int insertTableArgCount;
    private static long generateStartAltKey;
    private static int saveFailureSlot;
    private static int privateLengthErrorIndex;
    private static long selectHeadKey = Long.reverse(-9057626935403438872L);
    private static int holderSlot;
    /**
     * Upper bound for the stored public-key length. It evaluates to 4194304: 1 rotated right by
     * 170 mod 32 = 10 bits is 1 << 22.
     */
    private static int maxPublicLength;
    /**
     * Evaluates to 0, so ArgsProvider.table.get receives an empty argument array.
     */
    private static int tableArgCount = 0 >>> 159 | 0 << -159;
    private static int generatorErrorIndex;
    private static long loadErrorKey;
    private static int selectIdMask;
    private static int selectIdSlot;
    private static int insertIdParameter;
    private static int selectArgCount;
    private static int saveErrorArgCount;
    private static int insertDataSlot;
    private static long insertIdValueKey;
    private static int maxPrivateLength;
    private static int selectDataSlot;
    private static long generateStartKey;
    /**
     * Base64 ciphertexts, one per string index 0 to 20. initEncryptedStrings fills them during
     * static initialization, and only a reads them.
     */
    private static String[] encryptedStrings;
    private static long saveErrorKey;
    private static int updateQueryIndex;
    private static int generatorErrorMask;
    private static int updateTableSlot;
    private static long insertQueryKey;
    private static int generateDoneAltHeadIndex;
    private static int connectionFailureSlot;
    private static int insertQueryMask;
    private static int loadErrorArgCount;
    private static long publicLengthErrorKeyMask;
    private static int insertArgCount;
    private static long generateDoneTailKey;
    private static int publicLengthErrorIndex;
    private static long publicLengthErrorKey;
    private static long updateIdValueKey;
    private static int loadErrorIndex;
    private static long privateLengthErrorKey;
    private static int algorithmIndex;
    private static int insertIdArgCount;
    private static int generateDoneArgCount;
    private static int insertIdSlot;
    private static int insertFailureSlot;
    /**
     * Cache of plaintexts parallel to encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int selectIdArgCount;
    private static long selectIdKey;
    private static int generateDoneHeadMask;
    private static int encryptedCount;
    private static long generateDoneHeadKey;
    /**
     * Assigned in initEncryptedStrings and used there to derive the 8-byte DES key.
     */
    private static long cipherSeed;
    private static int updateArgCount;
    private static int loadFailureSlot;
    private static int saveErrorIndex;
    private static int generateDoneTailIndex;
    private static int privateLengthErrorMask;
    private static int generateStartIndex;
    private static long saveErrorKeyMask;
    private static int generateStartArgCount;
    private static int selectDataArgCount;
    private static long insertErrorKeyMask;
    private static int generateStartAltMask;
    /**
     * Set to 4096 in the static initializer and passed to KeyPairGenerator.initialize.
     */
    private static int keySize;
    private static long keyFactoryAlgorithmKeyMask;
    private static int updateIdSlot;
    private static int selectIdIndex;
    private static int generateStartAltIndex;
    private static long updateQueryKey;
    private static int insertIdValueIndex;
    private static int insertDataArgCount;
    private static long keyFactoryAlgorithmKey;
    private static int selectIdParameter;
    private static int updateDataSlot;
    private static int insertDataParameter;
    private static int insertErrorIndex;
    /**
     * Rotates 128 right by 199 mod 32 = 7 bits: 128 >>> 7 is 1, and 128 << 25 overflows to 0, so
     * the index is 1. The & ~0 changes nothing.
     */
    private static int selectTailIndex = (128 >>> 199 | 128 << ~199 + 1) & ~0;
    private static long updateIdValueKeyMask;
    private static int decryptedCount;
    /**
     * Evaluates to 0. Math.max with it turns a negative stored length into 0, so new byte[] never
     * receives a negative size.
     */
    private static int minPublicLength;
    private static int updateIdValueIndex;
    private static int insertErrorArgCount;
    private static long generateDoneTailKeyMask;
    private static int resultSetFailureSlot;
    private static int minPrivateLength;
    private static long selectTailKey;
    private static int updateTableArgCount;
    private static int generateDoneAltTailIndex;
    private static int algorithmMask;
    private static int readDataArgCount;
    private static int loadErrorMask;

    /**
     * Returns a holder for the stored key pair, or for a freshly generated one after persisting
     * it. Returns null, after logging, when reading, saving or inserting fails. The labeled blocks
     * give each exit path (loadFailed, saveFailed, loaded, insertFailed) its own tail that closes
     * the ManagedConnection before returning. The catch at the bottom closes it and rethrows
     * anything else that escapes.
     */
    @Nullable
    public static KeyPairHolder loadKeyPair(SqlExecutor executor) throws SQLException {
        // Obtained before any try block, so a failure inside executor.batch() leaves nothing to
        // close. From here on, every return path closes the wrapper once.
        ManagedConnection managedConnection = executor.batch();
        KeyPairHolder loadFailure;
        loadFailed: {
            KeyPairHolder saveFailure;
            saveFailed: {
                KeyPairHolder holder;
                loaded: {
                    KeyPairHolder insertFailure;
                    insertFailed: {
                        try {
                            Connection connection = managedConnection.getConnection();
                            // Stays null when no row is found or the stored blob is empty. Null
                            // here later selects the generate-and-save path.
                            KeyPair keyPair = null;
                            try {
                                // The query is head string 0, then the table name, then tail
                                // string 1. The result is still a format template, because
                                // String.format fills in the column names next.
                                String query = linkString0(selectHeadIndex, selectHeadKey)
                                        + ArgsProvider.table.get(new Object[tableArgCount])
                                        + linkString1(selectTailIndex & selectTailMask, selectTailKey);
                                // selectArgCount is 2: 2097152 is 1 << 21, and rotating it right
                                // by 148 mod 32 = 20 bits gives 2. The data column name goes to
                                // slot 0 and the id column name to slot 1 (262144 is 1 << 18,
                                // rotated right by 18).
                                Object[] formatArgs = new Object[selectArgCount];
                                formatArgs[selectDataSlot] = ArgsProvider.dataColumn.get(new Object[selectDataArgCount]);
                                formatArgs[selectIdSlot] = ArgsProvider.idColumn.get(new Object[selectIdArgCount]);
                                // String.format runs before prepareStatement, so the table and
                                // column names become part of the SQL text, while only the id
                                // travels as a bound parameter.
                                try (PreparedStatement statement = connection.prepareStatement(String.format(query, formatArgs))) {
                                    // selectIdParameter is 1 and selectIdIndex & selectIdMask is 2
                                    // & -1 = 2, so the first placeholder is bound to decrypted
                                    // string 2.
                                    statement.setString(selectIdParameter, linkString2(selectIdIndex & selectIdMask, selectIdKey));
                                    ResultSet resultSet = statement.executeQuery();
                                    try {
                                        // Only the first row is used; no row leaves keyPair null.
                                        if (resultSet.next()) {
                                            // getBytes reads the column labelled with the same
                                            // data column name that was put into the query.
                                            DataInputStream input = new DataInputStream(new ByteArrayInputStream(resultSet.getBytes(ArgsProvider.dataColumn.get(new Object[readDataArgCount]))));
                                            // An empty blob counts as absent, so an empty stored
                                            // value leads to regeneration rather than an
                                            // EOFException.
                                            if (input.available() > 0) {
                                                // Layout: a 4-byte big-endian length, that many
                                                // public-key bytes, then a second length and the
                                                // private-key bytes. This matches what the save path
                                                // writes. A negative length becomes 0 via
                                                // minPublicLength.
                                                int publicLength = Math.max(input.readInt(), minPublicLength);
                                                // Lengths above 4194304 are rejected before the
                                                // array is allocated. The exception lands in the
                                                // load catch below, and the method returns null.
                                                if (publicLength > maxPublicLength) {
                                                    // publicLengthErrorIndex is 3 (3145728 is 3 << 20,
                                                    // rotated right by 20). The key argument is the xor
                                                    // of two long fields.
                                                    throw new IllegalArgumentException(linkString3(publicLengthErrorIndex,
                                                            publicLengthErrorKey ^ publicLengthErrorKeyMask) + publicLength);
                                                }
                                                byte[] publicBytes = new byte[publicLength];
                                                // readFully throws EOFException if the blob is
                                                // shorter than the declared length, which also ends
                                                // in the load-error path.
                                                input.readFully(publicBytes);
                                                // Same rules as the public part: a negative length
                                                // becomes 0, and the cap is maxPrivateLength, also
                                                // 4194304, because Integer.reverse(512) moves bit 9
                                                // to bit 22.
                                                int privateLength = Math.max(input.readInt(), minPrivateLength);
                                                if (privateLength > maxPrivateLength) {
                                                    // privateLengthErrorIndex is Integer.reverse(1 <<
                                                    // 29) = 4. The mask is -1, so the & keeps the index
                                                    // as is.
                                                    throw new IllegalArgumentException(linkString4(privateLengthErrorIndex & privateLengthErrorMask,
                                                            privateLengthErrorKey) + privateLength);
                                                }
                                                byte[] privateBytes = new byte[privateLength];
                                                input.readFully(privateBytes);
                                                // Bytes after the private key are ignored. Decoding
                                                // failures throw checked exceptions, which the load
                                                // catch turns into a logged null result.
                                                keyPair = decodeKeyPair(publicBytes, privateBytes);
                                            }
                                        }
                                    } catch (Throwable e) {
                                        // Collections.singletonList(x).get(0) returns x itself,
                                        // and resultSetFailureSlot is 0, so this is a null check
                                        // before closing. The original throwable is then rethrown.
                                        if (Collections.singletonList(resultSet).get(resultSetFailureSlot) != null) {
                                            resultSet.close();
                                        }
                                        throw e;
                                    }
                                    // Closed by hand on the normal path, because the
                                    // try-with-resources covers only the statement, not the
                                    // ResultSet.
                                    if (Collections.singletonList(resultSet).get(resultSetSlot) != null) {
                                        resultSet.close();
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while reading, including the length checks and key
                                // decoding, is logged with message 5 and becomes a null result
                                // without attempting to generate a new pair. Index 5 comes from
                                // rotating 5 by 64 mod 32 = 0 bits.
                                ErrorLogger.logError(linkString5(loadErrorIndex & loadErrorMask, loadErrorKey), e,
                                        new Object[loadErrorArgCount]);
                                loadFailure = null;
                                break loadFailed;
                            }
                            keyReady: {
                                // Generation runs only when nothing usable was read; a read error
                                // has already returned through loadFailed.
                                if (keyPair == null) {
                                    try {
                                        // The update template is at index 6: Integer.reverse of
                                        // bits 30 and 29 sets bits 1 and 2.
                                        String query = linkString6(updateQueryIndex, updateQueryKey);
                                        // updateArgCount is 3 (Integer.reverse of bits 31 and 30).
                                        // The id column goes to slot 0, the data column to slot 1,
                                        // and the table to slot 2 (16 rotated right by 3 bits is
                                        // 2).
                                        Object[] formatArgs = new Object[updateArgCount];
                                        formatArgs[updateIdSlot] = ArgsProvider.idColumn.get(new Object[updateIdArgCount]);
                                        formatArgs[updateDataSlot] = ArgsProvider.dataColumn.get(new Object[updateDataArgCount]);
                                        formatArgs[updateTableSlot] = ArgsProvider.table.get(new Object[updateTableArgCount]);
                                        insertAborted: {
                                            // The update statement is prepared before the key is
                                            // generated, so a bad template fails without spending
                                            // time on generation.
                                            try (PreparedStatement statement = connection.prepareStatement(String.format(query,
                                                    formatArgs))) {
                                                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                                DataOutputStream output = new DataOutputStream(buffer);
                                                // Started before generation, so the completion log
                                                // covers both generation and the database writes.
                                                Stopwatch stopwatch = new Stopwatch();
                                                // MessageSender.hasFlagSet() picks one of two start
                                                // messages: index 7 (224 rotated right by 5 bits) or
                                                // index 8 (1 << 30 rotated right by 27 bits). The
                                                // completion log below makes the same choice.
                                                ErrorLogger.logInfo(MessageSender.hasFlagSet()
                                                        ? linkString7(generateStartIndex, generateStartKey)
                                                        : linkString8(generateStartAltIndex & generateStartAltMask, generateStartAltKey),
                                                        new Object[generateStartArgCount]);
                                                try {
                                                    // The algorithm name is string 9, because
                                                    // Integer.reverse sets bits 0 and 3. keySize is
                                                    // 4096: 256 rotated right by 92 mod 32 = 28 bits,
                                                    // which equals 256 << 4.
                                                    KeyPairGenerator generator = KeyPairGenerator.getInstance(linkString9(algorithmIndex
                                                            & algorithmMask, algorithmKey));
                                                    generator.initialize(keySize);
                                                    keyPair = generator.generateKeyPair();
                                                } catch (Exception e) {
                                                    // Rethrown as unchecked with message 10. It leaves
                                                    // the try-with-resources and reaches the save catch
                                                    // below, which logs it and returns null.
                                                    throw new RuntimeException(linkString10(generatorErrorIndex & generatorErrorMask, generatorErrorKey), e);
                                                }
                                                // Serializes in the layout the reader expects:
                                                // writeInt puts a big-endian 4-byte length before
                                                // each encoded key.
                                                byte[] publicEncoded = keyPair.getPublic().getEncoded();
                                                output.writeInt(publicEncoded.length);
                                                output.write(publicEncoded);
                                                byte[] privateEncoded = keyPair.getPrivate().getEncoded();
                                                output.writeInt(privateEncoded.length);
                                                output.write(privateEncoded);
                                                // DataOutputStream writes straight into buffer with
                                                // no buffering of its own, so toByteArray already
                                                // holds every byte without a flush.
                                                byte[] data = buffer.toByteArray();
                                                // Parameter 1 takes the blob (134217728 is 1 << 27,
                                                // rotated right by 27). Parameter 2 takes id string
                                                // 11: 1 << 24 rotated right by 23 is 2, and 44
                                                // rotated right by 2 is 11.
                                                statement.setBytes(updateDataParameter, data);
                                                statement.setString(updateIdParameter, linkString11(updateIdValueIndex, updateIdValueKey ^ updateIdValueKeyMask));
                                                // Zero affected rows means no row with that id
                                                // exists yet, so the same blob is inserted instead.
                                                // A positive count skips the insert.
                                                if (statement.executeUpdate() == 0) {
                                                    try {
                                                        // The insert template is at index 12: 12582912 is 3
                                                        // << 22, and rotating it right by 20 gives 3 << 2.
                                                        String insertQuery = linkString12(insertQueryIndex & insertQueryMask, insertQueryKey);
                                                        // insertArgCount is also 3, but the slot order
                                                        // differs from the update: id in slot 0, table in
                                                        // slot 1, data column in slot 2.
                                                        Object[] insertArgs = new Object[insertArgCount];
                                                        insertArgs[insertIdSlot] = ArgsProvider.idColumn.get(new Object[insertIdArgCount]);
                                                        insertArgs[insertTableSlot] = ArgsProvider.table.get(new Object[insertTableArgCount]);
                                                        insertArgs[insertDataSlot] = ArgsProvider.dataColumn.get(new Object[insertDataArgCount]);
                                                        try (PreparedStatement insertStatement = connection.prepareStatement(String.format(insertQuery,
                                                                insertArgs))) {
                                                            // insertIdParameter is 1 and insertDataParameter is
                                                            // 2, the reverse of the update's order. The id value
                                                            // is string 13: 6656 is 13 << 9, rotated right by 9.
                                                            insertStatement.setString(insertIdParameter,
                                                                    linkString13(insertIdValueIndex, insertIdValueKey));
                                                            insertStatement.setBytes(insertDataParameter, data);
                                                            // The boolean result of execute is not checked, so
                                                            // only an exception counts as an insert failure.
                                                            insertStatement.execute();
                                                        }
                                                    } catch (Exception e) {
                                                        // Logged with message 14, because Integer.reverse
                                                        // sets bits 1, 2 and 3. After an insert failure the
                                                        // method returns null and drops the key pair it just
                                                        // generated.
                                                        ErrorLogger.logError(linkString14(insertErrorIndex,
                                                                insertErrorKey ^ insertErrorKeyMask), e, new Object[insertErrorArgCount]);
                                                        insertFailure = null;
                                                        // Leaves insertAborted, which skips the completion
                                                        // log and break keyReady, so control falls to break
                                                        // insertFailed below.
                                                        break insertAborted;
                                                    }
                                                }
                                                // The completion message is a head string, then the
                                                // elapsed seconds, then a tail string. It uses
                                                // indexes 15 and 16 when the flag is set, and 17 and
                                                // 18 otherwise.
                                                ErrorLogger.logInfo(MessageSender.hasFlagSet()
                                                        ? linkString15(generateDoneHeadIndex & generateDoneHeadMask, generateDoneHeadKey)
                                                        + stopwatch.formatSeconds()
                                                        + linkString16(generateDoneTailIndex, generateDoneTailKey ^ generateDoneTailKeyMask)
                                                        : linkString17(generateDoneAltHeadIndex & generateDoneAltHeadMask, generateDoneAltHeadKey)
                                                        + stopwatch.formatSeconds() + linkString18(generateDoneAltTailIndex, generateDoneAltTailKey),
                                                        new Object[generateDoneArgCount]);
                                            }
                                            // Reached only when the update or the insert
                                            // succeeded. Jumps past the save-error handler to
                                            // build the holder.
                                            break keyReady;
                                        }
                                        // Reached only after break insertAborted; the method
                                        // returns null through the insertFailed tail.
                                        break insertFailed;
                                    } catch (Exception e) {
                                        // Catches failures in template formatting, statement
                                        // preparation, generation, serialization and the update
                                        // itself; insert failures are handled inside. Message 19
                                        // comes from Integer.reverse setting bits 0, 1 and 4.
                                        ErrorLogger.logError(linkString19(saveErrorIndex, saveErrorKey ^ saveErrorKeyMask), e,
                                                new Object[saveErrorArgCount]);
                                        saveFailure = null;
                                        break saveFailed;
                                    }
                                }
                            }
                            // keyPair is non-null here: either it was read from the row or
                            // generation just assigned it.
                            holder = new KeyPairHolder(keyPair);
                            break loaded;
                        } catch (Throwable e) {
                            // Any throwable not handled above closes the connection and is
                            // rethrown unchanged. This covers an exception from getConnection and
                            // any Error.
                            if (Collections.singletonList(managedConnection).get(connectionFailureSlot)
                                    != null) {
                                managedConnection.close();
                            }
                            throw e;
                        }
                    }
                    // Each tail repeats the null check and the close, because leaving a labeled
                    // block skips every other tail.
                    if (Collections.singletonList(managedConnection).get(insertFailureSlot) != null) {
                        managedConnection.close();
                    }
                    return insertFailure;
                }
                if (Collections.singletonList(managedConnection).get(holderSlot) != null) {
                    managedConnection.close();
                }
                return holder;
            }
            if (Collections.singletonList(managedConnection).get(saveFailureSlot) != null) {
                managedConnection.close();
            }
            return saveFailure;
        }
        if (Collections.singletonList(managedConnection).get(loadFailureSlot) != null) {
            managedConnection.close();
        }
        // loadFailure is always null here, which @Nullable on the method allows for.
        return loadFailure;
    }

    // The bootstrap method resolves this method by the name "a", so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is the caller's long xored with two constants; initEncryptedStrings
        // applies the second constant the same way.
        long cipherKey = key ^ 0x2aL ^ 0x818690548f01411fL;
        // Decrypts an index only while its cache slot is null. Later calls return the cached
        // plaintext, and the key argument of those later calls is not used.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed engine lookup becomes an unchecked exception, which reaches the
                // linkString caller through invokeExact and Linkage.pass.
                throw new RuntimeException(StringDecoder7.F("", (byte) 30, 70));
            }
            // Splits the long into 8 bytes, most significant first. Byte i is (cipherKey << 8*i)
            // >>> 56, which drops the i higher bytes and keeps the next 8 bits; for example,
            // 0x0102030405060708 yields bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            // DESKeySpec takes the first 8 bytes as the key, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8. A wrong
            // key or corrupt text surfaces as BadPaddingException or IllegalBlockSizeException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Runs once from the static initializer, after both arrays are allocated, and fills
     * encryptedStrings for a. Any throwable, checked or not, is rethrown unchanged by rethrow,
     * which then fails class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            // Derives the 8-byte key the same way a does: the long is xored with the shared
            // constant and split most significant byte first.
            cipherSeed = 1673407104865219179L;
            long key = cipherSeed ^ 0x818690548f01411fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int switchVal = 1;
            // With switchVal at 1, the body runs once, for step 0.
            for (int step = 0; step < switchVal; step++) {
                switch (step) {
                    case 0:
                        // Each StringDecoder7 call supplies the Base64 text for the slot whose
                        // number matches the linkString method that later reads it; case 0 covers
                        // slots 0 to 20.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 53, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 53, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 53, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Rebuilds the keys from stored bytes: the public part as X.509 SubjectPublicKeyInfo, the
     * private part as PKCS#8. These are the formats getEncoded returns for standard public and
     * private keys. The KeyFactory algorithm comes from string 20 (10 >>> 31 is 0 and 10 << 1 is
     * 20). A mismatch with the generator's algorithm makes decoding throw.
     */
    private static KeyPair decodeKeyPair(byte[] publicKeyBytes, byte[] privateKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(linkString20(keyFactoryAlgorithmIndex, keyFactoryAlgorithmKey ^ keyFactoryAlgorithmKeyMask));
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
        return new KeyPair(publicKey, privateKey);
    }

    static {
        // Integer.reverse(-1) is -1, so this mask leaves any index unchanged. Every int field
        // ending in Mask evaluates to -1 in the same way.
        selectTailMask = Integer.reverse(-1);
        selectTailKey = Long.reverse(-9057626935403438872L);
        // x >>> n | x << -n rotates x right by n mod 32 bits, and ~n + 1 equals -n. For example,
        // 2097152 (1 << 21) rotated right by 148 mod 32 = 20 bits gives 2.
        selectArgCount = (2097152 >>> 148 | 2097152 << -148) & ~0;
        selectDataSlot = 0 >>> 227 | 0 << -227;
        selectDataArgCount = 0 >>> 55 | 0 << -55;
        selectIdSlot = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
        selectIdArgCount = Integer.reverse(0);
        // Integer.reverse moves bit 31 to bit 0, giving 1; JDBC parameter indexes start at 1.
        selectIdParameter = Integer.reverse(Integer.MIN_VALUE);
        selectIdIndex = Integer.reverse(1073741824);
        selectIdMask = (-1 >>> 205 | -1 << -205) & ~0;
        selectIdKey = Long.reverse(-9057626935403438872L);
        readDataArgCount = 0 >>> 113 | 0 << ~113 + 1;
        minPublicLength = 0 >>> 192 | 0 << -192;
        maxPublicLength = (1 >>> 170 | 1 << -170) & ~0;
        publicLengthErrorIndex = (3145728 >>> 148 | 3145728 << -148) & ~0;
        publicLengthErrorKey = Long.reverse(-3004789036217492248L);
        publicLengthErrorKeyMask = Long.reverse(6052837899185946624L);
        minPrivateLength = (0 >>> 245 | 0 << -245) & ~0;
        maxPrivateLength = Integer.reverse(512);
        privateLengthErrorIndex = Integer.reverse(536870912);
        privateLengthErrorMask = -1 >>> 15 | -1 << ~15 + 1;
        privateLengthErrorKey = Long.reverse(-9057626935403438872L);
        // Slot fields of 0 index the one-element lists in loadKeyPair's null checks. Any other
        // value would make get throw IndexOutOfBoundsException.
        resultSetSlot = Integer.reverse(0);
        resultSetFailureSlot = Integer.reverse(0);
        loadErrorIndex = 5 >>> 64 | 5 << ~64 + 1;
        loadErrorMask = Integer.reverse(-1);
        loadErrorKey = Long.reverse(-9057626935403438872L);
        loadErrorArgCount = Integer.reverse(0);
        loadFailureSlot = Integer.reverse(0);
        updateQueryIndex = Integer.reverse(1610612736);
        updateQueryKey = Long.reverse(-9057626935403438872L);
        updateArgCount = Integer.reverse(-1073741824);
        updateIdSlot = Integer.reverse(0);
        updateIdArgCount = 0 >>> 182 | 0 << -182;
        updateDataSlot = Integer.reverse(Integer.MIN_VALUE);
        updateDataArgCount = 0 >>> 253 | 0 << -253;
        updateTableSlot = (16 >>> 3 | 16 << -3) & ~0;
        updateTableArgCount = Integer.reverse(0);
        generateStartIndex = (224 >>> 37 | 224 << ~37 + 1) & ~0;
        generateStartKey = Long.reverse(-9057626935403438872L);
        generateStartAltIndex = (1073741824 >>> 59 | 1073741824 << -59) & ~0;
        generateStartAltMask = Integer.reverse(-1);
        generateStartAltKey = Long.reverse(-9057626935403438872L);
        generateStartArgCount = Integer.reverse(0);
        algorithmIndex = Integer.reverse(-1879048192);
        algorithmMask = Integer.reverse(-1);
        algorithmKey = Long.reverse(-9057626935403438872L);
        keySize = (256 >>> 92 | 256 << -92) & ~0;
        generatorErrorIndex = Integer.reverse(1342177280);
        generatorErrorMask = (-1 >>> 219 | -1 << ~219 + 1) & ~0;
        generatorErrorKey = Long.reverse(-9057626935403438872L);
        updateDataParameter = 134217728 >>> 219 | 134217728 << -219;
        updateIdParameter = (16777216 >>> 183 | 16777216 << -183) & ~0;
        updateIdValueIndex = 44 >>> 66 | 44 << -66;
        updateIdValueKey = Long.reverse(-3004789036217492248L);
        updateIdValueKeyMask = Long.reverse(6052837899185946624L);
        insertQueryIndex = 12582912 >>> 212 | 12582912 << ~212 + 1;
        insertQueryMask = -1 >>> 193 | -1 << ~193 + 1;
        insertQueryKey = Long.reverse(-9057626935403438872L);
        insertArgCount = Integer.reverse(-1073741824);
        insertIdSlot = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        insertIdArgCount = Integer.reverse(0);
        insertTableSlot = Integer.reverse(Integer.MIN_VALUE);
        insertTableArgCount = 0 >>> 190 | 0 << -190;
        insertDataSlot = (128 >>> 230 | 128 << ~230 + 1) & ~0;
        insertDataArgCount = 0 >>> 112 | 0 << -112;
        insertIdParameter = Integer.reverse(Integer.MIN_VALUE);
        insertIdValueIndex = 6656 >>> 73 | 6656 << ~73 + 1;
        insertIdValueKey = Long.reverse(-9057626935403438872L);
        insertDataParameter = Integer.reverse(1073741824);
        insertErrorIndex = Integer.reverse(1879048192);
        insertErrorKey = Long.reverse(-3004789036217492248L);
        insertErrorKeyMask = Long.reverse(6052837899185946624L);
        insertErrorArgCount = Integer.reverse(0);
        insertFailureSlot = (0 >>> 245 | 0 << ~245 + 1) & ~0;
        generateDoneHeadIndex = 1966080 >>> 145 | 1966080 << ~145 + 1;
        generateDoneHeadMask = (-1 >>> 53 | -1 << ~53 + 1) & ~0;
        generateDoneHeadKey = Long.reverse(-9057626935403438872L);
        generateDoneTailIndex = Integer.reverse(134217728);
        generateDoneTailKey = Long.reverse(-3004789036217492248L);
        generateDoneTailKeyMask = Long.reverse(6052837899185946624L);
        generateDoneAltHeadIndex = (17825792 >>> 180 | 17825792 << ~180 + 1) & ~0;
        generateDoneAltHeadMask = (-1 >>> 245 | -1 << -245) & ~0;
        generateDoneAltHeadKey = Long.reverse(-9057626935403438872L);
        generateDoneAltTailIndex = 301989888 >>> 184 | 301989888 << ~184 + 1;
        generateDoneAltTailKey = Long.reverse(-9057626935403438872L);
        generateDoneArgCount = Integer.reverse(0);
        saveErrorIndex = Integer.reverse(-939524096);
        saveErrorKey = Long.reverse(-3004789036217492248L);
        saveErrorKeyMask = Long.reverse(6052837899185946624L);
        saveErrorArgCount = Integer.reverse(0);
        saveFailureSlot = (0 >>> 155 | 0 << -155) & ~0;
        holderSlot = Integer.reverse(0);
        connectionFailureSlot = (0 >>> 96 | 0 << -96) & ~0;
        keyFactoryAlgorithmIndex = 10 >>> 95 | 10 << -95;
        keyFactoryAlgorithmKey = Long.reverse(-3004789036217492248L);
        keyFactoryAlgorithmKeyMask = Long.reverse(6052837899185946624L);
        // Integer.reverse moves bits 31, 29 and 27 to bits 0, 2 and 4, giving 21 cache slots.
        decryptedCount = Integer.reverse(-1476395008);
        // 10752 is 21 << 9, so rotating it right by 169 mod 32 = 9 bits gives 21. This matches
        // decryptedCount and indexes 0 to 20.
        encryptedCount = 10752 >>> 169 | 10752 << ~169 + 1;
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings on the
        // next lines.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class. The method is found
     * by the name in the byte array and a descriptor from StringDecoder7, resolved with this
     * class's loader. asType adapts the handle to the type the caller asked for. Lookup or
     * adaptation failures become a RuntimeException whose message includes methodName and
     * expectedType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType expectedType) {
        CallSite callSite;
        try {
            callSite = new MutableCallSite(lookup.findStatic(DatabaseKeyStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 99, 67), DatabaseKeyStore.class.getClassLoader()))
                    .asType(expectedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 99, 69) + methodName + StringDecoder7.C("", (byte) 99, 67) + expectedType.toString(), e);
        }
        return callSite;
    }

    /**
     * Returns the string for the given index, linking cell 0 on first use. Linkage.site builds an
     * (int, long) String CallSite through bootstrapHandle, and keep caches it; a LinkageError is
     * cached instead, so every later call rethrows it. invokeExact needs that exact shape, which
     * the (String) cast and the int and long arguments supply. Throwables from the target pass
     * through unchanged via Linkage.pass.
     */
    private static String linkString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of a static method with bootstrapMethodType's signature, looked up
     * once. A reflective failure is turned into the matching LinkageError by Linkage.failure and
     * cached, so get() rethrows it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DatabaseKeyStore.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap shape: (Lookup, String, MethodType) returning Object, the same signature
     * bootstrap declares.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The type every linkString call site must have; Linkage.site rejects a CallSite whose target
     * type differs.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Cell 2, because cell 1 is taken by the bootstrap handle, so linkStringN uses cell N + 1 for
     * N of 1 or more. Called with index 1, the text after the table name in the read query.
     */
    private static String linkString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; index 2, the id value bound to the read query's placeholder.
     */
    private static String linkString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; index 3, the prefix of the public-length error message.
     */
    private static String linkString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; index 4, the prefix of the private-length error message.
     */
    private static String linkString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; index 5, the message logged when reading or decoding the stored pair fails.
     */
    private static String linkString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; index 6, the update template that String.format completes with the id column, data
     * column and table.
     */
    private static String linkString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; index 7, the start message logged when MessageSender.hasFlagSet() is true.
     */
    private static String linkString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; index 8, the start message used when that flag is not set.
     */
    private static String linkString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; index 9, the algorithm name given to KeyPairGenerator.getInstance.
     */
    private static String linkString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; index 10, the message of the exception thrown when generation fails.
     */
    private static String linkString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; index 11, the id value bound in the update statement.
     */
    private static String linkString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; index 12, the insert template used when the update changed no row.
     */
    private static String linkString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; index 13, the id value bound in the insert statement.
     */
    private static String linkString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; index 14, the message logged when the insert fails.
     */
    private static String linkString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; index 15, the text before the elapsed seconds in the completion message when the
     * flag is set.
     */
    private static String linkString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; index 16, the text after the elapsed seconds in that flagged message.
     */
    private static String linkString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; index 17, the text before the elapsed seconds when the flag is not set.
     */
    private static String linkString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; index 18, the text after the elapsed seconds in the unflagged message.
     */
    private static String linkString18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; index 19, the message logged when preparing, generating or updating fails.
     */
    private static String linkString19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; index 20, the algorithm name given to KeyFactory.getInstance in decodeKeyPair.
     */
    private static String linkString20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as is, checked or
     * not, without wrapping. The RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    // Caches the linked call sites and bootstrap handle, or the error that linking raised.
    private static final class Linkage
    {
        /**
         * Cells 0 and 2 to 21 hold the call sites of linkString0 to linkString20, and cell 1 holds
         * the bootstrap handle. Each cell starts null and is set at most once.
         */
        static final AtomicReferenceArray<Linkage> cells;
        /**
         * keep is always called with either a value and a null error, or a null value and an
         * error.
         */
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer for a cell wins, through compareAndSet from null. Losers get the
         * winner's entry back, so racing threads all use the same site or the same error.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        /**
         * Rethrows a cached linking error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the handle with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in array[2]. Errors propagate
         * unchanged. Other throwables, including the ClassCastException and
         * WrongMethodTypeException from these checks, become a BootstrapMethodError, which the
         * linkString methods catch as a LinkageError and cache.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                Object made = methodHandle.invokeWithArguments(array);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(array[2])) {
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
         * Requires a handle with at least two parameters whose first is Lookup. It invokes the
         * handle and passes the result through MethodHandles.identity of the class in array[2], so
         * the result must convert to that class. Errors pass through; other throwables become
         * BootstrapMethodError.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns the cause unchanged when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
         * Error, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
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
            // The new errors are created without a cause, so initCause can still be called. It
            // records the underlying cause when there is one, and the reflective exception itself
            // otherwise.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        /**
         * The same unchecked-cast rethrow as rethrow; the linkString methods use it to let the
         * target's throwables through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Sized for cell 1 plus the 21 linkString cells.
            cells = new AtomicReferenceArray<Linkage>(22);
        }
    }
}
