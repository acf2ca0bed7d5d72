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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProxyDelegate implements LoaderBootstrap, TaskExecutor, PluginBridge {

    private static long keySeed;
    private static String[] decryptCache;
    private static String[] encryptedStrings;
    private static int serverCount;
    private static int externalAddressFlag;
    private static int localAddressFlag;
    private static int unresolvedFlag;
    private static int nullHostFlag;
    private static int unknownHostFlag;
    private static int keyOffsetA;
    private static long keySeedG;
    private static long keySeedF;
    private static int keyOffsetC;
    private static long keySeedC;
    private static long keySeedD;
    private static int keyOffsetB;
    private static long keySeedE;

    final LoginBootstrap core;
    private final VelocityLoader loader;
    private final VelocityLoginBridge bridge;
    private final LogSink logSink;
    private boolean enabled;

    static {
        serverCount = Integer.reverse(0);
        externalAddressFlag = Integer.reverse(0);
        localAddressFlag = 67108864 >>> 250 | 67108864 << -250;
        unresolvedFlag = Integer.reverse(0);
        nullHostFlag = Integer.reverse(Integer.MIN_VALUE);
        unknownHostFlag = Integer.reverse(Integer.MIN_VALUE);
        keyOffsetA = (0 >>> 246 | 0 << ~246 + 1) & ~0;
        keySeedG = Long.reverse(-5654417004793340037L);
        keySeedF = Long.reverse(-432345564227567616L);
        keyOffsetC = Integer.reverse(Integer.MIN_VALUE);
        keySeedC = Long.reverse(-5654417004793340037L);
        keySeedD = Long.reverse(-432345564227567616L);
        keyOffsetB = 131072 >>> 208 | 131072 << -208;
        keySeedE = Long.reverse(5442452477047562107L);
        decryptCache = new String[Integer.reverse(-1073741824)];
        encryptedStrings = new String[Integer.reverse(-1073741824)];
        initEncryptedStrings();
    }

    protected void onDisableHook() {
        LoginBootstrap core = this.core;
        if (core.indexAt()) {
            LoginHandler handler = core.getHandler();
            handler.onDisableHook();
        }
    }

    @Override
    public LoginBootstrap getDelegate() {
        return this.core;
    }

    public VelocityLoader getDelay() {
        return this.loader;
    }

    @Override
    public File getDataFolder() {
        return this.loader.getDataDirectory();
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public AuthCommands openConnection() {
        return this.bridge;
    }

    @Override
    public TaskScheduler getRegistry() {
        return this.getPluginCore();
    }

    // Fills the table of encoded strings that are decrypted lazily by a(int, long)
    private static void initEncryptedStrings() {
        try {
            keySeed = -2379384314507894387L;
            long key = keySeed ^ 0x576a4bfb0f29fa27L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                keyBytes[i2] = (byte) (key << i2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 112, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 112, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 112, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw ProxyDelegate.rethrow(throwable);
        }
    }

    @Override
    public LogSink getTarget2() {
        return this.logSink;
    }

    protected void onEnableHook() {
        LoginBootstrap core = this.core;
        if (core.indexAt()) {
            LoginHandler handler = core.getHandler();
            handler.onEnableHook();
        }
    }

    public void load() {
        this.enabled = true;
        this.core.start2();
    }

    @Override
    public PayloadCodec initEncodedStrings() {
        return this.getPluginData();
    }

    @Override
    public Object getFilters() {
        return this.getDelay();
    }

    @Override
    public String getPrefix() {
        return this.loader.getVersion();
    }

    protected void onLoadHook() {
        LoginBootstrap core = this.core;
        if (core.indexAt()) {
            LoginHandler handler = core.getHandler();
            handler.onLoadHook();
        }
    }

    public LoginScheduler getPluginCore() {
        return (LoginScheduler) this.core.getScheduler();
    }

    @Override
    public Object lookup(int keySeed) {
        switch (keySeed) {
            case 0: {
                Collection<RegisteredServer> servers = this.getProxyServer().getAllServers();
                if (servers == null || servers.isEmpty()) break;
                StringBuilder result = new StringBuilder();
                for (RegisteredServer server : servers) {
                    InetSocketAddress address = server.getServerInfo().getAddress();
                    int key = externalAddressFlag;
                    String ip = null;
                    if (!address.isUnresolved()) {
                        InetAddress addr = address.getAddress();
                        if (addr.isLoopbackAddress() || addr.isAnyLocalAddress() || AddressFilter.CLASS_A.contains(addr) || AddressFilter.CLASS_B.contains(addr) || AddressFilter.CLASS_C.contains(addr)) {
                            key = localAddressFlag;
                        }
                        ip = addr.getHostAddress();
                    } else {
                        key = unresolvedFlag;
                        ip = address.getHostName();
                        if (ip == null) {
                            key = nullHostFlag;
                        } else {
                            try {
                                InetAddress inetAddress = InetAddress.getByName(ip);
                                ip = inetAddress.getHostAddress();
                            }
                            catch (UnknownHostException e) {
                                key = unknownHostFlag;
                            }
                        }
                    }
                    if (result.length() > 0) {
                        result.append(ProxyDelegate.decryptLinked0(keyOffsetA, keySeedG ^ keySeedF));
                    }
                    // Local or unresolvable addresses are replaced by a placeholder
                    if (key != 0) {
                        result.append(ProxyDelegate.decryptLinked1(keyOffsetC, keySeedC ^ keySeedD));
                    } else {
                        result.append(ip);
                    }
                    result.append(ProxyDelegate.decryptLinked2(keyOffsetB, keySeedE));
                    result.append(address.getPort());
                }
                return result.toString();
            }
            case 1: {
                return this.getProxyServer().getBoundAddress().getPort();
            }
            default:
                break;
        }
        return null;
    }

    protected PluginInfo2[] createServerArray() {
        return new LoginProfile[serverCount];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite call = new MutableCallSite(lookup.findStatic(ProxyDelegate.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 117, 68), ProxyDelegate.class.getClassLoader())).asType(type));
            return call;
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + name + StringDecoder7.C("", (byte) 117, 67) + type.toString(), e);
        }
    }

    public ProxyDelegate(VelocityLoader loader, String name) {
        this.loader = loader;
        this.bridge = new VelocityLoginBridge(this);
        this.core = new LoginBootstrap(name, loader.getVersion(), this);
        this.logSink = new LoggerAdapter(loader.getLogger());
    }

    public ProxyServer getProxyServer() {
        return this.loader.getServer();
    }

    public void enable() {
        this.core.load();
    }

    @Override
    public void getNames() {
        this.enabled = false;
    }

    @Override
    public String getLabel() {
        return this.core.name;
    }

    protected void onShutdownHook() {
        LoginBootstrap core = this.core;
        if (core.indexAt()) {
            LoginHandler handler = core.getHandler();
            handler.onShutdownHook();
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches an entry of encryptedStrings
    private static String a(int keySeed1, long keySeed2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keySeed2 ^ 0x5fL ^ 0x576a4bfb0f29fa27L;
        if (decryptCache[keySeed1] == null) {
            SecretKey secretKey;
            IvParameterSpec ivParameterSpec;
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 38, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                keyBytes[i2] = (byte) (key << i2 * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            secretKey = secretKeyFactory.generateSecret(keySpec);
            ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            ProxyDelegate.decryptCache[keySeed1] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keySeed1])), StandardCharsets.UTF_8);
        }
        return ProxyDelegate.decryptCache[keySeed1];
    }

    public void disable() {
        this.core.shutdown();
        this.enabled = false;
    }

    @Override
    public String toString() {
        return this.core.toString();
    }

    public PluginChannelManager getPluginData() {
        return (PluginChannelManager) this.core.getValues();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptLinked0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.__cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.__keepCell(0, CallSiteLinkage.__callSite(ProxyDelegate.bootstrapHandle(), MethodHandles.lookup(), "", decryptLinkedType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.__keepCell(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.__get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.__cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.__keepCell(1, MethodHandles.lookup().findStatic(ProxyDelegate.class, "", ProxyDelegate.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinkage.__keepCell(1, null, CallSiteLinkage.__link(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.__keepCell(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.__get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptLinkedType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String decryptLinked1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.__cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.__keepCell(2, CallSiteLinkage.__callSite(ProxyDelegate.bootstrapHandle(), MethodHandles.lookup(), "", decryptLinkedType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.__keepCell(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.__get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptLinked2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.__cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.__keepCell(3, CallSiteLinkage.__callSite(ProxyDelegate.bootstrapHandle(), MethodHandles.lookup(), "", decryptLinkedType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.__keepCell(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.__get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> __cells;
        final Object __value;
        final LinkageError __error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.__value = value;
            this.__error = error;
        }

        static CallSiteLinkage __keepCell(int cell, Object value, LinkageError linkageError) {
            __cells.compareAndSet(cell, null, new CallSiteLinkage(value, linkageError));
            return __cells.get(cell);
        }

        Object __get() {
            if (this.__error != null) {
                throw this.__error;
            }
            return this.__value;
        }

        static Object __callSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object __constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError __link(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            __cells = new AtomicReferenceArray<>(4);
        }
    }
}
