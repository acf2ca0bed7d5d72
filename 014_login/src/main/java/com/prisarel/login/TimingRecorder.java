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

public class TimingRecorder {

    private final TimedEntry[] entries;
    private final ExpiringSetting format;
    private long startTime;
    private Long markTime;
    private int nextIndex;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int initialNextIndex = Integer.reverse(0);
    private static int alreadyStartedSlot = 0 >>> 18 | 0 << -18;
    private static long alreadyStartedKeyA = Long.reverse(-4107038347983951449L);
    private static long alreadyStartedKeyB;
    private static int notStartedSlotA;
    private static int notStartedSlotB;
    private static long notStartedKey;
    private static int step;
    private static int emptySlot;
    private static long emptyKeyA;
    private static long emptyKeyB;
    private static int loopStart;
    private static int separatorSlot;
    private static long separatorKeyA;
    private static long separatorKeyB;
    private static int indexSlotA;
    private static int indexSlotB;
    private static long indexKey;
    private static int labelSlot;
    private static long labelKeyA;
    private static long labelKeyB;
    private static int startSlot;
    private static long startKeyA;
    private static long startKeyB;
    private static int endSlot;
    private static long endKeyA;
    private static long endKeyB;
    private static int elapsedSlot;
    private static long elapsedKeyA;
    private static long elapsedKeyB;
    private static int totalSlot;
    private static long totalKeyA;
    private static long totalKeyB;
    private static int formatArgCount;
    private static int argIndex;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long keySeed;

