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

import lombok.Generated;

public abstract class AbstractEventDispatcher<V extends PluginBridge<?>>
        implements FrameCodec {

    private static String[] decryptedStrings;
    private static int noHandlerResult;
    private static int directResult;
    private static long emptyMessageKey;
    private static long keySeed;
    protected final V handler;
    private static int fallbackResult;
    private static int encodedCount;
    private static long nullMessageKey;
    private static long bytesMessageMask;
    private static long emptyMessageMask;
    private static int nullMessageIndex = (0 >>> 179 | 0 << -179) & ~0;
    private static long bytesMessageKey;
    private static int bytesMessageIndex;
    private static String[] encodedStrings;
    private static int emptyMessageIndex;
    private static long nullMessageMask;
    private static int decryptedCount;

    static {
        nullMessageKey = Long.reverse(-8771660786926371322L);
        nullMessageMask = Long.reverse(6917529027641081856L);
        emptyMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        emptyMessageKey = Long.reverse(-8771660786926371322L);
        emptyMessageMask = Long.reverse(6917529027641081856L);
        bytesMessageIndex = 1 >>> 95 | 1 << ~95 + 1;
        bytesMessageKey = Long.reverse(-8771660786926371322L);
        bytesMessageMask = Long.reverse(6917529027641081856L);
        directResult = 4 >>> 98 | 4 << -98;
        fallbackResult = 1024 >>> 42 | 1024 << ~42 + 1;
        noHandlerResult = Integer.reverse(0);
        decryptedCount = Integer.reverse(-1073741824);
        encodedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    @Generated
    public AbstractEventDispatcher(V handler) {
        this.handler = handler;
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 6952960277657887329L;
            long seed = keySeed ^ 0x8b5a5a87238a2fbaL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte) ((seed << (i * 8)) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x50, 0x41);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0x50, 0x42);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 0x50, 0x43);
                        continue;
                    }

                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0x50, 0x43);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0x50, 0x44);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 0x50, 0x42);
                        continue;
                    }

                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x50, 0x45);
                        continue;
                    }

                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x50, 0x42);
                        continue;
                    }

                    default: {
                        continue;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from bootstrap, so the name stays "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long total = seed ^ 6L ^ 0x8b5a5a87238a2fbaL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0xf, 67));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (total >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte) ((total << (i * 8)) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractEventDispatcher.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 5, 70), AbstractEventDispatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 5, 68) + methodName + StringDecoder7.F("", (byte) 5, 70) + type.toString(), e);
        }
    }

    @Override
    public boolean handle(Player2 player, AuthMode mode, Object message, byte[] payload) {
        if (message == null) {
            throw new IllegalArgumentException(decryptNullMessage(nullMessageIndex, nullMessageKey ^ nullMessageMask));
        }
        if (message instanceof String && ((String) message).isEmpty()) {
            throw new IllegalArgumentException(decryptEmptyMessage(emptyMessageIndex, emptyMessageKey ^ emptyMessageMask));
        }
        if (payload == null) {
            throw new IllegalArgumentException(decryptBytesMessage(bytesMessageIndex, bytesMessageKey ^ bytesMessageMask));
        }

        if (player != null) {
            player.send(handler, mode, message, payload);
            return directResult != 0;
        }

        // Falls back to the first available player
        for (Player2 available : handler.getDescription().getPlayers()) {
            if (available.isAvailable()) {
                available.send(handler, mode, message, payload);
                return fallbackResult != 0;
            }
        }

        return noHandlerResult != 0;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptNullMessage(int index, long seed) {
        CallSiteCache holder = CallSiteCache.cells.get(0);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache holder = CallSiteCache.cells.get(1);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(
                    1,
                    MethodHandles.lookup().findStatic(
                        AbstractEventDispatcher.class,
                        "",
                        bootstrapType()),
                    null);
            } catch (ReflectiveOperationException error) {
                holder = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) holder.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptEmptyMessage(int index, long seed) {
        CallSiteCache holder = CallSiteCache.cells.get(2);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptBytesMessage(int index, long seed) {
        CallSiteCache holder = CallSiteCache.cells.get(3);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError result;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
