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

public abstract class AbstractBungeeLoader implements LoaderBootstrap, PluginBridge, PluginHandler {

    private static Method isReadyMethod;
    final PluginCore core;
    private final BungeeLoader loader;
    private final BungeeBridge bridge;
    private final LogSink logger;
    private static int initialEnabledFlag = Integer.reverse(Integer.MIN_VALUE);
    private boolean enabled = initialEnabledFlag != 0;

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long stringKeySeed;

    private static int loadEnabledFlag;
    private static int disableEnabledFlag;
    private static int reloadEnabledFlag;
    private static int serverFileIndex;
    private static int serverFileMask;
    private static long serverFileKey;
    private static int serverSectionIndex;
    private static long serverSectionKey;
    private static int serverAddressPrefixIndex;
    private static long serverAddressPrefixKey;
    private static long serverAddressPrefixMask;
    private static int serverAddressSuffixIndex;
    private static long serverAddressSuffixKey;
    private static int addressSeparatorIndex;
    private static int addressSeparatorMask;
    private static long addressSeparatorKey;
    private static int serverHostPartIndex;
    private static int minServerParts;
    private static int serverPortPartIndex;
    private static int defaultServerPort;
    private static int missingServerPort;
    private static int readFailureIndex;
    private static int readFailureMask;
    private static long readFailureKey;
    private static int localAddressFlag;
    private static int publicAddressFlag;
    private static int unresolvedAddressFlag;
    private static int nullHostFlag;
    private static int unknownHostFlag;
    private static int entrySeparatorIndex;
    private static long entrySeparatorKey;
    private static long entrySeparatorMask;
    private static int hiddenHostIndex;
    private static long hiddenHostKey;
    private static long hiddenHostMask;
    private static int portSeparatorIndex;
    private static long portSeparatorKey;
    private static long portSeparatorMask;
    private static int listenerFileIndex;
    private static long listenerFileKey;
    private static long listenerFileMask;
    private static int listenerSectionIndex;
    private static long listenerSectionKey;
    private static int emptyListenerPort;
    private static int listenerFieldIndex;
    private static long listenerFieldKey;
    private static long listenerFieldMask;
    private static int emptyListenerFieldPort;
    private static int listenerHostSeparatorIndex;
    private static int listenerHostSeparatorMask;
    private static long listenerHostSeparatorKey;
    private static int minListenerParts;
    private static int listenerPortPartIndex;
    private static int defaultListenerPort;
    private static int missingListenerPort;
    private static int failedListenerPort;
    private static int invokeArgCount;
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static int methodNameIndex;
    private static long methodNameKey;
    private static long methodNameMask;
    private static int methodParamCount;
    private static int fallbackMethodNameIndex;
    private static int fallbackMethodNameMask;
    private static long fallbackMethodNameKey;
    private static int fallbackMethodParamCount;
    private static int missingMethodMessageIndex;
    private static int missingMethodMessageMask;
    private static long missingMethodMessageKey;

