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

public class ConnectionChannel implements ValueProvider, TypedDataReader {

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionChannel.class,
                (new String(new byte[]{97}, StandardCharsets.UTF_8)),
                MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 120, 65),
                    ConnectionChannel.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 120, 66) + name
                + StringDecoder7.D("", (byte) 120, 68) + type.toString(), e);
        }
    }

    private static int saveOnMissing;
    private static StorageAdapter backend;
    private static int containsFlag;
    private static int loadedFlag;
    private static int deleteFlag;
    private static int deleteMissingFlag;
    private static int encodedCount;
    private static int existsFlag;

    private Object data;
    private final File file;

    private static int nullFlag;
    private static int defaultSaveFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long seedLow;
    private static int shiftFlag;
    private static int notFoundFlag;
    private static long keyLow;
    private static long keyMid;
    private static int containsKeyFlag;
    private static int persistFlag;
    private static int charCode;
    private static int reloadFlag;
    private static long keyHigh;
    private static int loadedNullFlag;

    private static int keyMaskA;
    private static String[] encodedStrings;
    private static int listFlag;
    private static int createFlag;
    private static long keyA;
    private static int valueFlag;
    private static int existsResultFlag;

    private static long keyX;

    private static int decodedCount;
    private static long keyE;

    private static int containsResultFlag;
    private static int deleteResultFlag;

    private static long keyZ;
    private static int reloadResultFlag;

    private static int removeFlag;
    private static int dataFlag;
    private static long keyAF;
    private static int deleteFailFlag;

    private static long keyAI;
    private static long keyP;
    private static long keyAH;

    private static int fileFlag;
    private static String[] decodedStrings;
    private static int keyY;
    private static int emptyFlag;
    private static int fileOkFlag;
    private static int loadResultFlag;
    private static int mapFlag;
    private static int keyW;
    private static long seed;
    private static int nullableFlag;
    private static long keyAA;

    static {
        saveOnMissing = 32768 >>> 143 | 32768 << ~143 + 1;
        createFlag = Integer.reverse(Integer.MIN_VALUE);
        dataFlag = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        keyE = Long.reverse(-2473145304667556810L);
        deleteFlag = 1073741824 >>> 30 | 1073741824 << ~30 + 1;
        mapFlag = Integer.reverse(-1);
        keyA = Long.reverse(-2473145304667556810L);
        reloadFlag = Integer.reverse(Integer.MIN_VALUE);
        containsResultFlag = (32768 >>> 175 | 32768 << -175) & ~0;
        valueFlag = Integer.reverse(1073741824);
        emptyFlag = (-1 >>> 155 | -1 << ~155 + 1) & ~0;
        keyMid = Long.reverse(-2473145304667556810L);
        nullableFlag = Integer.reverse(-1073741824);
        keyLow = Long.reverse(-6220140194639809482L);
        keyP = Long.reverse(8358680908399640576L);
        removeFlag = Integer.reverse(0);
        listFlag = (0 >>> 168 | 0 << -168) & ~0;
        nullFlag = Integer.reverse(Integer.MIN_VALUE);
        existsResultFlag = Integer.reverse(Integer.MIN_VALUE);
        existsFlag = Integer.reverse(0);
        reloadResultFlag = 1 >>> 128 | 1 << ~128 + 1;
        keyW = (4096 >>> 106 | 4096 << ~106 + 1) & ~0;
        keyX = Long.reverse(-2473145304667556810L);
        keyY = Integer.reverse(-1610612736);
        keyZ = Long.reverse(-6220140194639809482L);
        keyAA = Long.reverse(8358680908399640576L);
        fileFlag = 0 >>> 8 | 0 << ~8 + 1;
        deleteMissingFlag = Integer.reverse(0);
        deleteResultFlag = Integer.reverse(1610612736);
        keyMaskA = -1 >>> 2 | -1 << ~2 + 1;
        keyAF = Long.reverse(-2473145304667556810L);
        shiftFlag = 224 >>> 133 | 224 << -133;
        keyAH = Long.reverse(-6220140194639809482L);
        keyAI = Long.reverse(8358680908399640576L);
        deleteFailFlag = 0 >>> 214 | 0 << -214;
        persistFlag = Integer.reverse(Integer.MIN_VALUE);
        loadedFlag = Integer.reverse(Integer.MIN_VALUE);
        loadedNullFlag = 0 >>> 36 | 0 << ~36 + 1;
        loadResultFlag = (1 >>> 192 | 1 << ~192 + 1) & ~0;
        notFoundFlag = (0 >>> 201 | 0 << -201) & ~0;
        containsFlag = Integer.reverse(268435456);
        fileOkFlag = Integer.reverse(-1);
        keyHigh = Long.reverse(-2473145304667556810L);
        containsKeyFlag = Integer.reverse(-1879048192);
        seedLow = Long.reverse(-2473145304667556810L);
        charCode = (500 >>> 34 | 500 << -34) & ~0;
        decodedCount = 10485760 >>> 20 | 10485760 << ~20 + 1;
        encodedCount = Integer.reverse(1342177280);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        decodeStrings();
    }

    // Resolved by name from bootstrap(), so the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long rawSeed = key ^ 0x2eL ^ 0xac284de91595c4d7L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException((StringDecoder7.E("", (byte) 104, 69)));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (int) (rawSeed >>> 56);
            int idx = 1;
            while (idx < 8) {
                rawKey[idx] = (byte) (int) (rawSeed << idx * 8 >>> 56);
                ++idx;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T provide() {
        return isLoaded() ? (T) data : null;
    }

    private synchronized boolean initFile(String resourceName, boolean loadOnDisk) {
        boolean exists = file.exists();
        if (!exists) {
            deleteFile();
            try {
                FileIo.extractResourceTo(resourceName, file);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
        if (loadOnDisk) {
            reload();
        }
        return !exists ? (existsResultFlag & 1) != 0 : (existsFlag & 1) != 0;
    }

    public synchronized boolean fileExists() {
        return file.exists();
    }

    public boolean hasKey(@Nonnull String key) {
        return containsKey(key);
    }

    public synchronized boolean persist() {
        try {
            if (data == null) {
                if (!FileIo.ensureFileExists(file)) {
                    throw new IOException(decryptSite0(dataFlag, keyE) + file
                        + decryptSite1(deleteFlag & mapFlag, keyA));
                }
                reload();
                return reloadFlag != 0;
            }
            backend.saveFile(data, file);
            return containsResultFlag != 0;
        } catch (IOException ex) {
            ErrorLogger.log(decryptSite2(valueFlag & emptyFlag, keyMid) + file + decryptSite3(nullableFlag, keyLow ^ keyP), ex);
            return removeFlag != 0;
        }
    }

    public synchronized boolean reload() {
        if (file.exists()) {
            try {
                data = backend.loadData(file);
                return reloadResultFlag != 0;
            } catch (Exception ex) {
                ErrorLogger.log(decryptSite6(keyW, keyX) + file + decryptSite7(keyY, keyZ ^ keyAA), ex);
            }
        }
        return fileFlag != 0;
    }

    public boolean isLoaded() {
        return data != null ? (loadedFlag & 1) != 0 : (loadedNullFlag & 1) != 0;
    }

    @Override
    public String toString() {
        return decryptSite4(containsFlag & fileOkFlag, keyHigh) + file + decryptSite5(containsKeyFlag, seedLow) + backend + (char) charCode;
    }

    @Nonnull
    public List<?> getValueList(String key) {
        return listOf(key, ReadOnlyList.DEFAULT_VALUES);
    }

    @Nullable
    public List<?> listOf(String key, @Nullable List<?> fallback) {
        if (isLoaded()) {
            List list = backend.listValues(data, key, fallback);
            return list == null ? fallback : list;
        }
        return fallback;
    }

    public boolean containsKey(String key) {
        return isLoaded() && backend.hasEntry(data, key) ? (loadResultFlag & 1) != 0 : (notFoundFlag & 1) != 0;
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(10);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(10,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(9);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(9,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(8);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(8,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(7);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(7,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(6);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(6,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(5);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(5,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(4);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(4,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(3);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(3,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(2);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(0);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (""), decryptSiteType()), null);
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) loaded.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    public void put(String key, Object value) {
        if (!isLoaded()) {
            persist();
        }
        if (isLoaded()) {
            backend.setEntry(data, key, value);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage loaded = CallSiteLinkage.cells.get(1);
        if (loaded == null) {
            try {
                loaded = CallSiteLinkage.keep(1,
                    MethodHandles.lookup().findStatic(ConnectionChannel.class, (""), bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                loaded = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                loaded = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) loaded.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = (new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
        return MethodType.methodType(Object.class, types);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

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

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object prepared = bootstrap.invokeWithArguments(args);
                if (!(prepared instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) prepared).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return prepared;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError errorX = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                errorX = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                errorX = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                errorX = new NoSuchFieldError(failure.getMessage());
            }
            errorX.initCause(failure.getCause() == null ? failure : failure.getCause());
            return errorX;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static MethodType decryptSiteType() {
        Class<?>[] types = (new Class<?>[]{int.class, long.class});
        return MethodType.methodType(String.class, types);
    }

    public synchronized boolean deleteFile() {
        if (!file.exists()) {
            return deleteMissingFlag != 0;
        }
        if (!file.delete()) {
            ErrorLogger.error(decryptSite8(deleteResultFlag & keyMaskA, keyAF) + file + decryptSite9(shiftFlag, keyAH ^ keyAI));
            return deleteFailFlag != 0;
        }
        data = null;
        return persistFlag != 0;
    }

    public static void setBackend(StorageAdapter backend) {
        ConnectionChannel.backend = backend;
    }

    public ConnectionChannel(String fileName) {
        this(fileName, defaultSaveFlag != 0);
    }

    public ConnectionChannel(String fileName, boolean load) {
        this(new File(backend.getDataFolder(), fileName), load);
    }

    public ConnectionChannel(String fileName, File folder, boolean load) {
        this(new File(folder, fileName), load);
    }

    public ConnectionChannel(String fileName, File folder) {
        this(fileName, folder, saveOnMissing != 0);
    }

    public ConnectionChannel(File file) {
        this(file, createFlag != 0);
    }

    public File getFile() {
        return file;
    }

    public Set<String> keys(String parentPath) {
        return isLoaded() ? backend.getKeys2(data, parentPath) : new HashSet<>();
    }

    public synchronized boolean loadFile(String resourceName) {
        return initFile(resourceName, nullFlag != 0);
    }

    public synchronized boolean ensureKey(String resourceName) {
        return initFile(resourceName, listFlag != 0);
    }

    public Object getOrNull(@Nonnull String key) {
        return isLoaded() ? backend.getEntry(data, key) : null;
    }

    public void remove(String key) {
        if (!isLoaded()) {
            persist();
        }
        if (isLoaded()) {
            backend.notifyChange(data, key);
        }
    }

    @Override
    public boolean contains(@Nonnull Object key) {
        return hasKey((String) key);
    }

    @Nonnull
    public List<String> getStringList(String key) {
        return getListOr(key, ReadOnlyList.DEFAULT_STRINGS);
    }

    @Override
    public Object getRaw(@Nonnull Object key) {
        return getOrNull((String) key);
    }

    @Override
    @Nonnull
    public List getStrings(Object key) {
        return getStringList((String) key);
    }

    @Override
    @Nullable
    public List findStringList(Object key, @Nullable List fallback) {
        return getListOr((String) key, fallback);
    }

    @Override
    @Nullable
    public List findList(Object key, @Nullable List fallback) {
        return listOf((String) key, fallback);
    }

    public ConnectionChannel(File file, boolean load) {
        this.file = file;
        if (load) {
            reload();
        }
    }

    @Override
    @Nonnull
    public List getList(Object key) {
        return getValueList((String) key);
    }

    @Nullable
    public List<String> getListOr(String key, @Nullable List<String> fallback) {
        if (isLoaded()) {
            List list = backend.appendValues(data, key, fallback);
            return list == null ? fallback : list;
        }
        return fallback;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void decodeStrings() {
        try {
            seed = 7795373318671545749L;
            long key = seed ^ 0xAC284DE91595C4D7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (int) (key >>> 56);
            int idx = 1;
            while (idx < 8) {
                rawKey[idx] = (byte) (int) (key << idx * 8 >>> 56);
                ++idx;
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int stage = 0;
            while (stage < 1) {
                switch (stage) {
                case 0: {
                    encodedStrings[0] = (StringDecoder7.D("", (byte) 124, 68));
                    encodedStrings[1] = (StringDecoder7.C("", (byte) 124, 67));
                    encodedStrings[2] = (StringDecoder7.D("", (byte) 124, 68));
                    encodedStrings[3] = (StringDecoder7.D("", (byte) 124, 68));
                    encodedStrings[4] = (StringDecoder7.C("", (byte) 124, 67));
                    encodedStrings[5] = (StringDecoder7.F("", (byte) 124, 70));
                    encodedStrings[6] = (StringDecoder7.F("", (byte) 124, 70));
                    encodedStrings[7] = (StringDecoder7.F("", (byte) 124, 70));
                    encodedStrings[8] = (StringDecoder7.C("", (byte) 124, 67));
                    encodedStrings[9] = (StringDecoder7.E("", (byte) 124, 69));
                    break;
                }
                case 1: {
                    encodedStrings[0] = (StringDecoder7.E("", (byte) 124, 69));
                    encodedStrings[1] = (StringDecoder7.B("", (byte) 124, 66));
                    encodedStrings[2] = (StringDecoder7.A("", (byte) 124, 65));
                    encodedStrings[3] = (StringDecoder7.C("", (byte) 124, 67));
                    encodedStrings[4] = (StringDecoder7.A("", (byte) 124, 65));
                    encodedStrings[5] = (StringDecoder7.A("", (byte) 124, 65));
                    encodedStrings[6] = (StringDecoder7.F("", (byte) 124, 70));
                    encodedStrings[7] = (StringDecoder7.E("", (byte) 124, 69));
                    encodedStrings[8] = (StringDecoder7.A("", (byte) 124, 65));
                    encodedStrings[9] = (StringDecoder7.F("", (byte) 124, 70));
                    break;
                }
                case 2: {
                    encodedStrings[0] = (StringDecoder7.A("", (byte) 124, 65));
                    break;
                }
                case 4: {
                    encodedStrings[0] = (StringDecoder7.B("", (byte) 124, 66));
                    break;
                }
                default: {
                }
                }
                ++stage;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

}
