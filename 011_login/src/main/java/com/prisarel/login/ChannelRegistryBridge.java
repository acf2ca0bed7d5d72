package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelRegistrar;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

public class ChannelRegistryBridge extends CryptoHandler<VelocityBootstrap> {
    private static final int firstPartIndex;
    private static final int secondPartIndex;
    private static final int twoPartLength;
    private static final int registerSlot;
    private static final int registerArraySize;
    private static final int unregisterFirstPartIndex;
    private static final int unregisterSecondPartIndex;
    private static final int unregisterSeparatorKey;
    private static final int partCount;
    private static final int unregisterPrefixKey;
    private static final int unregisterTypeKeyMask;
    private static final int unregisterTypeMask;
    private static final int unregisterArraySize;
    private static final int unregisterIndex;
    private static final int unsupportedTypeIndex;
    private static final int typeSuffixKey;
    private static final int registerPayloadSlot;
    private static final int separatorKeyMask;
    private static final int separatorMask;
    private static final long unsupportedTypeSeedA;
    private static final long unsupportedTypeSeedB;
    private static final long typeSuffixSeedA;
    private static final long typeSuffixSeedB;
    private static final long separatorSeed;
    private static final long unregisterSeparatorSeed;
    private static final long unregisterPrefixSeed;
    private static final long unregisterTypeSeed;
    private static long decryptSeed;

    private static final int DECRYPTED_CACHE_SIZE;
    private static final int ENCRYPTED_STRINGS_SIZE;

    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;

    public ChannelRegistryBridge(VelocityBootstrap loader) {
        super(loader);
    }

    static {
        separatorKeyMask = Integer.reverse(Integer.MIN_VALUE);
        separatorMask = (-1 >>> 223 | -1 << ~223 + 1) & ~0;
        separatorSeed = Long.reverse(-4570037521502137472L);
        twoPartLength = Integer.reverse(1073741824);
        firstPartIndex = Integer.reverse(0);
        secondPartIndex = Integer.reverse(Integer.MIN_VALUE);
        unsupportedTypeIndex = Integer.reverse(1073741824);
        unsupportedTypeSeedA = Long.reverse(7823868653021467520L);
        unsupportedTypeSeedB = Long.reverse(-6052837899185946624L);
        typeSuffixKey = 6291456 >>> 181 | 6291456 << ~181 + 1;
        typeSuffixSeedA = Long.reverse(7823868653021467520L);
        typeSuffixSeedB = Long.reverse(-6052837899185946624L);
        registerSlot = 0 >>> 100 | 0 << ~100 + 1;
        registerPayloadSlot = 0 >>> 123 | 0 << -123;
        registerArraySize = 268435456 >>> 28 | 268435456 << -28;
        unregisterSeparatorKey = Integer.reverse(536870912);
        unregisterSeparatorSeed = Long.reverse(-4570037521502137472L);
        partCount = Integer.reverse(1073741824);
        unregisterFirstPartIndex = Integer.reverse(0);
        unregisterSecondPartIndex = 524288 >>> 243 | 524288 << ~243 + 1;
        unregisterPrefixKey = Integer.reverse(-1610612736);
        unregisterPrefixSeed = Long.reverse(-4570037521502137472L);
        unregisterTypeKeyMask = Integer.reverse(1610612736);
        unregisterTypeMask = Integer.reverse(-1);
        unregisterTypeSeed = Long.reverse(-4570037521502137472L);
        unregisterArraySize = Integer.reverse(Integer.MIN_VALUE);
        unregisterIndex = Integer.reverse(0);
        DECRYPTED_CACHE_SIZE = 3584 >>> 169 | 3584 << ~169 + 1;
        ENCRYPTED_STRINGS_SIZE = (14336 >>> 43 | 14336 << -43) & ~0;
        decryptedCache = new String[DECRYPTED_CACHE_SIZE];
        encryptedStrings = new String[ENCRYPTED_STRINGS_SIZE];
        initStrings();
    }

