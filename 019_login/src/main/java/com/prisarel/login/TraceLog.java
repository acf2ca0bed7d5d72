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

public class TraceLog {

    private static final long sigKeyA = Long.reverse(-4035621487236504638L);
    private static final long keyA = Long.reverse(2449561976177009602L);
    private static final long keyB = Long.reverse(-1873497444986126336L);
    private static final long openKey = Long.reverse(-4035621487236504638L);
    private static final long closeKey = Long.reverse(-4035621487236504638L);
    private static final long keyC = Long.reverse(2449561976177009602L);
    private static final long lineKey = Long.reverse(-1873497444986126336L);
    private static final long separatorKey = Long.reverse(-4035621487236504638L);
    private static final long titleTagSeed = Long.reverse(-1873497444986126336L);
    private static final long titleTagKey = Long.reverse(2449561976177009602L);
    private static final long errorKey = Long.reverse(2449561976177009602L);
    private static final long zoneKey = Long.reverse(-1873497444986126336L);
    private static final long nameKey = Long.reverse(-4035621487236504638L);
    private static final long pageTagKey = Long.reverse(-4035621487236504638L);
    private static final int closeTagIndex = 6;
    private static final int openTagIndex = 8;
    private static final int closeIndex = -1;
    private static final int tagMask = 7;
    private static final int tagShift = -1;
    private static final int separatorIndex = 3;
    private static final int titleTagIndex = 4;
    private static final int pageTagIndex = 5;
    private static final int nameIndex = 9;
    private static final int errorIndex = 1;
    private static final int zeroIndex = 0;
    private static final int bitFlag = 2;
    private static final int startIndex = 0;
    private static final int errorOffset = 0;
    private static final int entryStride = 1;
    private static final int count = 1;
    private static final String[] decodedCache = new String[10];
    private static final String[] stringCache = new String[10];
    private static long stringSeed;

    static {
        initStrings();
    }

    private int cursor;
    private final LogEntry[] entries;
    private final LogContext context;
    private Long startNanos;
    private long createdNanos;

    public TraceLog(int size) {
        this(size, System.nanoTime());
    }

