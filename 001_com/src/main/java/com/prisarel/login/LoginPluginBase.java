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

public abstract class LoginPluginBase implements LoaderBootstrap, PluginAccessor,
        MessageForwarder {

    private final MessageLogger pluginLogger;
    private final LoginProxyPlugin loaderListener;
    private final VelocityLoader loader;
    final LoginCore core;

    private boolean loaded;

    public LoginPluginBase(VelocityLoader loader, String version, PluginDescription2 description) {
        this.loader = loader;
        this.loaderListener = new LoginProxyPlugin(this);
        this.core = new LoginCore(version,
                loader.getVersion(), description, this);
        this.pluginLogger = new LoggerAdapter2(loader.getLogger());
    }

    public void load() {
        this.loaded = LoginPluginBase.initialEnabledFlag != 0;
        this.core.load();
    }

    public void enable() {
        this.core.enable();
    }

    public void disable() {
        this.core.disable();
        this.loaded = LoginPluginBase.disabledFlag != 0;
    }

    protected void onPluginStart() {
        if (this.core.hasPlatform()) {
            this.core.getPlatform().onPluginStart();
        }
    }

    protected void onServerStart() {
        if (this.core.hasPlatform()) {
            this.core.getPlatform().onServerStart();
        }
    }

    protected void onServerStop() {
        if (this.core.hasPlatform()) {
            this.core.getPlatform().onServerStop();
        }
    }

    protected void onPluginStop() {
        if (this.core.hasPlatform()) {
            this.core.getPlatform().onPluginStop();
        }
    }

    @Override
    public void reload() {
        this.loaded = LoginPluginBase.enabledFlag != 0;
    }

    @Override
    public String getName() {
        return this.core.name;
    }

    @Override
    public String getVersion() {
        return this.loader.getVersion();
    }

    @Override
    public boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public File getDataFolder() {
        return this.loader.getDataDirectory();
    }

    protected abstract BytecodeEntry[] getCommands2();

    @Override
    public String toString() {
        return this.core.toString();
    }

    public ProxyServer getProxyServer() {
        return this.loader.getServer();
    }

    @Override
    public LoginModule getLogger() {
        return this.loaderListener;
    }

    @Override
    public LoginCore getHandle() {
        return this.core;
    }

    @Override
    public TaskScheduler setEnabled(boolean invokesLogin) {
        return getConfig(invokesLogin);
    }

    public VelocityTaskScheduler getConfig(boolean invokesLogin) {
        return (VelocityTaskScheduler) this.core.getScheduler(invokesLogin);
    }

    @Override
    public MessageLogger getDelegate() {
        return this.pluginLogger;
    }

    @Override
    public PacketCodec getPluginInstance() {
        return this.getProxyPlugin();
    }

    // 0: the backend servers' addresses with their ports; 1: the proxy's bound port.
    @Override
    public Object getStatusInfo(int id) {
        switch (id) {
            case 0:
                StringBuilder builder = new StringBuilder();
                Collection<RegisteredServer> all = this.getProxyServer().getAllServers();
                if (all == null || all.isEmpty()) {
                    return null;
                }
                for (RegisteredServer server : all) {
                    InetSocketAddress address = server.getServerInfo().getAddress();
                    boolean unresolved = address.isUnresolved();
                    int type;
                    String host;
                    if (unresolved) {
                        type = LoginPluginBase.resolvedStatus;
                        host = address.getHostName();
                        if (host == null) {
                            type = LoginPluginBase.noHostnameStatus;
                        } else {
                            try {
                                host = InetAddress.getByName(host).getHostAddress();
                            } catch (UnknownHostException e) {
                                type = LoginPluginBase.unresolvableStatus;
                            }
                        }
                    } else {
                        final InetAddress addr = address.getAddress();
                        final boolean local = addr.isLoopbackAddress()
                                || addr.isAnyLocalAddress()
                                || IpNetworkMatcher.RANGE_A.contains(addr)
                                || IpNetworkMatcher.RANGE_B.contains(addr)
                                || IpNetworkMatcher.RANGE_C.contains(addr);
                        type = local ? LoginPluginBase.internalAddressType : LoginPluginBase.externalAddressType;
                        host = addr.getHostAddress();
                    }
                    if (builder.length() > 0) {
                        builder.append(LoginPluginBase.decodeLink0(
                                LoginPluginBase.separatorSeed & LoginPluginBase.separatorMask,
                                LoginPluginBase.separatorKey));
                    }
                    if (type != 0) {
                        builder.append(LoginPluginBase.decodeLink1(
                                LoginPluginBase.hostSeed & LoginPluginBase.hostMask,
                                LoginPluginBase.hostKey));
                    } else {
                        builder.append(host);
                    }
                    builder.append(
                            LoginPluginBase.decodeLink2(LoginPluginBase.portSeed,
                                    LoginPluginBase.portKeyA ^ LoginPluginBase.portKeyB));
                    builder.append(address.getPort());
                }
                return builder.toString();
            case 1:
                return this.getProxyServer().getBoundAddress().getPort();
        }
        return null;
    }

    public ChannelBridge getProxyPlugin() {
        return (ChannelBridge) this.core.getBridge();
    }

    @Override
    public Object getPlugin() {
        return this.getLoader();
    }

    public VelocityLoader getLoader() {
        return this.loader;
    }

    private static int enabledFlag = (0 >>> 0 | 0 << -0) ^ 0x00000000;
    private static int disabledFlag = (0 >>> 223 | 0 << -223) ^ 0x00000000;
    private static int initialEnabledFlag = (134217728 >>> 91 | 134217728 << -91) ^ 0x00000000;

    private static int internalAddressType = (2 >>> 225 | 2 << -225) ^ 0x00000000;
    private static int externalAddressType = (0 >>> 173 | 0 << -173) ^ 0x00000000;
    private static int resolvedStatus = Integer.reverse(0);
    private static int noHostnameStatus = Integer.reverse(Integer.MIN_VALUE);
    private static int unresolvableStatus = Integer.reverse(Integer.MIN_VALUE);
    private static int separatorSeed = (0 >>> 210 | 0 << -210) ^ 0x00000000;
    private static int separatorMask = (-1 >>> 140 | -1 << -140) ^ 0x00000000;
    private static long separatorKey = Long.reverse(331709134969579522L);
    private static int hostSeed = Integer.reverse(Integer.MIN_VALUE);
    private static int hostMask = (-1 >>> 73 | -1 << -73) ^ 0x00000000;
    private static long hostKey = Long.reverse(331709134969579522L);
    private static int portSeed = Integer.reverse(1073741824);
    private static long portKeyA = Long.reverse(3934588836865976322L);
    private static long portKeyB = Long.reverse(3602879701896396800L);
    private static int decodedCacheSize = 192 >>> 230 | 192 << -230;
    private static int encodedCacheSize = Integer.reverse(-1073741824);
    private static String[] decodedStrings = new String[LoginPluginBase.decodedCacheSize];
    private static String[] encodedStrings = new String[LoginPluginBase.encodedCacheSize];

    static {
        LoginPluginBase.initEncodedStrings();
    }

    private static long decryptionKey;

    private static void initEncodedStrings() {
        LoginPluginBase.decryptionKey = 4617519369154353516L;
        final long decryptionKey = LoginPluginBase.decryptionKey;
        final long decryptionSeed = 0xF5BE748F5302BC8FL ^ decryptionKey;
        try {
            final Cipher cipher = Cipher
                    .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte) (decryptionSeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (decryptionSeed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        LoginPluginBase.encodedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        LoginPluginBase.encodedStrings[1] = StringDecoder7.E("", (byte) 36, 69);
                        LoginPluginBase.encodedStrings[2] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    }
                    case 1: {
                        LoginPluginBase.encodedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        LoginPluginBase.encodedStrings[1] = StringDecoder7.E("", (byte) 36, 69);
                        LoginPluginBase.encodedStrings[2] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    }
                    case 2: {
                        LoginPluginBase.encodedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                        break;
                    }
                    case 4: {
                        LoginPluginBase.encodedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow(undeclared$);
        }
    }

    // Looked up by name from the call site bootstrap below.
    private static String a(int index, long keyB)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        final long seed = keyB ^ 0x4CL ^ 0xF5BE748F5302BC8FL;
        if (LoginPluginBase.decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory =
                        SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 41, 68));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));
            LoginPluginBase.decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(LoginPluginBase.encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return LoginPluginBase.decodedStrings[index];
    }

    // Bootstrap for the decode call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPluginBase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 26, 67),
                            LoginPluginBase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 26, 69) + name
                    + StringDecoder7.B("", (byte) 26, 66)
                    + type.toString(), e);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        final static AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(4);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() != null ? exception.getCause() : exception);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    static private final String decodeLink0(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(LoginPluginBase.bootstrapHandle(),
                                MethodHandles.lookup(),
                        "", LoginPluginBase.decodeType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    static private final MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginPluginBase.class, "",
                                LoginPluginBase.bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    static private final MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    static private final MethodType decodeType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    static private final String decodeLink1(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(LoginPluginBase.bootstrapHandle(),
                                MethodHandles.lookup(),
                        "", LoginPluginBase.decodeType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    static private final String decodeLink2(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(LoginPluginBase.bootstrapHandle(),
                                MethodHandles.lookup(),
                        "", LoginPluginBase.decodeType()),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
}
