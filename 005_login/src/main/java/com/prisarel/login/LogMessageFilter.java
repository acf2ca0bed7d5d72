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
import javax.crypto.SecretKey;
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

public final class LogMessageFilter extends AbstractFilter {

    /**
     * A shared empty array, so no empty array is allocated per message.
     */
    private static final Object[] noArgs = {};
    private static long key;
    private static long failureMessageKey = Long.reverse(6706452483776196943L);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Once set, this instance lets every message through for the rest of its life.
     */
    private boolean disabled;


    static {
        decryptedStrings = new String[1];
        encryptedStrings = new String[1];
        initDecryptTables();
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
        // A null message has nothing to filter and stays NEUTRAL.
        return msg == null ? Result.NEUTRAL : filterMessage(logger.getName(), msg.toString(), noArgs);
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
        return filterMessage(logger.getName(), msg, noArgs);
    }

    @Override
    public Result filter(LogEvent event) {
        if (event == null) return Result.NEUTRAL;
        Message message = event.getMessage();
        // Only this overload passes the message's own parameters; the others pass noArgs or the
        // caller's varargs.
        return message == null ? Result.NEUTRAL : filterMessage(event.getLoggerName(), message, message.getParameters());
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object... args) {
        return filterMessage(logger.getName(), msg, args);
    }

    private Result filterMessage(String logger, Message message, Object[] args) {
        return message != null ? filterMessage(logger, message.getFormattedMessage(), args) : Result.NEUTRAL;
    }

    private Result filterMessage(String logger, String formattedMessage, Object[] args) {
        // A disabled filter returns NEUTRAL, so the message goes on to other filters and level
        // checks.
        if (formattedMessage == null || disabled) return Result.NEUTRAL;
        // DENY as soon as any registered handler matches; otherwise NEUTRAL leaves the decision to
        // the rest of the chain.
        return Logger2.getMessageFilters().stream().anyMatch(h -> {
            try {
                // A null argument array is replaced with the shared empty one, so handlers never
                // get null.
                return h.filter(logger, formattedMessage, args == null ? noArgs : args);
            } catch (Throwable throwable) {
                // a failing filter disables this filter for good
                Logger2.logException(callSite(0, failureMessageKey), throwable, new Object[0]);
                disabled = true;
                // A throwing handler counts as no match; anyMatch still asks the handlers after it
                // for this message.
                return false;
            }
        }) ? Result.DENY : Result.NEUTRAL;
    }

    public static void install() {
        // The cast needs the log4j-core backend; any other LogManager implementation throws
        // ClassCastException here.
        Logger rootLogger = (Logger) LogManager.getRootLogger();
        LogMessageFilter filter = new LogMessageFilter();
        // Each call adds a fresh instance, so calling install twice filters every message twice.
        rootLogger.addFilter(filter);
    }

