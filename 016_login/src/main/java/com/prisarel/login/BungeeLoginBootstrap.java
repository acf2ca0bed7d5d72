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
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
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
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ListenerInfo;
import net.md_5.bungee.api.config.ServerInfo;

/**
 * Bungee-side bootstrap. It owns the LoginCore and supplies it with the proxy, logger, scheduler
 * and channel handler through the getters below.
 */
public class BungeeLoginBootstrap implements LoaderBootstrap, ChannelDispatcher, PluginDelegate {

    final LoginCore core;
    private final BungeeLoader bungeeLoader;
    private final EventHandler2 eventHandler;
    private final ConsoleLogger logSink;

    /**
     * Shift distances use only their low five bits. 243 & 31 = 19, so 2^19 >>> 19 = 1, and 2^19 <<
     * 13 overflows to 0. The flag is 1, so a new instance reports enabled.
     */
    private static int enabledFlag = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
    /**
     * 212 & 31 = 20, so 2^20 >>> 20 = 1, and the left shift by 12 overflows to 0. load() therefore
     * sets enabled to true.
     */
    private static int loadFlag = (1048576 >>> 212 | 1048576 << -212) & ~0;
    /**
     * Always 0, so disable() leaves enabled false.
     */
    private static int disableFlag = 0 >>> 142 | 0 << -142;

    private boolean enabled = BungeeLoginBootstrap.enabledFlag != 0;

    private static int taskCount;
    private static int reloadFlag;
    private static int localAddressCode;
    private static int publicAddressCode;
    private static int unresolvedCode;
    private static int nullHostCode;
    private static int unknownHostCode;
    private static int entrySeparatorIndex;
    private static long entrySeparatorKey;
    private static int hiddenAddressIndex;
    private static long hiddenAddressKey;
    private static int portSeparatorIndex;
    private static int portSeparatorMask;
    private static long portSeparatorKey;
    private static int defaultListenerPort;
    private static int defaultPort;
    private static int emptyArgCount;
    private static int stringArrayLength;
    private static int cipherArrayLength;
    private static int serversNameIndex;
    private static long serversNameKey;
    private static long serversNameMask;
    private static int serversParamCount;
    private static int fallbackNameIndex;
    private static long fallbackNameKey;
    private static long fallbackNameMask;
    private static int fallbackParamCount;
    private static int errorIndex;
    private static int errorIndexMask;
    private static long errorKey;
    private static long tableSeed;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static Method getServersMethod;

