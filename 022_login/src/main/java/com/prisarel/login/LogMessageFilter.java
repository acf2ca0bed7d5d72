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
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LogMessageFilter implements Filter {
    private final Filter delegate;
    private boolean disabled;

    private static int defaultLoggable;
    private static int allowWithoutDelegate;
    private static int rejectOnMatch;

    private static int rejectWithoutDelegate;
    private static int messageSetFlag;
    private static long messageKeyHigh;

    private static long messageKeyLow;
    private static int suppressOnMatch;
    private static int loggerSetFlag;

    private static long loggerKeyHigh;
    private static long loggerKeyLow;
    private static int failedFlag;

    private static int exceptionFlag;
    private static int stringCacheSize;
    private static int encryptedCacheSize;

    private static int parameterCacheSize;
    private static long desKeySeed;
    private static String[] decryptedStrings;

    private static String[] encryptedStrings;
    private static final Object[] emptyParameters;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LogMessageFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 57, 70), LogMessageFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 57, 68) + name + StringDecoder7.F("", (byte) 57, 70) +
                    type.toString(), e);
        }
    }

    static {
        LogMessageFilter.defaultLoggable = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95;
        LogMessageFilter.allowWithoutDelegate = (0 >>> 92 | 0 << -92) & ~0;
        LogMessageFilter.rejectOnMatch = Integer.reverse(Integer.MIN_VALUE);
        LogMessageFilter.rejectWithoutDelegate = Integer.reverse(0);
        LogMessageFilter.messageSetFlag = (0 >>> 144 | 0 << ~144 + 1) & ~0;
        LogMessageFilter.messageKeyHigh = Long.reverse(-4894664377424551700L);
        LogMessageFilter.messageKeyLow = Long.reverse(-864691128455135232L);
        LogMessageFilter.suppressOnMatch = (0 >>> 17 | 0 << -17) & ~0;
        LogMessageFilter.loggerSetFlag = Integer.reverse(Integer.MIN_VALUE);
        LogMessageFilter.loggerKeyHigh = Long.reverse(-4894664377424551700L);
        LogMessageFilter.loggerKeyLow = Long.reverse(-864691128455135232L);
        LogMessageFilter.failedFlag = Integer.reverse(Integer.MIN_VALUE);
        LogMessageFilter.exceptionFlag = 0 >>> 249 | 0 << ~249 + 1;
        LogMessageFilter.stringCacheSize = Integer.reverse(1073741824);
        LogMessageFilter.encryptedCacheSize = 32768 >>> 206 | 32768 << -206;
        LogMessageFilter.parameterCacheSize = 0 >>> 175 | 0 << ~175 + 1;
        LogMessageFilter.decryptedStrings = new String[LogMessageFilter.stringCacheSize];
        LogMessageFilter.encryptedStrings = new String[LogMessageFilter.encryptedCacheSize];
        initEncryptedStrings();
        emptyParameters = new Object[LogMessageFilter.parameterCacheSize];
    }

    private static void initEncryptedStrings() {
        try {
            long l = LogMessageFilter.desKeySeed = 3965308496204089405L;
            long l2 = l ^ 0xc37cc6e8cc40a0bfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (l2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        LogMessageFilter.encryptedStrings[0] = StringDecoder7.E("", (byte) 109, 69);
                        LogMessageFilter.encryptedStrings[1] = StringDecoder7.E("", (byte) 109, 69);
                        break;
                    case 1:
                        LogMessageFilter.encryptedStrings[0] = StringDecoder7.A("", (byte) 109, 65);
                        LogMessageFilter.encryptedStrings[1] = StringDecoder7.A("", (byte) 109, 65);
                        break;
                    case 2:
                        LogMessageFilter.encryptedStrings[0] = StringDecoder7.A("", (byte) 109, 65);
                        break;
                    case 3:
                    default:
                        continue;
                    case 4:
                        LogMessageFilter.encryptedStrings[0] = StringDecoder7.A("", (byte) 109, 65);
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public LogMessageFilter(Filter delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        if (record == null || record.getMessage() == null || this.disabled) {
            return (this.delegate != null && !this.delegate.isLoggable(record)) ?
                    (LogMessageFilter.allowWithoutDelegate & 1) != 0 :
                    (LogMessageFilter.defaultLoggable & 1) != 0;
        }

        final Object[] parameters = record.getParameters();
        boolean matchedErrorRule = ErrorLogger.getFilters()
                .stream()
                .noneMatch(rule -> {
                    try {
                        return rule.filter(record.getLoggerName(), record.getMessage(),
                                parameters == null ? LogMessageFilter.emptyParameters : parameters);
                    } catch (Throwable t) {
                        ErrorLogger.logError(decryptSite(loggerSetFlag, loggerKeyHigh ^ loggerKeyLow), t);
                        this.disabled = (LogMessageFilter.failedFlag != 0);
                        return LogMessageFilter.exceptionFlag != 0;
                    }
                });

        if (matchedErrorRule) {
            if (this.delegate != null && !this.delegate.isLoggable(record)) {
                return (LogMessageFilter.rejectWithoutDelegate & 1) != 0;
            }
            return (this.rejectOnMatch & 1) != 0;
        }
        record.setMessage(messageSite(messageSetFlag, messageKeyHigh ^ messageKeyLow));
        return LogMessageFilter.suppressOnMatch != 0;
    }

    // Resolved by name from the bootstrap method, so the name must stay "a".
    private static String a(final int index, long seedMask)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seedMask ^ 47L ^ 0xc37cc6e8cc40a0bfL;
        if (LogMessageFilter.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 124, 67));
            }
            final byte[] key2 = new byte[8];
            key2[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) key2[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            final byte[] original = cipher.doFinal(Base64.getDecoder().decode(LogMessageFilter.encryptedStrings[index]));
            LogMessageFilter.decryptedStrings[index] = new String(original, StandardCharsets.UTF_8);
        }
        return LogMessageFilter.decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite(int index, long seedMask) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError l) {
                linked = CallSiteCache.keep(0, null, l);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seedMask);
        }
        catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LogMessageFilter.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] array;
        final Object o = array = new Class[3];
        final int n = 0;
        final Class<MethodHandles.Lookup> clazz = MethodHandles.Lookup.class;
        array[n] = clazz;
        final int n2 = 1;
        final Class<String> clazz2 = String.class;
        array[n2] = clazz2;
        final int n3 = 2;
        final Class<MethodType> clazz3 = MethodType.class;
        array[n3] = clazz3;
        final Object o2 = o;
        return MethodType.methodType(Object.class, (Class[])o2);
    }

    private static MethodType decryptType() {
        final Class<?>[] array;
        final Object o = array = new Class[2];
        final int n = 0;
        final Class<Integer> clazz = Integer.TYPE;
        array[n] = clazz;
        final int n2 = 1;
        final Class<Long> clazz2 = Long.TYPE;
        array[n2] = clazz2;
        final Object o2 = o;
        return MethodType.methodType(String.class, (Class[])o2);
    }

    private static String messageSite(int index, long seedMask) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(decryptHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError l) {
                linked = CallSiteCache.keep(2, null, l);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seedMask);
        }
        catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    // Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown on every use.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static Object site(MethodHandle bootstrap, Object... passedVal) {
            try {
                Object site = bootstrap.invokeWithArguments(passedVal);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException()
                    ;
                }
                if (!((CallSite) site).getTarget().type().equals(passedVal[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (!(cause.getCause() instanceof LinkageError)) {
                LinkageError dinamicError = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    dinamicError = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    dinamicError = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    dinamicError = new NoSuchFieldError(cause.getMessage());
                }

                dinamicError.initCause(
                        cause.getCause() != null ? cause.getCause() : cause
                );
                return dinamicError;
            }
            return (LinkageError)cause.getCause();
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache)CallSiteCache.cells.get(cell);
        }

        static Object constant(MethodHandle method, Object ... passedVal) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)((Class)passedVal[2])).invoke(method.invokeWithArguments(passedVal));
            } catch (Error throwable) {
                throw throwable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static RuntimeException pass(Throwable thrown) {
            CallSiteCache.pass0(thrown);
            return null;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void pass0(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            cells = new AtomicReferenceArray(3);
        }
    }
}
