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

public class DatabaseSettingsLoader extends AbstractAccountLoader {

    private static long seedAi, seedAk, seedBp, seedBq, seedBt, seedBw, seedBn, seedO, seedCb, seedCe, seedCh, seedCk,
            seedCm, seedCv, seedCx, seedCp, seedCs, seedDa, seedDc, seedDf, seedDg, keySeed;
    private static int shiftL = 0 >>> 20 | 0 << -20;
    private static int shiftMask, indexAe, indexAx, indexBm, indexBx, indexBz, indexCc, indexCd, indexCi, indexCr,
            indexCu, indexCy, indexDe, seedIndexBo, countBr, countCn, decryptedCount, encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings18;

    static {
        shiftMask = Integer.reverse(-1);
        seedO = Long.reverse(-3202968008193910283L);
        indexAe = 268435456 >>> 188 | 268435456 << ~188 + 1;
        seedAi = Long.reverse(-8679345155076433419L);
        seedAk = Long.reverse(6052837899185946624L);
        indexAx = Integer.reverse(1073741824);
        indexBm = Integer.reverse(-1);
        seedBn = Long.reverse(-3202968008193910283L);
        seedIndexBo = (402653184 >>> 123 | 402653184 << -123) & ~0;
        seedBp = Long.reverse(-8679345155076433419L);
        seedBq = Long.reverse(6052837899185946624L);
        countBr = Integer.reverse(536870912);
        seedBt = Long.reverse(-8679345155076433419L);
        seedBw = Long.reverse(6052837899185946624L);
        indexBx = Integer.reverse(-1610612736);
        indexBz = Integer.reverse(-1);
        seedCb = Long.reverse(-3202968008193910283L);
        indexCc = (6612 >>> 225 | 6612 << -225) & ~0;
        indexCd = 3145728 >>> 147 | 3145728 << ~147 + 1;
        seedCe = Long.reverse(-8679345155076433419L);
        seedCh = Long.reverse(6052837899185946624L);
        indexCi = (1835008 >>> 18 | 1835008 << ~18 + 1) & ~0;
        seedCk = Long.reverse(-8679345155076433419L);
        seedCm = Long.reverse(6052837899185946624L);
        countCn = Integer.reverse(268435456);
        seedCp = Long.reverse(-3202968008193910283L);
        indexCr = 9437184 >>> 52 | 9437184 << -52;
        seedCs = Long.reverse(-3202968008193910283L);
        indexCu = 327680 >>> 15 | 327680 << ~15 + 1;
        seedCv = Long.reverse(-8679345155076433419L);
        seedCx = Long.reverse(6052837899185946624L);
        indexCy = Integer.reverse(-805306368);
        seedDa = Long.reverse(-8679345155076433419L);
        seedDc = Long.reverse(6052837899185946624L);
        indexDe = -2147483647 >>> 189 | -2147483647 << ~189 + 1;
        seedDf = Long.reverse(-8679345155076433419L);
        seedDg = Long.reverse(6052837899185946624L);
        decryptedCount = 52 >>> 34 | 52 << -34;
        encryptedCount = -2147483642 >>> 31 | -2147483642 << -31;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings18 = new String[encryptedCount];
        initStrings();
    }

    @Override
    protected void loadConfig(PoolConfigurator configuration) {
        if (configuration.getStringOrDefault(linkString1(indexAx & indexBm, seedBn), linkString2(seedIndexBo, seedBp ^ seedBq))
                .equalsIgnoreCase(linkString0(countBr, seedBt ^ seedBw))) {
            int port = configuration.getInt(linkString3(indexBx & indexBz, seedCb), indexCc);
            String host = configuration.getString(linkString4(indexCd, seedCe ^ seedCh));
            String username = configuration.getString(linkString5(indexCi, seedCk ^ seedCm));
            String database = configuration.getString(linkString6(countCn, seedCp));
            String password = configuration.getString(linkString7(indexCr, seedCs));
            connector = HikariDatabaseSource.createBare(context,
                    PoolSettings.create(host, port, password, username, database, new Properties()));
        } else {
            File file = new File(getDataFolder(), linkString8(indexCu, seedCv ^ seedCx));
            connector = SqlConnectionProvider.fromFile(context, file, new Properties());
        }
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        tableName = rs.getString(linkString9(indexCy, seedDa ^ seedDc));
        String email = PayloadEncoder.decodeBase64String(rs.getString(linkString10(indexDe, seedDf ^ seedDg)));
        addAccount(tableName, email, null, null);
    }

