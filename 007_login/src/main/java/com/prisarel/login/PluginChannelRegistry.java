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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PluginChannelRegistry extends AbstractAccessChecker<LoginPluginBase> {
    private static long mixSeedA;
    private static long mixSeedB;
    private static long mixSeedC;
    private static long mixSeedD;
    private static String[] decodeCache;
    private static int cacheSize3;
    private static String[] encodedTable;
    private static int tableSize;
    private static long cipherKey;
    private static int flagMaskA = Integer.reverse(0);
    private static int flagMaskB = Integer.reverse(-1);
    private static int lookupIndexA;
    private static int lookupIndexC;
    private static int lookupIndexD;
    private static int lookupIndexE;
    private static int lookupIndexF;
    private static int lookupIndexG;
    private static int lookupIndexH;
    private static int handlerIndex;
    private static int identifierCount;
    private static int identifierCountB;
    private static int zeroIndexA;
    private static int partCount;
    private static int partIndexA;
    private static int partIndexB;
    private static int partIndexC;
    private static int partIndexD;
    private static long mixSeedE;
    private static long mixSeedF;
    private static long mixSeedG;
    private static long mixSeedH;
    private static long mixSeedI;
    private static long mixSeedJ;
    private static long mixSeedK;
    private static long mixSeedL;
    private static int zeroIndexB;

    static {
        mixSeedA = Long.reverse(8522062311716173424L);
        lookupIndexA = Integer.reverse(Integer.MIN_VALUE);
        mixSeedB = Long.reverse(8522062311716173424L);
        partCount = 33554432 >>> 248 | 33554432 << -248;
        partIndexA = Integer.reverse(0);
        partIndexB = 4096 >>> 76 | 4096 << -76;
        lookupIndexF = 512 >>> 72 | 512 << ~72 + 1;
        mixSeedI = Long.reverse(-413079348986890640L);
        mixSeedJ = Long.reverse(-8358680908399640576L);
        lookupIndexE = Integer.reverse(-1073741824);
        mixSeedK = Long.reverse(-413079348986890640L);
        mixSeedL = Long.reverse(-8358680908399640576L);
        identifierCount = 262144 >>> 210 | 262144 << ~210 + 1;
        zeroIndexA = 0 >>> 60 | 0 << ~60 + 1;
        handlerIndex = Integer.reverse(0);
        lookupIndexD = 512 >>> 231 | 512 << -231;
        mixSeedE = Long.reverse(-413079348986890640L);
        mixSeedF = Long.reverse(-8358680908399640576L);
        partIndexD = 131072 >>> 112 | 131072 << -112;
        partIndexC = Integer.reverse(0);
        lookupIndexC = Integer.reverse(Integer.MIN_VALUE);
        lookupIndexH = Integer.reverse(-1610612736);
        mixSeedG = Long.reverse(-413079348986890640L);
        mixSeedH = Long.reverse(-8358680908399640576L);
        lookupIndexG = 1610612736 >>> 60 | 1610612736 << ~60 + 1;
        mixSeedC = Long.reverse(-413079348986890640L);
        mixSeedD = Long.reverse(-8358680908399640576L);
        identifierCountB = Integer.reverse(Integer.MIN_VALUE);
        zeroIndexB = 0 >>> 20 | 0 << -20;
        cacheSize3 = 114688 >>> 142 | 114688 << -142;
        tableSize = Integer.reverse(-536870912);
        decodeCache = new String[cacheSize3];
        encodedTable = new String[tableSize];
        loadEncodedTable();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Looked up by name from createCallSite.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        {
            long key2 = seed ^ 49L ^ 0x46516f4c447d312fL;
            if (decodeCache[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.B("", (byte) 93, 66));
                }
                byte[] key = new byte[8];
                key[0] = (byte) (key2 >>> 56);
                for (int i = 1; i < 8; i++) {
                    key[i] = (byte) (key2 << i * 8 >>> 56);
                }
                DESKeySpec desKeySpec = new DESKeySpec(key);
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                decodeCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
            }
        }
        return decodeCache[index];
    }

    @Override
    public void onReceive(Object options) {
        register(options, null);
    }

    @Override
    public void register(Object options, Object handler) {
        if (handler == null || handler instanceof PlatformListenerRegistrar) {
            ChannelIdentifier identifier;
            if (options instanceof String) {
                String inputString = (String) options;
                String[] parts = inputString.split(decodeSite1(lookupIndexA, mixSeedB));
                if (parts.length == partCount) {
                    String namespace = parts[partIndexA];
                    String name = parts[partIndexB];
                    identifier = MinecraftChannelIdentifier.create(namespace, name);
                } else {
                    identifier = new LegacyChannelIdentifier(inputString);
                }
            } else if (options instanceof ChannelIdentifier) {
                ChannelIdentifier channelIdentifier = (ChannelIdentifier) options;
                identifier = channelIdentifier;
            } else {
                throw new IllegalArgumentException(
                        decodeSite2(PluginChannelRegistry.lookupIndexF, mixSeedI ^ mixSeedJ) + options
                                + decodeSite3(lookupIndexE, mixSeedK ^ mixSeedL) + options.getClass().getCanonicalName());
            }
            final ChannelRegistrar channelRegistrar = plugin.getServer().getChannelRegistrar();
            ChannelIdentifier[] channels = new ChannelIdentifier[identifierCount];
            channels[zeroIndexA] = identifier;
            channelRegistrar.register(channels);
            if (handler != null) {
                plugin.registerListeners((BungeeEventListener) handler, new BungeeEventListener[handlerIndex]);
            }
        } else {
            throw new IllegalArgumentException(decodeSite0(flagMaskA & flagMaskB, mixSeedA) + handler.getClass().getCanonicalName());
        }
    }

    @Override
    public void onClose(Object options) {
        ChannelIdentifier identifier;
        if (options instanceof String) {
            String inputString = (String) options;
            String[] parts = inputString.split(decodeSite4(lookupIndexD, mixSeedE ^ mixSeedF));
            if (parts.length == partIndexD) {
                String namespace = parts[partIndexC];
                String name = parts[lookupIndexC];
                identifier = MinecraftChannelIdentifier.create(namespace, name);
            } else {
                identifier = new LegacyChannelIdentifier(inputString);
            }
        } else if (options instanceof ChannelIdentifier) {
            ChannelIdentifier channelIdentifier = (ChannelIdentifier) options;
            identifier = channelIdentifier;
        } else {
            throw new IllegalArgumentException(
                    decodeSite5(lookupIndexH, mixSeedG ^ mixSeedH) + options
                            + decodeSite6(lookupIndexG, mixSeedC ^ mixSeedD) + options.getClass().getCanonicalName());
        }
        final ChannelRegistrar channelRegistrar = plugin.getServer().getChannelRegistrar();
        ChannelIdentifier[] channels = new ChannelIdentifier[identifierCountB];
        channels[zeroIndexB] = identifier;
        channelRegistrar.unregister(channels);
    }

    public PluginChannelRegistry(LoginPluginBase plugin) {
        super(plugin);
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(PluginChannelRegistry.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 65, 69), PluginChannelRegistry.class.getClassLoader()));
            target = target.asType(type);
            return new MutableCallSite(target);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 65, 66) + name
                    + StringDecoder7.A("", (byte) 65, 65)
                    + type.toString(), e);
        }
    }

    private static void loadEncodedTable() {
        try {
            cipherKey = 1039321967386042975L;
            long decrypterKey = cipherKey ^ 0x46516f4c447d312fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (decrypterKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (decrypterKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            int i = 1;
            for (int id = 0; id < i; id++) {
                switch (id) {
                    case 0:
                        encodedTable[0] = StringDecoder7.B("", (byte) 48, 66);
                        encodedTable[1] = StringDecoder7.D("", (byte) 48, 68);
                        encodedTable[2] = StringDecoder7.E("", (byte) 48, 69);
                        encodedTable[3] = StringDecoder7.B("", (byte) 48, 66);
                        encodedTable[4] = StringDecoder7.F("", (byte) 48, 70);
                        encodedTable[5] = StringDecoder7.A("", (byte) 48, 65);
                        encodedTable[6] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.F("", (byte) 48, 70);
                        encodedTable[1] = StringDecoder7.E("", (byte) 48, 69);
                        encodedTable[2] = StringDecoder7.A("", (byte) 48, 65);
                        encodedTable[3] = StringDecoder7.C("", (byte) 48, 67);
                        encodedTable[4] = StringDecoder7.A("", (byte) 48, 65);
                        encodedTable[5] = StringDecoder7.F("", (byte) 48, 70);
                        encodedTable[6] = StringDecoder7.A("", (byte) 48, 65);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> connected
                = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Stores the first value for a cell and returns whatever the cell holds
        static CallSiteLinkage keep(
                int cell, Object value, LinkageError error) {
            CallSiteLinkage result
                    = new CallSiteLinkage(value, error);
            connected.compareAndSet(cell, null, result);
            return connected.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap
                        .invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException(); // Not an instance of CallSite
                }
                if (!((CallSite) result).getTarget().type()
                        .equals(arguments[2])) {
                    throw new WrongMethodTypeException(); // Wrong method type
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(
                MethodHandle bootstrap, Object... arguments) {

            try {
                /* ---- Checks of the bootstrap method's parameters ---- */
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(
                ReflectiveOperationException error) {

            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }

            result.initCause(error.getCause() == null
                    ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked
                = CallSiteLinkage.connected.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(PluginChannelRegistry.class, "", bootstrapType())
                        , null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters
                = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decodeSite0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.connected
                .get(0);
        if (linked == null) {
            try {
                var site = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),  "", decodeType());
                linked = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.connected
                .get(2);
        if (linked == null) {
            try {
                var site = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),  "", decodeType());
                linked = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.connected
                .get(3);
        if (linked == null) {
            try {
                var site = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),  "", decodeType());
                linked = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite3(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.connected
                .get(4);
        if (linked == null) {
            try {
                var site = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),  "", decodeType());
                linked = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite4(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.connected
                .get(5);
        if (linked == null) {
            try {
                var site = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),  "", decodeType());
                linked = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite5(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.connected
                .get(6);
        if (linked == null) {
            try {
                var site = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),  "", decodeType());
                linked = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite6(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.connected
                .get(7);
        if (linked == null) {
            try {
                var site = (CallSite) CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(),  "", decodeType());
                linked = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
