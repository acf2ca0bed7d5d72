/*
 * Log4J filter that denies a log entry when any delegate from Logger2.getFilters() reports a match
 * for the logger name, message text and parameters, and returns NEUTRAL otherwise. Every filter
 * overload reduces its input to a string and funnels into filterText. When a delegate throws, the
 * error is logged with a string obtained through callSite, which links a MutableCallSite via the
 * bootstrap method c on first use and invokes it with an index and key. From then on this instance
 * passes everything through. The static initializer must fill encodedStrings before a reads from
 * it.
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
 * Log4J filter for message strings
 */
public final class MessageFilter extends AbstractFilter {
    /**
     * keyPart ^ flagMask is the key given to a, where XOR with 2 cancels flagMask again, because
     * Long.reverse(1L << 62) is 1L << 1 = 2.
     */
    private static long cipherKey, keyPart = Long.reverse(7566934785461803022L), flagMask = Long.reverse(1l << 62);

    private static int zeroLength = (0 >>> 213 | 0 << ~213 + 1) & ~0;

    /**
     * Integer.reverse(MIN_VALUE) moves bit 31 to bit 0, giving 1, so a throwing delegate sets
     * failed to true.
     */
    private static int keepOnError = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Evaluates to 0, the only valid slot in both string arrays.
     */
    private static int siteIndex = 0 >>> 61 | 0 << -61;

    /**
     * Evaluates to 0, so a throwing delegate counts as no match rather than as a denial.
     */
    private static int denyOnError = Integer.reverse(0);

    /**
     * 32768 is 2^15, and >>> 143 shifts by 143 mod 32 = 15, giving 1. The left shift by 17
     * overflows to 0, so the cache has one slot.
     */
    private static int cacheSize = (32768 >>> 143 | 32768 << -143) & ~0;

    private static String[] decryptedStrings;
    /**
     * 16 >>> 196 shifts by 4, giving 1, and the left shift by 28 overflows to 0. The result of 1
     * matches cacheSize, so an id indexes both arrays alike.
     */
    private static int encodedCount = 16 >>> 196 | 16 << ~196 + 1;
    private static String[] encodedStrings;

    /**
     * Evaluates to 0, so defaultArgs is an empty array that stands in wherever parameters are
     * absent or null.
     */
    private static int defaultArgsSize = Integer.reverse(0);
    private static final Object[] defaultArgs;

    static {
        // Both arrays must exist before initStrings writes encodedStrings[0]. Swapping these lines
        // would throw a NullPointerException during class initialization.
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
        defaultArgs = new Object[defaultArgsSize];
    }

    /**
     * Set once a delegate has thrown; further messages are then no longer filtered.
     */
    private boolean failed;

    /**
     * Filter the message.
     *
     * @param logger  The Logger.
     * @param level   The logging Level.
     * @param marker  the Marker, if any.
     * @param message the format of the message to log.
     * @param params  parameters to the message.
     * @return the Result.
     */
    @Override
    public Result filter(final Logger logger, final Level level, final Marker marker, final String message, final Object... params) {
        // Passes the unformatted pattern with its raw parameters; the level and marker play no
        // part in the decision.
        return this.filterText(logger.getName(), message, params);
    }

    /**
     * Filter the message.
     *
     * @param logger  The Logger.
     * @param level   The logging Level.
     * @param marker  the Marker, if any.
     * @param message the Message to log.
     * @param t       a Throwable or null.
     * @return the Result.
     */
    @Override
    public Result filter(final Logger logger, final Level level, final Marker marker, final Message message, final Throwable t) {
        // Uses the already formatted text with an empty parameter array; the Throwable is ignored.
        return this.filterMessage(logger.getName(), message, defaultArgs);
    }

    /**
     * Filter the message.
     *
     * @param logName Name of the Logger.
     * @param message The Message to log.
     * @param params  The parameters to substitute in the Message.
     * @return the Result.
     */
    private Result filterMessage(final String logName, final Message message, final Object[] params) {
        // A null Message yields NEUTRAL without consulting any delegate.
        return message != null ? this.filterText(logName, message.getFormattedMessage(), params) : Result.NEUTRAL;
    }

