/*
 * Adapts a BungeeCord plugin loader to the shared PlatformCore. The constructor builds the
 * platform and the core, and the load, enable, disable and reload entry points forward to the core
 * while setting an enabled flag from static fields. The static initializer runs in a fixed order:
 * it fills the constants table, derives every index, seed and mask from that table, then allocates
 * and fills the encrypted string table. After that it resolves a ProxyServer method by reflection
 * so getServers can fetch the server map. Readable strings are recovered at run time through
 * lazily linked call sites that take an index and a long key.
 */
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
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

/**
 * Each instance holds its own loader, platform, core and enabled flag. Every static field is set
 * during class initialization, except decryptedStrings, which decryptString fills one slot at a
 * time.
 */
public class BungeeBootstrap implements LoaderBootstrap, PlatformPlugin<BungeeLoader> {
    static int featureCount;
    static int cacheKeyIndex;
    static long primaryNameMask;
    /**
     * Cache of decoded strings, sized from the same expression as encryptedStrings so the two
     * tables line up index for index; a null slot means that entry has not been decoded yet.
     */
    static String[] decryptedStrings;
    /**
     * Built by initConstants and read by the static initializer, decryptString and
     * initEncryptedStrings; it must be filled before any of them run.
     */
    static int[] constants;
    final BungeeProxyPlatform platform;
    static int initialEnabled;
    static int prefixIndex;
    /**
     * Starts from initialEnabled, which the static initializer sets before any instance exists.
     * load, disable and reload later overwrite it with their own static values, and only a
     * non-zero value counts as true.
     */
    boolean enabled = BungeeBootstrap.initialEnabled != 0;
    /**
     * The ProxyServer method found by the reflective lookup in the static initializer; getServers
     * invokes it on the current proxy.
     */
    static Method serverMapMethod;
    static int fallbackNameIndex;
    static long noDetailSeed;
    final PlatformCore core;
    static long separatorKey;
    static int trimEnd;
    static long prefixKey;
    static int primaryParamCount;
    static int separatorIndexLow;
    static long portSeparatorSeed;
    static int enabledAfterLoad;
    static int invokeArgCount;
    static long portSeparatorMask;
    static int primaryNameIndex;
    /**
     * Supplies the proxy, logger, data folder, plugin description and scheduler owner for every
     * delegating method.
     */
    final BungeeLoader loader;
    static int enabledAfterDisable;
    static int portSeparatorIndex;
    static long noDetailMask;
    static long suffixKey;
    /**
     * Base64 ciphertext for each string index, filled by initEncryptedStrings; decryptString reads
     * one slot per call.
     */
    static String[] encryptedStrings;
    static long fallbackNameMask;
    static int suffixIndex;
    static long fallbackNameSeed;
    /**
     * Each seed is XOR-ed with its matching mask before it is passed as a key, so the pair reaches
     * the string call site, not either field alone.
     */
    static long primaryNameSeed;
    static long cacheKeyMask;
    static int noDetailIndex;
    static int decryptedCount;
    static int encryptedCount;
    static long cacheKeySeed;
    static int fallbackParamCount;
    static int separatorIndexHigh;
    static long tableSeed;
    static int trimStart;
    static int enabledAfterShutdown;

