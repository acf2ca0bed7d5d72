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

public final class StringDecryptor2 {

    private static String[] decryptedCache;
    private static int commandFilterCount;
    private static long encryptionKey;
    private static long keySeed;
    private static int cacheSize;
    private static String[] encryptedStrings;
    private static int logFilterCount;
    private static int decryptionSite = Integer.reverse(0);
    private static int tableSize;
    private static int debugArgCount;

    static {
        encryptionKey = Long.reverse(-913164452697934842L);
        debugArgCount = 0 >>> 154 | 0 << -154;
        commandFilterCount = Integer.reverse(0);
        logFilterCount = 0 >>> 64 | 0 << -64;
        cacheSize = (32768 >>> 207 | 32768 << -207) & ~0;
        tableSize = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = 6930818743678520017L;
            long key = keySeed ^ 0xc8456e4febce83d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] buf = new byte[8];
            buf[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) buf[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 69, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 69, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void dispatch(AuthState2 appendEnter, SessionQueueHolder append) {
        FilterManager.debug(invoke(decryptionSite, encryptionKey), new Object[debugArgCount]);
        switch (appendEnter) {
            case LOG_BUFFER:
                FilterManager.register(new CommandFilter3(append), new MessageFilter[commandFilterCount]);
                break;
            case BUFFER_AUTH_ENTER:
            case CAPTURE_ENABLED:
                FilterManager.register(new LogMessageFilter(append), new MessageFilter[logFilterCount]);
                break;
            default:
                break;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 8, 70), StringDecryptor2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 8, 65) + name + StringDecoder7.C("", (byte) 8, 67) + type.toString(), e);
        }
    }

    private static String a(int q, long caller) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyBits = caller ^ 0x1eL ^ 0xc8456e4febce83d5L;

        if (decryptedCache[q] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 126, 67));
            }
            byte[] buf = new byte[8];
            buf[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i)
                buf[i] = (byte) (keyBits << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
            decryptedCache[q] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[q])), StandardCharsets.UTF_8);
        }
        return decryptedCache[q];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Calls the decryption method through a lazily bootstrapped call site
    private static String invoke(int i, long j) {
        CallSiteLinker cell;
        if ((cell = CallSiteLinker.cells.get(0)) == null) {
            try {
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, j);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell;
        if ((cell = CallSiteLinker.cells.get(1)) == null) {
            try {
                cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError lookup) {
            this.value = value;
            error = lookup;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError lookup) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, lookup));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Throwable throwable) {
                if (throwable instanceof Error) {
                    throw (Error) throwable;
                }
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Throwable throwable) {
                if (throwable instanceof Error) {
                    throw (Error) throwable;
                }
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
