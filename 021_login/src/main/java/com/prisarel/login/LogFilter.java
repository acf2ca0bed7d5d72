/*
 * Wraps a java.util.logging Filter so that a record whose message matches any filter from
 * Logger2.filters() has its message replaced by a decrypted string and is rejected, while other
 * records get the optional delegate's verdict. Text used at runtime is stored encrypted in
 * encodedStrings, which the static initializer fills once, and a(int, long) decrypts it lazily
 * into decodedStrings. That decryption is reached through call sites that Linkage links on first
 * use and then caches, one cell per site. If any message filter throws, filterFailed is set and
 * this instance skips matching from then on.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class LogFilter implements Filter {
    private static long errorKeyA;
    private static int messageSiteIndex;
    private static int errorSiteIndex;
    private static int acceptFlag;
    private static int noArgumentsCount;
    private static String[] decodedStrings;
    private static int decodedCount;
    /**
     * Shift distances wrap modulo 32: 206 acts as 14, so 16384 >>> 14 is 1, and -206 acts as 18,
     * which pushes the bit out to 0, so the value is 1.
     */
    private static int defaultAcceptFlag = 16384 >>> 206 | 16384 << ~206 + 1;
    /**
     * Optional wrapped filter; when it is null, records that the message filters do not handle are
     * accepted.
     */
    private final Filter delegate;
    private static final Object[] noArguments;
    private static long keySeed;
    private static int replacedResult;
    private static int encodedCount;
    private static int failedResult;
    private static int errorArgCount;
    private static long errorKeyB;
    private static String[] encodedStrings;
    private static long messageKey;
    /**
     * Set once a message filter throws; after that isLoggable only consults the delegate.
     */
    private boolean filterFailed;
    private static int failedFlag;
    private static int defaultRejectFlag = Integer.reverse(0);
    private static int rejectFlag;

    static {
        // Integer.reverse moves bit 31 to bit 0, so acceptFlag is 1. The lines below work out the
        // same way: errorSiteIndex 1, failedFlag 1, decodedCount 2, encodedCount 2, and zero for
        // the other counts, indexes and results.
        acceptFlag = Integer.reverse(Integer.MIN_VALUE);
        rejectFlag = (0 >>> 13 | 0 << -13) & ~0;
        messageSiteIndex = Integer.reverse(0);
        messageKey = Long.reverse(7936704858812153063L);
        replacedResult = Integer.reverse(0);
        errorSiteIndex = (1 >>> 160 | 1 << -160) & ~0;
        errorKeyA = Long.reverse(3757364404612332775L);
        errorKeyB = Long.reverse(6485183463413514240L);
        errorArgCount = 0 >>> 83 | 0 << ~83 + 1;
        failedFlag = Integer.reverse(Integer.MIN_VALUE);
        failedResult = Integer.reverse(0);
        decodedCount = Integer.reverse(1073741824);
        encodedCount = 16 >>> 67 | 16 << ~67 + 1;
        noArgumentsCount = Integer.reverse(0);
        // The two arrays run in parallel: slot i of decodedStrings caches the decrypted form of
        // slot i of encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run before any decryption, because a reads encodedStrings.
        initEncodedStrings();
        // Shared empty array handed to filters when a record has no parameters.
        noArguments = new Object[noArgumentsCount];
    }

    // Bootstrap that links a call site to the string decoder a(int, long).
    private static Object admission(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the type the site requests, so
            // invokeExact at the site matches; a lookup failure is rethrown with the name and type
            // in its message.
            return new MutableCallSite(lookup.findStatic(LogFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 45, 68), LogFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 45, 69) + name + StringDecoder7.A("", (byte) 45, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is folded with two constants to give the 64-bit DES key material.
        long key = seed ^ 0x5aL ^ 0xd21810394cdecfdeL;
        // Only the first call per index decrypts; later calls return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 8, 70));
            }
            byte[] keyBytes = new byte[8];
            // The key is split big-endian. Byte 0 is bits 63-56, and the loop shifts byte group p
            // to the top before taking it, so position 1 yields bits 55-48.
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE with an IV of eight zero bytes; the stored text is
            // Base64-decoded before decryption.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // A null record, a null message or a failed filter skips matching and goes to the delegate
        // check at the end.
        if (record != null && record.getMessage() != null && !filterFailed) {
            Object[] parameters = record.getParameters();
            // noneMatch stops at the first filter that returns true; null parameters are swapped
            // for the empty array before filters see them.
            if (Logger2.filters().stream()
                    .noneMatch(messageFilter -> {
                try {
                    return messageFilter.filter(record.getLoggerName(),
                            record.getMessage(), parameters == null ? noArguments : parameters);
                } catch (Throwable thrown) {
                    // A throwing filter is logged with the text from call site 1 and then treated
                    // as not matching.
                    Logger2.error(decryptSite(errorSiteIndex, errorKeyA ^ errorKeyB), thrown,
                            new Object[errorArgCount]);
                    // failedFlag is 1, so this sets filterFailed to true.
                    filterFailed = failedFlag != 0;
                    return failedResult != 0;
                }
            })) {
                // With rejectFlag 0 and acceptFlag 1, this returns the delegate's verdict, or true
                // when there is no delegate.
                return delegate != null && !delegate.isLoggable(record) ? (rejectFlag & 1) != 0 : (acceptFlag & 1) != 0;
            }
            // On a match the message is overwritten with the decrypted text at index 0;
            // replacedResult is 0, so the record is rejected.
            record.setMessage(messageSite(messageSiteIndex, messageKey));
            return replacedResult != 0;
        }
        // Same outcome as above with the default flags: false if the delegate rejects, true
        // otherwise.
        return delegate != null && !delegate.isLoggable(record) ? (defaultRejectFlag & 1) != 0
                : (defaultAcceptFlag & 1) != 0;
    }

    /**
     * Fills encodedStrings from StringDecoder7. count is 1, so only case 0 runs, and it sets both
     * slots.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = -1783784841864862676L;
            long key = keySeed ^ 0xd21810394cdecfdeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 31, 67);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 31, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 31, 67);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 31, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 31, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 31, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets any failure, checked or unchecked, escape the static initializer unchanged.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the erased type T lets a checked throwable escape without a throws
        // clause; the declared return type only lets callers write throw.
        throw (T) thrown;
    }

    private static String decryptSite(int index, long key) {
        // Cell 0 caches the call site that supplies the error text.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links the site with the (int, long) to String type; a linkage error is stored
                // instead, so later calls fail the same way.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which Linkage.site has
            // already checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the static bootstrap with bootstrapType's signature, which
        // both call sites share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LogFilter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so they can be
                // cached like other linkage errors.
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String messageSite(int index, long key) {
        // Cell 2 caches a separate call site for the replacement message, linked the same way as
        // cell 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept once with its value or its linkage error.
    private static final class Linkage {
        /**
         * Three cells: 0 is the error-text site, 1 is the bootstrap handle and 2 is the
         * replacement-message site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored; a thread that loses a race returns the
            // winner's entry, not its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached linkage error is rethrown on every access, so a failed link is never
                // retried.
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
                // arguments[2] is the requested MethodType; a target of any other type is rejected
                // before it can be cached.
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
                // Requires a bootstrap with at least two parameters whose first is a Lookup; the
                // result goes through identity for the class in arguments[2], which casts it to
                // that type.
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
            // A LinkageError cause is returned as it is. Otherwise the exception kind picks the
            // subtype, and any other kind gets IncompatibleClassChangeError.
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
            // The cause is the original's own cause if it has one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Uses the same unchecked-cast technique as rethrow to pass invocation failures
            // through untouched.
            throw (T) thrown;
        }
    }
}
