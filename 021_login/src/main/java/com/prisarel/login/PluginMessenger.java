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

public class PluginMessenger extends AbstractEventDispatcher<LoaderHolder> {
    private static long unregisterSeparatorKey;
    private static int unregisterArraySlot;
    private static long registerErrorKey;
    private static int registerInfixIndex;
    private static int registerNameIndex;
    private static long unregisterInfixSalt;
    private static int registerSeparatorMask;
    private static int unregisterErrorIndex;
    private static long registerErrorSalt;
    private static int listenerErrorIndex = Integer.reverse(0);
    private static long listenerErrorKey;
    private static long registerInfixKey;
    private static int extraListenerCount;
    private static int listenerErrorMask = -1 >>> 144 | -1 << -144;
    private static int unregisterSeparatorIndex;
    private static int unregisterErrorMask;
    private static int registerArraySlot;
    private static long registerSeparatorKey;
    private static String[] decrypted;
    private static int encryptedCount;
    private static int registerNamespaceIndex;
    private static int registerErrorIndex;
    private static long seed;
    private static long unregisterErrorKey;
    private static int unregisterNamespaceIndex;
    private static int registerPartCount;
    private static int registerSeparatorIndex;
    private static int registerArraySize;
    private static int unregisterInfixIndex;
    private static int unregisterNameIndex;
    private static int unregisterPartCount;
    private static int decryptedCount;
    private static int unregisterArraySize;
    private static String[] encrypted;
    private static long unregisterInfixKey;

    static {
        listenerErrorKey = Long.reverse(-1980722963190170575L);
        registerSeparatorIndex = Integer.reverse(Integer.MIN_VALUE);
        registerSeparatorMask = Integer.reverse(-1);
        registerSeparatorKey = Long.reverse(-1980722963190170575L);
        registerPartCount = Integer.reverse(1073741824);
        registerNamespaceIndex = (0 >>> 118 | 0 << -118) & ~0;
        registerNameIndex = Integer.reverse(Integer.MIN_VALUE);
        registerErrorIndex = (524288 >>> 50 | 524288 << -50) & ~0;
        registerErrorKey = Long.reverse(6377957945209470001L);
        registerErrorSalt = Long.reverse(-4899916394579099648L);
        registerInfixIndex = Integer.reverse(-1073741824);
        registerInfixKey = Long.reverse(-1980722963190170575L);
        registerArraySize = Integer.reverse(Integer.MIN_VALUE);
        registerArraySlot = 0 >>> 21 | 0 << -21;
        extraListenerCount = Integer.reverse(0);
        unregisterSeparatorIndex = 131072 >>> 207 | 131072 << -207;
        unregisterSeparatorKey = Long.reverse(-1980722963190170575L);
        unregisterPartCount = (131072 >>> 208 | 131072 << ~208 + 1) & ~0;
        unregisterNamespaceIndex = 0 >>> 170 | 0 << -170;
        unregisterNameIndex = Integer.reverse(Integer.MIN_VALUE);
        unregisterErrorIndex = Integer.reverse(-1610612736);
        unregisterErrorMask = (-1 >>> 125 | -1 << ~125 + 1) & ~0;
        unregisterErrorKey = Long.reverse(-1980722963190170575L);
        unregisterInfixIndex = Integer.reverse(1610612736);
        unregisterInfixKey = Long.reverse(6377957945209470001L);
        unregisterInfixSalt = Long.reverse(-4899916394579099648L);
        unregisterArraySize = Integer.reverse(Integer.MIN_VALUE);
        unregisterArraySlot = 0 >>> 111 | 0 << ~111 + 1;
        decryptedCount = 114688 >>> 206 | 114688 << -206;
        encryptedCount = Integer.reverse(-536870912);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initEncrypted();
    }

    @Override
    public void onClose(Object object) {
        ChannelIdentifier identifier;
        if (object instanceof String) {
            String channel = (String) object;
            String[] split = channel.split(unregisterSeparator(unregisterSeparatorIndex, unregisterSeparatorKey));
            identifier = split.length == unregisterPartCount
                    ? MinecraftChannelIdentifier.create(split[unregisterNamespaceIndex], split[unregisterNameIndex])
                    : new LegacyChannelIdentifier(channel);
        } else {
            if (!(object instanceof ChannelIdentifier)) {
                throw new IllegalArgumentException(unregisterErrorPrefix(unregisterErrorIndex & unregisterErrorMask,
                        unregisterErrorKey) + object
                        + unregisterErrorInfix(unregisterInfixIndex, unregisterInfixKey ^ unregisterInfixSalt)
                        + object.getClass().getCanonicalName());
            }
            identifier = (ChannelIdentifier) object;
        }
        ChannelRegistrar channelRegistrar = PluginProvider.proxy().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[unregisterArraySize];
        identifiers[unregisterArraySlot] = identifier;
        channelRegistrar.unregister(identifiers);
    }

    @Override
    public void send(Object object, Object object1) {
        if (object1 != null && !(object1 instanceof LoaderListener)) {
            throw new IllegalArgumentException(listenerErrorPrefix(listenerErrorIndex & listenerErrorMask,
                    listenerErrorKey) + object1.getClass().getCanonicalName());
        }
        ChannelIdentifier identifier;
        if (object instanceof String) {
            String channel = (String) object;
            String[] split = channel.split(registerSeparator(registerSeparatorIndex & registerSeparatorMask,
                    registerSeparatorKey));
            identifier = split.length == registerPartCount
                    ? MinecraftChannelIdentifier.create(split[registerNamespaceIndex], split[registerNameIndex])
                    : new LegacyChannelIdentifier(channel);
        } else {
            if (!(object instanceof ChannelIdentifier)) {
                throw new IllegalArgumentException(registerErrorPrefix(registerErrorIndex,
                        registerErrorKey ^ registerErrorSalt) + object
                        + registerErrorInfix(registerInfixIndex, registerInfixKey)
                        + object.getClass().getCanonicalName());
            }
            identifier = (ChannelIdentifier) object;
        }
        ChannelRegistrar channelRegistrar = PluginProvider.proxy().getChannelRegistrar();
        ChannelIdentifier[] identifiers = new ChannelIdentifier[registerArraySize];
        identifiers[registerArraySlot] = identifier;
        channelRegistrar.register(identifiers);
        if (object1 != null) {
            PluginProvider.registerListeners((ListenerBase) object1, new ListenerBase[extraListenerCount]);
        }
    }

    // Links a call site to the static string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessenger.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 12, 68), PluginMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 12, 70) + name + StringDecoder7.A("", (byte) 12, 65)
                    + type.toString(), e);
        }
    }

    @Override
    public void onOpen(Object object) {
        send(object, null);
    }

    // Decrypts the table entry at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x3dL ^ 0x3a8d51a4df952c06L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 29, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (mixedKey << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public PluginMessenger(LoaderHolder loaderHolder) {
        super(loaderHolder);
    }

    private static void initEncrypted() {
        try {
            seed = -8341536044550668006L;
            long key = seed ^ 0x3a8d51a4df952c06L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 92, 70);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 92, 68);
                        encrypted[4] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encrypted[6] = StringDecoder7.E("",
                                (byte) 92, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 92, 66);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encrypted[3] = StringDecoder7.C("",
                                (byte) 92, 67);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 92, 68);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 92, 65);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 92, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 92, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 92, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String unregisterSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessenger.class, "", bootstrapType()),
                        null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String unregisterErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unregisterErrorInfix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String listenerErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String registerErrorInfix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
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