    /**
     * Filter the message.
     *
     * @param logName Name of the Logger.
     * @param message The message to be logged.
     * @param params  The parameters in the Message.
     * @return DENY if the message should not be logged, otherwise NEUTRAL.
     */
    private Result filterText(final String logName, final String message, final Object[] params) {
        // anyMatch stops at the first delegate returning true. A null message or a set failed flag
        // short-circuits to NEUTRAL before the delegates are fetched.
        return message != null && !this.failed && Logger2.getFilters().stream()
                .anyMatch(loggerDelegate -> {
                    try {
                        // Null parameters become the empty array, so delegates never receive null.
                        return loggerDelegate.filter(logName, message, params == null ? defaultArgs : params);
                    } catch (Throwable t) {
                        // If callSite or logError throws here, that throwable leaves the lambda
                        // and filterText, since the catch block itself is not guarded.
                        Logger2.logError(callSite(siteIndex, keyPart ^ flagMask), t, new Object[zeroLength]);
                        // failed is only read before the stream starts, so the delegates after
                        // this one still run for the current message; the instance stops filtering
                        // from the next message on.
                        this.failed = keepOnError != 0;
                        return denyOnError != 0;
                    }
                })
                ? Result.DENY : Result.NEUTRAL;
    }

    /**
     * Filter the log event.
     */
    @Override
    public Result filter(final LogEvent event) {
        if (event == null) {
            return Result.NEUTRAL;
        }
        final Message message = event.getMessage();
        if (message == null) {
            return Result.NEUTRAL;
        }
        // Unlike the Message overload, this passes the message's own parameters; a null array is
        // replaced later in filterText.
        return filterMessage(event.getLoggerName(), message, message.getParameters());
    }

    /**
     * Installing the filter in Log4J.
     */
    public static void install() {
        ((Logger) LogManager.getRootLogger()).addFilter(new MessageFilter());
    }