    // Bootstrap that links call sites to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseSettingsLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 20, 67), DatabaseSettingsLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 20, 70) + name + StringDecoder7.E("", (byte) 20, 69)
                    + type.toString(), e);
        }
    }

    public DatabaseSettingsLoader(LoginPlugin plugin) {
        super(plugin, SourceType.SQL,
                linkString11(shiftL & shiftMask, seedO), linkString12(indexAe, seedAi ^ seedAk));
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x2aL ^ 0x3c8796a9c5b9f27aL;
        if (DatabaseSettingsLoader.decryptedStrings[index] == null) {
            Cipher decryptionCipher;
            SecretKeyFactory factory;
            try {
                decryptionCipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 125, 65));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyBits >>> 56);
            for (int j = 1; j < 8; j++) {
                keyData[j] = (byte) (keyBits << j * 8 >>> 56);
            }
            decryptionCipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            DatabaseSettingsLoader.decryptedStrings[index] = new String(decryptionCipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings18[index])), StandardCharsets.UTF_8);
        }
        return DatabaseSettingsLoader.decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            keySeed = -5793153934958579231L;
            long keyBits = keySeed ^ 0x3c8796a9c5b9f27aL;
            Cipher decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyBits >>> 56);
            for (int j = 1; j < 8; j++) {
                keyData[j] = (byte) (keyBits << j * 8 >>> 56);
            }
            decryptionCipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        DatabaseSettingsLoader.encryptedStrings18[0] = StringDecoder7.D("", (byte) 83, 68);
                        DatabaseSettingsLoader.encryptedStrings18[1] = StringDecoder7.D("", (byte) 83, 68);
                        DatabaseSettingsLoader.encryptedStrings18[2] = StringDecoder7.D("", (byte) 83, 68);
                        DatabaseSettingsLoader.encryptedStrings18[3] = StringDecoder7.D("", (byte) 83, 68);
                        DatabaseSettingsLoader.encryptedStrings18[4] = StringDecoder7.A("", (byte) 83, 65);
                        DatabaseSettingsLoader.encryptedStrings18[5] = StringDecoder7.B("", (byte) 83, 66);
                        DatabaseSettingsLoader.encryptedStrings18[6] = StringDecoder7.E("", (byte) 83, 69);
                        DatabaseSettingsLoader.encryptedStrings18[7] = StringDecoder7.B("", (byte) 83, 66);
                        DatabaseSettingsLoader.encryptedStrings18[8] = StringDecoder7.B("", (byte) 83, 66);
                        DatabaseSettingsLoader.encryptedStrings18[9] = StringDecoder7.A("", (byte) 83, 65);
                        DatabaseSettingsLoader.encryptedStrings18[10] = StringDecoder7.D("", (byte) 83, 68);
                        DatabaseSettingsLoader.encryptedStrings18[11] = StringDecoder7.F("", (byte) 83, 70);
                        DatabaseSettingsLoader.encryptedStrings18[12] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 1:
                        DatabaseSettingsLoader.encryptedStrings18[0] = StringDecoder7.A("", (byte) 83, 65);
                        DatabaseSettingsLoader.encryptedStrings18[1] = StringDecoder7.F("", (byte) 83, 70);
                        DatabaseSettingsLoader.encryptedStrings18[2] = StringDecoder7.D("", (byte) 83, 68);
                        DatabaseSettingsLoader.encryptedStrings18[3] = StringDecoder7.A("", (byte) 83, 65);
                        DatabaseSettingsLoader.encryptedStrings18[4] = StringDecoder7.D("", (byte) 83, 68);
                        DatabaseSettingsLoader.encryptedStrings18[5] = StringDecoder7.B("", (byte) 83, 66);
                        DatabaseSettingsLoader.encryptedStrings18[6] = StringDecoder7.C("", (byte) 83, 67);
                        DatabaseSettingsLoader.encryptedStrings18[7] = StringDecoder7.C("", (byte) 83, 67);
                        DatabaseSettingsLoader.encryptedStrings18[8] = StringDecoder7.D("", (byte) 83, 68);
                        DatabaseSettingsLoader.encryptedStrings18[9] = StringDecoder7.E("", (byte) 83, 69);
                        DatabaseSettingsLoader.encryptedStrings18[10] = StringDecoder7.F("", (byte) 83, 70);
                        DatabaseSettingsLoader.encryptedStrings18[11] = StringDecoder7.C("", (byte) 83, 67);
                        DatabaseSettingsLoader.encryptedStrings18[12] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    case 2:
                        DatabaseSettingsLoader.encryptedStrings18[0] = StringDecoder7.C("", (byte) 83, 67);
                        break;
                    case 4:
                        DatabaseSettingsLoader.encryptedStrings18[0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseSettingsLoader.class, "", linkType0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkType0() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType linkType1() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String linkString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
