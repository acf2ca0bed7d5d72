package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ChannelSession implements LoginAccount {

    public final String channelName;
    public final Account2 handler;
    public final LoginMode registry;
    public final FloodgateWrapper floodgate;
    private static int flagBits = 0 >>> 180 | 0 << -180;
    private static int optionFlags = (128 >>> 135 | 128 << (~135 + 1)) & ~0;
    @Nullable
    private ChannelMessage ticket;
    private static int offset;
    private static long seed;
    private static int allOnes;
    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int stringCount;
    private static int encryptedCount;
    public static final AttributeKey<ChannelSession> sessionKey;

    static {
        stringCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        offset = (0 >>> 21 | 0 << (~21 + 1)) & ~0;
        allOnes = ((-1) >>> 204 | (-1) << (~204 + 1)) & ~0;
        seed = Long.reverse(-6790514424668231562L);
        sessionKey = AttributeKeys.attributeKey(linkSite(offset & allOnes, seed));
    }

    @Generated
    public ChannelSession(Account2 hander, String channelName, FloodgateWrapper floodgate, LoginMode registry) {
        this.handler = hander;
        this.channelName = channelName;
        this.floodgate = floodgate;
        this.registry = registry;
    }

    @Generated
    private ChannelSession(Account2 hander, String channelName, FloodgateWrapper floodgate, LoginMode registry,
            @Nullable ChannelMessage ticket) {
        this.handler = hander;
        this.channelName = channelName;
        this.floodgate = floodgate;
        this.registry = registry;
        this.ticket = ticket;
    }

    @Override
    public String getUsername() {
        return channelName;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(
                    ChannelSession.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 126, 68), ChannelSession.class.getClassLoader())
            ).asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 126, 68) + name + StringDecoder7.C("", (byte) 126, 67) + type.toString(), e);
        }
    }

    @Override
    public Account2 getSession() {
        return this.handler;
    }

    @Override
    public @Nullable ChannelMessage getProfile() {
        return this.ticket;
    }

    @Override
    public void setSessionToken(String hash, String possibleToken) {
        this.ticket = new ChannelMessage(hash, possibleToken);
    }

    public ChannelSession withHandler(Account2 newHander) {
        return new ChannelSession(newHander, this.channelName, this.floodgate, this.registry, this.ticket);
    }

    @Override
    public boolean isAuthenticated() {
        return this.floodgate != null ? (optionFlags & 1) != 0 : (flagBits & 1) != 0;
    }

    public ChannelSession withHandlerAndName(Account2 newHander, String channelName) {
        return new ChannelSession(newHander, channelName, this.floodgate, this.registry, this.ticket);
    }

    // Resolved by name ("a") from the bootstrap method, so the name must not change.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long aKey = key ^ 0x41L;
        long bKey = 0x7B6E7A7167CC4497L;
        long keyValue = aKey ^ bKey;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 63, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(keyValue << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] cipherBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedCache[index] = new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 7933054201376850884L;
            long aKey = keySeed;
            long bKey = 0x7B6E7A7167CC4497L;
            long keyValue = aKey ^ bKey;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(keyValue << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0; step < 1; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static String linkSite(int index, long key) {
        CallSiteLinker keeper = CallSiteLinker.cells.get(0);
        if (keeper == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = linkHandle();
                String name = "";
                MethodType type = linkSiteType();
                Object result = CallSiteLinker.site(bootstrap, lookup, name, type);
                keeper = CallSiteLinker.keep(0, result, null);
            } catch (LinkageError error) {
                keeper = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite)keeper.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker keeper = CallSiteLinker.cells.get(1);
        if (keeper == null) {
            try {
                MethodType bootstrapType = linkBootstrapType();
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(ChannelSession.class, "", bootstrapType);
                keeper = CallSiteLinker.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException e) {
                keeper = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError error) {
                keeper = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) keeper.get();
    }

    private static MethodType linkBootstrapType() {
        Class<?>[] paramTypes = new Class[3];
        paramTypes[0] = MethodHandles.Lookup.class;
        paramTypes[1] = String.class;
        paramTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType linkSiteType() {
        Class<?>[] paramTypes = new Class[2];
        paramTypes[0] = int.class;
        paramTypes[1] = long.class;
        return MethodType.methodType(String.class, paramTypes);
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
                    Object result = handle.invokeWithArguments(args);
                    return identity.invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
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
    }
}
