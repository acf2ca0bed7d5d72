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

public class DataFolderProvider extends AbstractSqlDataSource {

    public DataFolderProvider(AuthContext eventSource, PluginRegistry classLoaderSource) {
        super(eventSource, classLoaderSource, lookupString6(indexMaskA & indexMaskC, seedQ),
                lookupString7(indexMaskB, seedE ^ fileSeedB));
    }

    @Override
    protected void processRow(ResultSet results) throws SQLException {
        query = results.getString(lookupString0(columnIndexA & nameIndexD, keyHighA));
        String pass = results.getString(lookupString1(columnIndexD & nameIndexA, keyHighB));
        String namesStr = results.getString(lookupString2(columnIndexC & columnIndexB, longSeedA));
        long lastLogin = results.getLong(lookupString3(timeIndex & nameIndexC, seedG));
        long regDate = results.getLong(lookupString4(stringIndexA, seedF ^ seedD));
        loadAccount(query, pass, namesStr, null,
                account -> account.setDates(Long.valueOf(regDate), Long.valueOf(lastLogin)));
    }

    @Override
    protected void bindParameters(ConfigFile fileVerifier) {
        File dataFolder = new File(getDataFolder(),
                lookupString5(fileIndex, fileSeedC ^ fileSeedA));
        cancelNoResultFlag = SqlConnectionFactory.create(keyLongM, dataFolder, new Properties());
    }

    // Bootstrap method: binds each call site to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DataFolderProvider.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0x55, 0x41),
                            DataFolderProvider.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x55, 0x44) + name
                    + StringDecoder7.C("", (byte) 0x55, 0x43)
                    + type.toString(), e);
        }
    }

    @Override
    public File getDataFolder() {
        return super.getDataFolder();
    }

    private static String lookupString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DataFolderProvider.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String lookupString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long actualSeed = seed ^ 0x30L ^ 0x1c50c12876c974efL;
        if (decryptedCache[index] == null) {
            Cipher desCipher;
            SecretKeyFactory desKeyFactory;
            {
                try {
                    desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                    desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.A("", (byte) 0x1F, 0x41));
                }

                byte[] key = new byte[8];
                key[0] = (byte) (actualSeed >>> 56);
                for (int i = 1; i < 8; i++) {
                    key[i] = (byte) (actualSeed << i * 8 >>> 56);
                }

                DESKeySpec keySpec = new DESKeySpec(key);
                SecretKey secretKey = desKeyFactory.generateSecret(keySpec);
                IvParameterSpec iv = new IvParameterSpec(new byte[8]);
                desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            }

            decryptedCache[index] = new String(
                    desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings3[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 3418263382377014891L;
            long actualSeed = desKeySeed ^ 0x1c50c12876c974efL;

            Cipher desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (actualSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (actualSeed << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = desKeyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        encryptedStrings3[0] = StringDecoder7.F("", (byte) 0x06, 0x46);
                        encryptedStrings3[1] = StringDecoder7.B("", (byte) 0x06, 0x42);
                        encryptedStrings3[2] = StringDecoder7.C("", (byte) 0x06, 0x43);
                        encryptedStrings3[3] = StringDecoder7.A("", (byte) 0x06, 0x41);
                        encryptedStrings3[4] = StringDecoder7.B("", (byte) 0x06, 0x42);
                        encryptedStrings3[5] = StringDecoder7.F("", (byte) 0x06, 0x46);
                        encryptedStrings3[6] = StringDecoder7.D("", (byte) 0x06, 0x44);
                        encryptedStrings3[7] = StringDecoder7.D("", (byte) 0x06, 0x44);
                        break;
                    case 1:
                        encryptedStrings3[0] = StringDecoder7.E("", (byte) 0x06, 0x45);
                        encryptedStrings3[1] = StringDecoder7.F("", (byte) 0x06, 0x46);
                        encryptedStrings3[2] = StringDecoder7.A("", (byte) 0x06, 0x41);
                        encryptedStrings3[3] = StringDecoder7.B("", (byte) 0x06, 0x42);
                        encryptedStrings3[4] = StringDecoder7.A("", (byte) 0x06, 0x41);
                        encryptedStrings3[5] = StringDecoder7.B("", (byte) 0x06, 0x42);
                        encryptedStrings3[6] = StringDecoder7.E("", (byte) 0x06, 0x45);
                        encryptedStrings3[7] = StringDecoder7.E("", (byte) 0x06, 0x45);
                        break;
                    case 2:
                        encryptedStrings3[0] = StringDecoder7.B("", (byte) 0x06, 0x42);
                        break;
                    case 4:
                        encryptedStrings3[0] = StringDecoder7.D("", (byte) 0x06, 0x44);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static long longSeedA = Long.reverse(-2709633161415356684L);

    private static int timeIndex = Integer.reverse(1610612736);

    private static long seedD = Long.reverse(864691128455135232L);

    private static long seedE = Long.reverse(-2997863537567068428L);

    private static int fileIndex = Integer.rotateLeft(1 << 26, -25);

    private static long seedF = Long.reverse(-2997863537567068428L);

    private static int indexMaskA = Integer.reverse(0);

    private static long seedG = Long.reverse(-2709633161415356684L);

    private static long seedQ = Long.reverse(-2709633161415356684L);

    private static long fileSeedA = Long.reverse(864691128455135232L);

    private static long fileSeedC = Long.reverse(-2997863537567068428L);

    private static int indexMaskB = Integer.reverse(Integer.MIN_VALUE);

    private static long fileSeedB = Long.reverse(864691128455135232L);

    private static int indexMaskC = Integer.reverse(-1);

    private static int columnIndexA = Integer.rotateLeft(65536 + 32768, -79);

    private static int columnIndexB = Integer.reverse(-1);

    private static int columnIndexC = Integer.rotateLeft((1 << 30) + 1, -30);

    private static int columnIndexD = Integer.rotateLeft(1 << 29, -27);

    private static int encryptedStringsSize = Integer.reverse(1 << 28);

    private static int decryptedCacheSize = Integer.reverse(1 << 28);

    private static int stringIndexA = Integer.reverse(-536870912);

    private static int nameIndexA = Integer.reverse(-1);

    private static int nameIndexC = Integer.reverse(-1);

    private static long desKeySeed;

    private static int nameIndexD = Integer.reverse(-1);

    private static long keyHighA = Long.reverse(-2709633161415356684L);

    private static long keyHighB = Long.reverse(-2709633161415356684L);

    private static String[] decryptedCache = new String[decryptedCacheSize];

    private static String[] encryptedStrings3 = new String[encryptedStringsSize];

    static {
        initEncryptedStrings();
    }

    private static final class Linkage {
        final static AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object attached = bootstrap.invokeWithArguments(args);
                if (!(attached instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) attached).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return attached;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError((Throwable) thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError((Throwable) thrown);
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
