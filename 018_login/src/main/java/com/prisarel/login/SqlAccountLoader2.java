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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountLoader2 extends SqlStorage {

    private static int intMaskAlpha;
    private static int stringTableSize;
    private static int intMaskBeta;
    private static int intMaskGamma;
    private static int stringIndexOffset;
    private static int intRotateAlpha;
    private static int intRotateBeta;
    private static int intRotateGamma;
    private static long longKeyAlpha;
    private static int intKeyDelta;
    private static long longKeyBeta;
    private static long longKeyGamma;
    private static int intKeyEpsilon;
    private static int intKeyZeta;
    private static long longSeed;
    private static int encryptedTableLength;
    private static String[] encryptedStrings;
    private static long longKeyEta;
    private static long longKeyTheta;
    private static int intKeyIota;
    private static long longKeyKappa;
    private static long longKeyLambda;
    private static long longKeyMu;
    private static int intKeyNu;
    private static int intKeyXi;
    private static long longKeyOmicron;
    private static long longKeyPi;
    private static long longKeyRho;
    private static long longKeyTau;
    private static long longKeySigma;
    private static long longKeyUpsilon;
    private static long longKeyPhi;
    private static long longKeyChi;
    private static int intKeyPsi;
    private static long longKeyOmega;
    private static long longKeyAlpha2;
    private static long longKeyBeta2;
    private static int intKeyGamma2;
    private static int intKeyDelta2;
    private static long longKeyEpsilon2;
    private static String[] decryptedStrings;
    private static int intKeyZeta2;
    private static int intKeyEta;
    private static int intKeyTheta = Integer.reverse(0);
    private static long longKeyIota;

    // Decrypts the table entry at methodId on first use and caches the result.
    private static String a(int methodId, long k) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long key = k ^ 0x69L;
        key ^= 0xb534158d40c62707L;
        if (decryptedStrings[methodId] == null) {
            Cipher decryptCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                decryptCipher =
                        Cipher.getInstance(
                                new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory =
                        SecretKeyFactory.getInstance(
                                new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 44, 69));
            }

            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) ((key >>> 56) & 0xFF);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8) >>> 56) & 0xFF);
            }

            decryptCipher.init(
                    2,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[methodId] =
                    new String(
                            decryptCipher.doFinal(
                                    Base64.getDecoder().decode(encryptedStrings[methodId])),
                            StandardCharsets.UTF_8);
        }
        return decryptedStrings[methodId];
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        this.alias = rs.getString(linkedString0(intKeyZeta2 & intKeyDelta2, longKeyLambda));
        String hashedPassword =
                StringCipher.decodeString(
                        rs.getString(
                                linkedString1(
                                        intMaskAlpha & intKeyGamma2, longKeyKappa)));
        this.addEntry(this.alias, hashedPassword, null, null);
    }

    @Override
    protected void executeStatement(LoginFileStore settingsFile) {
        String storage = settingsFile.getString(linkedString3((intRotateGamma), longKeyOmega ^ longKeyIota),
                linkedString4((intRotateBeta), longKeyAlpha ^ longKeyTau));
        if (storage.equalsIgnoreCase(linkedString2((intKeyDelta), longKeyPhi ^ longKeyGamma)))
            this.storage = MySqlStorageFactory.createNoConsumer(
                    this.context,
                    ServerEndpoint.of(
                            settingsFile.getKeys(linkedString6((intKeyXi & intKeyZeta), longKeyRho)),
                            settingsFile.getInt(linkedString5(intMaskGamma, longKeyBeta ^ longKeyTheta), intKeyNu),
                            settingsFile.getKeys(linkedString9((intKeyPsi), longKeyMu ^ longKeyUpsilon)),
                            settingsFile.getKeys(linkedString7((intKeyEpsilon), longKeyChi ^ longKeySigma)),
                            settingsFile.getKeys(linkedString8((intKeyIota & intMaskBeta), longKeyEta)),
                            new Properties()));
        else {
            File file = new File(this.getDataFolder(), linkedString10((stringIndexOffset), longKeyEpsilon2 ^ longKeyPi));
            this.storage =
                    DatabaseConnector.connect(
                            this.context,
                            file,
                            new Properties());
        }
    }

    private static void initStringTable() {
        try {
            longSeed = -8673234442442367684L;
            long key = longSeed;
            key ^= 0xb534158d40c62707L;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key >>> 56) & 0xFF);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8) >>> 56) & 0xFF);
            }

            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(
                    new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] =
                                StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[1] =
                                StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[3] =
                                StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[4] =
                                StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[5] =
                                StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[10] =
                                StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[12] =
                                StringDecoder7.A("", (byte) 91, 65);
                        break;

                    case 4:
                        encryptedStrings[0] =
                                StringDecoder7.D("", (byte) 91, 68);
                        break;

                    case 1:
                        encryptedStrings[0] =
                                StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[3] =
                                StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[5] =
                                StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[6] =
                                StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[7] =
                                StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[8] =
                                StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[9] =
                                StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[11] =
                                StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 91, 67);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        break;

                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public SqlAccountLoader2(AuthPlugin context) {
        super(
                context,
                ConstantsHolder.tableName,
                linkedString11((intKeyTheta), longKeyOmicron ^ longKeyBeta2),
                linkedString12((intRotateAlpha & intKeyEta), longKeyAlpha2));
    }

    // Links each call site to the string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 115, 65), SqlAccountLoader2.class.getClassLoader());
            MethodHandle handle = lookup.findStatic(SqlAccountLoader2.class,
                    new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8), methodType);
            handle = handle.asType(type);
            return new MutableCallSite(handle);
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.A("", (byte) 115, 65) + name + StringDecoder7.C("",
                            (byte) 115, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String linkedString0(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        1, MethodHandles.lookup().findStatic(SqlAccountLoader2.class, "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException lookupError) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(lookupError));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] cast = (new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
        return MethodType.methodType(Object.class, cast);
    }

    private static MethodType stringSiteType() {
        Class<?>[] cast = (new Class<?>[]{int.class, long.class});
        return MethodType.methodType(String.class, cast);
    }

    private static String linkedString1(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString2(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString3(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString4(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString5(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString6(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString7(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString8(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString9(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString10(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString11(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static String linkedString12(int methodId, long k) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(
                        13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(methodId, k);
        } catch (Throwable functionError) {
            throw CallSiteLinkage.pass(functionError);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(14);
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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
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

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    static {
        intMaskAlpha = Integer.reverse(805306368);
        stringTableSize = Integer.reverse(-1342177280);
        intMaskBeta = -1 >>> 16 | -1 << ~16 + 1;
        intMaskGamma = Integer.reverse(-1610612736);
        stringIndexOffset = Integer.reverse(1342177280);
        intRotateAlpha = 33554432 >>> 57 | 33554432 << -57;
        intKeyEta = Integer.reverse(-1);
        intRotateBeta = 100663296 >>> 185 | 100663296 << ~185 + 1;
        intRotateGamma = (8388608 >>> 246 | 8388608 << ~246 + 1) & ~0;
        longKeyAlpha = Long.reverse(4375336288968918497L);
        intKeyDelta = Integer.reverse(536870912);
        longKeyBeta = Long.reverse(4375336288968918497L);
        longKeyGamma = Long.reverse(-7638104968020361216L);
        intKeyEpsilon = Integer.reverse(-536870912);
        intKeyZeta = (-1 >>> 99 | -1 << -99) & ~0;
        encryptedTableLength = Integer.reverse(-1342177280);
        longKeyEta = Long.reverse(-6145072440568560159L);
        longKeyTheta = Long.reverse(-7638104968020361216L);
        intKeyIota = 2048 >>> 104 | 2048 << -104;
        longKeyKappa = Long.reverse(-6145072440568560159L);
        longKeyLambda = Long.reverse(-6145072440568560159L);
        longKeyMu = Long.reverse(4375336288968918497L);
        intKeyNu = 13224 >>> 98 | 13224 << ~98 + 1;
        intKeyXi = Integer.reverse(1610612736);
        longKeyOmicron = Long.reverse(4375336288968918497L);
        longKeyPi = Long.reverse(-7638104968020361216L);
        longKeyRho = Long.reverse(-6145072440568560159L);
        longKeyTau = Long.reverse(-7638104968020361216L);
        longKeySigma = Long.reverse(-7638104968020361216L);
        longKeyUpsilon = Long.reverse(-7638104968020361216L);
        longKeyPhi = Long.reverse(4375336288968918497L);
        longKeyChi = Long.reverse(4375336288968918497L);
        intKeyPsi = (18874368 >>> 181 | 18874368 << ~181 + 1) & ~0;
        longKeyOmega = Long.reverse(4375336288968918497L);
        longKeyAlpha2 = Long.reverse(-6145072440568560159L);
        longKeyBeta2 = Long.reverse(-7638104968020361216L);
        intKeyGamma2 = -1 >>> 243 | -1 << -243;
        intKeyDelta2 = -1 >>> 90 | -1 << ~90 + 1;
        longKeyEpsilon2 = Long.reverse(4375336288968918497L);
        intKeyZeta2 = Integer.reverse(-805306368);
        longKeyIota = Long.reverse(-7638104968020361216L);

        decryptedStrings = new String[encryptedTableLength];
        encryptedStrings = new String[stringTableSize];
        initStringTable();
    }

}
