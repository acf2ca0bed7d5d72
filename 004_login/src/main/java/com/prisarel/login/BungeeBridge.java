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

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

@RequiredArgsConstructor
final class BungeeBridge implements AuthManager {

    private static int authorWarningIndex;
    private static int nameWarningSuffixMask;
    private static long authorKey;
    private static long messageKey;
    private static long keySeed;
    private static int defaultResult;
    private static int messageIndex;
    private static int authorMismatchResult;
    final BungeeBootstrap bootstrap;
    private static int nameWarningIndex;
    private static int statsFlag = Integer.reverse(0);
    private static long authorWarningKey;
    private static int nameWarningArgCount;
    private static int authorWarningMask;
    private static long nameWarningKey;
    private static long delimiterKey;
    private static long authorMask;
    private static int nameWarningSuffixIndex;
    private static int delimiterIndex;
    private static int nameWarningMask;
    private static long separatorMask;
    private static int separatorIndex;
    private static int nameMismatchResult;
    private static int authorWarningArgCount;
    private static long separatorKey;
    private static long nameWarningSuffixKey;
    private static int decodedCount;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long messageMask;
    private static int encodedCount;
    private static int authorIndex;

    static {
        messageIndex = Integer.reverse(0);
        messageKey = Long.reverse(4848534984702674092L);
        messageMask = Long.reverse(-1297036692682702848L);
        delimiterIndex = 2097152 >>> 213 | 2097152 << ~213 + 1;
        delimiterKey = Long.reverse(-5960104120986516308L);
        defaultResult = (0 >>> 196 | 0 << -196) & ~0;
        nameWarningIndex = Integer.reverse(1073741824);
        nameWarningMask = (-1 >>> 232 | -1 << ~232 + 1) & ~0;
        nameWarningKey = Long.reverse(-5960104120986516308L);
        nameWarningSuffixIndex = 384 >>> 7 | 384 << -7;
        nameWarningSuffixMask = -1 >>> 22 | -1 << -22;
        nameWarningSuffixKey = Long.reverse(-5960104120986516308L);
        nameWarningArgCount = (0 >>> 20 | 0 << ~20 + 1) & ~0;
        nameMismatchResult = 8192 >>> 173 | 8192 << -173;
        authorIndex = 128 >>> 5 | 128 << ~5 + 1;
        authorKey = Long.reverse(4848534984702674092L);
        authorMask = Long.reverse(-1297036692682702848L);
        authorWarningIndex = 10 >>> 161 | 10 << -161;
        authorWarningMask = (-1 >>> 226 | -1 << ~226 + 1) & ~0;
        authorWarningKey = Long.reverse(-5960104120986516308L);
        authorWarningArgCount = Integer.reverse(0);
        authorMismatchResult = Integer.reverse(Integer.MIN_VALUE);
        separatorIndex = Integer.reverse(1610612736);
        separatorKey = Long.reverse(4848534984702674092L);
        separatorMask = Long.reverse(-1297036692682702848L);
        decodedCount = Integer.reverse(-536870912);
        encodedCount = (1879048192 >>> 124 | 1879048192 << -124) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadStrings();
    }

    @Override
    public SchedulerApi configure(boolean platform) {
        return new BungeeTaskScheduler(bootstrap.getEventBus());
    }

    @Override
    public PlayerRegistry getStorage() {
        ProxyServer proxyServer = bootstrap.getProxy();
        return new BungeeServerAdapter(bootstrap, proxyServer, BungeeCommandSender.create(proxyServer, proxyServer.getConsole()));
    }

    @Override
    public ObjectListener getFallback() {
        return new CommandBlocker2(bootstrap);
    }

    @Override
    public ConfigAdapter getSettings() {
        return new YamlConfigAdapter(this);
    }

    @Override
    public PayloadCodec getSession() {
        return new ProxyChannelHandler(bootstrap);
    }

    @Override
    public void save() {
        try {
            Map<String, ServerInfo> targets = bootstrap.getServers();
            if (targets == null || targets.isEmpty()) {
                return;
            }

            List<String> formatted = targets.entrySet().stream()
                    .map(e -> e.getKey() + site$0(separatorIndex, separatorKey ^ separatorMask) + e.getValue().getSocketAddress())
                    .collect(Collectors.toList());

            bootstrap.core.getCommandService().getSender().send(site$1(messageIndex, messageKey ^ BungeeBridge.messageMask), String.join(site$2(delimiterIndex, delimiterKey), formatted));
        } catch (NoSuchMethodError ignored) {
            // skipped when a required method is missing at runtime
        }
    }

    @Override
    public void flush() {
        bootstrap.onEnableCore();
    }

    @Override
    public void reloadCore() {
        bootstrap.reloadCore();
    }

    @Override
    public void reload() {
        bootstrap.reload();
    }

    @Override
    public void dispose() {
        bootstrap.dispose();
    }

    @Override
    public ObjectListener getCache() {
        return new SessionListener(bootstrap, bootstrap.getProxy());
    }

    @Override
    public SessionInfo getStats() {
        ProxyServer proxyServer = bootstrap.getProxy();
        return new SessionInfo(proxyServer.getName(), proxyServer.getVersion(), proxyServer.getVersion(), PluginPlatform.platformType, statsFlag != 0);
    }

    @Override
    public boolean hasAccount(String uuid) {
        int result = BungeeBridge.defaultResult;
        PluginDescription pluginDescription = bootstrap.getEventBus().getDescription();
        if (!pluginDescription.getName().equals(uuid)) {
            ErrorLogger.log(site$3(nameWarningIndex & nameWarningMask, nameWarningKey) + pluginDescription.getName() + site$4(nameWarningSuffixIndex & nameWarningSuffixMask, nameWarningSuffixKey),
                    new Object[nameWarningArgCount]);
            result = nameMismatchResult;
        }

        if (!pluginDescription.getAuthor().equals(site$5(authorIndex, authorKey ^ BungeeBridge.authorMask))) {
            ErrorLogger.log(site$6(authorWarningIndex & authorWarningMask, authorWarningKey), new Object[authorWarningArgCount]);
            result = authorMismatchResult;
        }

        return (result & 1) != 0;
    }

    @Override
    public PluginInfo[] getEntries() {
        return bootstrap.getPluginInfos();
    }

    // Fills the encoded string table after preparing the DES cipher
    private static void loadStrings() {
        try {
            keySeed = 3829047193003528898L;
            long key = keySeed ^ 0x75511cf11850c2b4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Bootstrap that links a call site to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    caller
                            .findStatic(BungeeBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 21, 65), BungeeBridge.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 21, 65) + name + StringDecoder7.F("", (byte) 21, 70) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x77L ^ 0x75511cf11850c2b4L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 74, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derived << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(BungeeBridge.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Holds lazily linked call sites and handles, or the error from linking them
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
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
