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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DecryptingStringHolder extends BaseNamedValue {

    private static int id = 0;
    public static final int lid;

    private static int plainCacheSize;
    private static String[] plainCache;

    private static int encryptedCacheSize;
    private static String[] encryptedCache;

    private static long maskLong;
    private static int maskInt;

    private static int mkey1Int = 0;
    private static int mkey4Int;
    private static long mkey5Long = Long.reverse(6870005390158892541L);

    static {
        plainCacheSize = Integer.reverse(1073741824);
        plainCache = new String[plainCacheSize];
        encryptedCacheSize = 4096 >>> 43 | 4096 << ~43 + 1;
        encryptedCache = new String[encryptedCacheSize];
        maskInt = -1 >>> 108 | -1 << 108;
        maskLong = Long.reverse(6870005390158892541L);
        id = Integer.reverse(Integer.MIN_VALUE);
        initTables();
        mkey4Int = Integer.reverse(Integer.MIN_VALUE);
        lid = id;
    }

    private final String knownName;

    @Override
    public String toString() {
        return callDecryptFirst(mkey1Int & maskInt, maskLong) + getKnownName() + callDecryptSecond(mkey4Int, mkey5Long);
    }

    public DecryptingStringHolder(String knownName) {
        this.knownName = knownName;
    }

    private static void initTables() {
        try {
            keyLong = -4633906431138665785L;
            long key = keyLong ^ 0x39d70b7e4a253e9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            long keyX = key;
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyX >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) (keyX << (i << 3) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyData);
            SecretKey skey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivspec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, skey, ivspec);
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encryptedCache[0b0] = StringDecoder7.E("", (byte) "?".hashCode(), 69);
                        encryptedCache[0b1] = StringDecoder7.F("", (byte) "?".hashCode(), 70);
                        break;
                    case 1:
                        encryptedCache[0b0] = StringDecoder7.D("", (byte) "?".hashCode(), 68);
                        encryptedCache[0b1] = StringDecoder7.A("", (byte) "?".hashCode(), 65);
                        break;
                    case 2:
                        encryptedCache[0b0] = StringDecoder7.C("", (byte) "?".hashCode(), 67);
                        break;
                    case 4:
                        encryptedCache[0b0] = StringDecoder7.B("", (byte) "?".hashCode(), 66);
                        break;
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    private static long keyLong;

    // Looked up by name from bootstrap(); the name must stay "a".
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 61 ^ 0x39d70b7e4a253e9L;
        if (plainCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) "h".hashCode(), 66));
            }
            long keyX = key;
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyX >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyData[i] = (byte) (keyX << (i << 3) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyData);
            SecretKey skey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivspec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, skey, ivspec);
            plainCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedCache[id])), StandardCharsets.UTF_8);
        }
        return plainCache[id];
    }

    public String getKnownName() {
        return knownName;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(DecryptingStringHolder.class, new String(new byte[]{(byte) "a".hashCode()}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) "a".hashCode(), 69), DecryptingStringHolder.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) "a".hashCode(), 67) + name + StringDecoder7.C("", (byte) "a".hashCode(), 67) + type.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable obj) throws T {
        throw (T) obj;
    }

    private static String callDecryptFirst(int arg1, long arg2) {
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(0)) == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(1)) == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DecryptingStringHolder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // 1st arg type: MethodHandles.Lookup
        // 2nd arg type: String
        // 3rd arg type: MethodType
        // return type: Object
        return MethodType.methodType(Object.class, new Class[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringIntLongType() {
        // 1st arg type: int
        // 2nd arg type: long
        // return type: String
        return MethodType.methodType(String.class, new Class[]{ int.class, long.class });
    }

    private static String callDecryptSecond(int arg3, long arg4) {
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(2)) == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            cells = new AtomicReferenceArray(3);
        }
    }
}
