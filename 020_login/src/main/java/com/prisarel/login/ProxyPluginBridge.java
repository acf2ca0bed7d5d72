package com.prisarel.login;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class ProxyPluginBridge implements AccountService {

    private static long messageSeedO;
    private static int flagA = (0 >>> 219 | 0 << -219) & ~0;
    private static long authorSeedS;
    private static long listSeedB;
    private static int maskK;
    private static int authorIntR;
    private static int emptyArgsP;
    private static int flagB = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
    private static int emptyArgsX;
    private static int decryptedSize;
    private static long authorSeedT;
    private final AbstractBungeeLoginPlugin wrapped;
    private static int joinIntF;
    private static long keySeedE;
    private static long joinSeedH;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static int listIntZ;
    private static int nameMismatchFlag;
    private static int maskJ;
    private static long versionSeedV;
    private static long nameSeedL;
    private static long cipherSeed;
    private static int versionIntU;
    private static long versionSeedW;
    private static int keyIntD;
    private static int flagC = (0 >>> 252 | 0 << ~252 + 1) & ~0;
    private static int encryptedSize;
    private static long listSeedA;
    private static long messageSeedN;
    private static int authorMismatchFlag;
    private static long joinSeedG;
    private static int messageIntM;
    private static int resultFlags;

    static {
        keyIntD = 0 >>> 68 | 0 << ~68 + 1;
        keySeedE = Long.reverse(-3009498262125006737L);
        joinIntF = Integer.reverse(-2147483648);
        joinSeedG = Long.reverse(-8918220973235097489L);
        joinSeedH = Long.reverse(5908722711110090752L);
        resultFlags = Integer.reverse(0);
        maskJ = 16777216 >>> 55 | 16777216 << -55;
        maskK = (-1 >>> 40 | -1 << -40) & ~0;
        nameSeedL = Long.reverse(-3009498262125006737L);
        messageIntM = Integer.reverse(-1073741824);
        messageSeedN = Long.reverse(-8918220973235097489L);
        messageSeedO = Long.reverse(5908722711110090752L);
        emptyArgsP = (0 >>> 212 | 0 << ~212 + 1) & ~0;
        nameMismatchFlag = 16777216 >>> 24 | 16777216 << ~24 + 1;
        authorIntR = (1048576 >>> 242 | 1048576 << ~242 + 1) & ~0;
        authorSeedS = Long.reverse(-8918220973235097489L);
        authorSeedT = Long.reverse(5908722711110090752L);
        versionIntU = 10485760 >>> 149 | 10485760 << ~149 + 1;
        versionSeedV = Long.reverse(-8918220973235097489L);
        versionSeedW = Long.reverse(5908722711110090752L);
        emptyArgsX = (0 >>> 247 | 0 << -247) & ~0;
        authorMismatchFlag = 67108864 >>> 250 | 67108864 << ~250 + 1;
        listIntZ = Integer.reverse(1610612736);
        listSeedA = Long.reverse(-8918220973235097489L);
        listSeedB = Long.reverse(5908722711110090752L);
        decryptedSize = -1073741823 >>> 158 | -1073741823 << ~158 + 1;
        encryptedSize = Integer.reverse(-536870912);
        decryptedCache = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    @Override
    public FileNameProvider[] getHandlers() {
        return wrapped.getCommandClasses();
    }

    @Generated
    public ProxyPluginBridge(AbstractBungeeLoginPlugin wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void disable() {
        wrapped.onStart();
    }

    @Override
    public void stop() {
        wrapped.onReload();
    }

    @Override
    public CacheStore getLogger() {
        return new LoginListener(wrapped, wrapped.getProxy());
    }

    @Override
    public AccountManager getStorage() {
        ProxyServer server = wrapped.getProxy();
        return new BungeePlatform(wrapped, server, CommandSenderWrapper.of(server, server.getConsole()));
    }

    @Override
    public boolean isRegistered(String name) {
        int flags = ProxyPluginBridge.resultFlags;

        PluginDescription description = wrapped.getLoader().getDescription();
        if (!description.getName().equals(name)) {
            Logger2.log(decryptLinked(0, maskJ & maskK, nameSeedL) + description.getName()
                            + decryptLinked(2, messageIntM, messageSeedN ^ messageSeedO),
                    new Object[emptyArgsP]);
            flags = nameMismatchFlag;
        }
        if (!description.getAuthor().equals(decryptLinked(3, authorIntR, authorSeedS ^ authorSeedT))) {
            Logger2.log(decryptLinked(4, versionIntU, versionSeedV ^ versionSeedW), new Object[emptyArgsX]);
            flags = authorMismatchFlag;
        }

        return (flags & 0x0000_0001) != 0;
    }

    @Override
    public TaskScheduler createSession(boolean create) {
        return new BungeeTaskScheduler(wrapped.getLoader());
    }

    @Override
    public SessionState2 getSessionManager() {
        ProxyServer server = wrapped.getProxy();
        return new SessionState2(server.getName(), server.getVersion(), server.getVersion(), CipherMode.DEFAULT, flagC != 0);
    }

    @Override
    public void reloadConfig() {
        try {
            Map<String, ServerInfo> serverMap = wrapped.getServers();
            if (serverMap != null && !serverMap.isEmpty()) {
                List servers = (List) serverMap.entrySet().stream()
                        .map(entry -> entry.getKey() +
                                decryptLinked(5, listIntZ, listSeedA ^ listSeedB)
                                + ((ServerInfo) entry.getValue()).getSocketAddress())
                        .collect(Collectors.toList());
                wrapped.core.getStore().getSection().put(decryptLinked(6, keyIntD, keySeedE),
                        String.join(decryptLinked(7, joinIntF, joinSeedG ^ joinSeedH), servers));
            }
        } catch (NoSuchMethodError ignored) {
        }
    }

    @Override
    public void save() {
        Logger2.setup(wrapped, flagA != 0, flagB != 0);
    }

    @Override
    public void clearSessions() {
        wrapped.clearSessions();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup bootstrapLookup, String name, MethodType callSiteType) {
        try {
            MethodType methodType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.B("", (byte) 30, 66),
                    ProxyPluginBridge.class.getClassLoader());
            MethodHandle methodHandle = bootstrapLookup.findStatic(ProxyPluginBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), methodType);
            return new MutableCallSite(methodHandle.asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 30, 66) + name + StringDecoder7.C("", (byte) 30, 67) + callSiteType.toString(), e);
        }
    }

    @Override
    public void start() {
        wrapped.start();
    }

    @Override
    public CacheStore getCache() {
        return new LoginCommandFilter(wrapped);
    }

    private static void initEncryptedStrings() {
        int length = 1;
        cipherSeed = -717119413467726815L;
        long masked = cipherSeed ^ 0xcd79b8f71c2a0c02L;

        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (masked >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (masked << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 43, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 43, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 43, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 43, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 43, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 43, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 43, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 43, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 43, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 43, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 43, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 43, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 43, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 43, 68);
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public PacketCodec getMessages() {
        return new PluginMessageHandler3(wrapped);
    }

    // Looked up by name from bootstrapCallSite.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long masked = seed ^ 0x4a ^ 0xcd79b8f71c2a0c02L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 64, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (masked >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (masked << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site kept in the given cell on first use, then invokes it.
    private static String decryptLinked(int cell, int index, long seed) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ProxyPluginBridge.class, "", bootstrapType()), null);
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

    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);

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
