package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityBootstrap implements LoaderBootstrap, DelegatingHandler, BungeePluginWrapper {

    final CallSiteStrings core;
    private final VelocityPlatform adapter;

    private final VelocityLoader velocityLoader;
    private final AppLogger logger;
    private boolean enabled;

    @Override
    public String getName() {
        return velocityLoader.getVersion();
    }

    public void load() {
        enabled = true;
        core.startLogin();
    }

    protected void onStart() {
        if (!core.isAttached()) {
            return;
        }
        core.getListener().onStart();
    }

    public VelocityLoader getEventBus() {
        return velocityLoader;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void disable() {
        core.disable();
        enabled = false;
    }

    @Override
    public Object getValue(int field) {
        switch (field) {
            case 0: {
                Collection<RegisteredServer> registeredServers = getProxyServer().getAllServers();
                if (registeredServers != null && !registeredServers.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    for (RegisteredServer server : registeredServers) {
                        String addressValue;
                        int addressType;
                        InetSocketAddress inetSocketAddress = server.getServerInfo().getAddress();
                        if (!inetSocketAddress.isUnresolved()) {
                            InetAddress inetAddress = inetSocketAddress.getAddress();
                            addressType = inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress() || AddressRules.first.matches(inetAddress) || AddressRules.second.matches(inetAddress) || AddressRules.third.matches(inetAddress) ? privateKind : publicKind;
                            addressValue = inetAddress.getHostAddress();
                        } else {
                            addressType = unresolvedKind;
                            addressValue = inetSocketAddress.getHostName();
                            if (addressValue == null) {
                                addressType = nullHostKind;
                            } else {
                                try {
                                    addressValue = InetAddress.getByName(addressValue).getHostAddress();
                                } catch (UnknownHostException e) {
                                    addressType = unknownHostKind;
                                }
                            }
                        }
                        if (builder.length() > 0) {
                            builder.append(entrySeparatorSite(separatorSeed, separatorKey ^ separatorMask));
                        }
                        // non-zero kinds are written as a placeholder instead of the address
                        if (addressType != 0) {
                            builder.append(hostPlaceholderSite(unknownLabelSeed, unknownLabelKey));
                        } else {
                            builder.append(addressValue);
                        }
                        builder.append(portSeparatorSite(portSeparatorSeed, portSeparatorKey));
                        builder.append(inetSocketAddress.getPort());
                    }
                    return builder.toString();
                }
                break;
            }
            case 1:
                return getProxyServer().getBoundAddress().getPort();
            default:
                break;
        }
        return null;
    }

    @Override
    public Object getPlugin() {
        return getEventBus();
    }

    protected PlatformEntry[] createEntries() {
        return new VelocityPlatformEntry[extraCount];
    }

    public ProxyServer getProxyServer() {
        return velocityLoader.getServer();
    }

    @Override
    public File getFile() {
        return velocityLoader.getDataDirectory();
    }

    @Override
    public PayloadCodec getProxyData() {
        return getPacketHandler();
    }

    @Override
    public CallSiteStrings getCore() {
        return core;
    }

    @Override
    public AuthManager getScheduler() {
        return adapter;
    }

    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int unknownHostKind;
    private static int privateKind;
    private static int unresolvedKind;
    private static int publicKind;
    private static int nullHostKind;
    private static long separatorKey;
    private static int unknownLabelSeed;
    private static int encodedCount;
    private static long separatorMask;
    private static long cipherKey;
    private static long unknownLabelKey;
    private static int extraCount;
    private static int decodedCacheSize;
    private static int separatorSeed;
    private static int portSeparatorSeed;
    private static long portSeparatorKey;

    static {
        extraCount = Integer.reverse(0);
        privateKind = (65536 >>> 16 | 65536 << ~16 + 1) & ~0;
        publicKind = 0 >>> 197 | 0 << ~197 + 1;
        unresolvedKind = 0 >>> 17 | 0 << ~17 + 1;
        nullHostKind = Integer.reverse(Integer.MIN_VALUE);
        unknownHostKind = (16384 >>> 238 | 16384 << -238) & ~0;
        separatorSeed = Integer.reverse(0);
        separatorKey = Long.reverse(-3232301106934884936L);
        separatorMask = Long.reverse(-5188146770730811392L);
        unknownLabelSeed = Integer.reverse(Integer.MIN_VALUE);
        unknownLabelKey = Long.reverse(7720453186830161336L);
        portSeparatorSeed = Integer.reverse(1073741824);
        portSeparatorKey = Long.reverse(7720453186830161336L);
        decodedCacheSize = Integer.reverse(-1073741824);
        encodedCount = (201326592 >>> 250 | 201326592 << ~250 + 1) & ~0;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];

        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKey = 2137750028627813579L;
            long bootKey = cipherKey ^ 0xa5c9eedaa05fc038L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (bootKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBuffer[i] = (byte) (bootKey << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 88, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 88, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 88, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 88, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 88, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 88, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches an encoded string; looked up reflectively by its name "a"
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 29;
        key ^= 0xa5c9eedaa05fc038L;
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 2, 66));
            }
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBuffer[i] = (byte) (key << 8 * i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    @Override
    public TaskExecutor setEnabled(boolean async) {
        return getConfig(async);
    }

    protected void onStop() {
        if (!core.isAttached()) {
            return;
        }
        core.getListener().onStop();
    }

    protected void onReload() {
        if (!core.isAttached()) {
            return;
        }
        core.getListener().onReload();
    }

    public PacketHandler getPacketHandler() {
        return (PacketHandler) core.getPlugin();
    }

    @Override
    public AppLogger getCommands() {
        return logger;
    }

    protected void onShutdown() {
        if (!core.isAttached()) {
            return;
        }
        core.getListener().onShutdown();
    }

    @Override
    public void reload() {
        enabled = false;
    }

    public void enable() {
        core.enable();
    }

    public VelocityBootstrap(VelocityLoader velocityLoader, String version, LocalizedResourceLoader localizedResourceLoader) {
        this.velocityLoader = velocityLoader;
        adapter = new VelocityPlatform(this);
        core = new CallSiteStrings(version, velocityLoader.getVersion(), localizedResourceLoader, this);
        logger = new Slf4jAppLogger(velocityLoader.getLogger());
    }

    public VelocityTaskScheduler getConfig(boolean async) {
        return (VelocityTaskScheduler) core.pickOutcome(async);
    }

    @Override
    public String getVersion() {
        return core.serverName;
    }

    @Override
    public String toString() {
        return core.toString();
    }

    // Bootstrap for the dynamic string call sites
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 114, 67), VelocityBootstrap.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69) + name + StringDecoder7.D("", (byte) 114, 68) + methodType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String entrySeparatorSite(int seed, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(VelocityBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String hostPlaceholderSite(int seed, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String portSeparatorSite(int seed, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object call = bootstrap.invokeWithArguments(args);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) call).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return call;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause((e.getCause() == null) ? e : e.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
