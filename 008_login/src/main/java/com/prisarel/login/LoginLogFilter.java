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

public final class LoginLogFilter extends AbstractFilter {

    private static final Object[] emptyArgs = new Object[0];

    private static final String[] StringDecoder7_encoded = new String[1];
    private static final String[] StringDecoder7_cache = new String[1];

    private static int errorMessageIndex = Integer.reverse(0);
    private static long errorMessageKey;
    private static long errorMessageMask;
    private static int failOpen;
    private static int failClosed;
    private static long StringDecoder7_Key;

    // Set once a delegate filter fails, so that the failure is reported only once
    private boolean disabled;

    static {
        errorMessageKey = Long.reverse(-1469641328343905120L);
        errorMessageMask = Long.reverse(-2017612633061982208L);
        failOpen = Integer.reverse(Integer.MIN_VALUE);
        failClosed = 0 >>> 235 | 0 << ~235 + 1;
        StringDecoder7_initMapping();
    }

    // Bootstrap for the call site that resolves the string decryptor
    private static Object bootstrap(MethodHandles.Lookup caller, String method, MethodType methodType) {
        try {
            MethodHandle handle = caller.findStatic(
                    LoginLogFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 38, 66), LoginLogFilter.class.getClassLoader())
            );
            handle = handle.asType(methodType);
            return new MutableCallSite(handle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 38, 65) + method +
                    StringDecoder7.E("", (byte) 38, 69) + methodType.toString(), e);
        }
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String message, Object... params) {
        return filterText(logger.getName(), message, params);
    }

    private Result filterMessage(String loggerName, Message message, Object[] params) {
        return message != null ? filterText(loggerName, message.getFormattedMessage(), params) : Result.NEUTRAL;
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object message, Throwable t) {
        if (message == null) {
            return Result.NEUTRAL;
        }

        return filterText(logger.getName(), message.toString(), emptyArgs);
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message message, Throwable t) {
        return filterMessage(logger.getName(), message, emptyArgs);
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

    public static void install() {
        Logger logger = (Logger) LogManager.getRootLogger();
        LoginLogFilter filter = new LoginLogFilter();
        logger.addFilter(filter);
    }

    private static void StringDecoder7_initMapping() {
        try {
            StringDecoder7_Key = 373846228444862935L;
            long seed = StringDecoder7_Key ^ 0xf39fb1e2bb120d3dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int numStrings = 1;
            for (int i = 0; i < numStrings; i++) {
                switch (i) {
                    case 0:
                        StringDecoder7_encoded[0] = StringDecoder7.C("", (byte) 21, 67);
                        break;
                    case 1:
                        StringDecoder7_encoded[0] = StringDecoder7.D("", (byte) 21, 68);
                        break;
                    case 2:
                        StringDecoder7_encoded[0] = StringDecoder7.F("", (byte) 21, 70);
                        break;
                    case 4:
                        StringDecoder7_encoded[0] = StringDecoder7.E("", (byte) 21, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private Result filterText(String loggerName, String message, Object[] params) {
        if (message != null) {
            return ErrorLogger.getFilters().stream().anyMatch(filter -> {
                try {
                    return filter.filter(loggerName, message, params == null ? emptyArgs : params);
                } catch (Throwable e) {
                    if (!disabled) {
                        disabled = true;
                        ErrorLogger.logError(callSite(errorMessageIndex, errorMessageKey ^ errorMessageMask), e);
                    }
                    return true;
                }
            }) ? Result.DENY : Result.NEUTRAL;
        }
        return Result.NEUTRAL;
    }

    // Decrypts the encoded string at the given index and caches the result
    private static String a(int idx, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = k ^ 0x27L ^ 0xf39fb1e2bb120d3dL;
        if (StringDecoder7_cache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 11, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            StringDecoder7_cache[idx] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(StringDecoder7_encoded[idx])), StandardCharsets.UTF_8);
        }
        return StringDecoder7_cache[idx];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Invokes the lazily linked call site that resolves the decrypted string
    private static String callSite(int index, long key) {
        BootstrapLinkage link = BootstrapLinkage.cells.get(0);
        if (link == null) {
            try {
                link = BootstrapLinkage.keep(0, BootstrapLinkage.getCallSite(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                link = BootstrapLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw BootstrapLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapLinkage link = BootstrapLinkage.cells.get(1);
        if (link == null) {
            try {
                link = BootstrapLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginLogFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException r) {
                link = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(r));
            } catch (LinkageError e) {
                link = BootstrapLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class BootstrapLinkage {
        static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        BootstrapLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapLinkage keep(int cellIndex, Object value, LinkageError error) {
            cells.compareAndSet(cellIndex, null, new BootstrapLinkage(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object getCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;

            } catch (Error e) {
                throw e;

            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
