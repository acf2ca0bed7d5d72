package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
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
final class LoginPluginBridge implements AccountManager {

    private static long keyB;

    private static long keyD;

    private static int maskE;

    private static int maskF;

    private static long maskG;

    private static int maskH;

    private static int maskI;

    private static long keyJ;

    private static int checkFlags;

    private static int maskL;

    private static int maskM;

    private static long maskN;

    private static int maskO;

    private static long keyP;

    private static long keyQ;

    private static int maskR;

    private static int maskS;

    private static long keyT;

    private static int maskU;

    private static long keyV;

    private static long keyW;

    private static int versionSeed;

    private static int authorsFlag;

    private static int maskY;

    private static long keyZ;

    private static long maskAa;

    private static int maskAb;

    private static long keyAc;

    private static long keyAd;

    private static int maskAe;

    private static int maskAf;

    private static long keyAg;

    private static long stringKey;

    final BukkitLoginBootstrap pluginHandle;

    private static String[] decryptedStrings;

    private static int maskAh;

    private static int cipherCount;

    private static String[] encryptedStrings;

    private static int tableSize;

    private static Object bootstrap(Lookup callerLookup, String name, MethodType expectedType) {
        try {
            MethodHandle serviceMethod = callerLookup.findStatic(LoginPluginBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
                    .fromMethodDescriptorString(StringDecoder7.D("", (byte) 107, 68), LoginPluginBridge.class.getClassLoader()));
            return new MutableCallSite(serviceMethod.asType(expectedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69) + name + StringDecoder7.B("", (byte) 107, 66) + expectedType.toString(), e);
        }
    }

    @Override
    public TaskExecutor getSession() {
        return new PlatformTaskScheduler(this.pluginHandle.getConfig());
    }

    @Override
    public void save() {
        this.pluginHandle.save();
    }

    @Override
    public EncryptedStrings getMessages() {
        Server server = this.pluginHandle.getServer();
        String serverName = server.getName();
        String serverVersion = server.getVersion();
        String bukkitVersion = siteString1(versionSeed, keyB ^ keyD) + server.getBukkitVersion() + siteString2(maskE & maskF, maskG) + server.getVersion();
        return new EncryptedStrings(serverName, serverVersion, bukkitVersion, PacketType2.DEFAULT, ServiceLocator.getInstance().getProvider());
    }

    @Override
    public ConfigHolder getConfig() {
        Server server = this.pluginHandle.getServer();
        return new BukkitPlatform(server, ConsoleSender.wrap(server, server.getConsoleSender()));
    }

    @Override
    public CheckEntry[] getListeners() {
        return this.pluginHandle.createHolderArray();
    }

    @Override
    public void onConnect() {
        try {
            if (ServerVersion.getCurrent().isAtLeast(ServerVersion.versionFourteen)) {
                ServerVersion.getCurrent();
                LoginService.getInstance();
                MessageSender2.getInstance();
                ServiceLocator.getInstance();
                MessageKey.values();
                ReflectionBridge.noOp();
            }

            PlayerCompat.init(this.pluginHandle);
        } catch (Throwable t) {
            throw new RuntimeException(siteString0(maskH & maskI, keyJ), t);
        }
    }

    @Override
    public void onDisconnect() {
        this.pluginHandle.preLoad();
    }

    @Override
    public void reset() {
        this.pluginHandle.preEnable();
    }

    @Override
    public void shutdown() {
        this.pluginHandle.postLoad();
    }

    @Override
    public boolean hasAccount(String username) {
        int validationState = checkFlags;
        PluginDescriptionFile descFile = this.pluginHandle.getConfig().getDescription();
        if (!descFile.getName().equals(username)) {
            ErrorReporter.log(siteString3(maskL & maskM, maskN) + this.pluginHandle.getConfig().getName() + siteString4(maskO, keyP ^ keyQ));
            validationState = maskR;
        }

        List<String> authors = descFile.getAuthors();
        if (!authors.contains(siteString5(maskS, keyT))) {
            ErrorReporter.log(siteString6(maskU, keyV ^ keyW));
            validationState = authorsFlag;
        }

        String website = descFile.getWebsite();
        if (website != null && !website.equals(siteString7(maskY, keyZ ^ maskAa))) {
            ErrorReporter.log(siteString8(maskAb, keyAc ^ keyAd) + website + siteString9(maskAe & maskAf, keyAg));
            validationState = maskAh;
        }

        return (validationState & 1) != 0;
    }

