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
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;

public final class LogFilterDenier extends AbstractFilter {
    private static int stringKeyIndex = 0 >>> 181 | 0 << ~181 + 1;
    private static int encodedCount;
    private static int failureMarker;
    private static String[] encodedStrings;
    private static long stringKey = Long.reverse(-8477899388911224268L);
    private static int cacheSize;
    private static int denyOnError = Integer.reverse(Integer.MIN_VALUE);
    private boolean filterFailed;
    private static int emptyArgCount;
    private static String[] decryptedStrings;
    private static final Object[] emptyArgs;
    private static long seedValue;

    static {
        failureMarker = Integer.reverse(0);
        cacheSize = 64 >>> 198 | 64 << ~198 + 1;
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        emptyArgCount = 0 >>> 192 | 0 << ~192 + 1;
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        emptyArgs = new Object[emptyArgCount];
    }

    public static void installFilter() {
        ((org.apache.logging.log4j.core.Logger)
                org.apache.logging.log4j.LogManager.getRootLogger()
        ).addFilter(new LogFilterDenier());
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
        if (msg == null) {
            return Result.NEUTRAL;
        }

        return filterMessage(logger.getName(), msg.toString(), emptyArgs);
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
        return filterMessage(logger.getName(), msg, params);
    }

    @Override
    public Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
        return filterMessage(logger.getName(), msg, emptyArgs);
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

    // Lazily links the string-decryption call site, then invokes it
    private static String linkCallSite(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                LogFilterDenier.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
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

    private Result filterMessage(String logger, String msg, Object[] param) {
        if (msg == null || filterFailed) {
            return Result.NEUTRAL;
        }

        if (ErrorLogger.getFilters().stream().anyMatch(filter -> {
            try {
                return filter.filter(logger, msg, param == null ? emptyArgs : param);
            } catch (Throwable throwable) {
                LoginLogger.logException(linkCallSite(stringKeyIndex, stringKey), throwable);
                filterFailed = denyOnError != 0;
                return failureMarker != 0;
            }
        })) {
            return Result.DENY;
        } else {
            return Result.NEUTRAL;
        }
    }

    private Result filterMessage(String logger, Message msg, Object[] param) {
        if (msg != null) {
            return filterMessage(
                    logger,
                    msg.getFormattedMessage(),
                    param
            );
        } else {
            return Result.NEUTRAL;
        }
    }

    // Looked up by name from bootstrapCallSite
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMixed = keyPart ^ 0x26L ^ 0x178ffb22e088cf1eL;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 27, 68));
            }

            byte[] keyData = new byte[8];
            keyData[0] = (byte)(keyMixed >>> 56L);
            for (int i = 8 - 7; i < 8; i++) {
                keyData[i] = (byte)(keyMixed << i * 8 >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8])
            );

            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8
            );
        }

        return decryptedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            seedValue = 3197430727034411639L;
            long wh = seedValue ^ 0x178ffb22e088cf1eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyDataB = new byte[8];
            keyDataB[0] = (byte)(wh >>> 56L);
            for (int i = 1; i < 8; i++) {
                keyDataB[i] = (byte)(wh << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyDataB)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < (2 - 1); i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 72, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 72, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static Object bootstrapCallSite(
            MethodHandles.Lookup lookup,
            String methodName,
            MethodType methodType
    ) {
        try {
            MutableCallSite mutableCallSite = new MutableCallSite(
                    lookup.findStatic(
                            LogFilterDenier.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("", (byte) 4, 67),
                                    LogFilterDenier.class.getClassLoader()
                            )
                    ).asType(methodType)
            );
            return mutableCallSite;
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.D("", (byte) 4, 68)
                            + methodName
                            + StringDecoder7.D("", (byte) 4, 68)
                            + methodType.toString(),
                    e
            );
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError linkError) {
            this.value = value;
            this.error = linkError;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Class<?> constantType = (Class<?>) args[2];

                return MethodHandles.identity(constantType).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        // Maps a reflective lookup failure to the matching LinkageError
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError wrapper = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                wrapper = new IllegalAccessError(error.getMessage());

            if (error instanceof NoSuchMethodException)
                wrapper = new NoSuchMethodError(error.getMessage());

            if (error instanceof NoSuchFieldException)
                wrapper = new NoSuchFieldError(error.getMessage());

            wrapper.initCause(error.getCause() == null? error : error.getCause());
            return wrapper;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