    static {
        // This call must come first, because every line below reads the constants array and would
        // throw NullPointerException before it is filled.
        initConstants();
        // The expression a >>> b | a << -b is Integer.rotateRight(a, b), because Java masks int
        // shift counts to five bits. The variants below shift left by (n ^ constants[2]) +
        // constants[5] instead of -n.
        initialEnabled = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        enabledAfterLoad = (constants[3] >>> constants[4]
                | constants[3] << (constants[4] ^ constants[2]) + constants[5]) & constants[2];
        enabledAfterDisable = constants[6] >>> constants[7]
                | constants[6] << (constants[7] ^ constants[2]) + constants[5];
        // Integer.reverse mirrors the bit order. featureCount, enabledAfterShutdown,
        // invokeArgCount and fallbackParamCount all reverse constants[6], so all four hold the
        // same value.
        featureCount = Integer.reverse(constants[6]);
        enabledAfterShutdown = Integer.reverse(constants[6]);
        portSeparatorIndex = constants[6] >>> constants[8] | constants[6] << -constants[8];
        // Every seed below is the reverse of this same literal, and every mask is the reverse of
        // the next one. The fields therefore hold equal keys and differ only in their index, while
        // separatorKey, prefixKey and suffixKey share a third literal.
        portSeparatorSeed = Long.reverse(7537063699680087451L);
        portSeparatorMask = Long.reverse(-5044031582654955520L);
        trimStart = constants[6] >>> constants[9]
                | constants[6] << (constants[9] ^ constants[2]) + constants[5];
        trimEnd = (constants[10] >>> constants[11] | constants[10] << -constants[11]) & constants[2];
        invokeArgCount = Integer.reverse(constants[6]);
        // Integer.reverse(Integer.MIN_VALUE) is 1, because only the top bit is set and reversing
        // moves it to bit 0. toString ANDs this value with separatorIndexLow.
        separatorIndexHigh = Integer.reverse(Integer.MIN_VALUE);
        separatorIndexLow = Integer.reverse(constants[2]);
        separatorKey = Long.reverse(-3271575406009102949L);
        noDetailIndex = Integer.reverse(constants[12]);
        noDetailSeed = Long.reverse(7537063699680087451L);
        noDetailMask = Long.reverse(-5044031582654955520L);
        prefixIndex = constants[13] >>> constants[14]
                | constants[13] << (constants[14] ^ constants[2]) + constants[5];
        prefixKey = Long.reverse(-3271575406009102949L);
        suffixIndex = Integer.reverse(constants[15]);
        suffixKey = Long.reverse(-3271575406009102949L);
        decryptedCount = Integer.reverse(constants[16]);
        encryptedCount = Integer.reverse(constants[16]);
        primaryNameIndex = Integer.reverse(constants[17]);
        primaryNameSeed = Long.reverse(7537063699680087451L);
        primaryNameMask = Long.reverse(-5044031582654955520L);
        primaryParamCount = constants[6] >>> constants[18]
                | constants[6] << (constants[18] ^ constants[2]) + constants[5];
        fallbackNameIndex = Integer.reverse(constants[19]);
        fallbackNameSeed = Long.reverse(7537063699680087451L);
        fallbackNameMask = Long.reverse(-5044031582654955520L);
        fallbackParamCount = Integer.reverse(constants[6]);
        cacheKeyIndex = (constants[20] >>> constants[9] | constants[20] << -constants[9]) & constants[2];
        cacheKeySeed = Long.reverse(7537063699680087451L);
        cacheKeyMask = Long.reverse(-5044031582654955520L);
        // Both tables are sized before initEncryptedStrings writes into encryptedStrings. Running
        // that call first would hit a null array, and class initialization would fail.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come before the lookups below, because the string call sites decode their entries
        // from this table.
        initEncryptedStrings();
        // Resolve the proxy's server map accessor, trying a second method name if the first is missing
        serverMapMethod = ReflectionHelper.findMethodOrNull(ProxyServer.class,
                primaryLookupName(primaryNameIndex, primaryNameSeed ^ primaryNameMask), new Class[primaryParamCount]);
        // A null result from the first lookup triggers a second one, using another decoded name
        // and parameter count.
        if (serverMapMethod == null) {
            serverMapMethod = ReflectionHelper.findMethodOrNull(ProxyServer.class,
                    fallbackLookupName(fallbackNameIndex, fallbackNameSeed ^ fallbackNameMask),
                    new Class[fallbackParamCount]);
        }
        // Passes the resolved method to ArgumentChecker along with a decoded label. The method is
        // still null here only if both lookups returned null.
        ArgumentChecker.checkNotNull(cacheKey(cacheKeyIndex, cacheKeySeed ^ cacheKeyMask), serverMapMethod);
    }

    @Override
    public void sendInfo(String s) {
        // Logs at INFO level through the proxy's logger, not through the loader's logger that
        // getLog returns.
        loader.getProxy().getLogger().info(s);
    }

    public void load() {
        // The flag is set before the core loads, so it already holds its post-load value while
        // core.load runs, and it keeps that value even if core.load throws.
        enabled = enabledAfterLoad != 0;
        core.load();
    }

    @Override
    public PlatformCore getCore() {
        return core;
    }

    public void disable() {
        // The core is disabled first, and then every task the loader owns on the proxy scheduler
        // is cancelled. The flag changes last, so it keeps its earlier value if either step
        // throws.
        core.disable();
        loader.getProxy().getScheduler().cancel(loader);
        "".length();
        enabled = enabledAfterDisable != 0;
    }

