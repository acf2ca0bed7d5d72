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

public final class ChainedLogFilter implements Filter {

    private final Filter delegate;
    private boolean failed;

    public ChainedLogFilter(Filter delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isLoggable(LogRecord logRecord) {
        if (logRecord != null && logRecord.getMessage() != null && !failed) {
            Object[] parameters = logRecord.getParameters();
            if (Logger2.getFilters().stream().noneMatch(r -> {
                try {
                    return r.filter(logRecord.getLoggerName(), logRecord.getMessage(), parameters == null ? noParameters : parameters);
                } catch (Throwable e) {
                    Logger2.logError(decrypt(siteArgA, seedA), e);
                    failed = failedFlag != 0;
                    return suppressFlag != 0;
                }
            })) {
                if (delegate != null && !delegate.isLoggable(logRecord)) {
                    return (rejectBits & 1) != 0;
                }
                return (acceptBits & 1) != 0;
            } else {
                String filteredMessage = message(siteArgB, messageKeyA ^ messageKeyB);
                logRecord.setMessage(filteredMessage);
                return keepMessage != 0;
            }
        } else if (delegate != null && !delegate.isLoggable(logRecord)) {
            return (dropBits & 1) != 0;
        }

        return (passBits & 1) != 0;
    }

    private static String[] encryptedStrings;

    private static int rejectBits;

    private static String[] decryptedStrings;

    private static long seedA;

    private static int acceptBits;

    private static int siteArgA;

    private static int suppressFlag;

    private static long messageKeyA;

    private static int decryptedCount;

    private static long messageKeyB;

    private static int siteArgB;

    private static int dropBits;

    private static int passBits = (1048576 >>> 52 | 1048576 << -52) & ~0;

    private static int encryptedCount;

    private static int failedFlag;

    private static int emptyArgsCount;

    private static int keepMessage;

    private static final Object[] noParameters;

    private static long cipherKey;

    static {
        dropBits = Integer.reverse(0);
        acceptBits = (2 >>> 129 | 2 << -129) & ~0;
        rejectBits = Integer.reverse(0);
        siteArgB = Integer.reverse(0);
        messageKeyA = Long.reverse(-955908345454623163L);
        messageKeyB = Long.reverse(-8791026472627208192L);
        keepMessage = Integer.reverse(0);
        siteArgA = Integer.reverse(Integer.MIN_VALUE);
        seedA = Long.reverse(8411578879476008517L);
        failedFlag = (32768 >>> 79 | 32768 << ~79 + 1) & ~0;
        suppressFlag = Integer.reverse(0);
        decryptedCount = (8192 >>> 108 | 8192 << ~108 + 1) & ~0;
        encryptedCount = Integer.reverse(1073741824);
        emptyArgsCount = Integer.reverse(0);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        noParameters = new Object[emptyArgsCount];
    }

    private static void initStrings() {
        try {
            cipherKey = -6746081195060634289L;
            long kkey = cipherKey ^ 0xe2934973ab7b3957L;
            Cipher rCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory rSkf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (kkey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((kkey << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            rCipher.init(Cipher.DECRYPT_MODE, rSkf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int limit = 1;
            for (int i = 0; i < limit; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 115, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 115, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 115, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // looked up by name from bootstrap0
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x61L ^ 0xe2934973ab7b3957L;
        if (decryptedStrings[id] == null) {
            Cipher rCipher;
            SecretKeyFactory rSkf;
            try {
                rCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                rSkf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 45, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            rCipher.init(Cipher.DECRYPT_MODE, rSkf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            decryptedStrings[id] = new String(rCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    private static Object bootstrap0(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChainedLogFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 29, 69), ChainedLogFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 29, 65) + name + StringDecoder7.F("", (byte) 29, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decrypt(int siteIndex, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrap1(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrap1() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChainedLogFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType siteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String message(int siteIndex, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrap1(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(siteIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle m, Object... args) {
            try {
                Object result = m.invokeWithArguments(args);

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

        static Object constant(MethodHandle m, Object... args) {
            try {
                if ((m.type().parameterCount() < 2) || (m.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(m.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError e = new IncompatibleClassChangeError(error.getMessage());

            if (error instanceof IllegalAccessException) {
                e = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(error.getMessage());
            }

            e.initCause(error.getCause() == null ? error : error.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

}