    // Bootstrap for the string call site; looked up by its name "c".
    private static Object c(MethodHandles.Lookup lookup, String str, MethodType type) {
        try {
            // Resolves a static method of this class and adapts it to the requested type with
            // asType; a mismatch surfaces as the RuntimeException below.
            return new MutableCallSite(lookup.findStatic(LogMessageFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    CipherNameDecoder.decode("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a" +
                            "\u056f\u0591\u0590\u0588\u058e\u0588\u055d", (byte) 81, 70), LogMessageFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(KeyTableA.decode("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c" +
                    "\u051f\u0525\u04e7\u084c\u0855\u0873\u087f\u0883\u0874\u0881\u0877\u087b\u04fc", (byte) 81, 67) + str + StringDecoder7.B(
                    "\u015b", (byte) 81, 66) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by its name "a".
    private static String a(int id, long strKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long adaptedKey = strKey ^ 100L ^ 0xf7049ae42020f45fL;
        // Each slot is decrypted once; later calls return the cached text.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(KeyStrings.decode("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188" +
                        "\u018e\u0150\u04b5\u04be\u04dc\u04e8\u04ec\u04dd\u04ea\u04e0\u04e4", (byte) 73, 66));
            }
            // DESKeySpec reads the first 8 bytes as the key.
            byte[] skeyvalue = new byte[8];
            skeyvalue[0] = (byte) (adaptedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Key bytes are the long in big-endian order: 0x0102030405060708L gives {1, 2, 3,
                // 4, 5, 6, 7, 8}.
                skeyvalue[i] = (byte) ((adaptedKey << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(skeyvalue);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            // The IV is 8 zero bytes, one DES block.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            // A wrong key usually shows up here as BadPaddingException.
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id]));
            decryptedStrings[id] = new String(plainTextBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static void initDecryptTables() {
        try {
            key = -969363029087467298L;
            long adaptedKey = key ^ 0xf7049ae42020f45fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] skeyvalue = new byte[8];
            skeyvalue[0] = (byte) (adaptedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                skeyvalue[i] = (byte) ((adaptedKey << i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(skeyvalue)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // only case 0 runs; it fills the single encrypted slot
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = BanTexts.decode("\u055d\u0535\u053a\u0540\u052c\u0533\u0546\u0558\u055c\u0530\u0537\u0542\u0557\u055e\u056b\u0544" +
                                "\u0548\u0548\u0529\u055a\u0551\u056c\u0548\u0564\u054b\u054f\u057a\u0565\u056f\u0552\u0549\u0535\u0551\u054c\u056a\u056c\u056f" +
                                "\u0576\u0537\u0572\u055b\u055d\u0587\u054e", (byte) 42, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = ExceptionMessageDecoder.decode("\u055d\u0535\u053a\u0540\u052c\u0533\u0546\u0558\u055c\u0530\u0537\u0542\u0557" +
                                "\u055e\u056b\u0544\u0548\u0548\u0529\u055a\u0551\u056c\u0548\u0564\u054b\u054f\u057a\u0565\u056f\u0552\u0549\u0535\u054e\u053b" +
                                "\u056f\u0577\u0582\u0541\u0571\u055c\u0588\u0543\u0548\u054e", (byte) 42, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = CommandLabelKeys.decode("\u0142\u011c\u0145\u010b\u0126\u011b\u0108\u013e\u0145\u0120\u011e\u0135\u0133\u012e" +
                                "\u0134\u012c\u0130\u0125\u013a\u015e\u0137\u014f\u0126\u0127", (byte) 42, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = ConfigTextKeys.decode("\u049e\u0481\u04aa\u049c\u04a3\u048a\u0484\u047f\u0493\u04ac\u0470\u04b7\u04ac\u04b4" +
                                "\u04bb\u0493\u0476\u04a9\u0489\u04a7\u04a8\u04af\u0486\u0487", (byte) 42, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure here surfaces from the static initializer, so the class fails to load.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType; a target of any other type would fail later
                // at invokeExact, so reject it here.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            Object value;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A cause that is already a LinkageError is returned as it is rather than wrapped.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Each reflective exception maps to its matching linkage error, with
            // IncompatibleClassChangeError as the fallback.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static CallSiteCache keep(int id, Object value, LinkageError e) {
            // compareAndSet lets only the first writer fill a slot; a losing thread returns the
            // winner's cell, so every caller sees the same call site or the same error.
            cells.compareAndSet(id, null, new CallSiteCache(value, e));
            return cells.get(id);
        }

        Object get() {
            // A cached linkage failure is thrown again on every call and never retried.
            if (error != null) throw error;
            return value;
        }

    }

    private static String callSite(int index, long strKey) {
        // Slot 0 caches the call site and slot 1 the bootstrap handle.
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(handle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact takes its type from this call, so the (String) cast and the int and long
            // arguments must match decryptType() exactly, or it throws WrongMethodTypeException.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, strKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle handle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LogMessageFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

}
