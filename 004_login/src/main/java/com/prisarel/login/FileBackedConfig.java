package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class FileBackedConfig implements ValueProvider3, ConfigReader {

    private static int siteFlag4;
    private static int autoLoadDefault = Integer.reverse(Integer.MIN_VALUE);
    private static int siteFlag3;
    private static long siteSeed8;
    private static long siteSeed4;
    private static long siteSeed1Hi;
    private static int siteMask3;
    private static int autoLoadOnConstruct;
    private static int siteFlag9;
    private static long siteSeed6;
    private static int siteFlag1;
    private static long siteSeed5Hi;
    private final File file;
    private static int siteMask2;
    private static int siteFlag5;
    private static int loadedTrueFlag;
    private static int siteMask1;
    private static int siteFlag0;
    private static int siteMask0;
    private static int emptyArgCount;
    private static int emptyArgCount2;
    private static int siteFlag10;
    private static long seedLong;
    private static int existsFlagB;
    private static long siteSeed0;
    private static long siteSeed2Hi;
    private Object data;
    private static int containsResult;
    private static int removeResult;
    private static int siteFlag2;
    private static int containsNotFound;
    private static int loadResult;
    private static int defaultHasKeyFlag;
    private static int stringsSize;
    private static int siteFlag8;
    private static int unusedFlagA;
    private static long siteSeed7;
    private static int saveResult;
    private static int siteFlag6;
    private static int createdResult;
    private static int cachedValuesSize;
    private static long siteSeed2Lo;
    private static long siteSeed3Hi;
    private static long siteSeed4Hi;
    private static long keyLong;
    private static int siteFlag7;
    private static int clearResult;
    private static int loadFailedValue;
    private static int autoLoadFlag;
    private static int existsResult;
    private static long keyLong2;
    private static int deleteFailResult;
    private static int deleteMissingResult;

    private static String[] cachedValues;
    private static String[] decodedStrings;

    // Decrypts and caches the string at the given index; the call sites look this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key2 = key ^ 0x1eL ^ 0xe2e4413c6045810bL;
        if (cachedValues[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 96, 69));
            }

            byte[] key2Bytes = new byte[8];
            key2Bytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; i++) key2Bytes[i] = (byte) (key2 << (8 * i) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key2Bytes)),
                new IvParameterSpec(new byte[8]));

            cachedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])),
                StandardCharsets.UTF_8);
        }
        return cachedValues[index];
    }

    @Nonnull
    public List<?> getList(String str) {
        return getListOrDefault(str, AccountListFactory.EMPTY_LIST);
    }

    @Nonnull
    public List<String> getStringList(String str) {
        return getStringListOrDefault(str, AccountListFactory.EMPTY_STRINGS);
    }

    @Nullable
    public List<String> getStringListOrDefault(String str, @Nullable List<String> list) {
        if (isLoaded()) {
            List list2 = backend.getStringList(data, str, list);
            return list2 == null ? list : list2;
        }
        return list;
    }

    @Override
    @Nonnull
    public List getList(Object str) {
        return getList((String) str);
    }

    @Override
    @Nonnull
    public List getStringList(Object str) {
        return getStringList((String) str);
    }

    public FileBackedConfig(String filename, File parentFile) {
        this(filename, parentFile, autoLoadFlag != 0);
    }

    public boolean hasKey(String key) {
        return isLoaded() && backend.contains(data, key) ? (containsResult & 1) != 0 : (removeResult & 1) != 0;
    }

    public Object getValue(@Nonnull String key) {
        return isLoaded() ? backend.get(data, key) : null;
    }

    private static ConfigBackend backend;

    public static void setBackend(ConfigBackend backend) {
        FileBackedConfig.backend = backend;
    }

    @Override
    public <T> T getValue() {
        return isLoaded() ? (T) data : null;
    }

    @Nullable
    public List<?> getListOrDefault(String str, @Nullable List<?> list) {
        if (isLoaded()) {
            List list2 = backend.getList(data, str, list);
            return list2 == null ? list : list2;
        }
        return list;
    }

    @Override
    @Nullable
    public List getListOrDefault(Object key, @Nullable List list) {
        return getListOrDefault((String) key, list);
    }

    @Override
    @Nullable
    public List getStringListOrDefault(Object str, @Nullable List list) {
        return getStringListOrDefault((String) str, list);
    }

    public FileBackedConfig(String str) {
        this(str, autoLoadDefault != 0);
    }

    public synchronized boolean createIfMissing(String str) {
        return initializeFromResource(str, clearResult != 0);
    }

    @Generated
    public File getFile() {
        return this.file;
    }

    public synchronized boolean save() {
        try {
            if (data == null) {
                if (FileUtil.createFile(file)) {
                    load();
                    return loadResult != 0;
                }
                throw new IOException(createErrorPrefix(siteFlag7, siteSeed6) + file + createErrorSuffix(siteFlag1, siteSeed7));
            } else {
                backend.save(data, file);
                return saveResult != 0;
            }
        } catch (IOException e) {
            ErrorLogger.error(saveErrorPrefix(siteMask1 & siteMask0, seedLong) + file
                + saveErrorSuffix(siteMask3 & siteMask2, keyLong2), e, new Object[emptyArgCount2]);
            return containsNotFound != 0;
        }
    }

    public synchronized boolean createIfMissingAndLoad(String str) {
        return initializeFromResource(str, defaultHasKeyFlag != 0);
    }

    public FileBackedConfig(File file) {
        this(file, autoLoadOnConstruct != 0);
    }

    public FileBackedConfig(File file, boolean autoLoad) {
        this.file = file;
        if (autoLoad) {
            load();
        }
    }

    public void set(String str, Object obj) {
        if (!isLoaded()) {
            save();
        }
        if (isLoaded()) {
            backend.set(data, str, obj);
        }
    }

    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileBackedConfig.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 109, 70),
                    FileBackedConfig.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 109, 68) + name
                + StringDecoder7.B("", (byte) 109, 66) + type.toString(), e);
        }
    }

    static {
        autoLoadFlag = (256 >>> 8 | 256 << -8);
        autoLoadOnConstruct = Integer.reverse(Integer.MIN_VALUE);
        siteFlag7 = (0 >>> 111 | 0 << -111);
        siteSeed6 = Long.reverse(-309439859773305931L);
        siteFlag1 = (4096 >>> 12 | 4096 << -12);
        siteSeed7 = Long.reverse(-309439859773305931L);
        loadResult = (8192 >>> 173 | 8192 << -173);
        saveResult = (Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63);
        siteMask1 = (32 >>> 68 | 32 << -68);
        siteMask0 = (-1 >>> 49 | -1 << -49);
        seedLong = Long.reverse(-309439859773305931L);
        siteMask3 = (-1073741824 >>> 126 | -1073741824 << -126);
        siteMask2 = (-1 >>> 60 | -1 << -60);
        keyLong2 = Long.reverse(-309439859773305931L);
        emptyArgCount2 = (0 >>> 164 | 0 << -164);
        containsNotFound = Integer.reverse(0);
        clearResult = Integer.reverse(0);
        defaultHasKeyFlag = Integer.reverse(Integer.MIN_VALUE);
        createdResult = Integer.reverse(Integer.MIN_VALUE);
        loadedTrueFlag = (0 >>> 89 | 0 << -89);
        existsResult = Integer.reverse(Integer.MIN_VALUE);
        siteFlag0 = (262144 >>> 144 | 262144 << -144);
        siteSeed0 = Long.reverse(-309439859773305931L);
        siteFlag6 = Integer.reverse(-1610612736);
        siteSeed1Hi = Long.reverse(-309439859773305931L);
        emptyArgCount = (0 >>> 45 | 0 << -45);
        loadFailedValue = (0 >>> 66 | 0 << -66);
        deleteMissingResult = Integer.reverse(0);
        siteFlag2 = (805306368 >>> 59 | 805306368 << -59);
        siteSeed2Lo = Long.reverse(-8956351144324658251L);
        siteSeed2Hi = Long.reverse(8646911284551352320L);
        siteFlag3 = (7340032 >>> 180 | 7340032 << -180);
        siteSeed8 = Long.reverse(-8956351144324658251L);
        siteSeed3Hi = Long.reverse(8646911284551352320L);
        siteFlag9 = (0 >>> 210 | 0 << -210);
        deleteFailResult = Integer.reverse(0);
        siteFlag8 = (16384 >>> 46 | 16384 << -46);
        unusedFlagA = (16384 >>> 78 | 16384 << -78);
        existsFlagB = Integer.reverse(0);
        containsResult = Integer.reverse(Integer.MIN_VALUE);
        removeResult = Integer.reverse(0);
        siteFlag4 = Integer.reverse(268435456);
        siteSeed4Hi = Long.reverse(-309439859773305931L);
        siteFlag5 = (1179648 >>> 209 | 1179648 << -209);
        siteSeed4 = Long.reverse(-8956351144324658251L);
        siteSeed5Hi = Long.reverse(8646911284551352320L);
        siteFlag10 = Integer.reverse(-1107296256);
        cachedValuesSize = Integer.reverse(1342177280);
        stringsSize = Integer.reverse(1342177280);
        cachedValues = new String[cachedValuesSize];
        decodedStrings = new String[stringsSize];
        initStrings();
    }

    public FileBackedConfig(String name, File parentFile, boolean autoLoad) {
        this(new File(parentFile, name), autoLoad);
    }

    public void remove(String key) {
        if (!isLoaded()) {
            save();
        }
        if (isLoaded()) {
            backend.remove(data, key);
        }
    }

    public FileBackedConfig(String name, boolean autoLoad) {
        this(new File(backend.getDataFolder(), name), autoLoad);
    }

    public Set<String> keys(String key) {
        return isLoaded() ? backend.getKeys(data, key) : new HashSet<>();
    }

    @Override
    public boolean contains(@Nonnull Object key) {
        return containsKey((String) key);
    }

    @Override
    public Object get(@Nonnull Object key) {
        return getValue((String) key);
    }

    public boolean containsKey(@Nonnull String key) {
        return hasKey(key);
    }

    public boolean isLoaded() {
        return data != null ? (unusedFlagA & 1) != 0 : (existsFlagB & 1) != 0;
    }

    public synchronized boolean exists() {
        return file.exists();
    }

    public synchronized boolean load() {
        if (file.exists()) {
            try {
                data = backend.load(file);
                return existsResult != 0;
            } catch (Exception e) {
                ErrorLogger.error(loadErrorPrefix(siteFlag0, siteSeed0) + file + loadErrorSuffix(siteFlag6, siteSeed1Hi),
                    e, new Object[emptyArgCount]);
            }
        }
        return loadFailedValue != 0;
    }

    public synchronized boolean delete() {
        if (!file.exists()) {
            return deleteMissingResult != 0;
        }
        if (!file.delete()) {
            ErrorLogger.warn(deleteErrorPrefix(siteFlag2, siteSeed2Lo ^ siteSeed2Hi) + file
                + deleteErrorSuffix(siteFlag3, siteSeed8 ^ siteSeed3Hi), new Object[siteFlag9]);
            return deleteFailResult != 0;
        }
        data = null;
        return siteFlag8 != 0;
    }

    @Override
    public String toString() {
        return toStringPrefix(siteFlag4, siteSeed4Hi) + file + toStringSeparator(siteFlag5, siteSeed4 ^ siteSeed5Hi)
            + data + (char) siteFlag10;
    }

    private synchronized boolean initializeFromResource(String str, boolean z) {
        boolean exists = file.exists();
        if (!exists) {
            delete();
            try {
                FileUtil.extractResource(str, file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        if (z) {
            load();
        }
        return !exists ? (createdResult & 1) != 0 : (loadedTrueFlag & 1) != 0;
    }

    private static void initStrings() {
        try {
            keyLong = -5921746003682841151L;
            long key2 = keyLong ^ 0xe2e4413c6045810bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key2Bytes = new byte[8];
            key2Bytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; i++) key2Bytes[i] = (byte) (key2 << (8 * i) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key2Bytes)), new IvParameterSpec(new byte[8]));

            int i = 1;
            for (int count = 0; count < i; count++) {
                switch (count) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 50, 68);
                        decodedStrings[1] = StringDecoder7.A("", (byte) 50, 65);
                        decodedStrings[2] = StringDecoder7.D("", (byte) 50, 68);
                        decodedStrings[3] = StringDecoder7.F("", (byte) 50, 70);
                        decodedStrings[4] = StringDecoder7.C("", (byte) 50, 67);
                        decodedStrings[5] = StringDecoder7.F("", (byte) 50, 70);
                        decodedStrings[6] = StringDecoder7.D("", (byte) 50, 68);
                        decodedStrings[7] = StringDecoder7.C("", (byte) 50, 67);
                        decodedStrings[8] = StringDecoder7.C("", (byte) 50, 67);
                        decodedStrings[9] = StringDecoder7.D("", (byte) 50, 68);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        decodedStrings[1] = StringDecoder7.D("", (byte) 50, 68);
                        decodedStrings[2] = StringDecoder7.D("", (byte) 50, 68);
                        decodedStrings[3] = StringDecoder7.B("", (byte) 50, 66);
                        decodedStrings[4] = StringDecoder7.C("", (byte) 50, 67);
                        decodedStrings[5] = StringDecoder7.E("", (byte) 50, 69);
                        decodedStrings[6] = StringDecoder7.E("", (byte) 50, 69);
                        decodedStrings[7] = StringDecoder7.A("", (byte) 50, 65);
                        decodedStrings[8] = StringDecoder7.D("", (byte) 50, 68);
                        decodedStrings[9] = StringDecoder7.E("", (byte) 50, 69);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.A("", (byte) 50, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String loadErrorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Resolves the bootstrap method that links the string call sites.
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(FileBackedConfig.class, "", bootstrapType()),
                    null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String loadErrorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String deleteErrorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String deleteErrorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String toStringPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String toStringSeparator(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String createErrorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String createErrorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String saveErrorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saveErrorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each lazily linked call site, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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
