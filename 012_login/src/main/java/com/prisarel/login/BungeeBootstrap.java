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

public abstract class BungeeBootstrap implements LoaderBootstrap, PluginWrapper, MultiSettingReader {

    private static int fallbackMethodNameId;
    private static int visibleAddressFlag;
    private static String[] decryptedStrings;
    private static int errorResultId;
    private static int hostKeyIdMask;
    private static long hostPortSeparatorMask;
    private static Method proxyMethod;
    private static int portPartIndex;
    private static long entrySeparatorMask;
    private static int invokeArgumentCount;
    private static int portSeparatorId;
    private static long serverFileNameMask;
    private static int methodNameId;
    private final LoginPluginApi logger;
    private static int sectionPathId;
    private static long missingMethodMessageKey;
    private static int hiddenHostId;
    private static int hostPartIndex;
    private static long methodNameKey;
    private static long sectionPathKey;
    private static int missingHostFlag;
    private static long portFileNameMask;
    private static long keySeed;
    private static long hostPortSeparatorKey;
    private static long hostKeyKey;
    private static int portSplitterId;
    private static long portFileNameKey;
    private static int addressSuffixIdMask;
    private static int hiddenAddressFlag;
    private static int unknownHostFlag;
    private static long addressPrefixMask;
    private static int emptyListResult;
    private static long serverFileNameKey;
    private static int createdFlag = (2 >>> 97 | 2 << -97) & ~0;
    private static int hostPortSeparatorId;
    final LoginBootstrap core;
    private static long fallbackMethodNameKey;
    private static long hiddenHostKey;
    private static long portSeparatorKey;
    private static int serverPortPartIndex;
    private static int missingPortResult;
    private static int encryptedStringCount;
    private static long errorResultMask;
    private static long listPathKey;
    private final BungeeLoader loader;
    private static int serverMissingPort;
    private static int addressSuffixId;
    private static long addressSuffixKey;
    private static int portFileNameId;
    private static int minPortParts;
    private static int errorPortResult;
    private final BungeeLoginBridge platformBridge;
    private static long entrySeparatorKey;
    private static long missingMethodMessageMask;
    private static int methodParameterCount;
    private static int missingMethodMessageId;
    private static int serverMinPortParts;
    private static int disabledFlag;
    private static int decryptedStringCount;
    private static int emptyHostResult;
    private static int defaultPort;
    private static int serverFileNameId;
    private boolean enabledFlag = BungeeBootstrap.createdFlag != 0;
    private static int addressPrefixId;
    private static long fallbackMethodNameMask;
    private static int fallbackParameterCount;
    private static String[] encryptedStrings;
    private static int serverDefaultPort;
    private static int hostKeyId;
    private static long portSplitterKey;
    private static long listPathMask;
    private static int unresolvedAddressFlag;
    private static int listPathId;
    private static long portSeparatorMask;
    private static int entrySeparatorId;
    private static long hiddenHostMask;
    private static int loadedFlag = (2048 >>> 107 | 2048 << -107) & ~0;
    private static long errorResultKey;
    private static int unloadedFlag;
    private static long addressPrefixKey;

