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

public class AccountLookup {

    private static int insertRowNameId;
    private static int updateTableArgCount;
    private static int keyPairAlgorithmId;
    private static long loadFailedKey;
    private static int resultCloseOnErrorIndex;
    private static long generateFailedKeyMask;
    private static int selectTableSlot;
    private static int insertTableArgCount;
    private static int maxPublicKeyLength;
    private static int selectNameParam;
    private static int generateFailedArgCount;
    private static int selectColumnCount;
    private static int keySize;
    private static int updateDataSlot;
    private static int insertFailedCloseIndex;
    private static long insertFailedKey;
    private static long updateQueryKeyMask;
    private static int minPublicKeyLength;
    private static int generatedNoticeHeadId;
    private static int resultCloseIndex;
    private static int loadFailedId;
    private static int insertDataSlot;
    private static int insertColumnCount;
    private static int generateFailedCloseIndex;
    private static int selectHeadId = (0 >>> 187 | 0 << ~187 + 1) & ~0;
    private static long keyPairAlgorithmKey;
    private static long stringSeed;
    private static int generatedNoticeAltTailId;
    private static int updateQueryId;
    private static long selectTailKey;
    private static int insertQueryId;
    private static long insertQueryKey;
    private static long loadFailedKeyMask;
    private static int selectNameColumnArgCount;
    private static long keyPairAlgorithmKeyMask;
    private static int updateNameSlot;
    private static int publicKeyTooLongId;
    private static int selectDataArgCount;
    private static int doneCloseIndex;
    private static int insertDataArgCount;
    private static int minPrivateKeyLength;
    private static long generatingNoticeAltKey;
    private static long insertFailedKeyMask;
    private static long generatingNoticeKeyMask;
    private static int decodedCount;
    private static int publicKeyTooLongIdMask;
    private static long selectHeadKey = Long.reverse(-5339890081512587486L);
    private static long insertRowNameKey;
    private static long updateRowNameKey;
    private static int maxPrivateKeyLength;
    private static int generateFailedId;
    private static long keyAlgorithmKeyMask;
    private static int loadFailedArgCount;
    private static long publicKeyTooLongKey;
    private static int insertTableSlot;
    private static int selectDataSlot;
    private static int updateDataParam;
    private static String[] decodedStrings;
    private static long keyAlgorithmKey;
    private static int readDataArgCount;
    private static long generatedNoticeTailKey;
    private static int updateNameArgCount;
    private static long generatedNoticeAltTailKeyMask;
    private static int insertNameSlot;
    private static int updateNameParam;
    private static long keyGenerationFailedKey;
    private static int generatingNoticeArgCount;
    private static int selectTableArgCount;
    private static int generatingNoticeId;
    private static int insertFailedId;
    private static long privateKeyTooLongKeyMask;
    private static int insertNameParam;
    private static long generatingNoticeKey;
    private static int encodedCount;
    private static int updateColumnCount;
    private static int generatedNoticeArgCount;
    private static int selectTailIdMask;
    private static long selectHeadKeyMask = Long.reverse(5332261958806667264L);
    private static int keyAlgorithmId;
    private static long generatedNoticeAltTailKey;
    private static int loadFailedCloseIndex;
    private static long generateFailedKey;
    private static long generatedNoticeHeadKey;
    private static int insertDataParam;
    private static int insertNameArgCount;
    private static int insertFailedArgCount;
    private static int keyGenerationFailedId;
    private static long updateQueryKey;
    private static String[] encodedStrings;
    private static int updateTableSlot;
    private static int selectRowNameId;
    private static int generatingNoticeAltId;
    private static int generatedNoticeAltHeadId;
    private static int selectTailId;
    private static int generatedNoticeTailId;
    private static long privateKeyTooLongKey;
    private static int updateDataArgCount;
    private static long generatedNoticeAltHeadKey;
    private static long generatingNoticeAltKeyMask;
    private static int privateKeyTooLongId;
    private static int updateRowNameId;
    private static int abortCloseIndex;
    private static long selectRowNameKey;

