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

public class SecureKeyStore {
    private static long str9Key;
    private static long str13Key;
    private static int arg1SizeB;
    private static int stringIdxA;
    private static int arg0SizeB;
    private static long str1Key;
    private static int maxKeyBytesA;
    private static int arg0SizeA;
    private static int str8Idx;
    private static int arg1SizeA;
    private static int singletonIdxD;
    private static long str7Mask;
    private static String[] encodedStrings;
    private static long str11Mask;
    private static int str10IdxB;
    private static int str19Idx;
    private static long str0Key;
    private static long str7Key;
    private static int str9Idx;
    private static int arg0SizeC;
    private static int str15Idx;
    private static long str12Mask;
    private static int bytesIdxA;
    private static int str12Idx;
    private static int arrSizeC;
    private static int str2IdxA;
    private static long str11Key;
    private static long str12Key;
    private static int str17Idx;
    private static int keyParamIndex;
    private static int singletonIdxG;
    private static int stringIdxB;
    private static int arg0IdxA;
    private static int encodedCount;
    private static int bytesIdxB;
    private static int str3Idx;
    private static int str13Idx;
    private static long str8Key;
    private static long str18Key;
    private static int singletonIdxB;
    private static long str17Key;
    private static String[] decryptedCache;
    private static int str5IdxA;
    private static int arg0IdxC;
    private static int singletonIdxA;
    private static int arg2IdxB;
    private static long str0Mask;
    private static int minKeyBytes;
    private static long str4Key;
    private static long str15Key;
    private static int str7Idx;
    private static int str4Idx;
    private static int emptyArgSize;
    private static int singletonIdxC;
    private static int str14IdxB;
    private static int arrSizeB;
    private static long str16Key;
    private static long str10Key;
    private static int decryptedCount;
    private static long str14Key;
    private static int str6Idx;
    private static long str20Mask;
    private static long str15Mask;
    private static int str10IdxA;
    private static int arg2SizeB;
    private static long str3Mask;
    private static int str0Idx = Integer.reverse(0);
    private static int str5IdxB;
    private static long str3Key;
    private static long str20Key;
    private static int str20Idx;
    private static long str1Mask;
    private static int blobArgSize;
    private static long initKey;
    private static long str5Key;
    private static int str11Idx;
    private static int str1Idx;
    private static int str18IdxB;
    private static long str6Key;
    private static int minKeyBytesB;
    private static long str19Key;
    private static int arg1IdxA;
    private static int str14IdxA;
    private static long str6Mask;
    private static int str2IdxB;
    private static int maxKeyBytesB;
    private static long str2Key;
    private static long str8Mask;
    private static int arg2IdxC;
    private static int singletonIdxF;
    private static int keyBits;
    private static int singletonIdxE;
    private static int arg2SizeC;
    private static int arg1IdxB;
    private static int str16Idx;
    private static int argCount;
    private static int str18IdxA;
    private static int arg1SizeC;
    private static int arg0IdxB;
    private static int arg1IdxC;

