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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class LogFilter implements Filter {
    private final Filter delegate;
    private boolean suppressed;

    @Override
    public boolean isLoggable(LogRecord record) {
        if (suppressed || record == null || record.getMessage() == null) {
            return delegate == null || delegate.isLoggable(record);
        }

        Object[] parameters = record.getParameters();
        boolean unmatched = ErrorLogger.getMessageFilters().stream().noneMatch(filter -> {
            try {
                return filter.filter(record.getLoggerName(), record.getMessage(), parameters == null ? EMPTY_ARGS : parameters);
            } catch (Throwable e) {
                ErrorLogger.logError(decryptSiteA(1, SITE_KEY), e);
                suppressed = SUPPRESSED_FLAG;
                return SUPPRESSED_RESULT;
            }
        });

        if (unmatched) {
            return delegate == null || delegate.isLoggable(record);
        }

        record.setMessage(decryptSiteB(0, MESSAGE_KEY));
        return RECORD_FLAG;
    }

    private static final long KEY_BITS = 0xa769a5dd2d70fc9eL;
    private static final long MESSAGE_KEY = Long.reverse(6227491549960316180L);
    private static final long SITE_KEY = Long.reverse(6227491549960316180L);

    private static final boolean RECORD_FLAG = false;
    private static final boolean SUPPRESSED_FLAG = true;
    private static final boolean SUPPRESSED_RESULT = false;

    private static final int CACHE_SIZE = 2;
    private static final int ENCRYPTED_SIZE = 2;
    private static final int EMPTY_ARGS_SIZE = 0;
    private static final String[] CACHE = new String[CACHE_SIZE];
    private static final String[] ENCRYPTED = new String[ENCRYPTED_SIZE];
    // Fills the table of encrypted strings; the loop only runs its first pass.
    static {
        try {
            long keyBits = 2928893056495007348L ^ KEY_BITS;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i)
                key[i] = (byte) ((keyBits << i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        ENCRYPTED[0] = StringDecoder7.F("", (byte) 67, 70);
                        ENCRYPTED[1] = StringDecoder7.D("", (byte) 67, 68);
                        break;
                    case 1:
                        ENCRYPTED[0] = StringDecoder7.C("", (byte) 67, 67);
                        ENCRYPTED[1] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    case 2:
                        ENCRYPTED[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    case 4:
                        ENCRYPTED[0] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }
    private static final Object[] EMPTY_ARGS = new Object[EMPTY_ARGS_SIZE];

    private static String a(int index, long key)
            throws InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 30L;
        long k = key ^ KEY_BITS;
        if (CACHE[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 40, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) ((k << i * 8) >>> 56);
            DESKeySpec ks = new DESKeySpec(keyBytes);

            c.init(Cipher.DECRYPT_MODE, f.generateSecret(ks), new IvParameterSpec(new byte[8]));
            CACHE[index] = new String(c.doFinal(Base64.getDecoder().decode(ENCRYPTED[index])), StandardCharsets.UTF_8);
        }
        return CACHE[index];
    }

    private static Object bootstrap(MethodHandles.Lookup L, String B, java.lang.invoke.MethodType T) {
        try {
            return new MutableCallSite(L.findStatic(LogFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 55, 69),
                            LogFilter.class.getClassLoader()))
                    .asType(T));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 55, 68) + B
                    + StringDecoder7.B("", (byte) 55, 66) + T.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSiteA(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSiteB(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LogFilter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class });
    }

    private static java.lang.invoke.MethodType decryptType() {
        return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    // Links the dynamic call sites once and remembers either the result or the linkage failure per cell.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
