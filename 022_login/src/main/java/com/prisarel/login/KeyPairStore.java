/*
 * Loads a stored key pair from a database row or, when no row is found, generates one, stores it
 * and returns it wrapped in a KeyPairHolder. loadKeyPair reads a blob that holds two
 * length-prefixed encodings, public first and private second, and rebuilds the keys through
 * decodeKeyPair. On a miss it writes the same layout with an UPDATE and falls back to an INSERT
 * when no row was touched. All SQL text, algorithm names and log messages come from the
 * stringSiteN helpers, each of which lazily links one call site in its own Linkage.cells slot. The
 * static initializer fills encodedStrings, which the method a later decrypts and caches in
 * decodedStrings by index.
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

/**
 * Has only static members; the string tables, the seed and the Linkage cells are shared by every
 * caller of loadKeyPair.
 */
public class KeyPairStore {

    /**
     * The select* constants drive the read query: index and key pairs choose text pieces,
     * *ResolveArgs values size the argument arrays handed to the BuildFlags resolvers, and *Slot
     * values choose positions in the String.format argument array.
     */
    private static final int selectHeadIndex = Integer.reverse(0);
    private static final long selectHeadKey = Long.reverse(-2134244242656224960L);
    private static final int selectInfixResolveArgs = Integer.reverse(0);
    private static final int selectTailIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final long selectTailKey = Long.reverse(7377358170350262592L);
    /**
     * A long mask beside a long key is combined by XOR where the string site is called, so the
     * value passed is selectTailKey ^ selectTailMask, not either constant alone.
     */
    private static final long selectTailMask = Long.reverse(-8935141660703064064L);
    private static final int selectFormatArgCount = Integer.reverse(1073741824);
    private static final int selectFirstSlot = (0 >>> 26 | 0 << -26) & ~0;
    private static final int selectFirstResolveArgs = 0 >>> 10 | 0 << -10;
    private static final int selectSecondSlot = Integer.reverse(Integer.MIN_VALUE);
    private static final int selectSecondResolveArgs = Integer.reverse(0);
    private static final int selectValueParameter = (134217728 >>> 251 | 134217728 << -251) & ~0;
    private static final int selectValueIndex = (524288 >>> 114 | 524288 << ~114 + 1) & ~0;
    private static final long selectValueKey = Long.reverse(-2134244242656224960L);
    private static final int columnResolveArgs = (0 >>> 155 | 0 << ~155 + 1) & ~0;
    /**
     * Each min/max pair bounds one stored length: the minimum is applied with Math.max, so it only
     * lifts values, and the maximum is checked before the array is allocated.
     */
    private static final int minPublicKeyLength = Integer.reverse(0);
    private static final int maxPublicKeyLength = 16777216 >>> 98 | 16777216 << ~98 + 1;
    private static final int publicTooLargeIndex = Integer.reverse(-1073741824);
    private static final long publicTooLargeKey = Long.reverse(-2134244242656224960L);
    private static final int minPrivateKeyLength = 0 >>> 226 | 0 << -226;
    private static final int maxPrivateKeyLength = Integer.reverse(512);
    private static final int privateTooLargeIndex = Integer.reverse(536870912);
    private static final long privateTooLargeKey = Long.reverse(7377358170350262592L);
    private static final long privateTooLargeMask = Long.reverse(-8935141660703064064L);
    private static final int selectErrorIndex = (10240 >>> 107 | 10240 << ~107 + 1) & ~0;
    /**
     * An int mask beside an index is combined by AND at the call, so the index actually passed is
     * selectErrorIndex & selectErrorMask.
     */
    private static final int selectErrorMask = Integer.reverse(-1);
    private static final long selectErrorKey = Long.reverse(-2134244242656224960L);
    /**
     * The update* constants build the UPDATE statement; it takes three format arguments, in an
     * order different from the read query.
     */
    private static final int updateQueryIndex = Integer.reverse(1610612736);
    private static final long updateQueryKey = Long.reverse(7377358170350262592L);
    private static final long updateQueryMask = Long.reverse(-8935141660703064064L);
    private static final int updateFormatArgCount = Integer.reverse(-1073741824);
    private static final int updateFirstSlot = Integer.reverse(0);
    private static final int updateFirstResolveArgs = (0 >>> 144 | 0 << -144) & ~0;
    private static final int updateSecondSlot = Integer.reverse(Integer.MIN_VALUE);
    private static final int updateSecondResolveArgs = Integer.reverse(0);
    private static final int updateThirdSlot = 64 >>> 5 | 64 << -5;
    private static final int updateThirdResolveArgs = (0 >>> 191 | 0 << ~191 + 1) & ~0;
    /**
     * Two message variants exist for each log line; Messenger2.isEnabled() picks which pair of
     * index and key is used.
     */
    private static final int generatingLogIndex = 14680064 >>> 117 | 14680064 << ~117 + 1;
    private static final long generatingLogKey = Long.reverse(7377358170350262592L);
    private static final long generatingLogMask = Long.reverse(-8935141660703064064L);
    private static final int generatingLogAltIndex = Integer.reverse(268435456);
    private static final long generatingLogAltKey = Long.reverse(7377358170350262592L);
    private static final long generatingLogAltMask = Long.reverse(-8935141660703064064L);
    private static final int keyAlgorithmIndex = (2359296 >>> 18 | 2359296 << ~18 + 1) & ~0;
    private static final int keyAlgorithmMask = -1 >>> 10 | -1 << ~10 + 1;
    private static final long keyAlgorithmKey = Long.reverse(-2134244242656224960L);
    /**
     * Passed unchanged to KeyPairGenerator.initialize, so it must be a size the chosen algorithm
     * accepts, or generation fails and loadKeyPair returns null.
     */
    private static final int keySize = (16 >>> 248 | 16 << -248) & ~0;
    private static final int generationErrorIndex = (81920 >>> 205 | 81920 << ~205 + 1) & ~0;
    private static final long generationErrorKey = Long.reverse(7377358170350262592L);
    private static final long generationErrorMask = Long.reverse(-8935141660703064064L);
    /**
     * Parameter positions for PreparedStatement setters; JDBC counts them from 1, and the data and
     * value positions must match the placeholders in the decrypted statement text.
     */
    private static final int updateDataParameter = Integer.reverse(Integer.MIN_VALUE);
    private static final int updateValueParameter = 33554432 >>> 216 | 33554432 << -216;
    private static final int updateValueIndex = Integer.reverse(-805306368);
    private static final int updateValueMask = -1 >>> 119 | -1 << ~119 + 1;
    private static final long updateValueKey = Long.reverse(-2134244242656224960L);
    /**
     * The insert* constants build the fallback INSERT, whose value and data parameters come in
     * their own order, separate from the UPDATE's.
     */
    private static final int insertQueryIndex = Integer.reverse(805306368);
    private static final long insertQueryKey = Long.reverse(-2134244242656224960L);
    private static final int insertFormatArgCount = (24 >>> 3 | 24 << -3) & ~0;
    private static final int insertFirstSlot = (0 >>> 229 | 0 << -229) & ~0;
    private static final int insertFirstResolveArgs = 0 >>> 69 | 0 << ~69 + 1;
    private static final int insertSecondSlot = Integer.reverse(Integer.MIN_VALUE);
    private static final int insertSecondResolveArgs = (0 >>> 73 | 0 << -73) & ~0;
    private static final int insertThirdSlot = 4194304 >>> 85 | 4194304 << -85;
    private static final int insertThirdResolveArgs = Integer.reverse(0);
    private static final int insertValueParameter = Integer.reverse(Integer.MIN_VALUE);
    private static final int insertValueIndex = (3407872 >>> 50 | 3407872 << -50) & ~0;
    private static final long insertValueKey = Long.reverse(7377358170350262592L);
    private static final long insertValueMask = Long.reverse(-8935141660703064064L);
    private static final int insertDataParameter = (524288 >>> 146 | 524288 << -146) & ~0;
    private static final int insertErrorIndex = (57344 >>> 140 | 57344 << ~140 + 1) & ~0;
    private static final int insertErrorMask = Integer.reverse(-1);
    private static final long insertErrorKey = Long.reverse(-2134244242656224960L);
    private static final int generatedLogHeadIndex = (2013265920 >>> 59 | 2013265920 << ~59 + 1) & ~0;
    private static final int generatedLogHeadMask = (-1 >>> 216 | -1 << ~216 + 1) & ~0;
    private static final long generatedLogHeadKey = Long.reverse(-2134244242656224960L);
    private static final int generatedLogTailIndex = Integer.reverse(134217728);
    private static final long generatedLogTailKey = Long.reverse(7377358170350262592L);
    private static final long generatedLogTailMask = Long.reverse(-8935141660703064064L);
    private static final int generatedLogAltHeadIndex = Integer.reverse(-2013265920);
    private static final long generatedLogAltHeadKey = Long.reverse(-2134244242656224960L);
    private static final int generatedLogAltTailIndex = 9 >>> 95 | 9 << ~95 + 1;
    private static final int generatedLogAltTailMask = (-1 >>> 58 | -1 << -58) & ~0;
    private static final long generatedLogAltTailKey = Long.reverse(-2134244242656224960L);
    private static final int storeErrorIndex = Integer.reverse(-939524096);
    private static final long storeErrorKey = Long.reverse(7377358170350262592L);
    private static final long storeErrorMask = Long.reverse(-8935141660703064064L);
    /**
     * The KeyFactory algorithm read here must name the same algorithm the generator uses, or a
     * stored pair written by generation cannot be decoded by a later load.
     */
    private static final int keyFactoryAlgorithmIndex = 1073741825 >>> 188 | 1073741825 << -188;
    private static final int keyFactoryAlgorithmMask = Integer.reverse(-1);
    private static final long keyFactoryAlgorithmKey = Long.reverse(-2134244242656224960L);
    /**
     * These two counts size decodedStrings and encodedStrings; every index that reaches a must be
     * below both, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static final int decodedStringCount = (42 >>> 129 | 42 << -129) & ~0;
    private static final int encodedStringCount = Integer.reverse(-1476395008);
    /**
     * Plaintext cache filled lazily by a; a null entry means that index has not been decoded yet.
     */
    private static final String[] decodedStrings = new String[decodedStringCount];
    /**
     * Base64 ciphertexts set once by initStrings and read by a under the same index as the cache.
     */
    private static final String[] encodedStrings = new String[encodedStringCount];
    /**
     * initStrings writes this seed and XORs it with a fixed constant to form its 64-bit key.
     */
    private static long stringKeySeed;

