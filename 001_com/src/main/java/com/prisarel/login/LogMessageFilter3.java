package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.nio.charset.StandardCharsets;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public final class LogMessageFilter3 implements Filter {

    private static final Object[] emptyArgs;
    private static java.lang.String[] encodedTable;
    private static java.lang.String[] decodedCache;

    private static long seedKey;
    private final Filter delegate;
    private boolean failed;
    private static int failureFlag = (8 >>> 67 | 8 << -67) & ~0;
    private static int emptyArgsSize = 0 >>> 93 | 0 << ~93 + 1;
    private static int encodedTableSize = (256 >>> 135 | 256 << -135) & ~0;
    private static int decodedTableSize = (128 >>> 38 | 128 << ~38 + 1) & ~0;
    private static int returnFlag = 0 >>> 36 | 0 << -36;
    private static int defaultAcceptBits = java.lang.Integer.reverse(Integer.MIN_VALUE);
    private static int acceptBits = java.lang.Integer.reverse(java.lang.Integer.MIN_VALUE);
    private static int rejectBits = 0 >>> 187 | 0 << ~187 + 1;
    private static int noDelegateBits = java.lang.Integer.reverse(0);
    private static int messageIndex = (0 >>> 111 | 0 << ~111 + 1) & ~0;
    private static long messageKeyHigh = java.lang.Long.reverse(6207103686946326177L);
    private static long messageKeyLow = java.lang.Long.reverse(4899916394579099648L);
    private static int messageHandled = java.lang.Integer.reverse(0);
    private static int siteIndex = java.lang.Integer.reverse(Integer.MIN_VALUE);
    private static long siteKeyHigh = java.lang.Long.reverse(6207103686946326177L);
    private static long siteKeyLow = java.lang.Long.reverse(4899916394579099648L);
    private static int exceptionArgCount = 0 >>> 101 | 0 << ~101 + 1;

    static {
        decodedCache = new java.lang.String[decodedTableSize];
        encodedTable = new java.lang.String[encodedTableSize];
        loadEncodedTable();
        emptyArgs = new Object[emptyArgsSize];
    }

    private static void loadEncodedTable() {
        try {
            seedKey = -8836011799696366486L;
            long key = seedKey ^ 0x76c87e2c46e9c03L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encodedTable[0] = StringDecoder7.E("", (byte)0x18, 69);
                        encodedTable[1] = StringDecoder7.A("", (byte)0x18, 65);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.F("", (byte)0x18, 70);
                        encodedTable[1] = StringDecoder7.C("", (byte)0x18, 67);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.B("", (byte)0x18, 66);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.D("", (byte)0x18, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Generated
    public LogMessageFilter3(Filter delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isLoggable(LogRecord logRecord) {
        if (logRecord == null || logRecord.getMessage() == null || failed) {
            return (delegate != null && !delegate.isLoggable(logRecord))
                    ? (noDelegateBits & 1) != 0
                    : (defaultAcceptBits & 1) != 0;
        }

        Object[] logParams = logRecord.getParameters();
        if (ErrorLogger.getFilters()
                .stream()
                .noneMatch(filter -> {
                    try {
                        return filter.filter(
                                logRecord.getLoggerName(),
                                logRecord.getMessage(),
                                logParams == null
                                        ? emptyArgs
                                        : logParams
                        );
                    } catch (Throwable throwable) {
                        ErrorLogger.logError(
                                decodeSite(siteIndex, siteKeyHigh ^ siteKeyLow),
                                throwable,
                                new Object[exceptionArgCount]
                        );
                        failed = failureFlag != 0;
                        return returnFlag != 0;
                    }
                })) {
            return (delegate != null && !delegate.isLoggable(logRecord))
                    ? (rejectBits & 1) != 0
                    : (acceptBits & 1) != 0;
        }

        logRecord.setMessage(decodeMessage(messageIndex, messageKeyHigh ^ messageKeyLow));
        return messageHandled != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        //noinspection unchecked
        throw (T)throwable;
    }

    // Looked up by name from bootstrapCallSite; decrypts one encodedTable entry and caches it.
    private static String a(int firstHalf, long secondHalf) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        long param = secondHalf ^ 0x22L ^ 0x76c87e2c46e9c03L;
        if (decodedCache[firstHalf] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)0x7D, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(param >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(param << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            decodedCache[firstHalf] = new java.lang.String(cipher
                    .doFinal(
                            java.util.Base64
                                    .getDecoder()
                                    .decode(encodedTable[firstHalf])), java.nio.charset.StandardCharsets.UTF_8
            );
        }

        return decodedCache[firstHalf];
    }

    private static Object bootstrapCallSite(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup
                    .findStatic(LogMessageFilter3.class, new String(new byte[] {
                            (byte)97
                    }, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)0x4A, 65), LogMessageFilter3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)0x4A, 70) + name + StringDecoder7.E("", (byte)0x4A, 69) + type.toString(), e);
        }
    }

    private static final class CallSiteCache {

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = 
            new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

        static CallSiteCache store(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object link(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                java.lang.invoke.MethodType target = ((java.lang.invoke.CallSite) result).getTarget().type();
                if (!target.equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new java.lang.BootstrapMethodError(cause);
            }
        }

        static Object linkConstant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() <  2  ||
                    bootstrap.type().parameterType(0)   != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                Class<?> target = (Class<?>) args[2];
                java.lang.invoke.MethodHandle identity = java.lang.invoke.MethodHandles.identity(target);
                Object result = bootstrap.invokeWithArguments(args);
                return identity.invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new java.lang.BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError result  = new IncompatibleClassChangeError(cause.getMessage());
            if (cause   instanceof java.lang.IllegalAccessException)
                result  = new java.lang.IllegalAccessError(cause.getMessage());
            if (cause   instanceof java.lang.NoSuchMethodException)
                result  = new NoSuchMethodError(cause.getMessage());
            if (cause   instanceof java.lang.NoSuchFieldException)
                result  = new java.lang.NoSuchFieldError(cause.getMessage());
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable cause) throws T {
            //noinspection unchecked
            throw (T) cause;
        }
    }

    private static java.lang.invoke.MethodType decodeType() {
        return java.lang.invoke.MethodType.methodType(
            String.class,
            new Class<?>[] {
                int.class,
                long.class
            }
        );
    }

    private static String decodeSite(int firstHalf, long secondHalf) {
        CallSiteCache target = CallSiteCache.cells.get(0);
        if (target == null) {
            try {
                target = CallSiteCache.store(0,
                    CallSiteCache.link(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "", decodeType()),
                null);
            } catch (LinkageError cause) {
                target = CallSiteCache.store(0, null, cause);
            }
        }
        try {
            return (String) ((CallSite) target.get())
                .getTarget()
                .invokeExact(firstHalf, secondHalf);
        } catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache target = CallSiteCache.cells.get(1);
        if (target == null) {
            try {
                target = CallSiteCache.store(1,
                    java.lang.invoke.MethodHandles.lookup()
                        .findStatic(LogMessageFilter3.class, "", bootstrapType()), 
                null);
            } catch (ReflectiveOperationException cause) {
                target = CallSiteCache.store(1, null,
                    CallSiteCache.failure(cause));
            } catch (LinkageError cause) {
                target = CallSiteCache.store(1, null, cause);
            }
        }
        return (MethodHandle) target.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(
            Object.class,
            new Class<?>[] {
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class
            }
        );
    }

    private static String decodeMessage(int firstHalf, long secondHalf) {
        CallSiteCache target = CallSiteCache.cells.get(2);
        if (target == null) {
            try {
                target = CallSiteCache.store(2,
                    CallSiteCache.link(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "", decodeType()),
                null);
            } catch (LinkageError cause) {
                target = CallSiteCache.store(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) target.get())
                .getTarget()
                .invokeExact(firstHalf, secondHalf);
        } catch (Throwable throwable) {
            throw CallSiteCache.passThrough(throwable);
        }
    }
}
