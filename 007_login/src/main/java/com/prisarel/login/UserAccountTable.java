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

public class UserAccountTable extends AbstractAccountLoader {

    @Override
    protected void apply(ConfigReader reader) {
        if (reader.hasKey(decryptSite0(maskAz & maskBb, keySeedBd))) {
            String host = reader.getString(decryptSite1(maskBe, keySeedBg));
            String database = reader.getString(decryptSite2(maskBh, keySeedBj));
            String user = reader.getString(decryptSite3(maskBk, keySeedBm ^ keySeedBp));
            String password = reader.getString(decryptSite4(maskBq & maskBs, keySeedBu));
            flagZero = SqlDatabaseSettings.create(plugin, AccountRecordBuilder.build(host, password, database, user, new Properties(), DatabaseType2.REMOTE.getValue()));
        } else {
            File file = new File(getDataFolder(), decryptSite5(maskBw & maskBz, keySeedCa));
            flagZero = PropertiesStore.create(plugin, file, new Properties());
        }
    }

    // Bootstrap for the string call sites; links them to the decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(UserAccountTable.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 121, 70),
                            UserAccountTable.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66) + name
                    + StringDecoder7.F("", (byte) 121, 70) + type.toString(), e);
        }
    }

    public UserAccountTable(PluginContext2 c) {
        super(c, ConfigHolder.DEFAULT, decryptSite6(indexZero, keySeedAa ^ keySeedAb), decryptSite7(maskAr, keySeedAu));
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        key = resultSet.getString(decryptSite8(maskCb, keySeedCd ^ keySeedCe));
        int version = resultSet.getInt(decryptSite9(maskCf, keySeedCg ^ keySeedCj));
        if (version != maskCl) {
            throw new UnsupportedOperationException(decryptSite10(maskCn, keySeedCp ^ keySeedCq) + key + decryptSite11(maskCr, keySeedCt ^ keySeedCw) + version + decryptSite12(maskCx & maskCz, keySeedDb));
        }
        String username = resultSet.getString(decryptSite13(maskDc & maskDd, keySeedDe));
        String password = resultSet.getString(decryptSite14(maskDg & maskDj, keySeedDk));
        addEntry(key, username, password, null);
    }
    private static long keySeedAa;

    private static long keySeedAb;

    private static int maskAr;

    private static long keySeedAu;

    private static int maskAz;
    private static int maskBb;

    private static long keySeedBd;

    private static int maskBe;

    private static long keySeedBg;

    private static int maskBh;

    private static long keySeedBj;

    private static int maskBk;

    private static long keySeedBm;

    private static long keySeedBp;

    private static int maskBq;

    private static int maskBs;

    private static long keySeedBu;

    private static int maskBw;

    private static int maskBz;

    private static long keySeedCa;

    private static int maskCb;

    private static long keySeedCd;

    private static long keySeedCe;

    private static int maskCf;

    private static long keySeedCg;

    private static long keySeedCj;

    private static int maskCl;

    private static int maskCn;

    private static long keySeedCp;

    private static long keySeedCq;

    private static int maskCr;

    private static long keySeedCt;

    private static long keySeedCw;

    private static int maskCx;
    private static int maskCz;

    private static long keySeedDb;

    private static int maskDc;

    private static int maskDd;

    private static long keySeedDe;
    private static int maskDg;

    private static int maskDj;

    private static long keySeedDk;

    private static int indexZero;

    private static int stringCount;

    private static int encodedCount;

    private static String[] decodedStrings2;

    private static String[] encodedStrings6;

    private static long desKeySeed;

    static {
        keySeedAa = Long.reverse(-4022971237499941140L);
        keySeedAb = Long.reverse(2594073385365405696L);
        indexZero = Integer.reverse(0);
        maskAr = (Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31) & 0xFFFFFFFF;
        keySeedAu = Long.reverse(-1428897852134535444L);
        maskAz = Integer.reverse(1073741824);
        maskBb = (-1 >>> 16 | -1 << -16) & 0xFFFFFFFF;
        keySeedBd = Long.reverse(-1428897852134535444L);
        maskBe = Integer.reverse(-1073741824);
        keySeedBg = Long.reverse(-1428897852134535444L);
        maskBh = Integer.reverse(536870912);
        keySeedBj = Long.reverse(-1428897852134535444L);
        maskBk = (160 >>> 229 | 160 << ~229 + 1) & 0xFFFFFFFF;
        keySeedBm = Long.reverse(-4022971237499941140L);
        keySeedBp = Long.reverse(2594073385365405696L);
        maskBq = (805306368 >>> 123 | 805306368 << ~123 + 1) & 0xFFFFFFFF;
        maskBs = (-1 >>> 172 | -1 << ~172 + 1) & 0xFFFFFFFF;
        keySeedBu = Long.reverse(-1428897852134535444L);
        maskBw = Integer.reverse(-536870912);
        maskBz = Integer.reverse(-1);
        keySeedCa = Long.reverse(-1428897852134535444L);
        maskCb = 8192 >>> 202 | 8192 << -202;
        keySeedCd = Long.reverse(-4022971237499941140L);
        keySeedCe = Long.reverse(2594073385365405696L);
        maskCf = Integer.reverse(-1879048192);
        keySeedCg = Long.reverse(-4022971237499941140L);
        keySeedCj = Long.reverse(2594073385365405696L);
        maskCl = 917504 >>> 241 | 917504 << -241;
        maskCn = Integer.reverse(1342177280);
        keySeedCp = Long.reverse(-4022971237499941140L);
        keySeedCq = Long.reverse(2594073385365405696L);
        maskCr = Integer.reverse(-805306368);
        keySeedCt = Long.reverse(-4022971237499941140L);
        keySeedCw = Long.reverse(2594073385365405696L);
        maskCx = Integer.reverse(805306368);
        maskCz = -1 >>> 188 | -1 << -188;
        keySeedDb = Long.reverse(-1428897852134535444L);
        maskDc = (106496 >>> 237 | 106496 << ~237 + 1) & 0xFFFFFFFF;
        maskDd = (-1 >>> 114 | -1 << -114) & 0xFFFFFFFF;
        keySeedDe = Long.reverse(-1428897852134535444L);
        maskDg = 1792 >>> 167 | 1792 << ~167 + 1;
        maskDj = Integer.reverse(-1);
        keySeedDk = Long.reverse(-1428897852134535444L);
        stringCount = Integer.reverse(-268435456);
        encodedCount = Integer.reverse(-268435456);
        decodedStrings2 = new String[stringCount];
        encodedStrings6 = new String[encodedCount];
        initEncodedStrings();
    }

    // Looked up by name from the bootstrap method; must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x24L;
        key ^= 0xeb5055ed85d875e7L;
        if (decodedStrings2[index] == null) {
            Cipher des;
            SecretKeyFactory desFactory;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 22, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            des.init(2, desFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings2[index] = new String(des.doFinal(Base64.getDecoder().decode(encodedStrings6[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings2[index];
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = 3995762671190397971L;
            long key = desKeySeed ^ 0xeb5055ed85d875e7L;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; ++pos) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            des.init(2, desFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < (indexZero + 1); i++) {
                switch (i) {
                    case 0: {
                        encodedStrings6[0] = StringDecoder7.D("", (byte) 33, 68);
                        encodedStrings6[1] = StringDecoder7.E("", (byte) 33, 69);
                        encodedStrings6[2] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[3] = StringDecoder7.B("", (byte) 33, 66);
                        encodedStrings6[4] = StringDecoder7.A("", (byte) 33, 65);
                        encodedStrings6[5] = StringDecoder7.E("", (byte) 33, 69);
                        encodedStrings6[6] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[7] = StringDecoder7.D("", (byte) 33, 68);
                        encodedStrings6[8] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[9] = StringDecoder7.A("", (byte) 33, 65);
                        encodedStrings6[10] = StringDecoder7.F("", (byte) 33, 70);
                        encodedStrings6[11] = StringDecoder7.B("", (byte) 33, 66);
                        encodedStrings6[12] = StringDecoder7.D("", (byte) 33, 68);
                        encodedStrings6[13] = StringDecoder7.F("", (byte) 33, 70);
                        encodedStrings6[14] = StringDecoder7.F("", (byte) 33, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings6[0] = StringDecoder7.A("", (byte) 33, 65);
                        encodedStrings6[1] = StringDecoder7.B("", (byte) 33, 66);
                        encodedStrings6[2] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[3] = StringDecoder7.E("", (byte) 33, 69);
                        encodedStrings6[4] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[5] = StringDecoder7.E("", (byte) 33, 69);
                        encodedStrings6[6] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[7] = StringDecoder7.D("", (byte) 33, 68);
                        encodedStrings6[8] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[9] = StringDecoder7.B("", (byte) 33, 66);
                        encodedStrings6[10] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[11] = StringDecoder7.D("", (byte) 33, 68);
                        encodedStrings6[12] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[13] = StringDecoder7.C("", (byte) 33, 67);
                        encodedStrings6[14] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings6[0] = StringDecoder7.C("", (byte) 33, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings6[0] = StringDecoder7.C("", (byte) 33, 67);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cache = CallSiteLinker.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(UserAccountTable.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException roe) {
                cache = CallSiteLinker.keep(1, null, CallSiteLinker.failure(roe));
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] params = new Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSite1(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite2(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite3(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite4(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite5(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite6(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite7(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite8(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite9(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite10(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite11(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite12(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite13(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static String decryptSite14(int mask, long key) {
        CallSiteLinker cache = CallSiteLinker.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteLinker.keep(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptSiteType()), null);
            } catch (LinkageError err) {
                cache = CallSiteLinker.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(mask, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                err = new IllegalAccessError(roe.getMessage());
            }
            if (roe instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(roe.getMessage());
            }
            if (roe instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(roe.getMessage());
            }
            err.initCause(roe.getCause() == null ? roe : roe.getCause());
            return err;
        }

        static <X extends Throwable> RuntimeException pass(Throwable ex) throws X {
            throw (X) ex;
        }
    }
}
