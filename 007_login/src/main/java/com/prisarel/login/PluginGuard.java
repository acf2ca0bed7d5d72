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

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

@RequiredArgsConstructor
final class PluginGuard implements AuthHandler3 {

    private final NLoginPluginBase plugin;

    @Override
    public void onReload() {
        plugin.onReload();
    }

    @Override
    public void onDisable() {
        plugin.onDisable();
    }

    @Override
    public BungeeEventListener createCommandBlocker() {
        return new CommandBlocker(plugin);
    }

    @Override
    public PluginDescriptor2[] getModules() {
        return plugin.getModules();
    }

    @Override
    public EncryptedStringTable5 getServerInfo() {
        Server server = plugin.getServer();
        return new EncryptedStringTable5(
                server.getName(),
                server.getVersion(),
                decryptSite0(serverInfoPrefixIndex, nameKeyA ^ siteKeyC) + server.getBukkitVersion() + decryptSite1(serverInfoSeparatorIndex, siteKeyB ^ siteKeyA) + server.getVersion(),
                ActionType4.BUKKIT,
                ConfigHolder.getInstance().getSettings()
        );
    }

    @Override
    public void initialize() {
        try {
            if (MinecraftVersion.current().isAtLeast(MinecraftVersion.requiredVersion)) {
                MinecraftVersion.current();
                PlayerDisplayService.getInstance();
                PlayerMessenger.getInstance();
                ConfigHolder.getInstance();
                VersionFeature.values();
                PlayerPacketBridge.noop();
            }
            ServerBridge.setup(plugin);
        } catch (Throwable e) {
            throw new RuntimeException(decryptSite2(initErrorIndex, websiteSeedA ^ websiteKeyA), e);
        }
    }

    @Override
    public PacketCodec createPacketCodec() {
        return new ChannelRegistrar2(plugin);
    }

    @Override
    public void onStart() {
        plugin.onStart();
    }

    @Override
    public void onStop() {
        plugin.onStop();
    }

    @Override
    public CommandRegistry createCommandRegistry() {
        Server server = plugin.getServer();
        return new BukkitPlatform(plugin, server, ConsoleSenderWrapper.create(server, server.getConsoleSender()));
    }

    // Returns true when the plugin description does not match the expected name, author or website.
    @Override
    public boolean hasInvalidDescription(String name) {
        int flags = defaultFlags;
        PluginDescriptionFile description = plugin.getLogger().getDescription();
        if (!description.getName().equals(name)) {
            Logger2.log(decryptSite3(nameMismatchPrefixIndex, nameKeyD ^ websiteKeyD) + plugin.getLogger().getName() + decryptSite4(nameMismatchSuffixIndex, authorKeyC), new Object[nameArgCount]);
            flags = flagWrong;
        }
        if (!description.getAuthors().contains(decryptSite5(authorIndexBits & authorIndexMask, authorKeyB))) {
            Logger2.log(decryptSite6(authorMismatchIndex, websiteKeyE), new Object[authorArgCount]);
            flags = authorFlag;
        }
        if (description.getWebsite() != null && !description.getWebsite().equals(decryptSite7(websiteIndex, websiteSeedB))) {
            Logger2.log(decryptSite8(websiteMismatchPrefixIndex, nameKeyC ^ websiteKeyB) + description.getWebsite() + decryptSite9(websiteMismatchSuffixIndex, seedKeyB ^ websiteKeyC), new Object[websiteArgCount]);
            flags = siteFlag;
        }
        return (flags & 1) != 0;
    }

    @Override
    public DelayedExecutor createExecutor(boolean folia) {
        if (ServerBridge.isAvailable()) {
            return new PlayerTaskScheduler(plugin.getLogger(), folia);
        } else {
            return new BukkitTaskRunner(plugin.getLogger(), folia);
        }
    }

