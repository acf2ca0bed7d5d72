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

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.PluginDescription;

final class BungeePluginBridge implements StorageBackend {
    private static int seedA;
    private static String[] decodedCache;
    private static int seedB;
    private static long keyB;
    private static long keyD;
    private static int maskBits;
    private static int nameMismatchFlag;
    private static int seedC;
    private static long keyA;
    private static long keyC;
    private static int maskA;
    private static int maskB;
    private static int flagSet;
    private static long keyE;
    private static String[] encodedStrings;
    private static int authorMismatchFlag;
    private static long keyF;
    private static long keyG;
    private static int maskC;
    private static int statusFlags;
    private static int maskD;
    private static int cacheSize;
    private static long keyH;
    private static int maskE;
    private static int encodedSize;
    private static long keyI;
    final BungeeBootstrap context;
    private static long desKeySeed;
    private static int debugFlag = 0 >>> 71 | 0 << ~71 + 1;

    static {
        seedA = 0 >>> 161 | 0 << ~161 + 1;
        keyE = Long.reverse(5415002703868939673L);
        keyA = Long.reverse(-5908722711110090752L);
        seedB = 32 >>> 37 | 32 << -37;
        keyC = Long.reverse(5415002703868939673L);
        keyB = Long.reverse(-5908722711110090752L);
        statusFlags = Integer.reverse(0);
        seedC = 4194304 >>> 85 | 4194304 << ~85 + 1;
        keyH = Long.reverse(-1934871887999709799L);
        flagSet = Integer.reverse(-1073741824);
        keyG = Long.reverse(-1934871887999709799L);
        nameMismatchFlag = (16 >>> 132 | 16 << -132) & ~0;
        maskE = Integer.reverse(536870912);
        maskB = Integer.reverse(-1);
        keyI = Long.reverse(-1934871887999709799L);
        maskD = Integer.reverse(-1610612736);
        maskBits = Integer.reverse(-1);
        keyD = Long.reverse(-1934871887999709799L);
        authorMismatchFlag = Integer.reverse(Integer.MIN_VALUE);
        maskA = Integer.reverse(1610612736);
        maskC = (-1 >>> 222 | -1 << ~222 + 1) & ~0;
        keyF = Long.reverse(-1934871887999709799L);
        cacheSize = Integer.reverse(-536870912);
        encodedSize = Integer.reverse(-536870912);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initEncodedStrings();
    }

    public BungeePluginBridge(BungeeBootstrap bootstrap) {
        this.context = bootstrap;
    }

    @Override
    public ProductInfo[] getColumns() {
        return context.getProducts();
    }

    @Override
    public CommandEntry getConnectionProvider() {
        return new CommandAliasFilter(context);
    }

    @Override
    public CommandManager2 getAccountTable() {
        ProxyServer pxy = context.getProxy();
        BungeePlatform platform = new BungeePlatform(pxy, BungeeCommandSender.wrap(pxy, pxy.getConsole()));
        return platform;
    }

    @Override
    public CommandEntry getConnectionInfo() {
        return new PlayerSessionListener(context.getProxy());
    }

    @Override
    public LocalizedMessage getResultSet() {
        ProxyServer pxy = context.getProxy();
        return new LocalizedMessage(pxy.getName(), pxy.getVersion(), pxy.getVersion(), ConnectionState.CURRENT, debugFlag != 0);
    }

    @Override
    public QueryBuilder getQueryBuilder() {
        return new ConfigBackendAdapter(this);
    }

    @Override
    public CommandRegistry getMigrator() {
        return new PluginChannelHandler(context);
    }

    @Override
    public TaskScheduler getStatement() {
        return new BungeeTaskScheduler(context.getLoader());
    }

