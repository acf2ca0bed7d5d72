/*
 * Records named timing samples into a fixed-size array and renders them as text through the
 * template in a TimedToken. A sample is opened by assertIdle or measure, closed by endSample, or
 * closed and reopened in one step by split; startedAt tells whether a sample is open and nextIndex
 * names the next free slot. Message and template strings are decrypted on demand by a and cached
 * per index. Each decodeString method links a MutableCallSite to a on its first call and keeps
 * that site, or the LinkageError raised while linking, in CallSiteLinkage.cells for every later
 * call.
 */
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

public class Profiler {

    /**
     * The static ints and longs below are the index and key arguments passed to the decodeString
     * methods from assertIdle, endSample and toString; several keys are formed at the call site by
     * XOR of a high and a low field.
     */
    private static int noneMarker = Integer.reverse(0x0);
    private static int defaultConfig = Integer.reverse(0x0);
    private static int mask = 0xffffffff;
    private static long busyKey = Long.reverse(8583653347644202990L);
    private static int notStartedCode = Integer.reverse(0x80000000);
    private static long notStartedKeyHigh = Long.reverse(4836658457671950318L);
    private static long notStartedKeyLow = Long.reverse(3746994889972252672L);
    private static int step = 0x1;
    private static int emptyCode = Integer.reverse(0x40000000);
    private static long emptyKeyHigh = Long.reverse(4836658457671950318L);
    private static long emptyKeyLow = Long.reverse(3746994889972252672L);
    private static int firstIndex = Integer.reverse(0x0);
    private static int separatorCode = 0x3;
    private static long separatorHigh = Long.reverse(4836658457671950318L);
    private static long separatorLow = Long.reverse(3746994889972252672L);
    private static int replaceCode2 = Integer.reverse(0x20000000);
    private static long replaceKeyHigh2 = Long.reverse(4836658457671950318L);
    private static long formatKeyLow2 = Long.reverse(3746994889972252672L);
    private static int replaceCode1 = Integer.reverse(0xa0000000);
    private static int replaceMask2 = Integer.reverse(0xffffffff);
    private static long replaceKeyHigh = Long.reverse(8583653347644202990L);
    private static int replaceCode3 = 0x6;
    private static int replaceMask = Integer.reverse(0xffffffff);
    private static long replaceKeyLow = Long.reverse(8583653347644202990L);
    private static int sampleCode2 = Integer.reverse(0xe0000000);
    private static long formatKeyHigh = Long.reverse(4836658457671950318L);
    private static long formatKeyLow = Long.reverse(3746994889972252672L);
    private static int sampleFormatCode = Integer.reverse(0x10000000);
    private static long sampleKeyLow = Long.reverse(8583653347644202990L);
    private static int bbFormatCode = 0x9;
    private static long bbKeyHigh = Long.reverse(4836658457671950318L);
    private static long bbKeyLow = Long.reverse(3746994889972252672L);
    private static int argCount = Integer.reverse(0x80000000);
    private static int bbArgIndex = 0x0;
    private static int stringTableSize = Integer.reverse(0x50000000);
    private static int stringCount = 0xa;
    /**
     * Lazy cache filled by a, one slot per index; encryptedStrings holds the Base64 input that
     * initStrings stores and a reads.
     */
    private static String[] decryptedStrings = new String[stringTableSize];
    private static String[] encryptedStrings = new String[stringCount];

    static {
        // Class initialization runs before any static method of Profiler can run, so
        // encryptedStrings is filled before a can read it.
        initStrings();
    }

