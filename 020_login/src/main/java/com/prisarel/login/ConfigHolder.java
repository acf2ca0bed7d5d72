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

public abstract class ConfigHolder implements LoaderBootstrap,
        DelegatingPlugin,
        MessageSink {

    private final BungeeLoader loader;
    private final ProxyPluginBridge eventHandler;
    private final PluginLogger settings;
    private boolean running = ConfigHolder.initialRunning != 0;
    private static Method proxyServersMethod;

    final CallSiteResolver core;

    private static String[] decodedStrings;

    public ConfigHolder(BungeeLoader loader, String serverName, ResourceVerifier resourceVerifier) {
        this.loader = loader;
        this.eventHandler = new ProxyPluginBridge(this);
        this.core = new CallSiteResolver(serverName, loader.getVersion(), resourceVerifier, this);
        this.settings = new LoggerAdapter(loader.getLogger());
    }

    protected abstract FileNameProvider[] getCommandClasses();

    public BungeeLoader getLoader() {
        return this.loader;
    }

    public PluginMessageHandler3 getMessageHandler() {
        return (PluginMessageHandler3) this.core.getService();
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    @Override
    public PluginLogger getLogger() {
        return this.settings;
    }

    @Override
    public String getVersionName() {
        return this.core.serverName;
    }

    @Override
    public AccountService getSettings() {
        return this.eventHandler;
    }

    public ProxyServer getProxy() {
        return this.loader.getProxy();
    }

    @Override
    public File getFile() {
        return this.loader.getDataFolder();
    }

    @Override
    public void reload() {
        this.running = reloadFlag != 0;
        PluginUnloader.unloadPlugin(this.loader);
    }

    @Override
    public boolean isEnabled() {
        return this.running;
    }

    @Override
    public TaskScheduler setEnabled(boolean b) {
        return this.getCoreByFlag(b);
    }

    @Override
    public Object getPlugin() {
        return this.getLoader();
    }

    public BungeeTaskScheduler getCoreByFlag(boolean b) {
        return (BungeeTaskScheduler) this.core.selectHandler(b);
    }

    @Nullable
    public Map<String, ServerInfo> getServers() {
        return (Map<String, ServerInfo>) ReflectionHelper.invokeInstanceSafely(ConfigHolder.proxyServersMethod, this.getProxy(), new Object[ConfigHolder.emptyArgCount]);
    }

    protected void onInit() {
        if (this.core.isPending()) {
            this.core.getSession().onInit();
        }
    }

    public void load() {
        this.running = loadFlag != 0;
        this.core.startPlugin();
    }

    public void enable() {
        this.core.connect();
    }

    public void disable() {
        this.core.shutdown();
        this.running = disabledFlag != 0;
    }

    protected void onStart() {
        if (this.core.isPending()) {
            this.core.getSession().onStart();
        }
    }

    protected void onStop() {
        if (this.core.isPending()) {
            this.core.getSession().onStop();
        }
    }

    protected void onReload() {
        if (this.core.isPending()) {
            this.core.getSession().onReload();
        }
    }

    @Override
    public CallSiteResolver getDelegate() {
        return this.core;
    }

    @Override
    public String getPrefix() {
        return this.core.pluginVersion;
    }

    @Override
    public PacketCodec getServer() {
        return this.getMessageHandler();
    }

    @Override
    public Object getOption(int n) {
        switch (n) {
            case 0: {
                final Map<String, InetSocketAddress> map = new HashMap<String, InetSocketAddress>();
                try {
                    final ConfigFileReader configFileReader = new ConfigFileReader(new File(this.getFile().getParentFile().getParentFile(), linkedString3(ConfigHolder.ENCODED_KEY_INDEX, ConfigHolder.fileKey ^ ConfigHolder.fileSeed)));
                    for (final String name : configFileReader.getKeys(linkedString4(ConfigHolder.listKeyIndex, ConfigHolder.listKey ^ ConfigHolder.listKeySeed))) {
                        final String entry = configFileReader.getString(linkedString5(ConfigHolder.separatorKeyIndex, ConfigHolder.separatorKey ^ ConfigHolder.separatorSeed) + name + linkedString6(ConfigHolder.suffixKeyIndex & ConfigHolder.suffixKeyMask, ConfigHolder.suffixKeySeed));
                        if (entry != null && !entry.isEmpty()) {
                            final String[] parts = entry.split(linkedString7(ConfigHolder.splitKeyIndex, ConfigHolder.splitKey ^ ConfigHolder.splitKeySeed));
                            final String host = parts[ConfigHolder.hostIndex];
                            final int port = (parts.length > ConfigHolder.minPortParts) ? MemoryFormatter.parseIntegerOrDefault(parts[ConfigHolder.portIndex], Integer.valueOf(ConfigHolder.defaultPort)).intValue() : ConfigHolder.noPortValue;
                            map.put(name, new InetSocketAddress(host, port));
                        }
                    }
                } catch (Throwable t) {
                    return linkedString8(ConfigHolder.errorIndex & ConfigHolder.errorMask, ConfigHolder.errorKey);
                }
                final StringBuilder sb = new StringBuilder();
                for (final InetSocketAddress inetSocketAddress : map.values()) {
                    int masked;
                    String hostAddress;
                    if (!inetSocketAddress.isUnresolved()) {
                        final InetAddress address = inetSocketAddress.getAddress();
                        masked = (address.isLoopbackAddress() || address.isAnyLocalAddress() || IpNetworkMatcher.ANY_IPV4.contains(address) || IpNetworkMatcher.ANY_IPV6.contains(address) || IpNetworkMatcher.LOOPBACK.contains(address)) ? ConfigHolder.internalCode : ConfigHolder.externalCode;
                        hostAddress = address.getHostAddress();
                    } else {
                        masked = ConfigHolder.hostnameCode;
                        hostAddress = inetSocketAddress.getHostName();
                        if (hostAddress == null) {
                            masked = ConfigHolder.nullHostCode;
                        } else {
                            try {
                                hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                            } catch (UnknownHostException ex) {
                                masked = ConfigHolder.unknownHostCode;
                            }
                        }
                    }
                    if (sb.length() > 0) {
                        sb.append(linkedString9(ConfigHolder.joinIndex & ConfigHolder.joinMask, ConfigHolder.joinKey));
                    }
                    if (masked != 0) {
                        sb.append(linkedString10(ConfigHolder.unresolvedIndex, ConfigHolder.unresolvedKey ^ ConfigHolder.unresolvedSeed));
                    } else {
                        sb.append(hostAddress);
                    }
                    sb.append(linkedString11(ConfigHolder.portSepIndex, ConfigHolder.portSepKey ^ ConfigHolder.portSepSeed));
                    sb.append(inetSocketAddress.getPort());
                }
                return sb.toString();
            }
            case 1: {
                try {
                    final Collection entries = (Collection) new ConfigFileReader(new File(this.getFile().getParentFile().getParentFile(), linkedString13(ConfigHolder.fileNameIndex & ConfigHolder.fileNameMask, ConfigHolder.fileNameKey))).getMapList(linkedString12(ConfigHolder.collectionKeyIndex, ConfigHolder.collectionKey ^ ConfigHolder.collectionSeed));
                    if (entries == null || entries.isEmpty()) {
                        return ConfigHolder.emptyCollectionCode;
                    }
                    final String value = (String) ((Map) entries.iterator().next()).get(linkedString14(ConfigHolder.mapKeyIndex & ConfigHolder.mapKeyMask, ConfigHolder.mapKeySeed));
                    if (value == null || value.isEmpty()) {
                        return ConfigHolder.emptyStringCode;
                    }
                    final String[] parts = value.split(linkedString15(ConfigHolder.secondSplitIndex, ConfigHolder.secondSplitKey ^ ConfigHolder.secondSplitSeed));
                    return (parts.length > ConfigHolder.minPartsCase1) ? MemoryFormatter.parseIntegerOrDefault(parts[ConfigHolder.valueIndex], Integer.valueOf(ConfigHolder.defaultPort2)).intValue() : ConfigHolder.fallbackCode;
                } catch (Throwable t) {
                    return ConfigHolder.failedCode;
                }
            }
            default: {
                return null;
            }
        }
    }

    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // binds the call site to the static string decryption method "a"
            return new MutableCallSite(lookup.findStatic(ConfigHolder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 53, 67), ConfigHolder.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 53, 69) + s + StringDecoder7.E("", (byte) 53, 69) + methodType.toString(), ex);
        }
    }

    // Looked up by its name "a" in bootstrapCallSite.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 0x27L ^ 0x3f6dcdb22f6e2ad6L;
        if (ConfigHolder.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 77, 65));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            ConfigHolder.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ConfigHolder.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ConfigHolder.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException throwFunction(final Throwable t) throws T {
        throw (T)t;
    }

    private static int nullHostCode;
    private static long errorKey;
    private static int listKeyIndex;
    private static int separatorKeyIndex;
    private static int illegalArgMask;
    private static int mapKeyIndex;
    private static int fileNameIndex;
    private static int fileNameMask;
    private static long mapKeySeed;
    private static int initialRunning;
    private static int secondSplitIndex;
    private static int unresolvedIndex;
    private static long secondSplitSeed;
    private static int secondLookupCount;
    private static int encodedStringCount;
    private static long suffixKeySeed;
    private static long collectionSeed;
    private static int disabledFlag;
    private static int suffixKeyMask;
    private static int failedCode;
    private static int externalCode;
    private static int emptyArgCount;
    private static int emptyStringCode;
    private static int valueIndex;
    private static long fileNameKey;
    private static int decodedStringCount;
    private static long secondLookupKey;
    private static long secondLookupSeed;
    private static String[] encryptedStrings;
    private static int collectionKeyIndex;
    private static int minPortParts;
    private static long fileSeed;
    private static int emptyCollectionCode;
    private static long unresolvedKey;
    private static int secondLookupIndex;
    private static long methodNameSeed;
    private static int hostnameCode;
    private static long secondSplitKey;
    private static int unknownHostCode;
    private static long separatorSeed;
    private static int loadFlag;
    private static long separatorKey;
    private static int splitKeyIndex;
    private static int methodNameIndex;
    private static long desKeySeed;
    private static int internalCode;
    private static int joinIndex;
    private static int errorMask;
    private static long listKey;
    private static long methodNameKey;
    private static int mapKeyMask;
    private static int portIndex;
    private static long collectionKey;
    private static long listKeySeed;
    private static int hostIndex;
    private static long splitKey;
    private static int defaultPort2;
    private static int portSepIndex;
    private static int minPartsCase1;
    private static long unresolvedSeed;
    private static int emptyClassCount;
    private static int noPortValue;
    private static int suffixKeyIndex;
    private static long portSepSeed;
    private static int fallbackCode;
    private static long splitKeySeed;
    private static int ENCODED_KEY_INDEX;
    private static int illegalArgIndex;
    private static long illegalArgKey;
    private static int joinMask;
    private static int defaultPort;
    private static int errorIndex;
    private static long joinKey;
    private static long fileKey;
    private static long portSepKey;
    private static int reloadFlag;

    static {
        initialRunning = Integer.reverse(Integer.MIN_VALUE);
        loadFlag = Integer.reverse(Integer.MIN_VALUE);
        ConfigHolder.disabledFlag = (0 >>> 143 | 0 << -143);
        reloadFlag = (0 >>> 229 | 0 << ~229 + 1);
        ConfigHolder.ENCODED_KEY_INDEX = (0 >>> 18 | 0 << -18);
        fileKey = Long.reverse(-2034029006255531199L);
        fileSeed = Long.reverse(-2017612633061982208L);
        listKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        listKey = Long.reverse(-2034029006255531199L);
        listKeySeed = Long.reverse(-2017612633061982208L);
        separatorKeyIndex = (262144 >>> 145 | 262144 << -145);
        separatorKey = Long.reverse(-2034029006255531199L);
        separatorSeed = Long.reverse(-2017612633061982208L);
        suffixKeyIndex = (3145728 >>> 84 | 3145728 << ~84 + 1);
        suffixKeyMask = ((-1 >>> 148 | -1 << -148) & ~0);
        suffixKeySeed = Long.reverse(560044379109874497L);
        splitKeyIndex = (4 >>> 64 | 4 << -64);
        splitKey = Long.reverse(-2034029006255531199L);
        splitKeySeed = Long.reverse(-2017612633061982208L);
        hostIndex = ((0 >>> 179 | 0 << -179) & ~0);
        minPortParts = Integer.reverse(Integer.MIN_VALUE);
        portIndex = Integer.reverse(Integer.MIN_VALUE);
        defaultPort = Integer.reverse(0);
        noPortValue = Integer.reverse(0);
        errorIndex = ((81920 >>> 110 | 81920 << -110) & ~0);
        errorMask = (-1 >>> 46 | -1 << ~46 + 1);
        errorKey = Long.reverse(560044379109874497L);
        internalCode = ((32768 >>> 239 | 32768 << ~239 + 1) & ~0);
        externalCode = Integer.reverse(0);
        hostnameCode = ((0 >>> 228 | 0 << -228) & ~0);
        nullHostCode = Integer.reverse(Integer.MIN_VALUE);
        unknownHostCode = ((Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1) & ~0);
        joinIndex = ((3145728 >>> 243 | 3145728 << -243) & ~0);
        joinMask = ((-1 >>> 224 | -1 << -224) & ~0);
        joinKey = Long.reverse(560044379109874497L);
        unresolvedIndex = (917504 >>> 209 | 917504 << ~209 + 1);
        unresolvedKey = Long.reverse(-2034029006255531199L);
        unresolvedSeed = Long.reverse(-2017612633061982208L);
        portSepIndex = Integer.reverse(268435456);
        portSepKey = Long.reverse(-2034029006255531199L);
        portSepSeed = Long.reverse(-2017612633061982208L);
        fileNameIndex = Integer.reverse(-1879048192);
        fileNameMask = ((-1 >>> 231 | -1 << -231) & ~0);
        fileNameKey = Long.reverse(560044379109874497L);
        collectionKeyIndex = Integer.reverse(1342177280);
        collectionKey = Long.reverse(-2034029006255531199L);
        collectionSeed = Long.reverse(-2017612633061982208L);
        emptyCollectionCode = ((0 >>> 203 | 0 << ~203 + 1) & ~0);
        mapKeyIndex = ((11534336 >>> 212 | 11534336 << -212) & ~0);
        mapKeyMask = ((-1 >>> 48 | -1 << -48) & ~0);
        mapKeySeed = Long.reverse(560044379109874497L);
        emptyStringCode = ((0 >>> 183 | 0 << -183) & ~0);
        secondSplitIndex = (6 >>> 255 | 6 << ~255 + 1);
        secondSplitKey = Long.reverse(-2034029006255531199L);
        secondSplitSeed = Long.reverse(-2017612633061982208L);
        minPartsCase1 = Integer.reverse(Integer.MIN_VALUE);
        valueIndex = (524288 >>> 243 | 524288 << -243);
        defaultPort2 = (0 >>> 248 | 0 << -248);
        fallbackCode = Integer.reverse(0);
        failedCode = Integer.reverse(0);
        emptyArgCount = Integer.reverse(0);
        decodedStringCount = Integer.reverse(134217728);
        encodedStringCount = (Integer.MIN_VALUE >>> 91 | Integer.MIN_VALUE << -91);
        methodNameIndex = Integer.reverse(-1342177280);
        methodNameKey = Long.reverse(-2034029006255531199L);
        methodNameSeed = Long.reverse(-2017612633061982208L);
        emptyClassCount = Integer.reverse(0);
        secondLookupIndex = (114688 >>> 141 | 114688 << -141);
        secondLookupKey = Long.reverse(-2034029006255531199L);
        secondLookupSeed = Long.reverse(-2017612633061982208L);
        secondLookupCount = Integer.reverse(0);
        illegalArgIndex = Integer.reverse(-268435456);
        illegalArgMask = ((-1 >>> 215 | -1 << -215) & ~0);
        illegalArgKey = Long.reverse(560044379109874497L);
        decodedStrings = new String[ConfigHolder.decodedStringCount];
        encryptedStrings = new String[ConfigHolder.encodedStringCount];
        try {
            ConfigHolder.desKeySeed = -9017839492254030905L;
            final long key = ConfigHolder.desKeySeed ^ 0x3f6dcdb22f6e2ad6L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int length = 1, j = 0; j < length; ++j) {
                switch (j) {
                    case 0: {
                        ConfigHolder.encryptedStrings[0] = StringDecoder7.F("", (byte)73, 70);
                        ConfigHolder.encryptedStrings[1] = StringDecoder7.D("", (byte)73, 68);
                        ConfigHolder.encryptedStrings[2] = StringDecoder7.C("", (byte)73, 67);
                        ConfigHolder.encryptedStrings[3] = StringDecoder7.D("", (byte)73, 68);
                        ConfigHolder.encryptedStrings[4] = StringDecoder7.C("", (byte)73, 67);
                        ConfigHolder.encryptedStrings[5] = StringDecoder7.A("", (byte)73, 65);
                        ConfigHolder.encryptedStrings[6] = StringDecoder7.E("", (byte)73, 69);
                        ConfigHolder.encryptedStrings[7] = StringDecoder7.F("", (byte)73, 70);
                        ConfigHolder.encryptedStrings[8] = StringDecoder7.E("", (byte)73, 69);
                        ConfigHolder.encryptedStrings[9] = StringDecoder7.D("", (byte)73, 68);
                        ConfigHolder.encryptedStrings[10] = StringDecoder7.B("", (byte)73, 66);
                        ConfigHolder.encryptedStrings[11] = StringDecoder7.B("", (byte)73, 66);
                        ConfigHolder.encryptedStrings[12] = StringDecoder7.F("", (byte)73, 70);
                        ConfigHolder.encryptedStrings[13] = StringDecoder7.A("", (byte)73, 65);
                        ConfigHolder.encryptedStrings[14] = StringDecoder7.D("", (byte)73, 68);
                        ConfigHolder.encryptedStrings[15] = StringDecoder7.C("", (byte)73, 67);
                        break;
                    }
                    case 1: {
                        ConfigHolder.encryptedStrings[0] = StringDecoder7.B("", (byte)73, 66);
                        ConfigHolder.encryptedStrings[1] = StringDecoder7.C("", (byte)73, 67);
                        ConfigHolder.encryptedStrings[2] = StringDecoder7.F("", (byte)73, 70);
                        ConfigHolder.encryptedStrings[3] = StringDecoder7.E("", (byte)73, 69);
                        ConfigHolder.encryptedStrings[4] = StringDecoder7.D("", (byte)73, 68);
                        ConfigHolder.encryptedStrings[5] = StringDecoder7.C("", (byte)73, 67);
                        ConfigHolder.encryptedStrings[6] = StringDecoder7.A("", (byte)73, 65);
                        ConfigHolder.encryptedStrings[7] = StringDecoder7.D("", (byte)73, 68);
                        ConfigHolder.encryptedStrings[8] = StringDecoder7.D("", (byte)73, 68);
                        ConfigHolder.encryptedStrings[9] = StringDecoder7.A("", (byte)73, 65);
                        ConfigHolder.encryptedStrings[10] = StringDecoder7.E("", (byte)73, 69);
                        ConfigHolder.encryptedStrings[11] = StringDecoder7.C("", (byte)73, 67);
                        ConfigHolder.encryptedStrings[12] = StringDecoder7.A("", (byte)73, 65);
                        ConfigHolder.encryptedStrings[13] = StringDecoder7.C("", (byte)73, 67);
                        ConfigHolder.encryptedStrings[14] = StringDecoder7.D("", (byte)73, 68);
                        ConfigHolder.encryptedStrings[15] = StringDecoder7.D("", (byte)73, 68);
                        break;
                    }
                    case 2: {
                        ConfigHolder.encryptedStrings[0] = StringDecoder7.D("", (byte)73, 68);
                        break;
                    }
                    case 4: {
                        ConfigHolder.encryptedStrings[0] = StringDecoder7.D("", (byte)73, 68);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw throwFunction(t);
        }
        ConfigHolder.proxyServersMethod = ReflectionHelper.findDeclaredMethod(ProxyServer.class, linkedString0(ConfigHolder.methodNameIndex, ConfigHolder.methodNameKey ^ ConfigHolder.methodNameSeed), new Class[ConfigHolder.emptyClassCount]);
        if (ConfigHolder.proxyServersMethod == null) {
            ConfigHolder.proxyServersMethod = ReflectionHelper.findDeclaredMethod(ProxyServer.class, linkedString1(ConfigHolder.secondLookupIndex, ConfigHolder.secondLookupKey ^ ConfigHolder.secondLookupSeed), new Class[ConfigHolder.secondLookupCount]);
        }
        if (ConfigHolder.proxyServersMethod == null) {
            throw new IllegalArgumentException(linkedString2(ConfigHolder.illegalArgIndex & ConfigHolder.illegalArgMask, ConfigHolder.illegalArgKey));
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

    private static String linkedString0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle linkedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ConfigHolder.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString10(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString11(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString12(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString13(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString14(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString15(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
