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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.Filter.Result;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

/**
 * Log4j filter that drops any message matched by one of PluginLogger's log filters. It only ever
 * answers DENY or NEUTRAL, never ACCEPT, so the other filters in the chain still decide on
 * messages it lets through.
 */
public final class LogMessageFilter2 extends AbstractFilter {

    private static final Object[] EMPTY_ARGS;

    /**
     * The computed statics below work out as follows. siteIndex 0, hashMask -1 (all bits set),
     * denyResult 0, noArgCount 0.
     */
    private static int siteIndex = Integer.reverse(0);
    private static int hashMask = Integer.reverse(-1);
    private static long siteSeed = Long.reverse(1228234698510671967L);

    private static long keySeed = -430778112439365471L;
    private static int denyResult = Integer.reverse(0);
    /**
     * Shift counts are taken mod 32, so 1024 >>> 10 is 1 and 1024 << 22 overflows to 0, which
     * makes errorFlag 1.
     */
    private static int errorFlag = (1024 >>> 0xAA | 1024 << ~0xAA + 1) & 0xFFFFFFFF;
    /**
     * Same pattern: 2^30 >>> 30 is 1 and 2^30 << 2 overflows to 0, so the cache holds one slot.
     */
    private static int cacheSize = (1073741824 >>> 0x7E | 1073741824 << ~0x7E + 1) & 0xFFFFFFFF;
    private static String[] decodedCache = new String[cacheSize];
    /**
     * Integer.reverse(MIN_VALUE) moves the sign bit to bit 0, giving 1.
     */
    private static int encodedCount = Integer.reverse(Integer.MIN_VALUE);
    private static String[] encodedStrings = new String[encodedCount];
    private static int noArgCount = Integer.reverse(0);
    static {
        // Must run before EMPTY_ARGS is assigned and before any filter call, because a(int, long)
        // reads encodedStrings.
        initStrings();
        EMPTY_ARGS = new Object[noArgCount];
    }

