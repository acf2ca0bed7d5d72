package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class VelocityPluginBase implements LoaderBootstrap, PluginHost, LifecycleCallbacks {

    final PluginCore core;
    private final ProxyLoginPlugin loginPlugin;

    private final VelocityLoader loader;
    private final LoggerAdapter logger;
    private boolean active;

    public VelocityPluginBase(VelocityLoader loader, String seed, PluginDescriptor descriptor) {
        this.loader = loader;
        this.loginPlugin = new ProxyLoginPlugin(this);
        this.core = new PluginCore(seed, loader.getVersion(), descriptor, this);
        this.logger = new LoggerWrapper(loader.getLogger());
    }

    public void enable() {
        core.enable();
    }

    @Override
    public boolean isEnabled() {
        return active;
    }

    @Override
    public LoggerAdapter getStorage() {
        return logger;
    }

    @Override
    public String getVersion() {
        return loader.getVersion();
    }

    public ProxyServer getProxyServer() {
        return loader.getServer();
    }

    public Messenger2 getMessenger() {
        return (Messenger2) core.getMessenger();
    }

    @Override
    public MessengerFactory getMessengerFactory() {
        return getMessenger();
    }

    public AuthSession getAuthSession(boolean create) {
        return (AuthSession) core.getAuthSession(create);
    }

    @Override
    public AuthSessionView getAuthSessionView(boolean create) {
        return getAuthSession(create);
    }

    @Override
    public File getDataFile() {
        return loader.getDataDirectory();
    }

    protected abstract ClassLoaderEntry[] getClassLoaderEntries();

    @Override
    public Object getOption(int option) {
        switch (option) {
            case 0: {
                // Lists the backend servers as host and port, hiding local or unresolvable hosts
                Collection<RegisteredServer> rs = getProxyServer().getAllServers();
                if (rs != null && !rs.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (RegisteredServer jserver : rs) {
                        ServerInfo sinfo = jserver.getServerInfo();
                        InetSocketAddress addr = sinfo.getAddress();
                        String host;
                        int invalid;
                        if (!addr.isUnresolved()) {
                            InetAddress address = addr.getAddress();
                            invalid = address.isLoopbackAddress()
                                    || address.isAnyLocalAddress()
                                    || AddressFilters.PrivateIpv4Range.matches(address)
                                    || AddressFilters.PrivateIpv6Range.matches(address)
                                    || AddressFilters.LinkLocalRange.matches(address)
                                    ? rejectedFlag : acceptedFlag;
                            host = address.getHostAddress();
                        } else {
                            invalid = unresolvedFlag;
                            host = addr.getHostName();
                            if (host == null) {
                                invalid = missingHostFlag;
                            } else {
                                try {
                                    host = InetAddress.getByName(host).getHostAddress();
                                } catch (UnknownHostException ex) {
                                    invalid = unknownHostFlag;
                                }
                            }
                        }

                        if (sb.length() > 0) sb.append(entrySeparator(entrySeparatorIndex, entrySeparatorKey));

                        if (invalid != 0) sb.append(hiddenHost(hiddenHostIndex, hiddenHostKey ^ hiddenHostMask));
                        else sb.append(host);

                        sb.append(portSeparator(portSeparatorIndex, portSeparatorKey ^ portSeparatorMask)).append(addr.getPort());
                    }

                    return sb.toString();
                }
                return null;
            }
            case 1: {
                return getProxyServer().getBoundAddress().getPort();
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return core.seed;
    }

    public void load() {
        active = startFlag != 0;
        core.load();
    }

    @Override
    public void reload() {
        active = reloadFlag != 0;
    }

    protected void initialize() {
        if (core.isReady()) {
            core.getHooks().initialize();
        }
    }

    protected void start() {
        if (core.isReady()) {
            core.getHooks().start();
        }
    }

    protected void stop() {
        if (core.isReady()) {
            core.getHooks().stop();
        }
    }

    protected void saveData() {
        if (core.isReady()) {
            core.getHooks().saveData();
        }
    }

    public void disable() {
        core.disable();
        active = disableFlag != 0;
    }

    @Override
    public String toString() {
        return core.toString();
    }

    @Override
    public PluginCore getCore() {
        return core;
    }

    @Override
    public PluginHooks getHooks() {
        return loginPlugin;
    }

    @Override
    public Object getPlugin() {
        return getLoader();
    }

    public VelocityLoader getLoader() {
        return loader;
    }

    private static final class Linkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) err = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) err = new NoSuchFieldError(ex.getMessage());
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }

    }

    private static int disableFlag = Integer.reverse(0);
    private static int reloadFlag = 0 >>> 25 | 0 << -25;
    private static int startFlag = 1073741824 >>> 62 | 1073741824 << -62;
    private static int rejectedFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int acceptedFlag = (0 >>> 148 | 0 << ~148 + 1) & ~0;
    private static int unresolvedFlag = (0 >>> 62 | 0 << ~62 + 1) & ~0;
    private static int missingHostFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int unknownHostFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int entrySeparatorIndex = 0 >>> 134 | 0 << -134;
    private static long entrySeparatorKey = Long.reverse(-5468226744058849776L);
    private static int hiddenHostIndex = 16777216 >>> 24 | 16777216 << -24;
    private static long hiddenHostKey = Long.reverse(-3018268546769299952L);
    private static long hiddenHostMask = Long.reverse(7061644215716937728L);
    private static int portSeparatorIndex = (8192 >>> 108 | 8192 << ~108 + 1) & ~0;
    private static long portSeparatorKey = Long.reverse(-3018268546769299952L);
    private static long portSeparatorMask = Long.reverse(7061644215716937728L);
    private static int decryptedCount = Integer.reverse(-1073741824);
    private static int encodedCount = (12582912 >>> 22 | 12582912 << ~22 + 1) & ~0;
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encodedStrings = new String[encodedCount];
    private static long keySeed;

    static {
        initEncodedStrings();
    }

    // Bootstrap for the string call sites: links them to the static decoder a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityPluginBase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 19, 66),
                            VelocityPluginBase.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 19, 65) + s
                    + StringDecoder7.C("", (byte) 19, 67) + type.toString(), e);
        }
    }

    private static String entrySeparator(int index, long key) {
        Linkage stored = Linkage.cells.get(0);
        if (stored == null) {
            try {
                stored = Linkage.keep(0, Linkage.site(BSM0(), MethodHandles.lookup(), "", CS0SIG()), null);
            } catch (LinkageError err) {
                stored = Linkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) stored.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static String hiddenHost(int index, long key) {
        Linkage stored = Linkage.cells.get(2);
        if (stored == null) {
            try {
                stored = Linkage.keep(2, Linkage.site(BSM0(), MethodHandles.lookup(), "", CS0SIG()), null);
            } catch (LinkageError err) {
                stored = Linkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) stored.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static String portSeparator(int index, long key) {
        Linkage stored = Linkage.cells.get(3);
        if (stored == null) {
            try {
                stored = Linkage.keep(3, Linkage.site(BSM0(), MethodHandles.lookup(), "", CS0SIG()), null);
            } catch (LinkageError err) {
                stored = Linkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) stored.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodHandle BSM0() {
        Linkage stored = Linkage.cells.get(1);
        if (stored == null) {
            try {
                stored = Linkage.keep(1, MethodHandles.lookup().findStatic(VelocityPluginBase.class, "", BSMT0()), null);
            } catch (ReflectiveOperationException err) {
                stored = Linkage.keep(1, null, Linkage.failure(err));
            } catch (LinkageError err) {
                stored = Linkage.keep(1, null, err);
            }
        }
        return (MethodHandle) stored.get();
    }

    private static MethodType BSMT0() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType CS0SIG() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x46L ^ 0xdd57e879c48289baL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) ((int) (desKey << pos * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 606623182294562923L;
            long desKey = keySeed ^ 0xdd57e879c48289baL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56));
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) ((int) (desKey << pos * 8 >>> 56));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 52, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
