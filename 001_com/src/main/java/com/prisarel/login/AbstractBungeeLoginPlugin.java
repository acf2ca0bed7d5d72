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

public abstract class AbstractBungeeLoginPlugin implements LoaderBootstrap, PluginAccessor, MessageForwarder {

    // Keys passed to the string decryption for the two groups of encrypted strings
    private static final long PRIMARY_STRING_KEY = Long.reverse(-1934694024084345701L) ^ Long.reverse(5764607523034234880L);
    private static final long SECONDARY_STRING_KEY = Long.reverse(-5393458537904886629L);

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKey;
    private static Method serversMethod;

    static {
        decryptedStrings = new String[16];
        encryptedStrings = new String[16];
        initStrings();
        serversMethod = ReflectionUtil.findMethod(ProxyServer.class, linkedString(0, 13, PRIMARY_STRING_KEY), new Class[0]);
        if (serversMethod == null) {
            serversMethod = ReflectionUtil.findMethod(ProxyServer.class, linkedString(2, 14, PRIMARY_STRING_KEY), new Class[0]);
        }
        if (serversMethod == null) {
            throw new IllegalArgumentException(linkedString(3, 15, PRIMARY_STRING_KEY));
        }
    }

    private final BungeeLoader loader;
    private final BungeePlatform platform;
    final LoginCore core;

    private final LoginPluginApi delegate;
    private boolean enabledFlag = true;

    public AbstractBungeeLoginPlugin(BungeeLoader loader, String name, BuildType buildType) {
        this.loader = loader;
        this.platform = new BungeePlatform(this);
        this.core = new LoginCore(name, loader.getVersion(), buildType, this);
        this.delegate = new BungeeLoginPluginApi(loader.getLogger());
    }

    @Override
    public void enable() {
        core.onEnable();
    }

    @Override
    public void disable() {
        core.onDisable();
        this.enabledFlag = false;
    }

    @Override
    public void load() {
        this.enabledFlag = true;
        core.onLoad();
    }

    @Override
    public void unloadPlugin() {
        this.enabledFlag = false;
        PluginUnloader.unload(loader);
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag;
    }

    public LoginSettings setEnabled(boolean enabled) {
        return (LoginSettings) core.setEnabled(enabled);
    }

    @Override
    public LoginSettingsView getSettingsView(boolean enabled) {
        return setEnabled(enabled);
    }

    protected void forwardReload() {
        if (core.isReady()) {
            core.getPlatformHandler().forwardReload();
        }
    }

    @Override
    public String toString() {
        return core.toString();
    }

    @Override
    public LoginCore getHandle() {
        return this.core;
    }

    protected void forwardRefresh() {
        if (core.isReady()) {
            core.getPlatformHandler().forwardRefresh();
        }
    }

    protected void forwardReady() {
        if (core.isReady()) {
            core.getPlatformHandler().forwardReady();
        }
    }

    protected void forwardTick() {
        if (core.isReady()) {
            core.getPlatformHandler().forwardTick();
        }
    }

    protected abstract BytecodeEntry[] getDescriptions();