    static {
        // Runs on class initialization, before any static method, so encodedStrings is filled
        // before a string site can reach a; an exception here fails class initialization.
        initStrings();
    }

    /**
     * Returns a holder with the stored or newly generated pair, or null after logging when
     * reading, generating or storing fails; only an SQLException from opening or closing the
     * pooled connection leaves the method.
     */
    public static @Nullable KeyPairHolder loadKeyPair(SqlDatabase database) throws SQLException {
        // try-with-resources closes the pooled connection on every exit, the early null returns
        // included.
        try (PooledConnection pooledConnection = database.beginTransaction()) {
            Connection connection = pooledConnection.getConnection();
            // Staying null after the read block means no row was found, which selects the
            // generation path below.
            KeyPair keyPair = null;

            try {
                // The query pattern is two decrypted pieces around a BuildFlags fragment; it still
                // holds format placeholders at this point.
                String query = stringSite0(selectHeadIndex, selectHeadKey) + BuildFlags.keyMaskT.resolve(new Object[selectInfixResolveArgs]) + stringSite1(selectTailIndex, selectTailKey ^ selectTailMask);
                Object[] args = new Object[selectFormatArgCount];
                args[selectFirstSlot] = BuildFlags.keyMaskU.resolve(new Object[selectFirstResolveArgs]);
                args[selectSecondSlot] = BuildFlags.keyMaskR.resolve(new Object[selectSecondResolveArgs]);
                // String.format fills the placeholders into the SQL text itself before preparing;
                // only the value set on the next line is a bound parameter.
                try (PreparedStatement preparedStatement = connection.prepareStatement(String.format(query, args))) {
                    preparedStatement.setString(selectValueParameter, stringSite2(selectValueIndex, selectValueKey));
                    try (ResultSet rs = preparedStatement.executeQuery()) {
                        // Only the first matching row is read; an empty result leaves keyPair
                        // null.
                        if (rs.next()) {
                            // Blob layout is a big-endian int length, the public bytes, another
                            // int length, then the private bytes; e.g. 00 00 00 03 AA BB CC 00 00
                            // 00 02 DD EE yields public AA BB CC and private DD EE.
                            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(rs.getBytes(BuildFlags.keyMaskU.resolve(new Object[columnResolveArgs]))));

                            // Math.max lifts a negative stored length to the minimum, so new
                            // byte[] never sees a negative size; a length above the maximum throws
                            // before any allocation.
                            int publicSize = Math.max(stream.readInt(), minPublicKeyLength);
                            if (publicSize > maxPublicKeyLength) {
                                throw new IllegalArgumentException(stringSite3(publicTooLargeIndex, publicTooLargeKey) + publicSize);
                            }
                            byte[] publicKey = new byte[publicSize];
                            // readFully throws EOFException if the blob is shorter than the
                            // declared length; the catch below turns that into a logged null.
                            stream.readFully(publicKey);

                            // The private length is read only after all public bytes are consumed,
                            // so the two sections must appear in exactly this order.
                            int privateSize = Math.max(stream.readInt(), minPrivateKeyLength);
                            if (privateSize > maxPrivateKeyLength) {
                                throw new IllegalArgumentException(stringSite4(privateTooLargeIndex, privateTooLargeKey ^ privateTooLargeMask) + privateSize);
                            }
                            byte[] privateKey = new byte[privateSize];
                            stream.readFully(privateKey);

                            // Decoding errors propagate to the catch below rather than being
                            // treated as a missing row.
                            keyPair = decodeKeyPair(publicKey, privateKey);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.error(stringSite5(selectErrorIndex & selectErrorMask, selectErrorKey), e);
                return null;
            }

            // Reached with null only when the query returned no row; then a pair is generated and
            // persisted.
            if (keyPair == null) {
                try {
                    // The UPDATE text is a single decrypted string filled by String.format with
                    // three BuildFlags fragments.
                    String query = stringSite6(updateQueryIndex, updateQueryKey ^ updateQueryMask);
                    Object[] args = new Object[updateFormatArgCount];
                    args[updateFirstSlot] = BuildFlags.keyMaskR.resolve(new Object[updateFirstResolveArgs]);
                    args[updateSecondSlot] = BuildFlags.keyMaskU.resolve(new Object[updateSecondResolveArgs]);
                    args[updateThirdSlot] = BuildFlags.keyMaskT.resolve(new Object[updateThirdResolveArgs]);
                    try (PreparedStatement preparedStatement = connection.prepareStatement(String.format(query, args))) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bytes);
                        // Started before the first log line, so the reported time covers
                        // generation, encoding and the database writes.
                        Stopwatch sw = new Stopwatch();
                        // Messenger2.isEnabled() chooses between two versions of the start
                        // message; the end message at the bottom makes the same choice.
                        ErrorLogger.info(Messenger2.isEnabled() ? stringSite7(generatingLogIndex, generatingLogKey ^ generatingLogMask) : stringSite8(generatingLogAltIndex, generatingLogAltKey ^ generatingLogAltMask));
                        try {
                            // The algorithm name and key size come from the constants; an unknown
                            // name or unsupported size throws and is wrapped below.
                            KeyPairGenerator kpg = KeyPairGenerator.getInstance(stringSite9(keyAlgorithmIndex & keyAlgorithmMask, keyAlgorithmKey));
                            kpg.initialize(keySize);
                            keyPair = kpg.generateKeyPair();
                        } catch (Exception e) {
                            // The wrapped exception reaches the outer catch, which logs it and
                            // returns null.
                            throw new RuntimeException(stringSite10(generationErrorIndex, generationErrorKey ^ generationErrorMask), e);
                        }
                        // Written in the same order and format the read path expects; e.g. a
                        // 294-byte public encoding is written as 00 00 01 26 followed by those 294
                        // bytes.
                        byte[] publicKey = keyPair.getPublic().getEncoded();
                        out.writeInt(publicKey.length);
                        out.write(publicKey);
                        byte[] privateKey = keyPair.getPrivate().getEncoded();
                        out.writeInt(privateKey.length);
                        out.write(privateKey);
                        byte[] keyPairEncoded = bytes.toByteArray();
                        // Both parameters are set before executeUpdate; their positions must match
                        // the decrypted UPDATE text.
                        preparedStatement.setBytes(updateDataParameter, keyPairEncoded);
                        preparedStatement.setString(updateValueParameter, stringSite11(updateValueIndex & updateValueMask, updateValueKey));
                        // Zero updated rows means no row exists yet, so the same bytes are
                        // inserted instead.
                        if (preparedStatement.executeUpdate() == 0) {
                            try {
                                String insertQuery = stringSite12(insertQueryIndex, insertQueryKey);
                                Object[] insertArgs = new Object[insertFormatArgCount];
                                insertArgs[insertFirstSlot] = BuildFlags.keyMaskR.resolve(new Object[insertFirstResolveArgs]);
                                insertArgs[insertSecondSlot] = BuildFlags.keyMaskT.resolve(new Object[insertSecondResolveArgs]);
                                insertArgs[insertThirdSlot] = BuildFlags.keyMaskU.resolve(new Object[insertThirdResolveArgs]);
                                try (PreparedStatement ps = connection.prepareStatement(String.format(insertQuery, insertArgs))) {
                                    ps.setString(insertValueParameter, stringSite13(insertValueIndex, insertValueKey ^ insertValueMask));
                                    // The inserted bytes are identical to the ones given to the
                                    // UPDATE, so a later load reads the same layout either way.
                                    ps.setBytes(insertDataParameter, keyPairEncoded);
                                    ps.execute();
                                }
                            } catch (Exception e) {
                                ErrorLogger.error(stringSite14(insertErrorIndex & insertErrorMask, insertErrorKey), e);
                                // An INSERT failure discards the generated pair and returns null,
                                // so the next call generates again.
                                return null;
                            }
                        }
                        // The completion message puts the elapsed seconds between a head and a
                        // tail piece, picking the same variant as the start message.
                        ErrorLogger.info(Messenger2.isEnabled() ? stringSite15(generatedLogHeadIndex & generatedLogHeadMask, generatedLogHeadKey) + sw.elapsedSecondsText() + stringSite16(generatedLogTailIndex, generatedLogTailKey ^ generatedLogTailMask) : stringSite17(generatedLogAltHeadIndex, generatedLogAltHeadKey) + sw.elapsedSecondsText() + stringSite18(generatedLogAltTailIndex & generatedLogAltTailMask, generatedLogAltTailKey));
                    }
                } catch (Exception e) {
                    // Covers generation, encoding, the UPDATE and the log lines; each failure here
                    // is logged and yields null.
                    ErrorLogger.error(stringSite19(storeErrorIndex, storeErrorKey ^ storeErrorMask), e);
                    return null;
                }
            }
            // keyPair is non-null here, because every path that leaves it null has already
            // returned.
            return new KeyPairHolder(keyPair);
        }
    }