    /**
     * Once set, this instance passes every message through. It is never cleared.
     */
    private boolean disabled;

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message message, Throwable thrown) {
        return applyMessageFilters(logger.getName(), message, EMPTY_ARGS);
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String message, Object... params) {
        String loggerName = logger.getName();
        return applyFilters(loggerName, message, params);
    }

    @Override
    public Result filter(LogEvent event) {
        if (event == null) {
            return Result.NEUTRAL;
        }

        Message message = event.getMessage();
        if (message == null) {
            return Result.NEUTRAL;
        }

        return applyMessageFilters(event.getLoggerName(), message, message.getParameters());
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object message, Throwable thrown) {
        if (message == null) {
            return Result.NEUTRAL;
        }
        return applyFilters(logger.getName(), message.toString(), EMPTY_ARGS);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            long key = keySeed ^ 0x59ac9978bfd2f02eL;
            Cipher cipher = Cipher
                    .getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (54 + 15), (byte) (48 + 35),
                            (byte) (27 + 20), (byte) (22 + 45), (byte) (56 + 10), (byte) (29 + 38), (byte) (27 + 20),
                            (byte) (55 + 25), 75, (byte) (10 + 57), (byte) (24 + 59), (byte) (30 + 23), (byte) (14 + 66),
                            97, (byte) (23 + 77), (byte) (64 + 36), (byte) (68 + 37), (byte) (96 + 14), (byte) (72 + 31)},
                            StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[]{'D', (byte) (35 + 34), 'S'}, StandardCharsets.UTF_8));

            // Splits the 64-bit key big-endian into the 8 DES key bytes, e.g. 0x0102030405060708
            // gives 01, 02, ..., 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is all zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count fixed at 1, only case 0 ever runs and only slot 0 is filled.
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E(
                                "\u050F\u0544\u052F\u0543\u0541\u0526\u0541\u04FD\u0523\u0504\u0539\u0549\u0541\u0539\u0504\u0529\u051C\u0511\u0532\u0558\u0541\u052A\u0525\u0550\u0513\u0553\u0516\u0519\u054D\u054A\u055E\u052D\u0516\u0560\u0566\u0521\u0560\u0568\u0552\u053A\u053A\u056C\u0568\u0533",
                                (byte) 15,
                                69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F(
                                "\u050F\u0544\u052F\u0543\u0541\u0526\u0541\u04FD\u0523\u0504\u0539\u0549\u0541\u0539\u0504\u0529\u051C\u0511\u0532\u0558\u0541\u052A\u0525\u0550\u0513\u0553\u0516\u0519\u054D\u054A\u055E\u052D\u0516\u0532\u0535\u053E\u053F\u0546\u0555\u0562\u0546\u0561\u056C\u0533",
                                (byte) 15,
                                70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A(
                                "\u010C\u0103\u0110\u00F7\u0109\u00F0\u0108\u00F5\u00F4\u00F7\u00D7\u00E5",
                                (byte) 15,
                                65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("\u00e8\u010c\u0112\u0102\u00f7\u00d4\u0118\u00ec\u0111\u0120\u00ed\u011a\u010c\u0102\u00ee\u00e4\u00f1\u0125\u0128\u00e9\u00e7\u0119\u00f0\u00f1", (byte) (23 - 17 + 9), 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, including checked ones, so class
            // initialisation fails with it.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 0x29 and the same constant initStrings uses, so only a matching
        // seed gives the right key.
        long key = seed ^ 0x29L ^ 0x59ac9978bfd2f02eL;
        // Decrypts only on first use. Later calls return the cached plaintext.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (54 + 15), (byte) (48 + 35),
                                (byte) (27 + 20), (byte) (22 + 45), (byte) (56 + 10), (byte) (29 + 38),
                                (byte) (27 + 20), (byte) (55 + 25), 75, (byte) (10 + 57), (byte) (24 + 59),
                                (byte) (30 + 23), (byte) (14 + 66), 97, (byte) (23 + 77), (byte) (64 + 36),
                                (byte) (68 + 37), (byte) (96 + 14), (byte) (72 + 31)},
                                StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[]{'D', (byte) (35 + 34), 'S'}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u012C\u0139\u0138\u00FB\u013B\u0137\u0132\u013B\u0146\u0135\u0102\u0140\u0144\u013D\u0140\u0146\u0108\u04A1\u0493\u0490\u0471\u049D\u04A5\u0483\u04A9\u04AB\u0494\u049C\u049B\u04A8", (byte) 37, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 of the ciphertext, and the plaintext is read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private Result applyFilters(String loggerName, String message, Object[] params) {
        // Null messages and a filter disabled by an earlier error are never denied.
        if (message == null || disabled) {
            return Result.NEUTRAL;
        }

        // anyMatch stops at the first filter that returns true.
        boolean matched = PluginLogger.getLogFilters().stream().anyMatch(filter -> {
            try {
                // Filters never receive a null parameter array.
                return filter.filter(loggerName, message, params == null ? EMPTY_ARGS : params);
            } catch (Throwable thrown) {
                // A filter that throws is logged. It also disables this instance (errorFlag is 1)
                // and counts as no match (denyResult is 0), so later messages all pass through.
                PluginLogger.logError(callSite(siteIndex & hashMask, siteSeed), thrown);
                disabled = errorFlag != 0;
                return denyResult != 0;
            }
        });

        return matched ? Result.DENY : Result.NEUTRAL;
    }

    private Result applyMessageFilters(String loggerName, Message message, Object[] params) {
        if (message != null) {
            String formatted = message.getFormattedMessage();
            return applyFilters(loggerName, formatted, params);
        } else {
            return Result.NEUTRAL;
        }
    }


    /**
     * Every call adds another instance to the root logger.
     */
    public static void install() {
        var logger = (Logger) LogManager.getRootLogger();
        logger.addFilter(new LogMessageFilter2());
    }

    // Call-site bootstrap; found by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LogMessageFilter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("\u00cd\u00ef\u00f1\u00d1\u00f5\u0114\u010c\u0122\u010e\u00dd\u011b\u0111\u011f\u0119\u00e2\u0107\u0129\u0128\u0120\u0126\u0120\u00f5", (byte) (154 - 154 + 19), 65),
                            LogMessageFilter2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("\u0451\u045e\u045d\u0420\u0460\u045c\u0457\u0460\u046b\u045a\u0427\u0465\u0469\u0462\u0465\u046b\u042d\u07c6\u07b8\u07b5\u0796\u07c2\u07ca\u07a8\u07ce\u07d0\u07b9\u07c1\u07c0\u07cd\u0446", (byte) 19, 68)
                    + name + StringDecoder7.E("\u0509", (byte) (154 - 154 + 19), 69) + type.toString(), exception);
        }
    }

    /**
     * Declares a generic throwable so checked exceptions escape without a throws clause. Callers
     * write "throw rethrow(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Caches one linked result or one LinkageError per slot. Slot 0 holds the call site and slot 1
     * holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(2);

        /**
         * compareAndSet keeps the first stored result. A racing thread gets that winner back
         * instead of its own.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index,
                    null,
                    new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rejects a bootstrap result that is not a CallSite, or whose target type differs from the
         * requested type in arguments[2]. Errors propagate as they are, and anything else becomes
         * BootstrapMethodError.
         */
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
            } catch (final Error error) {
                throw error;
            } catch (final Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type()
                        .parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
                    return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (final Error error) {
                throw error;
            } catch (final Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype. An underlying
         * LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        /**
         * A cached failure is rethrown on every later call, so linking is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }

    /**
     * Links the call site once, then calls its target as (int, long) -> String.
     */
    private static String callSite(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String signature, which is why the
            // arguments are primitive and the result is cast.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LogMessageFilter2.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup of c failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
}
