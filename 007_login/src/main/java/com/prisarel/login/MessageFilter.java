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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

/**
 * Log4j filter that denies a message when any check from Logger2.d() matches it. After the first
 * check throws, every later message is passed as NEUTRAL.
 */
public final class MessageFilter extends AbstractFilter {

    private boolean failed;

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message message, Throwable t) {
        return evaluateMessage(logger.getName(), message, noArgs);
    }

    /**
     * Returns DENY only if a check matches. A null text, or the failed state, gives NEUTRAL
     * without running any check.
     */
    private Result evaluateText(String loggerName, String text, Object[] params) {
        return text == null || failed || !Logger2.d().stream().anyMatch(messageFilter -> {
            try {
                // A null params array is replaced by the shared empty array, so checks never see
                // null.
                return messageFilter.filter(loggerName, text, params == null ? noArgs : params);
            } catch (Throwable t) {
                // zeroValue & allBits is 0 & -1, so this always decrypts entry 0 as the log text.
                Logger2.c(decryptSite(zeroValue & allBits, keyB), t, new Object[argCount]);
                // failFlag is 1 here, so one throwing check switches filtering off for the rest of
                // the filter's life.
                failed = failFlag != 0;
                // errorResult is 0, so the throwing check counts as no match for the current
                // message.
                return errorResult != 0;
            }
        }) ? Result.NEUTRAL : Result.DENY;
    }

    /**
     * A null Message gives NEUTRAL. Otherwise the formatted text is the thing checked.
     */
    private Result evaluateMessage(String loggerName, Message message, Object[] params) {
        if (message != null) {
            return evaluateText(loggerName, message.getFormattedMessage(), params);
        } else {
            return Result.NEUTRAL;
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String message, Object... params) {
        return evaluateText(logger.getName(), message, params);
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object message, Throwable t) {
        if (message == null) {
            return Result.NEUTRAL;
        }
        // Arbitrary objects are checked through toString().
        return evaluateText(logger.getName(), message.toString(), noArgs);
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
        // Events carry their own parameters, which the other overloads do not pass.
        return evaluateMessage(event.getLoggerName(), message, message.getParameters());
    }

    /**
     * Each call adds another instance to the root logger.
     */
    public static void install() {
        ((Logger)LogManager.getRootLogger()).addFilter(new MessageFilter());
    }

    private static String[] encodedStrings;
    private static int cacheSize;
    private static int errorResult;
    private static String[] decodedStrings;
    private static int zeroValue = Integer.reverse(0);
    private static int encodedCount;

    private static int failFlag;
    private static long keyA;
    private static int argCount;
    /**
     * (-1 >>> 28) is 0xF and (-1 << -28) shifts by 4, giving 0xFFFFFFF0. Their OR is -1, so every
     * bit is set.
     */
    private static int allBits = (-1 >>> 28 | -1 << ~28 + 1) & ~0;
    private static final Object[] noArgs;
    private static long keyB = Long.reverse(6479769227374744355L);
    private static int emptyLength;

    static {
        argCount = (0 >>> 179 | 0 << -179) & ~0;
        failFlag = Integer.reverse(-2147483648);
        errorResult = Integer.reverse(0);
        // 131072 >>> 17 is 1, and 131072 << 15 overflows to 0, so cacheSize is 1.
        cacheSize = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
        // Integer.reverse(MIN_VALUE) is 1, so one encoded slot is created.
        encodedCount = Integer.reverse(-2147483648);
        emptyLength = Integer.reverse(0);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
        noArgs = new Object[emptyLength];
    }

    private static void initStrings() {
        try {
            keyA = -4266118241664682013L;
            // The same constant is XORed into the key again in a(), so both derivations stay in
            // step.
            long key = keyA ^ 0x370b9b4127e4d548L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long most-significant byte first. For example, 0x0102030405060708 gives
            // {1,2,3,4,5,6,7,8}.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. An all-zero IV is used with the derived key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so only index 0 of encodedStrings is filled.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u00d5\u00d9\u00e4\u00c6\u00dc\u00e9\u00c7\u00d7\u00c7\u00f5\u010f\u0102\u00cb\u00ec\u0113\u00e7\u010b\u00ff\u00d5\u00d1\u0112\u0111\u00e5\u010d\u0112\u00da\u00ea\u00f7\u011f\u010b\u00f4\u0100\u00e3\u00e4\u0118\u00f8\u00f7\u00f4\u0122\u00ff\u0124\u0107\u0102\u00f3", (byte)6, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u050c\u0510\u051b\u04fd\u0513\u0520\u04fe\u050e\u04fe\u052c\u0546\u0539\u0502\u0523\u054a\u051e\u0542\u0536\u050c\u0508\u0549\u0548\u051c\u0544\u0549\u0511\u0521\u052e\u0556\u0542\u052b\u0537\u0518\u0553\u0557\u053b\u0538\u0537\u054d\u051f\u053d\u053e\u052d\u052a", (byte)6, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u00fe\u00e0\u00d7\u00c4\u0103\u00c0\u00f2\u00c2\u0102\u00d9\u0104\u00d3", (byte)6, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u00fa\u00c4\u00f1\u00fb\u00f7\u00bb\u00d8\u00f5\u00c2\u00f6\u00e1\u00de\u00e2\u010d\u00d2\u00e1\u010f\u0110\u00fe\u00f0\u00f1\u00f1\u00de\u00df", (byte)6, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, so checked crypto errors escape the
            // static initializer without being wrapped.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it; found by name through the call site bootstrap
    private static String a(int n, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x79L ^ 0x370b9b4127e4d548L;
        // Decrypts at most once per index while the slot stays null. Later calls return the cached
        // text.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b\u0148\u0186\u018a\u0183\u0186\u018c\u014e\u04b3\u04bc\u04da\u04e6\u04ea\u04db\u04e8\u04de\u04e2", (byte)72, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot holds Base64 text. It is decoded first, then decrypted, then read as UTF-8.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    /**
     * The unchecked cast lets a checked throwable pass without being declared. The return type
     * only lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Bootstrap method that finds the static decrypt method and adapts it to the requested call
     * type. Any lookup failure becomes a RuntimeException that names the site and type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle method = lookup.findStatic(MessageFilter.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0129\u014b\u014d\u012d\u0151\u0170\u0168\u017e\u016a\u0139\u0177\u016d\u017b\u0175\u013e\u0163\u0185\u0184\u017c\u0182\u017c\u0151", (byte)65, 66), MessageFilter.class.getClassLoader()));
            return new MutableCallSite(method.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u081c\u0825\u0843\u084f\u0853\u0844\u0851\u0847\u084b\u04cc", (byte)65, 67) + name + StringDecoder7.D("\u04b2", (byte)65, 68) + type.toString(), e);
        }
    }

    private static String decryptSite(int n, long l) {
        Linkage linkage = Linkage.cells.get(0);
        // The call site is linked once. If linking fails, the error is stored and rethrown on
        // every later call.
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature that decryptType()
            // declares.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The bootstrap handle is cached in cell 1. Reflective failures are stored as the matching
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(MessageFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet lets the first stored result win. A thread that loses the race returns the
         * stored result rather than its own.
         */
        static Linkage keep(int n, Object object, LinkageError error) {
            cells.compareAndSet(n, null, new Linkage(object, error));
            return cells.get(n);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Checks that the bootstrap returned a CallSite whose target type equals args[2]. Errors
         * pass through unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle method, Object... args) {
            try {
                Object object = method.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object base = args[2];
                if (!((CallSite)object).getTarget().type().equals(base)) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle method, Object... args) {
            try {
                // The method must take at least two parameters, the first a Lookup. The result is
                // cast to the class in args[2].
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object base = args[2];
                return MethodHandles.identity((Class)base).invoke(method.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error subclass, with IncompatibleClassChangeError as the fallback.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
