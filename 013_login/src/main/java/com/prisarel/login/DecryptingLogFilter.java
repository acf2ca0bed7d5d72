/*
 * Implements a java.util.logging Filter that passes each record's logger name, message and
 * parameters to the filters returned by Logger2.getFilters(), then defers to an optional delegate
 * filter. A record matched by any of those filters has its message replaced and is rejected. A
 * filter that throws causes the error to be logged and turns off that screening for this instance.
 * The text for the error and for the replacement comes from the decryption method a, reached
 * through call sites that Linkage links lazily and bootstrap resolves. The static initializer
 * fills the encrypted table before any of this runs.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking only the delegate, since it is the sole final instance
 * field; loggingSuppressed starts false.
 */
@RequiredArgsConstructor
public final class DecryptingLogFilter implements Filter {

    /**
     * Per-index plaintext cache for a; an entry stays null until its first decryption and is then
     * returned for every later call with that index.
     */
    private static final String[] decryptedCache = new String[Integer.reverse(1073741824)];
    /**
     * Base64 text that a decodes and decrypts, filled by loadStrings during class initialization.
     */
    private static final String[] decryptedStrings = new String[Integer.reverse(1073741824)];
    /**
     * Empty array passed to the filters in place of a null parameter array.
     */
    private static final Object[] NO_PARAMETERS;

    static {
        // Must run before any call to a, which reads decryptedStrings by index.
        loadStrings();
        NO_PARAMETERS = new Object[Integer.reverse(0)];
    }

    /**
     * Optional further filter consulted after screening; null means no further check.
     */
    private final Filter delegate;
    /**
     * Once set after a screening filter throws, every later record skips screening and only the
     * delegate decides.
     */
    private boolean loggingSuppressed;

