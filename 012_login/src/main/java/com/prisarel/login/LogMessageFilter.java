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
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class LogMessageFilter extends AbstractFilter {
    private static int noArgsLength;
    private static int continueOnError;
    private static int linkMask;
    private static int errorFlag;
    private static int decryptedCount;
    private static long siteSeed;
    private static String[] decryptedStrings;
    private boolean disabled;
    private static int errorArgCount;
    private static int encodedCount;
    private static int messageIndex = (0 >>> 125 | 0 << -125) & ~0;
    private static final Object[] NO_ARGS;
    private static String[] encodedStrings;
    private static long cipherKey;

    public static void install() {
        // The cast assumes Log4j core backs the API. Each call adds another filter instance to the
        // root logger.
        Logger rootLogger = (Logger) LogManager.getRootLogger();
        rootLogger.addFilter(new LogMessageFilter());
    }

    // Bootstrap resolved by name; links the call site to the static string lookup "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            Class<?> innerClass = LogMessageFilter.class;
            MethodHandles.Lookup caller = lookup;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType type = MethodType.fromMethodDescriptorString(
                    StringDecoder7.A("\u00bd\u00df\u00e1\u00c1\u00e5\u0104\u00fc\u0112\u00fe\u00cd\u010b\u0101\u010f\u0109\u00d2\u00f7\u0119\u0118\u0110\u0116\u0110\u00e5", (byte) 11, 65),
                    LogMessageFilter.class.getClassLoader());
            MethodHandle handle = caller.findStatic(innerClass, methodName, type);
            // asType adapts the found method to the requested type. A MutableCallSite lets the
            // target be replaced later.
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.C("\u0439\u0446\u0445\u0408\u0448\u0444\u043f\u0448\u0453\u0442\u040f\u044d\u0451\u044a\u044d\u0453\u0415\u07af\u0790\u07a9\u07a1\u07a2\u07b1\u07b2\u07a2\u0783\u07a7\u042b", (byte) 11, 67)
                    + name + StringDecoder7.A("\u00cf", (byte) 11, 65) + methodType.toString(), e);
        }
    }

    private Filter.Result filterMessage(String loggerName, Message message, Object[] args) {
        return message != null ? filterText(loggerName, message.getFormattedMessage(), args) : Filter.Result.NEUTRAL;
    }

    public Filter.Result filter(LogEvent event) {
        if (event == null) {
            return Filter.Result.NEUTRAL;
        } else {
            Message message = event.getMessage();
            // The message's own parameters are passed to the filters.
            return message == null ? Filter.Result.NEUTRAL : this.filterMessage(event.getLoggerName(), message, message.getParameters());
        }
    }

    public Filter.Result filter(Logger logger, Level level, Marker marker, Object o, Throwable throwable) {
        // Non-Message objects are matched on toString(), with no arguments.
        return o == null ? Filter.Result.NEUTRAL : this.filterText(logger.getName(), o.toString(), NO_ARGS);
    }

    public Filter.Result filter(Logger logger, Level level, Marker marker, Message message, Throwable throwable) {
        return this.filterMessage(logger.getName(), message, NO_ARGS);
    }

    public Filter.Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
        return this.filterText(logger.getName(), msg, params);
    }

    private Filter.Result filterText(String loggerName, String text, Object[] args) {
        // DENY if any registered filter matches. Null text, a disabled instance or no match all
        // give NEUTRAL, so other filters and appenders still decide.
        return text != null && !this.disabled && MessageFilter.filters().stream().anyMatch((filter) -> {
            try {
                // Filters never receive null arguments, only an empty array.
                return filter.filter(loggerName, text, args == null ? NO_ARGS : args);
            } catch (Throwable thrown) {
                // messageIndex is 0 and linkMask is -1, so the index passed is 0. It must stay
                // below decryptedCount (1).
                MessageFilter.logError(siteCall(messageIndex & linkMask, siteSeed), thrown, new Object[errorArgCount]);
                // errorFlag is 1 after static init, so the first exception from any MessageFilter
                // permanently disables this filter instance. From then on every event is NEUTRAL.
                this.disabled = errorFlag != 0;
                // continueOnError is 0, so a throwing filter counts as "no match" and cannot by
                // itself cause a DENY.
                return continueOnError != 0;
            }
        }) ? Filter.Result.DENY : Filter.Result.NEUTRAL;
    }

    /**
     * Relies on generic erasure: the cast is unchecked, so any Throwable escapes as is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        linkMask = Integer.reverse(-1);
        siteSeed = Long.reverse(8497507293485451926L);
        errorArgCount = Integer.reverse(0);
        // Shift counts are taken mod 32. 65536 >>> 16 is 1, and 65536 << 16 overflows to 0, so
        // this yields 1.
        errorFlag = 65536 >>> 48 | 65536 << ~48 + 1;
        continueOnError = (0 >>> 199 | 0 << ~199 + 1) & ~0;
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        // Same pattern: 128 >>> 7 is 1 and 128 << 25 overflows to 0, giving 1. It must match the
        // highest index stored into encodedStrings.
        encodedCount = 128 >>> 135 | 128 << ~135 + 1;
        noArgsLength = Integer.reverse(0);
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        // initStrings writes into encodedStrings, so both arrays must be allocated before this
        // call. NO_ARGS is assigned afterwards and is not used by initStrings.
        initStrings();
        NO_ARGS = new Object[noArgsLength];
    }

    private static String siteCall(int index, long seed) {
        // Cell 0 caches the linked call site and cell 1 the bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.siteLinks.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(handle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long)String, which c
            // guarantees by adapting the handle with asType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle handle() {
        CallSiteLinkage linked = CallSiteLinkage.siteLinks.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LogMessageFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int stringId, long seedId) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each seed gives a different 64-bit key, and the cached result depends only on stringId.
        // So the first seed used for an index decides the stored string.
        long key = seedId ^ 0x1bL ^ 0xe382cd030fab651bL;
        if (decryptedStrings[stringId] == null) {
            Cipher decipher;
            SecretKeyFactory keyFactory;
            try {
                decipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (60 + 9), (byte) (74 + 9),
                        (byte) (28 + 19), (byte) (22 + 45), (byte) (41 + 25), (byte) (4 + 63), (byte) (9 + 38),
                        (byte) (33 + 47), (byte) (62 + 13), (byte) (32 + 35), (byte) (9 + 74), (byte) (27 + 26),
                        (byte) (29 + 51), (byte) (53 + 44), 100, (byte) (16 + 84), (byte) (43 + 62), (byte) (40 + 70),
                        103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (42 + 27), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0110\u011d\u011c\u00df\u011f\u011b\u0116\u011f\u012a\u0119\u00e6\u0124\u0128\u0121\u0124\u012a\u00ec\u0486\u0467\u0480\u0478\u0479\u0488\u0489\u0479\u045a\u047e", (byte) 23, 66));
            }

            byte[] newKey = new byte[8];
            // The long is split big-endian into 8 key bytes. For example, 0x0102030405060708 gives
            // 01, 02, ..., 08.
            newKey[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then right by 56 isolates byte i counted from the most
                // significant end.
                newKey[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            DESKeySpec spec = new DESKeySpec(newKey);
            // Mode 2 is Cipher.DECRYPT_MODE.
            decipher.init(2, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // The stored text is Base64. A wrong key or corrupted data surfaces here as
            // BadPaddingException or IllegalBlockSizeException.
            byte[] bArray = decipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId]));
            String str = new String(bArray, StandardCharsets.UTF_8);
            decryptedStrings[stringId] = str;
        }

        return decryptedStrings[stringId];
    }

    private static void initStrings() {
        try {
            cipherKey = 7589618812634052533L;
            long key = cipherKey ^ 0xe382cd030fab651bL;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), 69, (byte) (42 + 41),
                    (byte) (24 + 23), (byte) (39 + 28), (byte) (59 + 7), (byte) (34 + 33), (byte) (13 + 34),
                    (byte) (34 + 46), 75, (byte) (17 + 50), (byte) (33 + 50), (byte) (51 + 2), (byte) (76 + 4),
                    (byte) (19 + 78), (byte) (33 + 67), (byte) (38 + 62), (byte) (36 + 69), (byte) (55 + 55),
                    (byte) (16 + 87)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (25 + 43), 69,
                    (byte) (56 + 27)}, StandardCharsets.UTF_8));
            byte[] newKey = new byte[8];
            newKey[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                newKey[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            decipher.init(2, keyFactory.generateSecret(new DESKeySpec(newKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u0529\u054b\u052d\u053f\u0562\u0551\u0535\u0524\u0537\u0567\u0534\u0521\u0521\u053c\u055d\u0568\u0540\u0548\u0544\u0561\u0523\u054f\u056c\u0550\u054b\u056c\u0547\u056d\u0570\u0571\u0546\u0565\u0550\u057f\u0572\u054a\u057c\u0571\u053c\u0582\u0551\u0582\u053e\u054c",
                                (byte) 101, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0529\u054b\u052d\u053f\u0562\u0551\u0535\u0524\u0537\u0567\u0534\u0521\u0521\u053c\u055d\u0568\u0540\u0548\u0544\u0561\u0523\u054f\u056c\u0550\u054b\u056c\u0547\u056d\u0570\u0571\u0546\u0565\u054e\u053a\u053b\u0568\u0576\u054f\u053b\u056f\u0564\u054e\u0567\u054c",
                                (byte) 101, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u018e\u01ad\u01c5\u01a1\u01b1\u0187\u019f\u01a3\u01a8\u01bd\u0199\u01c2\u01b7\u019c\u01a4\u019b\u01aa\u0185\u01c0\u01a3\u01c0\u019f\u019c\u019d",
                                (byte) 101, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u0516\u053e\u0554\u051b\u0530\u053b\u051b\u0559\u0562\u0520\u0526\u052c",
                                (byte) 101, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unchanged without declaring them. Out of the static
            // initializer this becomes ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Lazily resolved, cached call-site links.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> siteLinks = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first result stored in a cell is kept. A thread that loses the race returns
            // the winner's entry, so every caller sees the same link.
            siteLinks.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return siteLinks.get(cell);
        }

        Object get() {
            // A failed link is cached as its error and rethrown on every later call. It is never
            // retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... arguments) {
            try {
                Object site = boot.invokeWithArguments(arguments);
                if (site instanceof CallSite) {
                    // The bootstrap must produce a CallSite whose target type equals the requested
                    // type (arguments[2]). Otherwise the later invokeExact would fail.
                    if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return site;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more parameter. The
                // result is then checked against the class given as arguments[2].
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
         * Maps a reflective failure to the LinkageError a direct call would raise. Later checks
         * override the IncompatibleClassChangeError default. The original cause is kept as the
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(thrown.getMessage());
                }

                linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return linkageError;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
