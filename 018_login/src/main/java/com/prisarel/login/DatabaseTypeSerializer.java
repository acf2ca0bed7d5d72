package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseTypeSerializer implements JsonConverter<DatabaseType> {

    private static int keyIndex = Integer.reverse(0);
    private static long xorKeyA = Long.reverse(5392300615028219814L);
    private static long xorKeyB = Long.reverse(-5476377146882523136L);
    private static int typeIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long keyBits = Long.reverse(-84076531854303322L);
    private static int stringCount = Integer.reverse(1073741824);
    private static int decryptCount = (2 >>> 192 | 2 << -192) & ~0;
    private static String[] decryptedCache = new String[stringCount];
    private static String[] encryptedStrings = new String[decryptCount];
    private static long desKey;

    static {
        initStrings();
    }

    public static final DatabaseTypeSerializer INSTANCE = new DatabaseTypeSerializer();

    @Override
    public JSONObject serialize(@Nonnull DatabaseType value) {
        JSONObject data = new JSONObject();
        data.put(callSiteDecryptA(keyIndex, xorKeyA ^ xorKeyB), value);
        return data;
    }

    @Override
    public DatabaseType deserialize(@Nonnull JSONObject data) {
        return data.getEnum(DatabaseType.class, callSiteDecryptB(typeIndex, keyBits));
    }

    @Override
    public Class<?> getValueClass() {
        return DatabaseType.class;
    }

    // Fills the table of encrypted strings; only the first pass of the loop runs
    private static void initStrings() {
        try {
            desKey = 7347912098555538258L;
            long keySeed = desKey ^ 0xea4cd0e203e0fa25L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((keySeed << (i * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int idx = 0; idx < passes; idx++) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 113, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts and caches one string; found by its name "a" through the bootstrap method
    private static String a(int idx, long decryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        decryptKey = decryptKey ^ 0x2dL ^ 0xea4cd0e203e0fa25L;
        if(decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 64, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((decryptKey << (i * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t; // rely on vacuous cast
    }

private static final class CallSiteCache {
    static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static CallSiteCache store(int idx, Object value, LinkageError error) {
        cache.compareAndSet(idx, null, new CallSiteCache(value, error));
        return cache.get(idx);
    }

    Object get() {
        if (error != null) {
            throw error;
        }
        return value;
    }

    static Object callSite(final MethodHandle bootstrap, final Object... staticArguments) {
        try {
            final Object cs = bootstrap.invokeWithArguments(staticArguments);
            if (!(cs instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite)cs).getTarget().type().equals(staticArguments[2])) {
                throw new WrongMethodTypeException();
            }
            return cs;
        } catch (Error e) {
            throw e;
        } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static Object constantCallSite(final MethodHandle bootstrap, final Object... staticArguments) {
        try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)staticArguments[2]).invoke(bootstrap.invokeWithArguments(staticArguments));
        } catch (Error e) {
            throw e;
        } catch (final Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    static LinkageError linkageError(ReflectiveOperationException cause) {
        if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
        } else {
            LinkageError ack = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                ack = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                ack = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                ack = new NoSuchFieldError(cause.getMessage());
            }
            ack.initCause(cause.getCause() == null ? cause : cause.getCause());
            return ack;
        }
    }

    static <T extends Throwable> RuntimeException uncheck(final Throwable t) throws T {
        throw (T)t;
    }
}

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{ int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{ MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static String callSiteDecryptA(int idx, long value) {
        CallSiteCache cacheEntry = CallSiteCache.cache.get(0);
        if (cacheEntry == null) {
            try {
                cacheEntry = CallSiteCache.store(0, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError e) {
                cacheEntry = CallSiteCache.store(0, null, e);
            }
        }
        try {
            return (String)((CallSite)cacheEntry.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallSiteCache.uncheck(t);
        }
    }

    private static String callSiteDecryptB(int idx, long value) {
        CallSiteCache cacheEntry = CallSiteCache.cache.get(2);
        if (cacheEntry == null) {
            try {
                cacheEntry = CallSiteCache.store(2, CallSiteCache.callSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError e) {
                cacheEntry = CallSiteCache.store(2, null, e);
            }
        }
        try {
            return (String)((CallSite)cacheEntry.get()).getTarget().invokeExact(idx, value);
        } catch (final Throwable t) {
            throw CallSiteCache.uncheck(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cacheEntry = CallSiteCache.cache.get(1);
        if (cacheEntry == null) {
            try {
                cacheEntry = CallSiteCache.store(1, MethodHandles.lookup().findStatic(DatabaseTypeSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e1) {
                cacheEntry = CallSiteCache.store(1, null, CallSiteCache.linkageError(e1));
            } catch (LinkageError e2) {
                cacheEntry = CallSiteCache.store(1, null, e2);
            }
        }
        return (MethodHandle) cacheEntry.get();
    }

    // Links a call site to the string decrypter a(int, long)
    private static Object bootstrap(final MethodHandles.Lookup $$lookup, final String $$methodName, final MethodType $$type) {
        try {
            return new MutableCallSite(
                $$lookup.findStatic(
                    DatabaseTypeSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 81, 68), DatabaseTypeSerializer.class.getClassLoader())
                ).asType($$type)
            );
        } catch (final Exception $$e) {
            throw new RuntimeException(
                StringDecoder7.C("", (byte) 81, 67) + $$methodName + StringDecoder7.C("", (byte) 81, 67) + $$type.toString(),
                $$e
            );
        }
    }
}
