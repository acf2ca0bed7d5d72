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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyPairStore {
    private static int site0Index = Integer.reverse(671088640);
    private static long site0Key = Long.reverse(-1621700528699011982L);
    private static long site0KeyMask = Long.reverse(4179340454199820288L);
    private static int site1Index = (0 >>> 45 | 0 << ~45 + 1) & -1;
    private static int site1Mask = Integer.reverse(-1);
    private static long site1Key = Long.reverse(-3206967597533426574L);
    private static int selectTableArgCount = (0 >>> 75 | 0 << -75) & -1;
    private static int site2Index = (262144 >>> 18 | 262144 << -18) & -1;
    private static long site2Key = Long.reverse(-1621700528699011982L);
    private static long site2KeyMask = Long.reverse(4179340454199820288L);
    private static int selectArgCount = (536870912 >>> 60 | 536870912 << -60) & -1;
    private static int selectDataArgIndex = Integer.reverse(0);
    private static int selectDataColumnArgCount = 0 >>> 167 | 0 << ~167 + 1;
    private static int selectKeyArgIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int selectKeyColumnArgCount = Integer.reverse(0);
    private static int selectKeyParamIndex = 4096 >>> 140 | 4096 << -140;
    private static int site3Index = 134217728 >>> 186 | 134217728 << -186;
    private static int site3Mask = -1 >>> 81 | -1 << -81;
    private static long site3Key = Long.reverse(-3206967597533426574L);
    private static int resultDataColumnArgCount = Integer.reverse(0);
    private static int minPublicKeyLength = Integer.reverse(0);
    private static int maxPublicKeyLength = (131072 >>> 91 | 131072 << -91) & -1;
    private static int site4Index = Integer.reverse(-1073741824);
    private static long site4Key = Long.reverse(-1621700528699011982L);
    private static long site4KeyMask = Long.reverse(4179340454199820288L);
    private static int minPrivateKeyLength = (0 >>> 55 | 0 << ~55 + 1) & -1;
    private static int maxPrivateKeyLength = Integer.reverse(512);
    private static int site5Index = Integer.reverse(536870912);
    private static long site5Key = Long.reverse(-3206967597533426574L);
    private static int site6Index = (163840 >>> 111 | 163840 << -111) & -1;
    private static long site6Key = Long.reverse(-1621700528699011982L);
    private static long site6KeyMask = Long.reverse(4179340454199820288L);
    private static int selectErrorArgCount = (0 >>> 152 | 0 << -152) & -1;
    private static int site7Index = 1610612736 >>> 156 | 1610612736 << -156;
    private static long site7Key = Long.reverse(-1621700528699011982L);
    private static long site7KeyMask = Long.reverse(4179340454199820288L);
    private static int updateArgCount = (6291456 >>> 245 | 6291456 << ~245 + 1) & -1;
    private static int updateKeyArgIndex = (0 >>> 13 | 0 << ~13 + 1) & -1;
    private static int updateKeyColumnArgCount = 0 >>> 192 | 0 << -192;
    private static int updateDataArgIndex = (16 >>> 228 | 16 << -228) & -1;
    private static int updateDataColumnArgCount = Integer.reverse(0);
    private static int updateTableArgIndex = Integer.reverse(1073741824);
    private static int updateTableArgCount = Integer.reverse(0);
    private static int site8Index = Integer.reverse(-536870912);
    private static long site8Key = Long.reverse(-1621700528699011982L);
    private static long site8KeyMask = Long.reverse(4179340454199820288L);
    private static int site9Index = (8192 >>> 10 | 8192 << -10) & -1;
    private static int site9Mask = -1 >>> 82 | -1 << ~82 + 1;
    private static long site9Key = Long.reverse(-3206967597533426574L);
    private static int generatingMessageArgCount = 0 >>> 78 | 0 << ~78 + 1;
    private static int site10Index = (589824 >>> 16 | 589824 << ~16 + 1) & -1;
    private static long site10Key = Long.reverse(-1621700528699011982L);
    private static long site10KeyMask = Long.reverse(4179340454199820288L);
    private static int keySize = Integer.reverse(524288);
    private static int site11Index = Integer.reverse(1342177280);
    private static int site11Mask = -1 >>> 238 | -1 << ~238 + 1;
    private static long site11Key = Long.reverse(-3206967597533426574L);
    private static int updateDataParamIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int updateKeyParamIndex = (262144 >>> 81 | 262144 << -81) & -1;
    private static int site12Index = Integer.reverse(-805306368);
    private static int site12Mask = -1 >>> 14 | -1 << -14;
    private static long site12Key = Long.reverse(-3206967597533426574L);
    private static int site13Index = 12 >>> 160 | 12 << -160;
    private static long site13Key = Long.reverse(-1621700528699011982L);
    private static long site13KeyMask = Long.reverse(4179340454199820288L);
    private static int insertArgCount = -1073741824 >>> 222 | -1073741824 << -222;
    private static int insertKeyArgIndex = (0 >>> 62 | 0 << -62) & -1;
    private static int insertKeyColumnArgCount = (0 >>> 140 | 0 << -140) & -1;
    private static int insertTableArgIndex = 32 >>> 229 | 32 << ~229 + 1;
    private static int insertTableArgCount = 0 >>> 219 | 0 << ~219 + 1;
    private static int insertDataArgIndex = Integer.reverse(1073741824);
    private static int insertDataColumnArgCount = (0 >>> 63 | 0 << -63) & -1;
    private static int insertKeyParamIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int site14Index = 26 >>> 1 | 26 << ~1 + 1;
    private static long site14Key = Long.reverse(-3206967597533426574L);
    private static int insertDataParamIndex = Integer.reverse(1073741824);
    private static int site15Index = Integer.reverse(1879048192);
    private static long site15Key = Long.reverse(-1621700528699011982L);
    private static long site15KeyMask = Long.reverse(4179340454199820288L);
    private static int insertErrorArgCount = Integer.reverse(0);
    private static int site16Index = (2013265920 >>> 251 | 2013265920 << ~251 + 1) & -1;
    private static int site16Mask = Integer.reverse(-1);
    private static long site16Key = Long.reverse(-3206967597533426574L);
    private static int site17Index = Integer.reverse(134217728);
    private static long site17Key = Long.reverse(-1621700528699011982L);
    private static long site17KeyMask = Long.reverse(4179340454199820288L);
    private static int site18Index = 4456448 >>> 114 | 4456448 << -114;
    private static int site18Mask = (-1 >>> 189 | -1 << -189) & -1;
    private static long site18Key = Long.reverse(-3206967597533426574L);
    private static int site19Index = Integer.reverse(1207959552);
    private static long site19Key = Long.reverse(-1621700528699011982L);
    private static long site19KeyMask = Long.reverse(4179340454199820288L);
    private static int generatedMessageArgCount = Integer.reverse(0);
    private static int site20Index = Integer.reverse(-939524096);
    private static long site20Key = Long.reverse(-3206967597533426574L);
    private static int generateErrorArgCount = Integer.reverse(0);
    private static int decryptedStringCount = Integer.reverse(-1476395008);
    private static int encryptedStringCount = Integer.reverse(-1476395008);
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long desKeySeed;

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String descriptor = StringDecoder7.A("", (byte) 86, 65);
            return new MutableCallSite(
                    lookup.findStatic(KeyPairStore.class, methodName, MethodType.fromMethodDescriptorString(descriptor, KeyPairStore.class.getClassLoader())
                    ).asType(type));
        } catch (
                Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 86, 65) + name + StringDecoder7.A("", (byte) 86, 65) + type.toString(), e);
        }
    }

    static {
        encryptedStrings = new String[encryptedStringCount];
        decryptedStrings = new String[decryptedStringCount];
        initEncryptedStrings();
    }

    private static KeyPair parseKeyPair(byte[] xp, byte[] xs) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory factory = KeyFactory.getInstance(decodeSite0(site0Index, site0Key ^ site0KeyMask));
        PublicKey xPublic = factory.generatePublic(new X509EncodedKeySpec(xp));
        PrivateKey xPrivate = factory.generatePrivate(new PKCS8EncodedKeySpec(xs));
        return new KeyPair(xPublic, xPrivate);
    }

    // Target of the call-site bootstrap, which finds it by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x5cL ^ 0xf55ac96d0eff4963L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 84, 65));
            }
            byte[] arr = new byte[8];
            arr[0] = (byte) (key >>> 56);
            for (int x = 1; x < 8; x++) {
                arr[x] = (byte) (key << x * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(arr);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Loads the stored key pair, or generates and stores a new one; null when that fails.
     */
    @Nullable
    public static KeyPairHolder loadKeyPair(SqlDatabase database) throws SQLException {
        try (ManagedConnection managed = database.openSession()) {
            Connection connection = managed.getConnection();
            KeyPair keyPair = null;
            try {
                String sql = decodeSite1(site1Index & site1Mask, site1Key);
                sql = sql + PluginSettings.table.decode(new Object[selectTableArgCount]) + decodeSite2(site2Index, site2Key ^ site2KeyMask);
                Object[] os = new Object[selectArgCount];
                os[selectDataArgIndex] = PluginSettings.dataColumn.decode(new Object[selectDataColumnArgCount]);
                os[selectKeyArgIndex] = PluginSettings.keyColumn.decode(new Object[selectKeyColumnArgCount]);
                try (PreparedStatement statement = connection.prepareStatement(String.format(sql, os))) {
                    statement.setString(selectKeyParamIndex, decodeSite3(site3Index & site3Mask, site3Key));
                    try (ResultSet resultSet = statement.executeQuery()) {
                        if (resultSet.next()) {
                            DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(resultSet.getBytes(PluginSettings.dataColumn.decode(new Object[resultDataColumnArgCount]))));
                            int available = dataInput.available();
                            if (available > 0) {
                                int publicKeyLength = Math.max(dataInput.readInt(), minPublicKeyLength);
                                if (publicKeyLength > maxPublicKeyLength) {
                                    throw new IllegalArgumentException(decodeSite4(site4Index, site4Key ^ site4KeyMask) + publicKeyLength);
                                }
                                byte[] publicKey = new byte[publicKeyLength];
                                dataInput.readFully(publicKey);
                                int privateKeyLength = Math.max(dataInput.readInt(), minPrivateKeyLength);
                                if (privateKeyLength > maxPrivateKeyLength) {
                                    throw new IllegalArgumentException(decodeSite5(site5Index, site5Key) + privateKeyLength);
                                }
                                byte[] privateKey = new byte[privateKeyLength];
                                dataInput.readFully(privateKey);
                                keyPair = parseKeyPair(publicKey, privateKey);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger3.error(decodeSite6(site6Index, site6Key ^ site6KeyMask), e, new Object[selectErrorArgCount]);
                return null;
            }
            if (keyPair == null) {
                try {
                    String sql = decodeSite7(site7Index, site7Key ^ site7KeyMask);
                    Object[] os = new Object[updateArgCount];
                    os[updateKeyArgIndex] = PluginSettings.keyColumn.decode(new Object[updateKeyColumnArgCount]);
                    os[updateDataArgIndex] = PluginSettings.dataColumn.decode(new Object[updateDataColumnArgCount]);
                    os[updateTableArgIndex] = PluginSettings.table.decode(new Object[updateTableArgCount]);
                    try (PreparedStatement statement = connection.prepareStatement(String.format(sql, os))) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        DataOutputStream dataOutput = new DataOutputStream(bytes);

                        Stopwatch stopwatch = new Stopwatch();
                        Logger3.info(MessageBundle.isLocalized() ? decodeSite8(site8Index, site8Key ^ site8KeyMask) : decodeSite9(site9Index & site9Mask, site9Key), new Object[generatingMessageArgCount]);
                        try {
                            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(decodeSite10(site10Index, site10Key ^ site10KeyMask));
                            keyGen.initialize(keySize);
                            keyPair = keyGen.generateKeyPair();
                        } catch (Exception e) {
                            throw new RuntimeException(decodeSite11(site11Index & site11Mask, site11Key), e);
                        }
                        byte[] xp = keyPair.getPublic().getEncoded();
                        dataOutput.writeInt(xp.length);
                        dataOutput.write(xp);
                        byte[] xs = keyPair.getPrivate().getEncoded();
                        dataOutput.writeInt(xs.length);
                        dataOutput.write(xs);

                        byte[] array = bytes.toByteArray();
                        statement.setBytes(updateDataParamIndex, array);
                        statement.setString(updateKeyParamIndex, decodeSite12(site12Index & site12Mask, site12Key));

                        if (statement.executeUpdate() == 0) {
                            try {
                                sql = decodeSite13(site13Index, site13Key ^ site13KeyMask);
                                os = new Object[insertArgCount];
                                os[insertKeyArgIndex] = PluginSettings.keyColumn.decode(new Object[insertKeyColumnArgCount]);
                                os[insertTableArgIndex] = PluginSettings.table.decode(new Object[insertTableArgCount]);
                                os[insertDataArgIndex] = PluginSettings.dataColumn.decode(new Object[insertDataColumnArgCount]);
                                try (PreparedStatement statement2 = connection.prepareStatement(String.format(sql, os))) {
                                    statement2.setString(insertKeyParamIndex, decodeSite14(site14Index, site14Key));
                                    statement2.setBytes(insertDataParamIndex, array);
                                    statement2.execute();
                                }
                            } catch (Exception e) {
                                Logger3.error(decodeSite15(site15Index, site15Key ^ site15KeyMask), e, new Object[insertErrorArgCount]);
                                return null;
                            }
                        }

                        if (MessageBundle.isLocalized()) {
                            Logger3.info(decodeSite16(site16Index & site16Mask, site16Key) + stopwatch.elapsedSeconds() + decodeSite17(site17Index, site17Key ^ site17KeyMask), new Object[generatedMessageArgCount]);
                        } else {
                            Logger3.info(decodeSite18(site18Index & site18Mask, site18Key) + stopwatch.elapsedSeconds() + decodeSite19(site19Index, site19Key ^ site19KeyMask), new Object[generatedMessageArgCount]);
                        }
                    }
                } catch (Exception e) {
                    Logger3.error(decodeSite20(site20Index, site20Key), e, new Object[generateErrorArgCount]);
                    return null;
                }
            }
            return new KeyPairHolder(keyPair);
        }
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 5634191598883536535L;
            long key = desKeySeed ^ 0xf55ac96d0eff4963L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] arr = new byte[8];
            arr[0] = (byte) (key >>> 56);
            for (int x = 1; x < 8; x++) {
                arr[x] = (byte) (key << x * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(arr);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            for (int i = 0, caseCount = 1; i < caseCount; i++) {
                if (i == 0) {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 35, 69);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 35, 70);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 35, 65);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[5] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 35, 70);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 35, 70);
                    encryptedStrings[8] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[9] = StringDecoder7.A("", (byte) 35, 65);
                    encryptedStrings[10] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[11] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[12] = StringDecoder7.A("", (byte) 35, 65);
                    encryptedStrings[13] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[14] = StringDecoder7.F("", (byte) 35, 70);
                    encryptedStrings[15] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[16] = StringDecoder7.F("", (byte) 35, 70);
                    encryptedStrings[17] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[18] = StringDecoder7.E("", (byte) 35, 69);
                    encryptedStrings[19] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[20] = StringDecoder7.A("", (byte) 35, 65);
                }
                if (i == 4) {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 35, 67);
                }
                if (i == 1) {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 35, 69);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 35, 65);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 35, 70);
                    encryptedStrings[7] = StringDecoder7.A("", (byte) 35, 65);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 35, 70);
                    encryptedStrings[9] = StringDecoder7.B("", (byte) 35, 66);
                    encryptedStrings[10] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[11] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[12] = StringDecoder7.A("", (byte) 35, 65);
                    encryptedStrings[13] = StringDecoder7.A("", (byte) 35, 65);
                    encryptedStrings[14] = StringDecoder7.F("", (byte) 35, 70);
                    encryptedStrings[15] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[16] = StringDecoder7.C("", (byte) 35, 67);
                    encryptedStrings[17] = StringDecoder7.F("", (byte) 35, 70);
                    encryptedStrings[18] = StringDecoder7.E("", (byte) 35, 69);
                    encryptedStrings[19] = StringDecoder7.D("", (byte) 35, 68);
                    encryptedStrings[20] = StringDecoder7.D("", (byte) 35, 68);
                }
                if (i == 2) {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(KeyPairStore.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object invoked = bootstrap.invokeWithArguments(arguments);
                if (!(invoked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) invoked).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return invoked;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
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
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) linkage = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) linkage = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) linkage = new NoSuchFieldError(exception.getMessage());
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite15(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite16(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite17(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite18(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite19(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite20(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }
}
