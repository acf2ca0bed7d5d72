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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ProxyLoginPlugin implements PluginHooks {

    private final VelocityPluginBase context;

    @Override
    public boolean hasPermission(String permission) {
        return disabledFlag != 0;
    }

    @Override
    public void start() {
        context.start();
    }

    @Override
    public TaskScheduler getRateLimit(boolean premiumAccount) {
        return new AuthSession(context.getSessionData());
    }

    @Override
    public ClassLoaderEntry[] getCommands() {
        return context.getCommands();
    }

    @Override
    public ConnectionManager createConnectionManager() {
        return new ConnectionManagerImpl(context);
    }

    @Override
    public void unload() {
        context.unload();
    }

    private static long seedA;
    private static int cacheSize;
    private static long keySeed = Long.reverse(-2870061252995771946L);
    private static String[] encryptedStrings;
    private static long maskB = Long.reverse(2305843009213693952L);
    private static String[] decodedStrings;
    private static int autoLoad = Integer.reverse(0);
    private static int decodeTableSize;
    private static long maskA = Long.reverse(2305843009213693952L);
    private static int verboseLogging = Integer.reverse(0);
    private static long keyMaskB = Long.reverse(-564218243782077994L);
    private static int hostIndex = Integer.reverse(1073741824);
    private static long keyMaskC = Long.reverse(-564218243782077994L);
    private static long keyMaskD = Long.reverse(2305843009213693952L);
    private static int enabledFlag = 0 >>> 173 | 0 << -173;
    private static int flagsB = (-1 >>> 114 | -1 << -114) & ~0;
    private static int disabledFlag = 0 >>> 247 | 0 << -247;
    private static long seedB = Long.reverse(-564218243782077994L);
    private static int portBase = 805306368 >>> 220 | 805306368 << -220;
    private static int flagsA = 0 >>> 184 | 0 << -184;
    private static int signFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long keyMask = Long.reverse(2305843009213693952L);
    private static long keyMaskE = Long.reverse(-564218243782077994L);
    private static int levelFlag = Integer.reverse(536870912);

    static {
        cacheSize = Integer.reverse(-1610612736);
        encryptedStrings = new String[cacheSize];
        decodeTableSize = (40960 >>> 109 | 40960 << ~109 + 1) & ~0;
        decodedStrings = new String[decodeTableSize];
        initEncryptedStrings();
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int id, Object value, LinkageError error) {
            Linkage source = new Linkage(value, error);
            cells.compareAndSet(id, null, source);
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle factory, Object... payload) {
            try {
                Object created = factory.invokeWithArguments(payload);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(payload[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                BootstrapMethodError fatal = new BootstrapMethodError(thrown);
                throw pass(fatal);
            }
        }

        static Object constant(MethodHandle factory, Object... payload) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) payload[2]);
                return identity.invoke(factory.invokeWithArguments(payload));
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
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public ConnectionManager createPlayerHandler() {
        return new PlayerHandler(context, context.getServer());
    }

    // Bootstrap for the string call sites: binds them to the static method "a" of this class.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String methodDescriptor = StringDecoder7.C("", (byte) 8, 67);
            MethodType targetType = MethodType.fromMethodDescriptorString(methodDescriptor, ProxyLoginPlugin.class.getClassLoader());
            MethodHandle targetMethod = lookup.findStatic(ProxyLoginPlugin.class, methodName, targetType);
            MethodHandle callSiteTarget = targetMethod.asType(invokedType);
            MutableCallSite bootstrapCallSite = new MutableCallSite(callSiteTarget);
            return bootstrapCallSite;
        } catch (Exception bootstrapFailure) {
            String errorPrefix = StringDecoder7.B("", (byte) 8, 66);
            String errorSuffix = StringDecoder7.A("", (byte) 8, 65);
            RuntimeException linkageFailure = new RuntimeException(errorPrefix + invokedName + errorSuffix + invokedType.toString(), bootstrapFailure);
            throw linkageFailure;
        }
    }

    @Override
    public ProfileInfo getProxyInfo() {
        ProxyVersion proxyVersion = context.getServer().getVersion();
        String name = proxyVersion.getName();
        String productVersion = proxyVersion.getVersion();
        String fingerprint = proxyVersion.getVersion() + callSite0(flagsA & flagsB, keySeed) + proxyVersion.getVendor() + callSite1(signFlag, maskA ^ keyMaskB);
        boolean proxyMode = enabledFlag != 0;
        return new ProfileInfo(name, productVersion, fingerprint, DriverMode.PROXY, proxyMode);
    }

    // Fills the table of encrypted strings that "a" decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            seedA = 7748665006811436063L;
            long decryptionKey = seedA ^ 0xc8fafaf796fb9b15L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            int blockCount = 1;
            for (int block = 0; block < blockCount; block++) {
                switch (block) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 20, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 20, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 20, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 20, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 20, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable $ex) {
            throw rethrow($ex);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method finds it by the name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptionKey = seed ^ 4L ^ 0xc8fafaf796fb9b15L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 28, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decryptionKey << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void load() {
        context.load();
    }

    @Override
    public void reportServers() {
        try {
            Collection registeredServers = context.getServer().getAllServers();
            if (registeredServers != null && !registeredServers.isEmpty()) {
                List serverNames = (List)registeredServers.stream().map(server -> {
                    ServerInfo descriptor = ((RegisteredServer)server).getServerInfo();
                    return descriptor.getName() + callSite2(levelFlag, maskB ^ seedB) + descriptor.getAddress();
                }).collect(Collectors.toList());
                context.core.getServices().getReporter().report(callSite3(hostIndex, keyMaskE ^ keyMask), String.join(callSite4(portBase, keyMaskC ^ keyMaskD), serverNames));
            }
        }
        catch (NoSuchMethodError e) {
            return;
        }
    }

    @Override
    public MessengerFactory createMessenger() {
        return new Messenger2(context);
    }

    @Override
    public void enable() {
        context.enable();
    }

    @Override
    public void setupLogger() {
        Logger2.setup(context, verboseLogging != 0, autoLoad != 0);
    }

    @Override
    public ConsoleCommandManager createConsoleCommandManager() {
        ProxyServer proxyServer = context.getServer();
        return new ConsoleCommandManagerImpl(context, proxyServer, ConsoleSourceFactory.create(proxyServer, proxyServer.getConsoleCommandSource()));
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(ProxyLoginPlugin.class, "", bootstrapType());
                cached = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException invalidHandle) {
                LinkageError linkageFailure = Linkage.failure(invalidHandle);
                cached = Linkage.keep(1, null, linkageFailure);
            } catch (LinkageError immutableError) {
                cached = Linkage.keep(1, null, immutableError);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite0(int flagMask, long keyNonce) {
        Linkage cached = Linkage.cells.get(0);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite source = (CallSite) Linkage.site(bootstrap, lookup, "", stringIntLongType());
                cached = Linkage.keep(0, source, null);
            } catch (LinkageError immutableError) {
                cached = Linkage.keep(0, null, immutableError);
            }
        }
        try {
            CallSite source = (CallSite) cached.get();
            return (String) source.getTarget().invokeExact(flagMask, keyNonce);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite1(int flagMask, long keyNonce) {
        Linkage cached = Linkage.cells.get(2);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite source = (CallSite) Linkage.site(bootstrap, lookup, "", stringIntLongType());
                cached = Linkage.keep(2, source, null);
            } catch (LinkageError immutableError) {
                cached = Linkage.keep(2, null, immutableError);
            }
        }
        try {
            CallSite source = (CallSite) cached.get();
            return (String) source.getTarget().invokeExact(flagMask, keyNonce);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite2(int flagMask, long keyNonce) {
        Linkage cached = Linkage.cells.get(3);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite source = (CallSite) Linkage.site(bootstrap, lookup, "", stringIntLongType());
                cached = Linkage.keep(3, source, null);
            } catch (LinkageError immutableError) {
                cached = Linkage.keep(3, null, immutableError);
            }
        }
        try {
            CallSite source = (CallSite) cached.get();
            return (String) source.getTarget().invokeExact(flagMask, keyNonce);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite3(int flagMask, long keyNonce) {
        Linkage cached = Linkage.cells.get(4);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite source = (CallSite) Linkage.site(bootstrap, lookup, "", stringIntLongType());
                cached = Linkage.keep(4, source, null);
            } catch (LinkageError immutableError) {
                cached = Linkage.keep(4, null, immutableError);
            }
        }
        try {
            CallSite source = (CallSite) cached.get();
            return (String) source.getTarget().invokeExact(flagMask, keyNonce);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSite4(int flagMask, long keyNonce) {
        Linkage cached = Linkage.cells.get(5);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                CallSite source = (CallSite) Linkage.site(bootstrap, lookup, "", stringIntLongType());
                cached = Linkage.keep(5, source, null);
            } catch (LinkageError immutableError) {
                cached = Linkage.keep(5, null, immutableError);
            }
        }
        try {
            CallSite source = (CallSite) cached.get();
            return (String) source.getTarget().invokeExact(flagMask, keyNonce);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @Generated
    public ProxyLoginPlugin(VelocityPluginBase context) {
        this.context = context;
    }
}