    // Looked up by name ("a") from the bootstrap method.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = seed ^ 0x67L ^ 0x1b38f006d642af92L;
        if (decodedCache[index] == null) {
            Cipher des;
            SecretKeyFactory factory;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 80, 67));
            }

            byte[] keyBuf = new byte[8];
            keyBuf[0] = (byte) (k >>> 56);
            for (byte i = 1; i < 8; i++) {
                keyBuf[i] = (byte) (k << (i * 8) >>> 56);
            }
            des.init(2, factory.generateSecret(new DESKeySpec(keyBuf)), new IvParameterSpec(new byte[8]));

            decodedCache[index] = new String(des.doFinal(Base64.getDecoder().decode(stringCache[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public void begin() {
        if (startNanos != null) {
            throw new IllegalArgumentException(decodeText0(errorOffset, sigKeyA));
        }
        startNanos = System.nanoTime();
    }

    @Override
    public String toString() {
        if (entries.length == 0) {
            return decodeText1(bitFlag, keyC ^ lineKey);
        }
        StringBuilder sb = new StringBuilder();
        LogFormatter commitFormatter = LogFormatter.startingAt(createdNanos);
        for (int i = zeroIndex; i < entries.length; i++) {
            LogEntry entry = entries[i];
            if (entry == null) {
                break;
            }
            if (sb.length() > 0) {
                sb.append(decodeText2(separatorIndex, separatorKey));
            }
            sb.append(context.entryFormat
                    .replace(decodeText7(titleTagIndex, titleTagKey ^ titleTagSeed), Integer.toString(i))
                    .replace(decodeText6(pageTagIndex, pageTagKey), entry.payload)
                    .replace(decodeText5(closeTagIndex, keyA ^ keyB), commitFormatter.formatUntil(context.unit, entry.seedHigh, context.precision))
                    .replace(decodeText4(tagMask & tagShift, openKey), commitFormatter.formatUntil(context.unit, entry.seedLow, context.precision))
                    .replace(decodeText3(openTagIndex & closeIndex, closeKey), LogFormatter.startingAt(entry.seedHigh).formatUntil(context.unit, entry.seedLow, context.precision)));
        }
        if (context.totalFormat != null) {
            sb.append(decodeText8(nameIndex, nameKey));
            sb.append(String.format(context.totalFormat, commitFormatter.formatNow(context.unit, context.precision)));
        }
        return sb.toString();
    }

    public void commitAndBegin(String message) {
        commit(message);
        startNanos = System.nanoTime();
    }

    public void reset() {
        createdNanos = System.nanoTime();
        cursor = startIndex;
        Arrays.fill(entries, null);
        startNanos = null;
    }

    @Generated
    public LogEntry[] getEntries() {
        return entries;
    }

    private static void initStrings() {
        try {
            long k;
            Cipher des;
            SecretKeyFactory factory;
            byte[] keyBuf;

            stringSeed = 4883497017099779972L;
            k = stringSeed ^ 0x1b38f006d642af92L;
            des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBuf = new byte[8];
            keyBuf[0] = (byte) (k >>> 56);
            for (byte i = 1; i < 8; i++) {
                keyBuf[i] = (byte) (k << (i * 8) >>> 56);
            }
            //noinspection MagicConstant
            des.init(2, factory.generateSecret(new DESKeySpec(keyBuf)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        stringCache[0] = StringDecoder7.D("", (byte) 85, 68);
                        stringCache[1] = StringDecoder7.E("", (byte) 85, 69);
                        stringCache[2] = StringDecoder7.D("", (byte) 85, 68);
                        stringCache[3] = StringDecoder7.D("", (byte) 85, 68);
                        stringCache[4] = StringDecoder7.C("", (byte) 85, 67);
                        stringCache[5] = StringDecoder7.E("", (byte) 85, 69);
                        stringCache[6] = StringDecoder7.D("", (byte) 85, 68);
                        stringCache[7] = StringDecoder7.B("", (byte) 85, 66);
                        stringCache[8] = StringDecoder7.A("", (byte) 85, 65);
                        stringCache[9] = StringDecoder7.C("", (byte) 85, 67);
                        break;
                    case 1:
                        stringCache[0] = StringDecoder7.B("", (byte) 85, 66);
                        stringCache[1] = StringDecoder7.B("", (byte) 85, 66);
                        stringCache[2] = StringDecoder7.C("", (byte) 85, 67);
                        stringCache[3] = StringDecoder7.E("", (byte) 85, 69);
                        stringCache[4] = StringDecoder7.D("", (byte) 85, 68);
                        stringCache[5] = StringDecoder7.E("", (byte) 85, 69);
                        stringCache[6] = StringDecoder7.A("", (byte) 85, 65);
                        stringCache[7] = StringDecoder7.D("", (byte) 85, 68);
                        stringCache[8] = StringDecoder7.A("", (byte) 85, 65);
                        stringCache[9] = StringDecoder7.D("", (byte) 85, 68);
                        break;
                    case 2:
                        stringCache[0] = StringDecoder7.A("", (byte) 85, 65);
                        break;
                    case 4:
                        stringCache[0] = StringDecoder7.D("", (byte) 85, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void commit(String message) {
        if (startNanos == null) {
            throw new IllegalArgumentException(decodeText9(errorIndex, errorKey ^ zoneKey));
        }
        int index = cursor;
        cursor = index + entryStride;
        entries[index] = new LogEntry(message, startNanos, System.nanoTime());
        startNanos = null;
    }

    public TraceLog(int size, long createdNanos) {
        this(size, createdNanos, LogContext.DEFAULT);
    }

    public TraceLog(int size, long createdNanos, LogContext context) {
        this.createdNanos = createdNanos;
        this.entries = new LogEntry[size];
        this.context = context;
    }

    public void track(String name, Runnable runnable) {
        try {
            begin();
            runnable.run();
        } finally {
            commit(name);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(TraceLog.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 120, 68), TraceLog.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 120, 69) + n + StringDecoder7.A("", (byte) 120, 65) + t.toString(), e);
        }
    }

    public <T> T trackCall(String message, Callable<T> callable) {
        T result;
        try {
            begin();
            try {
                result = callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            commit(message);
        }
        return result;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TraceLog.class, "", bootstrapType()), null);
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

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeText1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a link failure is kept and rethrown on each use.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
