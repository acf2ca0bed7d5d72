package com.prisarel.login;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

public final class LogMessageFilter2 extends AbstractFilter {
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static final Object[] emptyArgs;
    private static int siteIndex = 0 >>> 76 | (0 << -76);
    private static long siteSeed;
    private static long cipherKey;
    private static int decodedCount;
    private static int encodedCount;
    private static int argCount;
    private boolean disabled;
    private static int emptyCount;
    private static int disableOnError;
    private static int resultOnError;

    static {
        siteSeed = Long.reverse(-5253463636938975843L);
        emptyCount = 0 >>> 191 | (0 << (~191 + 1));
        disableOnError = ((1073741824 >>> 190) | (1073741824 << -190)) & -1;
        resultOnError = ((0 >>> 42) | (0 << (~42 + 1))) & -1;
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        argCount = 0 >>> 55 | (0 << -55);
        LogMessageFilter2.decodedStrings = new String[LogMessageFilter2.decodedCount];
        LogMessageFilter2.encodedStrings = new String[LogMessageFilter2.encodedCount];
        initStrings();
        emptyArgs = new Object[LogMessageFilter2.argCount];
    }

    // Looked up by the name "a" from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long mixedSeed = seed ^ 0x57L ^ 0x95ccc59f6ed04d92L;
        if (LogMessageFilter2.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 32, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedSeed >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (mixedSeed << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            LogMessageFilter2.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LogMessageFilter2.encodedStrings[index])), UTF_8);
        }
        return LogMessageFilter2.decodedStrings[index];
    }

    @Override
    public Result filter(final Logger logger, final Level level, final Marker marker, final String text, final Object... args) {
        return this.applyFilters(logger.getName(), text, args);
    }

    private Result applyFilters(final String loggerName, final String text, final Object[] args) {
        return text != null && !this.disabled && AuditLogger.getMessageFilters().stream().anyMatch(messageFilter -> {
            try {
                return messageFilter.filter(loggerName, text, (args == null) ? LogMessageFilter2.emptyArgs : args);
            } catch (Throwable t) {
                AuditLogger.logError(site(LogMessageFilter2.siteIndex, LogMessageFilter2.siteSeed), t, new Object[LogMessageFilter2.emptyCount]);
                this.disabled = LogMessageFilter2.disableOnError != 0;
                return LogMessageFilter2.resultOnError != 0;
            }
        }) ? Result.DENY : Result.NEUTRAL;
    }

    private Result applyMessageFilters(final String loggerName, final Message message, final Object[] args) {
        return (message != null) ? this.applyFilters(loggerName, message.getFormattedMessage(), args) : Result.NEUTRAL;
    }

    @Override
    public Result filter(final Logger logger, final Level level, final Marker marker, final Message message, final Throwable t) {
        return this.applyMessageFilters(logger.getName(), message, LogMessageFilter2.emptyArgs);
    }

    @Override
    public Result filter(final LogEvent event) {
        if (event == null) {
            return Result.NEUTRAL;
        }
        final Message message = event.getMessage();
        if (message == null) {
            return Result.NEUTRAL;
        }
        return this.applyMessageFilters(event.getLoggerName(), message, message.getParameters());
    }

    // Fills the encoded string table.
    private static void initStrings() {
        try {
            LogMessageFilter2.cipherKey = -5068717818169530182L;
            final long mixedKey = LogMessageFilter2.cipherKey ^ 0x95ccc59f6ed04d92L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int n = 1;
            for (int j = 0; j < n; ++j) {
                switch (j) {
                    case 0: {
                        LogMessageFilter2.encodedStrings[0] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    }
                    case 1: {
                        LogMessageFilter2.encodedStrings[0] = StringDecoder7.B("", (byte) 75, 66);
                        break;
                    }
                    case 2: {
                        LogMessageFilter2.encodedStrings[0] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    }
                    case 4: {
                        LogMessageFilter2.encodedStrings[0] = StringDecoder7.C("", (byte) 75, 67);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(LogMessageFilter2.class, new String(new byte[]{97}, UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 50, 67), LogMessageFilter2.class.getClassLoader())).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69) + name + StringDecoder7.F("", (byte) 50, 70) + type.toString(), e);
        }
    }

    public static void install() {
        ((Logger) LogManager.getRootLogger()).addFilter(new LogMessageFilter2());
    }

    @Override
    public Result filter(final Logger logger, final Level level, final Marker marker, final Object text, final Throwable throwable) {
        if (text == null) {
            return Result.NEUTRAL;
        }
        return this.applyFilters(logger.getName(), text.toString(), LogMessageFilter2.emptyArgs);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String site(final int index, final long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle linkedHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LogMessageFilter2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite && ((CallSite)made).getTarget().type().equals(arguments[2])) {
                    return made;
                }
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exception) {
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
            linkageError.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable exception) throws T {
            throw (T)exception;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }
    }
}