    @Nullable
    public Map<String, ServerInfo> getServers() {
        // Invokes the reflectively found method on the proxy with invokeArgCount null arguments
        // and casts the result without a type check. Callers must handle null, as getEntry does.
        return (Map) ReflectionHelper.invokeQuietly(serverMapMethod, getProxy(), new Object[invokeArgCount]);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public PayloadSender<?> getChannelSender() {
        // Returns the same object as getChannelHandler, typed as the generic sender interface.
        return getChannelHandler();
    }

    // Decrypts (DES/CBC, key derived from the given long) and caches one entry of the string table
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Recovers the key bits by XOR-ing out two fixed values; this step runs on every call,
        // even when the slot is already cached.
        long keyBits = key ^ 0x5dL ^ 0x6154b222080edb90L;
        // Only the first call for an index decodes the string; later calls skip straight to the
        // cached value.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new cipher and key factory are created on each cache miss, and any failure to
                // obtain them becomes a RuntimeException with a decoded message.
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 34, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 34, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 34, 68));
            }
            "".length();
            if (((0x43 ^ 0x18 ^ (0xa1 ^ 0xbc) & ~(0x75 ^ 0x68)) & (0x45 ^ 0x29 ^ (0x55 ^ 0x62)
                    ^ -StringDecoder7.C("", (byte) 34, 67).length())) < 0) {
                return null;
            }
            // Key bytes are taken from the long. The first byte holds its top bits after an
            // unsigned right shift. Each later byte shifts the long left by position times the
            // array length before the same right shift, so each byte takes a further chunk of the
            // long.
            byte[] keyBytes = new byte[constants[0]];
            keyBytes[constants[6]] = (byte) (int) (keyBits >>> constants[21]);
            int position = constants[5];
            while (position < constants[0]) {
                keyBytes[position] = (byte) (int) (keyBits << position * constants[0] >>> constants[21]);
                position++;
                "".length();
                if (-StringDecoder7.C("", (byte) 34, 67).length()
                        > StringDecoder7.C("", (byte) 34, 67).length()) {
                    return null;
                }
            }
            // The IV is a fresh zero-filled array the same length as the key array, so the same
            // key and ciphertext always decrypt to the same text.
            cipher.init(constants[22], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[0]]));
            // Base64-decodes the stored slot, decrypts it and reads the bytes as UTF-8. A null
            // slot or bad padding throws here, and nothing is cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public SessionService getPlatform() {
        return platform;
    }

    @Override
    public Logger getLog() {
        return loader.getLogger();
    }

    public BungeeBootstrap(BungeeLoader loader, String name, Supplier<? extends DelegatingPlugin> supplier) {
        // The loader is stored before the platform is built, because BungeeProxyPlatform receives
        // this instance while core is still null.
        this.loader = loader;
        platform = new BungeeProxyPlatform(this);
        core = new PlatformCore(name, supplier, this);
        // initialize runs only after platform and core are both assigned, so anything it calls
        // back on this object sees all final fields set.
        core.initialize();
    }

    protected PluginDescriptor3[] createFeatures() {
        // Returns featureCount empty slots in an array whose runtime type is LibraryDescriptor[].
        // Storing any other PluginDescriptor3 in it throws ArrayStoreException.
        return new LibraryDescriptor[featureCount];
    }

    protected void onEnable() {
        // Forwards only once the core reports it is loaded; a hook that arrives earlier is dropped
        // without any signal, and the same guard applies in onReload, onDisable and onLoad.
        if (core.isLoaded()) {
            core.getLifecycleHandler().onEnable();
        }
    }

    @Override
    public Object getEntry(int type) {
        // Only type 0 is handled; any other value, a null map or an empty map returns null.
        if (type == 0) {
            Map map = getServers();
            if (map != null && !map.isEmpty()) {
                // Joins the ports of all servers, then trims the trailing separator
                StringBuilder builder = new StringBuilder();
                // Reads each server's address. When getAddress is absent at run time
                // (NoSuchMethodError), it falls back to getSocketAddress. A socket address that is
                // not an InetSocketAddress skips that server and adds nothing.
                for (ServerInfo info : (Collection<ServerInfo>) map.values()) {
                    InetSocketAddress address;
                    resolved: {
                        try {
                            address = info.getAddress();
                        } catch (NoSuchMethodError e) {
                            SocketAddress socketAddress = info.getSocketAddress();
                            if (socketAddress instanceof InetSocketAddress) {
                                address = (InetSocketAddress) socketAddress;
                                "".length();
                                if (((48 + 135 - 132 + 104 ^ 54 + 163 - 163 + 135) & (0x6a ^ 0xa ^ (0xd3 ^ 0x95)
                                        ^ -StringDecoder7.A("", (byte) 2, 65).length()))
                                        > StringDecoder7.C("", (byte) 2, 67).length()) {
                                    return null;
                                }
                                break resolved;
                            }
                            "".length();
                            if (null != null) {
                                return null;
                            }
                            continue;
                        }
                        "".length();
                        if (null != null) {
                            return null;
                        }
                    }
                    // Appends the port followed by a decoded separator. With servers on ports
                    // 25566 and 25567, the builder holds the first port, a separator, the second
                    // port, and then one more separator.
                    builder.append(address.getPort()).append(portSeparator(portSeparatorIndex,
                            portSeparatorSeed ^ portSeparatorMask));
                    "".length();
                    "".length();
                    if (null != null) {
                        return null;
                    }
                }
                // Removes trimStart characters from the front and trimEnd from the back. If every
                // server was skipped, the builder is empty and substring throws
                // StringIndexOutOfBoundsException unless both trims are zero.
                return builder.substring(trimStart, builder.length() - trimEnd);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Appends the core name, a decoded separator and the loader's version, then one of two
        // endings chosen by whether the core has platform info.
        StringBuilder builder = new StringBuilder().append(core.name)
                .append(versionSeparator(separatorIndexHigh & separatorIndexLow, separatorKey))
                .append(getVersion());
        String s;
        // When there is no platform info, a fixed decoded text is used; otherwise the platform
        // name is placed between a decoded prefix and a decoded suffix.
        if (core.getPlatformInfo() == null) {
            s = noDetailText(noDetailIndex, noDetailSeed ^ noDetailMask);
            "".length();
            if (-StringDecoder7.E("", (byte) 1, 69).length() > 0) {
                return null;
            }
        } else {
            s = String.valueOf(new StringBuilder().append(detailPrefix(prefixIndex, prefixKey))
                    .append(core.getPlatformInfo().getName())
                    .append(detailSuffix(suffixIndex, suffixKey)));
        }
        return String.valueOf(builder.append(s));
    }

    public BungeeScheduler getTaskScheduler() {
        // Casts the core's scheduler to BungeeScheduler. A core holding another scheduler type
        // throws ClassCastException here and in getScheduler.
        return (BungeeScheduler) core.getScheduler();
    }

    @Override
    public BungeeLoader getPlugin() {
        return loader;
    }

    public ProxyServer getProxy() {
        return loader.getProxy();
    }

    @Override
    public void reload() {
        // Sets the flag and then hands the loader to PluginUnloader; no core lifecycle method is
        // called on this path.
        enabled = enabledAfterShutdown != 0;
        PluginUnloader.unloadPlugin(loader);
    }

    @Override
    public File getDataFolder() {
        return loader.getDataFolder();
    }

    @Override
    public PlatformScheduler getScheduler() {
        return getTaskScheduler();
    }

    @Override
    public String getName() {
        return core.name;
    }

    protected void onReload() {
        if (core.isLoaded()) {
            core.getLifecycleHandler().onReload();
        }
    }

    public void enable() {
        core.enable();
    }

    @Override
    public String getVersion() {
        // Reads the version from the loader's plugin description on every call; toString relies on
        // it.
        return loader.getDescription().getVersion();
    }

    /**
     * Writes all 28 slots. Slots 2, 5, 22 and 23 are string lengths (slot 2 negated), so
     * StringDecoder7 must be usable before this runs. Slots 2 and 22 come from the same decoder
     * call, as do slots 5 and 23.
     */
    static void initConstants() {
        constants = new int[28];
        constants[0] = 0x73 ^ 0x7b;
        constants[1] = 43 + 152 - 146 + 114;
        constants[2] = -StringDecoder7.B("", (byte) 18, 66).length();
        constants[3] = ~0x7ec7 & 0x407ec7;
        constants[4] = 82 + 65 - -39 + 60;
        constants[5] = StringDecoder7.D("", (byte) 18, 68).length();
        constants[6] = (0xf6 ^ 0xc2) & ~(8 ^ 0x3c);
        constants[7] = 170 + 33 - 131 + 115;
        constants[8] = (0x31 ^ 0x5a) + (0x2c ^ 0x1e) - (0x1c ^ 0x29) + (48 + 26 - -54 + 5);
        constants[9] = (0x49 ^ 0x5e) + (0xb4 ^ 0xaf) - (0xd1 ^ 0xc3) + (197 + 101 - 189 + 112);
        constants[10] = ~0x331d & 0x1331d;
        constants[11] = 40 + 150 - 172 + 148 + (144 + 97 - 136 + 67) - (5 + 91 - -11 + 40) + (0x5b ^ 0x4a);
        constants[12] = -(~0x48 & 0x1dfa) & (~0x24e & 0x40001fff);
        constants[13] = ~0x481d & 0x600481d;
        constants[14] = (0x46 ^ 0x73) + (1 + 71 - 3 + 70) - (0x23 ^ 0xe) + (0x8e ^ 0x88);
        constants[15] = ~0x5a31 & 0x20005a31;
        constants[16] = -(~0x70 & 0x5efe) & (~0x2032 & 0x10007ebf);
        constants[17] = -(-(~0x238d & 0x7b9d) & (~0x2610 & 0x60007e1f));
        constants[18] = 128 + 128 - 211 + 88;
        constants[19] = -(~0x811 & 0x7ef5) & (~0x114 & 0x600077f7);
        constants[20] = -(~0x1bd8 & 0x20001bd8);
        constants[21] = 120 + 74 - 46 + 2 ^ 29 + 49 - -62 + 34;
        constants[22] = StringDecoder7.B("", (byte) 18, 66).length();
        constants[23] = StringDecoder7.D("", (byte) 18, 68).length();
        constants[24] = 0xd3 ^ 0xae ^ (0xe6 ^ 0x9f);
        constants[25] = 132 + 104 - 180 + 79 ^ 8 + 76 - 26 + 72;
        constants[26] = 0xa1 ^ 0xa7;
        constants[27] = 0x8d ^ 0x8a;
    }

    /**
     * Passes a null supplier through to PlatformCore.
     */
    public BungeeBootstrap(BungeeLoader loader, String name) {
        this(loader, name, null);
    }

    protected void onDisable() {
        if (core.isLoaded()) {
            core.getLifecycleHandler().onDisable();
        }
    }

    // Fills the encrypted string table that decryptString reads from
    static void initEncryptedStrings() {
        try {
            // Derives a key from tableSeed with the same XOR constant and the same byte layout
            // that decryptString uses for its argument.
            tableSeed = -2760082950885172970L;
            long l = tableSeed ^ 0x6154b222080edb90L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 123, 68));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 123, 67));
            byte[] keyBytes = new byte[constants[0]];
            keyBytes[constants[6]] = (byte) (int) (l >>> constants[21]);
            int i = constants[5];
            while (i < constants[0]) {
                keyBytes[i] = (byte) (int) (l << i * constants[0] >>> constants[21]);
                i++;
                "".length();
                if (StringDecoder7.B("", (byte) 123, 66).length()
                        != StringDecoder7.F("", (byte) 123, 70).length()) {
                    return;
                }
            }
            cipher.init(constants[22], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[0]]));
            int tableCount = constants[5];
            int table = constants[6];
            // Runs the switch once for each table number from constants[6] up to constants[5]. A
            // later case overwrites slots an earlier case wrote, so for any index the last case
            // that writes it wins.
            while (table < tableCount) {
                switch (table) {
                    case 0:
                        {
                            encryptedStrings[constants[6]] = StringDecoder7.C("", (byte) 123, 67);
                            encryptedStrings[constants[5]] = StringDecoder7.E("", (byte) 123, 69);
                            encryptedStrings[constants[22]] = StringDecoder7.F("", (byte) 123, 70);
                            encryptedStrings[constants[23]] = StringDecoder7.D("", (byte) 123, 68);
                            encryptedStrings[constants[24]] = StringDecoder7.B("", (byte) 123, 66);
                            encryptedStrings[constants[25]] = StringDecoder7.F("", (byte) 123, 70);
                            encryptedStrings[constants[26]] = StringDecoder7.B("", (byte) 123, 66);
                            encryptedStrings[constants[27]] = StringDecoder7.F("", (byte) 123, 70);
                            "".length();
                            if ((126 + 22 - 7 + 14 ^ 132 + 99 - 179 + 107) < 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedStrings[constants[6]] = StringDecoder7.F("", (byte) 123, 70);
                            encryptedStrings[constants[5]] = StringDecoder7.B("", (byte) 123, 66);
                            encryptedStrings[constants[22]] = StringDecoder7.B("", (byte) 123, 66);
                            encryptedStrings[constants[23]] = StringDecoder7.A("", (byte) 123, 65);
                            encryptedStrings[constants[24]] = StringDecoder7.C("", (byte) 123, 67);
                            encryptedStrings[constants[25]] = StringDecoder7.B("", (byte) 123, 66);
                            encryptedStrings[constants[26]] = StringDecoder7.C("", (byte) 123, 67);
                            encryptedStrings[constants[27]] = StringDecoder7.A("", (byte) 123, 65);
                            "".length();
                            if ((0xb1 ^ 0xb4) <= 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedStrings[constants[6]] = StringDecoder7.E("", (byte) 123, 69);
                            "".length();
                            if (StringDecoder7.B("", (byte) 123, 66).length() == 0) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedStrings[constants[6]] = StringDecoder7.F("", (byte) 123, 70);
                        break;
                    default:
                        break;
                }
                table++;
                "".length();
                if (((0xb2 ^ 0xbf) & ~(0x8a ^ 0x87)) != 0) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 123, 67).length()
                    >= StringDecoder7.B("", (byte) 123, 66).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unwrapped. Because this runs inside class initialization, a
            // non-Error throwable surfaces as ExceptionInInitializerError and the class cannot be
            // used afterwards.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the static string decryption method
    static Object bootstrapString(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by decoded name and descriptor, then adapts
            // it to the requested type with asType. The result is wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(BungeeBootstrap.class,
                    StringDecoder7.F("", (byte) 52, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 52, 70),
                    BungeeBootstrap.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any failure becomes a RuntimeException whose message includes the requested name and
            // type, with the original exception kept as its cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.D("", (byte) 52, 68)).append(name)
                    .append(StringDecoder7.E("", (byte) 52, 69)).append(type.toString())),
                    e);
        }
    }

    protected void onLoad() {
        if (core.isLoaded()) {
            core.getLifecycleHandler().onLoad();
        }
    }

    public PluginChannelHandler getChannelHandler() {
        return (PluginChannelHandler) core.getChannelSender();
    }

    /**
     * Throws the given throwable unchanged. The unchecked cast to T lets checked exceptions pass
     * without being declared, and the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String primaryLookupName(int index, long key) {
        // Cell 0 is linked once. The first caller builds the call site through bootstrapHandle,
        // and keep's compare-and-set makes every caller use the value stored first.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long)String shape from stringSiteType;
            // Linkage.site has already checked the target's type against it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches a handle to a static method of this class with the bootstrapType
        // signature. A reflective failure is turned into the matching LinkageError by failure
        // before it is cached.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BungeeBootstrap.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType)Object, the same parameter and return types as
     * bootstrapString.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long)String, matching decryptString and every string helper in this class.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String fallbackLookupName(int index, long key) {
        // Same lazy linking as primaryLookupName but in cell 2, so each helper owns its own call
        // site and its own failure record.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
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

    private static String cacheKey(int index, long key) {
        // Cell 3, linked and cached the same way; the string it returns labels the null check in
        // the static initializer.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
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

    private static String portSeparator(int index, long key) {
        // Cell 4, linked the same way; getEntry calls it once per server.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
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

    private static String versionSeparator(int index, long key) {
        // Cell 5, linked the same way; toString's masked index selects the entry it decodes.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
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

    private static String noDetailText(int index, long key) {
        // Cell 6 serves the no-platform-info branch of toString.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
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

    private static String detailSuffix(int index, long key) {
        // Cell 7 serves the text placed after the platform name.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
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

    private static String detailPrefix(int index, long key) {
        // Cell 8 serves the text placed before the platform name.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site
    private static final class Linkage {
        /**
         * Nine cells: cell 1 holds the bootstrap handle, and cells 0 and 2 through 8 each hold one
         * string call site. Two helpers using the same cell number would share a call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell sticks. A losing thread's new Linkage is
            // discarded, and the winner is returned to it.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the cached error on every call, so a failed cell stays failed for the life
            // of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Runs the bootstrap with the lookup, name and type. The result must be a CallSite
                // whose target type equals arguments[2], or ClassCastException or
                // WrongMethodTypeException is thrown and then wrapped below.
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
                // Rejects a bootstrap with fewer than two parameters or a first parameter that is
                // not a Lookup. Otherwise it passes the result through an identity handle for the
                // class in arguments[2], whose invoke converts the result to that type.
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
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like the outer rethrow: it lets each string helper rethrow whatever invokeExact
         * raised, without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