    @Override
    public boolean exists(String name) {
        int flags = BungeePluginBridge.statusFlags;
        PluginDescription pluginDesc = context.getLoader().getDescription();
        if (!pluginDesc.getName().equals(name)) {
            AuthLogger.log(decodeSite3(seedC, BungeePluginBridge.keyH) + pluginDesc.getName() + decodeSite4(BungeePluginBridge.flagSet, BungeePluginBridge.keyG));
            flags = BungeePluginBridge.nameMismatchFlag;
        }
        if (!pluginDesc.getAuthor().equals(decodeSite5(BungeePluginBridge.maskE & BungeePluginBridge.maskB, BungeePluginBridge.keyI))) {
            AuthLogger.log(decodeSite6(BungeePluginBridge.maskD & maskBits, BungeePluginBridge.keyD));
            flags = BungeePluginBridge.authorMismatchFlag;
        }
        return (flags & 1) != 0;
    }

    @Override
    public void flush() {
        context.onEnableChild();
    }

    @Override
    public void reload() {
        context.onReloadChild();
    }

    @Override
    public void save() {
        context.onDisableChild();
    }

    @Override
    public void beginTransaction() {
        try {
            Map<String, ServerInfo> servers = context.getServers();
            if (servers != null && !servers.isEmpty()) {
                List<String> list = servers.entrySet().stream()
                        .map(entry -> entry.getKey() + decodeSite0((maskA & maskC), BungeePluginBridge.keyF)
                                + ((ServerInfo) entry.getValue()).getSocketAddress())
                        .collect(Collectors.toList());
                context.plugin.getServices().getProperties().setProperty(decodeSite1(BungeePluginBridge.seedA, BungeePluginBridge.keyE ^ BungeePluginBridge.keyA),
                        String.join(decodeSite2(seedB, BungeePluginBridge.keyC ^ BungeePluginBridge.keyB), list));
            }
        } catch (NoSuchMethodError ex) {
        }
    }

    @Override
    public void endTransaction() {
        context.onShutdownChild();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(lookup
                    .findStatic(BungeePluginBridge.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 42, 67), BungeePluginBridge.class.getClassLoader()))
                    .asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 42, 70) + name + StringDecoder7.C("", (byte) 42, 67) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrapCallSite, so the name must stay "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 117L ^ 0xb6ab565ce91d5ebbL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 96, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            desKeySeed = -7371610050685590318L;
            long desKey = BungeePluginBridge.desKeySeed;
            desKey = desKey ^ 0xb6ab565ce91d5ebbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int slot = 1;
            for (int step = 0; step < slot; ++step) {
                switch (step) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 56, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 56, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 56, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 56, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 56, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 56, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 56, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 56, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 56, 69);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                CallSite callSite = (CallSite) CallSiteLinker.site(bootstrap, new Object[]{MethodHandles.lookup(), "", decodeType()});
                linked = CallSiteLinker.keep(0, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(BungeePluginBridge.class, "", bootstrapType());
                linked = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                CallSite callSite = (CallSite) CallSiteLinker.site(bootstrap, new Object[]{MethodHandles.lookup(), "", decodeType()});
                linked = CallSiteLinker.keep(2, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                CallSite callSite = (CallSite) CallSiteLinker.site(bootstrap, new Object[]{MethodHandles.lookup(), "", decodeType()});
                linked = CallSiteLinker.keep(3, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                CallSite callSite = (CallSite) CallSiteLinker.site(bootstrap, new Object[]{MethodHandles.lookup(), "", decodeType()});
                linked = CallSiteLinker.keep(4, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                CallSite callSite = (CallSite) CallSiteLinker.site(bootstrap, new Object[]{MethodHandles.lookup(), "", decodeType()});
                linked = CallSiteLinker.keep(5, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                CallSite callSite = (CallSite) CallSiteLinker.site(bootstrap, new Object[]{MethodHandles.lookup(), "", decodeType()});
                linked = CallSiteLinker.keep(6, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                CallSite callSite = (CallSite) CallSiteLinker.site(bootstrap, new Object[]{MethodHandles.lookup(), "", decodeType()});
                linked = CallSiteLinker.keep(7, callSite, null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    MethodType targetType = ((CallSite) made).getTarget().type();
                    if (targetType.equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                boolean valid;
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    valid = true;
                } else {
                    valid = false;
                }

                if (!valid) {
                    throw new BootstrapMethodError();
                } else {
                    Object result = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
                return error;
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