    @Override
    public Object lookup(int id) {
        switch (id) {
            case 0: {
                // Reads the proxy's server list from its configuration file
                Map<String, InetSocketAddress> serverMap = new HashMap<>();
                try {
                    ConfigFile config = new ConfigFile(new File(getDataFolder().getParentFile().getParentFile(),
                            linkedString(4, 0, PRIMARY_STRING_KEY)));
                    for (String serverName : config.getKeys(linkedString(5, 1, SECONDARY_STRING_KEY))) {
                        String addressAndPort = config.getString(linkedString(6, 2, SECONDARY_STRING_KEY) + serverName
                                + linkedString(7, 3, SECONDARY_STRING_KEY));
                        if (addressAndPort != null && !addressAndPort.isEmpty()) {
                            String[] addressAndPortArray = addressAndPort.split(linkedString(8, 4, SECONDARY_STRING_KEY));
                            String address = addressAndPortArray[0];
                            int port = addressAndPortArray.length > 1
                                    ? NumberUtil.parseInteger(addressAndPortArray[1], Integer.valueOf(0)).intValue()
                                    : 0;
                            serverMap.put(serverName, new InetSocketAddress(address, port));
                        }
                    }
                } catch (Throwable throwable) {
                    return linkedString(9, 5, SECONDARY_STRING_KEY);
                }
                StringBuilder b = new StringBuilder();
                for (InetSocketAddress address : serverMap.values()) {
                    String addressFormat;
                    // Local, loopback, private and unresolvable addresses are not written out
                    boolean isAddressHidden;
                    if (address.isUnresolved()) {
                        isAddressHidden = false;
                        String hostname = address.getHostName();
                        addressFormat = hostname;
                        if (hostname == null) {
                            isAddressHidden = true;
                        } else {
                            try {
                                InetAddress addr = InetAddress.getByName(hostname);
                                addressFormat = addr.getHostAddress();
                            } catch (UnknownHostException ex) {
                                isAddressHidden = true;
                            }
                        }
                    } else {
                        InetAddress addr = address.getAddress();
                        isAddressHidden = !(!addr.isLoopbackAddress() && !addr.isAnyLocalAddress()
                                && !IpNetworkMatcher.PRIVATE_CLASS_A.matches(addr)
                                && !IpNetworkMatcher.PRIVATE_CLASS_B.matches(addr)
                                && !IpNetworkMatcher.PRIVATE_CLASS_C.matches(addr));
                        addressFormat = addr.getHostAddress();
                    }
                    if (b.length() > 0) {
                        b.append(linkedString(10, 6, PRIMARY_STRING_KEY));
                    }
                    if (isAddressHidden) {
                        b.append(linkedString(11, 7, PRIMARY_STRING_KEY));
                    } else {
                        b.append(addressFormat);
                    }
                    b.append(linkedString(12, 8, SECONDARY_STRING_KEY));
                    b.append(address.getPort());
                }
                return b.toString();
            }
            case 1: {
                // Reads the port of the first listener from the proxy's configuration file
                try {
                    ConfigFile serverList = new ConfigFile(new File(getDataFolder().getParentFile().getParentFile(),
                            linkedString(14, 9, PRIMARY_STRING_KEY)));
                    Collection<Map<String, String>> servers = (Collection<Map<String, String>>) serverList.get(
                            linkedString(13, 10, PRIMARY_STRING_KEY));
                    if (servers != null && !servers.isEmpty()) {
                        Map<String, String> serverMap = servers.iterator().next();
                        String addressAndPort = serverMap.get(linkedString(15, 11, SECONDARY_STRING_KEY));
                        if (addressAndPort != null && !addressAndPort.isEmpty()) {
                            String[] addressAndPortArray = addressAndPort.split(linkedString(16, 12, PRIMARY_STRING_KEY));
                            return addressAndPortArray.length > 1
                                    ? NumberUtil.parseInteger(addressAndPortArray[1], Integer.valueOf(0)).intValue()
                                    : 0;
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                } catch (Throwable throwable) {
                    return 0;
                }
            }
        }
        return null;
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
    public LoginPluginApi getDelegate() {
        return delegate;
    }

    @Override
    public LoginModule getModule() {
        return platform;
    }

    @Override
    public String getDisplayName() {
        return core.displayName;
    }

    @Override
    public String getVersionLabel() {
        return core.versionLabel;
    }

    @Override
    public PluginConfig getConfig() {
        return getMainConfig();
    }

    public BungeeLoader getLoader() {
        return loader;
    }

    public MainConfig getMainConfig() {
        return (MainConfig) core.getMainConfig();
    }

    public ProxyServer getProxy() {
        return loader.getProxy();
    }

    @Nullable
    public Map<String, ServerInfo> getServers() {
        return (Map) ReflectionUtil.invoke(serversMethod, getProxy(), new Object[0]);
    }

    // Bootstrap for the string call sites; binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AbstractBungeeLoginPlugin.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 112, 66),
                            AbstractBungeeLoginPlugin.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 112, 69) + name
                    + StringDecoder7.A("", (byte) 112, 65) + type.toString(), ex);
        }
    }

    // Decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 10L ^ 0x4ac9054dd214609aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 12, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            cipherKey = -2795180003897547609L;
            long inKey = cipherKey ^ 0x4ac9054dd214609aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (inKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (inKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 83, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 83, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 83, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves the string at the given index through the call site kept in the given cell
    private static String linkedString(int cell, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AbstractBungeeLoginPlugin.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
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
}
