/*
 * Filters java.util.logging records: when any handler from LoginLogger.getHandlers() accepts a
 * record's message, the message is replaced by a string fetched through a lazily linked call site.
 * The return value comes from int fields on LogFilter. decodeSite and bootstrapHandle build their
 * method handle and call site once each, and CallSiteLinker caches either the result or its
 * linkage failure in a two-slot atomic array. decodeString turns a Base64 ciphertext entry into
 * text on first request and memoizes it per index.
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

public final class LogMessageFilter implements Filter {
    private static long cipherKey;
    private static String[] encodedStrings;
    private static int mask1;
    private static long messageKey;
    private static int passFlag;
    private static String[] decodedStrings;
    private static int maskA;
    private static int encryptedCount;
    private static int blockFlag;

    /**
     * Resolves a static method on LogFilter by name and descriptor, loads the descriptor's types
     * with LogFilter's class loader, and adapts the handle to the requested type with asType. Any
     * failure becomes a RuntimeException whose message carries the requested name and type.
     */
    private static Object createBootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LogFilter.class, StringDecoder7.C("\u04e1\u04e6\u04ea\u04f0\u04e8\u04e9\u04eb\u04eb\u04f2\u04f2\u04f5", (byte) 85, 67), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04dc\u04fe\u0500\u04e0\u0504\u0523\u051b\u0531\u051d\u04ec\u052a\u0520\u052e\u0528\u04f1\u0516\u0538\u0537\u052f\u0535\u052f\u0504", (byte) 85, 68), LogFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08eb\u08e8\u08d6\u08d7\u08d7\u08e1\u08eb\u08dd\u08ee\u08e4\u08cc\u08d0\u08eb\u0569", (byte) 85, 70) + name + StringDecoder7.A("\u0163", (byte) 85, 65) + type.toString(), e);
        }
    }

    /**
     * The key is first XORed with a fixed constant, so callers pass the masked value. Results are
     * cached in LogFilter.decodedStrings, so the cipher only runs the first time each index is
     * asked for.
     */
    private static String decodeString(int encryptedIndex, long keyValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyValue ^= 0x5eL ^ 0x17bef9912aa1eec6L;
        if (LogFilter.decodedStrings[encryptedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("\u00f5\u00f7\u0106\u00e3\u00f8\u00f8\u00fa\u00e7\u0109\u0105\u00fe\u010f\u00f2\u010e\u0120\u0124\u0125\u012b\u0131\u012b", (byte) 25, 65));
                factory = SecretKeyFactory.getInstance(StringDecoder7.B("\u00f5\u00f7\u0106", (byte) 25, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07da\u07d7\u07c5\u07c6\u07c6\u07d0\u07da\u07cc\u07dd\u07d3\u07bb\u07bf\u07da", (byte) 25, 68));
            }
            // Guard check that aborts decoding when it holds
            if (((4 ^ 0x44 ^ (0xdf ^ 0xc2)) & (8 ^ 0x30 ^ (0xa4 ^ 0xc1) ^ -StringDecoder7.A("\u00d1", (byte) 25, 65).length())) > StringDecoder7.D("\u0420", (byte) 25, 68).length()) {
                return null;
            }
            // The key bytes come from the long: the first byte uses only the unsigned right shift,
            // and each later byte i shifts the key left by i times the array length before the
            // same right shift.
            byte[] keyBytes = new byte[LogFilter.intConstants[7]];
            keyBytes[LogFilter.intConstants[0]] = (byte)(keyValue >>> LogFilter.intConstants[8]);
            int i = LogFilter.intConstants[3];
            while (i < LogFilter.intConstants[7]) {
                keyBytes[i] = (byte)(keyValue << i * LogFilter.intConstants[7] >>> LogFilter.intConstants[8]);
                ++i;
                // A null return here happens before anything is cached, so the slot stays empty
                // and a later call tries again.
                if (((0x81 ^ 0x97 ^ (0x2e ^ 4)) & (StringDecoder7.F("\u04f5", (byte) 25, 70).length() ^ (0xaf ^ 0x92) ^ -StringDecoder7.D("\u0420", (byte) 25, 68).length())) == StringDecoder7.B("\u00d1\u00d2", (byte) 25, 66).length()) {
                    return null;
                }
            }
            // A DESKeySpec built from the key bytes goes through the factory; the IV is a fresh
            // zero-filled array the same length as the key bytes, and the cipher mode comes from
            // intConstants[9].
            cipher.init(LogFilter.intConstants[9], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LogFilter.intConstants[7]]));
            // The text is stored only after doFinal succeeds, so a bad padding or block size
            // leaves the slot null.
            LogFilter.decodedStrings[encryptedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(LogFilter.encryptedStrings[encryptedIndex])), StandardCharsets.UTF_8);
        }
        return LogFilter.decodedStrings[encryptedIndex];
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // A null record, or a null message, falls through to loggableDefault.
        if (record != null) {
            // The negated noneMatch means the message is replaced as soon as any one handler
            // accepts it.
            if (record.getMessage() != null && !LoginLogger.getHandlers().stream().noneMatch(handler -> LogFilter.matches(record, handler))) {
                // The record is changed in place, so any later filter or handler sees the
                // replacement text, not the original.
                record.setMessage(decodeSite(LogFilter.maskA & LogFilter.maskB, LogFilter.messageKey));
                return LogFilter.replaceResult != 0;
            }
        }
        return LogFilter.loggableDefault != 0;
    }

    /**
     * Passes the raw, unformatted message to the handler's filter.
     */
    private static boolean matches(LogRecord record, StringFilter2 handler) {
        return handler.filter(record.getMessage());
    }

    /**
     * The first call links cell 0 by running the bootstrap handle with a lookup, a fixed name and
     * the (int, long) to String type. A LinkageError is cached too, so every later call rethrows
     * it without linking again. invokeExact needs the arguments and the String cast to match
     * decodeType exactly.
     */
    private static String decodeSite(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-690253672", decodeType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle: either the static method resolved on LogFilter, or the
     * LinkageError from a failed lookup. Reflective failures are converted first, so only
     * LinkageError is ever stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LogFilter.class, "_1577602282", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Holds either a linked value or the error that stopped linking, never thrown away once
     * stored.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so when threads race, all of them get the first
         * stored linker back, even if each one built its own.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on each call instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Applies the same checks the JVM makes when linking invokedynamic: the result must be a
         * CallSite whose target type equals args[2]. Errors pass through unchanged; other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then passes its
         * result through an identity handle typed by args[2], which casts or unboxes it to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * is mapped, for example NoSuchMethodException "m" becomes NoSuchMethodError "m"; any
         * other type, such as ClassNotFoundException, becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError)err.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(err.getMessage());
            }
            // The cause is the original exception's own cause when present, otherwise the
            // exception itself.
            linkageError.initCause(err.getCause() == null ? err : err.getCause());
            return linkageError;
        }

        /**
         * Erasure makes the cast unchecked, so any throwable, checked ones included, escapes
         * unwrapped; the RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
