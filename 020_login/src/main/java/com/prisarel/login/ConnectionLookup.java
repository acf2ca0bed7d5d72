/*
 * Loads a stored public/private key pair from the database and rebuilds it, or creates and stores
 * a new pair when none is found. loadKeyPair reads the first matching row's blob, which holds a
 * length-prefixed public encoding followed by a length-prefixed private encoding, and passes both
 * to buildKeyPair. With no row or an empty blob it generates a pair, writes it in the same layout,
 * and runs a second statement when the first one changes no rows. SQL text, bound strings and log
 * messages come from the decryptSite methods, whose call sites are linked on first use and kept in
 * the shared CallSiteCache.cells array. The static initializer must fill every index, seed and
 * string table before any of these run.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds static state and helpers only; loadKeyPair is the single public entry point.
 */
public class ConnectionLookup {

    /**
     * Like most int and long fields here, this is assigned in the static initializer. The ints
     * serve as decrypt indices, array sizes, format-argument slots, JDBC parameter positions or
     * the key size. The longs serve as seeds that are passed to the decrypt sites, often XORed in
     * pairs.
     */
    private static int keyGenErrorIndex;
    /**
     * Base64 ciphertexts indexed by the decrypt index; a() decodes and decrypts the entry at the
     * requested index. Filled by initDecryptedStrings once the static initializer has allocated
     * the array.
     */
    private static String[] decryptedStrings;
    private static int logArgCount;
    private static int queryArgCount;
    private static int keyBlobIndex;
    private static long blobSeedA;
    private static long blobSeedB;
    private static long blobSeedC;
    private static int selectArgCount;
    private static int oversizedKeyMsgIndex;
    private static int nullArgCount;
    private static int keyFactoryNameIndex;
    private static int logArgCountB;
    private static long pairSeed;
    private static int insertIndex;
    private static long insertSeed;
    private static int stringArrayLength;
    private static long seedD;
    private static int intConstC;
    private static int nullCheckIndex;
    private static long seedE;
    private static long seedF;
    private static long seedG;
    private static int closeCheckIndexA;
    private static int selectArgCountB;
    private static long seedH;
    private static int commitArgCount;
    private static long seedI;
    private static int maxLengthIndex;
    private static int keySizeBits;
    private static int statementIndex;
    private static int maxKeyBytesLimit;
    private static int closeCheckIndexB;
    /**
     * Set inline rather than in the static block, then masked with maskConst to form the index for
     * decryptSite1.
     */
    private static int zeroConstant = Integer.reverse(0);
    private static int nullIndexB;
    private static int constC2;
    private static long seedJ;
    private static int closeCheckIndexC;
    private static int maxEncodedLength;
    private static int keyStringIndex;
    private static int closeArgIndex;
    private static int errorIndexA;
    private static long seedK;
    private static long seedL;
    private static int keyBlobIndexB;
    private static long seedM;
    private static long seedN;
    private static int maxKeyLengthIndex;
    private static int errorIndexB;
    private static long cipherSeed;
    private static int maxKeyLengthLimit;
    private static int closeCheckIndexD;
    private static int keyStringIndexB;
    private static int keyBlobIndexC;
    private static int emptyArgIndex;
    private static long seedO;
    private static int statementIndexB;
    private static int algorithmIndex;
    private static long seedP;
    private static int argCountC;
    private static long seedQ;
    private static long seedR;
    /**
     * Memoized plaintexts, one slot per decrypt index; a slot stays null until a() first decrypts
     * that index, and later calls return the stored string.
     */
    private static String[] decryptCache;
    private static int errorIndexC;
    private static int paramIndexA;
    private static int closeCheckIndexE;
    private static int keyIndexC;
    private static int cacheLength;
    private static int argSlotA;
    private static int argSlotB;
    private static int nullArgIndexA;
    private static long seedS;
    private static int nullArgIndexB;
    private static int keyPairFlag;
    /**
     * Set inline and used only as a mask on zeroConstant at the first query lookup.
     */
    private static int maskConst = -1 >>> 72 | -1 << ~72 + 1;
    private static int paramIndexB;
    private static int maskIndex;
    private static int nullCheckIndexC;
    /**
     * Set inline; used as the seed for the leading part of the lookup query.
     */
    private static long seedT = Long.reverse(-649239571173835051L);
    private static int keyIndexD;
    private static int argCountD;
    private static long seedU;
    private static int statementIndexC;
    private static int closeCheckIndexF;
    private static int argCountE;
    private static long seedV;
    private static int paramIndexC;
    private static int argCountF;
    private static long seedW;
    private static int keyIndexE;
    private static int argSlotC;
    private static int nullArgIndexC;
    private static int maxKeyLengthFloor;
    private static long seedX;
    private static long seedY;
    private static int closeCheckIndexG;
    private static int keyIndexF;
    private static long seedZ;
    private static long seedAA;
    private static int argCountG;
    private static int argSlotD;
    private static int keyPairIndex;
    private static int argCountH;
    private static int maskIndexB;
    private static long seedAB;
    private static int argCountI;