    /**
     * Fills encryptedStrings from StringDecoder7; any failure here propagates out of the static
     * initializer and leaves the class unusable.
     */
    private static void initStrings() {
        try {
            // The same constant is XORed into the key in a, so both derive key bytes the same way.
            long desKeyBits = 8645564020902000834L;
            long desKey = desKeyBits ^ 0xe100cf5df781b5f9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            // Splits the long into 8 big-endian bytes: byte 0 is bits 63..56, and byte i is taken
            // by shifting left 8*i and keeping the top 8 bits.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (desKey << (8 * i) >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // Only the first bucket is ever filled.
            int bucketCount = 1;
            // With bucketCount fixed at 1, the loop runs once and only case 0 runs.
            for (int bucket = 0; bucket < bucketCount; bucket++) {
                switch (bucket) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x63, 0x42);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 0x63, 0x45);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0x63, 0x46);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0x63, 0x41);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 0x63, 0x44);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 0x63, 0x41);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 0x63, 0x45);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 0x63, 0x44);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 0x63, 0x43);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 0x63, 0x41);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x63, 0x42);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 0x63, 0x42);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 0x63, 0x43);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0x63, 0x41);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 0x63, 0x41);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 0x63, 0x43);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 0x63, 0x41);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 0x63, 0x45);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 0x63, 0x44);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 0x63, 0x44);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0x63, 0x42);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x63, 0x41);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets a checked exception leave this method without a throws clause.
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string at the given index; reached through the bootstrap by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs two constants into the caller's key before slicing it into DES key bytes, using the
        // same byte order as initStrings.
        long desKey = key ^ 0x2cL ^ 0xe100cf5df781b5f9L;
        // The key is used only on the first call for an index; later calls return the cached
        // string whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0x3c, 0x41));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (desKey << (8 * i) >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(2, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the result as UTF-8 before
            // caching it.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Supplies the line template (token), the time unit and duration used for formatting, and an
     * optional trailing format string (secret).
     */
    private final TimedToken config;

    private final Sample[] samples;

    /**
     * Anchor for the start and end offsets printed by toString; set at construction and reset by
     * start.
     */
    private long startNanos;

    /**
     * Start time of the open sample, or null when no sample is open; the boxed type lets null
     * stand for idle.
     */
    private Long startedAt;

    /**
     * Slot that the next endSample writes to; it starts at 0 by field default and grows by step on
     * each sample.
     */
    private int nextIndex;

    /**
     * Uses the current time as the anchor and the default TimedToken.
     */
    public Profiler(int size) {
        this(size, System.nanoTime());
    }

    public Profiler(int size, long startNanos) {
        this(size, startNanos, TimedToken.defaultInstance);
    }

    /**
     * The array length caps how many samples can be stored before start clears them.
     */
    public Profiler(int size, long startNanos, TimedToken config) {
        this.startNanos = startNanos;
        this.samples = new Sample[size];
        this.config = config;
    }

    /**
     * Clears all slots, resets the write position and anchor, and drops any open sample, so
     * earlier results are discarded.
     */
    public void start() {
        this.startNanos = System.nanoTime();
        this.nextIndex = noneMarker;
        Arrays.fill(this.samples, null);
        this.startedAt = null;
    }

    /**
     * Closes the open sample under name and opens the next one at once; it throws if no sample is
     * open, because endSample requires one.
     */
    public void split(String name) {
        endSample(name);
        this.startedAt = System.nanoTime();
    }

    /**
     * Opens a sample at the current time; it throws if one is already open, so samples cannot
     * nest.
     */
    public void assertIdle() {
        if (startedAt != null) {
            throw new IllegalArgumentException(decodeString0(defaultConfig & mask, busyKey));
        }
        startedAt = System.nanoTime();
    }

    /**
     * endSample sits in finally, so the sample is recorded even when the task throws. It also runs
     * when assertIdle throws, which closes the sample that was already open under this name.
     */
    public void measure(String name, Runnable value) {
        try {
            assertIdle();
            value.run();
        } finally {
            endSample(name);
        }
    }

    /**
     * Same as the Runnable form but returns the task's result.
     */
    public <T> T measure(String name, Callable<T> value) {
        try {
            assertIdle();
            try {
                return value.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            endSample(name);
        }
    }

    /**
     * Stores a Sample built from startedAt and the current time, then marks the profiler idle.
     */
    public void endSample(String name) {
        if (startedAt == null) {
            throw new IllegalArgumentException(decodeString9(notStartedCode, notStartedKeyHigh ^ notStartedKeyLow));
        }
        // nextIndex advances before the store, so once all size slots are used, the next call
        // throws ArrayIndexOutOfBoundsException before a Sample is made.
        int index = nextIndex;
        nextIndex = index + step;
        samples[index] = new Sample(name, startedAt, System.nanoTime());
        startedAt = null;
    }

    /**
     * Returns the live internal array; slots past the last recorded sample are null.
     */
    public Sample[] getSamples() {
        return this.samples;
    }

    @Override
    public String toString() {
        // A zero-length array yields a fixed decoded message instead of an empty string.
        if (samples.length == 0) {
            return decodeString1(emptyCode, emptyKeyHigh ^ emptyKeyLow);
        }
        StringBuilder builder = new StringBuilder();
        // All start and end times are formatted against this stopwatch, anchored at startNanos.
        Stopwatch stopwatch = Stopwatch.startAt(startNanos);
        for (int i = firstIndex; i < samples.length; i++) {
            Sample sample = samples[i];
            // Samples fill slots in order, so the first null slot ends the list.
            if (sample == null) {
                break;
            }
            if (builder.length() > 0) {
                builder.append(decodeString2(separatorCode, separatorHigh ^ separatorLow));
            }
            // Fills one template copy per sample: decoded placeholders are replaced by the slot
            // index, the name, the start and end formatted against the anchor, and the sample's
            // length from a stopwatch anchored at its own start.
            builder.append(config.token.replace(decodeString7(replaceCode2, replaceKeyHigh2 ^ formatKeyLow2), Integer.toString(i)).replace(decodeString6(replaceCode1 & replaceMask2, replaceKeyHigh), sample.name).replace(decodeString5(replaceCode3 & replaceMask, replaceKeyLow), stopwatch.formatAt(config.unit, sample.startTime, config.duration)).replace(decodeString4(sampleCode2, formatKeyHigh ^ formatKeyLow), stopwatch.formatAt(config.unit, sample.endTime, config.duration)).replace(decodeString3(sampleFormatCode, sampleKeyLow), Stopwatch.startAt(sample.startTime).formatAt(config.unit, sample.endTime, config.duration)));
        }
        // With a non-null secret, appends a decoded string and then secret formatted with the
        // total time elapsed since startNanos.
        if (config.secret != null) {
            builder.append(decodeString8(bbFormatCode, bbKeyHigh ^ bbKeyLow));
            Object[] args = new Object[argCount];
            args[bbArgIndex] = stopwatch.format(config.unit, config.duration);
            builder.append(String.format(config.secret, args));
        }
        return builder.toString();
    }

    // Bootstrap for the string call sites: links each one to the static decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static decryption method by name and descriptor and adapts it with asType
            // to the type the call point requests; lookup failures become a RuntimeException
            // naming that type.
            return new MutableCallSite(lookup.findStatic(Profiler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 0x67, 0x46), Profiler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x67, 0x46) + name + StringDecoder7.D("", (byte) 0x67, 0x44) + type.toString(), e);
        }
    }

    /**
     * Resolves the bootstrap method once and keeps the handle in cell 1; a lookup failure is
     * turned into a LinkageError, stored, and rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Profiler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException re) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(re));
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Must match the int and long arguments and the String cast used by every invokeExact below,
     * or invokeExact throws WrongMethodTypeException.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Cell 0 holds this call point's site; the first call links it through the bootstrap and every
     * later call reuses the stored site or stored error.
     */
    private static String decodeString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(0, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Any exception from the decryption method reaches the caller unchanged through pass.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern as decodeString0, using cell 2; cell 1 belongs to the bootstrap handle.
     */
    private static String decodeString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(5, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(6, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(7, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeString8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(9, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern using cell 10, the last of the 11 cells.
     */
    private static String decodeString9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError le) {
                linked = CallSiteLinkage.keep(10, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The unchecked cast is erased, so the original throwable is thrown as is; callers write throw
     * rethrow(t) so the compiler treats the statement as ending the method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, so a failed link
     * fails the same way on every later call.
     */
    private static final class CallSiteLinkage {

        /**
         * Cell 1 holds the bootstrap handle and cells 0 and 2 to 10 hold the ten decodeString call
         * sites.
         */
        final static AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(11);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored entry for an id; re-reading the cell returns
         * that winner, so racing threads all share one result.
         */
        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        /**
         * Throws the stored error when present; otherwise returns the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, the name and the requested MethodType; the result must be a
         * CallSite whose target type equals that MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The type check makes a mismatch fail here at linking time instead of at
                // invokeExact.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and that the first is a Lookup,
         * then converts its result to the class passed in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is;
         * otherwise the error type follows the exception type and defaults to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException re) {
            if (re.getCause() instanceof LinkageError) {
                return (LinkageError) re.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(re.getMessage());
            if (re instanceof IllegalAccessException) {
                error = new IllegalAccessError(re.getMessage());
            }
            if (re instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(re.getMessage());
            }
            if (re instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(re.getMessage());
            }
            // Chains the underlying cause when one exists, else the reflective exception itself.
            error.initCause(re.getCause() == null ? re : re.getCause());
            return error;
        }

        /**
         * Works like rethrow, letting a caught Throwable leave without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
