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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountLoader extends AbstractAccountLoader {

    private static long site12KeyMask;
    private static int site5Index;
    private static int decryptedStringCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int site11Index;
    private static long desKeySeed;
    private static long site12Key;
    private static int encryptedStringCount;
    private static long site4KeyMask;
    private static int site9Index;
    private static long site3KeyMask;
    private static long site3Key;
    private static long site7Key;
    private static int site3Index;
    private static long site0Key;
    private static long site1Key;
    private static int site6Index;
    private static long site4Key;
    private static int site8Index;
    private static long site6Key;
    private static int site7Index;
    private static int site10IndexMask;
    private static int site1IndexMask;
    private static int site12Index;
    private static long site11Key;
    private static long site11KeyMask;
    private static long site2KeyMask;
    private static int defaultPort;
    private static int site10Index;
    private static long site2Key;
    private static int site1Index;
    private static int site0Index = (0 >>> 216 | 0 << ~216 + 1) & ~0;
    private static long site10Key;
    private static int site2Index;
    private static long site9Key;
    private static long site8Key;
    private static int site0IndexMask = Integer.reverse(-1);
    private static int site8IndexMask;
    private static long site5Key;
    private static int site4Index;
    private static int site5IndexMask;

    static {
        site0Key = Long.reverse(7438659860709656615L);
        site1Index = (8 >>> 99 | 8 << -99) & ~0;
        site1IndexMask = (-1 >>> 40 | -1 << -40) & ~0;
        site1Key = Long.reverse(7438659860709656615L);
        site5Index = Integer.reverse(1073741824);
        site5IndexMask = Integer.reverse(-1);
        site5Key = Long.reverse(7438659860709656615L);
        site6Index = Integer.reverse(-1073741824);
        site6Key = Long.reverse(7438659860709656615L);
        site4Index = (16 >>> 66 | 16 << ~66 + 1) & ~0;
        site4Key = Long.reverse(-6108167818420795353L);
        site4KeyMask = Long.reverse(-3746994889972252672L);
        site7Index = Integer.reverse(-1610612736);
        site7Key = Long.reverse(7438659860709656615L);
        defaultPort = Integer.reverse(1462763520);
        site8Index = (-2147483647 >>> 30 | -2147483647 << ~30 + 1) & ~0;
        site8IndexMask = Integer.reverse(-1);
        site8Key = Long.reverse(7438659860709656615L);
        site9Index = -536870912 >>> 125 | -536870912 << ~125 + 1;
        site9Key = Long.reverse(7438659860709656615L);
        site10Index = Integer.reverse(268435456);
        site10IndexMask = Integer.reverse(-1);
        site10Key = Long.reverse(7438659860709656615L);
        site11Index = 9 >>> 160 | 9 << ~160 + 1;
        site11Key = Long.reverse(-6108167818420795353L);
        site11KeyMask = Long.reverse(-3746994889972252672L);
        site12Index = 5242880 >>> 211 | 5242880 << ~211 + 1;
        site12Key = Long.reverse(-6108167818420795353L);
        site12KeyMask = Long.reverse(-3746994889972252672L);
        site2Index = (2883584 >>> 242 | 2883584 << ~242 + 1) & ~0;
        site2Key = Long.reverse(-6108167818420795353L);
        site2KeyMask = Long.reverse(-3746994889972252672L);
        site3Index = 805306368 >>> 58 | 805306368 << -58;
        site3Key = Long.reverse(-6108167818420795353L);
        site3KeyMask = Long.reverse(-3746994889972252672L);
        decryptedStringCount = Integer.reverse(-1342177280);
        encryptedStringCount = Integer.reverse(-1342177280);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncodedStrings();
    }

    // Looked up by the name "a" in bootstrap, so the name must stay.
    private static String a(int hash, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = seed ^ 51 ^ 0x7AE280A2DD33AE3BL;
        if (SqlAccountLoader.decryptedStrings[hash] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            {
                try {
                    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.C("", (byte) 0, 67));
                }
            }

            byte[] keyBytes = new byte[8];
            {
                keyBytes[0] = (byte) (decryptionKey >>> 56);
            }
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((decryptionKey << i * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey desKey = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));

            SqlAccountLoader.decryptedStrings[hash] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlAccountLoader.encryptedStrings[hash])), StandardCharsets.UTF_8);
        }

        return SqlAccountLoader.decryptedStrings[hash];
    }

    public SqlAccountLoader(AuthContext auth) {
        super(auth, (ConfigHolder.SQL_SOURCE), decryptSite0(site0Index & site0IndexMask, site0Key), decryptSite1(site1Index & site1IndexMask, site1Key));
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        alias = rs.getString(decryptSite2(site2Index, site2Key ^ site2KeyMask));
        String encryptedPlayer = rs.getString(decryptSite3(site3Index, site3Key ^ site3KeyMask));
        String decryptedPlayer = StringCipher.decodeString(encryptedPlayer);
        loadAccount(alias, decryptedPlayer, null, null);
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = -2012421482760184619L;
            long key = desKeySeed ^ 0x7ae280a2dd33ae3bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 60, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 60, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 60, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 60, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 60, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 60, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 60, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void apply(ConfigReader configReader) {
        String databaseType = configReader.getString(decryptSite5(site5Index & site5IndexMask, site5Key), decryptSite6(site6Index, site6Key));
        if (databaseType.equalsIgnoreCase(decryptSite4(site4Index, site4Key ^ site4KeyMask))) {
            int port = configReader.getInt(decryptSite7(site7Index, site7Key), defaultPort);
            String hostName = configReader.get(decryptSite8(site8Index & site8IndexMask, site8Key));
            String database = configReader.get(decryptSite9(site9Index, site9Key));
            String username = configReader.get(decryptSite10(site10Index & site10IndexMask, site10Key));
            String password = configReader.get(decryptSite11(site11Index, site11Key ^ site11KeyMask));
            flagZero = SqlDatabaseSettings.create(owner, AccountRecordBuilder.create(hostName, port, password, database, username, new Properties()));
        } else {
            File path = new File(getDirectory(), decryptSite12(site12Index, site12Key ^ site12KeyMask));
            flagZero = DriverConnectionFactory.create(owner, path, new Properties());
        }
    }

    private static Object bootstrap(MethodHandles.Lookup callerLookup, String callSiteName, MethodType expectedType) {
        try {
            MethodHandle internalHandle = callerLookup.findStatic(SqlAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 9, 70), SqlAccountLoader.class.getClassLoader()));
            return new MutableCallSite(internalHandle.asType(expectedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 9, 68) + callSiteName + StringDecoder7.D("", (byte) 9, 68) + expectedType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decryptSite method links its own call site once and caches it in CallSiteLinkage.cells.
    private static String decryptSite0(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, (Class[]) parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, (Class[]) parameters);
    }

    private static String decryptSite1(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int hash, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2)
                    throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) arguments[2]).
                        invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
