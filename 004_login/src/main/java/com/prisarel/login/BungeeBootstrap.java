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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public class BungeeBootstrap implements LoaderBootstrap, DelegatingHandler, BungeePluginWrapper {

    private static int activeFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int loadFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int disableFlag = Integer.reverse(0);
    private static int serverArraySize = Integer.reverse(0);
    private static int reloadFlag = Integer.reverse(0);
    private static int serversFileKey = Integer.reverse(0);
    private static long serversFileSeed = Long.reverse(6935571819697504668L);
    private static long serversFileMask = Long.reverse(8646911284551352320L);
    private static int serverListKey = Integer.reverse(Integer.MIN_VALUE);
    private static long serverListSeed = Long.reverse(1747425048966693276L);
    private static int entryPrefixKey = 2097152 >>> 84 | 2097152 << -84;
    private static long entryPrefixSeed = Long.reverse(6935571819697504668L);
    private static long entryPrefixMask = Long.reverse(8646911284551352320L);
    private static int entrySuffixKey = (25165824 >>> 215 | 25165824 << ~215 + 1) & ~0;
    private static long entrySuffixSeed = Long.reverse(6935571819697504668L);
    private static long entrySuffixMask = Long.reverse(8646911284551352320L);
    private static int entrySplitKey = Integer.reverse(536870912);
    private static long entrySplitSeed = Long.reverse(1747425048966693276L);
    private static int hostIndex = 0 >>> 132 | 0 << -132;
    private static int minPortParts = Integer.reverse(Integer.MIN_VALUE);
    private static int portIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int defaultParsedPort = (0 >>> 177 | 0 << -177) & ~0;
    private static int fallbackPort = Integer.reverse(0);
    private static int lookupFailedKey = Integer.reverse(-1610612736);
    private static int lookupFailedMask = -1 >>> 204 | -1 << -204;
    private static long lookupFailedSeed = Long.reverse(1747425048966693276L);
    private static int entrySeparatorKey = Integer.reverse(1610612736);
    private static long entrySeparatorSeed = Long.reverse(1747425048966693276L);
    private static int unresolvedLabelKey = Integer.reverse(-536870912);
    private static int unresolvedLabelMask = Integer.reverse(-1);
    private static long unresolvedLabelSeed = Long.reverse(1747425048966693276L);
    private static int hostPortSeparatorKey = Integer.reverse(268435456);
    private static int hostPortSeparatorMask = -1 >>> 52 | -1 << -52;
    private static long hostPortSeparatorSeed = Long.reverse(1747425048966693276L);
    private static int dataFileKey = Integer.reverse(-1879048192);
    private static long dataFileSeed = Long.reverse(1747425048966693276L);
    private static int listKeyIndex = Integer.reverse(1342177280);
    private static int listKeyMask = (-1 >>> 84 | -1 << ~84 + 1) & ~0;
    private static long listKeySeed = Long.reverse(1747425048966693276L);
    private static int emptyListValue = (0 >>> 126 | 0 << -126) & ~0;
    private static int entryMapKeyIndex = (-1342177280 >>> 252 | -1342177280 << -252) & ~0;
    private static int entryMapKeyMask = -1 >>> 87 | -1 << ~87 + 1;
    private static long entryMapKeySeed = Long.reverse(1747425048966693276L);
    private static int emptyEntryValue = 0 >>> 251 | 0 << ~251 + 1;
    private static int splitDelimiterKey = Integer.reverse(805306368);
    private static int splitDelimiterMask = Integer.reverse(-1);
    private static long splitDelimiterSeed = Long.reverse(1747425048966693276L);
    private static int minValueParts = (268435456 >>> 92 | 268435456 << ~92 + 1) & ~0;
    private static int valueIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int defaultParsedValue = Integer.reverse(0);
    private static int fallbackValue = 0 >>> 45 | 0 << ~45 + 1;
    private static int errorValue = Integer.reverse(0);
    private static int emptyArgCount = Integer.reverse(0);
    private static int decryptedStringCount = (8388608 >>> 115 | 8388608 << -115) & ~0;
    private static int encryptedStringCount = Integer.reverse(134217728);
    private static int proxyMethodKey = (218103808 >>> 120 | 218103808 << -120) & ~0;
    private static long proxyMethodSeed = Long.reverse(6935571819697504668L);
    private static long proxyMethodMask = Long.reverse(8646911284551352320L);
    private static int proxyMethodParamCount = (0 >>> 244 | 0 << ~244 + 1) & ~0;
    private static int bumpMark = 229376 >>> 14 | 229376 << ~14 + 1;
    private static int proxyAltMethodMask = Integer.reverse(-1);
    private static long bindOffset = Long.reverse(1747425048966693276L);
    private static int proxyAltMethodParamCount = 0 >>> 113 | 0 << -113;
    private static int missingMethodKey = Integer.reverse(-268435456);
    private static long branchRate = Long.reverse(6935571819697504668L);
    private static long bufferSize = Long.reverse(8646911284551352320L);
    private static long initialKey = 4143842477752189446L;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static Method proxyServerGetter;

    final CallSiteStrings core;

    private final BungeeLoader loader;
    private final AppLogger logger;
    private final BungeeBridge lastRateLimitCheck;
    private boolean active = activeFlag != 0;

    static {
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        proxyServerGetter = ReflectionHelper.findMethod(ProxyServer.class, decodeProxyMethodName(proxyMethodKey, proxyMethodSeed ^ proxyMethodMask), new Class[proxyMethodParamCount]);
        if (proxyServerGetter == null) {
            proxyServerGetter = ReflectionHelper.findMethod(ProxyServer.class,
                    decodeProxyMethodAltName(bumpMark & proxyAltMethodMask, bindOffset), new Class[proxyAltMethodParamCount]);
        }
        if (proxyServerGetter == null) {
            throw new IllegalArgumentException(decodeMissingMethodMessage(missingMethodKey, branchRate ^ bufferSize));
        }
    }

    public BungeeBootstrap(BungeeLoader plugin, String guiUrl, LocalizedResourceLoader localizedResourceLoader) {
        loader = plugin;
        lastRateLimitCheck = new BungeeBridge(this);
        core = new CallSiteStrings(guiUrl, plugin.getVersion(), localizedResourceLoader, this);
        logger = new PluginLogger(plugin.getLogger());
    }

    protected void reloadCore() {
        if (core.isAttached()) {
            core.getListener().reloadCore();
        }
    }

    @Override
    public AuthManager getScheduler() {
        return lastRateLimitCheck;
    }

    // Looked up by name from bootstrap; decrypts and caches one string constant.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 30L ^ 0x7831be049a246f1bL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 1, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L & 0xFF);
            int i2 = 1;
            while (i2 < 8) {
                keyBytes[i2] = (byte) (key << i2 * 8 >>> 56L & 0xFF);
                i2++;
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);

            SecretKey key1 = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, key1, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public PayloadCodec getPayloadCodec() {
        return getSettings();
    }

    public void disable() {
        core.stop();
        active = disableFlag != 0;
    }

    protected void onDisableCore() {
        if (core.isAttached()) {
            core.getListener().onDisableCore();
        }
    }

    @Override
    public AppLogger getCommands() {
        return logger;
    }

    public BungeeLoader getEventBus() {
        return loader;
    }

    @Override
    public String toString() {
        return core.toString();
    }

    @Override
    public Object getPlugin() {
        return getEventBus();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    private static void initEncryptedStrings() {
        long key = initialKey ^ 0x7831be049a246f1bL;

        try {
            Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            int keyByteIndex;
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L & 0xFF);
            keyByteIndex = 1;
            while (keyByteIndex < 8) {
                keyBytes[keyByteIndex] = (byte) (key << keyByteIndex * 8 >>> 56L & 0xFF);
                keyByteIndex++;
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);

            SecretKey key1 = keyFactory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, key1, new IvParameterSpec(new byte[8]));

            for (int i2 = 0, j2 = 1; i2 < j2; i2++) {
                switch (i2) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)22, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)22, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)22, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)22, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)22, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)22, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)22, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)22, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)22, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)22, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)22, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)22, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)22, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte)22, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)22, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte)22, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)22, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)22, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)22, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)22, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)22, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)22, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)22, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)22, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)22, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)22, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)22, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)22, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)22, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)22, 67);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)22, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)22, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)22, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)22, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public void load() {
        active = loadFlag != 0;
        core.startLogin();
    }

    public BungeeTaskScheduler getCoreFor(boolean server) {
        return (BungeeTaskScheduler) core.pickOutcome(server);
    }

    @Override
    public CallSiteStrings delegate() {
        return core;
    }

    public ProxyChannelHandler getSettings() {
        return (ProxyChannelHandler) core.getPlugin();
    }

    @Override
    public TaskExecutor setEnabled(boolean value) {
        return getCoreFor(value);
    }

    @Override
    public void reload() {
        active = reloadFlag != 0;
        PluginUnloader.unloadPlugin(loader);
    }

    public ProxyServer getProxy() {
        return loader.getProxy();
    }

    @Override
    public File getFile() {
        return loader.getDataFolder();
    }

    protected void onEnableCore() {
        if (core.isAttached()) {
            core.getListener().onEnableCore();
        }
    }

    public void enable() {
        core.start2();
    }

    protected void onShutdownCore() {
        if (core.isAttached()) {
            core.getListener().onShutdownCore();
        }
    }

    // 0: joined host and port list read from the config file; 1: number read from the first list entry
    @Override
    public Object getValue(int id) {
        Object result = null;
        switch (id) {
            case 0:
                Map<String, InetSocketAddress> serverToIp = new HashMap<>();

                try {
                    FileBackedConfig config = new FileBackedConfig(new File(getFile().getParentFile().getParentFile(), decodeServersFileName(serversFileKey, serversFileSeed ^ serversFileMask)));
                    for (String server : config.keys(decodeServerListKey(serverListKey, serverListSeed))) {
                        String address = config.getString(decodeServerEntryPrefix(entryPrefixKey, entryPrefixSeed ^ entryPrefixMask) + server + decodeServerEntrySuffix(entrySuffixKey, entrySuffixSeed ^ entrySuffixMask));

                        if (address != null && !address.isEmpty()) {
                            String[] addrParts = address.split(decodeEntrySplitDelimiter(entrySplitKey, entrySplitSeed));
                            String host = addrParts[hostIndex];
                            int port = addrParts.length > minPortParts
                                    ? ByteSizeUtil.parseInteger(addrParts[portIndex], Integer.valueOf(defaultParsedPort)).intValue()
                                    : fallbackPort;

                            serverToIp.put(server, new InetSocketAddress(host, port));
                        }
                    }
                } catch (Throwable e) {
                    return decodeLookupFailedText(lookupFailedKey & lookupFailedMask, lookupFailedSeed);
                }

                StringBuilder serializedPingAddresses = new StringBuilder();
                for (InetSocketAddress addr : serverToIp.values()) {
                    String pingAddress;
                    boolean unresolved = addr.isUnresolved();

                    if (!unresolved) {
                        InetAddress inetAddress = addr.getAddress();
                        boolean anyGroup = inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress();
                        boolean restrictedIP = anyGroup ||
                                EntityManager.first.matches(inetAddress) ||
                                EntityManager.second.matches(inetAddress) ||
                                EntityManager.third.matches(inetAddress);

                        unresolved = restrictedIP;
                        pingAddress = inetAddress.getHostAddress();
                    } else {
                        String host = addr.getHostName();
                        if (host == null) {
                            unresolved = true;
                            pingAddress = null;
                        } else {
                            try {
                                InetAddress inetAddress = InetAddress.getByName(host);
                                pingAddress = inetAddress.getHostAddress();
                                unresolved = false;
                            } catch (UnknownHostException e) {
                                pingAddress = host;
                            }
                        }
                    }

                    if (serializedPingAddresses.length() > 0) {
                        serializedPingAddresses.append(decodeEntrySeparator(entrySeparatorKey, entrySeparatorSeed));
                    }
                    if (unresolved) {
                        serializedPingAddresses.append(decodeUnresolvedLabel(unresolvedLabelKey & unresolvedLabelMask, unresolvedLabelSeed));
                    } else {
                        serializedPingAddresses.append(pingAddress);
                    }
                    serializedPingAddresses.append(decodeHostPortSeparator(hostPortSeparatorKey & hostPortSeparatorMask, hostPortSeparatorSeed));
                    serializedPingAddresses.append(addr.getPort());
                }

                result = serializedPingAddresses.toString();
                break;
            case 1: {
                try {
                    FileBackedConfig config = new FileBackedConfig(new File(getFile().getParentFile().getParentFile(), decodeDataFileName(dataFileKey, dataFileSeed)));
                    Collection<Map<String, String>> paserStrategies = (Collection<Map<String, String>>) config.get0(decodeListKey(listKeyIndex & listKeyMask, listKeySeed));
                    if (paserStrategies == null || paserStrategies.isEmpty()) {
                        return emptyListValue;
                    }

                    String address = paserStrategies.iterator().next().get(decodeEntryMapKey(entryMapKeyIndex & entryMapKeyMask, entryMapKeySeed));
                    if (address == null || address.isEmpty()) {
                        return emptyEntryValue;
                    }

                    String[] addrParts = address.split(decodeSplitDelimiter(splitDelimiterKey & splitDelimiterMask, splitDelimiterSeed));
                    return addrParts.length > minValueParts ? ByteSizeUtil.parseInteger(addrParts[valueIndex], Integer.valueOf(defaultParsedValue)).intValue()
                            : fallbackValue;
                } catch (Throwable t) {
                    return errorValue;
                }
            }
            default:
                break;
        }

        return result;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            byte[] nameBytes = new byte[]{ (byte)97 };
            return new MutableCallSite(lookup.findStatic(BungeeBootstrap.class, new String(nameBytes, java.nio.charset.StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)8, 67), BungeeBootstrap.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)8, 68) + name + StringDecoder7.F("", (byte)8, 70) + type.toString(), e);
        }
    }

    protected PluginInfo3[] createServerArray() {
        return new PluginInfo2[serverArraySize];
    }

    @Nullable
    public Map<String, ServerInfo> getServers() {
        return (Map) ReflectionHelper.invokeQuietlyOn(proxyServerGetter, getProxy(),
                new Object[emptyArgCount]);
    }

    @Override
    public String getName() {
        return core.name;
    }

    @Override
    public String getVersion() {
        return core.version;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T { throw (T)paramThrowable; }

    private static String decodeProxyMethodName(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(0); if (cached == null) { try { cached = IndyLinkage.keep(0, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(0, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static MethodHandle bootstrapHandle() { IndyLinkage cached = IndyLinkage.cells.get(1); if (cached == null) { try { cached = IndyLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeBootstrap.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { cached = IndyLinkage.keep(1, null, IndyLinkage.failure(e)); } catch (LinkageError e) { cached = IndyLinkage.keep(1, null, e); } } return (MethodHandle) cached.get(); }

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class); }

    private static MethodType siteType() { return MethodType.methodType(String.class, int.class, long.class); }

    private static String decodeProxyMethodAltName(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(2); if (cached == null) { try { cached = IndyLinkage.keep(2, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(2, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeMissingMethodMessage(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(3); if (cached == null) { try { cached = IndyLinkage.keep(3, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(3, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeServersFileName(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(4); if (cached == null) { try { cached = IndyLinkage.keep(4, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(4, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeServerListKey(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(5); if (cached == null) { try { cached = IndyLinkage.keep(5, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(5, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeServerEntryPrefix(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(6); if (cached == null) { try { cached = IndyLinkage.keep(6, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(6, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeServerEntrySuffix(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(7); if (cached == null) { try { cached = IndyLinkage.keep(7, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(7, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeEntrySplitDelimiter(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(8); if (cached == null) { try { cached = IndyLinkage.keep(8, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(8, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeLookupFailedText(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(9); if (cached == null) { try { cached = IndyLinkage.keep(9, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(9, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeEntrySeparator(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(10); if (cached == null) { try { cached = IndyLinkage.keep(10, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(10, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeUnresolvedLabel(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(11); if (cached == null) { try { cached = IndyLinkage.keep(11, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(11, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeHostPortSeparator(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(12); if (cached == null) { try { cached = IndyLinkage.keep(12, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(12, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeListKey(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(13); if (cached == null) { try { cached = IndyLinkage.keep(13, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(13, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeDataFileName(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(14); if (cached == null) { try { cached = IndyLinkage.keep(14, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(14, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeEntryMapKey(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(15); if (cached == null) { try { cached = IndyLinkage.keep(15, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(15, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static String decodeSplitDelimiter(int keyA, long keyB) { IndyLinkage cached = IndyLinkage.cells.get(16); if (cached == null) { try { cached = IndyLinkage.keep(16, IndyLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { cached = IndyLinkage.keep(16, null, e); } } try { return (String) ((CallSite) cached.get()).getTarget().invokeExact(keyA, keyB); } catch (Throwable t) { throw IndyLinkage.pass(t); } }

    private static final class IndyLinkage {
        static final AtomicReferenceArray<IndyLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value; final LinkageError error;
        IndyLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static IndyLinkage keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new IndyLinkage(value, error)); return cells.get(index); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) { try { Object site = bootstrap.invokeWithArguments(args); if (!(site instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return site; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause(); LinkageError mapped = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) mapped = new IllegalAccessError(e.getMessage()); if (e instanceof NoSuchMethodException) mapped = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) mapped = new NoSuchFieldError(e.getMessage()); mapped.initCause(e.getCause() == null ? e : e.getCause()); return mapped; }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