    static {
        // Every int below reduces to a small constant the same way: taskCount 0, localAddressCode
        // 1, publicAddressCode 0, unresolvedCode 0.
        taskCount = (0 >>> 36 | 0 << -36) & ~0;
        reloadFlag = Integer.reverse(0);
        localAddressCode = (262144 >>> 178 | 262144 << ~178 + 1) & ~0;
        publicAddressCode = (0 >>> 84 | 0 << ~84 + 1) & ~0;
        unresolvedCode = Integer.reverse(0);
        // Integer.reverse(MIN_VALUE) = 1. Null and unknown hosts therefore share code 1 with local
        // addresses, and all of them are written as the placeholder.
        nullHostCode = Integer.reverse(Integer.MIN_VALUE);
        unknownHostCode = Integer.reverse(Integer.MIN_VALUE);
        // Slot indices: the entry separator reads slot 0 and the placeholder reads slot 1.
        entrySeparatorIndex = (0 >>> 105 | 0 << -105) & ~0;
        entrySeparatorKey = Long.reverse(2147772645216329196L);
        hiddenAddressIndex = Integer.reverse(Integer.MIN_VALUE);
        hiddenAddressKey = Long.reverse(2147772645216329196L);
        // reverse(2^30) = 2 and the mask is -1, so 2 & -1 = 2 and the port separator reads slot 2.
        portSeparatorIndex = Integer.reverse(1073741824);
        portSeparatorMask = Integer.reverse(-1);
        portSeparatorKey = Long.reverse(2147772645216329196L);
        // Both ports are 0, so every "no listener port" result in getSlot is 0.
        defaultListenerPort = 0 >>> 146 | 0 << -146;
        defaultPort = 0 >>> 255 | 0 << ~255 + 1;
        emptyArgCount = 0 >>> 5 | 0 << -5;
        // 0x60000000 reversed is 6. 96 >>> 4 is also 6, and its left-shifted half overflows. Both
        // tables therefore have six slots.
        stringArrayLength = Integer.reverse(1610612736);
        cipherArrayLength = (96 >>> 68 | 96 << ~68 + 1) & ~0;
        // 3072 >>> 10 = 3, so the first method name is slot 3. fallbackNameIndex works out to 4
        // and errorIndex to 5, since errorIndexMask is -1.
        serversNameIndex = 3072 >>> 42 | 3072 << -42;
        serversNameKey = Long.reverse(4741846030581734892L);
        serversNameMask = Long.reverse(6629298651489370112L);
        serversParamCount = Integer.reverse(0);
        fallbackNameIndex = (2097152 >>> 19 | 2097152 << -19) & ~0;
        fallbackNameKey = Long.reverse(4741846030581734892L);
        fallbackNameMask = Long.reverse(6629298651489370112L);
        fallbackParamCount = Integer.reverse(0);
        errorIndex = Integer.reverse(-1610612736);
        errorIndexMask = -1 >>> 158 | -1 << -158;
        errorKey = Long.reverse(2147772645216329196L);
        // Both tables must be allocated and filled before the first decrypting call below. Keep
        // these lines ahead of the method lookup.
        decodedStrings = new String[stringArrayLength];
        encodedStrings = new String[cipherArrayLength];
        initEncodedStrings();
        // Zero-length parameter arrays: the looked-up method takes no arguments.
        getServersMethod = ReflectUtil.findMethod(ProxyServer.class,
                serversMethodName(serversNameIndex, serversNameKey ^ serversNameMask), new Class[serversParamCount]);
        // Second candidate name, tried only when the first is absent from ProxyServer.
        if (getServersMethod == null) {
            getServersMethod = ReflectUtil.findMethod(ProxyServer.class,
                    fallbackServersMethodName(fallbackNameIndex, fallbackNameKey ^ fallbackNameMask),
                    new Class[fallbackParamCount]);
        }
        // If neither name exists, class initialization fails and no instance can be created.
        if (getServersMethod == null) {
            throw new IllegalArgumentException(missingMethodMessage(errorIndex & errorIndexMask, errorKey));
        }
    }

    public void enable() {
        core.onEnable();
    }

    public void load() {
        // loadFlag is 1, so enabled is true before the core loads.
        enabled = loadFlag != 0;
        core.onLoad();
    }

    @Override
    public LoginCore delegate() {
        return this.core;
    }

    /**
     * core and logSink are still null when EventHandler2 receives this. logSink is still null
     * while LoginCore's constructor runs. Neither constructor may reach those fields through this.
     */
    public BungeeLoginBootstrap(BungeeLoader bungeeLoader, String version) {
        this.bungeeLoader = bungeeLoader;
        this.eventHandler = new EventHandler2(this);
        this.core = new LoginCore(
            version,
            bungeeLoader.getVersion(),
            this
        );
        logSink = new JavaLoggerAdapter(bungeeLoader.getLogger());
    }

    /**
     * The core shuts down while isEnabled() still returns true. The flag drops only afterwards.
     */
    public void disable() {
        core.onDisable();
        enabled = disableFlag != 0;
    }

    /**
     * Lifecycle hooks are forwarded only once the core reports ready. Calls made earlier are
     * dropped, not queued.
     */
    protected void onPluginDisable() {
        if (core.isReady()) {
            core.getLifecycle().onPluginDisable();
        }
    }

