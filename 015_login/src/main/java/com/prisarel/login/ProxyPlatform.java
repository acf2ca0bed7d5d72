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

public class ProxyPlatform implements SessionService {
    static int[] constants;
    static String[] encryptedValues;
    static String[] decryptedValues;

    static long keySeed;
    static int serverListMask;
    static long serverListKeyA;
    static long serverListKeyB;

    static int versionMaskA;
    static int vendorMaskA;
    static int joinMask;

    static int serverInfoMask;
    static long serverInfoKey;
    static long versionKeyA;
    static long versionKeyB;
    static long vendorKeyA;
    static long vendorKeyB;

    static int decryptedCount;
    static int encryptedCount;
    static int enabledFlag;

    static long joinKeyA;
    static long joinKeyB;

    final LoginVelocityPlugin host;

    public ProxyPlatform(LoginVelocityPlugin host) {
        this.host = host;
    }

    @Override
    public PlatformScheduler getScheduler() {
        return new VelocityTaskScheduler(host.getVelocityLoader());
    }

    @Override
    public boolean hasSession(String name) {
        return enabledFlag != 0;
    }

    @Override
    public PluginDescriptor3[] getDescriptors() {
        return host.createSessionArray();
    }

    @Override
    public PayloadSender<?> getChannelSender() {
        return new ChannelHandler(host);
    }

    @Override
    public FileStore getStore() {
        return new StorageBridge(this);
    }

    @Override
    public void onReload() {
        host.onReload();
    }

    @Override
    public void onLoad() {
        host.onLoad();
    }

    @Override
    public void onDisable() {
        host.onDisable();
    }

    @Override
    public EncodedLoginMessage getPlatformInfo() {
        ProxyVersion version = host.getProxy().getVersion();
        return new EncodedLoginMessage(version.getName(), version.getVersion() + decodeVersionSuffix(versionMaskA, versionKeyA ^ versionKeyB)
                + version.getVendor() + decodeVendorSuffix(vendorMaskA, vendorKeyA ^ vendorKeyB), SoftwareType.VELOCITY);
    }

    @Override
    public ProxyApi getApi() {
        ProxyServer proxyServer = host.getProxy();
        return new VelocityProxyApi(proxyServer, VelocityConsoleSender.of(proxyServer.getConsoleCommandSource()));
    }

    @Override
    public void onEnable() {
        host.onEnable();
    }

    @Override
    public void setUp() {
        ProxyPlayerSender.scheduleEviction(this.host);
        try {
            Collection<RegisteredServer> registeredServers = host.getProxy().getAllServers();
            if (registeredServers != null && !registeredServers.isEmpty()) {
                List<String> list = registeredServers.stream().map(ProxyPlatform::describeServer).collect(Collectors.toList());
                host.getMetadata().put(ProxyPlatform.decodeListKey(serverListMask, serverListKeyA ^ serverListKeyB), String.join(ProxyPlatform.decodeJoiner(joinMask, joinKeyA ^ joinKeyB), list));
            }
        } catch (NoSuchMethodError ignored) {
            return;
        }
        "".length();
        if (-StringDecoder7.B("", (byte) 58, 66).length() >= 0) {
            return;
        }
    }

