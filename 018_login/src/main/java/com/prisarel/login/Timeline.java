/*
 * Records named, timed steps into a fixed-size array and renders them as text through a template
 * taken from an EncryptedConfig. A step is opened by begin (which stores markNanos) and closed by
 * recordStep (which turns it into a TimedEntry), so calls must alternate; timedCall and timedRun
 * wrap this pairing around a piece of work. Each message and placeholder is fetched through a
 * linkedString method that lazily builds a MutableCallSite bound to the static method a. That
 * method decrypts a Base64 entry of encodedStrings and caches the text in stringCache. The call
 * sites, the bootstrap handle and any linkage failures are memoised in the shared
 * CallSiteLinkage.cells array.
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

import lombok.Getter;

public class Timeline {

    /**
     * Fixed capacity set by the constructor; recorded steps fill it from index 0 and unused slots
     * stay null, which toString treats as the end. The Lombok getter hands out the array itself.
     */
    @Getter
    private final TimedEntry[] entries;
    /**
     * Supplies the per-entry template (host), the optional trailer pattern (user), and the
     * timeUnit and port values passed to the ElapsedTime formatting in toString.
     */
    private final EncryptedConfig config;
    /**
     * Decrypted text per pool index, filled lazily by a; null means that index has not been
     * decrypted yet. Indices 0 to 9 match the first argument of the linkedString calls.
     */
    private static final String[] stringCache = new String[10];
    private static final String[] encodedStrings = new String[10];

    // Fills the encrypted string pool once the arrays exist
    static {
        decodeStrings();
    }

    /**
     * Baseline for the offsets shown by toString; reset moves it to the current time.
     */
    private long startNanos;
    /**
     * Next free slot in entries and the number of steps recorded so far.
     */
    private int count;
    /**
     * Start time of the open step, or null when no step is open; begin requires null and
     * recordStep requires non-null.
     */
    private Long markNanos;

    public Timeline(int length) {
        this(length, System.nanoTime());
    }

    /**
     * Uses EncryptedConfig.defaultConfig, so only the three-argument form takes a custom template.
     */
    public Timeline(int length, long startNanos) {
        this(length, startNanos, EncryptedConfig.defaultConfig);
    }

    public Timeline(int length, long startNanos, EncryptedConfig config) {
        this.startNanos = startNanos;
        this.entries = new TimedEntry[length];
        this.config = config;
    }

    /**
     * Any checked or unchecked Exception from the callable is wrapped in a RuntimeException. The
     * step is recorded in the finally block, so a failed call still takes a slot in entries.
     */
    public <T> T timedCall(String id, Callable<T> callable) {
        try {
            this.begin();
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            this.recordStep(id);
        }
    }

    /**
     * Same pairing as timedCall, but exceptions from the runnable propagate unwrapped; the step is
     * still recorded on failure.
     */
    public void timedRun(String id, Runnable runnable) {
        try {
            this.begin();
            runnable.run();
        } finally {
            this.recordStep(id);
        }
    }

    public void begin() {
        // Steps cannot nest: a second begin before the step is closed throws instead of
        // overwriting the first start time.
        if (markNanos != null) {
            throw new IllegalArgumentException(linkedString0(0, Long.reverse(6529379454663935071L) ^ Long.reverse(2882303761517117440L)));
        }
        markNanos = System.nanoTime();
    }

    /**
     * Closes the current step and immediately opens the next one, so consecutive steps can be
     * measured back to back without calling begin between them.
     */
    public void endStep(String id) {
        this.recordStep(id);
        markNanos = System.nanoTime();
    }

    public void recordStep(String id) {
        if (markNanos == null) {
            throw new IllegalArgumentException(linkedString9(1, Long.reverse(6529379454663935071L) ^ Long.reverse(2882303761517117440L)));
        }
        // Each call uses one array slot. More steps than the constructor's length make this store
        // throw ArrayIndexOutOfBoundsException, and because count++ is evaluated first, count has
        // already moved past the end.
        this.entries[this.count++] = new TimedEntry(id, markNanos, System.nanoTime());
        // Clearing the mark is what allows the next begin.
        markNanos = null;
    }

    /**
     * Nulling the entries matters because toString stops at the first null slot; leftover entries
     * would otherwise be printed again.
     */
    public void reset() {
        startNanos = System.nanoTime();
        count = 0;
        Arrays.fill(entries, null);
        markNanos = null;
    }

    @Override
    public String toString() {
        // A zero-length timeline returns a fixed pooled message instead of an empty string.
        if (entries.length == 0) {
            return linkedString1(2, Long.reverse(6529379454663935071L) ^ Long.reverse(2882303761517117440L));
        }
        StringBuilder sb = new StringBuilder();
        // A single ElapsedTime anchored at startNanos is reused, so every entry's times are
        // offsets from the same baseline.
        ElapsedTime now = ElapsedTime.startingAt(startNanos);
        for (int i = 0; i < entries.length; i++) {
            TimedEntry key = entries[i];
            // The first null slot ends the walk; slots after it are not checked.
            if (key == null) {
                break;
            }
            if (sb.length() > 0) {
                // The separator goes only between entries, never before the first one.
                sb.append(linkedString2(3, Long.reverse(8258761711574205535L)));
            }
            // The replaces run one after another, so text inserted by an earlier one (for example
            // an accountName) is also searched by the later ones. The last replacement measures
            // key.ttl from key.seed rather than from startNanos.
            sb.append(config.host
                    .replace(linkedString7(4, Long.reverse(6529379454663935071L) ^ Long.reverse(2882303761517117440L)), Integer.toString(i))
                    .replace(linkedString6(5, Long.reverse(6529379454663935071L) ^ Long.reverse(2882303761517117440L)), key.accountName)
                    .replace(linkedString5(6, Long.reverse(8258761711574205535L)), now.formatAt(config.timeUnit, key.seed, config.port))
                    .replace(linkedString4(7, Long.reverse(8258761711574205535L)), now.formatAt(config.timeUnit, key.ttl, config.port))
                    .replace(linkedString3(8, Long.reverse(8258761711574205535L)),
                            ElapsedTime.startingAt(key.seed).formatAt(config.timeUnit, key.ttl, config.port)));
        }
        // The trailer is optional: with config.user null, only the entries are returned.
        if (config.user != null) {
            sb.append(linkedString8(9, Long.reverse(6529379454663935071L) ^ Long.reverse(2882303761517117440L)));
            // config.user is used as a String.format pattern whose single argument is the
            // formatted time elapsed since startNanos.
            sb.append(String.format(config.user, now.format(config.timeUnit, config.port)));
        }
        return sb.toString();
    }

    /**
     * Runs once from the static initializer. Any failure is rethrown unchanged through rethrow,
     * which makes class initialisation fail.
     */
    private static void decodeStrings() {
        try {
            // The long is split into an 8-byte key below, most significant byte first.
            long key = -422670512051668646L ^ 0x61B7514C858E09B9L;
            Cipher cipher = Cipher
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Byte i is produced by shifting left by 8*i bits, then unsigned-shifting right by 56.
            // For example, 0x0102030405060708 yields the bytes 01, 02, …, 08.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, the same as in a.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                    encodedStrings[1] = StringDecoder7.A("", (byte) 110, 65);
                    encodedStrings[2] = StringDecoder7.A("", (byte) 110, 65);
                    encodedStrings[3] = StringDecoder7.B("", (byte) 110, 66);
                    encodedStrings[4] = StringDecoder7.B("", (byte) 110, 66);
                    encodedStrings[5] = StringDecoder7.B("", (byte) 110, 66);
                    encodedStrings[6] = StringDecoder7.C("", (byte) 110, 67);
                    encodedStrings[7] = StringDecoder7.D("", (byte) 110, 68);
                    encodedStrings[8] = StringDecoder7.D("", (byte) 110, 68);
                    encodedStrings[9] = StringDecoder7.D("", (byte) 110, 68);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                    encodedStrings[1] = StringDecoder7.B("", (byte) 110, 66);
                    encodedStrings[2] = StringDecoder7.A("", (byte) 110, 65);
                    encodedStrings[3] = StringDecoder7.E("", (byte) 110, 69);
                    encodedStrings[4] = StringDecoder7.B("", (byte) 110, 66);
                    encodedStrings[5] = StringDecoder7.E("", (byte) 110, 69);
                    encodedStrings[6] = StringDecoder7.A("", (byte) 110, 65);
                    encodedStrings[7] = StringDecoder7.D("", (byte) 110, 68);
                    encodedStrings[8] = StringDecoder7.E("", (byte) 110, 69);
                    encodedStrings[9] = StringDecoder7.C("", (byte) 110, 67);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.F("", (byte) 110, 70);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 110, 65);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable inv) {
            throw rethrow(inv);
        }
    }

    // Decrypts a pooled string on first use and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The value received from the call site is mixed with two constants before use, so the
        // caller's argument is not the key itself.
        key = key ^ 0x0000000000000014L ^ 0x61B7514C858E09B9L;
        // Only the first request for an index decrypts; later calls return the cached String.
        // There is no locking, so concurrent first calls may each decrypt and store.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the Cipher or SecretKeyFactory becomes an unchecked exception,
                // so a never declares those lookups.
                throw new RuntimeException(StringDecoder7.C("", (byte) 77, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Same most-significant-first byte split as in decodeStrings.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal call, and read as UTF-8.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    // Links the string call sites to the decrypting method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of Timeline whose name is built from a byte array and whose
            // descriptor comes from StringDecoder7.F. It adapts the handle with asType to the
            // requested call type and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(Timeline.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte) 53, 70), Timeline.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message combines the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(
                    StringDecoder7.F("", (byte) 53, 70)
                            + name + StringDecoder7.A("", (byte) 53, 65) + type.toString(),
                    e);
        }
    }

    /**
     * Generic erasure makes this cast unchecked, so any Throwable, checked ones included,
     * propagates unchanged. The RuntimeException return type lets callers write throw
     * rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Describes a (Lookup, String, MethodType) → Object handle, matching the parameter list of
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }
    private static MethodHandle bootstrapHandle() {
        // Cell 1 is reserved for the bootstrap handle; the string call sites use cells 0 and 2 to
        // 10.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Timeline.class,
                        "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflection failures are converted to a LinkageError and cached, so every later
                // call rethrows the same error instead of retrying the lookup.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType stringLinkType() {
        // The call-site type is (int, long) → String, matching the invokeExact calls in the
        // linkedString methods.
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }


    /**
     * Builds the call site on first use and stores it in cell 0. If linking fails, the error is
     * cached and rethrown by get on every call.
     */
    private static String linkedString0(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) → String;
            // CallSiteLinkage.site checks this when the site is built.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }


    /**
     * Same pattern as linkedString0, stored in cell 2; each linkedStringN uses cell N+1 except
     * linkedString0.
     */
    private static String linkedString1(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }


    /**
     * Cell 3.
     */
    private static String linkedString2(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }


    /**
     * Cell 4.
     */
    private static String linkedString3(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }


    /**
     * Cell 5.
     */
    private static String linkedString4(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }


    /**
     * Cell 6.
     */
    private static String linkedString5(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }


    /**
     * Cell 7.
     */
    private static String linkedString6(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }


    /**
     * Cell 8.
     */
    private static String linkedString7(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }


    /**
     * Cell 9; toString uses it for the separator before the trailer.
     */
    private static String linkedString8(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }


    /**
     * Cell 10, the last slot of the 11-element cells array; recordStep uses it for its error
     * message.
     */
    private static String linkedString9(int partIndex, long salt) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        stringLinkType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(partIndex, salt);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }

    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, so a failure is
     * remembered rather than retried.
     */
    private static final class CallSiteLinkage {
        /**
         * Eleven cells: index 1 holds the bootstrap handle and the others hold the ten string call
         * sites.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored linkage when threads race, and returning
         * cells.get(id) gives every caller that same winner, possibly another thread's result.
         */
        private static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        /**
         * A cached failure is thrown again on each access.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (lookup, name, type). The result must be a CallSite whose target type equals
         * args[2], otherwise it is rejected. Errors pass through as they are, and any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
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
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by a matching subtype, so NoSuchMethodException
         * becomes NoSuchMethodError and IllegalAccessException becomes IllegalAccessError.
         */
        private static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
