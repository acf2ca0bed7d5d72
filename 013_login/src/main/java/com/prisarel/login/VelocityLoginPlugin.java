package com.prisarel.login;

import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;
import com.velocitypowered.api.util.ProxyVersion;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityLoginPlugin
implements StorageBackend {
    private static int versionSeedA;
    private static long keyMaskA;
    private static int joinSeedA;
    private static String[] decryptedCache;
    private static long keyMaskC;
    private static int encryptedCacheSize;
    private static int loginEnabled;
    final VelocityBootstrap delegate;
    private static long desKey;
    private static int statusIndex;
    private static int joinSeedB;
    private static int versionFlag;
    private static long keyMaskE;
    private static int decryptedCacheSize;
    private static int versionSeedB;
    private static long keyMaskD;
    private static long keyMaskH = Long.reverse(8214565720323784704L);
    private static long keyMaskF;
    private static String[] encryptedStrings;
    private static int separatorIndex;
    private static int keyShift = 0 >>> 7 | 0 << 31 - 7 + 1;
    private static long keyMaskG = Long.reverse(-839339122919003783L);
    private static long keyMaskB;

    @Override
    public Callback getConnectionInfo() {
        return new LoginEventListener(this.delegate.getProxy());
    }

    @Override
    public void flush() {
        this.delegate.enableChildren();
    }

    @Override
    public ProductInfo[] getColumns() {
        return this.delegate.createModules();
    }

    @Override
    public Scheduler getStatement() {
        return new LoaderScheduler(this.delegate.getVelocityLoader());
    }

    @Override
    public ListenerRegistry getQueryBuilder() {
        return new EventRegistryAdapter(this);
    }

    public VelocityLoginPlugin(VelocityBootstrap velocityBootstrap) {
        this.delegate = velocityBootstrap;
    }

    @Override
    public void endTransaction() {
        this.delegate.stopChildren();
    }

    @Override
    public CommandRegistry getMigrator() {
        return new ChannelBridge(this.delegate);
    }

    @Override
    public void beginTransaction() {
        try {
            Collection<RegisteredServer> collection = this.delegate.getProxy().getAllServers();
            if (collection != null && !collection.isEmpty()) {
                List<String> list = collection.stream().map(registeredServer -> {
                    ServerInfo serverInfo = registeredServer.getServerInfo();
                    return new StringBuilder().insert(0, serverInfo.getName()).append(VelocityLoginPlugin.decryptServerSeparator(separatorIndex, keyMaskA ^ keyMaskB)).append(serverInfo.getAddress()).toString();
                }).collect(Collectors.toList());
                this.delegate.core.getServices().getProperties().set(VelocityLoginPlugin.decryptStatusKey(statusIndex, keyMaskC ^ keyMaskD), String.join(VelocityLoginPlugin.decryptJoinDelimiter(joinSeedB & joinSeedA, keyMaskE), list));
            }
        }
        catch (NoSuchMethodError noSuchMethodError) {}
    }

    // Bootstrap for the string call sites: links them to the static decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityLoginPlugin.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)93, 69), VelocityLoginPlugin.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(new StringBuilder().insert(0, StringDecoder7.D("", (byte)93, 68)).append(string).append(StringDecoder7.A("", (byte)93, 65)).append(methodType.toString()).toString(), exception);
        }
    }

    static {
        keyMaskF = Long.reverse(-8765674467091076743L);
        versionSeedA = Integer.reverse(Integer.MIN_VALUE);
        versionSeedB = Integer.reverse(-1);
        keyMaskB = Long.reverse(8214565720323784704L);
        versionFlag = (0 >>> 96 | 0 << -96) & 0xFFFFFFFF;
        statusIndex = (536870912 >>> 188 | 536870912 << -188) & 0xFFFFFFFF;
        keyMaskC = Long.reverse(-839339122919003783L);
        keyMaskD = Long.reverse(8214565720323784704L);
        keyMaskA = Long.reverse(-839339122919003783L);
        joinSeedB = (96 >>> 133 | 96 << -133) & 0xFFFFFFFF;
        joinSeedA = -1 >>> 89 | -1 << -89;
        keyMaskE = Long.reverse(-8765674467091076743L);
        loginEnabled = 0 >>> 160 | 0 << -160;
        separatorIndex = Integer.reverse(536870912);
        decryptedCacheSize = (10240 >>> 235 | 10240 << 255 - 235 + 1) & 0xFFFFFFFF;
        encryptedCacheSize = (10 >>> 225 | 10 << 255 - 225 + 1) & 0xFFFFFFFF;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        VelocityLoginPlugin.initEncryptedStrings();
    }

    @Override
    public CommandManager2 getAccountTable() {
        ProxyServer proxyServer = this.delegate.getProxy();
        return new VelocityPlatform(proxyServer, ProxyConsoleCommands.create(proxyServer, proxyServer.getConsoleCommandSource()));
    }

    @Override
    public Callback getConnectionProvider() {
        return new CommandFilter2(this.delegate);
    }

    @Override
    public void save() {
        this.delegate.reloadChildren();
    }

    @Override
    public boolean exists(String string) {
        return loginEnabled != 0;
    }

    @Override
    public LocalizedMessage getResultSet() {
        ProxyVersion proxyVersion = this.delegate.getProxy().getVersion();
        return new LocalizedMessage(proxyVersion.getName(), proxyVersion.getVersion(), new StringBuilder().insert(0, proxyVersion.getVersion()).append(VelocityLoginPlugin.decryptVersionSeparator(VelocityLoginPlugin.keyShift, keyMaskG ^ keyMaskH)).append(proxyVersion.getVendor()).append(VelocityLoginPlugin.decryptVendorSeparator(VelocityLoginPlugin.versionSeedA & VelocityLoginPlugin.versionSeedB, keyMaskF)).toString(), PlatformType.PROXY, versionFlag != 0);
    }

    @Override
    public void reload() {
        this.delegate.disableChildren();
    }

    private static void initEncryptedStrings() {
        try {
            desKey = -7019763664244155857L;
            long keySeed = desKey ^ 0x70153C72FA198939L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keySeed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        VelocityLoginPlugin.encryptedStrings[0] = StringDecoder7.A("", (byte)96, 65);
                        VelocityLoginPlugin.encryptedStrings[1] = StringDecoder7.B("", (byte)96, 66);
                        VelocityLoginPlugin.encryptedStrings[2] = StringDecoder7.E("", (byte)96, 69);
                        VelocityLoginPlugin.encryptedStrings[3] = StringDecoder7.F("", (byte)96, 70);
                        VelocityLoginPlugin.encryptedStrings[4] = StringDecoder7.F("", (byte)96, 70);
                        continue;
                    }
                    case 1: {
                        VelocityLoginPlugin.encryptedStrings[0] = StringDecoder7.D("", (byte)96, 68);
                        VelocityLoginPlugin.encryptedStrings[1] = StringDecoder7.B("", (byte)96, 66);
                        VelocityLoginPlugin.encryptedStrings[2] = StringDecoder7.A("", (byte)96, 65);
                        VelocityLoginPlugin.encryptedStrings[3] = StringDecoder7.D("", (byte)96, 68);
                        VelocityLoginPlugin.encryptedStrings[4] = StringDecoder7.B("", (byte)96, 66);
                        continue;
                    }
                    case 2: {
                        VelocityLoginPlugin.encryptedStrings[0] = StringDecoder7.A("", (byte)96, 65);
                        continue;
                    }
                    case 4: {
                        VelocityLoginPlugin.encryptedStrings[0] = StringDecoder7.B("", (byte)96, 66);
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw VelocityLoginPlugin.rethrowUnchecked(throwable);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long params) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = params ^ 0x4EL ^ 0x70153C72FA198939L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)35, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keySeed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            VelocityLoginPlugin.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(VelocityLoginPlugin.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptVersionSeparator(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(0, CallLinkage.site(VelocityLoginPlugin.bootstrapHandle(), MethodHandles.lookup(), "", VelocityLoginPlugin.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityLoginPlugin.class, "", VelocityLoginPlugin.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptVendorSeparator(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(2, CallLinkage.site(VelocityLoginPlugin.bootstrapHandle(), MethodHandles.lookup(), "", VelocityLoginPlugin.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptServerSeparator(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(3);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(3, CallLinkage.site(VelocityLoginPlugin.bootstrapHandle(), MethodHandles.lookup(), "", VelocityLoginPlugin.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptStatusKey(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(4);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(4, CallLinkage.site(VelocityLoginPlugin.bootstrapHandle(), MethodHandles.lookup(), "", VelocityLoginPlugin.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptJoinDelimiter(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(5);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(5, CallLinkage.site(VelocityLoginPlugin.bootstrapHandle(), MethodHandles.lookup(), "", VelocityLoginPlugin.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    // Lazily linked call sites, one cell per site; a link failure is kept and rethrown on each use.
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray(6);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class)args[2]);
                Object result = bootstrap.invokeWithArguments(args);
                return identity.invoke(result);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(cause.getMessage());
            }
            linkageError.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