    static {
        SecureKeyStore.str0Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str0Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.emptyArgSize = Integer.reverse(0);
        SecureKeyStore.str1Idx = 65536 >>> 16 | 65536 << -16;
        SecureKeyStore.str1Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str1Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.argCount = Integer.reverse(1073741824);
        SecureKeyStore.arg0IdxA = (0 >>> 150 | 0 << -150) & ~0;
        SecureKeyStore.arg0SizeA = Integer.reverse(0);
        SecureKeyStore.arg1IdxA = Integer.reverse(Integer.MIN_VALUE);
        SecureKeyStore.arg1SizeA = Integer.reverse(0);
        SecureKeyStore.keyParamIndex = Integer.reverse(Integer.MIN_VALUE);
        SecureKeyStore.str2IdxA = 2048 >>> 10 | 2048 << -10;
        SecureKeyStore.str2IdxB = Integer.reverse(-1);
        SecureKeyStore.str2Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.blobArgSize = 0 >>> 234 | 0 << -234;
        SecureKeyStore.minKeyBytes = Integer.reverse(0);
        SecureKeyStore.maxKeyBytesA = (4 >>> 140 | 4 << ~140 + 1) & ~0;
        SecureKeyStore.str3Idx = (3145728 >>> 148 | 3145728 << -148) & ~0;
        SecureKeyStore.str3Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str3Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.minKeyBytesB = Integer.reverse(0);
        SecureKeyStore.maxKeyBytesB = 131072 >>> 27 | 131072 << ~27 + 1;
        SecureKeyStore.str4Idx = 134217728 >>> 185 | 134217728 << ~185 + 1;
        SecureKeyStore.str4Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.singletonIdxB = 0 >>> 26 | 0 << ~26 + 1;
        SecureKeyStore.singletonIdxA = Integer.reverse(0);
        SecureKeyStore.str5IdxA = (1310720 >>> 178 | 1310720 << -178) & ~0;
        SecureKeyStore.str5IdxB = -1 >>> 36 | -1 << ~36 + 1;
        SecureKeyStore.str5Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.singletonIdxG = Integer.reverse(0);
        SecureKeyStore.str6Idx = Integer.reverse(1610612736);
        SecureKeyStore.str6Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str6Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.arrSizeB = Integer.reverse(-1073741824);
        SecureKeyStore.arg0IdxB = Integer.reverse(0);
        SecureKeyStore.arg0SizeB = Integer.reverse(0);
        SecureKeyStore.arg1IdxB = Integer.reverse(Integer.MIN_VALUE);
        SecureKeyStore.arg1SizeB = (0 >>> 116 | 0 << -116) & ~0;
        SecureKeyStore.arg2IdxB = 1024 >>> 73 | 1024 << ~73 + 1;
        SecureKeyStore.arg2SizeB = (0 >>> 173 | 0 << -173) & ~0;
        SecureKeyStore.str7Idx = (7168 >>> 234 | 7168 << ~234 + 1) & ~0;
        SecureKeyStore.str7Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str7Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.str8Idx = 2 >>> 94 | 2 << -94;
        SecureKeyStore.str8Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str8Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.str9Idx = Integer.reverse(-1879048192);
        SecureKeyStore.str9Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.keyBits = (134217728 >>> 175 | 134217728 << -175) & ~0;
        SecureKeyStore.str10IdxA = (5120 >>> 201 | 5120 << ~201 + 1) & ~0;
        SecureKeyStore.str10IdxB = -1 >>> 11 | -1 << -11;
        SecureKeyStore.str10Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.bytesIdxA = Integer.reverse(Integer.MIN_VALUE);
        SecureKeyStore.stringIdxA = (8192 >>> 172 | 8192 << ~172 + 1) & ~0;
        SecureKeyStore.str11Idx = (2883584 >>> 50 | 2883584 << -50) & ~0;
        SecureKeyStore.str11Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str11Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.str12Idx = (402653184 >>> 153 | 402653184 << ~153 + 1) & ~0;
        SecureKeyStore.str12Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str12Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.arrSizeC = 96 >>> 5 | 96 << ~5 + 1;
        SecureKeyStore.arg0IdxC = 0 >>> 59 | 0 << ~59 + 1;
        SecureKeyStore.arg0SizeC = (0 >>> 74 | 0 << -74) & ~0;
        SecureKeyStore.arg1IdxC = Integer.reverse(Integer.MIN_VALUE);
        SecureKeyStore.arg1SizeC = 0 >>> 209 | 0 << -209;
        SecureKeyStore.arg2IdxC = 8388608 >>> 150 | 8388608 << ~150 + 1;
        SecureKeyStore.arg2SizeC = Integer.reverse(0);
        SecureKeyStore.stringIdxB = Integer.reverse(Integer.MIN_VALUE);
        SecureKeyStore.str13Idx = Integer.reverse(-1342177280);
        SecureKeyStore.str13Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.bytesIdxB = Integer.reverse(1073741824);
        SecureKeyStore.str14IdxA = Integer.reverse(1879048192);
        SecureKeyStore.str14IdxB = (-1 >>> 242 | -1 << ~242 + 1) & ~0;
        SecureKeyStore.str14Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.singletonIdxD = Integer.reverse(0);
        SecureKeyStore.str15Idx = (480 >>> 197 | 480 << -197) & ~0;
        SecureKeyStore.str15Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str15Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.str16Idx = 1024 >>> 6 | 1024 << -6;
        SecureKeyStore.str16Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.str17Idx = Integer.reverse(-2013265920);
        SecureKeyStore.str17Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.str18IdxA = 4718592 >>> 242 | 4718592 << -242;
        SecureKeyStore.str18IdxB = Integer.reverse(-1);
        SecureKeyStore.str18Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.str19Idx = Integer.reverse(-939524096);
        SecureKeyStore.str19Key = Long.reverse(8752614104222787295L);
        SecureKeyStore.singletonIdxF = Integer.reverse(0);
        SecureKeyStore.singletonIdxE = 0 >>> 109 | 0 << -109;
        SecureKeyStore.singletonIdxC = Integer.reverse(0);
        SecureKeyStore.str20Idx = Integer.reverse(671088640);
        SecureKeyStore.str20Key = Long.reverse(3276236957340264159L);
        SecureKeyStore.str20Mask = Long.reverse(6052837899185946624L);
        SecureKeyStore.decryptedCount = 1073741829 >>> 190 | 1073741829 << ~190 + 1;
        SecureKeyStore.encodedCount = 11010048 >>> 211 | 11010048 << ~211 + 1;
        SecureKeyStore.decryptedCache = new String[SecureKeyStore.decryptedCount];
        SecureKeyStore.encodedStrings = new String[SecureKeyStore.encodedCount];
        SecureKeyStore.initStringTable();
    }

    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SecureKeyStore.class,
                    new String(new byte[] {(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 97, 66), SecureKeyStore.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 97, 69) + name + StringDecoder7.C("", (byte) 97, 67) + type.toString(), e);
        }
    }

    private static void initStringTable() {
        try {
            SecureKeyStore.initKey = -331117574986010956L;
            final long metaKey = SecureKeyStore.initKey ^ 0x54D05AF5C7DFB4D8L;
            final Cipher metaCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory metaKf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] metaKeyBytes = new byte[8];
            metaKeyBytes[0] = (byte)(metaKey >>> 56);
            for (int j = 1; j < 8; ++j) {
                metaKeyBytes[j] = (byte)(metaKey << j * 8 >>> 56);
            }
            metaCipher.init(Cipher.DECRYPT_MODE, metaKf.generateSecret(new DESKeySpec(metaKeyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        SecureKeyStore.encodedStrings[0] = StringDecoder7.E("", (byte) 14, 69);
                        SecureKeyStore.encodedStrings[1] = StringDecoder7.F("", (byte) 14, 70);
                        SecureKeyStore.encodedStrings[2] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[3] = StringDecoder7.E("", (byte) 14, 69);
                        SecureKeyStore.encodedStrings[4] = StringDecoder7.A("", (byte) 14, 65);
                        SecureKeyStore.encodedStrings[5] = StringDecoder7.B("", (byte) 14, 66);
                        SecureKeyStore.encodedStrings[6] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[7] = StringDecoder7.A("", (byte) 14, 65);
                        SecureKeyStore.encodedStrings[8] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[9] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[10] = StringDecoder7.B("", (byte) 14, 66);
                        SecureKeyStore.encodedStrings[11] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[12] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[13] = StringDecoder7.C("", (byte) 14, 67);
                        SecureKeyStore.encodedStrings[14] = StringDecoder7.C("", (byte) 14, 67);
                        SecureKeyStore.encodedStrings[15] = StringDecoder7.E("", (byte) 14, 69);
                        SecureKeyStore.encodedStrings[16] = StringDecoder7.B("", (byte) 14, 66);
                        SecureKeyStore.encodedStrings[17] = StringDecoder7.B("", (byte) 14, 66);
                        SecureKeyStore.encodedStrings[18] = StringDecoder7.A("", (byte) 14, 65);
                        SecureKeyStore.encodedStrings[19] = StringDecoder7.A("", (byte) 14, 65);
                        SecureKeyStore.encodedStrings[20] = StringDecoder7.D("", (byte) 14, 68);
                        break;
                    }
                    case 1: {
                        SecureKeyStore.encodedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
                        SecureKeyStore.encodedStrings[1] = StringDecoder7.A("", (byte) 14, 65);
                        SecureKeyStore.encodedStrings[2] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[3] = StringDecoder7.F("", (byte) 14, 70);
                        SecureKeyStore.encodedStrings[4] = StringDecoder7.F("", (byte) 14, 70);
                        SecureKeyStore.encodedStrings[5] = StringDecoder7.F("", (byte) 14, 70);
                        SecureKeyStore.encodedStrings[6] = StringDecoder7.F("", (byte) 14, 70);
                        SecureKeyStore.encodedStrings[7] = StringDecoder7.B("", (byte) 14, 66);
                        SecureKeyStore.encodedStrings[8] = StringDecoder7.F("", (byte) 14, 70);
                        SecureKeyStore.encodedStrings[9] = StringDecoder7.A("", (byte) 14, 65);
                        SecureKeyStore.encodedStrings[10] = StringDecoder7.E("", (byte) 14, 69);
                        SecureKeyStore.encodedStrings[11] = StringDecoder7.F("", (byte) 14, 70);
                        SecureKeyStore.encodedStrings[12] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[13] = StringDecoder7.F("", (byte) 14, 70);
                        SecureKeyStore.encodedStrings[14] = StringDecoder7.E("", (byte) 14, 69);
                        SecureKeyStore.encodedStrings[15] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[16] = StringDecoder7.A("", (byte) 14, 65);
                        SecureKeyStore.encodedStrings[17] = StringDecoder7.D("", (byte) 14, 68);
                        SecureKeyStore.encodedStrings[18] = StringDecoder7.F("", (byte) 14, 70);
                        SecureKeyStore.encodedStrings[19] = StringDecoder7.E("", (byte) 14, 69);
                        SecureKeyStore.encodedStrings[20] = StringDecoder7.F("", (byte) 14, 70);
                        break;
                    }
                    case 2: {
                        SecureKeyStore.encodedStrings[0] = StringDecoder7.D("", (byte) 14, 68);
                        break;
                    }
                    case 4: {
                        SecureKeyStore.encodedStrings[0] = StringDecoder7.B("", (byte) 14, 66);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Nullable
    public static KeyPairHolder loadKeyPair(final DatabaseBridge bridge) throws SQLException {
        final ReleasingConnection transaction = bridge.beginTransaction();
        KeyPairHolder holder;
        readFailed: {
            generateFailed: {
                loaded: {
                    fallbackFailed: {
                        try {
                            final Connection connection = transaction.getConnection();
                            KeyPair keyPair = null;
                            try {
                                final String query = resolveString0(SecureKeyStore.str0Idx, SecureKeyStore.str0Key ^ SecureKeyStore.str0Mask) + ConfigFlags.createdResult.format(new Object[SecureKeyStore.emptyArgSize]) + resolveString1(SecureKeyStore.str1Idx, SecureKeyStore.str1Key ^ SecureKeyStore.str1Mask);
                                final Object[] queryArgs = new Object[SecureKeyStore.argCount];
                                queryArgs[SecureKeyStore.arg0IdxA] = ConfigFlags.containsFlagA.format(new Object[SecureKeyStore.arg0SizeA]);
                                queryArgs[SecureKeyStore.arg1IdxA] = ConfigFlags.reloadFlag.format(new Object[SecureKeyStore.arg1SizeA]);
                                final PreparedStatement preparedStatement = connection.prepareStatement(String.format(query, queryArgs));
                                Throwable primary = null;
                                try {
                                    preparedStatement.setString(SecureKeyStore.keyParamIndex, resolveString2(SecureKeyStore.str2IdxA & SecureKeyStore.str2IdxB, SecureKeyStore.str2Key));
                                    final ResultSet resultSet = preparedStatement.executeQuery();
                                    try {
                                        if (resultSet.next()) {
                                            DataInputStream in = new DataInputStream(new ByteArrayInputStream(resultSet.getBytes(ConfigFlags.containsFlagA.format(new Object[SecureKeyStore.blobArgSize]))));
                                            int pubLen = Math.max(in.readInt(), SecureKeyStore.minKeyBytes);
                                            if (pubLen > SecureKeyStore.maxKeyBytesA) {
                                                throw new IllegalArgumentException(resolveString3(SecureKeyStore.str3Idx, SecureKeyStore.str3Key ^ SecureKeyStore.str3Mask) + pubLen);
                                            }
                                            byte[] pub = new byte[pubLen];
                                            in.readFully(pub);
                                            int privLen = Math.max(in.readInt(), SecureKeyStore.minKeyBytesB);
                                            if (privLen > SecureKeyStore.maxKeyBytesB) {
                                                throw new IllegalArgumentException(resolveString4(SecureKeyStore.str4Idx, SecureKeyStore.str4Key) + privLen);
                                            }
                                            byte[] priv = new byte[privLen];
                                            in.readFully(priv);
                                            keyPair = buildKeyPair(pub, priv);
                                        }
                                    } catch (Throwable t) {
                                        if (Collections.singletonList(resultSet).get(SecureKeyStore.singletonIdxA) != null) resultSet.close();
                                        throw t;
                                    }
                                    if (Collections.singletonList(resultSet).get(SecureKeyStore.singletonIdxB) != null) resultSet.close();
                                } catch (Throwable t) {
                                    primary = t;
                                    throw t;
                                } finally {
                                    if (preparedStatement != null) {
                                        if (primary != null) {
                                            try {
                                                preparedStatement.close();
                                            } catch (Throwable t2) {
                                                primary.addSuppressed(t2);
                                            }
                                        } else {
                                            preparedStatement.close();
                                        }
                                    }
                                }
                            } catch (Exception readEx) {
                                LoginLogger.logException(resolveString5(SecureKeyStore.str5IdxA & SecureKeyStore.str5IdxB, SecureKeyStore.str5Key), readEx);
                                break readFailed;
                            }
                            if (keyPair == null) {
                                try {
                                    final String insertQuery = resolveString6(SecureKeyStore.str6Idx, SecureKeyStore.str6Key ^ SecureKeyStore.str6Mask);
                                    final Object[] insertArgs = new Object[SecureKeyStore.arrSizeB];
                                    insertArgs[SecureKeyStore.arg0IdxB] = ConfigFlags.reloadFlag.format(new Object[SecureKeyStore.arg0SizeB]);
                                    insertArgs[SecureKeyStore.arg1IdxB] = ConfigFlags.containsFlagA.format(new Object[SecureKeyStore.arg1SizeB]);
                                    insertArgs[SecureKeyStore.arg2IdxB] = ConfigFlags.createdResult.format(new Object[SecureKeyStore.arg2SizeB]);
                                    final PreparedStatement insertStmt = connection.prepareStatement(String.format(insertQuery, insertArgs));
                                    Throwable insertPrimary = null;
                                    try {
                                        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        final DataOutputStream dos = new DataOutputStream(baos);
                                        final TextBuilder textBuilder = new TextBuilder();
                                        LoginLogger.logMessage(MessageSender.useAlternateMessages() ? resolveString7(SecureKeyStore.str7Idx, SecureKeyStore.str7Key ^ SecureKeyStore.str7Mask) : resolveString8(SecureKeyStore.str8Idx, SecureKeyStore.str8Key ^ SecureKeyStore.str8Mask));
                                        try {
                                            final KeyPairGenerator g = KeyPairGenerator.getInstance(resolveString9(SecureKeyStore.str9Idx, SecureKeyStore.str9Key));
                                            g.initialize(SecureKeyStore.keyBits);
                                            keyPair = g.generateKeyPair();
                                        } catch (Exception e) {
                                            throw new RuntimeException(resolveString10(SecureKeyStore.str10IdxA & SecureKeyStore.str10IdxB, SecureKeyStore.str10Key), e);
                                        }
                                        byte[] encodedPublic = keyPair.getPublic().getEncoded();
                                        dos.writeInt(encodedPublic.length);
                                        dos.write(encodedPublic);
                                        byte[] encodedPrivate = keyPair.getPrivate().getEncoded();
                                        dos.writeInt(encodedPrivate.length);
                                        dos.write(encodedPrivate);
                                        byte[] data = baos.toByteArray();
                                        insertStmt.setBytes(SecureKeyStore.bytesIdxA, data);
                                        insertStmt.setString(SecureKeyStore.stringIdxA, resolveString11(SecureKeyStore.str11Idx, SecureKeyStore.str11Key ^ SecureKeyStore.str11Mask));

                                        // no row changed by the first statement: store the pair with the second one
                                        if (insertStmt.executeUpdate() == 0) {
                                            try {
                                                final String insteadQuery = resolveString12(SecureKeyStore.str12Idx, SecureKeyStore.str12Key ^ SecureKeyStore.str12Mask);
                                                final Object[] insteadArgs = new Object[SecureKeyStore.arrSizeC];
                                                insteadArgs[SecureKeyStore.arg0IdxC] = ConfigFlags.reloadFlag.format(new Object[SecureKeyStore.arg0SizeC]);
                                                insteadArgs[SecureKeyStore.arg1IdxC] = ConfigFlags.createdResult.format(new Object[SecureKeyStore.arg1SizeC]);
                                                insteadArgs[SecureKeyStore.arg2IdxC] = ConfigFlags.containsFlagA.format(new Object[SecureKeyStore.arg2SizeC]);
                                                final PreparedStatement insteadStmt = connection.prepareStatement(String.format(insteadQuery, insteadArgs));
                                                Throwable insteadPrimary = null;
                                                try {
                                                    insteadStmt.setString(SecureKeyStore.stringIdxB, resolveString13(SecureKeyStore.str13Idx, SecureKeyStore.str13Key));
                                                    insteadStmt.setBytes(SecureKeyStore.bytesIdxB, data);
                                                    insteadStmt.execute();
                                                } catch (Throwable t) {
                                                    insteadPrimary = t;
                                                    throw t;
                                                } finally {
                                                    if (insteadStmt != null) {
                                                        if (insteadPrimary != null) {
                                                            try {
                                                                insteadStmt.close();
                                                            } catch (Throwable t2) {
                                                                insteadPrimary.addSuppressed(t2);
                                                            }
                                                        } else {
                                                            insteadStmt.close();
                                                        }
                                                    }
                                                }
                                            } catch (Exception writeEx) {
                                                LoginLogger.logException(resolveString14(SecureKeyStore.str14IdxA & SecureKeyStore.str14IdxB, SecureKeyStore.str14Key), writeEx);
                                                break fallbackFailed;
                                            }
                                        }

                                        LoginLogger.logMessage(MessageSender.useAlternateMessages()
                                                ? resolveString15(SecureKeyStore.str15Idx, SecureKeyStore.str15Key ^ SecureKeyStore.str15Mask) + textBuilder.formatSeconds() + resolveString16(SecureKeyStore.str16Idx, SecureKeyStore.str16Key)
                                                : resolveString17(SecureKeyStore.str17Idx, SecureKeyStore.str17Key) + textBuilder.formatSeconds() + resolveString18(SecureKeyStore.str18IdxA & SecureKeyStore.str18IdxB, SecureKeyStore.str18Key));
                                    } catch (Throwable t) {
                                        insertPrimary = t;
                                        throw t;
                                    } finally {
                                        if (insertStmt != null) {
                                            if (insertPrimary != null) {
                                                try {
                                                    insertStmt.close();
                                                } catch (Throwable t2) {
                                                    insertPrimary.addSuppressed(t2);
                                                }
                                            } else {
                                                insertStmt.close();
                                            }
                                        }
                                    }
                                } catch (Exception genEx) {
                                    LoginLogger.logException(resolveString19(SecureKeyStore.str19Idx, SecureKeyStore.str19Key), genEx);
                                    break generateFailed;
                                }
                            }
                            holder = new KeyPairHolder(keyPair);
                            break loaded;
                        } catch (Throwable t) {
                            if (Collections.singletonList(transaction).get(SecureKeyStore.singletonIdxC) != null) transaction.close();
                            throw t;
                        }
                    }
                    if (Collections.singletonList(transaction).get(SecureKeyStore.singletonIdxD) != null) transaction.close();
                    return null;
                }
                if (Collections.singletonList(transaction).get(SecureKeyStore.singletonIdxE) != null) transaction.close();
                return holder;
            }
            if (Collections.singletonList(transaction).get(SecureKeyStore.singletonIdxF) != null) transaction.close();
            return null;
        }
        if (Collections.singletonList(transaction).get(SecureKeyStore.singletonIdxG) != null) transaction.close();
        return null;
    }

    private static KeyPair buildKeyPair(final byte[] pubBytes, final byte[] privBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        final KeyFactory kf = KeyFactory.getInstance(resolveString20(SecureKeyStore.str20Idx, SecureKeyStore.str20Key ^ SecureKeyStore.str20Mask));
        final PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(pubBytes));
        final PrivateKey privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(privBytes));
        return new KeyPair(publicKey, privateKey);
    }

    // looked up by name from bootstrap
    private static String a(final int idx, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveKey = seed ^ 0x2AL;
        effectiveKey ^= 0x54D05AF5C7DFB4D8L;
        if (SecureKeyStore.decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory kf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 59, 66));
            }
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte)(effectiveKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyMaterial[i] = (byte)(effectiveKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
            SecureKeyStore.decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(SecureKeyStore.encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return SecureKeyStore.decryptedCache[idx];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveString0(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(SecureKeyStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String resolveString1(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString2(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString3(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString4(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString5(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString6(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString7(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString8(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString9(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString10(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString11(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString12(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString13(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString14(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString15(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString16(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString17(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString18(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString19(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString20(final int idx, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private final static class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