    static {
        alreadyStartedKeyB = Long.reverse(3026418949592973312L);
        notStartedSlotA = Integer.reverse(Integer.MIN_VALUE);
        notStartedSlotB = (-1 >>> 254 | -1 << -254) & ~0;
        notStartedKey = Long.reverse(-1368849774542689881L);
        step = Integer.reverse(Integer.MIN_VALUE);
        emptySlot = Integer.reverse(1073741824);
        emptyKeyA = Long.reverse(-4107038347983951449L);
        emptyKeyB = Long.reverse(3026418949592973312L);
        loopStart = 0 >>> 223 | 0 << -223;
        separatorSlot = 12582912 >>> 22 | 12582912 << ~22 + 1;
        separatorKeyA = Long.reverse(-4107038347983951449L);
        separatorKeyB = Long.reverse(3026418949592973312L);
        indexSlotA = (256 >>> 166 | 256 << ~166 + 1) & ~0;
        indexSlotB = -1 >>> 14 | -1 << -14;
        indexKey = Long.reverse(-1368849774542689881L);
        labelSlot = Integer.reverse(-1610612736);
        labelKeyA = Long.reverse(-4107038347983951449L);
        labelKeyB = Long.reverse(3026418949592973312L);
        startSlot = (12582912 >>> 85 | 12582912 << -85) & ~0;
        startKeyA = Long.reverse(-4107038347983951449L);
        startKeyB = Long.reverse(3026418949592973312L);
        endSlot = 56 >>> 163 | 56 << -163;
        endKeyA = Long.reverse(-4107038347983951449L);
        endKeyB = Long.reverse(3026418949592973312L);
        elapsedSlot = Integer.reverse(268435456);
        elapsedKeyA = Long.reverse(-4107038347983951449L);
        elapsedKeyB = Long.reverse(3026418949592973312L);
        totalSlot = Integer.reverse(-1879048192);
        totalKeyA = Long.reverse(-4107038347983951449L);
        totalKeyB = Long.reverse(3026418949592973312L);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        argIndex = Integer.reverse(0);
        decryptedCount = 1073741825 >>> 29 | 1073741825 << ~29 + 1;
        encryptedCount = Integer.reverse(1342177280);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public void start() {
        if (markTime != null) {
            throw new IllegalArgumentException(alreadyStartedMessage(alreadyStartedSlot, alreadyStartedKeyA ^ alreadyStartedKeyB));
        }
        markTime = System.nanoTime();
    }

    public <T> T timeCall(String label, Callable<T> callable) {
        Object result;
        try {
            start();
            try {
                result = callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            record(label);
        }
        return (T) result;
    }

    public void timeRun(String label, Runnable runnable) {
        try {
            start();
            runnable.run();
        } finally {
            record(label);
        }
    }

    public void recordAndRestart(String label) {
        record(label);
        markTime = System.nanoTime();
    }

    public void record(String label) {
        if (markTime == null) {
            throw new IllegalArgumentException(notStartedMessage(notStartedSlotA & notStartedSlotB, notStartedKey));
        }
        TimedEntry[] entries = this.entries;
        int index = this.nextIndex;
        this.nextIndex = index + step;
        entries[index] = new TimedEntry(label, markTime, System.nanoTime());
        markTime = null;
    }

    public void reset() {
        nextIndex = initialNextIndex;
        Arrays.fill(entries, null);
        startTime = System.nanoTime();
        markTime = null;
    }

    public TimedEntry[] getEntries() {
        return entries;
    }

    // Bootstrap for the dynamic string call sites.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TimingRecorder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 5, 68), TimingRecorder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 5, 65) + name + StringDecoder7.B("", (byte) 5, 66)
                    + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        if (entries.length == 0) {
            return emptyText(emptySlot, emptyKeyA ^ emptyKeyB);
        }
        StringBuilder sb = new StringBuilder();
        Stopwatch stopwatch = Stopwatch.startingAt(this.startTime);
        for (int i = loopStart; i < entries.length; i++) {
            TimedEntry entry = entries[i];
            if (entry == null) {
                break;
            }

            if (sb.length() > 0) {
                sb.append(separatorText(separatorSlot, separatorKeyA ^ separatorKeyB));
            }
            sb.append(format.name
                    .replace(indexPlaceholder(indexSlotA & indexSlotB, indexKey), Integer.toString(i))
                    .replace(labelPlaceholder(labelSlot, labelKeyA ^ labelKeyB), entry.label)
                    .replace(startPlaceholder(startSlot, startKeyA ^ startKeyB), stopwatch.formatElapsedSince(format.unit, entry.startNanos, format.count))
                    .replace(endPlaceholder(endSlot, endKeyA ^ endKeyB), stopwatch.formatElapsedSince(format.unit, entry.endNanos, format.count))
                    .replace(elapsedPlaceholder(elapsedSlot, elapsedKeyA ^ elapsedKeyB), Stopwatch.startingAt(entry.startNanos).formatElapsedSince(format.unit, entry.endNanos, format.count)));
        }
        if (format.value != null) {
            sb.append(totalText(totalSlot, totalKeyA ^ totalKeyB));
            String pattern = format.value;
            Object[] args = new Object[formatArgCount];
            args[argIndex] = stopwatch.formatElapsed(format.unit, format.count);
            sb.append(String.format(pattern, args));
        }
        return sb.toString();
    }

    public TimingRecorder(int capacity) {
        this(capacity, System.nanoTime());
    }

    public TimingRecorder(int capacity, long startNanos) {
        this(capacity, startNanos, ExpiringSetting.DEFAULT);
    }

    public TimingRecorder(int capacity, long startNanos, ExpiringSetting expiringSetting) {
        this.startTime = startNanos;
        this.entries = new TimedEntry[capacity];
        this.format = expiringSetting;
    }

    // Decrypts the string in the given slot once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x54L ^ 0x79546f70f23c3410L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 24, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            keySeed = -1903261536026427165L;
            long key = keySeed ^ 0x79546f70f23c3410L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 8, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 8, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 8, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    default:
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

    private static String notStartedMessage(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(TimingRecorder.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String alreadyStartedMessage(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String emptyText(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String separatorText(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String elapsedPlaceholder(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String endPlaceholder(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String startPlaceholder(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String labelPlaceholder(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String indexPlaceholder(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String totalText(int slot, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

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
                Object linked = bootstrap.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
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
