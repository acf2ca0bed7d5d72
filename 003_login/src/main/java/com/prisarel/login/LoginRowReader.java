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

public class LoginRowReader extends AbstractRowLoader {
    private static long keyLong17;
    private static int shiftInt;
    private static long keyLong05;
    private static long seedLong;
    private static long countIntF;
    private static int accumulatorLong;
    private static long keyLong01;
    private static long counterLongC;
    private static int offsetInt53;
    private static int codeInt;
    private static long keyLong11;
    private static int offsetInt36;
    private static long durationLong;
    private static long cacheIntB;
    private static long categoryInt;
    private static int counterLongD;
    private static int anchorLong;
    private static long maskLong;
    private static int selectorInt;
    private static long quotaLong;
    private static long countIntC;
    private static long keyLong24;
    private static long checksumLong;
    private static int sessionLongA;
    private static long keyLong03;
    private static int maskInt;
    private static long keyLong20;
    private static long keyLong31;
    private static long maskLongB;
    private static int offsetInt19;
    private static int balanceLong;
    private static int anchorLongB;
    private static int offsetInt14;
    private static int reverseInt;
    private static int bitInt;
    private static int offsetInt61;
    private static int offsetInt55;
    private static int offsetInt49;
    private static int offsetInt10;
    private static int offsetInt15;
    private static long keyLong22;
    private static int retriesInt;
    private static int batchInt;
    private static long keyLong35;
    private static int baseLong;
    private static long reverseLong;
    private static String[] decryptedStrings4;
    private static String[] encryptedStrings7;

