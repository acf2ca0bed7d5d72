package com.prisarel.login;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class Profiler {

    private long createdTime;
    private int cursor;
    private final EncryptedSettings driver;
    private final TimedEntry[] entries;
    private Long startTime;

    private static int cacheSize;

    private static String[] decryptedCache;

    private static long seedLow;

    private static long limit;

    private static int startIndex = Integer.reverse(0);

    private static int methodAccessibleFlag;

    private static int accessibleFlag;

    private static int indexVar;

    private static long descriptorSeed;

    private static long suffixKey;

    private static String[] encryptedLabels;

    private static int methodNameKey;

    private static long oneKey;

    private static long descriptorKey;

    private static long classNameKey;

    private static long noArgKey;

    private static int encryptedLabelCount;

    private static int zeroIndex;

    private static long classNameSize;

    private static int classNameArgIndex;

    private static long separatorKeyLow;

    private static int constructorArgCount;

    private static int stringTableSize;

    private static int keyMaskB;

    private static int keySeedC;

    private static int fileParamIndex;

    private static long keyMaskA;

    private static long secondFileKey;

    private static int descriptorMask;

    private static int decryptedCount;

    private static long seedHigh;

    private static long cipherKeyLong;

    private static int formatArgCount;

    private static long encryptedTableSize;

    private static long keyHighB;

    private static int maskB;

    private static int encryptedCount;

    static {
        maskB = (0 >>> 183 | 0 << -183) & ~0;
        seedHigh = Long.reverse(8430788000687874290L);
        seedLow = Long.reverse(7349874591868649472L);
        fileParamIndex = (131072 >>> 17 | 131072 << ~17 + 1);
        secondFileKey = Long.reverse(8430788000687874290L);
        keyHighB = Long.reverse(7349874591868649472L);
        accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
        indexVar = Integer.reverse(1073741824);
        methodNameKey = Integer.reverse(-1);
        limit = Long.reverse(1369143784970936562L);
        methodAccessibleFlag = (0 >>> 246 | 0 << -246) & ~0;
        classNameArgIndex = (805306368 >>> 220 | 805306368 << ~220 + 1) & ~0;
        classNameSize = Long.reverse(8430788000687874290L);
        classNameKey = Long.reverse(7349874591868649472L);
        descriptorMask = Integer.reverse(536870912);
        descriptorSeed = Long.reverse(8430788000687874290L);
        descriptorKey = Long.reverse(7349874591868649472L);
        keyMaskB = 327680 >>> 144 | 327680 << -144;
        oneKey = Long.reverse(1369143784970936562L);
        keySeedC = (1610612736 >>> 220 | 1610612736 << ~220 + 1);
        keyMaskA = Long.reverse(8430788000687874290L);
        separatorKeyLow = Long.reverse(7349874591868649472L);
        constructorArgCount = Integer.reverse(-536870912);
        suffixKey = Long.reverse(1369143784970936562L);
        decryptedCount = (4 >>> 191 | 4 << -191);
        encryptedCount = Integer.reverse(-1);
        noArgKey = Long.reverse(1369143784970936562L);
        stringTableSize = 1152 >>> 7 | 1152 << ~7 + 1;
        encryptedTableSize = Long.reverse(1369143784970936562L);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(0);
        cacheSize = 320 >>> 69 | 320 << -69;
        encryptedLabelCount = Integer.reverse(1342177280);
        decryptedCache = new String[cacheSize];
        encryptedLabels = new String[encryptedLabelCount];
        initLabels();
    }

    @Override
    public String toString() {
        if (entries.length == 0) {
            return emptyText(indexVar & methodNameKey, limit);
        }
        StringBuilder builder = new StringBuilder();
        ElapsedTimer elapsedTime = ElapsedTimer.startingAt(this.createdTime);
        for (int index = methodAccessibleFlag; index < entries.length; index++) {
            TimedEntry timedEntry = entries[index];
            if (timedEntry == null) {
                break;
            }
            if (builder.length() > 0) {
                builder.append(separatorText(classNameArgIndex, classNameSize ^ classNameKey));
            }
            // Each placeholder of the entry format is replaced with the entry's values
            builder.append(driver.prefix.replace(indexPlaceholder(descriptorMask, descriptorSeed ^ descriptorKey), Integer.toString(index))
                    .replace(labelPlaceholder(keyMaskB, oneKey), timedEntry.label)
                    .replace(startPlaceholder(keySeedC, keyMaskA ^ separatorKeyLow),
                            elapsedTime.elapsedUntil(driver.unit, timedEntry.startTime, driver.delay))
                    .replace(endPlaceholder(constructorArgCount, suffixKey),
                            elapsedTime.elapsedUntil(driver.unit, timedEntry.endTime, driver.delay))
                    .replace(durationPlaceholder(decryptedCount & encryptedCount, noArgKey),
                            ElapsedTimer.startingAt(timedEntry.startTime)
                                    .elapsedUntil(driver.unit, timedEntry.endTime, driver.delay)));
        }
        if (driver.suffix != null) {
            builder.append(suffixSeparator(stringTableSize, encryptedTableSize));
            String suffix = driver.suffix;
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[zeroIndex] = elapsedTime.elapsed(driver.unit, driver.delay);
            builder.append(String.format(suffix, formatArgs));
        }
        return builder.toString();
    }

    public void measure(String label, Runnable runnable) {
        try {
            start();
            runnable.run();
        } finally {
            stop(label);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int index2, long cipherKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = cipherKey ^ 0x66L ^ 0x78afe6906532270bL;
        if (decryptedCache[index2] == null) {
            Cipher encCipher;
            SecretKeyFactory factory;
            try {
                encCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 57, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (keyLong << i2 * 8 >>> 56);
            }
            encCipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index2] = new String(encCipher.doFinal(Base64.getDecoder().decode(encryptedLabels[index2])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index2];
    }

    public void split(String label) {
        stop(label);
        this.startTime = System.nanoTime();
    }

    public void reset() {
        this.createdTime = System.nanoTime();
        this.cursor = startIndex;
        Arrays.fill(this.entries, null);
        this.startTime = null;
    }

    @Generated
    public TimedEntry[] getEntries() {
        return this.entries;
    }

    public Profiler(int max, long createdTime, EncryptedSettings driver) {
        this.createdTime = createdTime;
        this.entries = new TimedEntry[max];
        this.driver = driver;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(Profiler.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 120, 68),
                                    Profiler.class.getClassLoader())
                    ).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 120, 69) + invokedName
                    + StringDecoder7.E("", (byte) 120, 69) + invokedType.toString(), e);
        }
    }

    public void stop(String label) {
        if (this.startTime == null) {
            throw new IllegalArgumentException(notStartedMessage(fileParamIndex, secondFileKey ^ keyHighB));
        }
        TimedEntry[] entries = this.entries;
        int cursor = this.cursor;
        this.cursor = cursor + accessibleFlag;
        entries[cursor] = new TimedEntry(label, this.startTime, System.nanoTime());
        this.startTime = null;
    }

    public <T> T measureCall(String label, Callable<T> callable) {
        Object result;
        try {
            start();
            try {
                result = callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            stop(label);
        }
        return (T) result;
    }

    public Profiler(int max, long createdTime) {
        this(max, createdTime, EncryptedSettings.DEFAULT);
    }

    // Fills the encrypted string table; only the first case runs
    private static void initLabels() {
        try {
            cipherKeyLong = 5694245019992719534L;
            long keyLong = cipherKeyLong ^ 0x78afe6906532270bL;
            Cipher encCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (keyLong << i2 * 8 >>> 56);
            }
            encCipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int i3 = 0; i3 < i; i3++) {
                switch (i3) {
                    case 0:
                        encryptedLabels[0] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedLabels[1] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedLabels[2] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedLabels[3] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedLabels[4] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedLabels[5] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedLabels[6] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedLabels[7] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedLabels[8] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedLabels[9] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    case 1:
                        encryptedLabels[0] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedLabels[1] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedLabels[2] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedLabels[3] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedLabels[4] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedLabels[5] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedLabels[6] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedLabels[7] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedLabels[8] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedLabels[9] = StringDecoder7.A("", (byte) 19, 65);
                        break;
                    case 2:
                        encryptedLabels[0] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    case 4:
                        encryptedLabels[0] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public Profiler(int max) {
        this(max, System.nanoTime());
    }

    public void start() {
        if (this.startTime != null) {
            throw new IllegalArgumentException(alreadyStartedMessage(maskB, seedHigh ^ seedLow));
        }
        this.startTime = System.nanoTime();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String emptyText(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Profiler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorText(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String durationPlaceholder(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String endPlaceholder(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String startPlaceholder(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String labelPlaceholder(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String indexPlaceholder(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String suffixSeparator(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String notStartedMessage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String alreadyStartedMessage(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteCache(value, error));
            return cells.get(key);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... manifest) {
            try {
                Object callSite = bsm.invokeWithArguments(manifest);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(manifest[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... manifest) {
            try {
                MethodHandle target = bsm;
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) manifest[2]).invoke(target.invokeWithArguments(manifest));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