    static {
        loadEnabledFlag = Integer.reverse(Integer.MIN_VALUE);
        disableEnabledFlag = 0 >>> 28 | 0 << ~28 + 1;
        reloadEnabledFlag = 0 >>> 44 | 0 << ~44 + 1;
        serverFileIndex = 0 >>> 92 | 0 << ~92 + 1;
        serverFileMask = Integer.reverse(-1);
        serverFileKey = Long.reverse(-3712223268548285910L);
        serverSectionIndex = Integer.reverse(Integer.MIN_VALUE);
        serverSectionKey = Long.reverse(-3712223268548285910L);
        serverAddressPrefixIndex = Integer.reverse(1073741824);
        serverAddressPrefixKey = Long.reverse(4646457639851354666L);
        serverAddressPrefixMask = Long.reverse(-8358680908399640576L);
        serverAddressSuffixIndex = Integer.reverse(-1073741824);
        serverAddressSuffixKey = Long.reverse(-3712223268548285910L);
        addressSeparatorIndex = 262144 >>> 208 | 262144 << ~208 + 1;
        addressSeparatorMask = Integer.reverse(-1);
        addressSeparatorKey = Long.reverse(-3712223268548285910L);
        serverHostPartIndex = (0 >>> 154 | 0 << -154) & ~0;
        minServerParts = Integer.reverse(Integer.MIN_VALUE);
        serverPortPartIndex = 4 >>> 162 | 4 << ~162 + 1;
        defaultServerPort = (0 >>> 47 | 0 << -47) & ~0;
        missingServerPort = 0 >>> 141 | 0 << -141;
        readFailureIndex = 163840 >>> 111 | 163840 << ~111 + 1;
        readFailureMask = -1 >>> 131 | -1 << -131;
        readFailureKey = Long.reverse(-3712223268548285910L);
        localAddressFlag = 2 >>> 65 | 2 << -65;
        publicAddressFlag = Integer.reverse(0);
        unresolvedAddressFlag = Integer.reverse(0);
        nullHostFlag = Integer.reverse(Integer.MIN_VALUE);
        unknownHostFlag = Integer.reverse(Integer.MIN_VALUE);
        entrySeparatorIndex = Integer.reverse(1610612736);
        entrySeparatorKey = Long.reverse(4646457639851354666L);
        entrySeparatorMask = Long.reverse(-8358680908399640576L);
        hiddenHostIndex = 7168 >>> 234 | 7168 << -234;
        hiddenHostKey = Long.reverse(4646457639851354666L);
        hiddenHostMask = Long.reverse(-8358680908399640576L);
        portSeparatorIndex = Integer.reverse(268435456);
        portSeparatorKey = Long.reverse(4646457639851354666L);
        portSeparatorMask = Long.reverse(-8358680908399640576L);
        listenerFileIndex = -1879048192 >>> 92 | -1879048192 << -92;
        listenerFileKey = Long.reverse(4646457639851354666L);
        listenerFileMask = Long.reverse(-8358680908399640576L);
        listenerSectionIndex = (80 >>> 227 | 80 << ~227 + 1) & ~0;
        listenerSectionKey = Long.reverse(-3712223268548285910L);
        emptyListenerPort = (0 >>> 137 | 0 << -137) & ~0;
        listenerFieldIndex = Integer.reverse(-805306368);
        listenerFieldKey = Long.reverse(4646457639851354666L);
        listenerFieldMask = Long.reverse(-8358680908399640576L);
        emptyListenerFieldPort = 0 >>> 234 | 0 << ~234 + 1;
        listenerHostSeparatorIndex = Integer.reverse(805306368);
        listenerHostSeparatorMask = Integer.reverse(-1);
        listenerHostSeparatorKey = Long.reverse(-3712223268548285910L);
        minListenerParts = 4194304 >>> 118 | 4194304 << ~118 + 1;
        listenerPortPartIndex = Integer.reverse(Integer.MIN_VALUE);
        defaultListenerPort = Integer.reverse(0);
        missingListenerPort = Integer.reverse(0);
        failedListenerPort = (0 >>> 160 | 0 << ~160 + 1) & ~0;
        invokeArgCount = 0 >>> 151 | 0 << -151;
        decodedStringCount = Integer.reverse(134217728);
        encodedStringCount = Integer.reverse(134217728);
        methodNameIndex = (104 >>> 35 | 104 << ~35 + 1) & ~0;
        methodNameKey = Long.reverse(4646457639851354666L);
        methodNameMask = Long.reverse(-8358680908399640576L);
        methodParamCount = 0 >>> 108 | 0 << -108;
        fallbackMethodNameIndex = Integer.reverse(1879048192);
        fallbackMethodNameMask = Integer.reverse(-1);
        fallbackMethodNameKey = Long.reverse(-3712223268548285910L);
        fallbackMethodParamCount = 0 >>> 29 | 0 << ~29 + 1;
        missingMethodMessageIndex = (-536870911 >>> 157 | -536870911 << ~157 + 1) & ~0;
        missingMethodMessageMask = Integer.reverse(-1);
        missingMethodMessageKey = Long.reverse(-3712223268548285910L);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();

        // cached method
        isReadyMethod = ReflectionHelper.findMethodOrNull(ProxyServer.class, resolveString0(methodNameIndex, methodNameKey ^ methodNameMask), new Class[methodParamCount]);
        if (isReadyMethod == null) isReadyMethod = ReflectionHelper.findMethodOrNull(ProxyServer.class, resolveString1(fallbackMethodNameIndex & fallbackMethodNameMask, fallbackMethodNameKey), new Class[fallbackMethodParamCount]);
        if (isReadyMethod == null) throw new IllegalArgumentException(resolveString2(missingMethodMessageIndex & missingMethodMessageMask, missingMethodMessageKey));
    }