    @Override
    public String getVersion() {
        return core.version;
    }

    /**
     * taskCount is 0, so every call returns a new empty array.
     */
    protected DataFolderProvider[] createTasks() {
        return new LoginSettings[taskCount];
    }

    @Override
    public String getName3() {
        return core.label;
    }

    protected void onPluginLoad() {
        if (core.isReady()) {
            core.getLifecycle().onPluginLoad();
        }
    }

    public ProxyServer getProxyServer() {
        return bungeeLoader.getProxy();
    }

    @Override
    public ConsoleLogger getPlayerManager() {
        return logSink;
    }

    /**
     * Returns the loader itself, not the ProxyServer.
     */
    @Override
    public Object getPluginInstance() {
        return getScheduler();
    }

    /**
     * Throws ClassCastException if the core holds a channel handler of another type.
     */
    public BungeeChannelRegistrar getSettingsSection() {
        return (BungeeChannelRegistrar) core.getChannelHandler();
    }

    @Override
    public LoginBackend getCommandManager() {
        return eventHandler;
    }

    /**
     * Throws ClassCastException if the core's scheduler is not a BungeeTaskScheduler.
     */
    public BungeeTaskScheduler getCoreSession() {
        return (BungeeTaskScheduler) core.getTaskScheduler();
    }

    protected void onPluginReload() {
        if (core.isReady()) {
            core.getLifecycle().onPluginReload();
        }
    }

    @Override
    public File getCacheFolder() {
        return bungeeLoader.getDataFolder();
    }

    @Override
    public TaskScheduler getTaskRunner() {
        return getCoreSession();
    }

    @Override
    public FrameCodec getServer() {
        return getSettingsSection();
    }