    static {
        disabledFlag = 0 >>> 158 | 0 << ~158 + 1;
        unloadedFlag = Integer.reverse(0);
        serverFileNameId = 0 >>> 249 | 0 << -249;
        serverFileNameKey = Long.reverse(-4411712742249478490L);
        serverFileNameMask = Long.reverse(-5188146770730811392L);
        sectionPathId = (32768 >>> 79 | 32768 << ~79 + 1) & ~0;
        sectionPathKey = Long.reverse(8846884560729261734L);
        addressPrefixId = Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254;
        addressPrefixKey = Long.reverse(-4411712742249478490L);
        addressPrefixMask = Long.reverse(-5188146770730811392L);
        addressSuffixId = Integer.reverse(-1073741824);
        addressSuffixIdMask = (-1 >>> 215 | -1 << ~215 + 1) & ~0;
        addressSuffixKey = Long.reverse(8846884560729261734L);
        hostPortSeparatorId = Integer.reverse(536870912);
        hostPortSeparatorKey = Long.reverse(-4411712742249478490L);
        hostPortSeparatorMask = Long.reverse(-5188146770730811392L);
        hostPartIndex = (0 >>> 34 | 0 << ~34 + 1) & ~0;
        serverMinPortParts = 4096 >>> 44 | 4096 << -44;
        serverPortPartIndex = Integer.reverse(Integer.MIN_VALUE);
        serverDefaultPort = 0 >>> 175 | 0 << -175;
        serverMissingPort = (0 >>> 129 | 0 << ~129 + 1) & ~0;
        errorResultId = (5242880 >>> 212 | 5242880 << ~212 + 1) & ~0;
        errorResultKey = Long.reverse(-4411712742249478490L);
        errorResultMask = Long.reverse(-5188146770730811392L);
        hiddenAddressFlag = (65536 >>> 112 | 65536 << -112) & ~0;
        visibleAddressFlag = Integer.reverse(0);
        unresolvedAddressFlag = (0 >>> 241 | 0 << -241) & ~0;
        missingHostFlag = 1 >>> 64 | 1 << -64;
        unknownHostFlag = 524288 >>> 115 | 524288 << -115;
        entrySeparatorId = Integer.reverse(1610612736);
        entrySeparatorKey = Long.reverse(-4411712742249478490L);
        entrySeparatorMask = Long.reverse(-5188146770730811392L);
        hiddenHostId = 458752 >>> 176 | 458752 << ~176 + 1;
        hiddenHostKey = Long.reverse(-4411712742249478490L);
        hiddenHostMask = Long.reverse(-5188146770730811392L);
        portSeparatorId = (128 >>> 4 | 128 << ~4 + 1) & ~0;
        portSeparatorKey = Long.reverse(-4411712742249478490L);
        portSeparatorMask = Long.reverse(-5188146770730811392L);
        portFileNameId = Integer.reverse(-1879048192);
        portFileNameKey = Long.reverse(-4411712742249478490L);
        portFileNameMask = Long.reverse(-5188146770730811392L);
        listPathId = Integer.reverse(1342177280);
        listPathKey = Long.reverse(-4411712742249478490L);
        listPathMask = Long.reverse(-5188146770730811392L);
        emptyListResult = 0 >>> 16 | 0 << ~16 + 1;
        hostKeyId = 44 >>> 130 | 44 << -130;
        hostKeyIdMask = (-1 >>> 86 | -1 << ~86 + 1) & ~0;
        hostKeyKey = Long.reverse(8846884560729261734L);
        emptyHostResult = (0 >>> 80 | 0 << ~80 + 1) & ~0;
        portSplitterId = Integer.reverse(805306368);
        portSplitterKey = Long.reverse(8846884560729261734L);
        minPortParts = 8388608 >>> 215 | 8388608 << -215;
        portPartIndex = 2097152 >>> 21 | 2097152 << ~21 + 1;
        defaultPort = Integer.reverse(0);
        missingPortResult = (0 >>> 227 | 0 << ~227 + 1) & ~0;
        errorPortResult = Integer.reverse(0);
        invokeArgumentCount = 0 >>> 173 | 0 << ~173 + 1;
        decryptedStringCount = Integer.reverse(134217728);
        encryptedStringCount = Integer.reverse(134217728);
        methodNameId = Integer.reverse(-1342177280);
        methodNameKey = Long.reverse(8846884560729261734L);
        methodParameterCount = Integer.reverse(0);
        fallbackMethodNameId = Integer.reverse(1879048192);
        fallbackMethodNameKey = Long.reverse(-4411712742249478490L);
        fallbackMethodNameMask = Long.reverse(-5188146770730811392L);
        fallbackParameterCount = (0 >>> 236 | 0 << ~236 + 1) & ~0;
        missingMethodMessageId = -1073741821 >>> 126 | -1073741821 << ~126 + 1;
        missingMethodMessageKey = Long.reverse(-4411712742249478490L);
        missingMethodMessageMask = Long.reverse(-5188146770730811392L);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        proxyMethod = ReflectionUtils2.getMethodSafely(ProxyServer.class, linkedString0(methodNameId, methodNameKey),
                new Class[methodParameterCount]);
        if (proxyMethod == null) {
            proxyMethod = ReflectionUtils2.getMethodSafely(ProxyServer.class,
                    linkedString1(fallbackMethodNameId, fallbackMethodNameKey ^ fallbackMethodNameMask),
                    new Class[fallbackParameterCount]);
        }
        if (proxyMethod == null) {
            throw new IllegalArgumentException(linkedString2(missingMethodMessageId,
                    missingMethodMessageKey ^ missingMethodMessageMask));
        }
    }

    @Nullable
    public Map<String, ServerInfo> getServers() {
        return (Map) ReflectionUtils2.invokeMethodSafely(proxyMethod, getPlayer(), new Object[invokeArgumentCount]);
    }

