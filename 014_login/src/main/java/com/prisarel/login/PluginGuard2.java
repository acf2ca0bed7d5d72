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

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Bukkit-side platform adapter; most calls delegate to the bootstrap.
 */
final class PluginGuard2 implements ProxyPlatform {

    final LoginBootstrap host;

    public PluginGuard2(LoginBootstrap host) {
        this.host = host;
    }

    @Override
    public void start() {
        host.notifyLoad();
    }

    @Override
    public void flush() {
        host.notifyReload();
    }

    @Override
    public void initialize() {
        try {
        if (ServerVersion.getCurrent().isAtLeast(ServerVersion.minVersion)) {
            // results unused; the calls only touch these classes
            ServerVersion.getCurrent();
            TitleHandler.reset();
            MessageSender.getInstance();
            ProfileHolder.getInstance();
            PreloadedEnum.values();
            PluginReflector.noOp();
        }

        BukkitBridge.setScheduler(host);
        } catch (Throwable e) {
            throw new RuntimeException(decryptLinked0(maskGroupA & maskGroupB, versionMask), e);
        }
    }

    @Override
    public ServerPlatform getServerContext() {
        Server server = host.getDelay();
        return new ServerContext(server, ConsoleCommandSenderWrapper.create(server,
            server.getConsoleSender()));
    }

    @Override
    public TaskScheduler getPluginHandle() {
        return new SettingsStore(host.getBukkitLoader());
    }

    @Override
    public void disable() {
        host.disable();
    }

    @Override
    public ConnectionStatus getServerDetails() {
        Server server = host.getDelay();
        return new ConnectionStatus(server.getName(), server.getVersion(), decryptLinked1(seedOffset,
            hostNameMask ^ hostNameSalt) + server.getBukkitVersion()
                + decryptLinked2(pluginFlagA, pluginFlagB) + server.getVersion(), PlatformType.CLIENT,
                    ProfileHolder.getInstance().getProfile());
    }

    @Override
    public PluginMeta[] getHandlers() {
        return host.newArray();
    }

    @Override
    public CommandRegistry createPluginView() {
        return new YamlConfigStore(this);
    }

    @Override
    public AccountProfile createCommandHandler() {
        return new PluginChannelManager(host);
    }

    @Override
    public HostAware getServerHelper() {
        return new PlayerListener(host.getDelay());
    }

    @Override
    public void unload() {
        host.notifyEnable();
    }

    @Override
    public HostAware createSession() {
        return new CommandBlocker(host);
    }

    /**
     * Checks the plugin description against the expected values and logs each mismatch.
     *
     * @param name the expected plugin name
     * @return whether any check failed
     */
    @Override
    public boolean hasEntry(String name) {
        int flags = verifyFlagsBase;
        PluginDescriptionFile description = host.getBukkitLoader().getDescription();
        if (!description.getName().equals(name)) {
            ErrorLogger.log(decryptLinked3(nameCheckCode, cipherKeyLow ^ nameCheckSalt)
                    + host.getBukkitLoader().getName()
                    + decryptLinked4(authorCheckCode, cipherKeyHigh ^ authorCheckSalt));
            flags = nameFailBit;
        }

        if (!description.getAuthors().contains(decryptLinked5(authorSaltCode, cipherKeyAlt ^ authorSalt))) {
            ErrorLogger.log(decryptLinked6(websiteCode & websiteMask, websiteSalt));
            flags = authorFailBit;
        }

        if (description.getWebsite() != null
                && !description.getWebsite().equals(decryptLinked7(websiteCheckCode, cipherKeyAlt2 ^ websiteCheckSalt))) {
            ErrorLogger.log(decryptLinked8(websiteFailBit & websiteMaskHi, websiteSaltHi)
                    + description.getWebsite()
                    + decryptLinked9(versionCheckA & versionCheckB, versionSalt));
            flags = websiteFailFlag;
        }

        return (flags & 1) != 0;
    }