    public BungeeLoader getScheduler() {
        return bungeeLoader;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Calls the reflectively found zero-argument accessor on the proxy. A null result makes
     * getSlot read the server list from the configuration adapter instead.
     */
    @Nullable
    public Map<String, ServerInfo> getServerMap() {
        return (Map<String, ServerInfo>) ReflectUtil.invokeOrNull(
                getServersMethod, getProxyServer(),
                new Object[emptyArgCount]
        );
    }

    @Override
    public void reload() {
        // reloadFlag is 0, so the instance reports disabled before the plugin is unloaded.
        enabled = reloadFlag != 0;
        PluginUnloader.unloadPlugin(bungeeLoader);
    }

    @Override
    public String toString() {
        return core.toString();
    }

    /**
     * Bit 0 returns a text list of backend addresses and ports. Bit 1 returns one listener port.
     * Any other bit returns null.
     */
    @Override
    public Object getSlot(int bit) {

        switch (bit) {
            case 0:
                Map<String, ServerInfo> serverMap = getServerMap();
                // No map from the accessor: the configuration is reloaded and its server list is
                // read instead.
                if (serverMap == null) {
                    ConfigurationAdapter configurationAdapter =
                            bungeeLoader.getProxy().getConfigurationAdapter();
                    configurationAdapter.load();
                    serverMap = configurationAdapter.getServers();
                }
                StringBuilder builder = new StringBuilder();
                for (ServerInfo serverInfo : serverMap.values()) {
                    InetSocketAddress inetSocketAddress;
                    // ServerInfo builds without getAddress() throw NoSuchMethodError. That entry
                    // then falls back to getSocketAddress(), and entries that are not
                    // InetSocketAddress are skipped entirely.
                    try {
                        inetSocketAddress = serverInfo.getAddress();
                    } catch (NoSuchMethodError e) {
                        SocketAddress socketAddress = serverInfo.getSocketAddress();
                        if (!(socketAddress instanceof InetSocketAddress)) {
                            continue;
                        }
                        inetSocketAddress = (InetSocketAddress) socketAddress;
                    }

                    int addressType;
                    String serverAddress;
                    if (!inetSocketAddress.isUnresolved()) {
                        InetAddress inetAddress = inetSocketAddress.getAddress();
                        // Loopback, wildcard and CidrRange matches get code 1 and are hidden.
                        // Every other resolved address gets code 0 and is written as its literal
                        // host address.
                        if (inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress() ||
                                CidrRange.ANY_IPV4.matches(inetAddress) ||
                                CidrRange.ANY_IPV6.matches(inetAddress) ||
                                CidrRange.LOCAL.matches(inetAddress)) {
                            addressType = localAddressCode;
                        } else {
                            addressType = publicAddressCode;
                        }
                        serverAddress = inetAddress.getHostAddress();
                    } else {
                        // Unresolved entries start at code 0. A name that resolves is written as
                        // the resolved address, with no local-range check.
                        addressType = unresolvedCode;
                        String hostString = inetSocketAddress.getHostName();
                        if (hostString != null) {
                            // Name resolution may block on DNS for each unresolved server.
                            try {
                                serverAddress = InetAddress.getByName(hostString).getHostAddress();
                            } catch (UnknownHostException e) {
                                // Resolution failed: the raw name is kept, but code 1 means the
                                // placeholder is written instead.
                                serverAddress = hostString;
                                addressType = unknownHostCode;
                            }
                        } else {
                            // A null host name also ends as the placeholder, so the null is never
                            // appended.
                            serverAddress = hostString;
                            addressType = nullHostCode;
                        }
                    }
                    // The entry separator goes only between entries, and an empty map yields "".
                    // Shape per entry: address-or-placeholder, port separator, port.
                    if (builder.length() > 0) {
                        builder.append(entrySeparator(entrySeparatorIndex, entrySeparatorKey));
                    }
                    // Any nonzero code hides the address. The port is written in every case.
                    if (addressType != 0) {
                        builder.append(hiddenAddress(hiddenAddressIndex, hiddenAddressKey));
                    } else {
                        builder.append(serverAddress);
                    }
                    builder.append(portSeparator(portSeparatorIndex & portSeparatorMask, portSeparatorKey));
                    builder.append(inetSocketAddress.getPort());
                }
                return builder.toString();
            case 1:
                Collection<ListenerInfo> listenerInfoList = getProxyServer().getConfig().getListeners();
                // A null collection and a collection with no InetSocketAddress listener both yield
                // 0.
                if (listenerInfoList == null) {
                    return defaultListenerPort;
                }
                // Only the first listener bound to an InetSocketAddress counts. Iteration order is
                // that of the returned collection.
                return listenerInfoList.stream()
                        .filter(o -> o.getSocketAddress() instanceof InetSocketAddress)
                        .findFirst().map(listenerInfo ->
                                ((InetSocketAddress) listenerInfo.getSocketAddress()).getPort()
                                ).orElse(defaultPort);
            default:
                return null;
        }
    }

    protected void onPluginUnload() {
        if (core.isReady()) {
            core.getLifecycle().onPluginUnload();
        }
    }

    // Decrypts and caches the string at the given index; linked by name from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key derivation: the seed is XORed with two constants. Its eight bytes, most significant
        // first, then become the DESKeySpec key material.
        long key = seed ^ 0x3aL ^ 0x65f45f99ff393140L;
        // Once a slot holds text, later calls return it without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (67 + 2), (byte) (32 + 51),
                        (byte) (9 + 38), (byte) (15 + 52), (byte) (30 + 36), (byte) (36 + 31), 47, (byte) (49 + 31),
                        (byte) (45 + 30), (byte) (17 + 50), (byte) (13 + 70), (byte) (37 + 16), (byte) (41 + 39),
                        (byte) (72 + 25), (byte) (33 + 67), (byte) (98 + 2), (byte) (72 + 33), (byte) (68 + 42), 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (50 + 18), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures become unchecked, so callers need not declare them.
                throw new RuntimeException(StringDecoder7.A("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u04a8\u049b\u0485\u04b1\u0494\u0493\u04b4\u04a3\u04a1\u0485\u04a9\u04b3\u04bb\u04b7",
                        (byte) 44, 65));
            }
            // Byte i is (key << 8i) >>> 56, which covers bits 63-8i down to 56-8i. For i = 0 that
            // is the top byte, and for i = 7 the lowest.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills the ciphertext slots that a() reads. This must run before any a() call, or a() decodes
     * a null entry.
     */
    private static void initEncodedStrings() {
        try {
            tableSeed = 4015475936711832450L;
            long key = tableSeed ^ 0x65f45f99ff393140L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (17 + 52), (byte) (71 + 12),
                    (byte) (23 + 24), 67, (byte) (38 + 28), (byte) (59 + 8), (byte) (17 + 30), (byte) (15 + 65),
                    (byte) (38 + 37), (byte) (52 + 15), (byte) (63 + 20), (byte) (19 + 34), (byte) (60 + 20),
                    (byte) (54 + 43), (byte) (38 + 62), (byte) (37 + 63), (byte) (5 + 100), (byte) (92 + 18),
                    (byte) (25 + 78)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (60 + 9),
                    (byte) (71 + 12)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u013a\u011a\u0144\u0127\u0124\u0150\u014b\u013f\u0159\u0143\u0154\u011f",
                                (byte) 44, 66);
                        encodedStrings[1] = StringDecoder7.B("\u0102\u0140\u0122\u014f\u0145\u0141\u0112\u0124\u0134\u0159\u0136\u011f",
                                (byte) 44, 66);
                        encodedStrings[2] = StringDecoder7.D("\u048c\u049f\u0494\u04ab\u046f\u0498\u04a6\u046b\u04ab\u04b7\u0477\u0481",
                                (byte) 44, 68);
                        encodedStrings[3] = StringDecoder7.F("\u052f\u0554\u0555\u055d\u055c\u0543\u051f\u0552\u053a\u0557\u0556\u056d\u053f\u0569\u056c\u0548\u055d\u0561\u0552\u056a\u0550\u054e\u053b\u053c",
                                (byte) 44, 70);
                        encodedStrings[4] = StringDecoder7.E("\u052f\u0554\u0555\u055d\u055c\u0543\u051f\u0552\u053a\u0557\u0557\u0557\u052a\u055a\u053a\u0558\u0570\u054d\u0571\u0552\u052c\u054e\u053b\u053c",
                                (byte) 44, 69);
                        encodedStrings[5] = StringDecoder7.B("\u014f\u011e\u0126\u0152\u012d\u0124\u0120\u012d\u010e\u0157\u0126\u0150\u0156\u0135\u0157\u0152\u013d\u0151\u015a\u0136\u0142\u011b\u0140\u0121\u015d\u0151\u0144\u011d\u0139\u013e\u014f\u012f\u014f\u016d\u0144\u0152\u0134\u0160\u0142\u014b\u0173\u0178\u0178\u0137\u017a\u0154\u015d\u015f\u0159\u0139\u014c\u0178\u0184\u0153\u014f\u0139\u0167\u017d\u016b\u0187\u018b\u015a\u0148\u0186\u016b\u0147\u0192\u016c\u0150\u0185\u0156\u0151\u0176\u0182\u0156\u0153\u018f\u018a\u0156\u0170\u019f\u018e\u015d\u0193\u019f\u016e\u0172\u019a\u01a3\u0168\u0168\u0174\u0181\u0195\u0164\u017f",
                                (byte) 44, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u011f\u0145\u014f\u010e\u0132\u0112\u012f\u0124\u0134\u0131\u0150\u011f",
                                (byte) 44, 65);
                        encodedStrings[1] = StringDecoder7.A("\u0145\u010c\u010a\u012c\u012f\u0156\u0146\u0156\u0134\u0156\u011a\u012a\u0126\u0115\u013a\u012f\u0129\u0139\u012f\u0142\u015e\u012d\u012a\u012b",
                                (byte) 44, 65);
                        encodedStrings[2] = StringDecoder7.A("\u0123\u0123\u012b\u0148\u0122\u0113\u0120\u0137\u0145\u0135\u0144\u011f",
                                (byte) 44, 65);
                        encodedStrings[3] = StringDecoder7.F("\u052f\u0554\u0555\u055d\u055c\u0543\u051f\u0552\u053a\u0557\u0555\u0522\u053b\u0526\u0563\u055d\u0541\u056f\u0543\u054b\u0527\u0550\u055f\u054c\u0558\u0559\u0563\u0564\u0555\u0553\u054b\u0579",
                                (byte) 44, 70);
                        encodedStrings[4] = StringDecoder7.B("\u011e\u0143\u0144\u014c\u014b\u0132\u010e\u0141\u0129\u0146\u0146\u0115\u0124\u014d\u0116\u0117\u0134\u013c\u013f\u011d\u0164\u0163\u012a\u012b",
                                (byte) 44, 66);
                        encodedStrings[5] = StringDecoder7.C("\u04b1\u0480\u0488\u04b4\u048f\u0486\u0482\u048f\u0470\u04b9\u0488\u04b2\u04b8\u0497\u04b9\u04b4\u049f\u04b3\u04bc\u0498\u04a4\u047d\u04a2\u0483\u04bf\u04b3\u04a6\u047f\u049b\u04a0\u04b1\u0491\u04b1\u04cf\u04a6\u04b4\u0496\u04c2\u04a4\u04ad\u04d5\u04da\u04da\u0499\u04dc\u04b6\u04bf\u04c1\u04bb\u049b\u04ae\u04da\u04e6\u04b5\u04b1\u049b\u04c9\u04df\u04cd\u04e9\u04ed\u04bc\u04aa\u04e8\u04cd\u04a9\u04f4\u04ce\u04b2\u04e7\u04b8\u04b3\u04d8\u04e4\u04b8\u04b5\u04f1\u04ec\u04b8\u04d2\u0501\u04f0\u04bf\u04f5\u0501\u04d5\u04e9\u04f5\u04c6\u0507\u0508\u04da\u04da\u04cf\u04ca\u04f1\u04dd\u0504\u0504\u04f3\u0512\u04e6\u04d7\u0515\u04d6\u04fc\u04e8\u04e1",
                                (byte) 44, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0481\u0465\u04a4\u0475\u0476\u04a8\u0495\u04ae\u04ac\u046d\u0479\u04b0\u0492\u048a\u0495\u04b9\u049b\u04af\u04b7\u04ae\u04a7\u04b5\u048c\u048d",
                                (byte) 44, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u0151\u014b\u0122\u0132\u011c\u014b\u0148\u0157\u010a\u0148\u014e\u0124\u0154\u011c\u0152\u0133\u013a\u0149\u0140\u0158\u0121\u012d\u012a\u012b",
                                (byte) 44, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unwrapped.
            throw rethrow(thrown);
        }
    }

