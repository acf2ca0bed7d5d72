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

import lombok.Getter;

public class StopwatchLog {

    // Key parts handed to the encrypted string lookups
    private static long keyS;
    private static int startIndex;
    private static int keyB;
    private static long keyD;
    private static int keyH;
    private static long keyL;
    private static long keyO;
    private static int keyT;
    private static long keyV;
    private static long keyP;
    private static long keyM;
    private static int keyQ;
    private static int keyK;
    private static long keyU;
    private static int keyW;
    private static long keyI;
    private static long keyY;
    private static long keyF;
    private static int zeroOffset;
    private static long keyX;
    private static int keyN;
    private static long keyAa;
    private static int keyE;
    private static int keyZ;
    private static long keyAb;
    private static int keyAc;
    private static long keyAd;
    private static long keyAe;
    private static int objectCount;
    private static int zeroIndex;
    private static int keyAh;
    private static int arraySize;
    private static long stringSeed;
    static {
        keyS = Long.reverse(-4253955793261589984L);
        startIndex = Integer.reverse(0);
        keyB = 0 >>> 245 | 0 << -245;
        keyD = Long.reverse(-4253955793261589984L);
        keyH = Integer.reverse(1073741824);
        keyL = Long.reverse(3095918798607059488L);
        keyO = Long.reverse(3095918798607059488L);
        keyT = 1572864 >>> 18 | 1572864 << ~18 + 1;
        keyV = Long.reverse(-1297036692682702848L);
        keyP = Long.reverse(-1297036692682702848L);
        keyM = Long.reverse(-1297036692682702848L);
        keyQ = Integer.reverse(-1610612736);
        keyK = 25165824 >>> 247 | 25165824 << ~247 + 1;
        keyU = Long.reverse(3095918798607059488L);
        keyW = Integer.reverse(-536870912);
        keyI = Long.reverse(-4253955793261589984L);
        keyY = Long.reverse(-1297036692682702848L);
        keyF = Long.reverse(-4253955793261589984L);
        zeroOffset = 0 >>> 135 | 0 << ~135 + 1;
        keyX = Long.reverse(3095918798607059488L);
        keyN = Integer.reverse(536870912);
        keyAa = Long.reverse(3095918798607059488L);
        keyE = 1073741824 >>> 222 | 1073741824 << ~222 + 1;
    }

    private Long openStart;

    private final CacheSettings settings;

    @Getter private final TimingEntry[] entries;
    private int nextIndex;

    private long startNanos;

    public StopwatchLog(int timePoints) {
        this(timePoints, System.nanoTime());
    }

    public StopwatchLog(int timePoints, long nanoStart) {
        this(timePoints, nanoStart, CacheSettings.defaultInstance);
    }

    public StopwatchLog(int timePoints, long nanoStart, CacheSettings cacheSettings) {
        startNanos = nanoStart;
        entries = new TimingEntry[timePoints];
        settings = cacheSettings;
    }

    public void beginMeasure() {
        if (openStart != null) {
            throw new IllegalArgumentException(linkString0(keyB, keyD));
        }
        openStart = System.nanoTime();
    }

    public void reset() {
        startNanos = System.nanoTime();
        nextIndex = startIndex;
        Arrays.fill(entries, null);
        openStart = null;
    }

    public void restart(String nameOfPreviousStep) {
        endMeasure(nameOfPreviousStep);
        openStart = System.nanoTime();
    }

    @Override
    public String toString() {
        if (entries.length == 0) return linkString2(keyH, keyI);

        StringBuilder sb = new StringBuilder();
        Stopwatch pseudoWatch = Stopwatch.startAt(startNanos);
        for (int i = zeroOffset; i < entries.length; ++i) {
            TimingEntry entry = entries[i];
            if (entry == null) {
                break;
            }

            if (sb.length() > 0) {
                sb.append(linkString3(keyK, keyL ^ keyM));
            }

            String entryText = settings.name.replace(linkString8(keyN, keyO ^ keyP), Integer.toString(i))
                    .replace(linkString7(keyQ, keyS), entry.name)
                    .replace(linkString6(keyT, keyU ^ keyV), pseudoWatch.formatElapsed(settings.timeUnit, entry.elapsedSinceStart, settings.accuracy))
                    .replace(linkString5(keyW, keyX ^ keyY), pseudoWatch.formatElapsed(settings.timeUnit, entry.elapsedSincePrevious, settings.accuracy))
                    .replace(linkString4(keyZ, keyAa ^ keyAb), Stopwatch.startAt(entry.elapsedSinceStart).formatElapsed(settings.timeUnit, entry.elapsedSincePrevious, settings.accuracy));
            sb.append(entryText);
        }

        if (settings.label != null) {
            sb.append(linkString9(keyAc, keyAd ^ keyAe));
            Object[] formatArgs = new Object[objectCount];
            formatArgs[zeroIndex] = pseudoWatch.formatElapsed(settings.timeUnit, settings.accuracy);
            sb.append(String.format(settings.label, formatArgs));
        }
        return sb.toString();
    }

    public void endMeasure(String name) {
        if (openStart == null) {
            throw new IllegalArgumentException(linkString1(keyE, keyF));
        }
        entries[nextIndex++] = new TimingEntry(name, openStart, System.nanoTime());
        openStart = null;
    }