    public AbstractBungeeLoader(BungeeLoader loader, String displayName, PluginDescriptor descriptor) {
        this.loader = loader;
        this.bridge = new BungeeBridge(this);
        this.core = new PluginCore(displayName, loader.getVersion(), descriptor, this);
        this.logger = new LoggerAdapter(loader.getLogger());
    }

    @Override
    public PacketCodec getServer() {
        return getCoreImpl();
    }

    @Override
    public LoginCore getConfigManager() {
        return bridge;
    }

    @Override
    public LogSink getStorage() {
        return logger;
    }

    protected void onEnableBridge() {
        if (core.isReady()) core.getConfigManager().saveData();
    }

    protected abstract PluginInfo[] getPlatformTypes();

    public PluginScheduler getCoreFor(boolean debug) {
        return (PluginScheduler)core.getSchedulerFor(debug);
    }

    public void enable() {
        core.activate();
    }

    @Override
    public Object getOption(int option) {
        switch (option) {
            case 0: {
                Map<String, InetSocketAddress> addresses = new HashMap<>();
                try {
                    File file = new File(getDataFile().getParentFile().getParentFile(), resolveString3(serverFileIndex & serverFileMask, serverFileKey));
                    LoaderOptionsBase yml = new LoaderOptionsBase(file);
                    for (String serverName : yml.readKeys(resolveString4(serverSectionIndex, serverSectionKey))) {
                        String address = yml.readValue(resolveString5(serverAddressPrefixIndex, serverAddressPrefixKey ^ serverAddressPrefixMask) + serverName + resolveString6(serverAddressSuffixIndex, serverAddressSuffixKey));
                        if (address != null && !address.isEmpty()) {
                            String[] data = address.split(resolveString7(addressSeparatorIndex & addressSeparatorMask, addressSeparatorKey));
                            String host = data[serverHostPartIndex];
                            int port = data.length > minServerParts ? CharacterChecker.parseInteger(data[serverPortPartIndex], Integer.valueOf(defaultServerPort)) : missingServerPort;
                            addresses.put(serverName, new InetSocketAddress(host, port));
                        }
                    }
                } catch (Throwable ignored) {
                    return resolveString8(readFailureIndex & readFailureMask, readFailureKey);
                }
                StringBuilder builder = new StringBuilder();
                for (InetSocketAddress address : addresses.values()) {
                    // non-zero when the host is not written out as-is
                    int addressMasked;
                    String host;
                    if (!address.isUnresolved()) {
                        InetAddress inetAddress = address.getAddress();
                        addressMasked = !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && !IpAddressMatcher.PrivateIpv4Range.matches(inetAddress) && !IpAddressMatcher.PrivateIpv6Range.matches(inetAddress) && !IpAddressMatcher.LinkLocalRange.matches(inetAddress) ? publicAddressFlag : localAddressFlag;
                        host = inetAddress.getHostAddress();
                    } else {
                        addressMasked = unresolvedAddressFlag;
                        host = address.getHostName();
                        if (host == null) addressMasked = nullHostFlag; else {
                            try {
                                host = InetAddress.getByName(host).getHostAddress();
                            } catch (UnknownHostException ignore) {
                                addressMasked = unknownHostFlag;
                            }
                        }
                    }
                    if (builder.length() > 0) builder.append(resolveString9(entrySeparatorIndex, entrySeparatorKey ^ entrySeparatorMask));
                    if (addressMasked != 0) builder.append(resolveString10(hiddenHostIndex, hiddenHostKey ^ hiddenHostMask));
                    else builder.append(host);
                    builder.append(resolveString11(portSeparatorIndex, portSeparatorKey ^ portSeparatorMask));
                    builder.append(address.getPort());
                }
                return builder.toString();
            }
            case 1: {
                try {
                    File file = new File(getDataFile().getParentFile().getParentFile(), resolveString13(listenerFileIndex, listenerFileKey ^ listenerFileMask));
                    LoaderOptionsBase yml = new LoaderOptionsBase(file);
                    Collection<?> listener = (Collection<?>) yml.readEntries(resolveString12(listenerSectionIndex, listenerSectionKey));
                    if (listener == null || listener.isEmpty()) return emptyListenerPort;
                    Map<?, ?> listenerData = (Map<?, ?>) listener.iterator().next();
                    String queryPort = (String) listenerData.get(resolveString14(listenerFieldIndex, listenerFieldKey ^ listenerFieldMask));
                    if (queryPort == null || queryPort.isEmpty()) return emptyListenerFieldPort;
                    String[] data = queryPort.split(resolveString15(listenerHostSeparatorIndex & listenerHostSeparatorMask, listenerHostSeparatorKey));
                    return data.length > minListenerParts ? CharacterChecker.parseInteger(data[listenerPortPartIndex], Integer.valueOf(defaultListenerPort)) : missingListenerPort;
                } catch (Throwable ignored) {
                    return failedListenerPort;
                }
            }
            default: return null;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AbstractBungeeLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 121, 66), AbstractBungeeLoader.class.getClassLoader())).asType(type));
        } catch (Exception failure) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 121, 66) + name + StringDecoder7.C("", (byte) 121, 67) + type.toString(), failure);
        }
    }

    // fills the encoded string table read by a(int, long)
    private static void loadEncodedStrings() {
        try {
            stringKeySeed = 6077252552080088578L;
            long key = stringKeySeed ^ 0xe6efa91ada8cb65cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 45, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 45, 68);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 45, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 45, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 45, 66);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 45, 68);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 45, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 45, 70);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 45, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 45, 65);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 45, 70);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 45, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 45, 70);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 45, 69);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 45, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 45, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 45, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 45, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 45, 67);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 45, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 45, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 45, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 45, 67);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 45, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 45, 66);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 45, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 45, 70);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 45, 69);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 45, 69);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 45, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    @Override
    public String getName() {
        return core.displayName;
    }

    public ChannelMessenger getCoreImpl() {
        return (ChannelMessenger) core.getMessenger();
    }

    protected void onReloadBridge() {
        if (core.isReady()) {
            core.getConfigManager().initialize();
        }
    }

    @Override
    public String getVersion() {
        return core.version;
    }

    @Nullable
    public Map<String, ServerInfo> getServerInfos() {
        return (Map) ReflectionHelper.invokeQuietly(isReadyMethod, getProxy(), new Object[invokeArgCount]);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return core.toString();
    }

    public BungeeLoader getLoader() {
        return loader;
    }

    @Override
    public PluginCore getDelegate() {
        return core;
    }

    @Override
    public File getDataFile() {
        return loader.getDataFolder();
    }

    public void load() {
        enabled = loadEnabledFlag != 0;
        core.load();
    }

    protected void onStopBridge() {
        if (core.isReady()) {
            core.getConfigManager().stop();
        }
    }

    public ProxyServer getProxy() {
        return loader.getProxy();
    }

    @Override
    public void reload() {
        enabled = reloadEnabledFlag != 0;
        PluginUnloader.unload(loader);
    }

    // decrypts and caches an entry of the encoded string table; found by name in bootstrap
    private static String a(int mixIn0, long mixIn1) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mixIn1 ^ 49L ^ 0xe6efa91ada8cb65cL;
        int index = mixIn0;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 60, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 64 - 8);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 64 - 8);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public void disable() {
        core.deactivate();
        enabled = disableEnabledFlag != 0;
    }

    protected void onDisableBridge() {
        if (core.isReady()) {
            core.getConfigManager().start();
        }
    }

    @Override
    public AuthSessionView setDebugMode(boolean debug) {
        return getCoreFor(debug);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(17);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinker keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteLinker(v, e));
            return cells.get(i);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object linked = handle.invokeWithArguments(arguments);
                if (!(linked instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) linked).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return linked;
            } catch (Error failure) { throw failure; } 
            catch (Throwable failure) { throw new BootstrapMethodError(failure); }
        }
        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error failure) { throw failure; } 
            catch (Throwable failure) { throw new BootstrapMethodError(failure); }
        }
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError linked = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) linked = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) linked = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) linked = new NoSuchFieldError(failure.getMessage());
            linked.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linked;
        }
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static String resolveString0(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 0);
                        if (c == null) try { c = CallSiteLinker.keep((int) 0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 0, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } } private static MethodHandle bootstrapHandle() {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 1);
                        if (c == null) try { c = CallSiteLinker.keep((int) 1, MethodHandles.lookup().findStatic(AbstractBungeeLoader.class, "", bootstrapType()), null); }
                        catch (ReflectiveOperationException broken) { c = CallSiteLinker.keep((int) 1, null, CallSiteLinker.failure(broken)); }
                        catch (LinkageError broken) { c = CallSiteLinker.keep((int) 1, null, broken); }
                        return (MethodHandle) c.get(); } private static MethodType bootstrapType() { Class<?>[] ps = {MethodHandles.Lookup.class, String.class, MethodType.class};
                        return MethodType.methodType(Object.class, ps); } private static MethodType stringType() { Class<?>[] ps = {int.class, long.class}; return MethodType.methodType(String.class, ps); }

    private static String resolveString1(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 2);
                        if (c == null) try { c = CallSiteLinker.keep((int) 2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 2, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString2(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 3);
                        if (c == null) try { c = CallSiteLinker.keep((int) 3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 3, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString3(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 4);
                        if (c == null) try { c = CallSiteLinker.keep((int) 4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 4, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString4(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 5);
                        if (c == null) try { c = CallSiteLinker.keep((int) 5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 5, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString5(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 6);
                        if (c == null) try { c = CallSiteLinker.keep((int) 6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 6, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString6(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 7);
                        if (c == null) try { c = CallSiteLinker.keep((int) 7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 7, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString7(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 8);
                        if (c == null) try { c = CallSiteLinker.keep((int) 8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 8, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString8(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 9);
                        if (c == null) try { c = CallSiteLinker.keep((int) 9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 9, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString9(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 10);
                        if (c == null) try { c = CallSiteLinker.keep((int) 10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 10, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString10(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 11);
                        if (c == null) try { c = CallSiteLinker.keep((int) 11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 11, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString11(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 12);
                        if (c == null) try { c = CallSiteLinker.keep((int) 12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 12, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString12(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 13);
                        if (c == null) try { c = CallSiteLinker.keep((int) 13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 13, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString13(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 14);
                        if (c == null) try { c = CallSiteLinker.keep((int) 14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 14, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString14(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 15);
                        if (c == null) try { c = CallSiteLinker.keep((int) 15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 15, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

    private static String resolveString15(int handleId, long constantId) {
                        CallSiteLinker c = CallSiteLinker.cells.get((int) 16);
                        if (c == null) try { c = CallSiteLinker.keep((int) 16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); } catch (LinkageError broken) { c = CallSiteLinker.keep((int) 16, null, broken); }
                        try { return (String) ((CallSite) c.get()).getTarget().invokeExact(handleId, constantId); }
                        catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); } }

}
