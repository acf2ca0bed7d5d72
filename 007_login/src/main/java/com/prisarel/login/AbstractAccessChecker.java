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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractAccessChecker<V extends Host<?>> implements PacketCodec {
    private static int nullMessageId = 0;
    private static long nullKeyHi = Long.reverse(7493989779944505344L);
    private static long encodedSize = Long.reverse(-4159012392762498303L);

    private static int emptyMessageId = 1;
    private static long emptyKeyHi = Long.reverse(7493989779944505344L);
    private static long emptyKeyLo = Long.reverse(-4159012392762498303L);

    private static int bytesMessageId = Integer.reverse(1073741824);
    private static long bytesKeyHi = Long.reverse(7493989779944505344L);
    private static long bytesKeyLo = Long.reverse(-4159012392762498303L);

    private static int delegatedResult = Integer.reverse(-2147483648);
    private static int iteratedResult = Integer.reverse(-2147483648);
    private static int fallbackResult = Integer.reverse(0);
    private static long seed = -9167764211548548509L;
    private static int cacheSize = 3;
    private static int encodedCount = 3;
    private static String[] encodedStrings = new String[encodedCount];
    private static String[] decryptedCache = new String[cacheSize];

    static {
        initEncodedStrings();
    }

    protected final V context;

    @Override
    public boolean accepts(AuthPlayer player, PacketKind kind, Object object, byte[] bytes) {
        if (object == null) throw new IllegalArgumentException(decryptFirst(nullMessageId, nullKeyHi ^ encodedSize));
        if (object instanceof String && ((String) object).isEmpty())
            throw new IllegalArgumentException(decryptSecond(emptyMessageId, emptyKeyHi ^ emptyKeyLo));
        if (bytes == null) throw new IllegalArgumentException(decryptThird(bytesMessageId, bytesKeyHi ^ bytesKeyLo));

        if (player != null) {
            player.sendPluginMessage(context, kind, object, bytes);
            return delegatedResult != 0;
        }

        for (AuthPlayer it : context.getPlayerManager().getPlayers()) {
            if (it.isAvailable()) {
                it.sendPluginMessage(context, kind, object, bytes);
                return iteratedResult != 0;
            }
        }
        return fallbackResult != 0;
    }

    // Looked up by name from createCallSite, so the name must stay "a".
    private static String a(int id, long keyHi) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = keyHi ^ 0x16L ^ 0xc023be7e10b06775L;
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 23, 69));
            }
            // Spread the derived long over the 8 key bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (derivedKey << (8 * i) >>> 56);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    // Bootstrap for the decryption call sites
    private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            AbstractAccessChecker.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 51, 68),
                                    AbstractAccessChecker.class.getClassLoader())
                    ).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 51, 66) + methodName
                    + StringDecoder7.B("", (byte) 51, 66) + methodType.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            long seed0 = seed ^ 0xc023be7e10b06775L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed0 >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (seed0 << (8 * i) >>> 56);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8])
            );
            for (int i = 0, salt = 1; i < salt; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 95, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 95, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 95, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 95, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 95, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 95, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 95, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 95, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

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
            if (error != null) throw error;
            return value;
        }

        // boot chain helpers

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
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
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t)
            throws T {
        throw (T) t;
    }

    private static MethodType decryptType() {
        Class<?>[] _pt = new Class<?>[2];
        _pt[0] = int.class;
        _pt[1] = long.class;
        return MethodType.methodType(String.class, _pt);
    }

    private static MethodHandle lookupHandle() {
        CallSiteCache c = CallSiteCache.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(
                                AbstractAccessChecker.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                c = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                c = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] _pt = new Class<?>[3];
        _pt[0] = MethodHandles.Lookup.class;
        _pt[1] = String.class;
        _pt[2] = MethodType.class;
        return MethodType.methodType(Object.class, _pt);
    }

    private static String decryptFirst(int index, long key) {
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) {
            try {
                c = CallSiteCache.keep(0,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptSecond(int index, long key) {
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteCache.keep(2,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptThird(int index, long key) {
        CallSiteCache c = CallSiteCache.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteCache.keep(3,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError e) {
                c = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