    public <T> T measure(String step, Callable<T> operation) {
        T result;
        try {
            beginMeasure();
            try {
                result = operation.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            endMeasure(step);
        }
        return result;
    }

    public void measure(String step, Runnable operation) {
        try {
            beginMeasure();
            operation.run();
        } finally {
            endMeasure(step);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches a string constant
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long g = key ^ 0x77L ^ 0xaa469b00e4e7c3a0L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",(byte) 68, 68));
            }

            byte[] ks = new byte[8];
            ks[0] = (byte) (g >>> 56);
            for(int i = 1; i < 8; ++i) {
                ks[i] = (byte) (g << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(ks)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StopwatchLog.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("",(byte) 57, 70), StopwatchLog.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",(byte) 57, 69) + name + StringDecoder7.B("",(byte) 57, 66) + type.toString(), e);
        }
    }

    private static String[] encodedStrings;
    private static String[] decodedStrings;

    private static void initStrings() {
        try {
            stringSeed = 311230138582265684L;
            long g = stringSeed ^ 0xaa469b00e4e7c3a0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] ks = new byte[8];
            ks[0] = (byte) (g >>> 56);

            for (int i = 1; i < 8; ++i) {
                ks[i] = (byte) (g << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(ks)), new IvParameterSpec(new byte[8]));
            int count = 1;
            int index = 0;

            for (; index < count; ++index) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("",(byte) 117, 66);encodedStrings[1] = StringDecoder7.D("",(byte) 117, 68);encodedStrings[2] = StringDecoder7.C("",(byte) 117, 67);encodedStrings[3] = StringDecoder7.A("",(byte) 117, 65);encodedStrings[4] = StringDecoder7.D("",(byte) 117, 68);encodedStrings[5] = StringDecoder7.E("",(byte) 117, 69);encodedStrings[6] = StringDecoder7.C("",(byte) 117, 67);encodedStrings[7] = StringDecoder7.F("",(byte) 117, 70);encodedStrings[8] = StringDecoder7.C("",(byte) 117, 67);encodedStrings[9] = StringDecoder7.F("",(byte) 117, 70);break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",(byte) 117, 68);encodedStrings[1] = StringDecoder7.B("",(byte) 117, 66);encodedStrings[2] = StringDecoder7.F("",(byte) 117, 70);encodedStrings[3] = StringDecoder7.C("",(byte) 117, 67);encodedStrings[4] = StringDecoder7.C("",(byte) 117, 67);encodedStrings[5] = StringDecoder7.D("",(byte) 117, 68);encodedStrings[6] = StringDecoder7.B("",(byte) 117, 66);encodedStrings[7] = StringDecoder7.D("",(byte) 117, 68);encodedStrings[8] = StringDecoder7.A("",(byte) 117, 65);encodedStrings[9] = StringDecoder7.D("",(byte) 117, 68);break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("",(byte) 117, 68);break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",(byte) 117, 65);break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        keyZ = Integer.reverse(268435456);
        keyAb = Long.reverse(-1297036692682702848L);
        keyAc = Integer.reverse(-1879048192);
        keyAd = Long.reverse(3095918798607059488L);
        keyAe = Long.reverse(-1297036692682702848L);
        objectCount = 128 >>> 39 | 128 << ~39 + 1;
        zeroIndex = Integer.reverse(0);
        keyAh = 20971520 >>> 53 | 20971520 << ~53 + 1;
        arraySize = 5242880 >>> 179 | 5242880 << -179;
        decodedStrings = new String[keyAh];
        encodedStrings = new String[arraySize];
        initStrings();
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    private static String linkString0(int index, long key) {
        Object linked = linkage.cells.get(0);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(0, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static String linkString1(int index, long key) {
        Object linked = linkage.cells.get(2);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(2, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static String linkString2(int index, long key) {
        Object linked = linkage.cells.get(3);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(3, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static String linkString3(int index, long key) {
        Object linked = linkage.cells.get(4);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(4, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static String linkString4(int index, long key) {
        Object linked = linkage.cells.get(5);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(5, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static String linkString5(int index, long key) {
        Object linked = linkage.cells.get(6);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(6, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static String linkString6(int index, long key) {
        Object linked = linkage.cells.get(7);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(7, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static String linkString7(int index, long key) {
        Object linked = linkage.cells.get(8);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(8, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static String linkString8(int index, long key) {
        Object linked = linkage.cells.get(9);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(9, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static String linkString9(int index, long key) {
        Object linked = linkage.cells.get(10);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(10, linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), noError);
            } catch (LinkageError error) {
                linked = linkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)((linkage)linked).get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Object linked = linkage.cells.get(1);
        if (linked == null) {
            try {
                LinkageError noError = null;
                linked = linkage.keep(1, MethodHandles.lookup().findStatic(StopwatchLog.class, "", bootstrapType()), noError);
            } catch (ReflectiveOperationException failed) {
                linked = linkage.keep(1, null, linkage.failure(failed));
            } catch (LinkageError error) {
                linked = linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)((linkage)linked).get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class linkage {
        static final AtomicReferenceArray<linkage> cells = new AtomicReferenceArray(11);
        final Object value;
        final LinkageError error;

        linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new linkage(value, error));
            return (linkage)cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
