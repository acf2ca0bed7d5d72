package com.prisarel.login;

import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;
import com.velocitypowered.api.util.ProxyVersion;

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
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ListenerRegistry implements AuthHandler3 {

    private final LoginPluginBase plugin;

    @Generated
    public ListenerRegistry(LoginPluginBase plugin) {
        this.plugin = plugin;
    }

    @Override
    public void save() {
        plugin.reloadCore();
    }

    @Override
    public PacketCodec getConfig() {
        return new PluginChannelRegistry(plugin);
    }

    @Override
    public void reset() {
        plugin.shutdownCore();
    }

    private static String[] decodedStrings;
    private static String[] decryptedStrings;

    private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

    private static int stringCount = 16777216 >>> 22 | 16777216 << ~22 + 1;

    @Override
    public boolean isRegistered(String name) {
        return cacheSize != 0;
    }

    private static int decryptCache = 0 >>> 205 | 0 << -205;
    private static int cacheSize = Integer.reverse(0);
    private static long flagOne = Long.reverse(-7474025580745230511L);

    @Override
    public EncryptedStringTable5 getSettings() {
        final ProxyVersion proxyVersion = plugin.getLogger().getVersion();
        return new EncryptedStringTable5(proxyVersion.getName(),
                proxyVersion.getVersion(),
                proxyVersion.getVersion() + decryptString0(decryptCache, flagOne ^ zeroInt) + proxyVersion.getVendor() +
                        decryptString1(sizeOne & indexZero, siteSeedA),
                ActionType4.PRE, siteKeyA != 0);
    }

    private static long siteSeedA = Long.reverse(8955105859902338897L);
    private static int tableSize = 40960 >>> 109 | 40960 << ~109 + 1;

    @Override
    public void lock() {
        try {
            final Collection<RegisteredServer> allServers = plugin.getLogger().getAllServers();
            if (allServers != null && !allServers.isEmpty()) {
                final List<String> serverInfoList = allServers.stream().map(registeredServer -> {
                    final ServerInfo info = registeredServer.getServerInfo();
                    return info.getName() + decryptString3(stringCount, seedLongA ^ seedLongB) + info.getAddress();
                }).collect(Collectors.toList());
                plugin.core.getCommandRegistry().getEventBus()
                        .put
                                (
                                        decryptString4(siteKeyB, siteSeedB),
                                        String.join
                                                (
                                                        decryptString5(siteMaskB, siteMaskA),
                                                        serverInfoList
                                                )
                                );
            }
        } catch (NoSuchMethodError ignored) {
        }
    }

    @Override
    public DelayedExecutor authenticate(boolean strpwd) {
        return new VelocityTaskScheduler(plugin.getSchedulerContext());
    }

    @Override
    public PluginDescriptor2[] getPlayers() {
        return plugin.getDescriptors();
    }

    private static long zeroInt = Long.reverse(-2017612633061982208L);

    private static int sizeOne = Integer.reverse(Integer.MIN_VALUE);
    private static int indexZero = -1 >>> 31 | -1 << ~31 + 1;
    @Override
    public void disconnect() {
        plugin.stopCore();
    }

    private static int siteKeyA = 0 >>> 138 | 0 << ~138 + 1;
    @Override
    public void unlock() {
        plugin.startCore();
    }

    private static int siteKeyB = (2048 >>> 10 | 2048 << -10) & ~0;
    @Override
    public CommandRegistry getSession() {
        final ProxyServer server = plugin.getLogger();
        return new VelocityProxyAdapter(plugin, server,
                ProxyCommandSender.create(server, server.getConsoleCommandSource()));
    }

    private static long siteSeedB = Long.reverse(8955105859902338897L);
    private static int siteMaskB = Integer.reverse(-1073741824);

    @Override
    public BungeeEventListener getStoredProfile() {
        return new ConnectionHandler(plugin);
    }

    private static long siteMaskA = Long.reverse(8955105859902338897L);

    @Override
    public BungeeEventListener getProfile() {
        return new LoginListener3(this.plugin, this.plugin.getLogger());
    }

    private static long seedLongA = Long.reverse(-7474025580745230511L);
    private static long seedLongB = Long.reverse(-2017612633061982208L);
    private static int bufferSize = Integer.reverse(-1610612736);
    private static long tableKey;

    static {
        decryptedStrings = new String[tableSize];
        decodedStrings = new String[bufferSize];
        initEncodedStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncodedStrings() {
        try {
            tableKey = -8435525111775796711L;
            final long CIPHER_KEY = tableKey ^ 0x57fd65e0ed6736aeL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (43 + 26),
                    (byte) (64 + 19), (byte) (41 + 6), (byte) (48 + 19), (byte) (16 + 50), (byte) (21 + 46),
                    (byte) (33 + 14), (byte) (49 + 31), (byte) (62 + 13), (byte) (65 + 2), (byte) (73 + 10),
                    (byte) (14 + 39), (byte) (72 + 8), (byte) (53 + 44), 100, (byte) (86 + 14), (byte) (42 + 63),
                    (byte) (73 + 37), 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance
                    (new String(new byte[]{(byte) (29 + 39), (byte) (15 + 54), 83}, StandardCharsets.UTF_8));
            int i;
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (CIPHER_KEY >>> 56);
            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (CIPHER_KEY << (i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        decodedStrings[0] = StringDecoder7.B("\u010a\u0103\u0143\u0130\u011d\u014d\u0149\u0133\u0151\u0143\u0111\u011f",
                                (byte) 44, 66);
                        decodedStrings[1] = StringDecoder7.B("\u014c\u0122\u0129\u011b\u014f\u0144\u010d\u012d\u0144\u0148\u0111\u011f",
                                (byte) 44, 66);
                        decodedStrings[2] = StringDecoder7.F("\u0533\u0531\u055b\u055b\u053c\u054e\u0554\u0559\u0562\u0542\u0549\u0558\u051f\u0567\u0563\u052e\u056d\u0546\u0561\u0565\u0572\u053e\u053b\u053c",
                                (byte) 44, 70);
                        decodedStrings[3] = StringDecoder7.D("\u04ad\u046d\u04a0\u048a\u04b5\u0485\u0481\u0471\u04b4\u04b6\u04b2\u0481",
                                (byte) 44, 68);
                        decodedStrings[4] = StringDecoder7.A("\u0131\u0128\u0121\u0110\u010d\u0114\u0132\u014e\u0124\u0122\u0144\u011f",
                                (byte) 44, 65);
                        break;
                    }
                    case 1: {
                        decodedStrings[0] = StringDecoder7.A("\u0129\u010d\u014c\u010c\u0106\u0143\u0115\u010f\u0114\u0126\u013a\u011f",
                                (byte) 44, 65);
                        decodedStrings[1] = StringDecoder7.F("\u052e\u0555\u054c\u051a\u055b\u0538\u0566\u0520\u0566\u0556\u0526\u0530",
                                (byte) 44, 70);
                        decodedStrings[2] = StringDecoder7.F("\u0533\u0531\u055b\u055b\u053c\u054e\u0554\u0559\u0562\u0542\u0548\u052b\u051f\u0566\u054c\u056d\u0547\u0524\u0542\u0530\u052b\u054e\u053b\u053c",
                                (byte) 44, 70);
                        decodedStrings[3] = StringDecoder7.E("\u052c\u0554\u0535\u053b\u051e\u0562\u0526\u0562\u0569\u0540\u0543\u0530",
                                (byte) 44, 69);
                        decodedStrings[4] = StringDecoder7.F("\u0551\u0534\u053c\u0535\u0551\u0525\u051d\u055f\u0534\u0543\u055d\u0530",
                                (byte) 44, 70);
                        break;
                    }
                    case 2: {
                        decodedStrings[0] = StringDecoder7.A("\u0142\u010a\u0150\u0123\u013e\u012c\u012f\u0113\u0148\u0133\u015a\u0148\u013b\u014d\u0130\u015a\u014a\u013c\u0140\u0115\u0160\u0163\u012a\u012b",
                                (byte) 44, 65);
                        break;
                    }

                    case 4: {
                        decodedStrings[0] = StringDecoder7.B("\u0145\u012a\u0140\u0105\u0134\u0156\u0149\u0157\u0155\u012d\u0127\u0133\u0130\u011b\u014b\u0147\u014f\u012a\u012d\u0161\u0138\u013d\u012a\u012b",
                                (byte) 44, 66);
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static String a(final int bufferId, final long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long CIPHER_KEY = key ^ 0x27L ^ 0x57fd65e0ed6736aeL;
        if (decryptedStrings[bufferId] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (27 + 42), (byte) (63 + 20),
                        (byte) (45 + 2), (byte) (27 + 40), (byte) (58 + 8), (byte) (34 + 33), (byte) (24 + 23),
                        (byte) (49 + 31), (byte) (8 + 67), (byte) (25 + 42), (byte) (72 + 11), 53, 80, (byte) (83 + 14),
                        (byte) (55 + 45), (byte) (43 + 57), (byte) (34 + 71), (byte) (92 + 18), (byte) (33 + 70)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (75 + 8)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u0450\u044c\u0465\u0463\u044f\u0468\u0448\u0456\u0457\u043e\u0447\u0438\u046a\u0466",
                        (byte) 0x5, 0x41));
            }

            int i;
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (CIPHER_KEY >>> 56);
            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (CIPHER_KEY << (i * 8) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[bufferId] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(decodedStrings[bufferId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[bufferId];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteLinkage {

        final Object value;

        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle handle, final Object... args) {
            try {
                final Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(final MethodHandle handle, final Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(final ReflectiveOperationException cause) {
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

        static <T extends Throwable> RuntimeException pass(final Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static String decryptString0(final int key,
                                         final long cacheKey) {
        CallSiteLinkage xs = cells.get(0);
        if (xs == null) {
            try {
                xs = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                xs = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) xs.get()).getTarget().invokeExact(key, cacheKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage xs = cells.get(1);
        if (xs == null) {
            try {
                final MethodHandle handle = MethodHandles.lookup().findStatic(ListenerRegistry.class, "c", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class));
                xs = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                xs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                xs = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) xs.get();
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptString1(final int key,
                                         final long cacheKey) {
        CallSiteLinkage xs = cells.get(2);
        if (xs == null) {
            try {
                xs = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                xs = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) xs.get()).getTarget().invokeExact(key, cacheKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString3(final int key,
                                         final long cacheKey) {
        CallSiteLinkage xs = cells.get(3);
        if (xs == null) {
            try {
                xs = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                xs = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) xs.get()).getTarget().invokeExact(key, cacheKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString4(final int key,
                                         final long cacheKey) {
        CallSiteLinkage xs = cells.get(4);
        if (xs == null) {
            try {
                xs = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                xs = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) xs.get()).getTarget().invokeExact(key, cacheKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptString5(final int key,
                                         final long cacheKey) {
        CallSiteLinkage xs = cells.get(5);
        if (xs == null) {
            try {
                xs = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                xs = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) xs.get()).getTarget().invokeExact(key, cacheKey);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Bootstrap method that links the string call sites to the static method a.
    private static Object c(final MethodHandles.Lookup lookup,
                            final String methodName,
                            final MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(ListenerRegistry.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050d\u052f\u0531\u0511\u0535\u0554\u054c\u0562\u054e\u051d\u055b\u0551\u055f\u0559\u0522\u0547\u0569\u0568\u0560\u0566\u0560\u0535", (byte) 0x29, 0x45), ListenerRegistry.class.getClassLoader())
                    ).asType(methodType)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u0498\u0494\u04ad\u04ab\u0497\u04b0\u0490\u049e\u049f\u0486\u048f\u0480\u04b2\u04ae\u012a", (byte) 0x29, 0x41) + methodName + StringDecoder7.B("\u010b", (byte) 0x29, 0x42) + methodType.toString(), e);
        }
    }
}