    static {
        offsetInt15 = Integer.reverse(-1);
        keyLong22 = Long.reverse(7221093436256702668L);
        reverseInt = Integer.reverse(-2147483648);
        reverseLong = Long.reverse(7221093436256702668L);
        bitInt = Integer.reverse(1073741824);
        keyLong11 = Long.reverse(4915250427043008716L);
        maskLong = Long.reverse(2305843009213693952L);
        offsetInt36 = Integer.reverse(-1073741824);
        maskInt = -1 >>> 203 | -1 << -203;
        keyLong01 = Long.reverse(7221093436256702668L);
        shiftInt = 536870912 >>> 251 | 536870912 << -251;
        keyLong05 = Long.reverse(4915250427043008716L);
        maskLongB = Long.reverse(2305843009213693952L);
        offsetInt49 = 83886080 >>> 184 | 83886080 << -184;
        keyLong31 = Long.reverse(7221093436256702668L);
        offsetInt61 = -2147483647 >>> 126 | -2147483647 << -126;
        cacheIntB = Long.reverse(4915250427043008716L);
        keyLong17 = Long.reverse(2305843009213693952L);
        offsetInt53 = 229376 >>> 207 | 229376 << -207;
        counterLongC = Long.reverse(7221093436256702668L);
        retriesInt = -2147483648 >>> 188 | -2147483648 << -188;
        anchorLongB = Integer.reverse(-1);
        durationLong = Long.reverse(7221093436256702668L);
        batchInt = 4718592 >>> 19 | 4718592 << -19;
        offsetInt10 = -1 >>> 246 | -1 << -246;
        keyLong35 = Long.reverse(7221093436256702668L);
        baseLong = 117440512 >>> 88 | 117440512 << -88;
        balanceLong = 20971520 >>> 21 | 20971520 << -21;
        categoryInt = Long.reverse(4915250427043008716L);
        countIntC = Long.reverse(2305843009213693952L);
        selectorInt = Integer.reverse(-805306368);
        checksumLong = Long.reverse(4915250427043008716L);
        keyLong24 = Long.reverse(2305843009213693952L);
        sessionLongA = Integer.reverse(805306368);
        anchorLong = -1 >>> 224 | -1 << 224;
        countIntF = Long.reverse(7221093436256702668L);
        counterLongD = 104 >>> 195 | 104 << -195;
        keyLong20 = Long.reverse(4915250427043008716L);
        quotaLong = Long.reverse(2305843009213693952L);
        offsetInt19 = -536870912 >>> 124 | -536870912 << -124;
        codeInt = Integer.reverse(-1);
        keyLong03 = Long.reverse(7221093436256702668L);
        accumulatorLong = 0 >>> 150 | 0 << 150;
        offsetInt55 = 240 >>> 68 | 240 << -68;
        offsetInt14 = Integer.reverse(-268435456);
        decryptedStrings4 = new String[offsetInt55];
        encryptedStrings7 = new String[offsetInt14];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            seedLong = 3677822024079535138L;
            long checksum = seedLong ^ 0xbf46590379401ccaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (checksum >>> 56);
            for (int i = 1; i < 8; i++) key[i] = (byte) ((checksum << (i * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int k = 0, l = 1; k < l; k++) {
                if (k == 0) {
                    encryptedStrings7[0] = StringDecoder7.A("", (byte) 82, 65);
                    encryptedStrings7[1] = StringDecoder7.A("", (byte) 82, 65);
                    encryptedStrings7[2] = StringDecoder7.B("", (byte) 82, 66);
                    encryptedStrings7[3] = StringDecoder7.B("", (byte) 82, 66);
                    encryptedStrings7[4] = StringDecoder7.B("", (byte) 82, 66);
                    encryptedStrings7[5] = StringDecoder7.D("", (byte) 82, 68);
                    encryptedStrings7[6] = StringDecoder7.C("", (byte) 82, 67);
                    encryptedStrings7[7] = StringDecoder7.B("", (byte) 82, 66);
                    encryptedStrings7[8] = StringDecoder7.C("", (byte) 82, 67);
                    encryptedStrings7[9] = StringDecoder7.D("", (byte) 82, 68);
                    encryptedStrings7[10] = StringDecoder7.A("", (byte) 82, 65);
                    encryptedStrings7[11] = StringDecoder7.F("", (byte) 82, 70);
                    encryptedStrings7[12] = StringDecoder7.D("", (byte) 82, 68);
                    encryptedStrings7[13] = StringDecoder7.C("", (byte) 82, 67);
                    encryptedStrings7[14] = StringDecoder7.D("", (byte) 82, 68);
                } else if (k == 1) {
                    encryptedStrings7[0] = StringDecoder7.B("", (byte) 82, 66);
                    encryptedStrings7[1] = StringDecoder7.E("", (byte) 82, 69);
                    encryptedStrings7[2] = StringDecoder7.C("", (byte) 82, 67);
                    encryptedStrings7[3] = StringDecoder7.D("", (byte) 82, 68);
                    encryptedStrings7[4] = StringDecoder7.B("", (byte) 82, 66);
                    encryptedStrings7[5] = StringDecoder7.D("", (byte) 82, 68);
                    encryptedStrings7[6] = StringDecoder7.A("", (byte) 82, 65);
                    encryptedStrings7[7] = StringDecoder7.E("", (byte) 82, 69);
                    encryptedStrings7[8] = StringDecoder7.E("", (byte) 82, 69);
                    encryptedStrings7[9] = StringDecoder7.B("", (byte) 82, 66);
                    encryptedStrings7[10] = StringDecoder7.F("", (byte) 82, 70);
                    encryptedStrings7[11] = StringDecoder7.F("", (byte) 82, 70);
                    encryptedStrings7[12] = StringDecoder7.A("", (byte) 82, 65);
                    encryptedStrings7[13] = StringDecoder7.C("", (byte) 82, 67);
                    encryptedStrings7[14] = StringDecoder7.B("", (byte) 82, 66);
                } else if (k == 2) {
                    encryptedStrings7[0] = StringDecoder7.B("", (byte) 82, 66);
                } else if (k == 4) {
                    encryptedStrings7[0] = StringDecoder7.B("", (byte) 82, 66);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from createCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long checksum = seed ^ 4 ^ 0xbf46590379401ccaL;
        if (decryptedStrings4[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 16, 67));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (checksum >>> 56);
            for (int i = 1; i < 8; i++) key[i] = (byte) ((checksum << (i * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings4[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings7[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings4[index];
    }

    public LoginRowReader(PluginContext configReader) {
        super(configReader, SqlDialect.value, resolveString13(accumulatorLong & offsetInt15, keyLong22), resolveString14(reverseInt, reverseLong));
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        encodedTable = resultSet.getString(resolveString6(retriesInt & anchorLongB, durationLong));
        int schemaVersion = resultSet.getInt(resolveString7(batchInt & offsetInt10, keyLong35));
        if (schemaVersion != baseLong) {
            throw new UnsupportedOperationException(resolveString8(balanceLong, categoryInt ^ countIntC) + encodedTable + resolveString9(selectorInt, checksumLong ^ keyLong24) + schemaVersion + resolveString10(sessionLongA & anchorLong, countIntF));
        }
        String name = resultSet.getString(resolveString11(counterLongD, keyLong20 ^ quotaLong));
        String password = resultSet.getString(resolveString12(offsetInt19 & codeInt, keyLong03));
        store(encodedTable, name, password, null);
    }

    @Override
    protected void executeStatement(ConfigSource configReader) {
        if (configReader.contains(resolveString0(bitInt, keyLong11 ^ maskLong))) {
            String driver = configReader.get(resolveString1(offsetInt36 & maskInt, keyLong01));
            String address = configReader.get(resolveString2(shiftInt, keyLong05 ^ maskLongB));
            String database = configReader.get(resolveString3(offsetInt49, keyLong31));
            String tableName = configReader.get(resolveString4(offsetInt61, cacheIntB ^ keyLong17));

            Properties properties = new Properties();
            ConnectionSettings info = ConnectionSettings.parse(driver, tableName, address, database, properties, AuthMode2.current.get());
            retryFlag = SessionWriter.of(offsetLongB, info);
        } else {
            File file = new File(dataFolder(), resolveString5(offsetInt53, counterLongC));
            retryFlag = DatabaseConnector.create(offsetLongB, file, new Properties());
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveString0(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(0)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(1)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginRowReader.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String resolveString1(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(2)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString2(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(3)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString3(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(4)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString4(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(5)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString5(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(6)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString6(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(7)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString7(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(8)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString8(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(9)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString9(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(10)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString10(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(11)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString11(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(12)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString12(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(13)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString13(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(14)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String resolveString14(int n, long l) {
        CallSiteLinkage callSiteLinkage;
        if ((callSiteLinkage = CallSiteLinkage.cells.get(15)) == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Bootstrap: binds every call site to the static string decoder "a".
    private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginRowReader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 41, 68), LoginRowReader.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 41, 70) + methodName + StringDecoder7.E("", (byte) 41, 69) + methodType.toString(), e);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object link(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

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
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