    /**
     * Despite its name, the first parameter holds the public key's X.509 encoding and the second
     * the PKCS#8 private encoding; both are rebuilt through one KeyFactory, and any exception
     * propagates to the read catch in loadKeyPair.
     */
    private static KeyPair decodeKeyPair(byte[] keyPairEncoded, byte[] privateKeyEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(stringSite20(keyFactoryAlgorithmIndex & keyFactoryAlgorithmMask, keyFactoryAlgorithmKey));

        return new KeyPair(
                keyFactory.generatePublic(new X509EncodedKeySpec(keyPairEncoded)),
                keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyEncoded))
        );
    }

    private static void initStrings() {
        try {
            // The 64-bit key is the seed XOR a constant; it is split into eight bytes just below.
            stringKeySeed = 187375622658819686L;
            long key = stringKeySeed ^ 0xdaae982cf64d8ce0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the key big-endian: byte i is bits 63-8i down to 56-8i, so a key of
            // 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[]{(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)};
            // The IV is eight zero bytes, the same IV a uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int size = 1;
            // The switch on i fills the encodedStrings slots; every StringDecoder7 call receives
            // an empty string, a byte and an int.
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 97, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 97, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 97, 69);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 97, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 97, 70);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 97, 65);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 97, 66);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 97, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 97, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 97, 69);
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow passes the original throwable on unchanged, so checked exceptions leave
            // without wrapping.
            throw rethrow(e);
        }
    }

    /**
     * invokedynamic bootstrap method
     *
     * @param lookup     caller method lookup
     * @param method     dynamic method name
     * @param methodType expected signature of the CallSite
     * @return CallSite instance
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String method, MethodType methodType) {
        try {
            // Finds a static method of this class whose name and descriptor are built at run time.
            MethodHandle handle = lookup.findStatic(
                    KeyPairStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 17, 70), KeyPairStore.class.getClassLoader())
            );
            // asType adapts the found handle to the type the caller asked for; a MutableCallSite
            // lets the target be replaced later.
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception e) {
            // The failure message joins the requested name and type, and the original exception is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 17, 68) + method + StringDecoder7.D("", (byte) 17, 68) + methodType.toString(), e);
        }
    }

    /**
     * decode String
     *
     * @param secondary index of the string
     * @param primary   decode key
     * @return decoded string
     */
    private static String a(int secondary, long primary) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key, already XORed with any mask, is XORed with 0x21 and with the same
        // constant initStrings uses.
        long key = primary ^ 0x21L ^ 0xdaae982cf64d8ce0L;
        // Decoding happens once per index; later calls with that index return the cached string,
        // whatever key they pass.
        if (decodedStrings[secondary] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is replaced by a RuntimeException
                // that does not keep the original cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 105, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Same big-endian split as initStrings written as a loop: for i = 1 the shift left
                // by 8 brings bits 55 to 48 to the top, and the unsigned shift by 56 leaves them
                // as the byte.
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it with the derived DES key and zero IV,
            // and reads the plaintext as UTF-8.
            decodedStrings[secondary] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[secondary])), StandardCharsets.UTF_8);
        }
        return decodedStrings[secondary];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The (int, long) to String shape must match the linked target exactly, since the string sites
     * call it with invokeExact and Linkage.site checks for type equality.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 1 caches the bootstrap handle or the error from looking it up; once stored, a failure
     * is rethrown on every later call and never retried.
     */
    private static MethodHandle bootstrapHandle() {
        final Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // Looks up a static method of this class under the name "" with the bootstrap
                // signature, and stores the handle in cell 1.
                return (MethodHandle) Linkage.keep(1, MethodHandles.lookup().findStatic(KeyPairStore.class, "", bootstrapType()), null).get();
            } catch (ReflectiveOperationException re) {
                // Reflective failures are converted to the matching LinkageError before they are
                // stored.
                return (MethodHandle) Linkage.keep(1, null, Linkage.failure(re)).get();
            } catch (LinkageError le) {
                return (MethodHandle) Linkage.keep(1, null, le).get();
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the parameter list and Object return of the bootstrap method above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 0 holds this site's linked CallSite or the error from linking it; the first call links
     * it through the bootstrap handle, and later calls reuse the stored result.
     */
    private static String stringSite0(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Linkage.site calls the bootstrap with a lookup, the name "" and the (int, long)
                // to String type, and then checks the result.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                // A linking error is stored, so every later call rethrows that same error instead
                // of linking again.
                linkage = Linkage.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs exactly (int, long) to String; the String cast and the int and
            // long parameters give the call that descriptor.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            // pass rethrows unchanged whatever the target throws, checked exceptions from a
            // included.
            throw Linkage.pass(th);
        }
    }

    private static String stringSite1(final int index, final long key) {
        // Uses cell 2 because cell 1 holds the bootstrap handle; from here on, stringSiteN uses
        // cell N+1.
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite2(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Supplies the text of the too-large public key message, to which loadKeyPair appends the
     * rejected size.
     */
    private static String stringSite3(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite4(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(5, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite5(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(6, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite6(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(7, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite7(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite8(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(9, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Supplies the algorithm name passed to KeyPairGenerator.getInstance during generation.
     */
    private static String stringSite9(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(10, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite10(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(11, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite11(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(12, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Supplies the INSERT pattern used when the UPDATE touches no row.
     */
    private static String stringSite12(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(13, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite13(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(14, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite14(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(15, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite15(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(16, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite16(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(17, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite17(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(18, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String stringSite18(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(19, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Supplies the message logged when generation or storing fails.
     */
    private static String stringSite19(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(20, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * Uses cell 21, the last of the 22 slots; it supplies the KeyFactory algorithm name for
     * decodeKeyPair.
     */
    private static String stringSite20(final int index, final long key) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linkage = Linkage.keep(21, null, le);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * A write-once cell entry holding either a linked value or the LinkageError that linking
     * raised.
     */
    private static final class Linkage {
        /**
         * 22 slots: cell 0 and cells 2 to 21 for the 21 string sites, cell 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int key, final Object value, final LinkageError error) {
            // compareAndSet lets only the first stored entry win; a racing thread's entry is
            // dropped, and returning cells.get gives every thread the winner.
            cells.compareAndSet(key, null, new Linkage(value, error));
            return cells.get(key);
        }

        /**
         * Throws the stored error if there is one, so a failed link keeps failing the same way on
         * every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Uses a LinkageError cause directly; otherwise maps IllegalAccess, NoSuchMethod and
         * NoSuchField exceptions to the matching errors, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError) source.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof java.lang.IllegalAccessException) {
                failure = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof java.lang.NoSuchMethodException) {
                failure = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof java.lang.NoSuchFieldException) {
                failure = new NoSuchFieldError(source.getMessage());
            }
            // The new error's cause is the source's own cause when present, or else the source
            // itself.
            failure.initCause(source.getCause() == null ? source : source.getCause());
            return failure;
        }

        /**
         * Runs the bootstrap with the given arguments; args[2] must be the MethodType the caller
         * expects.
         */
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A CallSite whose target type differs from the requested type is rejected instead
                // of failing later inside invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through an identity handle for the class in args[2], which converts it to that
         * class or throws.
         */
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Same unchecked rethrow as rethrow: the throwable leaves unchanged and undeclared.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable value) throws T {
            throw (T) value;
        }
    }
}