    public BungeeBootstrap(BungeeLoader loader, String title, PayloadLoader2 payloadLoader) {
        this.loader = loader;
        this.platformBridge = new BungeeLoginBridge(this);
        this.core = new LoginBootstrap(title, loader.getVersion(), payloadLoader, this);
        this.logger = new PluginLogger(loader.getLogger());
    }

    protected abstract ProductInfo[] createPlugins();

    @Override
    public LoginBootstrap getTarget2() {
        return core;
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag;
    }

    @Override
    public LoginPluginApi getSender() {
        return logger;
    }

    private static void initStrings() {
        try {
            keySeed = 7305934642346877763L;
            long key = keySeed ^ 0xcdb083f9e64953dbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            // Key needs to be at least 64 bit
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // Prepare the cipher to decrypt
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int total = 1;
            for (int i = 0; i < total; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 33, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 33, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 33, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 33, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 33, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 33, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
            BungeeBootstrap.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 71, 67), BungeeBootstrap.class.getClassLoader())
                    )
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 71, 65) + name + StringDecoder7.F("", (byte) 71, 70) + type.toString(), exception);
        }
    }

    // Looked up by name from bootstrapCallSite
    private static String a(int id, long hiddenKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = hiddenKey ^ 0x1dL ^ 0xcdb083f9e64953dbL;

        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Initialize decryption
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 79, 65));
            }

            // Key needs to be at least 64 bit
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // Prepare the cipher to decrypt
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Decrypt
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    @Override
    public String getVersion() {
        return core.version;
    }

    @Override
    public PluginFacade getSettings() {
        return platformBridge;
    }

    @Override
    public String toString() {
        return core.toString();
    }

    @Override
    public String getName() {
        return core.name;

    }

    public ChannelRegistrar2 getPlugin2() {
        return (ChannelRegistrar2) core.refresh();
    }

    public ProxyServer getPlayer() {
        return loader.getProxy();
    }

    public BungeeLoader getLoader() {
        return loader;
    }

    @Override
    public TaskScheduler getMessages(boolean auxiliary) {
        return getSettingsFor(auxiliary);
    }

    public void disable() {
        core.shutdown();
        enabledFlag = disabledFlag != 0;
    }

    public void load() {
        enabledFlag = loadedFlag != 0;
        core.attach();
    }

    @Override
    public PacketCodec getConfig() {
        return getPlugin2();
    }

    public BungeeTaskScheduler getSettingsFor(boolean auxiliary) {
        return (BungeeTaskScheduler) core.getMessages(auxiliary);
    }

    protected void onPreStart() {
        if (core.isAttached()) {
            core.getSettings().reload();
        }
    }

    protected void onStart() {
        if (core.isAttached()) {
            core.getSettings().flush();
        }
    }

    protected void onStop() {
        if (core.isAttached()) {
            core.getSettings().disconnect();
        }
    }

    protected void onPostStop() {
        if (core.isAttached()) {
            core.getSettings().close();
        }
    }

    public void enable() {
        core.runLoginFlow();
    }

    @Override
    public void refresh() {
        enabledFlag = unloadedFlag != 0;
        PluginUnloader.unloadPlugin(loader);
    }

    @Override
    public File getDataFolder() {
        return loader.getDataFolder();
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    @Override
    public Object getProxyInfo(int key) {
        switch (key) {
            case 0:
                {
                    Map map = new HashMap<>();
                    try {
                        ConfigFile config = new ConfigFile(new File(getDataFolder()
                                .getParentFile().getParentFile(),
                                linkedServerFileName(BungeeBootstrap.serverFileNameId, serverFileNameKey ^ serverFileNameMask)));
                        for (String serverName : config.getKeys(linkedSectionPath(sectionPathId,
                                BungeeBootstrap.sectionPathKey))) {
                            String address = config.getString(linkedAddressPrefix(addressPrefixId, addressPrefixKey ^ addressPrefixMask)
                                    + serverName + linkedAddressSuffix(addressSuffixId & addressSuffixIdMask, BungeeBootstrap.addressSuffixKey));
                            if (address != null && !address.isEmpty()) {
                                String[] parts = address.split(linkedHostPortSeparator(hostPortSeparatorId, hostPortSeparatorKey ^ hostPortSeparatorMask));
                                String host = parts[BungeeBootstrap.hostPartIndex];
                                int port = parts.length > serverMinPortParts
                                        ? NumberUtil.parseInt(parts[serverPortPartIndex], Integer.valueOf(serverDefaultPort)).intValue() : serverMissingPort;
                                map.put(serverName, new InetSocketAddress(host, port));
                            }
                        }
                    } catch (Throwable e) {
                        return linkedErrorResult(errorResultId, errorResultKey ^ errorResultMask);
                    }
                    StringBuilder builder = new StringBuilder();
                    for (InetSocketAddress address : (Collection<InetSocketAddress>) map.values()) {
                        // Non-zero when the address must not be shown
                        int hidden;
                        String hostAddress;
                        if (!address.isUnresolved()) {
                            InetAddress inetAddress = address.getAddress();
                            hidden = !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress()
                                    && !AddressRange.CLASS_A.contains(inetAddress)
                                    && !AddressRange.CLASS_B.contains(inetAddress)
                                    && !AddressRange.CLASS_C.contains(inetAddress) ? visibleAddressFlag : hiddenAddressFlag;
                            hostAddress = inetAddress.getHostAddress();
                        } else {
                            hidden = unresolvedAddressFlag;
                            hostAddress = address.getHostName();
                            if (hostAddress == null) {
                                hidden = missingHostFlag;
                            } else {
                                try {
                                    hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                                } catch (UnknownHostException e) {
                                    hidden = unknownHostFlag;
                                }
                            }
                        }
                        if (builder.length() > 0) {
                            builder.append(linkedEntrySeparator(entrySeparatorId, entrySeparatorKey ^ entrySeparatorMask));
                        }
                        if (hidden != 0) {
                            builder.append(linkedHiddenHost(hiddenHostId, hiddenHostKey ^ hiddenHostMask));
                        } else {
                            builder.append(hostAddress);
                        }
                        builder.append(linkedPortSeparator(portSeparatorId, portSeparatorKey ^ portSeparatorMask));
                        builder.append(address.getPort());
                    }
                    return builder.toString();
                }
            case 1:
                try {
                    Collection collection = (Collection) new ConfigFile(new File(getDataFolder()
                            .getParentFile().getParentFile(), linkedPortFileName(portFileNameId, portFileNameKey ^ portFileNameMask)))
                            .getList(linkedListPath(listPathId, listPathKey ^ listPathMask));
                    if (collection == null || collection.isEmpty()) {
                        return emptyListResult;
                    }
                    String host = (String) ((Map) collection.iterator().next()).get(linkedHostKey(hostKeyId & hostKeyIdMask, hostKeyKey));
                    if (host == null || host.isEmpty()) {
                        return emptyHostResult;
                    }
                    String[] parts = host.split(linkedPortSplitter(portSplitterId, portSplitterKey));
                    return parts.length > minPortParts ? NumberUtil.parseInt(parts[portPartIndex], Integer.valueOf(defaultPort)).intValue()
                            : missingPortResult;
                } catch (Throwable e) {
                    return errorPortResult;
                }
            default:
                return null;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw(T)throwable;
    }
    
    private static String linkedString0(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) try { linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(0, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteCache node = CallSiteCache.cells.get(1);
        if (node == null) {
            try {
                node = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BungeeBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                node = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                node = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) node.get();
    }
    private static MethodType bootstrapType() { Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class}; return MethodType.methodType(Object.class, params);
    }
    private static MethodType stringIntLongType() { Class<?>[] params = {int.class, long.class}; return MethodType.methodType(String.class, params);
    }
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);
        final Object value; final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(int id, Object callSite, LinkageError error) { cells.compareAndSet(id, null, new CallSiteCache(callSite, error)); return cells.get(id); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }
    private static String linkedString1(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) try { linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(2, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }
    
    private static String linkedString2(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) try { linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(3, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedServerFileName(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) try { linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(4, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedSectionPath(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) try { linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(5, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedAddressPrefix(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) try { linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(6, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedAddressSuffix(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) try { linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(7, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedHostPortSeparator(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) try { linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(8, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedErrorResult(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) try { linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(9, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedEntrySeparator(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) try { linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(10, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedHiddenHost(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) try { linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(11, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedPortSeparator(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) try { linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(12, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedListPath(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) try { linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(13, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedPortFileName(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) try { linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(14, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedHostKey(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) try { linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(15, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedPortSplitter(int id, long hiddenKey) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) try { linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(16, null, error); }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, hiddenKey); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }
}