    // Call-site bootstrap; every site is linked to the string decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        // The target handle is adapted with asType to the requested call-site type, which is the
        // equality that site() checks. A lookup failure becomes a RuntimeException naming the site
        // and its type.
        try {
            return new MutableCallSite(lookup.findStatic(BungeeLoginBootstrap.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00fd\u011f\u0121\u0101\u0125\u0144\u013c\u0152\u013e\u010d\u014b\u0141\u014f\u0149\u0112\u0137\u0159\u0158\u0150\u0156\u0150\u0125",
                    (byte) 43, 65), BungeeLoginBootstrap.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0499\u04a6\u04a5\u0468\u04a8\u04a4\u049f\u04a8\u04b3\u04a2\u046f\u04ad\u04b1\u04aa\u04ad\u04b3\u0475\u0807\u07fa\u07e4\u0810\u07f3\u07f2\u0813\u0802\u0800\u07e4\u0808\u0812\u081a\u0816\u048f",
                    (byte) 43, 68) + s + StringDecoder7.B("\u010f", (byte) 43, 66)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked generic cast lets a checked Throwable escape without a throws clause. The
     * return type exists only so callers can write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the linked call site. The first caller links it and later callers reuse it. A
     * LinkageError raised while linking is cached too, and get() rethrows it on every later call.
     */
    private static String serversMethodName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape, so the argument types and
            // the String cast must stay as they are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable fa) {
            throw CallSiteLinkage.pass(fa);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle for bootstrap method c. A reflective lookup failure is stored
        // as a LinkageError and rethrown by get().
        CallSiteLinkage bh = CallSiteLinkage.cells.get(1);
        if(bh == null){
            try {
                bh = 
                CallSiteLinkage.keep(1,MethodHandles.lookup()
                .findStatic(BungeeLoginBootstrap.class,
                        "c",
                        bootstrapType()), 
                        null);
            } catch (ReflectiveOperationException e) {
                bh = 
                CallSiteLinkage.keep(1,null,
                    CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                bh = 
            CallSiteLinkage.keep(1, null, e);
        }
        }
        return (MethodHandle) bh.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] b = {MethodHandles.Lookup.class ,String.class,MethodType.class}; 
        return MethodType.methodType(Object.class,b); 
    }