    private static void initStrings() {
        try {
            decryptSeed = 128657267530647862L;
            long seedT = decryptSeed ^ 0x1c9e1544bd8277faL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (seedT >>> 56);
            for (int i = 1; i < 8; ++i) {
                seedQ[i] = (byte) (seedT << (i * 8) >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(seedQ)), iv);
            int stringCount = 1;
            for (int i = 0; i < stringCount; ++i) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 120, 67);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 120, 67);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 120, 70);
                    encryptedStrings[3] = StringDecoder7.C("", (byte) 120, 67);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 120, 67);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 120, 68);
                    encryptedStrings[6] = StringDecoder7.C("", (byte) 120, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 120, 66);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 120, 69);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 120, 67);
                    encryptedStrings[3] = StringDecoder7.E("", (byte) 120, 69);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 120, 68);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 120, 65);
                    encryptedStrings[6] = StringDecoder7.D("", (byte) 120, 68);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 120, 70);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 120, 67);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String a(int indexD, long seedT)
            throws InvalidKeyException, InvalidAlgorithmParameterException,
            InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException {
        seedT = seedT ^ 53L ^ 0x1c9e1544bd8277faL;
        if (decryptedCache[indexD] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66));
            }
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte) (seedT >>> 56);
            for (int j = 1; j < 8; ++j) {
                seedQ[j] = (byte) (seedT << (j * 8) >>> 56);
            }
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(seedQ)), iv);
            decryptedCache[indexD] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[indexD])), StandardCharsets.UTF_8);
        }
        return decryptedCache[indexD];
    }

    @Override
    public void handle(Object object, Object payload) {
        if (payload != null && !(payload instanceof VelocityRegistrar)) {
            throw new IllegalArgumentException(decodeString0(payloadKey, payloadSeedLong) + payload.getClass().getCanonicalName());
        }

        ChannelIdentifier identifier;
        if (object instanceof String) {
            String channelName = (String) object;
            String[] segments = channelName.split(decodeString1(separatorKeyMask & separatorMask, separatorSeed));
            identifier = segments.length == twoPartLength ? MinecraftChannelIdentifier.create(segments[firstPartIndex],
                    segments[secondPartIndex])
                    : new LegacyChannelIdentifier(channelName);
        } else if (object instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) object;
        } else {
            throw new IllegalArgumentException(decodeString2(unsupportedTypeIndex, unsupportedTypeSeedA ^ unsupportedTypeSeedB)
                    + object
                    + decodeString3(typeSuffixKey, typeSuffixSeedA ^ typeSuffixSeedB)
                    + object.getClass().getCanonicalName());
        }

        ChannelRegistrar registrar = context.getServer().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[registerArraySize];
        identifiers[registerSlot] = identifier;
        registrar.register(identifiers);

        if (payload != null) {
            context.registerHooks((BasePluginHook) payload, new BasePluginHook[registerPayloadSlot]);
        }
    }

    @Override
    public void acknowledge(Object object) {
        this.handle(object, null);
    }

    @Override
    public void release(Object object) {
        ChannelIdentifier identifier;
        if (object instanceof String) {
            String channelName = (String) object;
            String[] segments = channelName.split(decodeString4(unregisterSeparatorKey, unregisterSeparatorSeed));
            identifier = segments.length == partCount ? MinecraftChannelIdentifier.create(segments[unregisterFirstPartIndex],
                    segments[unregisterSecondPartIndex])
                    : new LegacyChannelIdentifier(channelName);
        } else if (object instanceof ChannelIdentifier) {
            identifier = (ChannelIdentifier) object;
        } else {
            throw new IllegalArgumentException(decodeString5(unregisterPrefixKey, unregisterPrefixSeed)
                    + object
                    + decodeString6(unregisterTypeKeyMask & unregisterTypeMask, unregisterTypeSeed)
                    + object.getClass().getCanonicalName());
        }

        ChannelRegistrar registrar = context.getServer().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[unregisterArraySize];
        identifiers[unregisterIndex] = identifier;
        registrar.unregister(identifiers);
    }

    // Bootstrap that binds call sites to the string decryptor a(int, long).
    private static Object BOOTSTRAP (MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(
                ChannelRegistryBridge.class,
                new String(new byte[] {97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 104, 70), ChannelRegistryBridge.class.getClassLoader())
            );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67) + name
                    + StringDecoder7.F("", (byte) 104, 70)
                    + type.toString(), e);
        }
    }

    private static int payloadKey = Integer.reverse(0);
    private static long payloadSeedLong = Long.reverse(-4570037521502137472L);

    private static MethodHandle linkHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached != null) {
            return (MethodHandle) cached.get();
        }

        try {
            MethodHandle handle = MethodHandles.lookup().findStatic(ChannelRegistryBridge.class, "", bootstrapType());
            cached = CallSiteCache.keep(1, handle, null);
            return (MethodHandle) cached.get();
        } catch (ReflectiveOperationException e) {
            cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            return (MethodHandle) cached.get();
        } catch (LinkageError e) {
            cached = CallSiteCache.keep(1, null, e);
            return (MethodHandle) cached.get();
        }
    }

    private static final MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static final MethodType stringSiteType() {
        Class<?>[] params = new Class<?>[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, params);
    }

    private static String decodeString0(int key, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), new Object[] { MethodHandles.lookup(), "", stringSiteType() }), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString1(int key, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), new Object[] { MethodHandles.lookup(), "", stringSiteType() }), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString2(int key, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), new Object[] { MethodHandles.lookup(), "", stringSiteType() }), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString3(int key, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), new Object[] { MethodHandles.lookup(), "", stringSiteType() }), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString4(int key, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), new Object[] { MethodHandles.lookup(), "", stringSiteType() }), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString5(int key, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), new Object[] { MethodHandles.lookup(), "", stringSiteType() }), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString6(int key, long seed) {
        CallSiteCache callSite = CallSiteCache.cells.get(7);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), new Object[] { MethodHandles.lookup(), "", stringSiteType() }), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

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
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object[] arguments) {
            try {
                Object directSite = bootstrap.invokeWithArguments(arguments);
                if (!(directSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) directSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return directSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object[] arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