    private static void initEncryptedStrings() {
        try {
            desKeyBits = 8542825117982456800L;
            long key = desKeyBits ^ 0x5E413A9B70AE23E8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int passes = 1;

            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0:
                    {
                        encryptedStrings[0] = StringDecoder7.F("",
                            (byte) 30, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                            (byte) 30, 65);
                        encryptedStrings[2] = StringDecoder7.C("",
                            (byte) 30, 67);
                        encryptedStrings[3] = StringDecoder7.F("",
                            (byte) 30, 70);
                        encryptedStrings[4] = StringDecoder7.F("",
                            (byte) 30, 70);
                        encryptedStrings[5] = StringDecoder7.F("",
                            (byte) 30, 70);
                        encryptedStrings[6] = StringDecoder7.B("",
                            (byte) 30, 66);
                        encryptedStrings[7] = StringDecoder7.B("",
                            (byte) 30, 66);
                        encryptedStrings[8] = StringDecoder7.A("",
                            (byte) 30, 65);
                        encryptedStrings[9] = StringDecoder7.C("",
                            (byte) 30, 67);
                        break;
                    }
                    case 1:
                    {
                        encryptedStrings[0] = StringDecoder7.C("",
                            (byte) 30, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[5] = StringDecoder7.B("",
                            (byte) 30, 66);
                        encryptedStrings[6] = StringDecoder7.A("",
                            (byte) 30, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 30, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 30, 66);
                        break;
                    }
                    case 2:
                    {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    }
                    case 4:
                    {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // looked up by this name in bootstrapCallSite
    private static String a(int i, long j) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = j;
        key ^= 0x36L;
        key ^= 0x5E413A9B70AE23E8L;
        if (decryptedCache[i] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 85, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[i];
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<CallSiteCache>(11);

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object link(MethodHandle bsm, Object... args) {
            try {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static long hostNameMask = Long.reverse(567178586900689262L);
    private static long hostNameSalt = Long.reverse(7782220156096217088L);
    private static int maskGroupA = 16 >>> 163 | 16 << ~163 + 1;
    private static int maskGroupB = -1 >>> 114 | -1 << -114;
    private static int seedOffset = (0 >>> 86 | 0 << ~86 + 1) & ~0;
    private static long versionMask = Long.reverse(7772937990693482862L);
    private static long pluginFlagB = Long.reverse(7772937990693482862L);
    private static int pluginFlagA = Integer.reverse(Integer.MIN_VALUE);
    private static int verifyFlagsBase = 0 >>> 220 | 0 << ~220 + 1;
    private static long cipherKeyLow = Long.reverse(567178586900689262L);
    private static long nameCheckSalt = Long.reverse(7782220156096217088L);
    private static int nameCheckCode = 768 >>> 168 | 768 << ~168 + 1;
    private static int nameFailBit = 4 >>> 2 | 4 << -2;
    private static long cipherKeyHigh = Long.reverse(567178586900689262L);
    private static long authorCheckSalt = Long.reverse(7782220156096217088L);
    private static int authorCheckCode = Integer.reverse(536870912);
    private static int authorSaltCode = 320 >>> 38 | 320 << ~38 + 1;
    private static long cipherKeyAlt = Long.reverse(567178586900689262L);
    private static long authorSalt = Long.reverse(7782220156096217088L);
    private static int authorFailBit = Integer.reverse(Integer.MIN_VALUE);
    private static int websiteCode = Integer.reverse(1610612736);
    private static long websiteSalt = Long.reverse(7772937990693482862L);
    private static int websiteMask = (-1 >>> 79 | -1 << ~79 + 1) & ~0;
    private static int websiteCheckCode = 896 >>> 199 | 896 << -199;
    private static long cipherKeyAlt2 = Long.reverse(567178586900689262L);
    private static long websiteCheckSalt = Long.reverse(7782220156096217088L);
    private static int websiteFailBit = Integer.reverse(268435456);
    private static int websiteFailFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long websiteSaltHi = Long.reverse(7772937990693482862L);
    private static int websiteMaskHi = Integer.reverse(-1);
    private static int versionCheckA = (18874368 >>> 181 | 18874368 << ~181 + 1) & ~0;
    private static int versionCheckB = Integer.reverse(-1);
    private static long versionSalt = Long.reverse(7772937990693482862L);
    private static long desKeyBits;

    private static int encryptedCount = 20 >>> 193 | 20 << -193;
    private static int decryptedCount = (80 >>> 3 | 80 << ~3 + 1) & ~0;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;

    static {
        encryptedStrings = new String[encryptedCount];
        decryptedCache = new String[decryptedCount];
        initEncryptedStrings();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    PluginGuard2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 108, 68),
                            PluginGuard2.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                (byte) 108, 67) + name
                + StringDecoder7.F("", (byte) 108, 70) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class,
                String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decryptLinked0(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cs = CallSiteCache.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginGuard2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cs = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cs.get();
    }

    private static String decryptLinked1(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static String decryptLinked2(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static String decryptLinked3(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static String decryptLinked4(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static String decryptLinked5(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static String decryptLinked6(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(7);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static String decryptLinked7(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(8);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static String decryptLinked8(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(9);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static String decryptLinked9(int i, long j) {
        CallSiteCache cs = CallSiteCache.cells.get(10);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }
}
