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

public class VelocityBootstrap implements LoaderBootstrap, PluginHandle, ValueDelegate {

    private final ProxyBridge platformHooks;
    private final VelocityLoader loader;
    private final LogSink logProvider;
    final BitMaskConstants core;
    private boolean enabled;

    protected CheckEntry[] createCommands() {
        return new PluginInfo2[serviceCount];
    }

    private static void initStrings() {
        try {
            cipherKey = 6006600687504236241L;
            long key = cipherKey ^ 0x2ef0ce919055a045L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int idx = 0, count = 1; idx < count; idx++) {
                switch (idx) {
                    case 0: {
                        decodedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                        decodedStrings[1] = StringDecoder7.F("", (byte) 56, 70);
                        decodedStrings[2] = StringDecoder7.E("", (byte) 56, 69);
                        break;
                    }
                    case 1: {
                        decodedStrings[0] = StringDecoder7.D("", (byte) 56, 68);
                        decodedStrings[1] = StringDecoder7.C("", (byte) 56, 67);
                        decodedStrings[2] = StringDecoder7.F("", (byte) 56, 70);
                        break;
                    }
                    case 2: {
                        decodedStrings[0] = StringDecoder7.E("", (byte) 56, 69);
                        break;
                    }
                    case 4: {
                        decodedStrings[0] = StringDecoder7.F("", (byte) 56, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the string at the given index; resolved by name ("a") from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0xdL ^ 0x2ef0ce919055a045L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 124, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static int cacheSize;
    private static int bufferSize;
    private static long cipherKey;
    private static String[] decodedCache;
    private static String[] decodedStrings;
    private static int separatorMaskA;
    private static long separatorSeed;
    private static int hostMaskA;
    private static int hostMaskB;
    private static long hostSeed;
    private static int portMask;
    private static long portSeedA;
    private static long portSeedB;
    private static int separatorMaskB;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 117, 68), VelocityBootstrap.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 117, 69) + name + StringDecoder7.F("", (byte) 117, 70) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(4);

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
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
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
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflective) {
            if (reflective.getCause() instanceof LinkageError) {
                return (LinkageError) reflective.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflective.getMessage());
            if (reflective instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflective.getMessage());
            }
            if (reflective instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflective.getMessage());
            }
            error.initCause(reflective.getCause() == null ? reflective : reflective.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static String siteSeparator(int mask, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String siteHost(int mask, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String sitePort(int mask, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static int externalCode;
    private static int internalCode;
    private static int unknownHostCode;
    private static int unresolvedCode;
    private static int nullHostCode;
    private static int serviceCount;
    private static int disableFlag = Integer.reverse(0);
    private static int reloadFlag;
    private static int enableFlag = Integer.reverse(Integer.MIN_VALUE);

    static {
        serviceCount = Integer.reverse(0);
        reloadFlag = Integer.reverse(0);
        internalCode = Integer.reverse(Integer.MIN_VALUE);
        externalCode = 0 >>> 178 | 0 << -178;
        unresolvedCode = (0 >>> 197 | 0 << ~197 + 1) & ~0;
        nullHostCode = Integer.reverse(Integer.MIN_VALUE);
        unknownHostCode = (2048 >>> 107 | 2048 << ~107 + 1) & ~0;
        separatorMaskA = (0 >>> 21 | 0 << ~21 + 1) & ~0;
        separatorMaskB = (-1 >>> 51 | -1 << -51) & ~0;
        separatorSeed = Long.reverse(4285582397352565450L);
        hostMaskA = Integer.reverse(Integer.MIN_VALUE);
        hostMaskB = Integer.reverse(-1);
        hostSeed = Long.reverse(4285582397352565450L);
        portMask = Integer.MIN_VALUE >>> 158 | Integer.MIN_VALUE << -158;
        portSeedA = Long.reverse(-8396554153322751286L);
        portSeedB = Long.reverse(-5764607523034234880L);
        cacheSize = (384 >>> 71 | 384 << ~71 + 1) & ~0;
        bufferSize = 3072 >>> 42 | 3072 << ~42 + 1;
        decodedCache = new String[cacheSize];
        decodedStrings = new String[bufferSize];
        initStrings();
    }

    public VelocityBootstrap(VelocityLoader loader, String name, ModuleVerifier verifier) {
        this.loader = loader;
        this.platformHooks = new ProxyBridge(this);
        this.core = new BitMaskConstants(name, loader.getVersion(), verifier, this);
        this.logProvider = new LoggerAdapter2(loader.getLogger());
    }

    public VelocityLoader getConfig() {
        return this.loader;
    }

    public ProxyServer getProxy() {
        return this.loader.getServer();
    }

    public ChannelBridge getPluginSettings() {
        return (ChannelBridge) this.core.getHandle();
    }

    public void load() {
        this.enabled = enableFlag != 0;
        this.core.start2();
    }

    public void enable() {
        this.core.load();
    }

    public void disable() {
        this.core.unload();
        this.enabled = disableFlag != 0;
    }

    @Override
    public void reload() {
        this.enabled = reloadFlag != 0;
    }

    protected void notifyStart() {
        if (this.core.isLoaded()) {
            this.core.getInstance().shutdown();
        }
    }

    protected void notifyUnload() {
        if (this.core.isLoaded()) {
            this.core.getInstance().onDisconnect();
        }
    }

    protected void notifyReload() {
        if (this.core.isLoaded()) {
            this.core.getInstance().save();
        }
    }

    protected void notifyStop() {
        if (this.core.isLoaded()) {
            this.core.getInstance().reset();
        }
    }

    @Override
    public File getDataFolder() {
        return this.loader.getDataDirectory();
    }

    @Override
    public BitMaskConstants getHandle() {
        return this.core;
    }

    public TaskSchedulerImpl getPluginHandle() {
        return (TaskSchedulerImpl) this.core.getTasks();
    }

    @Override
    public TaskExecutor getEventBus() {
        return this.getPluginHandle();
    }

    @Override
    public AccountManager getLocation() {
        return this.platformHooks;
    }

    @Override
    public LogSink getServerInfo() {
        return this.logProvider;
    }

    @Override
    public Object getValue(int type) {
        switch (type) {
            case 0: { // backend server addresses with their ports
                Collection<RegisteredServer> servers = this.getProxy().getAllServers();
                if (servers == null || servers.isEmpty()) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (RegisteredServer server : servers) {
                    String host;
                    int code;
                    InetSocketAddress address = server.getServerInfo().getAddress();
                    if (!address.isUnresolved()) {
                        InetAddress inetAddress = address.getAddress();
                        if (inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress() || AddressMatcher.IPV4.matches(inetAddress) || AddressMatcher.IPV6.matches(inetAddress) || AddressMatcher.ANY.matches(inetAddress)) {
                            code = internalCode;
                        } else {
                            code = externalCode;
                        }
                        host = inetAddress.getHostAddress();
                    } else {
                        code = unresolvedCode;
                        host = address.getHostName();
                        if (host == null) {
                            code = nullHostCode;
                        } else {
                            try {
                                host = InetAddress.getByName(host).getHostAddress();
                            } catch (UnknownHostException e) {
                                code = unknownHostCode;
                            }
                        }
                    }
                    if (sb.length() > 0) {
                        sb.append(siteSeparator(separatorMaskA & separatorMaskB, separatorSeed));
                    }
                    // a non-zero code hides the host behind a placeholder
                    if (code != 0) {
                        sb.append(siteHost(hostMaskA & hostMaskB, hostSeed));
                    } else {
                        sb.append(host);
                    }
                    sb.append(sitePort(portMask, portSeedA ^ portSeedB));
                    sb.append(address.getPort());
                }
                return sb.toString();
            }
            case 1: { // port the proxy is bound to
                return this.getProxy().getBoundAddress().getPort();
            }
            default: {
            }
        }
        return null;
    }

    @Override
    public Object getPlugin() {
        return this.getConfig();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String getName4() {
        return this.loader.getVersion();
    }

    @Override
    public LoaderSettings getDescription() {
        return this.getPluginSettings();
    }

    @Override
    public String getSignature() {
        return this.core.displayName;
    }

    @Override
    public String toString() {
        return this.core.toString();
    }
}