    @Override
    public ChannelListener getDatabase() {
        return new PlayerSessionListener(this.pluginHandle.getServer());
    }

    @Override
    public ChannelListener getCache() {
        return new PlayerRegistry(this.pluginHandle);
    }

    @Override
    public EventRegistrar getLoginState() {
        return new YamlConfigAdapter2(this);
    }

    @Override
    public LoaderSettings getAccountStore() {
        return new PluginChannelManager(this.pluginHandle);
    }

    // Looked up by name from bootstrap; decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 25L;
        key ^= 0x131b109e536fae40L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 1, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStringTable() {
        try {
            stringKey = 6020549448903351783L;
            long key = stringKey ^ 0x131b109e536fae40L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int sections = 1;
            for (int section = 0; section < sections; ++section) {
                switch (section) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 114, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 114, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String siteString0(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(0, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(0, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static MethodHandle siteHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginPluginBridge.class, "", bootstrapType());
                linked = LinkageCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(2, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(2, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String siteString2(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(3, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String siteString3(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(4, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(4, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String siteString4(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(5, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(5, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String siteString5(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(6, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(6, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String siteString6(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(7, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(7, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String siteString7(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(8, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(8, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String siteString8(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(9);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(9, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(9, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    private static String siteString9(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(10);
        if (linked == null) {
            try {
                Object callSite = LinkageCache.site(siteHandle(), MethodHandles.lookup(), "", stringSiteType());
                linked = LinkageCache.keep(10, callSite, null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(10, null, error);
            }
        }
        try {
            CallSite target = (CallSite) linked.get();
            return (String) target.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    static {
        keyB = Long.reverse(-1748679326807445046L);
        keyD = Long.reverse(-7493989779944505344L);
        maskE = Integer.reverse(Integer.MIN_VALUE);
        maskF = -1 >>> 13 | -1 << ~13 + 1;
        maskG = Long.reverse(9204074966957601226L);
        maskH = Integer.reverse(1073741824);
        maskI = Integer.reverse(-1);
        keyJ = Long.reverse(9204074966957601226L);
        checkFlags = (0 >>> -105 | 0 << -105);
        maskL = 6291456 >>> 117 | 6291456 << ~117 + 1;
        maskM = Integer.reverse(-1);
        maskN = Long.reverse(9204074966957601226L);
        maskO = Integer.reverse(536870912);
        keyP = Long.reverse(-1748679326807445046L);
        keyQ = Long.reverse(-7493989779944505344L);
        maskR = (2048 >>> 43 | 2048 << -43) & ~0;
        maskS = 83886080 >>> 216 | 83886080 << -216;
        keyT = Long.reverse(9204074966957601226L);
        maskU = Integer.reverse(1610612736);
        keyV = Long.reverse(-1748679326807445046L);
        keyW = Long.reverse(-7493989779944505344L);
        versionSeed = Integer.reverse(0);
        authorsFlag = Integer.reverse(Integer.MIN_VALUE);
        maskY = 114688 >>> 238 | 114688 << -238;
        keyZ = Long.reverse(-1748679326807445046L);
        maskAa = Long.reverse(-7493989779944505344L);
        maskAb = Integer.reverse(268435456);
        keyAc = Long.reverse(-1748679326807445046L);
        keyAd = Long.reverse(-7493989779944505344L);
        maskAe = 18 >>> 33 | 18 << -33;
        maskAf = Integer.reverse(-1);
        keyAg = Long.reverse(9204074966957601226L);
        maskAh = Integer.reverse(Integer.MIN_VALUE);
        cipherCount = Integer.reverse(1342177280);
        tableSize = Integer.reverse(1342177280);
        decryptedStrings = new String[cipherCount];
        encryptedStrings = new String[tableSize];
        initStringTable();
    }

    private static final class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(11);

        final Object value;

        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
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
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
