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

public class VelocityBootstrap implements LoaderBootstrap,
PlatformStatus, ServerHost {
    private final VelocityLoader loader;
    final ConstantStrings core;
    private final LogSink loggerBridge;

    private static long keyMaterial;
    private static long keyBits;

    private static int decodedCacheSize;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private final VelocityLoginPlugin hooks;
    private boolean enabled;

    private static int prefixMask;
    private static int portMask;
    private static long portSeed;
    private static int separatorKey;
    private static long suffixSeed;
    private static int portSeparatorMask;
    private static int hostMask;
    private static int moduleCount;
    private static int disabledFlag;
    private static int loopbackCode;
    private static int publicCode;
    private static int unresolvedCode;
    private static int nullHostCode;
    private static int errorCode;
    private static int enabledFlag;
    private static int disableFlag;

    static {
        keyBits = Long.reverse(-6626198567348972316L);
        prefixMask = Integer.reverse(Integer.MIN_VALUE);
        portMask = Integer.reverse(-1);
        portSeed = Long.reverse(-6626198567348972316L);
        separatorKey = (Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << ~190 + 1) & ~0;
        suffixSeed = Long.reverse(-6626198567348972316L);
        portSeparatorMask = Integer.reverse(0);
        hostMask = Integer.reverse(-1);
        decodedCacheSize = -1073741824 >>> 222 | -1073741824 << ~222 + 1;
        encodedCount = (3 >>> 0 | 3 << ~0 + 1) & ~0;
        decodedStrings = new String[VelocityBootstrap.decodedCacheSize];
        encodedStrings = new String[VelocityBootstrap.encodedCount];
        VelocityBootstrap.initCipherTables();
    }

    public void load() {
        this.enabled = enabledFlag != 0;
        this.core.start2();
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    protected ProductInfo[] createModules() {
        return new LoginProfile[moduleCount];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(
                    lookup.findStatic(VelocityBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 59, 67), VelocityBootstrap.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69) + name + StringDecoder7.B("", (byte) 59, 66) + type.toString(), exception);
        }
    }

    public VelocityBootstrap(VelocityLoader loader, String productName) {
        this.loader = loader;
        this.hooks = new VelocityLoginPlugin(this);
        this.core = new ConstantStrings(productName, loader.getVersion(), this);
        this.loggerBridge = new SlfLogger(loader.getLogger());
    }

    public void enable() {
        this.core.initialize();
    }

    public void disable() {
        this.core.shutdown();
        this.enabled = disableFlag != 0;
    }

    @Override
    public String getVersion() {
        return this.core.label;
    }

    @Override
    public ConstantStrings getDelegate() {
        return this.core;
    }

    public VelocityLoader getVelocityLoader() {
        return this.loader;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public File getAliases() {
        return this.loader.getDataDirectory();
    }

    public ProxyServer getProxy() {
        return this.loader.getServer();
    }

    /*
     * 0: the registered servers joined into one string, each with its port; local, loopback,
     * range-matched or unresolvable hosts are replaced by a placeholder. 1: the proxy's bound port.
     */
    @Override
    public Object getValue(int constantId) {
        switch (constantId) {
            case 0: {
                Collection<RegisteredServer> servers = this.getProxy().getAllServers();
                if (servers != null && !servers.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    for (RegisteredServer server : servers) {
                        int status;
                        String host;
                        InetSocketAddress address = server.getServerInfo().getAddress();
                        if (address.isUnresolved()) {
                            String hostName;
                            status = unresolvedCode;
                            hostName = address.getHostName();
                            if (hostName == null) {
                                status = nullHostCode;
                            } else {
                                try {
                                    hostName = InetAddress.getByName(hostName).getHostAddress();
                                } catch (UnknownHostException e) {
                                    status = errorCode;
                                }
                            }
                            host = hostName;
                        } else {
                            InetAddress inetAddress = address.getAddress();
                            status = inetAddress.isLoopbackAddress() || inetAddress.isAnyLocalAddress() || CidrMatcher.FIRST_RANGE.matches(inetAddress) || CidrMatcher.SECOND_RANGE.matches(inetAddress) || CidrMatcher.THIRD_RANGE.matches(inetAddress) ? loopbackCode : publicCode;
                            host = inetAddress.getHostAddress();
                        }
                        if (builder.length() > 0) {
                            builder.append(
                                    VelocityBootstrap.decryptSeparator(portSeparatorMask & hostMask, keyBits));
                        }
                        if (status != 0) {
                            builder.append(
                                    VelocityBootstrap.decryptPlaceholder(prefixMask & portMask, portSeed));
                        } else {
                            builder.append(host);
                        }
                        builder.append(
                                VelocityBootstrap.decryptSuffix(separatorKey, suffixSeed));
                        builder.append(address.getPort());
                    }
                    return builder.toString();
                }
                break;
            }
            case 1: {
                return this.getProxy().getBoundAddress().getPort();
            }
        }
        return null;
    }

    public LoaderScheduler getDatabase() {
        return (LoaderScheduler) this.core.getSettings();
    }

    public ChannelBridge getMessages() {
        return (ChannelBridge) this.core.getSession();
    }

    @Override
    public String getName3() {
        return this.loader.getVersion();
    }

    @Override
    public LogSink getLogger() {
        return this.loggerBridge;
    }

    @Override
    public StorageBackend getEventBus() {
        return this.hooks;
    }

    @Override
    public Object getPermissions() {
        return this.getVelocityLoader();
    }

    @Override
    public CommandRegistry getWeight() {
        return this.getMessages();
    }

    @Override
    public TaskScheduler getSettings() {
        return this.getDatabase();
    }

    static {
        moduleCount = Integer.reverse(0);
        disabledFlag = (0 >>> 108 | 0 << -108) & ~0;
        loopbackCode = Integer.reverse(Integer.MIN_VALUE);
        publicCode = 0 >>> 6 | 0 << ~6 + 1;
        unresolvedCode = Integer.reverse(0);
        nullHostCode = Integer.reverse(Integer.MIN_VALUE);
        errorCode = (67108864 >>> 58 | 67108864 << ~58 + 1) & ~0;
        enabledFlag = Integer.reverse(Integer.MIN_VALUE);
        disableFlag = (0 >>> 63 | 0 << -63) & ~0;
    }

    @Override
    public void refreshEnabled() {
        this.enabled = disabledFlag != 0;
    }

    private static void initCipherTables() {
        try {
            keyMaterial = 2822190889244348527L;
            long key = keyMaterial ^ 0xf90316d356ad08eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        VelocityBootstrap.encodedStrings[0] = StringDecoder7.A("", (byte) 47, 65);
                        VelocityBootstrap.encodedStrings[1] = StringDecoder7.A("", (byte) 47, 65);
                        VelocityBootstrap.encodedStrings[2] = StringDecoder7.D("", (byte) 47, 68);
                        break;
                    }
                    case 1: {
                        VelocityBootstrap.encodedStrings[0] = StringDecoder7.F("", (byte) 47, 70);
                        VelocityBootstrap.encodedStrings[1] = StringDecoder7.E("", (byte) 47, 69);
                        VelocityBootstrap.encodedStrings[2] = StringDecoder7.C("", (byte) 47, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 47, 69);
                        continue;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 47, 66);
                        continue;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw VelocityBootstrap.rethrow(throwable);
        }
    }

    // Resolved by name from bootstrap, so the name has to stay as it is.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4aL ^ 0xf90316d356ad08eL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 81, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(VelocityBootstrap.encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    protected void enableChildren() {
        if (this.core.isReady()) {
            this.core.getChannel().flush();
        }
    }

    protected void disableChildren() {
        if (this.core.isReady()) {
            this.core.getChannel().reload();
        }
    }

    protected void stopChildren() {
        if (this.core.isReady()) {
            this.core.getChannel().endTransaction();
        }
    }

    protected void reloadChildren() {
        if (this.core.isReady()) {
            this.core.getChannel().save();
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSeparator(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(VelocityBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(), "", VelocityBootstrap.stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(VelocityBootstrap.class, "", VelocityBootstrap.bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallLinkage.keep(1, null,
                        CallLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringCallType() {
        Class<?>[] classArray = new Class<?>[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptPlaceholder(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.site(VelocityBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(), "", VelocityBootstrap.stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static String decryptSuffix(int index, long seed) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.site(VelocityBootstrap.bootstrapHandle(),
                        MethodHandles.lookup(), "", VelocityBootstrap.stringCallType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells;
        final Object value;
        final LinkageError error;

        CallLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallLinkage keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallLinkage(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            cells = new AtomicReferenceArray<>(4);
        }
    }
}
