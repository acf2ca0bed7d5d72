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

public final class LogMessageFilter extends AbstractFilter {
    private static int stringIndex = 0;
    private static long seedOne = Long.reverse(8725337105825138718L);
    private static long seedThree = Long.reverse(-3314649325744685056L);
    private static int secureLogging = 1;
    private static int denyOnError = 0;
    private static int decryptedCount = 1;
    private static int encryptedCount = 1;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;
    private static final Object[] noArgs;
    private boolean failed;

    public static void register() {
        ((org.apache.logging.log4j.core.Logger)LogManager.getRootLogger()).addFilter(new LogMessageFilter());
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message message, Throwable ex) {
        return filterMessage(logger.getName(), message, noArgs);
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable ex) {
        if (msg == null) {
            return Result.NEUTRAL;
        }
        return filterText(logger.getName(), msg.toString(), noArgs);
    }

    private Result filterText(String loggerName, String text, Object[] params) {
        return text != null && !failed && ErrorLogger.getLogFilters().stream().anyMatch(f -> {
            try {
                return f.filter(loggerName, text, params == null ? noArgs : params);
            } catch (Throwable t) {
                ErrorLogger.logError(siteDecrypt(stringIndex, seedOne ^ seedThree), t);
                // a failing filter disables further filtering
                failed = secureLogging != 0;
                return denyOnError != 0;
            }
        }) ? Result.DENY : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String message, Object... params) {
        return filterText(logger.getName(), message, params);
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
        return filterMessage(event.getLoggerName(), message, message.getParameters());
    }

    private Result filterMessage(String loggerName, Message message, Object[] params) {
        return message != null ? filterText(loggerName, message.getFormattedMessage(), params) : Result.NEUTRAL;
    }

    // Links the decryption call site on first use and invokes it
    private static String siteDecrypt(int idx, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(LogMessageFilter.linkHandle(), MethodHandles.lookup(), "",
                                LogMessageFilter.decryptType()), null);
            }
            catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LogMessageFilter.class, "", LogMessageFilter.bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Bootstrap that binds the call site to the decryption method a(int, long)
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LogMessageFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 5, 65),
                            LogMessageFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70) + name
                    + StringDecoder7.E("", (byte) 5, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x4bL ^ 0x186bad4287cab683L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            keySeed = 8651551560707958942L;
            long key = keySeed ^ 0x186bad4287cab683L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 71, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 71, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 71, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        LogMessageFilter.initStrings();
        noArgs = new Object[0];
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        CallSiteLinker(Object t, LinkageError e) {
            this.value = t;
            this.error = e;
        }

        static CallSiteLinker keep(int cell, Object t, LinkageError e) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(t, e));
            return CallSiteLinker.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle target, Object ... args) {
            try {
                Object r = target.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object ... args) {
            try {
                if (target.type().parameterCount() < 2
                        || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveException) {
            if (reflectiveException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveException.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(reflectiveException.getMessage());
            if (reflectiveException instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(reflectiveException.getMessage());
            }
            if (reflectiveException instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflectiveException.getMessage());
            }
            if (reflectiveException instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflectiveException.getMessage());
            }
            linkage.initCause(reflectiveException.getCause() == null
                    ? reflectiveException : reflectiveException.getCause());
            return linkage;
        }

        static <X extends Throwable> RuntimeException pass(Throwable t) throws X {
            throw (X) t;
        }
    }
}