    static void initConstants() {
        constants = new int[15];
        constants[0] = (157 + 122 - 221 + 119 ^ 153 + 144 - 275 + 137) & (46 + 24 - 42 + 105 ^ 7 + 163 - 136 + 137 ^ -StringDecoder7.C("", (byte) 116, 67).length());
        constants[1] = 213 + 207 - 233 + 67;
        constants[2] = -StringDecoder7.A("", (byte) 116, 65).length();
        constants[3] = StringDecoder7.F("", (byte) 116, 70).length();
        constants[4] = (0xD8 ^ 0xC3) + (0xBA ^ 0xC3) - (0x47 ^ 0x1D) + (0xDC ^ 0x9B);
        constants[5] = ~0x5481 & 0x40005481;
        constants[6] = -(~0x3006 & 0x7AFE) & (~0x1500 & 0x1805FF7);
        constants[7] = 107 + 49 - 24 + 17 ^ 96 + 96 - 126 + 64;
        constants[8] = StringDecoder7.A("", (byte) 116, 65).length();
        constants[9] = ~0x1456 & 0x20001456;
        constants[10] = -(~0x4BAF & 0x60004BAF);
        constants[11] = 0x2A ^ 0x22;
        constants[12] = 0x79 ^ 0x41;
        constants[13] = StringDecoder7.A("", (byte) 116, 65).length();
        constants[14] = 0x32 ^ 0x2F ^ (0x5D ^ 0x44);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static void initKeys() {
        try {
            keySeed = -3139241242324317620L;
            long key = keySeed ^ 0xe8038bde851ef374L;
            final Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 83, 68));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 83, 68));
            final byte[] bytes = new byte[constants[11]];
            bytes[constants[0]] = (byte) (key >>> constants[12]);
            int i = constants[8];
            while (i < constants[11]) {
                bytes[i] = (byte) (key << i * constants[11] >>> constants[12]);
                ++i;
                "".length();
                if (-StringDecoder7.C("", (byte) 83, 67).length() == StringDecoder7.E("", (byte) 83, 69).length()) {
                    return;
                }
            }
            cipher.init(constants[3], factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[constants[11]]));
            int i2 = constants[8];
            int j = constants[0];
            while (j < i2) {
                switch (j) {
                    case 0: {
                        ProxyPlatform.encryptedValues[constants[0]] = StringDecoder7.E("", (byte) 83, 69);
                        ProxyPlatform.encryptedValues[constants[8]] = StringDecoder7.C("", (byte) 83, 67);
                        ProxyPlatform.encryptedValues[constants[3]] = StringDecoder7.B("", (byte) 83, 66);
                        ProxyPlatform.encryptedValues[constants[13]] = StringDecoder7.F("", (byte) 83, 70);
                        ProxyPlatform.encryptedValues[constants[14]] = StringDecoder7.B("", (byte) 83, 66);
                        "".length();
                        if (((0xF7 ^ 0x8A ^ (0x6C ^ 0x47)) & (0x1A ^ 0x5 ^ (0x1F ^ 0x56) ^ -StringDecoder7.E("", (byte) 83, 69).length())) >= StringDecoder7.B("", (byte) 83, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        ProxyPlatform.encryptedValues[constants[0]] = StringDecoder7.F("", (byte) 83, 70);
                        ProxyPlatform.encryptedValues[constants[8]] = StringDecoder7.F("", (byte) 83, 70);
                        ProxyPlatform.encryptedValues[constants[3]] = StringDecoder7.D("", (byte) 83, 68);
                        ProxyPlatform.encryptedValues[constants[13]] = StringDecoder7.B("", (byte) 83, 66);
                        ProxyPlatform.encryptedValues[constants[14]] = StringDecoder7.A("", (byte) 83, 65);
                        "".length();
                        if (StringDecoder7.E("", (byte) 83, 69).length() < 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        ProxyPlatform.encryptedValues[constants[0]] = StringDecoder7.E("", (byte) 83, 69);
                        "".length();
                        if ((18 + 117 - 73 + 82 ^ 83 + 80 - 108 + 93) != (39 + 61 - 21 + 67 ^ 9 + 85 - 29 + 85)) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        ProxyPlatform.encryptedValues[constants[0]] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++j;
                "".length();
                if (-(0x1E ^ 0x7E ^ (0xC ^ 0x68)) > 0) {
                    return;
                }
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 83, 67).length() != -StringDecoder7.A("", (byte) 83, 65).length()) {
                return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decrypts the stored value at the given index once (DES, key derived from key1) and caches it.
    private static String decryptValue(final int index, final long key1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n = key1 ^ 0x75L ^ 0xe8038bde851ef374L;
        if (ProxyPlatform.decryptedValues[index] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder7.F("", (byte) 56, 70));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 56, 69));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 56, 70));
            }
            "".length();
            if (StringDecoder7.E("", (byte) 56, 69).length() == 0) {
                return null;
            }
            final byte[] array = new byte[ProxyPlatform.constants[11]];
            array[ProxyPlatform.constants[0]] = (byte)(n >>> ProxyPlatform.constants[12]);
            int n2 = ProxyPlatform.constants[8];
            while (n2 < ProxyPlatform.constants[11]) {
                array[n2] = (byte)(n << n2 * ProxyPlatform.constants[11] >>> ProxyPlatform.constants[12]);
                ++n2;
                "".length();
                if (((0xD7 ^ 0xB6 ^ (0xE3 ^ 0xB6)) & (109 + 130 - 145 + 54 ^ 46 + 124 - 13 + 3 ^ -StringDecoder7.A("", (byte) 56, 65).length())) > ((0x97 ^ 0xAF ^ (0x2F ^ 0x5B)) & (0x5D ^ 0x28 ^ (0x2A ^ 0x13) ^ -StringDecoder7.E("", (byte) 56, 69).length()))) {
                    return null;
                }
            }
            instance.init(ProxyPlatform.constants[3], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[ProxyPlatform.constants[11]]));
            ProxyPlatform.decryptedValues[index] = new String(instance.doFinal(Base64.getDecoder().decode(ProxyPlatform.encryptedValues[index])), StandardCharsets.UTF_8);
        }
        return ProxyPlatform.decryptedValues[index];
    }

    static {
        initConstants();
        ProxyPlatform.versionMaskA = (ProxyPlatform.constants[0] >>> ProxyPlatform.constants[1] | ProxyPlatform.constants[0] << -ProxyPlatform.constants[1]) & ProxyPlatform.constants[2];
        ProxyPlatform.versionKeyA = Long.reverse(3626243151950575147L);
        ProxyPlatform.versionKeyB = Long.reverse(-5908722711110090752L);
        ProxyPlatform.vendorMaskA = (ProxyPlatform.constants[3] >>> ProxyPlatform.constants[4] | ProxyPlatform.constants[3] << -ProxyPlatform.constants[4]) & ProxyPlatform.constants[2];
        ProxyPlatform.vendorKeyA = Long.reverse(3626243151950575147L);
        ProxyPlatform.vendorKeyB = Long.reverse(-5908722711110090752L);
        ProxyPlatform.serverListMask = Integer.reverse(ProxyPlatform.constants[5]);
        ProxyPlatform.serverListKeyA = Long.reverse(3626243151950575147L);
        ProxyPlatform.serverListKeyB = Long.reverse(-5908722711110090752L);
        ProxyPlatform.joinMask = (ProxyPlatform.constants[6] >>> ProxyPlatform.constants[7] | ProxyPlatform.constants[6] << (ProxyPlatform.constants[7] ^ ProxyPlatform.constants[2]) + ProxyPlatform.constants[8]);
        ProxyPlatform.joinKeyA = Long.reverse(3626243151950575147L);
        ProxyPlatform.joinKeyB = Long.reverse(-5908722711110090752L);
        ProxyPlatform.enabledFlag = Integer.reverse(ProxyPlatform.constants[0]);
        ProxyPlatform.serverInfoMask = Integer.reverse(ProxyPlatform.constants[9]);
        ProxyPlatform.serverInfoKey = Long.reverse(-7182395953738615253L);
        ProxyPlatform.decryptedCount = Integer.reverse(ProxyPlatform.constants[10]);
        ProxyPlatform.encryptedCount = Integer.reverse(ProxyPlatform.constants[10]);
        ProxyPlatform.decryptedValues = new String[ProxyPlatform.decryptedCount];
        ProxyPlatform.encryptedValues = new String[ProxyPlatform.encryptedCount];
        initKeys();
    }

    static String describeServer(final RegisteredServer registeredServer) {
        final ServerInfo serverInfo = registeredServer.getServerInfo();
        return serverInfo.getName() + decodeInfoSeparator(ProxyPlatform.serverInfoMask, ProxyPlatform.serverInfoKey) + serverInfo.getAddress();
    }

    // Bootstrap for the string call sites below: resolves a static method of this class by name and descriptor.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProxyPlatform.class, StringDecoder7.C("", (byte) 94, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 94, 68), ProxyPlatform.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("", (byte) 94, 70)).append(name).append(StringDecoder7.E("", (byte) 94, 69))
                    .append(type.toString())), e);
        }
    }

    private static String decodeVendorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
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
                        MethodHandles.lookup().findStatic(ProxyPlatform.class, "", bootstrapType()),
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

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeVersionSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeListKey(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeJoiner(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeInfoSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
