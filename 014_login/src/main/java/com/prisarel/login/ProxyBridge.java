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

public class ProxyBridge
implements ProxyPlatform {
    final VelocityPluginHost context;
    private static int prefixIntKey = 0 >>> 114 | 0 << ~114 + 1;
    private static long prefixLongKeyA = Long.reverse(-4658421160260297056L);
    private static long prefixLongKeyB;
    private static int versionIntKey;
    private static long versionLongKeyA;
    private static long versionLongKeyB;
    private static int flagValue;
    private static int separatorIntKey;
    private static long separatorLongKeyA;
    private static long separatorLongKeyB;
    private static int joinIntKey;
    private static int joinIntMask;
    private static long joinLongKey;
    private static int enabledFlag;
    private static int addressIntKeyA;
    private static int addressIntKeyB;
    private static long addressLongKey;
    private static long stringKeyBase;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    @Override
    public void sendServerList() {
        try {
            Collection<RegisteredServer> collection = this.context.getDelay().getAllServers();
            if (collection == null || collection.isEmpty()) {
                return;
            }
            List<String> list = collection.stream().map(server -> {
                ServerInfo serverInfo = server.getServerInfo();
                return serverInfo.getName() + ProxyBridge.decryptSite0(ProxyBridge.addressIntKeyA & ProxyBridge.addressIntKeyB, ProxyBridge.addressLongKey) + serverInfo.getAddress();
            }).collect(Collectors.toList());
            this.context.core.getSettings().getDelegate().set(ProxyBridge.decryptSite1(separatorIntKey, separatorLongKeyA ^ separatorLongKeyB), String.join(ProxyBridge.decryptSite2(joinIntKey & joinIntMask, joinLongKey), list));
        }
        catch (NoSuchMethodError noSuchMethodError) {
            // ignored
        }
    }

    @Override
    public boolean hasEntry(String link) {
        return enabledFlag != 0;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ProxyBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)121, 70), ProxyBridge.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)121, 67) + string + StringDecoder7.C("", (byte)121, 67) + methodType.toString(), exception);
        }
    }

    @Override
    public PlatformProvider createCommandRegistry() {
        return new CommandAdapter(this);
    }

    @Override
    public DescriptionHolder createPlayerManager() {
        return new TaskExecutor(this.context.getLoader());
    }

    @Override
    public ServerPlatform getProxyAdapter() {
        ProxyServer proxyServer = this.context.getDelay();
        return new VelocityPlatform(proxyServer, ProxyConsoleSender.of(proxyServer, proxyServer.getConsoleCommandSource()));
    }

    @Override
    public void refresh() {
        this.context.refresh();
    }

    @Override
    public HostAware createServerListAdapter() {
        return new PlayerSessionListener(this.context.getDelay());
    }

    @Override
    public void flush2() {
        this.context.flush2();
    }

    @Override
    public void shutdown() {
        this.context.shutdown();
    }

    @Override
    public ConfigStore createEventRegistry() {
        return new ListenerRegistry(this.context);
    }

    private static void decryptStrings() {
        try {
            stringKeyBase = 394523580872760061L;
            long l = stringKeyBase;
            long l2 = l ^ 0x8DC4167ED3A048FAL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)100, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)100, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)100, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)100, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)100, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)100, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)100, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)100, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)100, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)100, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)100, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)100, 66);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw ProxyBridge.rethrow(throwable);
        }
    }

    @Override
    public RuntimeProfile getVersionInfo() {
        ProxyVersion proxyVersion = this.context.getDelay().getVersion();
        return new RuntimeProfile(proxyVersion.getName(), proxyVersion.getVersion(), proxyVersion.getVersion() + ProxyBridge.decryptSite3(prefixIntKey, prefixLongKeyA ^ prefixLongKeyB) + proxyVersion.getVendor() + ProxyBridge.decryptSite4(versionIntKey, versionLongKeyA ^ versionLongKeyB), LoaderMode.VELOCITY, flagValue != 0);
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int index, long seedOffset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = seedOffset ^ 0x70L ^ 0x8DC4167ED3A048FAL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)2, 68));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            ProxyBridge.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ProxyBridge.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ProxyBridge.decryptedStrings[index];
    }

    @Override
    public ProxyCommand[] getConnectedPlayers() {
        return this.context.createEmptyArray();
    }

    public ProxyBridge(VelocityPluginHost velocityPluginHost) {
        this.context = velocityPluginHost;
    }

    @Override
    public void flush() {
        this.context.flush();
    }

    @Override
    public HostAware createPlayerEventAdapter() {
        return new CommandFilter(this.context);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        prefixLongKeyB = Long.reverse(1008806316530991104L);
        versionIntKey = (33554432 >>> 25 | 33554432 << ~25 + 1) & ~0;
        versionLongKeyA = Long.reverse(-4658421160260297056L);
        versionLongKeyB = Long.reverse(1008806316530991104L);
        flagValue = Integer.reverse(0);
        separatorIntKey = (4096 >>> 235 | 4096 << ~235 + 1) & ~0;
        separatorLongKeyA = Long.reverse(-4658421160260297056L);
        separatorLongKeyB = Long.reverse(1008806316530991104L);
        joinIntKey = (1536 >>> 137 | 1536 << -137) & ~0;
        joinIntMask = -1 >>> 167 | -1 << -167;
        joinLongKey = Long.reverse(-5667227476791288160L);
        enabledFlag = Integer.reverse(0);
        addressIntKeyA = (536870912 >>> 59 | 536870912 << ~59 + 1) & ~0;
        addressIntKeyB = (-1 >>> 70 | -1 << ~70 + 1) & ~0;
        addressLongKey = Long.reverse(-5667227476791288160L);
        decryptedCount = Integer.reverse(-1610612736);
        encryptedCount = 160 >>> 165 | 160 << ~165 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        ProxyBridge.decryptStrings();
    }

    private static String decryptSite0(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(ProxyBridge.bootstrapHandle(), MethodHandles.lookup(), "", ProxyBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProxyBridge.class, "", ProxyBridge.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String decryptSite1(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(ProxyBridge.bootstrapHandle(), MethodHandles.lookup(), "", ProxyBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(ProxyBridge.bootstrapHandle(), MethodHandles.lookup(), "", ProxyBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(ProxyBridge.bootstrapHandle(), MethodHandles.lookup(), "", ProxyBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int n, long l) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(ProxyBridge.bootstrapHandle(), MethodHandles.lookup(), "", ProxyBridge.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        CallSiteLinkage(Object object, LinkageError throwable) {
            this.value = object;
            this.error = throwable;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError throwable) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, throwable));
            return cells.get(n);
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
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            cells = new AtomicReferenceArray(6);
        }
    }
}
