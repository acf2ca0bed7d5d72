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

public class TimingReport {

    private final SessionToken[] entries;
    private final LoginCacheConfig format;
    private long baseTime;
    private Long startTime;
    private int index;

    private static int messageKeyA;
    private static long messageSeedA;
    private static long messageSeedB;
    private static int errorKeyA;
    private static int errorMaskB;
    private static long errorKeyB;
    private static int countStep;
    private static int startBits;
    private static long seedValue;
    private static int loopStart;
    private static int separatorKey;
    private static long separatorSeedA;
    private static long separatorSeedB;
    private static int tokenKeyA;
    private static long pageKeyB;
    private static int replaceKeyA;
    private static long nameSeedA;
    private static long nameSeedB;
    private static int joinKeyA;
    private static long joinKeyB;
    private static int formatKeyA;
    private static int indexMask;
    private static long formatKeyB;
    private static int valueKeyA;
    private static long valueKeyB;
    private static int suffixKeyA;
    private static int suffixKeyB;
    private static long entryKeyA;
    private static int argCount;
    private static int zeroSlot;
    private static int decodedCount;
    private static int encodedCount;
    private static long cipherSeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int initialIndex = 0 >>> 120 | 0 << -120;

    static {
        messageKeyA = 0 >>> 167 | 0 << ~167 + 1;
        messageSeedA = Long.reverse(-4159668549781987162L);
        messageSeedB = Long.reverse(-4323455642275676160L);
        errorKeyA = (16777216 >>> 120 | 16777216 << -120) & ~0;
        errorMaskB = Integer.reverse(-1);
        errorKeyB = Long.reverse(163787092493688998L);
        countStep = Integer.reverse(Integer.MIN_VALUE);
        startBits = Integer.reverse(1073741824);
        seedValue = Long.reverse(163787092493688998L);
        loopStart = Integer.reverse(0);
        separatorKey = (6 >>> 161 | 6 << ~161 + 1) & ~0;
        separatorSeedA = Long.reverse(-4159668549781987162L);
        separatorSeedB = Long.reverse(-4323455642275676160L);
        tokenKeyA = (2 >>> 159 | 2 << ~159 + 1) & ~0;
        pageKeyB = Long.reverse(163787092493688998L);
        replaceKeyA = (10485760 >>> 53 | 10485760 << ~53 + 1) & ~0;
        nameSeedA = Long.reverse(-4159668549781987162L);
        nameSeedB = Long.reverse(-4323455642275676160L);
        joinKeyA = Integer.reverse(1610612736);
        joinKeyB = Long.reverse(163787092493688998L);
        formatKeyA = (58720256 >>> 183 | 58720256 << -183) & ~0;
        indexMask = Integer.reverse(-1);
        formatKeyB = Long.reverse(163787092493688998L);
        valueKeyA = (262144 >>> 15 | 262144 << ~15 + 1) & ~0;
        valueKeyB = Long.reverse(163787092493688998L);
        suffixKeyA = Integer.reverse(-1879048192);
        suffixKeyB = Integer.reverse(-1);
        entryKeyA = Long.reverse(163787092493688998L);
        argCount = Integer.reverse(Integer.MIN_VALUE);
        zeroSlot = 0 >>> 44 | 0 << -44;
        decodedCount = (1073741825 >>> 93 | 1073741825 << -93) & ~0;
        encodedCount = (655360 >>> 80 | 655360 << -80) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    private static void loadStrings() {
        try {
            cipherSeed = 7279654644665000547L;
            long key = cipherSeed ^ 0x35ea15372eed6be0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (int) (key << idx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 86, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 86, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 86, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 86, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 86, 67);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 86, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 86, 69);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 86, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 86, 65);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 86, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 86, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 86, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 86, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 86, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 86, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 86, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 86, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 86, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 86, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public TimingReport(int len) {
        this(len, System.nanoTime());
    }

    public TimingReport(int len, long baseTime) {
        this(len, baseTime, LoginCacheConfig.defaultInstance);
    }

    public TimingReport(int len, long baseTime, LoginCacheConfig cfg) {
        this.baseTime = baseTime;
        entries = new SessionToken[len];
        format = cfg;
    }

    public void start() {
        if (startTime != null) {
            throw new IllegalArgumentException(stringSite8(messageKeyA, messageSeedA ^ messageSeedB));
        }
        startTime = System.nanoTime();
    }

    public void stop(String name) {
        if (startTime == null) {
            throw new IllegalArgumentException(stringSite9(errorKeyA & errorMaskB, errorKeyB));
        }
        SessionToken[] ents = this.entries;
        int currentIndex = this.index;
        this.index = currentIndex + countStep;
        ents[currentIndex] = new SessionToken(name, startTime, System.nanoTime());
        startTime = null;
    }

    public void stopAndRestart(String name) {
        stop(name);
        startTime = System.nanoTime();
    }

    public void reset() {
        baseTime = System.nanoTime();
        index = initialIndex;
        Arrays.fill(entries, null);
        startTime = null;
    }

    public void run(String name, Runnable runnable) {
        try {
            start();
            runnable.run();
        } finally {
            stop(name);
        }
    }

    public <T> T call(String name, Callable<T> callable) {
        T result;
        try {
            start();
            try {
                result = callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            stop(name);
        }
        return result;
    }

    @Generated
    public SessionToken[] getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        if (entries.length == 0) {
            return stringSite0(startBits, seedValue);
        }
        StringBuilder builder = new StringBuilder();
        Stopwatch sw = Stopwatch.startingAt(baseTime);
        for (int i = loopStart; i < entries.length; i++) {
            SessionToken entry = entries[i];
            if (entry == null) {
                break;
            }
            if (builder.length() > 0) {
                builder.append(stringSite1(separatorKey, separatorSeedA ^ separatorSeedB));
            }
            builder.append(format.prefix
                    .replace(stringSite6(tokenKeyA, pageKeyB), Integer.toString(i))
                    .replace(stringSite5(replaceKeyA, nameSeedA ^ nameSeedB), entry.playerName)
                    .replace(stringSite4(joinKeyA, joinKeyB), sw.formatElapsedSince(format.unit, entry.expiresAt, format.duration))
                    .replace(stringSite3(formatKeyA & indexMask, formatKeyB), sw.formatElapsedSince(format.unit, entry.issuedAt, format.duration))
                    .replace(stringSite2(valueKeyA, valueKeyB), Stopwatch.startingAt(entry.expiresAt)
                            .formatElapsedSince(format.unit, entry.issuedAt, format.duration)));
        }
        if (format.suffix != null) {
            builder.append(stringSite7(suffixKeyA & suffixKeyB, entryKeyA));
            String suffix = format.suffix;
            Object[] args = new Object[argCount];
            args[zeroSlot] = sw.formatElapsed(format.unit, format.duration);
            builder.append(String.format(suffix, args));
        }
        return builder.toString();
    }

    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x23L ^ 0x35ea15372eed6be0L;
        if (decodedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 60, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (int) (key << idx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[slot];
    }

    // Bootstrap for the string call sites: links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TimingReport.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 85, 69),
                            TimingReport.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 85, 69) + name
                    + StringDecoder7.C("", (byte) 85, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int key, long seed) {
        CallSiteLinkage linked = cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(TimingReport.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static String stringSite1(int key, long seed) {
        CallSiteLinkage linked = cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int key, long seed) {
        CallSiteLinkage linked = cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int key, long seed) {
        CallSiteLinkage linked = cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int key, long seed) {
        CallSiteLinkage linked = cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int key, long seed) {
        CallSiteLinkage linked = cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int key, long seed) {
        CallSiteLinkage linked = cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int key, long seed) {
        CallSiteLinkage linked = cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int key, long seed) {
        CallSiteLinkage linked = cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int key, long seed) {
        CallSiteLinkage linked = cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

    private static final class CallSiteLinkage {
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

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }
    }
}