    // Bootstrap for the call sites that resolve to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String cn, MethodType mt) {
        try {
            // Looks up the static method a, converts its handle to the caller's requested type
            // with asType, and wraps it in a MutableCallSite; any lookup or conversion failure
            // becomes a RuntimeException whose message includes the requested name and type.
            return new MutableCallSite(lookup.findStatic(DecryptingLogFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 88, 65), DecryptingLogFilter.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 88, 69) + cn + StringDecoder7.B("", (byte) 88, 66)
                    + mt.toString(), exception);
        }
    }

    // Fills the table of encrypted strings that "a" decrypts on demand.
    private static void loadStrings() {
        try {
            // The DES key bytes are the big-endian bytes of this XOR result.
            long key = 1794809954804422795L ^ 0xc5b4ba5efda18464L;
            Cipher cp = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            kb[0] = (byte) (key >>> 56);
            // kb[i] is byte i counted from the most significant end: shifting left by 8*i drops
            // the higher bytes and >>> 56 moves the next one into the low position, so for i = 1
            // the key's second highest byte is kept.
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decryption uses an all-zero eight-byte IV, as a does too.
            cp.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop only runs n = 0, so case 0 alone stores table entries.
            int count = 1;
            for (int n = 0; n < count; n++) {
                switch (n) {
                    case 0:
                        decryptedStrings[0] = StringDecoder7.E("",
                                (byte) 103, 69);
                        decryptedStrings[1] = StringDecoder7.F("",
                                (byte) 103, 70);
                        break;
                    case 1:
                        decryptedStrings[0] = StringDecoder7.C("",
                                (byte) 103, 67);
                        decryptedStrings[1] = StringDecoder7.B("",
                                (byte) 103, 66);
                        break;
                    case 2:
                        decryptedStrings[0] = StringDecoder7.B("",
                                (byte) 103, 66);
                        break;
                    case 4:
                        decryptedStrings[0] = StringDecoder7.E("",
                                (byte) 103, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked or not, so class initialization fails with
            // it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the plaintext for table index n, decrypting it on first use; the key argument only
     * matters on that first call, because later calls return decryptedCache[n] without looking at
     * it.
     */
    private static String a(int n, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to yield the DES key material.
        long k3 = key ^ 0x7aL ^ 0xc5b4ba5efda18464L;
        if (decryptedCache[n] == null) {
            Cipher cp;
            SecretKeyFactory skf;
            try {
                cp = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only failure to obtain the cipher or key factory is turned into an unchecked
                // exception; the later steps may throw the declared checked exceptions, e.g.
                // BadPaddingException when the key does not fit the data.
                throw new RuntimeException(StringDecoder7.D("", (byte) 65, 68));
            }
            byte[] kb = new byte[8];
            // Same big-endian byte split as in loadStrings, applied to the key derived from the
            // caller's argument.
            kb[0] = (byte) (k3 >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[i] = (byte) (k3 << i * 8 >>> 56);
            }
            SecretKey sk = skf.generateSecret(new DESKeySpec(kb));
            cp.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(new byte[8]));
            // Table entries are Base64 text; the decoded bytes are decrypted and read back as
            // UTF-8.
            byte[] data = Base64.getDecoder().decode(decryptedStrings[n]);
            decryptedCache[n] = new String(cp.doFinal(data), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    /**
     * Returns false for a record matched by a screening filter; otherwise the answer is false only
     * when a non-null delegate rejects the record, and true in every other case, including a null
     * record or message.
     */
    @Override
    public boolean isLoggable(LogRecord record) {
        if (record != null) {
            String message = record.getMessage();
            if (message != null) {
                if (!loggingSuppressed) {
                    Object[] params = record.getParameters();
                    // noneMatch stops at the first filter that returns true, so later filters are
                    // not called for that record.
                    boolean allow = Logger2.getFilters().stream().noneMatch(filter -> {
                        try {
                            return filter.filter(record.getLoggerName(), record.getMessage(),
                                    params == null ? NO_PARAMETERS : params);
                        } catch (Throwable t) {
                            // A filter that throws is reported through Logger2.logError with a
                            // decrypted message and the throwable.
                            Logger2.logError(errorMessage(8 >>> 35 | 8 << -35,
                                    Long.reverse(-3378879768625801448L) ^ Long.reverse(6773413839565225984L)), t);
                            // This constant expression evaluates to true, so one failure disables
                            // screening for all later records of this instance.
                            loggingSuppressed = ((1048576 >>> 52 | 1048576 << ~52 + 1) & ~0) != 0;
                            // Evaluates to false: the throwing filter counts as not matching, and
                            // the remaining filters still run for this record.
                            return Integer.reverse(0) != 0;
                        }
                    });
                    if (allow) {
                        // The first branch evaluates to false and the second to true, so the
                        // delegate only gets a say after no filter matched.
                        return delegate != null && !delegate.isLoggable(record)
                                ? ((0 >>> 254 | 0 << ~254 + 1) & 1) != 0
                                : (Integer.reverse(Integer.MIN_VALUE) & 1) != 0;
                    }
                    // A filter matched: the message is replaced and the record is not logged.
                    record.setMessage(replacementMessage(Integer.reverse(0) & Integer.reverse(-1),
                            Long.reverse(-8134680975129045224L)));
                    // Evaluates to false, so the delegate is never consulted for a matched record.
                    return ((0 >>> 122 | 0 << ~122 + 1) & ~0) != 0;
                }
            }
        }
        // Reached for a null record or message or once screening is off; the constants evaluate to
        // false and true, giving the same delegate rule as above.
        return delegate != null && !delegate.isLoggable(record)
                ? (Integer.reverse(0) & 1) != 0
                : (((1073741824 >>> 190 | 1073741824 << ~190 + 1) & ~0) & 1) != 0;
    }

    /**
     * Generic erasure makes the cast a no-op, so any Throwable leaves here unwrapped without a
     * throws clause; the RuntimeException return type only lets callers write throw
     * sneakyThrow(...), and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 once: the bootstrap handle is invoked to make a call site of type (int,
     * long)String, whose target is then called with the given index and key. A LinkageError during
     * linking is stored, so each later call rethrows it instead of relinking.
     */
    private static String errorMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call to match the target type exactly, which the String
            // cast and the int and long arguments provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle to a static method of this class with the (Lookup, String,
     * MethodType)Object shape; reflective lookup failures are converted to the matching
     * LinkageError and cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DecryptingLogFilter.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and call as errorMessage, but kept in cell 2, so the two messages hold separate
     * call sites.
     */
    private static String replacementMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Lazily linked call sites and method handles, cached once per cell.
    private static final class Linkage {
        /**
         * Cells 0 and 2 hold call sites for the two message methods, cell 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell wins; a thread that loses the race gets the
            // winner back, so all callers share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows a cached linking failure on every access rather than retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, and accepts only a CallSite whose
         * target type equals that requested type (arguments[2]); Errors pass through unchanged and
         * anything else is wrapped in BootstrapMethodError.
         */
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

        /**
         * Maps a reflective lookup exception to the LinkageError subclass of the same kind,
         * falling back to IncompatibleClassChangeError; a cause that already is a LinkageError is
         * returned as is, and otherwise the new error's cause is the original cause or, if none,
         * the exception itself.
         */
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

        /**
         * Rethrows without wrapping, as sneakyThrow does, so invokeExact failures reach callers
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
