package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BungeeLoader;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public class BungeeLoginBootstrap implements LoaderBootstrap, Forwarder, PluginBridge {

    final LibraryLoader core;
    private final BungeeCordBridge listener;
    private final BungeeLoader loader;
    private final PluginLogger logHolder;
    private boolean enabled = initialEnabled != 0;

    public BungeeLoginBootstrap(BungeeLoader loader, String name, MemClassLoader memClassLoader) {
        this.loader = loader;
        listener = new BungeeCordBridge(this);
        core = new LibraryLoader(name,
                loader.getVersion(),
                memClassLoader,
                this);
        logHolder = new LoggerAdapter(loader.getLogger());
    }

    public void load() {
        enabled = loadFlag != 0;
        core.start2();
    }

    public void enable() {
        core.start();
    }

    public void disable() {
        core.shutdown();
        enabled = disabledFlag != 0;
    }

    @Override
    public void reload() {
        enabled = reenableFlag != 0;
        PluginUnloader.unloadPlugin(loader);
    }

    @Override
    public PlatformBridge getBridge() {
        return listener;
    }

    public ChannelRegistry getCoreInstance() {
        return (ChannelRegistry) core.getChannelRegistry();
    }

    public BungeeLoader getConfig() {
        return loader;
    }

    @Override
    public FrameCodec getLanguage() {
        return getCoreInstance();
    }

    @Override
    public File getFile() {
        return loader.getDataFolder();
    }

    @Override
    public LibraryLoader delegate() {
        return core;
    }

    public TaskScheduler2 getSettings(boolean debug) {
        return (TaskScheduler2) core.pickExecutor(debug);
    }

    @Override
    public PluginLogger getStorage() {
        return logHolder;
    }

    @Override
    public String getVersion() {
        return core.name;
    }

    @Override
    public String getPluginName() {
        return core.pluginName;
    }

    @Override
    public String toString() {
        return core.toString();
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public Map<String, ServerInfo> getServers() {
        return (Map<String, ServerInfo>) MethodLookup.invokeSafely(getServersHandle,
                getProxy(),
                new Object[noArgCount]);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Object getPlugin() {
        return getConfig();
    }

    public ProxyServer getProxy() {
        return loader.getProxy();
    }

    protected Profile[] getPluginsArray() {
        return core.isUsingAltExecutor() ? core.getBootstrap().getProxy() : new ServerProfile[emptyProfileCount];
    }

    protected void refresh() {
        if (core.isUsingAltExecutor()) {
            core.getBootstrap().refresh();
        }
    }

    protected void flush() {
        if (core.isUsingAltExecutor()) {
            core.getBootstrap().flush();
        }
    }

    protected void update() {
        if (core.isUsingAltExecutor()) {
            core.getBootstrap().update();
        }
    }

    protected void cleanup() {
        if (core.isUsingAltExecutor()) {
            core.getBootstrap().cleanup();
        }
    }

    // Option 0 lists the configured server addresses, option 1 parses a number from the first configured entry.
    @Override
    public Object getOption(int optionId) {
        switch (optionId) {
            case 0:
                Map<String, InetSocketAddress> serverAddresses = new HashMap<>();
                try {
                    ConfigSource config = new ConfigSource(
                            new File(getFile().getParentFile().getParentFile(),
                                    stringSite3(site3Int, site3LongA ^ site3LongB)));
                    for (String serverIdentifier : config.getKeys(stringSite4(site4Int, site4LongA ^ site4LongB))) {
                        String value = config.getValue(stringSite5(site5Int, site5LongA ^ site5LongB)
                                + serverIdentifier
                                + stringSite6(site6IntA & site6IntB, site6Long));
                        if (value != null && !value.isEmpty()) {
                            String[] hostPort = value.split(stringSite7(site7Int, site7LongA ^ site7LongB));
                            String host = hostPort[hostIndex];
                            int port;
                            if (hostPort.length > portPartCount) {
                                port = ByteSizeFormatter.unitScales(hostPort[portIndex], portScale);
                            } else {
                                port = fallbackPort;
                            }
                            serverAddresses.put(serverIdentifier, new InetSocketAddress(host, port));
                        }
                    }
                } catch (Throwable ignored) {
                    return stringSite8(site8Int, site8LongA ^ site8LongB);
                }
                StringBuilder datacenterBuilder = new StringBuilder();
                for (InetSocketAddress socketAddress : serverAddresses.values()) {
                    String addressString;
                    int classification;
                    if (!socketAddress.isUnresolved()) {
                        InetAddress inetAddress = socketAddress.getAddress();
                        if (inetAddress.isLoopbackAddress()
                                || inetAddress.isAnyLocalAddress()
                                || AddressMatcher.WILDCARD_MATCHER.matches(inetAddress)
                                || AddressMatcher.SECOND_MATCHER.matches(inetAddress)
                                || AddressMatcher.THIRD_MATCHER.matches(inetAddress)) {
                            classification = internalKind;
                        } else {
                            classification = externalKind;
                        }
                        addressString = inetAddress.getHostAddress();
                    } else {
                        classification = unresolvedKind;
                        addressString = socketAddress.getHostName();
                        if (addressString == null) {
                            classification = nullHostKind;
                        } else {
                            try {
                                addressString = InetAddress.getByName(addressString).getHostAddress();
                            } catch (UnknownHostException ex) {
                                classification = unknownHostKind;
                            }
                        }
                    }
                    if (datacenterBuilder.length() > 0) {
                        datacenterBuilder.append(stringSite9(site9Int, site9Long));
                    }
                    if (classification != 0) {
                        datacenterBuilder.append(stringSite10(site10Int, site10Long));
                    } else {
                        datacenterBuilder.append(addressString);
                    }
                    datacenterBuilder.append(stringSite11(site11Int, site11LongA ^ site11LongB));
                    datacenterBuilder.append(socketAddress.getPort());
                }
                return datacenterBuilder.toString();
            case 1:
                try {
                    ConfigSource config = new ConfigSource(
                            new File(getFile().getParentFile().getParentFile(),
                                    stringSite13(site13Int, site13LongA ^ site13LongB)));
                    Collection<Map<String, String>> sections = (Collection<Map<String, String>>) config.readEntries(stringSite12(
                            site12Int, site12LongA ^ site12LongB
                    ));
                    if (sections != null && !sections.isEmpty()) {
                        Map<String, String> section = sections.iterator().next();
                        String value = section.get(stringSite14(site14IntA & site14IntB, site14Long));
                        if (value == null || value.isEmpty()) {
                            return missingValue;
                        }
                        String[] hostPort = value.split(stringSite15(site15IntA & site15IntB, site15Long));
                        return hostPort.length > valuePartCount
                                ? ByteSizeFormatter.unitScales(hostPort[valueIndex], valueScale)
                                : defaultValue;
                    }
                    return emptyValue;
                } catch (Throwable ignored) {
                    return errorValue;
                }
        }
        return null;
    }

    @Override
    public TaskScheduler setDebug(boolean debug) {
        return getSettings(debug);
    }

    private static Method getServersHandle;

    private static int initialEnabled;
    private static int loadFlag;
    private static int disabledFlag;
    private static int emptyProfileCount;
    private static int reenableFlag;

    private static int site3Int;
    private static long site3LongA;
    private static long site3LongB;
    private static int site4Int;
    private static long site4LongA;
    private static long site4LongB;
    private static int site5Int;
    private static long site5LongA;
    private static long site5LongB;
    private static int site6IntA;
    private static int site6IntB;
    private static long site6Long;
    private static int site7Int;
    private static long site7LongA;
    private static long site7LongB;

    private static int hostIndex;
    private static int portPartCount;
    private static int portIndex;
    private static int portScale;
    private static int fallbackPort;

    private static int site8Int;
    private static long site8LongA;
    private static long site8LongB;

    private static int internalKind;
    private static int externalKind;
    private static int unresolvedKind;
    private static int nullHostKind;
    private static int unknownHostKind;

    private static int site9Int;
    private static long site9Long;
    private static int site10Int;
    private static long site10Long;
    private static int site11Int;
    private static long site11LongA;
    private static long site11LongB;
    private static int site13Int;
    private static long site13LongA;
    private static long site13LongB;
    private static int site12Int;
    private static long site12LongA;
    private static long site12LongB;

    private static int emptyValue;
    private static int missingValue;

    private static int site14IntA;
    private static int site14IntB;
    private static long site14Long;
    private static int site15IntA;
    private static int site15IntB;
    private static long site15Long;

    private static int valuePartCount;
    private static int valueIndex;
    private static int valueScale;
    private static int defaultValue;
    private static int errorValue;
    private static int noArgCount;
    private static int decryptedCacheSize;
    private static int encryptedStringCount;

    private static int site0IntA;
    private static int site0IntB;
    private static long site0Long;
    private static int noClassCount;
    private static int site1Int;
    private static long site1LongA;
    private static long site1LongB;
    private static int noClassCount2;
    private static int site2IntA;
    private static int site2IntB;
    private static long site2Long;

    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long keySeed;

    static {
        initialEnabled = Integer.reverse(0x80000000);
        loadFlag = Integer.reverse(Integer.MIN_VALUE);

        disabledFlag = Integer.reverse(0);
        emptyProfileCount = Integer.reverse(0);
        reenableFlag = Integer.reverse(0);

        site3LongA = Long.reverse(5892645979036215848L);
        site3LongB = Long.reverse(288230376151711744L);
        site3Int = Integer.reverse(0);

        site4LongA = Long.reverse(5892645979036215848L);
        site4LongB = Long.reverse(288230376151711744L);
        site4Int = (8388608 >>> 215 | 8388608 << ~215 + 1) & ~0;

        site5LongA = Long.reverse(5892645979036215848L);
        site5LongB = Long.reverse(288230376151711744L);
        site5Int = (1048576 >>> 211 | 1048576 << -211) & ~0;

        site6Long = Long.reverse(6180876355187927592L);
        site6IntA = 12288 >>> 12 | 12288 << -12;
        site6IntB = -1 >>> 159 | -1 << ~159 + 1;

        site7LongA = Long.reverse(5892645979036215848L);
        site7LongB = Long.reverse(288230376151711744L);
        site7Int = (256 >>> 166 | 256 << ~166 + 1) & ~0;

        hostIndex = Integer.reverse(0);
        portPartCount = 1024 >>> 138 | 1024 << ~138 + 1;
        portIndex = 32 >>> 69 | 32 << -69;
        portScale = (0 >>> 232 | 0 << ~232 + 1) & ~0;
        fallbackPort = 0 >>> 107 | 0 << -107;
        site8Int = 1310720 >>> 82 | 1310720 << ~82 + 1;
        site8LongA = Long.reverse(5892645979036215848L);
        site8LongB = Long.reverse(288230376151711744L);

        internalKind = (32768 >>> 239 | 32768 << ~239 + 1) & ~0;
        externalKind = 0 >>> 234 | 0 << ~234 + 1;
        unresolvedKind = Integer.reverse(0);
        nullHostKind = Integer.reverse(Integer.MIN_VALUE);
        unknownHostKind = Integer.reverse(Integer.MIN_VALUE);

        site9Long = Long.reverse(6180876355187927592L);
        site9Int = (1572864 >>> 82 | 1572864 << ~82 + 1) & ~0;
        site10Long = Long.reverse(6180876355187927592L);
        site10Int = 3670016 >>> 115 | 3670016 << ~115 + 1;
        site11LongA = Long.reverse(5892645979036215848L);
        site11LongB = Long.reverse(288230376151711744L);
        site11Int = 16384 >>> 11 | 16384 << ~11 + 1;

        site13LongA = Long.reverse(5892645979036215848L);
        site13LongB = Long.reverse(288230376151711744L);
        site13Int = (-1879048192 >>> 156 | -1879048192 << -156) & ~0;

        site12LongA = Long.reverse(5892645979036215848L);
        site12LongB = Long.reverse(288230376151711744L);
        site12Int = (5120 >>> 41 | 5120 << ~41 + 1) & ~0;

        emptyValue = Integer.reverse(0);
        missingValue = (0 >>> 51 | 0 << -51) & ~0;

        site14Long = Long.reverse(6180876355187927592L);
        site14IntB = (-1 >>> 69 | -1 << ~69 + 1) & ~0;
        site14IntA = Integer.reverse(-805306368);

        site15Long = Long.reverse(6180876355187927592L);
        site15IntA = 49152 >>> 140 | 49152 << ~140 + 1;
        site15IntB = (-1 >>> 110 | -1 << -110) & ~0;

        valuePartCount = Integer.reverse(Integer.MIN_VALUE);
        valueIndex = Integer.reverse(Integer.MIN_VALUE);
        valueScale = Integer.reverse(0);
        defaultValue = (0 >>> 67 | 0 << ~67 + 1) & ~0;
        errorValue = Integer.reverse(0);
        noArgCount = (0 >>> 82 | 0 << -82) & ~0;
        decryptedCacheSize = (524288 >>> 15 | 524288 << ~15 + 1) & ~0;
        encryptedStringCount = Integer.reverse(134217728);

        site0Long = Long.reverse(6180876355187927592L);
        site0IntA = Integer.reverse(-1342177280);
        site0IntB = Integer.reverse(-1);

        noClassCount = Integer.reverse(0);

        site1LongA = Long.reverse(5892645979036215848L);
        site1LongB = Long.reverse(288230376151711744L);
        site1Int = Integer.reverse(1879048192);

        noClassCount2 = Integer.reverse(0);

        site2Long = Long.reverse(6180876355187927592L);
        site2IntA = Integer.reverse(-268435456);
        site2IntB = (-1 >>> 78 | -1 << ~78 + 1) & ~0;

        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];

        initStrings();

        getServersHandle = MethodLookup.findMethod(ProxyServer.class,
                stringSite0(site0IntA & site0IntB, site0Long),
                new Class[noClassCount]);
        if (getServersHandle == null) {
            getServersHandle = MethodLookup.findMethod(ProxyServer.class,
                    stringSite1(site1Int, site1LongA ^ site1LongB),
                    new Class[noClassCount2]);
        }
        if (getServersHandle == null) {
            throw new IllegalArgumentException(
                    stringSite2(site2IntA & site2IntB, site2Long)
            );
        }
    }

    private static void initStrings() {
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            keySeed = 1465475243472020362L;
            long key = keySeed ^ 0x76C2A13C44F06516L;
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 48, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 48, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 48, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 48, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 48, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 48, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the encrypted string at the given index; the call-site bootstrap looks this method up by name.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x0000000000000020L ^ 0x76C2A13C44F06516L;
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder()
                            .decode(encryptedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType siteType) {
        MethodHandle delegate;
        try {
            MethodHandle calculate = lookup.findStatic(BungeeLoginBootstrap.class,
                    (new String(new byte[]{97},
                            StandardCharsets.UTF_8)),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 27, 66),
                            BungeeLoginBootstrap.class.getClassLoader()));
            delegate = calculate.asType(siteType);
            return new MutableCallSite(delegate);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 27, 70) + siteName + StringDecoder7.B("", (byte) 27, 66) + siteType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeLoginBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringCallType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String stringSite1(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite15(int key, long seed) {
        CallSiteLinkage cache = CallSiteLinkage.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cache = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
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
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