    private static KeyPair buildKeyPair(byte[] publicKeyBytes, byte[] privateKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(AccountLookup.keyAlgorithm(keyAlgorithmId, keyAlgorithmKey ^ keyAlgorithmKeyMask));
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
        PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);
        return new KeyPair(publicKey, privateKey);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x52L ^ 0xcf74d37b4a7e3f39L;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 34, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Nullable
    public static KeyPairHolder getKeyPair(SqlOptions options) throws SQLException {
        ConnectionScope scope = options.openScope();
        KeyPairHolder loadFailedResult;
        loadFailed: {
            KeyPairHolder generateFailedResult;
            generateFailed: {
                KeyPairHolder result;
                done: {
                    KeyPairHolder insertFailedResult;
                    insertFailed: {
                        try {
                            Connection connection = scope.getConnection();
                            KeyPair keyPair = null;
                            try {
                                String sql = AccountLookup.selectQueryHead(selectHeadId, selectHeadKey ^ selectHeadKeyMask)
                                        + SqlTableNames.NAME_COLUMN.resolve(new Object[selectNameColumnArgCount])
                                        + AccountLookup.selectQueryTail(selectTailId & selectTailIdMask, selectTailKey);
                                Object[] formatArgs = new Object[selectColumnCount];
                                formatArgs[selectDataSlot] = SqlTableNames.DATA_COLUMN.resolve(new Object[selectDataArgCount]);
                                formatArgs[selectTableSlot] = SqlTableNames.TABLE.resolve(new Object[selectTableArgCount]);
                                try (PreparedStatement statement = connection.prepareStatement(String.format(sql, formatArgs))) {
                                    statement.setString(selectNameParam, AccountLookup.selectRowName(selectRowNameId, selectRowNameKey));
                                    ResultSet resultSet = statement.executeQuery();
                                    try {
                                        if (resultSet.next()) {
                                            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(resultSet.getBytes(SqlTableNames.DATA_COLUMN.resolve(new Object[readDataArgCount]))));
                                            if (dataInputStream.available() > 0) {
                                                int publicKeyLength = Math.max(dataInputStream.readInt(), minPublicKeyLength);
                                                if (publicKeyLength > maxPublicKeyLength) {
                                                    throw new IllegalArgumentException(AccountLookup.publicKeyTooLong(publicKeyTooLongId & publicKeyTooLongIdMask, publicKeyTooLongKey) + publicKeyLength);
                                                }
                                                byte[] publicKeyBytes = new byte[publicKeyLength];
                                                dataInputStream.readFully(publicKeyBytes);
                                                int privateKeyLength = Math.max(dataInputStream.readInt(), minPrivateKeyLength);
                                                if (privateKeyLength > maxPrivateKeyLength) {
                                                    throw new IllegalArgumentException(AccountLookup.privateKeyTooLong(privateKeyTooLongId, privateKeyTooLongKey ^ privateKeyTooLongKeyMask) + privateKeyLength);
                                                }
                                                byte[] privateKeyBytes = new byte[privateKeyLength];
                                                dataInputStream.readFully(privateKeyBytes);
                                                keyPair = AccountLookup.buildKeyPair(publicKeyBytes, privateKeyBytes);
                                            }
                                        }
                                    } catch (Throwable t) {
                                        if (Collections.singletonList(resultSet).get(resultCloseOnErrorIndex) != null) {
                                            resultSet.close();
                                        }
                                        throw t;
                                    }
                                    if (Collections.singletonList(resultSet).get(resultCloseIndex) != null) {
                                        resultSet.close();
                                    }
                                }
                            } catch (Exception exception) {
                                ErrorLogger.error(AccountLookup.loadFailedMessage(loadFailedId, loadFailedKey ^ loadFailedKeyMask), exception,
                                        new Object[loadFailedArgCount]);
                                loadFailedResult = null;
                                break loadFailed;
                            }
                            generated: {
                                if (keyPair == null) {
                                    try {
                                        String sql = AccountLookup.updateQuery(updateQueryId, updateQueryKey ^ updateQueryKeyMask);
                                        Object[] formatArgs = new Object[updateColumnCount];
                                        formatArgs[updateTableSlot] = SqlTableNames.TABLE.resolve(new Object[updateTableArgCount]);
                                        formatArgs[updateDataSlot] = SqlTableNames.DATA_COLUMN.resolve(new Object[updateDataArgCount]);
                                        formatArgs[updateNameSlot] = SqlTableNames.NAME_COLUMN.resolve(new Object[updateNameArgCount]);
                                        stored: {
                                            try (PreparedStatement statement = connection.prepareStatement(String.format(sql, formatArgs))) {
                                                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                                                DataOutputStream stream = new DataOutputStream(byteStream);
                                                LogFormatter logFormatter = new LogFormatter();
                                                ErrorLogger.info(LocaleMessageSender.isFlagSetB()
                                                        ? AccountLookup.generatingNotice(generatingNoticeId, generatingNoticeKey ^ generatingNoticeKeyMask)
                                                        : AccountLookup.generatingNoticeAlt(generatingNoticeAltId, generatingNoticeAltKey ^ generatingNoticeAltKeyMask),
                                                        new Object[generatingNoticeArgCount]);

                                                try {
                                                    KeyPairGenerator generator = KeyPairGenerator.getInstance(AccountLookup.keyPairAlgorithm(keyPairAlgorithmId,
                                                            keyPairAlgorithmKey ^ keyPairAlgorithmKeyMask));
                                                    generator.initialize(keySize);
                                                    keyPair = generator.generateKeyPair();
                                                } catch (Exception exception) {
                                                    throw new RuntimeException(AccountLookup.keyGenerationFailedMessage(keyGenerationFailedId, keyGenerationFailedKey), exception);
                                                }

                                                // Stored layout: length-prefixed public key, then length-prefixed private key.
                                                byte[] publicKeyBytes = keyPair.getPublic().getEncoded();
                                                stream.writeInt(publicKeyBytes.length);
                                                stream.write(publicKeyBytes);
                                                byte[] privateKeyBytes = keyPair.getPrivate().getEncoded();
                                                stream.writeInt(privateKeyBytes.length);
                                                stream.write(privateKeyBytes);
                                                byte[] byteArray = byteStream.toByteArray();
                                                statement.setBytes(updateDataParam, byteArray);
                                                statement.setString(updateNameParam, AccountLookup.updateRowName(updateRowNameId, updateRowNameKey));

                                                if (statement.executeUpdate() == 0) {
                                                    try {
                                                        String insertSql = AccountLookup.insertQuery(insertQueryId, insertQueryKey);
                                                        Object[] insertArgs = new Object[insertColumnCount];
                                                        insertArgs[insertTableSlot] = SqlTableNames.TABLE.resolve(new Object[insertTableArgCount]);
                                                        insertArgs[insertNameSlot] = SqlTableNames.NAME_COLUMN.resolve(new Object[insertNameArgCount]);
                                                        insertArgs[insertDataSlot] = SqlTableNames.DATA_COLUMN.resolve(new Object[insertDataArgCount]);
                                                        try (PreparedStatement insertStatement = connection.prepareStatement(String.format(insertSql, insertArgs))) {
                                                            insertStatement.setString(insertNameParam, AccountLookup.insertRowName(insertRowNameId, insertRowNameKey));
                                                            insertStatement.setBytes(insertDataParam, byteArray);
                                                            insertStatement.execute();
                                                        }
                                                    } catch (Exception exception) {
                                                        ErrorLogger.error(AccountLookup.insertFailedMessage(insertFailedId, insertFailedKey ^ insertFailedKeyMask), exception,
                                                                new Object[insertFailedArgCount]);
                                                        insertFailedResult = null;
                                                        break stored;
                                                    }
                                                }

                                                ErrorLogger.info(LocaleMessageSender.isFlagSetB()
                                                        ? AccountLookup.generatedNoticeHead(generatedNoticeHeadId, generatedNoticeHeadKey) + logFormatter.formatElapsedSeconds()
                                                        + AccountLookup.generatedNoticeTail(generatedNoticeTailId, generatedNoticeTailKey)
                                                        : AccountLookup.generatedNoticeAltHead(generatedNoticeAltHeadId, generatedNoticeAltHeadKey) + logFormatter.formatElapsedSeconds()
                                                        + AccountLookup.generatedNoticeAltTail(generatedNoticeAltTailId, generatedNoticeAltTailKey ^ generatedNoticeAltTailKeyMask),
                                                        new Object[generatedNoticeArgCount]);
                                            }
                                            break generated;
                                        }
                                        break insertFailed;
                                    } catch (Exception exception) {
                                        ErrorLogger.error(AccountLookup.generateFailedMessage(generateFailedId, generateFailedKey ^ generateFailedKeyMask), exception,
                                                new Object[generateFailedArgCount]);
                                        generateFailedResult = null;
                                        break generateFailed;
                                    }
                                }
                            }
                            result = new KeyPairHolder(keyPair);
                            break done;
                        } catch (Throwable throwable) {
                            if (Collections.singletonList(scope).get(abortCloseIndex) != null) {
                                scope.close();
                            }
                            throw throwable;
                        }
                    }
                    if (Collections.singletonList(scope).get(insertFailedCloseIndex) != null) {
                        scope.close();
                    }
                    return insertFailedResult;
                }
                if (Collections.singletonList(scope).get(doneCloseIndex) != null) {
                    scope.close();
                }
                return result;
            }
            if (Collections.singletonList(scope).get(generateFailedCloseIndex) != null) {
                scope.close();
            }
            return generateFailedResult;
        }
        if (Collections.singletonList(scope).get(loadFailedCloseIndex) != null) {
            scope.close();
        }
        return loadFailedResult;
    }

    // Links each string call site to the decoder method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(AccountLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E(
                            "", (byte) 59, 69), AccountLookup.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E(
                    "", (byte) 59, 69) + name + StringDecoder7.F(
                            "", (byte) 59, 70) + type.toString(), e);
        }
    }

    static {
        selectNameColumnArgCount = Integer.reverse(0);
        selectTailId = 128 >>> 7 | 128 << ~7 + 1;
        selectTailIdMask = Integer.reverse(-1);
        selectTailKey = Long.reverse(-7628122705920222L);
        selectColumnCount = 2048 >>> 106 | 2048 << -106;
        selectDataSlot = Integer.reverse(0);
        selectDataArgCount = 0 >>> 251 | 0 << -251;
        selectTableSlot = 2048 >>> 75 | 2048 << -75;
        selectTableArgCount = 0 >>> 109 | 0 << -109;
        selectNameParam = Integer.reverse(Integer.MIN_VALUE);
        selectRowNameId = 33554432 >>> 24 | 33554432 << -24;
        selectRowNameKey = Long.reverse(-7628122705920222L);
        readDataArgCount = (0 >>> 54 | 0 << ~54 + 1) & ~0;
        minPublicKeyLength = Integer.reverse(0);
        maxPublicKeyLength = (4096 >>> 86 | 4096 << ~86 + 1) & ~0;
        publicKeyTooLongId = Integer.reverse(-1073741824);
        publicKeyTooLongIdMask = (-1 >>> 159 | -1 << ~159 + 1) & ~0;
        publicKeyTooLongKey = Long.reverse(-7628122705920222L);
        minPrivateKeyLength = (0 >>> 101 | 0 << -101) & ~0;
        maxPrivateKeyLength = Integer.MIN_VALUE >>> 201 | Integer.MIN_VALUE << ~201 + 1;
        privateKeyTooLongId = Integer.reverse(536870912);
        privateKeyTooLongKey = Long.reverse(-5339890081512587486L);
        privateKeyTooLongKeyMask = Long.reverse(5332261958806667264L);
        resultCloseIndex = Integer.reverse(0);
        resultCloseOnErrorIndex = 0 >>> 59 | 0 << ~59 + 1;
        loadFailedId = Integer.reverse(-1610612736);
        loadFailedKey = Long.reverse(-5339890081512587486L);
        loadFailedKeyMask = Long.reverse(5332261958806667264L);
        loadFailedArgCount = Integer.reverse(0);
        loadFailedCloseIndex = 0 >>> 206 | 0 << -206;
        updateQueryId = (6144 >>> 170 | 6144 << ~170 + 1) & ~0;
        updateQueryKey = Long.reverse(-5339890081512587486L);
        updateQueryKeyMask = Long.reverse(5332261958806667264L);
        updateColumnCount = (98304 >>> 79 | 98304 << ~79 + 1) & ~0;
        updateTableSlot = Integer.reverse(0);
        updateTableArgCount = Integer.reverse(0);
        updateDataSlot = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        updateDataArgCount = 0 >>> 114 | 0 << -114;
        updateNameSlot = Integer.reverse(1073741824);
        updateNameArgCount = 0 >>> 65 | 0 << ~65 + 1;
        generatingNoticeId = Integer.reverse(-536870912);
        generatingNoticeKey = Long.reverse(-5339890081512587486L);
        generatingNoticeKeyMask = Long.reverse(5332261958806667264L);
        generatingNoticeAltId = 32768 >>> 44 | 32768 << ~44 + 1;
        generatingNoticeAltKey = Long.reverse(-5339890081512587486L);
        generatingNoticeAltKeyMask = Long.reverse(5332261958806667264L);
        generatingNoticeArgCount = Integer.reverse(0);
        keyPairAlgorithmId = Integer.reverse(-1879048192);
        keyPairAlgorithmKey = Long.reverse(-5339890081512587486L);
        keyPairAlgorithmKeyMask = Long.reverse(5332261958806667264L);
        keySize = 1024 >>> 254 | 1024 << ~254 + 1;
        keyGenerationFailedId = Integer.reverse(1342177280);
        keyGenerationFailedKey = Long.reverse(-7628122705920222L);
        updateDataParam = 128 >>> 7 | 128 << ~7 + 1;
        updateNameParam = (1024 >>> 73 | 1024 << -73) & ~0;
        updateRowNameId = (46137344 >>> 150 | 46137344 << ~150 + 1) & ~0;
        updateRowNameKey = Long.reverse(-7628122705920222L);
        insertQueryId = Integer.reverse(805306368);
        insertQueryKey = Long.reverse(-7628122705920222L);
        insertColumnCount = Integer.reverse(-1073741824);
        insertTableSlot = Integer.reverse(0);
        insertTableArgCount = Integer.reverse(0);
        insertNameSlot = 536870912 >>> 93 | 536870912 << ~93 + 1;
        insertNameArgCount = 0 >>> 57 | 0 << -57;
        insertDataSlot = Integer.reverse(1073741824);
        insertDataArgCount = Integer.reverse(0);
        insertNameParam = Integer.reverse(Integer.MIN_VALUE);
        insertRowNameId = 212992 >>> 174 | 212992 << ~174 + 1;
        insertRowNameKey = Long.reverse(-7628122705920222L);
        insertDataParam = Integer.reverse(1073741824);
        insertFailedId = Integer.reverse(1879048192);
        insertFailedKey = Long.reverse(-5339890081512587486L);
        insertFailedKeyMask = Long.reverse(5332261958806667264L);
        insertFailedArgCount = (0 >>> 115 | 0 << ~115 + 1) & ~0;
        insertFailedCloseIndex = (0 >>> 156 | 0 << -156) & ~0;
        generatedNoticeHeadId = 503316480 >>> 57 | 503316480 << -57;
        generatedNoticeHeadKey = Long.reverse(-7628122705920222L);
        generatedNoticeTailId = Integer.reverse(134217728);
        generatedNoticeTailKey = Long.reverse(-7628122705920222L);
        generatedNoticeAltHeadId = Integer.reverse(-2013265920);
        generatedNoticeAltHeadKey = Long.reverse(-7628122705920222L);
        generatedNoticeAltTailId = (301989888 >>> 184 | 301989888 << -184) & ~0;
        generatedNoticeAltTailKey = Long.reverse(-5339890081512587486L);
        generatedNoticeAltTailKeyMask = Long.reverse(5332261958806667264L);
        generatedNoticeArgCount = Integer.reverse(0);
        generateFailedId = 19922944 >>> 244 | 19922944 << -244;
        generateFailedKey = Long.reverse(-5339890081512587486L);
        generateFailedKeyMask = Long.reverse(5332261958806667264L);
        generateFailedArgCount = (0 >>> 240 | 0 << ~240 + 1) & ~0;
        generateFailedCloseIndex = Integer.reverse(0);
        doneCloseIndex = 0 >>> 70 | 0 << ~70 + 1;
        abortCloseIndex = 0 >>> 51 | 0 << ~51 + 1;
        keyAlgorithmId = Integer.reverse(671088640);
        keyAlgorithmKey = Long.reverse(-5339890081512587486L);
        keyAlgorithmKeyMask = Long.reverse(5332261958806667264L);
        decodedCount = Integer.reverse(-1476395008);
        encodedCount = 168 >>> 99 | 168 << -99;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            stringSeed = 4971679193913305005L;
            long key = stringSeed ^ 0xcf74d37b4a7e3f39L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 35, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 35, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 35, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 35, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 35, 65);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 35, 70);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 35, 68);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 35, 70);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 35, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 35, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 35, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 35, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 35, 65);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 35, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 35, 69);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 35, 70);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 35, 68);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 35, 67);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 35, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 35, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 35, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneaky(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string below is linked once through its own call-site cell.
    private static String keyAlgorithm(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountLookup.class, "", AccountLookup.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType textType() {
        Class<?>[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    private static String selectQueryHead(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String selectQueryTail(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String selectRowName(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String publicKeyTooLong(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String privateKeyTooLong(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String loadFailedMessage(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String updateQuery(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String generatingNotice(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String generatingNoticeAlt(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String keyPairAlgorithm(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String keyGenerationFailedMessage(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String updateRowName(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String insertQuery(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String insertRowName(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String insertFailedMessage(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String generatedNoticeHead(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String generatedNoticeTail(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String generatedNoticeAltHead(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String generatedNoticeAltTail(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String generateFailedMessage(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(AccountLookup.bootstrapHandle(), MethodHandles.lookup(), "", AccountLookup.textType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