    private static MethodType decryptSiteType() {
        Class<?>[] ct= {int.class, long.class};
        return MethodType.methodType(String.class,ct);
    }

    /**
     * Same pattern as serversMethodName, using cell 2. missingMethodMessage, entrySeparator,
     * hiddenAddress and portSeparator use cells 3 to 6 in order.
     */
    private static String fallbackServersMethodName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable fa) {
            throw CallSiteLinkage.pass(fa);
        }
    }

    private static String missingMethodMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable fa) {
            throw CallSiteLinkage.pass(fa);
        }
    }

    private static String entrySeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable fa) {
            throw CallSiteLinkage.pass(fa);
        }
    }

    private static String hiddenAddress(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable fa) {
            throw CallSiteLinkage.pass(fa);
        }
    }

    private static String portSeparator(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable fa) {
            throw CallSiteLinkage.pass(fa);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking. It lives in one of seven cells
     * shared by the static helpers; the array size must cover index 6.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells =
        new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever result was stored first. A thread that loses the race gets
         * the winner's entry, so every caller sees one value per cell.
         */
        static CallSiteLinkage keep(int bit,Object value, LinkageError error) {
            CallSiteLinkage result;
            cells.compareAndSet(bit, null, new CallSiteLinkage(value, error));
            result = cells.get(bit);
            return result;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type). The bootstrap must return a CallSite whose target type
         * equals that type. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            Object end = null;

            try {
                Object a = end = bootstrap.invokeWithArguments(args);
                if (!(a instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!(((CallSite) a).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return end;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            Object end = null;

            try {
                if ((!(bootstrap.type().parameterCount() < 2))
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    end = MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return end;
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype. If the cause already is
         * a LinkageError, it is returned unchanged.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError f;
            if ((!(e.getCause() instanceof LinkageError))) {
                f = new IncompatibleClassChangeError(e.getMessage());
            } else {
                return (LinkageError) e.getCause();
            }
            if (e instanceof IllegalAccessException) {
                f = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                f = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                f = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when present, otherwise the reflective
            // exception itself.
            f.initCause((e.getCause() == null) ?
            (e) : e.getCause());
            return f;
        }

        /**
         * Same unchecked rethrow as rethrow(). Callers write "throw pass(...)" so the compiler
         * sees the method end.
         */
        static <X extends Throwable> RuntimeException pass(Throwable a) throws X {
            throw (X) a;
        }
    }
}
