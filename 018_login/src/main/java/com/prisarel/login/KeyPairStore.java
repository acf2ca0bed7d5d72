/*
 * Loads a stored asymmetric key pair from a database row, or generates and saves a new one when no
 * row matches, and returns it wrapped in a KeyPairHolder. getOrCreateKeyPair builds its statements
 * by formatting table and column names from Tables into query text, reads the stored blob as two
 * length-prefixed byte arrays, and rebuilds the keys through buildKeyPair. When no row matches, it
 * generates a pair and serializes it in the same layout. It then runs an update and falls back to
 * a second statement when no row changed. Every query fragment, pair name and log message comes
 * from a decodeN helper. Each helper calls the target of a CallSite cached in CallSiteCache with
 * an index and key read from the static fields. The static initializer must therefore fill those
 * fields and the UfKey and UfDecoder arrays before any helper runs.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyPairStore {
    private static long createFailedKey;
    private static int generateFailedIndex;
    /**
     * Lower bound for the stored public key length; Math.max lifts any smaller value, including a
     * negative one read from a damaged blob, up to this bound before the upper check.
     */
    private static int minPublicLength;
    private static int minPrivateLength;
    private static long generateFailedMask;
    private static long insertFailedKey;
    private static long selectHeadKey;
    private static int insertTableSlot;
    private static int insertDataArgCount;
    private static int insertTableArgCount;
    private static int selectTableArgCount;
    private static int updatePairNameIndex;
    // Cache of decrypted strings.
    private static String[] UfDecoder;
    private static long insertFailedMask;
    private static int updateNameParam;
    private static long createFailedMask;
    private static int generatingIndex;
    private static long generatingMask;
    private static int generatedAltSuffixMask;
    private static long selectTailKey;
    private static int updateNameSlot;
    private static long updatePairNameKey;
    private static long algorithmKey;
    private static int generatedAltSuffixIndex;
    private static long keyFactoryMask;
    private static int insertDataSlot;
    private static long generateFailedKey;
    private static int encodedCount;
    private static int updateDataParam;
    private static long generatingAltKey;
    private static long algorithmMask;
    private static int updateDataSlot;
    private static long generatedAltKey;
    private static long updateQueryKey;
    /**
     * Upper bound for the stored private key length. A larger value aborts the read with an
     * IllegalArgumentException before any array is allocated.
     */
    private static int maxPrivateLength;
    private static long stringSeed;
    private static int insertFailedIndex;
    private static long generatingKey;
    private static int selectArgCount;
    private static long readFailedMask;
    private static long generatedAltSuffixKey;
    private static int updateTableSlot;
    private static int privateTooLongIndex;
    private static int updateNameArgCount;
    private static int selectTailIndex;
    // Encrypted Base64 strings.
    private static String[] UfKey;
    private static int generatingAltIndex;
    private static int selectTailMask;
    private static int insertArgCount;
    private static int insertQueryIndex;
    private static int updateTableArgCount;
    private static int updateQueryIndex;
    private static long generatedSuffixKey;
    private static long insertQueryMask;
    private static int decodedCount;
    private static long insertPairNameKey;
    private static int insertNameArgCount;
    private static int publicTooLongIndex;
    private static int selectNameSlot;
    private static long insertPairNameMask;
    /**
     * Upper bound for the stored public key length, checked right after the clamp and before the
     * byte array is allocated.
     */
    private static int maxPublicLength;
    private static int insertNameParam;
    private static int createFailedIndex;
    private static int generatedAltIndex;
    private static long generatedKey;
    private static int selectPairNameIndex;
    private static int selectDataSlot;
    private static int updateArgCount;
    private static int readFailedIndex;
    private static int algorithmIndex;
    private static int generatedSuffixIndex;
    private static long readFailedKey;
    private static long insertQueryKey;
    private static int insertPairNameIndex;
    private static int readDataArgCount;
    /**
     * Passed to KeyPairGenerator.initialize, so it is the key size, in the generator's units, for
     * every newly generated pair.
     */
    private static int keySize;
    private static long updatePairNameMask;
    private static long selectPairNameKey;
    private static int insertDataParam;
    private static int keyFactoryIndex;
    private static int updateDataArgCount;
    private static long publicTooLongKey;
    private static int insertNameSlot;
    private static int selectNameParam;
    private static long generatedAltMask;
    private static long privateTooLongMask;
    private static long privateTooLongKey;
    private static long updateQueryMask;
    private static int selectDataArgCount;
    private static long keyFactoryKey;
    /**
     * Set by its own initializer, which runs before the static block below because static
     * initializers execute in textual order.
     */
    private static int selectHeadIndex = Integer.reverse(0);
    private static int generatedIndex;
    private static int selectNameArgCount;

    // Obfuscated constants: string indices, decryption keys, array sizes and statement parameter positions.
    static {
        selectHeadKey = Long.reverse(-9007403024612117493L);
        // Each expression of the form (x >>> n | x << ~n + 1) is a 32-bit rotate right by n. Java
        // masks int shift counts to their low five bits, and ~n + 1 equals -n, so the two shifts
        // complement each other. For example, 1 rotated right by 1 gives Integer.MIN_VALUE. The
        // trailing & ~0 keeps every bit. Long.reverse and Integer.reverse simply reverse the bit
        // order.
        selectTableArgCount = (0 >>> 229 | 0 << ~229 + 1) & ~0;
        selectTailIndex = (8388608 >>> 247 | 8388608 << ~247 + 1) & ~0;
        selectTailMask = -1 >>> 148 | -1 << ~148 + 1;
        selectTailKey = Long.reverse(-9007403024612117493L);
        selectArgCount = Integer.reverse(1073741824);
        selectDataSlot = (0 >>> 222 | 0 << ~222 + 1) & ~0;
        selectDataArgCount = (0 >>> 111 | 0 << ~111 + 1) & ~0;
        selectNameSlot = Integer.reverse(Integer.MIN_VALUE);
        selectNameArgCount = Integer.reverse(0);
        selectNameParam = Integer.reverse(Integer.MIN_VALUE);
        // Fields named Slot give the position in an Object[] of format arguments. Fields named
        // Param are JDBC parameter indices, which start at 1. Fields named ArgCount size the
        // arrays passed to resolve.
        selectPairNameIndex = (32 >>> 100 | 32 << -100) & ~0;
        selectPairNameKey = Long.reverse(-9007403024612117493L);
        readDataArgCount = (0 >>> 95 | 0 << -95) & ~0;
        minPublicLength = Integer.reverse(0);
        maxPublicLength = Integer.reverse(512);
        publicTooLongIndex = Integer.reverse(-1073741824);
        publicTooLongKey = Long.reverse(-9007403024612117493L);
        minPrivateLength = Integer.reverse(0);
        maxPrivateLength = (536870912 >>> 39 | 536870912 << ~39 + 1) & ~0;
        privateTooLongIndex = Integer.reverse(536870912);
        // Key values named Key are XORed with their Mask partner at the call site, and some
        // indices are ANDed with a mask, before they reach a decodeN helper.
        privateTooLongKey = Long.reverse(-4539832194260585461L);
        privateTooLongMask = Long.reverse(4755801206503243776L);
        readFailedIndex = (40960 >>> 109 | 40960 << ~109 + 1) & ~0;
        readFailedKey = Long.reverse(-4539832194260585461L);
        readFailedMask = Long.reverse(4755801206503243776L);
        updateQueryIndex = Integer.reverse(1610612736);
        updateQueryKey = Long.reverse(-4539832194260585461L);
        updateQueryMask = Long.reverse(4755801206503243776L);
        updateArgCount = (6291456 >>> 117 | 6291456 << -117) & ~0;
        updateNameSlot = (0 >>> 195 | 0 << -195) & ~0;
        updateNameArgCount = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        updateDataSlot = 1024 >>> 234 | 1024 << ~234 + 1;
        updateDataArgCount = 0 >>> 88 | 0 << -88;
        updateTableSlot = (1073741824 >>> 221 | 1073741824 << -221) & ~0;
        updateTableArgCount = (0 >>> 116 | 0 << ~116 + 1) & ~0;
        generatingIndex = (-536870912 >>> 189 | -536870912 << ~189 + 1) & ~0;
        generatingKey = Long.reverse(-4539832194260585461L);
        generatingMask = Long.reverse(4755801206503243776L);
        generatingAltIndex = Integer.reverse(268435456);
        generatingAltKey = Long.reverse(-9007403024612117493L);
        algorithmIndex = (1073741826 >>> 254 | 1073741826 << ~254 + 1) & ~0;
        algorithmKey = Long.reverse(-4539832194260585461L);
        algorithmMask = Long.reverse(4755801206503243776L);
        keySize = 134217728 >>> 175 | 134217728 << ~175 + 1;
        generateFailedIndex = Integer.reverse(1342177280);
        generateFailedKey = Long.reverse(-4539832194260585461L);
        generateFailedMask = Long.reverse(4755801206503243776L);
        updateDataParam = 1073741824 >>> 254 | 1073741824 << ~254 + 1;
        updateNameParam = 2097152 >>> 84 | 2097152 << ~84 + 1;
        updatePairNameIndex = Integer.reverse(-805306368);
        updatePairNameKey = Long.reverse(-4539832194260585461L);
        updatePairNameMask = Long.reverse(4755801206503243776L);
        insertQueryIndex = (12 >>> 32 | 12 << -32) & ~0;
        insertQueryKey = Long.reverse(-4539832194260585461L);
        insertQueryMask = Long.reverse(4755801206503243776L);
        insertArgCount = Integer.reverse(-1073741824);
        insertNameSlot = 0 >>> 52 | 0 << -52;
        insertNameArgCount = 0 >>> 176 | 0 << -176;
        insertTableSlot = Integer.reverse(Integer.MIN_VALUE);
        insertTableArgCount = 0 >>> 189 | 0 << ~189 + 1;
        insertDataSlot = Integer.reverse(1073741824);
        insertDataArgCount = Integer.reverse(0);
        insertNameParam = (8192 >>> 45 | 8192 << ~45 + 1) & ~0;
        insertPairNameIndex = Integer.reverse(-1342177280);
        insertPairNameKey = Long.reverse(-4539832194260585461L);
        insertPairNameMask = Long.reverse(4755801206503243776L);
        insertDataParam = 32768 >>> 78 | 32768 << -78;
        insertFailedIndex = -2147483645 >>> 190 | -2147483645 << -190;
        insertFailedKey = Long.reverse(-4539832194260585461L);
        insertFailedMask = Long.reverse(4755801206503243776L);
        generatedIndex = (2013265920 >>> 251 | 2013265920 << -251) & ~0;
        generatedKey = Long.reverse(-9007403024612117493L);
        generatedSuffixIndex = Integer.reverse(134217728);
        generatedSuffixKey = Long.reverse(-9007403024612117493L);
        generatedAltIndex = Integer.reverse(-2013265920);
        generatedAltKey = Long.reverse(-4539832194260585461L);
        generatedAltMask = Long.reverse(4755801206503243776L);
        generatedAltSuffixIndex = Integer.reverse(1207959552);
        generatedAltSuffixMask = Integer.reverse(-1);
        generatedAltSuffixKey = Long.reverse(-9007403024612117493L);
        createFailedIndex = (1216 >>> 166 | 1216 << ~166 + 1) & ~0;
        createFailedKey = Long.reverse(-4539832194260585461L);
        createFailedMask = Long.reverse(4755801206503243776L);
        keyFactoryIndex = Integer.reverse(671088640);
        keyFactoryKey = Long.reverse(-4539832194260585461L);
        keyFactoryMask = Long.reverse(4755801206503243776L);
        decodedCount = (336 >>> 228 | 336 << -228) & ~0;
        encodedCount = (688128 >>> 143 | 688128 << ~143 + 1) & ~0;
        // Both arrays must exist before loadStrings runs, because it writes into UfKey. A
        // UfDecoder slot left null tells method a that the entry has not been decrypted yet.
        UfDecoder = new String[decodedCount];
        UfKey = new String[encodedCount];
        // Must stay the last step of the static block. The decode helpers read UfKey through
        // method a, so calling any of them before this line would find empty slots.
        loadStrings();
    }

    private static void loadStrings() {
        try {
            stringSeed = -3446119562269753597L;
            long key = stringSeed ^ 0xb89ecc3296c5a4f4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1, the loop body runs once with pass 0. The case 0 assignments
            // are therefore the ones that fill UfKey slots 0 through 20.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot receives text produced by a StringDecoder7 method. Method a
                        // later Base64-decodes and decrypts this text on first use of the slot.
                        UfKey[0] = StringDecoder7.E("", (byte) 99, 69);
                        UfKey[1] = StringDecoder7.D("", (byte) 99, 68);
                        UfKey[2] = StringDecoder7.C("", (byte) 99, 67);
                        UfKey[3] = StringDecoder7.F("", (byte) 99, 70);
                        UfKey[4] = StringDecoder7.B("", (byte) 99, 66);
                        UfKey[5] = StringDecoder7.A("", (byte) 99, 65);
                        UfKey[6] = StringDecoder7.F("", (byte) 99, 70);
                        UfKey[7] = StringDecoder7.D("", (byte) 99, 68);
                        UfKey[8] = StringDecoder7.A("", (byte) 99, 65);
                        UfKey[9] = StringDecoder7.B("", (byte) 99, 66);
                        UfKey[10] = StringDecoder7.C("", (byte) 99, 67);
                        UfKey[11] = StringDecoder7.F("", (byte) 99, 70);
                        UfKey[12] = StringDecoder7.E("", (byte) 99, 69);
                        UfKey[13] = StringDecoder7.E("", (byte) 99, 69);
                        UfKey[14] = StringDecoder7.C("", (byte) 99, 67);
                        UfKey[15] = StringDecoder7.B("", (byte) 99, 66);
                        UfKey[16] = StringDecoder7.A("", (byte) 99, 65);
                        UfKey[17] = StringDecoder7.E("", (byte) 99, 69);
                        UfKey[18] = StringDecoder7.A("", (byte) 99, 65);
                        UfKey[19] = StringDecoder7.D("", (byte) 99, 68);
                        UfKey[20] = StringDecoder7.D("", (byte) 99, 68);
                        break;
                    case 1:
                        UfKey[0] = StringDecoder7.A("", (byte) 99, 65);
                        UfKey[1] = StringDecoder7.C("", (byte) 99, 67);
                        UfKey[2] = StringDecoder7.E("", (byte) 99, 69);
                        UfKey[3] = StringDecoder7.E("", (byte) 99, 69);
                        UfKey[4] = StringDecoder7.E("", (byte) 99, 69);
                        UfKey[5] = StringDecoder7.F("", (byte) 99, 70);
                        UfKey[6] = StringDecoder7.C("", (byte) 99, 67);
                        UfKey[7] = StringDecoder7.A("", (byte) 99, 65);
                        UfKey[8] = StringDecoder7.A("", (byte) 99, 65);
                        UfKey[9] = StringDecoder7.D("", (byte) 99, 68);
                        UfKey[10] = StringDecoder7.F("", (byte) 99, 70);
                        UfKey[11] = StringDecoder7.B("", (byte) 99, 66);
                        UfKey[12] = StringDecoder7.B("", (byte) 99, 66);
                        UfKey[13] = StringDecoder7.D("", (byte) 99, 68);
                        UfKey[14] = StringDecoder7.C("", (byte) 99, 67);
                        UfKey[15] = StringDecoder7.C("", (byte) 99, 67);
                        UfKey[16] = StringDecoder7.F("", (byte) 99, 70);
                        UfKey[17] = StringDecoder7.C("", (byte) 99, 67);
                        UfKey[18] = StringDecoder7.E("", (byte) 99, 69);
                        UfKey[19] = StringDecoder7.C("", (byte) 99, 67);
                        UfKey[20] = StringDecoder7.C("", (byte) 99, 67);
                        break;
                    case 2:
                        UfKey[0] = StringDecoder7.B("", (byte) 99, 66);
                        break;
                    case 4:
                        UfKey[0] = StringDecoder7.B("", (byte) 99, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure, checked or not, leaves this method unwrapped. Because the method runs
            // from the static block, a non-Error exception then fails class initialization with
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(e);
        }
    }

    /**
     * Returns null whenever reading, generating or storing fails, after logging the failure. A
     * null result therefore means no usable pair was obtained, while a non-null result always
     * wraps a complete pair.
     */
    @Nullable
    public static KeyPairHolder getOrCreateKeyPair(SqlExecutor sql) throws SQLException {
        // The handle is closed by try-with-resources on every exit, including the early null
        // returns below, so statements and result sets must not be used after this block.
        try (ConnectionHandle handle = sql.prepareBatch()) {
            Connection connection = handle.getConnection();
            KeyPair keyPair = null;

            // Try reading the existing keypair from the key pair table.
            try {
                // The query text is two decoded fragments around the resolved table name, and it
                // is then used as a format string. A literal percent sign in any fragment would be
                // read by String.format as a format specifier.
                String selectQuery = decode0(selectHeadIndex, selectHeadKey)
                        + Tables.keyPairs.resolve(new Object[selectTableArgCount])
                        + decode1(selectTailIndex & selectTailMask, selectTailKey);
                // The column names are placed into the SQL text by String.format, because JDBC
                // parameters can bind values but not identifiers. Only the pair name is bound as a
                // real parameter below.
                Object[] selectArgs = new Object[selectArgCount];
                selectArgs[selectDataSlot] = Tables.keyPairData.resolve(new Object[selectDataArgCount]);
                selectArgs[selectNameSlot] = Tables.keyPairName.resolve(new Object[selectNameArgCount]);
                try (PreparedStatement statement = connection.prepareStatement(String.format(selectQuery, selectArgs))) {
                    // Binds the pair name that identifies the row to read, at the parameter
                    // position held by selectNameParam.
                    statement.setString(selectNameParam, decode2(selectPairNameIndex, selectPairNameKey));
                    try (ResultSet resultSet = statement.executeQuery()) {
                        // Only the first matching row is read. If no row matches, keyPair stays
                        // null and the generation branch below runs.
                        if (resultSet.next()) {
                            // If the column is SQL NULL, getBytes returns null and the
                            // ByteArrayInputStream constructor throws. The catch below then logs
                            // the failure and returns null.
                            DataInputStream input = new DataInputStream(
                                    new ByteArrayInputStream(resultSet.getBytes(Tables.keyPairData.resolve(new Object[readDataArgCount]))));

                            /* Reading the public key */

                            int publicKeyLength = input.readInt();
                            publicKeyLength = Math.max(publicKeyLength, minPublicLength);

                            // Checking the bound before allocation means a damaged length cannot
                            // trigger a huge allocation. The exception message appends the
                            // offending length.
                            if (publicKeyLength > maxPublicLength) {
                                throw new IllegalArgumentException(decode3(publicTooLongIndex, publicTooLongKey) + publicKeyLength);
                            }

                            byte[] publicKeyBytes = new byte[publicKeyLength];
                            // readFully either fills the whole array or throws EOFException when
                            // the blob ends early. A truncated row therefore fails instead of
                            // yielding partial key bytes.
                            input.readFully(publicKeyBytes);

                            /* Reading the private key */

                            int privateKeyLength = input.readInt();
                            // Same clamp as for the public key, so a negative stored length cannot
                            // reach the array allocation.
                            privateKeyLength = Math.max(privateKeyLength, minPrivateLength);

                            if (privateKeyLength > maxPrivateLength) {
                                throw new IllegalArgumentException(decode4(privateTooLongIndex, privateTooLongKey ^ privateTooLongMask) + privateKeyLength);
                            }

                            byte[] privateKeyBytes = new byte[privateKeyLength];
                            input.readFully(privateKeyBytes);
                            // A malformed encoding makes buildKeyPair throw
                            // InvalidKeySpecException, which the catch below handles like any
                            // other read failure.
                            keyPair = buildKeyPair(publicKeyBytes, privateKeyBytes);
                        }
                    }
                }
            } catch (Exception e) {
                // A row that exists but cannot be parsed returns null without regenerating. Only a
                // missing row leads to a new pair, so a damaged row keeps this method failing
                // until the row is corrected.
                Logger2.error(decode5(readFailedIndex, readFailedKey ^ readFailedMask), e);
                return null;
            }
            if (keyPair == null) {
                // KeyPair doesn't exist; start generation.
                try {
                    // The update text has three placeholders, filled from the name, data and table
                    // names at the positions given by the three slot fields.
                    String updateQuery = decode6(updateQueryIndex, updateQueryKey ^ updateQueryMask);
                    Object[] updateArgs = new Object[updateArgCount];
                    updateArgs[updateNameSlot] = Tables.keyPairName.resolve(new Object[updateNameArgCount]);
                    updateArgs[updateDataSlot] = Tables.keyPairData.resolve(new Object[updateDataArgCount]);
                    updateArgs[updateTableSlot] = Tables.keyPairs.resolve(new Object[updateTableArgCount]);
                    try (PreparedStatement update = connection.prepareStatement(String.format(updateQuery, updateArgs))) {
                        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                        DataOutputStream dataOutput = new DataOutputStream(byteOutput);

                        // Started before the first log line and before generation. Its formatted
                        // seconds appear in the completion message, so the reported time also
                        // covers the database writes.
                        ElapsedTime elapsedTime = new ElapsedTime();
                        // MessageHelper.isDebug() chooses between two message variants. Both
                        // branches only log and do not change the flow.
                        Logger2.info(MessageHelper.isDebug() ? decode7(generatingIndex, generatingKey ^ generatingMask) :
                                decode8(generatingAltIndex, generatingAltKey));
                        try {
                            // The stored bytes are later parsed by the KeyFactory in buildKeyPair.
                            // That factory must accept the encodings this generator produces, or a
                            // stored pair will fail to load on the next call.
                            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(decode9(algorithmIndex, algorithmKey ^ algorithmMask));
                            keyPairGenerator.initialize(keySize);
                            keyPair = keyPairGenerator.generateKeyPair();
                        } catch (Exception e) {
                            // Wrapping the failure in a RuntimeException sends it to the outer
                            // catch, which logs it and returns null. Nothing is written to the
                            // database in that case.
                            throw new RuntimeException(decode10(generateFailedIndex, generateFailedKey ^ generateFailedMask), e);
                        }
                        // The blob layout is a four-byte length followed by the public key's
                        // encoding, then the same for the private key. For a 294-byte public
                        // encoding, the blob starts with 00 00 01 26 followed by those 294 bytes.
                        // The read branch above parses exactly this layout.
                        byte[] publicKeyBytes = keyPair.getPublic().getEncoded();
                        dataOutput.writeInt(publicKeyBytes.length);
                        dataOutput.write(publicKeyBytes);

                        byte[] privateKeyBytes = keyPair.getPrivate().getEncoded();
                        dataOutput.writeInt(privateKeyBytes.length);
                        dataOutput.write(privateKeyBytes);

                        // The same array is bound to the update and, if needed, to the fallback
                        // statement, so both store identical bytes.
                        byte[] byteArray = byteOutput.toByteArray();
                        update.setBytes(updateDataParam, byteArray);
                        update.setString(updateNameParam, decode11(updatePairNameIndex, updatePairNameKey ^ updatePairNameMask));
                        // executeUpdate returns the number of changed rows. Zero means no row with
                        // this pair name existed, so the second statement is needed to create one.
                        if (update.executeUpdate() == 0) {
                            // No existing row was updated, insert a new one.
                            try {
                                String insertQuery = decode12(insertQueryIndex, insertQueryKey ^ insertQueryMask);
                                Object[] insertArgs = new Object[insertArgCount];
                                insertArgs[insertNameSlot] = Tables.keyPairName.resolve(new Object[insertNameArgCount]);
                                insertArgs[insertTableSlot] = Tables.keyPairs.resolve(new Object[insertTableArgCount]);
                                insertArgs[insertDataSlot] = Tables.keyPairData.resolve(new Object[insertDataArgCount]);
                                try (PreparedStatement updateKeys = connection.prepareStatement(String.format(insertQuery, insertArgs))) {
                                    // Binds the same pair name the read path selects on, so the
                                    // next call can find this row.
                                    updateKeys.setString(insertNameParam, decode13(insertPairNameIndex, insertPairNameKey ^ insertPairNameMask));
                                    updateKeys.setBytes(insertDataParam, byteArray);
                                    updateKeys.execute();
                                }
                            } catch (Exception e) {
                                // If this statement fails, the freshly generated pair is dropped
                                // and null is returned. Nothing is stored, so the next call
                                // generates again.
                                Logger2.error(decode14(insertFailedIndex, insertFailedKey ^ insertFailedMask), e);
                                return null;
                            }
                        }
                        // Logs the elapsed time between two decoded fragments, choosing the
                        // variant with the same debug check as the start message.
                        Logger2.info(MessageHelper.isDebug() ? (decode15(generatedIndex, generatedKey) + elapsedTime.formatSeconds() +
                                decode16(generatedSuffixIndex, generatedSuffixKey)) : (decode17(generatedAltIndex, generatedAltKey ^ generatedAltMask) + elapsedTime.formatSeconds() +
                                decode18(generatedAltSuffixIndex & generatedAltSuffixMask, generatedAltSuffixKey)));
                    }
                } catch (Exception e) {
                    // Catches failures from building or running the update, from generation, and
                    // from writing the blob. All of them end with a logged error and a null
                    // result.
                    Logger2.error(decode19(createFailedIndex, createFailedKey ^ createFailedMask), e);
                    return null;
                }
            }
            // keyPair is non-null here, because every path that leaves it null has already
            // returned.
            return new KeyPairHolder(keyPair);
        }
    }

    /**
     * Rebuilds a pair from the two encodings written by the generation branch. The public bytes
     * are read as X.509 SubjectPublicKeyInfo and the private bytes as PKCS#8, which match what
     * getEncoded returns for such keys.
     */
    private static KeyPair buildKeyPair(byte[] publicKeyBytes, byte[] privateKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name is decoded on each call. An unknown name raises
        // NoSuchAlgorithmException, which the caller treats as a read failure.
        KeyFactory keyFactory = KeyFactory.getInstance(decode20(keyFactoryIndex, keyFactoryKey ^ keyFactoryMask));
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
        return new KeyPair(publicKey, privateKey);
    }

    // Bootstrap for the string call sites: links them to the decoder method a(int, long).
    private static Object indy(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found handle is adapted with asType to the exact type the caller requested and
        // wrapped in a MutableCallSite. A lookup or adaptation failure becomes a RuntimeException
        // that carries the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(KeyPairStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 92, 67),
                            KeyPairStore.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 92, 69) + name
                    + StringDecoder7.B("", (byte) 92, 66) + type.toString(), e);
        }
    }

    /**
     * Returns the decrypted text for one UfKey slot and memoizes it in the same UfDecoder slot.
     * Later calls with that index return the cached string and skip the key entirely. fieldIndex
     * must lie within both arrays.
     */
    private static String a(final int fieldIndex, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the caller's key mixed with fixed constants by XOR. A wrong key
        // for a slot makes decryption fail or yield different text.
        long decodedKey = key ^ 0x42L ^ 0xb89ecc3296c5a4f4L;
        if (UfDecoder[fieldIndex] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                // Cipher and key factory are created on each cache miss and not reused. Failure to
                // obtain them becomes a RuntimeException with a decoded message.
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 12, 65));
            }
            // Splits the 64-bit value into eight bytes, most significant first. For example,
            // 0x0102030405060708L yields bytes 01 02 03 04 05 06 07 08. DESKeySpec reads the first
            // eight bytes of this array.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (decodedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so every slot decrypts
            // with the same IV.
            instance.init(2, instance2.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded to bytes, decrypted, and read as UTF-8. If the
            // UfKey slot is null, Base64 decoding throws, and a bad padding or block size
            // propagates as the declared exceptions.
            UfDecoder[fieldIndex] = new String(instance.doFinal(Base64.getDecoder().decode(UfKey[fieldIndex])), StandardCharsets.UTF_8);
        }
        return UfDecoder[fieldIndex];
    }

    /**
     * The unchecked cast is erased at runtime, so any Throwable, even a checked one, is thrown as
     * is. The RuntimeException return type lets callers write throw rethrow(e) so that the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the string for (index, key) from the call site cached in slot 0. The site is linked
     * on first use, and the outcome of that first attempt is cached, whether it succeeded or
     * failed.
     */
    private static String decode0(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(0);
        if (cache == null) {
            try {
                // Runs the bootstrap handle with a lookup, an empty name and the (int, long)String
                // type. forcePrivacy verifies that the result is a CallSite of exactly that type.
                cache = CallSiteCache.setIfAbsent(0, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                // A failed link is stored too, so later calls rethrow the same LinkageError from
                // get() instead of retrying.
                cache = CallSiteCache.setIfAbsent(0, null, error);
            }
        }
        try {
            // invokeExact needs the call-site type to match (int, long)String exactly. The cast
            // and the argument types here produce that type, and forcePrivacy has already checked
            // the target against it.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw without wrapping it, using the same erased-cast
            // technique as rethrow.
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Finds a static method of this class with the lookupType shape and caches it in slot 1. Every
     * decodeN helper shares this slot, so the lookup runs once per class load.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.csCache.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(1, MethodHandles.lookup().findStatic(KeyPairStore.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so get() can throw them unchecked.
                cache = CallSiteCache.setIfAbsent(1, null, CallSiteCache.innerTrace(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed. The decodeN helpers catch that
        // error and cache it in their own slot.
        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter shape that forcePrivacy
     * supplies to the handle.
     */
    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The exact type every decodeN call site must have, and the type forcePrivacy compares
     * against.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same pattern as decode0, using slot 2.
     */
    private static String decode1(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(2, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 3.
     */
    private static String decode2(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(3, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 4.
     */
    private static String decode3(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(4, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 5.
     */
    private static String decode4(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(5, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 6.
     */
    private static String decode5(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(6, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 7.
     */
    private static String decode6(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(7, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 8.
     */
    private static String decode7(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(8, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 9.
     */
    private static String decode8(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(9, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 10.
     */
    private static String decode9(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(10, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 11.
     */
    private static String decode10(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(11, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 12.
     */
    private static String decode11(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(12, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 13.
     */
    private static String decode12(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(13, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 14.
     */
    private static String decode13(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(14, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 15.
     */
    private static String decode14(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(15, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 16.
     */
    private static String decode15(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(16, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 17.
     */
    private static String decode16(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(17, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 18.
     */
    private static String decode17(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(18, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 19.
     */
    private static String decode18(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(19, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 20.
     */
    private static String decode19(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(20, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Same pattern as decode0, using slot 21, the last index of the 22-slot cache.
     */
    private static String decode20(int index, long key) {
        CallSiteCache cache = CallSiteCache.csCache.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.setIfAbsent(21, CallSiteCache.forcePrivacy(
                        bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                ), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.setIfAbsent(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.doThrow(throwable);
        }
    }

    /**
     * Holds the result of one linking attempt, either a value or the LinkageError that stopped it,
     * so each slot is resolved at most once.
     */
    private static final class CallSiteCache {
        /**
         * Slot 0 and slots 2 through 21 belong to decode0 through decode20, and slot 1 holds the
         * shared bootstrap handle. That adds up to 22 slots, so a new helper needs a larger array
         * and its own unused index.
         */
        static final AtomicReferenceArray<CallSiteCache> csCache = new AtomicReferenceArray<>(22);
        /**
         * A CallSite in the decode slots, or a MethodHandle in slot 1. It is null when linking
         * failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed. get() then throws this error instead of returning
         * value.
         */
        final LinkageError throwable;

        CallSiteCache(Object value, LinkageError throwable) {
            this.value = value;
            this.throwable = throwable;
        }

        /**
         * compareAndSet installs the entry only if the slot is still empty. Under a race, the
         * first writer wins, and every caller returns whatever ended up in the slot, which may not
         * be its own entry.
         */
        static CallSiteCache setIfAbsent(int i, Object value, LinkageError throwable) {
            csCache.compareAndSet(i, null, new CallSiteCache(value, throwable));
            return csCache.get(i);
        }

        /**
         * The same stored error object is thrown on every call, so its stack trace reflects the
         * first failure, not the current caller.
         */
        Object get() {
            if (this.throwable != null) {
                throw this.throwable;
            }
            return this.value;
        }

        /**
         * paras must be a Lookup, a name and a MethodType, in that order. Index 2 is compared with
         * the target type of the returned site.
         */
        static Object forcePrivacy(MethodHandle mh, Object... paras) {
            try {
                final Object invokeWithArguments = mh.invokeWithArguments(paras);
                // A bootstrap result that is not a CallSite is rejected, so callers can cast
                // cache.get() to CallSite without a check.
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested type. Without
                // this check, the invokeExact in the helpers would fail on every call instead of
                // once at link time.
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(paras[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable obj) {
                throw new BootstrapMethodError(obj);
            }
        }

        static Object resolveConstant(MethodHandle mh, Object... paras) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) paras[2]).invoke(mh.invokeWithArguments(paras));
            } catch (Error error) {
                throw error;
            } catch (Throwable obj) {
                throw new BootstrapMethodError(obj);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype. For example, a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError innerTrace(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is, so the original error is kept and not
            // wrapped.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it for the
            // three specific exception types.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the exception itself,
            // so the reflective detail stays reachable from the error.
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }

        /**
         * Throws objX unchanged whatever its type, and the RuntimeException return type allows the
         * throw CallSiteCache.doThrow(...) form used in the helpers.
         */
        static <X extends Throwable> RuntimeException doThrow(Throwable objX) throws X {
            throw (X) objX;
        }
    }
}
