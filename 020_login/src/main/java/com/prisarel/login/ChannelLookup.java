package com.prisarel.login;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.connection.InitialHandler;
import net.md_5.bungee.netty.ChannelWrapper;

public class ChannelLookup {

    private static int channelFieldIndex;
    private static int wrapperFieldIndex;
    private static int encryptedCount;
    private static int decryptedCount;
    private static long maskLongA;
    private static long maskLongB;
    private static long keyLongA;
    private static long keyLongB;
    private static int keyOffset;
    private static int zeroArgCount;
    private static int maskInt;

    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    private static final Field wrapperField;
    private static final Field channelField;

    private static int zeroOffset = 0;
    static {
        maskInt = -1;
        keyLongB = Long.reverse(2151379803645797435L);
        keyOffset = 1;
        maskLongA = Long.reverse(-1883845462478166981L);
        maskLongB = Long.reverse(-576460752303423488L);
        zeroArgCount = 0;
        encryptedCount = 2;
        decryptedCount = 2;
        wrapperFieldIndex = 0;
        channelFieldIndex = 0;
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        wrapperField = ReflectionHelper.findFieldByTypeAndIndex(
                InitialHandler.class,
                ChannelWrapper.class,
                wrapperFieldIndex
        );
        channelField = ReflectionHelper.findFieldByTypeAndIndex(
                ChannelWrapper.class,
                Channel.class,
                channelFieldIndex
        );
    }
    private static void initStrings() {
        keyLongA = -2582952142788830297L;
        long keyLongADecrypted = keyLongA ^ 0x9becc5d9e7c1167eL;
        byte[] decodedBytes = new byte[] {};
        byte[] keyBytes = new byte[] {};
        try {
            Cipher cipher = Cipher.getInstance(
                    new String(decodedBytes, StandardCharsets.UTF_8)
            );
            SecretKeyFactory secretKey = SecretKeyFactory.getInstance(
                    new String(keyBytes, StandardCharsets.UTF_8)
            );
            // Split the long key into 8 bytes
            byte[] keyBytes2 = new byte[8];
            keyBytes2[0] = (byte) (keyLongADecrypted >>> 56);
            for (int i = 0x1; i < 0x8; i++) {
                keyBytes2[i] = (byte) (keyLongADecrypted << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes2);
            SecretKey key = secretKey.generateSecret(
                    keySpec
            );

            IvParameterSpec ivParameterSpec = new IvParameterSpec(
                    new byte[8]
            );
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            int size = 0x1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[0x1] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[0x1] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    private static Object bootstrap(MethodHandles.Lookup caller, String callSiteType, MethodType type) {
        try {
            return new MutableCallSite(
                    caller.findStatic(
                            ChannelLookup.class,
                            new String(new byte[] {
                                    97
                            }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("", (byte) 47, 70),
                                    ChannelLookup.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 47, 67) +
                            callSiteType +
                            StringDecoder7.B("", (byte) 47, 66) +
                            type.toString(),
                    e
            );
        }
    }
    // Looked up by name from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyDecrypted = key ^ 0x1F ^ 0x9becc5d9e7c1167eL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKey;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8)
                );
                secretKey = SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8)
                );
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 104, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyDecrypted >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyDecrypted << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKey.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Nullable
    public static Channel getChannel(Object hasProxy, PendingConnection connection) {
        try {
            InitialHandler ih = (InitialHandler) connection;
            ChannelWrapper channelWrapper = (ChannelWrapper) wrapperField.get(ih);
            return (Channel) channelField.get(channelWrapper);
        } catch (Exception e) {
            Logger.error(callSiteA(zeroOffset & maskInt, keyLongB) + hasProxy.getClass().getCanonicalName() + callSiteB(keyOffset, maskLongA ^ maskLongB), e, new Object[zeroArgCount]);
            return null;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

// Links call site 0 on first use and invokes it.
private static String callSiteA(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
        try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
    }
}

private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
        try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ChannelLookup.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
        }
    }

    return (MethodHandle) linked.get();
}

private static MethodType bootstrapType() {
    Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
}

private static MethodType stringType() {
    Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, parameters);
}

// Links call site 2 on first use and invokes it.
private static String callSiteB(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
        try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
        } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
        }
    }

    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
        throw CallSiteCache.pass(thrown);
    }
}

// Holds, per cell, either the linked value or the error raised while linking it.
private static final class CallSiteCache {
    final Object value;
    final LinkageError error;
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

    CallSiteCache(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static CallSiteCache keep(int cell, Object value, LinkageError error) {
        cells.compareAndSet(cell, null, new CallSiteCache(value, error));
        return cells.get(cell);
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
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
                throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                throw new WrongMethodTypeException();
            } else {
                return made;
            }
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
        }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
        try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
                throw new BootstrapMethodError();
            }
        } catch (Error error) {
            throw error;
        } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
        }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
        if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
        } else {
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
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
}