    /**
     * Fills decryptedStrings with the values StringDecoder7 returns. loopLimit is 1, so the loop
     * runs only with i == 0, and only case 0 takes effect, writing indices 0 through 20. Any
     * failure, including a checked exception from the cipher setup, is rethrown unchanged through
     * rethrow, which makes the static initializer fail.
     */
    private static void initDecryptedStrings() {
        try {
            cipherSeed = -6089306212286939308L;
            // The 64-bit key material is the field XORed with a fixed mask, the same mask that a()
            // mixes with its seed.
            long cipherKey = cipherSeed ^ 0x6dca2e4bbef72721L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian: byte 0 is the top 8 bits, and byte i is found by
            // shifting left 8*i and keeping the top 8 bits. For example, 0x0102030405060708 yields
            // bytes 01 through 08 in order.
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << 8 * i >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            cipher.init(2, secretKey, ivParameterSpec);
            int loopLimit = 1;
            // With loopLimit at 1 the switch sees only i == 0, so the branches for 1, 2 and 4
            // never run.
            for (int i = 0; i < loopLimit; i++) {
                switch (i) {
                    case 4:
                        decryptedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                    case 2:
                        decryptedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    case 0:
                        decryptedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[1] = StringDecoder7.D("", (byte) 32, 68);
                        decryptedStrings[2] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[3] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[4] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[5] = StringDecoder7.E("", (byte) 32, 69);
                        decryptedStrings[6] = StringDecoder7.E("", (byte) 32, 69);
                        decryptedStrings[7] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[8] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[9] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[10] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[11] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[12] = StringDecoder7.E("", (byte) 32, 69);
                        decryptedStrings[13] = StringDecoder7.F("", (byte) 32, 70);
                        decryptedStrings[14] = StringDecoder7.A("", (byte) 32, 65);
                        decryptedStrings[15] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[16] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[17] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[18] = StringDecoder7.F("", (byte) 32, 70);
                        decryptedStrings[19] = StringDecoder7.E("", (byte) 32, 69);
                        decryptedStrings[20] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                    case 1:
                        decryptedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[1] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[2] = StringDecoder7.F("", (byte) 32, 70);
                        decryptedStrings[3] = StringDecoder7.D("", (byte) 32, 68);
                        decryptedStrings[4] = StringDecoder7.E("", (byte) 32, 69);
                        decryptedStrings[5] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[6] = StringDecoder7.F("", (byte) 32, 70);
                        decryptedStrings[7] = StringDecoder7.A("", (byte) 32, 65);
                        decryptedStrings[8] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[9] = StringDecoder7.D("", (byte) 32, 68);
                        decryptedStrings[10] = StringDecoder7.D("", (byte) 32, 68);
                        decryptedStrings[11] = StringDecoder7.D("", (byte) 32, 68);
                        decryptedStrings[12] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[13] = StringDecoder7.A("", (byte) 32, 65);
                        decryptedStrings[14] = StringDecoder7.B("", (byte) 32, 66);
                        decryptedStrings[15] = StringDecoder7.E("", (byte) 32, 69);
                        decryptedStrings[16] = StringDecoder7.E("", (byte) 32, 69);
                        decryptedStrings[17] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[18] = StringDecoder7.C("", (byte) 32, 67);
                        decryptedStrings[19] = StringDecoder7.A("", (byte) 32, 65);
                        decryptedStrings[20] = StringDecoder7.E("", (byte) 32, 69);
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable without wrapping, so checked exceptions escape a
            // method that declares none.
            throw rethrow(throwable);
        }
    }

    /**
     * Rebuilds a KeyPair from the two byte encodings: the public part is parsed as an X.509
     * SubjectPublicKeyInfo and the private part as PKCS#8. The KeyFactory algorithm name comes
     * from decrypt site 0. A name the provider doesn't know throws NoSuchAlgorithmException, and
     * malformed bytes throw InvalidKeySpecException; both propagate to loadKeyPair's catch.
     */
    private static KeyPair buildKeyPair(byte[] publicKeyBytes, byte[] privateKeyBytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(decryptSite0(keyFactoryNameIndex, seedX ^ seedR));
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyBytes);
        PublicKey publicKey = keyFactory.generatePublic(pubKeySpec);
        PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        PrivateKey privateKey = keyFactory.generatePrivate(privKeySpec);
        return new KeyPair(publicKey, privateKey);
    }

    // Bootstrap for the call sites below: links them to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite whose target is a static method of this class, resolved by a
        // name and a descriptor string from StringDecoder7, then adapted to the requested type
        // with asType. Any lookup or conversion failure becomes a RuntimeException whose message
        // includes the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionLookup.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 95, 70),
                            ConnectionLookup.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 95, 66) + name
                    + StringDecoder7.E("", (byte) 95, 69) + type.toString(), exception);
        }
    }

    // Reads the stored key pair, or generates and stores a new one when none is found.
    @Nullable
    public static KeyPairHolder loadKeyPair(SqlDatabase sqlDatabase) throws SQLException {
        // The pooled connection is released in the outer finally, so every path, including those
        // that return null, hands it back.
        PooledConnection poolable = sqlDatabase.transaction();
        try {
            Connection connection = poolable.getConnection();
            KeyPair keyPair = null;
            try {
                // The statement text is put together from two decrypted fragments around the table
                // name, and String.format then fills in the column and key names at the slots
                // given by the index fields.
                String query = decryptSite1(zeroConstant & maskConst, seedT) + Clock.tableName.decryptString(new Object[queryArgCount]) + decryptSite2(maxEncodedLength & maskIndex, blobSeedC);
                Object[] args = new Object[argCountD];
                args[nullArgIndexA] = Clock.columnName.decryptString(new Object[nullArgIndexC]);
                args[nullArgIndexB] = Clock.keyName.decryptString(new Object[statementIndexC]);
                String sql = String.format(query, args);
                try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
                    // Binds the string from decrypt site 3 to the lookup statement's parameter at
                    // position keyStringIndex.
                    preparedStatement.setString(keyStringIndex, decryptSite3(statementIndex, seedS));
                    // The result set is not part of the try-with-resources, so it is closed by
                    // hand on both the success path and the failure path below.
                    ResultSet descriptorReader = preparedStatement.executeQuery();
                    try {
                        // Only the first row is read; any further rows are ignored.
                        if (descriptorReader.next()) {
                            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                                    descriptorReader.getBytes(Clock.columnName.decryptString(new Object[emptyArgIndex])));
                            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                            // An empty blob leaves keyPair null, which sends control to the
                            // generation branch just as a missing row does.
                            if (dataInputStream.available() > 0) {
                                // Blob layout: a big-endian int length, the public key bytes, then
                                // another int length and the private key bytes. Math.max raises a
                                // negative or too-small length to maxKeyLengthFloor before the
                                // upper bound is checked.
                                int publicKeyLength = Math.max(dataInputStream.readInt(), maxKeyLengthFloor);
                                // Rejects a length above the limit before allocating, so a corrupt
                                // prefix cannot request a huge array. The IllegalArgumentException
                                // carries the offending length and is caught at the outer catch.
                                if (publicKeyLength > maxKeyBytesLimit) {
                                    throw new IllegalArgumentException(decryptSite4(oversizedKeyMsgIndex, seedU ^ seedL) + publicKeyLength);
                                }
                                byte[] pubKeyData = new byte[publicKeyLength];
                                // readFully throws EOFException if the blob is shorter than the
                                // prefix claims; that exception also ends in the outer catch.
                                dataInputStream.readFully(pubKeyData);
                                // The private length uses its own floor and limit fields, separate
                                // from those for the public length.
                                int privKeyLength = Math.max(dataInputStream.readInt(), maxLengthIndex);
                                if (privKeyLength > maxKeyLengthLimit) {
                                    throw new IllegalArgumentException(decryptSite5(maxKeyLengthIndex, seedZ ^ seedG) + privKeyLength);
                                }
                                byte[] privKeyData = new byte[privKeyLength];
                                dataInputStream.readFully(privKeyData);
                                keyPair = buildKeyPair(pubKeyData, privKeyData);
                            }
                        }
                    } catch (Throwable throwable) {
                        // Closes the result set before rethrowing, because the try-with-resources
                        // covers only the statement.
                        if (Collections.singletonList(descriptorReader).get(closeCheckIndexG) != null) {
                            descriptorReader.close();
                        }
                        // Rethrowing lets the try-with-resources close the statement, and the
                        // exception then reaches the catch below.
                        throw throwable;
                    }
                    if (Collections.singletonList(descriptorReader).get(nullCheckIndex) != null) {
                        descriptorReader.close();
                    }
                }
            } catch (Exception exception) {
                Logger2.logError(decryptSite6(argCountF, seedY), exception, new Object[nullArgCount]);
                return null;
            }
            // Reached with keyPair still null only when the lookup found no row or an empty blob.
            if (keyPair == null) {
                try {
                    // The store statement's format comes from decrypt site 7; the key, column and
                    // table names fill the three argument slots named by the index fields.
                    String query = decryptSite7(algorithmIndex & argSlotC, seedD);
                    Object[] args = new Object[selectArgCount];
                    args[argSlotD] = Clock.keyName.decryptString(new Object[argCountI]);
                    args[closeCheckIndexB] = Clock.columnName.decryptString(new Object[argCountE]);
                    args[errorIndexA] = Clock.tableName.decryptString(new Object[selectArgCountB]);
                    String sql = String.format(query, args);
                    try (PreparedStatement preparedStatement = connection.prepareStatement(sql)) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                        // Started before generation, so the closing log line reports the time
                        // taken to generate and store the pair.
                        Stopwatch stopwatch = new Stopwatch();
                        // Messages.isSecondaryFlagSet selects between two decrypted start
                        // messages.
                        Logger2.log(
                                Messages.isSecondaryFlagSet() ? decryptSite8(argSlotA & argSlotB, seedE)
                                        : decryptSite9(errorIndexC, seedJ ^ seedAA), new Object[logArgCount]);
                        try {
                            // The algorithm name comes from decrypt site 10, and the generator is
                            // initialized with keySizeBits.
                            KeyPairGenerator keyGen = KeyPairGenerator
                                    .getInstance(decryptSite10(argCountG, seedP));
                            keyGen.initialize(keySizeBits);
                            keyPair = keyGen.generateKeyPair();
                        } catch (Exception exception) {
                            throw new RuntimeException(
                                    decryptSite11(keyGenErrorIndex, seedN), exception);
                        }
                        PublicKey publicKey = keyPair.getPublic();
                        byte[] pubKeyEncoded = publicKey.getEncoded();
                        // Writes the same layout the reader expects: writeInt is big-endian,
                        // matching readInt. A 294-byte public encoding becomes the four bytes 00
                        // 00 01 26 followed by those 294 bytes, and the private encoding follows
                        // in the same form.
                        dataOutputStream.writeInt(pubKeyEncoded.length);
                        dataOutputStream.write(pubKeyEncoded);
                        PrivateKey privateKey = keyPair.getPrivate();
                        byte[] privKeyEncoded = privateKey.getEncoded();
                        dataOutputStream.writeInt(privKeyEncoded.length);
                        dataOutputStream.write(privKeyEncoded);
                        byte[] keyBytes = byteArrayOutputStream.toByteArray();
                        // Binds the serialized blob and the string from decrypt site 12 at the
                        // positions given by keyBlobIndex and insertIndex.
                        preparedStatement.setBytes(keyBlobIndex, keyBytes);
                        preparedStatement.setString(insertIndex, decryptSite12(keyIndexE, insertSeed));
                        int affectedRows = preparedStatement.executeUpdate();
                        // A count of zero means the first statement changed no row, so a second
                        // statement built from a different format is run with the same string and
                        // blob.
                        if (affectedRows == 0) {
                            try {
                                String selectQuery = decryptSite13(keyPairFlag, blobSeedA ^ seedQ);
                                Object[] selectArgs = new Object[errorIndexB];
                                selectArgs[nullIndexB] = Clock.keyName.decryptString(new Object[argCountH]);
                                selectArgs[paramIndexC] = Clock.tableName.decryptString(new Object[argCountC]);
                                selectArgs[paramIndexA] = Clock.columnName.decryptString(new Object[paramIndexB]);
                                String selectSql = String.format(selectQuery, selectArgs);
                                try (PreparedStatement selectStatement = connection.prepareStatement(selectSql)) {
                                    // Rebinds the same blob, this time at the parameter positions
                                    // this statement uses.
                                    selectStatement.setString(keyBlobIndexB, decryptSite14(keyIndexF & statementIndexB, pairSeed));
                                    selectStatement.setBytes(keyIndexD, keyBytes);
                                    selectStatement.execute();
                                }
                            } catch (Exception exception2) {
                                // If the fallback statement fails, the pair is not returned even
                                // though it was generated; the caller receives null.
                                Logger2.logError(decryptSite15(keyBlobIndexC, seedK ^ seedH), exception2, new Object[logArgCountB]);
                                return null;
                            }
                        }
                        // Reports the elapsed seconds between two decrypted fragments. The flag
                        // picks one of two pairs of fragments, matching the choice made for the
                        // start message.
                        Logger2.log(Messages.isSecondaryFlagSet()
                                ? decryptSite16(constC2 & intConstC, seedV) + stopwatch.formatSeconds() + decryptSite17(keyIndexC, seedW ^ seedO)
                                : decryptSite18(keyPairIndex, seedF ^ seedAB) + stopwatch.formatSeconds() + decryptSite19(maskIndexB & closeArgIndex, blobSeedB), new Object[commitArgCount]);
                    }
                } catch (Exception exception3) {
                    // Covers failures in building the statement, in generation and in
                    // serialization; each is logged and null is returned.
                    Logger2.logError(decryptSite20(keyStringIndexB, seedM ^ seedI), exception3, new Object[closeCheckIndexF]);
                    return null;
                }
            }
            // Reached with a pair that was either read back or generated and stored.
            return new KeyPairHolder(keyPair);
        } finally {
            // The connection is closed only when the element fetched from the singleton list is
            // non-null.
            if (Collections.singletonList(poolable).get(closeCheckIndexA) != null) {
                poolable.close();
            }
        }
    }

    /**
     * Declares a generic throwable type so the compiler accepts throwing any Throwable unchecked.
     * The RuntimeException return type lets callers write throw rethrow(t), so flow analysis sees
     * the statement ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Each value is computed with shifts, reversals and masks at class load. Every field used
        // by loadKeyPair must be assigned here before that method runs.
        queryArgCount = (0 >>> 79 | 0 << -79) & ~0;
        maxEncodedLength = 4096 >>> 204 | 4096 << ~204 + 1;
        maskIndex = (-1 >>> 239 | -1 << ~239 + 1) & ~0;
        blobSeedC = Long.reverse(-649239571173835051L);
        argCountD = (64 >>> 165 | 64 << ~165 + 1) & ~0;
        nullArgIndexA = Integer.reverse(0);
        nullArgIndexC = Integer.reverse(0);
        nullArgIndexB = (64 >>> 230 | 64 << -230) & ~0;
        statementIndexC = 0 >>> 153 | 0 << -153;
        keyStringIndex = 8388608 >>> 215 | 8388608 << ~215 + 1;
        statementIndex = 16 >>> 3 | 16 << -3;
        seedS = Long.reverse(-649239571173835051L);
        emptyArgIndex = Integer.reverse(0);
        maxKeyLengthFloor = 0 >>> 247 | 0 << ~247 + 1;
        maxKeyBytesLimit = Integer.reverse(512);
        oversizedKeyMsgIndex = Integer.reverse(-1073741824);
        seedU = Long.reverse(3097755318798417621L);
        seedL = Long.reverse(-2594073385365405696L);
        maxLengthIndex = 0 >>> 121 | 0 << ~121 + 1;
        maxKeyLengthLimit = (8388608 >>> 33 | 8388608 << ~33 + 1) & ~0;
        maxKeyLengthIndex = Integer.reverse(536870912);
        seedZ = Long.reverse(3097755318798417621L);
        seedG = Long.reverse(-2594073385365405696L);
        nullCheckIndex = Integer.reverse(0);
        closeCheckIndexG = 0 >>> 91 | 0 << ~91 + 1;
        argCountF = 5242880 >>> 52 | 5242880 << -52;
        seedY = Long.reverse(-649239571173835051L);
        nullArgCount = 0 >>> 79 | 0 << ~79 + 1;
        nullCheckIndexC = Integer.reverse(0);
        algorithmIndex = Integer.reverse(1610612736);
        argSlotC = Integer.reverse(-1);
        seedD = Long.reverse(-649239571173835051L);
        selectArgCount = Integer.reverse(-1073741824);
        argSlotD = Integer.reverse(0);
        argCountI = (0 >>> 33 | 0 << -33) & ~0;
        closeCheckIndexB = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191) & ~0;
        argCountE = 0 >>> 59 | 0 << ~59 + 1;
        errorIndexA = 256 >>> 7 | 256 << ~7 + 1;
        selectArgCountB = Integer.reverse(0);
        argSlotA = Integer.reverse(-536870912);
        argSlotB = Integer.reverse(-1);
        seedE = Long.reverse(-649239571173835051L);
        errorIndexC = Integer.reverse(268435456);
        seedJ = Long.reverse(3097755318798417621L);
        seedAA = Long.reverse(-2594073385365405696L);
        logArgCount = (0 >>> 189 | 0 << ~189 + 1) & ~0;
        argCountG = 589824 >>> 208 | 589824 << -208;
        seedP = Long.reverse(-649239571173835051L);
        keySizeBits = (4 >>> 118 | 4 << ~118 + 1) & ~0;
        keyGenErrorIndex = 1073741825 >>> 29 | 1073741825 << -29;
        seedN = Long.reverse(-649239571173835051L);
        keyBlobIndex = Integer.reverse(Integer.MIN_VALUE);
        insertIndex = (2097152 >>> 84 | 2097152 << ~84 + 1) & ~0;
        keyIndexE = Integer.reverse(-805306368);
        insertSeed = Long.reverse(-649239571173835051L);
        keyPairFlag = Integer.reverse(805306368);
        blobSeedA = Long.reverse(3097755318798417621L);
        seedQ = Long.reverse(-2594073385365405696L);
        errorIndexB = Integer.reverse(-1073741824);
        nullIndexB = Integer.reverse(0);
        argCountH = Integer.reverse(0);
        paramIndexC = Integer.reverse(Integer.MIN_VALUE);
        argCountC = 0 >>> 186 | 0 << ~186 + 1;
        paramIndexA = 32768 >>> 110 | 32768 << -110;
        paramIndexB = (0 >>> 4 | 0 << -4) & ~0;
        keyBlobIndexB = Integer.reverse(Integer.MIN_VALUE);
        keyIndexF = Integer.reverse(-1342177280);
        statementIndexB = Integer.reverse(-1);
        pairSeed = Long.reverse(-649239571173835051L);
        keyIndexD = Integer.reverse(1073741824);
        keyBlobIndexC = Integer.reverse(1879048192);
        seedK = Long.reverse(3097755318798417621L);
        seedH = Long.reverse(-2594073385365405696L);
        logArgCountB = (0 >>> 153 | 0 << -153) & ~0;
        closeCheckIndexD = Integer.reverse(0);
        constC2 = Integer.reverse(-268435456);
        intConstC = Integer.reverse(-1);
        seedV = Long.reverse(-649239571173835051L);
        keyIndexC = (Integer.MIN_VALUE >>> 123 | Integer.MIN_VALUE << -123) & ~0;
        seedW = Long.reverse(3097755318798417621L);
        seedO = Long.reverse(-2594073385365405696L);
        keyPairIndex = (536870914 >>> 189 | 536870914 << -189) & ~0;
        seedF = Long.reverse(3097755318798417621L);
        seedAB = Long.reverse(-2594073385365405696L);
        maskIndexB = (150994944 >>> 55 | 150994944 << ~55 + 1) & ~0;
        closeArgIndex = Integer.reverse(-1);
        blobSeedB = Long.reverse(-649239571173835051L);
        commitArgCount = (0 >>> 101 | 0 << -101) & ~0;
        keyStringIndexB = Integer.reverse(-939524096);
        seedM = Long.reverse(3097755318798417621L);
        seedI = Long.reverse(-2594073385365405696L);
        closeCheckIndexF = Integer.reverse(0);
        closeCheckIndexE = Integer.reverse(0);
        closeCheckIndexC = (0 >>> 95 | 0 << ~95 + 1) & ~0;
        closeCheckIndexA = 0 >>> 78 | 0 << ~78 + 1;
        keyFactoryNameIndex = 655360 >>> 207 | 655360 << -207;
        seedX = Long.reverse(3097755318798417621L);
        seedR = Long.reverse(-2594073385365405696L);
        stringArrayLength = Integer.reverse(-1476395008);
        cacheLength = (1409286144 >>> 58 | 1409286144 << ~58 + 1) & ~0;
        // Both arrays must be allocated before initDecryptedStrings writes into decryptedStrings
        // and before a() reads either array. decryptCache is sized by stringArrayLength and
        // decryptedStrings by cacheLength.
        decryptCache = new String[stringArrayLength];
        decryptedStrings = new String[cacheLength];
        // Runs last because it fills decryptedStrings, which is allocated on the line above.
        initDecryptedStrings();
    }

    /**
     * Decrypts and memoizes the ciphertext at index. The seed is XORed with 59 and the same mask
     * as in initDecryptedStrings, then split big-endian into an 8-byte DES key. The Base64-decoded
     * entry of decryptedStrings is decrypted with a zero IV, and the UTF-8 result is stored in
     * decryptCache. Later calls with the same index skip the cipher and return the stored value.
     * An out-of-range index throws ArrayIndexOutOfBoundsException, and a wrong key or corrupt data
     * surfaces as BadPaddingException or IllegalBlockSizeException.
     */
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on seed. Callers that pass the same index with a different seed
        // after the first call still get the memoized value.
        long cipherKey = seed ^ 59L ^ 0x6dca2e4bbef72721L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << 8 * i >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    /**
     * Returns the decrypted string for (arg0, arg1) through the call site kept in cell 0. The
     * first call links the site with CallSiteCache.site and stores it, or stores the LinkageError
     * if linking failed. After that, linked.get() either returns the site or rethrows the stored
     * error on every call. invokeExact needs the target to have exactly the (int, long) to String
     * type, which site() checks against decryptType.
     */
    private static String decryptSite0(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are the lookup, an empty name and the type, so the type sits at
                // index 2 where CallSiteCache.site compares it with the target's type.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // Passes through anything the target throws, checked or not, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves and caches, in cell 1, the static method handle used to bootstrap every decrypt
     * call site. A ReflectiveOperationException is converted into a LinkageError by
     * CallSiteCache.failure. Once stored, that error is rethrown by each later call to get()
     * instead of resolving the handle again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(ConnectionLookup.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds the (Lookup, String, MethodType) to Object type, the same signature as the bootstrap
     * method above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds the (int, long) to String type that each decrypt site's target must match exactly for
     * invokeExact to succeed.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decryptSite0, using cell 2; it supplies the leading fragment of the
     * lookup statement.
     */
    private static String decryptSite1(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the fragment that follows the table name in the lookup statement.
     */
    private static String decryptSite2(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the string bound as the lookup statement's parameter.
     */
    private static String decryptSite3(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the message for a public key length above its limit.
     */
    private static String decryptSite4(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the message for a private key length above its limit.
     */
    private static String decryptSite5(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the message logged when reading or parsing the stored pair fails.
     */
    private static String decryptSite6(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the format for the statement that stores a new pair.
     */
    private static String decryptSite7(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the start message used when the secondary flag is set.
     */
    private static String decryptSite8(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the start message used when the flag is not set.
     */
    private static String decryptSite9(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the algorithm name passed to KeyPairGenerator.getInstance.
     */
    private static String decryptSite10(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the message attached to a generator failure.
     */
    private static String decryptSite11(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the string bound beside the blob in the first store statement.
     */
    private static String decryptSite12(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the format for the fallback statement that runs when no row was changed.
     */
    private static String decryptSite13(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the string bound in the fallback statement.
     */
    private static String decryptSite14(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the message logged when the fallback statement fails.
     */
    private static String decryptSite15(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the leading fragment of the finish message when the flag is set.
     */
    private static String decryptSite16(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the fragment after the elapsed seconds when the flag is set.
     */
    private static String decryptSite17(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the leading fragment of the finish message when the flag is not set.
     */
    private static String decryptSite18(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the fragment after the elapsed seconds when the flag is not set.
     */
    private static String decryptSite19(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21; supplies the message logged when generating or storing the pair fails.
     */
    private static String decryptSite20(int arg0, long arg1) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Write-once holder for either a linked value or the LinkageError raised while linking it. The
     * cells array is shared by all decrypt sites and by bootstrapHandle.
     */
    private final static class CallSiteCache {

        /**
         * Has 22 slots: cell 0 and cells 2 through 21 for the decrypt sites, and cell 1 for the
         * bootstrap handle.
         */
        final static AtomicReferenceArray<ConnectionLookup.CallSiteCache> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only while the cell is empty. When threads race, every
         * one of them returns the entry that won, and a success stored first is never replaced by
         * a later error.
         */
        static ConnectionLookup.CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new ConnectionLookup.CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored linkage failure is rethrown each time the cell is read, so a site that failed
         * to link keeps failing with the same error.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals the requested type. The ClassCastException and
         * WrongMethodTypeException thrown by those checks are not Errors, so the second catch
         * wraps them in BootstrapMethodError. Errors raised inside the bootstrap propagate
         * unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, and otherwise
         * throws BootstrapMethodError. The bootstrap result is passed through an identity handle
         * for the class at arguments[2], which checks that the result fits that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as
         * is. Otherwise IllegalAccessException maps to IllegalAccessError, NoSuchMethodException
         * to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. The cause is set to the exception's own cause when there
         * is one, and otherwise to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow; the declared return type lets callers write
         * throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