    @Override
    public BungeeEventListener createPlayerListener() {
        return MinecraftVersion.current().isAtLeast(MinecraftVersion.joinListenerVersion) && ReflectionChecks.hasClass(decryptSite10(listenerClassIndex, nameKeyB ^ authorKeyA), new String[zeroFlag]) ? new JoinQuitListener(plugin, plugin.getServer()) : new PlayerSessionListener(plugin, plugin.getServer());
    }

        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        // Looked up by name from the call-site bootstrap, so the name has to stay "a".
        private static String a(int cell, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
            long key = seed ^ 0x1cL ^ 0xe65edae6c814201eL;
            if (decryptedCache[cell] == null) {
                Cipher cipher;
                SecretKeyFactory factory;
                try {
                    cipher = Cipher.getInstance(
                            new String(new byte[]{}, StandardCharsets.UTF_8)
                    );
                    factory = SecretKeyFactory.getInstance(new String(
                            new byte[]{},
                            StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.D(
                            "",
                            (byte) 106,
                            68));
                }
                byte[] desKeyData = new byte[8];
                desKeyData[0] = (byte) ((int) (key >>> 56));
                for (int i = 1; i < 8; ++i) {
                    desKeyData[i] = (byte) ((int) (key << i * 8 >>> 56));
                }
                cipher.init(2, factory.generateSecret(
                        new DESKeySpec(desKeyData)),
                        new IvParameterSpec(new byte[8]));
                decryptedCache[cell] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[cell])), StandardCharsets.UTF_8);
            }

            return decryptedCache[cell];
        }

        private static void initStrings() {
            try {
                lastStamp = -8911457635498485665L;
                long key = lastStamp ^ 0xe65edae6c814201eL;
                Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                byte[] desKeyData = new byte[8];
                desKeyData[0] = (byte) ((int) (key >>> 56));
                for (int i = 1; i < 8; ++i) {
                    desKeyData[i] = (byte) ((int) (key << i * 8 >>> 56));
                }
                cipher.init(2, factory.generateSecret(
                        new DESKeySpec(desKeyData)),
                        new IvParameterSpec(new byte[8]));
                int passes = 1;
                for (int i = 0; i < passes; ++i) {
                    switch (i) {
                        case 0:
                            decodedStrings[0] = StringDecoder7.B(
                                    "",
                                    (byte) 119,
                                    66);
                            decodedStrings[1] = StringDecoder7.F(
                                    "",
                                    (byte) 119,
                                    70);
                            decodedStrings[2] = StringDecoder7.D(
                                    "",
                                    (byte) 119,
                                    68);
                            decodedStrings[3] = StringDecoder7.F(
                                    "",
                                    (byte) 119,
                                    70);
                            decodedStrings[4] = StringDecoder7.E(
                                    "",
                                    (byte) 119,
                                    69);
                            decodedStrings[5] = StringDecoder7.C(
                                    "",
                                    (byte) 119,
                                    67);
                            decodedStrings[6] = StringDecoder7.A(
                                    "",
                                    (byte) 119,
                                    65);
                            decodedStrings[7] = StringDecoder7.C(
                                    "",
                                    (byte) 119,
                                    67);
                            decodedStrings[8] = StringDecoder7.F(
                                    "",
                                    (byte) 119,
                                    70);
                            decodedStrings[9] = StringDecoder7.B(
                                    "",
                                    (byte) 119,
                                    66);
                            decodedStrings[10] = StringDecoder7.D(
                                    "",
                                    (byte) 119,
                                    68);
                            break;
                        case 1:
                            decodedStrings[0] = StringDecoder7.A(
                                    "",
                                    (byte) 119,
                                    65);
                            decodedStrings[1] = StringDecoder7.C(
                                    "",
                                    (byte) 119,
                                    67);
                            decodedStrings[2] = StringDecoder7.F(
                                    "",
                                    (byte) 119,
                                    70);
                            decodedStrings[3] = StringDecoder7.A(
                                    "",
                                    (byte) 119,
                                    65);
                            decodedStrings[4] = StringDecoder7.F(
                                    "",
                                    (byte) 119,
                                    70);
                            decodedStrings[5] = StringDecoder7.E(
                                    "",
                                    (byte) 119,
                                    69);
                            decodedStrings[6] = StringDecoder7.E(
                                    "",
                                    (byte) 119,
                                    69);
                            decodedStrings[7] = StringDecoder7.E(
                                    "",
                                    (byte) 119,
                                    69);
                            decodedStrings[8] = StringDecoder7.D(
                                    "",
                                    (byte) 119,
                                    68);
                            decodedStrings[9] = StringDecoder7.B(
                                    "",
                                    (byte) 119,
                                    66);
                            decodedStrings[10] = StringDecoder7.C(
                                    "",
                                    (byte) 119,
                                    67);
                            break;
                        case 2:
                            decodedStrings[0] = StringDecoder7.B(
                                    "",
                                    (byte) 119,
                                    66);
                            break;
                        default:
                            break;
                        case 4:
                            decodedStrings[0] = StringDecoder7.B(
                                    "",
                                    (byte) 119,
                                    66);
                    }
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
            try {
                return new MutableCallSite(caller.findStatic(
                        PluginGuard.class,
                        new String(
                                new byte[]{97},
                                StandardCharsets.UTF_8
                        ),
                        MethodType.fromMethodDescriptorString(
                                StringDecoder7.C(
                                        "",
                                        (byte) 68,
                                        67
                                ),
                                PluginGuard.class.getClassLoader()
                        )).asType(type)
                );
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E(
                        "",
                        (byte) 68,
                        69
                ) + name + StringDecoder7.C(
                        "",
                        (byte) 68,
                        67
                ) + type.toString(), e);
            }
        }

        // Holds each lazily linked call site, or the linkage error it failed with.
        private static final class CallSiteCache {

            static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);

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
                if (error != null) {
                    throw error;
                }
                return value;
            }

            static Object site(MethodHandle bootstrap, Object... args) {
                try {
                    Object site = bootstrap.invokeWithArguments(args);
                    if (!(site instanceof CallSite)) {
                        throw new ClassCastException();
                    }
                    if (!((CallSite) site).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                } catch (Error error) {
                    throw error;
                } catch (Throwable throwable) {
                    throw new BootstrapMethodError(throwable);
                }
            }

            static Object constant(MethodHandle bootstrap, Object... args) {
                try {
                    if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                        throw new BootstrapMethodError();
                    }
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } catch (Error error) {
                    throw error;
                } catch (Throwable throwable) {
                    throw new BootstrapMethodError(throwable);
                }
            }

            static LinkageError failure(ReflectiveOperationException exception) {
                if (exception.getCause() instanceof LinkageError) {
                    return (LinkageError) exception.getCause();
                }
                LinkageError converted = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    converted = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    converted = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    converted = new NoSuchFieldError(exception.getMessage());
                }
                converted.initCause(exception.getCause() == null ? exception : exception.getCause());
                return converted;
            }

            @SuppressWarnings ("unchecked")
            static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
                throw (T) throwable;
            }
        }

        private static long lastStamp;
        private static String[] decodedStrings;
        private static String[] decryptedCache;
        private static int listenerClassIndex = (0 >>> 166 | 0 << ~166 + 1) & ~0;
        private static int zeroFlag;
        private static int serverInfoPrefixIndex;
        private static int serverInfoSeparatorIndex;
        private static int initErrorIndex;
        private static int defaultFlags;
        private static int nameMismatchPrefixIndex;
        private static int nameMismatchSuffixIndex;
        private static int nameArgCount;
        private static int flagWrong;
        private static int authorIndexBits;
        private static int authorIndexMask;
        private static int authorMismatchIndex;
        private static int authorArgCount;
        private static int authorFlag;
        private static int websiteIndex;
        private static int websiteMismatchPrefixIndex;
        private static int websiteMismatchSuffixIndex;
        private static int websiteArgCount;
        private static int siteFlag;
        private static int stringCount;
        private static int decodedCount;

        private static long nameKeyA;
        private static long nameKeyB;
        private static long nameKeyC;
        private static long nameKeyD;
        private static long siteKeyA;
        private static long siteKeyB;
        private static long siteKeyC;
        private static long authorKeyA;
        private static long authorKeyB;
        private static long authorKeyC;
        private static long websiteKeyA;
        private static long websiteKeyB;
        private static long websiteKeyC;
        private static long websiteKeyD;
        private static long websiteKeyE;
        private static long websiteSeedA;
        private static long websiteSeedB;
        private static long seedKeyB;

        private static MethodHandle bootstrapHandle() {
            CallSiteCache linked = CallSiteCache.cells.get(1);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginGuard.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException err) {
                    linked = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(1, null, err);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static MethodType stringSiteType() {
            Class<?>[] parameters = {int.class, long.class};
            return MethodType.methodType(String.class, parameters);
        }

        private static String decryptSite0(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(0);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(0, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite1(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(2);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(2, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite2(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(3);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(3, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite3(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(4);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(4, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite4(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(5);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(5, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite5(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(6);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(6, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite6(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(7);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(7, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite7(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(8);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(8, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite8(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(9);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(9, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite9(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(10);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(10, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        private static String decryptSite10(int id, long token) {
            CallSiteCache linked = CallSiteCache.cells.get(11);
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
                } catch (LinkageError err) {
                    linked = CallSiteCache.keep(11, null, err);
                }
            }
            try {
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, token);
            } catch (Throwable throwable) {
                throw CallSiteCache.pass(throwable);
            }
        }

        static {
        nameKeyB = Long.reverse(-425074856789005791L);
        authorKeyA = Long.reverse(4035225266123964416L);
        zeroFlag = Integer.reverse(0);
        serverInfoPrefixIndex = (67108864 >>> 26 | 67108864 << -26) & ~0;
        nameKeyA = Long.reverse(-425074856789005791L);
        siteKeyC = Long.reverse(4035225266123964416L);
        serverInfoSeparatorIndex = (4096 >>> 235 | 4096 << ~235 + 1) & ~0;
        siteKeyB = Long.reverse(-425074856789005791L);
        siteKeyA = Long.reverse(4035225266123964416L);
        initErrorIndex = Integer.reverse(-1073741824);
        websiteSeedA = Long.reverse(-425074856789005791L);
        websiteKeyA = Long.reverse(4035225266123964416L);
        defaultFlags = Integer.reverse(0);
        nameMismatchPrefixIndex = Integer.reverse(536870912);
        nameKeyD = Long.reverse(-425074856789005791L);
        websiteKeyD = Long.reverse(4035225266123964416L);
        nameMismatchSuffixIndex = Integer.reverse(-1610612736);
        authorKeyC = Long.reverse(-4460300122912970207L);
        nameArgCount = 0 >>> 17 | 0 << -17;
        flagWrong = 8192 >>> 141 | 8192 << -141;
        authorIndexBits = (393216 >>> 208 | 393216 << -208) & ~0;
        authorIndexMask = Integer.reverse(-1);
        authorKeyB = Long.reverse(-4460300122912970207L);
        authorMismatchIndex = 14 >>> 97 | 14 << -97;
        websiteKeyE = Long.reverse(-4460300122912970207L);
        authorArgCount = (0 >>> 250 | 0 << ~250 + 1) & ~0;
        authorFlag = (8 >>> 99 | 8 << ~99 + 1) & ~0;
        websiteIndex = Integer.reverse(268435456);
        websiteSeedB = Long.reverse(-4460300122912970207L);
        websiteMismatchPrefixIndex = Integer.reverse(-1879048192);
        nameKeyC = Long.reverse(-425074856789005791L);
        websiteKeyB = Long.reverse(4035225266123964416L);
        websiteMismatchSuffixIndex = (640 >>> 70 | 640 << ~70 + 1) & ~0;
        seedKeyB = Long.reverse(-425074856789005791L);
        websiteKeyC = Long.reverse(4035225266123964416L);
        websiteArgCount = Integer.reverse(0);
        siteFlag = Integer.reverse(Integer.MIN_VALUE);
        stringCount = Integer.reverse(-805306368);
        decodedCount = (2883584 >>> 114 | 2883584 << -114) & ~0;
        decryptedCache = new String[stringCount];
        decodedStrings = new String[decodedCount];
        initStrings();
    }
}
