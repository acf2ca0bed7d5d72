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

import lombok.Generated;

public final class EncodedMessageFilter implements Filter {
    private static long seedHigh;
    private static final Object[] noArgs;
    private static int errorArgCount;
    private static String[] encodedStrings;
    private static int defaultAccept = Integer.reverse(-2147483648);
    private static int stringCount;
    private static int rewriteKeyA;
    private static int failReturn;
    private static int paramCount;
    private static int cacheSize;
    private boolean filterFailed;
    private static int rejectFlag = Integer.reverse(0);
    private static int acceptFlagB = (8 >>> 67 | 8 << -67) & ~0;
    private static int rewriteResult;
    private static int siteKeyA;
    private static long siteKeyB;
    private static long stringSeed;
    private static String[] decodedStrings;
    private static int failFlag;
    private final Filter delegate;
    private static long rewriteSeed;
    private static int rejectFlagB = Integer.reverse(0);

    static {
        rewriteKeyA = Integer.reverse(0);
        rewriteSeed = Long.reverse(-6164445831886529501L);
        rewriteResult = (0 >>> 102 | 0 << -102) & ~0;
        siteKeyA = Integer.reverse(-2147483648);
        siteKeyB = Long.reverse(-6740906584189952989L);
        seedHigh = Long.reverse(576460752303423488L);
        errorArgCount = 0 >>> 19 | 0 << -19;
        failFlag = Integer.reverse(-2147483648);
        failReturn = 0 >>> 139 | 0 << -139;
        cacheSize = (16777216 >>> 119 | 16777216 << -119) & ~0;
        stringCount = (64 >>> 197 | 64 << ~197 + 1) & ~0;
        paramCount = Integer.reverse(0);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[stringCount];
        initStrings();
        noArgs = new Object[paramCount];
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x10L ^ 0x4f120be6b30ca0b0L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",(byte)60,67)); 
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Generated
    public EncodedMessageFilter(Filter delegate) {
        this.delegate = delegate;
    }

    private static void initStrings() {
        try {
            stringSeed = -4307655055856710075L;
            long key = stringSeed ^ 0x4f120be6b30ca0b0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                    case 0: 
                        encodedStrings[0] = StringDecoder7.C("",(byte)113,67);
                        encodedStrings[1] = StringDecoder7.C("",(byte)113,67);
                        break;
                    case 1: 
                        encodedStrings[0] = StringDecoder7.F("",(byte)113,70);
                        encodedStrings[1] = StringDecoder7.E("",(byte)113,69);
                        break;
                    case 2: 
                        encodedStrings[0] = StringDecoder7.F("",(byte)113,70);
                        break;
                    case 4: 
                        encodedStrings[0] = StringDecoder7.A("",(byte)113,65);
                        break;
                    default: 
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncodedMessageFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("",(byte)104,69), (EncodedMessageFilter.class).getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",(byte)104,68) + name + StringDecoder7.C("",(byte)104,67) + type.toString(), e);
        }
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        if (record != null && record.getMessage() != null && !this.filterFailed) {
            Object[] parameters = record.getParameters();
            if (Logger2.d().stream().noneMatch(listener -> {
                try {
                    return listener.filter(record.getLoggerName(), record.getMessage(), parameters == null ? noArgs : parameters);
                } catch (Throwable e) {
                    Logger2.c(errorMessageSite(siteKeyA, siteKeyB ^ seedHigh), e, new Object[errorArgCount]);
                    this.filterFailed = failFlag != 0;
                    return failReturn != 0;
                }
            })) {
                return this.delegate != null && !this.delegate.isLoggable(record) ? (rejectFlagB & 1) != 0 : (acceptFlagB & 1) != 0;
            }
            record.setMessage(replacementMessageSite(rewriteKeyA, rewriteSeed));
            return rewriteResult != 0;
        }
        return this.delegate != null && !this.delegate.isLoggable(record) ? (rejectFlag & 1) != 0 : (defaultAccept & 1) != 0;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String errorMessageSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncodedMessageFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String replacementMessageSite(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links call sites and caches either the linked value or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