    /**
     * Filter the message.
     *
     * @param logger  The Logger.
     * @param level   The logging Level.
     * @param marker  the Marker, if any.
     * @param message the Message to log.
     * @param t       a Throwable or null.
     * @return the Result.
     */
    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object message, Throwable t) {
        if (message == null) {
            return Result.NEUTRAL;
        }
        // Any non-null object is judged by its toString text, with no parameters.
        return this.filterText(logger.getName(), message.toString(), defaultArgs);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        // Any failure is rethrown unchanged, so it aborts class initialization and the filter
        // class cannot be used.
        try {
            Cipher cipher;
            SecretKeyFactory factory;
            long key;
            DESKeySpec keySpec;

            cipherKey = 8078049983374606486L;
            // The key is the XOR of two constants; the same second constant appears in a.
            key = cipherKey ^ 0x3d1f7758c86ae45L;
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (32 + 37),
                    (byte) (73 + 10), 47, (byte) (26 + 41), (byte) (26 + 40), (byte) (16 + 51), (byte) (3 + 44),
                    (byte) (57 + 23), (byte) (18 + 57), (byte) (9 + 58), (byte) (61 + 22), (byte) (31 + 22),
                    (byte) (59 + 21), 97, (byte) (33 + 67), (byte) (21 + 79), (byte) (90 + 15), (byte) (35 + 75),
                    (byte) (14 + 89)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (15 + 53), 69,
                    (byte) (71 + 12)}, StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian into eight bytes: byte 0 is bits 63..56. For i = 1,
            // shifting left 8 and then right 56 isolates bits 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs once, for slot 0.
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        // The decoded text stays Base64. a later decodes and decrypts it on
                        // demand.
                        encodedStrings[0] = StringDecoder7.D("\u0546\u0539\u0544\u0571\u054c\u056b\u056d\u054d\u054a\u0572\u056d\u056a\u0531\u057b\u056c\u055e\u0570\u053b\u054a\u0563\u0557\u0557\u0537\u057b\u057e\u0576\u057f\u0580\u0557\u054b\u0548\u0579\u055c\u0569\u0549\u057a\u0565\u0587\u0594\u054f\u0593\u0599\u058b\u055e",
                                (byte) 107, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u01a5\u0198\u01a3\u01d0\u01ab\u01ca\u01cc\u01ac\u01a9\u01d1\u01cc\u01c9\u0190\u01da\u01cb\u01bd\u01cf\u019a\u01a9\u01c2\u01b6\u01b6\u0196\u01da\u01dd\u01d5\u01de\u01df\u01b6\u01aa\u01a7\u01d8\u01ad\u01ef\u01af\u01cf\u01ae\u01e5\u01aa\u01e4\u01ac\u01c8\u01ee\u01bd",
                                (byte) 107, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u055b\u05a2\u058c\u058d\u05a4\u05a0\u05a3\u055d\u0599\u0585\u059c\u0585\u05ac\u0565\u0565\u0582\u0599\u05ab\u0590\u056c\u05a5\u05a3\u057a\u057b",
                                (byte) 107, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0590\u057a\u05a0\u0570\u056e\u057b\u0558\u0594\u0597\u059b\u0576\u056f",
                                (byte) 107, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap method linking the call site to the static method a(int, long).
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Resolves the target with this class's own class loader. asType adapts it to the type the
        // caller requested, which site then compares with siteType.
        try {
            return new MutableCallSite(caller.findStatic(MessageFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0446\u0468\u046a\u044a\u046e\u048d\u0485\u049b\u0487\u0456\u0494\u048a\u0498\u0492\u045b\u0480\u04a2\u04a1\u0499\u049f\u0499\u046e",
                    (byte) 35, 68), MessageFilter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The RuntimeException message includes the requested name and type, and the cause is
            // kept.
            throw new RuntimeException(StringDecoder7.A("\u0128\u0135\u0134\u00f7\u0137\u0133\u012e\u0137\u0142\u0131\u00fe\u013c\u0140\u0139\u013c\u0142\u0104\u0469\u048f\u049a\u046d\u046d\u048f\u04a1\u04a0\u0471\u049b\u04a7\u04a5\u011c",
                    (byte) 35, 65) + name + StringDecoder7.D("\u0458", (byte) 35, 68) + type.toString(),
                    e);
        }
    }

    // Decrypts and caches the string at the given index.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 2 removes flagMask that callSite's caller mixed in, and the constant matches
        // the one used in initStrings.
        long dk = key ^ 2L ^ 0x3d1f7758c86ae45L;
        Cipher cipher;
        SecretKeyFactory factory;
        DESKeySpec keySpec;
        // Each id is decrypted at most once per successful call; later calls return the cached
        // string.
        if (decryptedStrings[id] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (23 + 45), (byte) (27 + 42),
                        (byte) (35 + 48), (byte) (25 + 22), (byte) (3 + 64), (byte) (59 + 7), (byte) (26 + 41),
                        (byte) (38 + 9), (byte) (50 + 30), (byte) (25 + 50), (byte) (65 + 2), (byte) (7 + 76), 53,
                        (byte) (40 + 40), (byte) (92 + 5), (byte) (61 + 39), (byte) (57 + 43), (byte) (80 + 25),
                        (byte) (75 + 35), (byte) (44 + 59)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (7 + 62), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes a RuntimeException without
                // the original cause.
                throw new RuntimeException(StringDecoder7.F("\u0564\u0571\u0570\u0533\u0573\u056f\u056a\u0573\u057e\u056d\u053a\u0578\u057c\u0575\u0578\u057e\u0540\u08a5\u08cb\u08d6\u08a9\u08a9\u08cb\u08dd\u08dc\u08ad\u08d7\u08e3\u08e1",
                        (byte) 69, 70));
            }
            // Same big-endian byte split as in initStrings, here applied to dk.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (dk >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (dk << i * 8 >>> 56);
            }
            keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Base64 decoding happens first, then decryption, then UTF-8 decoding. Padding or
            // block-size errors propagate as the declared checked exceptions.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Links the call site on first use through c and invokes its target.
    private static String callSite(int index, long key) {
        // Cell 0 caches either the linked CallSite or the LinkageError raised while linking it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The name argument only ever shows up in c's error message.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is cached, so every later call rethrows the same error from get.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type (int,long)String to equal the target's type
            // exactly; site already verified that against siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Checked exceptions from the target, such as BadPaddingException, leave unchanged
            // without being declared.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the method handle for c, or the error from looking it up.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(MessageFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to a LinkageError so they fit the cache and
                // are rethrown on every later call.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's signature exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a value or the LinkageError that replaced it. The two cells are shared by every
     * caller in the JVM.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first holder into a cell. Reading the cell back gives
            // racing threads the winner's holder, so all of them see one result.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence and is thrown on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle proxy, Object... args) {
            try {
                // args are the lookup, name and requested MethodType, in that order.
                Object site = proxy.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                // The linked target must already have exactly the requested type args[2].
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle proxy, Object... args) {
            try {
                // The bootstrap handle must take at least two parameters with a Lookup first.
                if (proxy.type().parameterCount() < 2
                        || proxy.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] casts the bootstrap result. A
                // mismatch raises ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(proxy.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as is instead of being wrapped again.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the three checks replace it with the
            // matching access, method or field error.
            LinkageError ex = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                ex = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                ex = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                ex = new NoSuchFieldError(cause.getMessage());
            // Chains the underlying cause, or the reflective exception itself when it has none.
            ex.initCause(cause.getCause() == null ? cause : cause.getCause());
            return ex;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
